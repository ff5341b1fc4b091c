/*
 * Shows one conversation, with a single user or a team, as a WebView page, and sends text,
 * emoticons, images and files from it. Events reach it on three paths: the main service calls
 * Dointent for incoming chat and transfer events, the picker screens answer through broadcasts or
 * activity results, and clicks on the page come back through the "wst" JavaScript interface. Every
 * path draws by building JavaScript calls to functions of the loaded page. On creation the
 * activity registers itself with the service, derives per-partner storage folders, and starts a
 * thread that loads the stored unread messages for uiHandler to draw. ptoPFileTransmitter,
 * sendFileRequestInfo and currentFileStatus together describe the current transfer: set when it
 * starts, read by progress events, cleared when it ends.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.im.base.Config;
import com.callalio.im.base.EnumType;
import com.callalio.im.common.CommonFunction;
import com.callalio.im.common.FileUtil;
import com.callalio.im.common.ImageHelper;
import com.callalio.im.common.UtilDelphiTime;
import com.callalio.im.common.ZxxkConvert;
import com.callalio.im.model.RealICQMessage;
import com.callalio.im.model.RealICQPtoPBox;
import com.callalio.im.model.RealICQTeam;
import com.callalio.im.model.RealICQTeamMessage;
import com.callalio.im.model.RealICQUser;
import com.callalio.im.model.SendFileRequestInfo;
import com.callalio.im.model.ZxxkBaseMessage;
import com.callalio.im.net.FastStreamTransmitter;
import com.callalio.im.net.PtoPFileTransmitter;
import com.callalio.enet.util.ActivityHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implements MainService.IhandlerOperate so that the main service can deliver chat and
 * file-transfer events to Dointent; it also serves as click listener for its own buttons.
 */
public class ChatActivity extends Activity implements View.OnClickListener,
		MainService.IhandlerOperate {
	private LinearLayout mRoot;
	private Button m_btnSend; // Send button
	private Button m_btnMore; // More button
	private LinearLayout m_btnEmotion; // Facial expressions button
	private LinearLayout m_btnImageChoose; // Choose image button
	private LinearLayout m_btnCamera; // Take a photo button
	private LinearLayout m_btnTranslateFile; // Transmission of documents button
	private LinearLayout m_moreFunctionLayout;
	private WebView m_WebChat = null; // Browser
	private EditText m_txtInput; // Text box
	/**
	 * Peer-to-peer channel taken from FOppositeUser in onCreate; it stays null in team chats or
	 * when the service does not know the login, and the user-chat send paths return early while it
	 * is null.
	 */
	private RealICQPtoPBox box; // Communication objects
	private TextView m_txtMessage;
	private RealICQUser FCurrentUser; // Current user
	private RealICQUser FOppositeUser; // To
	private RealICQTeam FOppositeTeam; // The team
	/**
	 * Target file of the camera capture, set in onClick before the camera is launched and read
	 * back in onActivityResult for request code 200.
	 */
	private String mPhotoPath;
	/**
	 * Non-null while a transfer is live; the back key and the close button use this to decide
	 * whether to ask before leaving, and the end-of-transfer events set it back to null.
	 */
	private PtoPFileTransmitter ptoPFileTransmitter = null; // File Manager
	/**
	 * Says whether the current transfer carries a file or an image, which decides how Dointent
	 * treats progress, start and completion events.
	 */
	private EnumType.FileTransmitterObjective currentFileStatus = EnumType.FileTransmitterObjective.foFile;
	/**
	 * Static, so the value is shared by every instance of this activity and is overwritten by
	 * whichever chat was created last; teamId and clientUserType below behave the same way.
	 */
	public static String FLoginName; // To the username
	private TextView m_txtOppositeoffline;
	/**
	 * Compared in Dointent with each incoming team message to decide whether the message belongs
	 * on this page.
	 */
	public static int teamId;
	public static RealICQUserType clientUserType;
	private TextView chat_name;
	private RelativeLayout m_btnClose;
	/**
	 * Last incoming file request from Dointent case 61; its FOppositeID keys the page elements,
	 * and the accept and reject actions of startFunction answer this request.
	 */
	private SendFileRequestInfo sendFileRequestInfo;
	/**
	 * Log tag
	 */
	private final String Tag = "ChatActivity";

	/**
	 * For memory records of unread message from a user
	 */
	List<RealICQMessage> unreadRealICQMessageList = new ArrayList<RealICQMessage>();

	/**
	 * The team group for the display of unread message records
	 */
	List<RealICQTeamMessage> unreadTeamMessageList = new ArrayList<RealICQTeamMessage>();

	/**
	 * Kind of chat partner: a single user or a team
	 */
	public enum RealICQUserType {
		RealICQ_User, RealICQ_Team
	}

	/**
	 * The message news load from the way
	 */
	public enum LoadMessageType {
		first, other
	}

	/**
	 * Message codes for uiHandler: LoadDataThread posts UNREAD_MESSAGE, and setMessage schedules
	 * MESSAGE_UPDATE to hide its banner.
	 */
	private final int UNREAD_MESSAGE = 1;
	private final int MESSAGE_UPDATE = 2;
	/**
	 * True when the last Dointent event belonged to this conversation; only then does Dointent
	 * scroll to the bottom at its end, and cases that do not set it keep the previous value.
	 */
	public boolean isMatchCurrentPage = true;
	/**
	 * UI thread to manage, load a user message
	 */
	private Handler uiHandler = new Handler() {
		// Runs on the main thread, so it may touch the WebView; LoadDataThread fills the unread
		// lists off the main thread and posts UNREAD_MESSAGE here to have them drawn.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strReceiveMessage;
			switch (msg.what) {
			// Unread messages display
			case UNREAD_MESSAGE:
				// The receiveMessage broadcast goes out before drawing, telling other screens that
				// unread counts changed, since LoadDataThread has already marked these messages
				// read.
				Intent intent = new Intent();
				intent.setAction("com.callalio.im.receiveMessage");
				sendBroadcast(intent);
				switch (clientUserType) {
				case RealICQ_User:
					for (RealICQMessage tempRealICQMessage : unreadRealICQMessageList) {
						strReceiveMessage = tempRealICQMessage.getFMessageStr();
						Date date = UtilDelphiTime
								.DTime2JTime(tempRealICQMessage.getFTime());
						// Hours are not padded while minutes and seconds are, so 9 h 5 min 7 s
						// shows as 9:05:07.
						String dateTime = date.getHours()
								+ ":"
								+ String.format("%02d", date.getMinutes())
								+ ":"
								+ String.format("%02d", date.getSeconds());
						String DisplayName;
						// Shows the contact's display name when the service knows the sender,
						// otherwise the raw sender login.
						if (MainTabActivity.getMainService().getRealICQuser(
								tempRealICQMessage.getFSender()) != null) {
							DisplayName = MainTabActivity.getMainService()
									.getRealICQuser(
											tempRealICQMessage.getFSender()).FDisplayName;
						} else {
							DisplayName = tempRealICQMessage.getFSender();
						}
						String paramStr = "javascript:addTitle('"
								+ jsString(DisplayName + "  " + dateTime) + "')";
						m_WebChat.loadUrl(paramStr);
						// getFaceStringIndex returns -1 for text that is not an emoticon code; for
						// a code, slashes and colons are stripped to form the gif name, so a code
						// "/:ab" becomes faces/ab.gif.
						int index = Config.getFaceStringIndex(strReceiveMessage);

						if (index != -1) {
							String faceString = strReceiveMessage.replace("/",
									"");
							faceString = faceString.replace(":", "");
							paramStr = "javascript:addFaces('"
									+ jsString("faces/" + faceString + ".gif") + "')";
							m_WebChat.loadUrl(paramStr);
						} else {
							// An image message is "[IMG:" plus 32 characters plus "]", so 5 + 32 +
							// 1 = 38 characters; substring(5, 37) takes the 32 characters that
							// name the stored copy in ReceivedFaces.
							if (strReceiveMessage.length() == 38
									&& strReceiveMessage.startsWith("[IMG:")
									&& strReceiveMessage.endsWith("]")) {
								String faceMd5 = strReceiveMessage.substring(5,
										37);
								String faceString = Config.ReceivedFaces + "/"
										+ faceMd5 + ".jpg";
								paramStr = "javascript:addImage('" + jsString(faceString)
										+ "')";
								m_WebChat.loadUrl(paramStr);
							} else {
								paramStr = "javascript:addMessage('"
										+ jsString(strReceiveMessage) + "')";
								m_WebChat.loadUrl(paramStr);
							}
						}
					}
					// Clearing after drawing keeps a later UNREAD_MESSAGE from drawing the same
					// entries again.
					unreadRealICQMessageList.clear();
					break;
				case RealICQ_Team:
					// Drawn the same way as the user case, except that the title shows the raw
					// sender and not a looked-up display name.
					for (RealICQTeamMessage tempTeamMessage : unreadTeamMessageList) {
						strReceiveMessage = tempTeamMessage.getFMessageStr();
						Date date = UtilDelphiTime.DTime2JTime(tempTeamMessage
								.getFTime());
						String dateTime = date.getHours()
								+ ":"
								+ String.format("%02d", date.getMinutes())
								+ ":"
								+ String.format("%02d", date.getSeconds());
						String paramStr = "javascript:addTitle('"
								+ jsString(tempTeamMessage.getFSender() + "  "
								+ dateTime) + "')";
						m_WebChat.loadUrl(paramStr);
						int index = Config.getFaceStringIndex(strReceiveMessage);
						if (index != -1) {
							String faceString = strReceiveMessage.replace("/",
									"");
							faceString = faceString.replace(":", "");
							paramStr = "javascript:addFaces('"
									+ jsString("faces/" + faceString + ".gif") + "')";
							m_WebChat.loadUrl(paramStr);
						} else {
							if (strReceiveMessage.length() == 38
									&& strReceiveMessage.startsWith("[IMG:")
									&& strReceiveMessage.endsWith("]")) {
								String faceMd5 = strReceiveMessage.substring(5,
										37);
								String faceString = Config.ReceivedFaces + "/"
										+ faceMd5 + ".jpg";
								paramStr = "javascript:addImage('" + jsString(faceString)
										+ "')";
								m_WebChat.loadUrl(paramStr);
							} else {
								paramStr = "javascript:addMessage('"
										+ jsString(strReceiveMessage) + "')";
								m_WebChat.loadUrl(paramStr);
							}
						}
					}
					unreadTeamMessageList.clear();
					break;
				}

				scrollToBottom();
				break;
			case MESSAGE_UPDATE:
				// Hides the notice banner that setMessage showed.
				m_txtMessage.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pushed here and popped in onDestroy, so the top of Config.CurrentActivity names the
		// screen that is showing.
		Config.CurrentActivity.push(EnumType.RealICQCurrentActivity.ChatActivity);
		CommonFunction.hideTitleBar(this);
		if (MainTabActivity.getMainService() == null) {
			Log.e(Tag, "mainService==null");
		} else {
			// From here on the main service delivers its events to Dointent of this instance.
			MainTabActivity.getMainService().IhandlerOper = this;
		}
		// The launching intent must carry "Type" (a RealICQUserType) and "Client", a login String
		// for a user or an Integer id for a team; setMessage builds intents in this same form.
		clientUserType = (RealICQUserType) this.getIntent().getSerializableExtra("Type");

		switch (clientUserType) {
		case RealICQ_User:
			FLoginName = (String) this.getIntent().getSerializableExtra("Client");
			FOppositeUser = MainTabActivity.getMainService().getRealICQuser(
					FLoginName);
			// The received-face and received-file folders are static Config paths under
			// sdCardPath/zxxk/Users/<login or team id>, so they follow whichever chat was opened
			// last.
			Config.ReceivedFaces = Config.sdCardPath + "/" + "zxxk/Users"
					+ "/" + FLoginName + "/" + "ReceivedFaces";
			Config.ReceivedFiles = Config.sdCardPath + "/" + "zxxk/Users"
					+ "/" + FLoginName + "/" + "ReceivedFiles";
			FileUtil.CreateDirectory(Config.ReceivedFaces);
			FileUtil.CreateDirectory(Config.ReceivedFiles);
			if (FOppositeUser != null) {
				box = FOppositeUser.GetRealICQPtoPBox();
			}
			break;
		case RealICQ_Team:
			// For a team, "Client" holds the team id as an Integer, and the cast throws for any
			// other type.
			teamId = (Integer) this.getIntent().getSerializableExtra("Client");
			FOppositeTeam = MainTabActivity.getMainService()
					.getRealICQTeamById(teamId);
			Config.ReceivedFaces = Config.sdCardPath + "/" + "zxxk/Users"
					+ "/" + teamId + "/" + "ReceivedFaces";
			Config.ReceivedFiles = Config.sdCardPath + "/" + "zxxk/Users"
					+ "/" + teamId + "/" + "ReceivedFiles";
			FileUtil.CreateDirectory(Config.ReceivedFaces);
			FileUtil.CreateDirectory(Config.ReceivedFiles);
			break;
		}
		FCurrentUser = MainTabActivity.getMainService().getCurrentUser(); // One's own user

		// The layout must be set before findViews looks up views, and findViews must run before
		// LoadDataThread starts, so that m_WebChat exists when the handler draws.
		setContentView(R.layout.chat);
		registerBroadcastReceiver();
		findViews();

		new LoadDataThread(this).start();

	}

	/**
	 * Scrolls root on each layout pass so that scrollToView stays above the soft keyboard. With a
	 * root view 1920 high and a visible frame ending at 1200, the hidden height is 720, above the
	 * 100 threshold; a view whose top is at 1500 and height 100 ends at 1600, so root scrolls by
	 * 1600 - 1200 = 400.
	 */
	private void controlKeyboardLayout(final View root, final View scrollToView) {
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						// Determines the visible area of the current window
						root.getWindowVisibleDisplayFrame(rect);

						// Calculate the root layout of the invisible area
						// (keyboard height at this time)
						int rootInvisibleHeight = root.getRootView()
								.getHeight()
								- rect.bottom;

						// If the height of rootInvisibleHeight greater than 100, the displayed soft keyboard
						if (rootInvisibleHeight > 100) {

							// Gets the scrollToView absolute coordinates on the screen
							int[] location = new int[2];

							scrollToView.getLocationInWindow(location);

							// View not visible in its show 
							int srollHeight = (location[1] + scrollToView
									.getHeight()) - rect.bottom;
							root.scrollTo(0, srollHeight);
						} else {
							// The soft keyboard is not displayed, hidden
							root.scrollTo(0, 0);
						}
					}
				});
	}

	/**
	 * Looks up the views, sets up the chat page and its JavaScript bridge, attaches this activity
	 * as click listener to seven controls, and writes the partner name into the title.
	 */
	private void findViews() {
		mRoot = (LinearLayout) this.findViewById(R.id.root);
		chat_name = (TextView) this.findViewById(R.id.chat_name);
		m_btnClose = (RelativeLayout) this.findViewById(R.id.chat_quit);
		m_WebChat = (WebView) this.findViewById(R.id.webview);
		
		m_WebChat.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning false leaves the touch to the WebView itself, so scrolling and taps on
				// the page keep working.
				return false;
			}
		});
		// Sets the javascript interface, allows intercepting the click image or folder
		m_WebChat.getSettings().setJavaScriptEnabled(true);
		// The page myjs.html provides the functions, such as addTitle and addMessage, that the
		// rest of the activity calls through loadUrl.
		m_WebChat.loadUrl("file:///android_asset/myjs.html");
		// Exposes the @JavascriptInterface methods of this activity to the page under the name
		// "wst"; the two startFunction overloads are its entry points.
		m_WebChat.addJavascriptInterface(this, "wst");

		m_btnSend = (Button) this.findViewById(R.id.chat_send);
		m_btnMore = (Button) this.findViewById(R.id.chat_more);
		// The tag records the panel state for onClick: "1" means the extra-functions panel is
		// hidden, "0" that it is shown.
		m_btnMore.setTag("1");
		m_btnEmotion = (LinearLayout) this.findViewById(R.id.chat_emotion);
		m_btnImageChoose = (LinearLayout) this
				.findViewById(R.id.btnImageChoose);
		m_btnCamera = (LinearLayout) findViewById(R.id.btnCamera);
		m_btnTranslateFile = (LinearLayout) findViewById(R.id.translate_file);
		m_moreFunctionLayout = (LinearLayout) findViewById(R.id.moreFunctionLayout);
		m_txtInput = (EditText) this.findViewById(R.id.chat_input);
		m_txtMessage = (TextView) this.findViewById(R.id.txtMessage);
		m_txtOppositeoffline = (TextView) this
				.findViewById(R.id.txtOppositeoffline);
		for (View button : new View[] { m_btnSend, m_btnMore, m_btnEmotion, m_btnImageChoose,
				m_btnCamera, m_btnTranslateFile, m_btnClose })
			button.setOnClickListener(this);

		switch (clientUserType) {
		case RealICQ_User:
			if (FOppositeUser != null) {
				chat_name.setText(FOppositeUser.FDisplayName);
			} else {
				chat_name.setText(FLoginName);
			}
			break;
		case RealICQ_Team:
			// Online state does not apply to teams, so the offline hint is removed.
			m_txtOppositeoffline.setVisibility(View.GONE);
			chat_name.setText(FOppositeTeam.TeamCaption);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so tapping empty
		// space closes the soft keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(m_txtInput.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// Show a Toast  
	private void showToast(String content) {
		Toast.makeText(ChatActivity.this, content, Toast.LENGTH_SHORT).show();
	}

	// Display the Internet connection dialog
	private void showNetConnectDialog() {
		// Offered when Config.netState is false: "yes" opens the system settings screen and leaves
		// the chat open, "no" closes the dialog and finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getStringRes(R.string.netunuse)).setMessage(
				R.string.whethersetnet);
		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Using system settings interface
						Intent intent = new Intent("android.settings.SETTINGS");
						startActivity(intent);
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				finish();
			}
		}).show();
	}

	@Override
	public void onClick(View v) {
		// Click on the transmit button, enter content is sent to the other party
		if (v == m_btnSend) {
			// Each send path checks Config.netState first and offers the network dialog instead of
			// sending.
			if (!Config.netState) {
				showNetConnectDialog();
			} else {
				String strTxtMessage = m_txtInput.getText().toString().trim();
				// The input is trimmed first, so text made only of spaces counts as empty and
				// shows a toast.
				if ("".equals(strTxtMessage)) {
					showToast(getStringRes(R.string.emptymessage));
				} else if (clientUserType == RealICQUserType.RealICQ_User && box == null) {
					// In a user chat without a channel the click is ignored with no message.
					return;
				} else if (!"".equals(strTxtMessage)) {
					try {
						m_txtInput.setText("");// empty input box
						// One timestamp serves both the shown title and the sent message;
						// converting it back with DTime2JTime makes the shown time match the one
						// the peer receives.
						double sendDateTime = UtilDelphiTime
								.JNowTime2DTime();
						Date date = UtilDelphiTime.DTime2JTime(sendDateTime);
						String dateTime = date.getHours()
								+ ":"
								+ String.format("%02d", date.getMinutes())
								+ ":"
								+ String.format("%02d", date.getSeconds());
						String paramStr = "javascript:addTitle('"
								+ jsString(FCurrentUser.FDisplayName + "  " + dateTime)
								+ "')";
						// The message is drawn before it is sent, so it appears even when sending
						// throws; the exception is only printed, and the input box was already
						// cleared.
						m_WebChat.loadUrl(paramStr);
						String strShow = jsString(strTxtMessage);
						paramStr = "javascript:addMessage('" + strShow + "')";
						m_WebChat.loadUrl(paramStr);
						m_WebChat.scrollTo(0, m_WebChat.getBottom()
								- m_WebChat.getHeight());
						scrollToBottom();
						switch (clientUserType) {
						case RealICQ_User:
							box.SendMessage(getStringRes(R.string.fontsong),
									strTxtMessage, sendDateTime);
							break;
						case RealICQ_Team:
							MainTabActivity.getMainService()
									.SendTeamMessageMessage(
											FOppositeTeam.TeamID,
											getStringRes(R.string.fontsong),
											strTxtMessage, sendDateTime);
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (v == m_btnMore) {
			// Toggles the panel using the tag set in findViews and swaps the button image to
			// match.
			if ("1".equals(v.getTag())) {
				m_moreFunctionLayout.setVisibility(View.VISIBLE);
				m_btnMore.setTag("0");
				m_btnMore.setBackgroundResource(R.drawable.chat_shouhui);
			} else if ("0".equals(v.getTag())) {
				m_moreFunctionLayout.setVisibility(View.GONE);
				m_btnMore.setTag("1");
				m_btnMore.setBackgroundResource(R.drawable.chat_tianjia);
			}
		} else if (v == m_btnEmotion) { 
			// Facial expressions button click
			Intent intent = new Intent();
			// The emoticon picker answers with an "emotion_select" broadcast handled by
			// mBroadcastReceiver, not with an activity result.
			intent.setClass(this, ChatEmotionActivity.class);
			startActivity(intent);

		} else if (v == m_btnTranslateFile) {
			// Click the file button that is transmitted 
			if (clientUserType == RealICQUserType.RealICQ_Team) {
				showToast(getStringRes(R.string.sorryforteamfile));
			} else if (checkSdCard()) {
				// Files, gallery images and camera images need a known peer who is online;
				// otherwise a toast explains the refusal.
				if (FOppositeUser == null || FOppositeUser.FLoginState != EnumType.RealICQLoginState.stOnline) {
					showToast(getStringRes(R.string.sorryforofflinefile));
				} else {
					currentFileStatus = EnumType.FileTransmitterObjective.foFile;
					// FileChooseActivity reports the chosen path through the "file_select"
					// broadcast.
					startActivity(new Intent(ChatActivity.this,
							FileChooseActivity.class));
				}
			}

		} else if (v == m_btnImageChoose) {
			// The image acquisition button was clicked 
			if (clientUserType == RealICQUserType.RealICQ_Team) {
				showToast(getStringRes(R.string.sorryforteamimg));
			} else if (checkSdCard()) {
				if (FOppositeUser == null || FOppositeUser.FLoginState != EnumType.RealICQLoginState.stOnline) {
					showToast(getStringRes(R.string.sorryforofflineimg));
				} else {
					currentFileStatus = EnumType.FileTransmitterObjective.foFace;

					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Request code 100 routes the chosen image to onActivityResult.
					startActivityForResult(intent, 100);
				}
			}
		} else if (v == m_btnCamera) { // Take a photo button click 

			if (clientUserType == RealICQUserType.RealICQ_Team) {
				showToast(getStringRes(R.string.sorryforteamcamera));
			} else if (checkSdCard()) {
				if (FOppositeUser == null || FOppositeUser.FLoginState != EnumType.RealICQLoginState.stOnline) {
					showToast(getStringRes(R.string.sorryforofflinecamera));
				} else {
					currentFileStatus = EnumType.FileTransmitterObjective.foFace;

					File mPhotoFile = null;
					String state = Environment.getExternalStorageState();
					// The camera writes to a file created beforehand under sdCardPath/zxxk/Camera
					// and named by getPhotoFileName.
					if (state.equals(Environment.MEDIA_MOUNTED)) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);

						String directoryPath = Config.sdCardPath + "/"
								+ "zxxk" + "/Camera";

						File fileDirectory = new File(directoryPath);

						if (!fileDirectory.exists()) {
							fileDirectory.mkdirs();
						}
						try {
							mPhotoPath = directoryPath + "/" + getPhotoFileName();
							mPhotoFile = new File(mPhotoPath);
							if (!mPhotoFile.exists()) {
								mPhotoFile.createNewFile();
							}
						} catch (IOException e) {
							Toast.makeText(this, "No such file or directory",
									Toast.LENGTH_LONG).show();
						}
						// "output" is the MediaStore.EXTRA_OUTPUT key, telling the camera app
						// where to save the full picture; request code 200 brings the result back
						// to onActivityResult.
						intent.putExtra("output", Uri.fromFile(mPhotoFile));
						startActivityForResult(intent, 200);
					} else {
						showToast(getStringRes(R.string.sdunuse));
					}
				}
			}
		} else if (v == m_btnClose) {
			// A live transfer gets a confirmation dialog first, because confirming stops it.
			if (ptoPFileTransmitter != null) {
				showExitConfirmDialog();
			} else {
				finish();
			}
		}
	}

	/**
	 * The pattern yields "IMG_" followed by date, time to the second and milliseconds, then
	 * ".jpg", so two shots within the same second still get different names.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss_SSS");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Returns false and shows a toast when Config.sdCardPath is empty or null; "".equals(null) is
	 * false, so a null path still reaches the second test.
	 */
	public boolean checkSdCard() {
		boolean bolResult = true;
		if ("".equals(Config.sdCardPath) || Config.sdCardPath == null) {
			bolResult = false;
			showToast(getStringRes(R.string.sdunuse));
		}
		return bolResult;
	}

	public void addSelfMessage() {

	}

	/**
	 * Handles the emotion and file selections made in the picker activities.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.callalio.im.emotion_select")) {
				if (!Config.netState) {
					showNetConnectDialog();
				} else if (clientUserType == RealICQUserType.RealICQ_User && box == null) {
					return;
				} else {
					// The emoticon arrives as an index into Config.faceString, defaulting to 1
					// when the extra is missing.
					int position = intent.getIntExtra("emotion", 1);
					String strtxtMessage = Config.faceString[position];

					double sendDateTime = UtilDelphiTime
							.JNowTime2DTime();
					Date date = UtilDelphiTime.DTime2JTime(sendDateTime);
					String dateTime = date.getHours()
							+ ":"
							+ String.format("%02d", date.getMinutes())
							+ ":" + String.format("%02d", date.getSeconds());
					String paramStr = "javascript:addTitle('"
							+ jsString(MainTabActivity.getMainService().getCurrentUser().FDisplayName
							+ "  " + dateTime) + "')";
					m_WebChat.loadUrl(paramStr);
					// The emoticon is drawn with the same slash-and-colon stripping used for
					// received codes, and its code string is what gets sent.
					String faceString = strtxtMessage.replace("/", "");
					faceString = faceString.replace(":", "");
					paramStr = "javascript:addFaces('faces/" + faceString
							+ ".gif')";
					m_WebChat.loadUrl(paramStr);
					switch (clientUserType) {
					case RealICQ_User:
						box.SendMessage(getStringRes(R.string.fontsong),
								strtxtMessage, sendDateTime);
						break;
					case RealICQ_Team:
						try {
							MainTabActivity.getMainService()
									.SendTeamMessageMessage(
											FOppositeTeam.TeamID,
											getStringRes(R.string.fontsong),
											strtxtMessage, sendDateTime);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						break;
					}
					scrollToBottom();
				}
			} else if (action.equals("com.callalio.im.file_select")) {
				if (!Config.netState) {
					showNetConnectDialog();
				} else {
					String strFileChoose = intent.getStringExtra("file");
					// An empty path is ignored.
					if (!strFileChoose.equals("")) {
						File file = new File(strFileChoose);
						// The length is read as an int and compared with 10 * 1024 * 1024 =
						// 10485760 bytes; larger files get a toast and are not sent.
						int fileLength = (int) file.length();
						if (fileLength > 10 * 1024 * 1024) {
							showToast(getStringRes(R.string.fileoutoflimits));
						} else {
							RandomAccessFile randomAccessFile = null;
							try {
								// If the file cannot be opened for reading, nothing is shown or
								// sent.
								randomAccessFile = new RandomAccessFile(file,
										"r");
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								return;
							}
							currentFileStatus = EnumType.FileTransmitterObjective.foFile;
							// Creates the sending side of the transfer to the opposite user with
							// the open file and its length; the transmitter's FID keys the cancel
							// button added below.
							ptoPFileTransmitter = new PtoPFileTransmitter(false,
									"", currentFileStatus, FOppositeUser.FLoginName,
									MainTabActivity.getMainService(), FastStreamTransmitter.TTransmitDirection.tdSender,
									strFileChoose, fileLength, 0, "",
									randomAccessFile, "", "");
							String fileName = strFileChoose
									.substring(strFileChoose.lastIndexOf(".") + 1);
							String paramStr = "javascript:addMessage('"
									+ jsString(getStringRes(R.string.yousend)
									+ FOppositeUser.FDisplayName
									+ getStringRes(R.string.sendfile)) + "')";
							m_WebChat.loadUrl(paramStr);
							paramStr = "javascript:addMessage('" + jsString(strFileChoose)
									+ "')";
							m_WebChat.loadUrl(paramStr);
							paramStr = "javascript:addCancelButton('"
									+ ptoPFileTransmitter.FID + "')";
							m_WebChat.loadUrl(paramStr);
							currentFileStatus = EnumType.FileTransmitterObjective.foFile;
							scrollToBottom();
						}
					}
				}
			}
		}
	};

	/**
	 * Listens for the two picker broadcasts; onDestroy unregisters the receiver.
	 */
	public void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.callalio.im.emotion_select");
		myIntentFilter.addAction("com.callalio.im.file_select");
		// 注册广播
		ActivityHelper.registerReceiverNotExported(this, mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		// Undoes what onCreate set up: the receiver registration and the pushed screen entry.
		unregisterReceiver(mBroadcastReceiver);
		Config.CurrentActivity.pop();
		super.onDestroy();
	}

	/**
	 * Return the gallery and camera callback 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery result is handled whenever data is present, while the camera result needs
		// RESULT_OK.
		if (requestCode == 100 && data != null) {
			if (!Config.netState) {
				showNetConnectDialog();
			} else {
				Uri selectedImage = data.getData();
				String fileSrc = selectedImage.getPath();

				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// The content Uri is resolved to a file path through the MediaStore DATA column;
				// with no row or no such column, nothing is sent.
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				String strFileChoose = null;
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (cursor.moveToFirst() && columnIndex != -1) {
						strFileChoose = cursor.getString(columnIndex);
					}
					cursor.close();
				}

				if (strFileChoose != null) {
					sendImage(strFileChoose);
				}
			}
		} else if (resultCode == RESULT_OK && requestCode == 200) {
			if (!Config.netState) {
				showNetConnectDialog();
			} else {
				String fileSrc = mPhotoPath;
				// Uses the path chosen before launching the camera, since the camera wrote to that
				// file.
				sendImage(mPhotoPath);
			}
		}
	}

	/**
	 * Stores the image in ReceivedFaces under its MD5 name, draws it, and sends the "[IMG:<md5>]"
	 * text; the receiver rebuilds the path from the MD5 and asks for the file when it has no copy
	 * (Dointent case 58).
	 */
	private void sendImage(String strImagePath) {
		if (!strImagePath.equals("")) {
			String fileName = strImagePath.substring(strImagePath
					.lastIndexOf("/") + 1);
			// Naming the copy by its content hash means the same picture is copied only once, and
			// later sends reuse the existing file.
			String filemd5 = ZxxkConvert.fileMd5(strImagePath);
			String filemd5Message = "[IMG:" + filemd5 + "]";
			File file = new File(Config.ReceivedFaces + "/" + filemd5 + ".jpg");
			if (!file.exists()) {
				// A failed copy stops the send with a toast; a successful copy is then passed to
				// ImageHelper.getSmallBitmapFile.
				if (!FileUtil.CopySdcardFile(strImagePath, Config.ReceivedFaces
						+ "/" + filemd5 + ".jpg")) {
					showToast(getStringRes(R.string.filemoveerror));
					return;
				} else {
					ImageHelper.getSmallBitmapFile(Config.ReceivedFaces + "/"
							+ filemd5 + ".jpg");
				}
			}
			double sendDateTime = UtilDelphiTime
					.JNowTime2DTime();
			Date date = UtilDelphiTime.DTime2JTime(sendDateTime);
			String dateTime = date.getHours() + ":"
					+ String.format("%02d", date.getMinutes()) + ":"
					+ String.format("%02d", date.getSeconds());
			m_WebChat.loadUrl("javascript:addTitle('"
					+ jsString(MainTabActivity.getMainService().getCurrentUser().FDisplayName + "  "
					+ dateTime) + "')");
			// The image path follows a tab character; startFunction trims surrounding whitespace
			// from the path it gets back before opening the zoom view.
			m_WebChat
					.loadUrl("javascript:addImage('\t" + Config.ReceivedFaces
							+ "/" + filemd5 + ".jpg')");
			box.SendMessage(getStringRes(R.string.fontsong), filemd5Message,
					sendDateTime);
			scrollToBottom();
		}
	}

	/**
	 * Let the Web view scroll bar at the bottom
	 */
	public void scrollToBottom() {
		// getContentHeight is in CSS pixels, so it is scaled before the view height is subtracted;
		// with content 2000, scale 1.5 and height 1000, y is 2000 and scrollTo gets 3000. Nothing
		// scrolls when the content fits.
		int y = (int) (m_WebChat.getContentHeight() * m_WebChat.getScale() - m_WebChat
				.getHeight());
		if (y > 0) {
			m_WebChat.scrollTo(0, (int) (y * m_WebChat.getScale()));
		}
	}

	/**
	 * Shows a banner for a message that belongs to another conversation, reading "<sender>:<text>"
	 * or "<team id>:<text>", and builds an intent that opens that conversation in the form
	 * onCreate expects.
	 */
	private void setMessage(ZxxkBaseMessage baseMessage) {
		String message = null;
		Intent intent = new Intent();
		if (baseMessage instanceof RealICQMessage) {
			RealICQMessage realICQMessage = (RealICQMessage) baseMessage;
			String FLoginName = realICQMessage.getFSender();
			message = FLoginName + ":" + realICQMessage.getFMessageStr();
			Bundle bundle = new Bundle();
			bundle.putSerializable("Type", RealICQUserType.RealICQ_User);
			bundle.putSerializable("Client", FLoginName);
			intent.putExtras(bundle);
			intent.setClass(this, ChatActivity.class);
		} else if (baseMessage instanceof RealICQTeamMessage) {
			RealICQTeamMessage teamMessage = (RealICQTeamMessage) baseMessage;
			int TeamID = teamMessage.getFTeamID();
			message = teamMessage.getFTeamID() + ":"
					+ teamMessage.getFMessageStr();
			Bundle bundle = new Bundle();
			bundle.putSerializable("Type", RealICQUserType.RealICQ_Team);
			bundle.putSerializable("Client", TeamID);
			intent.putExtras(bundle);
			intent.setClass(this, ChatActivity.class);
		}

		m_txtMessage.setVisibility(View.VISIBLE);
		m_txtMessage.setText(message);
		// MESSAGE_UPDATE hides the banner 3000 ms later; a second banner shown within that time is
		// also hidden when the earlier pending message fires.
		uiHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE, 3 * 1000L);
		// A fresh listener replaces the previous one, so the banner opens the chat of the most
		// recent message.
		m_txtMessage.setOnClickListener(new MessageClickListener(intent));
	}

	class MessageClickListener implements View.OnClickListener {

		Intent intent;

		public MessageClickListener(Intent intent) {
			this.intent = intent;
		}

		@Override
		public void onClick(View v) {
			// Opening the other chat finishes this one, so this chat does not stay beneath the new
			// one.
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Communication object callback when the message was received
	 * 
	 * @param msgcontent
	 */
	@Override
	public void Dointent(Message msgcontent) {
		// arg1 picks the group, 2 for chat messages and send-side transfer events, 3 for
		// receive-side transfer events; what picks the event within the group.
		switch (msgcontent.arg1) {
		case 2:
			switch (msgcontent.what) {
			case 58: // Peer-to-peer chat message
				RealICQMessage tempRealICQMessage = (RealICQMessage) msgcontent.obj;
				switch (clientUserType) {
				case RealICQ_User:
					String strReceiveMessage = "";// Receive messages from the record
					// Messages from anyone other than the open user only raise the banner and
					// return before the final scroll.
					if (!tempRealICQMessage.getFSender()
							.equals(FOppositeUser.FLoginName)) {
						isMatchCurrentPage = false;
						setMessage(tempRealICQMessage);
						return;
					} else {
						isMatchCurrentPage = true;
						strReceiveMessage = tempRealICQMessage.getFMessageStr();
					}

					// Update the record in the database unread messages
					MainTabActivity.getMainService().dbThread
							.updateUnreadRealICQMessageByMessageId(tempRealICQMessage
									.getFMessageID());
					// Broadcast unread information read to change the double report
					Intent intent = new Intent();
					intent.setAction("com.callalio.im.receiveMessage");
					sendBroadcast(intent);

					Date date = UtilDelphiTime
							.DTime2JTime(tempRealICQMessage.getFTime());
					String dateTime = date.getHours()
							+ ":"
							+ String.format("%02d", date.getMinutes())
							+ ":"
							+ String.format("%02d", date.getSeconds());
					String paramStr = "javascript:addTitle('"
							+ jsString(FOppositeUser.FDisplayName + "  " + dateTime)
							+ "')";
					m_WebChat.loadUrl(paramStr); // Add a name and time
					int index = Config.getFaceStringIndex(strReceiveMessage); // Message is a face string
					if (index != -1) // Analyze whether the message is a face string
					{
						String faceString = strReceiveMessage.replace("/", "");
						faceString = faceString.replace(":", "");
						paramStr = "javascript:addFaces('" + jsString("faces/" + faceString
								+ ".gif") + "')";
						m_WebChat.loadUrl(paramStr);
					} else {
						// Analyze the image is the chat
						if (strReceiveMessage.length() == 38
								&& strReceiveMessage.startsWith("[IMG:")
								&& strReceiveMessage.endsWith("]")) {
							String faceMd5 = strReceiveMessage.substring(5, 37);
							String faceString = Config.ReceivedFaces + "/"
									+ faceMd5 + ".jpg";
							File file = new File(faceString);
							// A received image is drawn only if its copy already exists; otherwise
							// the sender is asked for the file by its MD5 and nothing is drawn
							// now.
							if (file.exists()) {
								paramStr = "javascript:addImage('" + jsString(faceString)
										+ "')";
								m_WebChat.loadUrl(paramStr);
							} else {
								MainTabActivity.getMainService()
										.SendPleaseSendFaceToMe(tempRealICQMessage.getFSender(),
												faceMd5);
							}
						} else {
							paramStr = "javascript:addMessage('"
									+ jsString(strReceiveMessage) + "')";
							m_WebChat.loadUrl(paramStr);
						}
					}
					break;
				case RealICQ_Team:
					// In a team chat, each peer-to-peer message only raises the banner.
					isMatchCurrentPage = false;
					setMessage(tempRealICQMessage);
					break;
				}
				break;
			case -126: // Team chat message
				RealICQTeamMessage tempRealICQTeamMessage = (RealICQTeamMessage) msgcontent.obj;
				switch (clientUserType) {
				case RealICQ_User:
					isMatchCurrentPage = false;
					setMessage(tempRealICQTeamMessage);
					break;
				case RealICQ_Team:
					// Messages for other teams raise the banner; only the open team's messages are
					// drawn.
					if (tempRealICQTeamMessage.getFTeamID() != teamId) {
						isMatchCurrentPage = false;
						setMessage(tempRealICQTeamMessage);
						return;
					} else {
						isMatchCurrentPage = true;
					}
					String strReceiveMessage = tempRealICQTeamMessage
							.getFMessageStr();
					// Message updates in the database
					MainTabActivity.getMainService().dbThread
							.updateUnreadTeamMessageByMessageId(tempRealICQTeamMessage
									.getFMessageID());
					// Receive broadcast messages while deleting a message record
					Intent intent = new Intent();
					intent.setAction("com.callalio.im.receiveMessage");
					sendBroadcast(intent);
					String displayName = "";// Record the name of the group message
											// sent to display
					RealICQUser oppositUser = MainTabActivity.getMainService()
							.getRealICQuser(tempRealICQTeamMessage.getFSender());
					// Falls back to the sender login when the service has no such user or the user
					// has no display name.
					if (oppositUser != null) {
						displayName = oppositUser.FDisplayName;
					}

					if (displayName == null || "".equals(displayName)) { 
						// Not found the name of the user
						displayName = tempRealICQTeamMessage.getFSender();
					}
					// Date formatting
					Date date = UtilDelphiTime.DTime2JTime(tempRealICQTeamMessage
							.getFTime());
					String dateTime = date.getHours()
							+ ":"
							+ String.format("%02d", date.getMinutes())
							+ ":"
							+ String.format("%02d", date.getSeconds());
					int index = Config.getFaceStringIndex(strReceiveMessage);
					if (index != -1) {
						String paramStr = "javascript:addTitle('" + jsString(displayName
								+ "  " + dateTime) + "')";
						m_WebChat.loadUrl(paramStr);
						String faceString = strReceiveMessage.replace("/", "");
						faceString = faceString.replace(":", "");
						paramStr = "javascript:addFaces('" + jsString("faces/" + faceString
								+ ".gif") + "')";
						m_WebChat.loadUrl(paramStr);
					} else {
						// Image messages in a team chat draw nothing at all, not even the title
						// line.
						if (strReceiveMessage.length() == 38
								&& strReceiveMessage.startsWith("[IMG:")
								&& strReceiveMessage.endsWith("]")) {
							// Images are not shown in team chats
						} else {
							String paramStr = "javascript:addTitle('"
									+ jsString(displayName + "  " + dateTime) + "')";
							m_WebChat.loadUrl(paramStr);
							paramStr = "javascript:addMessage('"
									+ jsString(strReceiveMessage) + "')";
							m_WebChat.loadUrl(paramStr);
						}
					}
					break;
				}
				break;
			case 61: // Incoming file request
				// Kept so that the accept and reject buttons and later receive-side events can
				// refer to this request.
				sendFileRequestInfo = (SendFileRequestInfo) msgcontent.obj;
				switch (sendFileRequestInfo.FObjective) {
				case foFile:
					// Files over 10485760 bytes are refused with a toast and names ending in
					// ".exe" are refused silently; both send a negative response and return before
					// the final scroll.
					if (sendFileRequestInfo.FFileLength > 10 * 1024 * 1024) {
						showToast(getStringRes(R.string.fileoutoflimits)); 
						// Refused for a document larger than 10MB
						ptoPFileTransmitter = PtoPFileTransmitter
								.SendTransmitteFileResponse(false, null,
										sendFileRequestInfo, false,
										MainTabActivity.getMainService());
						return;
					} else if (sendFileRequestInfo.FFileName.endsWith(".exe")) {
						ptoPFileTransmitter = PtoPFileTransmitter
								.SendTransmitteFileResponse(false, null,
										sendFileRequestInfo, false,
										MainTabActivity.getMainService());
						return;
					} else {
						String paramStr = "javascript:addMessage('"
								+ jsString(sendFileRequestInfo.FLoginName
								+ getStringRes(R.string.receivefile)
								+ sendFileRequestInfo.FFileName) + "')";
						m_WebChat.loadUrl(paramStr);
						// The buttons are keyed by FOppositeID; startFunction handles the accept
						// and reject actions for this request.
						paramStr = "javascript:addButton('" + sendFileRequestInfo.FOppositeID
								+ "')";
						m_WebChat.loadUrl(paramStr);
						currentFileStatus = EnumType.FileTransmitterObjective.foFile;
					}
					break;
				case foFace:
					// Images are accepted without asking: the positive response is sent, the
					// transfer is set up, and a round placeholder is drawn that receive-side case
					// 68 replaces with the picture.
					ptoPFileTransmitter = PtoPFileTransmitter
							.SendTransmitteFileResponse(false, null,
									sendFileRequestInfo, true,
									MainTabActivity.getMainService());
					ptoPFileTransmitter.CreatePtoPBox();
					String paramStr = "javascript:addRoundProgress('" + sendFileRequestInfo.FOppositeID
							+ "')";
					m_WebChat.loadUrl(paramStr);
					currentFileStatus = EnumType.FileTransmitterObjective.foFace;

					break;
				}
				break;
			case 62: // Own file request was cancelled
				switch (msgcontent.arg2) {
				case 2:
					// Here obj carries the progress id as an Integer, while case 63 takes it from
					// arg2.
					int progressId = (Integer) msgcontent.obj;
					String paramStr = "javascript:delCancelButton('" + progressId
							+ "','del')";
					m_WebChat.loadUrl(paramStr);
					paramStr = "javascript:addMessage('"
							+ getStringRes(R.string.otherrefusefilerequest) + "')";
					m_WebChat.loadUrl(paramStr);
					break;
				}
				break;
			case 63: // File request refused
				int progressId = msgcontent.arg2;
				String paramStr = "javascript:delButton('"
						+ progressId + "','Cancel')";
				m_WebChat.loadUrl(paramStr);
				ptoPFileTransmitter = null;
				break;
			case 64: // Transfer exited
				int progressId2;
				// On the receiving side the page elements are keyed by the request's FOppositeID,
				// on the sending side by arg2; the direction is read from the current transmitter.
				if (ptoPFileTransmitter.FDirection == FastStreamTransmitter.TTransmitDirection.tdReceiver) {
					progressId2 = sendFileRequestInfo.FOppositeID;
				} else {
					progressId2 = msgcontent.arg2;
				}
				String paramStr2 = "javascript:stopProgress('" + progressId2
						+ "','" + "100%" + "','" + "Sender" + "')";
				m_WebChat.loadUrl(paramStr2);
				ptoPFileTransmitter = null;
				break;
			case 66: // Sending progress changed
				switch (currentFileStatus) {
				case foFile:
					// obj is "<id>,<percent>", so "12,45" gives setProgress('12','45%','Sender').
					String FID = ((String) msgcontent.obj).split(",")[0];
					String progress = ((String) msgcontent.obj).split(",")[1];
					String paramStr5 = "javascript:setProgress('" + FID + "'"
							+ "," + "'" + progress + "%" + "','" + "Sender"
							+ "')";
					m_WebChat.loadUrl(paramStr5);
					// Setting this false skips the final scroll, so progress ticks do not keep
					// pulling the view down.
					isMatchCurrentPage = false;
					break;
				case foFace:
					break;
				}
				break;
			case 67: // Sending started
				switch (currentFileStatus) {
				case foFace:
					break;
				case foFile:
					int progressId4 = (Integer) msgcontent.obj;
					// The cancel button is replaced by a progress bar keyed by the same id.
					String paramStr7 = "javascript:delCancelButton('" + progressId4
							+ "','del')";
					m_WebChat.loadUrl(paramStr7);
					String paramStr6 = "javascript:addProgress('" + progressId4
							+ "','" + "Sender" + "')";
					m_WebChat.loadUrl(paramStr6);
					break;
				}
				break;
			case 68: // Sending completed
				switch (currentFileStatus) {
				case foFile:
					int progressId5 = (Integer) msgcontent.obj;
					// Completion fills the bar to 100% and clears the transmitter, which lets the
					// back key leave without asking.
					String paramStr7 = "javascript:setProgress('"
							+ progressId5 + "','" + "100%" + "','" + "Sender"
							+ "')";
					m_WebChat.loadUrl(paramStr7);
					String paramStr8 = "javascript:delCancelButton('"
							+ progressId5 + "','Other')";
					m_WebChat.loadUrl(paramStr8);
					ptoPFileTransmitter = null;
					break;
				case foFace:
					ptoPFileTransmitter = null;
					break;
				}
				break;
			}
			break;
		case 3:
			switch (msgcontent.what) {
			case 66: // Receiving progress changed
				switch (currentFileStatus) {
				case foFile:
					// Receive-side events with no stored request return before the final scroll.
					if (sendFileRequestInfo != null) {
						isMatchCurrentPage = false;
						// obj is the percentage as an Integer, shown with a percent sign, e.g. 45
						// as "45%".
						int percent = (Integer) msgcontent.obj;
						String paramStr = "javascript:setProgress('"
								+ sendFileRequestInfo.FOppositeID + "','"
								+ percent + "%" + "','" + "Receive" + "')";
						m_WebChat.loadUrl(paramStr);
					} else {
						return;
					}
					break;
				case foFace:
					break;
				}
				break;
			case 68: // Receiving completed
				if (sendFileRequestInfo != null) {
					switch (currentFileStatus) {
					case foFile:
						String paramStr = "javascript:addOpenFolderButton('"
								+ sendFileRequestInfo.FOppositeID + "')";
						m_WebChat.loadUrl(paramStr);
						ptoPFileTransmitter = null;
						break;
					case foFace:
						// The received face lies in ReceivedFaces under the request's file name
						// and replaces the round placeholder drawn in case 61.
						String faceString = Config.ReceivedFaces + "/"
								+ sendFileRequestInfo.FFileName;
						paramStr = "javascript:replaceRoundProgress('"
								+ jsString(faceString) + "','"
								+ sendFileRequestInfo.FOppositeID + "')";
						m_WebChat.loadUrl(paramStr);
						ptoPFileTransmitter = null;
						break;
					}
				} else {
					return;
				}
				break;
			case 65: // Receiving cancelled
				if (sendFileRequestInfo != null) {
					ptoPFileTransmitter = null;
					Log.e(Tag, "cancel");
				} else {
					return;
				}
				break;
			}
			break;
		}
		// Reached only by events that did not return early.
		if (isMatchCurrentPage) {
			scrollToBottom();
		}
	}

	/**
	 * The page calls this on a WebView background thread, so each action is posted to the UI
	 * thread; "image…" opens the zoom view for path, and "openfolder…" opens FileChooseActivity at
	 * Config.ReceivedFiles without using path.
	 */
	@JavascriptInterface
	public void startFunction(final String whichClick, final String path) {
		if (whichClick.startsWith("image")) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(ChatActivity.this,
							ChatImageZoomActivity.class);
					intent.putExtra("path", path.trim());
					startActivity(intent);
				}
			});
		} else if (whichClick.startsWith("openfolder")) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(ChatActivity.this,
							FileChooseActivity.class);
					String root = Config.ReceivedFiles;
					Log.e(Tag, root);
					intent.putExtra("path", root);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * UI thread to deal with the file transfer buttons click event
	 */
	@JavascriptInterface
	public void startFunction(final String whichClick) {
		// The page must pass "action,id"; a string without a comma makes the [1] index throw.
		String action = whichClick.split(",")[0];
		String FOppositeID = whichClick.split(",")[1];
		if ("accept".equals(action)) {
			runOnUiThread(new Runnable() { // Accept the file transfer
				@Override
				public void run() {
					// Accept and reject act on the last stored request and its FOppositeID, not on
					// the id passed in.
					if (sendFileRequestInfo != null) {
						String params = "javascript:delButton('"
								+ sendFileRequestInfo.FOppositeID + "','del')";
						m_WebChat.loadUrl(params);
						params = "javascript:addProgress('"
								+ sendFileRequestInfo.FOppositeID + "','"
								+ "Receive" + "')";
						m_WebChat.loadUrl(params);
						scrollToBottom();
						// The positive response creates the receiving transmitter, and the
						// completion callback is attached before CreatePtoPBox is called.
						ptoPFileTransmitter = PtoPFileTransmitter
								.SendTransmitteFileResponse(false, null,
										sendFileRequestInfo, true,
										MainTabActivity.getMainService());
						ptoPFileTransmitter
								.setTransmiteCompleteInterface(transmiteCompleteInterface);
						ptoPFileTransmitter.CreatePtoPBox();
					}
				}
			});
		} else if ("reject".equals(action)) { // Reject the file to be sent

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e(Tag, "reject");
					if (sendFileRequestInfo != null) {
						// The refusal is sent and the reference dropped, so back and close no
						// longer ask for confirmation.
						ptoPFileTransmitter = PtoPFileTransmitter
								.SendTransmitteFileResponse(false, null,
										sendFileRequestInfo, false,
										MainTabActivity.getMainService());
						String params = "javascript:delButton('"
								+ sendFileRequestInfo.FOppositeID + "','del')";
						m_WebChat.loadUrl(params);
						m_WebChat.loadUrl("javascript:addMessage('"
								+ getStringRes(R.string.yourefusefilerequest)
								+ "')");
						ptoPFileTransmitter = null;
						scrollToBottom();
					}
				}
			});
		} else if ("cancel".equals(action)) { // Cancel the file that is
												// transmitted
			runOnUiThread(new CancelUiThread(FOppositeID, action));
		} else if ("terminate".equals(action)) { // Terminate the file that is
													// transmitted
			runOnUiThread(new TerminateUiThread(FOppositeID, action));
		}
	}

	/**
	 * For the operation of cancel the file that is transmitted UI thread manager
	 */
	class CancelUiThread implements Runnable {
		String FId;
		String Type;

		public CancelUiThread(String FId, String Type) {
			this.FId = FId;
			this.Type = Type;
		}

		@Override
		public void run() {
			try {

				ptoPFileTransmitter.CancelSend();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ptoPFileTransmitter = null;
			String params = "javascript:delCancelButton('"
					+ FId + "','Cancel')";
			m_WebChat.loadUrl(params);
			Log.e(Tag, "cancel");
			scrollToBottom();
		}
	}

	/**
	 * The file transfer termination operations UI thread manager
	 */
	class TerminateUiThread implements Runnable {
		String FId;
		String Type;

		public TerminateUiThread(String FId, String Type) {
			this.FId = FId;
			this.Type = Type;
		}

		@Override
		public void run() {
			Log.e(Tag, "terminate");
			try {

				ptoPFileTransmitter.StopSend();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ptoPFileTransmitter = null;
			Log.e(Tag, "cancel");
			scrollToBottom();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = false;
		// Back is always consumed: with a live transfer it asks first, otherwise it finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ptoPFileTransmitter != null) {
				showExitConfirmDialog();
			} else {
				finish();
			}
			bResult = true;
		} else {
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}

	private void showExitConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getStringRes(R.string.tooltip)).setMessage(
				R.string.tooltipcontent);
		builder.setPositiveButton(R.string.tooltipsure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming stops any live transfer before finishing; the negative button
						// keeps both the chat and the transfer.
						try {
							if (ptoPFileTransmitter != null) {
								ptoPFileTransmitter.StopSend();
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						ptoPFileTransmitter = null;
						finish();
					}
				}).setNegativeButton(R.string.tooltipcancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	private String getStringRes(int id) {
		String strRet = "";
		try {
			strRet = this.getApplication().getResources().getString(id);
		} catch (Resources.NotFoundException e) {
			// A missing resource yields an empty string
		}
		return strRet;
	}

	/**
	 * Encodes text as the content of a single-quoted JavaScript string literal
	 */
	private static String jsString(String value) {
		String text = String.valueOf(value);
		StringBuilder builder = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == ' ') {
				builder.append(c);
			} else {
				builder.append(String.format("\\u%04x", (int) c));
			}
		}
		return builder.toString();
	}
	
	/**
	 * Reads the stored unread messages of the current partner off the main thread, sorts and then
	 * reverses them, marks them read in the database, and posts UNREAD_MESSAGE so that uiHandler
	 * draws them.
	 */
	class LoadDataThread extends Thread {
		Context m_context;

		public LoadDataThread(Context context) {
			m_context = context;
		}

		@Override
		public void run() {
			switch (clientUserType) {
			case RealICQ_User:
				unreadRealICQMessageList = MainTabActivity.getMainService().dbThread
						.getUnreadRealICQMessageBySender(FLoginName);
				// The list field is replaced, not filled, and its order comes from the message
				// class's compareTo, reversed by the next line.
				Collections.sort(unreadRealICQMessageList);
				Collections.reverse(unreadRealICQMessageList);
				MainTabActivity.getMainService().dbThread
						.updateUnreadRealICQMessageBySender(FLoginName);
				
				break;
			case RealICQ_Team:
				unreadTeamMessageList = MainTabActivity.getMainService().dbThread
						.getUnReadTeamMessageByTeamId(teamId);
				Collections.sort(unreadTeamMessageList);
				Collections.reverse(unreadTeamMessageList);
				MainTabActivity.getMainService().dbThread
						.updateUnreadTeamMessageByTeamId(teamId);
				break;
			}
			Message
					.obtain(uiHandler, UNREAD_MESSAGE).sendToTarget();

		}
	}
	
	/**
	 * Attached in startFunction when a file is accepted; on completion it fills the bar to 100%
	 * and adds the open-folder button, both keyed by the request's FOppositeID.
	 */
	FastStreamTransmitter.TransmiteCompleteInterface transmiteCompleteInterface = new FastStreamTransmitter.TransmiteCompleteInterface() {
		@Override
		public void DoTransmiteComplete() {
			if (sendFileRequestInfo != null) {
				String paramStr = "javascript:setProgress('"
						+ sendFileRequestInfo.FOppositeID + "'"
						+ "," + "'" + "100%" + "','" + "Sender"
						+ "')";
				m_WebChat.loadUrl(paramStr);
				paramStr = "javascript:addOpenFolderButton('"
						+ sendFileRequestInfo.FOppositeID + "')";
				m_WebChat.loadUrl(paramStr);
				ptoPFileTransmitter = null;
			}
			
		}
	};
}
