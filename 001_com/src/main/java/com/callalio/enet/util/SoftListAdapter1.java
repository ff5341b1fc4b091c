/*
 * Binds each SoftInfo to a compact soft_list_item1 row that shows only a file-type icon and the
 * title. The constructor builds the same per-user download path and DownInfoDBHelper as
 * SoftListAdapter, reading "UserID" from "SETTINGInfos", but getView only reads the item's form
 * and title.
 */
package com.callalio.enet.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet.modle.DataModel;
import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.modle.SoftInfo;
import com.callalio.enet2.R;

import java.util.ArrayList;
import java.util.List;

public class SoftListAdapter1 extends BaseAdapter {
	List<SoftInfo> dataList;
	LayoutInflater mInflater;
	Context context;
	DownInfoDBHelper dbhelper;
	int downCount = 0;
	List<DataModel> downingModelList;
	private String downloadPath;
	String uid = "";
	String password = "";
	int loginType = 0;
	private boolean mIsOffLine = false;

	public SoftListAdapter1(Context context, List<SoftInfo> dataList,
			String uid, String password, int loginType, boolean isOffLine) {
		this.dataList = dataList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		downingModelList = new ArrayList<DataModel>();
		downloadPath = MyConstant.FileConstant.ROOT_FILL_PATH + "/"
				+ "zxxk" + "/" +
				context.getSharedPreferences("SETTINGInfos",
						Context.MODE_PRIVATE).getString("UserID", "")
				+ "downfile" + "/";
		this.uid = uid;
		this.password = password;
		this.loginType = loginType;
		mIsOffLine = isOffLine;
		dbhelper = new DownInfoDBHelper(context, context.getSharedPreferences(
				"SETTINGInfos", Context.MODE_PRIVATE).getString("UserID", ""));
	}

	private class ViewHolder {
		ImageView icon;
		TextView title;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Recycled rows reuse the holder kept in the view's tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.soft_list_item1, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_home_softItem);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_home_softItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 文件图标
		int iconID = MatchIcon.FileTypeImage(dataList.get(position).getForm(),
				1);
		// A result of 0 means no matching icon; clearing the drawable keeps a recycled row from
		// showing the previous item's icon.
		if (iconID != 0) {
			holder.icon.setImageResource(iconID);
		} else {
			holder.icon.setImageDrawable(null);
		}
		holder.title.setText(dataList.get(position).getTitle());
		return convertView;
	}

	/**
	 * Same mapping as SoftListAdapter.consumeType: 'f' 0, 's' 1, 'u' 2, '$' 3, 'p' 4, other -1.
	 * The type must be non-empty.
	 */
	public int consumeType(String type) {
		switch (type.charAt(0)) {
		case 'p':
			return 4;
		case '$':
			return 3;
		case 's':
			return 1;
		case 'u':
			return 2;
		case 'f':
			return 0;
		default:
			return -1;
		}
	}

}
