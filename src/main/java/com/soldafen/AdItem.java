package com.soldafen;

import android.view.View;

/**
 * One offer of the wall; the activity reads the offered fields from its JSON under these names.
 */
final class AdItem {
	String title;
	String url;
	String packageName;
	String fileId;
	String info;
	String tipText;
	int point;
	int secondOpen;
	int type;

	String state;
	int progress;
	int index = -1;
	int normalVisibility = View.VISIBLE;
	int progressVisibility = View.GONE;
	int extraVisibility = View.VISIBLE;
	/** The normal layout's tag, distinct for each row. */
	final Object normalTag = new Object();
}
