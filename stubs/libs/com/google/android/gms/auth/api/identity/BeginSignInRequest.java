// Stands in for com.google.android.gms.auth.api.identity.BeginSignInRequest (Google One Tap sign-in,
// not rebuilt here); the app only declares a field of this type.
package com.google.android.gms.auth.api.identity;

public class BeginSignInRequest {
}
