/*
 * Describes a chat group: numeric ID, caption, creator, board text, intro, and manager and member
 * lists each held as one string, plus validation and alert settings and a temporary-group flag.
 */
package com.callalio.im.model;

import com.callalio.im.base.EnumType;

/**
 * 即时通讯组管理对象
 */
public class RealICQTeam extends RealICQUserBase {
    public int TeamID = 0;
    public String TeamCaption = "";
    public EnumType.RealICQTeamValidateType TeamValidate;
    public  boolean isTempTeam;
    public EnumType.RealICQTeamAlertType TeamAlertType;
    public String TeamCreator = "";
    public String TeamCallBoard = "";
    public String TeamIntrol = "";
    public String TeamManagers = "";
    public String TeamMembers = "";
}
