/*
 * Wraps a view weakly and gives it a vertical offset and an alpha, using view properties on
 * Honeycomb and later and otherwise subclass movement plus zero-duration animations. On older
 * platforms alpha changes are queued in pendingAnimations and take effect only when
 * applyAnimations runs, so callers set offset and alpha first and then apply.
 */
package com.solmetia.screenoff.parallaxscroll;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ParallaxItem {
	

	/**
	 * Decided once at class load, and it also chooses setAlpha over the animation fallback in
	 * setAlphaValue.
	 */
	public static boolean supportsTranslation = Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB;
		
	/**
	 * Weak so the item does not keep the view alive; the setters and applyAnimations do nothing
	 * once it is cleared.
	 */
	protected WeakReference<View> viewRef;
	/**
	 * Needed by moveView subclasses whose movement is relative to where the view already is.
	 */
	protected int lastOffset = 0;
	protected List<Animation> pendingAnimations = new ArrayList<Animation>();
	
	public ParallaxItem(View view) {
		viewRef = new WeakReference<View>(view);
	}
	
	protected synchronized void applyAnimations() { //Applies the pending animations to the view at once and clears them
		View view = viewRef.get();
		if(view != null){
			AnimationSet animationSet = new AnimationSet(true);
			for(Animation animation: pendingAnimations)
				if(animation != null)
					animationSet.addAnimation(animation);
			// Zero duration with fillAfter makes the set take effect at once and stay after it
			// ends, so the alpha persists.
			animationSet.setDuration(0);
			animationSet.setFillAfter(true);
			view.setAnimation(animationSet);
			animationSet.start();
			// The queue is cleared only while the view still exists; if the view was collected the
			// queue is kept.
			pendingAnimations.clear();
		}
	}

	@SuppressLint("NewApi")
	public void setOffset(float offsetY){
		View view = viewRef.get();
		if(view != null){
				if(supportsTranslation)view.setTranslationY(offsetY);
				else{
					moveView(view, offsetY);
				}
		}
	}
	
	protected abstract void moveView(View view, float offset);
	
	protected synchronized void addAnimation(Animation animation){
		pendingAnimations.add(animation);
	}
	
	public void setAlphaValue(float factor){
		View view = viewRef.get();
		if(view != null){
			if(supportsTranslation)view.setAlpha(factor);
			else fadeView(view, factor);
		}
	}
	
	protected void fadeView(View view, float alpha){
		// Equal start and end values give a constant alpha, not a fade.
		Animation animation = new AlphaAnimation(alpha, alpha);
		addAnimation(animation);
	}
}
