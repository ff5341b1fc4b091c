package com.callalio.enet.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.callalio.enet.modle.ClassNameInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lookup database of channels and classes. It ships as the asset database1.db and is copied to
 * downclassname.db on first use.
 */
public class DownClassNameHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "downclassname.db";
	private static final String CHANNEL_TABLE = "Cl_Channel";
	private static final String CLASS_TABLE = "Cl_Class";
	private final Context ealContext;
	private SQLiteDatabase mDB;

	/**
	 * Left empty because the schema and data come from the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean isDataBaseExist() {
		File dbFile = ealContext.getDatabasePath(DATABASE_NAME);
		return dbFile.exists();
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {
		// Copies the asset in 1024-byte chunks. read returns -1 at the end, which stops the loop.
		InputStream mInput = ealContext.getAssets().open("database1.db");
		try {
		String outFileName = ealContext.getDatabasePath(DATABASE_NAME).getPath();
		OutputStream mOutput = new FileOutputStream(outFileName);
		try {
		byte[] mBuffer = new byte[1024];
		int mLength;
		while ((mLength = mInput.read(mBuffer)) > 0) {
			mOutput.write(mBuffer, 0, mLength);
		}
		mOutput.flush();
		} finally {
			mOutput.close();
		}
		} finally {
			mInput.close();
		}
	}

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DownClassNameHelper(Context context) {
		// Version 1 with an empty onUpgrade means changing the version does not replace the copied
		// contents.
		super(context, DATABASE_NAME, null, 1);
		ealContext = context;

	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {
		try {
			// Opening and closing a database first creates the databases directory and file, so
			// the copy has a destination. The copy then overwrites that empty file.
			DownClassNameHelper mDbHelper = new DownClassNameHelper(ealContext);
			boolean mIsDatabaseExist = mDbHelper.isDataBaseExist();
			if (!mIsDatabaseExist) {
				mDB = mDbHelper.getWritableDatabase();
				mDB.close();
				mDbHelper.copyDataBase();
			}
		} catch (SQLException mSQLException) {
			Log.e("log_tag", "Can not open database");
			ealContext.deleteDatabase(DATABASE_NAME);
		} catch (IOException mIOException) {
			Log.e("log_tag", "Can not copy initial database");
			ealContext.deleteDatabase(DATABASE_NAME);
		}
	}

	/*
	 * 根据ParentID查找对应的ClassName
	 */
	public List<ClassNameInfo> queryClassNameList(int parentID, int ChannelID) {
		// Both ids are bound as strings and compared against the channelid and ParentID columns.
		mDB = this.getWritableDatabase();
		Cursor c = mDB.rawQuery(
				"SELECT * FROM Cl_Class where channelid=? and ParentID=?",
				new String[] { String.valueOf(ChannelID),
						String.valueOf(parentID) });
		List<ClassNameInfo> sList = new ArrayList<ClassNameInfo>();
		while (c.moveToNext()) {
			ClassNameInfo ts = new ClassNameInfo();
			ts.setClassName(c.getString(c.getColumnIndex("ClassName")));
			ts.setChannelID(c.getInt(c.getColumnIndex("ChannelID")) + "");
			ts.setChild(c.getInt(c.getColumnIndex("Child")) + "");
			ts.setClassID(c.getInt(c.getColumnIndex("ClassID")) + "");
			ts.setOrderID(c.getInt(c.getColumnIndex("OrderID")) + "");
			ts.setParentID(c.getInt(c.getColumnIndex("ParentID")) + "");
			sList.add(ts);
		}
		c.close();
		mDB.close();
		return sList;
	}

	/*
	 * 根据ClassID查找对应的Child数目
	 */
	public int queryChildCountByClassID(String classID, int ChannelID) {
		int childCount = 0;
		mDB = this.getWritableDatabase();
		Cursor c = mDB.rawQuery(
				"SELECT * FROM Cl_Class where channelid=? and classid=?",
				new String[] { String.valueOf(ChannelID), classID });
		// If several rows match, the last one wins. With no match the result is 0.
		while (c.moveToNext()) {
			childCount = c.getInt(c.getColumnIndex("Child"));
		}
		c.close();
		mDB.close();
		return childCount;
	}

	/*
	 * 根据ChannelName查找对应的ChannelID
	 */
	public int queryChannelIDByChannelName(String chName) {
		// Returns 0 when no channel has this name. If several rows match, the last one wins.
		int channelID = 0;
		mDB = this.getWritableDatabase();
		Cursor c = mDB
				.rawQuery(
						"select * from Cl_Channel where ChannelName = ?",
						new String[] { chName });
		while (c.moveToNext()) {
			channelID = c.getInt(c.getColumnIndex("ChannelID"));
		}
		c.close();
		mDB.close();
		return channelID;
	}

	/**
	 * Closes the database opened by the most recent query.
	 */
	public void closeDB() {
		mDB.close();
	}

}
