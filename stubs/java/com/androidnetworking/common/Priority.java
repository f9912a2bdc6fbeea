/*
 * Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no
 * registry here serves: only the members this app calls. The priority is accepted and not used.
 */
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
