/*
 * Stacks a borderless ImageButton under a centred white TextView in a FrameLayout, and its setters
 * keep the two in step. Size scales the text, alpha fades both, and temperature sets both the text
 * and the image. setBtnSize also resizes the overlay window through FloatWindowManager, but only
 * once the view has a window.
 */
package com.solmetia.screenoff.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetia.screenoff.R;
import com.solmetia.screenoff.util.FloatWindowManager;

import java.util.Locale;

/**
 * The floating button: an image whose colour follows the battery temperature, with the
 * temperature written over it.
 */
public class FloatingButton extends FrameLayout {
    private final ImageButton imageButton;
    /**
     * Added second, so it is child 1 and is drawn over the image; the tests read it through
     * getChildAt(1).
     */
    private final TextView textView;

    public FloatingButton(Context context) {
        super(context);
        imageButton = new ImageButton(context);
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        imageButton.setPadding(0, 0, 0, 0);
        imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton.setImageResource(R.drawable.btn_cool);
        addView(imageButton);

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // MATCH_PARENT with centre gravity keeps the text centred over the image at any size set
        // later.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageButton() {
        return imageButton;
    }

    public void setBtnTextVisibility(int visibility) {
        textView.setVisibility(visibility);
    }

    /**
     * Sizes the image, and the window too once the button is attached to one.
     */
    public void setBtnSize(int size) {
        imageButton.setLayoutParams(new LayoutParams(size, size));
        // The text is a fifth of the side in pixels: 55 px gives 11 px text, and 80 px gives 16
        // px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 5f);
        // Before the view is in a window there is no token and no window layout params to cast and
        // update, so only the image is sized then.
        if (getWindowToken() != null) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
            params.width = size;
            params.height = size;
            FloatWindowManager.getInstance(getContext()).updateFloatView(this, params);
        }
    }

    /**
     * 0 is fully transparent, 255 opaque.
     */
    public void setBtnAlpha(int alpha) {
        imageButton.setImageAlpha(alpha);
        // The image takes 0..255 while View alpha takes 0..1, so 255 maps to 1 and 51 maps to 0.2.
        textView.setAlpha(alpha / 255f);
    }

    /**
     * Takes tenths of a degree Celsius: 365 shows 36.5°C. The image changes at 350 and 400.
     */
    public void setBtnTemperature(int temperature) {
        // Locale.US keeps the dot as the separator: 349 prints 34.9°C.
        textView.setText(String.format(Locale.US, "%.1f°C", temperature / 10f));
        // Both bounds are inclusive: 349 is cool, 350 and 399 are warm, and 400 is hot.
        if (temperature >= 400) {
            imageButton.setImageResource(R.drawable.btn_hot);
        } else if (temperature >= 350) {
            imageButton.setImageResource(R.drawable.btn_warm);
        } else {
            imageButton.setImageResource(R.drawable.btn_cool);
        }
    }

    public Bitmap getCurrentBitmap() {
        // The cast needs the current drawable to be a BitmapDrawable; the tests read the pixel
        // colours of the btn_ images through it.
        return ((BitmapDrawable) imageButton.getDrawable()).getBitmap();
    }
}
