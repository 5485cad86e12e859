/*
 * Posts the morning reminder and holds the notification routine that the evening receiver also
 * calls. The routine checks the stored notification switch, then posts an auto-cancelling
 * notification that opens HomeActivity. The id is also the PendingIntent request code, so the
 * morning and evening reminders keep separate intents and each replaces only its own earlier
 * notification.
 */
package mobi.rennovan.touch.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import mobi.rennovan.touch.R;
import mobi.rennovan.touch.activities.HomeActivity;
import mobi.rennovan.touch.activities.StoredPreferencesValue;

/**
 * Fired by HomeActivity's daily 9:00 alarm: a reminder that opens HomeActivity, when
 * notifications are on.
 */
public class MorningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PostNotification(context, 1, "Good morning! Your assistive touch is one tap away.");
    }

    static void PostNotification(Context context, int id, String text) {
        // The switch defaults to on, so reminders are posted until false is stored under this key.
        if (!StoredPreferencesValue.getNotificationOnOff("NOTIFICATION_ON_OFF", context)) {
            return;
        }
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent that has the same request code and
        // replaces its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id,
                new Intent(context, HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }
}
