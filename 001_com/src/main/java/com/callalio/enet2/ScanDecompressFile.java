/*
 * Extracts a zip or rar archive into a target directory on a background thread while a
 * non-cancelable spinner dialog is shown, then lists the extracted files for browsing. The source,
 * target and format come either from an ACTION_VIEW intent's data (the target is then a temp
 * folder under ROOT_FILL_PATH) or from the "sourcePath", "destPath" and "form" extras. The worker
 * reports through handler with a "type" of 1 for failure or 2 for success. pathText_tv holds the
 * directory currently shown, and the success handler and item clicks read it back. filePath with
 * filePathFlag acts as a stack of visited directories that the back button pops.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.util.CallExistProgramOpenFile;
import com.callalio.enet.util.DecompressionRa;
import com.callalio.enet.util.MatchIcon;

import java.io.File;

public class ScanDecompressFile extends Activity{
	ListView fileList_lv;
	TextView pathText_tv;
	ImageButton back_imgbtn;
	File fileWhich=null;
	private DisplayMetrics dm; 
	private float density;
	private float Sheight;//getHeight
	private float Swidth;//getWidth
	/**
	 * Stack of visited directory paths with room for 50 entries. filePathFlag-1 is the index of
	 * the current one.
	 */
	private String [] filePath=new String[50];
	/**
	 * Count of pushed paths. Values 0 and 1 both mean the extraction root is showing.
	 */
	private int filePathFlag=0;
	//解压对话框
	private ProgressDialog mpDialog;
	
	//判断是外部解压文件还是内部解压文件：0为内部，1为外部。
	private int mFromOtherFlag=0;
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * dismiss the dialog and update views.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// Only types 1 and 2 are handled. The "destDir" entry the worker adds is not read
			// here.
			int type=msg.getData().getInt("type");
			
			switch(type){
			case 1:
				mpDialog.dismiss();
				Toast.makeText(ScanDecompressFile.this,"解压失败", Toast.LENGTH_LONG).show();
				break;
			case 2:
				mpDialog.dismiss();
				Toast.makeText(ScanDecompressFile.this,"解压成功", Toast.LENGTH_LONG).show();
				// The directory to list is taken from the path text set in onCreate.
				String fname=pathText_tv.getText().toString();
				File f=new File(fname);
				if(f.exists()&&f!=null){
					File[] fListFiles=f.listFiles();
					// The root is only listed and pushed when it has entries. An empty extraction
					// leaves the stack at 0.
					if(fListFiles!=null&&fListFiles.length>0){
						fileList_lv.setAdapter(new ScanFileAdapter(fListFiles,ScanDecompressFile.this));
						// This first push makes filePathFlag 1, which the back button treats as
						// the root.
						filePath[filePathFlag]=pathText_tv.getText().toString();
						filePathFlag++;
					}
					
				}
				break;
				
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_file);
		dm = new DisplayMetrics();
		//得到屏幕宽、高
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density=dm.density;
		Swidth = dm.widthPixels*density*0.95f;
		Sheight = dm.heightPixels*density*0.9f;
		//获取控件中的资源
		fileList_lv=(ListView)this.findViewById(R.id.lv_scanFile_allFile);
		fileList_lv.setOnItemClickListener(new FileAdapterListener());
		pathText_tv=(TextView)this.findViewById(R.id.tv_scanFile_filePath);
		back_imgbtn=(ImageButton)this.findViewById(R.id.imgbtn_scanFile_back);
		back_imgbtn.setOnClickListener(new backListener());
		String sPath;
		String sForm;
		String dPath;
		Intent intent=getIntent();  
		String action=intent.getAction();  
		if(Intent.ACTION_VIEW.equals(action)){ 
			mFromOtherFlag=1;
			sPath=Uri.decode(intent.getDataString());  
			sPath=sPath.substring(7);
			// The format is the text after the last dot, for example "a.rar" gives "rar". With no
			// dot, lastIndexOf returns -1 and the whole path is used.
			sForm=sPath.substring(sPath.lastIndexOf(".")+1);
			dPath=MyConstant.FileConstant.ROOT_FILL_PATH+"/zxxk_temp"+"/";
			System.out.println("测试外部文件关联rar---》》"+dPath+"-----"+sForm+"-----"+sPath);
		}else{
			sPath = this.getIntent().getExtras().getString("sourcePath");
			dPath = this.getIntent().getExtras().getString("destPath");
			sForm = this.getIntent().getExtras().getString("form");
			
			System.out.println("scanFile-->"+dPath);
		}
		// The path text must hold the target before extraction, because the success handler lists
		// whatever it contains.
		pathText_tv.setText(dPath);
		try {
			this.deCompress(sPath, dPath, sForm);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解压文件
	 * @param sourceFile . 要解压文件路径
	 * @param destDir . 文件要解压的目标目录
	 * 
	 * @param form . 文件要解压的格式，目前仅支持rar和zip两种
	 *  zip
	 *  rar
	 */
	private void deCompress(String sourceFile, String destDir,String form) throws Exception {

		// Internal launches attach the dialog to the grandparent activity, so this screen must be
		// hosted two levels deep. External launches use this activity itself.
		if(mFromOtherFlag==0){
			mpDialog = new ProgressDialog(getParent().getParent());
	    	}else if(mFromOtherFlag==1){
	    		mpDialog = new ProgressDialog(this);
	    	}
    	mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	mpDialog.setMessage("正在解压，请稍后......");
    	mpDialog.setIndeterminate(false);
    	mpDialog.setCancelable(false);
    	
    	// Final copies let the anonymous thread capture the arguments.
    	final String sourceCopy=sourceFile;
    	final String destCopy=destDir;
    	final String formCopy=form;
		new Thread(){
			public void run() {
				try {
					// The format match is case-sensitive, so "ZIP" goes to the exception branch
					// and is reported as type 1.
					if(formCopy.equals("zip")){
						boolean flag=false;
						flag=DecompressionRa.unzip(sourceCopy, destCopy);
						if (flag) {
							Message msg = new Message();
							msg.getData().putInt("type", 2);
							msg.getData().putString("destDir", destCopy);
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.getData().putInt("type", 1);
							handler.sendMessage(msg);
						}
					}else if(formCopy.equals("rar")){
						boolean flag=false;
						flag=DecompressionRa.unrar(sourceCopy, destCopy);
						if (flag) {
							Message msg = new Message();
							msg.getData().putInt("type", 2);
							msg.getData().putString("destDir", destCopy);
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.getData().putInt("type", 1);
							handler.sendMessage(msg);
						}
					}else{
						// This exception is caught just below and turned into a failure message.
						throw new Exception("只支持zip和rar格式的压缩包！");
					}


				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.getData().putInt("type", 1);
					handler.sendMessage(msg);
				}
			};
		}.start();
		// show runs on the main thread before the handler can process the worker's message, so
		// dismiss always comes after show.
		mpDialog.show();
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		}

	//适配器
	public class ScanFileAdapter extends BaseAdapter{
		File[] files;
		Context c;
		LayoutInflater mInflater;
		/**
		 * Callers pass only listings already checked as non-null, which getCount relies on.
		 */
		public ScanFileAdapter(File[] files,Context c){
			this.files=files;
			this.c=c;
			mInflater=LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return files.length;
		}

		@Override
		public Object getItem(int position) {
			return files[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.scan_file_item, null);
				holder=new ViewHolder();
				holder.imgae=(ImageView)convertView.findViewById(R.id.scanFileImage);
				holder.text=(TextView)convertView.findViewById(R.id.scanFileText);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			// Directories get the folder icon. Files are matched by their extension.
			if(files[position].isDirectory()){
				holder.imgae.setImageResource(R.drawable.folder);
			}else{
				// The icon key is the last dot-separated part, for example "a.b.txt" gives "txt".
				// Names without a dot get no icon set here.
				String[] nameString=files[position].getName().split("\\.");
				if(nameString.length>1&&nameString[1]!=null){
					holder.imgae.setImageResource(MatchIcon.FileTypeImage(nameString[nameString.length-1],0));
				}
			}
			holder.text.setText(files[position].getName());
			return convertView;
		}
		
	} 
	
	class ViewHolder{
			ImageView imgae;
			TextView text;
		}
	class FileAdapterListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String fname = "";
			fname = pathText_tv.getText().toString();
			File f = new File(fname);
			// The clicked position is matched against a fresh listing of the current directory, so
			// it assumes that listing has the same order as the one the adapter shows.
			File[] fListFiles=f.listFiles(); 
			/*
			 * 跳转目录再查看
			 */
			if (fListFiles[position].isDirectory()) {
				String filename = fListFiles[position].getAbsolutePath();
				File f2=new File(filename);
				File[] files=f2.listFiles(); 
				// A directory whose listing is null is neither entered nor pushed.
				if(files!=null){
				fileList_lv.setAdapter(new ScanFileAdapter(files,
						ScanDecompressFile.this));
				String file = fListFiles[position].getAbsolutePath();
				pathText_tv.setText(file);
				// Push the entered directory so back can return to the one below it.
				filePath[filePathFlag]=pathText_tv.getText().toString();
				filePathFlag++;
				}
					
			}
			 /**
			 * 打开文件
			 */
			 else if (fListFiles[position].isFile()){
			 String[] nameParts=fListFiles[position].getName().split("\\.");
			 // Only names containing a dot are handed to an external app. Any other file shows an
			 // error toast.
			 if(nameParts.length>1&&nameParts[1]!=null){
				 String filename = fListFiles[position].getAbsolutePath();
				 CallExistProgramOpenFile cepof=new
				 CallExistProgramOpenFile(ScanDecompressFile.this, filename);
				 cepof.openFile();
			 }else {
					Toast.makeText(ScanDecompressFile.this, "打开文件出错",
							Toast.LENGTH_LONG).show();

				}
			}

		}

	}
	
	//返回
	class backListener implements View.OnClickListener{


		

		@Override
		public void onClick(View v) {
			// At 0 or 1 entries there is no earlier directory to go back to.
			if(filePathFlag==1||filePathFlag==0){
				Toast.makeText(ScanDecompressFile.this, "已是解压根目录", Toast.LENGTH_LONG).show();
			}else{
				// filePathFlag-2 is the previous directory. For example, with [dest, dest/a] and a
				// flag of 2, index 0 (dest) is shown and the flag drops to 1.
				File f=new File(filePath[filePathFlag-2]);
				if(f!=null&&f.exists()){
					File[] fListFile=f.listFiles();
					// An empty or unreadable previous directory is not returned to, and the stack
					// is left unchanged.
					if(fListFile!=null&&fListFile.length>0){
						fileList_lv.setAdapter(new ScanFileAdapter(fListFile,ScanDecompressFile.this));
						pathText_tv.setText(filePath[filePathFlag-2]);
						filePathFlag--;
			
					}
				}
			}
		}
		
	}
	}
