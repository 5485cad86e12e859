/*
 * Screen for touch board layout settings: one row opens AddAppSettingActivity, and the other opens
 * ColorChooserDialog to pick the board background color. The chosen color and its name are stored
 * through StoredPreferencesValue and shown on a circular preview. The change is then pushed out by
 * ActivateService, which restarts RimanTouchService and sets is_home_refresh so BackScreen
 * replaces HomeActivity on leaving. Ad loading, consent handling and the interstitial shown before
 * going back work as in IconSettingActivity.
 */
package mobi.rennovan.touch.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.hdodenhof.circleimageview.CircleImageView;

import mobi.rennovan.touch.R;
import mobi.rennovan.touch.RimanClass;
import mobi.rennovan.touch.RimanHelper;
import mobi.rennovan.touch.colorpicker.ColorChooserDialog;
import mobi.rennovan.touch.colorpicker.ColorListener;
import mobi.rennovan.touch.touchboard.RimanTouchService;

public class LayoutSettingActivity extends AppCompatActivity {

    String TAG = "LayoutSettingActivity";
    Typeface font_type;

    TextView txt_actionTitle, txt_addapp_title, txt_addapp_summary, txt_background_title, txt_background_summary;
    RelativeLayout rel_addapp_settings, rel_background_settings,rel_ad_layout;
    CircleImageView img_bg_circular;
    /**
     * bg_color holds the preview color: the stored color or the dark grey default at start, then
     * the last color picked.
     */
    int bg_color,bg_res_color;
    String bg_color_name;
    /**
     * Static reference set in setview and passed to RimanClass.DoConsentProcess during the consent
     * flow.
     */
    public static Activity layout_settings_activity;


    ActionBar actionBar;


    InterstitialAd admob_interstitial;
    AdView admob_banner_view;
    AdRequest banner_adRequest, interstitial_adRequest;


    /**
     * Set by ActivateService; BackScreen then rebuilds HomeActivity before closing this screen.
     */
    boolean is_home_refresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview()
    {
        setContentView(R.layout.activity_layout_settings);

        font_type = Typeface.createFromAsset(getAssets(), RimanHelper.roboto_font_path);
        layout_settings_activity = LayoutSettingActivity.this;

         // Read before the views exist and applied to the preview once it is found below.
         bg_color = StoredPreferencesValue.getTouchBoardBGColor("TOUCHBOARD_BG_COLOR", LayoutSettingActivity.this);
         bg_color_name = StoredPreferencesValue.getTouchBoardBGColorName("TOUCHBOARD_BG_COLOR_NAME", LayoutSettingActivity.this);

        setUpActionBar();

        rel_addapp_settings = (RelativeLayout) findViewById(R.id.layoutsettings_rel_addapp);
        rel_background_settings = (RelativeLayout) findViewById(R.id.layoutsettings_rel_bg);

        txt_addapp_title = (TextView) findViewById(R.id.layoutsettings_txt_addapp);
        txt_addapp_summary = (TextView) findViewById(R.id.layoutsettings_txt_addapp_summary);
        txt_background_title = (TextView) findViewById(R.id.layoutsettings_txt_bg);
        txt_background_summary = (TextView) findViewById(R.id.layoutsettings_txt_bg_summary);

        txt_addapp_title.setTypeface(font_type);
        txt_addapp_summary.setTypeface(font_type);
        txt_background_title.setTypeface(font_type);
        txt_background_summary.setTypeface(font_type);

        img_bg_circular = (CircleImageView) findViewById(R.id.layoutsettings_img_circular_bg);

        // A stored 0, which is also fully transparent black, counts as no color chosen and is
        // shown as dark grey. This default is only displayed, never written back to storage.
        if(bg_color==0)
        {
            bg_color = getResources().getColor(R.color.colorpicker_darkgrey);
        }
        // SRC_ATOP tints only the pixels the image already draws, so the circle keeps its shape
        // and takes the color.
        img_bg_circular.setColorFilter(bg_color, PorterDuff.Mode.SRC_ATOP);

        rel_addapp_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                AddAppScreen();
            }
        });

        rel_background_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
               ColorPickerDialog();
            }
        });

    }


    private void AddAppScreen()
    {
        Intent in = new Intent(LayoutSettingActivity.this, AddAppSettingActivity.class);
        startActivity(in);
        // The slide-in-right, slide-out-left pair mirrors the left/right pair that BackScreen uses
        // when this screen closes.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }




    /**
     * A pick updates the preview, then stores the color and its name under separate keys, then
     * restarts the service. The restart does not check the on/off flag, so picking a color also
     * turns the service on.
     */
    private void ColorPickerDialog()
    {
        ColorChooserDialog chooserdialog = new ColorChooserDialog(LayoutSettingActivity.this);
        chooserdialog.setTitle("Touch Board Background Color");
        chooserdialog.setColorListener(new ColorListener()
        {
            @Override
            public void OnColorClick(View v, int color, String color_name)
            {
                Log.e("Color Name :: ", String.valueOf(color_name));

                bg_color = color;


                img_bg_circular.setColorFilter(bg_color, PorterDuff.Mode.SRC_ATOP);
                StoredPreferencesValue.setTouchBoardBGColor("TOUCHBOARD_BG_COLOR", bg_color, LayoutSettingActivity.this);
                StoredPreferencesValue.setTouchBoardBGColorName("TOUCHBOARD_BG_COLOR_NAME", color_name, LayoutSettingActivity.this);
                ActivateService();

            }
        });

        chooserdialog.show();
    }

    /**
     * stopService then startService restarts RimanTouchService; it also marks the service on in
     * storage and flags HomeActivity for a refresh on exit.
     */
    private void ActivateService()
    {
        Intent in = new Intent(LayoutSettingActivity.this, RimanTouchService.class);
        stopService(in);

        startService (in);

        is_home_refresh = true;
        StoredPreferencesValue.setAssistiveServiceOnOff("ASSISTIVESERVICE_ON_OFF",true,LayoutSettingActivity.this);

    }


    private void setUpActionBar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Layout Settings");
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
            // The toolbar up arrow follows the same path as the back button.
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
        // Ad state is rechecked on every resume, including when returning from
        // AddAppSettingActivity.
        AdMobConsent();
    }

    /**
     * If ads are removed or the device is offline, ad_layout is hidden. An EEA user without stored
     * consent goes through the consent process. All other cases call LoadAd.
     */
    private void AdMobConsent()
    {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            if(RimanClass.isOnline(LayoutSettingActivity.this))
            {
                if(FastSave.getInstance().getBoolean("EEA_USER"))
                {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                    {
                        LoadAd();
                    }else
                    {
                        RimanClass.DoConsentProcess(LayoutSettingActivity.this,layout_settings_activity);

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
            // The "npa" = "1" extra requests non-personalized ads; it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is set.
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

            // Replaces any earlier interstitial, so a fresh ad is requested on each resume.
            admob_interstitial = new InterstitialAd(LayoutSettingActivity.this);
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
                    // Navigation deferred by ShowInterstitialAd finishes here, once the user
                    // closes the ad.
                    BackScreen();
                }
            });
        } catch (Exception e)
        {
            // Failures are only printed. If admob_interstitial stays null, back navigation skips
            // the ad.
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
     * Shows the interstitial only when it exists and is loaded; otherwise BackScreen runs
     * immediately.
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
     * When a setting was pushed to the service, HomeActivity is finished and started again;
     * overridePendingTransition follows finish so the exit animation applies.
     */
    private void BackScreen()
    {
        if(is_home_refresh)
        {

            if(HomeActivity.home_activity!=null)
            {
                HomeActivity.home_activity.finish();
            }

            Intent in = new Intent(LayoutSettingActivity.this, HomeActivity.class);
            startActivity(in);
        }

        finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
