/*
 * Holds references to one list row's views together with the adapter that owns the row. Only
 * adapter is set by the constructor, and each view field stays null until it is assigned.
 */
package com.soldafen;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * List中的所有View
 *
 */
final class ViewHolder {
    ImageView iconImage;
    TextView titleText;
    Button actionButton;
    TextView infoText;

    TextView speedText;
    TextView percentText;
    TextView timeText;
    TextView sizeText;
    TextView statusText;

    ProgressBar progressBar;
    LinearLayout progressLayout;
    LinearLayout normalLayout;

    final AdBoxAdapter adapter;

    ViewHolder(AdBoxAdapter adapter) {
        this.adapter = adapter;
    }
}
