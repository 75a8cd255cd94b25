/*
 * Has no layout: onCreate launches the platform's add-device-admin screen for
 * MyDeviceAdminReceiver with an explanation string, and the result, whatever it is, ends the
 * activity.
 */
package com.solmetia.screenoff.ui;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.solmetia.screenoff.R;
import com.solmetia.screenoff.receiver.MyDeviceAdminReceiver;

/**
 * Asks the user to make MyDeviceAdminReceiver a device admin, which locking the screen needs,
 * and closes once the user has answered.
 */
public class DeviceMgrActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity was recreated while the admin screen was already
        // up, so asking again would stack a second request.
        if (savedInstanceState == null) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                    new ComponentName(this, MyDeviceAdminReceiver.class));
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                    getString(R.string.device_admin_explanation));
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither the request code nor the result is read: granted or declined, this screen has
        // nothing left to do.
        finish();
    }
}
