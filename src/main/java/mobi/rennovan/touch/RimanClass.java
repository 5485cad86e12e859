/*
 * Static helpers that screens call with their own Context and, where needed, their Activity. They
 * cover short and long toasts, a connectivity check, an exit confirmation, share and rate intents,
 * and the ad-consent dialog. The two consent entry points differ only in whether the dialog can be
 * dismissed without a choice. Either choice stores two FastSave flags and then recreates the
 * activity, so its resume code runs again with the flags already set.
 */
package mobi.rennovan.touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Helpers shared by the screens: toasts, connectivity, exit dialog, share, rate and ad consent.
 */
public class RimanClass {

    /**
     * Short duration for confirmations; ShowErrorToast below uses the long duration so errors stay
     * on screen longer.
     */
    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    // True when the active network is connected
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check; a
        // network that is still connecting also gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Asks before leaving; yes finishes the activity
    public static void ExitDialog(Context context, final Activity activity) {
        // The negative button has no listener, so No only dismisses the dialog and the activity
        // stays open.
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    public static void ShareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The subject is the app's name and the text is the store's web address built from this
        // package name, so the link follows whatever package id is installed.
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser makes the user pick a target each time instead of using a remembered
        // default.
        context.startActivity(Intent.createChooser(share, "Share via"));
    }

    // Store page in the store app, else in the browser
    public static void RateApp(Context context) {
        // The market: scheme opens the store app; on a device without one, startActivity throws
        // ActivityNotFoundException and the store's web page is opened instead.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    // EEA user without stored consent (called from a screen's onResume): must choose
    public static void DoConsentProcess(Context context, Activity activity) {
        ConsentDialog(context, activity, false);
    }

    // General settings row: change the choice, or cancel to keep it
    public static void DoConsentProcessSetting(Context context, Activity activity) {
        ConsentDialog(context, activity, true);
    }

    /**
     * Stores the choice, then recreates the activity: its onResume finds the consent set and
     * loads its ads, non-personalised when so chosen.
     */
    private static void ConsentDialog(Context context, final Activity activity, boolean cancelable) {
        // With cancelable false, back and outside taps do nothing, so a first-time user must press
        // one of the two buttons; from settings, cancelling leaves both stored flags as they were.
        new AlertDialog.Builder(context)
                .setTitle("Ads")
                .setMessage("This app is free thanks to ads. May we show ads that fit your interests?"
                        + " You can change this later in General settings.")
                .setCancelable(cancelable)
                .setPositiveButton("Personalised", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Personalised stores false for the non-personalised flag; the negative
                        // button below stores true.
                        SaveConsent(activity, false);
                    }
                })
                .setNegativeButton("Non-personalised", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(activity, true);
                    }
                })
                .show();
    }

    private static void SaveConsent(Activity activity, boolean non_personalised) {
        // Both flags are written before recreate, so the rebuilt activity already sees the new
        // choice.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalised);
        activity.recreate();
    }
}
