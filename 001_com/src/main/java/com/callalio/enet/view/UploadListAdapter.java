/*
 * Lists SoftInfo entries in the platform's two-line row, with the title on the first line and the
 * accessory value on the second.
 */
package com.callalio.enet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callalio.enet.modle.SoftInfo;

import java.util.List;

/** Rows of the upload lists: title, then the local file. */
public class UploadListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Held as passed in; changes show after notifyDataSetChanged.
	 */
	private final List<SoftInfo> list;

	public UploadListAdapter(Context context, List<SoftInfo> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered; parent supplies the layout params,
			// but the row is not attached to it.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		SoftInfo info = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getTitle());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(info.getAccessory());
		return convertView;
	}
}
