/*
 * Reacts to the size seek bar: it resizes the live button while the thumb slides and saves the
 * progress once the touch ends.
 */
package com.solmetia.screenoff.ui;

import android.widget.SeekBar;

import com.solmetia.screenoff.R;
import com.solmetia.screenoff.service.ControlService;
import com.solmetia.screenoff.util.AppUtils;
import com.solmetia.screenoff.util.ScreenOffPrefs;

class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    SizeSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int newSize = AppUtils.sizeFromProgress(activity, progress);
        // Several progress values map to one pixel size (50 and 51 both give 55 dp), so
        // ControlService is called only on a real change.
        if (newSize != activity.buttonSize) {
            ControlService.setButtonSize(newSize);
            activity.buttonSize = newSize;
        }
        activity.sizeText.setText(activity.getString(R.string.seekbar_size) + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saved once on release rather than on every step, then re-snapped if auto-align is on.
        ScreenOffPrefs.setSizeProgress(activity, seekBar.getProgress());
        if (ScreenOffPrefs.isAutoAlign(activity)) {
            ControlService.snapToEdge(500);
        }
    }
}
