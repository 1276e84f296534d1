package com.pritatia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatia.android.data.Document;
import com.pritatia.android.data.IptvConstant;
import com.pritatia.android.data.Link;
import com.pritatia.android.data.LocalApp;
import com.pritatia.android.iptv.HomeMenuActivity;
import com.pritatia.android.iptv.MusicPlayerService;
import com.pritatia.android.iptv.PhotoViewActivity;
import com.pritatia.android.iptv.R;
import com.pritatia.android.iptv.XmlService;
import com.pritatia.android.view.AppAdapter;
import com.pritatia.android.view.HorizontalMessageView;

public class BackgroundTest extends AppTest {
	/**
	 * Tracks are registered with ShadowMediaPlayer under this prefix plus a name. The service's
	 * data source must match that string exactly.
	 */
	private static final String TRACK = "http://stream-server.example:8880/iptv/stream/";

	/**
	 * These are the windows added through the window manager, which is where MyToast puts the
	 * banner.
	 */
	private List<View> overlays() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	@Test
	public void theMessageScrollsInTheOverlayUntilTheServiceStops() {
		// Four seconds gives the service time to fetch the messages and show the banner.
		ServiceController<XmlService> service = Robolectric.buildService(XmlService.class, new Intent(app, XmlService.class)).create().startCommand(0, 1);
		Start.settle(4000);
		HorizontalMessageView banner = (HorizontalMessageView) overlays().get(0);
		assertEquals("Welcome to the test server", banner.getText().toString());
		// The message's own colour, opaque yellow, replaces the white set in the banner's
		// constructor.
		assertEquals(0xFFFFFF00, banner.getCurrentTextColor());
		assertEquals(2, app.columnToDoc.get("Messages").size());
		service.destroy();
		// Destroying the service must also take the banner window away.
		assertTrue(overlays().isEmpty());
	}

	private Intent connectivityChange() {
		// The last broadcast after 300 ms is the receiver's reply, not the connectivity intent
		// itself.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Start.settle(300);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void aNetworkChangeTellsTheTopBarAndRestartsTheMessages() throws Exception {
		Start.passedCheck();
		Activity home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
		Intent update = connectivityChange();
		assertEquals(IptvConstant.UPDATENET, update.getAction());
		// Ethernet is reported as 2. No network is reported as 0, as the next test shows.
		assertEquals(2, update.getIntExtra("net", -1));
		assertEquals("Active Network Type : ETHERNET", ShadowToast.getTextOfLatestToast());
		assertEquals(XmlService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// A network change stops and then starts the message service again.
		assertEquals(XmlService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(home.getResources().getColor(R.color.netgreen), ((TextView) home.findViewById(R.id.lantxt)).getCurrentTextColor());
	}

	@Test
	public void noNetworkSendsZeroAndStartsNothing() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(0, connectivityChange().getIntExtra("net", -1));
		assertNull(shadowOf(app).getNextStartedService());
	}

	private MusicPlayerService music(Intent intent, String... tracks) {
		// MediaInfo(180000, 0): a 180 s track that prepares with no delay.
		for (String t : tracks)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK + t), new ShadowMediaPlayer.MediaInfo(180000, 0));
		MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class, intent.setClass(app, MusicPlayerService.class)).create().startCommand(0, 1).get();
		Start.settle(1200);
		return service;
	}

	private MediaPlayer player(MusicPlayerService service, String track) {
		// This reads the service's private player field by name. A rename there breaks these
		// tests.
		MediaPlayer mp = ReflectionHelpers.getField(service, "mPlayer");
		assertEquals(DataSource.toDataSource(TRACK + track), shadowOf(mp).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
		return mp;
	}

	private MusicPlayerService local(String... tracks) {
		app.currentMusicList = new ArrayList<Map<String, String>>();
		for (String t : tracks) {
			Map<String, String> file = new HashMap<String, String>();
			file.put("path", TRACK + t);
			file.put("name", t);
			app.currentMusicList.add(file);
		}
		return music(new Intent().putExtra("type", "local").putExtra("index", 0), tracks);
	}

	@Test
	public void localMusicPlaysOnAndAnswersPrevious() {
		MusicPlayerService service = local("a.mp3", "b.mp3");
		assertEquals("a.mp3", ShadowToast.getTextOfLatestToast());
		// Finishing the first track starts the second on its own.
		shadowOf(player(service, "a.mp3")).invokeCompletionListener();
		Start.settle(1200);
		MediaPlayer last = player(service, "b.mp3");
		shadowOf(last).invokeCompletionListener();
		Start.settle(300);
		// After the last track ends no new player is made: the list does not wrap.
		assertSame(last, ReflectionHelpers.getField(service, "mPlayer"));
		app.sendBroadcast(new Intent("MusicPlayer.PREVIOUS"));
		Start.settle(300);
		player(service, "a.mp3");
	}

	/** A second NEXT inside the second after a track starts plays nothing, so it moves no index either. */
	@Test
	public void nextTwiceInASecondKeepsTheIndexOnThePlayingTrack() {
		MusicPlayerService service = local("a.mp3", "b.mp3", "c.mp3");
		app.sendBroadcast(new Intent("MusicPlayer.NEXT"));
		// 100 ms keeps the second NEXT inside the one-second window after the first.
		Start.settle(100);
		app.sendBroadcast(new Intent("MusicPlayer.NEXT"));
		Start.settle(1200);
		player(service, "b.mp3");
		assertEquals(1, (int) ReflectionHelpers.getField(service, "index"));
	}

	@Test
	public void theControlsBeforeAnyTrackDoNotCrashTheService() {
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on the looper would otherwise just be lost. The handler is restored
		// before asserting.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		// Created without a start command, so there is no track and no player yet.
		Robolectric.buildService(MusicPlayerService.class).create();
		app.sendBroadcast(new Intent("MusicPlayer.PLAYORPAUSE"));
		app.sendBroadcast(new Intent("MusicPlayerService.STOPFORMOVIE"));
		Start.settle(300);
		Thread.setDefaultUncaughtExceptionHandler(before);
		assertTrue(crashes.isEmpty());
	}

	private Document doc(String name, String url) {
		Link link = new Link();
		link.setHttpurl(url);
		Document d = new Document();
		d.setDocName(name);
		d.setLinks(Arrays.asList(link));
		return d;
	}

	@Test
	public void theHomeControlsStepAndStopAColumnsMusic() throws Exception {
		Start.passedCheck();
		app.columnToDoc.put("music", Arrays.asList(doc("Jazz", TRACK + "jazz.mp3"), doc("Rock", TRACK + "rock.mp3")));
		Activity home = Robolectric.buildActivity(HomeMenuActivity.class).setup().get();
		MusicPlayerService service = music(new Intent().putExtra("type", "musicPlay").putExtra("columnName", "music"), "jazz.mp3", "rock.mp3");
		player(service, "jazz.mp3");
		assertEquals(View.VISIBLE, home.findViewById(R.id.menusiclay).getVisibility());
		home.findViewById(R.id.menunext).performClick();
		Start.settle(300);
		player(service, "rock.mp3");
		home.findViewById(R.id.menustop).performClick();
		assertEquals(MusicPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(View.GONE, home.findViewById(R.id.menusiclay).getVisibility());
	}

	@Test
	public void aMovieStartPausesTheMusic() {
		MusicPlayerService service = music(new Intent().putExtra("type", "search").putExtra("path", TRACK + "s.mp3").putExtra("docName", "S"), "s.mp3");
		app.sendBroadcast(new Intent("MusicPlayerService.STOPFORMOVIE"));
		Start.settle(300);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf((MediaPlayer) ReflectionHelpers.getField(service, "mPlayer")).getState());
	}

	/** The photos the switcher's two image views hold (Robolectric's ViewAnimator does not track the shown one). */
	private List<Drawable> held(Activity photos) {
		ImageSwitcher switcher = (ImageSwitcher) photos.findViewById(R.id.photoSwitcher);
		return Arrays.asList(((ImageView) switcher.getChildAt(0)).getDrawable(), ((ImageView) switcher.getChildAt(1)).getDrawable());
	}

	@Test
	public void thePhotoIsShownAndPagedWithTheKeys() throws Exception {
		String[] urls = { "http://stream-server.example:8880/iptv/data/img/channel.png", "http://stream-server.example:8880/iptv/data/img/poster.jpg" };
		List<Document> pictures = new ArrayList<Document>();
		for (String u : urls) {
			pictures.add(doc(u, u));
			// The viewer shows only cached drawables, so each photo is fetched from the backend
			// first.
			app.imageCache.put(u, new SoftReference<Drawable>(Drawable.createFromStream(new URL(u).openStream(), u)));
		}
		app.columnToDoc.put("picture", pictures);
		// The viewer starts on the second photo. LEFT then must bring up the first.
		Activity photos = Start.open(new Intent(app, PhotoViewActivity.class).putExtra("index", 1));
		assertTrue(held(photos).contains(app.imageCache.get(urls[1]).get()));
		photos.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertTrue(held(photos).contains(app.imageCache.get(urls[0]).get()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void localPhotosPageByTheirFiles() throws Exception {
		File poster = new File("stubs/data/img/poster.jpg").getAbsoluteFile();
		app.currentPhotoList = new ArrayList<Map<String, String>>();
		for (File f : new File[] { new File("stubs/data/img/channel.png").getAbsoluteFile(), poster })
			app.currentPhotoList.add(Collections.singletonMap("path", f.getPath()));
		Activity photos = Start.open(new Intent(app, PhotoViewActivity.class).putExtra("index", 0).putExtra("local", 1));
		photos.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		ImageSwitcher switcher = (ImageSwitcher) photos.findViewById(R.id.photoSwitcher);
		// ImageView keeps the URI given to setImageURI in mUri. One of the two views must hold the
		// second file.
		assertTrue(Arrays.asList(ReflectionHelpers.getField(switcher.getChildAt(0), "mUri"), ReflectionHelpers.getField(switcher.getChildAt(1), "mUri")).contains(Uri.fromFile(poster)));
	}

	@Test
	public void anUncachedPhotoClosesTheViewer() throws Exception {
		app.columnToDoc.put("picture", Arrays.asList(doc("x", "http://stream-server.example:8880/iptv/data/img/x.png")));
		// With no cache entry for the photo, the viewer closes itself.
		assertTrue(Start.open(new Intent(app, PhotoViewActivity.class).putExtra("index", 0)).isFinishing());
	}

	@Test
	public void theAppsAdapterShowsIconAndName() {
		LocalApp tv = new LocalApp();
		tv.setAppname("TV");
		tv.setIcon(new ColorDrawable(0xFF0000FF));
		View item = new AppAdapter(app, R.layout.app_item, Arrays.asList(tv), app).getView(0, null, null);
		assertEquals("TV", ((TextView) item.findViewById(R.id.app_item_name)).getText().toString());
		// The icon is the item's background, not its image.
		assertSame(tv.getIcon(), item.findViewById(R.id.app_item_img).getBackground());
	}
}
