package com.solmetia.screenoff.util;

import static com.solmetia.screenoff.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;

import com.solmetia.screenoff.service.ControlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void publicHelpersConvertAndReadTheSystem() {
        assertTrue(AppUtils.getBatteryCapacity(app()) > 0);
        assertTrue(AppUtils.getStatusBarHeight(app()) > 0);

        assertFalse(AppUtils.isServiceRunning(app()));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), ControlService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        assertTrue(AppUtils.isServiceRunning(app()));

        assertEquals(55, AppUtils.alphaFromProgress(app(), 0));
        assertEquals(255, AppUtils.alphaFromProgress(app(), 100));
        Resources res = app().getResources();
        res.getDisplayMetrics().density = 2.625f;
        assertEquals(26, AppUtils.dpToPx(res, 10));
        assertEquals(AppUtils.sizeFromProgress(app(), 50), AppUtils.sizeFromProgress(app(), 51));
        assertEquals(144, AppUtils.sizeFromProgress(app(), 50));
    }
}
