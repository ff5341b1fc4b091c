/*
 * Holds one person-to-person chat message on top of the shared base message fields, with
 * column-name constants for the Message table. Sender, receiver, font string and text are set only
 * through the four-argument constructor and are read-only afterwards, while display name, count
 * and read flag can be changed later.
 */
package com.callalio.im.model;

/**
 * 个人聊天消息对象
 */
public class RealICQMessage extends ZxxkBaseMessage {

    public static final String TABLE_NAME  =   "Message";

    /**
     * 字段名
     */
    public static final String FSENDER = "FSender";
    public static final String FRECEIVER = "FReceiver";
    public static final String FFONTSTR = "FFontStr";
    public static final String FMESSAGESTR = "FMessageStr";

    private String FDisplayName;
    private int count;
    public String getFDisplayName() {
        return FDisplayName;
    }

    public void setFDisplayName(String m_DisplayName) {
        this.FDisplayName = m_DisplayName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The no-argument constructor leaves sender, receiver, font and text null, and the class has
     * no setters for them.
     */
    public RealICQMessage(){}

    public RealICQMessage(String ASender,String AReceiver,String AFontStr,String AMessageStr)
    {
        FSender = ASender;
        FReceiver = AReceiver;
        FFontStr = AFontStr;
        FMessageStr = AMessageStr;
    }

    /**
     * 消息是否已读  true 已读  false 未读
     */
    private String isRead = "false";

    /**
     * The read state is kept as text, not a boolean, and starts as "false" for every new instance.
     */
    public String getIsRead() {
        return isRead;
    }
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
    public String getFSender() {
        return FSender;
    }

    private String FSender;

    public String getFReceiver() {
        return FReceiver;
    }

    private String FReceiver ;
    public String getFFontStr() {
        return FFontStr;
    }

    private String FFontStr ;
    public String getFMessageStr() {
        return FMessageStr;
    }

    private String FMessageStr ;
}
