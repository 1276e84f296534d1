/*
 * Exercises the home menu screen. Each test opens HomeMenuActivity after Start.passedCheck and
 * lets the main looper run. It then clicks tiles, buttons or quick-settings views, or sends
 * broadcasts. Finally it checks the started intent and its extras, the application's column maps
 * and fields, shared preferences, and the text, colour or visibility of views.
 */
package com.pritatia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatia.android.data.IptvConstant;
import com.pritatia.android.iptv.HomeMenuActivity;
import com.pritatia.android.iptv.LiveColumnActivity;
import com.pritatia.android.iptv.MusicPlayerService;
import com.pritatia.android.iptv.PaymentActivity;
import com.pritatia.android.iptv.R;
import com.pritatia.android.iptv.SetActivity;
import com.pritatia.android.iptv.VodActivity;
import com.pritatia.android.view.DateView;
import com.pritatia.android.view.home.HomeMenuExpand;
import com.pritatia.android.view.home.HomeSetView;

public class HomeMenuTest extends AppTest {

	/**
	 * The short settle lets work the screen posts while starting run before any assertion reads
	 * its views.
	 */
	private Activity home() throws Exception {
		Start.passedCheck();
		Activity activity = Start.open(new Intent(app, HomeMenuActivity.class));
		Start.settle(200);
		return activity;
	}

	/** Clicks the view with this id and returns the activity it started. */
	private Intent started(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Tiles load data on click, such as the column lists some tests check afterwards, so a
		// longer wait is needed before the started intent is read.
		Start.settle(2000);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void theTopBarShowsTheClockAndFollowsTheNetworkBroadcast() throws Exception {
		Activity activity = home();
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), ((TextView) activity.findViewById(R.id.timetxt)).getText().toString());
		// A single page dot means the menu has one page here.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.homemenuPageControl)).getChildCount());
		// The test expects net state 1 to paint the wifi label in the netgreen colour.
		activity.sendBroadcast(new Intent(IptvConstant.UPDATENET).putExtra("net", 1));
		Start.settle(100);
		assertEquals(activity.getResources().getColor(R.color.netgreen), ((TextView) activity.findViewById(R.id.wifitxt)).getCurrentTextColor());
	}

	@Test
	public void theClockStopsWithTheScreen() throws Exception {
		Start.passedCheck();
		ActivityController<HomeMenuActivity> home = Robolectric.buildActivity(HomeMenuActivity.class).setup();
		View clock = home.get().findViewById(R.id.timetxt);
		// Walks up from the time text to the enclosing DateView, whose private handler is then
		// read by reflection.
		while (!(clock instanceof DateView))
			clock = (View) clock.getParent();
		Handler minute = ReflectionHelpers.getField(clock, "handler");
		// A pending message 0 shows the clock's next tick is scheduled; after pause, stop and
		// destroy, none may remain.
		assertTrue(minute.hasMessages(0));
		home.pause().stop().destroy();
		assertFalse(minute.hasMessages(0));
	}

	@Test
	public void theLiveTileOpensTheLiveColumns() throws Exception {
		Activity activity = home();
		Intent next = started(activity, R.id.live);
		assertEquals(LiveColumnActivity.class.getName(), next.getComponent().getClassName());
		// key and modx are the extras LiveColumnActivity receives for the live group; loading the
		// tile also leaves three live columns in columnMap.
		assertEquals("MGroupL", next.getStringExtra("key"));
		assertEquals("1", next.getStringExtra("modx"));
		assertEquals(3, app.columnMap.get("Live").size());
	}

	@Test
	public void theVodTileLoadsTheTreeAndOpensVod() throws Exception {
		Activity activity = home();
		assertEquals(VodActivity.class.getName(), started(activity, R.id.vod).getComponent().getClassName());
		assertTrue(app.columnMap.get("Vod").size() >= 2);
	}

	@Test
	public void aWrongSpecialPasswordIsRefused() throws Exception {
		Activity activity = home();
		activity.findViewById(R.id.special).performClick();
		// An empty password must be refused with this text in a progress dialog, and no activity
		// may start.
		Start.password("");
		ProgressDialog refused = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Password is not correct, please re-input.", shadowOf(refused).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theAccountPasswordOpensTheSpecialChannels() throws Exception {
		Activity activity = home();
		activity.findViewById(R.id.special).performClick();
		// The account's own password unlocks the special group; modx 2 tells it apart from the
		// live tile's 1.
		Start.password(app.userinfo.getPassword());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LiveColumnActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("MGroupS", next.getStringExtra("key"));
		assertEquals("2", next.getStringExtra("modx"));
	}

	@Test
	public void theSettingsTileOpensSettings() throws Exception {
		assertEquals(SetActivity.class.getName(), started(home(), R.id.backup).getComponent().getClassName());
	}

	@Test
	public void theFootballButtonLoadsTheHelpPage() throws Exception {
		Intent next = started(home(), R.id.football);
		// The browser extra picks the help page, which PaymentActivity then loads into its
		// WebView.
		assertEquals("help", next.getStringExtra("browser"));
		Activity page = Start.open(next);
		assertEquals(PaymentActivity.class, page.getClass());
		assertEquals("http://www.downloads.example/15856605/download", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void theMusicControlsShowSendAndStop() throws Exception {
		Activity activity = home();
		View controls = activity.findViewById(R.id.menusiclay);
		// The name broadcast shows the music controls; each button then sends its own broadcast.
		activity.sendBroadcast(new Intent("MusicPlayerService.PLAYMUSICNAME").putExtra("name", "Song"));
		Start.settle(100);
		assertEquals(View.VISIBLE, controls.getVisibility());
		activity.findViewById(R.id.menunext).performClick();
		activity.findViewById(R.id.menuprevious).performClick();
		activity.findViewById(R.id.menustop).performClick();
		// Broadcasts accumulate over the test, so the last three are checked in click order. Stop
		// must also stop the music service and hide the controls.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("MusicPlayer.NEXT", sent.get(sent.size() - 3).getAction());
		assertEquals("MusicPlayer.PREVIOUS", sent.get(sent.size() - 2).getAction());
		assertEquals("MusicPlayer.STOP", sent.get(sent.size() - 1).getAction());
		assertEquals(MusicPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(View.GONE, controls.getVisibility());
	}

	@Test
	public void aLanguageChangeRelabelsTilesAndButtons() throws Exception {
		Activity activity = home();
		TextView live = (TextView) activity.findViewById(R.id.livetext);
		// The label is blanked first, so the assertion proves the broadcast rewrote it rather than
		// it keeping its first text.
		live.setText("");
		app.language = 1;
		activity.sendBroadcast(new Intent("IPTV.CHANAGELANGUAGE"));
		Start.settle(100);
		assertEquals(activity.getString(R.string.live), live.getText().toString());
		assertEquals("ไทย", ((TextView) activity.findViewById(R.id.language)).getText().toString());
	}

	@Test
	public void theQuickSettingsSaveTheThemeAndTheServer() throws Exception {
		Activity activity = home();
		// The view is built with the activity's private background handler, so its theme change
		// reaches the real screen.
		HomeSetView set = new HomeSetView(activity, (Handler) ReflectionHelpers.getField(activity, "backgroundHandler"));
		// The bgk button selects main_bg3. That must reach the application field, the THEME
		// preference and the main layout's background, and the last broadcast must be BG.
		set.bgk.performClick();
		Start.settle(100);
		assertEquals(R.drawable.main_bg3, app.background);
		assertEquals(R.drawable.main_bg3, activity.getSharedPreferences("SETTINGInfos", 0).getInt("THEME", 0));
		assertEquals(R.drawable.main_bg3, shadowOf(activity.findViewById(R.id.mainlayout).getBackground()).getCreatedFromResId());
		assertEquals(IptvConstant.BG, shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
		((EditText) set.findViewById(R.id.serverurl)).setText("http://other.example:8080/");
		set.savebut.performClick();
		Start.settle(100);
		assertEquals("http://other.example:8080/", activity.getSharedPreferences("SETTINGInfos", 0).getString("PATH", ""));
		// Saving a server path also empties mainConfigMap, which this test requires.
		assertTrue(app.mainConfigMap.isEmpty());
		// An ethernet state of 1 should make the local network read as connected after
		// SetViewText, while wifi reads disconnected.
		activity.sendBroadcast(new Intent("android.net.ethernet.ETH_STATE_CHANGED").putExtra("eth_state", 1));
		set.SetViewText();
		Start.settle(100);
		assertEquals(activity.getString(R.string.connected), ((TextView) set.findViewById(R.id.localnet)).getText().toString());
		assertEquals(activity.getString(R.string.disconnected), ((TextView) set.findViewById(R.id.wifitxt)).getText().toString());
		assertEquals(activity.getString(R.string.savesuccess), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aBoxWithoutWifiShowsItDisconnected() throws Exception {
		Activity activity = home();
		// With no wifi network info, the wifi label must read disconnected.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		HomeSetView set = new HomeSetView(activity, new Handler());
		set.SetViewText();
		Start.settle(100);
		assertEquals(activity.getString(R.string.disconnected), ((TextView) set.findViewById(R.id.wifitxt)).getText().toString());
	}

	@Test
	public void theExpandedMenuSetTileOpensSettings() throws Exception {
		Activity activity = home();
		// The expanded menu is built on its own, and its set tile must start SetActivity at once,
		// with no settle.
		HomeMenuExpand expand = new HomeMenuExpand(activity);
		expand.set.performClick();
		assertEquals(SetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
