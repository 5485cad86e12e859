/*
 * Shows a board of eight app slots, each an icon and a label, filled from rows that
 * SqliteTouchBoardApps returns, and lets the user launch or reassign each slot. onCreate builds
 * the views once through setview, which loads the rows with BindAllAppsData and then wires a tap
 * and a long-press listener to every icon. A tap on a slot holding a real package launches that
 * app; an empty slot, a slot holding com.demo, or any long press instead records the slot index in
 * RimanHelper.addapp_select_position and opens AllAppActivity. Each onResume decides, from
 * FastSave flags and connectivity, whether to hide the banner area, run the consent process or
 * load an AdMob banner.
 */
package mobi.rennovan.touch.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import mobi.rennovan.touch.R;
import mobi.rennovan.touch.RimanClass;
import mobi.rennovan.touch.RimanHelper;
import mobi.rennovan.touch.classes.TouchBoardAppsData;
import mobi.rennovan.touch.sqlite.SqliteTouchBoardApps;

public class AddAppSettingActivity extends AppCompatActivity 
{
    ActionBar actionBar;
    TextView txt_actionTitle;
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    Typeface font_type;
    /**
     * Set to this instance in setview and handed to RimanClass.DoConsentProcess; being static, it
     * keeps pointing at the last created instance even after that instance finishes.
     */
    public static Activity addapp_settings_activity;
    /**
     * Slot views are paired by number: img_addapp_N and txt_addapp_N show row N-1 of
     * array_touch_board_apps, and slot N's listeners use index N-1.
     */
    ImageView img_addapp_1,img_addapp_2,img_addapp_3,img_addapp_4,img_addapp_5,img_addapp_6,img_addapp_7,img_addapp_8;
    TextView txt_addapp_1,txt_addapp_2,txt_addapp_3,txt_addapp_4,txt_addapp_5,txt_addapp_6,txt_addapp_7,txt_addapp_8;
    SqliteTouchBoardApps sqlite_touchboard_apps;
    String TAG="AddAppSettingActivity";
    /**
     * Starts empty so the click handlers see size 0 until BindAllAppsData replaces it with the
     * database list; nothing else assigns it.
     */
    ArrayList<TouchBoardAppsData> array_touch_board_apps = new ArrayList<TouchBoardAppsData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setview();
    }

    /**
     * Order matters here: setContentView must come first so findViewById finds the layout's views,
     * font_type must exist before setUpActionBar applies it to the title, and BindAllAppsData runs
     * only after all sixteen views are looked up because it writes into them.
     */
    private void setview()
    {
        setContentView(R.layout.activity_addapp_settings);
        addapp_settings_activity=AddAppSettingActivity.this;
        font_type = Typeface.createFromAsset(getAssets(), RimanHelper.roboto_font_path);
        setUpActionBar();
        img_addapp_1=(ImageView)findViewById(R.id.touchboard_img_app1);
        img_addapp_2=(ImageView)findViewById(R.id.touchboard_img_app2);
        img_addapp_3=(ImageView)findViewById(R.id.touchboard_img_app3);
        img_addapp_4=(ImageView)findViewById(R.id.touchboard_img_app4);
        img_addapp_5=(ImageView)findViewById(R.id.touchboard_img_app5);
        img_addapp_6=(ImageView)findViewById(R.id.touchboard_img_app6);
        img_addapp_7=(ImageView)findViewById(R.id.touchboard_img_app7);
        img_addapp_8=(ImageView)findViewById(R.id.touchboard_img_app8);
        
        txt_addapp_1=(TextView)findViewById(R.id.touchboard_txt_app1);
        txt_addapp_2=(TextView)findViewById(R.id.touchboard_txt_app2);
        txt_addapp_3=(TextView)findViewById(R.id.touchboard_txt_app3);
        txt_addapp_4=(TextView)findViewById(R.id.touchboard_txt_app4);
        txt_addapp_5=(TextView)findViewById(R.id.touchboard_txt_app5);
        txt_addapp_6=(TextView)findViewById(R.id.touchboard_txt_app6);
        txt_addapp_7=(TextView)findViewById(R.id.touchboard_txt_app7);
        txt_addapp_8=(TextView)findViewById(R.id.touchboard_txt_app8);
        
        // The database is read only here, so the slots keep what was stored when this activity was
        // created.
        BindAllAppsData();
        img_addapp_1.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                // Set before either branch, so the index is already in shared state when LaunchApp
                // or AllAppsScreen runs; slot 1 maps to 0 and slot 8 to 7.
                RimanHelper.addapp_select_position=0;
                // Reads the row loaded by BindAllAppsData; with no rows stored the slot counts as
                // empty.
                String package_name1=array_touch_board_apps.size()>0 ? array_touch_board_apps.get(0).app_pakage.trim() : "";
                // Worked cases: a stored "com.example.mail" launches that app, while a stored ""
                // or " COM.DEMO " (trimmed, case ignored) opens AllAppActivity for slot 0.
                if(package_name1.length()>0 && ! package_name1.equalsIgnoreCase("com.demo"))
                    LaunchApp(package_name1);
                else AllAppsScreen();
            }
        });
        img_addapp_2.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                RimanHelper.addapp_select_position=1;
                // Once the list is non-empty this reads row 1 directly, relying on
                // BindAllAppsData's rule that a non-empty list holds at least eight rows.
                String package_name2=array_touch_board_apps.size()>0 ? array_touch_board_apps.get(1).app_pakage.trim() : "";
                if(package_name2.length()>0 && ! package_name2.equalsIgnoreCase("com.demo"))
                    LaunchApp(package_name2);
                else AllAppsScreen();		
            }
        });
        img_addapp_3.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                RimanHelper.addapp_select_position=2;
                String package_name3=array_touch_board_apps.size()>0 ? array_touch_board_apps.get(2).app_pakage.trim() : "";
                if(package_name3.length()>0 && ! package_name3.equalsIgnoreCase("com.demo"))
                    LaunchApp(package_name3);
                else AllAppsScreen();		
            }
        });
        img_addapp_4.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                RimanHelper.addapp_select_position=3;
                String package_name4=array_touch_board_apps.size()>0 ? array_touch_board_apps.get(3).app_pakage.trim() : "";
                if(package_name4.length()>0 && ! package_name4.equalsIgnoreCase("com.demo"))
                    LaunchApp(package_name4);
                else AllAppsScreen();		
            }
        });
        img_addapp_5.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                RimanHelper.addapp_select_position=4;
                String package_name5=array_touch_board_apps.size()>0 ? array_touch_board_apps.get(4).app_pakage.trim() : "";
                if(package_name5.length()>0 && ! package_name5.equalsIgnoreCase("com.demo"))
                    LaunchApp(package_name5);
               else AllAppsScreen();		
            }
        });
        img_addapp_6.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                RimanHelper.addapp_select_position=5;
                String package_name6=array_touch_board_apps.size()>0 ? array_touch_board_apps.get(5).app_pakage.trim() : "";
                if(package_name6.length()>0 && ! package_name6.equalsIgnoreCase("com.demo"))
                    LaunchApp(package_name6);
                else AllAppsScreen();		
            }
        });
        img_addapp_7.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                RimanHelper.addapp_select_position=6;
                String package_name7=array_touch_board_apps.size()>0 ? array_touch_board_apps.get(6).app_pakage.trim() : "";
                if(package_name7.length()>0 && ! package_name7.equalsIgnoreCase("com.demo"))
                    LaunchApp(package_name7);
                else AllAppsScreen();		
            }
        });
        img_addapp_8.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                RimanHelper.addapp_select_position=7;
                String package_name8=array_touch_board_apps.size()>0 ? array_touch_board_apps.get(7).app_pakage.trim() : "";
                if(package_name8.length()>0 && ! package_name8.equalsIgnoreCase("com.demo"))
                	LaunchApp(package_name8);
                else AllAppsScreen();		
            }
        });
        
        // A long press skips the package check and always opens AllAppActivity for slot 0, so a
        // filled slot reaches the same screen as an empty one.
        img_addapp_1.setOnLongClickListener(new OnLongClickListener()
        {
			
			@Override
			public boolean onLongClick(View v) 
			{
				RimanHelper.addapp_select_position=0;
				AllAppsScreen();
				// Returning true consumes the long press, so onClick does not also run when the
				// finger lifts.
				return true;
			}
		});
        img_addapp_2.setOnLongClickListener(new OnLongClickListener()
        {
			
			@Override
			public boolean onLongClick(View v) 
			{
				RimanHelper.addapp_select_position=1;
				AllAppsScreen();
				return true;
			}
		});
        img_addapp_3.setOnLongClickListener(new OnLongClickListener()
        {
			
			@Override
			public boolean onLongClick(View v) 
			{
				RimanHelper.addapp_select_position=2;
				AllAppsScreen();
				return true;
			}
		});
        img_addapp_4.setOnLongClickListener(new OnLongClickListener()
        {
			
			@Override
			public boolean onLongClick(View v) 
			{
				RimanHelper.addapp_select_position=3;
				AllAppsScreen();
				return true;
			}
		});
        img_addapp_5.setOnLongClickListener(new OnLongClickListener()
        {
			
			@Override
			public boolean onLongClick(View v) 
			{
				RimanHelper.addapp_select_position=4;
				AllAppsScreen();
				return true;
			}
		});
        img_addapp_6.setOnLongClickListener(new OnLongClickListener()
        {
			
			@Override
			public boolean onLongClick(View v) 
			{
				RimanHelper.addapp_select_position=5;
				AllAppsScreen();
				return true;
			}
		});
        img_addapp_7.setOnLongClickListener(new OnLongClickListener()
        {
			
			@Override
			public boolean onLongClick(View v) 
			{
				RimanHelper.addapp_select_position=6;
				AllAppsScreen();
				return true;
			}
		});
        img_addapp_8.setOnLongClickListener(new OnLongClickListener()
        {
			
			@Override
			public boolean onLongClick(View v) 
			{
				RimanHelper.addapp_select_position=7;
				AllAppsScreen();
				return true;
			}
		});
    }
    
    /**
     * Opens the table for reading, copies its rows into array_touch_board_apps and closes the
     * helper before touching any view, so the database is not held open while the UI is filled.
     * Row i supplies the icon and trimmed name for slot i+1; with no rows the layout's own images
     * and texts stay in place.
     */
    private void BindAllAppsData()
    {
    	sqlite_touchboard_apps=new SqliteTouchBoardApps(this);
    	sqlite_touchboard_apps.openToRead();
    	array_touch_board_apps=sqlite_touchboard_apps.getTouchBoardAppsDataList();
    	sqlite_touchboard_apps.close();
    	// Only the empty case is tested, and rows 0 to 7 are then read without further checks, so
    	// a non-empty result must hold at least eight rows; any rows past the eighth are ignored.
    	if(array_touch_board_apps.size()>0)
        {
    		Drawable app_icon1=array_touch_board_apps.get(0).app_icon;
    		Drawable app_icon2=array_touch_board_apps.get(1).app_icon;
    		Drawable app_icon3=array_touch_board_apps.get(2).app_icon;
    		Drawable app_icon4=array_touch_board_apps.get(3).app_icon;
    		Drawable app_icon5=array_touch_board_apps.get(4).app_icon;
    		Drawable app_icon6=array_touch_board_apps.get(5).app_icon;
    		Drawable app_icon7=array_touch_board_apps.get(6).app_icon;
    		Drawable app_icon8=array_touch_board_apps.get(7).app_icon;
    		
    		// Names are trimmed before display, so "  Mail " shows as "Mail"; each stored name
    		// must be non-null for trim to succeed.
    		String app_name1=array_touch_board_apps.get(0).app_name.trim();
    		String app_name2=array_touch_board_apps.get(1).app_name.trim();
    		String app_name3=array_touch_board_apps.get(2).app_name.trim();
    		String app_name4=array_touch_board_apps.get(3).app_name.trim();
    		String app_name5=array_touch_board_apps.get(4).app_name.trim();
    		String app_name6=array_touch_board_apps.get(5).app_name.trim();
    		String app_name7=array_touch_board_apps.get(6).app_name.trim();
    		String app_name8=array_touch_board_apps.get(7).app_name.trim();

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
    
    /**
     * Looks up the package's launcher intent and starts it with a slide-in-from-right animation; a
     * package that cannot be resolved does nothing and leaves the user on this screen.
     */
    private void LaunchApp(String package_name)
    {
    	// PackageManager also returns null for an installed package that has no launcher activity.
    	Intent launchIntent = getPackageManager().getLaunchIntentForPackage(package_name);
        // the stored app may have been uninstalled meanwhile
        if (launchIntent == null)
        {
            return;
        }
        startActivity(launchIntent);
        // overridePendingTransition has to follow startActivity to apply to that transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    
    /**
     * Replaces the default title with the toolbar's own TextView set in font_type, so the built-in
     * title is hidden while the home button stays as the up arrow handled in
     * onOptionsItemSelected.
     */
    private void setUpActionBar() 
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        this.txt_actionTitle=(TextView)findViewById(R.id.toolbar_title);
        this.txt_actionTitle.setTypeface(font_type);
        this.txt_actionTitle.setText("Add Apps");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflates blank_menu; the home press still reaches onOptionsItemSelected because
        // setDisplayHomeAsUpEnabled is on.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // The up arrow closes this screen with the reverse slide; the call still falls through to
        // super, whose result is returned.
        if (item.getItemId() == android.R.id.home) 
        {
            BackScreen();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on first show and on every return, for example back from AllAppActivity or a launched
     * app, so the ad decision is made again and the banner reloaded each time.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Decision order: REMOVE_ADS set hides the ad area; otherwise being offline hides it;
     * otherwise a non-EEA user, or an EEA user with ADS_CONSENT_SET, gets LoadAd, and an EEA user
     * without it goes to RimanClass.DoConsentProcess. Example: online, EEA_USER true and
     * ADS_CONSENT_SET false runs the consent process and loads nothing here.
     */
    private void AdMobConsent() 
    {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            this.rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            this.rel_ad_layout.setVisibility(View.GONE);
        } 
        else if (RimanClass.isOnline(this)) 
        {
            if (FastSave.getInstance().getBoolean("EEA_USER")) 
            {
                if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) 
                {
                    LoadAd();
                } 
                else
                {
                	RimanClass.DoConsentProcess(this, addapp_settings_activity);
                }
            } 
            else
            {
            	LoadAd();
            }
        } 
        else 
        {
            this.rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            this.rel_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh AdRequest on each call; when SHOW_NON_PERSONALIZE_ADS is set, the
     * AdMobAdapter extras carry npa=1, which asks AdMob for non-personalized ads, and otherwise a
     * plain request is sent.
     */
    private void LoadAd() 
    {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) 
        {
            this.banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } 
        else
        {
        	this.banner_adRequest = new AdRequest.Builder().build();
        }
        this.admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        this.admob_banner_view.loadAd(this.banner_adRequest);
    }

    /**
     * The default back handling runs first; BackScreen then applies the left-to-right slide to the
     * exit.
     */
    @Override
    public void onBackPressed() 
    {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Pairs finish with slide_in_left and slide_out_right, the reverse of the slide used when
     * screens are opened from here.
     */
    private void BackScreen() 
    {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Sets the shared is_come_from_addapp_screen flag before starting AllAppActivity, so it is
     * already true when that activity is created; the slot index was stored in
     * addapp_select_position by the caller.
     */
    private void AllAppsScreen() 
    {
        RimanHelper.is_come_from_addapp_screen = true;
        Intent i = new Intent(this, AllAppActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
