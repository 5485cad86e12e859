package mobi.rennovan.touch.permission;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin (force-lock policy, res/xml/device_admin.xml) that lets the board lock the
 * screen.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
