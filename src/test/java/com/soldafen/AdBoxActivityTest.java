/*
 * Drives the offer wall under Robolectric against a local HTTP server that serves a 200,000-byte
 * APK. Helpers open the wall with given offers, fake installed apps and downloaded APKs, and run a
 * row's download through PackageInstallService on a real thread. They pump the main looper so the
 * download's broadcasts reach the adapter's receiver. The tests cover the four starting states, a
 * finished and a failed download, the installer intent, the package-added broadcast and the reward
 * payout, checking both AdItem fields and the views bound from them.
 */
package com.soldafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;

/**
 * The tall h800dp screen lets every row of a test be laid out, so getChildAt and findViewWithTag
 * reach them all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class AdBoxActivityTest {
	/**
	 * All zeros; its size spans many 8192-byte reads, so several progress reports are sent before
	 * the final one.
	 */
	private static final byte[] APK = new byte[200_000];
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String base;

	@Before
	public void serve() throws Exception {
		// Port 0 takes a free port. Only /a.apk is served, so other paths such as /gone.apk get a
		// 404 and make the download fail.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/a.apk", exchange -> {
			exchange.sendResponseHeaders(200, APK.length);
			exchange.getResponseBody().write(APK);
			exchange.close();
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * fileId "7" fixes the APK name to packageName + "_7.apk", and 50 points pay 10 on reward.
	 */
	private static JSONObject offer(String packageName, String url) throws Exception {
		return new JSONObject().put("title", packageName + " title").put("url", url).put("packageName", packageName)
				.put("fileId", "7").put("info", packageName + " info").put("tipText", packageName + " tip").put("point", 50);
	}

	private AdBoxActivity open(JSONObject... offers) throws Exception {
		Intent intent = new Intent(app, AdBoxActivity.class).putExtra("offers", new JSONArray(offers).toString());
		// setup runs the activity through create, start and resume; idle then lets the list lay
		// out its rows.
		AdBoxActivity activity = Robolectric.buildActivity(AdBoxActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Button button(AdBoxActivity activity, int row) {
		// Relies on getView tagging each button with its item's url, so offers in one test need
		// distinct urls.
		return activity.adapter.listView.findViewWithTag(activity.adapter.items.get(row).url);
	}

	private File apk(String packageName) {
		// The same location that readOffer and DownloadClickListener use for an offer's APK.
		return new File(Environment.getExternalStorageDirectory() + "2F2E46dnjczf696C65446174612F2E646F776E66696C652F" + packageName + "_7.apk");
	}

	private void install(String packageName) {
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		// A launcher activity makes getPackageInfo find the package and getLaunchIntentForPackage
		// return an intent for it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** Taps the row's button and runs the service that the tap starts until the row leaves the waiting state. */
	private PackageInstallService download(AdBoxActivity activity, int row) throws Exception {
		button(activity, row).performClick();
		// Robolectric only records the started service, so the test builds and starts it itself
		// from the recorded intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PackageInstallService.class.getName(), started.getComponent().getClassName());
		PackageInstallService service = Robolectric.buildService(PackageInstallService.class, started).create().startCommand(0, 1).get();
		AdItem item = activity.adapter.items.get(row);
		// Polls at most 500 times at 10 ms, about 5 s, idling the looper each time so broadcasts
		// from the download thread are delivered. A state ending in "%" counts as still
		// downloading.
		for (int i = 0; i < 500 && (item.state.equals("Ednjczf7AD89E5BE85") || item.state.endsWith("%")); i++) {
			Thread.sleep(10);
			idle();
		}
		return service;
	}

	@Test
	public void opensWallWithEachOfferInItsStateOnTheDevice() throws Exception {
		install("p.open");
		apk("p.inst").getParentFile().mkdirs();
		apk("p.inst").createNewFile();
		new File(app.getFilesDir(), "p.sign2Ednjczf5369676E").createNewFile();
		// 12 stored points should show as "points:12" in the header.
		new StringDecoder().writeEncodedInt(app.getCacheDir() + "2F6665656Cdnjczf696E672E6A", 12);
		AdBoxActivity activity = open(offer("p.down", base + "a.apk"), offer("p.inst", "u2"), offer("p.open", "u3"), offer("p.sign", "u4"));

		assertEquals("points:12", activity.progressText.getText().toString());
		// Expected states in row order: nothing on the device, APK present, installed, reward
		// marker.
		String[] states = {"E4B88BE8BdnjczfDBD", "Ednjczf5AE89E8A385", "E6dnjczf8993E5BC80", "dnjczfE7ADBEE588B0"};
		assertEquals(4, activity.adapter.listView.getChildCount());
		for (int row = 0; row < 4; row++) {
			View view = activity.adapter.listView.getChildAt(row);
			String packageName = activity.adapter.items.get(row).packageName;
			assertEquals(packageName + " title", ((TextView) view.findViewById(R.id.title)).getText().toString());
			assertEquals(states[row], ((Button) view.findViewById(R.id.action)).getText().toString());
			assertEquals(packageName + " info", ((TextView) view.findViewById(R.id.info)).getText().toString());
		}
	}

	@Test
	public void downloadsOfferAndShowsInstallState() throws Exception {
		AdBoxActivity activity = open(offer("p.down", base + "a.apk"));
		download(activity, 0);

		assertEquals("E5AE89E8Adnjczf385", button(activity, 0).getText().toString());
		// holder is the last row bound, which here is row 0 since the wall has one row.
		assertEquals(100, activity.adapter.holder.progressBar.getProgress());
		assertEquals(View.VISIBLE, activity.adapter.holder.progressLayout.getVisibility());
		assertEquals(APK.length, apk("p.down").length());
		// Rebinding after the broadcast checks that the item's fields, not only the views, hold
		// the finished state.
		activity.adapter.notifyDataSetChanged();
		idle();
		assertEquals(View.VISIBLE, activity.adapter.listView.getChildAt(0).findViewById(R.id.progress_layout).getVisibility());
	}

	@Test
	public void failedDownloadShowsStopStateAndToastsWhenOffline() throws Exception {
		// Makes the default network inactive, so the failure toast about the network is expected.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		AdBoxActivity activity = open(offer("p.down", base + "gone.apk"));
		download(activity, 0);

		assertEquals("dnjczfE7BBA7E7BBAD", button(activity, 0).getText().toString());
		assertEquals("E4B88BE8BDBDE5A4B1E8B4A5EFBC8CE8AFB7E782B9E587BBE38090dnjczfE7BBA7E7BBADE38091E9878DE696B0E4B88BE8BDBD",
				activity.adapter.holder.infoText.getText().toString());
		assertEquals("E7BD91E7BB9CE587BAE78EB0E5BC82E5dnjczfB8B8EFBC8CE697A0E6B395E4B88BE8BDBDE38082", ShadowToast.getTextOfLatestToast());
		// The service deletes the partial file on failure.
		assertFalse(apk("p.down").exists());
	}

	@Test
	public void tapOnDownloadedOfferOpensInstaller() throws Exception {
		apk("p.inst").getParentFile().mkdirs();
		apk("p.inst").createNewFile();
		AdBoxActivity activity = open(offer("p.inst", "u"));
		button(activity, 0).performClick();

		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk("p.inst")), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void addedPackageIsMarkedOpenMovedToTopAndLeavesRewardMarker() throws Exception {
		AdBoxActivity activity = open(offer("p.a", "u"), offer("p.b", base + "a.apk"));
		download(activity, 1);
		install("p.b");
		// The test grants no INSTALL_PACKAGES, so the service holds type 2 for p.b and is expected
		// to leave the reward marker.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:p.b")));
		idle();

		AdItem top = activity.adapter.items.get(0);
		assertEquals("p.b", top.packageName);
		assertEquals("E6dnjczf8993E5BC80", top.state);
		// 50 points divided by 5 give the "10points" at the end of the tip.
		assertEquals("3234E5B08FE697B6E5908EE7ADBEE588B0dnjczfE5A596E58AB1" + "10points", top.tipText);
		assertEquals("E6dnjczf8993E5BC80", button(activity, 0).getText().toString());
		assertTrue(new File(app.getFilesDir(), "p.b2Ednjczf5369676E").isFile());
	}

	@Test
	public void tapOnOpenOfferLaunchesAppAndOnRewardOfferPaysPoints() throws Exception {
		install("p.open");
		install("p.sign");
		File marker = new File(app.getFilesDir(), "p.sign2Ednjczf5369676E");
		marker.createNewFile();
		String points = app.getCacheDir() + "2F6665656Cdnjczf696E672E6A";
		new StringDecoder().writeEncodedInt(points, 12);
		AdBoxActivity activity = open(offer("p.open", "u1"), offer("p.sign", "u2"));

		button(activity, 0).performClick();
		assertEquals("p.open", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		button(activity, 1).performClick();
		assertEquals("p.sign", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertFalse(marker.exists());
		// 12 stored plus 50 / 5 paid gives 22; the marker is gone, so another tap would pay
		// nothing.
		assertEquals(22, new StringDecoder().readEncodedInt(points));
		assertEquals("dnjczfE7ADBEE588B0E68890E58A9FEFBC8CE5B7B2E5A596E58AB1E682Adnjczf83A10points.", ShadowToast.getTextOfLatestToast());
		assertEquals("points:22", activity.progressText.getText().toString());
		assertEquals("E6dnjczf8993E5BC80", activity.adapter.items.get(1).state);
	}
}
