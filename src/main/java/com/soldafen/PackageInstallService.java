/*
 * Runs each start request's download on its own thread, writing the response body to the save
 * path. It broadcasts progress reports tagged with the download URL, or a stop report on any I/O
 * failure. A finished download records its package name and type extra in a shared map. When the
 * system reports that package added, the receiver registered in onCreate removes the entry,
 * creates a reward marker for type 2 and broadcasts the installed action with the package name;
 * packages not in the map are ignored.
 */
package com.soldafen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads an offer's APK into its save path and broadcasts the progress or the stop; when a
 * package that it downloaded is added, broadcasts that it is installed.
 */
public class PackageInstallService extends Service {
	private final StringDecoder decoder = new StringDecoder();
	/** Package names downloaded here, with the type extra that they came with. */
	private final Map<String, Integer> downloaded = new ConcurrentHashMap<>();

	private final BroadcastReceiver packageAdded = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String packageName = intent.getData().getSchemeSpecificPart();
			// remove makes each completed download answer only one package-added event.
			Integer type = downloaded.remove(packageName);
			if (type == null) {
				return;
			}
			if (type == 2) {
				// installed without the install permission: the reward waits for the next tap
				try {
					new File(getFilesDir(), packageName + decoder.decodeText("2Ednjczf5369676E")).createNewFile();
				} catch (IOException e) {
					android.util.Log.w("PackageInstallService", "no reward marker", e);
				}
			}
			sendBroadcast(new Intent("sec.bqn.wnd").putExtra(decoder.decodeText("70dnjczf61636B6167654E616D65"), packageName));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package-added intents carry a package: data URI, and the filter needs that data scheme
		// to match them.
		filter.addDataScheme("package");
		registerReceiver(packageAdded, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(packageAdded);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent.getStringExtra(decoder.decodeText("646F77dnjczf6E55726C"));
		String savePath = intent.getStringExtra(decoder.decodeText("73617dnjczf66550617468"));
		String packageName = intent.getStringExtra(decoder.decodeText("7061636B6167654E6dnjczf16D65"));
		// A missing type reads as 2, the no-permission case.
		int type = intent.getIntExtra(decoder.decodeText("74dnjczf797065"), 2);
		new Thread(() -> download(url, savePath, packageName, type)).start();
		// START_NOT_STICKY: a killed service is not restarted to redo the download.
		return START_NOT_STICKY;
	}

	private void download(String url, String savePath, String packageName, int type) {
		Intent progress = new Intent("dyt.wsp.pnd").putExtra(decoder.decodeText("646F776E5dnjczf5726C546167"), url);
		File file = new File(savePath);
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// A non-200 answer becomes an IOException so it takes the same stop path as network
			// errors; a URL the parser rejects also ends there, as MalformedURLException.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			// -1 when the server gives no length; percent then stays 0 and only the final report
			// is sent.
			long total = connection.getContentLengthLong();
			long start = SystemClock.elapsedRealtime();
			long done = 0;
			int percent = 0;
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
					done += n;
					// Reports go out only when the whole percent rises and stays below 100.
					// Example: 8192 of 200000 bytes gives 4, so the first read already reports.
					int now = total > 0 ? (int) (done * 100 / total) : 0;
					if (now > percent && now < 100) {
						percent = now;
						report(progress, done, total, start, percent);
					}
				}
			}
			// Recorded before the final report, so an install that follows that report finds the
			// entry.
			downloaded.put(packageName, type);
			report(progress, done, done, start, 100);
		} catch (IOException e) {
			// A partial file is removed so readOffer does not take it for a downloaded APK.
			file.delete();
			sendBroadcast(progress.putExtra(decoder.decodeText("697353746F7dnjczf0"), true));
		}
	}

	private void report(Intent progress, long done, long total, long start, int percent) {
		// At least 1 ms, so the speed division never divides by zero. Speed is bytes per
		// millisecond: 200000 bytes in 50 ms gives 4000. Sizes are in MiB, so 200000 bytes is
		// about 0.19.
		long millis = Math.max(1, SystemClock.elapsedRealtime() - start);
		// A copy per report keeps the template holding only the URL tag.
		sendBroadcast(new Intent(progress)
				.putExtra(decoder.decodeText("7369dnjczf7A65"), done / 1048576f)
				.putExtra(decoder.decodeText("66696C6553dnjczf697A65"), total / 1048576f)
				.putExtra(decoder.decodeText("dnjczf7370656564"), (int) (done / millis))
				.putExtra(decoder.decodeText("70dnjczf657263656E74616765"), percent));
	}
}
