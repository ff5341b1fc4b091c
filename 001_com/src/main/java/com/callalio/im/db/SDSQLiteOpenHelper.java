/*
 * Opens a SQLite file, named by the constructor's name, inside the folder given to
 * setDatabasePath, and keeps it for later calls while it stays open. A stored version of 0 runs
 * onCreate. Any other version that differs from the constructor's runs onUpgrade, even one that is
 * higher. Either call runs in one transaction with the version update, so if it throws, nothing is
 * committed.
 */
package com.callalio.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Like SQLiteOpenHelper, but the database file lies in a folder given by setDatabasePath (on the SD card).
 */
public abstract class SDSQLiteOpenHelper {
	private final String mName;
	private final SQLiteDatabase.CursorFactory mFactory;
	private final int mNewVersion;
	private String mDatabasePath;
	private SQLiteDatabase mDatabase;

	public SDSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	public void setDatabasePath(String path) {
		mDatabasePath = path;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mDatabase != null && mDatabase.isOpen())
			return mDatabase;
		// setDatabasePath must be called first: with no path, new File(null) throws
		// NullPointerException.
		new File(mDatabasePath).mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(mDatabasePath, mName), mFactory);
		int version = db.getVersion();
		if (version != mNewVersion) {
			db.beginTransaction();
			try {
				if (version == 0)
					onCreate(db);
				else
					onUpgrade(db, version, mNewVersion);
				db.setVersion(mNewVersion);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		mDatabase = db;
		return db;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
