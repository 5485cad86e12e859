/*
 * Home screen of a floating touch assistant. It seeds eight empty touchboard slots on first
 * launch, starts or stops RimanTouchService to match a saved on/off flag, and opens the three
 * settings screens. The service button switches both the running service and that stored flag. Ads
 * depend on the FastSave flag "REMOVE_ADS": while it is false, onCreate schedules daily 09:00 and
 * 18:00 broadcasts, onResume loads a banner after consent checks, and back shows the exit screen.
 * A successful or already-owned purchase sets the flag and hides the ad views, and onResume asks
 * for camera permission once RimanHelper.is_ad_closed is true.
 */
package mobi.rennovan.touch.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;
import java.util.Calendar;

import mobi.rennovan.touch.R;
import mobi.rennovan.touch.RimanClass;
import mobi.rennovan.touch.RimanHelper;
import mobi.rennovan.touch.classes.TouchBoardAppsData;
import mobi.rennovan.touch.firebase.EveningReceiver;
import mobi.rennovan.touch.firebase.MorningReceiver;
import mobi.rennovan.touch.inapp.IabHelper;
import mobi.rennovan.touch.inapp.IabResult;
import mobi.rennovan.touch.sqlite.SqliteTouchBoardApps;
import mobi.rennovan.touch.touchboard.RimanTouchService;

import rb.exit.myexitviewlibrary.MyExitView;

public class HomeActivity extends AppCompatActivity {

    /**
     * Request code sent with launchPurchaseFlow, so that the result coming back through
     * onActivityResult can be handed to buyHelper.
     */
    protected static final int BUY_REQUEST_CODE = 10001;
    private IabHelper buyHelper;
    Typeface font_type;
    /**
     * Static handle to the most recently created HomeActivity, set at the start of onCreate and
     * passed to the RimanClass consent and exit dialogs.
     */
    public static Activity home_activity;
    /**
     * Request code for the overlay-permission settings screen; its result also arrives in
     * onActivityResult, where it is offered to buyHelper like any other code.
     */
    public static final int Draw_OnWindow = 1;

    RelativeLayout rel_button_service, rel_layout_settings, rel_icon_settings, rel_general_settings, rel_ad_free, rel_ad_layout, rel_static_ads;
    TextView txt_icon_settings, txt_layout_settings, txt_general_settings, txt_ad_free;
    ImageView img_ad_free;
    /**
     * In-memory copy of the stored "ASSISTIVESERVICE_ON_OFF" flag; it is read again from
     * preferences in onCreate and on every button click rather than trusted between them.
     */
    boolean is_service_on_off = false;
    ArrayList<TouchBoardAppsData> array_touch_board_apps = new ArrayList<TouchBoardAppsData>();
    SqliteTouchBoardApps sqlite_touchboard_apps;
    /**
     * Number of touchboard rows written on first launch, with slot indices 0 to 7.
     */
    int total_apps = 8;
    /**
     * The true default never decides anything, because onCreate overwrites it from
     * "FIRST_TIME_LAUNCH" before the check.
     */
    boolean is_app_first_time_launch = true;
    AdView admob_banner_view;
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        home_activity = HomeActivity.this;
        // One Roboto typeface loaded from the RimanHelper asset path and applied to all four
        // labels, so the asset is read once per creation.
        font_type = Typeface.createFromAsset(getAssets(), RimanHelper.roboto_font_path);

        // Initialize MyExitView module used for the exit screen
        MyExitView.init(this);

        // The setup outcome is only logged; the ad-free icon below stays clickable whether setup
        // succeeded or not.
        buyHelper = new IabHelper(this, "YOUR_PLAY_BILLING_PUBLIC_KEY");
        buyHelper.startSetup(new
                                     IabHelper.OnIabSetupFinishedListener() {
                                         public void onIabSetupFinished(IabResult result) {
                                             if (!result.isSuccess()) {
                                                 Log.e("InApp", "Failed: " + result);
                                             } else {
                                                 Log.e("InApp", "In-app set up OK");
                                             }
                                         }
                                     });

        // Overlay permission and Settings.canDrawOverlays exist only from API 23 (M), matching the
        // @TargetApi on checkDrawOverlayPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkDrawOverlayPermission();
        }

        // Read first time launch boolean value from shared preferences.
        // It's used to insert the touchboard apps in database the first time
        is_app_first_time_launch = StoredPreferencesValue.getIsAppFirstTimeLaunch("FIRST_TIME_LAUNCH", HomeActivity.this);

        // Read touch assistance on-off value from shared preferences
        is_service_on_off = StoredPreferencesValue.getAssistiveServiceOnOff("ASSISTIVESERVICE_ON_OFF", HomeActivity.this);

        rel_button_service = (RelativeLayout) findViewById(R.id.home_rel_btn_service);
        rel_icon_settings = (RelativeLayout) findViewById(R.id.home_rel_icon_setting);
        rel_layout_settings = (RelativeLayout) findViewById(R.id.home_rel_layout_setting);
        rel_general_settings = (RelativeLayout) findViewById(R.id.home_rel_general_setting);

        txt_icon_settings = (TextView) findViewById(R.id.home_lbl_icon_setting);
        txt_layout_settings = (TextView) findViewById(R.id.home_lbl_layout_setting);
        txt_general_settings = (TextView) findViewById(R.id.home_lbl_general_setting);

        txt_icon_settings.setTypeface(font_type);
        txt_layout_settings.setTypeface(font_type);
        txt_general_settings.setTypeface(font_type);

        Log.e("Service :: ", String.valueOf(is_service_on_off));

        // Condition to store default touchboard apps in database
        if (is_app_first_time_launch) {
            StoreTouchBoardApps(); // Call function to store touchboard apps in database
        }

        // The saved flag sets both the service state and the button drawable, so recreating the
        // activity restores the user's last choice; stopping a service that is not running has no
        // effect.
        if (is_service_on_off) {
            startService(new Intent(HomeActivity.this, RimanTouchService.class));
            rel_button_service.setBackgroundResource(R.drawable.service_button_on_selector);
        } else {
            stopService(new Intent(HomeActivity.this, RimanTouchService.class));
            rel_button_service.setBackgroundResource(R.drawable.service_button_off_selector);
        }

        // OnClick function handle start/stop touch assistance
        rel_button_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read touch assistance on-off value from shared preferences
                is_service_on_off = StoredPreferencesValue.getAssistiveServiceOnOff("ASSISTIVESERVICE_ON_OFF", HomeActivity.this);

                Log.e("Service OnClick :: ", String.valueOf(is_service_on_off));

                // Each branch changes the service, swaps the background, then saves the new value;
                // the next click reads that saved value, so the button alternates on, off, on.
                if (is_service_on_off) {
                    // Stop service
                    stopService(new Intent(HomeActivity.this, RimanTouchService.class));
                    rel_button_service.setBackgroundResource(R.drawable.service_button_off_selector);
                    StoredPreferencesValue.setAssistiveServiceOnOff("ASSISTIVESERVICE_ON_OFF", false, HomeActivity.this);
                } else {
                    // Start service
                    startService(new Intent(HomeActivity.this, RimanTouchService.class));
                    rel_button_service.setBackgroundResource(R.drawable.service_button_on_selector);
                    StoredPreferencesValue.setAssistiveServiceOnOff("ASSISTIVESERVICE_ON_OFF", true, HomeActivity.this);
                }
            }
        });

        // OnClick function handle icon setting activity
        rel_icon_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IconSettingsScreen(); // Call function to open icon setting activity
            }
        });

        // OnClick function handle layout setting activity
        rel_layout_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutSettingsScreen(); // Call function to open layout setting activity
            }
        });

        // OnClick function handle general setting activity
        rel_general_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSettingsScreen(); // Call function to open general setting activity
            }
        });

        rel_ad_free = (RelativeLayout) findViewById(R.id.home_rel_ad_free);
        txt_ad_free = (TextView) findViewById(R.id.home_lbl_ad_free);
        txt_ad_free.setTypeface(font_type);
        img_ad_free = (ImageView) findViewById(R.id.home_img_icon_ad_free);

        // Pulsing fade from 20% to full opacity and back, each half taking 800 ms after a 50 ms
        // start offset, repeating without end.
        final Animation animAlpha = new AlphaAnimation(0.2f, 1.0f);
        animAlpha.setDuration(800);
        animAlpha.setStartOffset(50);
        animAlpha.setRepeatMode(Animation.REVERSE);
        animAlpha.setRepeatCount(Animation.INFINITE);
        img_ad_free.startAnimation(animAlpha);

        img_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the purchase of the RimanHelper remove-ads SKU; success and failure are
                // handled in InAppProductProcess.
                InAppProductProcess(RimanHelper.remove_ads_sku);
            }
        });

        // Reminder alarms are scheduled only while ads are on; running onCreate again replaces
        // each alarm instead of stacking a second one, because setRepeating with an equal
        // PendingIntent cancels the earlier alarm.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            MorningTask();
            EveningTask();
        }
    }

    /**
     * Opens the system "draw over other apps" screen for this package only when the permission is
     * missing; the result returns with request code Draw_OnWindow.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkDrawOverlayPermission() {
        /** check if we already  have permission to draw over other apps */
        if (!Settings.canDrawOverlays(HomeActivity.this)) {
            /** if not construct intent to request permission */
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            /** request permission via start activity for result */
            startActivityForResult(intent, Draw_OnWindow);
        }
    }

    // Function to open icon setting activity
    private void IconSettingsScreen() {
        startActivity(new Intent(HomeActivity.this, IconSettingActivity.class));
        // Must come right after startActivity to apply the slide-in-from-right transition to that
        // launch; the same pair is used for all three settings screens.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // Function to open layout setting activity
    private void LayoutSettingsScreen() {
        startActivity(new Intent(HomeActivity.this, LayoutSettingActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // Function to open settings activity
    private void GeneralSettingsScreen() {
        startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // Function to store touchboard apps in database
    private void StoreTouchBoardApps() {

        // Inserts total_apps rows, ids 0 to 7, all with the same label "Select app" and package
        // "com.demo". No check for existing rows is made, so clearing the first-launch flag at the
        // end is what keeps later launches from inserting them again.
        sqlite_touchboard_apps = new SqliteTouchBoardApps(HomeActivity.this);
        sqlite_touchboard_apps.openToWrite();

        array_touch_board_apps.clear(); // Clear arraylist

        for (int i = 0; i < total_apps; i++) {
            sqlite_touchboard_apps.InsertAppsData(i, "Select app", "com.demo");
        }
        sqlite_touchboard_apps.close();

        // Store first time launch boolean value in shared preferences.
        // Set value false, because don't need to run insert query more then 1 time
        StoredPreferencesValue.setIsAppFirstTimeLaunch("FIRST_TIME_LAUNCH", false, HomeActivity.this);

    }

    /**
     * Starts a Play billing purchase for productId with an empty payload. The callback treats
     * success and response 7 the same way: save REMOVE_ADS=true, then hide both ad containers and
     * the ad-free icon. Any other response leaves ads as they are, and exceptions thrown in the
     * callback are printed and swallowed.
     */
    private void InAppProductProcess(String productId) {

        buyHelper.launchPurchaseFlow(this, productId, BUY_REQUEST_CODE, (result, info) -> {
            try {
                if (result.isSuccess()) {

                    RimanClass.ShowSuccessToast(HomeActivity.this, "Ads removed successfully.");
                    // The flag is saved before any view lookup, so even if hiding a view throws,
                    // the next onResume still hides the ads through AdMobConsent.
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                    rel_ad_layout.setVisibility(View.GONE);
                    rel_static_ads = (RelativeLayout) findViewById(R.id.static_layout);
                    rel_static_ads.setVisibility(View.GONE);
                    img_ad_free.setVisibility(View.GONE);

                } else if (result.getResponse() == 7) {
                    // Response 7: item already owned

                    RimanClass.ShowSuccessToast(HomeActivity.this, "Item already purchased.");
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                    rel_ad_layout.setVisibility(View.GONE);
                    rel_static_ads = (RelativeLayout) findViewById(R.id.static_layout);
                    rel_static_ads.setVisibility(View.GONE);
                    img_ad_free.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // handleActivityResult returning false means the helper did not consume the result, which
        // is then passed to super.
        if (buyHelper == null) return;
        // Pass on the activity result to the helper for handling
        if (!buyHelper.handleActivityResult(requestCode,
                resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Schedules a daily RTC_WAKEUP broadcast to MorningReceiver at 09:00 local time. If that
     * moment today has already passed, the first trigger moves to tomorrow: at 14:30 it becomes
     * 09:00 the next day, while at 08:15 it stays 09:00 today.
     */
    public void MorningTask() {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);

        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(this, MorningReceiver.class);
        // EveningTask uses the same request code 10000, but the two PendingIntents stay separate
        // because their intents target different receiver classes.
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, mAlarmSender);
    }

    /**
     * Same scheme as MorningTask but for 18:00 and EveningReceiver: called at 19:10, the first
     * broadcast fires at 18:00 tomorrow, then every 24 hours.
     */
    public void EveningTask() {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);

        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(this, EveningReceiver.class);
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, mAlarmSender);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check ad closed then ask for camera permission
        if (RimanHelper.is_ad_closed) {

            Log.e("onResume:", "Ask for permissions!");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // PERMISSION CHECK For API 23 and above
                CheckPermission();
            }
        } else {
            Log.e("onResume:", "Don't ask for permissions!");
        }

        // Called on every resume, so ad handling follows the current REMOVE_ADS value and
        // connectivity, for example right after a purchase.
        AdMobConsent();
    }

    /**
     * Ads removed, or device offline: hide both ad containers and the ad-free icon. Online and
     * outside the EEA: load the banner. EEA user with consent already recorded: load the banner.
     * EEA user without recorded consent: run the RimanClass consent process instead.
     */
    private void AdMobConsent() {

        // Check remove ads value false to show ads
        // If remove ads value false then show ads
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            // Check internet connectivity
            if (RimanClass.isOnline(this)) {

                // Check user belong to european economic area or not
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    // Check user consent for ads
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        // Call function to load ad
                        LoadAd();
                    } else {
                        RimanClass.DoConsentProcess(HomeActivity.this, HomeActivity.home_activity);
                    }
                } else {
                    // Call function to load ad
                    LoadAd();
                }
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
                rel_static_ads = (RelativeLayout) findViewById(R.id.static_layout);
                rel_static_ads.setVisibility(View.GONE);
                img_ad_free.setVisibility(View.GONE);
            }

        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
            rel_static_ads = (RelativeLayout) findViewById(R.id.static_layout);
            rel_static_ads.setVisibility(View.GONE);
            img_ad_free.setVisibility(View.GONE);
        }
    }

    /**
     * A new request is built on each call and loaded into the banner view, so every resume with
     * ads enabled asks for a fresh banner.
     */
    private void LoadAd() {

        // Load non-personalized banner ad if requested
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            //Get an Ad Request object with the NPA extras added
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" and attached through AdMobAdapter tells AdMob to serve
            // non-personalized ads.
            extras.putString("npa", "1");

            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            //Getting Ad Request
            banner_adRequest = new AdRequest.Builder().build();
        }

        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        admob_banner_view.loadAd(banner_adRequest);
    }

    /**
     * With ads on and a connection, shows the MyExitView screen set up in onCreate; otherwise
     * shows the RimanClass exit dialog. super.onBackPressed is not called, so pressing back does
     * not finish the activity by itself.
     */
    @Override
    public void onBackPressed() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (RimanClass.isOnline(HomeActivity.this)) {
                MyExitView.OpenExitScreen();
            } else {
                RimanClass.ExitDialog(HomeActivity.this, HomeActivity.home_activity);
            }
        } else {
            RimanClass.ExitDialog(HomeActivity.this, HomeActivity.home_activity);
        }

    }

    // PERMISSION CHECK
    private void CheckPermission() {

        // Initialized TedPermission library to ask for Camera permission after ad closing
        TedPermission.with(this)
                .setPermissions(Manifest.permission.CAMERA)
                .setPermissionListener(new PermissionListener() {
                    // Granting or denying both reset is_ad_closed, so onResume stops asking until
                    // that flag is set true again.
                    @Override
                    public void onPermissionGranted() {
                        Log.e("Permission:", "Permission Granted!");
                        RimanHelper.is_ad_closed = false;
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Log.e("Permission:", "Permission Denied!");
                        RimanHelper.is_ad_closed = false;
                    }
                }).check();
    }
}
