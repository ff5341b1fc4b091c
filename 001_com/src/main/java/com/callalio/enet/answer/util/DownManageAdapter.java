/*
 * Fills a download-manager list whose row layout depends on tabFlag: tab 0 shows a progress bar
 * and a state icon for each DataModel, tab 1 hides them and shows a delete button instead. Rows
 * are reused through a DownModel holder stored in the view's tag. Deleting from tab 1 asks for
 * confirmation, then removes the record through a DownInfoDBHelper opened for the given user ID
 * and updates the static list, adapter and tip text held by ViewFavorite.
 */
package com.callalio.enet.answer.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet.modle.DataModel;
import com.callalio.enet2.R;
import com.callalio.enet2.ViewFavorite;

import java.util.List;

public class DownManageAdapter extends BaseAdapter {

	private Context context;
	private Activity activity;
	private List<DataModel> dataList;
	/**
	 * 0 selects the in-progress layout and 1 the delete layout; any other value leaves the three
	 * views' visibility as inflated or as last set on a recycled row.
	 */
	private int tabFlag;
	private DownInfoDBHelper dbHelper;

	public DownManageAdapter(Context context, List<DataModel> dataList,
			int tabFlag, String userID, Activity activity) {
		super();

		this.context = context;
		this.dataList = dataList;
		this.tabFlag = tabFlag;
		this.activity = activity;
		// Created once per adapter and scoped by userID; only the delete action uses it.
		this.dbHelper = new DownInfoDBHelper(context, userID);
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
	public View getView(final int itemPosition, View convertView,
			ViewGroup parent) {

		DownModel downModel;
		if (convertView == null) {
			downModel = new DownModel();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.download_manage_item, null);

			downModel.icon = (ImageView) convertView
					.findViewById(R.id.iv_DownloadManageAdapter_icon);
			downModel.title = (TextView) convertView
					.findViewById(R.id.tv_DownloadManageAdapter_title);

			downModel.downProgress = (ProgressBar) convertView
					.findViewById(R.id.pb_DownloadManageAdapter_DownProgress);
			downModel.downState = (ImageView) convertView
					.findViewById(R.id.iv_DownloadManageAdapter_downState);

			downModel.cancelDown = (Button) convertView
					.findViewById(R.id.btn_DownloadManageAdapter_CancelDown);

			convertView.setTag(downModel);

		} else {
			downModel = (DownModel) convertView.getTag();
		}

		downModel.icon.setImageResource(dataList.get(itemPosition).getIcon());

		// Visibility is set again on each call, so this branch alone decides which of the three
		// views a row shows.
		if (tabFlag == 0) {
			downModel.downProgress.setVisibility(View.VISIBLE);
			downModel.downState.setVisibility(View.VISIBLE);
			downModel.cancelDown.setVisibility(View.GONE);

			downModel.downProgress.setProgress(dataList.get(itemPosition)
					.getProgress());
			// State 1 shows the wait image, 2 the downloading image and 3 the paused image; other
			// values keep the image the row already had.
			if (dataList.get(itemPosition).getState() == 1) {
				downModel.downState.setImageResource(R.drawable.wait);
			} else if (dataList.get(itemPosition).getState() == 2) {
				downModel.downState.setImageResource(R.drawable.down);
			} else if (dataList.get(itemPosition).getState() == 3) {
				downModel.downState.setImageResource(R.drawable.pause);
			}
		} else if (tabFlag == 1) {
			downModel.downProgress.setVisibility(View.GONE);
			downModel.downState.setVisibility(View.GONE);
			downModel.cancelDown.setVisibility(View.VISIBLE);

			// A new listener is attached each time the row is bound, replacing the previous one,
			// so it acts on the itemPosition of the latest bind.
			downModel.cancelDown.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The dialog is built on the activity's parent, so the activity passed in is
					// expected to have one.
					new AlertDialog.Builder(activity.getParent())
							.setTitle("删除资料")
							.setMessage("确定删除资料")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The record's id, title and form are read from
											// dataList before the entry at itemPosition is removed
											// from ViewFavorite's list.
											dbHelper.deleteBySoftID(
													dataList.get(itemPosition)
															.getId(), dataList
															.get(itemPosition)
															.getTitle(),
													dataList.get(itemPosition)
															.getForm());

											// Removal, refresh and the count shown in mTips2 all
											// go through ViewFavorite's static members, not this
											// adapter's own list.
											ViewFavorite.downedModelList
													.remove(itemPosition);
											ViewFavorite.downedAdapter
													.notifyDataSetChanged();
											ViewFavorite.mTips2
													.setText("资料收藏记录: "
															+ ViewFavorite.downedModelList
																	.size()
															+ " 条");
										}
									}).setNegativeButton("取消", null).create()
							.show();

				}
			});

		}

		downModel.title.setText(dataList.get(itemPosition).getTitle());

		return convertView;
	}

	class DownModel {
		ImageView icon;
		TextView title;
		ProgressBar downProgress;
		ImageView downState;
		Button cancelDown;
	}
}
