package com.pritatia.android.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The player surface: the framework VideoView plus the video size, a forced view size
 * (setVideoScale) and the control requests to the ForceTV P2P client on 127.0.0.1:9906.
 */
public class VideoView extends android.widget.VideoView {

	private static final String P2P_CONTROL = "http://127.0.0.1:9906/cmd.xml";
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Installs the size-recording wrapper even when callers never set a listener.
		setOnPreparedListener(null);
	}

	@Override
	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		// The size is stored before the caller's listener runs, so getVideoWidth is valid inside
		// it.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mp != null) {
					mVideoWidth = mp.getVideoWidth();
					mVideoHeight = mp.getVideoHeight();
				}
				if (l != null) {
					l.onPrepared(mp);
				}
			}
		});
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	// the size given by setVideoScale is kept as is, the picture is stretched to it
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Exact layout sizes win. Only an unspecified spec falls back to the video size, which is
		// 0 before preparing.
		setMeasuredDimension(getDefaultSize(mVideoWidth, widthMeasureSpec),
				getDefaultSize(mVideoHeight, heightMeasureSpec));
	}

	public void setVideoScale(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	/** Sends command (switch_chan, stop_chan) for a channel to the P2P client; true when it answered 200. */
	public boolean sendHttpRequest(String channelId, String serverInfo, String command) {
		HttpURLConnection conn = null;
		try {
			// Each part is encoded, so '&' and '$' in serverInfo stay inside the server parameter.
			String url = P2P_CONTROL + "?cmd=" + URLEncoder.encode(command, "UTF-8")
					+ "&id=" + URLEncoder.encode(channelId, "UTF-8")
					+ "&server=" + URLEncoder.encode(serverInfo, "UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			// Any status but 200, a timeout or any other failure gives false.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
