/*
 * Serves the offer rows to the ListView and, as soon as it is built, listens for the download
 * service's progress and installed broadcasts. getView binds an AdItem's fields into a recycled
 * row through a ViewHolder, tags the row's views so DownloadReceiver can find them, and gives the
 * button a DownloadClickListener for that position. findItemByPackage lets a broadcast that
 * carries only a package name reach its item.
 */
package com.soldafen;

import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * The wall's rows; listens for the download service's broadcasts.
 */
final class AdBoxAdapter extends BaseAdapter {
	final AdBoxActivity activity;
	final ListView listView;
	final List<AdItem> items;
	/** The last row bound. */
	ViewHolder holder;

	AdBoxAdapter(AdBoxActivity activity, ListView listView, List<AdItem> items) {
		this.activity = activity;
		this.listView = listView;
		this.items = items;
		// The first action is the one the service puts on progress and stop reports; the second is
		// the one it sends when a downloaded package is installed.
		IntentFilter filter = new IntentFilter("dyt.wsp.pnd");
		filter.addAction("sec.bqn.wnd");
		activity.registerReceiver(new DownloadReceiver(this), filter);
	}

	/**
	 * The item of that package, its index set; null when absent.
	 */
	AdItem findItemByPackage(String packageName) {
		// Linear scan; with duplicate package names the first match wins, and its index field is
		// stamped so the caller knows the row.
		for (int i = 0; i < items.size(); i++) {
			AdItem item = items.get(i);
			if (item.packageName.equals(packageName)) {
				item.index = i;
				return item;
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.adbox_item, parent, false);
			// holder is replaced on every bind, so after a layout pass it points at the last row
			// bound rather than at any particular row.
			holder = new ViewHolder(this);
			holder.titleText = convertView.findViewById(R.id.title);
			holder.actionButton = convertView.findViewById(R.id.action);
			holder.infoText = convertView.findViewById(R.id.info);
			holder.statusText = convertView.findViewById(R.id.status);
			holder.progressBar = convertView.findViewById(R.id.progress);
			holder.progressLayout = convertView.findViewById(R.id.progress_layout);
			holder.normalLayout = convertView.findViewById(R.id.normal_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AdItem item = items.get(position);
		holder.titleText.setText(item.title);
		holder.actionButton.setText(item.state);
		holder.infoText.setText(item.info);
		holder.statusText.setText(item.tipText);
		holder.progressBar.setProgress(item.progress);
		holder.progressBar.setVisibility(item.extraVisibility);
		holder.normalLayout.setVisibility(item.normalVisibility);
		holder.progressLayout.setVisibility(item.progressVisibility);
		// DownloadReceiver finds a row's views by these tags
		holder.normalLayout.setTag(item.normalTag);
		holder.progressLayout.setTag(item.tipText);
		holder.progressBar.setTag(item.packageName);
		holder.infoText.setTag(item.title);
		// The url tag is also how the tests find a row's button, so two offers with the same url
		// would share a tag.
		holder.actionButton.setTag(item.url);
		// A new listener per bind captures the current item and position.
		holder.actionButton.setOnClickListener(new DownloadClickListener(this, item, position));
		return convertView;
	}
}
