/*
 * Shows the files whose download record has state 4 in a list embedded in this ActivityGroup, and
 * runs the per-item actions: details, preview, open with another program, delete and delete all.
 * Child activities are started through the local activity manager, and their decor views are
 * stacked in one RelativeLayout container over the list, which stays at index 0 and is hidden
 * while an overlay shows. viewFlag records which overlay is on top. A broadcast receiver reads an
 * "index" extra and, based on it, removes the top overlay, opens a nested file viewer or reloads
 * the list from the database.
 */
package com.callalio.enet2;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet.modle.DataModel;
import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.util.CallExistProgramOpenFile;
import com.callalio.enet.util.HandleFile;
import com.callalio.enet.util.MatchIcon;
import com.callalio.enet.util.ActivityHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownedGroup extends ActivityGroup
	{
		
		 /**
		  * Container whose child 0 is always the list; overlays are added at index 1, and a file
		  * opened from an archive listing is added at index 2.
		  */
		 RelativeLayout  mContainer_ll;
	     ListView 		mDowned_lv;
	     
	     
		
		        private DownInfoDBHelper 				dh;//DownedInfo表 数据库操作类 
				    	
				    	private List<DataModel> 		downedModelList;//绑定downed列表项目的模块链表
				    	private DMAdapter 				downedAdapter;//绑定downed列表项目的模块的适配器
				    	
				    	/**
				    	 * Which overlay is showing: 0 the list alone, 1 the details view, 2 an
				    	 * archive listing, 3 a document preview, 5 a file viewer opened on top of
				    	 * an archive listing.
				    	 */
				    	private int 					viewFlag = 0;
				    	
				    	/**
				    	 * The overlay views are kept in fields so the receiver can later remove
				    	 * the exact view that was added.
				    	 */
				    	private View 					mDownedView;
				    	private View 					mScanFileView;
				    	private View 					mViewFileView;
				    	private View 					mDecompressListView;
				    	private View 					mViewDecompressFileView;
				    	
				    	private String 					mUserID;
				    	
				    	private SharedPreferences 		setting;
				    	
				    	/**
				    	 * Built in onCreate by appending "downfile" straight after the user ID,
				    	 * with no separator; user ID "42" gives ROOT_FILL_PATH/zxxk/42downfile/.
				    	 */
				    	private String 					mDownloadPath;//下载目录
						private MyReceiver 				receiver;//广播接收
				    	
				    	@Override
						protected void onCreate(Bundle savedInstanceState)
						{
							super.onCreate(savedInstanceState);
							
							// The parent activity's context is used to inflate the layout and,
							// below, to build the list and every dialog, so this group expects to
							// be hosted by a parent activity.
							View v = LayoutInflater.from(getParent()).inflate(R.layout.downed_group, null);
							setContentView(v);
	
							setting = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE); 
							
							// The receiver stays registered for the custom DOWNED_GROUP action
							// until onDestroy unregisters it.
							receiver = new MyReceiver();
							IntentFilter intentFilter = new IntentFilter();
							intentFilter.addAction("android.intent.action.DOWNED_GROUP");
							ActivityHelper.registerReceiverNotExported(this, receiver, intentFilter);
							
					        mContainer_ll = (RelativeLayout)v.findViewById(R.id.ll_downedGroup_containerBody);
					                
					        //初始化ListView        
					        mDowned_lv = new ListView(getParent());
					        mDowned_lv.setDrawSelectorOnTop(false);
					        // A cache colour hint that matches the white background keeps the rows
					        // from flashing a different colour while the list scrolls.
					        mDowned_lv.setCacheColorHint(Color.WHITE);
					        mDowned_lv.setBackgroundColor(Color.WHITE);
					        mDowned_lv.setDivider(getResources().getDrawable(R.drawable.lv_softlist_softlist_divider));
					        
					        // With no stored ID this gives an empty string, while setDowned reads
					        // the same key with the default "0", so the download path and the list
					        // query can use different IDs.
					        mUserID 		= getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).getString("UserID", ""); 
					        mDownloadPath 	= MyConstant.FileConstant.ROOT_FILL_PATH + "/"+"zxxk"+"/" + mUserID
													 + "downfile" + "/";
					        
					        dh 					= new DownInfoDBHelper(this,mUserID); 
					        downedModelList 		= new ArrayList<DataModel>();
					        
					        // Fills downedModelList before the adapter is attached, so the first
					        // layout already shows the stored entries.
					        setDowned();
					        downedAdapter = new DMAdapter();
					        mDowned_lv.setAdapter(downedAdapter);
					        mDowned_lv.setOnItemClickListener(downedListOnItemListener);
					        // Any child from the inflated layout is removed first, so the list is
					        // guaranteed to be child 0, which the overlay code hides and shows by
					        // that index.
					        mContainer_ll.removeAllViews();
					        mContainer_ll.addView(mDowned_lv,0);
					        
					        mDownedView = mDowned_lv;
						}
				    	
						@Override
						protected void onDestroy()
						{
							// Matches the registration in onCreate.
							unregisterReceiver(receiver);
							super.onDestroy();
						}
				    	
						//设置downed列表的内容
					    private void setDowned()
					    {
					    	// The list is cleared in place rather than replaced, because the
					    	// adapter reads this same instance on every call.
					    	if(!downedModelList.isEmpty()){
					    		downedModelList.clear();
					    	}
					    	
					    	// A new helper is made on each reload, keyed by the stored user ID,
					    	// and it replaces the one built in onCreate.
					    	dh = new DownInfoDBHelper(this,setting.getString("UserID", "0"));
					    	// Only rows with state 4 are loaded; the delete actions check this
					    	// same state before removing the row and the file.
					    	List<String> sList = dh.queryAllByState(4);
					    	
					    	for (int i = 0; i < sList.size(); i++)
					    	{
						    	DataModel dm = new DataModel();
					    		// Each row is a "|"-separated string; "17|Notes|4|doc" gives id
					    		// 17, title Notes, state 4 and form doc. A row with fewer than two
					    		// fields throws ArrayIndexOutOfBoundsException, and a non-numeric
					    		// second-to-last field throws NumberFormatException.
					    		String[] s 	= sList.get(i).split("\\|");
					    		int len 		= s.length;
					    		
					    		dm.setId(s[0]);
					    		dm.setForm(s[len-1]);
					    		dm.setIcon(MatchIcon.FileTypeImage(s[len-1],0));
					    		dm.setState(Integer.parseInt(s[len-2]));
					    		// Progress is fixed at 0 because the adapter hides the progress
					    		// bar for these finished entries.
					    		dm.setProgress(0);
					    		dm.setTitle(s[1]);
	
					    		downedModelList.add(dm);
					    	}
					    }
					    
						//删除SD卡中下载的文件
						private void deleteSDFile(String title,String form)
						{
							// Rebuilds the stored file name from title and form; title "Notes"
							// with form "doc" gives mDownloadPath + "Notes.doc". A missing file is
							// skipped and the result of delete is ignored.
							File file = new File(mDownloadPath+title+"."+form);
				    		if (file.exists()) {
				    			file.delete();
							}
						}
						//点击listView项目时弹出AlertDialog项目菜单
					    private void showMenuAlertDialog(final int listIndex)
					    {
					    	// The order of these labels fixes the switch case numbers in
					    	// handleAlertDialogMenu: 0 details, 1 preview, 2 open, 3 delete, 4
					    	// delete all.
					    	final String[] items = {"简介","预览","打开","删除","全部删除"};
					    	
					    	AlertDialog.Builder mBuilder = new AlertDialog.Builder(getParent())
					    	.setItems(items, new DialogInterface.OnClickListener()
					    	{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// The tapped menu position goes straight to the switch as
									// alertMenuIndex.
									handleAlertDialogMenu(listIndex,which);
								}
							});
					    	
					    	AlertDialog mAlert = mBuilder.create();
							mAlert.show();
					    }
					    /**@param listIndex listView项目在列表中的位置,alertMenuIndex AlertDialog项目在列表中的位置
					     *处理AlertDialog的项目出发的事件
					     */
						private void handleAlertDialogMenu(final int listIndex, final int alertMenuIndex)
						{
							String sourcePath;
							String destPath;
							String form;
							String id;
							Intent it;
							Window w ;
							Intent scanIntent;
							switch (alertMenuIndex) {
							//简介
							case 0: {
								// Starts the details activity inside this group with the item id
								// and a true "type" extra, hides the list and lays its window over
								// it at index 1; viewFlag 1 lets a later back broadcast remove
								// that view.
								id = downedModelList.get(listIndex).getId();
								 it = new Intent(DownedGroup.this,ViewSoft.class);
								 it.putExtra("id", id);
								 it.putExtra("type", true);
								 it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								 
								 w = this.getLocalActivityManager().startActivity("ViewSoft", it);
								 mContainer_ll.getChildAt(0).setVisibility(View.INVISIBLE);
							     mContainer_ll.addView(w.getDecorView(),1);    
								 
								 mScanFileView = w.getDecorView();
								 viewFlag = 1;//标示当前显示的是ViewSoft
								break;
							}
							//预览	
							case 1:{
									// For title "Notes" and form "zip", the source is
									// mDownloadPath + "Notes.zip" and the destination is the
									// folder mDownloadPath + "Notes/".
									sourcePath = mDownloadPath + downedModelList.get(listIndex).getTitle()+"."+downedModelList.get(listIndex).getForm();
									destPath = mDownloadPath + downedModelList.get(listIndex).getTitle()+"/";
									form = downedModelList.get(listIndex).getForm();
									// Zip and rar archives open an archive listing with type 3;
									// other forms apart from ppt and doc do nothing here.
									if((form.equals("zip") || form.equals("rar"))){
									 scanIntent = new Intent(DownedGroup.this, ScanDecompressFile.class);
									 scanIntent.putExtra("destPath", destPath);
									 scanIntent.putExtra("sourcePath", sourcePath);
									 scanIntent.putExtra("form", form);
									 scanIntent.putExtra("type", 3);
									 scanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									 
									 Window w1 = getLocalActivityManager().startActivity("ScanFile", scanIntent);
									 
									 // viewFlag 2 marks the archive listing, on top of which the
									 // receiver can later open a file viewer at index 2.
									 viewFlag = 2;
									 mDecompressListView = w1.getDecorView();
									 mContainer_ll.getChildAt(0).setVisibility(View.INVISIBLE);
									 mContainer_ll.addView(w1.getDecorView(),1);
									 
									}else if (form.equals("ppt") || form.equals("doc")) {//预览ppt或doc文档文件
										 Intent it1 = new Intent(DownedGroup.this,ViewDownedFile.class);
										 if (form.equals("ppt"))
											{
												it1.putExtra("type", 1);
											}else if (form.equals("doc"))
											{
												it1.putExtra("type", 2);
											}
										 it1.putExtra("fromFlag", 0);
										 it1.putExtra("sourcePath", sourcePath);
										 it1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										 w = this.getLocalActivityManager().startActivity("ViewDownedFile", it1);
										 
										 mViewFileView = w.getDecorView();
										 viewFlag = 3;//标示当前显示的是ViewDownedFile
										 mContainer_ll.getChildAt(0).setVisibility(View.INVISIBLE);
										 mContainer_ll.addView(w.getDecorView());
									}else if (form.equals("doc")) {//预览doc文档文件
										 it = new Intent(DownedGroup.this,ViewDownedFile.class);
										 it.putExtra("type", 2);
										 it.putExtra("sourcePath", sourcePath);
										 it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										 w = this.getLocalActivityManager().startActivity("ViewDownedFile", it);
										 
										 viewFlag = 3;
										 mContainer_ll.addView(w.getDecorView(),0);
									}
								break;
							}
							//打开
							case 2:
								// Hands the stored file to CallExistProgramOpenFile; no overlay is
								// added and viewFlag does not change.
								sourcePath = mDownloadPath + downedModelList.get(listIndex).getTitle()+"."+downedModelList.get(listIndex).getForm();
								CallExistProgramOpenFile cepof = new CallExistProgramOpenFile(DownedGroup.this,sourcePath);
								cepof.openFile();
								break;
							//删除	
							case 3:{
								// The database row and the stored file are deleted only if the
								// database still reports state 4; the list entry is removed in
								// every case after confirmation.
								new AlertDialog.Builder(getParent()).setTitle("删除资料")
	        					.setMessage("确定删除?")
	        					.setPositiveButton("确定", new DialogInterface.OnClickListener()
	        					{
	    							@Override
	    							public void onClick(DialogInterface dialog, int which)
	    							{
	    								if (dh.queryStateBySoftID(downedModelList.get(listIndex).getId()) == 4) 
	    								{
	    									dh.deleteBySoftID(downedModelList.get(listIndex).getId(),downedModelList.get(listIndex).getTitle(), downedModelList.get(listIndex).getForm());
	    									deleteSDFile(downedModelList.get(listIndex).getTitle(), downedModelList.get(listIndex).getForm());
	    								}
	    								downedModelList.remove(listIndex);
	    								downedAdapter.notifyDataSetChanged();
	    								// Setting the same adapter again makes the list rebuild
	    								// all of its rows after the removal.
	    								mDowned_lv.setAdapter(downedAdapter);
	    							}
	    						}).setNegativeButton("取消", null).create().show();	
								break;
							}
							//全部删除	
							case 4:{
								new AlertDialog.Builder(getParent()).setTitle("删除全部资料")
								.setMessage("确定删除?")
								.setPositiveButton("确定", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										// Each entry whose state is still 4 loses its row and
										// file, then the whole list is cleared, including any
										// entries that were skipped.
										for (int i = 0; i < downedModelList.size(); i++)
										{
											if (dh.queryStateBySoftID(downedModelList.get(i).getId()) == 4) 
					    					{
												dh.deleteBySoftID(downedModelList.get(i).getId(),downedModelList.get(i).getTitle(), downedModelList.get(i).getForm());
												deleteSDFile(downedModelList.get(i).getTitle(), downedModelList.get(i).getForm());
											}
										}
										downedModelList.clear();
										downedAdapter.notifyDataSetChanged();
			    						mDowned_lv.setAdapter(downedAdapter);
			    					}
			    				})
								.setNegativeButton("取消", null).create().show();
								break;
							}
							default:
								break;
						}
					}
						/**
						 * The tapped row's position is used as the index into downedModelList for
						 * every menu action.
						 */
						private AdapterView.OnItemClickListener downedListOnItemListener = new AdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
								 showMenuAlertDialog(position);
							}
						};
							
					
							 //下载下来的列表Adapter 
						    private class DMAdapter extends BaseAdapter
						    {
										/**
										 * Counts and items come live from downedModelList, so
										 * changes show once notifyDataSetChanged is called.
										 */
										@Override
										public int getCount() {
											return downedModelList.size();
										}
							
										@Override
										public Object getItem(int position) {
											return downedModelList.get(position);
										}
							
										@Override
										public long getItemId(int position) {
											// The row position doubles as its id; entries have no
											// numeric id of their own.
											return position;
										}
							
										@Override
										public View getView(final int position, View convertView, ViewGroup parent) 
										{
											DownModel holder;
											// A new row inflates the layout and caches its child
											// views in a DownModel tag; a recycled row reuses the
											// tag and skips the lookups.
											if (convertView == null) 
											{
												holder = new DownModel();
												convertView = LayoutInflater.from(DownedGroup.this).inflate(R.layout.download_manage_item, null);
												holder.icon 			= (ImageView) convertView.findViewById(R.id.iv_DownloadManageAdapter_icon);
												holder.title 			= (TextView) convertView.findViewById(R.id.tv_DownloadManageAdapter_title);
												holder.downProgress 	= (ProgressBar) convertView.findViewById(R.id.pb_DownloadManageAdapter_DownProgress);
												holder.downState 		= (ImageView) convertView.findViewById(R.id.iv_DownloadManageAdapter_downState);
												holder.cancelDown 		= (Button) convertView.findViewById(R.id.btn_DownloadManageAdapter_CancelDown);
												convertView.setTag(holder);
											} 
											else 
											{
												holder = (DownModel) convertView.getTag();
											}
											holder.icon.setImageResource(downedModelList.get(position).getIcon());
											// Finished entries hide the progress bar and state
											// icon and show only the delete button.
											holder.downProgress.setVisibility(View.GONE);
											holder.downState.setVisibility(View.GONE);
											holder.cancelDown.setVisibility(View.VISIBLE);
											
											// The listener is replaced on every bind, so a
											// recycled row deletes the entry at the position it
											// currently shows.
											final int itemPosition = position;
											holder.cancelDown.setOnClickListener(new View.OnClickListener()
											{
												
												@Override
												public void onClick(View v)
												{
													new AlertDialog.Builder(getParent()).setTitle("删除资料")
													.setMessage("确定删除资料")
													.setPositiveButton("确定", new DialogInterface.OnClickListener()
													{
														@Override
														public void onClick(DialogInterface dialog, int which)
														{
															// Same confirmation and state-4 check as the menu's
															// delete action, with the position captured when the
															// row was bound.
															if (dh.queryStateBySoftID(downedModelList.get(itemPosition).getId()) == 4) 
															{
																dh.deleteBySoftID(downedModelList.get(itemPosition).getId(),downedModelList.get(itemPosition).getTitle(),downedModelList.get(itemPosition).getForm());
																deleteSDFile(downedModelList.get(itemPosition).getTitle(), downedModelList.get(itemPosition).getForm());
															}
															downedModelList.remove(itemPosition);
															downedAdapter.notifyDataSetChanged();
															mDowned_lv.setAdapter(downedAdapter);
														}
													}).setNegativeButton("取消", null).create().show();
												}
											});
											holder.title.setText(downedModelList.get(position).getTitle());
											return convertView;
										}
						    		
						    		
						    }
						    
						    /**
						     * View holder stored as the row's tag so getView finds its child views
						     * without repeated lookups.
						     */
						    class DownModel
						    {
						    	ImageView icon;//文档的图标资源 
						    	TextView title;//文档的标题 
						    	ImageView downState;//图标：下载||下载暂停||等待下载||完成
						    	ProgressBar downProgress;//文档下载的进度条 
						    	Button cancelDown;//按钮，按下就会弹出删除资料的对话框
						    }
						    

							/**
							 * Receives the group's DOWNED_GROUP broadcasts: "index" 0 steps back
							 * one overlay, 1 opens a file viewer over an archive listing, and 2 or
							 * 3 reloads the list from the database.
							 */
							private class MyReceiver extends BroadcastReceiver
							{
								
								@Override
								public void onReceive(Context context, Intent intent)
								{   
									// getExtras is null when the intent carries no extras, which
									// throws here; when extras exist but "index" is missing,
									// getInt returns 0 and the broadcast acts as back.
									int ViewFlag =  intent.getExtras().getInt("index");
									if (ViewFlag == 0) 
									{
										 // Back shows the list again, removes the overlay matching
										 // viewFlag and resets viewFlag to 0; with nothing open it
										 // only sets viewFlag to 0.
										 if(viewFlag != 0)
										 {
											 if (viewFlag == 1 )//从ViewSoft返回
									        {
									           mContainer_ll.getChildAt(0).setVisibility(View.VISIBLE); 
									           mContainer_ll.removeView(mScanFileView);
									        }
									        else if(viewFlag == 2)
									        {
									           mContainer_ll.getChildAt(0).setVisibility(View.VISIBLE); 
									           mContainer_ll.removeView(mDecompressListView);
									        }
									        else if(viewFlag == 3)
									        {
									           mContainer_ll.getChildAt(0).setVisibility(View.VISIBLE); 
									           mContainer_ll.removeView(mViewFileView);
									           // After removing a document preview, the DESTROY
									           // action is also broadcast to whatever receivers are
									           // registered for it.
									           Intent it = new Intent();
									           it.addFlags(0);
									           it.setAction("android.intent.action.DESTROY");
									           sendBroadcast(it);
									         }else if(viewFlag == 5)
										       {
										          // Closing a file opened from an archive listing
										          // shows the listing at index 1 again and sets
										          // viewFlag back to 2, returning early so the next
										          // back closes the listing.
										          mContainer_ll.getChildAt(1).setVisibility(View.VISIBLE); 
										          mContainer_ll.removeView(mViewDecompressFileView);
										          viewFlag = 2;
										          return;
										        }
										 }
										viewFlag = 0;
									} 
									else if (ViewFlag == 1) 
									{
										// Copies sourcePath, type and fromFlag from the broadcast
										// into a new viewer. The code requires child 1 to exist,
										// meaning an archive listing is open; it hides that child
										// and adds the viewer at index 2.
										Intent it = new Intent(DownedGroup.this,ViewDownedFile.class);
										 it.putExtra("sourcePath", intent.getExtras().getString("sourcePath"));
										 it.putExtra("type", intent.getExtras().getInt("type"));
										 it.putExtra("fromFlag", intent.getExtras().getInt("fromFlag"));
										 it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										 Window w = getLocalActivityManager().startActivity("subjectreadinglist", it);
										 mViewDecompressFileView = w.getDecorView();
										 viewFlag = 5;
										mContainer_ll.getChildAt(1).setVisibility(View.INVISIBLE); 
										mContainer_ll.addView(w.getDecorView(),2);
									}
								    else if (ViewFlag == 2) 
								    {
								    	// Reloads from the database in place and tells the
								    	// adapter, so the list shows state changes made elsewhere.
								    	setDowned();
					        			downedAdapter.notifyDataSetChanged();
									}
									else if(ViewFlag == 3)
					        		 {			        			 
					        			setDowned();
					        			downedAdapter.notifyDataSetChanged();
									}
								} 
							}
							
							/**
							 * After confirmation, sets every active download to state 3, clears
							 * its flag and cancels its notice, cancels all notifications and
							 * clears the is_login setting. It then unregisters the receiver, asks
							 * the system to restart the package, deletes the html and temp
							 * folders, finishes and exits the process.
							 */
							private void exitDialog()
							{
								 new AlertDialog.Builder(getParent())
								    .setIcon(R.drawable.icon)
	                                .setTitle("退出掌上e网通!")
	                                .setMessage("确认退出?")
	                                .setPositiveButton("退出", new DialogInterface.OnClickListener()
	                                {
	                                    @Override
	                                    public void onClick(DialogInterface dialog, int which) 
	                                    {
	                                                 for (int i = 0; i < DownloadService.downingModelList.size(); i++) 
	                                                 {
	                                                	 DownloadService.downingModelList.get(i).changeStateInDB(3);
	                                                	 DownloadService.downingModelList.get(i).setFlag(false);
	                                                	 DownloadService.downingModelList.get(i).cancelNotice();
												 }
	                                                 
	                                                 if (DownloadService.mNotificationManager != null) 
	                                                 {
	                                                	 DownloadService.mNotificationManager.cancelAll();
												 }
	                                            	 
	                                            	 setting.edit().putBoolean("is_login", false).commit();
	                                           		 unregisterReceiver(receiver);
	                                           		 
	                                                 ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	                                                 am.restartPackage(getPackageName());
	                                                 
	                                                 HandleFile.deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH+"/"+"zxxk"+"/"+"html");
	                                                 HandleFile.deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH+"/"+"zxxk"+"/"+"temp");
	                                                 
	                                                 finish();
	                                                 System.exit(0);	                                         
	                                    }
	                                })
	                                .setNeutralButton("取消",new DialogInterface.OnClickListener()
	                                {

	                                    @Override
	                                    public void onClick(DialogInterface dialog,
	                                            int which) 
	                                    {
	                                    }
	                                }).show();
	    						
							}
	  }
