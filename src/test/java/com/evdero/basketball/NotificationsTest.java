/*
 * Robolectric tests of the androidnotifications.* bridge methods. They cover the
 * POST_NOTIFICATIONS permission request, and local notifications scheduled as alarms, posted when
 * the alarm fires and reported to a listening page when tapped. The second test follows one
 * notification from the schedule call through the alarm, the posted notification and the tap
 * intent to the listener's last reply, then cancels everything.
 */
package com.evdero.basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.class)
public class NotificationsTest {

    @Test
    public void permissionIsAskedUntilGranted() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the permission the call answers false and requests POST_NOTIFICATIONS. Once the
        // permission is granted, it answers true.
        assertFalse(Page.ask(activity, "androidnotifications.requestnotificationpermission", "{}").getBoolean("result"));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(Page.ask(activity, "androidnotifications.requestnotificationpermission", "{}").getBoolean("result"));
    }

    @Test
    public void aTappedNotificationReachesTheListeningPage() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        String listener = Page.call(activity, "android.listenforevent", "{}");
        assertTrue(Page.ask(activity, "androidnotifications.schedulelocalnotification",
                "{\"code\":\"daily\",\"title\":\"Play\",\"message\":\"Come back\",\"delay\":60}").getBoolean("result"));
        Page.call(activity, "androidnotifications.schedulelocalnotification", "{\"code\":\"weekly\",\"delay\":600}");
        // An empty code or a negative delay is rejected, so only the daily and weekly calls leave
        // alarms, two in total.
        assertFalse(Page.ask(activity, "androidnotifications.schedulelocalnotification", "{\"code\":\"\",\"delay\":60}").getBoolean("result"));
        assertFalse(Page.ask(activity, "androidnotifications.schedulelocalnotification", "{\"code\":\"late\",\"delay\":-1}").getBoolean("result"));

        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Sending the next scheduled alarm's PendingIntent and idling posts a notification. Its
        // title Play and the notification drawable as small icon show that it came from the daily
        // schedule.
        alarms.getNextScheduledAlarm().operation.send();
        Page.idle();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Play", shadowOf(posted).getContentTitle());
        assertEquals(R.drawable.notification, posted.getSmallIcon().getResId());

        // The saved intent of the notification's content PendingIntent is delivered as a new
        // intent between pause and resume, as a tap would deliver it. The listener's last reply
        // then names the localNotification event and the code daily.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        controller.pause().newIntent(tap).resume();
        Page.idle();
        List<JSONObject> events = Page.replies(listener);
        JSONObject last = events.get(events.size() - 1);
        assertEquals("localNotification", last.getString("event"));
        assertEquals("daily", last.getString("code"));

        // cancelalllocalnotifications clears both the pending alarms and the posted notifications.
        Page.call(activity, "androidnotifications.cancelalllocalnotifications", "{}");
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications).size());
    }
}
