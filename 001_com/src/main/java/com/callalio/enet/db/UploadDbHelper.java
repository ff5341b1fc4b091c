/*
 * Keeps the upload list in the table upload of upload.db. Each SoftInfo is stored whole as a
 * Java-serialized blob beside the columns that queries filter on (username, path, state). Every
 * method is synchronized and opens and closes its own handle, so calls from the upload thread and
 * the main thread do not interleave on this helper. The row id is written back into the SoftInfo's
 * id and is the key for updateState and deleteUpload.
 */
package com.callalio.enet.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callalio.enet.modle.SoftInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The upload list: one row per resource a user put on it (user name, local file, state, the whole
 * SoftInfo). State 0 waits for its upload, 4 is uploaded.
 */
public class UploadDbHelper extends SQLiteOpenHelper {
	public static final int STATE_WAITING = 0;
	public static final int STATE_UPLOADED = 4;

	public UploadDbHelper(Context context) {
		super(context, "upload.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE upload (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, path TEXT,"
				+ " state INTEGER, info BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores the item with the given state and gives it its row id. */
	public synchronized void insertUpload(SoftInfo info, int state) {
		ContentValues cv = new ContentValues();
		// username comes from info.getUserId(); existsUpload and queryUploads later match on this
		// value.
		cv.put("username", info.getUserId());
		cv.put("path", info.getAccessory());
		cv.put("state", state);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// SoftInfo must be Serializable; a failure to serialize becomes IllegalStateException
			// before anything is written.
			out.writeObject(info);
			out.close();
			cv.put("info", bytes.toByteArray());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		SQLiteDatabase db = getWritableDatabase();
		// The id is set after serialization, so the stored blob does not carry it; queryUploads
		// restores it from _id. A failed insert yields "-1".
		info.setId(String.valueOf(db.insert("upload", null, cv)));
		db.close();
	}

	public synchronized boolean existsUpload(String username, String path) {
		SQLiteDatabase db = getReadableDatabase();
		// Any row for the same user and file counts, whatever its state.
		Cursor c = db.rawQuery("SELECT _id FROM upload WHERE username=? AND path=?", new String[]{username, path});
		boolean found = c.moveToFirst();
		c.close();
		db.close();
		return found;
	}

	public synchronized void updateState(SoftInfo info, int state) {
		ContentValues cv = new ContentValues();
		cv.put("state", state);
		SQLiteDatabase db = getWritableDatabase();
		db.update("upload", cv, "_id=?", new String[]{info.getId()});
		db.close();
	}

	/** The user's items in the given state, oldest first. */
	public synchronized List<SoftInfo> queryUploads(String username, int state) {
		List<SoftInfo> list = new ArrayList<SoftInfo>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT _id, info FROM upload WHERE username=? AND state=? ORDER BY _id",
				new String[]{username, String.valueOf(state)});
		while (c.moveToNext()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(c.getBlob(1)));
				SoftInfo info = (SoftInfo) in.readObject();
				in.close();
				info.setId(String.valueOf(c.getLong(0)));
				list.add(info);
			} catch (Exception e) {
				// A row whose blob cannot be read back is skipped rather than failing the whole
				// list.
				e.printStackTrace();
			}
		}
		c.close();
		db.close();
		return list;
	}

	public synchronized void deleteUpload(SoftInfo info) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("upload", "_id=?", new String[]{info.getId()});
		db.close();
	}
}
