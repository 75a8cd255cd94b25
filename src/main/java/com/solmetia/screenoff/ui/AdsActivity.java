/*
 * Picks one of two string resources for ads_message from the key_command extra in onCreate, and
 * registers itself as the only click listener, on ads_close, so any tap there finishes it.
 */
package com.solmetia.screenoff.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solmetia.screenoff.R;

/**
 * Shows the message of the command that ControlService opened it with: cmd_warning when the
 * battery reached 40 °C, cmd_tips after more than 50 locks. The close button finishes it.
 */
public class AdsActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        String command = getIntent().getStringExtra("key_command");
        TextView message = findViewById(R.id.ads_message);
        // Only an exact cmd_tips gets the tips text; cmd_warning, any other value or a missing
        // extra (null) shows the warning.
        message.setText("cmd_tips".equals(command)
                ? R.string.ads_tips : R.string.ads_warning);
        findViewById(R.id.ads_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
