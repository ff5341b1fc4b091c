/*
 * Plain mutable holder. Every field is null, or false for downloaded, until its setter runs, and
 * only fields with getters can be read back.
 */
package com.callalio.enet.modle;

import android.graphics.Bitmap;

/**
 * One picture of the home banner: its address, what a tap opens (page type and request URL with
 * the ids it carries) and the picture once loaded.
 */
public class SlideInfo {
    private String pageType;
    private String picUrl;
    private String requestUrl;
    /**
     * The decoded Bitmap stays in memory for as long as this object is referenced.
     */
    private Bitmap bitmap;
    /**
     * Set apart from bitmap; nothing in this class keeps the two in step, so callers set both.
     */
    private boolean downloaded;
    /**
     * dailyId through page have setters only, so this class never exposes them once they are set.
     */
    private String dailyId;
    private String softId;
    private String classId;
    private String specialId;
    private String page;

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setDailyId(String dailyId) {
        this.dailyId = dailyId;
    }

    public void setSoftId(String softId) {
        this.softId = softId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setSpecialId(String specialId) {
        this.specialId = specialId;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
