/*
 * Draws one oval dot per page, white for the current index and gray for the rest, and rebuilds
 * every dot on each page change it receives as a MyViewGroup callback. setCount must be set first,
 * because a count of zero draws nothing.
 */
package com.pritatia.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of page dots; the current page's dot is lit. Follows a MyViewGroup's page changes.
 */
public class PageControlView extends LinearLayout implements MyViewGroup.ScrollToScreenCallback {
	private int count;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void generatePageControl(int currentIndex) {
		removeAllViews();
		// Dots are ten density-independent pixels, with half that as margin on each side. At
		// density 2.0 this gives 20-pixel dots with 20 pixels between neighbours.
		int size = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == currentIndex ? Color.WHITE : Color.GRAY);
			View view = new View(getContext());
			view.setBackground(dot);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			addView(view, params);
		}
	}

	@Override
	public void callback(int currentIndex) {
		generatePageControl(currentIndex);
	}
}
