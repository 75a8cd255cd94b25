/*
 * Static helpers shared by the service and the UI. They convert seek-bar progress to button size
 * and alpha, build the foreground and hide notifications, and start, stop and command services
 * through explicit intents. Commands travel as a "key_command" string extra on the service's start
 * intent, both from sendCommand and from a tap on the hide notification. notificationShown tracks
 * whether the hide notification was last shown or cancelled.
 */
package com.solmetia.screenoff.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solmetia.screenoff.R;
import com.solmetia.screenoff.service.ControlService;

public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();

    /**
     * Process-wide flag written only by showHideNotification and cancelHideNotification.
     */
    public static boolean notificationShown = false;

    public static int sizeFromProgress(Context context, int progress) {
        // Progress becomes 30 dp plus half the progress, using integer division: progress 50 gives
        // 55 dp, which is 110 px at density 2.0.
        return dpToPx(context.getResources(), 30 + progress/2);
    }

    public static int alphaFromProgress(Context context, int progress) {
        // A linear map to alpha: progress 0 gives 55, 50 gives 155 and 100 gives 255.
        return 55 + progress * 2;
    }

    public static int dpToPx(Resources res, float dp) {
        // Truncates toward zero: 10 dp at density 2.625 is 26.25, returned as 26.
        return (int) (dp*res.getDisplayMetrics().density);
    }

    @SuppressLint("HTCStartFgndNotification")
    public static void startForegroundNotification(Service service, Class clazz) {
        Intent intentMainService = new Intent(service, clazz);
        // Request code and notification id are both 1001. Tapping the notification starts clazz,
        // and FLAG_ONE_SHOT lets the pending intent fire only once.
        PendingIntent pendingIntentMainService = PendingIntent.getService(service, 1001, intentMainService, PendingIntent.FLAG_ONE_SHOT);

        Notification notification = new Notification.Builder(service)
                .setContentIntent(pendingIntentMainService)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(service.getString(R.string.notify_message))
                .setPriority(Notification.PRIORITY_MIN)
                .setSmallIcon(R.drawable.ic_notify)
                .setAutoCancel(false)
                .setWhen(0)
                .build();
        // Promotes the service to the foreground with this notification;
        // stopForegroundNotification removes it again.
        service.startForeground(1001, notification);
    }

    public static void stopForegroundNotification(Service service) {
        service.stopForeground(true);
    }

    public static void showHideNotification(Context context, Class clazz) {
        Intent intent = new Intent(context, clazz);
        // Uses the same "key_command" extra as sendCommand, so tapping the notification delivers
        // cmd_cancel_hide to the service.
        intent.putExtra("key_command", "cmd_cancel_hide");
        intent.putExtra("notify_id", 1002);
        PendingIntent pendingIntentMainService = PendingIntent.getService(context, 1002, intent, PendingIntent.FLAG_ONE_SHOT);
        // Ongoing, so the user cannot swipe it away; the large icon is the button's current bitmap
        // from ControlService.
        Notification notification = new Notification.Builder(context)
                .setContentIntent(pendingIntentMainService)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.tap_to_show))
                .setPriority(Notification.PRIORITY_MIN)
                .setSmallIcon(R.drawable.ic_notify)
                .setLargeIcon(ControlService.getButtonBitmap())
                .setAutoCancel(false)
                .setOngoing(true)
                .setWhen(0)
                .build();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1002 matches the cancel in cancelHideNotification.
        manager.notify(1002, notification);

        notificationShown = true;
    }

    public static void cancelHideNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(1002);

        notificationShown = false;
    }

    public static void startServiceOf(Context context, Class clazz) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, clazz));
        context.startService(intent);
    }

    /**
     * Each call starts the service again with a new intent, and the service receives the command
     * string under "key_command".
     */
    public static void sendCommand(Context context, Class clazz, String command) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, clazz));
        intent.putExtra("key_command", command);
        context.startService(intent);
    }

    public static void stopServiceOf(Context context, Class clazz) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, clazz));
        context.stopService(intent);
    }

    public static void stopServiceSelf(Service service) {
        service.stopSelf();
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks for ControlService only, whatever class other helpers were given.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ControlService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name and returns 0 when no such
        // resource exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // true when the phone is idle (no call ringing or active)
    public static boolean isPhoneIdle(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = manager.getCallState();
        return state == TelephonyManager.CALL_STATE_IDLE;
    }

    // reads the battery capacity (mAh) through the hidden PowerProfile class; -1 on failure
    public static int getBatteryCapacity(Context context) {
        Object powerProfile = null;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {
            // If construction fails, powerProfile stays null, the invoke below throws, and the
            // method returns the initial -1.
            powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        double batteryCapacity = -1;

        try {
            // The reflected result is unboxed to double and truncated on return, so 3000.0 becomes
            // 3000.
            batteryCapacity = (double) Class.forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(powerProfile, "battery.capacity");
            Log.e(TAG, "iCapacity = " + (int) batteryCapacity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (int) batteryCapacity;
    }

    public static boolean canDrawOverlays(Context context) {
        // Before Android 6.0 (API 23), overlay permission comes with install, so true is returned.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(context) : true;
    }

    public static Uri getPackageUri(Context context) {
        // Builds a "package:" URI naming this app, the form settings intents take to target a
        // single package.
        return Uri.parse("package:" + context.getPackageName());
    }
}
