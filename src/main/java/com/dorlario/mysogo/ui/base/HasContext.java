package com.dorlario.mysogo.ui.base;

import android.content.Context;

/**
 * Declares BaseView's getContext() as a Java getter, so Kotlin callers reach it both as
 * view.getContext() and as view.context.
 */
public interface HasContext {
  Context getContext();
}
