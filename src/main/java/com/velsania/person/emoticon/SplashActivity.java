/*
 * Initializes ShareSDK and disables SdkConfig, then waits 500 ms before running launchRunnable. If
 * PermissionHelper.checkPermissions returns false, MainActivity starts at once. Otherwise the next
 * step comes from onRequestPermissionsResult for PermissionHelper.REQUEST_CODE: any denial opens
 * settings and finishes, and a full grant starts MainActivity. Back press and destroy both cancel
 * the pending launch.
 */
package com.velsania.person.emoticon;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import cn.sharesdk.framework.ShareSDK;

import com.velsania.person.util.PermissionHelper;
import com.velsania.person.util.ToastUtils;
import com.velsania.person.emoticon.base.BaseActivity;
import com.velsania.person.emoticon.main.MainActivity;
import com.sdk.config.SdkConfig;

public class SplashActivity extends BaseActivity {
    /**
     * Passed to PermissionHelper.checkPermissions by launchRunnable.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    private Handler handler;
    Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            if (!PermissionHelper.checkPermissions(SplashActivity.this, PERMISSIONS)) {
                startMainActivity();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSdks();
        handler=new Handler();
        // Created in onCreate because onDestroy and onBackPressed both dereference it to cancel
        // the delayed launch.
        handler.postDelayed(launchRunnable,500);
    }

    private void initSdks() {

         ShareSDK.initSDK(this);
        SdkConfig.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a still-pending launch so a destroyed activity cannot start MainActivity.
        handler.removeCallbacks(launchRunnable);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back press finishes the splash, and removing the runnable keeps the delayed launch from
        // opening MainActivity anyway.
        handler.removeCallbacks(launchRunnable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only PermissionHelper's request code is handled here; any other code goes to the superclass.
        if (requestCode == PermissionHelper.REQUEST_CODE) {
            boolean anyDenied = false;
            // Walks permissions and grantResults in parallel; for example results [GRANTED,
            // DENIED] set anyDenied to true.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    anyDenied = true;
                    // The toast appears only when the system would not show a rationale for that
                    // permission, for example after the user chose not to be asked again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permissions[i])) {
                        ToastUtils.show(this, R.string.permission_toast, false);
                    }
                }
            }
            // A single denial is enough to send the user to settings and close the splash without
            // entering the app.
            if (anyDenied) {
                PermissionHelper.openSettings(this);
                finish();
            } else {
                startMainActivity();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * finish removes the splash from the back stack, so back from MainActivity does not return
     * here.
     */
    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
