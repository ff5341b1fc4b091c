/*
 * Runs the login screen: it checks the username and password form, talks to the login server over
 * a socket on a background thread, and on success stores the account data, starts and binds
 * MainService, and moves on to the next screen. The password is kept only as an MD5 hex string in
 * the static TruePassword, which the text watcher, auto-login restore and the login request all
 * share. The worker thread reports progress through the handler's what codes 0, 1 and 2, and the
 * UI thread switches between the form layout and the progress layout. SharedPreferences
 * "SETTINGInfos" holds the remembered credentials, checkbox flags and the account fields written
 * after login.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.askmodule.activity.MyMessageActivity;
import com.callalio.enet.db.CollectionDBHelper;
import com.callalio.enet.db.DownClassNameHelper;
import com.callalio.enet.db.TopicTypeDBHelper;
import com.callalio.enet.modle.MyApplication;
import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.modle.WinSocket;
import com.callalio.im.base.Config;
import com.callalio.im.base.EnumType;
import com.callalio.im.common.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

public class Login extends Activity {
	private EditText txtUsername;
	private EditText txtPassword;
	private Button btnLogin;
	private Button btnRegister;
	private Button unRegisterLogin_btn;
	private CheckBox saveUserName_cb;
	private CheckBox autoLogin_cb;

	/**
	 * Set to stOnline just before MainService starts and passed to it as the "userstate" extra.
	 */
	private EnumType.RealICQLoginState loginState;

	/**
	 * MD5 hex of the typed password, or the stored hash when auto-login restores it; this, not the
	 * field text, is what gets sent and saved.
	 */
	public static String TruePassword = "";

	private RelativeLayout mLayout1_rl;
	private LinearLayout mLayout2_ll;
	private TextView mLoginErrorTips;
	private TextView mLoginInfo_tv;

	private TopicTypeDBHelper copy_db = new TopicTypeDBHelper(this);
	private DownClassNameHelper copy_db1 = new DownClassNameHelper(this);

	private SharedPreferences settings;

	private TextView resultView;
	private Thread upt = null;

	/**
	 * Values 0, 1 and 200 choose where a successful login goes; any other value only finishes. A
	 * back press finishes directly unless the value is 0.
	 */
	private int isFromOther = 0;// 判断是否是通过其它activity跳转过来的
	
	private Intent mainServiceIntent = null;
	private IntentFilter bFilter = null;
	private boolean isBind = false;
	String userName = "";
	/**
	 * Static, so the bound service reference outlives this activity instance; set in
	 * onServiceConnected and cleared on disconnect.
	 */
	private static MainService mainService = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Log.i("Login--->onCreate", "");
		// Without extras isFromOther stays 0, the normal entry path.
		if (getIntent().getExtras() != null) {
			isFromOther = getIntent().getExtras().getInt("isFromOther");
		}
		myapp = (MyApplication) getApplication();

		settings = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);

		mLoginInfo_tv = (TextView) this
				.findViewById(R.id.tv_login_loginInfo);
		mLayout1_rl = (RelativeLayout) this
				.findViewById(R.id.rl_login_1);
		mLayout2_ll = (LinearLayout) this
				.findViewById(R.id.ll_login_2);
		mLayout2_ll.setVisibility(View.GONE);

		mLoginErrorTips = (TextView) this
				.findViewById(R.id.tv_login_errorInfo);

		txtUsername = (EditText) this
				.findViewById(R.id.edt_login_userNameEdit);
		txtPassword = (EditText) this
				.findViewById(R.id.edt_login_passwordEdit);

		unRegisterLogin_btn = (Button) this
				.findViewById(R.id.btn_login_unRegisterLogin);
		unRegisterLogin_btn
				.setOnClickListener(new Button.OnClickListener() {

					public void onClick(View v) {

						myapp.setLogin(false);
						// Leaving without an account stores user ID "0" and is_login false before
						// opening the main tabs.
						settings.edit().putString("UserID", "0")
								.putBoolean("is_login", false).commit();
						Intent intent = new Intent(Login.this,
								MainTabActivity.class);
						startActivity(intent);
						finish();
					}

				});

		btnLogin = (Button) this.findViewById(R.id.btn_login_confirmLogin);
		btnLogin.setOnClickListener(clickbtnLogin);
		btnRegister = (Button) this.findViewById(R.id.btn_login_register);
		btnRegister.setOnClickListener(clickbtnLogin);

		// Rehashes on every edit, so TruePassword always matches the current field text until
		// auto-login overwrites it below.
		txtPassword.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

				TruePassword = getMD5Str(txtPassword.getText().toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

		});

		saveUserName_cb = (CheckBox) this
				.findViewById(R.id.cb_login_saveUserName);
		saveUserName_cb.setOnClickListener(clickbtnLogin);
		autoLogin_cb = (CheckBox) this.findViewById(R.id.cb_login_autoLogin);
		autoLogin_cb.setOnClickListener(clickbtnLogin);

		// Both flags prefill the username, and auto-login also implies it, so a saved name is
		// restored in either case.
		if (settings.getBoolean("is_save_user_name", false)) {
			txtUsername.setText(settings.getString("Username", ""));
			saveUserName_cb.setChecked(true);
		} else {
			saveUserName_cb.setChecked(false);
		}

		if (settings.getBoolean("is_auto_login", false)) {
			txtUsername.setText(settings.getString("Username", ""));
			autoLogin_cb.setChecked(true);
			// Fills the field with as many spaces as the real password had, so it looks filled and
			// a later length check sees the right count; each setText also fires the watcher.
			for (int i = 0; i < settings.getInt("PasswordLength", 0); i++) {
				txtPassword.setText(txtPassword.getText() + " ");
			}
			// Must run after the space loop, because the watcher has just set TruePassword to the
			// hash of spaces; this restores the stored hash.
			TruePassword = settings.getString("Password", "");

			mLayout1_rl.setVisibility(View.GONE);
			mLayout2_ll.setVisibility(View.VISIBLE);

			AnimationSet aSet = new AnimationSet(false);
			// A 500 ms slide of the progress layout; its end callback starts the login, so
			// auto-login skips CheckValues.
			Animation animation = new TranslateAnimation(0, 100, 0, 0);
			animation.setDuration(500);
			aSet.addAnimation(animation);

			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					System.out.println("测试动画结束");
					LaunchLogin();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
			});
			
			// The listener is on the animation itself, so starting it on mLayout2_ll is what
			// triggers LaunchLogin.
			mLayout2_ll.startAnimation(animation);

		} else {
			autoLogin_cb.setChecked(false);
		}

	}

	/**
	 * 计算字符串的MD5十六进制值
	 */
	private String getMD5Str(String input) {

		MessageDigest messageDigest = null;

		try {

			// Hashes the UTF-8 bytes; the digest is 16 bytes, giving a 32-character lowercase hex
			// string.
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(input.getBytes("UTF-8"));

		} catch (NoSuchAlgorithmException e) {

			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {

			// Pads single-digit bytes: 0x0A gives "a", so "0a" is appended; a byte of -1 masks to
			// 255 and gives "ff".
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}

		return md5StrBuff.toString();
	}

	/**
	 * Runs on the UI thread: what 0 shows the progress layout, 1 returns to the form and shows the
	 * notice in both text views, 2 only updates the progress text.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				mLayout1_rl.setVisibility(View.GONE);
				mLayout2_ll.setVisibility(View.VISIBLE);

			} else if (msg.what == 1) {

				mLoginInfo_tv.setText(msg.getData()
						.getString("notice"));

				mLayout2_ll.setVisibility(View.GONE);
				mLayout1_rl.setVisibility(View.VISIBLE);
				mLoginErrorTips.setText(msg.getData()
						.getString("notice"));

			} else if (msg.what == 2) {
				mLoginInfo_tv.setText(msg.getData()
						.getString("notice"));
			}
		}
	};

	private View.OnClickListener clickbtnLogin = new View.OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {
			// Username, hash and password length are saved before validation, so they are stored
			// even when CheckValues then rejects the input.
			case R.id.btn_login_confirmLogin:
				// 将登录状态保存于本地
				settings.edit().putString("Username", txtUsername.getText().toString())
						.putString("Password", TruePassword)
						.putInt("PasswordLength", txtPassword.getText().length())
						.commit();

				if (CheckValues()) {
					LaunchLogin();
				}

				break;
			case R.id.btn_login_register:

				Intent intent = new Intent(Login.this, RegisterActivity.class);
				startActivity(intent);

				break;

			// Unchecking save-username also clears auto-login, keeping the rule that auto-login
			// implies a saved username.
			case R.id.cb_login_saveUserName:
				settings.edit()
						.putBoolean("is_save_user_name", saveUserName_cb.isChecked()).commit();
				if (!saveUserName_cb.isChecked()) {
					autoLogin_cb.setChecked(false);
					settings.edit().putBoolean("is_auto_login", autoLogin_cb.isChecked())
							.commit();
				}
				break;

			// Checking auto-login forces save-username on for the same rule; unchecking it leaves
			// save-username as it is.
			case R.id.cb_login_autoLogin:
				settings.edit().putBoolean("is_auto_login", autoLogin_cb.isChecked())
						.commit();
				if (autoLogin_cb.isChecked()) {
					saveUserName_cb.setChecked(true);
					settings.edit().putBoolean("is_save_user_name", saveUserName_cb.isChecked())
							.commit();
				}
				break;
			}
		}

	};

	/**
	 * Returns true only when the username is 1 to 32 characters and the password field is 6 to 32
	 * characters; otherwise it focuses the bad field and shows a toast.
	 */
	private boolean CheckValues() {

		boolean valid = false;

		// Strips the field separator so the name cannot add fields to the login request, e.g.
		// "ab@@@c" becomes "abc".
		txtUsername.setText(txtUsername.getText().toString()
				.replace("@@@", ""));

		// Measured after stripping, so "@@@" alone becomes empty and fails here.
		if (txtUsername.length() < 1) {

			txtUsername.requestFocusFromTouch();
			Toast.makeText(txtUsername.getContext(), "用户名不能为空",
					Toast.LENGTH_LONG).show();

		} else if (txtUsername.length() > 32) {

			txtUsername.requestFocus();
			txtUsername.selectAll();
			Toast.makeText(txtUsername.getContext(), "用户名不能超过32位",
					Toast.LENGTH_LONG).show();

		} else if (txtPassword.length() < 6) {

			txtPassword.requestFocus();
			txtPassword.selectAll();
			Toast
					.makeText(txtPassword.getContext(), "密码长度不能小于6位",
							Toast.LENGTH_LONG).show();

		} else if (txtPassword.length() > 32) {

			txtPassword.requestFocus();
			txtPassword.selectAll();
			Toast
					.makeText(txtPassword.getContext(), "密码长度不能超过32位",
							Toast.LENGTH_LONG).show();

		} else {

			valid = true;
		}

		return valid;
	}

	/**
	 * Shows the progress layout, then does all network and file work on a new thread; results
	 * reach the UI only through handler messages or handler.post.
	 */
	private void LaunchLogin() {

		mLayout1_rl.setVisibility(View.GONE);
		mLayout2_ll.setVisibility(View.VISIBLE);

		final WinSocket wskLogin = new WinSocket();

		LayoutInflater myInflaterUpload = getLayoutInflater();
		View viewUpload = myInflaterUpload.inflate(R.layout.login_state, null);

		mLoginInfo_tv.setText("正在登录……");
		resultView = (TextView) viewUpload.findViewById(R.id.result);

		// Each exit path closes the socket and returns; the outer catch only logs whatever else
		// escapes.
		upt = new Thread(new Runnable() {
			Message msg = new Message();

			public void run() {
				try {
					String strSendMsg = "";
					String strReceiveMsg = "";

					try {
						msg = handler.obtainMessage();

						msg.what = 2;
						msg.getData().putString("type", "notice");
						msg.getData().putString("notice",
								"正在连接到e网通服务器...");
						handler.sendMessage(msg);
						// 连接服务器端
						wskLogin.socket.setSoTimeout(20 * 1000);
						// Reads wait at most 20 s (set just above) and the connect at most 10 s;
						// either expiry lands in the SocketTimeoutException branch.
						wskLogin.socket.connect(
								new InetSocketAddress("server.example",
										11111), 10 * 1000);
						// The handshake reply is read and discarded; only the login reply is
						// examined.
						wskLogin.SendMsg("801");
						wskLogin.ReceiveMsg();

						msg = handler.obtainMessage();

						msg.what = 2;
						msg.getData().putString("type", "notice");
						msg.getData().putString("notice",
								"已连接.正在验证身份...");
						handler.sendMessage(msg);

						// 登陆识别
						strSendMsg = "1" + "@@@"
								+ wskLogin.socket.getLocalAddress().getHostAddress() + "@@@"
								+ txtUsername.getText().toString() + "@@@"
								+ TruePassword;

						System.out.println(strSendMsg);
						wskLogin.SendMsg(strSendMsg);
						strReceiveMsg = wskLogin.ReceiveMsg().trim();

						// 返回纯数字表示登录失败，否则为用户信息
						try {
							// Any purely numeric reply is a failure: "111" shows the
							// wrong-credentials notice, any other number such as "5" the generic
							// one. A non-numeric reply throws NumberFormatException and continues
							// as success.
							if (Long.parseLong(strReceiveMsg) == 111) {
								msg = handler.obtainMessage();
								msg.what = 1;
								msg.getData().putString("type", "notice");
								msg.getData().putString("notice",
										"用户名或密码错误！请重新输入...");
								handler.sendMessage(msg);
								try {
									wskLogin.socket.close();
								} catch (IOException e_11) {
								}
								return;
							}
							msg = handler.obtainMessage();
							msg.what = 1;
							msg.getData().putString("type", "notice");
							msg.getData().putString("notice", "登录失败！请稍后重试。");
							handler.sendMessage(msg);
							try {
								wskLogin.socket.close();
							} catch (IOException e_11) {
							}
							return;
						} catch (NumberFormatException e_12) {
						}

						// Assigns the storage path and tests it in one step; an empty path means
						// no storage, so the login is abandoned.
						if (!"".equals(Config.sdCardPath = FileUtil.getSDPath())) {
							FileUtil.CreateDirectory(Config.sdCardPath + "/"
									+ "zxxk");
							FileUtil.CreateDirectory(Config.sdCardPath + "/"
									+ "zxxk/Users");
							FileUtil.CreateDirectory(Config.sdCardPath + "/"
									+ "zxxk/database");
						} else {
							// Toasts need the UI thread, so this is posted through the handler
							// while the worker thread finishes the activity.
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(Login.this, "sdCard无法加载,e网通无法使用",
											Toast.LENGTH_LONG).show();
								}
							});
							finish();
							try {
								wskLogin.socket.close();
							} catch (IOException e_11) {
							}
							return;
						}
						
						//登陆成功后启动MainService服务
		
						userName = txtUsername.getText().toString().trim();
						loginState = EnumType.RealICQLoginState.stOnline;
						// The service is bound before it is started; isBind records whether
						// binding succeeded so onDestroy unbinds only then.
						mainServiceIntent = new Intent(Login.this, 
								MainService.class);
						mainServiceIntent.putExtra("userName", userName);
						mainServiceIntent.putExtra("password", TruePassword);
						mainServiceIntent.putExtra("userstate", loginState);

						//绑定Service，用于和activity上下级间通信
						isBind = bindService(mainServiceIntent, sConnection, Context.BIND_AUTO_CREATE);

						//启动MainService服务

						startService(mainServiceIntent);

						msg = handler.obtainMessage();
						msg.what = 2;
						msg.getData().putString("type", "notice");
						msg.getData().putString("notice", "登录成功！");
						handler.sendMessage(msg);

						// The reply must split into at least 11 fields: index 0 is the user ID, 1
						// the name, 4 the points, 7 the stored value and 10 the password SN.
						String[] strReceiveMsgSplit = strReceiveMsg
								.split("@@@");

						myapp.setPasswordSn(strReceiveMsgSplit[10]);
						myapp.setUserID(strReceiveMsgSplit[0]);
						myapp.setUserName(strReceiveMsgSplit[1]);

						myapp.setLoginMsg(strReceiveMsgSplit[1] + " (ID:"
								+ strReceiveMsgSplit[0] + ") 点数:"
								+ strReceiveMsgSplit[4] + "点 " + "储值:"
								+ strReceiveMsgSplit[7] + "元");
						myapp.setLogin(true);

						System.out.println("测试登录之后下载出现未登录---->首页1------"
								+ strReceiveMsgSplit[10]);
						settings.edit()
								.putString("PasswordSN", strReceiveMsgSplit[10])
								.commit();
						settings.edit()
								.putString("UserID", strReceiveMsgSplit[0])
								.commit();
						settings	.edit()
								.putString("user_login_info",
										strReceiveMsgSplit[1] + " (ID:"
												+ strReceiveMsgSplit[0]
												+ ") 点数:"
												+ strReceiveMsgSplit[4] + "点 "
												+ "储值:"
												+ strReceiveMsgSplit[7] + "元")
								.commit();
						settings
								.edit()
								.putString("user_money", strReceiveMsgSplit[7])
								.commit();
						settings
								.edit()
								.putString("user_point", strReceiveMsgSplit[4])
								.commit();
						settings.edit().putBoolean("is_login", true).commit();

						System.out
								.println("测试登录之后下载出现未登录---->首页2------"
										+ settings.getString("PasswordSN", "没有"));
						// Creating the root folder for the first time also sets is_launch_update.
						String userRoot = MyConstant.FileConstant.ROOT_FILL_PATH
								+ "/" + "zxxk" + "/";
						File file = new File(userRoot);
						if (!file.exists()) {
							file.mkdir();
							settings.edit().putBoolean("is_launch_update", true)
									.commit();
						}
						File fileCache = new File(userRoot + "download_cache");
						if (!fileCache.exists()) {
							fileCache.mkdir();
						}
						File fileTemp = new File(userRoot + "temp");
						if (!fileTemp.exists()) {
							fileTemp.mkdir();
						}
						File fileHtml = new File(userRoot + "html");
						if (!fileHtml.exists()) {
							fileHtml.mkdir();
						}
						// The user ID is joined to the folder name without a separator, e.g. ID 42
						// gives ".../zxxk/42downfile/".
						File fileUserDownFile = new File(userRoot
								+ strReceiveMsgSplit[0] + "downfile/");
						File fileUserArticleImage = new File(userRoot
								+ strReceiveMsgSplit[0] + "article_image/");
						File fileUserHistoryImage = new File(userRoot
								+ strReceiveMsgSplit[0] + "historyImage/");
						if (!fileUserDownFile.exists()) {
							fileUserDownFile.mkdir();
						}
						if (!fileUserArticleImage.exists()) {
							fileUserArticleImage.mkdir();
						}
						if (!fileUserHistoryImage.exists()) {
							fileUserHistoryImage.mkdir();
						}
						// Opens a writable database for this user ID and closes it at once, before
						// any other screen uses it.
						CollectionDBHelper dh = new CollectionDBHelper(
								Login.this, strReceiveMsgSplit[0]);
						dh.getWritableDatabase();
						dh.close();

						try {
							copy_db.createDataBase();
							copy_db1.createDataBase();

						} catch (IOException ioe) {
							System.out.println("Unable to create database");
						}
						// 0 opens the main tabs, 1 broadcasts NOTIFICATION with index 3, and 200
						// sends the five-way broadcast; each path finishes this activity.
						if(isFromOther==0)
						{	Intent intent=new Intent();
							intent.setClass(Login.this, MainTabActivity.class);
							startActivity(intent);
							if (getIntent().getIntExtra("activity", 0) > 0) // a pushed question (QuestionsReceiver) opens the messages
								startActivity(new Intent(Login.this, MyMessageActivity.class));
							System.out.println("--login--0");
							finish();
						}else if(isFromOther==1)
						{
							Intent intent = new Intent(); 
					  		intent.setFlags(3);
					  		intent.putExtra("index", 3); 
							intent.setAction("android.intent.action.NOTIFICATION");
							sendBroadcast(intent);
							System.out.println("--login--1");
						
							finish();
						}else if(isFromOther==200){
							System.out.println("--login--2");
							sendBroadcastToAll(200);
						}

						// The socket is closed only after navigation, and finish runs again here
						// for any isFromOther value.
						try {
							wskLogin.socket.close();
							finish();
						} catch (IOException e_11) {
						}
						return;
						
					} catch (SocketTimeoutException e_13) {

						// Caught before IOException, since it is a subclass; reversing the order
						// would show the generic connection message for timeouts.
						msg = handler.obtainMessage();
						msg.what = 1;
						msg.getData().putString("type", "notice");
						msg.getData().putString("notice",
								"连接超时！请检查网络后重试。");
						handler.sendMessage(msg);
						try {
							wskLogin.socket.close();
						} catch (IOException e_11) {

						}
						return;
					} catch (IOException e_14) {

						// Any other socket or stream error sends the user back to the form with a
						// connection-failure notice.
						msg = handler.obtainMessage();
						msg.what = 1;
						msg.getData().putString("type", "notice");
						msg.getData().putString("notice",
								"连接失败！请检查网络后重试。");
						handler.sendMessage(msg);
						try {
							wskLogin.socket.close();
						} catch (IOException e_11) {
						}
						return;
					}
				} catch (Exception e) {

					// Also catches errors from handling the reply, such as a success reply with
					// fewer than 11 fields.
					e.printStackTrace();
					Log.e("gkupload", e.toString());
				}
			}
		});
		upt.start();
	}
	 
	 /**
     * 如果由设置和下载进入需要在按返回键的时候跳转
     */
    @Override
	public boolean dispatchKeyEvent(KeyEvent event)
    {
    	System.out.println("4--------------------"+event.getKeyCode()+"---------------------"+event.getAction());
    	// Consumes only back key-down: from the normal entry it needs a double press, from
    	// elsewhere one press finishes. Key-up and other keys go to the default dispatch.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
		&& event.getAction() == KeyEvent.ACTION_DOWN)
    	{
    		System.out.println("--------downloadmanage");
			if(isFromOther==0)
			{
				exitBy2Click();
			}
			else
				finish();
    		return true;
		}
    	else
		    return super.dispatchKeyEvent(event);
    }
    /**
     * Static, so the double-press window is shared across Login instances and cleared by a timer
     * thread.
     */
    private static Boolean isExit = false;
	private MyApplication myapp;
	private void exitBy2Click(){
		// First press arms a 2000 ms window: a press at 0 s then 1.5 s exits, while a second press
		// at 2.5 s only shows the toast again.
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			// Before exiting the process, broadcasts NOTIFICATION with flags and index 100.
			Intent intent = new Intent(); 
	  		intent.setFlags(100);   //Intent的标记
	  		intent.putExtra("index", 100); //这里Intent传值  
			intent.setAction("android.intent.action.NOTIFICATION");  //Intent的Action
			sendBroadcast(intent); //发送广播
			
			finish();
			System.exit(0);   // 正常退出App
		}
	}
    /**
   	 * 向各页面发送广播
   	 */
   	private void sendBroadcastToAll(int idFlag)
	{
		// Sends five broadcasts carrying idFlag as "index" (HOME, NOTIFICATION1, SUBJECT_GROUP,
		// SEARCH_GROUP, MORE_GROUP); only the first two also use idFlag as the intent flags.
		Log.i("Login--->sendBroadCastToAll", "");
		
		settings.edit().putBoolean("is_login", true);
		
		Intent intent = new Intent(); 
	  		intent.setFlags(idFlag);   //Intent的标记
	  		intent.putExtra("index", idFlag); //这里Intent传值  
			intent.setAction("android.intent.action.HOME");  //Intent的Action
			sendBroadcast(intent); //发送广播
			
			Intent intent1 = new Intent(); 
	  		intent1.setFlags(idFlag);   //Intent的标记
	  		intent1.putExtra("index", idFlag); //这里Intent传值  
	  		intent1.setAction("android.intent.action.NOTIFICATION1");  //Intent的Action
			sendBroadcast(intent1); //发送广播
			
			Intent intent2 = new Intent(); 
	  		intent2.putExtra("index", idFlag); //这里Intent传值  
	  		intent2.setAction("android.intent.action.SUBJECT_GROUP");  //Intent的Action
			sendBroadcast(intent2); //发送广播
			
			Intent intent3 = new Intent(); 
	  		intent3.putExtra("index", idFlag); //这里Intent传值  
	  		intent3.setAction("android.intent.action.SEARCH_GROUP");  //Intent的Action
			sendBroadcast(intent3); //发送广播
			
			Intent intent4 = new Intent(); 
	  		intent4.putExtra("index", idFlag); //这里Intent传值  
	  		intent4.setAction("android.intent.action.MORE_GROUP");  //Intent的Action
			sendBroadcast(intent4); //发送广播
			
			finish();
	}
   	
   	//activity和MainService绑定
   	private ServiceConnection sConnection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Fills in the service's screen size, device ID and version once binding completes,
			// which can be after the login thread has moved on.
			mainService = ((MainService.ServiceBinder)service).getService();
			storeDisplayMetrics();
			//获取手机IMEI
			String DeviceImei = null;
			try {
				DeviceImei = ((TelephonyManager)getSystemService
						(TELEPHONY_SERVICE)).getDeviceId();
			} catch (SecurityException e) { // apps get no device id since Android 10
			}
			// Falls back to ANDROID_ID when the device ID is null or the call threw; the service
			// field keeps its value if both are null.
			if(DeviceImei==null){
				DeviceImei = Settings.Secure.getString(getContentResolver(), 
					Settings.System.ANDROID_ID);
			}
			if(DeviceImei != null){
				mainService.DeviceImei = DeviceImei;
			}
			mainService.CurrentVersionCode = getVersionName();
			System.out.println("Service connected to activity...");
		}

		/**
		 * 获取应用版本名
		 */
		private String getVersionName(){			
			// Returns the package versionName, or null if the package lookup fails.
			String version = null;
			PackageManager packageManager = getPackageManager();
			try {
				PackageInfo packageInfo = packageManager
				.getPackageInfo(getPackageName(), 0);
				version = packageInfo.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}	
			return version;
		}
		/**
		 * 获取屏幕分辨率
		 */
		private void storeDisplayMetrics(){
			// Uses the default display's current metrics, so the values follow the orientation at
			// bind time.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			mainService.defaultHeight = dm.heightPixels;
			mainService.defaultWidth = dm.widthPixels;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clears the static reference so no stale service is used after the connection drops.
			mainService = null;
			System.out.println("Service disconnected to activity...");
		}
   	};
   	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds only when bindService reported success, matching the one bind call in
		// LaunchLogin.
		if(isBind){
			unbindService(sConnection);
		}
	}
	
}
