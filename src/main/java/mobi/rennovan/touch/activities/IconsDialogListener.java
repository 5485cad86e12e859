/*
 * Callback through which an icon chooser reports the picked icon number.
 */
package mobi.rennovan.touch.activities;

import android.view.View;

public interface IconsDialogListener {

    void OnIconClick(View v, int icon_number);
}
