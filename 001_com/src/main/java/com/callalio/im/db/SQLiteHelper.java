package com.callalio.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.callalio.im.base.EnumType;
import com.callalio.im.common.CommonFunction;
import com.callalio.im.model.RealICQMessage;
import com.callalio.im.model.RealICQSystemMessage;
import com.callalio.im.model.RealICQTeamMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite数据库操作类
 */

public class SQLiteHelper extends SDSQLiteOpenHelper {
    // 个人历史消息表
    public final static String TB_REALICQUSER_NAME = "User";
    // 群聊历史消息表
    public final static String TB_REALICQTEAM_NAME = "Team";

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param name    数据库名称
     * @param factory 一般为null
     * @param version 版本号
     */
    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // isRead is stored as text in all three tables. Reads match the exact string "false" and
        // updates write 'true', so any other spelling or case is never counted as unread.
        String sqlCreateTB_SystemMessage = "CREATE TABLE IF NOT EXISTS SystemMessage" +
                "(_id integer primary key," +
                "FMessageID varchar," +//消息唯一标示
                "FReceiver varchar," +//接收者登录名
                "FMessageType integer," +//消息类型
                "FTitle varchar," +//标题
                "FContent varchar," +//内容
                "FDate integer," +//消息日期
                "FTime real," +//消息时间
                "isRead varchar)";

        db.execSQL(sqlCreateTB_SystemMessage);

        String sqlCreateTB_Message = "CREATE TABLE IF NOT EXISTS Message" +
                "(_id integer primary key," +
                "FMessageID varchar," +//消息唯一编号
                "FSender varchar," +  //发送者
                "FReceiver varchar," +
                "FFontStr varchar," +
                "FDate integer," +
                "FTime real," +
                "FMessageStr varchar," +
                "isRead varchar)";
        db.execSQL(sqlCreateTB_Message);

        String sqlCreateTB_TeamMessage = "CREATE TABLE IF NOT EXISTS TeamMessage" +
                "(_id integer primary key," +
                "FMessageID varchar," +//消息唯一编号
                "FSender varchar," +//发送者登录名
                "FTeamID integer," +//接收群组ID
                "FFontStr varchar," +//字体
                "FDate integer," +//消息日期
                "FTime real," +//消息时间
                "FMessageStr varchar," +//消息内容
                "isRead varchar)";
        db.execSQL(sqlCreateTB_TeamMessage);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every CREATE here uses IF NOT EXISTS, so an upgrade only adds tables that are missing.
        // Existing tables keep their rows and their old column layout.
        onCreate(db);
    }

    /**
     * The synchronized check-then-insert only excludes other calls made through this same helper
     * instance.
     */
    public synchronized long insertSystemMessage(SQLiteDatabase db, RealICQSystemMessage systemMessage) {
        long inserted = 0;
        // This checks for the message ID first, so a repeated ID inserts nothing and returns 0.
        // Otherwise the result is whatever insert returns: the new row id, or -1 on failure.
        Cursor cursor = db.query("SystemMessage", null, "FMessageID=?", new String[]{systemMessage.getFMessageID()}, null, null, null);
        if (cursor.getCount() < 1) {
            ContentValues values = new ContentValues();
            values.put("FMessageID", systemMessage.getFMessageID());
            values.put("FReceiver", systemMessage.getFReceiver());
            // The type is stored as its ordinal and read back with valueOf(int). Reordering the
            // enum constants changes the meaning of rows already stored.
            values.put("FMessageType", systemMessage.getFMessageType().ordinal());
            values.put("FTitle", systemMessage.getFTitle());
            //如果是广告，则存储广告URl
            if (systemMessage.getFMessageType() == EnumType.RealICQSystemMessageType.mtAdvertisement) {
                values.put("FContent", systemMessage.getFURL());
            } else {
                values.put("FContent", systemMessage.getFContent());
            }
            values.put("FDate", systemMessage.getFDate());
            values.put("FTime", systemMessage.getFTime());
            values.put("isRead", systemMessage.getIsRead());
            inserted = db.insert("SystemMessage", "_id", values);
        }
        cursor.close();
        return inserted;
    }

    /**
     * 查询消息广告
     *
     * @param db
     * @param FLoginName
     * @return
     */
    public synchronized List<RealICQSystemMessage> getRealICQSystemMessage(SQLiteDatabase db, String FLoginName) {
        List<RealICQSystemMessage> advertisementList = new ArrayList<RealICQSystemMessage>();
        String sqlSelectOther = "select * from SystemMessage where FReceiver=? order by FDate";
        Cursor cursor = db.rawQuery(sqlSelectOther, new String[]{FLoginName});
        cursor.moveToFirst();
        // The loop also stops early at the first row whose FMessageID is null, not only at the end
        // of the cursor.
        while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {
            RealICQSystemMessage message = new RealICQSystemMessage();
            // Indexes 0 to 8 follow the column order in onCreate. Inserting a column shifts every
            // later index.
            message.setFId(cursor.getInt(0));
            message.setFMessageID(cursor.getString(1));
            message.setFReceiver(cursor.getString(2));
            message.setFMessageType(EnumType.RealICQSystemMessageType.valueOf(cursor.getInt(3)));
            message.setFTitle(cursor.getString(4));
            message.setFContent(cursor.getString(5));
            message.setFDate(cursor.getInt(6));
            message.setFTime(cursor.getDouble(7));
            message.setIsRead(cursor.getString(8));
            advertisementList.add(message);
            cursor.moveToNext();
        }
        cursor.close();
        return advertisementList;
    }

    public synchronized List<RealICQSystemMessage> getTodayRealICQSystemMessage(
            SQLiteDatabase db, String FLoginName) {
        List<RealICQSystemMessage> advertisementList = new ArrayList<RealICQSystemMessage>();
        if (FLoginName == null) {
            Log.e("SQLiteHelper getTodayRealICQSystemMessage", "FLoginName==null");
        } else {
            // This returns rows for every receiver, newest insert first. Nothing here filters by
            // date or by FLoginName.
            String sqlSelectOther = "select * from SystemMessage order by _id desc";
            Cursor cursor = db.rawQuery(sqlSelectOther, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {
                RealICQSystemMessage message = new RealICQSystemMessage();
                message.setFId(cursor.getInt(0));
                message.setFMessageID(cursor.getString(1));
                message.setFReceiver(cursor.getString(2));
                message.setFMessageType(EnumType.RealICQSystemMessageType.valueOf(cursor.getInt(3)));
                message.setFTitle(cursor.getString(4));
                message.setFContent(cursor.getString(5));
                message.setFDate(cursor.getInt(6));
                message.setFTime(cursor.getDouble(7));
                message.setIsRead(cursor.getString(8));
                advertisementList.add(message);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return advertisementList;
    }

    /**
     * 查询今天的未读系统消息数量
     *
     * @param db
     * @return 未读系统消息数量
     */
    public synchronized int getTodayUnReadSystemMessageCount(SQLiteDatabase db) {
        // For a row to count, its FDate must use the same integer form that
        // CommonFunction.getCurrentDate() gives for today.
        String sqlSelectOther = "select count(*) from SystemMessage where FDate=" + CommonFunction.getCurrentDate() + " and isRead=?";
        Cursor cursor = db.rawQuery(sqlSelectOther, new String[]{"false"});
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();

        return result;
    }

    /**
     * 更新系统消息为已读状态
     *
     * @param db
     * @param id
     */
    public synchronized void updateUnreadSystemMessageById(SQLiteDatabase db, int id) {
        // This matches the local _id row number, not FMessageID.
        String sqlUpdate = "update SystemMessage set isRead='true' where _id='" + id + "'";
        db.execSQL(sqlUpdate);
    }


    /**
     * 插入一条群聊消息到数据库中
     *
     * @param db          SQLiteDatabase
     * @param teamMessage RealICQTeamMessage 群聊消息
     * @return insertedId
     */
    public synchronized long insertTeamMessage(SQLiteDatabase db, RealICQTeamMessage teamMessage) {
        long insertedID = 0;
        Cursor cursor = db.query("TeamMessage", null, "FMessageID=?", new String[]{teamMessage.getFMessageID()}, null, null, null);
        if (cursor.getCount() < 1) {
            ContentValues values = new ContentValues();
            values.put("FMessageID", teamMessage.getFMessageID());
            // Sender, font, text and isRead are trimmed before storing. Later lookups by FSender
            // must pass trimmed names to match.
            values.put("FSender", teamMessage.getFSender().toString().trim());
            values.put("FTeamID", teamMessage.getFTeamID());
            values.put("FFontStr", teamMessage.getFFontStr().toString().trim());
            values.put("FDate", teamMessage.getFDate());
            values.put("FTime", teamMessage.getFTime());
            values.put("FMessageStr", teamMessage.getFMessageStr().toString().trim());
            values.put("isRead", teamMessage.getIsRead().toString().trim());
            insertedID = db.insert("TeamMessage", "_id", values);
        }
        cursor.close();
        return insertedID;
    }

    /**
     * 根据当前群聊Id查询于当前群聊相关的未读群聊消息数量
     *
     * @param db
     * @param teamId
     * @return
     */

    public synchronized int getUnReadTeamMessageCountByTeamId(SQLiteDatabase db, int teamId) {
        String sqlSelectOther = "select count(*) from TeamMessage where FTeamID=" + teamId + " and isRead=?";
        Cursor cursor = db.rawQuery(sqlSelectOther, new String[]{"false"});
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();

        return result;
    }

    /**
     * 根据群聊Id查询与其相关的群聊中最新的群聊消息
     *
     * @param db
     * @param teamId
     * @return
     */
    public synchronized RealICQTeamMessage getTop1TeamMessageByTeamId(SQLiteDatabase db, int teamId) {
        RealICQTeamMessage teamMessage = null;
        // Taking the first row of the descending _id order gives the most recently inserted
        // message. Returns null when the team has no rows.
        String sqlSelectOther = "select * from TeamMessage where FTeamID='" + teamId + "' order by _id desc ";
        Cursor cursor = db.rawQuery(sqlSelectOther, null);
        cursor.moveToFirst();
        // Only column 0, _id, is tested for null here.
        if (!cursor.isAfterLast() && (cursor.getString(0) != null)) {
            // Constructor arguments are FTeamID (3), FSender (2), FFontStr (4) and FMessageStr
            // (7). isRead is not copied into the result.
            teamMessage = new RealICQTeamMessage(cursor.getInt(3), cursor.getString(2), cursor.getString(4), cursor.getString(7));
            teamMessage.setFId(cursor.getInt(0));
            teamMessage.setFMessageID(cursor.getString(1));
            teamMessage.setFDate(cursor.getInt(5));
            teamMessage.setFTime(cursor.getDouble(6));
            cursor.moveToNext();
        }
        cursor.close();

        return teamMessage;
    }

    /**
     * 根据群聊Id查询与其相关的群聊消息，最多返回最新的5条消息
     *
     * @param db
     * @param teamId
     * @return List<RealICQTeamMessage>
     */
    public synchronized List<RealICQTeamMessage> getUnReadTeamMessageByTeamId(SQLiteDatabase db, int teamId) {
        List<RealICQTeamMessage> unreadTeamMessageList = new ArrayList<RealICQTeamMessage>();
        // This returns at most the 5 newest rows of the team, newest first, whether read or not.
        String sqlSelectOther = "select * from TeamMessage where FTeamID=" + teamId + " order by _id desc " + "limit 5";
        Cursor cursor = db.rawQuery(sqlSelectOther, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast() && (cursor.getString(0) != null)) {
            RealICQTeamMessage unreadTeamMessage = new RealICQTeamMessage(cursor.getInt(3), cursor.getString(2), cursor.getString(4), cursor.getString(7));
            unreadTeamMessage.setFId(cursor.getInt(0));
            unreadTeamMessage.setFMessageID(cursor.getString(1));
            unreadTeamMessage.setFDate(cursor.getInt(5));
            unreadTeamMessage.setFTime(cursor.getDouble(6));
            unreadTeamMessageList.add(unreadTeamMessage);
            cursor.moveToNext();
        }
        cursor.close();
        return unreadTeamMessageList;
    }

    /**
     * 根据群聊ID更新群聊消息状态为已读
     *
     * @param db
     * @param TeamId
     */
    public synchronized void updateUnreadTeamMessageByTeamId(SQLiteDatabase db, int TeamId) {
        // Every message of the team is marked read, not just the ones shown.
        String sqlUpdate = "update TeamMessage set isRead='true' where FTeamID=" + TeamId;
        db.execSQL(sqlUpdate);
    }

    /**
     * 根据消息ID更新群聊消息状态为已读
     *
     * @param db
     * @param messageId
     */
    public synchronized void updateUnreadTeamMessageByMessageId(SQLiteDatabase db, String messageId) {
        // This updates all team rows with this message ID, whatever their team.
        String sqlUpdate = "update TeamMessage set isRead='true' where FMessageID=?";
        db.execSQL(sqlUpdate, new Object[]{messageId});
    }

    /**
     * 保存一条个人聊天消息到本地数据库中
     *
     * @param db
     * @param realICQMessage RealICQMessage 个人消息
     * @return insertedID
     */
    public synchronized long insertRealICQMessage(SQLiteDatabase db, RealICQMessage realICQMessage) {
        long insertedID = 0;
        Cursor cursor = db.query("Message", null, "FMessageID=?", new String[]{realICQMessage.getFMessageID()}, null, null, null);
        if (cursor.getCount() < 1) {
            ContentValues values = new ContentValues();
            values.put("FMessageID", realICQMessage.getFMessageID());
            values.put("FSender", realICQMessage.getFSender().toString().trim());
            values.put("FReceiver", realICQMessage.getFReceiver().toString().trim());
            values.put("FFontStr", realICQMessage.getFFontStr().toString().trim());
            values.put("FDate", realICQMessage.getFDate());
            values.put("FTime", realICQMessage.getFTime());
            values.put("FMessageStr", realICQMessage.getFMessageStr().toString().trim());
            values.put("isRead", realICQMessage.getIsRead().toString().trim());
            insertedID = db.insert("Message", "_id", values);
        }
        cursor.close();

        return insertedID;
    }


    /**
     * 查询发给自己的未读信息数量
     *
     * @param db       SQLiteDatabase
     * @param receiver String
     * @return 消息数量
     */
    public synchronized int getUnreadRealICQMessageCountBySender(SQLiteDatabase db, String receiver) {
        // This counts unread rows addressed to receiver from any sender.
        String sqlSelectOther = "select count(*) from Message where FReceiver=? and isRead=?";
        Cursor cursor = db.rawQuery(sqlSelectOther, new String[]{receiver, "false"});
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        return result;
    }

    /**
     * 查询与对方的最新5条聊天消息
     *
     * @param db       SQLiteDatabase
     * @param sender   String
     * @param receiver String
     * @return List<RealICQMessage> 个人聊天消息列表
     */
    public synchronized List<RealICQMessage> getUnreadRealICQMessageBySender(SQLiteDatabase db, String sender, String receiver) {
        List<RealICQMessage> unreadRealICQMessageList = new ArrayList<RealICQMessage>();
        // This matches both directions of one conversation. The argument order sender, receiver,
        // receiver, sender pairs with the two bracketed conditions.
        String sqlSelectOther = "select * from Message where ( FSender=? and FReceiver=?) or (FSender=? and FReceiver=?)" + " order by _id desc " + "limit 5";
        Cursor cursor = db.rawQuery(sqlSelectOther, new String[]{sender, receiver, receiver, sender});
        cursor.moveToFirst();
        while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {
            RealICQMessage realICQMessage = new RealICQMessage(cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(7));
            realICQMessage.setFId(cursor.getInt(0));
            realICQMessage.setFMessageID(cursor.getString(1));
            realICQMessage.setFDate(cursor.getInt(5));
            realICQMessage.setFTime(cursor.getDouble(6));
            realICQMessage.setIsRead(cursor.getString(8));
            unreadRealICQMessageList.add(realICQMessage);
            cursor.moveToNext();
        }
        cursor.close();
        return unreadRealICQMessageList;
    }

    /**
     * 查询最新的一条未读信息
     *
     * @param db         SQLiteDatabase
     * @param FLoginName String
     * @return List<RealICQMessage> 个人聊天消息列表
     */
    public synchronized List<RealICQMessage> getOneUnreadRealICQMessage(SQLiteDatabase db, String FLoginName) {
        List<RealICQMessage> unreadRealICQMessageList = new ArrayList<RealICQMessage>();
        // Rows are in ascending FTime order.
        String sqlSelectOther = "select * from Message where FReceiver=? and isRead=? order by FTime";
        Cursor cursor = db.rawQuery(sqlSelectOther, new String[]{FLoginName, "false"});
        cursor.moveToFirst();
        while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {
            // Clearing on every pass leaves only the last row, the unread message with the largest
            // FTime. The list is empty when nothing is unread and never holds more than one item.
            unreadRealICQMessageList.clear();
            RealICQMessage realICQMessage = new RealICQMessage(cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(7));
            realICQMessage.setFId(cursor.getInt(0));
            realICQMessage.setFMessageID(cursor.getString(1));
            realICQMessage.setFDate(cursor.getInt(5));
            realICQMessage.setFTime(cursor.getDouble(6));
            realICQMessage.setIsRead(cursor.getString(8));
            unreadRealICQMessageList.add(realICQMessage);
            cursor.moveToNext();
        }
        cursor.close();
        return unreadRealICQMessageList;
    }

    /**
     * 根据消息ID查询消息
     *
     * @param db
     * @param messageId
     * @return
     */
    public synchronized RealICQMessage getUnreadRealICQMessageByMessageId(SQLiteDatabase db, long messageId) {
        // The ID is compared as a number, not bound as text.
        String sqlSelectOther = "select * from Message where FMessageID= " + messageId;
        Cursor cursor = db.rawQuery(sqlSelectOther, null);
        cursor.moveToFirst();
        // The caller must pass an ID that exists. With no matching row, reading from the cursor
        // fails here.
        RealICQMessage realICQMessage = new RealICQMessage(cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(7));
        realICQMessage.setFId(cursor.getInt(0));
        realICQMessage.setFMessageID(cursor.getString(1));
        realICQMessage.setFDate(cursor.getInt(5));
        realICQMessage.setFTime(cursor.getDouble(6));
        realICQMessage.setIsRead(cursor.getString(8));
        cursor.close();

        return realICQMessage;
    }

    /**
     * 查找离线消息
     *
     * @param db         SQLiteDatabase
     * @param FLoginName String
     * @return List<RealICQMessage> 个人聊天消息列表
     */
    public synchronized List<RealICQMessage> getUnreadRealICQMessage(SQLiteDatabase db, String FLoginName) {
        List<RealICQMessage> unreadRealICQMessageList = new ArrayList<RealICQMessage>();
        if (FLoginName == null) {
            Log.e("SQLiteHelper getUnreadRealICQMessage", "FLoginName==null");
        } else {
            // GROUP BY gives one row per sender who wrote to FLoginName. The other columns come
            // from whichever row SQLite picks in each group, so date, time and text need not be
            // the latest.
            String sqlSelect = "select * from Message where FReceiver=? group by FSender";
            Cursor cursor = db.rawQuery(sqlSelect, new String[]{FLoginName});
            cursor.moveToFirst();
            // The loop stops at the first row whose FDate (column 5) is null.
            while (!cursor.isAfterLast() && (cursor.getString(5) != null)) {
                // isRead is not set on these objects. Only the count carries read state.
                RealICQMessage realICQMessage = new RealICQMessage(cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(7));
                realICQMessage.setFId(cursor.getInt(0));
                realICQMessage.setFMessageID(cursor.getString(1));
                realICQMessage.setFDate(cursor.getInt(5));
                realICQMessage.setFTime(cursor.getDouble(6));

                // FSender (column 2) is reused to count that sender's unread rows to FLoginName. A
                // sender with no unread rows still gets an entry with count 0.
                String sqlSelect1 = "select * from Message where FSender=? and FReceiver=? and isRead=?";
                Cursor cursor1 = db.rawQuery(sqlSelect1, new String[]{cursor.getString(2), FLoginName, "false"});
                int count = 0;
                if (cursor1.moveToFirst()) {
                    count = cursor1.getCount();
                }
                realICQMessage.setCount(count);
                cursor1.close();
                unreadRealICQMessageList.add(realICQMessage);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return unreadRealICQMessageList;
    }

    /**
     * 根据发送者和接收者更新离线消息为已读
     *
     * @param db       SQLiteDatabase
     * @param sender   String
     * @param receiver String
     */
    public synchronized void updateUnreadRealICQMessageBySender(SQLiteDatabase db, String sender, String receiver) {
        // Only messages from sender to receiver are marked read. Replies in the other direction
        // are left unchanged.
        String sqlUpdate = "update Message set isRead='true' where FSender=? and FReceiver=?";
        db.execSQL(sqlUpdate, new Object[]{sender, receiver});
    }

    /**
     * 根据消息ID更新离线消息为已读
     *
     * @param db
     * @param messageId
     */
    public synchronized void updateUnreadRealICQMessageByMessageId(SQLiteDatabase db, String messageId) {
        // FMessageID is not unique in the schema, so every row with this ID is updated.
        String sqlUpdate = "update Message set isRead='true' where FMessageID=?";
        db.execSQL(sqlUpdate, new Object[]{messageId});
    }

}
