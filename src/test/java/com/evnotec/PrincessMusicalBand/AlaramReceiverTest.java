/*
 * Checks the reminder notifications. Moving the activity to the background leaves an RTC_WAKEUP
 * alarm about a day ahead, and its PendingIntent runs AlaramReceiver. The receiver posts a
 * notification only while the app is not in the foreground, and it picks the text by a counter
 * kept in the Cocos2dxPrefsFile preferences.
 */
package com.evnotec.PrincessMusicalBand;

import static com.evnotec.PrincessMusicalBand.AppActivityTest.idle;
import static com.evnotec.PrincessMusicalBand.AppActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import adserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AlaramReceiverTest {

    @Rule
    public final StandInServer server = new StandInServer();
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    /**
     * Reads the stored counter; -1 means no value has been stored yet.
     */
    private int counter() {
        return context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getInt("NotificationCounter", -1);
    }

    @Test
    public void alarmPostsTheNextMessageOnlyWhileNotInForeground() throws Exception {
        ActivityController<AppActivity> controller = launch();
        AppActivity activity = controller.get();
        controller.pause().stop();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The minute of slack covers the time between scheduling the alarm and this check.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + AlarmManager.INTERVAL_DAY - 60_000);
        assertEquals(activity.pendingIntent, alarm.operation);
        // Sending the alarm's PendingIntent does what the alarm would do when it fires; idle then
        // runs the delivered work on the main thread.
        alarm.operation.send();
        idle();

        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals(activity.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Don't miss out on the musical fun", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("this.is.my.channelId", notification.getChannelId());
        assertEquals(1, counter());

        notifications.cancelAll();
        // Back in the foreground, the same intent posts nothing and leaves the counter at 1.
        controller.restart().resume();
        activity.pendingIntent.send();
        idle();
        assertNull(shadowOf(notifications).getNotification(0));
        assertEquals(1, counter());
    }

    @Test
    public void notificationCounterCyclesThroughOneToFour() {
        // The flag is set directly, so the receiver can be called with no activity running.
        AppActivity.isAppinforeground = false;
        List<String> texts = new ArrayList<>();
        // The assertions trace this: the first text comes while no counter is stored. After that
        // the stored value steps 1, 2, 3, 4, then wraps to 1 and 2, each value picking the next
        // text. So the sixth text repeats the second, and the counter ends at 2.
        for (int i = 0; i < 6; i++) {
            new AlaramReceiver().onReceive(context, new Intent(context, AlaramReceiver.class));
            texts.add(shadowOf(notifications).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
        }

        assertEquals(List.of("Don't miss out on the musical fun",
                "Get ready to rock and roll with the musical band!",
                " Let's make some awesome music together!",
                "Get ready to jam with the band and show off your skills!",
                "Let's learn to play musical instruments with wonderful songs",
                "Get ready to rock and roll with the musical band!"), texts);
        assertEquals(2, counter());
    }
}
