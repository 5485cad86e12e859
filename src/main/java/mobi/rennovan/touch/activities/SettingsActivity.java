/*
 * Runs the app's settings screen, covering a notification on/off choice, ad removal by in-app
 * purchase, ad consent, sharing, rating, privacy and licenses. `onCreate` builds the views through
 * `setview`, restores the notification choice and starts the billing helper. Each `onResume` then
 * reads the FastSave flags REMOVE_ADS, EEA_USER and ADS_CONSENT_SET to decide whether to load ads,
 * ask for consent or hide the ad views. A purchase started from the ad-free row comes back through
 * `onActivityResult` to `buyHelper`, and a good result sets REMOVE_ADS and hides the ads. Leaving
 * by back or Up shows a loaded interstitial first unless ads were removed, and closing that ad
 * finishes the screen.
 */
package mobi.rennovan.touch.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.psdev.licensesdialog.LicensesDialog;

import mobi.rennovan.touch.R;
import mobi.rennovan.touch.RimanClass;
import mobi.rennovan.touch.RimanHelper;
import mobi.rennovan.touch.inapp.IabHelper;
import mobi.rennovan.touch.inapp.IabResult;
import mobi.rennovan.touch.inapp.Purchase;

/**
 * Keeps all of its state in instance fields; most are bound once in `setview`, and the ad fields
 * are rebuilt in `LoadAd`.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Request code given to the purchase flow, so the result that later reaches `onActivityResult`
     * can be passed on to `buyHelper`.
     */
    protected static final int BUY_REQUEST_CODE = 10001;

    Typeface font_type;
    TextView txt_actionTitle,txt_notification;
    RadioButton rd_on,rd_off;
    RadioGroup rdgroup_notification;
    /**
     * These defaults are replaced in `setview` by the stored notification flag and the EEA_USER
     * flag.
     */
    boolean is_notification_onoff = true,is_eea_user = false;

    AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    /**
     * Both requests are rebuilt on every `LoadAd` call from the current SHOW_NON_PERSONALIZE_ADS
     * flag.
     */
    AdRequest banner_adRequest,interstitial_adRequest;

    /**
     * `rel_ad_layout` is not bound in `setview`; it is looked up each time the ad views are
     * hidden.
     */
    RelativeLayout rel_notification,rel_adfree,rel_adconsent,rel_shareapp,rel_rateus,rel_privacy,rel_license,rel_ad_layout;
    View view_below_adfree,view_below_adconsent;
    TextView lbl_adfree,lbl_adconsent,lbl_shareapp,lbl_rateus,lbl_privacy,lbl_license;

    ActionBar actionBar;


    /**
     * Stays null until `setview` creates it, which is why `onActivityResult` checks it first.
     */
    private IabHelper buyHelper;

    /**
     * Set in `setview` and handed to the RimanClass consent calls together with the context.
     */
    public static Activity setting_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setview();
    }

    /**
     * All binding sits in one try block, so an exception stops every step after it and is only
     * printed; later code then finds unbound views.
     */
    private void setview() {
        try {
            setContentView(R.layout.activity_settings);

            setting_activity=this;

            // The font must be loaded before `setupActionbar` and the label setup, because both
            // apply it.
            font_type = Typeface.createFromAsset(getAssets(), RimanHelper.roboto_font_path);

            setupActionbar();

            buyHelper = new IabHelper(SettingsActivity.this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            // The setup listener only logs success or failure and records no state.
            buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        //not able to connect
                        Log.e("InApp", "Failed: " + result);
                    } else {
                        Log.e("InApp", "In-app set up OK");
                    }
                }
            });


            rel_notification = (RelativeLayout) findViewById(R.id.generalsettings_rel_notification);
            txt_notification= (TextView) findViewById(R.id.generalsettings_txt_notification);
            txt_notification.setTypeface(font_type);

            lbl_adfree = (TextView)findViewById(R.id.setting_lbl_adfree);
            lbl_adconsent = (TextView)findViewById(R.id.setting_lbl_admobconsent);
            lbl_shareapp = (TextView)findViewById(R.id.setting_lbl_shareapp);
            lbl_rateus = (TextView)findViewById(R.id.setting_lbl_rateus);
            lbl_privacy = (TextView)findViewById(R.id.setting_lbl_privacy);
            lbl_license = (TextView)findViewById(R.id.setting_lbl_license);

            rel_adfree = (RelativeLayout)findViewById(R.id.setting_rel_adfree);
            rel_adconsent = (RelativeLayout)findViewById(R.id.setting_rel_admobconsent);
            rel_shareapp = (RelativeLayout)findViewById(R.id.setting_rel_shareapp);
            rel_rateus = (RelativeLayout)findViewById(R.id.setting_rel_rateus);
            rel_privacy = (RelativeLayout)findViewById(R.id.setting_rel_privacy);
            rel_license = (RelativeLayout)findViewById(R.id.setting_rel_license);

            view_below_adfree = findViewById(R.id.setting_view_1);
            view_below_adconsent = findViewById(R.id.setting_view_3);

            lbl_adfree.setTypeface(font_type);
            lbl_adconsent.setTypeface(font_type);
            lbl_shareapp.setTypeface(font_type);
            lbl_rateus.setTypeface(font_type);
            lbl_privacy.setTypeface(font_type);
            lbl_license.setTypeface(font_type);

            rdgroup_notification = (RadioGroup) findViewById(R.id.generalsettings_rdgrp_notification);
            rd_on = (RadioButton) findViewById(R.id.generalsettings_rb_on);
            rd_off = (RadioButton) findViewById(R.id.generalsettings_rb_off);

            // Reads the flag under the key "NOTIFICATION_ON_OFF"; the radio listener below writes
            // the same key.
            is_notification_onoff = StoredPreferencesValue.getNotificationOnOff("NOTIFICATION_ON_OFF", this);

            // Both buttons are set explicitly so that exactly one of them shows as checked.
            if (is_notification_onoff) {
                rd_on.setChecked(true);
                rd_off.setChecked(false);
            } else {
                rd_on.setChecked(false);
                rd_off.setChecked(true);
            }

            // The listener is attached only after the buttons are restored, so restoring the saved
            // value does not write it straight back.
            rdgroup_notification.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any other checked id leaves the stored preference unchanged.
                    switch (checkedId) {
                        case R.id.generalsettings_rb_on:
                            StoredPreferencesValue.setNotificationOnOff("NOTIFICATION_ON_OFF", true, SettingsActivity.this);
                            break;

                        case R.id.generalsettings_rb_off:
                            StoredPreferencesValue.setNotificationOnOff("NOTIFICATION_ON_OFF", false, SettingsActivity.this);
                            break;
                    }
                }
            });

            is_eea_user=FastSave.getInstance().getBoolean("EEA_USER");
            // The consent row and its divider are shown only for users flagged EEA_USER and are
            // removed from the layout for everyone else.
            if(!is_eea_user)
            {
                rel_adconsent.setVisibility(View.GONE);
                view_below_adconsent.setVisibility(View.GONE);
            }
            else
            {
                rel_adconsent.setVisibility(View.VISIBLE);
                view_below_adconsent.setVisibility(View.VISIBLE);
            }

            rel_adfree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad-free row always buys the single SKU held in
                    // `RimanHelper.remove_ads_sku`.
                    InappProductProcess(RimanHelper.remove_ads_sku);
                }
            });

            rel_adconsent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The consent form is opened only while online; offline, the user gets an
                    // error toast instead.
                    if(RimanClass.isOnline(SettingsActivity.this))
                    {
                        RimanClass.DoConsentProcessSetting(SettingsActivity.this, setting_activity);
                    }
                    else
                    {
                        RimanClass.ShowErrorToast(SettingsActivity.this,"Please enable your internet connection!");
                    }
                }
            });


            rel_shareapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RimanClass.ShareApp(SettingsActivity.this);
                }
            });


            rel_rateus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RimanClass.RateApp(SettingsActivity.this);
                }
            });


            rel_privacy.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    PrivacyPolicyScreen();
                }
            });

            rel_license.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // A failure while building or showing the licenses dialog is caught here, so
                    // that tap cannot crash the screen.
                    try
                    {
                        LicenseAgreement();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the purchase and handles the outcome in a listener. A success and a response code
     * of 7 do the same work with different toast text: they store REMOVE_ADS as true, hide the
     * banner container and hide the ad-free row with its divider. Any other result does nothing
     * visible. REMOVE_ADS is read again in `AdMobConsent`, `onBackPressed` and the Up handler, so
     * the purchase also stops the interstitial on exit.
     */
    private void InappProductProcess(String sku)
    {
        buyHelper.launchPurchaseFlow(SettingsActivity.this, sku, BUY_REQUEST_CODE,new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                try
                {
                    if (result.isSuccess())
                    {
                        RimanClass.ShowSuccessToast(SettingsActivity.this,"Ads removed successfully.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                        // The banner container is looked up here because no field holds it before
                        // a purchase or a hide.
                        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);

                        rel_adfree.setVisibility(View.GONE);
                        view_below_adfree.setVisibility(View.GONE);
                    }
                    else if(result.getResponse() == 7)
                    {
                        RimanClass.ShowSuccessToast(SettingsActivity.this,"Item already purchased.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS",true);

                        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);

                        rel_adfree.setVisibility(View.GONE);
                        view_below_adfree.setVisibility(View.GONE);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, "");
    }

    /**
     * Returns early while `buyHelper` is null; otherwise the result goes to the helper first, and
     * the helper's boolean answer decides whether `super` is called again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (buyHelper == null) return;
        // Pass on the activity result to the helper for handling
        if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void PrivacyPolicyScreen()
    {
        // Opens the privacy screen on top of this one without finishing it.
        startActivity(new Intent(SettingsActivity.this,PrivacyPolicyActivity.class));
    }

    private void LicenseAgreement()
    {
        // Builds the dialog from the raw `notices` resource and shows it in the AppCompat style.
        new LicensesDialog.Builder(this)
                .setNotices(R.raw.notices)
                .build()
                .showAppCompat();     // AppCompat
    }

    /**
     * Hides the toolbar's built-in title in favour of the custom TextView and turns on the Up
     * arrow, whose `android.R.id.home` clicks reach `onOptionsItemSelected`.
     */
    private void setupActionbar() {

        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle=(TextView) findViewById(R.id.toolbar_title);
        // Depends on `font_type` having been loaded before this method runs.
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Settings");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The Up arrow takes the same exit path as back: show the interstitial unless
            // REMOVE_ADS is set, else finish at once.
            case android.R.id.home:

                if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                    ShowInterstitialAd();
                }
                else
                {
                    BackScreen();
                }

                break;
        }
        // `super` is still called after the home case is handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the ads are reloaded and the ad views re-checked against
        // REMOVE_ADS each time the screen comes back.
        AdMobConsent();

    }

    /**
     * Decides how ads are handled. Example: REMOVE_ADS false, online, EEA_USER true and
     * ADS_CONSENT_SET false runs `DoConsentProcess` and skips `LoadAd` on this resume. A user not
     * flagged EEA_USER loads ads at once. Being offline, or REMOVE_ADS being true, hides the
     * banner container, the ad-free row and its divider.
     */
    private void AdMobConsent()
    {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            if(RimanClass.isOnline(SettingsActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        RimanClass.DoConsentProcess(SettingsActivity.this, setting_activity);
                    }
                } else {
                    LoadAd();
                }
            }
            else
            {
                // Offline, the ad-free row is hidden as well, the same as after a purchase.
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);

                rel_adfree.setVisibility(View.GONE);
                view_below_adfree.setVisibility(View.GONE);
            }
        }
        else
        {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);

            rel_adfree.setVisibility(View.GONE);
            view_below_adfree.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the banner and interstitial requests from one flag so both ads share the same
     * setting, loads the banner, and creates a new interstitial on each call, replacing the
     * previous one.
     */
    private void LoadAd()
    {
        try
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            // The `extras` bundle is attached to both requests only when SHOW_NON_PERSONALIZE_ADS
            // is set; otherwise the requests carry no extras.
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
            {
                banner_adRequest=new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest=new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }
            else
            {
                banner_adRequest=new AdRequest.Builder().build();
                interstitial_adRequest=new AdRequest.Builder().build();
            }

            // The banner view is looked up from the layout on every call.
            admob_banner_view =(AdView)findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(RimanHelper.admob_interstitial_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            // Of the listener methods, only `onAdClosed` acts: it finishes the screen, so the exit
            // the user asked for completes once the ad is dismissed.
            admob_interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    // Ad loaded.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Ad failed to load.
                }

                @Override
                public void onAdOpened() {
                    // Ad opened.
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    // Ad closed.
                    super.onAdClosed();
                    BackScreen();
                }
            });

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // `super.onBackPressed` is not called; leaving happens only through `BackScreen`, either
        // at once or after the interstitial closes.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        }
        else
        {
            BackScreen();
        }
    }

    /**
     * Handles three cases. A null interstitial (for example offline, consent still pending, or
     * `LoadAd` failed) finishes at once. A loaded ad is shown, and the finish waits for
     * `onAdClosed`. An ad that is not yet loaded also finishes at once.
     */
    private void ShowInterstitialAd() {
        if(admob_interstitial != null) {

            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        }
        else
        {
            BackScreen();
        }
    }

    /**
     * Every exit from this screen ends here in `finish`.
     */
    private void BackScreen()
    {
        finish();

    }

}
