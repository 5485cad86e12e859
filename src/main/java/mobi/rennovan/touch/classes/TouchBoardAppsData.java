/*
 * Holds an app's id, name, package and icon, with the id starting at 1.
 */
package mobi.rennovan.touch.classes;

import android.graphics.drawable.Drawable;

public class TouchBoardAppsData {

    public int app_id = 1;
    public String app_name = "";
    public String app_pakage = "";
    public Drawable app_icon = null;
}
