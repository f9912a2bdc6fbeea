/*
 * Checks a fixed set of runtime permissions, collects those not yet granted, and asks for all of
 * them in one system dialog with request code 1. It returns true only when nothing was added to
 * the list. A false result means a request was started, not that the user said no; the answer
 * comes back later through the activity's permission result callback with code 1.
 */
package com.dalbetix.lavinly.classes;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class CheckAndRequestPermissions {
    public static boolean check(Context context) {
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        int internet = ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET);
        int coarse_location = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fine_location = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int read_phone_state = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        int read_external_storage = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Gathers the names of permissions that are not granted, so they can all be asked for in
        // one request.
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (internet != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.INTERNET);
        }
        if (internet != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (fine_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (coarse_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (read_phone_state != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (read_external_storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Any entry at all triggers the request and a false return. The caller must wait for the
        // permission result instead of treating false as a refusal.
        if (!listPermissionsNeeded.isEmpty()) {
            // The context is cast to Activity here, so a context that is not an Activity throws
            // ClassCastException whenever a permission is missing.
            ActivityCompat.requestPermissions((Activity) context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }
}
