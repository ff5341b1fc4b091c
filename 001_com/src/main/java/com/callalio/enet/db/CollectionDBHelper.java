/*
 * Opens a per-user SQLite database with tables named article, topic and down, plus history tables
 * for articles and questions. onCreate builds all five tables. onUpgrade keeps the article, topic
 * and history rows across a schema change: it renames the old tables, rebuilds through onCreate,
 * copies the rows back and drops the renamed copies.
 */
package com.callalio.enet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollectionDBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "database.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE1 = "article";
	private static final String TABLE2 = "topic";
	private static final String TABLE3 = "down";
	private static final String TABLE_HISTORY_ARTICLE = "history_article";
	private static final String TABLE_HISTORY_TOPIC = "history_topic";
	private SQLiteDatabase db;

	 public CollectionDBHelper(Context context, String uid) {
         // The uid prefixes the file name, so uid "42" opens "42_database.db" and each user gets a
         // separate database.
         super(context, uid+"_"+DATABASE_NAME, null, DATABASE_VERSION);  
     }  
  
	/**
	 * IF NOT EXISTS lets onUpgrade call this after renaming: the renamed tables are recreated,
	 * while any table that was not renamed is left as it was.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("创建数据库----------->");
		// ArticleID is the primary key, so each article can be stored only once.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE1
				+ "(ChannelID int, ClassID int," + "ArticleID int not null primary key, "
				+ "Title varchar(20) not null, ClassName varchar(20),Intro Text, " +
						"Content TEXT, AddTime varchar(20),  Hits varchar(10))");

		// ID is the primary key, so a question ID can be stored only once; the time column here is
		// named AddTimeOn.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE2
				+ "(BankID int, ID int not null primary key, "
				+ "QuesTitle varchar(100) not null ," + "QuesType int, "
				+ "QuesDiffGrade int, AddTimeOn datetime, " +
						"QuesBody text, QuesAnswer text, QuesParse text)");
		
		// Keyed by SoftID. onUpgrade neither renames nor copies this table, so its existing rows
		// and columns survive an upgrade unchanged.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE3
				+ "(ID int, SoftID int not null primary key, CollectID int, ChannelID int," +
				 "ChannelDir varchar(50), ClassID int, ChapterID int, NodeID int," +
				 "ModuleID int, SpecialID int, SoftName varchar(100), FontColor varchar(20)," +
				 "FontType int, Prefixion varchar(50), SoftVersion varchar(100)," +
				 "Author varchar(100), AuthorID int, AreaID int, DemoUrl varchar(50)," +
				 "Keyword varchar(100), UpdateTime text," +
				 "Editor varchar(50), Hits int, DayHits int," +
				 "WeekHits int,MonthHits int, SoftSize int, Operating varchar(50)," +
				 "SoftType varchar(50), SoftLanguage varchar(20), CopyrightType varchar(10), " +
				 "RegUrl text,OnTop int, Hot int, Elite int, Passed verchar(10), " +
				 "SoftIntro text,SoftPicUrl varchar(50),DownLoadUrl varchar(50), " +
				 "SoftLevel varchar(20), SoftPoint int, SoftMoney int, Deleted int," +
				 "Stars int, DecompressPassword varchar(50), LastHitTime text, " +
				 "IsHtml int, htmlFileUrl text,UploadFiles varchar(10)," +
				 "NoPass int, NoPassNum int, NoPasstxt varchar(20), " +
				 "Censor text, CensorTime text,UseServer int, " +
				 "FileAddress text, BackPoint int, BackPointRate int, BackMoney int," +
				 "BackMoneyRate int,IsAward int, SelfElite int, SelfPoint int, SelfTime text, " +
				 "Path text,State int, User text, Url text, Pos int)");
		
		// History tables have no primary key, so repeated rows with the same ArticleID or ID are
		// allowed.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_HISTORY_ARTICLE
				+ "(ChannelID varchar(10), ClassID varchar(10),ArticleID varchar(10) not null, "
				+ "Title varchar(20) not null, ClassName varchar(20),Intro Text,Content text, ScanTime text ,AddTime text)");

		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_HISTORY_TOPIC
				+ "(BankID int, ID int not null, "
				+ "QuesTitle varchar(100) not null , "
				+ "QuesType int,QuesDiffGrade text, AddTime text , "
				+ "QuesBody text,QuesAnswer text, QuesParse text, " + "ScanTime text )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		   // Renaming first frees the original names, so onCreate builds fresh tables with the
		   // current columns while the old data waits in temparticle, temptopic, historyarticle
		   // and historytopic.
		   db.execSQL("ALTER TABLE " + TABLE1 + " RENAME TO temp" + TABLE1);
		   db.execSQL("ALTER TABLE " + TABLE2 + " RENAME TO temp" + TABLE2);
		   db.execSQL("ALTER TABLE " + TABLE_HISTORY_ARTICLE + " RENAME TO historyarticle");
		   db.execSQL("ALTER TABLE " + TABLE_HISTORY_TOPIC + " RENAME TO historytopic");
		     onCreate(db);
		     // No target column list is given, so each SELECT must list columns in the new table's
		     // order; the history article copy puts ScanTime before AddTime to match its schema.
		     db.execSQL("INSERT INTO " + TABLE1 + " SELECT ChannelID, ClassID, ArticleID, "
		    		 + "Title, ClassName, Intro, " +
		    		 		"Content, AddTime, Hits" + " FROM temp" + TABLE1);
		     db.execSQL("INSERT INTO " + TABLE2 + " SELECT BankID, ID, "
		    		 + "QuesTitle, " + "QuesType, "
						+ "QuesDiffGrade, AddTimeOn, " +
						"QuesBody, QuesAnswer, QuesParse" + " FROM temp" + TABLE2);
		     db.execSQL("INSERT INTO " + TABLE_HISTORY_ARTICLE + " SELECT ChannelID, ClassID, ArticleID, "
		    		 + "Title, ClassName, Intro, Content, " +
		    		 		"ScanTime, AddTime" + " FROM historyarticle");
		     db.execSQL("INSERT INTO " + TABLE_HISTORY_TOPIC + " SELECT BankID, ID, "
		    		 + "QuesTitle, " + "QuesType, " +
		     "QuesDiffGrade, AddTime, " +
		     "QuesBody, QuesAnswer, QuesParse, " + "ScanTime" + " FROM historytopic");
		     	
		     // The renamed tables are removed only after every copy has run.
		     db.execSQL("DROP TABLE temp" + TABLE1);
		       db.execSQL("DROP TABLE temp" + TABLE2);
		       db.execSQL("DROP TABLE historyarticle");
		       db.execSQL("DROP TABLE historytopic");
	}
	
	

}
