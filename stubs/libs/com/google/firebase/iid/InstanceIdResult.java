/*
 * Stand-in for Firebase Instance ID's result type (com.google.firebase:firebase-iid), which can't
 * be used here: see FirebaseInstanceId.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
