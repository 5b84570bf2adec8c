package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id, whose push tokens come from Google's servers that no
 * machine here reaches: it hands out one random token per run.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String mToken = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return mToken;
    }

}
