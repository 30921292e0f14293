/*
 * Keeps one row's child views so that a recycled row skips looking them up again; it also records
 * the adapter that made it.
 */
package com.braberex.plugin.moreexchange.adapter;

import android.widget.TextView;

import com.braberex.plugin.ui.AsyncImageView;

class ViewHolder {
	
	final GameListAdapter adapter;
	
	ViewHolder(GameListAdapter adapter) {
		this.adapter = adapter;
	}
    
    AsyncImageView appIcon;
    TextView appName;
    TextView appDesc;
    TextView appPrice;

}
