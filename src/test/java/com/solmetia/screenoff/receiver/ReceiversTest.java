/*
 * Sends boot broadcasts through Host and checks that the boot receiver starts ControlService only
 * when the power switch preference is on. It also checks that MyDeviceAdminReceiver's disable
 * request returns the warning string.
 */
package com.solmetia.screenoff.receiver;

import static com.solmetia.screenoff.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solmetia.screenoff.Host;
import com.solmetia.screenoff.R;
import com.solmetia.screenoff.service.ControlService;
import com.solmetia.screenoff.util.ScreenOffPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void bootStartsTheServiceOnlyWhenThePowerSwitchIsOn() {
        // The power switch preference is off by default, so the first boot starts nothing.
        Host.broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNull(shadowOf(app()).getNextStartedService());
        ScreenOffPrefs.setPowerBtnEnabled(app(), true);
        Host.broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(ControlService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void disablingDeviceAdminShowsTheWarning() {
        // assertEquals compares with String.equals, so onDisableRequested must return a String,
        // not just text that reads the same.
        assertEquals(app().getString(R.string.device_management_disable_warning),
                new MyDeviceAdminReceiver().onDisableRequested(app(), new Intent()));
    }
}
