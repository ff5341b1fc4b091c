/*
 * Keeps a user's saved articles and saved questions in two SQLite tables, article and topic,
 * reached through a CollectionDBHelper built with the UserID stored in the SETTINGInfos
 * preferences. Each public method opens the database through the helper, stores it in the shared
 * db field, runs its SQL and closes it before returning. The one exception is queryTheCursor,
 * which leaves the database open until closeDB is called. Deleting rows also removes local image
 * files: single deletes pull file paths out of src attributes in the stored HTML, and delete-all
 * clears a per-user image folder. The insert and query methods map between table columns and
 * ArticleInfo or TopicInfo fields.
 */
package com.callalio.enet.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.callalio.enet.modle.ArticleInfo;
import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.modle.TopicInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CollectionDBManager {
	private CollectionDBHelper helper;
	/**
	 * Every method reassigns this field. closeDB closes whichever connection was opened last, so
	 * calling another method between queryTheCursor and closeDB replaces the reference the cursor
	 * was opened on.
	 */
	private SQLiteDatabase db;
	private boolean mIsLogin;
	private String userID;

	private static final String TABLE1 = "article";
	private static final String TABLE2 = "topic";

	public CollectionDBManager(Context context) {
		SharedPreferences preferenceInformation = context.getSharedPreferences(
				"SETTINGInfos", Context.MODE_PRIVATE);
		// Defaults to an empty string when no UserID is stored. The same value is also joined into
		// the image folder paths used by the delete-all methods.
		userID = preferenceInformation.getString("UserID", "");
		helper = new CollectionDBHelper(context, userID);
		mIsLogin = context.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).getBoolean(
				"is_login", false);
	}

	/**
	 * ***********************************************************************
	 * 文章收藏 Function : 添加文章数据 Param : articles list<ArticleInfo>包含要插入的所有数据
	 * ***********************************************************************
	 * */
	public void addListArticle(List<ArticleInfo> articles) {

		// The whole batch runs in one transaction, and items missing a title or article id are
		// skipped. If any insert throws, setTransactionSuccessful is never reached, so
		// endTransaction rolls back every row added so far.
		db = helper.getWritableDatabase();
		db.beginTransaction(); /* 开始事务 */
		try {
			for (ArticleInfo article : articles) {
				if (article.getTitle() != null
						&& article.getArticleid() != null) {
					// Values bind by position to the table's column order, and the ninth column is
					// always written as null.
					db.execSQL("INSERT INTO " + TABLE1
							+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, null)",
							new Object[] { article.getChannelid(),
									article.getClassid(),
									article.getArticleid(),
									article.getTitle(), article.getSort(),
									article.getIntro(), article.getContent(),
									article.getAddtime() });
				}
			}
			db.setTransactionSuccessful(); /* 标记事务体中的代码执行完成 */
		} finally {
			db.endTransaction(); /* 结束事务 */
			db.close();
		}
	}

	/*
	 * 添加一篇文章
	 */
	public boolean addSingleArticle(ArticleInfo article) {
		boolean result = false;
		// Returns false without opening the database when the title or id is missing. An exception
		// from execSQL is not caught here, so it propagates after the finally block rolls back and
		// closes.
		if (article.getTitle() != null && article.getArticleid() != null) {
			db = helper.getWritableDatabase();
			db.beginTransaction(); /* 开始事务 */
			try {

				db.execSQL("INSERT INTO " + TABLE1
						+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, null)", new Object[] {
						article.getChannelid(), article.getClassid(),
						article.getArticleid(), article.getTitle(),
						article.getSort(), article.getIntro(),
						article.getContent(), article.getAddtime() });
				db.setTransactionSuccessful(); /* 标记事务体中的代码执行完成 */
				result = true;
			} finally {
				db.endTransaction(); /* 结束事务 */
				db.close();
			}
		}
		return result;
	}

	/*
	 * 根据ID更新一篇文章
	 */
	public void updateArticle(ArticleInfo article, String id) {
		// ArticleID is not among the values, so the row keeps its id. When no row has the given
		// id, the update changes nothing.
		db = helper.getWritableDatabase();
		// 参数
		ContentValues cv = new ContentValues();
		// 各种参数
		cv.put("ChannelID", article.getChannelid());
		cv.put("ClassID", article.getClassid());
		cv.put("Title", article.getTitle());

		cv.put("ClassName", article.getSort());
		cv.put("Intro", article.getIntro());
		cv.put("Content", article.getContent());
		cv.put("AddTime", article.getAddtime());

		db.update(TABLE1, cv, "ArticleID = ?", new String[] { id });
		db.close();
	}

	/*
	 * 根据id删除一篇文章
	 */
	public void deleteArticle(String id) {
		// The old row is read first because its Content is needed after the delete to find image
		// files. An id with no row returns without touching the database again.
		ArticleInfo oldArticle = querySingleArticle(id);
		if (oldArticle != null) {
			db = helper.getWritableDatabase();
			Cursor myCursor = db.rawQuery("select * from article", null);
			// The delete runs only when the article table holds at least one row.
			if (myCursor.moveToFirst()) {
				db.delete(TABLE1, "ArticleID=?", new String[] { id });
				myCursor.close();
				db.close();
				// Re-querying confirms the row is gone before any file is removed.
				// querySingleArticle opens and closes its own connection, which is why db was
				// closed just before.
				ArticleInfo newArticle = querySingleArticle(id);
				if (newArticle == null) /* 确定删除成功,再执行删除文章内容图片操作 */{
					String s = oldArticle.getContent();
					Pattern p = Pattern
							.compile("src=\"file://?(.*?)(\"|> |\\s+)");
					Matcher m = p.matcher(s);
					while (m.find()) {
						File f = new File(m.group(1));
						f.delete();
					}
				}
			}
		}
	}

	/*
	 * 删除文章收藏的全部内容
	 */
	public void deleteAllArticle() {
		db = helper.getWritableDatabase();
		Cursor myCursor = db.rawQuery("select * from article", null);
		// Both the table delete and the image cleanup happen only when the table has at least one
		// row. With an empty table, only the cursor and database are closed.
		if (myCursor.moveToFirst()) {
			db.delete(TABLE1, null, null);
			// The user id is joined to the folder name with no separator, so userID 42 gives
			// ROOT_FILL_PATH/zxxk/42article_image.
			File f = new File(MyConstant.FileConstant.ROOT_FILL_PATH + "/"
					+ "zxxk" + "/" + userID
					+ "article_image");
			if (f.exists()) {
				// Only entries directly inside the folder are deleted; the folder itself is left
				// in place.
				File files[] = f.listFiles();
				if (files.length > 0) {
					for (File file : files) {
						if (file.exists())
							file.delete();
					}
				}
			}
		}
		myCursor.close();
		db.close();
	}

	/*
	 * 根据ID查询单个文章
	 */
	public ArticleInfo querySingleArticle(String id) {
		ArticleInfo info = null;
		db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("select * from article where ArticleID=?",
				new String[] { String.valueOf(id) });
		// Only the first matching row is read, and the id passed in is used in place of the stored
		// ArticleID. No match closes everything and returns null.
		if (c.moveToNext()) {
			info = new ArticleInfo(c.getString(c.getColumnIndex("ChannelID")),
					c.getString(c.getColumnIndex("ClassID")), id,
					c.getString(c.getColumnIndex("Title")),
					c.getString(c.getColumnIndex("ClassName")),
					c.getString(c.getColumnIndex("Intro")),
					c.getString(c.getColumnIndex("Content")),
					c.getString(c.getColumnIndex("AddTime")));
			c.close();
			db.close();
		} else {
			c.close();
			db.close();
			info = null;
		}
		return info;
	}

	/*
	 * 根据栏目id(分类id)查找对应的文章
	 */
	public List<ArticleInfo> queryArticleByClassid(String classid, int flag,
			int page, int size) {
		db = helper.getWritableDatabase();
		List<ArticleInfo> articles = new ArrayList<ArticleInfo>();
		Cursor c = null;
		// flag 0 returns every article in the class, and flag 1 returns one page. With any other
		// flag, c stays null and the moveToNext loop throws a NullPointerException.
		if (flag == 0)// 查询全部
			c = db.rawQuery("select * from " + TABLE1 + " where ClassID=?",
					new String[] { String.valueOf(classid) });
		// The offset is computed as (page - 1) * 10, so page 3 skips 20 rows, and then at most
		// size rows are returned.
		if (flag == 1)// 分页查询
			c = db.rawQuery("select * from " + TABLE1 + " where ClassID=?"
					+ "Limit " + size + " Offset " + (page - 1)
					* 10, new String[] { String
					.valueOf(classid) });
		ArticleInfo article;
		while (c.moveToNext()) {
			article = new ArticleInfo();
			article.setChannelid(c.getString(c.getColumnIndex("ChannelID")));
			article.setClassid(c.getString(c.getColumnIndex("ClassID")));
			article.setArticleid(c.getString(c.getColumnIndex("ArticleID")));
			article.setTitle(c.getString(c.getColumnIndex("Title")));
			// The ClassName column fills the sort field, matching where addListArticle and
			// updateArticle store getSort.
			article.setSort(c.getString(c.getColumnIndex("ClassName")));
			article.setIntro(c.getString(c.getColumnIndex("Intro")));
			article.setContent(c.getString(c.getColumnIndex("Content")));
			article.setAddtime(c.getString(c.getColumnIndex("AddTime")));
			articles.add(article);
		}
		c.close();
		db.close();
		return articles;
	}

	/*
	 * 根据栏目id(大类别id)查找对应的文章
	 */
	public List<ArticleInfo> queryArticleByChannelid(String channelid) {
		db = helper.getWritableDatabase();
		List<ArticleInfo> articles = new ArrayList<ArticleInfo>();
		// Returns an empty list when no article has that channel id; the connection is still
		// closed.
		Cursor c = db.rawQuery("select * from " + TABLE1 + " where ChannelID=?",
				new String[] { String.valueOf(channelid) });
		ArticleInfo article;
		while (c.moveToNext()) {
			article = new ArticleInfo();
			article.setChannelid(c.getString(c.getColumnIndex("ChannelID")));
			article.setClassid(c.getString(c.getColumnIndex("ClassID")));
			article.setArticleid(c.getString(c.getColumnIndex("ArticleID")));
			article.setTitle(c.getString(c.getColumnIndex("Title")));
			article.setSort(c.getString(c.getColumnIndex("ClassName")));
			article.setIntro(c.getString(c.getColumnIndex("Intro")));
			article.setContent(c.getString(c.getColumnIndex("Content")));
			article.setAddtime(c.getString(c.getColumnIndex("AddTime")));
			articles.add(article);
		}
		c.close();
		db.close();
		return articles;
	}

	/*
	 * 查找列表中的所有文章
	 */
	public List<ArticleInfo> queryListArticle(int page, int size) {
		db = helper.getWritableDatabase();
		ArrayList<ArticleInfo> articles = new ArrayList<ArticleInfo>();
		// Pages the whole table with the same offset rule as queryArticleByClassid: page 2 skips
		// 10 rows, then reads up to size rows.
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE1 + " Limit " + size
				+ " Offset " + (page - 1) * 10, null);
		ArticleInfo article;
		while (c.moveToNext()) {
			article = new ArticleInfo();
			article.setChannelid(c.getString(c.getColumnIndex("ChannelID")));
			article.setClassid(c.getString(c.getColumnIndex("ClassID")));
			article.setArticleid(c.getString(c.getColumnIndex("ArticleID")));
			article.setTitle(c.getString(c.getColumnIndex("Title")));
			article.setSort(c.getString(c.getColumnIndex("ClassName")));
			article.setIntro(c.getString(c.getColumnIndex("Intro")));
			article.setContent(c.getString(c.getColumnIndex("Content")));
			article.setAddtime(c.getString(c.getColumnIndex("AddTime")));
			articles.add(article);
		}
		c.close();
		db.close();
		return articles;
	}

	/*
	 * 查询文章或试题收藏数据总数
	 */
	public int queryAllCount(int flag) {
		db = helper.getWritableDatabase();
		int count = 0;
		Cursor c = null;
		// flag 1 counts articles and flag 2 counts questions. Any other value leaves c null, and
		// getCount throws.
		if (flag == 1)
			c = db.rawQuery("SELECT * FROM " + TABLE1, null);
		if (flag == 2)
			c = db.rawQuery("SELECT * FROM " + TABLE2, null);
		// Counts by reading every row of the table rather than with a COUNT query, and gives 0 for
		// an empty table.
		count = c.getCount();
		c.close();
		db.close();
		return count;

	}

	/*
	 * 返回文章表的游标。Opens db for the returned cursor; the caller closes it with closeDB.
	 */
	public Cursor queryTheCursor() {
		// The caller must close the returned cursor and then call closeDB, because this method
		// closes nothing itself.
		db = helper.getWritableDatabase();
		return db.rawQuery("SELECT * FROM " + TABLE1, null);
	}

	public void closeDB() {
		// Closes the most recently opened connection, whichever method opened it. Before any other
		// method has run, db is null.
		db.close();
	}

	/*
	 * *************************************************************************
	 * 试题收藏
	 * 
	 * @Param : topics list<TopicInfo>包含要插入的所有数据
	 * *************************************
	 * ***********************************************
	 */
	public void addListTopic(List<TopicInfo> topics) {
		// Works like addListArticle, except all nine columns are bound from the topic, in the
		// order BankID, ID, QuesTitle, QuesType, QuesDiffGrade, AddTime, QuesBody, QuesAnswer,
		// QuesParse. Items missing an id or title are skipped.
		db = helper.getWritableDatabase();
		db.beginTransaction(); /* 开始事务 */
		try {
			for (TopicInfo topic : topics) {
				if (topic.getId() != null && topic.getQuesTitle() != null) {
					db.execSQL("INSERT INTO " + TABLE2
							+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)",
							new Object[] { topic.getBankID(), topic.getId(),
									topic.getQuesTitle(), topic.getQuesType(),
									topic.getQuesDiffGrade(),
									topic.getAddTime(), topic.getQuesBody(),
									topic.getQuesAnswer(),
									topic.getQuesParse() });
				}
			}
			db.setTransactionSuccessful(); /* 标记事务体中的代码执行完成 */
		} finally {
			db.endTransaction(); /* 结束事务 */
			db.close();
		}
	}

	/*
	 * 添加一道试题
	 */
	public boolean addSingleTopic(TopicInfo topic) {
		// A failed insert is caught and printed, so the transaction rolls back and the method
		// returns false instead of throwing. A null topic, or one missing its id or title, also
		// returns false.
		boolean result = false;
		SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:MM:SS");
		if (topic != null) {
			if (topic.getId() != null && topic.getQuesTitle() != null) {
				db = helper.getWritableDatabase();
				db.beginTransaction(); /* 开始事务 */
				try {
					try {
						db.execSQL("INSERT INTO " + TABLE2
								+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)"
								, new Object[] { topic.getBankID(),
										topic.getId(), topic.getQuesTitle(),
										topic.getQuesType(),
										topic.getQuesDiffGrade(),
										topic.getAddTime(),
										topic.getQuesBody(),
										topic.getQuesAnswer(),
										topic.getQuesParse() }

						);
						db.setTransactionSuccessful(); /* 标记事务体中的代码执行完成 */
						result = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} finally {
					db.endTransaction(); /* 结束事务 */
					db.close();
				}
			}
		}
		return result;
	}

	/*
	 * 根据ID删除一道试题
	 */
	public void deleteTopic(String id) {
		// The old question is read before the delete because its body, answer and parse text hold
		// the image paths to remove afterwards.
		TopicInfo oldTopic = querySingleTopic(id);
		if (oldTopic != null) {
			db = helper.getWritableDatabase();
			Cursor myCursor = db.rawQuery("select * from topic", null);
			// As with articles, the delete runs only when the topic table has at least one row.
			// The row's absence is then confirmed by querySingleTopic before any file is touched.
			if (myCursor.moveToFirst()) {
				db.delete(TABLE2, "ID = ?", new String[] { id });
				myCursor.close();
				db.close();
				TopicInfo newTopic = querySingleTopic(id);
				if (newTopic == null) /* 确定删除成功,再执行删除试题图片操作 */{
					// Images can appear in the body, the answer and the parse text, so each is
					// scanned with the same pattern. Each matched file is deleted only if it still
					// exists.
					String s = oldTopic.getQuesBody();
					Pattern p = Pattern
							.compile("src=\"file://?(.*?)(\"|> |\\s+)");
					Matcher m = p.matcher(s);
					while (m.find()) {
						File f = new File(m.group(1));
						if (f.exists())
							f.delete();
					}
					// 执行试题答案图片和解析的删除操作
					String s1 = oldTopic.getQuesAnswer();
					Pattern p1 = Pattern
							.compile("src=\"file://?(.*?)(\"|> |\\s+)");
					Matcher m1 = p1.matcher(s1);
					while (m1.find()) {
						File f = new File(m1.group(1));
						if (f.exists())
							f.delete();
					}
					String s2 = oldTopic.getQuesParse();
					Pattern p2 = Pattern
							.compile("src=\"file://?(.*?)(\"|> |\\s+)");
					Matcher m2 = p2.matcher(s2);
					Log.e("删除试题收藏的图片-------->", s2 + "\n" + userID);
					while (m2.find()) {
						File f = new File(m2.group(1));
						if (f.exists())
							f.delete();
					}
				}
			}
		}
	}

	/*
	 * 删除试题收藏的全部内容
	 */
	public void deleteAllTopic() {
		db = helper.getWritableDatabase();
		// Mirrors deleteAllArticle, using the folder name topic_image. For example, userID 42
		// gives ROOT_FILL_PATH/zxxk/42topic_image.
		Cursor myCursor = db.rawQuery("select * from topic", null);
		if (myCursor.moveToFirst()) {
			db.delete(TABLE2, null, null);
			File f = new File(MyConstant.FileConstant.ROOT_FILL_PATH + "/"
					+ "zxxk" + "/" + userID
					+ "topic_image");
			if (f.exists()) {
				File files[] = f.listFiles();
				if (files.length > 0) {
					for (File file : files) {
						if (file.exists())
							file.delete();
					}
				}
			}
		}
		myCursor.close();
		db.close();
	}

	/*
	 * 根据ID查询单个试题
	 */
	public TopicInfo querySingleTopic(String id) {
		TopicInfo info = null;
		db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("select * from topic where ID=?",
				new String[] { id });
		if (c.moveToNext()) {
			// BankID, ID and QuesType are read as integers and turned into strings, so a stored 7
			// becomes "7". The add time comes from the AddTimeOn column.
			info = new TopicInfo(c.getInt(c.getColumnIndex("BankID")) + "",
					c.getInt(c.getColumnIndex("ID")) + "",
					c.getString(c.getColumnIndex("QuesTitle")),
					c.getInt(c.getColumnIndex("QuesType")) + "", c
							.getString(c.getColumnIndex("QuesDiffGrade")),
					c.getString(c.getColumnIndex("AddTimeOn")),
					c.getString(c.getColumnIndex("QuesBody")),
					c.getString(c.getColumnIndex("QuesAnswer")),
					c.getString(c.getColumnIndex("QuesParse")));
			c.close();
			db.close();
		} else {
			c.close();
			db.close();
			info = null;
		}
		return info;
	}

	/*
	 * 根据栏目id查找对应的试题
	 */
	public List<TopicInfo> queryTopicByBankid(String bankid, int flag,
			int page, int size) {
		db = helper.getWritableDatabase();
		List<TopicInfo> topics = new ArrayList<TopicInfo>();
		Cursor c = null;
		// flag 0 returns all questions in the bank, and flag 1 returns one page using the offset
		// (page - 1) * 10. Any other flag leaves c null, and the loop throws.
		if (flag == 0)
			c = db.rawQuery("select * from " + TABLE2 + " where BankID=?",
					new String[] { String.valueOf(bankid) });
		if (flag == 1)
			c = db.rawQuery("select * from " + TABLE2 + " where BankID=?"
					+ "Limit " + size + " Offset " + (page - 1)
					* 10, new String[] { String
					.valueOf(bankid) });
		TopicInfo topic;
		while (c.moveToNext()) {
			topic = new TopicInfo();
			topic.setBankID(c.getInt(c.getColumnIndex("BankID")) + "");
			topic.setId(c.getInt(c.getColumnIndex("ID")) + "");
			topic.setQuesTitle(c.getString(c.getColumnIndex("QuesTitle")));
			topic.setQuesType(c.getInt(c.getColumnIndex("QuesType")) + "");
			topic.setQuesDiffGrade(c.getString(c
					.getColumnIndex("QuesDiffGrade")));
			// Appending "" turns a null AddTimeOn into the four-letter string "null".
			topic.setAddTime(c.getString(c.getColumnIndex("AddTimeOn")) + "");
			topic.setQuesBody(c.getString(c.getColumnIndex("QuesBody")));
			topic.setQuesAnswer(c.getString(c.getColumnIndex("QuesAnswer")));
			topic.setQuesParse(c.getString(c.getColumnIndex("QuesParse")));
			topics.add(topic);
		}
		c.close();
		db.close();
		return topics;
	}

	/*
	 * 查找列表中的所有试题
	 */
	public List<TopicInfo> queryListTopic(int page, int size) {
		db = helper.getWritableDatabase();
		ArrayList<TopicInfo> topics = new ArrayList<TopicInfo>();
		// Pages the topic table the same way as queryListArticle, for example page 1 with size 10
		// reads the first ten rows.
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE2 + " Limit " + size
				+ " Offset " + (page - 1) * 10, null);
		TopicInfo topic;
		while (c.moveToNext()) {
			topic = new TopicInfo();
			topic.setBankID(c.getInt(c.getColumnIndex("BankID")) + "");
			topic.setId(c.getInt(c.getColumnIndex("ID")) + "");
			topic.setQuesTitle(c.getString(c.getColumnIndex("QuesTitle")));
			topic.setQuesType(c.getInt(c.getColumnIndex("QuesType")) + "");
			topic.setQuesDiffGrade(c.getString(c
					.getColumnIndex("QuesDiffGrade")));
			topic.setAddTime(c.getString(c.getColumnIndex("AddTimeOn")) + "");
			topic.setQuesBody(c.getString(c.getColumnIndex("QuesBody")));
			topic.setQuesAnswer(c.getString(c.getColumnIndex("QuesAnswer")));
			topic.setQuesParse(c.getString(c.getColumnIndex("QuesParse")));
			topics.add(topic);
		}
		c.close();
		db.close();
		return topics;
	}

}
