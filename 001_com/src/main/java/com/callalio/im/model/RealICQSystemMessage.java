/*
 * Carries a system notice addressed to a receiver, built on the shared base message, with column
 * names for the SystemMessage table. Besides title, content and URL it stores how the notice is
 * shown: message type, whether a window opens on its own, a position choice, left, top, width and
 * height, a delay, a maximum number of showings and an auto-close time. Every field has a plain
 * getter and setter and starts at null, false or 0.
 */
package com.callalio.im.model;

import com.callalio.im.base.EnumType;

import java.io.Serializable;

/**
 * 系统消息对象
 */
public class RealICQSystemMessage extends ZxxkBaseMessage implements Serializable {

    private static final String Tag = RealICQSystemMessage.class.getSimpleName();
    public static final String TABLE_NAME  =   "SystemMessage";

    public static final String FTITLE = "FTitle";
    public static final String FCONTENT = "FContent";
    /**
     * Unlike the other column names this one is private, so only this class can refer to it.
     */
    private static final String FMAXSHOWTIMES = "FMaxShowTimes";
    public static final String FMESSAGETYPE = "FMessageType";
    public static final String FRECEIVER = "FReceiver";

    private String FReceiver;
    private EnumType.RealICQSystemMessageType FMessageType;
    private boolean FAutoOpenWindow;
    /**
     * The position choice sits beside explicit left, top, width and height values, and nothing
     * here keeps the two in agreement.
     */
    private EnumType.RealICQSystemMessagePosition FPosition;
    private int FLeft;
    private int FTop;
    private int FWidth;
    private int FHeight;
    /**
     * Delay, maximum show count and auto-close time are plain ints with no unit or range enforced
     * by this class.
     */
    private int FDelay;
    private int FMaxShowTimes;
    private String FTitle;
    private String FContent;
    private String FURL;
    private int FAutoCloseTime;

    public String getFReceiver() {
        return FReceiver;
    }

    public void setFReceiver(String m_Receiver) {
        this.FReceiver = m_Receiver;
    }

    public EnumType.RealICQSystemMessageType getFMessageType() {
        return FMessageType;
    }

    public void setFMessageType(EnumType.RealICQSystemMessageType m_MessageType) {
        this.FMessageType = m_MessageType;
    }

    public boolean isFAutoOpenWindow() {
        return FAutoOpenWindow;
    }

    public void setFAutoOpenWindow(boolean m_AutoOpenWindow) {
        this.FAutoOpenWindow = m_AutoOpenWindow;
    }

    public EnumType.RealICQSystemMessagePosition getFPosition() {
        return FPosition;
    }

    public void setFPosition(EnumType.RealICQSystemMessagePosition m_Position) {
        this.FPosition = m_Position;
    }

    public int getFLeft() {
        return FLeft;
    }

    public void setFLeft(int m_Left) {
        this.FLeft = m_Left;
    }

    public int getFTop() {
        return FTop;
    }

    public void setFTop(int m_Top) {
        this.FTop = m_Top;
    }

    public int getFWidth() {
        return FWidth;
    }

    public void setFWidth(int m_Width) {
        this.FWidth = m_Width;
    }

    public int getFHeight() {
        return FHeight;
    }

    public void setFHeight(int m_Height) {
        this.FHeight = m_Height;
    }

    public int getFDelay() {
        return FDelay;
    }

    public void setFDelay(int m_Delay) {
        this.FDelay = m_Delay;
    }

    public int getFMaxShowTimes() {
        return FMaxShowTimes;
    }

    /**
     * Any int is accepted, including 0 and negatives.
     */
    public void setFMaxShowTimes(int m_MaxShowTimes) {
        this.FMaxShowTimes = m_MaxShowTimes;
    }

    public String getFTitle() {
        return FTitle;
    }

    public void setFTitle(String m_Title) {
        this.FTitle = m_Title;
    }

    public String getFContent() {
        return FContent;
    }

    public void setFContent(String m_Content) {
        this.FContent = m_Content;
    }

    public String getFURL() {
        return FURL;
    }

    public void setFURL(String m_URL) {
        this.FURL = m_URL;
    }

    public int getFAutoCloseTime() {
        return FAutoCloseTime;
    }

    public void setFAutoCloseTime(int m_AutoCloseTime) {
        this.FAutoCloseTime = m_AutoCloseTime;
    }
}
