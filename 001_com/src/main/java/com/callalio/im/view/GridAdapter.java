/*
 * Fills the face grid. Each GridInfo's index picks a code from Config.faceString, and the cell
 * shows assets/faces/<code>.gif decoded to a bitmap.
 */
package com.callalio.im.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.callalio.im.base.Config;
import com.callalio.im.common.GridInfo;

import java.io.InputStream;
import java.util.List;

/** The face grid: each cell shows the face picture assets/faces/<face code without '/' and ':'>.gif. */
public class GridAdapter extends BaseAdapter {
	private final Context context;
	private final List<GridInfo> list;

	public GridAdapter(Context context, List<GridInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a recycled ImageView is reused; anything else is replaced by a new one.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// '/' and ':' are dropped to form the file name, so a code "/:abc" would load
		// faces/abc.gif.
		String name = Config.faceString[list.get(position).index].replace("/", "").replace(":", "");
		try {
			InputStream in = context.getAssets().open("faces/" + name + ".gif");
			imageView.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (Exception e) {
			// A missing or unreadable asset clears the picture, so a recycled cell doesn't keep an
			// earlier face.
			imageView.setImageBitmap(null);
		}
		return imageView;
	}
}
