/*
 * Starts the real ControlService through Host and drives its floating button with raw touch events
 * on the image. It then checks window params, saved positions, notifications and colours against
 * the default 320 x 470 screen. Each test begins with Host.reset, because the button, the service
 * and the window manager live in static fields. Timing checks advance the main looper with idle
 * instead of sleeping.
 */
package com.solmetia.screenoff.service;

import static com.solmetia.screenoff.Host.app;
import static com.solmetia.screenoff.Host.idle;
import static com.solmetia.screenoff.Host.setBattery;
import static com.solmetia.screenoff.Host.startService;
import static com.solmetia.screenoff.Host.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solmetia.screenoff.Host;
import com.solmetia.screenoff.R;
import com.solmetia.screenoff.receiver.MyDeviceAdminReceiver;
import com.solmetia.screenoff.ui.DeviceMgrActivity;
import com.solmetia.screenoff.ui.FloatingButton;
import com.solmetia.screenoff.util.ExponentialEase;
import com.solmetia.screenoff.util.ScreenOffPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The floating button's jobs, driven through the running service. */
@RunWith(RobolectricTestRunner.class)
public class ControlServiceTest {
    // The default Robolectric screen is 320 x 470 px at density 1, the status bar 24 px.
    private static final int COOL = 0xff2e7d32, WARM = 0xffe65100, HOT = 0xffc62828;

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    private static WindowManager.LayoutParams params(View view) {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    private static void touch(int action, float rawX, float rawY) {
        // A freshly obtained event has raw coordinates equal to the given x and y, so the
        // arguments act as screen positions.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        ControlService.button.getImageButton().dispatchTouchEvent(event);
        // Returns the event to the pool; it must not be read after this.
        event.recycle();
        // One 16 ms frame lets the work the touch posted run before the next event.
        idle(16);
    }

    /** Presses the button at (20, 20) of itself and moves the finger to (rawX, rawY). */
    private static void dragTo(float rawX, float rawY) {
        // The down point, 20 px in from the button's corner, is the offset kept through the drag.
        // The window then sits at the finger minus (20, 20), and y also loses the 24 px status
        // bar.
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_MOVE, rawX, rawY);
    }

    private static String text() {
        // Child 1 is the text view that FloatingButton adds after its image.
        return ((TextView) ControlService.button.getChildAt(1)).getText().toString();
    }

    @Test
    public void startAddsCentredButtonInForegroundAndDestroyUndoesIt() {
        ServiceController<ControlService> controller = startService(365);
        FloatingButton button = ControlService.button;

        // 1001 is the foreground notification's id; the hidden-button notification uses 1002.
        assertEquals(1001, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals(1, windows().size());
        WindowManager.LayoutParams params = params(button);
        // 55 px is the size for the default size progress.
        assertEquals(55, params.width);
        // The centred position is x = (320 - 55) / 2 + 1 = 133 and y = (470 - 55) / 2 = 207; the
        // restore and rotation tests reuse these values.
        assertEquals(new Point((320 - 55) / 2 + 1, (470 - 55) / 2), new Point(params.x, params.y));
        assertEquals(new Point(params.x, params.y), ScreenOffPrefs.getPosition(app()));
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, params.type);
        // The mask checks that the window can be touched but never takes focus.
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                params.flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE));
        assertEquals("36.5°C", text());
        // The temperature text starts hidden because the show-temperature preference is off.
        assertEquals(View.INVISIBLE, button.getChildAt(1).getVisibility());

        Intent notifyService = shadowOf(app()).getNextStartedService();
        assertEquals(NotifyService.class.getName(), notifyService.getComponent().getClassName());
        NotifyService notify = Robolectric.buildService(NotifyService.class, notifyService).create().get();
        // NotifyService, started during ControlService's start, stops itself as soon as it is
        // created.
        assertTrue(shadowOf(notify).isStoppedBySelf());

        // Destroy must undo all of start: remove the window, leave the foreground, and unregister
        // the screen and configuration receivers.
        controller.destroy();
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent(Intent.ACTION_CONFIGURATION_CHANGED)));
        setBattery(410);
        idle(20_000);
        // The old button keeps 36.5°C after 20 s at 41.0 °C, so polling stopped too.
        assertEquals("36.5°C", ((TextView) button.getChildAt(1)).getText().toString());
    }

    @Test
    public void tapLocksWithDeviceAdminElseAsksForIt() {
        startService(300);
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_UP, 20, 20);
        // Even without device admin, a tap vibrates for 20 ms.
        assertEquals(20, shadowOf((android.os.Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        Intent ask = shadowOf(app()).getNextStartedActivity();
        assertEquals(DeviceMgrActivity.class.getName(), ask.getComponent().getClassName());
        // A tap that only asks for admin rights does not count as a lock.
        assertEquals(0, ScreenOffPrefs.getUsageCount(app()));

        ActivityController<DeviceMgrActivity> activity = Robolectric.buildActivity(DeviceMgrActivity.class, ask).setup();
        // DeviceMgrActivity starts the admin request for a result as soon as it is set up.
        Intent request = shadowOf(activity.get()).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        ComponentName admin = new ComponentName(app(), MyDeviceAdminReceiver.class);
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // Any result finishes DeviceMgrActivity; RESULT_OK is just the grant case.
        shadowOf(activity.get()).receiveResult(request, android.app.Activity.RESULT_OK, null);
        assertTrue(activity.get().isFinishing());

        shadowOf(app()).clearNextStartedActivities();
        DevicePolicyManager policy = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
        // With the admin active, the next tap locks, counts one use and asks for nothing.
        shadowOf(policy).setActiveAdmin(admin);
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_UP, 20, 20);
        assertEquals(1, ScreenOffPrefs.getUsageCount(app()));
        assertTrue(((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void dragFollowsFingerWithinScreenAndSavesOrSnaps() {
        startService(300);
        // 500 is past the right side, so x is held at 320 - 55 = 265 to keep the button on screen,
        // and a second window, the hint, appears.
        dragTo(500, 300);
        View hint = windows().get(1);
        WindowManager.LayoutParams hintParams = params(hint);
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, hintParams.type);
        // The hint takes neither touches nor focus, so the finger's events keep going to the
        // button.
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                hintParams.flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));
        assertEquals(320 - 55, params(ControlService.button).x);
        // The hint is white while the finger is away from the top; near the top it changes colour,
        // as the next test checks.
        assertEquals(Color.WHITE, ((TextView) hint).getCurrentTextColor());

        touch(MotionEvent.ACTION_MOVE, 100, 300);
        touch(MotionEvent.ACTION_UP, 100, 300);
        assertEquals(1, windows().size());
        // Released at (100, 300) with auto-align off, the hint is removed and the saved point is
        // (100 - 20, 300 - 24 - 20) = (80, 256).
        assertEquals(new Point(80, 300 - 24 - 20), ScreenOffPrefs.getPosition(app()));

        ScreenOffPrefs.setAutoAlign(app(), true);
        dragTo(250, 300);
        touch(MotionEvent.ACTION_UP, 250, 300);
        // With auto-align on, the release at x 230 is nearer the right edge, so the 500 ms snap
        // ends within 600 ms at 265 and keeps y at 256.
        idle(600);
        assertEquals(320 - 55, params(ControlService.button).x);
        assertEquals(new Point(320 - 55, 256), ScreenOffPrefs.getPosition(app()));

        // Already at the edge: no animation, the position is saved at once.
        ScreenOffPrefs.savePosition(app(), new Point(1, 1));
        // The snap works from the window's current x, already 265, not from the saved (1, 1), and
        // saves that position straight back.
        ControlService.snapToEdge(500);
        assertEquals(new Point(320 - 55, 256), ScreenOffPrefs.getPosition(app()));

        // The snap eases out from its start at time zero to its end at the full duration.
        assertEquals(0f, ExponentialEase.easeOutExpo(0, 500, 0, 100), 0f);
        // Half the duration gives 100 * (1 - 2^-5) = 96.875, so the ease covers most of the
        // distance early.
        assertEquals(96.875f, ExponentialEase.easeOutExpo(250, 500, 0, 100), 0.001f);
        assertEquals(100f, ExponentialEase.easeOutExpo(500, 500, 0, 100), 0f);
    }

    @Test
    public void dragToTopHidesIntoNotificationWhoseTapRestoresTheButton() throws Exception {
        ServiceController<ControlService> controller = startService(300);
        ScreenOffPrefs.setAutoAlign(app(), true);
        dragTo(100, 50);
        // Dragged to raw y 50, the hint turns this colour, marking the hide zone at the top.
        assertEquals(Color.rgb(19, 180, 249), ((TextView) windows().get(1)).getCurrentTextColor());
        touch(MotionEvent.ACTION_UP, 100, 50);
        // Releasing there removes both windows and posts notification 1002 in their place.
        assertTrue(windows().isEmpty());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1002);
        assertEquals(app().getString(R.string.tap_to_show), notification.extras.getString(Notification.EXTRA_TEXT));
        // The large icon is the button's current image; at 30.0 °C that is the cool one.
        assertEquals(COOL, notification.getLargeIcon().getBitmap().getPixel(24, 24));

        // Crossing 35.0 °C rebuilds it with the new image.
        setBattery(360);
        idle(20_000);
        notification = shadowOf(manager).getNotification(1002);
        assertEquals(WARM, notification.getLargeIcon().getBitmap().getPixel(24, 24));

        // A cancel-hide command that names 1001, not the hidden notification's 1002, leaves the
        // button hidden.
        controller.withIntent(new Intent().putExtra("key_command", "cmd_cancel_hide").putExtra("notify_id", 1001))
                .startCommand(0, 2);
        assertTrue(windows().isEmpty());

        shadowOf(app()).clearStartedServices();
        // The notification's tap intent starts ControlService; Robolectric only records that
        // start, so the next line delivers it as start id 3.
        notification.contentIntent.send(app(), 0, null);
        controller.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 3);
        idle(0);
        assertEquals(1, windows().size());
        assertNull(shadowOf(manager).getNotification(1002));
        // The button is shown again at the saved centred x 133, not where it was hidden.
        assertEquals(133, params(ControlService.button).x);
        // 300 ms pass before the snap starts, and 600 ms then cover its 500 ms run, ending at the
        // right edge.
        idle(300 + 600);
        assertEquals(320 - 55, params(ControlService.button).x);
    }

    private static void assertShows(String temperature, int color) {
        assertEquals(temperature, text());
        assertEquals(color, ControlService.button.getCurrentBitmap().getPixel(24, 24));
    }

    @Test
    public void temperatureIsPolledEvery20SecondsAndChangesTheImageAt35And40() {
        startService(349);
        assertShows("34.9°C", COOL);
        setBattery(350);
        // 19 s after the battery is set to 35.0 °C, the text still shows the start reading,
        // because polls come every 20 s from the start.
        idle(19_000);
        assertShows("34.9°C", COOL);
        idle(1_000);
        // At 20 s the 350 reading is polled, and 350 is the first warm value.
        assertShows("35.0°C", WARM);
        setBattery(400);
        idle(20_000);
        assertShows("40.0°C", HOT);
    }

    @Test
    public void screenOffStopsPollingAndScreenOnStartsIt() {
        startService(300);
        Host.broadcast(Intent.ACTION_SCREEN_OFF);
        setBattery(360);
        // Three poll periods pass with the screen off, and the text keeps 30.0°C.
        idle(60_000);
        assertEquals("30.0°C", text());
        Host.broadcast(Intent.ACTION_SCREEN_ON);
        // Screen on reads the battery at once, without waiting for a poll period.
        assertEquals("36.0°C", text());
    }

    @Test
    public void rotationRescalesThePosition() {
        startService(300);
        RuntimeEnvironment.setQualifiers("+land");
        Host.broadcast(Intent.ACTION_CONFIGURATION_CHANGED);
        // Each coordinate is scaled by the new size over the old with integer division: 470 * 133
        // / 320 = 195 and 320 * 207 / 470 = 140.
        Point moved = new Point(470 * 133 / 320, 320 * 207 / 470);
        assertEquals(moved, ScreenOffPrefs.getPosition(app()));
        assertEquals(moved, new Point(params(ControlService.button).x, params(ControlService.button).y));
    }
}
