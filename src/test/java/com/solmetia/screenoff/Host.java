/*
 * Test helpers that set the device state the service reads, namely the battery temperature in a
 * sticky broadcast and the running-service list. They start ControlService through Robolectric's
 * ServiceController and advance the paused main looper so that posted and delayed work runs. Most
 * tests call reset in @Before, because the app keeps its singletons in static fields.
 */
package com.solmetia.screenoff;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import com.solmetia.screenoff.service.ControlService;
import com.solmetia.screenoff.util.AppUtils;
import com.solmetia.screenoff.util.FloatWindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Drives the app the way Android does, under Robolectric. */
public final class Host {

    /** Robolectric keeps the app's static fields between tests: clear the ones a test leaves. */
    public static void reset() throws Exception {
        setStatic(FloatWindowManager.class, "instance", null);
        setStatic(ControlService.class, "lastTemperature", 250);
        setStatic(ControlService.class, "instance", null);
        setStatic(ControlService.class, "button", null);
        ControlService.nativeAd = null;
        AppUtils.notificationShown = false;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds private fields; a renamed field throws NoSuchFieldException here
        // rather than leaving old state behind.
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target is allowed because these fields are static.
        field.set(null, value);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The battery's sticky broadcast, in tenths of a degree Celsius. */
    public static void setBattery(int temperature) {
        // Sticky, so the value stays available after delivery, and each call replaces the previous
        // one.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature));
    }

    public static ServiceController<ControlService> startService(int temperature) {
        return startService(temperature, null);
    }

    /** Starts ControlService with the intent that started it, at the given battery temperature. */
    public static ServiceController<ControlService> startService(int temperature, Intent intent) {
        setBattery(temperature);
        // startCommand(0, 1) means no flags and start id 1; later commands in the tests use ids 2,
        // 3 and 4.
        ServiceController<ControlService> controller =
                Robolectric.buildService(ControlService.class, intent).create().startCommand(0, 1);
        // Runs the work posted during create and start without moving the clock, so delayed polls
        // stay pending.
        idle(0);
        return controller;
    }

    /** What ActivityManager reports: ControlService running, or no service at all. */
    public static void setServiceRunning(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app(), ControlService.class);
        // setServices replaces the whole list, so false leaves ActivityManager reporting nothing
        // running.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }

    public static void broadcast(String action) {
        app().sendBroadcast(new Intent(action));
        idle(0);
    }

    public static void idle(long millis) {
        // Moves the paused looper's clock forward and runs every task due by then; 0 runs only the
        // tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        // Returns every view added through WindowManager and not yet removed, in the order added;
        // ControlServiceTest relies on index 1 being the drag hint.
        return windowManager.getViews();
    }
}
