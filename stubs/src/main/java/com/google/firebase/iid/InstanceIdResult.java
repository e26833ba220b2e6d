// Stand-in for Firebase Instance ID: the token of this app instance.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
