// Stands in for com.facebook.login.widget.LoginButton (Facebook Login SDK, not rebuilt here). A click
// opens no login screen: on the main thread the registered callback gets onSuccess for
// LoginManager.standInAccount, or onCancel when there is none.
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.List;

public class LoginButton extends Button {

    private List<String> permissions;
    private Fragment fragment;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        new Handler(Looper.getMainLooper()).post(() -> {
            // the callback registered by the time the sign-in ends gets the result
            if (callback == null) return;
            JSONObject account = LoginManager.standInAccount;
            if (account == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(new LoginResult(new AccessToken(LoginManager.tokenOf(account))));
            }
        });
        return true;
    }
}
