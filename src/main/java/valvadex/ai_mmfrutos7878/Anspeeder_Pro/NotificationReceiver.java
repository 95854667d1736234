/*
 * On each alarm broadcast it reads the stored reminder setting, then makes sure the notification
 * channel exists where the platform needs one. It then builds a notification that closes when
 * tapped and opens MainActivity, and posts it under a fixed id.
 */
package valvadex.ai_mmfrutos7878.Anspeeder_Pro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Receives the daily reminder alarm that MainActivity.showNotification() sets, and posts a
 * notification that opens MainActivity. The setting "Off" posts nothing.
 */
public class NotificationReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        // An unset preference reads as "24", so a reminder still posts before the user picks
        // anything. Only "Off", in any letter case, stops it.
        String settings = context.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).getString("settings", "24");
        if (settings.equalsIgnoreCase("Off")) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating one whose id already exists just updates
        // it, so doing this on every alarm is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, MainActivity.class);
        // The fixed request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
        // alarms and replaces its intent data rather than making a new one each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, open, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The fixed id 100 makes each new reminder replace the previous one in the shade rather
        // than stacking up.
        manager.notify(100, builder.build());
    }
}
