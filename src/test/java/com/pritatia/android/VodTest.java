/*
 * Tests VOD browsing reached from the home screen's VOD tile. vod() checks that the tile starts
 * VodActivity and builds it, and the tests then click grid items and dialog buttons through
 * Start's dialog helpers and read the Intent each click starts. Most titles come from the
 * catalogue at the configured URLs; some tests build their own Document lists or parse an inline
 * category XML through SaxPersonService. Assertions compare Start.texts dumps, shadowed VideoView
 * URIs, Intent data and extras, toasts, and fields of app and of the activity.
 */
package com.pritatia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.android.data.SaxPersonService;
import com.pritatia.android.data.Document;
import com.pritatia.android.data.Link;
import com.pritatia.android.data.VodColumn;
import com.pritatia.android.iptv.HomeMenuActivity;
import com.pritatia.android.iptv.R;
import com.pritatia.android.iptv.VodActivity;
import com.pritatia.android.videoplayer.VideoPlayerActivity;
import com.pritatia.android.view.vod.FilmSortView;
import com.pritatia.android.view.vod.SortView;
import com.pritatia.android.view.vod.VodMovieList;
import com.pritatia.android.view.vod.VodMovieSort;
import com.pritatia.android.youtubeapi.YoutubeActivity;

public class VodTest extends AppTest {

	/** VodActivity as the home screen's VOD tile opens it. */
	private Activity vod() throws Exception {
		Start.passedCheck();
		Activity home = Robolectric.setupActivity(HomeMenuActivity.class);
		home.findViewById(R.id.vod).performClick();
		// The catalogue loads on other threads before VodActivity is started, hence two seconds of
		// settling.
		Start.settle(2000);
		Intent next = shadowOf(home).getNextStartedActivity();
		// Fails here if the tile started anything other than VodActivity.
		assertEquals(VodActivity.class.getName(), next.getComponent().getClassName());
		Activity vod = Start.open(next);
		Start.settle(1000);
		return vod;
	}

	/** Clicks a title of the grid, then the details dialog's play button: the Intent started. */
	private Intent play(Activity vod, int position) {
		((GridView) vod.findViewById(R.id.move_girdView)).performItemClick(null, position, position);
		Start.settle(500);
		// The details dialog must show the title numbered one past the position, so position 0
		// needs "[1." in the dump.
		assertTrue(Start.texts(Start.find(R.id.der).getRootView()).contains("[" + (position + 1) + "."));
		Start.click(R.id.transmit);
		// getNextStartedActivity consumes the Intent, so null means this play click started
		// nothing.
		return shadowOf(vod).getNextStartedActivity();
	}

	private String grid(Activity vod) {
		return Start.texts(vod.findViewById(R.id.vodmovielayout1));
	}

	@Test
	public void theTileShowsTheColumnsAndTheFirstColumnsTitles() throws Exception {
		Activity vod = vod();
		assertEquals(" [Films] [Action] [Drama] [Shows] [2KMovie]", Start.texts(vod.findViewById(R.id.vodmenulayout)));
		// The grid holds the titles of the first column, Films.
		assertEquals(" [1.Fast Road] [2.Night Chase] [3.Iron Gate] [4.Trailer Mix]", grid(vod));
		assertEquals("4", ((TextView) vod.findViewById(R.id.pageall)).getText().toString());
	}

	@Test
	public void aTitlePlaysItsUrl() throws Exception {
		Intent intent = play(vod(), 0);
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		Activity player = Start.open(intent);
		assertEquals("http://vod-server.example:8880/iptv/stream/fa1.mp4", shadowOf((android.widget.VideoView) player.findViewById(R.id.vv)).getVideoURIString());
	}

	@Test
	public void withMxPlayerChosenTheTitleGoesToMxPlayer() throws Exception {
		Intent intent = play(vod(), 1);
		// Set after the Intent is built but before the player is created, so the player reads it
		// at creation, forwards the URL as ACTION_VIEW to another package and finishes.
		app.mx = "mxplayer";
		Activity player = Start.open(intent);
		Intent mx = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mx.getAction());
		assertEquals("http://vod-server.example:8880/iptv/stream/fa2.mp4", mx.getDataString());
		assertEquals("com.mxtech.videoplayer.ad", mx.getPackage());
		assertTrue(player.isFinishing());
	}

	@Test
	public void aYoutubeTitleHandsItsIdToYoutube() throws Exception {
		// Position 3 is the fourth title, Trailer Mix.
		Intent intent = play(vod(), 3);
		assertEquals(YoutubeActivity.class.getName(), intent.getComponent().getClassName());
		Activity youtube = Start.open(intent);
		Intent view = shadowOf(youtube).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("vnd.youtube:Vod0Trailer", view.getDataString());
	}

	/** Clicks a Drive title, then a quality button of its dialog: the Intent started. */
	private Intent quality(Activity vod, int position, int button) {
		((GridView) vod.findViewById(R.id.move_girdView)).performItemClick(null, position, position);
		Start.settle(1000);
		// Both quality buttons must be found in a showing dialog and visible before one is
		// clicked.
		assertTrue(Start.find(R.id.fullhd).isShown() && Start.find(R.id.mediumsd).isShown());
		Start.click(button);
		Intent intent = shadowOf(vod).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void aDriveTitlesQualityButtonsPlayTheirFormatOrFallBackAndAGoneOneClosesTheDialog() throws Exception {
		Activity vod = vod();
		GridView columns = (GridView) vod.findViewById(R.id.filmView);
		// Item 1 of the column grid is Action; clicking it replaces the grid with that column's
		// five titles.
		columns.performItemClick(columns.getChildAt(1), 1, 1);
		Start.settle(2000);
		assertEquals(" [1.Long River] [2.Quiet House] [3.Drive Film] [4.Drive Short] [5.Drive Gone]", grid(vod));
		Activity player = Start.open(quality(vod, 2, R.id.fullsd));
		assertEquals("http://vod-server.example:8880/iptv/stream/drive59.mp4?key=ck2", shadowOf((android.widget.VideoView) player.findViewById(R.id.vv)).getVideoURIString());
		// Drive Short's fullhd button passes short18.mp4 as the tmpurl extra.
		assertEquals("http://vod-server.example:8880/iptv/stream/short18.mp4?key=ck2", quality(vod, 3, R.id.fullhd).getStringExtra("tmpurl"));
		((GridView) vod.findViewById(R.id.move_girdView)).performItemClick(null, 4, 4);
		Start.settle(1000);
		assertNull(Start.find(R.id.fullhd));
		assertNull(shadowOf(vod).getNextStartedActivity());
		assertEquals("ไม่มีวิดีโอนี้แล้ว โปรดลองเรื่องอื่น", ShadowToast.getTextOfLatestToast());
	}

	/** Shows this list view in place of the grid, as the VOD screen's handler does. */
	private void show(Activity vod, android.view.View list) {
		LinearLayout layout = (LinearLayout) vod.findViewById(R.id.vodmovielayout1);
		// Emptying the layout first lets the grid dump read only the new list.
		layout.removeAllViews();
		layout.addView(list);
		Start.settle(500);
	}

	/**
	 * Builds a Document with one Link; server may be null, as the serverless case below needs.
	 */
	private Document title(String name, String server, String url, String servertype) {
		Link link = new Link();
		link.setHttpurl(url);
		link.setServertype(servertype);
		Document doc = new Document();
		doc.setDocName(name);
		doc.setServer(server);
		doc.setLinks(Arrays.asList(link));
		return doc;
	}

	@Test
	public void aTitlePlaysItsOwnUrlWithoutAPlayCheckAndATitleWithoutServerPlaysNoEarlierOne() throws Exception {
		Activity vod = vod();
		// The play check is switched off by removing Playvalidate from the config map.
		app.mainConfigMap.remove("Playvalidate");
		String url = "http://vod-server.example:8880/iptv/stream/fa3.mp4";
		show(vod, new VodMovieSort(vod, Arrays.asList(title("Checked", "vod-server.example:8880", url, "2"), title("Serverless", null, url, "0")), new Handler()));
		assertEquals(url, play(vod, 0).getStringExtra("tmpurl"));
		// The serverless title starts no activity, so no URL from the earlier title is reused.
		assertNull(play(vod, 1));
	}

	@Test
	public void aSeriesListShownAgainStartsAtTheOpenedTitlesRowAndOpensTheClickedSeries() throws Exception {
		Activity vod = vod();
		List<Document> series = new ArrayList<Document>();
		for (int i = 0; i < 8; i++)
			series.add((Document) app.columnToDoc.get("Shows;Box Sets").get(0));
		app.serie_num = 5;
		show(vod, new VodMovieList(vod, series.subList(0, 5), new Handler()));
		assertTrue(grid(vod).startsWith(" [1.Kitchen Season] [2."));
		((GridView) vod.findViewById(R.id.move_girdView)).performItemClick(null, 4, 4);
		// With a fresh, unattached Handler, clicking the fifth title leaves serie_num at 5.
		assertEquals(5, app.serie_num);
		app.serie_num = 7;
		show(vod, new VodMovieList(vod, series, (Handler) ReflectionHelpers.getField(vod, "handler")));
		// With serie_num 7 over eight titles, the list opens on titles 6 to 8 rather than 1.
		assertEquals(" [6.Kitchen Season] [7.Kitchen Season] [8.Kitchen Season]", grid(vod));
		((GridView) vod.findViewById(R.id.move_girdView)).performItemClick(null, 2, 2);
		Start.settle(500);
		// Position 2 of the shown titles is title 8, so serie_num becomes 8 (6 + 2). The
		// activity's own handler then shows that series' episodes.
		assertEquals(8, app.serie_num);
		assertEquals(" [1.Rice and Fire] [2.Street Kitchen]", grid(vod));
	}

	@Test
	public void theMenuBuildsWithoutAHandlerAndAThreeLevelRowClickReadsItsOwnRow() throws Exception {
		Activity vod = vod();
		// The test has no asserts; it passes if building a FilmSortView without a Handler and the
		// row click below throw nothing.
		new FilmSortView(vod);
		SortView shows = new SortView(vod, "Shows", ((VodColumn) app.columnMap.get("Vod").get(1)).getVodColumnList(), new Handler());
		Start.settle(0);
		shows.setFilmsApp1(2);
		shows.appGridView.performItemClick(shows.appGridView.getAdapter().getView(0, null, shows.appGridView), 0, 0);
	}

	private void search(Activity vod, String query) {
		EditText field = (EditText) vod.findViewById(R.id.searchedit);
		// An ENTER key-up on the search field opens the dialog into which Start.password types the
		// query, clicks OK and settles.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Start.password(query);
	}

	@Test
	public void aSearchLoadsEveryColumnAndShowsTheMatchingTitles() throws Exception {
		Activity vod = vod();
		search(vod, "river");
		assertEquals(" [1.Long River]", grid(vod));
		search(vod, "nothing like it");
		assertEquals("", grid(vod));
	}

	@Test
	public void anEmptyQueryStartsNoSearch() throws Exception {
		Activity vod = vod();
		search(vod, "");
		// An empty query leaves the activity's task field null, and the grid keeps the first
		// column's titles.
		assertNull(ReflectionHelpers.getField(vod, "task"));
		assertTrue(grid(vod).contains("[1.Fast Road]"));
	}

	private static String names(List<VodColumn> columns) {
		String s = "";
		for (VodColumn c : columns)
			s += " " + c.getColumnName() + (c.getVodColumnList().isEmpty() ? "" : "[" + names(c.getVodColumnList()) + "]");
		return s.trim();
	}

	/** Held columns follow the rest once nine have closed, and a Movie group adds only its own column's groups. */
	@Test
	public void heldColumnsFollowTheRestAndMovieGroupsStayWithTheirColumn() throws Exception {
		// Nine top columns plus News, under one root category: Films has Thai and Movie children,
		// and C5 has one Movie child.
		String c = "<category id=\"0\" name=\"VOD\"><category id=\"1\" name=\"C1\"/><category id=\"2\" name=\"C2\"/><category id=\"3\" name=\"News\"/>"
				+ "<category id=\"4\" name=\"Films\"><category id=\"41\" name=\"Thai\"/><category id=\"42\" name=\"Movie\"/></category>"
				+ "<category id=\"5\" name=\"C5\"><category id=\"51\" name=\"Movie\"/></category>";
		for (int i = 6; i < 10; i++)
			c += "<category id=\"" + i + "\" name=\"C" + i + "\"/>";
		List<VodColumn> columns = SaxPersonService.readColumnXML(new ByteArrayInputStream((c + "</category>").getBytes("UTF-8")), app);
		// News comes last, after C9. Films' children come out as Movie Inter, Movie and Thai, and
		// C5 holds only Movie Inter, not Films' groups.
		assertEquals("C1 C2 Films[Movie Inter Movie Thai] C5[Movie Inter] C6 C7 C8 C9 News", names(columns));
	}

	@Test
	public void anEmptyCatalogueClosesTheLoadingDialogAndOpensNothing() throws Exception {
		Start.passedCheck();
		// The MGroupVL config key is pointed at a catalogue file with no columns.
		app.mainConfigMap.put("MGroupVL", "http://vod-server.example:8880/iptv/data/vod-empty.xml");
		Activity home = Robolectric.setupActivity(HomeMenuActivity.class);
		home.findViewById(R.id.vod).performClick();
		Start.settle(2000);
		// The loading dialog must be closed, and no activity may be started by the tile.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
