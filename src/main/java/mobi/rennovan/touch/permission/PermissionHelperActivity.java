/*
 * Dialog-only screen whose intent type decides which system request to start. Whatever the answer,
 * granted or not, the screen then finishes through onRequestPermissionsResult or onActivityResult.
 * Callers must therefore check the permission again themselves. Back and outside taps cannot
 * dismiss the dialog, so the user must answer yes or no.
 */
package mobi.rennovan.touch.permission;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the "message" extra and, on yes, asks for what "type" names: 0 the runtime permission in
 * "permission_name", 1 the write-settings grant, 2 device admin for AdminReceiver. It finishes
 * when the answer comes back or on no.
 */
public class PermissionHelperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type defaults to 0, the runtime-permission path.
        final int type = getIntent().getIntExtra("type", 0);
        final String message = getIntent().getStringExtra("message");

        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any type other than 0 and 1 falls into the device-admin branch, not only
                        // type 2.
                        if (type == 0) {
                            // The result callback ignores request code 0 and finishes for any
                            // code.
                            ActivityCompat.requestPermissions(PermissionHelperActivity.this,
                                    new String[]{getIntent().getStringExtra("permission_name")}, 0);
                        } else if (type == 1) {
                            // The package: URI opens this app's own write-settings page; the user
                            // comes back through onActivityResult with request code 1.
                            startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                    Uri.parse("package:" + getPackageName())), 1);
                        } else {
                            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                                    new ComponentName(PermissionHelperActivity.this, AdminReceiver.class));
                            // The message shown in the dialog is reused as the explanation on the
                            // device-admin screen.
                            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, message);
                            startActivityForResult(intent, 2);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No finishes without starting any request, leaving everything as it was.
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Finishes whatever the grant results are; the outcome is neither stored nor passed back.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes regardless of resultCode, so a refused grant and an accepted one end this
        // activity the same way.
        finish();
    }
}
