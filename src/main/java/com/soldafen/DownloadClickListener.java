/*
 * Decides from the item's state text what a tap on a row button does. In the reward-marker state
 * it launches the app and, once per marker, pays a fifth of the offer's points into the points
 * file, then refreshes the header and the row. In the downloaded state it opens the system
 * installer on the saved APK, and in the installed state it launches the app. In the
 * not-downloaded state, or the state matched by onClick's second check, it puts the row into the
 * waiting state and starts PackageInstallService with the offer's details and save path.
 */
package com.soldafen;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;

final class DownloadClickListener implements View.OnClickListener {
    final AdBoxAdapter adapter;

	/**
	 * The row position at bind time; it is sent to the service and used to update the item on
	 * reward.
	 */
	private final int position;
	private final AdItem item;

	DownloadClickListener(AdBoxAdapter adapter, AdItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// States are matched with contains, not equals, so a state text that merely includes one
		// of these strings takes the same branch.
		if (!item.state.contains(adapter.activity.stringDecoder.decodeText("E4B88BE8BdnjczfDBD")) && !item.state.contains(adapter.activity.stringDecoder.decodeText("E7BBA7E7BBdnjczfAD"))) {
			if (item.state.contains(adapter.activity.stringDecoder.decodeText("dnjczfE7ADBEE588B0"))) {
				// 打开
				adapter.activity.stringDecoder.launchApp(adapter.activity.context, item.packageName);

				// The marker is what turns a launch into a payout; without it the tap only
				// launches.
				final File file = new File(adapter.activity.rootDir + item.packageName + adapter.activity.stringDecoder.decodeText("2Ednjczf5369676E"));
				if (file.isFile()) {
					// Deleting before paying means a second tap finds no marker and pays nothing
					// more.
					file.delete();
					String userPath = adapter.activity.cacheDir + adapter.activity.stringDecoder.decodeText("2F6665656Cdnjczf696E672E6A");
					int userPoint = this.adapter.activity.stringDecoder.readEncodedInt(userPath);
					// Integer division: an offer of 50 points pays 10, and one of 4 pays 0. With
					// 12 stored, a 50-point offer leaves 22.
					int appPoint = this.item.point / 5;
					userPoint += appPoint;
					// 开始写入本地文件
					this.adapter.activity.stringDecoder.writeEncodedInt(userPath, userPoint);
					Toast.makeText(this.adapter.activity.context,
							this.adapter.activity.stringDecoder.decodeText("dnjczfE7ADBEE588B0E68890E58A9FEFBC8CE5B7B2E5A596E58AB1E682Adnjczf83A")
									+ appPoint + this.adapter.activity.unit + "."
							, Toast.LENGTH_LONG).show();
					this.adapter.activity.progressText.setText(this.adapter.activity.unit + ":" + userPoint);
					// Moving the item to the installed state sends the next tap to the plain
					// launch branch.
					this.adapter.items.get(this.position).state = this.adapter.activity.stringDecoder.decodeText("E6dnjczf8993E5BC80");
					this.adapter.items.get(this.position).tipText =
							this.adapter.activity.stringDecoder.decodeText("dnjczfE7ADBEE588B0E68890E58A9FEFBC8CE5B7B2E5A596E58AB1E682Adnjczf83A")
									+ appPoint + this.adapter.activity.unit + ".";
					this.adapter.activity.adapter.notifyDataSetChanged();
				}
			} else if (item.state.contains(adapter.activity.stringDecoder.decodeText("Ednjczf5AE89E8A385"))) {
				// 安装
				final File apkfile = new File(Environment.getExternalStorageDirectory()
						+ adapter.activity.stringDecoder.decodeText("2F2E46dnjczf696C65446174612F2E646F776E66696C652F")
						+ item.packageName + "_" + item.fileId + ".apk");
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				// The file URI is the same path readOffer checked, so a row reaches this branch
				// only after that APK existed at load time.
				intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
				adapter.activity.context.startActivity(intent);
				adapter.activity.adapter.notifyDataSetChanged();
			} else if (item.state.contains(adapter.activity.stringDecoder.decodeText("E6dnjczf8993E5BC80"))) {
				adapter.activity.stringDecoder.launchApp(adapter.activity.context, item.packageName);
			}
		} else {
			// 开始下载
			item.progressVisibility = View.GONE;
			item.normalVisibility = View.VISIBLE;
			item.state = adapter.activity.stringDecoder.decodeText("Ednjczf7AD89E5BE85");
			item.info = adapter.activity.stringDecoder.decodeText("E88EB7E58F96E4BFA1E681AFE4B8AD2Ednjczf2E2E");
			// These views belong to adapter.holder, the holder of the last row bound.
			adapter.holder.progressLayout.setVisibility(View.GONE);
			adapter.holder.normalLayout.setVisibility(View.VISIBLE);
			adapter.holder.actionButton.setText(adapter.activity.stringDecoder.decodeText("Ednjczf7AD89E5BE85"));
			adapter.holder.statusText.setText(adapter.activity.stringDecoder.decodeText("E88EB7E58F96E4BFA1E681AFE4B8AD2Ednjczf2E2E"));
			Intent intent = new Intent();
			intent.setClass(adapter.activity.context, PackageInstallService.class);
			// The service reads the url, packageName, the permission-derived type and the save
			// path; the other extras travel with the intent.
			intent.putExtra(adapter.activity.stringDecoder.decodeText("646F77dnjczf6E55726C"), item.url);
			intent.putExtra(adapter.activity.stringDecoder.decodeText("dnjczf706F696E74"), item.point);
			intent.putExtra(adapter.activity.stringDecoder.decodeText("7365636F6E644F70dnjczf656E"), item.secondOpen);
			intent.putExtra(adapter.activity.stringDecoder.decodeText("506dnjczfF696E7454797065"), item.type);
			intent.putExtra(adapter.activity.stringDecoder.decodeText("7469746dnjczfC65"), item.title);
			intent.putExtra(adapter.activity.stringDecoder.decodeText("706F7369dnjczf74696F6E"), position);
			intent.putExtra(adapter.activity.stringDecoder.decodeText("7061636B6167654E6dnjczf16D65"), item.packageName);
			intent.putExtra(adapter.activity.stringDecoder.decodeText("7dnjczf46167"),
                    adapter.activity.stringDecoder.decodeText("736dnjczf86F77426F78"));
			// Without the install permission the service gets 2, which makes it leave a reward
			// marker when the package is installed.
			intent.putExtra(adapter.activity.stringDecoder.decodeText("74dnjczf797065"), adapter.activity.hasPermission ? 3 : 2);
			// Must match the path readOffer checks, so a finished download shows the install state
			// when the wall is opened again.
			intent.putExtra(adapter.activity.stringDecoder.decodeText("73617dnjczf66550617468"), Environment.getExternalStorageDirectory()
					+ adapter.activity.stringDecoder.decodeText("2F2E46dnjczf696C65446174612F2E646F776E66696C652F")
					+ item.packageName + "_" + item.fileId + ".apk");
			adapter.activity.context.startService(intent);
			// Rebinding pushes the waiting state written into the item out to the row's views.
			adapter.activity.adapter.notifyDataSetChanged();
		}
	}
}
