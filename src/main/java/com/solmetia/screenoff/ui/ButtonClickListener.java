/*
 * Forwards taps on the floating button to a FloatClickCallback, and a null callback makes taps do
 * nothing. FloatingDragController installs it.
 */
package com.solmetia.screenoff.ui;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final FloatingDragController owner;
    final FloatClickCallback callback;

    ButtonClickListener(FloatingDragController owner, FloatClickCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onFloatClick();
        }
    }
}
