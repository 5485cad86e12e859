/*
 * Robolectric tests that reach the icon and layout settings screens through HomeActivity's rows,
 * pick entries in their 20-cell picker dialogs or move their sliders, and check the stored
 * preferences, the preview views and the restart of RimanTouchService. All helpers share the
 * application context and its default SharedPreferences set in setUp. The network is cleared first
 * so every screen comes up offline. boardBackground builds a new service after a choice is stored,
 * so it shows what the board will read from the stored colour name.
 */
package mobi.rennovan.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import de.hdodenhof.circleimageview.CircleImageView;
import mobi.rennovan.touch.activities.AddAppSettingActivity;
import mobi.rennovan.touch.activities.HomeActivity;
import mobi.rennovan.touch.activities.IconSettingActivity;
import mobi.rennovan.touch.activities.LayoutSettingActivity;
import mobi.rennovan.touch.touchboard.RimanTouchService;

@RunWith(RobolectricTestRunner.class)
public class IconLayoutSettingsTest {

    Context ctx;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // offline: the ad area hides and no ad is loaded
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    // Opens a settings screen through HomeActivity's row, as a user does
    private <T extends Activity> T fromHome(int row, Class<T> expected) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drains every activity HomeActivity started while being set up, so the next read returns
        // only what the row click launched.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        home.findViewById(row).performClick();
        Intent in = shadowOf(home).getNextStartedActivity();
        // The settings screen is built with the very intent the row sent, so any extras the home
        // screen adds reach it as they would on a device.
        assertEquals(expected.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(expected, in).setup().get();
    }

    /**
     * Takes the grid from the most recently shown dialog; 20 is the number of choices each picker
     * is expected to offer.
     */
    private GridView openDialog(Activity a, int row) {
        a.findViewById(row).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        GridView grid = d.findViewById(R.id.colorpicker_grid);
        assertEquals(20, grid.getAdapter().getCount());
        return grid;
    }

    private void pick(GridView grid, int pos) {
        // A freshly created cell view is passed so the grid's item click listener runs as a real
        // tap on that position would; the row id passed is 0.
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, 0);
    }

    /**
     * The stopped and started queues are read separately, so this proves both a stop and a start
     * of the service but not their order; the on/off flag must end true.
     */
    private void assertRestarted(Activity a) {
        assertEquals(RimanTouchService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
        assertEquals(RimanTouchService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        assertEquals(true, prefs.getBoolean("ASSISTIVESERVICE_ON_OFF", false));
    }

    private int boardBackground() {
        // A new service runs onCreate and reads the stored colour; the private field
        // lin_touchboard_center is read by reflection, so renaming that field breaks this helper.
        RimanTouchService s = Robolectric.buildService(RimanTouchService.class).create().get();
        View center = ReflectionHelpers.getField(s, "lin_touchboard_center");
        return shadowOf(center.getBackground()).getCreatedFromResId();
    }

    @Test
    public void iconChooserStoresFifthIconShowsItAndRestartsService() {
        Activity a = fromHome(R.id.home_rel_icon_setting, IconSettingActivity.class);
        ImageView preview = a.findViewById(R.id.iconsettings_img_icon);
        // With nothing stored the preview shows icon 1.
        assertEquals(R.drawable.touch_icon_1, shadowOf(preview.getDrawable()).getCreatedFromResId());
        GridView grid = openDialog(a, R.id.iconsettings_rel_floatingicon);
        // Position 19 is the last of the 20 cells; rendering it checks the adapter has an icon for
        // the end of the list.
        ImageView cell = grid.getAdapter().getView(19, null, grid).findViewById(R.id.icons_row_img_icon);
        assertNotNull(cell.getDrawable());
        // Positions count from 0 and icon numbers from 1, so position 4 stores 5 and shows
        // touch_icon_5.
        pick(grid, 4);
        assertEquals(5, prefs.getInt("ASSISITIVE_ICON_NUMBER", 0));
        assertEquals(R.drawable.touch_icon_5, shadowOf(preview.getDrawable()).getCreatedFromResId());
        assertRestarted(a);
    }

    @Test
    public void slidersStoreAndShowValuesAndRestartOnlyWhenServiceOn() {
        Activity a = fromHome(R.id.home_rel_icon_setting, IconSettingActivity.class);
        SeekBarCompat transparency = a.findViewById(R.id.iconsettings_seek_transparency);
        SeekBarCompat size = a.findViewById(R.id.iconsettings_seek_iconsize);
        // Defaults with nothing stored: transparency 35, size 50.
        assertEquals(35, transparency.getProgress());
        assertEquals(50, size.getProgress());

        // setProgress does not end a drag, so onStopTrackingTouch is called by hand as lifting the
        // finger would; that is where the value is stored and shown.
        transparency.setProgress(70);
        shadowOf(transparency).getOnSeekBarChangeListener().onStopTrackingTouch(transparency);
        assertEquals(70, prefs.getInt("ASSISITIVE_ICON_TRANSPARENCY", 0));
        assertEquals("70", ((TextView) a.findViewById(R.id.iconsettings_lbl_transparency_value)).getText().toString());
        // ASSISTIVESERVICE_ON_OFF is still unset, so changing transparency must not start the
        // service.
        assertNull(shadowOf(a).getNextStartedService());

        // commit writes the flag at once, so the next slider change already sees the service as on
        // and must restart it.
        prefs.edit().putBoolean("ASSISTIVESERVICE_ON_OFF", true).commit();
        size.setProgress(20);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals(20, prefs.getInt("ASSISITIVE_ICON_SIZE", 0));
        assertEquals("20", ((TextView) a.findViewById(R.id.iconsettings_lbl_iconsize_value)).getText().toString());
        assertRestarted(a);
    }

    @Test
    public void tealIsStoredTintedAndShownOnTheBoard() {
        Activity a = fromHome(R.id.home_rel_layout_setting, LayoutSettingActivity.class);
        CircleImageView preview = a.findViewById(R.id.layoutsettings_img_circular_bg);
        // nothing stored yet: the preview shows darkgrey
        assertEquals(new PorterDuffColorFilter(0xFF333333, PorterDuff.Mode.SRC_ATOP), preview.getColorFilter());
        // Position 8 is teal: the colour 0xFF009688 tints the preview and the name "teal" picks
        // the board's background drawable.
        pick(openDialog(a, R.id.layoutsettings_rel_bg), 8);
        assertEquals(0xFF009688, prefs.getInt("TOUCHBOARD_BG_COLOR", 0));
        assertEquals("teal", prefs.getString("TOUCHBOARD_BG_COLOR_NAME", null));
        assertEquals(new PorterDuffColorFilter(0xFF009688, PorterDuff.Mode.SRC_ATOP), preview.getColorFilter());
        assertRestarted(a);
        assertEquals(R.drawable.touch_board_bg_teal, boardBackground());
    }

    @Test
    public void bluegreyGivesTheBluegreyBoard() {
        // Built directly, without HomeActivity's intent, to show the screen works when opened on
        // its own.
        Activity a = Robolectric.buildActivity(LayoutSettingActivity.class).setup().get();
        // Position 18 is bluegrey, and the board's drawable follows the stored name.
        pick(openDialog(a, R.id.layoutsettings_rel_bg), 18);
        assertEquals("bluegrey", prefs.getString("TOUCHBOARD_BG_COLOR_NAME", null));
        assertEquals(R.drawable.touch_board_bg_bluegrey, boardBackground());
    }

    @Test
    public void addAppsRowOpensAddAppSettings() {
        Activity a = fromHome(R.id.home_rel_layout_setting, LayoutSettingActivity.class);
        a.findViewById(R.id.layoutsettings_rel_addapp).performClick();
        assertEquals(AddAppSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
