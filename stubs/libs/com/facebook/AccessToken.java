// Stands in for com.facebook.AccessToken (Facebook Login SDK, not rebuilt here).
package com.facebook;

public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
