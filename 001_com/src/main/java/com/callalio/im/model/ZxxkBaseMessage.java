/*
 * Abstract base for stored messages that holds the database row id, message id, read flag, date
 * and time shared by subclasses. The string constants name the matching database columns.
 * compareTo orders instances by FTime with the latest first, so sorting a list puts the newest
 * message at the head.
 */
package com.callalio.im.model;

import com.callalio.im.common.CommonFunction;

import java.io.Serializable;

/**
 * ZxxkBaseMessage
 *
 * @Description: ChatMessage所继承的基类，保存消息类基本数据
 */
public abstract class ZxxkBaseMessage implements Comparable, Serializable {
    // 消息数据库表中，记录的具体字段名称
    public static final String ID = "_id";                      //消息编号，数据库流水号
    public static final String FMESSAGEID = "FMessageID";          //消息编号
    public static final String ISREAD = "isRead";               //是否已读
    public static final String FDATE = "FDate";    //消息发送日期
    public static final String  FTIME = "FTime";     //消息发送时间

    private int FId;                  //消息编号，数据库流水号
    private String FMessageID;          //消息编号
    /**
     * Read state is kept as text rather than a boolean, and starts as "false" until setIsRead
     * changes it.
     */
    private String isRead = "false";
    /**
     * Set from CommonFunction.getCurrentDate() each time an instance is built; setFDate can
     * replace it.
     */
    private int FDate = CommonFunction.getCurrentDate();      //消息发送日期
    private double FTime;     //消息发送时间

    public int getFId() {
        return FId;
    }

    public void setFId(int fId) {
        FId = fId;
    }

    public String getFMessageID() {
        return FMessageID;
    }

    public int getFDate() {
        return FDate;
    }

    public void setFDate(int fDate) {
        FDate = fDate;
    }

    public void setFMessageID(String fMessageID) {
        FMessageID = fMessageID;
    }

    public double getFTime() {
        return FTime;
    }

    public void setFTime(double fTime) {
        FTime = fTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    @Override
    public int compareTo(Object another) {
        // 按时间先后对信件排序 降序排列
        int _intResult = Integer.MIN_VALUE;
        // The cast has no type check, so a null argument throws NullPointerException and a
        // non-ZxxkBaseMessage throws ClassCastException.
        double _anotherSendTime = ((ZxxkBaseMessage) another).getFTime();
        double _thisSendTime = this.getFTime();
        // For example, this at 3.0 and another at 5.0 gives 1, which places this after the later
        // message, while 5.0 against 3.0 gives -1. If either time is NaN no branch matches and
        // Integer.MIN_VALUE is returned.
        if (_thisSendTime < _anotherSendTime) { //先发消息，正序
            _intResult = 1;
        } else if (_thisSendTime > _anotherSendTime) {  //后发消息，倒序
            _intResult = -1;
        } else if (_thisSendTime == _anotherSendTime) { //同一时间
            _intResult = 0;
        }

        return _intResult;
    }

}
