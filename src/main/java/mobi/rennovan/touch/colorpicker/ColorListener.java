/*
 * Callback that receives the tapped grid cell, its ARGB colour and its trimmed colour name.
 */
package mobi.rennovan.touch.colorpicker;

import android.view.View;

public interface ColorListener {

    void OnColorClick(View view, int color, String color_name);
}
