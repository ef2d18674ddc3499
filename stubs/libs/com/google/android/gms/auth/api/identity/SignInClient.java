// Stands in for com.google.android.gms.auth.api.identity.SignInClient (Google One Tap sign-in, not
// rebuilt here).
package com.google.android.gms.auth.api.identity;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;

public interface SignInClient {

    SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException;
}
