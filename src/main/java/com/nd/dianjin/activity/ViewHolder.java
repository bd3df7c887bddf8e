/*
 * Caches a built row's views and its own ImageLoader; recycled tells getView that the row is being
 * reused.
 */
package com.nd.dianjin.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.dianjin.utility.ImageLoader;

final class ViewHolder {
	TextView nameView;
	TextView detailView;
	Button actionButton;
	ImageView iconView;
	ImageLoader imageLoader;
	boolean recycled;
}
