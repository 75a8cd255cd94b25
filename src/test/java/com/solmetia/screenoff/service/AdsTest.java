/*
 * Runs ControlService at set battery temperatures and lock counts, then reads the activities it
 * starts. Each ad intent must target AdsActivity with a key_command extra. showAndClose then opens
 * that intent for real to check the text and that the close button finishes the activity.
 */
package com.solmetia.screenoff.service;

import static com.solmetia.screenoff.Host.app;
import static com.solmetia.screenoff.Host.idle;
import static com.solmetia.screenoff.Host.setBattery;
import static com.solmetia.screenoff.Host.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.solmetia.screenoff.Host;
import com.solmetia.screenoff.R;
import com.solmetia.screenoff.ui.AdsActivity;
import com.solmetia.screenoff.util.ScreenOffPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The warning ad at 40 °C and the tips ad on unlock, through the ad network's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    /** Returns the message AdsActivity shows for the intent, and closes it. */
    private static String showAndClose(Intent intent) {
        // setup() runs create, start and resume, so onCreate has already picked the message.
        AdsActivity activity = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
        String message = ((TextView) activity.findViewById(R.id.ads_message)).getText().toString();
        activity.findViewById(R.id.ads_close).performClick();
        assertTrue(activity.isFinishing());
        return message;
    }

    @Test
    public void batteryRisingTo40OpensTheWarningOnce() {
        // 39.0 °C is under the 40 °C line, so starting the service opens nothing.
        startService(390);
        assertNull(shadowOf(app()).getNextStartedActivity());
        setBattery(400);
        // One full poll period passes, and the warning appears only after the service reads the
        // new value.
        idle(20_000);
        Intent ads = shadowOf(app()).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), ads.getComponent().getClassName());
        assertEquals("cmd_warning", ads.getStringExtra("key_command"));
        assertEquals(app().getString(R.string.ads_warning), showAndClose(ads));

        // The battery is still above 40 °C on the next poll, yet no second warning opens: it fires
        // on reaching the line, not on each reading over it.
        setBattery(420);
        idle(20_000);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void unlockAfterMoreThan50LocksOpensTheTipsWhenIdle() {
        ServiceController<ControlService> controller = startService(300);
        // Starting the service also started NotifyService; clearing it makes the next started
        // service the unlock command.
        shadowOf(app()).clearStartedServices();
        // UserPresentReceiver forwards the unlock only when ActivityManager lists ControlService.
        Host.setServiceRunning(true);

        Host.broadcast(Intent.ACTION_USER_PRESENT);
        Intent command = shadowOf(app()).getNextStartedService();
        assertEquals("cmd_user_present", command.getStringExtra("key_command"));
        // 50 is not more than 50, so this unlock opens no tips.
        ScreenOffPrefs.setUsageCount(app(), 50);
        // The receiver's intent is delivered by hand as start id 2, since Robolectric only records
        // started services.
        controller.withIntent(command).startCommand(0, 2);
        assertNull(shadowOf(app()).getNextStartedActivity());

        ScreenOffPrefs.setUsageCount(app(), 51);
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // An active call blocks the tips even at 51 locks.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        controller.withIntent(command).startCommand(0, 3);
        assertNull(shadowOf(app()).getNextStartedActivity());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // With the call state idle and 51 locks, the tips open.
        controller.withIntent(command).startCommand(0, 4);
        Intent ads = shadowOf(app()).getNextStartedActivity();
        assertEquals("cmd_tips", ads.getStringExtra("key_command"));
        assertEquals(app().getString(R.string.ads_tips), showAndClose(ads));

        // A stopped service is not started by an unlock.
        Host.setServiceRunning(false);
        Host.broadcast(Intent.ACTION_USER_PRESENT);
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void callbackOfAReplacedAdIsIgnored() {
        ServiceController<ControlService> controller = startService(300);
        // The ad passed in is not ControlService.nativeAd, which reset left null, so onAdLoaded
        // ignores it and opens nothing.
        new NativeAdListener(controller.get(), "cmd_warning").onAdLoaded(new NativeAd(app(), "replaced"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
