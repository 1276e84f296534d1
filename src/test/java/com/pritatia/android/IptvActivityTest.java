/*
 * Drives the start-up path. The splash screen starts IptvActivity, which checks the box against
 * Backend, shows membership and MAC, takes top-up card numbers, offers an update and a player
 * download, and remembers the MAC. Backend.markPaid, setLatestVersion and stop shape each case,
 * before launch or between steps.
 */
package com.pritatia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.pritatia.android.iptv.HomeMenuActivity;
import com.pritatia.android.iptv.IptvActivity;
import com.pritatia.android.iptv.R;
import com.pritatia.android.iptv.SplashActivity;
import com.pritatia.android.stub.Backend;
import com.pritatia.android.tool.SQLiteHelper;

public class IptvActivityTest extends AppTest {

	/** The launcher's splash, then IptvActivity as the splash starts it. */
	private Activity launch() throws Exception {
		Activity splash = Robolectric.setupActivity(SplashActivity.class);
		// The splash starts the next screen after a delay, so the looper runs 2.5 seconds before
		// the intent is read.
		Start.settle(2500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(IptvActivity.class.getName(), next.getComponent().getClassName());
		Activity activity = Start.open(next);
		Start.settle(2000);
		return activity;
	}

	private void card(String number) {
		// Opens the top-up entry, then types the card number into the password prompt.
		Start.click(R.id.siam);
		Start.settle(200);
		Start.password(number);
	}

	@Test
	public void theGateRefusesAndOffersTheTopUpWithTheMac() throws Exception {
		Activity activity = launch();
		assertEquals("[demo]   Expire : 0Day", ((TextView) activity.findViewById(R.id.mebmername)).getText().toString());
		// The expected form is six lowercase hex pairs separated by colons, which must also appear
		// in the top-up's macaddress view.
		assertTrue(app.mac.matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
		assertEquals(app.mac, ((TextView) Start.find(R.id.macaddress)).getText().toString());
	}

	@Test
	public void aRefusedCardShowsTheMessageAndReopensTheTopUp() throws Exception {
		launch();
		card("1234567890");
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Card 1234567890 is not paid", shadowOf(message).getMessage().toString());
		// Confirming the refusal must bring the top-up back, found again by its siam view.
		message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.settle(500);
		assertNotNull(Start.find(R.id.siam));
	}

	@Test
	public void aPaidCardLetsTheBoxIn() throws Exception {
		Backend.markPaid("777");
		Activity activity = launch();
		card("777");
		// A validate value of "1" marks the box as admitted; the en button then leads to the home
		// menu.
		assertEquals("1", ReflectionHelpers.getField(activity, "validate"));
		activity.findViewById(R.id.en).performClick();
		assertEquals(HomeMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noServerGivesTheNetworkDialog() throws Exception {
		// Backend is stopped before launch, so the start-up check cannot reach it and the network
		// dialog appears.
		Backend.stop();
		launch();
		assertEquals("Internet not connect", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
		// Offering version 48 makes launch download iptv_4.0.apk into the app's private files and
		// start an install intent for it.
		Backend.setLatestVersion(48);
		Activity activity = launch();
		Start.settle(1000);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("iptv_4.0.apk", install.getData().getLastPathSegment());
		assertTrue(Files.readAllBytes(activity.getFileStreamPath("iptv_4.0.apk").toPath()).length > 0);
	}

	private void acceptMxPlayerOffer() {
		AlertDialog offer = null;
		// Several dialogs may be shown; the offer is the AlertDialog titled Information, and the
		// last such one found is used.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && "Information".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
				offer = (AlertDialog) d;
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aFailedMxPlayerDownloadClosesTheProgressAndSaysSo() throws Exception {
		launch();
		// Backend stops after launch but before the offer is accepted, so only the download fails.
		// The progress dialog must close, and the error toast must show.
		Backend.stop();
		acceptMxPlayerOffer();
		Start.settle(1000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingMxPlayerBringsTheDownloadOffer() throws Exception {
		Activity activity = launch();
		acceptMxPlayerOffer();
		Start.settle(1000);
		assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
		// The saved package must equal, byte for byte, the file under stubs/data.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/data/mxplayer.apk").toPath()),
				Files.readAllBytes(activity.getFileStreamPath("iptv_4.0.apk").toPath())));
	}

	@Test
	public void theMacIsKeptAndReadBackOnTheNextStart() throws Exception {
		// The first launch reads the MAC from log.txt. With that file deleted and app.mac cleared,
		// the second launch must recover it from the macaddress table, which holds exactly one
		// row.
		FileWriter log = new FileWriter("/mnt/sdcard/Data/log.txt");
		log.write("00:11:22:33:44:55\n");
		log.close();
		launch();
		assertEquals("00:11:22:33:44:55", app.mac);
		new File("/mnt/sdcard/Data/log.txt").delete();
		app.mac = null;
		launch();
		assertEquals("00:11:22:33:44:55", app.mac);
		SQLiteDatabase db = new SQLiteHelper(app, "iptv.db", null, 1).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT Mac FROM macaddress", null);
		assertEquals(1, c.getCount());
		c.close();
	}
}
