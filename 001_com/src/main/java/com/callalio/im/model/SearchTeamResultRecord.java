/*
 * Holds one team returned by a team search: its id, caption, introduction and creator name, each a
 * String with a plain getter and setter.
 */
package com.callalio.im.model;

/**
 * @Description:   搜索群组的返回数据
 * @Package:       com.callalio.im.model
 * @ClassName:     SearchTeamResultRecord
 */
public class SearchTeamResultRecord {
    /**
     * 群组id
     */
    private String fTeamID;
    /**
     * 群名称
     */
    private String fTeamCaption;
    /**
     * 群介绍
     */
    private String fTeamIntro;
    /**
     * 群创人名称
     */
    private String fTeamCreator;

    public String getfTeamID() {
        return fTeamID;
    }

    /**
     * Setters store values as given, with no trimming or null check, so any field may be null
     * until it is set.
     */
    public void setfTeamID(String fTeamID) {
        this.fTeamID = fTeamID;
    }

    public String getfTeamCaption() {
        return fTeamCaption;
    }

    public void setfTeamCaption(String fTeamCaption) {
        this.fTeamCaption = fTeamCaption;
    }

    public String getfTeamIntro() {
        return fTeamIntro;
    }

    public void setfTeamIntro(String fTeamIntro) {
        this.fTeamIntro = fTeamIntro;
    }

    public String getfTeamCreator() {
        return fTeamCreator;
    }

    public void setfTeamCreator(String fTeamCreator) {
        this.fTeamCreator = fTeamCreator;
    }
}
