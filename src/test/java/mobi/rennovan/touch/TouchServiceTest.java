/*
 * Robolectric tests that create RimanTouchService through a ServiceController, find its windows
 * through the shadow window manager, tap or drag the floating icon and click the board's controls.
 * Each test checks stored preferences, system state such as volume, Wi-Fi, Bluetooth and
 * brightness, and the intents the service starts. The helpers share the controller, icon and board
 * fields, so create must run before openBoard and openBoard before any board click. idle advances
 * the main looper's clock so delayed steps run, such as the board appearing after the double-tap
 * timeout and panes switching. Permission cases are answered through PermissionHelperActivity's
 * dialog.
 */
package mobi.rennovan.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import mobi.rennovan.touch.activities.AllAppActivity;
import mobi.rennovan.touch.activities.StoredPreferencesValue;
import mobi.rennovan.touch.permission.AdminReceiver;
import mobi.rennovan.touch.permission.PermissionHelperActivity;
import mobi.rennovan.touch.sqlite.SqliteTouchBoardApps;
import mobi.rennovan.touch.touchboard.BrightnessHelperActivity;
import mobi.rennovan.touch.touchboard.RimanTouchService;
import mobi.rennovan.touch.utils.RxBus;
import rx.subjects.Subject;

/**
 * The touch service as Android creates it: the floating icon, the board and its controls.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchServiceTest {
    private App app;
    private ShadowApplication shadowApp;
    /**
     * Holds the service across helpers; windows reads the window manager from the service it
     * wraps.
     */
    private ServiceController<RimanTouchService> controller;
    /**
     * The only window present right after create; all touch helpers send their events to it.
     */
    private View icon;
    /**
     * The second window, set by openBoard and kept so later checks can tell whether it is still
     * attached.
     */
    private View board;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    /** Creates the service: only its icon window is added; the board is built but not attached. */
    private void create() {
        // Only onCreate runs here, so the icon window must already be added by the time it
        // returns.
        controller = Robolectric.buildService(RimanTouchService.class).create();
        List<View> views = windows();
        assertEquals(1, views.size());
        icon = views.get(0);
    }

    private List<View> windows() {
        // Lists views added and not yet removed; the helpers take index 0 as the icon and index 1
        // as the board.
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) controller.get().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private void touch(int action, long down, float x, float y) {
        // Every event of a gesture carries the same down time, so the icon sees one gesture; meta
        // state is 0.
        icon.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void idle(long ms) {
        // Runs main-looper tasks that fall due within ms milliseconds of the fake clock; idle(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A single tap on the icon: the board window is added once the double-tap timeout passes. */
    private void openBoard() {
        long down = SystemClock.uptimeMillis();
        // Down and up at the same point, so no movement is seen as a drag and the pair counts as
        // one tap.
        touch(MotionEvent.ACTION_DOWN, down, 100, 100);
        touch(MotionEvent.ACTION_UP, down, 100, 100);
        // 500 ms passes the double-tap timeout; only then is the tap confirmed as single and the
        // board added.
        idle(500);
        List<View> views = windows();
        assertEquals(2, views.size());
        board = views.get(1);
    }

    private void click(int id) {
        // performClick returns true only when the view has a click listener, so a control left
        // without a handler fails here.
        assertTrue(board.findViewById(id).performClick());
    }

    private boolean boardShown() {
        // False once the service has removed the board window.
        return windows().contains(board);
    }

    private Intent next() {
        return shadowApp.getNextStartedActivity();
    }

    /** A service has no task of its own, so each screen it starts needs a new one. */
    private static void assertNewTask(Intent intent) {
        assertTrue(intent.toString(), (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void iconUsesStoredIconSizeAndAlphaAndDragMovesIt() {
        // Icon 3, size 40 and transparency 60 are stored before create, because onCreate reads
        // them.
        StoredPreferencesValue.setAssisitiveIconNumber("ASSISITIVE_ICON_NUMBER", 3, app);
        StoredPreferencesValue.setAssisitiveIconSize("ASSISITIVE_ICON_SIZE", 40, app);
        StoredPreferencesValue.setAssisitiveIconTransparency("ASSISITIVE_ICON_TRANSPARENCY", 60, app);
        create();
        assertEquals(R.drawable.touch_icon_3, resId((ImageView) icon));
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icon.getLayoutParams();
        // Stored size 40 is expected to give a width of 50 dp, rounded to pixels with the display
        // density.
        assertEquals(Math.round(50 * app.getResources().getDisplayMetrics().density), lp.width);
        // Stored transparency 60 is expected to give an alpha of 0.63.
        assertEquals(0.63f, icon.getAlpha(), 0.001f);

        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, 100, 100);
        // The finger moves by 40 and 30 from its down point; the icon's window must move by the
        // same offset, to x 40 and y 30.
        touch(MotionEvent.ACTION_MOVE, down, 140, 130);
        touch(MotionEvent.ACTION_UP, down, 140, 130);
        idle(500);
        assertEquals(40, lp.x);
        assertEquals(30, lp.y);
        // After a drag and the double-tap timeout, only the icon window remains: a drag never
        // opens the board.
        assertEquals(1, windows().size());
    }

    @Test
    public void singleTapOpensBoardInStoredColourAndFrameTapClosesIt() {
        // The colour name "red" picks touch_board_bg_red for the board's centre.
        StoredPreferencesValue.setTouchBoardBGColorName("TOUCHBOARD_BG_COLOR_NAME", "red", app);
        create();
        openBoard();
        View center = board.findViewById(R.id.touchboard_lin_center);
        assertEquals(R.drawable.touch_board_bg_red, shadowOf(center.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, board.findViewById(R.id.touchboard_lin_main).getVisibility());

        // touchboard_layout is the frame around the board; clicking it removes the board window
        // once idle lets the removal run.
        click(R.id.touchboard_layout);
        idle(500);
        assertFalse(boardShown());
        assertEquals(1, windows().size());
    }

    @Test
    public void volumeUpRaisesSystemVolumeByOne() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Read before the service exists; one click must raise the system stream by exactly one
        // step.
        int before = audio.getStreamVolume(AudioManager.STREAM_SYSTEM);
        create();
        openBoard();
        click(R.id.touchboard_img_volumeUp);
        assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
    }

    private void setWriteSettings(int mode) {
        // Allows or refuses the WRITE_SETTINGS app-op for this app, which decides whether the
        // service may change system settings itself.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    private Intent brightnessUp() {
        // Starting brightness 100; one brightness-up click must request 150 in the helper's
        // "brightness" extra.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        create();
        openBoard();
        click(R.id.touchboard_img_brightUp);
        Intent intent = next();
        assertEquals(BrightnessHelperActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(150, intent.getIntExtra("brightness", 0));
        assertNewTask(intent);
        return intent;
    }

    @Test
    public void brightnessUpStartsHelperThatSetsBrightness() throws Exception {
        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        Intent intent = brightnessUp();
        // Only create runs; the helper applies the level and finishes within onCreate, with 150 /
        // 255, about 0.588, as the window brightness.
        BrightnessHelperActivity helper = Robolectric.buildActivity(BrightnessHelperActivity.class, intent).create().get();
        assertTrue(helper.isFinishing());
        assertEquals(150 / 255f, helper.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(150, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        // No other screen was started, so no permission request followed.
        assertNull(next());
    }

    @Test
    public void brightnessWithoutGrantClosesBoardAndAsksForWriteSettings() throws Exception {
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        Intent intent = brightnessUp();
        // The service subscribes to the bus on a pool thread: wait until it has
        Field f = RimanTouchService.class.getDeclaredField("rxBus");
        // rxBus is private and read by reflection; toObserverable is the bus's own method name.
        f.setAccessible(true);
        Subject<?, ?> bus = (Subject<?, ?>) ((RxBus) f.get(controller.get())).toObserverable();
        // Waits at most 300 × 10 ms, three seconds, for the service's subscriber; without one the
        // helper's refusal would reach no listener.
        for (int i = 0; i < 300 && !bus.hasObservers(); i++) {
            Thread.sleep(10);
        }
        // The helper, denied write access, posts on the bus; the service must close the board and
        // leave brightness at 100.
        Robolectric.buildActivity(BrightnessHelperActivity.class, intent).create();
        idle(500);
        assertFalse(boardShown());
        assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        Intent ask = next();
        // Request type 1 marks the write-settings request here; the lock test expects 2 and the
        // camera test 0.
        assertEquals(1, ask.getIntExtra("type", -1));
        assertEquals(app.getString(R.string.system_write_permission), ask.getStringExtra("message"));
        // The helper's yes opens this app's write-settings screen
        Intent asked = answerYes(ask);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        // The screen is opened for this package only, through a "package:" data URI.
        assertEquals("package:" + app.getPackageName(), asked.getDataString());
    }

    /** Shows PermissionHelperActivity for the intent, answers yes and returns what it started. */
    private Intent answerYes(Intent ask) {
        assertEquals(PermissionHelperActivity.class.getName(), ask.getComponent().getClassName());
        // setup shows the helper's dialog, which getLatestDialog then returns.
        Robolectric.buildActivity(PermissionHelperActivity.class, ask).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs tasks the button posted, so the activity the helper starts is queued before next
        // reads it.
        idle(0);
        return next();
    }

    @Test
    public void lockWithoutAdminAsksForDeviceAdmin() {
        create();
        openBoard();
        // No device admin is active, so lock must ask for it instead of locking.
        click(R.id.touchboard_img_lock);
        Intent ask = next();
        assertEquals(2, ask.getIntExtra("type", -1));
        Intent asked = answerYes(ask);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        // The admin request must name AdminReceiver and carry the explanation string.
        assertEquals(new ComponentName(app, AdminReceiver.class),
                asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals(app.getString(R.string.device_admin_permission),
                asked.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));
    }

    @Test
    public void cameraAsksForItsPermissionThenOpensTheCamera() {
        create();
        openBoard();
        click(R.id.touchboard_img_camera);
        Intent ask = next();
        assertNewTask(ask);
        assertEquals(PermissionHelperActivity.class.getName(), ask.getComponent().getClassName());
        // Type 0 is the runtime permission request, carrying the permission name and the message
        // shown.
        assertEquals(0, ask.getIntExtra("type", -1));
        assertEquals(Manifest.permission.CAMERA, ask.getStringExtra("permission_name"));
        assertEquals(app.getString(R.string.camera_permission), ask.getStringExtra("message"));

        // No closes the helper without asking; yes asks for the permission named
        PermissionHelperActivity helper = Robolectric.buildActivity(PermissionHelperActivity.class, ask).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After no, the helper finishes and requests no permission.
        idle(0);
        assertTrue(helper.isFinishing());
        helper = Robolectric.buildActivity(PermissionHelperActivity.class, ask).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // After yes, the helper requests CAMERA, the name it was given.
        assertEquals(Manifest.permission.CAMERA, shadowOf(helper).getLastRequestedPermission().requestedPermissions[0]);

        // Once CAMERA is granted the same button skips the helper and starts the capture intent in
        // a new task.
        shadowApp.grantPermissions(Manifest.permission.CAMERA);
        click(R.id.touchboard_img_camera);
        Intent capture = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNewTask(capture);
    }

    @Test
    public void autoRotateWithoutWriteSettingsAsksForIt() {
        // Write access refused, so auto-rotate must ask for it through request type 1.
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        create();
        openBoard();
        click(R.id.touchboard_img_autoRotate);
        Intent ask = next();
        assertNewTask(ask);
        assertEquals(PermissionHelperActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(1, ask.getIntExtra("type", -1));
    }

    @Test
    public void wifiAndBluetoothFlipStateAndIcon() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on, so the first click must turn it off and switch the button to the off
        // icon.
        wifi.setWifiEnabled(true);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        create();
        openBoard();
        ImageView wifiButton = board.findViewById(R.id.touchboard_img_wifi);
        ImageView btButton = board.findViewById(R.id.touchboard_img_bluetooth);
        assertEquals(R.drawable.ic_wifi_on_selector, resId(wifiButton));
        click(R.id.touchboard_img_wifi);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_wifi_off_selector, resId(wifiButton));

        // The first click is expected to turn Bluetooth on, so the default adapter must start off;
        // a second click turns it back off.
        click(R.id.touchboard_img_bluetooth);
        assertTrue(bluetooth.isEnabled());
        assertEquals(R.drawable.ic_bluetooth_on_selector, resId(btButton));
        click(R.id.touchboard_img_bluetooth);
        assertFalse(bluetooth.isEnabled());
        assertEquals(R.drawable.ic_bluetooth_off_selector, resId(btButton));
    }

    @Test
    public void shortcutButtonsStartTheirScreens() {
        create();
        openBoard();
        click(R.id.touchboard_img_home);
        // Home is reached through an intent with the HOME category rather than a named screen.
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
        click(R.id.touchboard_img_alarm);
        assertEquals(AlarmClock.ACTION_SET_ALARM, next().getAction());
        click(R.id.touchboard_img_location);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next().getAction());
        click(R.id.touchboard_img_airplane);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, next().getAction());
        click(R.id.touchboard_img_mobiledata);
        // Mobile data opens a named Settings activity by component instead of an action.
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity", next().getComponent().getClassName());
        // Each shortcut launch is expected to close the board once the looper has run.
        idle(500);
        assertFalse(boardShown());
    }

    @Test
    public void settingsAndAddAppsPanesOpenAndClose() {
        create();
        openBoard();
        View main = board.findViewById(R.id.touchboard_lin_main);
        View settings = board.findViewById(R.id.touchboard_rel_settings);
        View apps = board.findViewById(R.id.touchboard_rel_addapps);
        click(R.id.touchboard_img_setting);
        // The pane switch runs on the looper, so visibility is checked only after idle.
        idle(500);
        assertEquals(View.GONE, main.getVisibility());
        assertEquals(View.VISIBLE, settings.getVisibility());
        click(R.id.touchboard_img_settings_back);
        idle(500);
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.GONE, settings.getVisibility());

        click(R.id.touchboard_img_addapps);
        idle(500);
        assertEquals(View.GONE, main.getVisibility());
        assertEquals(View.VISIBLE, apps.getVisibility());
        click(R.id.touchboard_img_addapps_back);
        idle(500);
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.GONE, apps.getVisibility());
        // Opening and closing panes never removes the board window.
        assertTrue(boardShown());

        // No slots stored: a tile opens the picker
        click(R.id.touchboard_img_app1);
        assertEquals(AllAppActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void appTileLaunchesItsAppOrOpensPickerForEmptySlot() {
        // The slots as HomeActivity stores them, the first one holding this app
        SqliteTouchBoardApps db = new SqliteTouchBoardApps(app);
        db.openToWrite();
        // Eight slots, 0 to 7, each holding the placeholder label "Select app".
        for (int i = 0; i < 8; i++) {
            db.InsertAppsData(i, "Select app", "com.demo");
        }
        // Slot 0 gets this app with the label " Touch ", and the tile is expected to show it
        // trimmed as "Touch".
        db.updateTouchBoardApps(0, " Touch ", app.getPackageName());
        create();
        openBoard();
        assertEquals("Touch", ((TextView) board.findViewById(R.id.touchboard_txt_app1)).getText().toString());
        click(R.id.touchboard_img_app1);
        // The tile starts the component of this package's launch intent.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                next().getComponent());

        // A long press on it opens the picker, and lifting the finger launches nothing
        idle(500);
        openBoard();
        AddAppAndSettingsTest.longPress(board.findViewById(R.id.touchboard_img_app1));
        assertEquals(AllAppActivity.class.getName(), next().getComponent().getClassName());
        // Nothing further was queued, so lifting after the long press launched no app.
        assertNull(next());

        idle(500);
        openBoard();
        // With this static flag set, a tap on the second tile opens the picker, records position 1
        // and clears the flag.
        RimanHelper.is_come_from_addapp_screen = true;
        click(R.id.touchboard_img_app2);
        assertEquals(AllAppActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(1, RimanHelper.addapp_select_position);
        assertFalse(RimanHelper.is_come_from_addapp_screen);
        idle(500);
        // Opening the picker from a tile also closes the board.
        assertFalse(boardShown());
    }

    @Test
    public void longPressStopsServiceStoresOffAndNotifiesWhenNotificationsOn() {
        StoredPreferencesValue.setAssistiveServiceOnOff("ASSISTIVESERVICE_ON_OFF", true, app);
        // Service stored on, notifications off, before create.
        StoredPreferencesValue.setNotificationOnOff("NOTIFICATION_ON_OFF", false, app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        create();
        AddAppAndSettingsTest.longPress(icon);
        // A long press on the icon asks to stop the service, stores it off and, with notifications
        // off, posts none.
        assertEquals(RimanTouchService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertFalse(StoredPreferencesValue.getAssistiveServiceOnOff("ASSISTIVESERVICE_ON_OFF", app));
        assertEquals(0, shadowOf(notifications).size());

        StoredPreferencesValue.setNotificationOnOff("NOTIFICATION_ON_OFF", true, app);
        // The controller never destroys the service, so the same icon still answers; with
        // notifications on, exactly one notification is posted.
        AddAppAndSettingsTest.longPress(icon);
        assertEquals(1, shadowOf(notifications).size());
    }
}
