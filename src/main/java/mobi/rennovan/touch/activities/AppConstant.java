/*
 * Application subclass holding a static table of the selectable touch icon drawables.
 */
package mobi.rennovan.touch.activities;

import android.app.Application;

import mobi.rennovan.touch.R;

public class AppConstant extends Application {

    /**
     * Indexes 0 to 19 map to touch_icon_1 through touch_icon_20.
     */
    public static int[] icons_array = {R.drawable.touch_icon_1, R.drawable.touch_icon_2, R.drawable.touch_icon_3,
            R.drawable.touch_icon_4, R.drawable.touch_icon_5, R.drawable.touch_icon_6,
            R.drawable.touch_icon_7, R.drawable.touch_icon_8, R.drawable.touch_icon_9,
            R.drawable.touch_icon_10, R.drawable.touch_icon_11, R.drawable.touch_icon_12,
            R.drawable.touch_icon_13, R.drawable.touch_icon_14, R.drawable.touch_icon_15,
            R.drawable.touch_icon_16, R.drawable.touch_icon_17, R.drawable.touch_icon_18,
            R.drawable.touch_icon_19, R.drawable.touch_icon_20};
}
