/*
 * Robolectric tests of the settings screen. Each test opens SetActivity through open(), which
 * first fills the session fields with Start.passedCheck, then clicks menu entries by id and runs
 * the main looper after each click so the panels can swap in. Assertions read the panel placed in
 * setrightlay and the texts inside systemsetrightlayout. They also check the files under
 * /mnt/sdcard/Data, the display table of iptv.db, and Robolectric shadows for broadcasts, started
 * activities, dialogs and toasts. The set field is shared by every helper, so open must run before
 * click, text, choice or panel.
 */
package com.pritatia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatia.android.iptv.R;
import com.pritatia.android.iptv.SetActivity;
import com.pritatia.android.stub.Backend;
import com.pritatia.android.tool.SQLiteHelper;
import com.pritatia.android.view.set.LanguageSetView;
import com.pritatia.android.view.set.PlayerView;
import com.pritatia.android.view.set.RecoveryView;
import com.pritatia.android.view.set.SystemInfoView;
import com.pritatia.android.view.set.SystemSetView;
import com.pritatia.android.view.set.SystemUpdateView;
import com.pritatia.android.view.set.UIView;
import com.pritatia.android.view.set.VideoOutputView;

public class SettingsTest extends AppTest {
	/**
	 * Assigned by open; every helper below looks views up through it, so it is null until open has
	 * run in the current test.
	 */
	private SetActivity set;

	/** SetActivity behind a passed check, with these entries clicked in turn. */
	private SetActivity open(int... ids) throws Exception {
		// passedCheck reads the config and user info from URLs, so those must answer before the
		// activity is built on the next line.
		Start.passedCheck();
		set = Robolectric.setupActivity(SetActivity.class);
		click(ids);
		return set;
	}

	private void click(int... ids) {
		for (int id : ids) {
			// Panels built on other threads or posted to the main looper appear only once the
			// looper runs, so each click is followed by 300 ms of settling before the next id is
			// clicked.
			set.findViewById(id).performClick();
			Start.settle(300);
		}
	}

	private String text(int id) {
		return ((TextView) set.findViewById(id)).getText().toString();
	}

	/** The value a panel shows between its < and > (the left menu has a langtext too). */
	private String choice(int id) {
		// Scoping the lookup to systemsetrightlayout skips the left menu's view with the same id,
		// which a lookup on the whole activity could return first.
		return ((TextView) set.findViewById(R.id.systemsetrightlayout).findViewById(id)).getText().toString();
	}

	private String line(String file) throws Exception {
		// Only the first line is compared, so the asserts ignore anything written after it; an
		// empty or absent file makes this throw instead.
		return Files.readAllLines(Paths.get("/mnt/sdcard/Data", file)).get(0);
	}

	private View panel() {
		// The first child of setrightlay is the current panel, so each assertion below depends on
		// the preceding click having replaced it.
		return ((ViewGroup) set.findViewById(R.id.setrightlay)).getChildAt(0);
	}

	@Test
	public void eachEntryShowsItsPanelBackRefocusesTheMenuAndBackFinishes() throws Exception {
		open();
		assertTrue(panel() instanceof SystemSetView);
		click(R.id.systeminfolaytout);
		assertTrue(panel() instanceof SystemInfoView);
		click(R.id.systemupdatelayout);
		assertTrue(panel() instanceof SystemUpdateView);
		click(R.id.recoverylayout);
		assertTrue(panel() instanceof RecoveryView);
		set.findViewById(R.id.recovery_yes).requestFocus();
		// A BACK key-up sent to the focused Yes button of the recovery panel must hand focus back
		// to the recoverylayout menu entry, which the next assertion checks.
		set.findViewById(R.id.recovery_yes).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Start.settle(100);
		assertTrue(set.findViewById(R.id.recoverylayout).isFocused());
		click(R.id.back);
		assertTrue(set.isFinishing());
	}

	@Test
	public void thaiAndEnglishSwitchTheLocaleAndBroadcastTheRelabel() throws Exception {
		// Kept so the default locale can be put back after the language switches below.
		Locale before = Locale.getDefault();
		open(R.id.langsetlayout);
		assertTrue(((ViewGroup) set.findViewById(R.id.systemsetrightlayout)).getChildAt(0) instanceof LanguageSetView);
		click(R.id.lanleft);
		assertEquals(0, app.language);
		assertEquals("th", app.getResources().getConfiguration().locale.getLanguage());
		assertEquals("ภาษา", choice(R.id.langtext));
		// get(0) takes the first broadcast sent since the application was set up, so the relabel
		// must be the first one sent.
		assertEquals("IPTV.CHANAGELANGUAGE", shadowOf(app).getBroadcastIntents().get(0).getAction());
		click(R.id.lanright);
		assertEquals(1, app.language);
		assertEquals("Language", choice(R.id.langtext));
		Locale.setDefault(before);
	}

	/** IptvActivity reads player.txt and display.txt back only on a passed check's verdict (handler case 3), which the stand-in never gives. */
	@Test
	public void thePlayerIsKeptInPlayerTxtAndShownAgain() throws Exception {
		open(R.id.playsetlayout);
		assertEquals("MX Player", choice(R.id.langtext));
		// lanright stores "mxplayer" and lanleft stores "system", each written as the first line
		// of player.txt.
		click(R.id.lanright);
		assertEquals("mxplayer", line("player.txt"));
		click(R.id.lanleft);
		assertEquals("system", line("player.txt"));
		assertEquals("system", app.mx);
		assertEquals("System", ((TextView) new PlayerView(set, new Handler()).findViewById(R.id.langtext)).getText().toString());
	}

	@Test
	public void videoOutputIsKeptInTheTableAndDisplayTxtAndReadBack() throws Exception {
		open(R.id.videooutputlayout);
		assertEquals("Normal Screen", choice(R.id.formatval));
		click(R.id.right1);
		assertEquals("Extend Screen", line("display.txt"));
		assertEquals("Extend Screen", app.ScreenPlay);
		// Opening "iptv.db" at version 1 reads the same table VideoOutputView wrote; a count of 1
		// shows the choice is held in a single row.
		Cursor row = new SQLiteHelper(app, "iptv.db", null, 1).getReadableDatabase().rawQuery("SELECT DisplayS FROM display", null);
		assertEquals(1, row.getCount());
		row.moveToFirst();
		assertEquals("Extend Screen", row.getString(0));
		row.close();
		// With display.txt gone only the table holds the choice, so the new VideoOutputView's
		// "Extend Screen" must come from the table.
		new java.io.File("/mnt/sdcard/Data/display.txt").delete();
		assertEquals("Extend Screen", ((TextView) new VideoOutputView(set, new Handler()).findViewById(R.id.formatval)).getText().toString());
	}

	@Test
	public void theDisplayFileOverridesTheTable() throws Exception {
		open(R.id.videooutputlayout, R.id.right1);
		// right1 stored "Extend Screen" in both the file and the table; rewriting only the file to
		// "Normal Screen" makes the new view show the file's value.
		Files.write(Paths.get("/mnt/sdcard/Data/display.txt"), "Normal Screen\n".getBytes());
		assertEquals("Normal Screen", ((TextView) new VideoOutputView(set, new Handler()).findViewById(R.id.formatval)).getText().toString());
	}

	@Test
	public void networkOpensTheSettingsApp() throws Exception {
		open(R.id.networklayout);
		// The network entry starts an activity whose Intent names the package
		// com.android.settings.
		assertEquals("com.android.settings", shadowOf(set).getNextStartedActivity().getPackage());
	}

	/** UIView is created by no screen (J21); its pre-focus needs a box out of touch mode, so its read value is checked. */
	@Test
	public void uiStyleIsKeptInUiTxtAndReadBack() throws Exception {
		open();
		UIView ui = new UIView(set, new Handler());
		ui.findViewById(R.id.classicui).performClick();
		assertEquals("classic", line("ui.txt"));
		// A second UIView reads its UI field from what the first one saved, so "classic" here
		// comes from ui.txt.
		assertEquals("classic", ReflectionHelpers.getField(new UIView(set, new Handler()), "UI"));
		ui.findViewById(R.id.simpleui).performClick();
		assertEquals("simple", line("ui.txt"));
	}

	@Test
	public void softwareAndHardwareInfo() throws Exception {
		open(R.id.systeminfolaytout, R.id.softwarelayout);
		// The software panel reuses the mfName, productName and cpu views for the SDK level and
		// memory. "2048 MB" and "1024 MB" match the totalMem (2048L << 20) and availMem (1024L <<
		// 20) values that Start.device gives the ActivityManager.
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), text(R.id.mfName));
		assertEquals("2048 MB", text(R.id.productName));
		assertEquals("1024 MB", text(R.id.cpu));
		click(R.id.hardwarelayout);
		assertEquals(Build.MANUFACTURER, text(R.id.mfName));
		assertEquals(Build.MODEL, text(R.id.productName));
	}

	@Test
	public void myAccountAsksTheMemberStandInWhichStillAnswersZeroDays() throws Exception {
		open(R.id.systeminfolaytout);
		// Clearing userinfo means a record non-null after the click must have been read on the
		// click, not left by passedCheck.
		app.userinfo = null;
		click(R.id.myaccoutlayout);
		assertEquals("0", app.userinfo.getExpire());
		assertEquals(app.userinfo.getType(), text(R.id.packagename));
		assertEquals("0", text(R.id.expire));
	}

	@Test
	public void myAccountWithTheServerDownStillOpens() throws Exception {
		open(R.id.systeminfolaytout);
		app.userinfo = null;
		// With the server stopped the account read fails, yet the panel still opens and shows an
		// empty expire field.
		Backend.stop();
		click(R.id.myaccoutlayout);
		assertEquals("", text(R.id.expire));
	}

	@Test
	public void theSameVersionGivesNoUpdate() throws Exception {
		open(R.id.systemupdatelayout, R.id.softupdatelayout);
		// The version check runs off the main thread, so another second of settling passes before
		// result_update is read.
		Start.settle(1000);
		assertEquals(app.getString(R.string.noupdate), text(R.id.result_update));
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		// The server reports version 48, so the check ends in an offer dialog instead of the
		// no-update text.
		Backend.setLatestVersion(48);
		open(R.id.systemupdatelayout, R.id.softupdatelayout);
		Start.settle(1000);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("software update", shadowOf(offer).getTitle().toString());
		// The positive button downloads iptv_4.0.apk into the app's files directory and then
		// starts an Intent with the APK MIME type, both checked below.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.settle(1500);
		Intent install = shadowOf(set).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(Files.readAllBytes(set.getFileStreamPath("iptv_4.0.apk").toPath()).length > 0);
	}

	@Test
	public void aFailedDownloadClosesTheProgressAndSaysSo() throws Exception {
		Backend.setLatestVersion(48);
		open(R.id.systemupdatelayout, R.id.softupdatelayout);
		Start.settle(1000);
		// Stopping after the offer appears but before the positive click makes the download itself
		// fail, so the progress dialog must be closed and the error toast shown.
		Backend.stop();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.settle(1000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
	}
}
