/*
 * Stores the user's reading history of articles and viewed exam questions (topics) in two tables
 * of the per-user database that CollectionDBHelper opens, and reads it back as ArticleInfo and
 * TopicInfo objects. Every public method opens the writable database into the shared db field and
 * closes it before returning, except queryTheCursor, which leaves it open for closeDB. The delete
 * methods load the row first. Once the row is confirmed gone, they can remove local image files
 * named in src="file:..." attributes of its stored text. The date and paging queries sort on
 * ScanTime, and the day strings from the date lists feed the prefix-matching by-date queries.
 */
package com.callalio.enet.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.callalio.enet.modle.ArticleInfo;
import com.callalio.enet.modle.TopicInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HistoryDBManager {
	
	private static final String TABLE_ARTICLE = "history_article";
	private static final String TABLE_TOPIC = "history_topic";
	/**
	 * Shared handle: each method overwrites it with a fresh writable database and closes it. A
	 * nested call, such as deleteArticle calling querySingleArticle, must finish with it before
	 * the caller reopens it.
	 */
	private  SQLiteDatabase db;
	private CollectionDBHelper helperDB;
	private CollectionDBManager collectionDBManager;
	private String userID ;
	public HistoryDBManager(Context context){
		// The user ID comes from the SETTINGInfos preferences and is an empty string when unset.
		// It selects the database the helper opens and is printed in the topic-deletion logs.
		userID = context.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).getString("UserID", "");
		 helperDB = new CollectionDBHelper(context,userID);
		 collectionDBManager = new CollectionDBManager(context);
	}
	
	//添加一篇文章信息
    public boolean addSingleArticle(ArticleInfo article){
    	
    	boolean actionFlag = false;
    	// Incomplete articles are rejected before the database is opened, so nothing needs closing
    	// on this path.
    	if (article.getTitle()==null || article.getArticleid() == null) {
    		return false;
		}
		db = helperDB.getWritableDatabase();
		db.beginTransaction();
		try {
			// VALUES is positional, so the nine arguments must follow the table's column order. An
			// exception here is not caught: finally still ends the transaction without marking it
			// successful, which rolls the insert back, and the exception reaches the caller.
			db.execSQL("INSERT INTO " + TABLE_ARTICLE + " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)", 
					   new Object[]{article.getChannelid(),article.getClassid(),article.getArticleid(),article.getTitle(),article.getSort(),article.getIntro(),
					   article.getContent(),article.getScanTime(),article.getAddtime()});
			db.setTransactionSuccessful();
			actionFlag = true;	
		} finally{
			db.endTransaction();
			db.close();
		}
		
		return actionFlag;
    }
    
    
    //删除几条文章
    public void deleteArticleLine(int line){
    	db = helperDB.getWritableDatabase();
    	Cursor c = db.rawQuery("SELECT * FROM " + TABLE_ARTICLE+" order by ScanTime " + " Limit " + line,null);
    	List<String> ids = new ArrayList<String>();
    	while(c.moveToNext()){
    		
    		String scantime=c.getString(c.getColumnIndex("ScanTime"));
			String id=c.getString(c.getColumnIndex("ArticleID"));
    		ids.add(id);
    		
    	}
    	// Cursor and database are closed before the loop because deleteArticle reopens and closes
    	// db on its own.
    	c.close();
    	db.close();
    	for (String id : ids) {
    		// Passing true also removes the local image files each article referenced.
    		deleteArticle(id, true);
    	}
    }
    
  //删除几条试题
    public void deleteTopicLine(int line){
    	db = helperDB.getWritableDatabase();
    	// Same oldest-first selection as deleteArticleLine, over the topic table keyed by ID.
    	Cursor c = db.rawQuery("SELECT * FROM " + TABLE_TOPIC+" order by ScanTime " + " Limit " + line,null);
    	List<String> ids = new ArrayList<String>();
    	while(c.moveToNext()){
    		
    		String scantime=c.getString(c.getColumnIndex("ScanTime"));
			String id=c.getString(c.getColumnIndex("ID"));
    		ids.add(id);
    		
    	}
    	c.close();
    	db.close();
    	for (String id : ids) {
    		deleteTopic(id, true);
    	}
    }
    
    
    //删除文章
     public void deleteArticle(String articleid , boolean deleteImg){
    	 // Fetched before the delete because its Content is needed afterwards to find the image
    	 // files.
    	 ArticleInfo oldArticle = querySingleArticle(articleid);
    	 db = helperDB.getWritableDatabase();
    	 db.delete(TABLE_ARTICLE, "ArticleID=?", new String[]{articleid});
    	 db.close();
    	 // The re-query confirms the row is really gone before any file is touched.
    	 ArticleInfo newArticle = querySingleArticle(articleid);
    	 
    	 //若确实已删除且参数为true再删除文章所带的图片文件
    	 if (newArticle==null && deleteImg==true && oldArticle != null) {
			String scope = oldArticle.getContent();

			Pattern pattern = Pattern.compile("src=\"file://?(.*?)(\"|> |\\s+)");

			Matcher matcher = pattern.matcher(scope);

			while (matcher.find()) {
			 File file= new File(matcher.group(1));
				Log.e("deleteHis",file.toString());
				file.delete();
			}
		}
     }
     
     
    //删除所有文章
    public void deleteAllArticle(){
      	 db = helperDB.getWritableDatabase();
      	 // A null where clause removes every row; image files are left in place.
      	 db.delete(TABLE_ARTICLE, null, null);
      	 db.close();
       }
    //根据ArticleID查询文章信息
    public ArticleInfo querySingleArticle(String articleid){
		db = helperDB.getWritableDatabase();
		ArticleInfo info;
		// Returns null when no row matches; when several rows match, only the first is used.
		Cursor c = db.rawQuery("select * from " + TABLE_ARTICLE + " where ArticleID=?", 
			    new String[]{String.valueOf(articleid)});
		if (c.moveToNext()) {
			String title = c.getString(c.getColumnIndex("Title"));
			String intro = c.getString(c.getColumnIndex("Intro"));
			String content = c.getString(c.getColumnIndex("Content"));
			String scanTime = c.getString(c.getColumnIndex("ScanTime"));
			String addTime = c.getString(c.getColumnIndex("AddTime"));
			String classname= c.getString(c.getColumnIndex("ClassName"));
			String channelid = c.getString(c.getColumnIndex("ChannelID"));
			String classid = c.getString(c.getColumnIndex("ClassID"));
			info = new ArticleInfo(channelid,classid,articleid,title,classname,intro,content,addTime, scanTime);
			c.close();
			db.close();
		}else {
			c.close();
			db.close();
			info = null;
		}
		return info;
	}
    //根据cid查询文章信息
	public List<ArticleInfo> queryArticleByChannelid(String cid){
		ArticleInfo article;
		db = helperDB.getWritableDatabase();
		List<ArticleInfo> articleInfos=new ArrayList<ArticleInfo>();
		// ChannelID like cid% is a prefix match, so a short cid also returns articles from
		// channels whose ID starts with it; newest views come first.
		Cursor c = db.query(TABLE_ARTICLE , null,"ChannelID like ?" , new String[]{cid+"%"}, null, null, "ScanTime desc");
		while (c.moveToNext()) {
			article = new ArticleInfo();
			article.setChannelid(c.getString(c.getColumnIndex("ChannelID")));
			article.setClassid(c.getString(c.getColumnIndex("ClassID")));
			article.setArticleid(c.getString(c.getColumnIndex("ArticleID")));
			article.setTitle(c.getString(c.getColumnIndex("Title")));
			article.setSort(c.getString(c.getColumnIndex("ClassName")));
			article.setIntro(c.getString(c.getColumnIndex("Intro")));
			article.setContent(c.getString(c.getColumnIndex("Content")));
			article.setScanTime(c.getString(c.getColumnIndex("ScanTime")));
			article.setAddtime(c.getString(c.getColumnIndex("AddTime")));
			articleInfos.add(article);
		}
		
		c.close();
		db.close();
		return articleInfos;
	}
	
	/**
	 * 阅读文章日志里面的所有日期
	 * 
	 * @return 所有日期的集合
	 */
	public List<String> queryArticleScanDate() {
		
		db = helperDB.getWritableDatabase();
		List<String> DatesStr = new ArrayList<String>();
		String previous="";
		// Descending order keeps rows of the same day next to each other, which is what lets the
		// single previous value drop duplicates.
		Cursor c = db.rawQuery("select * from " + TABLE_ARTICLE+" order by ScanTime desc ",null);
		
		while (c.moveToNext()) {
			// The first ten characters of ScanTime serve as the day key, so every ScanTime must be
			// at least ten characters long for substring to succeed.
			String str = c.getString(c.getColumnIndex("ScanTime")).substring(0, 10);
             // Only a change from the previous row adds an entry, so the list holds each day once,
             // newest first.
             if (!previous.equals(str)) {
            	 previous=str;
            	 DatesStr.add(str);
			}
		}
		c.close();
		db.close();
		return DatesStr;
	}
	
	public List<String> queryTopicScanDate() {
		
		db = helperDB.getWritableDatabase();
		List<String> DatesStr = new ArrayList<String>();
		String previous = "";
		// Same day listing as queryArticleScanDate, over the topic table.
		Cursor c = db.rawQuery("select * from " + TABLE_TOPIC+" order by ScanTime desc ",null);
		
		while (c.moveToNext()) {
			String str = c.getString(c.getColumnIndex("ScanTime")).substring(0, 10);
             if (!previous.equals(str)) {
            	 previous=str;
            	 DatesStr.add(str);
			}
		}
		c.close();
		db.close();
		return DatesStr;
	}
	
	//根据时间查询文章
public List<ArticleInfo> queryArticleByScanTime(String scantime){
		
		ArticleInfo article;
		db = helperDB.getWritableDatabase();
		List<ArticleInfo> articleInfos=new ArrayList<ArticleInfo>();
		// Prefix match: passing a day string from queryArticleScanDate returns all articles viewed
		// that day, newest first.
		Cursor c = db.query(TABLE_ARTICLE , null,"ScanTime like ?" , new String[]{scantime+"%"}, null, null, "ScanTime desc");
		while (c.moveToNext()) {
			article = new ArticleInfo();
			article.setChannelid(c.getString(c.getColumnIndex("ChannelID")));
			article.setClassid(c.getString(c.getColumnIndex("ClassID")));
			article.setArticleid(c.getString(c.getColumnIndex("ArticleID")));
			article.setTitle(c.getString(c.getColumnIndex("Title")));
			article.setSort(c.getString(c.getColumnIndex("ClassName")));
			article.setIntro(c.getString(c.getColumnIndex("Intro")));
			article.setContent(c.getString(c.getColumnIndex("Content")));
			article.setScanTime(c.getString(c.getColumnIndex("ScanTime")));
			article.setAddtime(c.getString(c.getColumnIndex("AddTime")));
			articleInfos.add(article);
		}
		
		c.close();
		db.close();
		return articleInfos;
	}

//根据时间查询试题
public List<TopicInfo> queryTopicByScanTime(String scantime){
	
	TopicInfo topic;
	db = helperDB.getWritableDatabase();
	List<TopicInfo> topicInfos=new ArrayList<TopicInfo>();
	// Same prefix match over topics. BankID, ID and QuesType are read as ints and turned back into
	// strings.
	Cursor c = db.query(TABLE_TOPIC , null,"ScanTime like ?" , new String[]{scantime+"%"}, null, null, "ScanTime desc");
	while (c.moveToNext()) {
		topic = new TopicInfo();
		topic.setBankID(c.getInt(c.getColumnIndex("BankID"))+"");
		topic.setId(c.getInt(c.getColumnIndex("ID"))+"");
		topic.setQuesTitle(c.getString(c.getColumnIndex("QuesTitle")));
		topic.setQuesType(c.getInt(c.getColumnIndex("QuesType"))+"");
		topic.setQuesDiffGrade(c.getString(c.getColumnIndex("QuesDiffGrade")));
		topic.setAddTime(c.getString(c.getColumnIndex("AddTime")));
		topic.setQuesBody(c.getString(c.getColumnIndex("QuesBody")));
		topic.setQuesAnswer(c.getString(c.getColumnIndex("QuesAnswer")));
		topic.setQuesParse(c.getString(c.getColumnIndex("QuesParse")));
		topic.setScanTime(c.getString(c.getColumnIndex("ScanTime")));
		topicInfos.add(topic);
	}
	
	c.close();
	db.close();
	return topicInfos;
}
   //查找阅读日志
    public List<ArticleInfo> queryListArticle(int currentPage,int recent,int rc){
   		db = helperDB.getWritableDatabase();
   		ArrayList<ArticleInfo> articles=new ArrayList<ArticleInfo>();
   		Cursor c;
   		ArticleInfo article;		 
   			// Offset is (currentPage - 1) * 10, so currentPage 3 skips 20 rows. Limit recent then
   			// takes the next rows of the newest-first list.
   			c = db.rawQuery("SELECT * FROM " + TABLE_ARTICLE+" order by ScanTime desc " + " Limit " + recent + " Offset " + ((currentPage - 1)*10),null);
   			while (c.moveToNext()) {//移动游标查询  **ListView上拉刷新
   					article = new ArticleInfo();
   					article.setChannelid(c.getString(c.getColumnIndex("ChannelID")));
   					article.setClassid(c.getString(c.getColumnIndex("ClassID")));
   					article.setArticleid(c.getString(c.getColumnIndex("ArticleID")));
   					article.setTitle(c.getString(c.getColumnIndex("Title")));
   					article.setSort(c.getString(c.getColumnIndex("ClassName")));
   					article.setIntro(c.getString(c.getColumnIndex("Intro")));
   					article.setContent(c.getString(c.getColumnIndex("Content")));
   					article.setScanTime(c.getString(c.getColumnIndex("ScanTime")));
   					article.setAddtime(c.getString(c.getColumnIndex("AddTime")));
   					String str = c.getString(c.getColumnIndex("ScanTime"));
   					articles.add(article);
   				
		}
   		
   		c.close();
   		db.close();
   		return articles;
    	
    }
    //type=1,文章；type=2,试题;
    public int queryAllCount(int type){
   		// Counts by loading every row and reading the cursor's count. Type 1 selects the article
   		// table and type 2 the topic table.
   		db = helperDB.getWritableDatabase();
   		Cursor c = null;
   		if (type==1) {
   		c = db.rawQuery("SELECT * FROM " + TABLE_ARTICLE, null);
   		}
   		if (type==2) {
   			c = db.rawQuery("SELECT * FROM " + TABLE_TOPIC, null);
		}
		int result = c.getCount();
   		c.close();
		db.close();
		 return result;
   	}
    //查询
    public Cursor queryTheCursor() {
    	// Opens db for the returned cursor; the caller owns the
    	// returned cursor and must close it.
    	db = helperDB.getWritableDatabase();
    	return db.rawQuery("SELECT * FROM " + TABLE_ARTICLE, null);
    }
    
    /**
     * Closes whatever database the last call put in db. It pairs with queryTheCursor once that
     * cursor is closed.
     */
    public void closeDB(){
    	db.close();
    }
    
    //添加多道试题信息
    public void addListTopic(List<TopicInfo> tList){
  		db = helperDB.getWritableDatabase();
    	db.beginTransaction();
    	try {
    		// Entries without an ID or title are skipped rather than failing the batch.
    		for (TopicInfo topicInfos : tList) {
    			if (topicInfos.getId()==null||topicInfos.getQuesTitle()==null) {
    				continue;
    			}
    			// All inserts share one transaction. An exception from any of them skips
    			// setTransactionSuccessful, so endTransaction rolls back the rows already inserted
    			// and the exception propagates.
    			db.execSQL("INSERT INTO "+ TABLE_TOPIC +" VALUES(?, ?, ?, ?, ?, ?, ?, ? ,? , ?)",
    		 			   new Object[]{topicInfos.getBankID(),topicInfos.getId(),topicInfos.getQuesTitle(),topicInfos.getQuesType(),
    		 			   topicInfos.getQuesDiffGrade(),topicInfos.getAddTime(),topicInfos.getQuesBody(),topicInfos.getQuesAnswer(),topicInfos.getQuesParse(),topicInfos.getScanTime()});
			}
    		db.setTransactionSuccessful();
    	}
    	finally{
    		
    		db.endTransaction();
    		db.close();
    		   	    		
    	}
    	
		
    }
    
    //添加一道试题信息
    public boolean addSingleTopic(TopicInfo oneInfo){
    	    	
        boolean actionFlag = false;
        
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:MM:SS");
        
        if (oneInfo.getId()==null || oneInfo.getQuesTitle() == null) {
    		return false;
		}
    	db = helperDB.getWritableDatabase();
    	
    	db.beginTransaction();
    	try {
    		// Ten positional values in table column order, the same layout as addListTopic.
    		db.execSQL("INSERT INTO "+ TABLE_TOPIC +" VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
    				   new Object[]{oneInfo.getBankID(),oneInfo.getId(),oneInfo.getQuesTitle(),oneInfo.getQuesType(),
    				   oneInfo.getQuesDiffGrade(),oneInfo.getAddTime(),oneInfo.getQuesBody(),oneInfo.getQuesAnswer(),oneInfo.getQuesParse(),oneInfo.getScanTime()});
    		db.setTransactionSuccessful();
    		actionFlag = true;
    	} catch (Exception e) {
    		e.printStackTrace();
		}
    	finally{
    		
    		db.endTransaction();
    		db.close();
    		   	    		
    	}
    	return actionFlag;
        
    }

  //删除试题
    public void deleteTopic(String topicID ,boolean deleteImg){
    Log.e("0000", "11111");
   	 // Loaded first so its body, answer and parse text are still available after the row is
   	 // deleted. An unknown ID deletes nothing.
   	 TopicInfo topic = querySingleTopic(topicID);
   	 if (topic==null) {
		Log.e("b", "null");
   	}else {   		
   		 db = helperDB.getWritableDatabase();
   	     // Removes every row with this ID, not just one.
   	     db.delete(TABLE_TOPIC, "ID = ?", new String[]{topicID});
   	     db.close();
   		
   		Log.e("b!=", "null");
		TopicInfo topic1 = querySingleTopic(topicID);
		//若试题已经删除则删除多余文件
		
		 if (topic1==null && deleteImg == true) {
			 String scope = topic.getQuesBody();

				Pattern pattern = Pattern.compile("src=\"file://?(.*?)(\"|> |\\s+)");

				Matcher matcher = pattern.matcher(scope);
				Log.e("删除试题收藏的图片-------->", scope+ "\n"+userID);
				while (matcher.find()) {
					File file= new File(matcher.group(1));
					Log.e("删除试题文件",file.toString());
					if (file.exists()) {
						file.delete();
					}

				}
			   scope = topic.getQuesAnswer();

				 pattern = Pattern.compile("src=\"file://?(.*?)(\"|> |\\s+)");

				 matcher = pattern.matcher(scope);
				Log.e("删除试题收藏的图片-------->", scope+ "\n"+userID);
				while (matcher.find()) {
					File file= new File(matcher.group(1));
					Log.e("删除试题文件1",file.toString());
					if (file.exists()) {
						file.delete();
					}

				}
			   scope = topic.getQuesParse();

				 pattern = Pattern.compile("src=\"file://?(.*?)(\"|> |\\s+)");

				 matcher = pattern.matcher(scope);
				Log.e("删除试题收藏的图片-------->", scope + "\n"+userID);
				while (matcher.find()) {
					File file = new File(matcher.group(1));
					Log.e("删除试题文件2", file.toString());
					if (file.exists()) {
						file.delete();
					}
				}

		}else {
			Log.e("0000", "11111 a !=null");
		}
	}
		
    }
    //删除所有试题
   public void deleteAllTopic(){
     	 // Clears the topic table without touching image files.
     	 db = helperDB.getWritableDatabase();
     	 db.delete(TABLE_TOPIC, null, null);
     	 db.close();
      }
    
    //根据试题编码查询试题信息
  //查询单道试题，方便获取某题全部信息，进行收藏操作，复制相关信息至收藏表
   public TopicInfo querySingleTopic(String TopicID){
  	   	db = helperDB.getWritableDatabase();
  	   	TopicInfo topic;
  	   	
  		// String.valueOf turns a null TopicID into the text "null" rather than passing a null
  		// argument.
  		Cursor c = db.rawQuery("select * from " + TABLE_TOPIC + " where ID=?", 
  							   new String[]{String.valueOf(TopicID)});
  		
  		// Only the first matching row is returned; null when none matches.
  		if (c.moveToNext()) {//移动游标查询
  			topic = new TopicInfo(c.getInt(c.getColumnIndex("BankID"))+"",c.getInt(c.getColumnIndex("ID"))+"",c.getString(c.getColumnIndex("QuesTitle")),
  			c.getInt(c.getColumnIndex("QuesType")) + "",c.getString(c.getColumnIndex("QuesDiffGrade")),c.getString(c.getColumnIndex("AddTime")),
  			c.getString(c.getColumnIndex("QuesBody")),c.getString(c.getColumnIndex("QuesAnswer")),c.getString(c.getColumnIndex("QuesParse")),
  	  		c.getString(c.getColumnIndex("ScanTime")));
  	   		c.close();
  	   		db.close();
  		}else {
  			c.close();
  			db.close();
  			topic = null;
  		}
  		
  		return topic;
  	}
   
   /**
	 * description:上拉刷新和查询题目(分页)
	 * 
	 * @param bankid   科目ID
	 * @param k   0：按科目ID前缀查询全部   1：分页查询
	 * @param pc 当前页
	 * @param rc      条目数
	 * @return
	 */
	public List<TopicInfo> queryTopicByBankid(String bankid,int k, int pc,int rc) {
		db = helperDB.getWritableDatabase();
		Cursor c = null;
		TopicInfo topic;
		List<TopicInfo> topicInfos = new ArrayList<TopicInfo>();
		// k chooses the query: 0 prefix-matches BankID with newest views first, and 1 takes one
		// page of an exact BankID.
		if (k==0) {
			c = db.query(TABLE_TOPIC , null,
					"BankID like ?", new String[]{bankid + "%"}, null, null, "ScanTime desc");
					} 
		if (k==1) {
			// Offset is (pc - 1) * 10, so pc 2 with rc 10 returns rows 11 to 20. No ORDER BY is
			// given, so rows come in the table's natural order.
			c = db.rawQuery("select * from " + TABLE_TOPIC + " where BankID=?"+" Limit " + rc + " Offset " + ((pc - 1)*10), 
			   new String[]{String.valueOf(bankid)});
		}
				while (c.moveToNext()) {
				topic = new TopicInfo();
				topic.setBankID(c.getInt(c.getColumnIndex("BankID"))+"");
				topic.setId(c.getInt(c.getColumnIndex("ID"))+"");
				topic.setQuesTitle(c.getString(c.getColumnIndex("QuesTitle")));
				topic.setQuesType(c.getInt(c.getColumnIndex("QuesType"))+"");
				topic.setQuesDiffGrade(c.getString(c.getColumnIndex("QuesDiffGrade")));
					topic.setAddTime(c.getString(c.getColumnIndex("AddTime")));
					topic.setQuesBody(c.getString(c.getColumnIndex("QuesBody")));
					topic.setQuesAnswer(c.getString(c.getColumnIndex("QuesAnswer")));
					topic.setQuesParse(c.getString(c.getColumnIndex("QuesParse")));
					topic.setScanTime(c.getString(c.getColumnIndex("ScanTime")));
					topicInfos.add(topic);
				}
				c.close();
				db.close();
			return topicInfos;
			}
	
	/** 
     * 分页查询最近看的试题
	 *
     */
    public List<TopicInfo> queryListTopic(int currentPage,int rc){
  		db = helperDB.getWritableDatabase();
  		ArrayList<TopicInfo> topicInfos=new ArrayList<TopicInfo>();
  		Cursor c;
  		TopicInfo topic;		 
  			// Newest-first page: currentPage 2 skips 10 rows and returns the next rc rows.
  			c = db.rawQuery("SELECT * FROM " + TABLE_TOPIC+" order by ScanTime desc " + " Limit " + rc + " Offset " + ((currentPage - 1)*10),null);
  			while (c.moveToNext()) {//移动游标查询  **ListView上拉刷新
  				
  				topic = new TopicInfo();
  				topic.setBankID(c.getInt(c.getColumnIndex("BankID"))+"");
  				topic.setId(c.getInt(c.getColumnIndex("ID"))+"");
  				topic.setQuesTitle(c.getString(c.getColumnIndex("QuesTitle")));
  				topic.setQuesType(c.getInt(c.getColumnIndex("QuesType"))+"");
  				topic.setQuesDiffGrade(c.getString(c.getColumnIndex("QuesDiffGrade")));
  				topic.setAddTime(c.getString(c.getColumnIndex("AddTime")));
  				topic.setQuesBody(c.getString(c.getColumnIndex("QuesBody")));
  				topic.setQuesAnswer(c.getString(c.getColumnIndex("QuesAnswer")));
  				topic.setQuesParse(c.getString(c.getColumnIndex("QuesParse")));
  				topic.setScanTime(c.getString(c.getColumnIndex("ScanTime")));
  				topicInfos.add(topic);
  		}
  		
  		c.close();
  		db.close();
  		return topicInfos;
      }
    
  
}
