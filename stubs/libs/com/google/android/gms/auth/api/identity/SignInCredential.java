// Stands in for com.google.android.gms.auth.api.identity.SignInCredential (Google One Tap sign-in,
// not rebuilt here).
package com.google.android.gms.auth.api.identity;

public class SignInCredential {

    private final String googleIdToken;
    private final String givenName;
    private final String familyName;

    /**
     * Public in this stub; Google's class has no public constructor.
     */
    public SignInCredential(String googleIdToken, String givenName, String familyName) {
        this.googleIdToken = googleIdToken;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getGoogleIdToken() {
        return googleIdToken;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
