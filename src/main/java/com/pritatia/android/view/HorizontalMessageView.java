package com.pritatia.android.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * One line of text that scrolls from right to left over and over (the message banner).
 */
public class HorizontalMessageView extends TextView implements Runnable {
	private int x = 0;

	public HorizontalMessageView(Context context, String text) {
		super(context);
		setText(text);
		setSingleLine(true);
		setHorizontallyScrolling(true);
		setTextColor(Color.WHITE);
		setBackgroundColor(0x80000000);
	}

	/** Starts the scrolling; it stops when the view leaves its window. */
	public void startScroll() {
		// Clearing any pending run first keeps a second call from starting a second loop that
		// would double the speed.
		removeCallbacks(this);
		post(this);
	}

	@Override
	public void run() {
		// The text moves 2 px every 20 ms (100 px/s). For 300 px of text in a 500 px view, x
		// climbs 2, 4 … 302 and then jumps to -500, so the text comes back in from the right edge.
		float textWidth = getPaint().measureText(getText().toString());
		x += 2;
		if (x > textWidth) {
			x = -getWidth();
		}
		scrollTo(x, 0);
		postDelayed(this, 20);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}
}
