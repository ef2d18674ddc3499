// Stands in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google Sign-In, not rebuilt
// here). It shows no screen: a sign-in result is the account a test put in standInAccount, or else
// an ApiException with CommonStatusCodes.CANCELED.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** The account a sign-in returns; null means the user cancels. Set by tests only. */
    public static GoogleSignInAccount standInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = standInAccount;
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        return Tasks.forResult(account);
    }
}
