/*
 * Plays music in a background service. The start extras pick the source: a column's document list
 * ("musicPlay"), the application's local file list ("local"), or a single path ("search"). Start,
 * next and previous requests each launch a thread that runs play() only when canPlay allows.
 * play() builds a fresh MediaPlayer, prepares it synchronously, broadcasts the start and begins a
 * handler loop that broadcasts the position every second. Control arrives as broadcasts to the
 * receiver that is registered in onCreate and unregistered in onDestroy. The end of a track calls
 * next().
 */
package com.pritatia.android.iptv;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.pritatia.android.data.Document;
import com.pritatia.android.data.Link;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 音乐播放 处理服务带后台
 *
 */
public class MusicPlayerService extends Service implements Runnable{
	private IptvApplication app;
	private MediaPlayer mPlayer;
	String path = "", type, name = "", docName, columnName, musicName;
	int index;
	/**
	 * canPlay gates run(). play() clears it, and isPlayErrorThread sets it again one second later,
	 * so play requests that arrive inside that window do nothing.
	 */
	boolean isSend = false, isError = true, isShow = true, canPlay = true;
	Document doc;
	List<Document> docList;
	int num = 0, maxTime;
	/** [控制]开启界面*/
	final String openView = "MusicPlayer.openView";
	/** [控制]播放暂停*/
	final String playOrPause = "MusicPlayer.PLAYORPAUSE";
	/** [控制]下一首*/
	final String next = "MusicPlayer.NEXT";
	/** [控制]上一首*/
	final String previous = "MusicPlayer.PREVIOUS";
	/** [接受]移动进度条*/
	final String sBar = "MusicPlay.SEEKBAR";
	/**[控制]停止*/
	final String stop = "MusicPlayer.STOP";
	/**[控制]暂停播放*/
	final String stopForMovie = "MusicPlayerService.STOPFORMOVIE";
	boolean isPlay;
	MusicBroadcastReceiver mbr;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = (IptvApplication) getApplicationContext();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(openView);
		intentFilter.addAction(playOrPause);
		intentFilter.addAction(next);
		intentFilter.addAction(previous);
		intentFilter.addAction(sBar);
		intentFilter.addAction(stop);
		intentFilter.addAction(stopForMovie);
		mbr = new MusicBroadcastReceiver();
		// Registering here keeps the control actions working for the whole life of the service;
		// onDestroy removes the same receiver.
		registerReceiver(mbr, intentFilter);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if(intent!=null){
			super.onStart(intent, startId);
			Bundle bundle = intent.getExtras();
			columnName = bundle.getString("columnName");
			index = bundle.getInt("index");
			num = bundle.getInt("num");
			type = bundle.getString("type");
			// type must be present in the extras because equals is called on it. "musicPlay" takes
			// its list from columnToDoc, "search" keeps path and docName, and "local" reuses the
			// index.
			if(type.equals("musicPlay")){
				docList = app.columnToDoc.get(columnName);
			}else if(type.equals("search")){
				path = bundle.getString("path");
				docName = bundle.getString("docName");
			}else if(type.equals("local")){
				index = bundle.getInt("index");
			} 

			// Removing the pending message 1 ends the running position loop, so loops from earlier
			// tracks do not pile up alongside the new one.
			handler.removeMessages(1);
			Thread play = new Thread(this);
			play.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mPlayer!=null){
			mPlayer.release();
			mPlayer = null;
		}
		unregisterReceiver(mbr);
		isSend = false;
	}

	/**
	 * 播放
	 */
	private synchronized void play(){
		try {
			// canPlay is cleared first so a second thread started within the next second returns
			// from run() without playing.
			canPlay = false;
			isError = true;
			// Only the first link's http URL is used. When a document has no links, path keeps the
			// value from the previous track.
			if(docList!=null&&type.equals("musicPlay")){
				doc = docList.get(index);
				List<Link> links = doc.getLinks();
				if(links!=null){
					path = links.get(0).getHttpurl();
					Log.d("debug", "getDocName========="+doc.getDocName());
					musicName = doc.getDocName();
				}
				Intent intent = new Intent("MusicPlayerService.PLAYMUSICNAME");
				intent.putExtra("name", doc.getDocName());
				sendBroadcast(intent);
				isSend = false;
				if (mPlayer==null)
				{
					mPlayer = new MediaPlayer();
				}
				else
				{
					// The old player is reset and released before its replacement is created, so
					// its native resources are freed first.
					mPlayer.reset();
					mPlayer.release();
					mPlayer = null;
					mPlayer = new MediaPlayer();				}
				// Started before prepare(), which blocks this thread until the source is ready, so
				// the one-second window runs however long loading takes.
				isPlayErrorThread isErrorThread = new isPlayErrorThread();
				isErrorThread.start();
				mPlayer.setDataSource(path);
				mPlayer.prepare();
			}else if(type.equals("local")){
				Map<String,String> fileMap = app.currentMusicList.get(index);
				path = fileMap.get("path");
				name = fileMap.get("name");
				musicName = name;
				if (mPlayer==null)
				{
					mPlayer = new MediaPlayer();
				}
				else
				{
					mPlayer.reset();
					mPlayer.release();
					mPlayer = null;
					mPlayer = new MediaPlayer();				}
				isPlayErrorThread isErrorThread = new isPlayErrorThread();
				isErrorThread.start();
				mPlayer.setDataSource(path);
				mPlayer.prepare();
			}else{
				Intent intent = new Intent("MusicPlayerService.PLAYMUSICNAME");
				intent.putExtra("name", docName);
				sendBroadcast(intent);
				musicName = docName;
				isSend = false;
				if (mPlayer==null)
				{
					mPlayer = new MediaPlayer();
				}
				else
				{
					mPlayer.reset();
					mPlayer.release();
					mPlayer = null;
					mPlayer = new MediaPlayer();				}
				isPlayErrorThread isErrorThread = new isPlayErrorThread();
				isErrorThread.start();
				mPlayer.setDataSource(path);
				mPlayer.prepare();
			}

			isPlay = true;
			// -1 marks a start broadcast sent by play; openView requests instead resend the num
			// that came with the start extras.
			sendBroadcastForStart(-1);
			isSend = true;
			maxTime = mPlayer.getDuration();
			isShow = true;
			// Although play() runs on a worker thread, this message is handled on the thread that
			// created the service. The first tick shows the title toast and, with isSend now true,
			// begins the TIMECHANGE loop.
			handler.sendEmptyMessage(1);
			mPlayer.start();
			// When a track ends, next() advances the index. At the end of the list nothing new
			// starts and playback simply stops.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					next();
				}
			});
			isError = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}

	/**
	 * 下一首
	 */
	private void next(){
		// Advancing stops at the last item; there is no wrap-around. "local" is bounded by
		// currentMusicList, and the other types by docList. Inside the second after a play starts,
		// run() would not play, so the index stays on the playing track.
		if(!canPlay)
			return;
		if(type.equals("local")&&index<app.currentMusicList.size()-1){
			index++;
			handler.removeMessages(1);
			Thread play = new Thread(this);
			play.start();
		}else if(docList!=null&&index<docList.size()-1){
			index++;
			handler.removeMessages(1);
			Thread play = new Thread(this);
			play.start();
		}
	}

	/**
	 * 上一首
	 */
	private void previous(){
		// Mirrors next(): it stops at index 0 and is ignored during the one-second window.
		if(!canPlay)
			return;
		if(type.equals("local")&&index>0){
			index--;
			handler.removeMessages(1);
			Thread play = new Thread(this);
			play.start();
		}else if(docList!=null&&index>0){
			index--;
			handler.removeMessages(1);
			Thread play = new Thread(this);
			play.start();
		}
	}

	/**
	 * 暂停或者开始
	 */
	private void pauseOrStart(int mode){
		// Pausing and resuming happen on a separate thread; mode 0 comes from playOrPause and -1
		// from stopForMovie.
		pauseOrPlayThread popThread = new pauseOrPlayThread(mode);
		popThread.start();
	}

	/**
	 * 开始播放时广播
	 */
	private void sendBroadcastForStart(int num){
		// The num parameter hides the field of the same name. The name extra comes from docName
		// for "search", otherwise from any doc left by an earlier list play, otherwise from the
		// local name. columnName and num are sent only with the first two cases, and isPlay is
		// always sent.
		Intent intent = new Intent("MusicPlayerService.PLAYSTART");
		if(type.equals("search")){
			intent.putExtra("name", docName);
			intent.putExtra("timeAll",mPlayer.getDuration());
			intent.putExtra("columnName", columnName);
			intent.putExtra("num", num);
		}else if(doc!=null){
			intent.putExtra("name", doc.getDocName());
			intent.putExtra("timeAll",mPlayer.getDuration());
			intent.putExtra("columnName", columnName);
			intent.putExtra("num", num);
		}else if(name!=null){
			intent.putExtra("name", name);
			intent.putExtra("timeAll",mPlayer.getDuration());
		}
		intent.putExtra("isPlay", isPlay);
		sendBroadcast(intent);
	}

	/**
	 * 暂停/继续时发送广播
	 */
	private void sendBroadcastForPause(){
		Intent intent = new Intent("MusicPlayerService.PAUSEORPLAY");
		intent.putExtra("isPlay", isPlay);
		sendBroadcast(intent);
	}

	@Override
	public void run() {
		if(canPlay)
			play();
	}

	/**
	 * 自定义broadCastReceiver
	 */
	class MusicBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// openView resends the start broadcast so a newly opened screen can show the current
			// track; nothing is sent before the first player exists.
			if(intent.getAction().equals(openView)){
				if(mPlayer!=null){
					sendBroadcastForStart(num);
				}
			}else if(intent.getAction().equals(previous)){
				previous();
			}else if(intent.getAction().equals(next)){
				next();
			}else if(intent.getAction().equals(playOrPause)){
				pauseOrStart(0);
			}else if(intent.getAction().equals(sBar)){
				if(mPlayer!=null&&canPlay){
					Bundle bundle = intent.getExtras();
					int progress = bundle.getInt("progress");
					int sMax = bundle.getInt("sMax");
					// The multiplication comes first to keep integer precision. For example,
					// duration 240000 ms, progress 30 and sMax 120 give 240000×30/120 = 60000, a
					// seek to one minute.
					mPlayer.seekTo(mPlayer.getDuration()*progress/sMax);
				}
			}else if(intent.getAction().equals(stopForMovie)){
				pauseOrStart(-1);
			}
		}
	}

	/**
	 * handle类 
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			int time;
			super.handleMessage(msg);
			switch(msg.what){
			case 1: 
				// While isSend is true, this message reposts itself every 1000 ms.
				if(isSend){
					Intent intent = new Intent("MusicPlayerService.TIMECHANGE");
					if(mPlayer!=null){
						time = mPlayer.getCurrentPosition();
						intent.putExtra("time", time);
						sendBroadcast(intent);
					}
					sendEmptyMessageDelayed(1, 1000);
				}
				if(isShow){
					// Each play sets isShow to true, so the title toast appears once per track on
					// the first tick.
					Toast.makeText(getApplicationContext(), musicName, Toast.LENGTH_SHORT).show();
					isShow = false;
				}
				break;
			}
		};
	};



	/**
	 * 线程  暂停或者开始
	 *
	 */
	class pauseOrPlayThread extends Thread{
		int mode;
		public pauseOrPlayThread(int mode){
			this.mode = mode;
		}
		@Override
		public void run() {
			super.run();
			if(mPlayer==null)
				return;
			// A mode of 0 toggles between play and pause. Any other value always pauses.
			if(mode==0){
				if(isPlay){
					mPlayer.pause();
				}else{
					mPlayer.start();
				}
				isPlay =!isPlay;
			}else{
				mPlayer.pause();
				isPlay = false;
			}

			// Listeners receive the isPlay value as it stands after the change.
			sendBroadcastForPause();
		}
	}


	/**
	 * 允许再次开始播放
	 */
	public void isPlayError(){
		// Called by isPlayErrorThread one second after each play begins.
		canPlay = true;
	}

	/**
	 * 1秒后允许再次开始播放
	 *
	 */
	class isPlayErrorThread extends Thread{

		@Override
		public void run() {
			super.run();
			try {
				// An interrupt only ends the sleep early; canPlay is still restored afterwards.
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			isPlayError();
		}
	}
}
