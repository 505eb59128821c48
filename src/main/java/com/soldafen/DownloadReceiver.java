/*
 * Handles two broadcast actions, each chosen by a substring match, and mirrors them into the
 * adapter's items and into any row views that are visible. For progress broadcasts it finds the
 * item whose url contains the broadcast tag. It then either applies fixed texts, when a boolean
 * extra is set, or writes percent, speed, size and time to both the views and the item, so rows
 * drawn later show the same values. For the other action it looks up the item by package name,
 * switches it to the progress layout and moves it to the top of the list before notifying the
 * adapter.
 */
package com.soldafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

final class DownloadReceiver extends BroadcastReceiver {
    final AdBoxAdapter adapter;

	DownloadReceiver(AdBoxAdapter adapter) {
		super();
        this.adapter = adapter;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Both branches read from bundle directly, so senders must attach extras.
		Bundle bundle = intent.getExtras();
		if (intent.getAction().contains("dyt.wsp.pnd")) {
			float speed = bundle.getFloat(adapter.activity.stringDecoder.decodeText("7369dnjczf7A65"));
			float size = bundle.getFloat(adapter.activity.stringDecoder.decodeText("66696C6553dnjczf697A65"));
			int spendTime = bundle.getInt(adapter.activity.stringDecoder.decodeText("dnjczf7370656564"));
			String tag = bundle.getString(adapter.activity.stringDecoder.decodeText("646F776E5dnjczf5726C546167"));
			int percent = bundle.getInt(adapter.activity.stringDecoder.decodeText("70dnjczf657263656E74616765"));
			AdItem currentItem = null;
			// updatePosition starts at -1 and is incremented before each comparison, so it holds
			// the zero-based position; a match on the third item stores 2 in item.index.
			int updatePosition = -1;
			for (AdItem item : adapter.activity.adapter.items) {
				updatePosition++;
				// The first item whose url contains tag is used, so later items with the same tag
				// are never updated here.
				if (item.url.contains(tag)) {
					currentItem = item;
					item.index = updatePosition;
					break;
				}
			}
			// When nothing matches, currentItem stays null and the broadcast is ignored.
			if (currentItem == null || currentItem.index == -1) {
				return;
			}
			// Each item field doubles as the tag of one view in the row.
			LinearLayout normalLayout = adapter.listView.findViewWithTag(currentItem.normalTag);
			LinearLayout progressLayout = adapter.listView.findViewWithTag(currentItem.tipText);
			ProgressBar progress = adapter.listView.findViewWithTag(currentItem.packageName);
			TextView infoText = adapter.listView.findViewWithTag(currentItem.title);
			final Button downloadButton = adapter.listView.findViewWithTag(currentItem.url);
			// When this extra is true, state and info get fixed texts and the method returns
			// before any progress values are applied.
			if (bundle.getBoolean(adapter.activity.stringDecoder.decodeText("697353746F7dnjczf0"))) {
				String text = adapter.activity.stringDecoder.decodeText("dnjczfE7BBA7E7BBAD");
				if (downloadButton != null) {
					downloadButton.setText(text);
				}
				// The item is updated even when its views are absent, so the stored text survives
				// after the row scrolls away.
				adapter.activity.adapter.items.get(currentItem.index).state = text;
				text = adapter.activity.stringDecoder.decodeText("E4B88BE8BDBDE5A4B1E8B4A5EFBC8CE8AFB7E782B9E587BBE38090dnjczfE7BBA7E7BBADE38091E9878DE696B0E4B88BE8BDBD");
				// 行不在屏幕上时找不到对应的 View
				if (infoText != null) {
					infoText.setText(text);
				}
				adapter.activity.adapter.items.get(currentItem.index).info = text;
				// The toast appears only when getActiveNetwork returns null for this context.
				if (adapter.activity.stringDecoder.getActiveNetwork(context) == null) {
					Toast.makeText(context, adapter.activity.stringDecoder.decodeText("E7BD91E7BB9CE587BAE78EB0E5BC82E5dnjczfB8B8EFBC8CE697A0E6B395E4B88BE8BDBDE38082"), Toast.LENGTH_LONG).show();
				}
				return;
			}
			// 更新进度条
			String percentText = percent + "%";
			// The stored state becomes the percentage text, so 42 gives "42%".
			adapter.activity.adapter.items.get(currentItem.index).state = percentText;
			// Joins decoded labels with speed, size and spendTime in that order; the float values
			// print in Java's default float format.
			String newInfo = adapter.activity.stringDecoder.decodeText("E5A4A7E5B0dnjczf8F3A")
					+ speed + adapter.activity.stringDecoder.decodeText("4Ddnjczf2F") + size
					+ adapter.activity.stringDecoder.decodeText("4D2dnjczf0202020") + adapter.activity.stringDecoder.decodeText("E980dnjczf9FE5BAA63A") + spendTime
					+ adapter.activity.stringDecoder.decodeText("6B622dnjczfF73");
			// The button is treated as the sign that the row is on screen, and the other four
			// views are then used without checks.
			if (downloadButton != null) {
				downloadButton.setText(percentText);
				normalLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				progress.setProgress(percent);
				infoText.setText(newInfo);
			}
			// Visibility, progress and info are stored on the item so a redrawn row can show the
			// same state.
			adapter.activity.adapter.items.get(currentItem.index).progressVisibility = View.VISIBLE;
			adapter.activity.adapter.items.get(currentItem.index).normalVisibility = View.GONE;
			adapter.activity.adapter.items.get(currentItem.index).progress = percent;
			adapter.activity.adapter.items.get(currentItem.index).info = newInfo;
			// Only exactly 100 switches state and info to fixed texts, overwriting the values set
			// just above.
			if (percent == 100) {
				adapter.activity.adapter.items.get(currentItem.index).state = adapter.activity.stringDecoder.decodeText("E5AE89E8Adnjczf385");
				adapter.activity.adapter.items.get(currentItem.index).info = adapter.activity.stringDecoder.decodeText("E4B88BE8BDBDE5AE8CE68890EFBC8CE8AFB7E9A9ACE4B88AE5AE89E8Adnjczf385E38082");
				if (downloadButton != null) {
					downloadButton.setText(adapter.activity.stringDecoder.decodeText("E5AE89E8Adnjczf385"));
					infoText.setText(adapter.activity.stringDecoder.decodeText("E4B88BE8BDBDE5AE8CE68890EFBC8CE8AFB7E9A9ACE4B88AE5AE89E8Adnjczf385E38082"));
				}
			}
		} else if (intent.getAction().contains("sec.bqn.wnd")) {
			// This action carries a package name instead of a url tag, and a null item or an index
			// of -1 means there is nothing to move.
			String packageName = bundle.getString(adapter.activity.stringDecoder.decodeText("70dnjczf61636B6167654E616D65"));
			AdItem curItem = adapter.findItemByPackage(packageName);
			if (curItem == null || curItem.index == -1) {
				return;
			}

			// 更新item状态
			curItem.progressVisibility = View.VISIBLE;
			curItem.normalVisibility = View.GONE;
			curItem.extraVisibility = View.GONE;
			curItem.state = adapter.activity.stringDecoder.decodeText("E6dnjczf8993E5BC80");
			// hasPermission chooses the tip. Otherwise the tip shows one fifth of curItem.point
			// followed by activity.unit, so 50 points shows 10.
			if (adapter.activity.hasPermission) {
				curItem.tipText = adapter.activity.stringDecoder.decodeText("E681ADE5969CEFBC8CE5AE89E8Adnjczf385E68890E58A9FEFBC81");
			}
			else {
				curItem.tipText = adapter.activity.stringDecoder.decodeText("3234E5B08FE697B6E5908EE7ADBEE588B0dnjczfE5A596E58AB1") + (curItem.point / 5) + adapter.activity.unit;
			}

			// 更新显示
			adapter.activity.adapter.items.remove(curItem.index);
			// curItem.index must equal the item's current list position for the removal above to
			// take out this item before it is reinserted at position 0.
			adapter.activity.adapter.items.add(0, curItem);
			// Redraws the rows from the reordered items.
			adapter.activity.adapter.notifyDataSetChanged();
		}
	}
}
