/*
 * Local notifications for the page. scheduleLocalNotification sets an alarm that broadcasts to this
 * receiver (declared in the manifest) when its time comes; onReceive posts the notification, and
 * tapping it opens MainActivity with the extra "ncode", which MainActivity fires as the
 * localNotification event. The codes of scheduled alarms are kept in preferences so that
 * cancelAllLocalNotifications can cancel them.
 */
package com.evdero.basketball;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class AndroidNotifications extends BroadcastReceiver {

    private static final String CHANNEL_ID = "notifications";
    private static final String SCHEDULED = "scheduled";

    /**
     * On SDK 33 and later asks for POST_NOTIFICATIONS when it is not granted; the reply tells
     * whether notifications are allowed now, so it is false while the request is still open.
     */
    public static void requestPermissions(JSCall call, Activity activity) {
        boolean granted = Build.VERSION.SDK_INT < 33
                || activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
        call.done("result", granted && activity.getSystemService(NotificationManager.class).areNotificationsEnabled());
    }

    /**
     * "delay" is in seconds; an empty code or a negative delay replies result false. A new
     * notification under a scheduled code replaces the old one.
     */
    public static void scheduleLocalNotification(JSCall call, Activity activity) {
        String code = call.getString("code", "");
        long delay = call.getLong("delay", 0);
        if (code.isEmpty() || delay < 0) {
            call.done("result", false);
            return;
        }
        Intent intent = new Intent(activity, AndroidNotifications.class)
                .putExtra("code", code)
                .putExtra("title", call.getString("title", ""))
                .putExtra("message", call.getString("message", ""));
        activity.getSystemService(AlarmManager.class).set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + delay * 1000, alarm(activity, code, intent));
        Set<String> codes = new HashSet<>(scheduled(activity).getStringSet(SCHEDULED, new HashSet<>()));
        codes.add(code);
        scheduled(activity).edit().putStringSet(SCHEDULED, codes).apply();
        call.done("result", true);
    }

    public static void cancelAllLocalNotifications(Activity activity) {
        AlarmManager alarmManager = activity.getSystemService(AlarmManager.class);
        for (String code : scheduled(activity).getStringSet(SCHEDULED, new HashSet<>())) {
            alarmManager.cancel(alarm(activity, code, new Intent(activity, AndroidNotifications.class)));
        }
        scheduled(activity).edit().remove(SCHEDULED).apply();
        activity.getSystemService(NotificationManager.class).cancelAll();
    }

    private static SharedPreferences scheduled(Context context) {
        return context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
    }

    private static PendingIntent alarm(Context context, String code, Intent intent) {
        return PendingIntent.getBroadcast(context, code.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String code = intent.getStringExtra("code");
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        // A running MainActivity gets the tap through onNewIntent instead of a second instance.
        Intent open = new Intent(context, MainActivity.class).putExtra("ncode", code)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("message"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, code.hashCode(), open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify(code.hashCode(), notification);
    }
}
