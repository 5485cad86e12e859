package mobi.rennovan.touch.inapp;

// Stand-in for the in-app billing helper (IabHelper): no billing service here, so setup reports
// billing unavailable and a purchase answers unpaid, unless a test sets the next answer.

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    private static Integer nextPurchaseAnswer;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    // FOR TESTS ONLY (the app never calls it): the next purchase flow answers with this
    // response, BILLING_RESPONSE_RESULT_OK (paid) or BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED.
    public static void answerNextPurchaseForTest(int response) {
        nextPurchaseAnswer = response;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing service unavailable on device."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        Integer answer = nextPurchaseAnswer;
        nextPurchaseAnswer = null;
        if (answer == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Not paid: billing unavailable for " + sku), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(answer, "Answer set by a test for " + sku),
                    answer == BILLING_RESPONSE_RESULT_OK ? new Purchase() : null);
        }
    }

    // No purchase screen is ever started, so no activity result is the helper's to handle
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
