package com.gun0912.tedpermission;

// Stand-in for TedPermission's PermissionListener (gun0912/TedPermission).

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
