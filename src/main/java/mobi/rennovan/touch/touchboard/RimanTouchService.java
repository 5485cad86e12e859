/*
 * Runs a long-lived Android service that floats a draggable, semi-transparent icon over other
 * apps. A single tap swaps the icon for a full-screen panel of quick controls and eight app
 * shortcuts. onCreate injects dependencies, builds the icon and the panel once, records a running
 * flag in shared preferences and subscribes to the event bus. After that the icon stays attached
 * to the WindowManager for the service's life, while the panel view is added on each open and
 * removed at the end of each close animation. Panel buttons act through system services, Settings
 * or activities started in a new task, and a missing permission hands off to
 * PermissionHelperActivity with a type code.
 */
package mobi.rennovan.touch.touchboard;

import android.Manifest;
import android.animation.Animator;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import mobi.rennovan.touch.App;
import mobi.rennovan.touch.R;
import mobi.rennovan.touch.RimanHelper;
import mobi.rennovan.touch.WifiApControl;
import mobi.rennovan.touch.activities.AllAppActivity;
import mobi.rennovan.touch.activities.AppConstant;
import mobi.rennovan.touch.activities.HomeActivity;
import mobi.rennovan.touch.activities.StoredPreferencesValue;
import mobi.rennovan.touch.classes.TouchBoardAppsData;
import mobi.rennovan.touch.permission.AdminReceiver;
import mobi.rennovan.touch.permission.PermissionHelperActivity;
import mobi.rennovan.touch.sqlite.SqliteTouchBoardApps;
import mobi.rennovan.touch.utils.RxBus;
import mobi.rennovan.touch.utils.events.CloseTouchBoardEvent;

import rx.Subscription;
import rx.functions.Action1;
import rx.internal.schedulers.ExecutorScheduler;

import timber.log.Timber;

/**
 * Fields below are filled by onCreate and its init methods and then read by the touch and click
 * listeners those methods install, so each must be assigned before a listener that uses it can
 * fire.
 */
public class RimanTouchService extends Service {
    /**
     * Preference key for the running flag; setServiceRunning writes true in onCreate and false in
     * onDestroy.
     */
    public static final String SERVICE_SP_KEY = "service";
    /**
     * Static copy of the injected application context, assigned in onCreate before the init
     * methods run; the hotspot and mobile-data checks and turnOnOffHotspot read it.
     */
    private static Context mContext;
    private WindowManager windowManager;
    /**
     * Inflated once in initTouchBoard and reused; openTouchBoard adds it to the window and the end
     * of closeTouchBoard's animation removes it again.
     */
    private View touchBoard;
    /**
     * Floating icon, added to the window in initAssistiveTouch and removed only in onDestroy; open
     * and close scale it rather than detaching it.
     */
    private ImageView assistiveTouch;
    /**
     * Refers to the same LayoutParams object the drag handler moves, so it always holds the icon's
     * current offset from screen centre.
     */
    WindowManager.LayoutParams lay_params;
    /**
     * Full-screen params for the panel, built once at the end of initTouchBoard and reused on
     * every open.
     */
    private WindowManager.LayoutParams touchboardParams;
    @Inject
    Context appContext;
    @Inject
    SharedPreferences.Editor editor;
    @Inject
    RxBus rxBus;
    /**
     * Bus subscription made in onCreate and released in onDestroy.
     */
    private Subscription subscription;
    /**
     * Legacy camera handle used only on pre-M devices. It is opened on the first torch tap and
     * held until the torch is switched off or the service is destroyed.
     */
    private Camera camera;
    /**
     * Torch state as this service last set it. It is not read back from the hardware, so a change
     * made outside the panel leaves it stale.
     */
    private boolean isFlashOn = false;
    FrameLayout frm_touchboard_main;
    LinearLayout lin_main;
    LinearLayout lin_settings;
    LinearLayout lin_add_apps;
    ImageView img_settings, img_lock, img_volumnUp, img_volumnDown, img_brightUp, img_brightDown, img_calculator, img_camera,
            img_flash, img_home, img_hotspot, img_wifi;
    ImageView img_back_settings, img_back_addapps, img_alarm, img_autoRoatate, img_airplanemode, img_bluetooth;

    ImageView img_addapp_1, img_addapp_2, img_addapp_3, img_addapp_4, img_addapp_5, img_addapp_6, img_addapp_7, img_addapp_8;
    TextView txt_addapp_1, txt_addapp_2, txt_addapp_3, txt_addapp_4, txt_addapp_5, txt_addapp_6, txt_addapp_7, txt_addapp_8;
    SqliteTouchBoardApps sqlite_touchboard_apps;
    /**
     * Replaced by the list loaded in BindAllAppsData. Tile taps read entries 0 to 7 from it at tap
     * time.
     */
    ArrayList<TouchBoardAppsData> array_touch_board_apps = new ArrayList<TouchBoardAppsData>();

    GestureDetector mGestureDetector;
    ImageView img_addapp;
    ImageView img_mobiledata, img_location;
    /**
     * Re-read from preferences on long press to decide whether CustomNotification posts the
     * notification.
     */
    boolean is_notification_onoff = true;
    LinearLayout lin_touchboard_center;

    // Hotspot Check...
    private static boolean is_hotspot_check = false;
    // Mobile Data Onoff....
    private static boolean is_mobiledata_check = false;
    // Set Transparency of icon...
    int seekbar_transparency = 35;
    /**
     * Scale applied to the stored transparency setting when the resting alpha is computed in
     * initAssistiveTouch.
     */
    float ALPHA_DEFAULT = 0.9f;
    /**
     * Resting alpha of the icon, derived from the transparency setting; openTouch and the end of a
     * touch restore it.
     */
    float icon_alpha = 0.5f;
    /**
     * Alpha used while the icon is pressed or dragged, so it shows fully opaque under the finger.
     */
    float touch_icon_alpha = 1.0f;
    // Set Icon Size..
    int seekbar_icon_size = 50;
    /**
     * Icon edge length in dp, derived from the stored size setting in initAssistiveTouch.
     */
    int touch_icon_size = 50;
    /**
     * One-based index into AppConstant.icons_array picking the icon image; 1 selects element 0.
     */
    int selected_icon_number = 1;

    // Check StatusButton...
    boolean is_gps_enable = false;
    /**
     * Refreshed from Settings on init and on every tap, so a change made outside the panel is
     * picked up.
     */
    boolean is_airplane_enable = false;
    /**
     * Starts false and changes only in the Bluetooth tap handler; the adapter's real state is
     * never read, so the first tap always calls enable.
     */
    boolean is_bluetooth_enable = false;

    /**
     * Colour name loaded from preferences and matched case-insensitively in initTouchBoard to
     * choose the panel background.
     */
    String touchboard_bg_color_name;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; all setup
        // happens in onCreate, so nothing is read from the intent here.
        return Service.START_STICKY;
    }

    private int getDp(int dp) {
        // Converts dp to pixels with the display density. For example, 50 dp on a density of 2.0
        // gives 100 px, and the fractional part is truncated by the int cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    /**
     * Shared by the settings and add-apps panes; each open or close call replaces the listener on
     * the shared animation, so only the most recent caller's end action runs.
     */
    private Animation animShow, animHide;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must come first because appContext, editor and rxBus are used by everything
        // that follows.
        App.getComponent().inject(this);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        animShow = AnimationUtils.loadAnimation(this, R.anim.popup_enter);
        animHide = AnimationUtils.loadAnimation(this, R.anim.popup_exit);

        // Assigned before the init methods because initHotSpot and initMobileData, called from
        // initTouchBoard, pass mContext to their state checks.
        mContext = appContext;
        initAssistiveTouch();
        initTouchBoard();
        // The running flag is written only after both windows are built, and the bus subscription
        // follows so a close event cannot arrive before the panel exists.
        setServiceRunning(true);
        subscribe();
    }

    private void initAssistiveTouch() {
        // The three stored settings drive this method: transparency gives the resting alpha, size
        // gives the window size and the icon number picks the image.
        seekbar_transparency = StoredPreferencesValue.getAssisitiveIconTransparency("ASSISITIVE_ICON_TRANSPARENCY",
                appContext);
        seekbar_icon_size = StoredPreferencesValue.getAssisitiveIconSize("ASSISITIVE_ICON_SIZE",
                appContext);
        selected_icon_number = StoredPreferencesValue.getAssisitiveIconNumber("ASSISITIVE_ICON_NUMBER",
                appContext);

        assistiveTouch = new ImageView(this);
        assistiveTouch.setClickable(true);

        if (AppConstant.icons_array != null) {
            // The stored number is one-based, so 3 selects element 2 of the array.
            assistiveTouch.setImageResource(AppConstant.icons_array[selected_icon_number - 1]);
        } else {
            assistiveTouch.setImageResource(R.drawable.touch_icon_1);
        }

        // Settings below 30 fall back to 50 dp, while larger ones get 10 dp added. For example, a
        // setting of 20 gives 50 dp and a setting of 40 also gives 50 dp, whereas 60 gives 70 dp.
        if (seekbar_icon_size < 30) {
            touch_icon_size = 50;
        } else {
            touch_icon_size = seekbar_icon_size + 10;
        }
        int size = getDp(touch_icon_size);

        // Float arithmetic: with the default transparency of 35 this is 0.9 × 45 / 100 = 0.405,
        // and with 90 it is 0.9 × 100 / 100 = 0.9.
        icon_alpha = ALPHA_DEFAULT * (seekbar_transparency + 10) / 100;
        assistiveTouch.setAlpha(icon_alpha);

        // The window is exactly the icon's size, so touches outside it pass to the apps below.
        // TYPE_SYSTEM_ALERT draws above other apps and needs the overlay permission, and
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                size,
                size,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT
        );
        // With CENTER gravity, x and y are offsets from the screen centre, which is why the drag
        // handler can add raw finger deltas to them directly.
        params.gravity = Gravity.CENTER;
        lay_params = params;


        // Taps, double taps and long presses are recognised by MyGestureDetector, which is fed
        // every event from the touch listener below before dragging is handled.
        mGestureDetector = new GestureDetector(this, new MyGestureDetector());

        assistiveTouch.setOnTouchListener(new View.OnTouchListener() {
            // Window offset and finger position captured at ACTION_DOWN; each move adds the
            // finger's travel since then to the captured offset.
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;


            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Send a Gestures from Touch...
                mGestureDetector.onTouchEvent(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("Assistive Touch ::", "Touch Down...");
                        // The icon goes fully opaque while touched and returns to icon_alpha when
                        // the finger lifts.
                        assistiveTouch.setAlpha(touch_icon_alpha);

                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        assistiveTouch.setAlpha(touch_icon_alpha);
                        // New offset is the start offset plus the raw travel. For example,
                        // starting at x = 0 and moving the finger from 300 to 420 gives x = 120.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);

                        windowManager.updateViewLayout(assistiveTouch, params);
                        // Returning false during a move leaves the event unconsumed, so long-click
                        // handling on the view itself is not blocked.
                        return false;

                    default:
                        // Other actions, such as cancel, return immediately and skip the alpha
                        // reset below.
                        return true;
                }
                // Reached only for ACTION_DOWN and ACTION_UP. On down the raw position equals the
                // stored start, so the return below is false; on up it is true only if the finger
                // ended somewhere other than where it went down.
                assistiveTouch.setAlpha(icon_alpha);
                // Consume the event only when the icon was dragged
                return event.getRawX() != initialTouchX || event.getRawY() != initialTouchY;
            }


        });
        // The icon is attached here, once, and stays attached until onDestroy removes it.
        windowManager.addView(assistiveTouch, params);
    }

    private void subscribe() {
        // Subscription is made on the AsyncTask thread pool; every bus object is delivered here,
        // and only CloseTouchBoardEvent has an effect.
        subscription = rxBus
                .toObserverable()
                .subscribeOn(new ExecutorScheduler(AsyncTask.THREAD_POOL_EXECUTOR))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof CloseTouchBoardEvent) {
                            closeTouchBoard();
                        }
                    }
                });
    }

    private void setServiceRunning(boolean running) {
        // apply writes asynchronously; the in-memory preference value is updated at once.
        editor.putBoolean(SERVICE_SP_KEY, running);
        editor.apply();
    }

    private void initTouchBoard() {
        // A null parent means the root's layout params from XML are not applied; the window params
        // built at the end of this method size the panel instead.
        touchBoard = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.my_touchboard_main, null, false);
        frm_touchboard_main = touchBoard.findViewById(R.id.touchboard_layout);

        lin_main = touchBoard.findViewById(R.id.touchboard_lin_main);
        // Starting state: only the main pane is visible, and the settings and add-apps panes stay
        // hidden until their buttons are tapped.
        lin_main.setVisibility(View.VISIBLE);
        lin_settings = touchBoard.findViewById(R.id.touchboard_rel_settings);
        lin_settings.setVisibility(View.GONE);
        lin_add_apps = touchBoard.findViewById(R.id.touchboard_rel_addapps);
        lin_add_apps.setVisibility(View.GONE);

        img_back_settings = touchBoard.findViewById(R.id.touchboard_img_settings_back);
        img_back_addapps = touchBoard.findViewById(R.id.touchboard_img_addapps_back);
        lin_touchboard_center = touchBoard.findViewById(R.id.touchboard_lin_center);

        // For Touch Board Background Color...
        touchboard_bg_color_name = StoredPreferencesValue.getTouchBoardBGColorName("TOUCHBOARD_BG_COLOR_NAME", appContext);
        // The colour names are compared case-insensitively, so "Red" and "RED" both match. Any
        // unknown name falls through to dark grey, the same drawable used for "darkgrey" itself.
        if (touchboard_bg_color_name.equalsIgnoreCase("red")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_red);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("pink")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_pink);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("purple")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_purple);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("deeppurple")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_deeppurple);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("indigo")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_indigo);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("blue")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_blue);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("lightblue")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_lightblue);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("cyan")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_cyan);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("teal")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_teal);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("green")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_green);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("lightgreen")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_lightgreen);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("lime")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_lime);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("yellow")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_yellow);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("amber")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_amber);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("orange")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_orange);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("deeporange")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_deeporange);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("brown")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_brown);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("grey")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_grey);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("bluegrey")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_bluegrey);
        } else if (touchboard_bg_color_name.equalsIgnoreCase("darkgrey")) {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_darkgrey);
        } else {
            lin_touchboard_center.setBackgroundResource(R.drawable.touch_board_bg_darkgrey);
        }

        // These init methods look up their buttons inside touchBoard, so they must run after the
        // inflate above and before the panel is first shown.
        initSoundSeekBar();
        initBrightnessSeekBar();
        initLockScreen();
        initHomeScreen();
        initCamera();
        initSettings();
        initAddApps();
        initFlash();
        initCalculator();
        initAlarm();
        initAutoRotate();
        initWifi();
        initLocation();
        initAirplaneMode();
        initBluetooth();

        // Touch Board Apps Icons...
        initAddAllApps();
        initHotSpot();
        initMobileData();

        // Taps on the full-screen frame that reach it, rather than being consumed by a child
        // control, close the board.
        frm_touchboard_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeTouchBoard();
            }
        });

        img_back_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeTouchBoard_Settings();
            }
        });

        img_back_addapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeTouchBoard_AddApps();
            }
        });

        // Unlike the icon window, this one fills the screen, so while attached it receives every
        // touch; FLAG_NOT_FOCUSABLE still leaves key input with the app below.
        touchboardParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT
        );
        touchboardParams.gravity = Gravity.CENTER;
        touchboardParams.x = 0;
        // With CENTER gravity and MATCH_PARENT in both directions, the y offset of 500 is the only
        // non-zero positioning value.
        touchboardParams.y = 500;
    }

    /**
     * Returns the state of airplane mode.
     *
     * @param context Current application context
     */
    private static boolean isAirplaneModeOn(Context context) {
        // Any non-zero value counts as on, and a missing setting defaults to 0, meaning off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    private void initAddAllApps() {
        // The log text mentions onCreate, but this runs from initTouchBoard during onCreate.
        Log.e("Touch Service :: ", "Service On Create Call...");
        img_addapp_1 = touchBoard.findViewById(R.id.touchboard_img_app1);
        img_addapp_2 = touchBoard.findViewById(R.id.touchboard_img_app2);
        img_addapp_3 = touchBoard.findViewById(R.id.touchboard_img_app3);
        img_addapp_4 = touchBoard.findViewById(R.id.touchboard_img_app4);
        img_addapp_5 = touchBoard.findViewById(R.id.touchboard_img_app5);
        img_addapp_6 = touchBoard.findViewById(R.id.touchboard_img_app6);
        img_addapp_7 = touchBoard.findViewById(R.id.touchboard_img_app7);
        img_addapp_8 = touchBoard.findViewById(R.id.touchboard_img_app8);

        txt_addapp_1 = touchBoard.findViewById(R.id.touchboard_txt_app1);
        txt_addapp_2 = touchBoard.findViewById(R.id.touchboard_txt_app2);
        txt_addapp_3 = touchBoard.findViewById(R.id.touchboard_txt_app3);
        txt_addapp_4 = touchBoard.findViewById(R.id.touchboard_txt_app4);
        txt_addapp_5 = touchBoard.findViewById(R.id.touchboard_txt_app5);
        txt_addapp_6 = touchBoard.findViewById(R.id.touchboard_txt_app6);
        txt_addapp_7 = touchBoard.findViewById(R.id.touchboard_txt_app7);
        txt_addapp_8 = touchBoard.findViewById(R.id.touchboard_txt_app8);

        // BindAllAppsData fills array_touch_board_apps. The tile handlers below read it at tap
        // time by fixed index 0 to 7; with no rows stored every tile counts as unassigned.
        BindAllAppsData();

        img_addapp_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tile stores its index in RimanHelper.addapp_select_position before acting,
                // so the index is set before AllAppActivity is started.
                RimanHelper.addapp_select_position = 0;
                // An empty list yields "" and so opens the app picker. When any rows exist, index
                // n is read directly, so the list must then hold at least n + 1 entries.
                String apppackage = array_touch_board_apps.size() > 0 ? array_touch_board_apps.get(0).app_pakage : "";
                apppackage = apppackage.trim();
                // Only a non-blank package other than "com.demo" (compared ignoring case) is
                // launched; anything else opens the picker for this tile.
                if (apppackage.length() > 0 && !apppackage.equalsIgnoreCase("com.demo")) {
                    LaunchApp(apppackage);
                } else {
                    AllAppsScreen();
                }
                // The board closes after either branch, including when LaunchApp finds no launch
                // intent and does nothing.
                closeTouchBoard();
            }
        });

        img_addapp_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RimanHelper.addapp_select_position = 1;
                String apppackage = array_touch_board_apps.size() > 0 ? array_touch_board_apps.get(1).app_pakage : "";
                apppackage = apppackage.trim();
                if (apppackage.length() > 0 && !apppackage.equalsIgnoreCase("com.demo")) {
                    LaunchApp(apppackage);
                } else {
                    AllAppsScreen();
                }
                closeTouchBoard();
            }
        });

        img_addapp_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RimanHelper.addapp_select_position = 2;
                String apppackage = array_touch_board_apps.size() > 0 ? array_touch_board_apps.get(2).app_pakage : "";
                apppackage = apppackage.trim();
                if (apppackage.length() > 0 && !apppackage.equalsIgnoreCase("com.demo")) {
                    LaunchApp(apppackage);
                } else {
                    AllAppsScreen();
                }
                closeTouchBoard();
            }
        });

        img_addapp_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RimanHelper.addapp_select_position = 3;
                String apppackage = array_touch_board_apps.size() > 0 ? array_touch_board_apps.get(3).app_pakage : "";
                apppackage = apppackage.trim();
                if (apppackage.length() > 0 && !apppackage.equalsIgnoreCase("com.demo")) {
                    LaunchApp(apppackage);
                } else {
                    AllAppsScreen();
                }
                closeTouchBoard();
            }
        });

        img_addapp_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RimanHelper.addapp_select_position = 4;
                String apppackage = array_touch_board_apps.size() > 0 ? array_touch_board_apps.get(4).app_pakage : "";
                apppackage = apppackage.trim();
                if (apppackage.length() > 0 && !apppackage.equalsIgnoreCase("com.demo")) {
                    LaunchApp(apppackage);
                } else {
                    AllAppsScreen();
                }
                closeTouchBoard();
            }
        });

        img_addapp_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RimanHelper.addapp_select_position = 5;
                String apppackage = array_touch_board_apps.size() > 0 ? array_touch_board_apps.get(5).app_pakage : "";
                apppackage = apppackage.trim();
                if (apppackage.length() > 0 && !apppackage.equalsIgnoreCase("com.demo")) {
                    LaunchApp(apppackage);
                } else {
                    AllAppsScreen();
                }
                closeTouchBoard();
            }
        });

        img_addapp_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RimanHelper.addapp_select_position = 6;
                String apppackage = array_touch_board_apps.size() > 0 ? array_touch_board_apps.get(6).app_pakage : "";
                apppackage = apppackage.trim();
                if (apppackage.length() > 0 && !apppackage.equalsIgnoreCase("com.demo")) {
                    LaunchApp(apppackage);
                } else {
                    AllAppsScreen();
                }
                closeTouchBoard();
            }
        });

        img_addapp_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RimanHelper.addapp_select_position = 7;
                String apppackage = array_touch_board_apps.size() > 0 ? array_touch_board_apps.get(7).app_pakage : "";
                apppackage = apppackage.trim();
                if (apppackage.length() > 0 && !apppackage.equalsIgnoreCase("com.demo")) {
                    LaunchApp(apppackage);
                } else {
                    AllAppsScreen();
                }
                closeTouchBoard();
            }
        });

        // A long press always opens the picker for this tile, whether or not an app is already
        // assigned, so a shortcut can be replaced.
        img_addapp_1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RimanHelper.addapp_select_position = 0;
                AllAppsScreen();
                closeTouchBoard();
                return true;
            }
        });

        img_addapp_2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RimanHelper.addapp_select_position = 1;
                AllAppsScreen();
                closeTouchBoard();
                return true;
            }
        });

        img_addapp_3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RimanHelper.addapp_select_position = 2;
                AllAppsScreen();
                closeTouchBoard();
                return true;
            }
        });

        img_addapp_4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RimanHelper.addapp_select_position = 3;
                AllAppsScreen();
                closeTouchBoard();
                return true;
            }
        });

        img_addapp_5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RimanHelper.addapp_select_position = 4;
                AllAppsScreen();
                closeTouchBoard();
                return true;
            }
        });

        img_addapp_6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RimanHelper.addapp_select_position = 5;
                AllAppsScreen();
                closeTouchBoard();
                return true;
            }
        });

        img_addapp_7.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RimanHelper.addapp_select_position = 6;
                AllAppsScreen();
                closeTouchBoard();
                return true;
            }
        });

        img_addapp_8.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RimanHelper.addapp_select_position = 7;
                AllAppsScreen();
                closeTouchBoard();
                return true;
            }
        });
    }

    private void LaunchApp(String packagename) {
        // Returns null when the package has no launcher activity or is not installed; in that case
        // the method returns quietly and the caller still closes the board.
        Intent in = getPackageManager().getLaunchIntentForPackage(packagename);
        if (in == null) {
            return;
        }
        // NEW_TASK is required because the activity is started from a service context, which has
        // no task of its own.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);
    }

    private void BindAllAppsData() {
        // The database is opened read-only for a single query and closed before any views are
        // touched.
        sqlite_touchboard_apps = new SqliteTouchBoardApps(appContext);
        sqlite_touchboard_apps.openToRead();
        array_touch_board_apps = sqlite_touchboard_apps.getTouchBoardAppsDataList();
        sqlite_touchboard_apps.close();

        // When any row exists, rows 0 to 7 are read unconditionally, so the stored list is
        // expected to hold either no rows or at least eight. With no rows, the tiles keep their
        // layout defaults.
        if (array_touch_board_apps.size() > 0) {
            Drawable app_icon1 = array_touch_board_apps.get(0).app_icon;
            Drawable app_icon2 = array_touch_board_apps.get(1).app_icon;
            Drawable app_icon3 = array_touch_board_apps.get(2).app_icon;
            Drawable app_icon4 = array_touch_board_apps.get(3).app_icon;
            Drawable app_icon5 = array_touch_board_apps.get(4).app_icon;
            Drawable app_icon6 = array_touch_board_apps.get(5).app_icon;
            Drawable app_icon7 = array_touch_board_apps.get(6).app_icon;
            Drawable app_icon8 = array_touch_board_apps.get(7).app_icon;

            String app_name1 = array_touch_board_apps.get(0).app_name;
            // Names are trimmed before display, so stray surrounding whitespace from storage does
            // not show on the tiles.
            app_name1 = app_name1.trim();
            String app_name2 = array_touch_board_apps.get(1).app_name;
            app_name2 = app_name2.trim();
            String app_name3 = array_touch_board_apps.get(2).app_name;
            app_name3 = app_name3.trim();
            String app_name4 = array_touch_board_apps.get(3).app_name;
            app_name4 = app_name4.trim();
            String app_name5 = array_touch_board_apps.get(4).app_name;
            app_name5 = app_name5.trim();
            String app_name6 = array_touch_board_apps.get(5).app_name;
            app_name6 = app_name6.trim();
            String app_name7 = array_touch_board_apps.get(6).app_name;
            app_name7 = app_name7.trim();
            String app_name8 = array_touch_board_apps.get(7).app_name;
            app_name8 = app_name8.trim();

            img_addapp_1.setImageDrawable(app_icon1);
            img_addapp_2.setImageDrawable(app_icon2);
            img_addapp_3.setImageDrawable(app_icon3);
            img_addapp_4.setImageDrawable(app_icon4);
            img_addapp_5.setImageDrawable(app_icon5);
            img_addapp_6.setImageDrawable(app_icon6);
            img_addapp_7.setImageDrawable(app_icon7);
            img_addapp_8.setImageDrawable(app_icon8);

            txt_addapp_1.setText(app_name1);
            txt_addapp_2.setText(app_name2);
            txt_addapp_3.setText(app_name3);
            txt_addapp_4.setText(app_name4);
            txt_addapp_5.setText(app_name5);
            txt_addapp_6.setText(app_name6);
            txt_addapp_7.setText(app_name7);
            txt_addapp_8.setText(app_name8);
        }
    }

    private void AllAppsScreen() {
        // Clears the shared flag before AllAppActivity starts, so the activity sees it as false on
        // every launch from the panel.
        RimanHelper.is_come_from_addapp_screen = false;
        Intent intall = new Intent(appContext, AllAppActivity.class);
        intall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intall);
    }

    private void initSettings() {
        img_settings = touchBoard.findViewById(R.id.touchboard_img_setting);
        img_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTouchBoard_Settings();
            }
        });
    }

    private void initAddApps() {
        img_addapp = touchBoard.findViewById(R.id.touchboard_img_addapps);
        img_addapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTouchBoard_AddApps();
            }
        });
    }

    private void initSoundSeekBar() {
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        final SeekBar seekBar = touchBoard.findViewById(R.id.touchboard_img_soundSeekbar);
        // Re-finds the same view initTouchBoard already stored; the assignment leaves the field
        // unchanged.
        lin_touchboard_center = touchBoard.findViewById(R.id.touchboard_lin_center);

        img_volumnUp = touchBoard.findViewById(R.id.touchboard_img_volumeUp);
        img_volumnDown = touchBoard.findViewById(R.id.touchboard_img_volumeDown);

        try {
            // The bar is scaled to the system stream's own range, so each step equals one volume
            // unit of that stream.
            seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
            seekBar.setProgress((audioManager.getStreamVolume(AudioManager
                    .STREAM_SYSTEM)));
            // The bar is disabled so it cannot be dragged; the plus and minus buttons move it, and
            // its listener applies the change.
            seekBar.setEnabled(false);

            // The listener is attached after the initial setProgress, so reading the current
            // volume does not write it back. After that, every progress change, including
            // button-driven ones, calls setStreamVolume with flags 0, which means no system UI or
            // sound.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, i, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception e) {
            Timber.e(e);
        }

        img_volumnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setProgress clamps to the range from 0 to max, so pressing plus at maximum or
                // minus at zero changes nothing and fires no listener call.
                int newProgress = seekBar.getProgress() + 1;
                seekBar.setProgress(newProgress);
            }
        });

        img_volumnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int newProgress = seekBar.getProgress() - 1;
                seekBar.setProgress(newProgress);
            }
        });
    }

    private void initBrightnessSeekBar() {
        final SeekBar brightSeekBar = touchBoard.findViewById(R.id.touchboard_img_brightSeekbar);
        brightSeekBar.setEnabled(false);
        // 255 matches the top of the system screen-brightness setting read below, so progress maps
        // one to one onto it.
        brightSeekBar.setMax(255);
        brightSeekBar.setKeyProgressIncrement(50);

        img_brightUp = touchBoard.findViewById(R.id.touchboard_img_brightUp);
        img_brightDown = touchBoard.findViewById(R.id.touchboard_img_brightDown);

        img_brightUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps of 50 on the 0 to 255 range: from 200, one press up gives 250, and the
                // next is clamped to 255.
                int newProgress = brightSeekBar.getProgress() + 50;
                brightSeekBar.setProgress(newProgress);
            }
        });

        img_brightDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int newProgress = brightSeekBar.getProgress() - 50;
                brightSeekBar.setProgress(newProgress);
            }
        });

        try {
            // The current system brightness is applied before the listener is attached, so opening
            // the panel does not launch the helper activity. If the setting is missing, the bar
            // stays at 0.
            brightSeekBar.setProgress(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        } catch (Settings.SettingNotFoundException e) {
            Timber.e(e);
        }
        // A single intent is reused for every change; putExtra overwrites the "brightness" value
        // each time.
        final Intent intent = new Intent(this, BrightnessHelperActivity.class);
        // Started from the service, so it needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        brightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Values below 20 are raised to 20, so a progress of 0 sends 20 while 120 sends
                // 120. Every change, including each button press, starts BrightnessHelperActivity
                // with the value.
                if (i < 20) {
                    intent.putExtra("brightness", 20);
                } else {
                    intent.putExtra("brightness", i);
                }
                startActivity(intent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initFlash() {
        img_flash = touchBoard.findViewById(R.id.touchboard_img_flash);
        img_flash.setImageResource(R.drawable.ic_torch_off);

        img_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                        // Uses the first camera id reported. If the id lookup or setTorchMode
                        // throws, the catch logs it before isFlashOn or the icon change, so both
                        // keep their previous values.
                        String cameraId = cameraManager.getCameraIdList()[0];
                        if (!isFlashOn) {
                            cameraManager.setTorchMode(cameraId, true);
                            isFlashOn = true;
                            img_flash.setImageResource(R.drawable.ic_torch_on_selector);
                        } else {
                            cameraManager.setTorchMode(cameraId, false);
                            isFlashOn = false;
                            img_flash.setImageResource(R.drawable.ic_torch_off_selector);
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                } else {
                    // The legacy Camera is opened on first use and held while the torch is on. It
                    // is released when the torch is switched off or the service is destroyed.
                    if (camera == null) {
                        camera = Camera.open();
                    }
                    // Parameters are read and the preview started before branching; the torch-on
                    // path then sets FLASH_MODE_TORCH and starts the preview again.
                    Camera.Parameters params = camera.getParameters();
                    camera.startPreview();

                    if (!isFlashOn) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(params);
                        camera.startPreview();
                        isFlashOn = true;
                    } else {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(params);
                        camera.stopPreview();
                        // Switching off releases the camera and nulls the field, so the next tap
                        // reopens it through the null check above.
                        camera.release();
                        camera = null;
                        isFlashOn = false;
                    }
                }

            }
        });
    }

    private void initCamera() {
        img_camera = touchBoard.findViewById(R.id.touchboard_img_camera);
        img_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on every tap because the permission can be granted or revoked while the
                // service runs. Type 0 tells PermissionHelperActivity which request to make, and
                // the board closes on both branches.
                if (ContextCompat.checkSelfPermission(RimanTouchService.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    closeTouchBoard();
                } else {
                    Intent intent = new Intent(RimanTouchService.this, PermissionHelperActivity.class);
                    intent.putExtra("permission_name", Manifest.permission.CAMERA);
                    intent.putExtra("message", getString(R.string.camera_permission));
                    intent.putExtra("type", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    closeTouchBoard();
                }
            }
        });
    }

    private void initCalculator() {
        // The scan runs once at init, so calculators installed later are not seen until the
        // service is recreated.
        final ArrayList<Map<String, Object>> items = new ArrayList<>();
        final PackageManager pm = getPackageManager();
        final List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            // Matches any package name containing "calcul" after lower-casing, for example
            // "com.example.Calculator". Only the first match in the installed-packages order is
            // used on tap.
            if (packageInfo.packageName.toLowerCase().contains("calcul")) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("appName", packageInfo.applicationInfo.loadLabel(pm));
                map.put("packageName", packageInfo.packageName);
                items.add(map);
            }
        }
        img_calculator = touchBoard.findViewById(R.id.touchboard_img_calculator);
        img_calculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (items.size() >= 1) {
                    Map<String, Object> map = items.get(0);
                    String packageName = (String) map.get("packageName");
                    // Returns null when the matched package has no launcher activity; the tap then
                    // launches nothing but still closes the board.
                    Intent in = pm.getLaunchIntentForPackage(packageName);
                    if (in != null) {
                        startActivity(in);
                    }
                } else {
                    // With no matching package, falls back to the system's CATEGORY_APP_CALCULATOR
                    // activity.
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_APP_CALCULATOR);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
                closeTouchBoard();
            }
        });
    }

    private void initAlarm() {
        img_alarm = touchBoard.findViewById(R.id.touchboard_img_alarm);
        img_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SET_ALARM opens whichever clock app handles setting an alarm; no alarm
                // details are supplied.
                Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                closeTouchBoard();
            }
        });
    }

    private void initAutoRotate() {
        try {
            img_autoRoatate = touchBoard.findViewById(R.id.touchboard_img_autoRotate);
            // A value of 1 means auto-rotate is on. If the setting is missing, the exception is
            // logged and the icon keeps its layout default.
            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                img_autoRoatate.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_screen_rotation_on_selector));
            } else {
                img_autoRoatate.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_screen_rotation_off_selector));
            }
        } catch (Settings.SettingNotFoundException e) {
            Timber.e(e);
        }
        img_autoRoatate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writing system settings needs the WRITE_SETTINGS grant on M and later; on
                // earlier versions checkSystemWritePermission always returns true.
                if (checkSystemWritePermission()) {
                    int rotation;
                    try {
                        rotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                    } catch (Settings.SettingNotFoundException e) {
                        Timber.e(e);
                        // A missing setting is treated as 0, meaning off, so the write below turns
                        // rotation on.
                        rotation = 0;
                    }
                    // The icon is switched to the new state before the write: a value of 1 shows
                    // the off icon and then stores 0, and 0 shows the on icon and then stores 1.
                    if (rotation == 1) {
                        img_autoRoatate.setImageDrawable(ContextCompat.getDrawable(RimanTouchService.this, R.drawable.ic_screen_rotation_off_selector));
                    } else {
                        img_autoRoatate.setImageDrawable(ContextCompat.getDrawable(RimanTouchService.this, R.drawable.ic_screen_rotation_on_selector));
                    }
                    Settings.System.putInt(RimanTouchService.this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, rotation == 0 ? 1 : 0);
                } else {
                    Intent intent = new Intent(RimanTouchService.this, PermissionHelperActivity.class);
                    // Type 1 selects the write-settings request in PermissionHelperActivity, and
                    // only this branch closes the board, so the toggle branch leaves the panel
                    // open.
                    intent.putExtra("type", 1);
                    intent.putExtra("message", getString(R.string.system_write_permission));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    closeTouchBoard();
                }
            }
        });
    }

    private void initHomeScreen() {
        img_home = touchBoard.findViewById(R.id.touchboard_img_home);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_MAIN with CATEGORY_HOME goes to the current launcher, which is the effect
                // of the home key.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(i);
                closeTouchBoard();
            }
        });
    }

    private void initLockScreen() {
        final DevicePolicyManager manager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        final ComponentName component = new ComponentName(appContext, AdminReceiver.class);
        img_lock = touchBoard.findViewById(R.id.touchboard_img_lock);
        img_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lockNow only works while this app's AdminReceiver is an active device admin.
                // Otherwise the helper is opened with type 2, and the board closes in both cases.
                if (manager.isAdminActive(component)) {
                    manager.lockNow();
                } else {
                    // make a activity to give permission for the device administrator
                    Intent intent = new Intent(RimanTouchService.this, PermissionHelperActivity.class);
                    intent.putExtra("message", getString(R.string.device_admin_permission));
                    intent.putExtra("type", 2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                closeTouchBoard();
            }
        });
    }

    private void initWifi() {
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        img_wifi = touchBoard.findViewById(R.id.touchboard_img_wifi);

        // The icon shows the Wi-Fi state at init only and is changed afterwards by this button's
        // own taps.
        if (wifiManager.isWifiEnabled()) {
            img_wifi.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_wifi_on_selector));
        } else {
            img_wifi.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_wifi_off_selector));
        }
        img_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The real Wi-Fi state is re-read on every tap, so the toggle follows changes made
                // elsewhere; the icon is set before setWifiEnabled is called, whatever that call
                // returns.
                if (wifiManager.isWifiEnabled()) {
                    img_wifi.setImageDrawable(ContextCompat.getDrawable(RimanTouchService.this, R.drawable.ic_wifi_off_selector));
                    wifiManager.setWifiEnabled(false);
                } else {
                    img_wifi.setImageDrawable(ContextCompat.getDrawable(RimanTouchService.this, R.drawable.ic_wifi_on_selector));
                    wifiManager.setWifiEnabled(true);
                }
            }
        });
    }

    private void initLocation() {
        img_location = touchBoard.findViewById(R.id.touchboard_img_location);
        LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        try {
            // Any exception leaves gps_enabled false, so the off icon is shown. The icon is set
            // only here, at init.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (gps_enabled) {
            img_location.setImageResource(R.drawable.ic_location_on_selector);
        } else {
            img_location.setImageResource(R.drawable.ic_location_off_selector);
        }

        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Location cannot be switched directly here, so the tap only opens the location
                // settings screen.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                closeTouchBoard();
            }
        });
    }

    private void initAirplaneMode() {
        img_airplanemode = touchBoard.findViewById(R.id.touchboard_img_airplane);

        is_airplane_enable = isAirplaneModeOn(appContext);
        if (is_airplane_enable) {
            img_airplanemode.setImageResource(R.drawable.ic_airplane_mode_on_selector);
        } else {
            img_airplanemode.setImageResource(R.drawable.ic_airplane_mode_off_selector);
        }

        img_airplanemode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the on/off value on every tap, where 1 means on, then requests the
                // opposite state and records it.
                is_airplane_enable = Settings.System.getInt(appContext.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) == 1;

                if (is_airplane_enable) {
                    modifyAirplanemode(false);
                    is_airplane_enable = false;
                } else {
                    modifyAirplanemode(true);
                    is_airplane_enable = true;
                }
            }
        });
    }

    private void initBluetooth() {
        img_bluetooth = touchBoard.findViewById(R.id.touchboard_img_bluetooth);
        img_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (is_bluetooth_enable) {
                    mBluetoothAdapter.disable();
                    is_bluetooth_enable = false;
                    img_bluetooth.setImageResource(R.drawable.ic_bluetooth_off_selector);
                } else {
                    mBluetoothAdapter.enable();
                    is_bluetooth_enable = true;
                    img_bluetooth.setImageResource(R.drawable.ic_bluetooth_on_selector);
                }
            }
        });
    }

    public void modifyAirplanemode(boolean aFlag) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // Normalises the stored value to 0 or 1 so the XOR flips it: a current value of 0
                // writes 1, and 1 writes 0.
                int current = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1 ? 1 : 0;
                Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1 ^ current);
                Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
                // aFlag is used only as the "state" extra of this broadcast; the settings-screen
                // branch below ignores it.
                intent.putExtra("state", aFlag);
                sendBroadcast(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        } else {
            try {
                // On Android 4.2 and later the setting is not written here; the airplane-mode
                // settings screen opens, with the wireless settings screen as a fallback if it is
                // missing.
                Intent intent2 = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
            } catch (ActivityNotFoundException e) {
                try {
                    Intent intent3 = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent3);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        }
        // Runs after either branch, so the board closes whether or not the setting changed.
        closeTouchBoard();
    }

    private void initMobileData() {
        img_mobiledata = touchBoard.findViewById(R.id.touchboard_img_mobiledata);
        // The icon reflects only the state at init; the tap handler below re-reads the state but
        // does not redraw the icon.
        is_mobiledata_check = IsMobileDtaCheck(mContext);
        if (is_mobiledata_check) {
            img_mobiledata.setImageResource(R.drawable.ic_mobiledata_on_selector);
        } else {
            img_mobiledata.setImageResource(R.drawable.ic_mobiledata_off_selector);
        }

        img_mobiledata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_mobiledata_check = IsMobileDtaCheck(mContext);
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // Opens the data-usage screen of the platform settings app by explicit component
                // name, which must exist on the device for startActivity to succeed.
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // The icon is scaled away first, then closeTouchBoard's animation end scales it
                // back in through openTouch.
                closeTouch();
                closeTouchBoard();
            }
        });
    }

    private void initHotSpot() {
        img_hotspot = touchBoard.findViewById(R.id.touchboard_img_hotspot);
        is_hotspot_check = IsHotspotCheck(mContext);
        if (is_hotspot_check) {
            img_hotspot.setImageResource(R.drawable.ic_hotspot_on_selector);
        } else {
            img_hotspot.setImageResource(R.drawable.ic_hotspot_off_selector);
        }

        img_hotspot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is re-read on each tap, and the opposite state is then requested.
                is_hotspot_check = IsHotspotCheck(mContext);
                if (is_hotspot_check) {
                    turnOnOffHotspot(false);
                } else {
                    turnOnOffHotspot(true);
                }
            }
        });
    }

    public void turnOnOffHotspot(boolean onoff) {
        WifiManager wifimanager = (WifiManager) mContext.getSystemService(WIFI_SERVICE);
        // If WifiApControl returns null, nothing happens: the hotspot state and icon stay as they
        // were.
        WifiApControl apControl = WifiApControl.getApControl(wifimanager);
        if (apControl != null) {
            apControl.setWifiApEnabled(apControl.getWifiApConfiguration(), onoff);

            try {
                // Waits 2000 ms on the calling thread before re-reading, so the icon reflects the
                // state after the switch has had time to take effect.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            is_hotspot_check = IsHotspotCheck(mContext);
            if (is_hotspot_check) {
                img_hotspot.setImageResource(R.drawable.ic_hotspot_on_selector);
            } else {
                img_hotspot.setImageResource(R.drawable.ic_hotspot_off_selector);
            }
        }
    }

    // Hotspot is enabling (12) or enabled (13)
    private boolean IsHotspotCheck(Context context) {
        try {
            WifiManager wifimanager = (WifiManager) context.getSystemService(WIFI_SERVICE);
            // getWifiApState is looked up by reflection and made accessible. Any failure, such as
            // the method not existing, is caught and counts as off.
            Method method = wifimanager.getClass().getDeclaredMethod("getWifiApState");
            method.setAccessible(true);
            int actualState = (Integer) method.invoke(wifimanager, (Object[]) null);
            if (actualState == 12 || actualState == 13)
                return true;
            else return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void setMobileDataEnabled(boolean enabled) {
        try {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Acts only when the mobile network is CONNECTED or CONNECTING; otherwise nothing
            // changes. A null network info throws, and the catch below absorbs it.
            if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                    connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING) {
                // Versions above Gingerbread use the ConnectivityManager route. Only the older
                // route waits 2000 ms and then refreshes the icon.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                    // android version is ginger bread+
                    setMobileDataEnabledGingerplus(this, enabled);
                } else {
                    // android version is ginger bread or below
                    switchMobileDataEnabledGingerLess(this, enabled);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    is_mobiledata_check = IsMobileDtaCheck(mContext);
                    if (is_mobiledata_check) {
                        img_mobiledata.setImageResource(R.drawable.ic_mobiledata_on_selector);
                    } else {
                        img_mobiledata.setImageResource(R.drawable.ic_mobiledata_off_selector);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // android version is ginger bread+
    private void setMobileDataEnabledGingerplus(Context aContext, boolean enabled) {
        try {
            ConnectivityManager telephonyService = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Reads ConnectivityManager's private mService field by reflection and calls
            // setMobileDataEnabled(boolean) on the object found there; any reflection failure is
            // printed and ignored.
            Field telephonyConnectionServiceField = Class.forName(telephonyService.getClass().getName()).getDeclaredField("mService");
            telephonyConnectionServiceField.setAccessible(true);
            Object telephonyConnectionService = telephonyConnectionServiceField.get(telephonyService);

            Method setMobileDataEnabled = Class.forName(telephonyConnectionService.getClass().getName())
                    .getDeclaredMethod("setMobileDataEnabled", boolean.class);
            setMobileDataEnabled.setAccessible(true);
            setMobileDataEnabled.invoke(telephonyConnectionService, enabled);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    // android version is some ginger bread or below
    private void switchMobileDataEnabledGingerLess(Context aContext, boolean enabled) {
        final String methodGetInterface = "getITelephony";
        final String methodEnableMobileData = "enableDataConnectivity";
        final String methodDisableMobileData = "disableDataConnectivity";

        // The older route gets the telephony interface through TelephonyManager.getITelephony and
        // then calls either enableDataConnectivity or disableDataConnectivity on it.
        TelephonyManager telephonyService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> conmanClass = null;
        try {
            conmanClass = Class.forName(telephonyService.getClass().getName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // If the class lookup above failed, conmanClass is still null and this call throws a
            // NullPointerException, which none of the catch clauses below handles.
            Method methodTelephony = conmanClass.getDeclaredMethod(methodGetInterface);
            methodTelephony.setAccessible(true);
            Object methodTelephonyObject = methodTelephony.invoke(telephonyService);
            Class<?> methodTelephonyObjectClass = Class.forName(methodTelephonyObject.getClass().getName());
            Method enableMobileData = null;
            if (enabled) {
                enableMobileData = methodTelephonyObjectClass.getDeclaredMethod(methodEnableMobileData);
            } else {
                enableMobileData = methodTelephonyObjectClass.getDeclaredMethod(methodDisableMobileData);
            }
            enableMobileData.setAccessible(true);
            enableMobileData.invoke(methodTelephonyObject);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Mobile Data is On or OFF Check...
    private boolean IsMobileDtaCheck(Context context) {
        boolean bCheckConnection = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only CONNECTED counts as on, so CONNECTING reads as off. A device without mobile
            // network info throws, and the catch returns false.
            if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) {
                bCheckConnection = true;
            } else {
                bCheckConnection = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bCheckConnection = false;
        }
        return bCheckConnection;
    }

    private void openTouchBoard() {
        // The panel is attached on each open; the end of closeTouchBoard's animation detaches it.
        // The panes are reset to the main view every time.
        windowManager.addView(touchBoard, touchboardParams);
        lin_main.setVisibility(View.VISIBLE);
        lin_settings.setVisibility(View.GONE);
        lin_add_apps.setVisibility(View.GONE);

        // Scales the centre panel back up from the 0 left by the previous close. setListener(null)
        // clears the close listener so its end action does not run again after opening.
        lin_touchboard_center.animate()
                .scaleX(1)
                .scaleY(1)
                .setListener(null)
                .setDuration(200)
                .start();
    }

    private void closeTouchBoard() {
        // Shrinks the centre panel over 200 ms. At the end, the icon is restored and the panel is
        // detached from the window.
        lin_touchboard_center.animate()
                .scaleX(0)
                .scaleY(0)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        openTouch();

                        try {
                            if (RimanTouchService.this.touchBoard != null) {
                                // A failing removal, for example when the panel is not currently
                                // attached, is caught and logged, so a close request with the
                                // board already closed is harmless.
                                RimanTouchService.this.windowManager.removeView(RimanTouchService.this.touchBoard);
                            }
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    private void openTouchBoard_Settings() {
        // The main pane hides at once while the settings pane plays animShow. The pane is made
        // VISIBLE only when the animation ends, through the listener installed just below.
        lin_main.setVisibility(View.GONE);
        lin_settings.startAnimation(animShow);
        lin_add_apps.setVisibility(View.GONE);

        animShow.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                lin_settings.setVisibility(View.VISIBLE);
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });
    }

    private void closeTouchBoard_Settings() {
        // The pane is hidden before the exit animation plays. When animHide ends, the main pane
        // comes back, so the back button returns to the main view.
        lin_settings.setVisibility(View.GONE);
        lin_settings.startAnimation(animHide);

        animHide.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                lin_main.setVisibility(View.VISIBLE);
                lin_add_apps.setVisibility(View.GONE);
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });
    }

    private void openTouchBoard_AddApps() {
        // Same pattern as the settings pane, using the shared animShow; the listener set here
        // replaces the one installed by openTouchBoard_Settings.
        lin_main.setVisibility(View.GONE);
        lin_settings.setVisibility(View.GONE);
        lin_add_apps.startAnimation(animShow);

        animShow.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                lin_add_apps.setVisibility(View.VISIBLE);
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });
    }

    private void closeTouchBoard_AddApps() {
        // Mirrors closeTouchBoard_Settings: hide first, and show the main pane when animHide ends.
        lin_add_apps.setVisibility(View.GONE);
        lin_add_apps.startAnimation(animHide);

        animHide.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                lin_main.setVisibility(View.VISIBLE);
                lin_settings.setVisibility(View.GONE);
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });
    }

    private void openTouch() {
        // Counterpart of closeTouch; the alpha is reset to the resting value because the icon was
        // last shown fully opaque while it was tapped.
        assistiveTouch.animate()
                .scaleX(1)
                .scaleY(1)
                .setDuration(200)
                .start();
        assistiveTouch.setAlpha(icon_alpha);
    }

    private void closeTouch() {
        // The icon is only scaled to zero and stays attached to the window, so openTouch can bring
        // it back without re-adding it.
        assistiveTouch.animate()
                .scaleX(0)
                .scaleY(0)
                .setDuration(200)
                .start();
    }

    private boolean checkSystemWritePermission() {
        boolean retVal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Settings.System.canWrite exists from M onward; on earlier versions the write
            // permission is assumed.
            retVal = Settings.System.canWrite(this);
        }
        return retVal;
    }

    @Override
    public void onDestroy() {
        // Both windows are removed inside one try; any failure is logged at debug level and
        // shutdown continues.
        try {
            if (assistiveTouch != null) {
                windowManager.removeView(assistiveTouch);
            }
            if (touchBoard != null) {
                windowManager.removeView(touchBoard);
            }
        } catch (Exception e) {
            Timber.d(e);
        }
        // Clears the running flag, releases a torch camera still held on pre-M devices, and drops
        // the bus subscription before the platform's own teardown in super.onDestroy.
        setServiceRunning(false);
        if (camera != null) {
            camera.release();
            camera = null;
        }
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    public void CustomNotification() {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notification);
        // Finishes HomeActivity if a static reference to it is set, before posting the
        // notification.
        if (HomeActivity.home_activity != null) {
            HomeActivity.home_activity.finish();
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent, and tapping the
        // notification opens HomeActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("Assisitive Touch")
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setContent(remoteViews);

        remoteViews.setTextViewText(R.id.notification_txt_header, "Assisitive Touch");
        remoteViews.setTextViewText(R.id.notification_txt_summery, "Assisitive Touch Service is running.");

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification id 0 is fixed, so each call replaces the previous notification instead of
        // adding another; setOngoing keeps it from being swiped away.
        manager.notify(0, builder.build());
    }

    /**
     * Receives every event from the icon's touch listener and maps gestures to actions: a single
     * tap opens the board, a long press shuts the service down, and a double tap is consumed with
     * no action.
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            Log.e("Assistive Touch ::", "on Down Press...");
            // Returning true from onDown lets the detector keep tracking the gesture, which the
            // tap, double-tap and long-press callbacks depend on.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
            Log.e("Assistive Touch ::", "Touch and Move...");
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.e("Assistive Touch ::", "Double Tap...");
            // Consuming the double tap means onSingleTapConfirmed does not fire for it, so a
            // double tap neither opens nor closes the board.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.e("Assistive Touch ::", "Single Tap...");
            // Fires only after the double-tap timeout has passed without a second tap. The icon
            // scales away and the board is attached.
            closeTouch();
            openTouchBoard();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.e("Assistive Touch ::", "Long Press...");
            // The icon is hidden and the board closed before the service is stopped. Because the
            // panel is not attached here, the removal in closeTouchBoard fails and is logged,
            // while openTouch still runs at the animation end.
            closeTouch();
            closeTouchBoard();

            // stopService leads to onDestroy, which removes both windows and clears the running
            // flag. The separate preference written next records that the user turned the service
            // off.
            stopService(new Intent(appContext, RimanTouchService.class));
            StoredPreferencesValue.setAssistiveServiceOnOff("ASSISTIVESERVICE_ON_OFF", false, appContext);
            is_notification_onoff = StoredPreferencesValue.getNotificationOnOff("NOTIFICATION_ON_OFF",
                    appContext);
            // The notification is posted only when the stored notification setting is on.
            if (is_notification_onoff) {
                CustomNotification();
            }
            super.onLongPress(e);
        }
    }
}
