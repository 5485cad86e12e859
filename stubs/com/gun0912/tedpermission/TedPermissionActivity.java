package com.gun0912.tedpermission;

// Stand-in for TedPermission's TedPermissionActivity: asks the platform for the permissions,
// hands the answer to the pending listener and finishes.

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class TedPermissionActivity extends Activity {

    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra("permissions");
        requestPermissions(permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        // Check again rather than trust grantResults, which are empty when the request is cut short
        ArrayList<String> denied = TedPermission.deniedPermissions(this, permissions);
        PermissionListener listener = TedPermission.pendingListener;
        TedPermission.pendingListener = null;
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied);
        }
        finish();
    }
}
