/*
 * Screen where the user picks the floating touch icon and sets its transparency and size, saving
 * each change through StoredPreferencesValue. setview loads the stored values into two
 * SeekBarCompat bars and their labels, and the icon row opens IconChooserDialog. Changes that must
 * reach RimanTouchService go through ActivateService, which restarts the service and sets
 * is_home_refresh so that BackScreen later replaces HomeActivity with a new instance. Ads load on
 * every resume unless REMOVE_ADS is set. Leaving by back or by the up arrow first shows a loaded
 * interstitial, and navigation happens only once that ad closes.
 */
package mobi.rennovan.touch.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import mobi.rennovan.touch.R;
import mobi.rennovan.touch.RimanClass;
import mobi.rennovan.touch.RimanHelper;
import mobi.rennovan.touch.SeekBarCompat;
import mobi.rennovan.touch.touchboard.RimanTouchService;

public class IconSettingActivity extends AppCompatActivity {

    String TAG = "IconSettingActivity";
    Typeface font_type;
    ImageView img_selectd_icon;
    RelativeLayout rel_icon_setting,rel_ad_layout;
    TextView txt_actionTitle, txt_icon_setting, txt_icon_setting_summary, txt_icon_transparency, txt_icon_size,
             txt_transparency_value, txt_iconsize_value;
    /**
     * Static reference set in setview and handed to RimanClass.DoConsentProcess as the activity
     * for the consent flow; it points at the most recently created instance.
     */
    public static Activity icon_settings_activity;
    SeekBarCompat seek_icon_transparency, seek_icon_size;
    /**
     * These defaults are overwritten by the stored values in setview before the bars or labels are
     * shown.
     */
    int seekbar_transparency = 35, seekbar_icon_size = 50;
    /**
     * Set by ActivateService; when true, BackScreen finishes and restarts HomeActivity on the way
     * out so the home screen is rebuilt.
     */
    boolean is_home_refresh = false;
    /**
     * One-based icon number read from storage; SetIcon subtracts one from it to index
     * AppConstant.icons_array.
     */
    int selected_icon_number = 1;

    ActionBar actionBar;

    InterstitialAd admob_interstitial;
    AdView admob_banner_view;
    AdRequest banner_adRequest, interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview()
    {
        setContentView(R.layout.activity_icon_settings);

        // Must run before setUpActionBar, which applies font_type to the toolbar title.
        font_type = Typeface.createFromAsset(getAssets(), RimanHelper.roboto_font_path);
        icon_settings_activity = IconSettingActivity.this;

        setUpActionBar();

        // The stored values drive both the labels and the initial bar positions, so the screen
        // opens showing the current settings.
        seekbar_transparency = StoredPreferencesValue.getAssisitiveIconTransparency("ASSISITIVE_ICON_TRANSPARENCY", IconSettingActivity.this);
        seekbar_icon_size = StoredPreferencesValue.getAssisitiveIconSize("ASSISITIVE_ICON_SIZE" , IconSettingActivity.this);

        rel_icon_setting = (RelativeLayout) findViewById(R.id.iconsettings_rel_floatingicon);

        txt_icon_setting = (TextView) findViewById(R.id.iconsettings_txt_floatingicon);
        txt_icon_setting_summary = (TextView) findViewById(R.id.iconsettings_txt_floatingicon_summary);
        txt_icon_transparency = (TextView) findViewById(R.id.iconsettings_lbl_transparency);
        txt_icon_size = (TextView) findViewById(R.id.iconsettings_lbl_iconsize);
        txt_transparency_value = (TextView) findViewById(R.id.iconsettings_lbl_transparency_value);
        txt_iconsize_value = (TextView) findViewById(R.id.iconsettings_lbl_iconsize_value);

        txt_transparency_value.setTypeface(font_type);
        txt_iconsize_value.setTypeface(font_type);
        txt_icon_setting.setTypeface(font_type);
        txt_icon_setting_summary.setTypeface(font_type);
        txt_icon_transparency.setTypeface(font_type);
        txt_icon_size.setTypeface(font_type);

        txt_transparency_value.setText(String.valueOf(seekbar_transparency));
        txt_iconsize_value.setText(String.valueOf(seekbar_icon_size));

        img_selectd_icon = (ImageView) findViewById(R.id.iconsettings_img_icon);
        SetIcon();

        seek_icon_transparency = (SeekBarCompat) findViewById(R.id.iconsettings_seek_transparency);
        seek_icon_size = (SeekBarCompat) findViewById(R.id.iconsettings_seek_iconsize);

        seek_icon_transparency.setProgress(seekbar_transparency);
        seek_icon_size.setProgress(seekbar_icon_size);

        // Only onStopTrackingTouch acts. While dragging, the label and the stored value stay
        // unchanged; on release, the final progress is shown, saved and pushed to the service. For
        // example, dragging from 35 to 60 stores 60 once, not each step in between.
        seek_icon_transparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
               int progress = seekBar.getProgress();
                txt_transparency_value.setText(String.valueOf(progress));
                StoredPreferencesValue.setAssisitiveIconTransparency("ASSISITIVE_ICON_TRANSPARENCY",progress,IconSettingActivity.this);
                // The service is restarted only when the stored on/off flag is true, so moving the
                // bar while the service is off just saves the value.
                if(StoredPreferencesValue.getAssistiveServiceOnOff("ASSISTIVESERVICE_ON_OFF",IconSettingActivity.this))
                {
                    ActivateService();
                }
            }
        });

        seek_icon_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

                // Same flow as transparency: on release, the size is shown, stored under
                // ASSISITIVE_ICON_SIZE, and the service is restarted only if it is marked on.
                int progress = seekBar.getProgress();
                txt_iconsize_value.setText(String.valueOf(progress));
                StoredPreferencesValue.setAssisitiveIconSize("ASSISITIVE_ICON_SIZE",progress,IconSettingActivity.this);
                if(StoredPreferencesValue.getAssistiveServiceOnOff("ASSISTIVESERVICE_ON_OFF",IconSettingActivity.this))
                {
                    ActivateService();
                }
            }
        });

        rel_icon_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                IconPickerDialog();
            }
        });
    }

    /**
     * stopService followed by startService on the same intent restarts RimanTouchService, so a
     * running instance is replaced by a new one. The method also marks the service on in storage
     * and flags HomeActivity for a refresh.
     */
    private void ActivateService()
    {
        Intent in = new Intent(IconSettingActivity.this, RimanTouchService.class);
        stopService(in);

        startService (in);

        is_home_refresh = true;
        StoredPreferencesValue.setAssistiveServiceOnOff("ASSISTIVESERVICE_ON_OFF",true,IconSettingActivity.this);

    }


    /**
     * The picked number is stored before SetIcon reads it back, so the preview updates at once.
     * ActivateService is then called without checking the on/off flag, so choosing an icon also
     * turns the service on.
     */
    private void IconPickerDialog()
    {
        IconChooserDialog chooserdialog = new IconChooserDialog(IconSettingActivity.this);

        chooserdialog.setIconListener(new IconsDialogListener() {
            @Override
            public void OnIconClick(View v, int icon_number){

                StoredPreferencesValue.setAssisitiveIconNumber("ASSISITIVE_ICON_NUMBER", icon_number, IconSettingActivity.this);
                SetIcon();
                ActivateService();
            }
        });

        chooserdialog.show();


    }

    /**
     * Expects the stored number to lie between 1 and icons_array.length; a stored 3, for example,
     * shows icons_array[2]. When icons_array is null, touch_icon_1 is shown instead.
     */
    private void SetIcon()
    {
        selected_icon_number = StoredPreferencesValue.getAssisitiveIconNumber("ASSISITIVE_ICON_NUMBER",IconSettingActivity.this);
       if(AppConstant.icons_array!=null)
       {
           img_selectd_icon.setImageResource(AppConstant.icons_array[selected_icon_number-1]);
       }else
        {
            img_selectd_icon.setImageResource(R.drawable.touch_icon_1);
        }
    }






    /**
     * The title is drawn in a custom TextView and the built-in title is hidden. The home-as-up
     * arrow arrives in onOptionsItemSelected as android.R.id.home.
     */
    private void setUpActionBar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Icon Settings");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // The up arrow takes the same path as the back button: interstitial first unless ads
            // are removed.
            case android.R.id.home:
            {
                if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
                 {
                     ShowInterstitialAd();
                 }else
                  {
                      BackScreen();
                  }


                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so ad visibility and ad requests follow the latest REMOVE_ADS,
        // connection and consent state each time the screen comes to the front.
        AdMobConsent();
    }

    /**
     * If ads are removed or the device is offline, ad_layout is hidden and nothing loads. An EEA
     * user without stored consent starts the consent process instead of loading. Every other case
     * calls LoadAd. When no interstitial has been created, back navigation goes straight to
     * BackScreen.
     */
    private void AdMobConsent()
    {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            if(RimanClass.isOnline(IconSettingActivity.this))
            {
                if(FastSave.getInstance().getBoolean("EEA_USER"))
                {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                    {
                        LoadAd();
                    }else
                    {
                        RimanClass.DoConsentProcess(IconSettingActivity.this,icon_settings_activity);

                    }
                }else
                {

                    LoadAd();
                }

            }else
            {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);

            }
        }else
        {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd()
    {
        try
        {
            Bundle extras = new Bundle();
            // The "npa" = "1" network extra asks AdMob for non-personalized ads; it is attached to
            // both requests only when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");

            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
            {
                banner_adRequest =  new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                interstitial_adRequest  =  new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else
            {
                banner_adRequest =  new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            // Each call creates a new interstitial and replaces any earlier one, so every resume
            // requests a fresh ad.
            admob_interstitial = new InterstitialAd(IconSettingActivity.this);
            admob_interstitial.setAdUnitId(RimanHelper.admob_interstitial_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            admob_interstitial.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }


                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed()
                {
                    // Code to be executed when the interstitial ad is closed.
                    super.onAdClosed();
                    // This completes the navigation that ShowInterstitialAd deferred; without it,
                    // closing the ad would leave the user on this screen.
                    BackScreen();
                }
            });
        } catch (Exception e)
        {
            // Failures are only printed. Fields assigned before the failure keep their values, and
            // a null admob_interstitial makes back navigation skip the ad.
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed()
    {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            ShowInterstitialAd();
        }else
        {
            BackScreen();
        }
    }

    /**
     * Shows the ad only when it exists and has finished loading; otherwise BackScreen runs at
     * once, so leaving never waits on a pending request.
     */
    private void ShowInterstitialAd()
    {
        if(admob_interstitial !=null)
        {
            if (admob_interstitial.isLoaded())
            {
                admob_interstitial.show();
            } else
            {
                BackScreen();
            }
        }else
        {
            BackScreen();
        }

    }

    /**
     * When a setting was pushed to the service, any existing HomeActivity is finished and a new
     * one is started so it reflects the change.
     */
    private void BackScreen()
    {
        if(is_home_refresh)
        {
            if(HomeActivity.home_activity!=null)
            {
                HomeActivity.home_activity.finish();
            }

            Intent in = new Intent(IconSettingActivity.this, HomeActivity.class);
            startActivity(in);
        }

        finish();

        // overridePendingTransition has to follow finish for the slide-out animation to apply to
        // this exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
