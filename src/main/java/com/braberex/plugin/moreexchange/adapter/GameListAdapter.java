/*
 * Binds a list of AppData entries to the rows of a list view. Each row is inflated from a layout
 * looked up by name through ResourceUtil, and its child views are found by id name. Those views
 * are kept in a ViewHolder that is set as the row's tag. getView then fills in the name,
 * description and icon URL from the entry at that position.
 */
package com.braberex.plugin.moreexchange.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braberex.plugin.resources.ResourceUtil;
import com.braberex.plugin.moreexchange.data.AppData;
import com.braberex.plugin.ui.AsyncImageView;

import java.util.List;

public class GameListAdapter extends BaseAdapter {

    private Context mContext;
    private List mData;
    LayoutInflater mLayoutInflater;

    public GameListAdapter(Context context, List list) {
        mContext = context;
        mData = list;
        mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no rows are shown.
        return (mData==null)?0:mData.size();
    }

    @Override
    public Object getItem(int index) {
        return (mData==null)?null:(AppData)mData.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;
        try {
            // A recycled row already carries its ViewHolder as its tag, so only new rows pay for
            // inflation and view lookups.
            if (null != convertView) {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = mLayoutInflater.inflate(ResourceUtil.getLayout(mContext, "common_more_listitem"), parent, false);
                viewHolder = new ViewHolder(this);
                viewHolder.appIcon = (AsyncImageView)view.findViewById(ResourceUtil.getId(mContext, "appIcon"));
                viewHolder.appName = (TextView)view.findViewById(ResourceUtil.getId(mContext, "appName"));
                viewHolder.appDesc = (TextView)view.findViewById(ResourceUtil.getId(mContext, "appDesc"));
                viewHolder.appPrice = (TextView)view.findViewById(ResourceUtil.getId(mContext, "appPrice"));
                view.setTag(viewHolder);
            }
            
            AppData appData = (AppData)mData.get(position);
            // A null entry leaves a recycled row's previous contents in place.
            if (appData!=null) {
                viewHolder.appName.setText(appData.name); 
                viewHolder.appDesc.setText(appData.desc);
                viewHolder.appIcon.setImageUrl(mContext, appData.icon);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
        return view;
    }
}
