/*
 * Runs the app for up to eight screen changes, starting from SplashActivity or from the activity
 * named by -Dstart, and prints visible texts and saves PNGs after each step; the static helpers
 * are reused by other tests. device() sets the box's hardware state and passedCheck() fills
 * IptvApplication's session fields. settle() pumps the main looper in real time while background
 * threads run. find, click and password act on the showing dialogs, newest first, and show, print
 * and texts dump the screens. Backend.stop runs in finally, so the server is stopped on every exit
 * path.
 */
package com.pritatia.android;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatia.android.data.SaxPersonService;
import com.pritatia.android.iptv.IptvActivity;
import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;
import com.pritatia.android.iptv.SplashActivity;
import com.pritatia.android.stub.Backend;
import com.pritatia.android.tool.MD5;

/**
 * The start: runs the app from its launcher (or, with -Dstart=Activity, from behind the
 * subscription check) against the backend stand-in, printing each screen's texts and writing
 * a PNG of each to target/screens/. -Dbackend=off starts without the stand-in; -Dclick=a,b
 * clicks the view with id a on the first screen, b on the next (or on the same one when a
 * starts no other screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * The same value is sent as sn, as mac and as both halves of the MD5 input in passedCheck.
	 */
	public static final String MAC = "00:1a:cc:12:34:56";
	/**
	 * Numbers the PNG files; being static, it keeps counting across every test in the same JVM.
	 */
	private static int shots;

	@Test
	public void start() throws Exception {
		// Any value of the backend property other than "off", unset included, starts the server.
		if (!"off".equals(System.getProperty("backend")))
			Backend.start();
		try {
			device();
			String first = System.getProperty("start");
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
			if (first != null) {
				passedCheck();
				// -Dstart carries only the simple class name; the package prefix is added here,
				// after passedCheck has filled the session fields.
				intent.setClassName(RuntimeEnvironment.getApplication(), "com.pritatia.android.iptv." + first);
			}
			// An unset property splits to [""], whose empty head ends the click loop at once. For
			// -Dclick=a,b the list is [a,b]. Clicking a leaves [b,""]; if a starts no screen, b is
			// clicked on the same screen, leaving ["",""]. Each removal is followed by adding "",
			// so get(0) always has an element.
			List<String> clicks = new ArrayList<String>(Arrays.asList(System.getProperty("click", "").split(",")));
			// The intent null check ends the walk when nothing new is started, and step < 8 caps
			// it at eight screens.
			for (int step = 0; intent != null && step < 8; step++) {
				Activity activity = open(intent);
				settle(3000);
				show(activity);
				if (activity instanceof IptvActivity)
					topUp();
				while (!clicks.get(0).isEmpty() && shadowOf(activity).peekNextStartedActivity() == null) {
					int id = activity.getResources().getIdentifier(clicks.remove(0), "id", activity.getPackageName());
					// A view with this id in a showing dialog wins over one in the activity.
					View v = find(id) != null ? find(id) : activity.findViewById(id);
					v.performClick();
					settle(3000);
					show(activity);
					clicks.add("");
				}
				intent = shadowOf(activity).getNextStartedActivity();
				// Intents with no component, or with a class outside com.pritatia, are only
				// printed, since open() can build only the app's own activities by class name.
				if (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().startsWith("com.pritatia"))) {
					System.out.println("== hands on: " + intent);
					intent = null;
				}
			}
		} finally {
			Backend.stop();
		}
	}

	/** The prepaid-card dialog: its button, a card number, and the stand-in's answer. */
	private void topUp() {
		// click searches only showing dialogs, so this returns early when no dialog holds a siam
		// view.
		if (!click(R.id.siam))
			return;
		settle(500);
		show(null);
		((EditText) find(R.id.password)).setText("1234567890");
		click(R.id.ok);
		settle(2000);
		show(null);
		Dialog latest = ShadowDialog.getLatestDialog();
		// When the answer is an AlertDialog, its positive button is pressed so the screen after it
		// is printed too.
		if (latest instanceof AlertDialog) {
			((AlertDialog) latest).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			settle(500);
			show(null);
		}
	}

	/** The box's own state: an ethernet connection, its storage, its memory and its Settings app. */
	public static void device() {
		// The directory the settings screens write player.txt, display.txt and ui.txt into.
		new File("/mnt/sdcard/Data").mkdirs();
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		// The long literal keeps the shift from overflowing: 2048L << 20 is 2147483648 bytes,
		// while the int form 2048 << 20 would wrap to a negative value.
		mem.totalMem = 2048L << 20;
		mem.availMem = 1024L << 20;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
		ResolveInfo settings = new ResolveInfo();
		settings.activityInfo = new ActivityInfo();
		settings.activityInfo.packageName = "com.android.settings";
		settings.activityInfo.name = "com.android.settings.Settings";
		// Registers a MAIN/LAUNCHER activity limited to the com.android.settings package, so a
		// lookup of that package's launcher finds it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.android.settings"), settings);
		NetworkInfo eth = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
		// Set by reflection so that getTypeName on the active network reports "ETHERNET".
		ReflectionHelpers.setField(eth, "mTypeName", "ETHERNET");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(eth);
	}

	/** Fills the session state a passed subscription check leaves; passes no check itself. */
	public static void passedCheck() throws Exception {
		IptvApplication app = (IptvApplication) RuntimeEnvironment.getApplication();
		app.mac = MAC;
		// Width, height and density come from the display the @Config qualifiers define.
		app.display_w = app.getResources().getDisplayMetrics().widthPixels;
		app.display_h = app.getResources().getDisplayMetrics().heightPixels;
		app.dp = app.getResources().getDisplayMetrics().density;
		app.path = "stream-server.example:8880/iptv";
		// mainConfig parses the config response into app; openStream blocks until the URL answers
		// and throws if it cannot be reached.
		SaxPersonService.mainConfig(new URL("http://cms-config.example:8080/iptv/cms/jsp/frontmember/getconfig.do?sn=" + MAC + "&mac=" + MAC + "&ver=201003&userid=&token=").openStream(), app);
		// The md5 parameter is the MD5 of MAC + "@" + MAC.
		app.userinfo = SaxPersonService.readUserInfo(new URL("http://stream-server.example:8880/iptv?mac=" + MAC + "&md5=" + new MD5().getMD5(MAC + "@" + MAC)).openStream());
	}

	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws ClassNotFoundException {
		// The class is loaded from the Intent's component name, and setup() drives the activity
		// through create, start and resume.
		return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** Runs the main looper for this long, while the app's own threads work. */
	public static void settle(long millis) {
		// Each pass drains the main looper and sleeps 20 ms so other threads can post. The idle
		// after the loop runs what was posted during the last sleep, so settle(0) still idles
		// twice with one 20 ms sleep between.
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt returns at once, without the final idle.
				return;
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view with this id in the latest open dialog, else in the activities' windows. */
	public static View find(int id) {
		// dialogs() lists the newest showing dialog first, so its view wins; null is returned when
		// no showing dialog holds the id.
		for (Dialog d : dialogs()) {
			View v = d.getWindow().getDecorView().findViewById(id);
			if (v != null)
				return v;
		}
		return null;
	}

	public static boolean click(int id) {
		View v = find(id);
		// False when no dialog holds the view, or when performClick reports that no click listener
		// ran.
		return v != null && v.performClick();
	}

	/** Types into the open dialog's password field and clicks its OK. */
	public static void password(String text) {
		((EditText) find(R.id.password)).setText(text);
		click(R.id.ok);
		settle(2000);
	}

	private static List<Dialog> dialogs() {
		List<Dialog> open = new ArrayList<Dialog>();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walking backwards turns the shown order into newest first, and dismissed dialogs are
		// dropped.
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing())
				open.add(shown.get(i));
		return open;
	}

	/** Prints the visible texts of the activity and each open dialog, and writes their PNGs. */
	public static void show(Activity activity) {
		if (activity != null)
			print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
		for (Dialog d : dialogs())
			print("dialog", d.getWindow().getDecorView());
	}

	private static void print(String name, View root) {
		System.out.println("== " + name + ": " + texts(root));
		// A root never laid out has width 0, so it is measured within 1280x720 and laid out at its
		// measured size before drawing.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		// A root still empty in either dimension gets no PNG; its texts were already printed.
		if (root.getWidth() == 0 || root.getHeight() == 0)
			return;
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Pre-increment numbers the files from 01, as in "01-SplashActivity.png".
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, name)))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The texts of the visible views under root, in layout order. */
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// An invisible or gone view hides its whole subtree from the dump.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Each non-empty TextView, Buttons and EditTexts included, adds " [text]", parents before
		// children; the result therefore starts with a space, as the tests' expected strings do.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
