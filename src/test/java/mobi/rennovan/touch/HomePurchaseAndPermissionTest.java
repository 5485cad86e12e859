/*
 * Robolectric tests for the permission requests Home makes and for removing ads through its
 * ad-free icon. askAgain sets is_ad_closed before resuming Home, which the tests show is what
 * leads Home to check the camera permission; it then builds the TedPermission screen from the
 * intent Home started. Results fed to that screen reach Home's listener, seen through its
 * "Permission:" log lines. The purchase tests queue a billing answer with
 * IabHelper.answerNextPurchaseForTest before clicking, then read REMOVE_ADS, the ad area and the
 * latest toast.
 */
package mobi.rennovan.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;
import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import mobi.rennovan.touch.activities.HomeActivity;
import mobi.rennovan.touch.inapp.IabHelper;

@RunWith(RobolectricTestRunner.class)
public class HomePurchaseAndPermissionTest {

    private static final String CAMERA = Manifest.permission.CAMERA;

    // Home's last "Permission:" log line, written by its TedPermission listener
    private static String lastPermissionLog() {
        // Gives null when nothing has been logged under the tag since the last clear.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Permission:");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    // Resumes Home with the camera permission still to ask; returns the TedPermission screen it opened
    private static TedPermissionActivity askAgain(ActivityController<HomeActivity> home) {
        // Setting the flag before pause and resume makes onResume check the camera permission; the
        // screen it opens must ask for camera first.
        RimanHelper.is_ad_closed = true;
        home.pause().resume();
        Intent asked = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), asked.getComponent().getClassName());
        TedPermissionActivity ted = Robolectric.buildActivity(TedPermissionActivity.class, asked).setup().get();
        assertEquals(CAMERA, shadowOf(ted).getLastRequestedPermission().requestedPermissions[0]);
        return ted;
    }

    @Test
    public void homeAsksForTheOverlayPermissionOnlyWhenMissing() {
        // Without overlay permission, create alone starts the overlay settings screen for a
        // result, aimed at this app's package.
        ShadowSettings.setCanDrawOverlays(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:mobi.rennovan.touch", asked.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // Once overlays are allowed, create starts nothing for a result.
        home = Robolectric.buildActivity(HomeActivity.class).create().get();
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void cameraPermissionOnResumeReportsDenialAndGrantToHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Offline means no ads load, and allowed overlays mean no overlay request, so the camera
        // request is the only thing Home starts on resume.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        String[] asked = {CAMERA};

        TedPermissionActivity ted = askAgain(home);
        // A denied result is logged as denied, clears is_ad_closed and finishes the permission
        // screen.
        ted.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied!", lastPermissionLog());
        assertFalse(RimanHelper.is_ad_closed);
        assertTrue(ted.isFinishing());

        ted = askAgain(home);
        // The grant is applied to the shadow application as well as to the result, so later checks
        // find the permission held.
        shadowOf(app).grantPermissions(CAMERA);
        ted.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission Granted!", lastPermissionLog());
        assertFalse(RimanHelper.is_ad_closed);

        // Granted already: reported at once, nothing asked; not asked at all once is_ad_closed is false
        ShadowLog.clear();
        // With the permission held, the next resume reports the grant at once and opens no
        // permission screen.
        shadowOf(app).clearNextStartedActivities();
        RimanHelper.is_ad_closed = true;
        home.pause().resume();
        assertEquals("Permission Granted!", lastPermissionLog());
        assertFalse(RimanHelper.is_ad_closed);
        ShadowLog.clear();
        // With is_ad_closed false, resume neither logs nor asks.
        home.pause().resume();
        assertNull(lastPermissionLog());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Clicks Home's ad-free icon; ads area (not yet resumed, so still shown) tells whether it hid
    private static View buyFromHome() {
        // Home is only created, never resumed, so the ad area keeps its starting visibility and
        // only the click can hide it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        home.findViewById(R.id.home_img_icon_ad_free).performClick();
        return home.findViewById(R.id.ad_layout);
    }

    @Test
    public void removeAdsOnlyAfterPaidOrOwnedAnswer() {
        // With no billing answer queued, the click stores nothing and leaves the ads visible.
        View ads = buyFromHome();
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.VISIBLE, ads.getVisibility());

        // An OK answer stores REMOVE_ADS, hides the ads and shows the success toast.
        IabHelper.answerNextPurchaseForTest(IabHelper.BILLING_RESPONSE_RESULT_OK);
        ads = buyFromHome();
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals("Ads removed successfully.", ShadowToast.getTextOfLatestToast());

        // After a reset, an already-owned answer also removes the ads, with its own toast.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        IabHelper.answerNextPurchaseForTest(IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
        ads = buyFromHome();
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals("Item already purchased.", ShadowToast.getTextOfLatestToast());
    }
}
