/*
 * Lays its children out as equal full-size pages side by side and moves between them by scrolling
 * its own content. snapToScreen animates with a Scroller that computeScroll advances frame by
 * frame, while setCurrentScreenIndex jumps directly; both report the new index to the callback.
 * Focus entering a child snaps to that child's page, and layout realigns the offset to the current
 * page when no animation runs.
 */
package com.pritatia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Holds full-size pages side by side and scrolls between them. The page that holds the focused
 * view is scrolled to, and the callback is told the current page after each change.
 */
public class MyViewGroup extends ViewGroup {

	public interface ScrollToScreenCallback {
		void callback(int currentIndex);
	}

	private Scroller scroller;
	private int currentScreenIndex = 0;
	private ScrollToScreenCallback scrollToScreenCallback;

	public MyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setScrollToScreenCallback(ScrollToScreenCallback scrollToScreenCallback) {
		this.scrollToScreenCallback = scrollToScreenCallback;
	}

	/** Jumps to the page at once. */
	public void setCurrentScreenIndex(int index) {
		currentScreenIndex = index;
		scrollTo(index * getWidth(), 0);
		if (scrollToScreenCallback != null) {
			scrollToScreenCallback.callback(currentScreenIndex);
		}
	}

	/** Scrolls smoothly to the page. */
	public void snapToScreen(int index) {
		if (index == currentScreenIndex) {
			return;
		}
		currentScreenIndex = index;
		// Measured from the present offset rather than the old page, so a snap started
		// mid-animation still lands on a page edge. For example, width 1280, scrollX 640 and index
		// 2 give dx 1920, and the duration is that many milliseconds.
		int dx = index * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		if (scrollToScreenCallback != null) {
			scrollToScreenCallback.callback(currentScreenIndex);
		}
	}

	@Override
	public void computeScroll() {
		// This returns true while the animation runs; each frame moves the offset and schedules
		// another redraw until the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		snapToScreen(indexOfChild(child));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Skipped while animating so that a relayout does not cut the scroll short; otherwise the
		// offset follows a changed width.
		if (scroller.isFinished()) {
			scrollTo(currentScreenIndex * width, 0);
		}
	}
}
