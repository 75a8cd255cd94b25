/*
 * Moves one child view of the parallax scroller vertically by pixel offsets.
 */
package com.solmetia.screenoff.parallaxscroll;

import android.view.View;

public class OffsetChild extends ParallaxItem {
	
	final ParallaxScrollView scrollView;
	
	public OffsetChild(ParallaxScrollView sv, View child){
		super(child);
		scrollView = sv;
	}
	
	@Override
	protected void moveView(View view, float offset) {
		 // offsetTopAndBottom shifts relative to the current place, so only the change since
		 // lastOffset is applied; e.g. lastOffset 10 and offset 25.7 moves the view by 15.
		 view.offsetTopAndBottom((int)offset - lastOffset);
		 lastOffset = (int)offset;
	}

}
