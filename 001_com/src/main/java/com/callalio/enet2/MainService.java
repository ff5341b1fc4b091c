/*
 * Runs the background service of a chat client. It keeps one TCP connection to the chat server,
 * builds and encrypts request frames, and parses each frame the server sends into users, teams and
 * messages, which it holds in memory or stores through a database thread. AutoConnectThread polls
 * every 2 s and starts a NetThread when the network is up and no session exists; NetThread
 * connects and starts a reader (GetThread), a writer (SendThread) and a heartbeat checker
 * (CheckStatesThread). Every frame starts with a type byte and a 2-byte total length; the server's
 * clear type-1 frame supplies the BlowFish key and triggers the login request. Parsers run on the
 * reader thread and post Messages to mainHandler, so broadcasts, notifications and dialogs run on
 * the main thread.
 */
package com.callalio.enet2;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.im.base.Config;
import com.callalio.im.base.EnumType;
import com.callalio.im.callback.ResultCallback;
import com.callalio.im.common.BlowFish;
import com.callalio.im.common.CommonFunction;
import com.callalio.im.common.DownLoadHeadImage;
import com.callalio.im.common.RefObject;
import com.callalio.im.common.UtilDelphiTime;
import com.callalio.im.common.ZxxkConvert;
import com.callalio.im.db.FriendRequestStore;
import com.callalio.im.db.SQLiteHelper;
import com.callalio.im.model.Friend;
import com.callalio.im.model.FriendRequest;
import com.callalio.im.model.GroupInfo;
import com.callalio.im.model.RealICQMessage;
import com.callalio.im.model.RealICQPtoPBox;
import com.callalio.im.model.RealICQSystemMessage;
import com.callalio.im.model.RealICQTeam;
import com.callalio.im.model.RealICQTeamMessage;
import com.callalio.im.model.RealICQUser;
import com.callalio.im.model.SearchResultRecord;
import com.callalio.im.model.ZxxkBaseMessage;
import com.callalio.im.net.FastStreamTransmitter;
import com.callalio.im.net.PtoPFileTransmitter;
import com.callalio.im.notification.NoticeManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Started with onStart, which carries the credentials, and bound through LocalBinder for direct
 * access. The same instance is shared by all the threads below, so its public fields are read and
 * written from both the reader thread and the main thread.
 */
public class MainService extends Service {

	private static final String Tag = "MainService";
	/**
	 * Replaced on every onStart; onDestroy and the kick handling stop whichever instance this
	 * field holds at that moment.
	 */
	AutoConnectThread FAutoConnectThread;
	GetThread getThread;
	/**
	 * Filled from type-5 frames. AddFriend replaces entries by login name, so each friend appears
	 * once, as last parsed.
	 */
	private List<RealICQUser> friendList = new ArrayList<RealICQUser>();
	public List<RealICQTeam> teamList = new ArrayList<RealICQTeam>();
	public static HashMap PtoPBoxes = new HashMap();
	public int TCPServerPort = 6060;
	public String LocalIp = "";
	/**
	 * Returned by onBind; its getService hands bound screens this very instance.
	 */
	private ServiceBinder sBinder = new LocalBinder();
	public String FLoginName;
	public String FHeadImageURL;
	public String FTeamFacesURL;
	public String FWebApplicationLoginURL;
	public String FWebApplicationLogoutURL;
	public String FWebApplicationDefaultURL;
	public String FWebApplicationBaseURL;
	public String FOEMApplicationTitle;
	public String FOEMCompanyName;
	public boolean FOnlyShowMyBranch;
	public String FRights;
	public String FPoint;
	public String FMoney;
	public String FNetWorkDiskServerAddress;
	public String FPassword;
	public String RemoteAddress;
	public int ServerUDPPort;
	public int defaultWidth;
	public int defaultHeight;
	public InetAddress localInetAddress = null;
	/**
	 * Set when a heartbeat goes out; ProcessHeartBeatResult subtracts it from the reply time to
	 * get FPing.
	 */
	private long FLastSendHeartBeat = 0;
	private long FPing;
	/**
	 * Only CheckStatesThread sets this, so it marks the last heartbeat rather than the last frame
	 * sent. It starts at 0, so the first check after login sends a heartbeat at once.
	 */
	private long FLastSentDataToServerTicket = 0;
	/**
	 * Taken from the starting Intent and kept so the kick dialog's re-login button can restart the
	 * service with the same credentials.
	 */
	private String userName;
	private String userPassword;
	/**
	 * Sent as its ordinal in the last byte of the login frame; SendChangeState overwrites it, so a
	 * later login sends the latest state.
	 */
	private EnumType.RealICQLoginState loginState;
	/**
	 * Null until AutoConnectThread starts a connection; AutoConnectThread.stopThread stops it and
	 * clears the field.
	 */
	private NetThread netThread = null;
	private SendThread sendThread;

	CheckStatesThread FCheckStatesThread = null;

	public EnumType.RealICQLoginState getLoginState() {
		return loginState;
	}

	public void setLoginState(EnumType.RealICQLoginState loginState) {
		this.loginState = loginState;
	}

	/**
	 * Linear search of teamList for the first team with this ID. It returns null when none
	 * matches, and ProcessTeamInfo then builds a new team object.
	 */
	public RealICQTeam getRealICQTeamById(int teamId) {
		RealICQTeam realICQTeam = null;
		RealICQTeam tempRealICQTeam = null;
		for (Iterator<RealICQTeam> it = teamList.iterator(); it.hasNext();) {
			tempRealICQTeam = it.next();
			if (teamId == tempRealICQTeam.TeamID) {
				realICQTeam = tempRealICQTeam;
				break;
			}
		}
		return realICQTeam;
	}

	public List<RealICQUser> GetfriendList() {
		return this.friendList;
	}

	/**
	 * Checks friendList only, so a user known only from blackList or strangerList does not count
	 * as a friend.
	 */
	public boolean IsFriend(String fLoginName) {
		boolean bolResult = false;
		for (RealICQUser realICQUser : friendList) {
			if (realICQUser.FLoginName.equals(fLoginName)) {
				bolResult = true;
				break;
			}
		}
		return bolResult;
	}

	public void clearFriendList() {
		if (friendList != null)
			friendList.clear();
	}

	/**
	 * Replaces any entry with the same login name, so the list holds the newest parse of each
	 * friend; the replaced entry moves to the end. Returning right after the remove keeps the
	 * for-each loop from stepping its iterator over a list it has just changed, which would throw
	 * ConcurrentModificationException.
	 */
	public void AddFriend(RealICQUser realICQUser) {
		for (RealICQUser tempRealICQUser : friendList) {
			if (tempRealICQUser.FLoginName.equals(realICQUser.FLoginName)) {
				friendList.remove(tempRealICQUser);
				friendList.add(realICQUser);
				return;
			}
		}
		friendList.add(realICQUser);
	}

	/**
	 * Finds the logged-in user in the three lists; null when the own login name is in none of
	 * them.
	 */
	public RealICQUser getCurrentUser() {
		return getRealICQuser(this.FLoginName);
	}

	/**
	 * Looks in friendList, then blackList, then strangerList, and returns the first entry whose
	 * login name matches, or null. LoginName must not be null, since equals is called on it as
	 * soon as any list has entries.
	 */
	public RealICQUser getRealICQuser(String LoginName) {
		if (friendList != null) {
			for (RealICQUser tempRealICQUser : friendList) {
				if (LoginName.equals(tempRealICQUser.FLoginName)) {
					return tempRealICQUser;
				}
			}
		}
		if (blackList != null) {
			for (RealICQUser tempRealICQUser : blackList) {
				if (LoginName.equals(tempRealICQUser.FLoginName)) {
					return tempRealICQUser;
				}
			}
		}
		if (strangerList != null) {
			for (RealICQUser tempRealICQUser : strangerList) {
				if (LoginName.equals(tempRealICQUser.FLoginName)) {
					return tempRealICQUser;
				}
			}
		}
		return null;
	}

	/**
	 * Encrypts the frame from offset 3 to its end, leaving the type byte and the 2-byte length
	 * readable so the receiver can frame it, then passes it to the writer. It is synchronized on
	 * the service so two callers cannot interleave encrypt and write. With no sendThread yet, the
	 * frame is dropped without notice.
	 */
	public synchronized void SendData(byte[] data) {
		if (sendThread != null) {
			BlowFish bf = new BlowFish();
			RefObject<byte[]> r = new RefObject<byte[]>(data);
			bf.Encrypt(r, 3, data.length - 3);
			sendThread.SendData(r.argvalue);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return sBinder;
	}

	/**
	 * Returning false tells Android not to call onRebind when clients bind again.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}

	@Override
	public void onRebind(Intent intent) {
	}

	/**
	 * Fills DeviceImei and CurrentVersionCode once, before any onStart. SendLoginInformation calls
	 * getBytes on DeviceImei, so a missing ID is turned into an empty string rather than left
	 * null.
	 */
	public void onCreate() {

		try {
			DeviceImei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
					.getDeviceId();
		} catch (SecurityException e) { // apps get no device id since Android 10
		}
		if (DeviceImei == null)
			DeviceImei = "";
		CurrentVersionCode = getVersionName();
		System.out.println("Service created...");
	}

	/**
	 * Returns the version name from the package manager, or null if the package lookup fails.
	 */
	private String getVersionName() {
		String version = null;
		PackageManager packageManager = getPackageManager();
		try {
			version = packageManager.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Runs on every startService call, including the one made by the re-login button. The
	 * credentials and state are replaced only when the Intent carries userName, so a restart
	 * without extras keeps the previous ones. Each call creates and starts a fresh
	 * AutoConnectThread and DBThread; the DBThread constructor opens the database on this calling
	 * thread.
	 */
	@Override
	public void onStart(Intent intent, int startId) {

		Log.e(Tag, "onStart");
		try {

			// A null Intent throws here; the exception is caught below, and then no thread is
			// started.
			String tempUserName = (String) intent.getSerializableExtra("userName");
			if (tempUserName != null) {
				userName = (String) intent.getSerializableExtra("userName");
				userPassword = (String) intent.getSerializableExtra("password");
				loginState = (EnumType.RealICQLoginState) intent
						.getSerializableExtra("userstate");
			}
			FAutoConnectThread = new AutoConnectThread(this);
			FAutoConnectThread.start();
			dbThread = new DBThread(this);
			dbThread.start();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		System.out.println("Service started...");
	}

	/**
	 * True only when there is an active network that reports itself both available and connected;
	 * AutoConnectThread calls this on each 2 s pass to decide whether to connect or tear down.
	 */
	public boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null
				&& connManager.getActiveNetworkInfo().isAvailable()
				&& connManager.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Interrupting DBThread ends its sleep loop. stopThread on the auto-connect thread also stops
	 * the heartbeat checker and the NetThread, whose stopThread closes the socket.
	 */
	public void onDestroy() {
		Log.e(Tag, "onDestroy");
		if (this.dbThread != null)
			this.dbThread.interrupt();
		if (FAutoConnectThread != null)
			FAutoConnectThread.stopThread();
		System.out.println("Service on destory...");
	}

	/**
	 * Lets a bound client call getService and use this instance directly, which works only for
	 * clients in the same process.
	 */
	public class ServiceBinder extends Binder {
		public MainService getService() {
			return MainService.this;
		}
	}

	public class LocalBinder extends ServiceBinder {
	}

	// What the newer screens (aty/MainAty and its fragments) read of the service.
	public interface MessageListener {
		void onServiceMessage(Message msg);
	}

	/**
	 * Receives every mainHandler message that falls to the default case, on the main thread, after
	 * IhandlerOper has had it.
	 */
	public MessageListener messageListener;
	public boolean ready; // the friend list has come
	public String currentUserId, userId; // both the login name (FLoginName)
	/**
	 * Gets one entry per type-119 reply and is cleared together with teamList on each team list
	 * frame.
	 */
	public List<GroupInfo> teams = new ArrayList<GroupInfo>();
	public final MainService friendDao = this; // getFriend(id)
	/**
	 * Gets an entry for each incoming friend request (type 15) and for each answer to one's own
	 * request (type 16).
	 */
	public final FriendRequestStore friendRequestStore = new FriendRequestStore();
	/**
	 * Called from ProcessCreateTeamResult, which runs on the reader thread, not the main thread.
	 */
	private final List<ResultCallback> resultCallbacks = new ArrayList<ResultCallback>();

	/**
	 * Builds new Friend wrappers from friendList on each call; adding to or removing from the
	 * returned list leaves friendList unchanged.
	 */
	public List<Friend> getFriends() {
		List<Friend> friends = new ArrayList<Friend>();
		for (RealICQUser user : friendList)
			friends.add(new Friend(user));
		return friends;
	}

	/**
	 * Searches all three lists, so a blocked user or a stranger also yields a Friend; null when
	 * the name is unknown.
	 */
	public Friend getFriend(String id) {
		RealICQUser user = getRealICQuser(id);
		return user == null ? null : new Friend(user);
	}

	/**
	 * Same frame as SendAddFriendResponse, under the argument names the newer screens use.
	 */
	public void sendAddFriendReply(String loginName, String tag, boolean isAccepted) throws UnsupportedEncodingException {
		SendAddFriendResponse(loginName, tag, isAccepted);
	}

	/** After accepting: asks to have the requester in one's own list too. */
	public void sendAddFriendResult(String loginName, String tag, boolean isForce) throws UnsupportedEncodingException {
		SendAddFriendRequest(loginName, tag, isForce);
	}

	/**
	 * Requests the list again. A reply with offset 0 rebuilds friendList, and every reply sets
	 * ready and posts what 5.
	 */
	public void syncFriends() {
		RequestFriendList();
	}

	/**
	 * Adding the same callback twice makes it fire twice per result; removeListener drops one
	 * occurrence per call.
	 */
	public void addListener(ResultCallback callback) {
		resultCallbacks.add(callback);
	}

	public void removeListener(ResultCallback callback) {
		resultCallbacks.remove(callback);
	}

	/** Team creation 0x72 [len1 caption][len2 members, '\n' between]; the answer 0x73 goes to the listeners as 114. */
	public void createGroup(String caption, String members, String intro, String callBoard) throws UnsupportedEncodingException {
		// Lengths are GB2312 byte counts, not char counts. Example: a 2-byte caption and 3-byte
		// members give 6+2+3 = 11 bytes: type at 0, length 11 at 1-2, caption length 2 at 3,
		// caption at 4-5, members length 3 at 6-7, members at 8-10. A caption over 255 bytes wraps
		// in its one-byte length field.
		byte[] c = caption.getBytes("GB2312"), m = members.getBytes("GB2312");
		byte[] SendBuffer = new byte[6 + c.length + m.length];
		SendBuffer[0] = 0x72;
		System.arraycopy(ZxxkConvert.toByteArray(SendBuffer.length, 2), 0, SendBuffer, 1, 2);
		SendBuffer[3] = (byte) c.length;
		System.arraycopy(c, 0, SendBuffer, 4, c.length);
		System.arraycopy(ZxxkConvert.toByteArray(m.length, 2), 0, SendBuffer, 4 + c.length, 2);
		System.arraycopy(m, 0, SendBuffer, 6 + c.length, m.length);
		SendData(SendBuffer);
	}

	/**
	 * A zero at offset 3 means success. The listener list is copied before the loop so a callback
	 * can remove itself without breaking the iteration; the callbacks run on the reader thread.
	 */
	private void ProcessCreateTeamResult(byte[] data) {
		boolean ok = data[3] == 0;
		for (ResultCallback callback : new ArrayList<ResultCallback>(resultCallbacks))
			callback.onResult(114, ok, ok ? "" : "创建失败");
	}

	/**
	 * Set by AutoConnectThread before it starts a NetThread and cleared by a failed connect, a
	 * successful login or NetThread.stopThread; while it is true no second connection attempt
	 * starts.
	 */
	public  boolean LoggingIn = false;
	/**
	 * True from a successful type-3 reply until NetThread.stopThread resets it.
	 */
	public  boolean Logined = false;

	/**
	 * True once NetThread has a connected socket and has started its reader, writer and checker.
	 */
	public  boolean Connected = false;

	/**
	 * Supervises the session. Every 2 s it tears down on network loss, starts a new NetThread when
	 * there is no session and none is being opened, or posts -14 while logged in.
	 */
	class AutoConnectThread extends Thread {
		private boolean isRunning = true;
		private MainService mainService;

		public AutoConnectThread(MainService mainService) {
			super();
			this.mainService = mainService;
		}

		/**
		 * Clears isRunning so run exits at its next check, then stops the heartbeat checker and
		 * shuts down the current NetThread. CheckStatesThread.interrupted() is the static
		 * Thread.interrupted, so it reads and clears the calling thread's flag, not the checker's.
		 */
		public void stopThread() {
			isRunning = false;
			if (FCheckStatesThread != null)
				if (!CheckStatesThread.interrupted()) {
					FCheckStatesThread.interrupt();
					FCheckStatesThread = null;
				}
			if (netThread != null) {
				netThread.stopThread();
				netThread = null;
			}
		}

		public void run() {
			while (true) {
				if (Thread.interrupted() == true || isRunning == false) {
					break;
				}
				// Network gone: a live session is stopped, which posts -16 and resets the three
				// flags, so the first pass after the network returns can connect again.
				if (!isOpenNetwork()) {
					if (Logined && Connected) {
						netThread.stopThread();
					}
					if (FCheckStatesThread != null) {
						FCheckStatesThread.interrupt();
						FCheckStatesThread = null;
					}
				} else if (!Logined && !Connected) {
					if(!LoggingIn){
						LoggingIn=true;
						try {
							Thread.sleep(4 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					
						// 重新连接网络
						if (isRunning) {
							netThread = new NetThread();
							Log.e(Tag, "netThreadStart");
							netThread.start();
						}
					}
					
				} else if (Logined && Connected && Config.CurrentActivity.peek() != EnumType.RealICQCurrentActivity.LoginActivity) {
					mainService.mainHandler.obtainMessage(-14).sendToTarget();
				}
				try {
					sleep(1000 * 2);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Message.what codes for mainHandler. 58 equals the text frame type and 145 the unsigned value
	 * of frame type -111, while 1 is used for the type-10 kick frame and 1000 is local only,
	 * posted 4 s after the kick dialog appears.
	 */
	public final class MessageConstant {
		public static final int KICK_CONSTANT = 1;
		public static final int TEXTMESSAGE_CONSTANT = 58;
		public static final int SYSTEMMESSAGE_CONSTANT = 145;
		public static final int KICKOUTTIME_CONSTANT = 1000;
	}

	/**
	 * Once a second, while logged in and connected, sends a heartbeat if more than 30 s have
	 * passed since the last one.
	 */
	class CheckStatesThread extends Thread {

		public long FLastActiveTicket = 0;
		/**
		 * Starts at the creation time and is refreshed on every received frame and on each
		 * heartbeat reply.
		 */
		public long FLastHeartBeatResult = 0;
		public MainService mainService;

		public CheckStatesThread(MainService mainService) {
			super();
			FLastHeartBeatResult = System.currentTimeMillis();
			this.mainService = mainService;
		}

		/**
		 * Example: with the last heartbeat at t = 100000 ms, a check at 130000 sends nothing
		 * (30000 is not more than 30000), and a check at 131000 sends one and moves the mark to
		 * 131000.
		 */
		private void CheckHeartBeatResult() {
			if (Thread.interrupted() == true) {
				return;
			}
			if (mainService != null && mainService.Logined
					&& mainService.Connected) {
				long currentTime = System.currentTimeMillis();
				if (currentTime - mainService.FLastSentDataToServerTicket > 30000) {
					mainService.SendHeartBeat();
					mainService.FLastSentDataToServerTicket = currentTime;
				}
			}
		}

		public void run() {
			super.run();
			while (Thread.interrupted() == false) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (Thread.interrupted() == false) {
					CheckHeartBeatResult();
				}
			}
		}
	}

	/**
	 * One connection attempt plus the teardown of the session it opened.
	 */
	class NetThread extends Thread {
		Socket socket;

		public NetThread() {

		}

		/**
		 * Called by AutoConnectThread on network loss and by the reader or writer when the socket
		 * fails. Clearing all three flags lets AutoConnectThread start a new attempt; -16
		 * broadcasts the disconnect; closing the socket unblocks the reader's readFully so
		 * GetThread leaves its loop.
		 */
		public void stopThread() {
			Logined =false;
			LoggingIn =false;
			Connected=false;
			mainHandler.obtainMessage(-16).sendToTarget();
			if (getThread != null)
				getThread.interrupt();
			if (sendThread != null)
				sendThread.interrupt();
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			interrupt();
		}

		/**
		 * Connects with a 15 s timeout. A failed connect is only logged here, and the isConnected
		 * check below picks what happens next.
		 */
		public void run() {

			socket = new Socket();
			InetSocketAddress address = new InetSocketAddress(
					"im-server.example", 8600);

			try {
				socket.connect(address, 1000 * 15);

			} catch (IOException e) {

				e.printStackTrace();
			}
			// Both threads share the socket and report a dead stream through the same callback. No
			// login frame is sent here: login begins when the server's type-1 frame arrives and
			// ProcessorServerLoginMsg answers it.
			if (socket.isConnected()) {
				getThread = new GetThread(socket);
				getThread
						.setServerDisconnectInterface(new ServerDisconnectInterface() {
							public void DoServerDisconnect() {
								stopThread();
							}
						});
				sendThread = new SendThread(socket);
				sendThread
						.setServerDisconnectInterface(new ServerDisconnectInterface() {
							public void DoServerDisconnect() {
								stopThread();
							}
						});
				getThread.start();
				sendThread.start();
				Connected=true;
				Config.netState = true;
				FCheckStatesThread = new CheckStatesThread(MainService.this);
				FCheckStatesThread.start();
				
			} else {
				// With LoggingIn cleared, AutoConnectThread starts another attempt on its next
				// pass, about 2 s later.
				LoggingIn = false; // try again
			}
		}
	};

	/**
	 * Reads whole frames from the socket in a loop and passes each to receiveData on this thread,
	 * so every parser below runs here, off the main thread.
	 */
	class GetThread extends Thread {

		private Socket socket;
		private DataInputStream netInputStream;
		private ServerDisconnectInterface m_serverDisconnect;
		public void setServerDisconnectInterface(
				ServerDisconnectInterface serverDisconnect) {
			m_serverDisconnect = serverDisconnect;
		}

		public GetThread(Socket socket) {
			this.socket = socket;
			try {
				netInputStream = new DataInputStream(socket.getInputStream());
			} catch (IOException e) {
				Log.e("GetThread", e.getLocalizedMessage());
				e.printStackTrace();
			}
		}

		/**
		 * Example: a header whose length field reads 10 gives count 10, so 7 more bytes are read
		 * and the two parts are joined into one 10-byte frame. A count of 3 or less returns the
		 * header alone. Any IOException closes the socket and returns null.
		 */
		public byte[] receiveMsg() {
			byte[] msg = null;
			try {
				{ // blocks until a whole frame has come; the end of the stream closes the socket below
					byte[] msgbefore = new byte[3];
					netInputStream.readFully(msgbefore);
					int count = ZxxkConvert.convertirOctetEnEntier(msgbefore, 1, 2);
					if (count > 3) {
						byte[] msgcontent = new byte[count - 3];
						netInputStream.readFully(msgcontent);
						msg = new byte[count];
						System.arraycopy(msgbefore, 0, msg, 0, 3);
						System.arraycopy(msgcontent, 0, msg, 3, count - 3);
					} else {
						msg = msgbefore;
					}

				}
			} catch (IOException e) { // SocketException too
				Log.e("GetThread", "" + e.getLocalizedMessage());
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}

			return msg;
		}

		private byte[] data = null;

		/**
		 * Loops until interrupted or the socket is closed. A null from receiveMsg is skipped, and
		 * the closed socket ends the loop on the next check. Parser exceptions are caught per
		 * frame, so one malformed frame does not end the session. On exit the disconnect callback
		 * runs NetThread.stopThread.
		 */
		public void run() {
			while (true) {
				if (Thread.interrupted() == true || socket.isClosed()) {
					break;
				}
				data = receiveMsg();
				try {
					if (data != null && data.length > 2) {
						receiveData(data);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (m_serverDisconnect != null)
				m_serverDisconnect.DoServerDisconnect();
		}
	}

	/**
	 * Holds the socket's output stream; writes happen on whichever thread calls SendData, not on
	 * this thread.
	 */
	class SendThread extends Thread {

		private DataOutputStream netOutputStream;
		private ServerDisconnectInterface m_serverDisconnect;

		public void setServerDisconnectInterface(
				ServerDisconnectInterface serverDisconnect) {
			m_serverDisconnect = serverDisconnect;
		}

		public SendThread(Socket socket) {
			try {
				netOutputStream = new DataOutputStream(socket.getOutputStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Synchronized so whole frames are written one at a time. Thread.interrupted here tests
		 * and clears the calling thread's flag. A failed write reports the disconnect, which tears
		 * the session down.
		 */
		public synchronized void SendData(byte[] data) {
			if (data != null) {
				if(Thread.interrupted() ==false){
					try {
						netOutputStream.write(data);
					} catch (Exception e) {
						Thread.interrupted();
						if (m_serverDisconnect != null)
							m_serverDisconnect.DoServerDisconnect();
							e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Callback both socket threads use to report a dead connection; NetThread supplies its
	 * stopThread.
	 */
	public interface ServerDisconnectInterface {
		public void DoServerDisconnect();
	}

	/**
	 * Hook a chat screen sets to receive text and team messages and every default-case message on
	 * the main thread.
	 */
	public interface IhandlerOperate {
		public void Dointent(Message msg);
	}

	public IhandlerOperate IhandlerOper;

	public DBThread dbThread;

	/**
	 * Searched by getRealICQuser right after friendList.
	 */
	public List<RealICQUser> blackList = new ArrayList<RealICQUser>();
	/**
	 * Users learned from type-7 replies who were in none of the lists; ProcessUserInformation adds
	 * them so later lookups find them.
	 */
	public List<RealICQUser> strangerList = new ArrayList<RealICQUser>();

	/**
	 * Created with the no-argument Handler constructor while the service is constructed, so it is
	 * bound to the main thread's Looper. Parsers on the reader thread post here so that UI work
	 * runs on the main thread.
	 */
	private Handler mainHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}

		public void handleMessage(Message msg) {

			switch (msg.what) {
			// arg2 0 marks a message that was saved to the database: it is broadcast and shown as
			// a notification. arg2 1 marks a message with an auto-close time, shown only as a
			// toast of its title.
			case MessageConstant.SYSTEMMESSAGE_CONSTANT:
				RealICQSystemMessage systemMessage = (RealICQSystemMessage) msg.obj;
				switch (msg.arg2) {
				case 0:
					Intent intent7 = new Intent();
					intent7.setAction("com.callalio.im.receiveMessage");
					sendBroadcast(intent7);
					NoticeManager.showNotification(
							MainService.this.getApplicationContext(),
							systemMessage);
					break;
				case 1:
					Toast.makeText(MainService.this.getApplicationContext(),
							systemMessage.getFTitle(), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
				break;
			// Posted 4 s after the kick dialog appears. If the user has not chosen yet, the
			// database and auto-connect threads are stopped, so no reconnect happens behind the
			// dialog.
			case MessageConstant.KICKOUTTIME_CONSTANT:
				if (kickDialog != null) {
					if (kickDialog.isShowing()) {
						if (kickDialog.isShowing()) {
							Log.e(Tag, "stopService");
							dbThread.interrupt();
							FAutoConnectThread.stopThread();
						}
					}
				}
				break;
			// Posted by NetThread.stopThread whenever a session ends.
			case -16:
				Intent intent = new Intent();
				intent.setAction("com.callalio.im.netDissconnectMessage");
				sendBroadcast(intent);
				Config.netState = false;
				break;
			case -15:
				Intent intent4 = new Intent();
				intent4.setAction("com.callalio.im.beginConnectMessage");
				sendBroadcast(intent4);
				break;
			// Posted by AutoConnectThread on each pass while logged in.
			case -14:
				Intent intent3 = new Intent();
				intent3.setAction("com.callalio.im.connectSuccessMessage");
				sendBroadcast(intent3);
				break;
			// Posted after each friend list frame is parsed.
			case 5:
				// 更新联系人列表
				Intent intent2 = new Intent();
				intent2.setAction("com.callalio.im.contactor_select");
				intent2.putExtra("Add", 3);
				sendBroadcast(intent2);
				break;
			// Posted by ProcessAddFriendRequest with the requester's record as obj.
			case 15:
				NoticeManager.showReceiveAddFriendRequestNotification(
						MainService.this.getApplicationContext(), msg.obj);
				break;
			// An accepted answer re-requests the friend list so the new friend appears; in either
			// case a notification shows the answer.
			case 16:
				SearchResultRecord info = (SearchResultRecord) msg.obj;
				String str = info.getfLoginName();
				boolean isRetrue = info.isAccepted();
				String strResult = info.getfWatchWord();
				if (isRetrue)
					RequestFriendList();
				NoticeManager.showReceiveAddFriendResponseNotification(
						MainService.this.getApplicationContext(), info);
				break;
			// Three outcomes. If the chat screen is on top and shows this sender, only
			// IhandlerOper gets the message. If the chat screen is on top with another
			// conversation, a notification is shown and IhandlerOper gets it too. On any other
			// screen only the notification is shown. The broadcast goes out in every case.
			case MessageConstant.TEXTMESSAGE_CONSTANT:
				Intent intent5 = new Intent();
				intent5.setAction("com.callalio.im.receiveMessage");
				sendBroadcast(intent5);
				RealICQMessage realICQMessage = (RealICQMessage) msg.obj;
				boolean isCurrent = ChatActivity.clientUserType == ChatActivity.RealICQUserType.RealICQ_User
						&& ChatActivity.FLoginName.equals(realICQMessage.getFSender());
				if (Config.CurrentActivity.peek() == EnumType.RealICQCurrentActivity.ChatActivity
						&& isCurrent) {
					if (IhandlerOper != null)
						IhandlerOper.Dointent(msg);
				} else {
					if (Config.CurrentActivity.peek() == EnumType.RealICQCurrentActivity.ChatActivity) {
						NoticeManager.showNotification(
								MainService.this.getApplicationContext(),
								realICQMessage);
						if (IhandlerOper != null)
							IhandlerOper.Dointent(msg);
					} else
						NoticeManager.showNotification(
								MainService.this.getApplicationContext(),
								realICQMessage);
				}
				break;
			// Same three outcomes as a text message, with the open conversation matched by team ID
			// instead of sender. isCurrent reuses the variable declared in the 58 case, since all
			// cases share one switch scope.
			case -126:
				Intent intent6 = new Intent();
				intent6.setAction("com.callalio.im.receiveMessage");
				sendBroadcast(intent6);
				RealICQTeamMessage realICQTeamMessage = (RealICQTeamMessage) msg.obj;
				if (ChatActivity.clientUserType == ChatActivity.RealICQUserType.RealICQ_Team
						&& ChatActivity.teamId == realICQTeamMessage
								.getFTeamID()) {
					isCurrent = true;
				} else {
					isCurrent = false;
				}
				if (Config.CurrentActivity.peek() == EnumType.RealICQCurrentActivity.ChatActivity
						&& isCurrent) {
					if (IhandlerOper != null)
						IhandlerOper.Dointent(msg);
				} else {
					if (Config.CurrentActivity.peek() == EnumType.RealICQCurrentActivity.ChatActivity) {
						NoticeManager.showNotification(
								MainService.this.getApplicationContext(),
								realICQTeamMessage);
						if (IhandlerOper != null)
							IhandlerOper.Dointent(msg);
					} else
						NoticeManager.showNotification(MainService.this.getApplicationContext(),realICQTeamMessage);
				}
				break;
			// 把被踢出的消息显示一个dialog
			case MessageConstant.KICK_CONSTANT:
				// Builds the kick dialog from a layout and fills its text and button labels from
				// string resources.
				final View view = View.inflate(MainService.this,
						R.layout.kickdialog, null);
				kickDialog = new AlertDialog.Builder(MainService.this).setView(
						view).create();
				TextView txtView = (TextView) view.findViewById(R.id.kickContent);
				final Button m_quit = (Button) view.findViewById(R.id.btnQuit);
				Button m_ReLogin = (Button) view.findViewById(R.id.btnReLogin);
				m_quit.setText(getStringById(R.string.chat_exit));
				m_ReLogin.setText(getStringById(R.string.btnReLogin));
				txtView.setText(getStringById(R.string.kickstr));
				// With the dialog not cancelable and the search key swallowed by the key listener,
				// the two buttons are the way out.
				kickDialog.setCancelable(false);
				kickDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int arg1,
							KeyEvent arg2) {
						if (arg1 == KeyEvent.KEYCODE_SEARCH) {
							return true;
						}
						return false;
					}
				});
				// Quit stops both threads and the service, turns off auto-login, the saved user
				// name and the login flag in SETTINGInfos, and opens the login screen in a new
				// task.
				m_quit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dbThread.interrupt();
						FAutoConnectThread.stopThread();
						stopSelf();
						// 清除用户登录设置
						SharedPreferences settings = getSharedPreferences(
								"SETTINGInfos", Context.MODE_PRIVATE);
						settings.edit().putBoolean("is_auto_login", false)
								.commit();
						settings.edit().putBoolean("is_save_user_name", false)
								.commit();
						settings.edit().putBoolean("is_login", false).commit();
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), Login.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						kickDialog.dismiss();
					}
				});
				// Re-login passes the saved credentials to startService, which runs onStart again
				// and starts new threads.
				m_ReLogin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								MainService.class);
						intent.putExtra("userName", userName);
						intent.putExtra("password", userPassword);
						intent.putExtra("userstate", loginState);
						startService(intent);
						kickDialog.dismiss();
						// 重新启动service
					}
				});
				// A dialog built from a Service context has no activity window to attach to; the
				// system alert window type gives it its own window above other windows.
				kickDialog.getWindow().setType(
						(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
				kickDialog.show();
				// 4秒后若对话框仍在显示则停止后台线程
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000 * 4);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mainHandler.obtainMessage(MessageConstant.KICKOUTTIME_CONSTANT).sendToTarget();
					}
				}).start();
				break;
			// Everything else, such as search results (what 2) and user state changes (what 8),
			// goes to both hooks.
			default:
				if (IhandlerOper != null)
					IhandlerOper.Dointent(msg);
				if (messageListener != null)
					messageListener.onServiceMessage(msg);
				break;
			}

		};
	};

	public String CurrentVersionCode;
	/**
	 * Empty when the device ID is unavailable; sent as the computer ID in the login frame.
	 */
	public String DeviceImei;

	/**
	 * Type 1 arrives in clear because it carries the key; every other frame is decrypted from
	 * offset 3 on. The length field, outside the encrypted range, is then compared with the actual
	 * frame size, and a mismatch drops the frame with only a log line.
	 */
	public void receiveData(byte[] receiveData) {

		if (receiveData[0] != 1) {
			BlowFish bf = new BlowFish();
			RefObject<byte[]> r = new RefObject<byte[]>(receiveData);
			bf.Decrypt(r, 3, receiveData.length - 3);
		}
		int msgcount = ZxxkConvert.convertirOctetEnEntier(receiveData, 1, 2);
		if (receiveData.length != msgcount) {
			System.out.println("消息长度不对！");
		} else {
			try {
				ProcessorReceiveData(receiveData, mainHandler, this);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Smallest frame: type 30 and length 3, with nothing after. The send time is recorded so the
	 * reply yields FPing.
	 */
	public void SendHeartBeat() {

		int index = 0;
		index++;
		byte[] SendBuffer = new byte[3];
		SendBuffer[index - 1] = 30;
		System.arraycopy(ZxxkConvert.toByteArray(3, 2), 0, SendBuffer, index, 2);
		index = index + 2;
		FLastSendHeartBeat = System.currentTimeMillis();
		SendData(SendBuffer);
		System.out.println("发送心跳############################");
	}

	/**
	 * Header-only frame, type 4 and length 3; the reply is handled as type 5.
	 */
	public void RequestFriendList() {
		int index = 0;
		index++;
		byte[] SendBuffer = new byte[3];
		SendBuffer[index - 1] = 4;
		System.arraycopy(ZxxkConvert.toByteArray(3, 2), 0, SendBuffer, index, 2);
		SendData(SendBuffer);
	}

	/**
	 * Header-only frame, type 32; the reply is routed as type 33.
	 */
	public void RequestBlackList() {
		int index = 0;
		index++;
		byte[] SendBuffer = new byte[3];
		SendBuffer[index - 1] = 32;
		System.arraycopy(ZxxkConvert.toByteArray(3, 2), 0, SendBuffer, index, 2);
		SendData(SendBuffer);
	}

	/**
	 * Header-only frame, type 116; the reply is handled as type 117.
	 */
	public void RequestTeamList() {
		int index = 0;
		index++;
		byte[] SendBuffer = new byte[3];
		SendBuffer[index - 1] = 116;
		System.arraycopy(ZxxkConvert.toByteArray(3, 2), 0, SendBuffer, index, 2);
		SendData(SendBuffer);
	}

	/**
	 * 7 bytes: type 118, length 7, then the 4-byte team ID; the type-119 reply fills that team.
	 */
	public void SendGetTeamInfo(int teamId) {
		int index = 0;
		index++;
		byte[] SendBuffer = new byte[7];
		SendBuffer[index - 1] = 118;
		System.arraycopy(ZxxkConvert.toByteArray(7, 2), 0, SendBuffer, index, 2);
		index = index + 2;
		System.arraycopy(ZxxkConvert.toByteArray(teamId, 4), 0, SendBuffer, index, 4);
		SendData(SendBuffer);
	}

	/**
	 * Example: login name "bob" (3 bytes) gives 3+4 = 7 bytes: type 6, length 7, the force flag (1
	 * or 0), then the name. The reply is handled as type 7.
	 */
	public void SendGetUserInformation(String ALoginName, boolean ForceGet)
			throws UnsupportedEncodingException {
		int index = 0;
		index++;
		int BufferLength = ALoginName.getBytes("GB2312").length+4;
		byte[] SendBuffer = new byte[BufferLength];
		SendBuffer[index - 1] = 6;
		System.arraycopy(ZxxkConvert.toByteArray(BufferLength, 2), 0, SendBuffer, index, 2);
		index = index + 2;
		if (ForceGet) {
			SendBuffer[index] = 1;
		} else {
			SendBuffer[index] = 0;
		}
		index++;
		System.arraycopy(ALoginName.getBytes("GB2312"), 0, SendBuffer, index,
				BufferLength - 4);
		SendData(SendBuffer);
	}

	/**
	 * 22 fixed bytes: type, 2-byte length, 4-byte team ID, 4-byte message ID, 8-byte time, 1-byte
	 * font length and 2-byte text length. Example: a 5-byte font and 10-byte text give 37. The own
	 * copy is stored as already read right after the send.
	 */
	public void SendTeamMessageMessage(int ATeamID, String AFontStr,
			String AMessageStr, double dateTime)
			throws UnsupportedEncodingException {
		int index = 0;
		index++;
		RealICQTeamMessage realICQTeamMessage = new RealICQTeamMessage(ATeamID,
				FLoginName, AFontStr, AMessageStr);
		realICQTeamMessage.setFMessageID(System.currentTimeMillis() + "");
		realICQTeamMessage.setFDate(CommonFunction.getCurrentDate());
		realICQTeamMessage.setFTime(dateTime);
		realICQTeamMessage.setIsRead("true"); // one's own message
		int FontStrLength = AFontStr.getBytes("GB2312").length;
		int MessageLength = AMessageStr.getBytes("GB2312").length;
		int BufferLength = 22 + FontStrLength + MessageLength;
		byte[] SendBuffer = new byte[BufferLength];
		SendBuffer[index - 1] = -126;
		System.arraycopy(ZxxkConvert.toByteArray(BufferLength, 2), 0, SendBuffer, index, 2);
		index = index + 2;
		System.arraycopy(ZxxkConvert.toByteArray(ATeamID, 4), 0, SendBuffer, index, 4);
		index = index + 4;
		// The message ID is the current time in ms, written into 4 bytes by toByteArray1; the full
		// string is kept as the stored message's ID.
		System.arraycopy(ZxxkConvert.toByteArray1(
				Long.parseLong(realICQTeamMessage.getFMessageID()), 4), 0,
				SendBuffer, index, 4);
		index = index + 4;
		System.arraycopy(UtilDelphiTime.getByteFromDouble(dateTime), 0,
				SendBuffer, index, 8);
		index = index + 8;
		// One-byte font length: a font string over 255 bytes wraps.
		SendBuffer[index] = (byte) FontStrLength;
		index++;
		System.arraycopy(AFontStr.getBytes("GB2312"), 0, SendBuffer, index,
				FontStrLength);
		index = index + FontStrLength;
		System.arraycopy(ZxxkConvert.toByteArray(MessageLength, 2), 0, SendBuffer, index, 2);
		index = index + 2;
		System.arraycopy(AMessageStr.getBytes("GB2312"), 0, SendBuffer, index,
				MessageLength);
		SendData(SendBuffer);
		dbThread.insertTeamMessage(realICQTeamMessage);
	}

	public void SendGetSystemMessages() {
		int index = 0;
		index++;
		int BufferLength = 3;
		byte[] SendBuffer = new byte[BufferLength];
		SendBuffer[index - 1] = -112;
		System.arraycopy(ZxxkConvert.toByteArray(BufferLength, 2), 0, SendBuffer, index, 2);
		SendData(SendBuffer);
	}

	/**
	 * 4 bytes for type 9, length and state ordinal; stLeave adds a length byte and the message.
	 * Example: stLeave with a 3-byte message gives 4+1+3 = 8. leaveMessage is read only for
	 * stLeave. The new state is also kept in loginState for the next login frame.
	 */
	public void SendChangeState(EnumType.RealICQLoginState loginState, String leaveMessage) throws UnsupportedEncodingException{
		int index = 0;
		index++;
		int LeaveMessageLength = 0;

		int BufferLength = 4;
		this.loginState = loginState;
		if (loginState == EnumType.RealICQLoginState.stLeave) {
			LeaveMessageLength = leaveMessage.getBytes("GB2312").length;
			BufferLength++;
			BufferLength = BufferLength + LeaveMessageLength;
		}
		byte[] SendBuffer = new byte[BufferLength];
		SendBuffer[index - 1] = 9;
		System.arraycopy(ZxxkConvert.toByteArray(BufferLength, 2), 0, SendBuffer, index, 2);
		index = index + 2;
		SendBuffer[index] = (byte) loginState.ordinal();
		index++;
		if (loginState == EnumType.RealICQLoginState.stLeave) {
			SendBuffer[index] = (byte) LeaveMessageLength;
			index++;
			System.arraycopy(leaveMessage.getBytes("GB2312"), 0, SendBuffer,
					index, LeaveMessageLength);
			index = index + LeaveMessageLength;
		}
		SendData(SendBuffer);
	}

	/**
	 * 1+2+1+name+32 bytes: type 69, length, name length, name, then exactly 32 bytes of the face
	 * code in the default charset. A code shorter than 32 bytes makes arraycopy throw
	 * IndexOutOfBoundsException, which is not caught here; a longer one is cut at 32.
	 */
	public void SendPleaseSendFaceToMe(String ALoginName, String AFaceMD5Code){
		int index = 0;
		index++;
		try {
			int LoginNameLength = ALoginName.getBytes("GB2312").length;
			int BufferLength = 1 + 2 + 1 + LoginNameLength + 32;
			byte[] SendBuffer = new byte[BufferLength];
			SendBuffer[index - 1] = 69;
			System.arraycopy(ZxxkConvert.toByteArray(BufferLength, 2), 0, SendBuffer, index,
					2);
			index = index + 2;

			SendBuffer[index] = (byte) LoginNameLength;
			index++;
			System.arraycopy(ALoginName.getBytes("GB2312"), 0, SendBuffer, index,
					LoginNameLength);
			index = index + LoginNameLength;
			System.arraycopy(AFaceMD5Code.getBytes(), 0, SendBuffer, index,
					32);
			index = index + 32;
			SendData(SendBuffer);
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Sent in answer to the server's type-1 frame. Example: a 4-byte name, a 6-byte password and
	 * an empty device ID give 1+2+4+5+7+1+1 = 21 bytes. userName, userPassword and loginState must
	 * be set by onStart first, since all three are dereferenced.
	 */
	public void SendLoginInformation() throws UnsupportedEncodingException {
		int index = 0;
		index++;
		int LoginNameLength = userName.getBytes("GB2312").length;
		String ComputerID = this.DeviceImei;
		int ComputerIDLength = ComputerID.getBytes().length;
		int PasswordLength = userPassword.getBytes("GB2312").length;
		byte[] CurrentVersion = new byte[4];
		CurrentVersion[0] = 1;
		CurrentVersion[2] = (byte) 214;

		int BufferLength = 1 + 2 + CurrentVersion.length
				+ (LoginNameLength + 1) + (1 + PasswordLength)
				+ (1 + ComputerIDLength) + 1;
		byte[] SendBuffer = new byte[BufferLength];
		SendBuffer[index - 1] = 2;
		System.arraycopy(ZxxkConvert.toByteArray(BufferLength, 2), 0, SendBuffer, index, 2);
		index = index + 2;
		System.arraycopy(CurrentVersion, 0, SendBuffer, index,
				CurrentVersion.length);
		index = index + CurrentVersion.length;
		SendBuffer[index] = (byte) LoginNameLength;
		index++;
		System.arraycopy(userName.getBytes("GB2312"), 0, SendBuffer, index,
				LoginNameLength);
		index = index + LoginNameLength;
		SendBuffer[index] = (byte) PasswordLength;
		index++;
		System.arraycopy(userPassword.getBytes("GB2312"), 0, SendBuffer, index,
				PasswordLength);
		index = index + PasswordLength;
		SendBuffer[index] = (byte) ComputerIDLength;
		index++;
		System.arraycopy(ComputerID.getBytes(), 0, SendBuffer, index,
				ComputerIDLength);
		index = index + ComputerIDLength;

		SendBuffer[index] = (byte) loginState.ordinal();
		SendData(SendBuffer);
	}

	/**
	 * Header-only frame, type 46; the reply sets ServerUDPPort.
	 */
	public void SendGetServerUDPPort() {
		int index = 0;
		index++;
		int BufferLength = 3;
		byte[] SendBuffer = new byte[BufferLength];
		SendBuffer[index - 1] = 46;
		System.arraycopy(ZxxkConvert.toByteArray(BufferLength, 2), 0, SendBuffer, index, 2);
		SendData(SendBuffer);
	}

	/**
	 * Layout: type 16, length, name length, name, accept flag, tag length, tag. Example: a 3-byte
	 * name and 2-byte tag give 1+2+1+3+1+1+2 = 11. The flag comes before the tag here, but after
	 * it in SendAddFriendRequest.
	 */
	public void SendAddFriendResponse(String LoginName, String ATag,
			boolean isAccepted) throws UnsupportedEncodingException {
		int index = 0;
		index = index + 1;
		byte[] LoginNameBuffer = LoginName.getBytes("GB2312");
		byte[] ATagBuffer = ATag.getBytes("GB2312");
		int LoginNameLength = LoginNameBuffer.length;
		int TagLength = ATagBuffer.length;
		int BufferLength = 1 + 2 + 1 + LoginNameLength + 1 + 1 + TagLength;
		byte[] SendBuffer = new byte[BufferLength];
		SendBuffer[index - 1] = 16;
		System.arraycopy(ZxxkConvert.toByteArray(BufferLength, 2), 0, SendBuffer, index, 2);
		index = index + 2;
		SendBuffer[index] = (byte) LoginNameLength;
		index = index + 1;
		System.arraycopy(LoginNameBuffer, 0, SendBuffer, index, LoginNameLength);
		index = index + LoginNameLength;
		// 是否同意加为好友
		if (isAccepted) {
			SendBuffer[index] = 1;
		} else {
			SendBuffer[index] = 0;
		}

		index++;
		SendBuffer[index] = (byte) TagLength;
		index++;
		System.arraycopy(ATagBuffer, 0, SendBuffer, index, TagLength);
		SendData(SendBuffer);
	}

	/**
	 * 11 fixed bytes: type 13, length, search type, key length, 4-byte page, matching type and
	 * sex, with enums sent as ordinals. Example: a 4-byte key gives 15. The results arrive as type
	 * 14.
	 */
	public void SendSearch(EnumType.RealICQSearchType searchType,
			String keyWord, EnumType.RealICQMatchingType matchingType, int intPage,
			EnumType.RealICQSexType sex) throws UnsupportedEncodingException {
		int index = 0;
		index++;
		byte[] KeyWordBuffer = keyWord.getBytes("GB2312");
		int KeyWordLength = KeyWordBuffer.length;
		int BufferLength = 11 + KeyWordLength;
		byte[] SendBuffer = new byte[BufferLength];
		SendBuffer[index - 1] = 13;
		System.arraycopy(ZxxkConvert.toByteArray(BufferLength, 2), 0, SendBuffer, index, 2);
		index = index + 2;
		SendBuffer[index] = (byte) searchType.ordinal();
		index++;
		SendBuffer[index] = (byte) KeyWordLength;
		index++;
		System.arraycopy(KeyWordBuffer, 0, SendBuffer, index, KeyWordLength);
		index = index + KeyWordLength;
		System.arraycopy(ZxxkConvert.toByteArray(intPage, 4), 0, SendBuffer, index, 4);
		index = index + 4;
		SendBuffer[index] = (byte) matchingType.ordinal();
		index++;
		SendBuffer[index] = (byte) sex.ordinal();
		SendData(SendBuffer);
	}

	/**
	 * Header-only frame, type 112, sent as the last request after a successful login.
	 */
	public void SendGetBranchList() {
		int index = 0;
		index++;
		int BufferLength = 3;
		byte[] SendBuffer = new byte[BufferLength];
		SendBuffer[index - 1] = 112;
		System.arraycopy(ZxxkConvert.toByteArray(BufferLength, 2), 0, SendBuffer, index, 2);
		SendData(SendBuffer);
	}

	/**
	 * Opens ACacheFileDir/AFileName read-only and hands it to a new PtoPFileTransmitter as the
	 * sending side; the transmitter is not kept. A missing file leaves the handle null, and it is
	 * passed on as is.
	 */
	public void SendFile(boolean AUserCacheFile, String ACacheFileDir,
			String ALoginName, String AFileName,
			EnumType.FileTransmitterObjective AObjective) {
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(ACacheFileDir+"/"+AFileName, "r");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		new PtoPFileTransmitter(
				AUserCacheFile, ACacheFileDir, AObjective, ALoginName,
				this, FastStreamTransmitter.TTransmitDirection.tdSender, AFileName, 0, 0, "",
				randomAccessFile, "", "");
	}

	
	/**
	 * Layout: type 15, length, name length, name, tag length, tag, force flag; same length formula
	 * as SendAddFriendResponse.
	 */
	public void SendAddFriendRequest(String loginName,String aTag,boolean isForce) throws UnsupportedEncodingException{
		int index = 0;
		index = index + 1;
		byte[] LoginNameBuffer = loginName.getBytes("GB2312");
		byte[] ATagBuffer = aTag.getBytes("GB2312");
		int LoginNameLength = LoginNameBuffer.length;
		int TagLength = ATagBuffer.length;
		int BufferLength = 1 + 2 + 1 + LoginNameLength + 1 + 1 + TagLength;
		byte[] SendBuffer = new byte[BufferLength];
		SendBuffer[index - 1] = 15;
		System.arraycopy(ZxxkConvert.toByteArray(BufferLength, 2), 0, SendBuffer, index, 2);
		index = index + 2;
		SendBuffer[index] = (byte) LoginNameLength;
		index = index + 1;
		System.arraycopy(LoginNameBuffer, 0, SendBuffer, index, LoginNameLength);
		index = index + LoginNameLength;
		SendBuffer[index] = (byte) TagLength;
		index = index + 1;
		System.arraycopy(ATagBuffer, 0, SendBuffer, index, TagLength);
		index   = index +TagLength;
		
		if(isForce){
			SendBuffer[index] = 1;
		}
		else{
			SendBuffer[index] = 0;
		}
		SendData(SendBuffer);
	}
	
	/**
	 * Runs on the reader thread for each decrypted, length-checked frame. Types above 127 arrive
	 * as negative bytes, so -110, -111 and -126 stand for 146, 145 and 130. Unknown types are
	 * ignored.
	 */
	public void ProcessorReceiveData(byte[] Data,Handler mainHandler,MainService mainService)throws UnsupportedEncodingException {

		// Every frame, of any type, refreshes the checker's last-result time, not just heartbeat
		// replies.
		if (FCheckStatesThread != null)
			FCheckStatesThread.FLastHeartBeatResult = System
					.currentTimeMillis();
		switch (Data[0]) {
		case -110 :
			ProcessAdversement(Data);
			break;
		case 1:
			ProcessorServerLoginMsg(Data, mainHandler);
			break;
		case 15:
			ProcessAddFriendRequest(Data, mainHandler);
			break;
		case 3:
			ProcessorResponseLogin(Data, mainHandler); // 登陆返回消息,一个返回消息过后可能还要发送信息
			break;
		case 5:
			ProcessorResponseFriendList(Data, mainHandler);
			break;
		case 33:
			ProcessResponseBlackList(Data, mainHandler);
			break;
		case 7:
			ProcessUserInformation(Data);
			break;
		case 8:
			ProcessUserStateChanged(Data, mainHandler);
			break;
		case -111:
			ProcessSystemMessage(Data,mainService);
			break;
		case -126: // 群消息
			ProcessorTeamMessage(Data, mainHandler);
			break;
		case 46:
			ProcessRequestOrResponseServerUDPPort(Data, mainHandler);
			break;
		case 58:
			ProcessTextMessage(Data, mainHandler,mainService);
			break;
		case 59:
			ProcessTextMessageResult(Data, mainHandler);
			break;
		case 16:
			ProcessAddFriendResponse(Data, mainHandler);
			break;
		case 14:
			ProcessSearchResult(Data, mainHandler);
			break;
		case 30:
			ProcessHeartBeatResult(Data, mainHandler);
			break;
		case 117:
			ProcessTeamList(Data, mainHandler);
			break;
		case 119:
			ProcessTeamInfo(Data, mainHandler);
			break;
		// 被踢出消息
		case 10:
			ProcessBeDropped(Data, mainHandler);
			break;
		case 69:
			ProcessPleaseSendFaceToMe(Data);
			break;
		case 57:
			// Types 49, 57 and 61 to 68 belong to peer sessions and file or stream transfers, and
			// go to the static handlers of those classes.
			KeepP2PSession(Data);
			break;
		case 67:
			FastStreamTransmitter.GettedPleaseSendStreamMessage(Data,
					mainHandler);
			break;
		case 49: // TCP 监听信息
			RealICQPtoPBox.ProcessTCPListenInfo(Data,mainService);
			break;
		case 61:
			PtoPFileTransmitter.GettedSendFileRequest(Data, mainHandler);
			break;
		case 62:
			PtoPFileTransmitter.GettedSendFileResponse(Data, mainHandler);
			break;
		case 65:
			FastStreamTransmitter.GettedStreamPackage(Data, true,
					mainHandler);
			break;
		case 66:
			FastStreamTransmitter.GettedStreamPackageResult(Data,
					mainHandler);
			break;
		case 63:
			PtoPFileTransmitter.GettedCancelSend(Data, mainHandler);
			break;
		case 64:
			PtoPFileTransmitter.GettedStopSend(Data, mainHandler);
			break;
		case 68:
			FastStreamTransmitter.GettedReceivedOKMessage(Data, mainHandler);
			break;
		case 115:
			ProcessCreateTeamResult(Data);
			break;
		default:
			break;
		}

	}

	/**
	 * Layout after the header: name length, name, tag length, tag. The request is stored in
	 * friendRequestStore for the newer screens, then what 15 is posted with the record for the
	 * notification.
	 */
	private void ProcessAddFriendRequest(byte[] Data, Handler mainHandler)
			throws UnsupportedEncodingException {
		int index = 3;
		int LoginNameLength = Data[index];
		String LoginName = new String(Data, index+1, LoginNameLength, "GB2312");
		
		index  =index +LoginNameLength +1 ;
		int TagLength = Data[index];
		String ATag = new String(Data, index+1, TagLength, "GB2312");
		SearchResultRecord tempRecord = new SearchResultRecord();
		tempRecord.setfLoginName(LoginName);
		tempRecord.setfWatchWord(ATag);
		friendRequestStore.add(new FriendRequest(LoginName, ATag, "true", null, null));
		Message.obtain(mainHandler,
				15, 2, 0, tempRecord)
				.sendToTarget();
	}

	/**
	 * 15-byte head: the 3-byte frame header, then record count, page count and page index of 4
	 * bytes each. The rest is GB2312 text with five lines per user: login name, sex, display name,
	 * watchword, login state. Results go into the static list and paging fields of
	 * AddFriendsActivity, then what 2 with arg1 14 is posted.
	 */
	private void ProcessSearchResult(byte[] data, Handler mainHandler)
			throws UnsupportedEncodingException {
		int index = 3;
		int RecordCount = ZxxkConvert.convertirOctetEnEntier(data, index, 4);
		index = index + 4;
		int pageCount = ZxxkConvert.convertirOctetEnEntier(data, index, 4);
		index = index + 4;
		int pageIndex = ZxxkConvert.convertirOctetEnEntier(data, index, 4);
		index = index + 4;
		byte[] formattedRecordBuffer = new byte[data.length - 15];
		System.arraycopy(data, index, formattedRecordBuffer, 0,
				data.length - 15);
		String formattedRecords = new String(formattedRecordBuffer, 0,
				data.length - 15, "GB2312").trim();
		String userList[] = formattedRecords.split("\n");
		int loop = 0;
		AddFriendsActivity.searchResultRecords.clear();
		// The text is trimmed and split; an empty body splits into one empty string, which the
		// equals check keeps from becoming a record.
		while (loop < userList.length && formattedRecords.equals("") == false) {
			SearchResultRecord searchResultRecord = new SearchResultRecord();
			searchResultRecord.setfLoginName(userList[loop]);
			loop++;
			try {
				// Any exception while reading the sex line falls back to Unknown instead of ending
				// the parse.
				searchResultRecord
						.setFsex(EnumType.RealICQSexType.valueOf((byte) Integer
								.parseInt(userList[loop])));
			} catch (Exception ex) {
				searchResultRecord.setFsex(EnumType.RealICQSexType.Unknown);
			}
			loop++;
			searchResultRecord.setfDisplayName(userList[loop]);
			loop++;
			searchResultRecord.setfWatchWord(userList[loop]);
			loop++;
			searchResultRecord
					.setfLoginState(EnumType.RealICQLoginState.valueOf(Integer
							.parseInt(userList[loop])));
			loop++;

			AddFriendsActivity.searchResultRecords.add(searchResultRecord);
		}
		AddFriendsActivity.RecordCount = RecordCount;
		AddFriendsActivity.PageCount = pageCount;
		AddFriendsActivity.PageIndex = pageIndex;
		Message.obtain(mainHandler, 2, 14,
				0).sendToTarget();
	}

	/**
	 * Layout: name length, name, accept byte (1 means accepted), tag length, tag. The answer is
	 * stored with the text shown to the user, then what 16 is posted with the record.
	 */
	private void ProcessAddFriendResponse(byte[] data, Handler mainHandler)
			throws UnsupportedEncodingException {
		int index = 3;
		int LoginNameLength = data[index];
		index = index + 1;
		String LoginName = new String(data, index, LoginNameLength, "GB2312");
		index += LoginNameLength;
		boolean z = (data[index] == 1);
		index += 1;
		int TagLength = data[index];
		index += 1;
		String aTag = new String(data, index, TagLength, "GB2312");
		SearchResultRecord tempResult = new SearchResultRecord();
		tempResult.setfLoginName(LoginName);
		tempResult.setAccepted(z);
		tempResult.setfWatchWord(aTag);
		friendRequestStore.add(new FriendRequest(LoginName, aTag, "false", "false", z ? "对方已同意" : "对方已拒绝"));
		Message.obtain(mainHandler,
				16, 2, 0,
				tempResult).sendToTarget();
	}

	/**
	 * Layout: procedure name with a 1-byte length, then input and output arguments with 2-byte
	 * lengths. A GetUserPassword result sends the login frame again.
	 */
	private void ProcessCallServerDBProcedureResult(byte[] data)
			throws UnsupportedEncodingException {
		int index = 3;
		int DBProcedureNameLength = data[index];
		index = index + 1;
		String DBProcedureName = new String(data, index, DBProcedureNameLength,
				"GB2312");
		index += DBProcedureNameLength;
		int ArgInLength = ZxxkConvert.convertirOctetEnEntier(data, index, 2);
		index += 2;
		String ArgIn = new String(data, index, ArgInLength, "GB2312");
		index += ArgInLength;
		int ArgOutLength = ZxxkConvert.convertirOctetEnEntier(data, index, 2);
		index += 2;
		String ArgOut = new String(data, index, ArgOutLength, "GB2312");
		index += ArgOutLength;
		if ("GetUserPassword".equals(DBProcedureName)) {
			SendLoginInformation();
		}
	}

	/**
	 * FPing is the round trip of the latest heartbeat; example: sent at 5000 ms and answered at
	 * 5120 ms gives 120.
	 */
	private void ProcessHeartBeatResult(byte[] data, Handler mainHandler) {
		FPing = System.currentTimeMillis() - FLastSendHeartBeat;
		if (FCheckStatesThread != null) {
			long currentTime = System.currentTimeMillis();
			FCheckStatesThread.FLastHeartBeatResult = currentTime;
			Log.e(Tag,"FLastHeartBeatResult="+currentTime);
			Log.e("serverHeart","hearbeat");
		}
		else{
			Log.e("serverHeart","hearbeat");
			Log.e("FCheckStatesThread","null");
		}
	}

	/**
	 * Every byte after the header is the reason text; it is posted with KICK_CONSTANT, which opens
	 * the kick dialog.
	 */
	private void ProcessBeDropped(byte[] data, Handler mainHandler)
			throws UnsupportedEncodingException {
		int index = 3;
		String whyKick = new String(data, index, data.length - index,
				"GB2312");
		Message.obtain(mainHandler,
				MessageConstant.KICK_CONSTANT, whyKick)
				.sendToTarget();
	}

	/**
	 * Layout: 2-byte count, then one 4-byte ID per team. Both lists are cleared first; each ID
	 * gets a bare team in teamList and a type-118 request, and teams fills only as the type-119
	 * replies come in. Example: a count of 2 needs 3+2+8 = 13 bytes.
	 */
	private void ProcessTeamList(byte[] data, Handler mainHandler) {
		int index = 3;
		int TeamCount = ZxxkConvert.convertirOctetEnEntier(data, index, 2);
		index += 2;
		teamList.clear();
		teams.clear();
		for (int i = 0; i < TeamCount; i++) {
			int TeamID = ZxxkConvert.convertirOctetEnEntier(data, index, 4);
			index += 4;
			RealICQTeam realICQTeam = new RealICQTeam();
			realICQTeam.TeamID = TeamID;
			teamList.add(realICQTeam);
			SendGetTeamInfo(TeamID);
		}
	}

	private AlertDialog kickDialog;

	/**
	 * Returns an empty string when the resource ID is missing, so a bad ID leaves the text blank
	 * instead of throwing.
	 */
	private String getStringById(int id) {
		String strRet = "";
		try {
			strRet = getApplication().getResources().getString(id);
		} catch (Resources.NotFoundException e) {
		}
		return strRet;
	}

	private void KeepP2PSession(byte[] data) {
	}

	/**
	 * Owns the SQLite helper and one writable database opened in the constructor. run only sleeps
	 * until interrupted, so every query runs on the caller's thread. The synchronized methods
	 * serialize on this object, and several methods wait until a successful login has set
	 * FLoginName.
	 */
	public class DBThread extends Thread {
		private SQLiteHelper dbHelper;
		private SQLiteDatabase db;

		public DBThread(Context m_context) {
			// Database zxxkenet.db, version 1, placed under zxxk/database on Config.sdCardPath.
			dbHelper = new SQLiteHelper(m_context, "zxxkenet.db", null, 1);
			dbHelper.setDatabasePath(Config.sdCardPath + "/" + "zxxk/database");
			System.out.println("Service started begin...");
			db = dbHelper.getWritableDatabase();
		}

		/**
		 * An interrupt during sleep breaks the loop, which is how onDestroy ends this thread.
		 */
		public void run() {
			super.run();
			while (true) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					break;
				}
			}
		}

		public synchronized long insertSystemMessage(
				RealICQSystemMessage systemMessage) {
			
			return dbHelper.insertSystemMessage(db, systemMessage);
		}

		public synchronized List<RealICQSystemMessage> getRealICQSystemMessage() {
			return dbHelper.getRealICQSystemMessage(db,FLoginName);
		}

		/**
		 * Polls every 200 ms until login sets FLoginName while holding this object's lock, so
		 * other synchronized calls wait as well.
		 */
		public synchronized List<RealICQSystemMessage> getTodayRealICQSystemMessage() {
			while (FLoginName == null) {
				
				try {
					sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
			return dbHelper.getTodayRealICQSystemMessage(db,FLoginName);
		}

		public synchronized int getTodayUnReadSystemMessageCount() {
			return dbHelper.getTodayUnReadSystemMessageCount(db);
		}

		public synchronized void updateUnreadSystemMessageById(int fid) {
			dbHelper.updateUnreadSystemMessageById(db, fid);
		}

		public synchronized long insertTeamMessage(RealICQTeamMessage teamMessage) {
			return dbHelper.insertTeamMessage(db, teamMessage);
		}

		public synchronized int getUnReadTeamMessageCountByTeamId(int teamId) {
			return dbHelper.getUnReadTeamMessageCountByTeamId(db, teamId);
		}

		public synchronized List<RealICQTeamMessage> getUnReadTeamMessageByTeamId(
				int teamId) {
			return dbHelper.getUnReadTeamMessageByTeamId(db, teamId);
		}

		public synchronized void updateUnreadTeamMessageByMessageId(
				String messageId) {
			dbHelper.updateUnreadTeamMessageByMessageId(db, messageId);
		}

		public synchronized void updateUnreadTeamMessageByTeamId(int teamId) {
			dbHelper.updateUnreadTeamMessageByTeamId(db, teamId);
		}

		public synchronized RealICQTeamMessage getTop1TeamMessageByTeamId(
				int teamId) {
			return dbHelper.getTop1TeamMessageByTeamId(db, teamId);
		}

		/**
		 * Same 200 ms wait for FLoginName, but without the lock.
		 */
		public List<RealICQMessage> getUnreadRealICQMessage() {
			while (FLoginName == null) {
				
				try {
					sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
			return dbHelper.getUnreadRealICQMessage(db,FLoginName);
		}

		public RealICQMessage getUnreadRealICQMessageByMessageId(int fID) {
			return dbHelper.getUnreadRealICQMessageByMessageId(db, fID);
		}

		public List<RealICQMessage> getUnreadRealICQMessageBySender(
				String sender) {
			
			while (FLoginName == null) {
				
			}
			return dbHelper.getUnreadRealICQMessageBySender(db, sender,FLoginName);
		}

		/**
		 * Sums getCount of each unread entry rather than counting entries; example: entries with
		 * counts 2 and 3 give 5. Waits for login through getUnreadRealICQMessage.
		 */
		public int getUnreadRealICQMessageCount() {
			int ResultCount = 0;
			for (ZxxkBaseMessage tempZxxkMessage : getUnreadRealICQMessage()) {
				if (tempZxxkMessage instanceof RealICQMessage) {
					RealICQMessage tempRealICQMessage = (RealICQMessage) tempZxxkMessage;
					ResultCount = ResultCount + tempRealICQMessage.getCount();
				}
			}
			return ResultCount;
		}

		public void updateUnreadRealICQMessageBySender(String sender) {
			
			while (FLoginName == null) {
			

			}
			dbHelper.updateUnreadRealICQMessageBySender(db, sender,FLoginName);
		}

		public void updateUnreadRealICQMessageByMessageId(String messageID) {
			dbHelper.updateUnreadRealICQMessageByMessageId(db, messageID);
		}

		public long insertRealICQMessage(RealICQMessage realICQMessage) {
			return dbHelper.insertRealICQMessage(db, realICQMessage);
		}
	}

	/**
	 * A peer asks for a face image: name length, name, then a 32-byte code. The code names a file
	 * under Config.ReceivedFaces; isInsideFolder rejects a code whose path leaves that folder,
	 * such as one with ../ segments. The file is then sent to the peer through a new
	 * PtoPFileTransmitter.
	 */
	public void ProcessPleaseSendFaceToMe(
			byte[] receiveData) throws UnsupportedEncodingException {
		int index = 3;
		int LoginNameLength = ZxxkConvert.convertirOctetEnEntier(receiveData,index,1);
		index++;
		String ALoginName = new String(receiveData, index, LoginNameLength, "GB2312");
		index = index + LoginNameLength;
		String AFaceMD5Code = new String(receiveData, index, 32);
		index = index + 32;
		String fileName = Config.ReceivedFaces + "/" + AFaceMD5Code + ".jpg";
		File file = new File(fileName);
		if (!isInsideFolder(new File(Config.ReceivedFaces + "/"), file)) {
			return;
		}
		int fileLength = (int) file.length();
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(file, "r");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		new PtoPFileTransmitter(false, "",
				EnumType.FileTransmitterObjective.foFace, ALoginName, this,
				FastStreamTransmitter.TTransmitDirection.tdSender, Config.ReceivedFaces + "/"
						+ AFaceMD5Code + ".jpg", fileLength, 0, "",
				randomAccessFile, "", "");
	}

	/**
	 * Compares canonical paths, so . and .. segments and symbolic links are resolved first. The
	 * trailing separator keeps a sibling such as /data/faces2/x from matching the base
	 * /data/faces. Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Result byte at offset 3. On rtLoginOK and rtCanUpdate the rest is read in order: two URLs, a
	 * 4-byte address and 2-byte port, the own login name, four web URLs, OEM title and company,
	 * one byte, rights, one skipped byte, points and money, each string with a one-byte length.
	 */
	private void ProcessorResponseLogin(byte[] receiveData, Handler mainHandler)
			throws UnsupportedEncodingException {
		int index = 3;
		EnumType.RealICQLoginResultType LoginResultType = EnumType.RealICQLoginResultType
				.valueOf(ZxxkConvert.convertirOctetEnEntier(receiveData, index,1));
		index += 1;
		if (LoginResultType == EnumType.RealICQLoginResultType.rtLoginOK
				|| LoginResultType == EnumType.RealICQLoginResultType.rtCanUpdate) {
			int FHeadImageURLLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 1);
			index++;
			FHeadImageURL = new String(receiveData, index,
					FHeadImageURLLength, "GB2312");
			index = index + FHeadImageURLLength;
			int FTeamFacesURLLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 1);
			index++;
			FTeamFacesURL = new String(receiveData, index,
					FTeamFacesURLLength, "GB2312");
			index = index + FTeamFacesURLLength;
			String AAddress = "";
			// Each byte is masked to 0..255 before joining, so a byte stored as -1 prints as 255;
			// the dotted result becomes FNetWorkDiskServerAddress.
			for (int i = 0; i < 4; i++) {
				AAddress = AAddress + (receiveData[index + i] & 0xFF);
				if (i < 3) {
					AAddress = AAddress + ".";
				}
			}
			index = index + 4;
			int APort = ZxxkConvert.convertirOctetEnEntier(receiveData,index,2);
			index = index + 2;
			int ALoginNameLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 1);
			index++;
			FLoginName = new String(receiveData, index, ALoginNameLength,
					"GB2312");
			currentUserId = userId = FLoginName;
			index = index + ALoginNameLength;
			int FWebApplicationLoginURLLength = ZxxkConvert.convertirOctetEnEntier(
					receiveData, index, 1);
			index++;
			FWebApplicationLoginURL = new String(receiveData, index,
					FWebApplicationLoginURLLength, "GB2312");
			// PasswordSN is the text after the last '=' in the login URL; with no '=', lastIndexOf
			// gives -1 and the whole URL is stored.
			String passwordsn = FWebApplicationLoginURL.substring(
					FWebApplicationLoginURL.lastIndexOf("=") + 1,
					FWebApplicationLoginURL.length());
			SharedPreferences settings = this.getSharedPreferences(
					"SETTINGInfos", Context.MODE_PRIVATE);
			settings.edit().putString("PasswordSN", passwordsn).commit();
			index = index + FWebApplicationLoginURLLength;
			int FWebApplicationLogoutURLLength = ZxxkConvert.convertirOctetEnEntier(
					receiveData, index, 1);
			index++;
			FWebApplicationLogoutURL = new String(receiveData, index,
					FWebApplicationLogoutURLLength, "GB2312");
			index = index + FWebApplicationLogoutURLLength;
			int FWebApplicationDefaultURLLength = ZxxkConvert.convertirOctetEnEntier(
					receiveData, index, 1);
			index++;
			FWebApplicationDefaultURL = new String(receiveData, index,
					FWebApplicationDefaultURLLength, "GB2312");
			index = index + FWebApplicationDefaultURLLength;
			int FWebApplicationBaseURLLength = ZxxkConvert.convertirOctetEnEntier(
					receiveData, index, 1);
			index++;
			FWebApplicationBaseURL = new String(receiveData, index,
					FWebApplicationBaseURLLength, "GB2312");
			index = index + FWebApplicationBaseURLLength;
			int FOEMApplicationTitleLength = ZxxkConvert.convertirOctetEnEntier(
					receiveData, index, 1);
			index++;
			FOEMApplicationTitle = new String(receiveData, index,
					FOEMApplicationTitleLength, "GB2312");
			index = index + FOEMApplicationTitleLength;
			int FOEMCompanyNameLength = ZxxkConvert.convertirOctetEnEntier(receiveData,
					index, 1);
			index++;
			FOEMCompanyName = new String(receiveData, index,
					FOEMCompanyNameLength, "GB2312");
			index = index + FOEMCompanyNameLength;
			// This byte is read and stepped over; nothing after it depends on its value.
			int FOnlyShowMyBranchLength = ZxxkConvert.convertirOctetEnEntier(receiveData,
					index, 1);
			index++;
			int ARightsLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 1);
			index++;
			FRights = new String(receiveData, index, ARightsLength, "GB2312");
			index = index + ARightsLength;
			// 跳过一个字节
			ZxxkConvert.convertirOctetEnEntier(receiveData, index, 1);
			index++;
			int FPointLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 1);
			index++;
			FPoint = new String(receiveData, index, FPointLength, "GB2312");
			index = index + FPointLength;
			int FMoneyLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 1);
			index++;
			FMoney = new String(receiveData, index, FMoneyLength, "GB2312");
			index = index + FMoneyLength;
			FNetWorkDiskServerAddress = AAddress;
		}
		if (LoginResultType == EnumType.RealICQLoginResultType.rtCanUpdate
				|| LoginResultType == EnumType.RealICQLoginResultType.rtMustUpdate
				|| LoginResultType == EnumType.RealICQLoginResultType.rtOther) {
			String ARemark = ZxxkConvert.getString(receiveData, index, receiveData.length-index);
		}
		// Login done: the flags end the connect cycle, then the status, friend list, black list,
		// team list and branch list requests go out in this order, and their replies fill the
		// lists.
		if (LoginResultType == EnumType.RealICQLoginResultType.rtLoginOK
				|| LoginResultType == EnumType.RealICQLoginResultType.rtCanUpdate) {
			Logined = true;
			LoggingIn =false;
			SendChangeState(EnumType.RealICQLoginState.stOnline, "");
			RequestFriendList();
			RequestBlackList();
			RequestTeamList();
			SendGetBranchList();
		}
		// Pushed for every result, success or not, so AutoConnectThread no longer finds the login
		// screen on top; the broadcast carries the result type to the screens.
		Config.CurrentActivity.push(EnumType.RealICQCurrentActivity.None);
		Intent intent = new Intent();
		intent.putExtra("LoginResultType", LoginResultType);
		intent.setAction("com.callalio.im.loginResult");
		sendBroadcast(intent);
	}

	/**
	 * Header: friend count, offset and size, 2 bytes each, so the text starts at offset 9; an
	 * offset of 0 starts a new list. Each friend takes 8 lines when offline (login, state, leave
	 * message, display name, mobile, tel, email, branch ID) and 19 otherwise, the extra 11 lying
	 * between email and branch ID. Size friends are read; an empty login line stops early.
	 */
	private void ProcessorResponseFriendList(byte[] receiveData,Handler mainHandler)throws UnsupportedEncodingException {
		int index = 3;
		int FriendCount = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 2);
		index = index + 2;
		int offset = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 2);
		index = index + 2;
		int Size = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 2);
		index = index + 2;
		String strFriends = new String(receiveData, index, receiveData.length-9, "GB2312");
		if (offset == 0) {
			clearFriendList();
		}
		String[] FriendList = strFriends.split("\n");
		int iLoop = 0;
		for (int i = 0; i < Size; i++) {
			if (FriendList[iLoop].length() == 0) {
				break;
			}
			RealICQUser realICQUser = new RealICQUser(FriendList[iLoop], this);
			iLoop++;
			realICQUser.FLoginState = EnumType.RealICQLoginState.valueOf(Integer
					.parseInt(FriendList[iLoop]));
			iLoop++;
			realICQUser.FLeaveMessage = FriendList[iLoop];
			iLoop++;
			realICQUser.FDisplayName = FriendList[iLoop];
			iLoop++;
			realICQUser.FMobile = FriendList[iLoop];
			iLoop++;
			realICQUser.FTel = FriendList[iLoop];
			iLoop++;
			realICQUser.FEmail = FriendList[iLoop];
			iLoop++;
			if (realICQUser.FLoginState != EnumType.RealICQLoginState.stOffline) {
				realICQUser.FWatchword = FriendList[iLoop];
				iLoop++;
				realICQUser.FHeadImageFileType = EnumType.RealICQHeadImageFileType
						.valueOf(Integer.parseInt(FriendList[iLoop]));
				iLoop++;
				realICQUser.FHeadImageHashValue = FriendList[iLoop];
				iLoop++;
				// NONE in the remark fields stands for an empty value.
				realICQUser.FRemark = FriendList[iLoop].replace("NONE", "");
				iLoop++;
				realICQUser.FRemarkTel = FriendList[iLoop].replace("NONE",
						"");
				iLoop++;
				realICQUser.FRemarkMobile = FriendList[iLoop].replace(
						"NONE", "");
				iLoop++;
				realICQUser.FInstalledCamera = FriendList[iLoop]
						.equals("1") ? true : false;
				iLoop++;
				realICQUser.FInstalledSoundCard = FriendList[iLoop]
						.equals("1") ? true : false;
				iLoop++;
				realICQUser.FAddress = FriendList[iLoop];
				iLoop++;
				realICQUser.FPort = Integer.parseInt(FriendList[iLoop]);
				iLoop++;
				realICQUser.FOnlineTime = Integer
						.parseInt(FriendList[iLoop]);
				iLoop++;
			}
			realICQUser.mainService = this;
			realICQUser.FBranchID = FriendList[iLoop];
			iLoop++;
			// AddFriend replaces any earlier copy; a forced info request follows for each friend,
			// and its type-7 reply fills in details and may start a head image download.
			AddFriend(realICQUser);
			SendGetUserInformation(realICQUser.FLoginName, true);
		}
		// After the page, system messages are requested, ready is set, and what 5 is posted for
		// the contact list broadcast.
		this.SendGetSystemMessages();
		ready = true;
		Message.obtain(mainHandler,receiveData[0], 2, 0).sendToTarget();
	}

	private void GetUserInformationFromXML(RealICQUser realICQUser) {
	}

	/**
	 * Stores the 2-byte port at offset 3 in ServerUDPPort; nothing is posted.
	 */
	private void ProcessRequestOrResponseServerUDPPort(byte[] receiveData,
			Handler mainHandler) {
		int index = 3;
		ServerUDPPort = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 2);
	}

	/**
	 * Layout: 4-byte ID, caption (1-byte length), validate type, temp flag, call board, intro and
	 * creator (1-byte lengths), managers (2-byte length), and members filling the rest. A team in
	 * teamList is updated in place; an unknown ID gets a new object that is filled but not put
	 * into teamList. Each reply appends a GroupInfo to teams, so a repeated reply adds a second
	 * entry.
	 */
	private void ProcessTeamInfo(byte[] receiveData, Handler mainHandler)throws UnsupportedEncodingException {
		int index = 3;
		int teamId = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 4);
		index += 4;
		RealICQTeam realICQTeam = getRealICQTeamById(teamId);
		if (realICQTeam == null) {
			realICQTeam = new RealICQTeam();
			realICQTeam.TeamID = teamId;
		}
		int nTeamCaptionLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 1);
		index++;
		realICQTeam.TeamCaption = new String(receiveData, index,
				nTeamCaptionLength, "GB2312");
		index += nTeamCaptionLength;
		realICQTeam.TeamValidate = EnumType.RealICQTeamValidateType
				.valueOf(receiveData[index]);
		index++;
		realICQTeam.isTempTeam = ZxxkConvert.byteToBoolean(receiveData[index]);
		index++;
		int nTeamCallBoardLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 1);
		index++;
		realICQTeam.TeamCallBoard = new String(receiveData, index,
				nTeamCallBoardLength, "GB2312");
		index += nTeamCallBoardLength;
		int nTeamIntroLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 1);
		index++;
		realICQTeam.TeamIntrol = new String(receiveData, index,
				nTeamIntroLength, "GB2312");
		index += nTeamIntroLength;
		int nTeamCreatorLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 1);
		index++;
		realICQTeam.TeamCreator = new String(receiveData, index,
				nTeamCreatorLength, "GB2312");
		index += nTeamCreatorLength;
		int nTeamManagerLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 2);
		index += 2;
		realICQTeam.TeamManagers = new String(receiveData, index,
				nTeamManagerLength, "GB2312");
		index += nTeamManagerLength;
		realICQTeam.TeamMembers = new String(receiveData, index,
				receiveData.length - index, "GB2312");
		teams.add(new GroupInfo(teamId, realICQTeam.TeamCaption));
	}

	/**
	 * Fixed part: 4-byte ID, type, auto-open flag, position, then left, top, width, height, delay
	 * and auto-close time at 2 bytes each, then max show times. The title length sits at offset
	 * 23, so the title check compares against length - 24, the bytes left after it. Content and
	 * URL use 2-byte lengths. A length that overruns the frame drops the message without notice.
	 */
	private void ProcessSystemMessage(byte[] receiveData,MainService mainService)throws UnsupportedEncodingException {

		int index = 3;
		RealICQSystemMessage SystemMessage = new RealICQSystemMessage();

		
		long id = ZxxkConvert.convertirOctetEnEntier1(receiveData, index, 4);
		SystemMessage.setFMessageID(id+"");
		index += 4;
		SystemMessage.setFMessageType(EnumType.RealICQSystemMessageType
				.valueOf(receiveData[index]));
		index += 1;
		SystemMessage.setFAutoOpenWindow(ZxxkConvert.byteToBoolean(receiveData[index]));
		index += 1;
		SystemMessage.setFPosition(EnumType.RealICQSystemMessagePosition
				.valueOf(receiveData[index]));
		index += 1;
		SystemMessage.setFLeft(ZxxkConvert.convertirOctetEnEntier(receiveData, index, 2));
		index += 2;
		SystemMessage.setFTop(ZxxkConvert.convertirOctetEnEntier(receiveData, index, 2));
		index += 2;
		SystemMessage.setFWidth(ZxxkConvert.convertirOctetEnEntier(receiveData, index, 2));
		index += 2;
		SystemMessage.setFHeight(ZxxkConvert.convertirOctetEnEntier(receiveData, index, 2));
		index += 2;
		SystemMessage.setFDelay(ZxxkConvert.convertirOctetEnEntier(receiveData, index, 2));
		index += 2;
		SystemMessage.setFAutoCloseTime(ZxxkConvert.convertirOctetEnEntier(receiveData,
				index, 2));
		index += 2;
		SystemMessage.setFMaxShowTimes(ZxxkConvert.convertirOctetEnEntier(receiveData,
				index, 1));
		index += 1;
		int titleLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 1);
		index += 1;
		if (titleLength <= receiveData.length - 24 && titleLength >= 0) {
			SystemMessage.setFTitle(new String(receiveData, index, titleLength,
					"GB2312"));
		} else {
			return;
		}
		index += titleLength;
		int nLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 2);
		index += 2;
		if (nLength <= receiveData.length - index && nLength >= 0) {
			SystemMessage.setFContent(new String(receiveData, index, nLength,
					"GB2312"));
		} else {
			return;
		}
		index += nLength;
		nLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 2);
		index += 2;
		if (nLength <= receiveData.length - index && nLength >= 0) {
			SystemMessage.setFURL(new String(receiveData, index, nLength,
					"GB2312"));
		}
		else {
			return;
		}
	
		SystemMessage.setFReceiver(this.FLoginName);
		SystemMessage.setFDate(CommonFunction.getCurrentDate());
		SystemMessage.setFTime(UtilDelphiTime.JNowTime2DTime());

		// Auto-close time 0: the message is stored and posted with arg2 0 only when the insert
		// returns non-zero. Otherwise it is posted with arg2 1 for a toast and not stored.
		if (SystemMessage.getFAutoCloseTime() == 0) {
			if(mainService.dbThread.insertSystemMessage(SystemMessage)!=0)

			Message.obtain(mainHandler,MessageConstant.SYSTEMMESSAGE_CONSTANT, 2, 0, SystemMessage)
					.sendToTarget();
		} else {
			Message.obtain(mainHandler,MessageConstant.SYSTEMMESSAGE_CONSTANT, 2, 1, SystemMessage)
					.sendToTarget();
		}

	}

	
	/**
	 * Three optional sections, each behind a flag byte that must be 1: a URL with a 2-byte
	 * interval, a dialog URL with a 2-byte interval, and a search URL with a title. Any other flag
	 * means the section is absent and the next flag follows at once.
	 */
	private void ProcessAdversement(byte[] Data) throws UnsupportedEncodingException {
		int index = 3;
		int visible = Data[index];
		index += 1;
		if (visible == 1) {
			int nUrlLength = ZxxkConvert.convertirOctetEnEntier(Data, index, 2);
			index += 2;
			String FAdversementURL = new String(Data, index, nUrlLength,
					"GB2312");
			index += nUrlLength;
			int FAdversementInterval = ZxxkConvert.convertirOctetEnEntier(Data, index, 2);
			index += 2;
		}

		int dialogvisible = Data[index];
		index += 1;
		if (dialogvisible == 1) {
			int nUrlLength = ZxxkConvert.convertirOctetEnEntier(Data, index, 2);
			index += 2;
			String FAdversementDialogURL = new String(Data, index, nUrlLength,
					"GB2312");
			index += nUrlLength;
			int FAdversementDialogInterval = ZxxkConvert.convertirOctetEnEntier(Data,
					index, 2);
			index += 2;
		}

		int FWebSearchInfoVisible = Data[index];
		index += 1;
		if (FWebSearchInfoVisible == 1) {
			int nUrlLength = ZxxkConvert.convertirOctetEnEntier(Data, index, 2);
			index += 2;
			String FWebSearchInfoURLVisible = new String(Data, index,
					nUrlLength, "GB2312");
			index += nUrlLength;
			nUrlLength = ZxxkConvert.convertirOctetEnEntier(Data, index, 2);
			index += 2;
			String FWebSearchInfoTitleVisible = new String(Data, index,
					nUrlLength, "GB2312");
		}
	}

	/**
	 * Layout: name length, name, state byte, and for stLeave a 1-byte length and the leave
	 * message; other states clear the leave message. Only a known user is updated, and only then
	 * is what 8 posted, which reaches the listeners through the default case.
	 */
	private void ProcessUserStateChanged(byte[] receiveData, Handler mainHandler)throws UnsupportedEncodingException {
		int index = 3;
		int LoginNameLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 1);
		index += 1;
		String ALoginName = new String(receiveData, index, LoginNameLength,
				"GB2312");
		index += LoginNameLength;
		EnumType.RealICQLoginState ALoginState = EnumType.RealICQLoginState.valueOf(receiveData[index]);
		index += 1;
		String ALeaveMessage = "";
		if (ALoginState == EnumType.RealICQLoginState.stLeave) {
			int LeaveMessageLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index,1);
			index += 1;
			ALeaveMessage = new String(receiveData, index, LeaveMessageLength,
					"GB2312");
			index += LeaveMessageLength;
		}
		RealICQUser realICQUser = getRealICQuser(ALoginName);
		if (realICQUser != null) {
			realICQUser.FLoginState = ALoginState;
			realICQUser.FLeaveMessage = ALeaveMessage;
			Message.obtain(mainHandler, receiveData[0], 2, 0).sendToTarget();
		}
	}

	private void ProcessResponseBlackList(byte[] receiveData, Handler mainHandler) {
	}

	/**
	 * The server's clear-text opener: 8 bytes from offset 8 become both the receive and the send
	 * key, so the login frame and all later traffic use them. The frame must hold at least 16
	 * bytes.
	 */
	private void ProcessorServerLoginMsg(byte[] msg, Handler mainHandler)
			throws UnsupportedEncodingException {
		System.arraycopy(msg, 8, BlowFish.RecvKey, 0, 8);
		System.arraycopy(msg, 8, BlowFish.SendKey, 0, 8);
		SendLoginInformation();
	}

	/**
	 * Layout: login, display name, watchword and remark (1-byte lengths), head image hash (1-byte
	 * length, may be 0), head image type, camera and sound card flags, 4-byte address, 2-byte
	 * port, mobile, tel and email (1-byte lengths), then 8 bytes of online time read into an int.
	 */
	private void ProcessUserInformation(byte[] Data)
			throws UnsupportedEncodingException {
		int index = 3;
		int LoginNameLength = ZxxkConvert.convertirOctetEnEntier(Data, index, 1);
		index++;
		String ALoginName = new String(Data, index, LoginNameLength, "GB2312");
		index += LoginNameLength;
		int DisplayNameLength = ZxxkConvert.convertirOctetEnEntier(Data, index, 1);
		index++;
		String ADisplayName = new String(Data, index, DisplayNameLength,
				"GB2312");
		index += DisplayNameLength;
		int WatchwordLength = ZxxkConvert.convertirOctetEnEntier(Data, index, 1);
		index++;
		String AWatchword = new String(Data, index, WatchwordLength, "GB2312");
		index += WatchwordLength;
		int RemarkLength = ZxxkConvert.convertirOctetEnEntier(Data, index, 1);
		index++;
		String ARemark = new String(Data, index, RemarkLength, "GB2312");
		index += RemarkLength;
		int HeadImageHashValueLength = ZxxkConvert.convertirOctetEnEntier(Data, index, 1);
		index++;
		String AHeadImageHashValue = null;
		if (HeadImageHashValueLength > 0) {
			AHeadImageHashValue = new String(Data, index,
					HeadImageHashValueLength, "GB2312");
			index += HeadImageHashValueLength;
		}
		EnumType.RealICQHeadImageFileType AHeadImageFileType = EnumType.RealICQHeadImageFileType
				.valueOf(Data[index]);
		index++;
		boolean AInstalledCamera = ZxxkConvert.byteToBoolean(Data[index]);
		index++;
		boolean AInstalledSoundCard = ZxxkConvert.byteToBoolean(Data[index]);
		index++;
		String AAddress = ZxxkConvert.binaryArray2Ipv4Address(Data, index, 4);
		index += 4;
		int APort = ZxxkConvert.convertirOctetEnEntier(Data, index, 2);
		index += 2;
		int MobileLength = ZxxkConvert.convertirOctetEnEntier(Data, index, 1);
		index++;
		String AMobile = new String(Data, index, MobileLength, "GB2312");
		index += MobileLength;
		int TelLength = ZxxkConvert.convertirOctetEnEntier(Data, index, 1);
		index++;
		String ATel = new String(Data, index, TelLength, "GB2312");
		index += TelLength;
		int EmailLength = ZxxkConvert.convertirOctetEnEntier(Data, index, 1);
		index++;
		String AEmail = new String(Data, index, EmailLength, "GB2312");
		index += EmailLength;
		int AOnlineTime = ZxxkConvert.convertirOctetEnEntier(Data, index, 8);
		RealICQUser realICQUser = getRealICQuser(ALoginName);
		// Users in none of the lists land in strangerList so later lookups find them; known users
		// are updated in place.
		if (realICQUser == null) {
			realICQUser = new RealICQUser(ALoginName, this);
			realICQUser.FDisplayName = ADisplayName;
			realICQUser.FWatchword = AWatchword;
			realICQUser.FHeadImageFileType = AHeadImageFileType;
			realICQUser.FHeadImageHashValue = AHeadImageHashValue;
			realICQUser.FInstalledCamera = AInstalledCamera;
			realICQUser.FInstalledSoundCard = AInstalledSoundCard;
			realICQUser.FAddress = AAddress;
			realICQUser.FPort = APort;
			realICQUser.FMobile = AMobile;
			realICQUser.FTel = ATel;
			realICQUser.FEmail = AEmail;
			realICQUser.FOnlineTime = AOnlineTime;
			strangerList.add(realICQUser);
		} else {
			realICQUser.FDisplayName = ADisplayName;
			realICQUser.FWatchword = AWatchword;
			realICQUser.FHeadImageFileType = AHeadImageFileType;
			realICQUser.FHeadImageHashValue = AHeadImageHashValue;
			realICQUser.FInstalledCamera = AInstalledCamera;
			realICQUser.FInstalledSoundCard = AInstalledSoundCard;
			realICQUser.FAddress = AAddress;
			realICQUser.FPort = APort;
			realICQUser.FMobile = AMobile;
			realICQUser.FTel = ATel;
			realICQUser.FEmail = AEmail;
			realICQUser.FOnlineTime = AOnlineTime;
			// Only a known user with a hash starts a download. If FLoginName is not set yet, a
			// single 1 s pause is made before it is used.
			if (AHeadImageHashValue != null) {
				if (this.FLoginName == null) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				DownLoadHeadImage downloadHead = new DownLoadHeadImage(
						this.FHeadImageURL, AHeadImageHashValue, ALoginName,
						this.FLoginName);
				downloadHead.start();
			}
		}
	}

	/**
	 * Layout: receiver and sender (1-byte lengths), 4-byte server message ID, 8-byte send time,
	 * font (1-byte length), text (2-byte length). Each length is checked against the bytes left,
	 * and a bad one drops the frame; the receiver check uses length - 4 because that name starts
	 * at offset 4.
	 */
	private void ProcessTextMessage(byte[] receiveData, Handler mainHandler,MainService mainService)
			throws UnsupportedEncodingException {
		int index = 3;
		int ReceiverLoginNameLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 1);
		index++;
		if (!(ReceiverLoginNameLength <= receiveData.length - 4 && ReceiverLoginNameLength >= 0)) {
			Log.e("MainService", "ProcessTextMessage error");
			return;
		}
		String ReceiverLoginName = new String(receiveData, index,ReceiverLoginNameLength, "GB2312");
		index = index + ReceiverLoginNameLength;
		int SenderLoginNameLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 1);
		index++;
		if (!(SenderLoginNameLength <= receiveData.length - index && SenderLoginNameLength >= 0))
			return;
		String SenderLoginName = new String(receiveData, index,SenderLoginNameLength, "GB2312");
		index += SenderLoginNameLength;
		int MessageID = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 4);
		index += 4;
		double SendDateTime = UtilDelphiTime.getDouble(receiveData, index, 8);
		index += 8;
		int FontStrLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 1);
		index++;
		if (!(FontStrLength <= receiveData.length - index && FontStrLength >= 0))
			return;
		String FontStr = new String(receiveData, index, FontStrLength,
				"GB2312");
		index += FontStrLength;
		int MessageStrLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 2);
		index += 2;
		if (!(MessageStrLength <= receiveData.length - index && MessageStrLength >= 0)) {
			return;
		}
		String MessageStr = new String(receiveData, index, MessageStrLength,
				"GB2312");
		index += MessageStrLength;

		RealICQMessage realICQMessage = new RealICQMessage(SenderLoginName,
				ReceiverLoginName, FontStr, MessageStr);
		// The stored ID is the local time in ms, not the server ID; the server ID is used only for
		// the acknowledgement.
		realICQMessage.setFMessageID(System.currentTimeMillis() + "");
		realICQMessage.setFDate(CommonFunction.getCurrentDate());
		realICQMessage.setFTime(SendDateTime);
		
		// Only a stored message is acknowledged to a known sender through its PtoP box and posted
		// as what 58; a zero from the insert skips both.
		if (mainService.dbThread.insertRealICQMessage(realICQMessage) != 0) {
			RealICQUser realICQUser=getRealICQuser(SenderLoginName);
			if (realICQUser != null) {
				RealICQPtoPBox realICQPtoPBox = realICQUser.GetRealICQPtoPBox();
				realICQPtoPBox.SendMessageResultMessage(SenderLoginName,
						MessageID);
			}
			Message.obtain(mainHandler, MessageConstant.TEXTMESSAGE_CONSTANT, 2,
					0, realICQMessage).sendToTarget();
		}
	}

	/**
	 * Reads the same receiver, sender and ID header as a text message, with the same length
	 * checks.
	 */
	private void ProcessTextMessageResult(byte[] receiveData, Handler mainHandler) {
		int index = 3;
		try {
			int ReceiverLoginNameLength = ZxxkConvert.convertirOctetEnEntier(receiveData,
					index, 1);
			index++;
			if (!(ReceiverLoginNameLength <= receiveData.length - 4 && ReceiverLoginNameLength >= 0))
				return;
			String ReceiverLoginName = new String(receiveData, index,
					ReceiverLoginNameLength, "GB2312");
			index = index + ReceiverLoginNameLength;
			int SenderLoginNameLength = ZxxkConvert.convertirOctetEnEntier(receiveData,
					index, 1);
			index++;
			if (!(SenderLoginNameLength <= receiveData.length - index && SenderLoginNameLength >= 0))
				return;
			String SenderLoginName = new String(receiveData, index,
					SenderLoginNameLength, "GB2312");
			index += SenderLoginNameLength;
			int MessageID = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 4);
			index += 4;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Layout: 4-byte team ID, sender (1-byte length), 4-byte message ID, 8-byte time, font (1-byte
	 * length), text (2-byte length). The server's copy of one's own team message is skipped, since
	 * SendTeamMessageMessage already stored it.
	 */
	private void ProcessorTeamMessage(byte[] receiveData, Handler mainHandler)
			throws UnsupportedEncodingException {
		int index = 3;
		int nTeamID = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 4);
		index += 4;
		int SenderLoginNameLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 1);
		index++;
		String SenderLoginName = new String(receiveData, index,
				SenderLoginNameLength, "GB2312");
		index += SenderLoginNameLength;
		int MessageID = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 4);
		index += 4;
		double SendDateTime = UtilDelphiTime.getDouble(receiveData, index, 8);
		index += 8;
		int FontStrLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 1);
		index++;
		String FontStr = new String(receiveData, index, FontStrLength,
				"GB2312");
		index += FontStrLength;
		int MessageStrLength = ZxxkConvert.convertirOctetEnEntier(receiveData, index, 2);
		index += 2;
		String MessageStr = new String(receiveData, index, MessageStrLength,
				"GB2312");
		index += MessageStrLength;
		if (!SenderLoginName.equals(FLoginName)) {
			if (getRealICQuser(SenderLoginName) == null
					|| getRealICQuser(SenderLoginName).FDisplayName == null) {
				// The loop checks 100 times with 30 ms pauses; it runs on the reader thread, so no
				// other frame is read until it ends.
				SendGetUserInformation(SenderLoginName, true);
				// 最多等待约3秒获取发送者信息
				int iwaitTime = 0;
				do {
					if (getRealICQuser(SenderLoginName) != null
							&& getRealICQuser(SenderLoginName).FDisplayName != null) {
						break;
					}
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					iwaitTime++;
				} while (iwaitTime < 100);
			}
			RealICQTeamMessage realICQTeamMessage = new RealICQTeamMessage(
					nTeamID, SenderLoginName, FontStr, MessageStr);
			realICQTeamMessage.setFMessageID(System.currentTimeMillis() + "");
			realICQTeamMessage.setFDate(CommonFunction.getCurrentDate());
			realICQTeamMessage.setFTime(SendDateTime);
			// The display name falls back to the login name when the lookup still fails.
			if (getRealICQuser(SenderLoginName) != null
					&& getRealICQuser(SenderLoginName).FDisplayName != null) {
				realICQTeamMessage.setFDisplayName(getRealICQuser(SenderLoginName).FDisplayName);
			} else {
				realICQTeamMessage.setFDisplayName(SenderLoginName);
			}
			// Posted as what -126 only when the insert returns non-zero.
			if (dbThread.insertTeamMessage(realICQTeamMessage) != 0) {
				Message.obtain(mainHandler, -126, 2, 0, realICQTeamMessage)
						.sendToTarget();
			}
		}
	}

	private boolean netDialogShow = false;
	private AlertDialog netDisconnectDialog;

}
