/*
 * Implements the Firebase instance-ID interface, answering both the ID and the token queries with
 * null.
 */
package com.dalbetix.lavinly.firebaseclasses;

import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;

public class MyFirebaseInstanceIDService implements FirebaseInstanceIdInternal {
    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getToken() {
        return null;
    }
}
