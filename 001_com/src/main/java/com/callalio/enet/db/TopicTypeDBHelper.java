/*
 * Copies a prebuilt SQLite file out of the app's assets into topictype.db on first use, then
 * answers single-value lookups by ID from its three tables. Call createDataBase once before any
 * query: if the file is missing it opens and closes an empty database at the target path, then
 * streams the asset bytes over it. Each query opens the database, reads one column for the given
 * ID, closes everything, and leaves the handle in mDb.
 */
package com.callalio.enet.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.callalio.enet.modle.MyConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TopicTypeDBHelper extends SQLiteOpenHelper {

	/**
	 * Holds the last database handle opened here; each query reassigns it and closes it before
	 * returning, so afterwards it refers to a closed database.
	 */
	private SQLiteDatabase mDb;

	private static final String DATABASE_NAME = "topictype.db";

	/**
	 * These three table names repeat the matching MyConstant.DataBaseConstant values but are kept
	 * separately, so a change there does not reach this class.
	 */
	private static final String QUESTYPE_TABLE = "QuesType";

	private static final String QUESDIFFGRADE_TABLE = "QuesDiffGrade";

	private static final String QUESABILILEVEL_TABLE = "QuesAbilityLevel";

	/** 试题数据库文件是否已存在 */
	private boolean isDataBaseExist() {
		// Only checks that the file exists, not its contents or version; any file already at this
		// path skips the copy.
		File dbFile = ealContext.getDatabasePath(DATABASE_NAME);
		return dbFile.exists();
	}

	/**
	 * Streams the asset named MyConstant.DataBaseConstant.DATABASE_NAME over the topictype.db path
	 * in 1024-byte chunks. The nested finally blocks close the output and then the input even when
	 * a read or write throws, and the exception still reaches createDataBase.
	 */
	private void copyDataBase() throws IOException {
		InputStream myInput = ealContext.getAssets().open(
				MyConstant.DataBaseConstant.DATABASE_NAME);
		try {
		String outFileName = ealContext.getDatabasePath(DATABASE_NAME).getPath();
		OutputStream myOutput = new FileOutputStream(outFileName);
		try {

		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, so the > 0 test ends the loop.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		myOutput.flush();
		} finally {
			myOutput.close();
		}
		} finally {
			myInput.close();
		}
	}

	private final Context ealContext;

	public TopicTypeDBHelper(Context context) {
		// Version 1 with an empty onCreate and onUpgrade means opening the database never builds
		// or changes its schema; the tables come only from the copied asset.
		super(context, DATABASE_NAME, null, 1);
		this.ealContext = context;
	}

	/**
	 * Uses a second helper for the check and copy, so this instance's mDb ends up holding that
	 * helper's already-closed handle.
	 */
	public void createDataBase() throws IOException {

		try {
			TopicTypeDBHelper mDbHelper = new TopicTypeDBHelper(ealContext);

			boolean dbExist = mDbHelper.isDataBaseExist();

			if (!dbExist) {

				// Opening for writing creates an empty database file at the target path. Closing
				// it before the copy leaves no open handle on the file while its bytes are
				// overwritten.
				mDb = mDbHelper.getWritableDatabase();
				mDb.close();
				mDbHelper.copyDataBase();

			}

		} catch (SQLException e) {
			Log.e("log_tag", "Can not open database");
			// Deleting the file after a failure makes the next createDataBase call see it as
			// missing and try the copy again.
			ealContext.deleteDatabase(DATABASE_NAME);
		} catch (IOException e) {
			Log.e("log_tag", "Can not copy initial database");
			ealContext.deleteDatabase(DATABASE_NAME);
		}

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Returns the AbilityLevel column for the given ID, or "" if no row matches. The ID is passed
	 * as a bound argument rather than concatenated into the SQL.
	 */
	public String queryQuesAbilityLevel(String id) {

		mDb = this.getWritableDatabase();
		String cityS = "";
		Cursor c = mDb
				.rawQuery(
						"SELECT * FROM " + QUESABILILEVEL_TABLE
								+ " where ID=?", new String[] { id });

		// Each matching row overwrites cityS, so the last row returned wins; with rows "A" then
		// "B" the result is "B".
		while (c.moveToNext()) {
			cityS = c.getString(c.getColumnIndex("AbilityLevel"));
			System.out.println("tdyyy-->>" + cityS);
		}
		c.close();
		mDb.close();
		return cityS;
	}
	
	/**
	 * Works like queryQuesAbilityLevel but reads the QuesDiffGrade column and prints each value
	 * found.
	 */
	public String queryQuesDiffGrade(String id) {

		mDb = this.getWritableDatabase();
		String cityS = "";
		Cursor c = mDb
				.rawQuery(
						"SELECT * FROM " + QUESDIFFGRADE_TABLE
								+ " where ID=?", new String[] { id });

		while (c.moveToNext()) {
			cityS = c.getString(c.getColumnIndex("QuesDiffGrade"));
			System.out.println("tdyyy-->>" + cityS);
		}
		c.close();
		mDb.close();
		return cityS;
	}
	
	/**
	 * Same lookup against the QuesType table and column, without printing.
	 */
	public String queryQuesType(String id) {

		mDb = this.getWritableDatabase();
		String cityS = "";
		Cursor c = mDb
				.rawQuery(
						"SELECT * FROM " + QUESTYPE_TABLE
								+ " where ID=?", new String[] { id });

		while (c.moveToNext()) {
			cityS = c.getString(c.getColumnIndex("QuesType"));
		}
		c.close();
		mDb.close();
		return cityS;
	}

	/**
	 * Needs mDb to have been assigned first, by createDataBase or a query.
	 */
	public void closeDB() {
		mDb.close();
	}
}
