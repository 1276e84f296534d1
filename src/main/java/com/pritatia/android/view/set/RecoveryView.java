/*
 * A yes/no confirmation panel with two image buttons. The constructor wires D-pad focus so that UP
 * and DOWN stay on the current button while LEFT and RIGHT move between yes and no, then sizes the
 * panel from the screen width. The only input handled here is the release of BACK, which sends
 * message 4 to the parent handler; no click listener is attached to either button in this class.
 */
package com.pritatia.android.view.set;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;

public class RecoveryView extends LinearLayout implements View.OnKeyListener {
	private IptvApplication app;
	Context context;
	Handler parentHandler;
	private ImageView yes;
	private ImageView no;

	public RecoveryView(Context context, Handler handler) {
		super(context);
		parentHandler = handler;
		this.context = context;
		LayoutInflater li = LayoutInflater.from(getContext());
		View view = li.inflate(R.layout.recoveryview, this);
		yes = (ImageView) view.findViewById(R.id.recovery_yes);
		// Each button is its own up and down target, so vertical D-pad keys cannot move focus out
		// of the panel.
		yes.setNextFocusDownId(R.id.recovery_yes);
		yes.setNextFocusUpId(R.id.recovery_yes);
		yes.setNextFocusRightId(R.id.recovery_no);
		no = (ImageView) view.findViewById(R.id.recovery_no);
		no.setNextFocusDownId(R.id.recovery_no);
		no.setNextFocusUpId(R.id.recovery_no);
		no.setNextFocusLeftId(R.id.recovery_yes);
		app = (IptvApplication) context.getApplicationContext();
		// At 1280 or wider the panel is set to 902×362, and at 1024 or narrower to 600×240; this
		// check includes exactly 1024. Widths from 1025 to 1279 keep the layout's size.
		if (app.display_w >= 1280) {
			View setlay = findViewById(R.id.setlayout);
			setlay.getLayoutParams().width = 902;
			setlay.getLayoutParams().height = 362;
		}
		if (app.display_w <= 1024) {
			View setlay = findViewById(R.id.setlayout);
			setlay.getLayoutParams().width = 600;
			setlay.getLayoutParams().height = 240;
		}
		// Both buttons get the key listener, so BACK works whichever one has focus.
		yes.setOnKeyListener(this);
		no.setOnKeyListener(this);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			parentHandler.sendEmptyMessage(4);
			return true;
		}

		return false;
	}
}
