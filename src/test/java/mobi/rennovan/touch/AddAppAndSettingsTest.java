/*
 * Robolectric tests that drive the add-app slot screen, the app picker and the General settings
 * screen through real clicks, then check the activities, services, stored slots and preferences
 * that result. setUp starts every test offline, with two fake launcher apps installed and the
 * picker's background task run inline. It also opens Home once so the eight empty slots exist,
 * then drains what Home started. Started intents are read back from the shadow activity or
 * application in the order they were queued. The helpers find slot views by building resource
 * names, and find picker entries by their label in the grid's adapter.
 */
package mobi.rennovan.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import mobi.rennovan.touch.activities.AddAppSettingActivity;
import mobi.rennovan.touch.activities.AllAppActivity;
import mobi.rennovan.touch.activities.HomeActivity;
import mobi.rennovan.touch.activities.PrivacyPolicyActivity;
import mobi.rennovan.touch.activities.SettingsActivity;
import mobi.rennovan.touch.activities.StoredPreferencesValue;
import mobi.rennovan.touch.classes.AllAppsData;
import mobi.rennovan.touch.inapp.IabHelper;
import mobi.rennovan.touch.sqlite.SqliteTouchBoardApps;
import mobi.rennovan.touch.touchboard.RimanTouchService;

/** Add-app settings, the app picker and General settings. */
@RunWith(RobolectricTestRunner.class)
public class AddAppAndSettingsTest {

    /**
     * Store page address: the share test checks that the sent text contains it, and the rate test
     * registers a browser for it as the fallback.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=mobi.rennovan.touch";
    private App app;
    /**
     * The network that was active when online() first ran, kept so online(true) can restore it
     * after online(false) cleared it.
     */
    private NetworkInfo network;
    /**
     * assertSame later uses this exact object to prove that slot 3 shows the icon the package
     * manager returns for Beta.
     */
    private final Drawable betaIcon = new ColorDrawable(Color.RED);

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        // Offline: no ads load, so no interstitial holds up a screen change
        online(false);
        // The picker's AsyncTask runs at once, its result is posted to the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.beta", betaIcon);
        // The flag is static, so it is reset here before each test so that no value carries over
        // from an earlier test.
        RimanHelper.is_come_from_addapp_screen = false;
        // First launch seeds the 8 slots; drop what Home started (overlay permission)
        Robolectric.buildActivity(HomeActivity.class).setup();
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    /**
     * The first call saves whatever network is active at that moment; false then leaves no active
     * network and true puts the saved one back. setUp calls online(false) first, so a later
     * online(true) restores the default network.
     */
    private void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /**
     * Registers the package with its label on both the application and a main activity that
     * answers MAIN with LAUNCHER and DEFAULT, so a query for launchable apps finds it. For
     * "com.example.beta" the component is com.example.beta.Main, which the launch test expects.
     */
    private void install(String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, f);
    }

    /** The activity {@code from} started last, which must be a {@code cls}, set up. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // Building from the very intent that was started passes its extras to onCreate; the idle
        // afterwards runs posted work, such as the picker's list result, before returning.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        T t = Robolectric.buildActivity(cls, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return t;
    }

    private View slotView(Activity a, String kind, int slot) {
        // Ids follow touchboard_<kind>_app<slot>, so kind "img" with slot 3 looks up
        // touchboard_img_app3; the slots here are numbered 1 to 8.
        return a.findViewById(a.getResources().getIdentifier("touchboard_" + kind + "_app" + slot, "id", a.getPackageName()));
    }

    private String slotName(Activity a, int slot) {
        return ((TextView) slotView(a, "txt", slot)).getText().toString();
    }

    /** Grid position of the app labelled {@code name}, -1 when not listed. */
    private int pickerPosition(AllAppActivity picker, String name) {
        GridView grid = picker.findViewById(R.id.allapp_grid);
        // The adapter is checked on each pass, so a grid with no adapter yet yields -1.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (((AllAppsData) grid.getAdapter().getItem(i)).app_name.equals(name)) return i;
        }
        return -1;
    }

    private void pick(AllAppActivity picker, String name) {
        // The position is passed to the grid's item listener as a user tap would be, with no child
        // view and id 0.
        int pos = pickerPosition(picker, name);
        ((GridView) picker.findViewById(R.id.allapp_grid)).performItemClick(null, pos, 0);
    }

    @Test
    public void emptySlotsShowSelectAppAndSlot3OpensThePickerListingBothApps() {
        // On a fresh board, every one of the eight slots shows the placeholder label and an icon
        // inflated from ic_add_app.
        AddAppSettingActivity add = Robolectric.buildActivity(AddAppSettingActivity.class).setup().get();
        for (int slot = 1; slot <= 8; slot++) {
            assertEquals("Select app", slotName(add, slot));
            Drawable icon = ((ImageView) slotView(add, "img", slot)).getDrawable();
            assertEquals(R.drawable.ic_add_app, shadowOf(icon).getCreatedFromResId());
        }
        // Tapping slot 3's image stores the zero-based position 2 and flags that the picker was
        // opened from this screen.
        slotView(add, "img", 3).performClick();
        assertEquals(2, RimanHelper.addapp_select_position);
        assertTrue(RimanHelper.is_come_from_addapp_screen);
        AllAppActivity picker = next(add, AllAppActivity.class);
        assertTrue(pickerPosition(picker, "Alpha") >= 0);
        assertTrue(pickerPosition(picker, "Beta") >= 0);
        // A hidden progress view means the list has finished loading, which works here because
        // setUp runs AsyncTask inline and next() idles the looper.
        assertEquals(View.GONE, picker.findViewById(R.id.circular_progress_view).getVisibility());

        // No slots stored at all: a tap still opens the picker
        app.deleteDatabase("touchboard_apps.db");
        // With the database deleted, no slots are stored, yet slot 5 still maps to position 4 and
        // still opens the picker.
        AddAppSettingActivity none = Robolectric.buildActivity(AddAppSettingActivity.class).setup().get();
        slotView(none, "img", 5).performClick();
        assertEquals(4, RimanHelper.addapp_select_position);
        next(none, AllAppActivity.class);
    }

    /** Holds a finger on the view past the long-press timeout, then lifts it. */
    static void longPress(View v) {
        // Both events share one down time. Idling a second in between runs past the long-press
        // timeout, so the view's long click fires before ACTION_UP arrives.
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // The final idle runs anything the up event posted, such as a click, so the test can then
        // check that no app launch followed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingFromAddAppFillsSlot3WhichThenLaunchesTheAppAndLongPressReopensThePicker() {
        AddAppSettingActivity add = Robolectric.buildActivity(AddAppSettingActivity.class).setup().get();
        slotView(add, "img", 3).performClick();
        AllAppActivity picker = next(add, AllAppActivity.class);
        pick(picker, "Beta");
        // Picking from this path finishes both the picker and the add-app screen it came from, and
        // queues no service start.
        assertTrue(picker.isFinishing());
        assertTrue(add.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        // The picker opens a fresh add-app screen, which reloads the slots from the database and
        // shows Beta in slot 3 with the neighbours unchanged.
        AddAppSettingActivity back = next(picker, AddAppSettingActivity.class);
        assertEquals("Beta", slotName(back, 3));
        assertSame(betaIcon, ((ImageView) slotView(back, "img", 3)).getDrawable());
        assertEquals("Select app", slotName(back, 2));
        assertEquals("Select app", slotName(back, 4));

        // A tap on a filled slot launches the stored package's main component, the one that
        // install() registered.
        slotView(back, "img", 3).performClick();
        Intent launch = shadowOf(back).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.beta", "com.example.beta.Main"), launch.getComponent());

        // The flag is cleared first so that the assertion after the long press proves the long
        // press set it.
        RimanHelper.is_come_from_addapp_screen = false;
        longPress(slotView(back, "img", 3));
        assertEquals(AllAppActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertTrue(RimanHelper.is_come_from_addapp_screen);
        // Lifting the finger does not also launch the app
        assertNull(shadowOf(back).getNextStartedActivity());
    }

    @Test
    public void pickingFromTheBoardWritesTheSlotAndRestartsTheService() {
        // Position 0 with the add-app flag false (as setUp left it) makes the picker act as if
        // opened from the board.
        RimanHelper.addapp_select_position = 0;
        AllAppActivity picker = Robolectric.buildActivity(AllAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        pick(picker, "Alpha");

        // On this path the service is stopped and then started again, no activity is started, and
        // the picker finishes.
        ComponentName service = new ComponentName(app, RimanTouchService.class);
        assertEquals(service, shadowOf(app).getNextStoppedService().getComponent());
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(picker.isFinishing());

        SqliteTouchBoardApps db = new SqliteTouchBoardApps(app);
        db.openToRead();
        // Slot 0 now holds Alpha, while slot 1 keeps the placeholder package "com.demo" seeded on
        // first launch.
        assertEquals("com.example.alpha", db.getTouchBoardAppsDataList().get(0).app_pakage);
        assertEquals("com.demo", db.getTouchBoardAppsDataList().get(1).app_pakage);
    }

    private SettingsActivity settings() {
        // Each call builds a new screen, so the second call in the notification test shows what
        // was stored rather than what was clicked.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void notificationsOffIsStoredAndShownOnReopen() {
        SettingsActivity s = settings();
        assertTrue(((RadioButton) s.findViewById(R.id.generalsettings_rb_on)).isChecked());
        s.findViewById(R.id.generalsettings_rb_off).performClick();
        assertFalse(StoredPreferencesValue.getNotificationOnOff("NOTIFICATION_ON_OFF", app));
        // A freshly built settings screen reads the stored off value back into its radio buttons.
        assertTrue(((RadioButton) settings().findViewById(R.id.generalsettings_rb_off)).isChecked());
    }

    @Test
    public void shareSendsTheStoreLink() {
        SettingsActivity s = settings();
        s.findViewById(R.id.setting_rel_shareapp).performClick();
        // Share starts a chooser that wraps an ACTION_SEND intent whose text carries the store
        // address.
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
    }

    @Test
    public void rateOpensTheStoreAppElseTheWebPage() {
        SettingsActivity s = settings();
        s.findViewById(R.id.setting_rel_rateus).performClick();
        // By default Robolectric starts the market: intent without checking whether anything
        // handles it.
        assertEquals(Uri.parse("market://details?id=mobi.rennovan.touch"), shadowOf(s).getNextStartedActivity().getData());

        // No store app, only a browser
        shadowOf(app).checkActivities(true);
        // With checkActivities(true), starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the market: intent fails; this browser entry makes only
        // the web intent resolvable, and the screen falls back to it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), browser);
        s.findViewById(R.id.setting_rel_rateus).performClick();
        assertEquals(Uri.parse(STORE), shadowOf(s).getNextStartedActivity().getData());
    }

    @Test
    public void privacyOpensThePolicyScreen() {
        SettingsActivity s = settings();
        s.findViewById(R.id.setting_rel_privacy).performClick();
        PrivacyPolicyActivity p = next(s, PrivacyPolicyActivity.class);
        TextView text = p.findViewById(R.id.privacy_txt_policy);
        assertTrue(text.isShown());
        // The policy screen shows the text from the privacy_policy_text string resource under the
        // "Privacy Policy" toolbar title.
        assertEquals(app.getString(R.string.privacy_policy_text), text.getText().toString());
        assertEquals("Privacy Policy", ((TextView) p.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void licencesShowTheDialog() {
        SettingsActivity s = settings();
        s.findViewById(R.id.setting_rel_license).performClick();
        // getLatestDialog gives the most recently created dialog, so the null check covers a click
        // that opens nothing.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentRowShowsForEeaUsers() {
        SettingsActivity s = settings();
        assertEquals(View.VISIBLE, s.findViewById(R.id.setting_rel_admobconsent).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.setting_view_3).getVisibility());
    }

    @Test
    public void removeAdsChangesNothingUnpaidAndHidesTheAdsWhenPaid() {
        // Going online makes the ad area visible at the start, so the test can see it hide after a
        // paid answer.
        online(true);
        SettingsActivity s = settings();
        View adFree = s.findViewById(R.id.setting_rel_adfree);
        assertEquals(View.VISIBLE, adFree.getVisibility());
        adFree.performClick();
        // With no purchase answer queued, the click stores nothing and leaves both the row and the
        // ad area visible.
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.VISIBLE, adFree.getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.ad_layout).getVisibility());

        // This queues an OK billing answer for the next purchase, so the second click stores
        // REMOVE_ADS and hides both the ad-free row and the ad area.
        IabHelper.answerNextPurchaseForTest(IabHelper.BILLING_RESPONSE_RESULT_OK);
        adFree.performClick();
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.GONE, adFree.getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.ad_layout).getVisibility());
    }
}
