/*
 * Holds one app's row id, name, package and icon for the app list adapter.
 */
package mobi.rennovan.touch.classes;

import android.graphics.drawable.Drawable;

public class AllAppsData {

    public int row_id = 0;
    public String app_name = "";
    public String app_pakage = "";
    public Drawable app_icon = null;
}
