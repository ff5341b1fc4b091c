/*
 * Mutable record of one download. url, progress, size and state can be set but not read back here,
 * and the icon depends on format alone.
 */
package com.callalio.enet.modle;

import com.callalio.enet.util.MatchIcon;

/**
 * One finished download as the download pages list it: its resource id, name, file format and
 * the icon for that format.
 */
public class DownloadItem {
    private String id;
    private String name;
    private String format;
    private String url;
    private int progress;
    private int size;
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIconRes() {
        // A null format is passed on as the empty string, so MatchIcon always receives a non-null
        // name; the second argument is always 0.
        return MatchIcon.FileTypeImage(format == null ? "" : format, 0);
    }
}
