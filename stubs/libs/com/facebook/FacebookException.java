// Stands in for com.facebook.FacebookException (Facebook Login SDK, not rebuilt here).
package com.facebook;

public class FacebookException extends RuntimeException {
}
