/*
 * Lists the device's launchable apps in a grid and saves the tapped app into the touch board slot
 * chosen earlier. GetAllAppsTask reads the package manager on a background thread and fills
 * array_all_apps. It then posts message 0, or 99 on error, to data_handler, which attaches the
 * adapter on the main thread and hides the spinner. A tap writes the app's name and package into
 * the row at RimanHelper.addapp_select_position. It then either goes back to
 * AddAppSettingActivity, through an interstitial unless ads are removed, or restarts
 * RimanTouchService. Ads are set up on every resume from the stored flags, and the database opened
 * in setview is closed in onDestroy.
 */
package mobi.rennovan.touch.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovan.touch.R;
import mobi.rennovan.touch.RimanClass;
import mobi.rennovan.touch.RimanHelper;
import mobi.rennovan.touch.adapters.AllAppsAdapter;
import mobi.rennovan.touch.classes.AllAppsData;
import mobi.rennovan.touch.classes.TouchBoardAppsData;
import mobi.rennovan.touch.sqlite.SqliteTouchBoardApps;
import mobi.rennovan.touch.touchboard.RimanTouchService;

public class AllAppActivity extends AppCompatActivity {

    /**
     * Intent extra key read into isLaunchApp in setview; a missing extra reads as false.
     */
    public static final String EXTRA_IS_LAUNCH_APP = "lauch_app";
    private boolean isLaunchApp;
    /**
     * Static handle to the live instance, set in setview and passed as the activity to the consent
     * process.
     */
    public static Activity all_app_activity;
    ActionBar actionBar;
    TextView txt_actionTitle;
    Typeface font_type;
    CircularProgressView material_round_progress;
    Animation push_animation;
    GetAllAppsTask get_all_apps_task;
    SqliteTouchBoardApps sqlite_touchboard_apps;

    private GridView grid_all_apps;
    private AllAppsAdapter all_apps_adapter;
    /**
     * Filled by GetAllAppsTask and handed to the adapter by data_handler; grid click positions
     * index straight into this list.
     */
    private ArrayList<AllAppsData> array_all_apps = new ArrayList<>();
    AllAppsData all_apps_data;

    TouchBoardAppsData touch_board_apps_data;
    /**
     * Replaced by the database list on every tap; only its size is used, to bound the slot update
     * loop.
     */
    ArrayList<TouchBoardAppsData> array_touch_board_apps = new ArrayList<>();

    //AdMob ads
    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest;
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        setContentView(R.layout.all_app_layout);

        all_app_activity = this;
        // The font must exist before setUpActionBar, which applies font_type to the toolbar title.
        font_type = Typeface.createFromAsset(getAssets(), RimanHelper.roboto_font_path);
        setUpActionBar();

        material_round_progress = (CircularProgressView) findViewById(R.id.circular_progress_view);
        // Stays hidden until the task's onPreExecute shows it.
        material_round_progress.setVisibility(View.GONE);

        isLaunchApp = getIntent().getBooleanExtra(EXTRA_IS_LAUNCH_APP, false);
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        sqlite_touchboard_apps = new SqliteTouchBoardApps(this);
        // Opened for writing because the click handler updates rows; it stays open until onDestroy
        // closes it.
        sqlite_touchboard_apps.openToWrite();


        grid_all_apps = (GridView) findViewById(R.id.allapp_grid);
        get_all_apps_task = new GetAllAppsTask();
        get_all_apps_task.execute();

        grid_all_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String strAppName = array_all_apps.get(position).app_name.trim();
                final String strAppPakage = array_all_apps.get(position).app_pakage.trim();

                Drawable app_icon = array_all_apps.get(position).app_icon;
                Bitmap default_add_icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_add_app);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), default_add_icon);

                // A null list skips the update. Otherwise only the index equal to
                // addapp_select_position is written: with 6 saved slots and position 2, row 2 is
                // overwritten; a position outside 0 to 5 changes nothing.
                array_touch_board_apps = sqlite_touchboard_apps.getTouchBoardAppsDataList();
                if (array_touch_board_apps != null) {

                    for (int i = 0; i < array_touch_board_apps.size(); i++) {
                        touch_board_apps_data = new TouchBoardAppsData();
                        if (RimanHelper.addapp_select_position == i) {
                            String app_name = strAppName.trim();
                            String app_pakage = strAppPakage.trim();
                            sqlite_touchboard_apps.updateTouchBoardApps(i, app_name, app_pakage);
                        }
                    }

                }

                // Coming from the add-app screen returns there, through an interstitial first
                // unless REMOVE_ADS is set; any other entry restarts the touch service instead.
                if (RimanHelper.is_come_from_addapp_screen) {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                        ShowInterstitialAd();
                    } else {
                        AddAppScreen();
                    }
                } else {
                    // Stopping before starting makes Android create the service again instead of
                    // only redelivering a start to a running instance.
                    Intent service_intent = new Intent(AllAppActivity.this, RimanTouchService.class);
                    stopService(service_intent);
                    startService(service_intent);
                }

                // Every branch ends by closing this screen.
                finish();
                Log.e("App Detail :: ", "App Name :: " + strAppName + "\nApp Pakage :: " + strAppPakage);
            }
        });
    }

    /**
     * Builds the app list off the main thread; results reach the UI through data_handler, not
     * through onPostExecute, which only hides the spinner.
     */
    public class GetAllAppsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            ShowProgressBar();
        }

        @Override
        public String doInBackground(String... urls) {

            try {

                // Cleared first so that running the task again does not duplicate entries.
                array_all_apps.clear();
                final PackageManager packageManager = getApplicationContext().getPackageManager();
                // ACTION_MAIN plus CATEGORY_LAUNCHER matches launcher entries, so an app with two
                // launcher activities appears twice and apps without one are left out.
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                List<ResolveInfo> allAppsList = getApplicationContext().getPackageManager().queryIntentActivities(mainIntent, 0);
                for (ResolveInfo resolveInfo : allAppsList) {

                    all_apps_data = new AllAppsData();
                    all_apps_data.app_name = resolveInfo.loadLabel(packageManager).toString().trim();
                    all_apps_data.app_pakage = resolveInfo.activityInfo.packageName.trim();
                    all_apps_data.app_icon = resolveInfo.loadIcon(packageManager);

                    array_all_apps.add(all_apps_data);
                }

                // Message 0 means the list is ready; 99 is sent for any exception thrown while
                // reading apps.
                data_handler.sendMessage(data_handler.obtainMessage(0));

            } catch (Exception e) {

                data_handler.sendMessage(data_handler.obtainMessage(99));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String feed) {
            DismissProgressBar();
        }
    }

    /**
     * Created while the activity is being built on the main thread, so handleMessage runs there
     * and may touch views.
     */
    private Handler data_handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0:
                    // An empty list leaves the grid without an adapter, but the spinner is still
                    // hidden.
                    if (array_all_apps.size() > 0) {
                        all_apps_adapter = new AllAppsAdapter(AllAppActivity.this, R.layout.allapp_row_layout, array_all_apps);
                        grid_all_apps.setAdapter(all_apps_adapter);
                    }
                    DismissProgressBar();
                    break;

                case 99:
                    DismissProgressBar();
                    break;
            }
        }
    };

    public void ShowProgressBar() {
        material_round_progress.setVisibility(View.VISIBLE);
    }

    public void DismissProgressBar() {
        material_round_progress.setVisibility(View.GONE);
    }

    /**
     * The toolbar becomes the action bar; its built-in title is hidden in favour of the custom
     * TextView, and the up arrow is handled in onOptionsItemSelected.
     */
    private void setUpActionBar() {
        Toolbar riman_toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Select Apps");

        setSupportActionBar(riman_toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow closes the screen the same way as the back button.
            case android.R.id.home:
                BackScreen();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Run on every resume, so the ad setup is re-checked each time the screen comes back to
        // the front.
        AdMobConsent();
    }

    /**
     * When REMOVE_ADS is set or the device is offline, the ad container is hidden. An EEA user
     * without ADS_CONSENT_SET goes to the consent process and no ad loads. Every other case loads
     * ads.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (RimanClass.isOnline(this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        RimanClass.DoConsentProcess(this, all_app_activity);
                    }
                } else {
                    LoadAd();
                }

            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {

        try {

            Bundle extras = new Bundle();
            // The npa extra set to 1 asks AdMob for non-personalized ads; it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            // The interstitial is loaded now so it may be ready by the time an app is tapped.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(RimanHelper.admob_interstitial_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    // Closing the interstitial continues to the add-app screen, as happens when no
                    // ad is shown.
                    super.onAdClosed();
                    AddAppScreen();
                }
            });

        } catch (Exception e) {
            // Failures are only printed, so admob_interstitial may stay null; ShowInterstitialAd
            // copes with that.
            e.printStackTrace();
        }
    }

    /**
     * With no interstitial object or one not loaded yet, it goes straight to AddAppScreen so the
     * flow never waits on an ad.
     */
    private void ShowInterstitialAd() {

        if (admob_interstitial != null) {

            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                AddAppScreen();
            }

        } else {
            AddAppScreen();
        }

    }

    private void AddAppScreen() {

        // Any open AddAppSettingActivity is finished before a new one starts, so the new screen
        // replaces it.
        if (AddAppSettingActivity.addapp_settings_activity != null) {
            AddAppSettingActivity.addapp_settings_activity.finish();
        }

        startActivity(new Intent(this, AddAppSettingActivity.class));
        finish();
        // Called after startActivity and finish so the slide animations apply to this transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Shared by the back button and the up arrow.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Closes the database helper opened in setview.
        sqlite_touchboard_apps.close();
        super.onDestroy();
    }
}
