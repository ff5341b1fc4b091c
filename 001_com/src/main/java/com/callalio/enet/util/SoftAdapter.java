/*
 * Binds a list of DownloadItem to rows of aty_soft_item, each showing the item's icon resource and
 * its name; of the constructor's arguments, only the list and an inflater are kept.
 */
package com.callalio.enet.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalio.enet.modle.DownloadItem;
import com.callalio.enet2.R;

import java.util.List;

/** Rows of resources (icon by file format, then the name), as the favourites page lists them. */
public class SoftAdapter extends BaseAdapter {
    /**
     * Held as passed in, so the caller's later changes to it appear once notifyDataSetChanged
     * runs.
     */
    private final List<DownloadItem> items;
    private final LayoutInflater inflater;

    public SoftAdapter(Context context, List<DownloadItem> items, int tabFlag, String userId, Activity activity) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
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
        // The row position serves as the id, so ids do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching it, so the list view adds the row itself;
            // recycled rows skip this step.
            convertView = inflater.inflate(R.layout.aty_soft_item, parent, false);
        }
        DownloadItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_soft_icon)).setImageResource(item.getIconRes());
        ((TextView) convertView.findViewById(R.id.tv_soft_title)).setText(item.getName());
        return convertView;
    }
}
