/*
 * Adapts a list of OptionItem for a spinner, showing each item's name both in the closed spinner
 * and in its drop-down.
 */
package com.callalio.enet.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callalio.enet.modle.OptionItem;

import java.util.List;

/** Spinner adapter over choices: shows each one's name. */
public class OptionAdapter extends ArrayAdapter<OptionItem> {
	public OptionAdapter(Context context, List<OptionItem> items) {
		super(context, android.R.layout.simple_spinner_item, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super reuses or inflates the text view and fills it from toString; the name then
		// replaces that text.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getName());
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The same for the drop-down rows, which use the dropdown layout set in the constructor.
		TextView view = (TextView) super.getDropDownView(position, convertView, parent);
		view.setText(getItem(position).getName());
		return view;
	}
}
