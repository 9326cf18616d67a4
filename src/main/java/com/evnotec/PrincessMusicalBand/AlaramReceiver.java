/*
 * Posts a reminder notification when the alarm broadcast arrives and AppActivity is not flagged as
 * in the foreground; tapping it reopens AppActivity with its parent back stack. The text comes
 * from a fixed list, indexed by a counter kept in shared preferences. The counter is advanced and
 * written back after each post, so successive alarms rotate through the messages. On Android O and
 * later the notification is rebuilt with a high-importance channel id before posting.
 */
package com.evnotec.PrincessMusicalBand;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

public class AlaramReceiver extends BroadcastReceiver {



    @Override
    public void onReceive(Context context, Intent intent) {


        // When the alarm goes off, this method will be called


        Log.d("Musicalband Alarm","value of permission_post_notification in destroy"+context.getSystemService(NotificationManager.class).areNotificationsEnabled());
        // The decision rests only on the static flag in AppActivity, read at the moment the
        // broadcast arrives.
        Log.d("MusicalBand Alaram",  "value of isAppinforeground in Alarm receiver is  "+AppActivity.isAppinforeground);
        // A notification is posted only while AppActivity.isAppinforeground is false.
        if (!AppActivity.isAppinforeground) {

            Log.d("Time", "Your app is in background");

            Intent activityIntent = new Intent(context, AppActivity.class);
            // The synthetic back stack makes Back from the opened activity follow the parent chain
            // declared for AppActivity.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(AppActivity.class);
            stackBuilder.addNextIntent(activityIntent);

            // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 0 with this intent's
            // data. FLAG_IMMUTABLE keeps the holder of the PendingIntent from altering it.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);



            // Build the notification
            Notification.Builder builder = new Notification.Builder(context);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String message;

            SharedPreferences sharedPreferences = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            // A missing key yields 0, so the first alarm ever shows messages[0].
            int counter = sharedPreferences.getInt("NotificationCounter", 0);
            Log.d("Time", "Notifcation Counter" + counter);

            String[] messages = new String[20];



            messages[0] = "Don't miss out on the musical fun";
            messages[1] = "Get ready to rock and roll with the musical band!";
            messages[2] = " Let's make some awesome music together!";
            messages[3] = "Get ready to jam with the band and show off your skills!";
            messages[4] = "Let's learn to play musical instruments with wonderful songs";


            // Because of the wrap below, stored values stay within 0 to 4, the filled slots. For
            // example, a stored 4 shows messages[4] and then saves 1.
            message = messages[counter];


            // This build has no channel id. On O and later it is replaced after the channel is
            // set.
            Notification notification = builder.setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message)
                    .setTicker("New Message Alert!")
                    .setSmallIcon(R.drawable.notifyicon)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true).build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = "this.is.my.channelId";
                String title = "NotificationDemo";
                NotificationChannel channel = new NotificationChannel(id, title, NotificationManager.IMPORTANCE_HIGH);
                builder.setChannelId(id);
                // The notification must carry the channel id to be shown on Android O and later
                notification = builder.build();
                notificationManager = (NotificationManager) context.getSystemService
                        (Context.NOTIFICATION_SERVICE);

                // Calling this on every alarm reuses the single channel stored under this id.
                notificationManager.createNotificationChannel(channel);
            }
            // The fixed id 0 replaces any earlier reminder still showing.
            notificationManager.notify(0, notification);


            counter++;

            // The stored counter cycles 0, 1, 2, 3, 4, then wraps to 1, so the first message appears
            // only on the first alarm.
            if (counter == 5) {
                counter = 1;
            }


            if (counter >= 0) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("NotificationCounter", counter);
                // apply writes to disk asynchronously, but the next getInt in this process already
                // sees the new value.
                editor.apply();
            }

        }
    }
}
