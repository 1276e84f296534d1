/*
 * Inflates a settings page with three entries on the left and a panel area on the right. Focusing
 * an entry creates its info view once, reuses it afterwards, and swaps it in as the only child of
 * the right panel. A click only moves focus onto the clicked entry, so touch input follows the
 * same path. A BACK key release on any entry sends message 2 to the handler the owner supplied.
 */
package com.pritatia.android.view.set;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pritatia.android.iptv.R;

/**
 * The "System info" page of SetActivity: software, hardware and account entries on the left,
 * the focused entry's panel on the right. BACK returns focus to SetActivity (message 2).
 */
public class SystemInfoView extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener, View.OnKeyListener {

	Handler parentHandler;
	LinearLayout softwarelayout, hardwarelayout, myaccoutlayout, sysinfoRightLayout;
	Context context;
	SoftwareInfoView softwareInfoView;
	HardwareInfoView hardwareInfoView;
	MyaccountInfoView myaccountInfoView;

	public SystemInfoView(Context context, Handler handler) {
		super(context);
		this.parentHandler = handler;
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		final View view = inflater.inflate(R.layout.systeminfoview, this);
		softwarelayout = (LinearLayout) view.findViewById(R.id.softwarelayout);
		hardwarelayout = (LinearLayout) view.findViewById(R.id.hardwarelayout);
		myaccoutlayout = (LinearLayout) view.findViewById(R.id.myaccoutlayout);
		sysinfoRightLayout = (LinearLayout) view.findViewById(R.id.systeminforightlayout);
		LinearLayout[] entries = { softwarelayout, hardwarelayout, myaccoutlayout };
		for (LinearLayout entry : entries) {
			entry.setOnFocusChangeListener(this);
			entry.setOnClickListener(this);
			entry.setOnKeyListener(this);
			// Left leaves the page for the view with this id. Right points back to the entry
			// itself, so focus cannot move right into the panel.
			entry.setNextFocusLeftId(R.id.systeminfolaytout);
			entry.setNextFocusRightId(entry.getId());
		}
		// Up from the first entry and down from the last point to themselves, so focus stays
		// inside the list at both ends.
		softwarelayout.setNextFocusUpId(R.id.softwarelayout);
		myaccoutlayout.setNextFocusDownId(R.id.myaccoutlayout);
	}

	public void onFocusChange(View view, boolean isFocus) {
		if (isFocus) {
			switch (view.getId()) {
			case R.id.softwarelayout:
				if (softwareInfoView == null) {
					softwareInfoView = new SoftwareInfoView(context);
				}
				sysinfoRightLayout.removeAllViews();
				sysinfoRightLayout.addView(softwareInfoView);
				break;
			case R.id.hardwarelayout:
				if (hardwareInfoView == null) {
					hardwareInfoView = new HardwareInfoView(context);
				}
				sysinfoRightLayout.removeAllViews();
				sysinfoRightLayout.addView(hardwareInfoView);
				break;
			case R.id.myaccoutlayout:
				if (myaccountInfoView == null) {
					myaccountInfoView = new MyaccountInfoView(context);
				}
				sysinfoRightLayout.removeAllViews();
				sysinfoRightLayout.addView(myaccountInfoView);
				break;
			default:
				break;
			}
		}
	}

	public void onClick(View view) {
		// Without this, a touched entry could not take focus, and onFocusChange would never show
		// its panel.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = true;
		// Only the BACK release sends the message; the press and all other keys return false, so
		// other handlers still see them.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			parentHandler.sendEmptyMessage(2);
		} else {
			handled = false;
		}
		return handled;
	}

}
