/*
 * Shows search results, one row per contact in the layout passed in, with the row's
 * tv_item_bean_name TextView set through ContactorExpandableAdapter.nameOf. Only Friend and
 * GroupInfo can be shown. The results list is held by reference, and row IDs are positions.
 */
package com.callalio.im.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callalio.enet2.R;
import com.callalio.im.model.Contactor;

import java.util.List;

/**
 * The contacts that match a search, one row each in the given layout (item_bean_list).
 */
public class ContactorSearchAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<Contactor> results;
    private final int layoutId;

    public ContactorSearchAdapter(Context context, List<Contactor> results, int layoutId, String currentUserId) {
        this.inflater = LayoutInflater.from(context);
        this.results = results;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is. layoutId must contain tv_item_bean_name,
            // otherwise findViewById returns null and setText fails.
            convertView = inflater.inflate(layoutId, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_bean_name))
                .setText(ContactorExpandableAdapter.nameOf(results.get(position)));
        return convertView;
    }
}
