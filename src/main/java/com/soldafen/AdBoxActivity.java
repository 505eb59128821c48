/*
 * Builds the offer wall from the launching Intent. onCreate shows the stored points in the header,
 * parses the "offers" JSON array, turns each object into an AdItem through readOffer and hands the
 * list to AdBoxAdapter, which draws the rows and wires their buttons. readOffer picks each item's
 * starting state from files and installed packages on the device. The click listener later reads
 * this activity's fields (decoder, directories, unit, permission flag, header view) to carry an
 * offer through download, install and reward.
 */
package com.soldafen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The offer wall: lists the offers handed in the launching Intent's string extra "offers", a JSON
 * array of objects whose keys are AdItem's field names.
 */
public class AdBoxActivity extends Activity {
	/**
	 * Used here and by DownloadClickListener, which reaches it through the adapter's activity
	 * field.
	 */
	final StringDecoder stringDecoder = new StringDecoder();
	Context context;
	String rootDir;
	String cacheDir;
	String unit;
	/**
	 * True only when INSTALL_PACKAGES is granted; DownloadClickListener turns it into the
	 * service's type extra, 3 when true and 2 when false.
	 */
	boolean hasPermission;
	TextView progressText;
	AdBoxAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adbox);
		context = this;
		// Set before the offers are parsed, because readOffer looks for reward marker files under
		// rootDir.
		rootDir = getFilesDir().getPath() + "/";
		cacheDir = getCacheDir().getPath();
		unit = getString(R.string.unit);
		hasPermission = checkCallingOrSelfPermission(Manifest.permission.INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED;
		progressText = findViewById(R.id.points);
		// readEncodedInt gives 0 when the points file is missing or unreadable, so a first run
		// shows unit + ":0".
		progressText.setText(unit + ":" + stringDecoder.readEncodedInt(cacheDir + stringDecoder.decodeText("2F6665656Cdnjczf696E672E6A")));
		List<AdItem> items = new ArrayList<>();
		String offers = getIntent().getStringExtra("offers");
		try {
			// A missing extra reads as an empty array. If an element is malformed, the exception
			// ends the loop, and the items parsed before it are still shown.
			JSONArray array = new JSONArray(offers == null ? "[]" : offers);
			for (int i = 0; i < array.length(); i++) {
				items.add(readOffer(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			android.util.Log.w("AdBoxActivity", "bad offers", e);
		}
		ListView listView = findViewById(R.id.list);
		// The adapter registers its broadcast receiver in its constructor, so the list must exist
		// first.
		adapter = new AdBoxAdapter(this, listView, items);
		listView.setAdapter(adapter);
	}

	/**
	 * The offer, in the state that what is on the device gives it.
	 */
	private AdItem readOffer(JSONObject offer) {
		// Absent keys become "" or 0 through optString and optInt. The state checks run in
		// priority order: reward marker file, installed package, downloaded APK, nothing. So an
		// installed package whose marker still exists shows the marker state. Example: packageName
		// "p.inst" with fileId "7" is looked for as p.inst_7.apk.
		AdItem item = new AdItem();
		item.title = offer.optString("title");
		item.url = offer.optString("url");
		item.packageName = offer.optString("packageName");
		item.fileId = offer.optString("fileId");
		item.info = offer.optString("info");
		item.tipText = offer.optString("tipText");
		item.point = offer.optInt("point");
		item.secondOpen = offer.optInt("secondOpen");
		item.type = offer.optInt("type");
		File apk = new File(Environment.getExternalStorageDirectory() + stringDecoder.decodeText("2F2E46dnjczf696C65446174612F2E646F776E66696C652F")
				+ item.packageName + "_" + item.fileId + ".apk");
		if (new File(rootDir + item.packageName + stringDecoder.decodeText("2Ednjczf5369676E")).isFile()) {
			item.state = stringDecoder.decodeText("dnjczfE7ADBEE588B0");
		} else if (isInstalled(item.packageName)) {
			item.state = stringDecoder.decodeText("E6dnjczf8993E5BC80");
		} else if (apk.isFile()) {
			item.state = stringDecoder.decodeText("Ednjczf5AE89E8A385");
		} else {
			item.state = stringDecoder.decodeText("E4B88BE8BdnjczfDBD");
		}
		return item;
	}

	private boolean isInstalled(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
