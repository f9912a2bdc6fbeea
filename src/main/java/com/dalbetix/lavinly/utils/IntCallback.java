/*
 * Callback that passes one int value to its implementer.
 */
package com.dalbetix.lavinly.utils;

public interface IntCallback {
    void callback(int i);
}
