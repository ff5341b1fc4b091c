/*
 * Shows one answer in detail: the user name, its text, its images from a per-user local image
 * cache and an optional audio play button. The int extra "tag" picks the source: 1 reads a best
 * answer from plain bundle extras, and 2 reads a serialized AnswerInfo from a reply list. Images
 * not yet in the cache get a placeholder and are queued in imgList; the broadcast receiver later
 * swaps in the real bitmap once the file exists. Audio plays from the per-user audio cache, or is
 * downloaded on a background thread first, through one MediaPlayer that onDestroy releases along
 * with the receiver registration.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalio.answer.fragment.DownQuestionAudio;
import com.callalio.enet.answer.util.MyConstant;
import com.callalio.enet.util.XyLog;
import com.callalio.im.base.AnswerInfo;
import com.callalio.im.common.Pair;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 自由回复, 回复列表查看详情
 */
public class TopicAnswerFreeInfoAnswerFragmentWebDetails extends Activity {
	private static final String TAG = "TopicAnswerFreeInfoAnswerFragmentWebDetails";
	private LinearLayout layout_show;
	ArrayList<String> list;
	private TextView textView_show_username, textView_show_content;
	
	/**
	 * Last path segment of each image URL in the tag-2 list; mImgNameReplace gets only those names
	 * that contain an image extension, rewritten to .png, so indices in the two lists can differ.
	 */
	private List<String> mImgNameBest = new ArrayList<String>();
	private List<String> mImgNameReplace = new ArrayList<String>();
	/**
	 * Pairs of absolute cache path and placeholder view still waiting for their file. It is
	 * created only in the tag-2 list branch and stays null otherwise, so the receiver then does
	 * nothing.
	 */
	private ArrayList<Pair<String, ImageView>> imgList;

	/**
	 * Filled in onCreate; the user ID is joined to "image_cache" with no separator, so user "42"
	 * gives "<root>/<folder>/42image_cache/".
	 */
	private String imageCache = ""; // 自由回复缓存image
	private String audioQuestionCache = ""; // 自由回复缓存audio

	private ImageView playMp3OfAnswer;
	private String userID = "";
	private SharedPreferences prefGrade = null;
	private String grade = "";
	/**
	 * One player is reused for every play and released in onDestroy.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private ArrayList<String> ImagelistBest = null;
	private ArrayList<String> mImgUrlBest = null;
	private String Tag = "TopicAnswerFreeInfoAnswerFragmentWebDetails";

	// 创建广播接收器
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On the refresh action, each queued pair whose file is now a regular file is decoded
			// into its view and made clickable. Pairs are never removed, so every later broadcast
			// decodes them again.
			String action = intent.getAction();
			XyLog.e(Tag, "BroadcastReceiver onReceive");
			if (action.equals("com.AnswerFreeInfoAnswerFragmentWeb")) {
				// 如果有图片
				if (imgList != null) {
					for (Pair<String, ImageView> tempPair : imgList) {
						File file = new File(tempPair.first);
						if (file.isFile()) {
							Bitmap bm = AnswerFreePresentAty.getLocalBitmap(tempPair.first);
							tempPair.second.setImageBitmap(bm);
							tempPair.second.setOnClickListener(new ViewClickListener(tempPair.first));
						}
					}
				}
			}
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as long
	 * as the screen.
	 */
	public void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.AnswerFreeInfoAnswerFragmentWeb");

		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initView must set the widgets before the branches below use them, and
		// both cache paths must be set before playMusic reads audioQuestionCache.
		this.setContentView(R.layout.topic_answer_freeinfoanswerfragmentweb_details);

		// 初始化共享变量
		initShare();
		// 初始化控件
		initView();
		// 注册广播接收器
		registerBroadcastReceiver();

		// 根据当前用户ID提供缓存路径
		imageCache = MyConstant.FileConstant.ROOT_FILL_PATH + "/" + "e网通" + "/" + getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).getString("UserID", "") + "image_cache" + "/";
		audioQuestionCache = MyConstant.FileConstant.ROOT_FILL_PATH + "/" + "e网通" + "/" + getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).getString("UserID", "") + "audio_cache" + "/";

		Intent intent = getIntent();
		// getExtras() must be non-null. A missing "tag" reads as 0, so neither branch runs and
		// only the layout defaults show.
		int tag = intent.getExtras().getInt("tag");

		if (tag == 1) {
			XyLog.v(TAG, "==-->走的1");
			// 最佳回复

			Bundle bundle = intent.getExtras();
			String answerBestContent = bundle.getString("answerBestContent");
			String textBestAnswerUserName = bundle.getString("textBestAnswerUserName");
			String audioPathBestAnswer = bundle.getString("audioPathBestAnswer");
			
			XyLog.v(TAG, "==audioPathBestAnswer:=" + audioPathBestAnswer + " =answerBestContent:=" + answerBestContent + " textBestAnswerUserName:=" + textBestAnswerUserName);

			// 设置控件
			textView_show_username.setText(textBestAnswerUserName);
			textView_show_content.setText(answerBestContent);
			// playMusic can throw, for example for "a/b.wav": indexOf(".mp3") is -1 and substring
			// fails. The catch then hides the play button.
			try {
				playMusic(audioPathBestAnswer);
			} catch (Exception e) {
				e.printStackTrace();
				XyLog.v(TAG, "==没有音频");
				// 隐藏播放键
				playMp3OfAnswer.setVisibility(View.INVISIBLE);
			}

			try {
				String answerBestPath = intent.getExtras().getString("answerBestPath");
				XyLog.v(TAG, "==-->answerBestPath:=" + answerBestPath);
				if (!answerBestPath.equals("")) {
					// 如果地址不为空---->图片地址
					textView_show_content.setVisibility(View.GONE);
					String lastPath = answerBestPath.substring(answerBestPath.lastIndexOf("/") + 1, answerBestPath.length());
					XyLog.v(TAG, "==-->最佳图片:=" + lastPath);

					File file = new File(imageCache + lastPath);
					XyLog.v(TAG, "==-->file.exists():=" + file.exists() + " ==imageCache+lastPath:=" + imageCache + lastPath);
					if (file.exists()) {
						// 如果存在这个图片
						Bitmap bm = AnswerFreePresentAty.getLocalBitmap(imageCache + lastPath);
						XyLog.v(TAG, "==-->imageCache+lastPath图片路径执行了");
						ImageView imageView = new ImageView(this.getApplicationContext());
						imageView.setImageBitmap(bm);
						layout_show.addView(imageView);
						System.out.println("4");
					}
				} else {
					ImagelistBest = bundle.getStringArrayList("ImagelistBest");
					if (ImagelistBest != null) {
						// Names are looked up as given, with no extension rewrite. Each cached one
						// gets a 2-pixel white divider, then its image with no click handler.
						// Missing ones are skipped without a placeholder.
						for (int i = 0; i < ImagelistBest.size(); i++) {
							XyLog.e(Tag, "ImagelistBest" + ImagelistBest.size());
							File file = new File(imageCache + ImagelistBest.get(i));
							XyLog.v(TAG, "==-->imageCache+ImagelistBest.get(i):=" + imageCache + ImagelistBest.get(i) + " ==file.exists():=" + file.exists());

							if (file.exists()) {
								// 如果存在这个图片
								// 首先从缓存中获取
								Bitmap bm = AnswerFreePresentAty.getLocalBitmap(imageCache + ImagelistBest.get(i));
								// 分隔线
								View line = new View(this);
								ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
								line.setLayoutParams(lp);
								line.setBackgroundColor(Color.WHITE);
								layout_show.addView(line);

								ImageView imageView = new ImageView(this.getApplicationContext());
								imageView.setImageBitmap(bm);
								layout_show.addView(imageView);
								System.out.println("1");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 图片集合为空的执行
			XyLog.v(TAG, "==图片集合是空的");
			}
		} else if (tag == 2) {
			XyLog.v(TAG, "==-->走的2");
			// 回复列表
			AnswerInfo answerInfo = (AnswerInfo) intent.getSerializableExtra("answerInfo");
			String audioPathsIndex = intent.getExtras().getString("audioPathsIndex");

			String answerName = answerInfo.getAnswerName();
			String answer = answerInfo.getAnswer();
			
			String AnswerID = answerInfo.getAnswerID();
			String answerPicPath = answerInfo.getAnswerPicPath();
			textView_show_username.setText(answerName);
			textView_show_content.setText(answer);
			XyLog.v(TAG, "==answerName:=" + answerName + " ==AnswerID:=" + AnswerID + " ==audioPathsIndex:=" + audioPathsIndex);
			System.out.println("@@@@@" + answerPicPath);
			if (!answerPicPath.equals("")) {
				// 如果地址不为空---->图片地址
				textView_show_content.setVisibility(View.GONE);
				XyLog.v(TAG, "==-->answerPicPath:=" + answerPicPath);
			
				String[] stemp;
				stemp = answerPicPath.split("/");
				String answerPicPathName = stemp[stemp.length -1];
			
				if (answerPicPathName.contains(".jpg") || answerPicPathName.contains(".png")|| answerPicPathName.contains(".bmp")|| answerPicPathName.contains(".gif")){
						answerPicPathName = answerPicPathName.replace(".jpg", ".png").replace(".png", ".png").replace(".bmp", ".png").replace(".gif", ".png");
				}
						
				File file = new File(imageCache + answerPicPathName);
				XyLog.v(TAG, "==-->imageCache+answerPicPathName回复列表图片地址解析后获取:="+imageCache+answerPicPathName+" ==file.exists():="+file.exists());

				// This single-image case adds no placeholder and no imgList entry, so a later
				// broadcast will not fill it in.
				if (file.isFile()) {
					// 首先从缓存中获取
					Bitmap bm = AnswerFreePresentAty.getLocalBitmap(imageCache + answerPicPathName);
					XyLog.v("TAG", "==-->imageCache+answerPicPathName从sd卡中获取图片的路径:="+imageCache + answerPicPathName);
					ImageView imageView = new ImageView(getApplicationContext());
					imageView.setImageBitmap(bm);
					layout_show.addView(imageView);
					System.out.println("2");
				}
			} else {
				// 是个图片集合
				XyLog.v(TAG, "==-->走2走到集合位置");
				 list = answerInfo.getImgList();
				if (list != null) {
					mImgNameReplace.clear();
					mImgNameBest.clear();
					// 如果集合不为空
					for (int iii = 0; iii < list.size(); iii++) {
						XyLog.v(TAG, "==list.get(iii):="+list.get(iii));
						
						String[] stemp;
						stemp = list.get(iii).split("/");
						mImgNameBest.add(stemp[stemp.length -1]);
						XyLog.v(TAG, "==stemp[stemp.length - 1]//图片名集合:="+stemp[stemp.length - 1]);
						
						if (mImgNameBest != null) {
							// 如果是jpg、bmp、gif或png类型的图片
							if (mImgNameBest.get(iii).contains(".jpg")|| mImgNameBest.get(iii).contains(".bmp")|| mImgNameBest.get(iii).contains(".gif")|| mImgNameBest.get(iii).contains(".png")) {
								// Names without one of the four extensions are dropped here and
								// never shown.
								mImgNameReplace.add(mImgNameBest.get(iii).replace(".jpg", ".png").replace(".bmp", ".png").replace(".gif", ".png").replace(".png", ".png"));// 图片路径替换
							}
						}
					}
					if (mImgNameReplace != null) {
						System.out.println("mImgNameReplace.size()" + mImgNameReplace.size());
						if(imgList == null){
							imgList = new ArrayList<Pair<String, ImageView>>();
						}
						// Each entry adds a divider first. It then adds either the cached image
						// with a click handler, or the icon_pic_question placeholder registered in
						// imgList for the broadcast to replace.
						for (int i = 0; i < mImgNameReplace.size(); i++) {
							System.out.println("mImgNameReplace"+ mImgNameReplace.get(i));
							File file = new File(imageCache + mImgNameReplace.get(i));
							ImageView imageView = new ImageView(getApplicationContext());
							String imgPath = imageCache + mImgNameReplace.get(i);
							
							// 分隔线
							View line = new View(this);
							ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
							line.setLayoutParams(lp);
							line.setBackgroundColor(Color.WHITE);
							layout_show.addView(line);

							
							if (file.isFile()) {
								// 如果存在这个图片
								// 首先从缓存中获取
								Bitmap bm = AnswerFreePresentAty.getLocalBitmap(imgPath);
								imageView.setImageBitmap(bm);
								imageView.setOnClickListener(new ViewClickListener(imgPath));
								layout_show.addView(imageView);
								System.out.println("3");
							} else {
								// 图片还未缓存时显示占位图，收到广播后再替换
								Resources res = getResources();
								InputStream iss = res.openRawResource(R.drawable.icon_pic_question);
								BitmapDrawable bbm = new BitmapDrawable(iss);
								imageView.setImageBitmap(bbm.getBitmap());
								imgList.add(new Pair<String, ImageView>(imgPath, imageView));
								layout_show.addView(imageView);
							}
						}
					}
				}

			}
			// 音频
			try {
				// Audio for the reply-list case comes from the separate "audioPathsIndex" extra,
				// not from the AnswerInfo.
				playMusic(audioPathsIndex);
			} catch (Exception e) {
				e.printStackTrace();
				// 隐藏播放键
				playMp3OfAnswer.setVisibility(View.INVISIBLE);
			}
		}

	}

	// 初始化共享变量
	private void initShare() {
		// 用户ID
		userID = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).getString("UserID","");

		// 获得年级
		prefGrade = getSharedPreferences("grade", Context.MODE_PRIVATE);
		// userID also names the relative download directory that playMusic passes to
		// DownQuestionAudio.
		grade = prefGrade.getString("grade", "");

	}

	// 初始化控件
	private void initView() {
		layout_show = (LinearLayout) findViewById(R.id.layout_show);
		textView_show_username = (TextView) findViewById(R.id.textView_show_username);
		textView_show_content = (TextView) findViewById(R.id.textView_show_content);
		playMp3OfAnswer = (ImageView) findViewById(R.id.playMp3OfAnswer);

	}

	private void playMusic(final String audioPathsIndex) {
		if (audioPathsIndex == null || audioPathsIndex.equals("")) {
			playMp3OfAnswer.setVisibility(View.INVISIBLE);
		} else {
			// 当音频不为空的时候
			if (audioPathsIndex != null || !audioPathsIndex.equals("")) {
				playMp3OfAnswer.setVisibility(View.VISIBLE);
				// 音频文件名
				final String fileName = audioPathsIndex.substring(audioPathsIndex.lastIndexOf("/") + 1, audioPathsIndex.indexOf(".mp3")) + ".mp3";
				File file = new File(audioQuestionCache + fileName);
				if (file.exists()) {// 判断本地audio_cache下是否有该音频
					playMp3OfAnswer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 直接播放音频
							soundPlay(fileName);
						}
					});
				} else {
					playMp3OfAnswer.setOnClickListener(new View.OnClickListener() {// 播放音频
						@Override
						public void onClick(View v) {
							// 下载这个音频文件
							new Thread(new Runnable() {
								@Override
								public void run() {
									// DownQuestionAudio.downFile returns 0 on success; any other
									// value leaves the button doing nothing visible for that
									// click.
									int flag = DownQuestionAudio.downFile(audioPathsIndex, "/e网通/" + userID+"audio_cache" + "/", fileName);
									// A flag of 0 means the download succeeded; playback then
									// starts on the UI thread, unless the screen has been destroyed
									// and its player released.
									if (flag == 0) {// 下载成功后播放
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (!isDestroyed())
													soundPlay(fileName);
											}
										});
									}

								}
							}).start();

						}
					});

				}
			}
		}

	}

	/**
	 * Opens AnswerShowQuesBigBicActivity with the absolute cache path in the "path" extra.
	 */
	class ViewClickListener implements View.OnClickListener {

		private String picName;
		
		public ViewClickListener(String picName) {
			this.picName = picName;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TopicAnswerFreeInfoAnswerFragmentWebDetails.this, AnswerShowQuesBigBicActivity.class);
			intent.putExtra("path", picName);
			startActivity(intent);
		}
		
	}
	
	/**
	 * 对文件的创建等操作
	 */
	static class FileUtils {
		/**
		 * Static, so all instances share it. The constructor sets it, and isFileExist fills it
		 * lazily so the static check works before any instance exists.
		 */
		private static String SDPath;

		public FileUtils() {
			// 得到当前外部存储设备的目录
			SDPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/";
		}

		/**
		 * 在SD卡上创建文件
		 */
		public File createSDFile(String fileName) {
			File file = new File(SDPath + fileName);
			try {
				// An IOException (for example from a missing parent directory) is only logged, and
				// the File is returned anyway.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return file;
		}

		/**
		 * 在SD卡上创建目录
		 * 
		 * @param dirName
		 */
		public File createSDDir(String dirName) {
			File dir = new File(SDPath + dirName);
			// mkdir creates only the last level; it returns false without creating anything if a
			// parent is missing.
			dir.mkdir();
			return dir;
		}

		/**
		 * 判断SD卡上的文件是否存在
		 */
		public static boolean isFileExist(String fileName) {
			if (SDPath == null) {
				// 得到当前外部存储设备的目录
				SDPath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/";
			}

			File file = new File(SDPath + fileName);
			return file.exists();
		}

		/**
		 * 将一个InputStream里面的数据写入到SD卡中
		 */

		public File writeToSDfromInput(String path, String fileName,
				InputStream input) {
			// path and fileName are joined and resolved under SDPath. The input is copied in
			// 1024-byte chunks until read returns -1. The output is closed in finally, the input
			// is left open for the caller, and the File is returned even after a failed write.
			File file = null;

			file = createSDFile(path + fileName);

			OutputStream output = null;
			try {
				output = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len;

				while ((len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
				}

				output.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (output != null)
						output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return file;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * 当Activity销毁的时候注销广播并释放播放器
	 */
	@Override
	protected void onDestroy() {
		// Once the player is released it must not be used again; the isDestroyed check in the
		// download callback keeps soundPlay from running afterwards.
		super.onDestroy();
		XyLog.e(Tag, "onDestroy");
		// 销毁并释放广播
		unregisterReceiver(mBroadcastReceiver);
		mediaPlayer.release();
	}

	/**
	 * 播放音乐
	 */
	private void soundPlay(String fileName) {
		// setDataSource needs the Idle state, so a playing player is reset here. A finished one
		// was already reset by the completion listener.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.reset();
		}
		try {
			// 设置数据源路径 音频文件
			// 参数需要路径--绝对路径
			mediaPlayer.setDataSource(audioQuestionCache + fileName);
			XyLog.v(TAG, "==audioQuestionCache+fileName:="+audioQuestionCache + fileName);
			// prepare() is synchronous and loads the local file on the calling thread, the UI
			// thread here, before start().
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.reset();
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
