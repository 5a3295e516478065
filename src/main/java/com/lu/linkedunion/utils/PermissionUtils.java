package com.lu.linkedunion.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * True when fine location access is granted. It only checks: callers ask for the permission
     * themselves when this is false, and also call it from onRequestPermissionsResult.
     */
    public static boolean LocationPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
