package com.gun0912.tedpermission;

// Stand-in for the TedPermission library (gun0912/TedPermission): reports permissions already
// granted at once, else lets TedPermissionActivity ask the platform for them.

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class TedPermission {

    // Listener of the request TedPermissionActivity is asking for
    static PermissionListener pendingListener;

    private final Context context;
    private String[] permissions;
    private PermissionListener listener;

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * A missing listener or permission list here fails only with a NullPointerException, while the
     * library checks both first and throws an exception naming the setter not called.
     */
    public void check() {
        ArrayList<String> denied = deniedPermissions(context, permissions);
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        pendingListener = listener;
        context.startActivity(new Intent(context, TedPermissionActivity.class)
                .putExtra("permissions", denied.toArray(new String[0]))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    static ArrayList<String> deniedPermissions(Context context, String[] permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
