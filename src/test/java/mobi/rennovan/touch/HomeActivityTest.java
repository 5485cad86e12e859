/*
 * Robolectric tests for Home: first-launch slot seeding, the service toggle, row navigation, the
 * offline exit dialog, the daily reminder alarms and their notifications, stored preference
 * defaults, slot updates and EEA ad consent. launch() builds Home from a launcher intent, and
 * slots() reads the slot table back through the app's SQLite helper. After acting on real views,
 * each test inspects the shadow application, alarm manager, notification manager or latest alert
 * dialog.
 */
package mobi.rennovan.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import mobi.rennovan.touch.activities.HomeActivity;
import mobi.rennovan.touch.activities.IconSettingActivity;
import mobi.rennovan.touch.activities.LayoutSettingActivity;
import mobi.rennovan.touch.activities.SettingsActivity;
import mobi.rennovan.touch.activities.StoredPreferencesValue;
import mobi.rennovan.touch.classes.TouchBoardAppsData;
import mobi.rennovan.touch.sqlite.SqliteTouchBoardApps;
import mobi.rennovan.touch.touchboard.RimanTouchService;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // Started as the device starts the launcher activity
    private ActivityController<HomeActivity> launch() {
        // Launching with MAIN and LAUNCHER matches how the launcher starts Home; setup() runs
        // create, start and resume.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(HomeActivity.class, main).setup();
    }

    private List<TouchBoardAppsData> slots() {
        // A new helper is opened on each call, so the list reflects whatever the database holds at
        // that moment.
        SqliteTouchBoardApps db = new SqliteTouchBoardApps(app);
        db.openToRead();
        return db.getTouchBoardAppsDataList();
    }

    private static int resOf(Drawable d) {
        // Lets assertions compare drawables by the resource they were inflated from.
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void firstLaunchStoresEightEmptySlotsOnce() {
        launch();
        // The second launch must not add another eight rows, because the first-launch flag is
        // already cleared.
        launch();
        List<TouchBoardAppsData> slots = slots();
        assertEquals(8, slots.size());
        for (TouchBoardAppsData slot : slots) {
            assertEquals("Select app", slot.app_name);
            assertEquals("com.demo", slot.app_pakage);
            assertEquals(R.drawable.ic_add_app, resOf(slot.app_icon));
        }
    }

    @Test
    public void serviceButtonStartsAndStopsTheService() {
        HomeActivity home = launch().get();
        View button = home.findViewById(R.id.home_rel_btn_service);
        // The button starts on the off selector.
        assertEquals(R.drawable.service_button_off_selector, resOf(button.getBackground()));
        while (shadowOf(app).getNextStoppedService() != null) ;
        // Stops and starts queued by launch are drained first, so the following assertions see
        // only what the clicks cause.
        shadowOf(app).clearStartedServices();

        // The first click starts RimanTouchService, stores the service as on and switches to the
        // on selector; the second click reverses all three.
        button.performClick();
        assertEquals(RimanTouchService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(StoredPreferencesValue.getAssistiveServiceOnOff("ASSISTIVESERVICE_ON_OFF", app));
        assertEquals(R.drawable.service_button_on_selector, resOf(button.getBackground()));

        button.performClick();
        assertEquals(RimanTouchService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(StoredPreferencesValue.getAssistiveServiceOnOff("ASSISTIVESERVICE_ON_OFF", app));
        assertEquals(R.drawable.service_button_off_selector, resOf(button.getBackground()));
    }

    @Test
    public void eachRowOpensItsScreen() {
        HomeActivity home = launch().get();
        int[] rows = {R.id.home_rel_icon_setting, R.id.home_rel_layout_setting, R.id.home_rel_general_setting};
        Class<?>[] screens = {IconSettingActivity.class, LayoutSettingActivity.class, SettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Clearing before each click means the next started activity can only be the screen
            // for this row.
            shadowOf(home).clearNextStartedActivities();
            home.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backOfflineAsksAndYesFinishesHome() {
        HomeActivity home = launch().get();
        // Going offline after launch makes back take the offline path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // RimanClass.ExitDialog (titled), not the online exit screen
        assertEquals(app.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        assertFalse(home.isFinishing());
        // The positive button finishes Home, once the looper has run what the click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }

    @Test
    public void dailyAlarmsAtNineAndEighteen() {
        launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<String> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Each alarm must fire within the next two days, wake the device and repeat every
            // 86400000 ms, which is one day.
            long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
            assertTrue(ahead > 0 && ahead < 2 * 86400000L);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(86400000, alarm.getIntervalMs());
            // Each entry reads as "hour:minute receiver" with the minute unpadded, so 18:00
            // becomes "18:0".
            found.add(at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + " "
                    + shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
        }
        // String order puts "18:0" before "9:0", which fixes the order of the expected list.
        found.sort(null);
        assertEquals("[18:0 .firebase.EveningReceiver, 9:0 .firebase.MorningReceiver]", found.toString());
    }

    private ShadowAlarmManager.ScheduledAlarm morningAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // The alarm is matched by the suffix of its receiver class name; null is returned when
            // no morning alarm is scheduled.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().endsWith("MorningReceiver")) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void firedMorningAlarmNotifiesOnlyWhenNotificationsOn() {
        launch();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // Firing the alarm delivers it to its receiver; the idle lets the receiver post one
        // notification whose tap opens Home.
        alarms.fireAlarm(morningAlarm());
        ShadowLooper.idleMainLooper();
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        nm.cancelAll();
        // With notifications switched off, the same alarm posts nothing.
        StoredPreferencesValue.setNotificationOnOff("NOTIFICATION_ON_OFF", false, app);
        alarms.fireAlarm(morningAlarm());
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void storedValuesDefaultToWhatTheCallersStartFrom() {
        // A fresh install reads these defaults, which are the values Home and the settings screens
        // begin from.
        assertTrue(StoredPreferencesValue.getIsAppFirstTimeLaunch("FIRST_TIME_LAUNCH", app));
        assertFalse(StoredPreferencesValue.getAssistiveServiceOnOff("ASSISTIVESERVICE_ON_OFF", app));
        assertTrue(StoredPreferencesValue.getNotificationOnOff("NOTIFICATION_ON_OFF", app));
        assertEquals(0, StoredPreferencesValue.getTouchBoardBGColor("TOUCHBOARD_BG_COLOR", app));
        assertEquals("darkgrey", StoredPreferencesValue.getTouchBoardBGColorName("TOUCHBOARD_BG_COLOR_NAME", app));
        assertEquals(35, StoredPreferencesValue.getAssisitiveIconTransparency("ASSISITIVE_ICON_TRANSPARENCY", app));
        assertEquals(50, StoredPreferencesValue.getAssisitiveIconSize("ASSISITIVE_ICON_SIZE", app));
        assertEquals(1, StoredPreferencesValue.getAssisitiveIconNumber("ASSISITIVE_ICON_NUMBER", app));
    }

    @Test
    public void updatedSlotKeepsItsPlaceAndUninstalledAppGetsTheAddIcon() {
        launch();
        Drawable calc = new ColorDrawable(Color.RED);
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.calc", calc);
        SqliteTouchBoardApps db = new SqliteTouchBoardApps(app);
        db.openToWrite();
        // Indexes are zero-based list positions: index 3 takes the icon the package manager holds
        // for the calc package, while index 5 names an uninstalled package and so shows the add
        // icon but keeps the package name.
        db.updateTouchBoardApps(3, "Bob's app", "com.example.calc");
        db.updateTouchBoardApps(5, "Gone", "com.example.gone");
        List<TouchBoardAppsData> slots = slots();
        assertEquals(8, slots.size());
        assertEquals("Bob's app", slots.get(3).app_name);
        assertSame(calc, slots.get(3).app_icon);
        assertEquals("com.example.gone", slots.get(5).app_pakage);
        assertEquals(R.drawable.ic_add_app, resOf(slots.get(5).app_icon));
        // Index 4, between the two updates, still holds the placeholder.
        assertEquals("Select app", slots.get(4).app_name);
    }

    // Started in Germany: the app itself finds the user in the EEA and asks for consent first
    @Test
    @Config(qualifiers = "de-rDE")
    public void eeaUserWithoutConsentChoosesThenHomeReloads() {
        // A German locale triggers the consent dialog titled "Ads" as soon as Home launches.
        HomeActivity home = launch().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ads", shadowOf(dialog).getTitle().toString());
        // The negative button records that consent is set and that non-personalized ads are
        // chosen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
        // Recreated: the new Home's onResume loads ads instead of asking again
        assertNotEquals(home, HomeActivity.home_activity);
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void userOutsideTheEeaIsNotAskedForConsent() {
        launch();
        // Outside the EEA no dialog is shown, and Settings hides its consent row.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, s.findViewById(R.id.setting_rel_admobconsent).getVisibility());
    }

    // The phone's network country, reported in lower case, comes before the locale's
    @Test
    @Config(qualifiers = "en-rUS")
    public void networkCountryDecidesBeforeTheLocale() {
        // Re-running onCreate recomputes the EEA flag, so the "fr" network country wins over the
        // US locale.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("fr");
        app.onCreate();
        assertTrue(FastSave.getInstance().getBoolean("EEA_USER"));
    }
}
