package mobi.rennovan.touch.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by HomeActivity's daily 18:00 alarm: a reminder that opens HomeActivity, when
 * notifications are on.
 */
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MorningReceiver.PostNotification(context, 2, "Good evening! Set up your assistive touch your way.");
    }
}
