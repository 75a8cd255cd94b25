/*
 * Opens MainActivity from the launch intent and works its views as a user would, with real touch
 * events on the seek bars and performClick on the switches. Each check goes both ways: to what
 * ScreenOffPrefs stores and to the running ControlService's button, found among the windows.
 */
package com.solmetia.screenoff.ui;

import static com.solmetia.screenoff.Host.app;
import static com.solmetia.screenoff.Host.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solmetia.screenoff.Host;
import com.solmetia.screenoff.R;
import com.solmetia.screenoff.service.ControlService;
import com.solmetia.screenoff.util.ScreenOffPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** The settings screen, opened as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    private void open() {
        // The intent carries the launcher's action and category, as a home-screen tap does.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /** Drags the seek bar's thumb from one end to the other, as a finger does. */
    private void slide(int id, boolean toEnd) {
        SeekBar bar = activity.findViewById(id);
        // from is 0 or the full width and to is the other end, with y at mid-height, so toEnd
        // reaches the maximum progress and the reverse reaches 0.
        float from = toEnd ? 0 : bar.getWidth(), to = bar.getWidth() - from, y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down, move and up all happen at one instant: the bar starts tracking on down, jumps on
        // move and calls onStopTrackingTouch on up, which is where the progress is saved.
        for (MotionEvent event : new MotionEvent[] {
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0),
                MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, y, 0),
                MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, y, 0)}) {
            bar.dispatchTouchEvent(event);
        }
    }

    @Test
    public void opensWithStoredValuesAndMovesTheHeaderWithScrolling() {
        ScreenOffPrefs.setPowerBtnEnabled(app(), true);
        ScreenOffPrefs.setAutoAlign(app(), true);
        ScreenOffPrefs.setSizeProgress(app(), 20);
        ScreenOffPrefs.setAlphaProgress(app(), 80);
        open();
        assertTrue(checked(R.id.power_switch));
        assertTrue(checked(R.id.auto_align_switch));
        // This preference was not set before opening, so the show-temperature switch shows its
        // default, off.
        assertFalse(checked(R.id.show_tempe_switch));
        assertEquals(20, ((SeekBar) activity.findViewById(R.id.size_seekbar)).getProgress());
        assertEquals("Size: 20", text(R.id.size_text));
        assertEquals(80, ((SeekBar) activity.findViewById(R.id.alpha_seekbar)).getProgress());
        assertEquals("Transparency: 80", text(R.id.alpha_text));

        // initialSpeed 2 and fadeFactor 2 in the layout: scrolled by t, the header moves t / 2
        // and fades to 100 / (2 t).
        ScrollView scroll = activity.findViewById(R.id.scroll_view);
        scroll.scrollTo(0, 1000);
        // scrollTo is clamped to the content height, so t is read back rather than taken as 1000.
        int t = scroll.getScrollY();
        assertTrue(t > 0);
        View header = activity.findViewById(R.id.header);
        assertEquals(t / 2f, header.getTranslationY(), 0.01f);
        // At t = 100, for example, the header would sit at 50 with alpha 0.5.
        assertEquals(100f / (2 * t), header.getAlpha(), 0.001f);
    }

    @Test
    public void powerSwitchStartsTheButtonAndStopsItOrAsksForTheOverlayPermission() {
        open();
        View power = activity.findViewById(R.id.power_switch);
        // The overlay permission is granted, so the click turns the button on.
        ShadowSettings.setCanDrawOverlays(true);
        power.performClick();
        assertTrue(ScreenOffPrefs.isPowerBtnEnabled(app()));
        // The activity only asks for ControlService, so the recorded intent is handed to
        // Host.startService to run it.
        startService(300, shadowOf(app()).getNextStartedService());
        assertTrue(findButton().isAttachedToWindow());
        power.performClick();
        assertFalse(ScreenOffPrefs.isPowerBtnEnabled(app()));
        // Turning the switch off stores false and stops ControlService.
        assertEquals(ControlService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(false);
        // Without the permission, the click opens the overlay settings for this package and the
        // switch falls back to off, storing false.
        power.performClick();
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals(Uri.parse("package:com.solmetia.screenoff"), settings.getData());
        assertFalse(checked(R.id.power_switch));
        assertFalse(ScreenOffPrefs.isPowerBtnEnabled(app()));
    }

    @Test
    public void seekBarsResizeAndFadeTheRunningButtonAndSaveOnRelease() {
        startService(300);
        ScreenOffPrefs.setAutoAlign(app(), true);
        open();
        // Sliding the size bar to the end gives progress 100, which is shown and stored by the
        // time the finger lifts.
        slide(R.id.size_seekbar, true);
        assertEquals("Size: 100", text(R.id.size_text));
        assertEquals(100, ScreenOffPrefs.getSizeProgress(app()));
        FloatingButton button = findButton();
        // Progress 100 is 80 px, applied to both the window and the image.
        assertEquals(80, button.getLayoutParams().width);
        assertEquals(80, button.getImageButton().getLayoutParams().width);
        // With auto-align on, after 600 ms the saved x is 320 - 80 = 240, the right edge for the
        // larger button.
        Host.idle(600);
        assertEquals(320 - 80, ScreenOffPrefs.getPosition(app()).x);

        slide(R.id.alpha_seekbar, false);
        assertEquals("Transparency: 0", text(R.id.alpha_text));
        // Progress 0 still leaves the image at alpha 55.
        assertEquals(55, button.getImageButton().getImageAlpha());
        assertEquals(0, ScreenOffPrefs.getAlphaProgress(app()));
    }

    private static FloatingButton findButton() {
        // Searches by type, since the window list's order depends on what else has been added.
        for (View view : Host.windows()) {
            if (view instanceof FloatingButton) {
                return (FloatingButton) view;
            }
        }
        throw new AssertionError("no floating button window");
    }

    @Test
    public void switchesSaveAndShowTheTemperature() {
        startService(300);
        open();
        activity.findViewById(R.id.auto_align_switch).performClick();
        assertTrue(ScreenOffPrefs.isAutoAlign(app()));
        activity.findViewById(R.id.show_tempe_switch).performClick();
        assertTrue(ScreenOffPrefs.isShowTempe(app()));
        // Turning the temperature switch on shows the text on the running button at once; turning
        // it off makes the text INVISIBLE again.
        assertEquals(View.VISIBLE, findButton().getChildAt(1).getVisibility());
        activity.findViewById(R.id.show_tempe_switch).performClick();
        assertEquals(View.INVISIBLE, findButton().getChildAt(1).getVisibility());
    }
}
