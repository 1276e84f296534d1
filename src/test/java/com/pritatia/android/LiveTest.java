/*
 * Covers live channel browsing and playback. The home menu's live tile leads to a column screen
 * with a paged channel grid. A click there builds a LivePlayerActivity or VideoPlayerActivity
 * intent, and the players are driven with key events and a direct call to their prepared listener.
 * Other tests put parsed documents straight into app.columnToDoc and open LiveActivity, parse feed
 * XML from byte arrays, or build the sort views by hand. Setting Playvalidate to NO_VALIDATION is
 * how tests make validation fail.
 */
package com.pritatia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.forcetech.android.ForceTV;
import com.pritatia.android.data.Document;
import com.pritatia.android.data.Link;
import com.pritatia.android.data.SaxPersonService;
import com.pritatia.android.data.VodColumn;
import com.pritatia.android.iptv.HomeMenuActivity;
import com.pritatia.android.iptv.LiveActivity;
import com.pritatia.android.iptv.R;
import com.pritatia.android.videoplayer.LivePlayerActivity;
import com.pritatia.android.videoplayer.VideoPlayerActivity;
import com.pritatia.android.view.live.FilmSortView;
import com.pritatia.android.view.live.LiveChannelSort;
import com.pritatia.android.view.live.LiveColumnSort;
import com.pritatia.android.view.live.SortView;

public class LiveTest extends AppTest {

	/** The home menu's live tile, then the screen it opens. */
	private Activity live() throws Exception {
		Start.passedCheck();
		Activity home = Start.open(new Intent(app, HomeMenuActivity.class));
		Start.settle(1000);
		home.findViewById(R.id.live).performClick();
		Start.settle(2000);
		return Start.open(shadowOf(home).getNextStartedActivity());
	}

	/**
	 * Joins the channel list's text with the page counter. Three channels on one page read
	 * "[1.Channel One] [2.Channel Two] [3.Channel Three] [1][3]".
	 */
	private static String grid(Activity a) {
		return Start.texts(a.findViewById(R.id.livechannellist)).trim() + " " + Start.texts(a.findViewById(R.id.pagenum)).trim()
				+ Start.texts(a.findViewById(R.id.pageall)).trim();
	}

	private static void header(Activity a, String name) {
		ArrayList<View> found = new ArrayList<View>();
		// Finds the category header by its visible text and clicks its parent view.
		a.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		Start.settle(1500);
	}

	/** Clicks item n of the channel grid and returns what the click started. */
	private static Intent pick(Activity a, int n) {
		AdapterView<?> g = (AdapterView<?>) a.findViewById(R.id.move_girdView);
		// No row view is passed; position and id are both n.
		g.performItemClick(null, n, n);
		Start.settle(500);
		return shadowOf(a).getNextStartedActivity();
	}

	private static ShadowVideoView video(Activity player) {
		return shadowOf((android.widget.VideoView) player.findViewById(R.id.vv));
	}

	/** The stream is ready: the video view reports it prepared, as the media player would. */
	private static void prepared(Activity player) {
		// Calls the listener the player registered on its VideoView directly, with a null
		// MediaPlayer argument.
		video(player).getOnPreparedListener().onPrepared(null);
		Start.settle(100);
	}

	private static void key(Activity player, int code) {
		// Press and release go straight to the activity's key handlers, bypassing view focus.
		player.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		player.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		Start.settle(300);
	}

	@Test
	public void theLiveTileShowsEachCategoryGridOnDemandAndAFolderOpensItsList() throws Exception {
		Activity live = live();
		assertEquals("[1.Channel One] [2.Channel Two] [3.Channel Three] [1][3]", grid(live));
		header(live, "Music TV");
		assertEquals("[1.Music Hits] [2.Music Classic] [3.Music Live] [4.More Music] [1][4]", grid(live));
		// Item 3, More Music, is a folder: picking it replaces the grid with its two channels
		// instead of starting a player.
		pick(live, 3);
		assertEquals("[1.Jazz Room] [2.Rock Room] [1][2]", grid(live));
	}

	@Test
	public void aChannelClickPlaysItsUrlAndAServertype9OneItsDetailsFirst() throws Exception {
		Activity live = live();
		Intent play = pick(live, 1);
		assertEquals(LivePlayerActivity.class.getName(), play.getComponent().getClassName());
		// Position is the clicked index 1 as text; Servertype 0 and the server info come from the
		// channel's link.
		assertEquals("1|Thai TV|2.Channel Two|0|stream-server.example:8880", play.getStringExtra("position") + "|" + play.getStringExtra("key")
				+ "|" + play.getStringExtra("name") + "|" + play.getStringExtra("Servertype") + "|" + play.getStringExtra("ServerInfo"));
		Activity player = Start.open(play);
		assertEquals("http://stream-server.example:8880/iptv/stream/ch2.m3u8", video(player).getVideoURIString());
		assertEquals("2", ((TextView) player.findViewById(R.id.pdid)).getText().toString());
		// 3723000 ms is 1 h 2 min 3 s, which the controller must show as 01:02:03.
		video(player).setDuration(3723000);
		prepared(player);
		assertTrue(video(player).getCurrentVideoState() == ShadowVideoView.START);
		PopupWindow controller = ReflectionHelpers.getField(player, "controller");
		assertEquals(" [00:00:00] [ / ] [01:02:03]", Start.texts(controller.getContentView()));

		header(live, "News TV");
		// Item 12 of News TV, Movie Nine, starts nothing on click. It shows its details instead,
		// and the transmit button then starts VideoPlayerActivity with its file.
		assertNull(pick(live, 12));
		assertEquals("13.Movie Nine", ((TextView) Start.find(R.id.scanname)).getText().toString());
		Start.click(R.id.transmit);
		Intent film = shadowOf(live).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), film.getComponent().getClassName());
		assertEquals("http://stream-server.example:8880/iptv/stream/mv9.mp4", video(Start.open(film)).getVideoURIString());
	}

	@Test
	public void aP2pChannelGoesThroughTheForceTvClientAndItsListSwitchesAndBackStops() throws Exception {
		// The ForceTV client is started first. Without it, as the next test shows, the P2P channel
		// gets no URL and p2pset stays 0.
		new ForceTV().initForceClient();
		Activity live = live();
		header(live, "News TV");
		Intent play = pick(live, 0);
		// A P2P channel travels as ChannelId and VideoType with an empty tmpurl; the player joins
		// them, so news1 and ts give news1.ts on the local client.
		assertEquals("news1|ts|", play.getStringExtra("ChannelId") + "|" + play.getStringExtra("VideoType") + "|" + play.getStringExtra("tmpurl"));
		Activity player = Start.open(play);
		assertEquals("http://127.0.0.1:9906/news1.ts", video(player).getVideoURIString());
		assertEquals(1, app.p2pset);
		prepared(player);
		// Centre opens the channel list, and picking row 2 switches to news3 and records it in
		// app.ch.
		key(player, KeyEvent.KEYCODE_DPAD_CENTER);
		AdapterView<?> list = (AdapterView<?>) player.findViewById(R.id.plist);
		assertTrue(list.isShown());
		list.performItemClick(null, 2, 2);
		Start.settle(300);
		assertEquals("http://127.0.0.1:9906/news3.ts", video(player).getVideoURIString());
		assertEquals("news3", app.ch);
		prepared(player);
		// The first BACK only hides the list; the second stops the video and finishes the player.
		key(player, KeyEvent.KEYCODE_BACK);
		assertTrue(!list.isShown() && !player.isFinishing());
		key(player, KeyEvent.KEYCODE_BACK);
		assertEquals(ShadowVideoView.STOP, video(player).getCurrentVideoState());
		assertTrue(player.isFinishing());
	}

	@Test
	public void theClientDownLeavesAP2pChannelUnplayed() throws Exception {
		Activity live = live();
		header(live, "News TV");
		Activity player = Start.open(pick(live, 0));
		assertNull(video(player).getVideoURIString());
		assertEquals(0, app.p2pset);
	}

	@Test
	public void upAndDownZapWithWrapAndDigitsPickAChannelAfterThreeSeconds() throws Exception {
		Activity live = live();
		Activity player = Start.open(pick(live, 0));
		prepared(player);
		// Starting on channel 1 of 3, DOWN wraps to the last channel and UP wraps back to the
		// first.
		key(player, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("http://stream-server.example:8880/iptv/stream/ch3.m3u8", video(player).getVideoURIString());
		prepared(player);
		key(player, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("http://stream-server.example:8880/iptv/stream/ch1.m3u8", video(player).getVideoURIString());
		prepared(player);
		// A digit only shows the number in pdid. The ch1 stream stays until three seconds of
		// looper time pass, then channel 2 plays.
		key(player, KeyEvent.KEYCODE_2);
		assertEquals("2", ((TextView) player.findViewById(R.id.pdid)).getText().toString());
		assertTrue(video(player).getVideoURIString().endsWith("ch1.m3u8"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("http://stream-server.example:8880/iptv/stream/ch2.m3u8", video(player).getVideoURIString());
	}

	@Test
	public void liveActivityTurnsPagesOfTenAtTheArrowsAndTheEdgeAndPlaysAClickOnP2PAndOnItsOwnUrl() throws Exception {
		Start.passedCheck();
		new ForceTV().initForceClient();
		// News TV's documents go straight from the feed into columnToDoc, so LiveActivity can show
		// them without the home menu.
		app.columnToDoc.put("News TV", SaxPersonService.readdocXML(new URL("http://stream-server.example:8880/iptv/data/live/c_3.xml").openStream()));
		Activity live = Start.open(new Intent(app, LiveActivity.class).putExtra("key", "News TV"));
		Start.settle(500);
		AdapterView<?> g = (AdapterView<?>) live.findViewById(R.id.live_girdView);
		// Thirteen News TV items in pages of ten give 10 on page 1 and 3 on page 2.
		assertEquals(10, g.getCount());
		assertEquals("1/2", page(live));
		live.findViewById(R.id.moveright).performClick();
		Start.settle(300);
		assertEquals("2/2 [News 11] [News 12] [Movie Nine]", page(live) + Start.texts(g));
		live.findViewById(R.id.moveleft).performClick();
		Start.settle(300);
		assertEquals("1/2 10", page(live) + " " + g.getCount());
		// From the last cell of page 1, right presses turn to page 2 as the arrow button does.
		g.setSelection(9);
		Start.settle(300);
		for (int i = 0; i < 2; i++) {
			g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		}
		Start.settle(300);
		assertEquals("2/2 3", page(live) + " " + g.getCount());
		g.performItemClick(null, 0, 0);
		Start.settle(300);
		Activity player = Start.open(shadowOf(live).getNextStartedActivity());
		// News 11 is a P2P channel and plays through the local client. The Thai TV grid that
		// follows plays a channel with its own HTTP URL.
		assertEquals("http://127.0.0.1:9906/news11.ts", video(player).getVideoURIString());
		app.columnToDoc.put("Thai TV", SaxPersonService.readdocXML(new URL("http://stream-server.example:8880/iptv/data/live/c_1.xml").openStream()));
		live = Start.open(new Intent(app, LiveActivity.class).putExtra("key", "Thai TV"));
		Start.settle(500);
		((AdapterView<?>) live.findViewById(R.id.live_girdView)).performItemClick(null, 1, 1);
		Start.settle(300);
		player = Start.open(shadowOf(live).getNextStartedActivity());
		assertEquals("http://stream-server.example:8880/iptv/stream/ch2.m3u8", video(player).getVideoURIString());
	}

	/** Text that the parser hands over in pieces, as around an &amp;, is kept whole; a wrapper or FreeTV loses no category. */
	@Test
	public void feedTextAroundEntitiesIsKeptWholeAndAWrapperOrFreeTvCategoryDropsNone() throws Exception {
		// The tree holds a Thai TV column, an unnamed wrapper around FreeTV, and a Radio column
		// with an FM child. Every URL and text contains escaped ampersands.
		List<VodColumn> columns = SaxPersonService.readColumnXML(new ByteArrayInputStream(("<category id=\"0\" name=\"Live\">"
				+ "<category id=\"1\" name=\"Thai TV\"><url>http://h/t.xml?a=1&amp;b=2</url></category>"
				+ "<category><category id=\"2\" name=\"FreeTV\"><url>http://h/f.xml</url></category></category>"
				+ "<category id=\"3\" name=\"Radio\"><category id=\"31\" name=\"FM\"><url>http://h/fm.xml?a=1&amp;b=2&amp;c=3</url></category></category>"
				+ "</category>").getBytes("UTF-8")), app);
		assertEquals("Thai TV http://h/t.xml?a=1&b=2", columns.get(0).getColumnName() + " " + columns.get(0).getDocUrl());
		// FreeTV comes back named Satelite, and the wrapper adds no column of its own, so Radio is
		// third.
		assertEquals("Satelite", columns.get(1).getColumnName());
		assertEquals("http://h/fm.xml?a=1&b=2&c=3", columns.get(2).getVodColumnList().get(0).getDocUrl());
		Document doc = SaxPersonService.readdocXML(new ByteArrayInputStream(("<Category id=\"1\" name=\"Thai TV\"><file><name>News &amp; Weather</name>"
				+ "<description>Rain &amp; sun &amp; wind &amp; snow</description><Img>http://h/i.png?a=1&amp;b=2&amp;c=3</Img>"
				+ "<links><link><httpurl>http://h/s</httpurl></link></links></file></Category>").getBytes("UTF-8"))).get(0);
		// Each value contains several entities, so its text arrives in pieces that must all be
		// joined.
		assertEquals("News & Weather|Rain & sun & wind & snow|http://h/i.png?a=1&b=2&c=3", doc.getDocName() + "|" + doc.getDescription() + "|" + doc.getImg());
	}

	/**
	 * Pointing Playvalidate here makes validation fail, as every test that sets it expects.
	 */
	private static final String NO_VALIDATION = "http://stream-server.example:8880/iptv/none";

	private static List<Document> news() throws Exception {
		return SaxPersonService.readdocXML(new URL("http://stream-server.example:8880/iptv/data/live/c_3.xml").openStream());
	}

	@Test
	public void twentyChannelsMakeTwoPagesAndAFailedValidationStartsNoPlayer() throws Exception {
		Start.passedCheck();
		List<Document> docs = news();
		// Appending the first seven of the thirteen channels gives twenty, exactly two pages of
		// ten. The second right click then stays on page 2.
		docs.addAll(new ArrayList<Document>(docs.subList(0, 7)));
		app.columnToDoc.put("News TV", docs);
		Activity live = Start.open(new Intent(app, LiveActivity.class).putExtra("key", "News TV"));
		Start.settle(500);
		assertEquals("1/2", page(live));
		for (int i = 0; i < 2; i++) {
			live.findViewById(R.id.moveright).performClick();
			Start.settle(300);
		}
		AdapterView<?> g = (AdapterView<?>) live.findViewById(R.id.live_girdView);
		assertEquals("2/2 10", page(live) + " " + g.getCount());
		// Validation is made to fail only after paging, so the click on page 2 starts no activity.
		app.mainConfigMap.put("Playvalidate", NO_VALIDATION);
		g.performItemClick(null, 0, 0);
		Start.settle(300);
		assertNull(shadowOf(live).getNextStartedActivity());
	}

	@Test
	public void theViewsBuildWithoutOwnerOrColumnAGivenListShowsAndAFailedValidationStartsNothing() throws Exception {
		Activity live = live();
		// FilmSortView, and a LiveChannelSort for an unknown column that receives a key with a
		// null event, must both build and run without throwing.
		new FilmSortView(live);
		Handler h = new Handler(Looper.getMainLooper());
		new LiveChannelSort(live, "No such column", h).onKey(null, KeyEvent.KEYCODE_DPAD_RIGHT, null);
		List<Document> docs = news();
		// Servertype 10 on the first link, together with failing validation, means item 0 starts
		// nothing, while item 12 still shows its details.
		docs.get(0).getLinks().get(0).setServertype("10");
		app.mainConfigMap.put("Playvalidate", NO_VALIDATION);
		app.display_w = 960;
		AdapterView<?> g = (AdapterView<?>) new LiveColumnSort(live, "1", docs, h).findViewById(R.id.move_girdView);
		assertEquals(13, g.getCount());
		g.performItemClick(null, 0, 0);
		Start.settle(300);
		assertNull(shadowOf(live).getNextStartedActivity());
		g.performItemClick(null, 12, 12);
		Start.settle(300);
		assertEquals("13.Movie Nine", ((TextView) Start.find(R.id.scanname)).getText().toString());
	}

	@Test
	public void aSubColumnRowPastItsParentsPlaceIsClickedWithoutThrowing() throws Exception {
		Activity live = live();
		List<VodColumn> list = new ArrayList<VodColumn>();
		for (int i = 0; i < 3; i++) {
			list.add(new VodColumn());
			list.get(i).setColumnName("Column " + i);
			list.get(i).setVodColumnList(new ArrayList<VodColumn>());
		}
		// Column 2's sub-list holds column 0. Showing column 2's sub-grid and clicking its only
		// row must not throw.
		list.get(2).getVodColumnList().add(list.get(0));
		SortView s = new SortView(live, "Thai TV", null, list, new Handler(Looper.getMainLooper()));
		s.setFilmsApp1(2);
		s.appGridView.performItemClick(s.appGridView.getAdapter().getView(0, null, s.appGridView), 0, 0);
	}

	@Test
	public void aChannelWhosePlayDataFailsIsNotSentToThePlayer() throws Exception {
		Activity live = live();
		// Channel 2 gets an empty URL, servertype 2 and failing validation. UP from channel 1, and
		// row 1 of the list, both try to reach it, and neither may replace the ch1 stream.
		Link l = ((Document) app.columnToDoc.get("Thai TV").get(1)).getLinks().get(0);
		l.setHttpurl("");
		l.setServertype("2");
		app.mainConfigMap.put("Playvalidate", NO_VALIDATION);
		Activity player = Start.open(pick(live, 0));
		prepared(player);
		key(player, KeyEvent.KEYCODE_DPAD_UP);
		((AdapterView<?>) player.findViewById(R.id.plist)).performItemClick(null, 1, 1);
		Start.settle(300);
		assertEquals("http://stream-server.example:8880/iptv/stream/ch1.m3u8", video(player).getVideoURIString());
	}

	private static String page(Activity a) {
		// Reads the page counter as current/total, for example 1/2.
		return ((TextView) a.findViewById(R.id.currentpage)).getText() + "/" + ((TextView) a.findViewById(R.id.totalpage)).getText();
	}
}
