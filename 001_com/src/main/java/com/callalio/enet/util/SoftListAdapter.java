/*
 * Binds each SoftInfo to a soft_list_item row and lets the row's button start a download of that
 * item. getView fills the icon, title, class name, price badge and brief, then labels the button
 * from the download state stored in a per-user DownInfoDBHelper. The click handler checks the
 * offline flag, login and SD card, then either writes a record with state 1 and starts
 * DownloadService, or writes state 4 when the file is already on the SD card. Both the download
 * folder and the database helper are keyed by the "UserID" preference in "SETTINGInfos", which is
 * read once when the adapter is built.
 */
package com.callalio.enet.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet.modle.DataModel;
import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.modle.SoftInfo;
import com.callalio.enet2.DownloadService;
import com.callalio.enet2.R;

import java.util.ArrayList;
import java.util.List;

public class SoftListAdapter extends BaseAdapter {
	List<SoftInfo> dataList;
	LayoutInflater mInflater;
	Context context;
	DownInfoDBHelper dbhelper;
	int downCount = 0;
	List<DataModel> downingModelList;
	/**
	 * Built as ROOT_FILL_PATH/zxxk/<UserID>downfile/ with no separator between the id and
	 * "downfile", so UserID "42" gives ".../zxxk/42downfile/".
	 */
	private String downloadPath;
	String uid = "";
	String password = "";
	int loginType = 0;
	/**
	 * Only hides the button in getView; the click handler reads "is_off_line" from the preferences
	 * again when it runs.
	 */
	private boolean mIsOffLine = false;
	private SharedPreferences setting;

	public SoftListAdapter(Context context, List<SoftInfo> dataList,
			String uid, String password, int loginType, boolean isOffLine) {
		this.dataList = dataList;
		this.context = context;
		setting = context.getSharedPreferences("SETTINGInfos",
				Context.MODE_PRIVATE);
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
		// Used by getView for state lookups; the click handler builds its own helper for the same
		// user.
		dbhelper = new DownInfoDBHelper(context, context.getSharedPreferences(
				"SETTINGInfos", Context.MODE_PRIVATE).getString("UserID", ""));
	}

	private class ViewHolder {
		ImageView icon;
		TextView title;
		TextView className;
		TextView type1;
		ImageView type2;
		TextView brief;
		Button down;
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
		// Rows are recycled: the holder is stored in the view's tag so that later calls skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.soft_list_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.lblSListIcon);
			holder.title = (TextView) convertView
					.findViewById(R.id.lblSListTitle);
			holder.className = (TextView) convertView
					.findViewById(R.id.lblSListClassName);
			holder.type1 = (TextView) convertView
					.findViewById(R.id.lblSListConsumeType1);
			holder.type2 = (ImageView) convertView
					.findViewById(R.id.lblSListConsumeType2);
			holder.brief = (TextView) convertView
					.findViewById(R.id.lblSListBrief);
			holder.down = (Button) convertView
					.findViewById(R.id.lblSListDownload);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 在离线模式下不显示下载按钮
		if (mIsOffLine) {
			holder.down.setVisibility(View.GONE);
		}
		// A recycled row may still be disabled from the item it showed before, so the button is
		// enabled here and the state check at the end disables it again where needed.
		holder.down.setEnabled(true);

		// The listener keeps this row view so that it can relabel the button after a click.
		final View itemView = convertView;
		final int pos = position;
		holder.down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh helper is made on each click, so it uses whatever UserID is stored at
				// click time.
				DownInfoDBHelper dh = new DownInfoDBHelper(context, context.getSharedPreferences("SETTINGInfos",
								Context.MODE_PRIVATE).getString("UserID", ""));
				// The checks run in order (offline preference, login, SD card mounted), and each
				// one stops with a toast, so nothing is written to the database unless all three
				// pass.
				if(setting.getBoolean("is_off_line", false)){
					Toast.makeText(context, "离线浏览模式下不能下载", Toast.LENGTH_LONG).show();
					return;
				}
				if(!setting.getBoolean("is_login", false)){
					Toast.makeText(context,"请先登录",Toast.LENGTH_LONG).show();
					return;
				}
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(context, "SD卡不存在或未挂载!不能下载!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// There is no record yet. If the file is missing from the SD card, the item is
				// queued with state 1 and the service is started with conFlag 1; otherwise it is
				// recorded directly as state 4.
				if (!dh.isExist(dataList.get(pos).getId())) {
					// Only the filtered title is passed to the lookup, while the stored path adds
					// "." plus the form, e.g. title "Math" with form "doc" is stored as
					// ".../42downfile/Math.doc".
					if (!HandleFile.isExistInSD(downloadPath,
							HandleFile.StringFilter(dataList.get(pos)
									.getTitle()))) {
						if (dh.addSingleDownInfo(dataList.get(pos).getId(),
												HandleFile.StringFilter(dataList
														.get(pos).getTitle()),
												1,
												downloadPath
														+ HandleFile
																.StringFilter(dataList
																		.get(pos)
																		.getTitle())
														+ "."
														+ dataList.get(pos)
																.getForm(),
												(dataList.get(pos)).getBrief()) == true) {
							Intent startDownloadIntent = new Intent();
							startDownloadIntent.putExtra("conFlag", 1);
							startDownloadIntent.setClass(context,
									DownloadService.class);
							context.startService(startDownloadIntent);
							dataList.get(pos).setDowned(1);
							Button button = (Button) itemView
									.findViewById(R.id.lblSListDownload);
							button.setText("正在下载");
							button.setEnabled(false);

						}
					} else {
						// The file already exists, so it is recorded as downloaded (state 4)
						// without starting the service.
						dh.addSingleDownInfo(
								dataList.get(pos).getId(),
								HandleFile.StringFilter(dataList.get(pos)
										.getTitle()),
								4,
								downloadPath
										+ HandleFile.StringFilter(dataList.get(
												pos).getTitle()) + "."
										+ dataList.get(pos).getForm(),
								(dataList.get(pos)).getBrief());
						dataList.get(pos).setDowned(1);
						Button button = (Button) itemView
								.findViewById(R.id.lblSListDownload);
						button.setText("已下载");
					}
				} else {
					// Among existing records, only state 5 can be downloaded again; any other
					// state shows the "already downloaded or downloading" toast.
					if (dh.queryStateBySoftID(dataList.get(pos).getId()) == 5) {
						if (!HandleFile.isExistInSD(downloadPath,
								HandleFile.StringFilter(dataList.get(pos)
										.getTitle()))) {
							// Any return value of zero or more counts as success here, and only
							// then is the service started.
							if (dh.updateInfoBySoftID(
									dataList.get(pos).getId(),
									HandleFile.StringFilter(dataList.get(pos)
											.getTitle()),
									1,
									downloadPath
											+ HandleFile.StringFilter(dataList
													.get(pos).getTitle())
											+ "."
											+ dataList.get(pos).getForm(),
									(dataList.get(pos)).getBrief()) >= 0) {
								Intent startDownloadIntent = new Intent();
								startDownloadIntent.putExtra("conFlag", 1);
								startDownloadIntent.setClass(context,
										DownloadService.class);
								context.startService(startDownloadIntent);
								dataList.get(pos).setDowned(1);
								Button button = (Button) itemView
										.findViewById(R.id.lblSListDownload);
								button.setText("正在下载");

							}
						} else {
							dh.updateInfoBySoftID(
									dataList.get(pos).getId(),
									HandleFile.StringFilter(dataList.get(pos)
											.getTitle()),
									4,
									downloadPath
											+ HandleFile.StringFilter(dataList
													.get(pos).getTitle())
											+ "."
											+ dataList.get(pos).getForm(),
									(dataList.get(pos)).getBrief());
							dataList.get(pos).setDowned(1);
							Button button = (Button) itemView
									.findViewById(R.id.lblSListDownload);
							button.setText("已下载");
						}
					} else {

						Toast.makeText(context, "数据已下载或正在下载",
								Toast.LENGTH_LONG).show();
					}

				}
			}
		});

		// 文件图标
		int iconID = MatchIcon.FileTypeImage(dataList.get(position).getForm(),
				0);
		// A result of 0 means there is no icon for this form; the drawable is cleared so that a
		// recycled row does not keep the previous icon.
		if (iconID != 0) {
			holder.icon.setImageResource(iconID);
		} else {
			holder.icon.setImageDrawable(null);
		}

		// 文件题目
		holder.title.setText(dataList.get(position).getTitle());

		// 文件所属年级、学科
		holder.className.setText(dataList.get(position).getClassName());

		// 文件类型（点数、元、限时免费，追加）
		String type = dataList.get(position).getType();
		// The first character of the type chooses the badge; for cases 3 and 4 the rest of the
		// string is the amount, e.g. "$5" shows "5元" and "p10" shows "10点". For -1 neither view is
		// changed.
		switch (consumeType(type)) {
		case 0:
			holder.type1.setVisibility(View.GONE);
			holder.type2.setVisibility(View.VISIBLE);
			holder.type2.setImageResource(R.drawable.free);
			break;
		case 1:
			holder.type1.setVisibility(View.GONE);
			holder.type2.setVisibility(View.VISIBLE);
			holder.type2.setImageResource(R.drawable.special);
			break;
		case 2:
			holder.type1.setVisibility(View.GONE);
			holder.type2.setVisibility(View.VISIBLE);
			holder.type2.setImageResource(R.drawable.passed);
			break;
		case 3:
			holder.type1.setVisibility(View.VISIBLE);
			holder.type2.setVisibility(View.GONE);
			holder.type1.setText(type.substring(1) + "元");
			break;
		case 4:
			holder.type1.setVisibility(View.VISIBLE);
			holder.type1.setText(type.substring(1) + "点");
			holder.type2.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// 文件简介
		String brief = dataList.get(position).getBrief();
		if (brief != null && !brief.equals("")) {
			holder.brief.setText(brief);
		} else {
			holder.brief.setText("");
		}

		// The database is queried on every bind. States 0 and 5 show "下载", state 4 shows "已下载" and
		// disables the button, and any other value shows "正在下载" and disables it.
		int state = dbhelper.queryStateBySoftID(dataList.get(position).getId());
		System.out.println("softList中查询下载状态--->" + state);
		if (state == 0) {
			holder.down.setText("下载");
		} else if (state == 4) {
			holder.down.setText("已下载");
			holder.down.setEnabled(false);
		} else if (state == 5) {
			holder.down.setText("下载");
		} else {
			holder.down.setText("正在下载");
			holder.down.setEnabled(false);
		}
		return convertView;
	}

	/**
	 * Maps the first character: 'f' to 0, 's' to 1, 'u' to 2, '$' to 3, 'p' to 4, anything else to
	 * -1. An empty string throws StringIndexOutOfBoundsException from charAt.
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
