package com.pritatia.android.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.pritatia.android.iptv.IptvActivity;

/**
 * Start-up member check, run with IptvActivity's own methods: getmac() on the UI thread (it
 * writes the MAC into the activity's progress dialog), then config() in the background, which
 * loads the config and the member record, broadcasts IptvConstant.MEMBERNAME and ends in
 * PlayProduct(). PlayProduct() posts the verdict to the activity's handler, the one handed in
 * here: 1 prepaid-card dialog, 2 message dialog, 3 "1" validated; config() posts 2 on a failure.
 */
public class MemberValidateAsyncTask extends AsyncTask<Void, Integer, Void> {
	private IptvActivity activity;

	public MemberValidateAsyncTask(Context context, Handler handler) {
		// The cast fails unless context is an IptvActivity. handler is not stored; all messages
		// come from the activity's own methods.
		this.activity = (IptvActivity) context;
	}

	@Override
	protected void onPreExecute() {
		activity.getmac();
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.config();
		return null;
	}

}
