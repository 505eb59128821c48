package com.soldafen;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * decodeText is a stand-in: the hidden strings are not decoded here, so it hands its argument back
 * unchanged. The other members do their real work.
 */
public final class StringDecoder {
	public String decodeText(String text) {
		return text;
	}

	/**
	 * Starts the package's launch activity; does nothing for a package that has none.
	 */
	public void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * The int kept in the file, 0 when there is none.
	 */
	public int readEncodedInt(String path) {
		try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
			return in.readInt();
		} catch (IOException e) {
			return 0;
		}
	}

	public void writeEncodedInt(String path, int value) {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
			out.writeInt(value);
		} catch (IOException e) {
			android.util.Log.w("StringDecoder", "cannot write " + path, e);
		}
	}

	/**
	 * The active network, null when offline.
	 */
	public Network getActiveNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetwork();
	}
}
