// Stand-in for Firebase Instance ID: the result type of getInstanceId (the app reads nothing from it).
package com.google.firebase.iid;

public interface InstanceIdResult {
}
