// Stands in for com.facebook.CallbackManager (Facebook Login SDK, not rebuilt here). The stand-in
// LoginButton opens no login screen, so no activity result ever belongs to it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
