/*
 * Base for Robolectric tests on a landscape 1280 by 720 dp screen. Before each test it prepares
 * the device, empties the Data folder on the SD card, starts Backend and keeps the application
 * object. After each test it stops Backend and the ForceTV client.
 */
package com.pritatia.android;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.forcetech.android.ForceTV;
import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.stub.Backend;

/** A fresh box on a TV-sized screen, with the backend stand-in running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public abstract class AppTest {
	protected IptvApplication app;

	@Before
	public void box() throws Exception {
		Start.device();
		// listFiles returns null for a missing folder, so this loop needs the folder to exist
		// already.
		for (File f : new File("/mnt/sdcard/Data").listFiles())
			f.delete();
		Backend.start();
		app = (IptvApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void off() {
		Backend.stop();
		new ForceTV().stop();
	}
}
