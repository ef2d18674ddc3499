/*
 * Holds a Bitmap, which may be null, passed as an event payload.
 */
package com.dorlario.mysogo.eventbus

import android.graphics.Bitmap

class ScanImageEventBus(val bitmap: Bitmap?)
