/*
 * Binds a list of DataModel rows to download_manage_item views and reuses each recycled row's
 * child views through a DownModel holder stored as the view tag. tabFlag is fixed at construction
 * and picks the mode. In mode 0 a row shows a progress bar and a state icon. In mode 1 those are
 * hidden and a button is shown that, after confirmation, deletes the record through a
 * DownInfoDBHelper opened with keyId and then updates ViewFavorite's static list, adapter and tip
 * text.
 */
package com.callalio.enet.util;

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
	private List<DataModel> dataList;
	private Context context;
	/**
	 * Opened once in the constructor with keyId and used only by the delete confirmation in mode
	 * 1.
	 */
	private DownInfoDBHelper dh;
	private Activity activity;
	private int tabFlag;

	public DownManageAdapter(Context context, List<DataModel> dataList,
			int tabFlag, String keyId, Activity activity) {
		this.context = context;
		this.dataList = dataList;
		this.tabFlag = tabFlag;
		this.activity = activity;
		dh = new DownInfoDBHelper(context, keyId);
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
		// The position doubles as the id, so ids shift whenever rows are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DownModel downModel;
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are cached in a DownModel tag so later binds skip findViewById.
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
		downModel.icon.setImageResource(dataList.get(position).getIcon());

		// Any tabFlag other than 0 or 1 changes no visibility, so a recycled row keeps the layout
		// it last had.
		if (tabFlag == 0) {
			downModel.downProgress.setVisibility(View.VISIBLE);
			downModel.downState.setVisibility(View.VISIBLE);
			downModel.cancelDown.setVisibility(View.GONE);
			downModel.downProgress.setProgress(dataList.get(position)
					.getProgress());
			// States 1, 2 and 3 pick the wait, down and pause icons; any other state leaves
			// whatever image the recycled view last showed.
			if (dataList.get(position).getState() == 1) {
				downModel.downState.setImageResource(R.drawable.wait);
			} else if (dataList.get(position).getState() == 2) {
				downModel.downState.setImageResource(R.drawable.down);
			} else if (dataList.get(position).getState() == 3) {
				downModel.downState.setImageResource(R.drawable.pause);
			}
		} else if (tabFlag == 1) {
			downModel.downProgress.setVisibility(View.GONE);
			downModel.downState.setVisibility(View.GONE);
			downModel.cancelDown.setVisibility(View.VISIBLE);
			final int p = position;
			// A new listener is set on every bind, replacing the one left from the row's previous
			// position.
			downModel.cancelDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is built on the parent of the given activity, not on the
					// adapter's context.
					new AlertDialog.Builder(activity.getParent())
							.setTitle("删除资料")
							.setMessage("确定删除资料")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Deletes the stored record by the id, title and form
											// read from this adapter's list at the captured
											// position. It then removes index p from
											// ViewFavorite.downedModelList and refreshes that
											// list's adapter and the count shown in mTips2.
											dh.deleteBySoftID(
													dataList.get(p).getId(),
													dataList.get(p).getTitle(),
													dataList.get(p).getForm());
											ViewFavorite.downedModelList
													.remove(p);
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
		downModel.title.setText(dataList.get(position).getTitle());
		return convertView;
	}

	/**
	 * View holder for one row, attached to the row as its tag.
	 */
	class DownModel {
		ImageView icon, downState;
		TextView title;
		Button cancelDown;
		ProgressBar downProgress;
	}
}
