/*
 * Records a look-state string per question ID in the MsgState table of the current user's
 * database, with add, delete, single-lookup and list operations. The database is taken with getDB
 * and handed back with closeDB. The query and change methods use the db field without opening it,
 * so getDB has to run first. addSingleQues, deleteQues and queryAllCount call closeDB before
 * returning, except when addSingleQues finds db null. querySingleQues leaves closing to its
 * caller.
 */
package com.callalio.enet.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.callalio.im.base.MessageStateInfo;

import java.util.ArrayList;
import java.util.List;

public class MsgStateDBManager {
	private static final String ISLOOK = "IsLook";
	private String TABLE_NAME;
	private static final String QUES_ID = "QuesId";
	private  SQLiteDatabase db;
	private MsgStateDBHelper helperDB;
	private String userID ;

	public MsgStateDBManager(Context context){
		userID = context.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).getString("UserID", "");
		helperDB = MsgStateDBHelper.getInstance(context,userID);
		TABLE_NAME="MsgState";
	}
	/**
	 * Cleared by getDB and set again by closeDB. It is volatile so that a thread spinning in getDB
	 * sees closeDB's write.
	 */
	private volatile boolean dbCanUseflag=true;
	public synchronized SQLiteDatabase getDB(){
		// Busy-waits while another caller holds the database. closeDB is not synchronized, so it
		// can release the flag while a waiting thread holds this monitor.
		while (!dbCanUseflag) {}
		dbCanUseflag=false;
		db = helperDB.getWritableDatabase();
		return db;
	}
	public  void closeDB(){
		db.close();
		dbCanUseflag=true;
	}
	private boolean  addInfo(){
		boolean cationFlag = true ;
		closeDB();
		return cationFlag;
		
	}
	//添加一道试题
	public boolean addSingleQues(MessageStateInfo msg){
		boolean actionFlag = false;
		if (msg.getQuestionID()==null || msg.getYesOrNO() == null) {
			closeDB();
			return false;
		}
		if (db==null) {
			return false;
		}
		// An existing row counts as success.
		if (querySingleQues(msg.getQuestionID())!=null) {
			closeDB();
			return true;
		}
		db.beginTransaction();
		try {
			// Two positional values: question ID, then look state.
			db.execSQL("INSERT INTO "+TABLE_NAME+" VALUES(?, ?)",
                       new Object[]{msg.getQuestionID(),msg.getYesOrNO()});
			db.setTransactionSuccessful();
			actionFlag = true;
		} catch (Exception e) {
			actionFlag = false;
		}
		finally{
		 	db.endTransaction();
		}
		closeDB();
		 return actionFlag;
		
	}
	//删除一道试题
	public boolean deleteQues(String QuesID){
		// Returns true also when no row exists; closeDB runs in both cases.
		MessageStateInfo my = querySingleQues(QuesID);
		boolean actionFlag = true;
		if (my!=null) {
		db.beginTransaction();
   	try {
   		db.delete(TABLE_NAME, QUES_ID + " = ?", new String[]{QuesID});
		db.setTransactionSuccessful();
		actionFlag =  true;
   	} catch (Exception e) {
   		actionFlag = false;
   	}
   	finally{
   		db.endTransaction();
   	}
		}
	closeDB();
	return actionFlag;
	}
	//看试题是否存在
		public MessageStateInfo querySingleQues(String QuesID){
			// Uses db without opening or closing it; the caller's getDB and closeDB frame the
			// call.
			Cursor c = db.rawQuery("select * from " + TABLE_NAME+ " where "+QUES_ID+"=?", 
								  new String[]{String.valueOf(QuesID)});
			MessageStateInfo myFavoriteInfo;
			if (c.moveToNext()) {	
				myFavoriteInfo = new MessageStateInfo(c.getString(c.getColumnIndex(QUES_ID)),
						c.getString(c.getColumnIndex(ISLOOK)));
		   		c.close();
			}else {
				c.close();
				myFavoriteInfo = null;
			}
			
			return myFavoriteInfo;
		}

		/**
		 * Returns every stored row rather than a count, then releases the database through
		 * closeDB.
		 */
		public List<MessageStateInfo> queryAllCount(){
			List<MessageStateInfo> mStatcInfoList = new ArrayList<MessageStateInfo>();
			  Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);

			  while (c.moveToNext()) {
				  MessageStateInfo mStateInfo = new MessageStateInfo();
				  mStateInfo.setQuestionID(c.getString(c.getColumnIndex(QUES_ID)));
				  mStateInfo.setYesOrNO(c.getString(c.getColumnIndex(ISLOOK)));
				  mStatcInfoList.add(mStateInfo);
			  }
			  c.close();
			  closeDB();
			  return mStatcInfoList;
			  }
    
}
