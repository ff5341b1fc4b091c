/*
 * Shows one question: a header with title, type, time and a difficulty rating, plus a WebView
 * holding the question's body, answer and explanation, with a button to add it to or remove it
 * from the collection database. When not opened from the question page, a logged-in user sees the
 * copy stored in the history database, or else the one in the collection database. When opened
 * from the question page, ShowTopicThread fetches XML over HTTP and AddResultByXML parses it. Both
 * paths send Bundle messages to handler_showtopic, which updates the views on the main thread.
 * onSaveHistory then writes a history record and copies or downloads the question's images into
 * per-user folders.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.db.CollectionDBManager;
import com.callalio.enet.db.HistoryDBManager;
import com.callalio.enet.modle.MyApplication;
import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.modle.TopicInfo;
import com.callalio.enet.util.HandleFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ViewTopic extends Activity {
	private String topicID;
	private String mArticleID;
	private String bankID;
	private WebView wvTopic;
	private TopicInfo topic;
	/**
	 * Taken from the "fromTopic" extra. readFromDB and readHistoryDB reset it to false, and the
	 * handler hides the collection button whenever it is false.
	 */
	private boolean mIsFromTopic;// 是否在页面打开
	/**
	 * Reloaded from the collection database by loadCollectedFlag each time a header message (type
	 * 3) is handled; it sets the button text and decides whether a click adds or removes.
	 */
	private boolean mIsCollectFlag = false;
	/**
	 * When true, the handler hides the collection button, and ShowTopicThread tries the local
	 * databases before the network.
	 */
	private boolean mIsOffLine = false;
	private boolean mIsLogin = false;
	/**
	 * An activity field, so it is shared by every ShowTopicThread; a thread that finds it set does
	 * nothing.
	 */
	private boolean running = false;
	private CollectionDBManager mgr;
	private HistoryDBManager historyDBManager;
	private RatingBar rbDiff;
	private Button lblCollection;
	private TextView lblTitle;
	private TextView lblType;
	private TextView lblTime;
	private SharedPreferences setting;

	/**
	 * Formatted once in onCreate and stored with each history record saved while this screen is
	 * open.
	 */
	private String scanTime; // 浏览历史时间
	/**
	 * True when the question came from the history database. It changes the trim arithmetic in
	 * onSaveHistory and whether images are copied or downloaded there.
	 */
	private boolean historyFlag;// 历史记录标示
	private String topicBody;
	private String topicAnswer;
	private String topicParse = "";
	/**
	 * Read from the "HistoryMaxNum" preference, 50 by default; 0 turns off history saving in
	 * onSaveHistory.
	 */
	private int historyMaxNum; // 历史记录的最大记录数--用户可以进行设置
	private int allCount1; // 历史记录数据库中的总记录数
	/**
	 * Read once in onCreate, only when logged in, and not refreshed after records are added or
	 * deleted.
	 */
	private int allCount2; // 历史记录数据库中的总记录数
	private MyApplication myapp;
	/**
	 * Parallel lists built in AddResultByXML: index i of mImgName is the local file name for the
	 * image URL at index i of mImgUrl. Both stay null when the question was loaded from a
	 * database.
	 */
	private List<String> mImgUrl;
	private List<String> mImgName;

	/**
	 * Collection image folder. It is set only when logged in and otherwise stays "", which
	 * onSaveHistory treats as "no rewrite".
	 */
	private String filePath = "";// 图片下载路径
	/**
	 * History image folder, set on every onCreate.
	 */
	private String filePath1 = "";// 图片保存路径

	private String userID;
	/**
	 * Prefixed to each relative image src to form its download URL, and used as the WebView base
	 * URL for fetched HTML.
	 */
	private static final String mImageUrl = "http://upload.example/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		setting = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		userID = setting.getString("UserID", "");
		mIsLogin = setting.getBoolean("is_login", false);// 是否登录
		mIsOffLine = setting.getBoolean("is_off_line", false);// 是否显示收藏按钮的标示

		historyDBManager = new HistoryDBManager(ViewTopic.this);

		// The user ID is joined to the suffix with no separator; for user "42" this gives
		// ROOT_FILL_PATH/zxxk/42histtory_topic_image/. mkdir creates only the last path segment.
		filePath1 = MyConstant.FileConstant.ROOT_FILL_PATH + "/" + "zxxk" + "/"
				+ userID + "histtory_topic_image" + "/";
		File file = new File(filePath1);
		if (!file.exists()) {
			file.mkdir();
		}

		// 如果登陆了
		if (mIsLogin) {
			// The counts must exist before any onSaveHistory call, because trimming reads
			// allCount2.
			allCount1 = historyDBManager.queryAllCount(1);
			allCount2 = historyDBManager.queryAllCount(2);

			filePath = MyConstant.FileConstant.ROOT_FILL_PATH + "/" + "zxxk"
					+ "/" + userID + "topic_image" + "/";
			File f = new File(filePath);
			if (!f.exists()) {
				f.mkdir();
			}
		}

		// java.sql.Date is used here only as a timestamp to format, as year/month/day
		// hour:minute:second.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		scanTime = formatter.format(curDate);

		// 设置历史记录的最大进行初始化
		if (setting.getString("HistoryMaxNum", null) != null) {
			// The value is stored as a string; parseInt throws NumberFormatException on anything
			// non-numeric.
			historyMaxNum = Integer.parseInt(setting.getString("HistoryMaxNum",
					null));
			Log.e("maxNum", historyMaxNum + "");
		} else {
			historyMaxNum = 50;
		}

		lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblType = (TextView) findViewById(R.id.lblType);
		lblTime = (TextView) findViewById(R.id.lblTime);
		wvTopic = (WebView) findViewById(R.id.wvTopic);
		rbDiff = (RatingBar) findViewById(R.id.rbDiff);
		lblCollection = (Button) findViewById(R.id.lblCollection);
		lblCollection.setOnClickListener(collectionButtonListener);
		// Disabled until the WebViewClient below reports that the page has finished loading.
		lblCollection.setEnabled(false);

		mgr = new CollectionDBManager(this);

		wvTopic.setWebViewClient(new WebViewClient() {
			// 页面加载完才让按钮生效
			@Override
			public void onPageFinished(WebView view, String url) {
				lblCollection.setEnabled(true);
				super.onPageFinished(view, url);
			}
		});

		// getExtras() must not be null; "sid", "bankid" and "fromTopic" are all read from it.
		topicID = getIntent().getExtras().getString("sid");
		bankID = getIntent().getExtras().getString("bankid");
		mIsFromTopic = getIntent().getExtras().getBoolean("fromTopic");

		// 如果不是在页面打开
		if (!mIsFromTopic) {
			// The history database is checked before the collection database. If the question is
			// in neither, or the user is not logged in, nothing is loaded.
			if (setting.getBoolean("is_login", false)) {// 如果处于登录状态,则可以收藏

				if (historyDBManager.querySingleTopic(topicID) != null) {// 如果存在于历史记录纪中
					historyFlag = true;
					loadCollectedFlag(topicID);
					readHistoryDB(topicID);
					System.out.println("从历史记录读取");
				} else if (mgr.querySingleTopic(topicID) != null) {// 如果存在于收藏夹中
					historyFlag = false;
					mIsCollectFlag = true;
					readFromDB(topicID);
					System.out.println("从收藏夹读取");
				}

			}
		} else {
			// The first attempt passes times = 0. The same "bankid" and "sid" extras are read
			// again as Objects and converted with toString.
			new ShowTopicThread(0, getIntent().getExtras().get("bankid")
					.toString(), getIntent().getExtras().get("sid").toString())
					.start();
		}
	}

	/**
	 * The root element must contain title, quesType, quesDiff (with an id attribute), time,
	 * quesBody, quesAnswer and quesParse. Parser, SAX and IO errors send a type 4 message and
	 * return false. A missing element throws a runtime exception that reaches the catch
	 * (Exception) in ShowTopicThread, which reports the same error.
	 */
	private boolean AddResultByXML(InputStream is) {
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		// 不解析外部实体
		try {
			// Refuses any DOCTYPE. If the parser does not support that feature, it falls back to
			// not expanding entity references.
			dbfactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		} catch (ParserConfigurationException e) {
			dbfactory.setExpandEntityReferences(false);
		}
		DocumentBuilder db;
		try {
			db = dbfactory.newDocumentBuilder();
			try {
				Document document = db.parse(is);
				Element root = document.getDocumentElement();

				Message m = new Message();
				m.getData().putInt("type", 3);
				// The header shows the quesType text, while topic and the history record store its
				// id attribute.
				m.getData().putString(
						"title",
						root.getElementsByTagName("title").item(0)
								.getFirstChild().getNodeValue());
				m.getData().putString(
						"questype",
						root.getElementsByTagName("quesType").item(0)
								.getFirstChild().getNodeValue());
				// The difficulty is the id attribute of quesDiff read as a float, so "3" gives a
				// rating of 3.0 stars.
				m.getData().putFloat(
						"diff",
						Float.valueOf(root.getElementsByTagName("quesDiff")
								.item(0).getAttributes()
								.getNamedItem("id")
								.getNodeValue()));
				m.getData().putString(
						"time",
						root.getElementsByTagName("time").item(0)
								.getFirstChild().getNodeValue());

				// The header is sent before the sections are parsed, so it can appear before the
				// body.
				handler_showtopic.sendMessage(m);
				// html keeps the original relative srcs, which resolve against mImageUrl when
				// shown in case 5. The stored copies (topicBody and the others) point at local
				// files instead.
				StringBuilder html = new StringBuilder();
				html.append("<div>");

				mImgUrl = new ArrayList<String>();
				mImgName = new ArrayList<String>();
				NodeList dl = root.getElementsByTagName("quesBody").item(0)
						.getChildNodes();
				StringBuilder s = new StringBuilder();
				int i;
				// Joins the node values of quesBody's direct children, so the HTML must arrive as
				// text or CDATA content.
				for (i = 0; i < dl.getLength(); i++) {
					html.append(dl.item(i).getNodeValue());

					s.append(dl.item(i).getNodeValue());

				}

				// 提供webview--上图片
				topicBody = s.toString();

				List<String> mImgUrlTemp;

				mImgUrlTemp = getImgStr(topicBody);
				for (int imgIndex = 0; imgIndex < mImgUrlTemp.size(); imgIndex++) {

					System.out.println("试题内容11--->"
							+ mImgUrlTemp.get(imgIndex));
					// 获取图片名称数组
					String[] stemp = (mImgUrlTemp.get(imgIndex)).split("/");
					mImgName.add(topicID + stemp[stemp.length - 1]);
					// 获取图片url链接数组
					mImgUrl.add(mImageUrl + mImgUrlTemp.get(imgIndex));

					// replaceFirst matches the quoted src literally and changes only its
					// first occurrence; indexOf checks for a literal occurrence first.
					if (topicBody.indexOf(mImgUrlTemp.get(imgIndex)) != -1) {
						// getImgStr lists a src once per occurrence, so an image used twice gets
						// two entries and each pass rewrites the next occurrence that is still
						// unreplaced.
						topicBody = topicBody.replaceFirst(Pattern.quote(mImgUrlTemp
								.get(imgIndex)), Matcher.quoteReplacement("file://" + filePath + topicID
								+ stemp[stemp.length - 1]));
					}
				}

				html.append("</div>");
				html.append("<div>");
				// The answer section follows the same steps: join the text, add image entries to
				// the shared lists, rewrite srcs in topicAnswer.
				dl = root.getElementsByTagName("quesAnswer").item(0)
						.getChildNodes();
				String s1 = "";
				for (i = 0; i < dl.getLength(); i++) {
					html.append(dl.item(i).getNodeValue());

					s1 += dl.item(i).getNodeValue();

				}

				// 提供webview--上图片
				topicAnswer = s1;

				List<String> mImgUrlTemp1;

				mImgUrlTemp1 = getImgStr(topicAnswer);
				for (int answerImgIndex = 0; answerImgIndex < mImgUrlTemp1
						.size(); answerImgIndex++) {

					System.out.println("试题内容1111--->"
							+ mImgUrlTemp1.get(answerImgIndex));

					// 获取图片名称数组
					String[] stemp = (mImgUrlTemp1.get(answerImgIndex))
							.split("/");
					mImgName.add(topicID + stemp[stemp.length - 1]);
					// 获取图片url链接数组
					mImgUrl.add(mImageUrl + mImgUrlTemp1.get(answerImgIndex));

					if (topicAnswer.indexOf(mImgUrlTemp1.get(answerImgIndex)) != -1) {
						topicAnswer = topicAnswer.replaceFirst(Pattern.quote(mImgUrlTemp1
								.get(answerImgIndex)), Matcher.quoteReplacement("file://" + filePath
								+ topicID + stemp[stemp.length - 1]));
					}
				}

				html.append("</div>");
				html.append("<div>");
				// The explanation section follows the same steps; its images go into the same two
				// lists after the body and answer images.
				dl = root.getElementsByTagName("quesParse").item(0)
						.getChildNodes();
				String s2 = "";
				for (i = 0; i < dl.getLength(); i++) {
					html.append(dl.item(i).getNodeValue());

					s2 += dl.item(i).getNodeValue();

				}

				// 提供webview--上图片
				topicParse = s2;

				List<String> mImgUrlTemp2;

				mImgUrlTemp2 = getImgStr(topicParse);
				for (int parseImgIndex = 0; parseImgIndex < mImgUrlTemp2.size(); parseImgIndex++) {

					System.out.println("试题内容111111--->"
							+ mImgUrlTemp2.get(parseImgIndex));

					// 获取图片名称数组
					String[] stemp = (mImgUrlTemp2.get(parseImgIndex))
							.split("/");

					mImgName.add(topicID + stemp[stemp.length - 1]);
					// 获取图片url链接数组
					mImgUrl.add(mImageUrl + mImgUrlTemp2.get(parseImgIndex));

					if (topicParse.indexOf(mImgUrlTemp2.get(parseImgIndex)) != -1) {
						topicParse = topicParse.replaceFirst(Pattern.quote(mImgUrlTemp2
								.get(parseImgIndex)), Matcher.quoteReplacement("file://" + filePath
								+ topicID + stemp[stemp.length - 1]));
					}
				}

				html.append("</div>");

				System.out.println("试题内容--->" + html.toString());
				// Type 5 makes the handler load the HTML into the WebView on the main thread.
				Message m2 = new Message();
				m2.getData().putInt("type", 5);
				m2.getData().putString("html", html.toString());
				handler_showtopic.sendMessage(m2);
				// topic is built only here, and it is the object the collection button saves.
				topic = new TopicInfo();
				topic.setBankID(bankID);
				topic.setId(topicID);
				topic.setQuesAnswer(topicAnswer);
				topic.setQuesBody(topicBody);
				topic.setQuesDiffGrade(root.getElementsByTagName("quesDiff")
						.item(0).getAttributes()
						.getNamedItem("id").getNodeValue());
				topic.setQuesParse(topicParse);
				topic.setQuesTitle(root.getElementsByTagName("title").item(0)
						.getFirstChild().getNodeValue());
				topic.setQuesType(root.getElementsByTagName("quesType").item(0)
						.getAttributes().getNamedItem("id")
						.getNodeValue());
				topic.setAddTime(root.getElementsByTagName("time").item(0)
						.getFirstChild().getNodeValue());

				// Saves the rewritten sections. onSaveHistory then points them at the history
				// folder and starts the image download.
				onSaveHistory(
						bankID,
						topicID,
						root.getElementsByTagName("title").item(0)
								.getFirstChild().getNodeValue(),
						root.getElementsByTagName("quesType").item(0)
								.getAttributes()
								.getNamedItem("id")
								.getNodeValue(),
						root.getElementsByTagName("quesDiff").item(0)
								.getAttributes()
								.getNamedItem("id")
								.getNodeValue(),
						root.getElementsByTagName("time").item(0)
								.getFirstChild().getNodeValue(), topicBody,
						topicAnswer, topicParse, scanTime);

				return true;
			} catch (SAXException e) {
				e.printStackTrace();
				Message m = new Message();
				m.getData().putInt("type", 4);
				m.getData().putString("error", "查询服务器的详细数据出错（SAX）");
				handler_showtopic.sendMessage(m);
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				Message m = new Message();
				m.getData().putInt("type", 4);
				m.getData().putString("error", "查询服务器的详细数据出错（IO）");
				handler_showtopic.sendMessage(m);
				return false;
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Message m = new Message();
			m.getData().putInt("type", 4);
			m.getData().putString("error", "查询服务器的详细数据出错");
			handler_showtopic.sendMessage(m);
			return false;
		}
	}

	/**
	 * 获取<img/>标签中src属性中的地址
	 * 
	 * @param htmlStr
	 *            HTML
	 * @return
	 */
	public static List<String> getImgStr(String htmlStr) {
		String img = "";
		List<String> pics = new ArrayList<String>();

		Pattern p_image;

		Matcher m_image;
		// The outer pattern is case-insensitive and greedy, so one match can run from the first
		// <img on a line to a later >. The inner loop collects every src inside that span.
		String regEx_img = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
		p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
		m_image = p_image.matcher(htmlStr);
		while (m_image.find()) {
			img = m_image.group();

			// Captures up to a closing quote, a > or whitespace: src="a/b.png" alt="x" gives
			// a/b.png, and src=a.png> gives a.png. This inner pattern is case-sensitive.
			Matcher m = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)")
					.matcher(img);
			while (m.find()) {
				pics.add(m.group(1));
			}
		}
		return pics;
	}

	// 从数据库读取数据
	private void readFromDB(String id) {
		mIsFromTopic = false;
		mgr = new CollectionDBManager(ViewTopic.this);
		TopicInfo top = mgr.querySingleTopic(id);
		if (top != null) {
			Message m = new Message();
			m.getData().putInt("type", 3);
			m.getData().putString("title", top.getQuesTitle());
			m.getData().putString("questype", top.getQuesType());
			m.getData().putFloat("diff", Float.valueOf(top.getQuesDiffGrade()));
			m.getData().putString("time", top.getAddTime());

			// The history record is saved before the header message is sent.
			onSaveHistory(bankID, topicID, top.getQuesTitle(),
					top.getQuesType(), top.getQuesDiffGrade(), top.getAddTime(),
					top.getQuesBody(), top.getQuesAnswer(), top.getQuesParse(),
					scanTime);

			handler_showtopic.sendMessage(m);
			StringBuilder html = new StringBuilder();
			html.append("<div>");
			html.append(top.getQuesBody());
			html.append("</div>");
			html.append("<div>");
			html.append(top.getQuesAnswer());
			html.append("</div>");
			html.append("<div>");
			html.append(top.getQuesParse());
			html.append("</div>");
			System.out.println("从数据库读取的试题内容-->" + html.toString());
			final String page = html.toString();
			handler_showtopic.post(new Runnable() {// 读取可能在工作线程，WebView只能在主线程加载
				public void run() {
					wvTopic.loadDataWithBaseURL(null, page, "text/html",
							"utf-8", null);
				}
			});
		}

	}

	// 从历史记录读取数据
	private void readHistoryDB(String id) {
		// The callers check querySingleTopic first, so top is expected to be non-null here.
		historyDBManager = new HistoryDBManager(ViewTopic.this);

		Log.e("测试00", "从历史记录获取数据");
		mIsFromTopic = false;
		historyFlag = true;
		TopicInfo top = historyDBManager.querySingleTopic(id);
		Message m = new Message();
		m.getData().putInt("type", 3);
		m.getData().putString("title", top.getQuesTitle());
		m.getData().putString("questype", top.getQuesType());
		m.getData().putFloat("diff", Float.valueOf(top.getQuesDiffGrade()));
		m.getData().putString("time", top.getAddTime());

		// 保存本地历史记录
		onSaveHistory(bankID, topicID, top.getQuesTitle(), top.getQuesType(),
				top.getQuesDiffGrade(), top.getAddTime(), top.getQuesBody(),
				top.getQuesAnswer(), top.getQuesParse(), scanTime);

		handler_showtopic.sendMessage(m);

		String quesBody = top.getQuesBody();
		String quesAnswer = top.getQuesAnswer();
		String quesParse = top.getQuesParse();

		// The anonymous Runnable captures the three effectively final locals; posting lets this
		// run when called from ShowTopicThread.
		handler_showtopic.post(new Runnable() {
			public void run() {
		wvTopic.loadDataWithBaseURL(null, "<div>" + quesBody + "</div>"
				+ "<div>" + quesAnswer + "</div>" + "<div>" + quesParse
				+ "</div>", "text/html", "utf-8", null);
			}
		});

	}

	// 判断是否被收藏
	private void loadCollectedFlag(String id) {
		// Runs from handler case 3 on the main thread, so the button text follows the database
		// even after a click elsewhere has changed it.
		TopicInfo collected = mgr.querySingleTopic(id);
		if (collected == null)
			mIsCollectFlag = false;
		else {
			mIsCollectFlag = true;
		}
	}

	// 判断是否是历史回顾
	private void loadHistoryFlag(String id) {
		// Sets historyFlag to whether the history database has a record for id.
		TopicInfo topicInfo = historyDBManager.querySingleTopic(id);
		if (topicInfo == null)
			historyFlag = false;
		else
			historyFlag = true;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so all view updates happen there. Types 1 and 2, sent by ShowTopicThread,
	 * have no case and are ignored.
	 */
	private Handler handler_showtopic = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.getData().getInt("type")) {
			case 3:
				lblTitle.setText(msg.getData().getString("title"));
				lblType.setText(msg.getData().getString("questype"));
				lblTime.setText(msg.getData().getString("time"));
				rbDiff.setRating(msg.getData().getFloat("diff"));

				loadCollectedFlag(topicID);
				if (mIsCollectFlag) {
					lblCollection.setText("取消收藏");
				} else {
					lblCollection.setText("收藏");
				}

				// Hidden when offline or when the question came from a local database.
				if (mIsOffLine || !mIsFromTopic) {// 如果离线则不显示收藏按钮
					lblCollection.setVisibility(View.INVISIBLE);
				} else {
					lblCollection.setVisibility(View.VISIBLE);
				}

				break;
			case 4:
				String error = msg.getData().getString("error");
				// The dialog uses the parent activity (or this one, started alone) as its context; confirming it closes this
				// screen.
				new AlertDialog.Builder(getParent() != null ? getParent() : ViewTopic.this)
						.setIcon(R.drawable.icon).setTitle("服务器出错")
						.setMessage(error)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								ViewTopic.this.finish();
							}
						}).show();
				break;
			case 5:
				// Case 5 has no break and falls through to default, which only breaks.
				wvTopic.loadDataWithBaseURL(mImageUrl, msg.getData().getString(
						"html"), "text/html", "utf-8", null);

			default:
				break;
			}
		}
	};

	// 收藏按钮点击监听
	private View.OnClickListener collectionButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Login is checked again at click time, not only when the screen was created.
			if (setting.getBoolean("is_login", false)) {
				mgr = new CollectionDBManager(ViewTopic.this);
				if (!mIsCollectFlag) {
					// The topic is re-queried after being added; only a found record counts as
					// success and triggers the refresh broadcast and the image download into
					// filePath.
					TopicInfo art = mgr.querySingleTopic(topicID);
					if (art == null) {
						mgr.addSingleTopic(topic);

						TopicInfo art2 = mgr.querySingleTopic(topicID);
						Log.e("@@@@", topic.getQuesBody());
						if (art2 != null) {
							Toast.makeText(ViewTopic.this, "收藏成功!",
									Toast.LENGTH_LONG).show();
							// 发送广播刷新收藏界面
							Intent intent = new Intent();
							intent.setAction("android.intent.action.MORE_GROUP");
							intent.putExtra("index", 1);
							sendBroadcast(intent);

							// 保存到sd卡
							if (mImgName.size() > 0 && mImgUrl.size() > 0) {
								Thread t = new Thread(new downAndSaveImage(
										mImgUrl, mImgName, filePath));
								t.start();
							}
							mIsCollectFlag = true;
							lblCollection.setText("取消收藏");
						} else
							Toast.makeText(ViewTopic.this, "收藏失败!",
									Toast.LENGTH_LONG).show();
					} else
						Toast.makeText(ViewTopic.this, "本文章已收藏!",
								Toast.LENGTH_LONG).show();
				} else {
					new AlertDialog.Builder(getParent() != null ? getParent() : ViewTopic.this)
							.setIcon(R.drawable.icon)
							.setTitle("取消收藏!")
							.setMessage("确认取消收藏?")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Only the database row is deleted here; image files
											// saved on disk stay.
											mgr.deleteTopic(topicID);
											Toast.makeText(ViewTopic.this,
													"已取消收藏",
													Toast.LENGTH_LONG).show();
											mIsCollectFlag = false;
											lblCollection.setText("收藏");
										}
									})
							.setNeutralButton("否",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();

				}
			} else
				Toast.makeText(ViewTopic.this, "请先登录", Toast.LENGTH_LONG).show();
		}
	};

	// 加载试题的线程
	protected class ShowTopicThread extends Thread {
		/**
		 * Counts retries after SocketException: attempts run with times 0, 1 and 2, and a thread
		 * started with times 3 returns before making a request.
		 */
		int times = 0;
		String bankid;
		String topicid;

		public ShowTopicThread(int times, String bankid, String topicid) {
			this.times = times;
			this.bankid = bankid;
			this.topicid = topicid;
		}

		public void run() {

			// 判断在线离线
			if (mIsLogin) {// 如果登录了
				// When logged in and offline, a local copy is preferred: history first, then the
				// collection. Without one, the thread falls through to the network fetch.
				if (mIsOffLine) {// 如果离线了
					if (historyDBManager.querySingleTopic(topicID) != null) {// 如果存在于历史记录纪中
						historyFlag = true;
						loadCollectedFlag(topicID);
						readHistoryDB(topicID);
						return;

					} else if (mgr.querySingleTopic(topicID) != null) {// 如果存在于收藏夹中

						historyFlag = false;
						mIsCollectFlag = true;
						readFromDB(topicID);

						return;
					}
				}

			}
			historyFlag = false;
			mIsCollectFlag = false;

			// A thread that finds a fetch already running returns at once.
			if (!running) {
				running = true;
				Message m = new Message();
				// Type 1 is sent even on the run that stops because of the retry limit.
				m.getData().putInt("type", 1);
				handler_showtopic.sendMessage(m);

				// 最多重试3次
				if (times == 3) {
					running = false;
					return;
				}

				// bankid and topicid are joined into the query string without encoding.
				HttpGet request = new HttpGet("http://questions.example/ques.aspx?"
						+ "bankid=" + bankid + "&id=" + topicid);

				System.out.println("url---->" + "http://questions.example/ques.aspx?"
						+ "bankid=" + bankid + "&id=" + topicid);
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					HttpResponse response = client.execute(request);
					if (!AddResultByXML(response.getEntity().getContent())) {
						running = false;
						return;
					}
				} catch (SocketException e) {
					e.printStackTrace();
					running = false;
					// running is cleared first so the new thread gets past the guard. The finally
					// block still shuts down this thread's own client after the new one has
					// started.
					new ShowTopicThread(times + 1, bankid, topicid).start();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					Message m3 = new Message();
					m3.getData().putInt("type", 4);
					m3.getData().putString("error", "查询服务器的详细数据出错");
					handler_showtopic.sendMessage(m3);
					running = false;
					return;
				} finally {
					client.getConnectionManager().shutdown();
				}
				Message m2 = new Message();
				m2.getData().putInt("type", 2);
				handler_showtopic.sendMessage(m2);
				running = false;
				super.run();
			}

		}
	}

	// 下载图片并保存到SD卡
	protected class downAndSaveImage implements Runnable {
		/**
		 * The two lists are the activity's own list objects, not copies, and must be the same
		 * length with matching indexes.
		 */
		URLConnection conn = null;
		List<String> urlStrArray;
		List<String> imgNameArray;
		String filePath;

		public downAndSaveImage(List<String> urlStrArray,
				List<String> imgNameArray, String filePath) {
			this.urlStrArray = urlStrArray;
			this.imgNameArray = imgNameArray;
			this.filePath = filePath;
		}

		@Override
		public void run() {

			try {

				for (int i = 0; i < urlStrArray.size(); i++) {

					Log.e("cccc" + urlStrArray.size(), urlStrArray.get(i));
					Log.e("bbbb" + imgNameArray.size(), imgNameArray.get(i));

					File imageFile = new File(filePath, imgNameArray.get(i));

					// Files that already exist are skipped, so running twice for the same question
					// does not download again.
					if (!imageFile.exists()) {
						URL url = new URL(urlStrArray.get(i));
						// An exception while opening or reading a URL reaches the outer catch and
						// ends the loop, so the images after it are not fetched.
						InputStream in = url.openStream();
						Bitmap itemBitmap;
						try {
							itemBitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						// 存储
						FileOutputStream fos = null;
						try {
							imageFile.createNewFile();
							fos = new FileOutputStream(imageFile);
							// The image is re-encoded as PNG whatever the downloaded format, under
							// the name built in AddResultByXML.
							itemBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.flush();
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				// Clears only this runnable's references; the activity's lists are left as they
				// are.
				urlStrArray = null;
				imgNameArray = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 判断图片名是否已在列表中
	private boolean imageIsExist(String imageName) {
		// Linear search; returns false for an empty list, and mImgName must not be null.
		int i = 0;
		boolean isExist = false;
		for (i = 0; i < mImgName.size(); i++) {
			if (mImgName.get(i).equals(imageName)) {
				isExist = true;
				break;
			}
		}
		return isExist;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 保存历史记录
	private void onSaveHistory(String bankID, String id, String quesTitle,
			String quesType, String quesDiffGrade, String addTime,
			String quesBody, String quesAnswer, String quesParse, String scanTime) {
		// Nothing is saved when the limit is 0 or the user ID is "0".
		if (historyMaxNum != 0 && !userID.equals("0")) {

			TopicInfo topicInfo = new TopicInfo();
			topicInfo.setBankID(bankID);
			topicInfo.setId(id);
			topicInfo.setQuesTitle(quesTitle);
			topicInfo.setQuesType(quesType);
			topicInfo.setQuesDiffGrade(quesDiffGrade);
			topicInfo.setAddTime(addTime);

			// 将历史记录中试题的路径中的zxxk/userid/topic替换为zxxk/userid/history_topic
			String part = null;
			String[] temp = new String[3];// 试题内容对象是3个部分
			Pattern pattern;
			Matcher matcher;
			int i;
			for (i = 0; i < 3; i++) {
				if (i == 0)
					part = quesBody;
				if (i == 1)
					part = quesAnswer;
				if (i == 2)
					part = quesParse;
				// filePath is compiled as a regular expression, not quoted. An empty filePath
				// would match between every character, so the line below keeps the text unchanged
				// in that case.
				pattern = Pattern.compile(filePath);

				matcher = pattern.matcher(part);

				// Example: ".../zxxk/42topic_image/7b.png" becomes
				// ".../zxxk/42histtory_topic_image/7b.png".
				temp[i] = filePath.length() == 0 ? part : matcher.replaceAll(filePath1);// 将topic_image改为history_topic_image
				if (i == 0) {
					topicInfo.setQuesBody(temp[0]);
				}
				if (i == 1) {
					topicInfo.setQuesAnswer(temp[1]);
				}
				if (i == 2) {
					topicInfo.setQuesParse(temp[2]);
				}
			}
			topicInfo.setScanTime(scanTime);
			try {
				// 删除重复
				if (historyDBManager.querySingleTopic(id) != null) {
					historyDBManager.deleteTopic(id, false);
				}

				// With a limit of 50 and 50 records stored, a new question passes 50 - 50 + 1 = 1.
				// A question read from history is already counted, so trimming starts at 51
				// records and passes 51 - 50 = 1.
				if (allCount2 >= historyMaxNum && !historyFlag) {
					historyDBManager.deleteTopicLine(allCount2 - historyMaxNum
							+ 1);
				} else if (allCount2 > historyMaxNum && historyFlag) {
					historyDBManager.deleteTopicLine(allCount2 - historyMaxNum);
				}

				historyDBManager.addSingleTopic(topicInfo);
				// Reports RESULT_OK to the activity that started this screen.
				setResult(RESULT_OK);
				Log.e("collextFlag", mIsCollectFlag + "  " + mIsFromTopic
						+ "  " + historyFlag);
				// Both flags are false only when the question came from the collection database,
				// so its saved images are copied from the collection folder to the history folder.
				if (!historyFlag && !mIsFromTopic) {
					Log.e("测试11", "网络获取");
					// 将已有的图片复制到历史记录的图片目录
					List<File> fromFileAr = new ArrayList<File>();// 获取数组
					List<File> toFileAr = new ArrayList<File>();// 经路径替换过后的存放数组

					pattern = Pattern
							.compile("src=\"file://?(.*?)(\"|> |\\s+)");

					matcher = pattern.matcher(quesBody);

					while (matcher.find()) {
						File fromFile = new File(matcher.group(1));
						fromFileAr.add(fromFile);
						Log.e("11" + "quesBody", fromFile.toString());
					}

					pattern = Pattern
							.compile("src=\"file://?(.*?)(\"|> |\\s+)");

					matcher = pattern.matcher(quesAnswer);

					while (matcher.find()) {
						File fromFile = new File(matcher.group(1));
						fromFileAr.add(fromFile);
						Log.e("11" + "quesAnswer", fromFile.toString());
					}

					pattern = Pattern
							.compile("src=\"file://?(.*?)(\"|> |\\s+)");

					matcher = pattern.matcher(quesParse);

					while (matcher.find()) {
						File fromFile = new File(matcher.group(1));
						fromFileAr.add(fromFile);
						Log.e("11" + "quesParse", fromFile.toString());
					}

					// The destination paths come from the rewritten sections in the same order, so
					// index i of toFileAr pairs with index i of fromFileAr.
					for (i = 0; i < 3; i++) {
						Pattern patternToFile;
						Matcher matcherToFile;
						patternToFile = Pattern
								.compile("src=\"file://?(.*?)(\"|> |\\s+)");

						matcherToFile = patternToFile.matcher(temp[i]);

						while (matcherToFile.find()) {
							File toFile = new File(matcherToFile.group(1));
							toFileAr.add(toFile);
							Log.e("11" + temp[i], toFile.toString());
						}

					}

					for (i = 0; i < fromFileAr.size(); i++) {
						Log.e("11" + "复制图片", fromFileAr.get(i) + "");
						HandleFile
								.copyFile(fromFileAr.get(i), toFileAr.get(i),
										true);
					}

				} else {
					Log.e("测试00", "t.start");
					// For fetched questions, downloads the images into the history folder.
					// mImgName is null for questions loaded from a database, so nothing is
					// downloaded then.
					if (mImgName != null) {
						Thread t = new Thread(new downAndSaveImage(mImgUrl,
								mImgName, filePath1));
						t.start();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
