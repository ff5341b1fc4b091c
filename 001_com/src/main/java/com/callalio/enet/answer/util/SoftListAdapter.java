/*
 * ListView adapter that shows each SoftInfo as a row with a file-type icon, title, class name,
 * price or access mark, brief and download button. Each bind reads the row's download state from
 * DownInfoDBHelper to label the button. A click checks the off-line and login settings, external
 * storage and the database record before inserting or updating that record. An item whose file is
 * not on storage gets state 1 and starts DownloadService; one whose file already exists gets state
 * 4 and no service is started.
 */
package com.callalio.enet.answer.util;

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
import com.callalio.im.common.HandleFile;

import java.util.ArrayList;
import java.util.List;

public class SoftListAdapter extends BaseAdapter {
	
	/**
	 * Kept by reference, not copied, so getCount, getItem and getView see whatever the caller's
	 * list holds at that moment.
	 */
	List<SoftInfo> dataList;			//适配器文件列表数据
	LayoutInflater mInflater;			//布局反射器
	Context context;
	
	List<DataModel> downingModelList;  	//下载中DataModel列表
	DownInfoDBHelper dbhelper;
	/**
	 * Built once in the constructor from the UserID setting at that time, as ROOT_FILL_PATH +
	 * "/zxxk/" + UserID + "downfile/", with no separator between UserID and downfile.
	 */
	private String downloadPath;
	/**
	 * Read at click time for the is_off_line and is_login flags, unlike mIsOffLine, which is fixed
	 * by the constructor and only hides buttons.
	 */
	private SharedPreferences setting;
	int downCount = 0;
	String uid = "";
	String password = "";
	int loginType = 0;
	private boolean mIsOffLine = false;
	public SoftListAdapter(Context context, List<SoftInfo> data, String uid, String password, int loginType, boolean meIsOffLine) {
		dataList = data;
		this.context = context;
		this.setting = context.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		mInflater = LayoutInflater.from(context);
		downingModelList = new ArrayList<DataModel>();
		//组装下载路径
		this.downloadPath = MyConstant.FileConstant.ROOT_FILL_PATH+"/"+"zxxk"+"/"+context.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).getString("UserID", "")+"downfile"+"/";
		//保存登录信息
		this.uid = uid;
		this.password = password;
		this.loginType = loginType;
		mIsOffLine = meIsOffLine;
		
		// Per-user download database that getView uses for button state; click handlers open their
		// own helper instead.
		dbhelper = new DownInfoDBHelper(context, context.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).getString("UserID", ""));
		}
	
	public int getCount() {				//取得文件列表的个数
		return dataList.size();
		}
	public Object getItem(int position) {//取得文件列表某条数据
		return dataList.get(position);
		}
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids shift when the list changes.
		return position;
		}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates a fresh row and caches its child views; a recycled row reuses the ViewHolder
		// stored in its tag, so every field below must be set on every bind or it keeps an earlier
		// item's value.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.soft_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.lblSListIcon);
			holder.title = (TextView) convertView.findViewById(R.id.lblSListTitle);
			holder.className = (TextView) convertView.findViewById(R.id.lblSListClassName);
			holder.type1 = (TextView) convertView.findViewById(R.id.lblSListConsumeType1);
			holder.type2 = (ImageView) convertView.findViewById(R.id.lblSListConsumeType2);
			holder.brief = (TextView) convertView.findViewById(R.id.lblSListBrief);
			holder.down = (Button) convertView.findViewById(R.id.lblSListDownload);
			//将Holer存储到convertView中
			convertView.setTag(holder);
		}else{
			//通过convertView获得Holder
			holder = (ViewHolder)convertView.getTag();
		}
			//离线模式时隐藏下载条幅
			if(this.mIsOffLine){
				// 8 is the value of View.GONE; because mIsOffLine never changes after
				// construction, every row hides its button.
				holder.down.setVisibility(8);
				}
			// Re-enables a button that a recycled row may have disabled for an earlier item; the
			// state block at the end disables it again where needed.
			holder.down.setEnabled(true);
			// Final copies for the click listener, which is replaced on every bind so it acts on
			// this row's current position.
			final View rowView = convertView;
			final int itemPosition = position;
			holder.down.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					DownInfoDBHelper dh = new DownInfoDBHelper(context, context.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).getString("UserID", ""));

					// Checks run in this order: off-line mode, login, mounted external storage,
					// then the database record, and each failure shows a toast.
					if(setting.getBoolean("is_off_line", false)){
						Toast.makeText(context, "离线浏览模式下不能下载", Toast.LENGTH_LONG).show();
						}else if(!setting.getBoolean("is_login", false)){
							Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
						}else{
	   	    						if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	   	    								if(!dh.isExist(dataList.get(itemPosition).getId())){
	   	    										// The existence check uses the filtered title alone,
	   	    										// while the stored path adds "." and the form: with
	   	    										// title T and form "pdf", the check looks for
	   	    										// StringFilter(T) under downloadPath, and the record
	   	    										// stores downloadPath + StringFilter(T) + ".pdf".
	   	    										if(!HandleFile.isExistInSD(downloadPath, HandleFile.StringFilter(dataList.get(itemPosition).getTitle()))){
	   	    												// State 1 marks a queued download; the service is
	   	    												// started and the button greyed only when the insert
	   	    												// reports success.
	   	    												if(dh.addSingleDownInfo(dataList.get(itemPosition).getId(), HandleFile.StringFilter(dataList.get(itemPosition).getTitle()),
	   	    												1, downloadPath+HandleFile.StringFilter(dataList.get(itemPosition).getTitle())+"."+dataList.get(itemPosition).getForm(), dataList.get(itemPosition).getBrief())){
	   	    														Intent service = new Intent();
	   	    														// conFlag 1 is the flag this adapter sends to
	   	    														// DownloadService in both places it starts it.
	   	    														service.putExtra("conFlag", 1);
	   	    														service.setClass(context, DownloadService.class);
	   	    														context.startService(service);
	   	    														(dataList.get(itemPosition)).setDowned(1);
	   	    														Button but = (Button) rowView.findViewById(R.id.lblSListDownload);
	   	    														but.setText("正在下载");
	   	    														but.setEnabled(false);//修改下载按钮灰色
	   	    														}
												}else{
														// The file is already on storage, so the record goes
														// straight to state 4 and no service is started; the
														// insert result is not checked.
														dh.addSingleDownInfo(dataList.get(itemPosition).getId(), HandleFile.StringFilter(dataList.get(itemPosition).getTitle()),
																4, downloadPath+HandleFile.StringFilter(dataList.get(itemPosition).getTitle())+"."+dataList.get(itemPosition).getForm(), dataList.get(itemPosition).getBrief());
														(dataList.get(itemPosition)).setDowned(1);
														Button but = (Button) rowView.findViewById(R.id.lblSListDownload);
														but.setText("已下载");
														}
										}else{
												// Only state 5 lets an existing record be downloaded
												// again; any other state shows the
												// already-downloaded-or-downloading toast.
												int flag = dh.queryStateBySoftID(dataList.get(itemPosition).getId());
												if(flag==5){
														if(!HandleFile.isExistInSD(downloadPath, HandleFile.StringFilter(dataList.get(itemPosition).getTitle()))){
																// updateInfoBySoftID returns an int, and any value
																// of 0 or more counts as success here.
																if((dh.updateInfoBySoftID(dataList.get(itemPosition).getId(), HandleFile.StringFilter(dataList.get(itemPosition).getTitle()),
																		1, downloadPath+HandleFile.StringFilter(dataList.get(itemPosition).getTitle())+"."+dataList.get(itemPosition).getForm(), dataList.get(itemPosition).getBrief()))>=0){
																		Intent service = new Intent();
																		service.putExtra("conFlag", 1);
																		service.setClass(context, DownloadService.class);
																		context.startService(service);
																		(dataList.get(itemPosition)).setDowned(1);
																		Button but = (Button) rowView.findViewById(R.id.lblSListDownload);
																		but.setText("正在下载");
																		}
																	}else{
																			dh.updateInfoBySoftID(dataList.get(itemPosition).getId(), HandleFile.StringFilter(dataList.get(itemPosition).getTitle()),
																					4, downloadPath+HandleFile.StringFilter(dataList.get(itemPosition).getTitle())+"."+dataList.get(itemPosition).getForm(), dataList.get(itemPosition).getBrief());
																			(dataList.get(itemPosition)).setDowned(1);
																			Button but = (Button) rowView.findViewById(R.id.lblSListDownload);
																			but.setText("已下载");
																			}
														}else{
																Toast.makeText(context, "数据已下载或正在下载", Toast.LENGTH_LONG).show();
																}
											}
							}else{
									Toast.makeText(context, "SD卡不存在或未挂载!不能下载!", Toast.LENGTH_SHORT).show();}
									}
							}
				});
			// Size selector 0; an unknown form gives 0, and the icon view then keeps whatever
			// image it already had.
			int iconID = MatchIcon.FileTypeImage(dataList.get(position).getForm(), 0);
			if(iconID != 0){
				holder.icon.setImageResource(iconID);
				}
			holder.title.setText(dataList.get(position).getTitle());
			holder.className.setText(dataList.get(position).getClassName());
			String type = dataList.get(position).getType();
			// The first character of type selects the price display. '$' and 'p' show the rest of
			// the string after index 0, so "$5" shows "5元". 'f', 's' and 'u' show an image. Any other
			// first character leaves both views as they were. An empty type throws
			// StringIndexOutOfBoundsException.
			switch(type.charAt(0)){
					case '$':{
						holder.type1.setVisibility(View.VISIBLE);
						holder.type2.setVisibility(View.GONE);
						holder.type1.setText(type.substring(1)+"元");
						break;}
			case 'p':{
				holder.type1.setVisibility(View.VISIBLE);
				holder.type1.setText(type.substring(1)+"点");
				holder.type2.setVisibility(View.GONE);
				break;
			}
			case 'f':{
				holder.type1.setVisibility(View.GONE);
				holder.type2.setVisibility(View.VISIBLE);
				holder.type2.setImageResource(R.drawable.free);
				break;}

			case 's':{
				holder.type1.setVisibility(View.GONE);
				holder.type2.setVisibility(View.VISIBLE);
				holder.type2.setImageResource(R.drawable.special);
				break;}

			case 'u':{
				holder.type1.setVisibility(View.GONE);
				holder.type2.setVisibility(View.VISIBLE);
				holder.type2.setImageResource(R.drawable.passed);
				break;}
		}
		String brief = dataList.get(position).getBrief();
		// A null or empty brief clears the TextView's text.
		if(brief != null && !brief.equals("")){
			holder.brief.setText(brief);
		}else{
			holder.brief.setText("");
		}
		
		//设置下载按钮状态
		int state = dbhelper.queryStateBySoftID(dataList.get(position).getId());
		System.out.println("softList中查询下载状态--->"+state);
		if(state == 0){
			holder.down.setText("下载");
		}else if(state == 4){
			holder.down.setText("已下载");
			//将下载按钮置为灰色
			holder.down.setEnabled(false);
		}else if(state == 5){
			holder.down.setText("下载");
		}else{
			holder.down.setText("正在下载");
			holder.down.setEnabled(false);
			}
		return convertView;
		}
	private class ViewHolder{
		ImageView icon;
		TextView title;
		TextView className;
		TextView type1;
		ImageView type2;
		TextView brief;
		Button down;		//下载
		}
	/**
	 * Maps the first character of type to a code: f gives 0, s 1, u 2, $ 3, p 4, and anything else
	 * -1, so "$5" gives 3. An empty string throws StringIndexOutOfBoundsException.
	 */
	public int consumeType(String type){//解析消费类型
		int ret = -1;
		switch(type.charAt(0)){
			case 'f':{ret = 0; break;}
			case 's':{ret = 1; break;}
			case 'u':{ret = 2; break;}
			case '$':{ret = 3; break;}
			case 'p':{ret = 4; break;}
		}
		return ret;
		}
	}
