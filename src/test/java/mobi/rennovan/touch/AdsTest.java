/*
 * Robolectric tests for how the icon, layout and general settings screens and Home handle ads.
 * Each test builds a screen and reads its private interstitial field by reflection. It then calls
 * that ad's close callback directly and checks whether the screen finishes and whether the ad area
 * is shown. The LoadedInterstitial shadow replaces isLoaded and show, so a back press takes the
 * show-ad path with no network fetch. The REMOVE_ADS preference and the active network decide
 * whether any ad is created at all.
 */
package mobi.rennovan.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import mobi.rennovan.touch.activities.HomeActivity;
import mobi.rennovan.touch.activities.IconSettingActivity;
import mobi.rennovan.touch.activities.LayoutSettingActivity;
import mobi.rennovan.touch.activities.SettingsActivity;

/**
 * Ads load only online and while not removed; otherwise the ad area hides. A settings screen
 * leaves once its interstitial closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Clearing the active network makes the app see no connection when the next screen is built.
     */
    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void onlineSettingsScreenLoadsBannerAndInterstitialAndLeavesWhenItCloses() {
        // With the default network and ads not removed, the screen shows its ad area and builds an
        // interstitial for the configured unit id.
        IconSettingActivity screen = Robolectric.buildActivity(IconSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ad_layout).getVisibility());
        InterstitialAd interstitial = ReflectionHelpers.getField(screen, "admob_interstitial");
        assertEquals(RimanHelper.admob_interstitial_id, interstitial.getAdUnitId());

        // Calling the close callback directly makes the screen finish, with no ad ever shown.
        interstitial.getAdListener().onAdClosed();
        assertTrue(screen.isFinishing());
    }

    /** An interstitial that has loaded; show() only counts. */
    @Implements(InterstitialAd.class)
    public static class LoadedInterstitial {
        /**
         * Counts show() calls across all screens in one test; because it is static, the test
         * resets it first.
         */
        static int shown;

        @Implementation
        protected boolean isLoaded() {
            return true;
        }

        @Implementation
        protected void show() {
            shown++;
        }
    }

    @Test
    @Config(shadows = LoadedInterstitial.class, instrumentedPackages = "com.google.android.gms.ads")
    public void backShowsALoadedInterstitialAndLeavesOnlyWhenItCloses() {
        LoadedInterstitial.shown = 0;
        for (Class<? extends Activity> cls : new Class[] {IconSettingActivity.class, LayoutSettingActivity.class, SettingsActivity.class}) {
            Activity screen = Robolectric.buildActivity(cls).setup().get();
            // A loaded interstitial is shown on back, and the screen stays open until that ad's
            // close callback runs.
            screen.onBackPressed();
            assertFalse(cls.getSimpleName(), screen.isFinishing());
            ((InterstitialAd) ReflectionHelpers.getField(screen, "admob_interstitial")).getAdListener().onAdClosed();
            assertTrue(screen.isFinishing());
        }
        // Each of the three screens showed its interstitial once.
        assertEquals(3, LoadedInterstitial.shown);
    }

    @Test
    public void adAreaHidesWhenRemovedOrOffline() {
        // With ads removed, the screen hides its ad area and never creates an interstitial, so the
        // field stays null.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        IconSettingActivity removed = Robolectric.buildActivity(IconSettingActivity.class).setup().get();
        assertEquals(View.GONE, removed.findViewById(R.id.ad_layout).getVisibility());
        assertNull(ReflectionHelpers.getField(removed, "admob_interstitial"));

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // Offline gives the same result, and Home also hides its static_layout.
        goOffline();
        IconSettingActivity offline = Robolectric.buildActivity(IconSettingActivity.class).setup().get();
        assertEquals(View.GONE, offline.findViewById(R.id.ad_layout).getVisibility());
        assertNull(ReflectionHelpers.getField(offline, "admob_interstitial"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.static_layout).getVisibility());
    }
}
