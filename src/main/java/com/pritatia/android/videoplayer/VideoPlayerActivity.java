/*
 * Picks a stream URI from the launch extras and plays it either in the layout's VideoView or in an
 * external player; on Back it stops any P2P channel. A direct URL wins over a channel, and a
 * channel becomes a local URI only after the P2P client answers switch_chan. app.p2pset, app.ch
 * and app.server carry the channel state from onCreate to onKeyUp, so that Back can send the
 * matching stop_chan.
 */
package com.pritatia.android.videoplayer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pritatia.android.iptv.BaseActivity;
import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;

/**
 * VOD / direct-URL player. Plays extra "tmpurl", or else the P2P channel (ServerInfo, ChannelId,
 * VideoType) through the ForceTV client, in its own VideoView or in MX Player (app.mx).
 */
public class VideoPlayerActivity extends BaseActivity {

	private IptvApplication app;
	private VideoView vv;
	private int screenWidth = 0;
	private int screenHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (IptvApplication) this.getApplication();
		setContentView(R.layout.liveplayermain);
		vv = (VideoView) findViewById(R.id.vv);
		Point outSize = new Point();
		// getRealSize includes the system bar areas, so scaling targets the whole physical screen.
		getWindowManager().getDefaultDisplay().getRealSize(outSize);
		screenWidth = outSize.x;
		screenHeight = outSize.y;

		Bundle extras = getIntent().getExtras();
		// getExtras is dereferenced directly, so the launching intent must carry a bundle.
		String tmpurl = extras.getString("tmpurl");
		String channelId = extras.getString("ChannelId");
		String serverInfo = extras.getString("ServerInfo");
		String servertype = extras.getString("Servertype");
		String videoType = extras.getString("VideoType");
		String antilink = extras.getString("link");
		Uri uri = null;

		if (tmpurl != null && !tmpurl.equals("")) {
			// Marks that no P2P channel is open, so Back sends no stop_chan.
			app.p2pset = 0;
			uri = Uri.parse(tmpurl);
		} else if (channelId != null && !channelId.equals("")) {
			// play channel by P2P, as LivePlayerActivity does
			if (antilink != null && !antilink.equals("")) {
				// A serverInfo of "s" with link "L" becomes "s&link=L" before the member fields
				// are appended.
				serverInfo += "&link=" + antilink;
			}
			// Any servertype other than "5", null included, gets the userid, MAC, play key and
			// username fields joined with "$".
			if (!"5".equals(servertype)) {
				serverInfo += "&userid=";
				serverInfo += "$user=";
				serverInfo += "$mac=" + app.mac;
				serverInfo += "$playkey=" + app.userinfo.getPlayKey();
				serverInfo += "$username=" + app.userinfo.getUsername();
			}
			if ("6".equals(servertype)) {
				serverInfo += "&deviceid=00:1a:cc:";
			}
			// If the client refuses or cannot be reached, uri stays null and the activity finishes
			// below.
			if (vv.sendHttpRequest(channelId, serverInfo, "switch_chan")) {
				app.p2pset = 1;
				app.ch = channelId;
				app.server = serverInfo;
				// Channel "42" with VideoType "ts" is requested as path 42.ts from the local
				// client.
				uri = Uri.parse("http://127.0.0.1:9906/" + channelId + "." + videoType);
			}
		}
		if (uri == null) {
			finish();
			return;
		}

		// The external player receives the URI and this activity closes at once.
		if ("mxplayer".equals(app.mx)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/*");
			intent.setPackage(mxPackage());
			startActivity(intent);
			finish();
			return;
		}

		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				vv.start();
				setVideoScale();
			}
		});
		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		// Before preparation the video size is still 0, so the view first takes the full screen;
		// onPrepared calls this again with the real size.
		setVideoScale();
		vv.setVideoURI(uri);
	}

	// MX Player pro if installed, else the free one (the order of IptvActivity.isMXPlayerAvailable)
	private String mxPackage() {
		try {
			getPackageManager().getPackageInfo("com.mxtech.videoplayer.pro", PackageManager.GET_ACTIVITIES);
			return "com.mxtech.videoplayer.pro";
		} catch (PackageManager.NameNotFoundException e) {
			return "com.mxtech.videoplayer.ad";
		}
	}

	// "Extend Screen" fills the screen, otherwise the video keeps its aspect
	private void setVideoScale() {
		int mWidth = screenWidth;
		int mHeight = screenHeight;
		int videoWidth = vv.getVideoWidth();
		int videoHeight = vv.getVideoHeight();
		if (!"Extend Screen".equals(app.ScreenPlay) && videoWidth > 0 && videoHeight > 0) {
			// Cross-multiplying compares aspect ratios without division. A 1280x720 video on a
			// 1920x1200 screen gives 1280*1200 > 1920*720, so the height becomes 1920*720/1280 =
			// 1080.
			if (videoWidth * mHeight > mWidth * videoHeight) {
				mHeight = mWidth * videoHeight / videoWidth;
			} else if (videoWidth * mHeight < mWidth * videoHeight) {
				// A taller video keeps the full height and narrows the width instead; equal ratios
				// keep the full screen.
				mWidth = mHeight * videoWidth / videoHeight;
			}
		}
		vv.setVideoScale(mWidth, mHeight);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (app.p2pset == 1) {
				// Sends stop_chan with the channel id and server string saved in onCreate.
				vv.sendHttpRequest(app.ch, app.server, "stop_chan");
			}
			vv.stopPlayback();
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
