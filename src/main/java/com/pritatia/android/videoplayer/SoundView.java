/*
 * Draws a vertical volume bar with one block per level of the music stream. The up and down keys
 * move the level between zero and the stream maximum, and each change is reported to a listener.
 * The starting level is read from AudioManager once, at construction, and the view itself never
 * sets the system volume.
 */
package com.pritatia.android.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

/**
 * Volume bar: one block per level of the music stream; up/down keys change the level and
 * report it to the listener.
 */
public class SoundView extends View {

	public interface OnVolumeChangedListener {
		public void setYourVolume(int index);
	}

	private OnVolumeChangedListener mOnVolumeChangedListener;
	private Paint paint = new Paint();
	private int maxVolume;
	private int index;

	public SoundView(Context context) {
		super(context);
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		index = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Without focus, onKeyDown would not receive the D-pad and volume keys.
		setFocusable(true);
	}

	public void setOnVolumeChangeListener(OnVolumeChangedListener l) {
		mOnVolumeChangedListener = l;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_VOLUME_UP:
			setIndex(index + 1);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			setIndex(index - 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setIndex(int i) {
		// The level is clamped to 0..maxVolume, so with a maximum of 15 another up press stays at
		// 15. The listener is still called and the bar is redrawn.
		index = Math.max(0, Math.min(maxVolume, i));
		if (mOnVolumeChangedListener != null) {
			mOnVolumeChangedListener.setYourVolume(index);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This guard avoids dividing by zero when the stream reports no levels.
		if (maxVolume <= 0) {
			return;
		}
		// Integer division can leave up to maxVolume-1 pixels unused at the bottom.
		int h = getHeight() / maxVolume;
		for (int i = 0; i < maxVolume; i++) {
			// Blocks are drawn top to bottom and block i is lit when maxVolume - i <= index. With
			// a maximum of 15 and level 5, only i = 10..14, the bottom five, are green; each block
			// is inset one pixel to leave gaps.
			paint.setColor(maxVolume - i <= index ? Color.GREEN : Color.DKGRAY);
			canvas.drawRect(0, i * h + 1, getWidth(), (i + 1) * h - 1, paint);
		}
	}
}
