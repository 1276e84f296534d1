/*
 * Adds one view to the window manager as a translucent overlay strip along the bottom of the
 * screen, full width and wrapped in height, and detaches it again. setView and setFocusable must
 * be called before show, because show reads both when it builds the layout parameters.
 */
package com.pritatia.android.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows one view as an overlay window above every screen (the scrolling message banner).
 * remove() does nothing while no view is shown.
 */
public class MyToast {
	private WindowManager wm;
	private View view;
	private View shownView;
	private boolean focusable = true;

	public MyToast(Context context) {
		wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}

	public void setView(View view) {
		this.view = view;
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public void show() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// From API level 26 on, overlays must use TYPE_APPLICATION_OVERLAY; older levels use the
		// phone window type.
		if (Build.VERSION.SDK_INT >= 26) {
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		if (!focusable) {
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		}
		params.format = PixelFormat.TRANSLUCENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		wm.addView(view, params);
		// Kept apart from view so that remove detaches the view actually added, even if setView is
		// called again later.
		shownView = view;
	}

	public void remove() {
		if (shownView != null) {
			wm.removeView(shownView);
			shownView = null;
		}
	}
}
