/*
 * Shows a list of SoftInfo records as rows, each with an icon picked by MatchIcon from the
 * record's form and the record's title. Inflated rows are reused through a ViewHolder kept in each
 * row's tag. The constructor also keeps login details, a per-user download folder and a
 * DownInfoDBHelper keyed by the stored UserID, but building rows reads none of them. consumeType
 * turns a message's first character into a task type code.
 */
package com.callalio.enet.answer.util;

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
	Context c;// 上下文
	List<SoftInfo> dataList;// 本地课件信息集合
	LayoutInflater mInflater;// 创建View界面的对象
	List<DataModel> downingModelList;// 正在下载的任务集合
	DownInfoDBHelper dbhelper;// 数据库操作对象
	/**
	 * Built in the constructor as ROOT_FILL_PATH/zxxk/<UserID>downfile/, with no separator between
	 * the id and downfile. For UserID 42 it ends in zxxk/42downfile/.
	 */
	private String downloadPath;// 下载目录

	public SoftListAdapter1(Context c, List<SoftInfo> dataList, String uid,
			String password, int loginType, boolean mIsOffLine) {
		this.dataList = dataList;
		this.c = c;
		this.mInflater = LayoutInflater.from(c);
		this.downingModelList = new ArrayList<DataModel>();
		// 设置下载目录
		this.downloadPath = MyConstant.FileConstant.ROOT_FILL_PATH + "/" + "zxxk"
				+ "/" + c.getSharedPreferences("SETTINGInfos", 0).getString("UserID", "")
				+ "downfile" + "/";
		// These fields are declared below the methods, but their initialisers run before the
		// constructor body. So the values set here replace the empty defaults.
		this.uid = uid;
		this.password = password;
		this.loginType = loginType;
		this.mIsOffLine = mIsOffLine;
		// 数据库访问对象
		this.dbhelper = new DownInfoDBHelper(c, c.getSharedPreferences("SETTINGInfos", 0).getString("UserID", ""));
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle. A row is inflated and its two views
		// are cached in the tag, so later calls read them back instead of searching again.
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

		// 根据文件类型返回相应的图标资源
		int s = MatchIcon.FileTypeImage(dataList.get(position).getForm(), 1);
		// 设置显示图标
		if (s != 0) {
			// A zero result means no matching icon. The image is then left untouched, so a reused
			// row keeps the icon it last showed.
			holder.icon.setImageResource(s);
		}
		holder.title.setText(dataList.get(position).getTitle());
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView title;
	}

	int downCount = 0;// 当前正在下载的任务数目
	String uid = "";// 用户名
	String password = "";// 密码
	int loginType = 0;// 登录类型
	private boolean mIsOffLine = false;// 是否为离线登录

	/**
	 * 返回任务类型，0 ： 离线浏览 1 ： 答疑 2 ： 我的下载 3 ： 智能下载 4 ： 我的空间下载
	 */
	public int consumeType(String message) {
		// Returns -1 when the first character matches no case, and an empty message throws from
		// charAt(0). For example "s12" gives 1 and "$x" gives 3.
		int taskType = -1;
		switch (message.charAt(0)) {
		case 'f':
			taskType = 0;
			break;

		case 's':
			taskType = 1;
			break;

		case 'u':
			taskType = 2;
			break;
			
		case '$':
			taskType = 3;
			break;
			
		case 'p':
			taskType = 4;
			break;
		}
		return taskType;
	}
}
