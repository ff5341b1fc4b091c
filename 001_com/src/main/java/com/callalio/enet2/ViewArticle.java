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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.db.CollectionDBManager;
import com.callalio.enet.db.HistoryDBManager;
import com.callalio.enet.modle.ArticleInfo;
import com.callalio.enet.modle.MyApplication;
import com.callalio.enet.modle.MyConstant;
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
import org.xml.sax.SAXException;

public class ViewArticle extends Activity {

	private TextView lblArticleTitle;// 大标题
	private TextView lblArticleType;// 幅标题
	private TextView lblArticleTime;// 上传时间
	private WebView wvArticle;// 正文
	private Button lblArticleCollect; // 收藏按钮

	/**
	 * Guards the network section of ShowArticleThread so a second thread entering run skips the
	 * request; every exit from that section sets it back to false.
	 */
	private boolean running = false;// 线程flag
	/**
	 * When true, ShowArticleThread reads from the history or collection database instead of
	 * requesting the server.
	 */
	private boolean mIsOffLine = false;// 是否为离线模式
	private boolean mIsCollected = false;// 该资料是否已经被收藏
	private boolean mIsLogin = false;// 登录标志

	private String mArticleID;// 文档ID
	private String mClassID;// 文档类别ID
	private String mChannelID;// 文档类别ID

	private boolean mIsFromSubject = false;// 是否是从专题栏目进入
	private String userID;

	private SharedPreferences setting;

	private ArticleInfo article;// 文章
	private CollectionDBManager mgr;// 收藏夹数据库
	private HistoryDBManager historyDBManager;// 历史记录数据库
	private boolean historyFlag = false;// 资料是否为历史记录
	/**
	 * Count of type-1 history rows, read once in onCreate and only when logged in; onSaveArticle
	 * trims history against it without updating it.
	 */
	private int articleNum = 0;// 文章的总数
	private int softNum = 0;

	private MyApplication myapp;
	/**
	 * Per-user collection image folder, ending in "/"; it is set only when logged in and is
	 * otherwise null.
	 */
	private String filePath;//自定义收藏文件路径
	private File zxxk;
	/**
	 * Parallel to imgName: index i of each list is the download URL and the file name of the same
	 * image; AddResultByXML fills both.
	 */
	private List<String> urlStr;// 图片地址组
	private List<String> imgName;// 图片名字组

	/**
	 * Captured once per screen, so every history save made by this activity records the same
	 * viewing time.
	 */
	private String scanTime;// 浏览时间
	private String filePath1;//自定义历史文件路径
	private File historyDir;
	/**
	 * A value of 0 turns history saving off, because onSaveArticle checks it before writing.
	 */
	private int historyMaxNum = 0;//最大历史记录数

	
	/**
	 * 初始化
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_article);
		
		setting = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		scanTime = formatter.format(curDate);
		
		// The preference is stored as a string, so a non-numeric value makes parseInt throw; if
		// the key is absent the limit is 50.
		if(setting.getString("HistoryMaxNum", null) != null){
			historyMaxNum = Integer.parseInt(setting.getString("HistoryMaxNum", null));
			Log.e("maxNum", historyMaxNum+"");
		}else{
			historyMaxNum = 50;
		}

		lblArticleTitle = (TextView) findViewById(R.id.lblArticleTitle);
		lblArticleType = (TextView) findViewById(R.id.lblArticleType);
		lblArticleTime = (TextView) findViewById(R.id.lblArticleTime);
		lblArticleCollect = (Button) findViewById(R.id.lblArticleCollect);

		lblArticleCollect.setOnClickListener(CollectClickListener);
		// Stays hidden until a type-3 message arrives and case 3 decides whether to show it.
		lblArticleCollect.setVisibility(View.INVISIBLE);
		wvArticle = (WebView) findViewById(R.id.wvArticle);

		userID = setting.getString("UserID", "");
		mIsOffLine = setting.getBoolean("is_off_line", false);
		mIsLogin = setting.getBoolean("is_login", false);

		article = new ArticleInfo();
		mArticleID = this.getIntent().getExtras().getString("sid");
		mClassID = this.getIntent().getExtras().getString("classid");
		mChannelID = this.getIntent().getExtras().getString("channelID");
		mIsFromSubject = this.getIntent().getExtras()
				.getBoolean("fromSubject");
		mgr = new CollectionDBManager(this);
		historyDBManager = new HistoryDBManager(this);

		// Folders and the collected and history flags are prepared only for a logged-in user;
		// mkdir creates just the last path level.
		if (mIsLogin) {

			File rootFile = new File(MyConstant.FileConstant.ROOT_FILL_PATH + "/" + "zxxk");
			if (!rootFile.exists()) {
				rootFile.mkdir();
			}
			filePath = MyConstant.FileConstant.ROOT_FILL_PATH + "/" + "zxxk"
					+ "/" + userID + "article_image" + "/";
			zxxk = new File(filePath);
			if (!zxxk.exists()) {
				zxxk.mkdir();
			}
			
			filePath1 = MyConstant.FileConstant.ROOT_FILL_PATH + "/" + "zxxk"
					+ "/" + userID + "historyImage" + "/";
			historyDir = new File(filePath1);
			if(!historyDir.exists()){
				historyDir.mkdir();
			}

			loadCollectedFlag(this.mArticleID);
			loadHistoryFlag(this.mArticleID);
			// 获得历史记录中的记录数
			articleNum = historyDBManager.queryAllCount(1);
			softNum = historyDBManager.queryAllCount(2);
		}

		// Entries from the subject column always go to the network path; otherwise the collection
		// copy wins over the history copy, and the server is asked only when neither exists.
		if (mIsFromSubject) {// 是从专题栏目点击进入
			new ShowArticleThread(0).start();
			System.out.println("--ShowA------------");
		} else {
			System.out.println("--read------------");
			if (mgr.querySingleArticle(mArticleID) != null) {
				// 若该资料已被收藏,则从收藏文件夹显示
				readFromDB(mArticleID);
			} else if (historyDBManager.querySingleArticle(mArticleID) != null) {
				// 若该资料是历史记录
				readFromHistoryDB(mArticleID);
			} else {
				new ShowArticleThread(0).start();
			}
		}
	}

	/**
	 * Runs on the thread that created the activity; ShowArticleThread also sends types 1 and 2,
	 * which match no case and change nothing.
	 */
	private Handler handler_showarticle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.getData().getInt("type")) {
			case 3:
				// 收藏按钮enable状态
				lblArticleCollect.setVisibility(View.VISIBLE);

				lblArticleTitle.setText(msg.getData().getString("title"));
				lblArticleType.setText(msg.getData().getString("classname"));
				lblArticleTime.setText(msg.getData().getString("time"));
				if (mIsCollected) {// 若已被收藏
					lblArticleCollect.setText("取消收藏");
				} else {
					lblArticleCollect.setText("收藏");
				}

				// 联网状态，且从专题栏目进入
				if (!mIsOffLine && mIsFromSubject) {
					lblArticleCollect.setVisibility(View.VISIBLE);
				} else {
					lblArticleCollect.setVisibility(View.INVISIBLE);
				}
				break;
			case 4:
				// 服务器出错
				String str = msg.getData().getString("error");
				// When the screen is hosted inside a parent activity the dialog is attached to the
				// parent; pressing OK closes this screen.
				new AlertDialog.Builder(ViewArticle.this.getParent() != null ? ViewArticle.this.getParent() : ViewArticle.this)
						.setIcon(R.drawable.icon)
						.setTitle("服务器出错")
						.setMessage(str)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// 点击“确定”按钮关闭界面
										ViewArticle.this.finish();
									}
								}).show();
				break;
			case 5:
				wvArticle.loadDataWithBaseURL(null,
						msg.getData().getString("html"), "text/html", "utf-8",
						null);
			}
		}
	};

	/**
	 * The times field counts failed attempts; each retry is a new thread built with times + 1.
	 */
	protected class ShowArticleThread extends Thread{
		int times = 0;
		public ShowArticleThread(int times){
			this.times = times;
			// Runs on the constructing thread, so historyFlag is current before run decides
			// between history and collection in offline mode.
			loadHistoryFlag(mArticleID);
		}
		
		public void run(){
			// 如果处于非离线状态，则发送请求得到资料内容
			if (mIsOffLine) {
				// 如果为离线阅读

				if (historyFlag) {// 若该资料为历史记录
					readFromHistoryDB(mArticleID);
				} else {// 从文件夹中读取
					readFromDB(mArticleID);
				}
			} else {// 联网阅读
				// Requests run only when no other ShowArticleThread holds the running flag.
				if (!running) {
					running = true;
					Message message = new Message();
					message.getData().putInt("type", 1);// 启动message.getData()：获得message中传递信息中的bundle，putInt(String
														// key, int
														// value)：存放整型的值。
					handler_showarticle.sendMessage(message);// 该message跳转到handler_showarticle处理

					// 请求失败重试三次后放弃
					if (times == 3) {
						// Retry trace: attempts with times 0, 1 and 2 can each fail with a
						// SocketException and spawn the next thread; the thread with times 3 only
						// clears the flag, so at most three requests are sent.
						running = false;
					} else {
						// XML定义,请求网址+参数
						HttpGet url = new HttpGet(
								"http://article.example/ShowArticle.aspx?ArticleID="
										+ mArticleID);
						HttpResponse httpResponse;// 请求返回结果
						DefaultHttpClient httpClient = new DefaultHttpClient();
						try {
							// http客户机执行请求，得到响应
							httpResponse = httpClient.execute(url);
							// A false result means AddResultByXML has already posted a type-4
							// error.
							if (!AddResultByXML(httpResponse.getEntity()
									.getContent())) {
								running = false;
								return;
							}
						} catch (SocketException e) {
							// 发生网络异常，重新请求
							e.printStackTrace();
							running = false;
							// The flag is cleared before the retry starts, otherwise the new
							// thread would fail the running check and do nothing.
							new ShowArticleThread(times + 1).start();
							return;
						} catch (Exception e) {
							// 发生其它异常，停止尝试
							e.printStackTrace();
							// Also catches runtime errors thrown out of AddResultByXML, such as a
							// missing t, n, a or c element or an image path without "/", and turns
							// them into the error dialog.
							Message m = new Message();
							m.getData().putInt("type", 4);
							m.getData().putString("error", "搜索服务器的详细数据出错");
							handler_showarticle.sendMessage(m);
							running = false;
							return;
						} finally {
							// Runs on every return path above as well, so the client's connections
							// are always shut down.
							httpClient.getConnectionManager().shutdown();
						}
						message = new Message();
						message.getData().putInt("type", 2);
						handler_showarticle.sendMessage(message);// 该message跳转到handler_showarticle处理

						running = false;
						super.run();
					}
				}
			}
		}
	}
	
	/**
     * 分析返回的XML数据包
     * @param is	XML数据包
     * @return	分析结果，是否成功
     */
	@SuppressWarnings("unchecked")
	private boolean AddResultByXML(InputStream is) {
		// 2.3 获取xml解析器工厂实例对象（factory）
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		// 不解析外部实体
		try {
			// External entities are switched off before parsing; if a feature cannot be set the
			// error is only printed and parsing continues.
			dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		try {
			// 2.4 获取xml解析器（DocBuilder）
			DocumentBuilder db = dbfactory.newDocumentBuilder();
			try {
				// 2.5 获取xml文档实例对象（document）
				Document document = db.parse(is);
				// 2.6 得到文档的跟元素
				Element root = document.getDocumentElement();
				Message message = new Message();// 获取信息的message
				message.getData().putInt("type", 3);
				// Each field is the first text child of the first element with that tag; a missing
				// element throws a NullPointerException, which is not caught here and reaches
				// ShowArticleThread.
				message.getData().putString(
						"title",
						root.getElementsByTagName("t").item(0).getFirstChild()
								.getNodeValue());// 标题
				message.getData().putString(
						"classname",
						root.getElementsByTagName("n").item(0).getFirstChild()
								.getNodeValue());// 类型名字
				message.getData().putString(
						"time",
						root.getElementsByTagName("a").item(0).getFirstChild()
								.getNodeValue());// 时间
				handler_showarticle.sendMessage(message);
				// html is what the WebView shows and html1 is what gets stored; they differ only
				// in the image tags the loop rewrites.
				StringBuilder html = new StringBuilder();// 保存显示在webview中的内容
				StringBuilder html1 = new StringBuilder();// 保存存入数据库中的内容
				html.append("<div>");
				html1.append("<div>");
				urlStr = new ArrayList<String>();
				imgName = new ArrayList<String>();

				String strhtml = root.getElementsByTagName("c").item(0)
						.getFirstChild().getNodeValue();
				strhtml = strhtml.replace("[NextPage]", "<br/>");

				// 该网页正文中开始标记为：upimagedir，结束标记为："。

				String strhtml1 = strhtml;
				// Example: for text {%upimagedir%}2010/a.jpg" the value starts 14 characters after
				// the marker, the length of "{%upimagedir%}", and ends at the next double quote,
				// giving strurl "2010/a.jpg".
				while (strhtml.indexOf("{%upimagedir%}") != -1) {
					String strurl = strhtml.substring(strhtml
							.indexOf("{%upimagedir%}") + 14, strhtml.indexOf(
							"\"", strhtml.indexOf("{%upimagedir%}")));
					// s2[1] is the part after the first "/", used as the local file name; a path
					// with no "/" throws ArrayIndexOutOfBoundsException.
					String[] s2 = strurl.split("/");
					System.out.println("s2[0]-->" + s2[0]);
					System.out.println("s2[1]-->" + s2[1]);

					
					// Only the stored copy points at filePath plus the file name, which is where
					// the collect button later saves the downloaded image.
					strhtml1 = strhtml1.replaceFirst("(?i)" + "<img.+?"
							+ "%upimagedir%" + ".+?>",
							"<div style=\"text-align:center\"><img border=\"0\" src=\"file://"
									+ filePath
									+ s2[1]
									+ "\"><br/><br/><a>查看原图</a></div>");// 插入收藏夹的

					// The replacement no longer contains the marker, so each pass removes one
					// marker from strhtml and the while test moves on to the next image.
					strhtml = strhtml.replaceFirst("(?i)" + "<img.+?"
							+ "%upimagedir%" + ".+?>",
							"<div style=\"text-align:center\"><img border=\"0\" src=\"http://img.example/?"
									+ strurl
									+ "\"><br/><br/><a href=\"http://img.example/"
									+ strurl + "\">查看原图</a></div>");
					// Same order as the tags are rewritten, so urlStr and imgName stay aligned by
					// index.
					urlStr.add("http://img.example/?" + strurl);// 取得本网页正文中的图片地址
					imgName.add(s2[1]);

				}

				html.append(strhtml);
				html1.append(strhtml1);
				html.append("</div>");
				html1.append("</div>");
				System.out.println("文章内容-->" + html.toString());
				Message msg = new Message();
				msg.getData().putInt("type", 5);
				msg.getData().putString("html", html.toString());
				handler_showarticle.sendMessage(msg);

				// 从显示在webview中的内容截取for简介用
				String briefStr = "";

				// Example: "<div>x<br />hello world</div>" gives "<br />hello world" here, then
				// "<br/>helloworld" after whitespace removal, then "helloworld" after tags are
				// stripped.
				if (html.toString().lastIndexOf("<br />") != -1) {
					briefStr = html.toString().substring(
							html.lastIndexOf("<br />"),
							html.lastIndexOf("</div>"));
				} else if (html.toString().lastIndexOf("<p>") != -1) {
					briefStr = html.toString().substring(
							html.lastIndexOf("<p>"),
							html.lastIndexOf("</div>"));
				}

				briefStr.trim();
				// The \s* pattern removes all whitespace, including the spaces between words, not
				// only at the ends.
				briefStr = briefStr.replaceAll("\\s*", "");

				// DOTALL lets a tag that spans several lines be removed as one match.
				Pattern p = Pattern.compile("<.+?>", Pattern.DOTALL);
				Matcher m = p.matcher(briefStr);
				briefStr = m.replaceAll("");

				// The article is only kept in memory here; it is written to the collection
				// database only when the collect button is tapped.
				article.setChannelid(mChannelID);
				article.setClassid(mClassID);
				article.setArticleid(mArticleID);
				article.setTitle(root.getElementsByTagName("t").item(0)
						.getFirstChild().getNodeValue());// 标题
				article.setSort(root.getElementsByTagName("n").item(0)
						.getFirstChild().getNodeValue());// 所属分类
				article.setAddtime(root.getElementsByTagName("a").item(0)
						.getFirstChild().getNodeValue());// 添加时间
				article.setContent(html1.toString());// 正文,保存到收藏数据库中
				article.setIntro(briefStr);//介绍

				// 同时保存到历史记录
				if (mIsLogin) {
					// Passes the stored html1 as content, so onSaveArticle can point its local
					// image paths at the history folder.
					onSaveArticle(
							mChannelID,
							mClassID,
							mArticleID,
							root.getElementsByTagName("t").item(0)
									.getFirstChild().getNodeValue(),
							root.getElementsByTagName("n").item(0)
									.getFirstChild().getNodeValue(), briefStr,
							html1.toString(),
							root.getElementsByTagName("a").item(0)
									.getFirstChild().getNodeValue(), scanTime);
				}

				return true;
			} catch (SAXException e) {
				e.printStackTrace();
				Message message = new Message();
				message.getData().putInt("type", 4);
				message.getData().putString("error", "搜索服务器的详细数据出错（SAX）");
				handler_showarticle.sendMessage(message);
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				Message message = new Message();
				message.getData().putInt("type", 4);
				message.getData().putString("error", "搜索服务器的详细数据出错（IO）");
				handler_showarticle.sendMessage(message);
				return false;
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Message message = new Message();
			message.getData().putInt("type", 4);
			message.getData().putString("error", "搜索服务器的详细数据出错（IO）");
			handler_showarticle.sendMessage(message);
			return false;
		}

	}

	/**
	 * 关闭界面
	 * 
	 */
	protected void onDestroy() {
		// Clears the WebView's page and cache before the activity is torn down.
		wvArticle.clearView();
		wvArticle.clearCache(true);
		super.onDestroy();
	}

	/**
	 * Runs on whichever thread calls it, onCreate's or ShowArticleThread's; the UI is changed only
	 * through queued messages, so both callers work.
	 */
	private void readFromDB(String articleID) {

		mgr = new CollectionDBManager(this);
		ArticleInfo article = mgr.querySingleArticle(articleID);

		if (article != null) {
			Log.e("测试", "从收藏夹获取数据");
			System.out.println("--readFromDB------------");

			Message message = new Message();
			message.getData().putInt("type", 3);
			message.getData().putString("title", article.getTitle());
			message.getData().putString("classname", article.getSort());
			message.getData().putString("time", article.getAddtime());
			// 实现历史记录
			onSaveArticle(mChannelID, mClassID, articleID, article.getTitle(),
					article.getSort(), article.getIntro(), article.getContent(),
					article.getAddtime(), scanTime);
			handler_showarticle.sendMessage(message);// 加入到消息队列中

			Message html = new Message();
			html.getData().putInt("type", 5);
			html.getData().putString("html", article.getContent());
			handler_showarticle.sendMessage(html);

		}
	}

	/**
	 * Saving the entry again through onSaveArticle deletes and re-adds it with the new scanTime.
	 */
	private void readFromHistoryDB(String articleID) {
		Log.e("测试", "从历史记录获取数据");
		historyDBManager = new HistoryDBManager(this);
		ArticleInfo article = historyDBManager.querySingleArticle(articleID);

		if (article != null) {
			System.out.println("--readFromH------------");
			// 显示
			Message message = new Message();
			message.getData().putInt("type", 3);
			message.getData().putString("title", article.getTitle());
			message.getData().putString("classname", article.getSort());
			message.getData().putString("time", article.getAddtime());
			onSaveArticle(mChannelID, mClassID, articleID, article.getTitle(),
					article.getSort(), article.getIntro(), article.getContent(),
					article.getAddtime(), scanTime);
			handler_showarticle.sendMessage(message);
			
			System.out.println("content-->"+article.getContent());

			Message html = new Message();
			html.getData().putInt("type", 5);
			html.getData().putString("html", article.getContent());
			handler_showarticle.sendMessage(html);

		}
	}

	/**
	 * Uses whatever CollectionDBManager mgr currently refers to; onCreate and the click listener
	 * both assign it.
	 */
	private void loadCollectedFlag(String articleid) {// 查询数据库，判断改文件是否已经被收藏
		ArticleInfo existing = mgr.querySingleArticle(articleid);
		if (existing == null) {
			this.mIsCollected = false;
		} else {
			this.mIsCollected = true;
		}
	}

	private void loadHistoryFlag(String articleid) { // 查询数据库，判断改文件是否在历史记录中
		ArticleInfo existing2 = historyDBManager.querySingleArticle(articleid);
		if (existing2 == null) {
			historyFlag = false;
		} else {
			historyFlag = true;
		}
	}

	/**
	 * 收藏按钮点击事件
	 * 
	 */
	private View.OnClickListener CollectClickListener = new View.OnClickListener() {
		// Login is read from preferences at tap time, not from mIsLogin, so a login made after
		// onCreate is honoured.
		public void onClick(View arg0) {
			/*
			 * 1.如果没有收藏该资料，收藏该资料并提示收藏成功 2.如果已经收藏该资料，提示已收藏
			 */
			if (setting.getBoolean("is_login", false)) {
				mgr = new CollectionDBManager(ViewArticle.this);
				// The flag is reloaded so a change made elsewhere since the screen opened decides
				// which branch runs.
				loadCollectedFlag(mArticleID);
				if (!mIsCollected) {
					// 第一次判断。判断数据库中是否有该篇资料
					ArticleInfo art = mgr.querySingleArticle(mArticleID);
					// The article is added only if absent, and the second query confirms the write
					// before success is reported.
					if (art == null) {
						mgr.addSingleArticle(article);
						// 第二次判断
						art = mgr.querySingleArticle(mArticleID);
						if (art != null) {
							Toast.makeText(ViewArticle.this, "收藏成功!",
									Toast.LENGTH_LONG).show();
							// 更新收藏夹列表
							Intent intent = new Intent();
							// Index 1 tells receivers of this action that the update comes from
							// the reading screen, per the inline note.
							intent.setAction("android.intent.action.MORE_GROUP");
							intent.putExtra("index",
									1);// 0登录更新,1从阅读界面更新收藏夹列表
							sendBroadcast(intent);

							if (imgName.size() > 0 && urlStr.size() > 0) {// 存在图片

								Thread thread = new Thread(new downAndSaveImage(
										urlStr, imgName, filePath));
								thread.start();
							}
							mIsCollected = true;
							lblArticleCollect.setText("取消收藏");
						} else {
							Toast.makeText(ViewArticle.this, "收藏失败!",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(ViewArticle.this, "本文章已收藏!",
								Toast.LENGTH_LONG).show();
					}

				} else { // 已收藏，判断是否取消收藏
					// Choosing "no" does nothing; choosing "yes" removes the database entry and
					// resets the button text.
					new AlertDialog.Builder(ViewArticle.this.getParent() != null ? ViewArticle.this.getParent() : ViewArticle.this)
							.setIcon(R.drawable.icon)
							.setTitle("取消收藏!")
							.setMessage("确认取消收藏?")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											mgr.deleteArticle(mArticleID);
											Toast.makeText(ViewArticle.this,
													"已取消收藏", Toast.LENGTH_LONG)
													.show();
											mIsCollected = false;
											lblArticleCollect.setText("收藏");
										}
									})
							.setNeutralButton("否",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).show();
				}
			} else {
				Toast.makeText(ViewArticle.this, "请先登录", Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	// 下载图片并存入指定文件夹
	protected class downAndSaveImage implements Runnable {

		/**
		 * Connection state lives in fields and is overwritten on each pass of the loop in run.
		 */
		URL url = null;
		URLConnection conn = null;
		InputStream in = null;
		List<String> urlStrArray;
		List<String> imgNameArray;
		String filePath;

		public downAndSaveImage(List<String> urlStrArray,
				List<String> imgNameArray, String filePath) {
			this.urlStrArray = urlStrArray;
			this.imgNameArray = imgNameArray;
			this.filePath = filePath;
		}

		/**
		 * An error while connecting or reading ends the whole loop through the outer catch; an
		 * error while writing a file is caught inside and the next image is tried.
		 */
		public void run() {
			try {

				for (int i = 0; i < urlStrArray.size(); i++) {
					url = new URL(urlStrArray.get(i));
					conn = url.openConnection();
					// Only the connect timeout is set, 3000 ms; no read timeout is set on the
					// connection.
					conn.setConnectTimeout(3 * 1000);
					conn.connect();

					in = conn.getInputStream();
					Bitmap itemBitmap;
					try {
						// decodeStream returns null for data it cannot decode; compress then
						// throws, the inner catch handles it, and the loop continues.
						itemBitmap = BitmapFactory.decodeStream(in);// 解码成图片
					} finally {
						in.close();
					}

					File imageFile = new File(filePath, imgNameArray.get(i));
					try {

						imageFile.createNewFile();
						FileOutputStream fos = new FileOutputStream(imageFile);
						try {
							// Every image is written as JPEG at quality 50, whatever extension its
							// name carries.
							itemBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
							fos.flush();
						} finally {
							fos.close();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Drops the list references once every image has been attempted.
				urlStrArray = null;
				imgNameArray = null;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// 历史记录处理
	private void onSaveArticle(String channelID, String classID,
			String articleID, String title, String sort, String intro,
			String content, String addTime, String scanTime) {
		// Builds a history entry whose local image paths point at the history folder, replaces any
		// old entry, trims to the limit, then copies or downloads the images.
		historyDBManager = new HistoryDBManager(this);
		// History is skipped when the limit is 0 or the user ID is "0".
		if (historyMaxNum != 0 && !userID.equals("0")) {

			String contentText = content;
			// filePath is compiled as a regular expression, and every match in the content is
			// replaced with filePath1.
			Matcher matcher = Pattern.compile(filePath)
					.matcher(contentText);
			String temp = matcher.replaceAll(filePath1);

			ArticleInfo articleInfo = new ArticleInfo();
			articleInfo.setChannelid(channelID);
			articleInfo.setClassid(classID);
			articleInfo.setArticleid(articleID);
			articleInfo.setTitle(title);
			articleInfo.setSort(sort);
			articleInfo.setIntro(intro);
			articleInfo.setContent(temp);
			articleInfo.setAddtime(addTime);
			articleInfo.setScanTime(scanTime);
			try {
				loadHistoryFlag(articleID);
				// 如果历史记录里有该篇资料，则删除文件夹里面的信息,再添加进去
				if (historyFlag) {// 历史记录存在该文章

					// Deleting first means the add below creates a fresh row instead of a
					// duplicate.
					historyDBManager.deleteArticle(articleID, false); // 先删除再添加，好计算出总行数
				}

				// Trim trace with a limit of 50: a new article with articleNum 50 passes 1; an
				// existing one with articleNum 52 passes 2, since its own row was already removed
				// above.
				if ((articleNum >= historyMaxNum && !historyFlag)) {
					// 删除最早的记录
					historyDBManager
							.deleteArticleLine(articleNum - historyMaxNum + 1);
				} else if (articleNum > historyMaxNum && historyFlag) {
					// 删除最早的记录
					historyDBManager.deleteArticleLine(articleNum - historyMaxNum);
				}
				historyDBManager.addSingleArticle(articleInfo);

				// Reports RESULT_OK to the activity that started this screen.
				setResult(RESULT_OK);
				Log.e("collextFlag", this.mIsCollected + "  "
						+ this.mIsFromSubject + "  " + historyFlag);
				// Images are downloaded into the history folder when the article was fetched
				// online; the else branch runs for a collection-only article read from disk.
				if (historyFlag || this.mIsFromSubject || urlStr != null) {
					Log.e("测试00", "网络获取图片存入历史记录");
					if (urlStr != null) {
						Thread therad = new Thread(new downAndSaveImage(urlStr,
								imgName, filePath1));
						therad.start();
					}
				} else {
					Log.e("测试11", "收藏夹复制图片");
					// Group 1 captures the path after the file:/ scheme, ending at a quote, "> "
					// or whitespace.
					Pattern pattern = Pattern.compile("src=\"file://?(.*?)(\"|> |\\s+)");
					Matcher matcher1 = pattern.matcher(content);
					Matcher matcher2 = pattern.matcher(temp);

					List<File> fromFileAr = new ArrayList<File>();
					List<File> toFileAr = new ArrayList<File>();

					while (matcher1.find()) {
						File fromFile = new File(matcher1.group(1));
						fromFileAr.add(fromFile);
						Log.e("11", fromFile.toString());
					}
					while (matcher2.find()) {
						File toFile = new File(matcher2.group(1));
						toFileAr.add(toFile);
						Log.e("12", toFile.toString());
					}
					// content and temp differ only in folder, so both matchers find the same srcs
					// in the same order, and pairing by index maps each collection file to its
					// history copy.
					for (int i = 0; i < fromFileAr.size(); i++) {
						Log.e("11", fromFileAr.get(i).toString());
						HandleFile.copyFile(fromFileAr.get(i),
								toFileAr.get(i), true);
					}

				}
				return;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
