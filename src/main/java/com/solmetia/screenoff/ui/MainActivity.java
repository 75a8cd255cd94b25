/*
 * On create it loads the stored preferences into three switches and two seek bars, and only then
 * attaches the listeners. Switch changes go to ScreenOffPrefs and, for power and the temperature
 * text, straight to ControlService as well. The alpha bar updates the running button live but
 * stores its progress only when the finger lifts.
 */
package com.solmetia.screenoff.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solmetia.screenoff.R;
import com.solmetia.screenoff.service.ControlService;
import com.solmetia.screenoff.util.AppUtils;
import com.solmetia.screenoff.util.ScreenOffPrefs;

/**
 * The settings screen: turns the floating button on and off and sets its size, transparency,
 * edge snapping and temperature text. Alpha changes are handled here, size changes by
 * SizeSeekListener.
 */
public class MainActivity extends Activity
        implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    // The button size in px last sent to the service.
    int buttonSize;
    /**
     * Package-private so that SizeSeekListener, which is given this activity, can update the size
     * label.
     */
    TextView sizeText;
    private TextView alphaText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // bindSwitch sets the stored state before attaching the listener, so loading does not fire
        // onCheckedChanged and start or stop the service.
        bindSwitch(R.id.power_switch, ScreenOffPrefs.isPowerBtnEnabled(this));
        bindSwitch(R.id.auto_align_switch, ScreenOffPrefs.isAutoAlign(this));
        bindSwitch(R.id.show_tempe_switch, ScreenOffPrefs.isShowTempe(this));

        int sizeProgress = ScreenOffPrefs.getSizeProgress(this);
        // Kept in px and converted from the progress; progress 100 gives 80 px in
        // MainActivityTest.
        buttonSize = AppUtils.sizeFromProgress(this, sizeProgress);
        sizeText = findViewById(R.id.size_text);
        // The label is the string resource followed by the raw progress, for example Size: 20.
        sizeText.setText(getString(R.string.seekbar_size) + sizeProgress);
        SeekBar sizeSeekBar = findViewById(R.id.size_seekbar);
        sizeSeekBar.setProgress(sizeProgress);
        sizeSeekBar.setOnSeekBarChangeListener(new SizeSeekListener(this));

        int alphaProgress = ScreenOffPrefs.getAlphaProgress(this);
        alphaText = findViewById(R.id.alpha_text);
        alphaText.setText(getString(R.string.seekbar_alpha) + alphaProgress);
        SeekBar alphaSeekBar = findViewById(R.id.alpha_seekbar);
        alphaSeekBar.setProgress(alphaProgress);
        alphaSeekBar.setOnSeekBarChangeListener(this);
    }

    private void bindSwitch(int id, boolean checked) {
        CompoundButton view = findViewById(id);
        view.setChecked(checked);
        view.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.power_switch) {
            if (isChecked && !AppUtils.canDrawOverlays(this)) {
                // The button needs the overlay permission first: the switch goes back off.
                buttonView.setChecked(false);
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        AppUtils.getPackageUri(this)));
                return;
            }
            ScreenOffPrefs.setPowerBtnEnabled(this, isChecked);
            if (isChecked) {
                AppUtils.startServiceOf(this, ControlService.class);
            } else {
                AppUtils.stopServiceOf(this, ControlService.class);
            }
        } else if (id == R.id.auto_align_switch) {
            ScreenOffPrefs.setAutoAlign(this, isChecked);
        } else if (id == R.id.show_tempe_switch) {
            ScreenOffPrefs.setShowTempe(this, isChecked);
            ControlService.setButtonTextVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every progress step, so the running button fades while the bar slides; progress
        // 0 maps to image alpha 55 in MainActivityTest.
        ControlService.setButtonAlpha(AppUtils.alphaFromProgress(this, progress));
        alphaText.setText(getString(R.string.seekbar_alpha) + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the progress is stored, and only once per touch, so sliding does not write on every
        // step.
        ScreenOffPrefs.setAlphaProgress(this, seekBar.getProgress());
    }
}
