package com.dorlario.mysogo.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Class used for registering for firebase cloud messaging
 */

public class AtriaFirebaseInstanceIdService extends FirebaseInstanceIdService {

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID
     * token is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        //Here we fetch the token from the firebase sdk
        FirebaseInstanceId.getInstance().getToken();

        // Lets the base class run its own refresh handling after the token has been requested
        // above.
        super.onTokenRefresh();
    }
}
