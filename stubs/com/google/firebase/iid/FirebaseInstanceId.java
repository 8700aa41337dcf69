// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (served only for AndroidX):
// there is no Firebase server, so the instance id token is made here, once per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
