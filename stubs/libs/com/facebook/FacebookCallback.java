// Stands in for com.facebook.FacebookCallback (Facebook Login SDK, not rebuilt here).
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
