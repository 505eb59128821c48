/*
 * Runs the offer wall under Robolectric as a viewer rather than a check. It reads the offers JSON
 * from the file named by the "offers" system property, starts AdBoxActivity with it, then prints
 * the points line and each laid-out row as title, bracketed button text and info.
 */
package com.soldafen;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the offer wall with the offers in the JSON file named by -Doffers=… and prints its rows and
 * points line (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class OfferWallMain {
	@Test
	public void show() throws Exception {
		String offers = new String(Files.readAllBytes(Paths.get(System.getProperty("offers"))), "UTF-8");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdBoxActivity.class).putExtra("offers", offers);
		AdBoxActivity wall = Robolectric.buildActivity(AdBoxActivity.class, intent).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		System.out.println(wall.progressText.getText());
		for (int row = 0; row < wall.adapter.listView.getChildCount(); row++) {
			// Each row's tag is the ViewHolder set in getView; only rows laid out on the h800dp
			// screen are printed.
			ViewHolder holder = (ViewHolder) wall.adapter.listView.getChildAt(row).getTag();
			System.out.println(holder.titleText.getText() + " [" + holder.actionButton.getText() + "] " + holder.infoText.getText());
		}
	}
}
