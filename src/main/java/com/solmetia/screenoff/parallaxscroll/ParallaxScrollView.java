/*
 * A ScrollView that moves the first few children of its single ViewGroup child by a fraction of
 * the scroll position and can fade them. The children are collected once after inflation using
 * limits read from XML attributes. On every scroll change the items are offset in order, each
 * dividing the scroll by a speed that is multiplied by speedDecay per child, given an alpha when
 * fading is on, and then have any queued animations applied.
 */
package com.solmetia.screenoff.parallaxscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.solmetia.screenoff.R;

import java.util.ArrayList;

public class ParallaxScrollView extends ScrollView {

  private int maxParallaxChildren = 1; //The maximum of childs that will be affected by a parallax effect

  private float speedDecay = 1.9f; //Making the parallax effect gradually weaker-
  private float initialSpeed = 1.9f; //The speed of the first child.

  private float fadeFactor = -1; //if different to -1 the items will start to fade out. (higher values create faster fading items)

  private ArrayList<ParallaxItem> parallaxItems = new ArrayList<ParallaxItem>();

  /**
   * Reads no attributes, so the field defaults stay in effect.
   */
  public ParallaxScrollView(Context context){
    super(context);
  }

  public ParallaxScrollView(Context context, AttributeSet attrs, int defaultStyle){
    super(context, attrs, defaultStyle);
    readAttributes(context, attrs);
  }

  public ParallaxScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  /**
   * Only direct children of the first child count, up to maxParallaxChildren; nothing is collected
   * if that child is not a ViewGroup, and views added after inflation are not tracked.
   */
  private void initParallaxChildren() {
    if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
      ViewGroup root = (ViewGroup) getChildAt(0);
      int maxChild = Math.min(maxParallaxChildren, root.getChildCount());
      for (int i = 0; i < maxChild; i++) {
        ParallaxItem item = new OffsetChild(this, root.getChildAt(i));
        parallaxItems.add(item);
      }
    }
  }

  protected void readAttributes(Context context, AttributeSet attr) {
    // Values are read by index, so the declared order of the ParallaxScroll attributes decides
    // which field each lands in; the defaults equal the field defaults.
    TypedArray a = context.obtainStyledAttributes(attr, R.styleable.ParallaxScroll);

    initialSpeed = a.getFloat(0, 1.9f);
    fadeFactor = a.getFloat(1, -1);
    speedDecay = a.getFloat(2, 1.9f);
    maxParallaxChildren = a.getInt(3, 1);
    a.recycle();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    initParallaxChildren();
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    float currSpeed = initialSpeed;
    float currFade = fadeFactor;
    for (ParallaxItem item : parallaxItems) {
      // With defaults and t = 190 the first child moves 190 / 1.9 = 100 px and the second 190 /
      // 3.61 ≈ 52 px.
      item.setOffset(t / currSpeed);
      currSpeed *= speedDecay;
      if (currFade != -1) {
        // With fadeFactor 2 and t = 100 the first item gets 100 / 200 = 0.5; a scroll of zero or
        // less keeps it fully opaque, and values above 1 are passed on unchanged.
        float alpha = t <= 0 ? 1 : 100 / (t * currFade);
        item.setAlphaValue(alpha);
        // currFade runs fadeFactor, 1, 1/fadeFactor and so on, so with fadeFactor 2 the second
        // item uses 1 and the third 0.5, fading more slowly.
        currFade /= fadeFactor;
      }
      // Called for every item even without fading, to flush any queued alpha animation on older
      // platforms.
      item.applyAnimations();
    }
  }

}
