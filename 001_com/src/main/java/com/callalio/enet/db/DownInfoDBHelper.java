/*
 * Keeps one row per downloaded item, keyed by SoftID, in a SQLite table named down inside a
 * per-name database file. Callers add a row with a few fields, then update its State, Path, size
 * and other details by SoftID, and read it back as pipe-joined strings, Soft objects or SoftInfo
 * lists. Every public method opens the database through getWritableDatabase, keeps the handle in
 * the shared db field, and closes it before returning, so no connection outlives a call.
 * getSizeByID depends on that field to tell whether another call still holds the database open.
 */
package com.callalio.enet.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.callalio.enet.modle.Soft;
import com.callalio.enet.modle.SoftInfo;

import java.util.ArrayList;
import java.util.List;

public class DownInfoDBHelper extends SQLiteOpenHelper {
	/**
	 * Shared by all methods: each one assigns it on entry and closes it on exit, and getSizeByID
	 * polls it before opening its own handle.
	 */
	private SQLiteDatabase db;
	private static final String DATABASE_NAME = "database.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * 下载资源表
	 */
	private static final String TABLE = "down";

	/**
	 * The file name is built from the given name, so "user1" opens "user1_database.db" and each
	 * distinct name gets its own database.
	 */
	public DownInfoDBHelper(Context context,String name) {
		super(context, name + "_" + DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * SoftID is the not-null primary key, so the table holds at most one row per SoftID and a
	 * second insert with the same SoftID fails.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("创建数据库--DownInfoDBHelper-->");
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE + "("
	    + "ID varchar(10), "
	    + "SoftID varchar(20) not null primary key, "
	    + "CollectID varchar(10), "
	    + "ChannelID varchar(10),"
	    + "ChannelDir varchar(50), "
	    + "ClassID varchar(10), "
	    + "ChapterID varchar(20), "
	    + "NodeID varchar(10),"
	    + "ModuleID varchar(10), "
	    + "SpecialID varchar(20), "
	    + "SoftName varchar(100), "
	    + "FontColor varchar(20),"
	    + "FontType varchar(20), "
	    + "Prefixion varchar(50), "
	    + "SoftVersion varchar(100),"
	    + "Author varchar(100), "
	    + "AuthorID varchar(20), "
	    + "AreaID varchar(10), "
	    + "DemoUrl varchar(50),"
	    + "Keyword varchar(100), "
	    + "UpdateTime varchar(20),"
	    + "Editor varchar(50), "
	    + "Hits int, "
	    + "DayHits varchar(10),"
	    + "WeekHits varchar(10),"
	    + "MonthHits varchar(10), "
	    + "SoftSize varchar(20), "
	    + "Operating varchar(50),"
	    + "SoftType varchar(50), "
	    + "SoftLanguage varchar(20), "
	    + "CopyrightType varchar(10), "
	    + "RegUrl varchar(20),"
	    + "OnTop int, "
	    + "Hot int, "
	    + "Elite int, "
	    + "Passed int, "
	    + "SoftIntro text,"
	    + "SoftPicUrl varchar(50),"
	    + "DownLoadUrl varchar(50), "
	    + "SoftLevel varchar(20), "
	    + "SoftPoint int, "
	    + "SoftMoney int, "
	    + "Deleted int,"
	    + "Stars int, "
	    + "DecompressPassword varchar(50), "
	    + "LastHitTime varchar(20), "
	    + "IsHtml int,"
	    + "htmlFileUrl text, "
	    + "UploadFiles varchar(10),"
	    + "NoPass int, "
	    + "NoPassNum int, "
	    + "NoPasstxt varchar(20), "
	    + "Censor text, "
	    + "CensorTime varchar(20),"
	    + "UseServer int, "
	    + "FileAddress text, "
	    + "BackPoint int, "
	    + "BackPointRate int, "
	    + "BackMoney int,"
	    + "BackMoneyRate int,"
	    + "IsAward int, "
	    + "SelfElite int, "
	    + "SelfPoint int, "
	    + "SelfTime varchar(20), "
	    + "Path text,"
	    + "State int, "
	    + "User text, "
	    + "Url text, "
	    + "Pos int)";
		db.execSQL(sql);
		// The file is shared with CollectionDBHelper (same name, same version): whichever opens it
		// first creates the other's tables too.
		new CollectionDBHelper(null, "").onCreate(db);
	}

	/**
	 * Renaming the old table first lets onCreate's CREATE IF NOT EXISTS build a fresh table. Rows
	 * are then copied across, and the temporary table is dropped only after the copy has run.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String tempTable = "temp" + TABLE;
		String alterSql = "ALTER TABLE " + TABLE + " RENAME TO " + tempTable;
		db.execSQL(alterSql);
		onCreate(db);
		String sql = "INSERT INTO " + TABLE + " SELECT "
				+ "ID varchar(10), "
			    + "SoftID varchar(20) primary key, "
			    + "CollectID varchar(10), "
			    + "ChannelID varchar(10),"
			    + "ChannelDir varchar(50), "
			    + "ClassID varchar(10), "
			    + "ChapterID varchar(20), "
			    + "NodeID varchar(10),"
			    + "ModuleID varchar(10), "
			    + "SpecialID varchar(20), "
			    + "SoftName varchar(100), "
			    + "FontColor varchar(20),"
			    + "FontType varchar(20), "
			    + "FontType varchar(10), "
			    + "Prefixion varchar(50), "
			    + "SoftVersion varchar(100),"
			    + "Author varchar(100), "
			    + "AuthorID varchar(20), "
			    + "AreaID varchar(10), "
			    + "DemoUrl varchar(50),"
			    + "Keyword varchar(100), "
			    + "UpdateTime varchar(20),"
			    + "Editor varchar(50), "
			    + "Hits(10), "
			    + "DayHits varchar(10),"
			    + "WeekHits varchar(10),"
			    + "MonthHits varchar(10), "
			    + "SoftSize varchar(20), "
			    + "Operating varchar(50),"
			    + "SoftType varchar(50), "
			    + "SoftLanguage varchar(20), "
			    + "CopyrightType varchar(10), "
			    + "RegUrl varchar(20),"
			    + "OnTop int, "
			    + "Hot int, "
			    + "Elite int, "
			    + "Passed int, "
			    + "SoftIntro text,"
			    + "SoftPicUrl varchar(50),"
			    + "DownLoadUrl varchar(50), "
			    + "SoftLevel varchar(20), "
			    + "SoftPoint int, "
			    + "SoftMoney int, "
			    + "Deleted int,"
			    + "Stars int, "
			    + "DecompressPassword varchar(50), "
			    + "LastHitTime varchar(20), "
			    + "IsHtml int, "
			    + "htmlFileUrl text,"
			    + "UploadFiles varchar(10),"
			    + "NoPass int, "
			    + "NoPassNum int, "
			    + "NoPasstxt varchar(20), "
			    + "Censor text, "
			    + "CensorTime varchar(20),"
			    + "UseServer int, "
			    + "FileAddress text, "
			    + "BackPoint int, "
			    + "BackPointRate int, "
			    + "BackMoney int,"
			    + "BackMoneyRate int,"
			    + "IsAward int, "
			    + "SelfElite int, "
			    + "SelfPoint int, "
			    + "SelfTime varchar(20), "
			    + "Path text,"
			    + "State int, "
			    + "User text, "
			    + "Url text, "
			    + "Pos int FROM " + tempTable;
		db.execSQL(sql);
		String deleteSql = "DROP TABLE " + tempTable;
		db.execSQL(deleteSql);
	}

	/**
	 * 添加单个数据
	 * @return boolean 插入状态
	 */
	public boolean addSingleDownInfo(String SoftInfo1, String SoftInfo2, int SoftInfo3, String SoftInfo4,String SoftInfo5) {
		// insert returns the new row id, or -1 on failure, for example when the SoftID already
		// exists. Only a positive id counts as success.
		boolean ifSuccess = false;
		db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put("SoftID",SoftInfo1);
		cv.put("SoftName", SoftInfo2);
		cv.put("State", SoftInfo3);
		cv.put("Path", SoftInfo4);
		cv.put("SoftIntro", SoftInfo5);

		long index = db.insert(TABLE, null, cv);
		System.out.println("插入位置--->" + (index - 1));
		if (index > 0) {// 当index > 0示插入成功
			ifSuccess = true;
		}
		db.close();
		return ifSuccess;
	}

	/**
	 * 更新指定id对应的资源信息
	 * @return int
	 */
	public int updateInfoBySoftID(String SoftInfo1, String SoftInfo2, int SoftInfo3, String SoftInfo4,String SoftInfo5) {
		// Returns the number of rows changed: 0 when no row has that SoftID, and -1 when the
		// update throws, since the exception is swallowed. SoftInfo1 serves only as the key and is
		// not rewritten.
		db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		int update = -1;
		try {
			cv.put("SoftName", SoftInfo2);
			cv.put("State", SoftInfo3);
			cv.put("Path", SoftInfo4);
			cv.put("SoftIntro", SoftInfo5);
			update = db.update(TABLE, cv, "SoftID = ?",
					new String[] { SoftInfo1 });// 这里是用数据库的id来修改的
		} catch (Exception e) {
		}
		System.out.println(update + "swsss");
		db.close();
		return update;
	}

	/**
	 * 根据状态返回下载数据
	 * 
	 * @param state
	 * @return 查询结果
	 */
	public List<String> queryAllByState(int state) {
		// The state is bound as text, but State has integer affinity, so "2" still matches a
		// stored 2. Each match becomes "SoftID|SoftName|State|ext", for example "12|Book|5|pdf".
		db = getWritableDatabase();
		// 步骤二:获取数据
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE
				+ " where State=?", new String[] { String.valueOf(state) });
		List<String> resultList = new ArrayList<String>();// 结果集
		while (cursor.moveToNext()) {
			String SoftInfo1 = cursor.getString(cursor.getColumnIndex("SoftID"));
			String SoftInfo2 = cursor.getString(cursor.getColumnIndex("SoftName"));
			String SoftType = new StringBuilder(String.valueOf(cursor.getInt(cursor.getColumnIndex("State")))).toString();
			String FileType = cursor.getString(cursor.getColumnIndex("Path"));
			// The extension is whatever follows the last dot, so "/sdcard/a.apk" gives "apk". A
			// null path, a path with no dot, or one whose only dot is at index 0 gets "d" instead.
			if(FileType!=null&&FileType.lastIndexOf(".")>0){
				FileType = FileType.substring(FileType.lastIndexOf(".") + 1);
				resultList.add(SoftInfo1 + "|" + SoftInfo2 + "|" + SoftType + "|" + FileType);
			}else{
				FileType = "d";
				resultList.add(SoftInfo1 + "|" + SoftInfo2 + "|" + SoftType + "|" + FileType);
			}
			System.out.println("s2--------------------->" + SoftInfo2);
			
		}
		cursor.close();
		db.close();
		return resultList;
	}
	
	/**
	 * 查看下载状态
	 */
	public boolean isExist(String s) {
		// Returns true as soon as one row with that SoftID exists. Both branches close the cursor
		// and database before returning.
		boolean result = false;
		db = getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE
				+ " where SoftID = ?", new String[] { s });

		if (!cursor.moveToNext()) {
			System.out.println("下载数据库--->" + cursor.getCount());
			cursor.close();
			db.close();
		} else {
			System.out.println("下载数据库--->" + cursor.getCount());
			cursor.close();
			db.close();
			result = true;
		}
		return result;
	}
	
	/**
	 * 根据softID查找项目下载状态
	 */
	public int queryStateBySoftID(String s) {
		db = getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE
				+ " where SoftID = ?", new String[] { s });
		// A missing row returns 0, which callers cannot tell apart from a row whose stored State
		// is 0.
		if (cursor.getCount() == 0) {
			cursor.close();
			db.close();
		} else {
			cursor.moveToNext();
			int result = cursor.getInt(cursor.getColumnIndex("State"));
			cursor.close();
			db.close();
			return result;
		}
		return 0;
	}
	
	/** 根据SoftID查询数据库信息 */
	public Soft queryAllDowned(String s) {
		// SoftID is unique, so the loop runs at most once. With no match the returned Soft keeps
		// its default field values.
		db = getWritableDatabase();
		// 步骤二:获取数据
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE
				+ " where SoftID=?", new String[] { s });
		Soft s1 = new Soft();
		while (cursor.moveToNext()) {
			s1.softTitle = cursor.getString(cursor.getColumnIndex("SoftName"));
			s1.softVersion = cursor.getString(cursor.getColumnIndex("SoftVersion"));
			s1.softType =  cursor.getString(cursor.getColumnIndex("SoftType"));
			s1.softLanguage = cursor.getString(cursor.getColumnIndex("SoftLanguage"));
			s1.softIntro = cursor.getString(cursor.getColumnIndex("SoftIntro"));
			// SoftSize is read as an integer. For State 5 it is returned unchanged; otherwise it
			// is divided by 1024, so 2048000 becomes "2000".
			if(cursor.getInt(cursor.getColumnIndex("State"))==5){
				s1.softsize = String.valueOf(cursor.getInt(cursor.getColumnIndex("SoftSize")));
			}else{
				s1.softsize = String.valueOf(cursor.getInt(cursor.getColumnIndex("SoftSize"))/1024);
			}
			// A null Passed leaves softPay as it was. "true" gives "u". Otherwise SoftMoney 3
			// gives "$3", or failing that SoftPoint 10 gives "p10", and with neither set the
			// result is "f".
			if(cursor.getString(cursor.getColumnIndex("Passed"))==null){
				
			}else if(cursor.getString(cursor.getColumnIndex("Passed")).equals(
					"true")){
				s1.softPay = "u";
			}else if(cursor.getInt(cursor.getColumnIndex("SoftMoney")) > 0){
				s1.softPay = "$"  + cursor.getInt(cursor.getColumnIndex("SoftMoney"));
			}else if(cursor.getInt(cursor.getColumnIndex("SoftPoint")) > 0){
				s1.softPay = "p" + cursor.getInt(cursor.getColumnIndex("SoftPoint"));
			}else{
				s1.softPay = "f";
			}
		}
		cursor.close();
		db.close();
		return s1;
	}
	
	/**
	 * 根据SoftID更新下载状态
	 * 
	 * @param s
	 * @return void
	 */
	public void updateStateBySoftID(String s, int state) {
		// A SoftID with no row changes nothing and raises no error.
		db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("State", state);
		db.update(TABLE, cv, "SoftID = ?", new String[] { s });
		db.close();
	}
	
	/**
	 * 根据栏目ID查出所有已下载完成的收藏
	 * @param channelID
	 */
	public List<SoftInfo> queryAllCollectionByChannelID(String channelID){
		List<SoftInfo> resultList = new ArrayList<SoftInfo>();
		db = getWritableDatabase();
		//收藏的下载状态为已完成：5
		String sql = "select * from " + TABLE
				+ " where ChannelID = ? and State = ?";
		// "5" is compared against the integer-affinity State column, so it matches rows whose
		// stored State is 5.
		Cursor cursor = db.rawQuery(sql, new String[] { channelID,"5" });
		// SoftID is read as an integer and turned back into text, so a stored "0042" comes out as
		// "42". Author, address and state are filled with "", "" and 0 rather than read from the
		// row.
		while(cursor.moveToNext()){
			String FileType = cursor.getString(cursor.getColumnIndex("Path"));
			if(FileType!=null&&FileType.lastIndexOf(".")>0){
				FileType = FileType.substring(FileType.lastIndexOf(".") + 1);
			}else{
				FileType = "d";
			}
			//获取SoftInfo属性：SoftID，title，Type，Author，FileType，DownAddress,DownState
			SoftInfo obj = new SoftInfo(
					String.valueOf(cursor.getInt(cursor.getColumnIndex("SoftID"))), 
					cursor.getString(cursor.getColumnIndex("SoftName")), 
					cursor.getString(cursor.getColumnIndex("SoftType")), 
					"",
					FileType,
					"",
					0);
			//放入列表
			resultList.add(obj);
		}
		cursor.close();
		db.close();
		return resultList;
	}
	
	/**
	 * 查询下载总数量
	 */
	public int queryAllCount() {
		// Totals the rows with State 1 and the rows with State 2, using two queries and counting
		// each cursor row by row.
		int num = 0;
		db = getWritableDatabase();
		// 查询状态等待
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE
				+ " where State=?", new String[] { String.valueOf(1) });
		while (cursor.moveToNext()) {
			num++;
		}
		cursor.close();
		// 查询状态下载中
		cursor = db.rawQuery("SELECT * FROM " + TABLE
				+ " where State=?", new String[] { String.valueOf(2) });
		while (cursor.moveToNext()) {
			num++;
		}
		cursor.close();
		db.close();
		return num;
	}
	
	/**
	 * 根据ID删除数据
	 */
	public void deleteBySoftID(String softID,String title,String form){
		// Removes the row matched by softID only; title and form play no part in the query.
		db = getWritableDatabase();
		db.delete(TABLE, "SoftID=?", new String[] { softID });
		db.close();
	}
	
	/**
	 * 根据SoftID更新文件大小
	 * 
	 * @param softID
	 */
	public void updateSizeByID(String softID, long size) {// 更新文件大小
		db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		// The size is stored as a decimal string, for example 1048576 becomes "1048576", which
		// getSizeByID parses back with Long.parseLong.
		cv.put("SoftSize", String.valueOf(size));
		db.update(TABLE, cv, "SoftID = ?", new String[] { softID });
		db.close();
	}

	/**
	 * 根据softID获取文件大小
	 */
	public long getSizeByID(String softID) {
		// A null or empty softID returns 0 without opening the database.
		long size = 0;
		if (softID != null && !softID.equals("")) {
			// 等待数据库被其他操作关闭
			while (true) {
				// The loop exits only once the shared handle is null or closed, so this call spins
				// for as long as the handle stays open.
				if (db == null || !db.isOpen()) {
					break;
				}
			}
			db = getWritableDatabase();
			// 步骤二:获取数据
			Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE, null);
			if (cursor.moveToFirst()) {
				cursor.close();
				cursor = db.rawQuery("SELECT * FROM " + TABLE
						+ " where SoftID=?", new String[] { softID });
				if (cursor.moveToNext()) {
					// A SoftSize that is not a plain integer string makes Long.parseLong throw a
					// NumberFormatException out of this method.
					if (cursor.getString(cursor.getColumnIndex("SoftSize")) != null) {
						size = Long
								.parseLong(cursor.getString(cursor
										.getColumnIndex("SoftSize")));
					}
				}
			}
			cursor.close();
			db.close();
		}
		return size;
	}
	/**
	 * 更新指定id对应的下载信息
	 * 
	 * @param SoftInfo
	 *            String[]
	 * @return int
	 */
	public int updateInfoBySoftID(String[] SoftInfo) {
		// Maps array slots 1 to 63 onto columns in order; slot 0 is not written and slot 36 is
		// only logged. A short array or a non-numeric value in any integer slot throws, the
		// exception is swallowed, nothing is written and -1 is returned.
		db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		int update = -1;
		try {
			cv.put("SoftID", Integer.parseInt(SoftInfo[1]));
			cv.put("CollectID", Integer.parseInt(SoftInfo[2]));
			cv.put("ChannelID", Integer.parseInt(SoftInfo[3]));
			cv.put("ChannelDir", SoftInfo[4]);
			cv.put("ClassID", Integer.parseInt(SoftInfo[5]));
			cv.put("ChapterID", Integer.parseInt(SoftInfo[6]));
			cv.put("NodeID", Integer.parseInt(SoftInfo[7]));
			// ModuleID and SpecialID are set only when their slot is non-empty, so an empty string
			// leaves the stored value unchanged rather than failing the integer parse.
			if(!SoftInfo[8].equals("")){
				cv.put("ModuleID", Integer.parseInt(SoftInfo[8]));
			}
			if(!SoftInfo[9].equals("")){
				cv.put("SpecialID", Integer.parseInt(SoftInfo[9]));
			}
			cv.put("SoftName", SoftInfo[10]);
			cv.put("FontColor", SoftInfo[11]);
			cv.put("FontType", Integer.parseInt(SoftInfo[12]));
			cv.put("Prefixion", SoftInfo[13]);
			cv.put("SoftVersion", SoftInfo[14]);
			cv.put("Author", SoftInfo[15]);
			cv.put("AuthorID", Integer.parseInt(SoftInfo[16]));
			cv.put("AreaID", Integer.parseInt(SoftInfo[17]));
			cv.put("DemoUrl", SoftInfo[18]);
			cv.put("Keyword", SoftInfo[19]);
			cv.put("UpdateTime", SoftInfo[20]);
			cv.put("Editor", SoftInfo[21]);
			cv.put("Hits", Integer.parseInt(SoftInfo[22]));
			cv.put("DayHits", Integer.parseInt(SoftInfo[23]));
			cv.put("WeekHits", Integer.parseInt(SoftInfo[24]));
			cv.put("MonthHits", Integer.parseInt(SoftInfo[25]));
			cv.put("SoftSize", Integer.parseInt(SoftInfo[26]));
			cv.put("Operating", SoftInfo[27]);
			cv.put("SoftType", SoftInfo[28]);
			cv.put("SoftLanguage", SoftInfo[29]);
			cv.put("CopyrightType", SoftInfo[30]);
			cv.put("RegUrl", SoftInfo[31]);
			// Boolean.parseBoolean yields true only for "true", ignoring case; anything else,
			// including null, becomes false. ContentValues booleans are stored by SQLite as 1 or
			// 0.
			cv.put("OnTop", Boolean.parseBoolean(SoftInfo[32]));
			cv.put("Hot", Boolean.parseBoolean(SoftInfo[33]));
			cv.put("Elite", Boolean.parseBoolean(SoftInfo[34]));
			// Passed keeps the raw string, which queryAllDowned later compares with "true".
			cv.put("Passed", SoftInfo[35]);
			cv.put("SoftPicUrl", SoftInfo[37]);
			cv.put("DownLoadUrl", SoftInfo[38]);
			cv.put("SoftLevel", SoftInfo[39]);
			cv.put("SoftPoint", Integer.parseInt(SoftInfo[40]));
			cv.put("SoftMoney", Integer.parseInt(SoftInfo[41]));
			cv.put("Deleted", Boolean.parseBoolean(SoftInfo[42]));
			cv.put("Stars", Integer.parseInt(SoftInfo[43]));
			cv.put("DecompressPassword", SoftInfo[44]);
			cv.put("LastHitTime", SoftInfo[45]);
			cv.put("IsHtml", Boolean.parseBoolean(SoftInfo[46]));
			cv.put("HtmlFileUrl", SoftInfo[47]);
			cv.put("UploadFiles", SoftInfo[48]);
			cv.put("NoPass", Boolean.parseBoolean(SoftInfo[49]));
			cv.put("NoPassNum", Integer.parseInt(SoftInfo[50]));
			cv.put("NoPasstxt", SoftInfo[51]);
			cv.put("Censor", SoftInfo[52]);
			cv.put("CensorTime", SoftInfo[53]);
			cv.put("UseServer", Boolean.parseBoolean(SoftInfo[54]));
			cv.put("FileAddress", SoftInfo[55]);
			cv.put("BackPoint", Integer.parseInt(SoftInfo[56]));
			cv.put("BackPointRate", Integer.parseInt(SoftInfo[57]));
			cv.put("BackMoney", Integer.parseInt(SoftInfo[58]));
			cv.put("BackMoneyRate", Integer.parseInt(SoftInfo[59]));
			cv.put("IsAward", Integer.parseInt(SoftInfo[60]));
			cv.put("SelfElite", Boolean.parseBoolean(SoftInfo[61]));
			cv.put("SelfPoint", Integer.parseInt(SoftInfo[62]));
			cv.put("SelfTime", SoftInfo[63]);
			// The key is the original text of slot 1, while the SoftID column is written with its
			// integer value.
			update = db.update(TABLE, cv, "SoftID = ?",
					new String[] { SoftInfo[1] });// 这里是用数据库的id来修改的
		} catch (Exception e) {
		}
		System.out.println(update + "swsss");
		// Logging sits in its own try, so a null or missing slot here cannot stop the database
		// from closing or the count from being returned.
		try {
			Log.i("softIntro[36]---->",SoftInfo[36]);
			Log.i("softIntro[10]---->",SoftInfo[10]);
		} catch (Exception e) {
		}
		db.close();
		return update;
	}
}
