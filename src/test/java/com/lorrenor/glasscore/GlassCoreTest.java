/*
 * Robolectric tests of GlassCoreNative's device helpers and of SuperSoccerClub's lifecycle, each
 * starting from a fresh launch through FreshStart. They check the metric header built from device
 * state, that a destroyed activity can be collected after a relaunch, and how a certificate asset
 * is copied into the files directory.
 */
package com.lorrenor.glasscore;

import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.lorrenor.glasscore.metric.MetricHeader;
import com.lorrenor.supersoccerclub.FreshStart;
import com.lorrenor.supersoccerclub.Start;
import com.lorrenor.supersoccerclub.SuperSoccerClub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GlassCoreTest
{
	@Test
	public void nativeHeaderIsFilledFromTheDevice() throws Exception
	{
		FreshStart.launch();
		GlassCoreManager.getInstance().setAdvertisingId("ad-1234");
		// Both ids are set after launch, so the assertions below pass only if createNativeHeader
		// reads them when it is called.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

		MetricHeader header = GlassCoreNative.createNativeHeader();

		DisplayMetrics display = Resources.getSystem().getDisplayMetrics();
		assertEquals(Build.MODEL, header.getModel());
		assertEquals(Build.VERSION.RELEASE, header.getOsVersion());
		// Three-letter codes are expected, from the English, United States default locale of the
		// test environment.
		assertEquals("eng", header.getLocale());
		assertEquals("USA", header.getCountry());
		assertEquals(display.widthPixels, header.getScreenWidth());
		assertEquals(display.heightPixels, header.getScreenHeight());
		assertEquals(display.densityDpi, header.getScreenDPIDensity());
		assertEquals("mobile", header.getConnectionType());
		assertEquals("a1b2c3", header.getAndroidId());
		assertEquals("1.0.0", header.getApplicationVersion());
		assertEquals("ad-1234", header.getAdvertisingId());
	}

	@Test
	public void aRecreatedGameLetsGoOfTheActivityBefore() throws Exception
	{
		ActivityController<SuperSoccerClub> before = FreshStart.start();
		WeakReference<SuperSoccerClub> gone = new WeakReference<SuperSoccerClub>(before.get());
		before.pause().stop().destroy();
		// The test's own strong reference has to go too, or the weak reference could never clear.
		before = null;
		Start.launch();

		// System.gc is only a request, so it is retried up to five times, stopping early once the
		// activity has been collected.
		for (int i = 0; i < 5 && gone.get() != null; i++)
		{
			System.gc();
		}
		assertNull(gone.get());
	}

	@Test
	public void certificateIsCopiedFromTheAssetsOnce() throws Exception
	{
		FreshStart.launch();
		File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
		File copy = new File(filesDir, "test_cert.pem");

		// The result is the files directory with a trailing separator, not the certificate file
		// itself.
		assertEquals(filesDir.getAbsolutePath() + File.separator, GlassCoreNative.getBaseCertificatePath("test_cert.pem"));
		assertEquals("made-up certificate for the tests\n", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));

		// Overwriting the copy and calling again shows that an existing file is left alone rather
		// than copied over.
		Files.write(copy.toPath(), "kept".getBytes("UTF-8"));
		GlassCoreNative.getBaseCertificatePath("test_cert.pem");
		assertEquals("kept", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
	}

	@Test
	public void certificateWithoutAnAssetIsReported() throws Exception
	{
		FreshStart.launch();

		GlassCoreNative.getBaseCertificatePath("no_such_cert.pem");

		// A missing asset is logged under the ComicAndroid tag rather than thrown, so the call
		// returns normally.
		assertEquals("Failed to create data cert!", ShadowLog.getLogsForTag("ComicAndroid").get(0).msg);
	}
}
