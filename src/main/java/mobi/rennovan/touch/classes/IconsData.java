/*
 * Holds one icon entry: an id and the bitmap that the icons adapter shows.
 */
package mobi.rennovan.touch.classes;

import android.graphics.Bitmap;

public class IconsData {

    public int icon_id = 0;
    public Bitmap bmp_icon = null;
}
