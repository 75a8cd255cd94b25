/*
 * Tests AppUtils under Robolectric against Host's app; its steps run in order, since the service
 * flag is flipped between checks and display density is set before the size conversions.
 */
package com.solmetia.screenoff.util;

import static com.solmetia.screenoff.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.solmetia.screenoff.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void publicHelpersConvertAndReadTheSystem() {
        assertTrue(AppUtils.getBatteryCapacity(app()) > 0);
        assertTrue(AppUtils.getStatusBarHeight(app()) > 0);

        assertFalse(AppUtils.isServiceRunning(app()));
        // The check above needs the flag still false, so it must come first.
        Host.setServiceRunning(true);
        assertTrue(AppUtils.isServiceRunning(app()));

        assertEquals(55, AppUtils.alphaFromProgress(app(), 0));
        assertEquals(255, AppUtils.alphaFromProgress(app(), 100));
        Resources res = app().getResources();
        res.getDisplayMetrics().density = 2.625f;
        // 10 dp × 2.625 = 26.25, which is expected to come out as 26.
        assertEquals(26, AppUtils.dpToPx(res, 10));
        // Progress 50 and 51 give one size, so the mapping is coarser than one step.
        assertEquals(AppUtils.sizeFromProgress(app(), 50), AppUtils.sizeFromProgress(app(), 51));
        assertEquals(144, AppUtils.sizeFromProgress(app(), 50));
    }
}
