package com.velsania.person.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Request code of the permission request; the activity's onRequestPermissionsResult checks it.
     */
    public static final int REQUEST_CODE = 100;

    private PermissionHelper() {
    }

    /**
     * Requests the permissions not granted yet and returns true, meaning the answer arrives later
     * in onRequestPermissionsResult. Returns false when all are already granted.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
        return true;
    }

    /**
     * Opens this app's page in the system settings, where the user can grant permissions.
     */
    public static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
