/*
 * Carries one article row as plain get and set pairs with no checking or conversion, so hits and
 * time stay exactly the text they were given, and any field may be null until it is set.
 */
package com.callalio.enet.modle;

/**
 * One row of an article list: id, title, class name, hits, time, intro, and whether the user has
 * read it.
 */
public class Article {
    private String id;
    private String title;
    private String className;
    private String hits;
    private String time;
    private String intro;
    /**
     * A new row starts unread (false); only setRead changes it, and nothing here derives it from
     * the other fields.
     */
    private boolean read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
