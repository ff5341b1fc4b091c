/*
 * Holds one message posted to a group on top of the shared base message, with column names for the
 * TeamMessage table. Team ID, sender, font string and text come from the only constructor and can
 * be replaced through setters, while caption, display name and count are extra values kept
 * alongside.
 */
package com.callalio.im.model;

public class RealICQTeamMessage extends ZxxkBaseMessage implements Comparable{

    public static final String TABLE_NAME  =   "TeamMessage";
    public static final String FTEAMID = "FTeamID";
    public static final String FSENDER = "FSender";
    public static final String FFONTSTR = "FFontStr";
    public static final String FMESSAGESTR = "FMessageStr";

    private String TeamCaption;

    public String getTeamCaption() {
        return TeamCaption;
    }

    public void setTeamCaption(String TeamCaption) {
        this.TeamCaption = TeamCaption;
    }

    /**
     * count starts at 0 and changes only through setCount.
     */
    private int count;
    private int FTeamID;
    private String FSender;
    private String FFontStr;
    private String FMessageStr;
    private String FDisplayName;
    public String getFDisplayName() {

        return FDisplayName;
    }

    public void setFDisplayName(String m_DisplayName) {
        this.FDisplayName = m_DisplayName;
    }

    /**
     * There is no no-argument constructor, so every instance needs a team ID, sender, font and
     * text up front.
     */
    public RealICQTeamMessage(int teamID,String ASender,String AFontStr,String AMessageStr){
        this.FTeamID = teamID;
        this.FSender = ASender;
        this.FFontStr = AFontStr;
        this.FMessageStr = AMessageStr;

    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFTeamID() {
        return FTeamID;
    }

    public void setFTeamID(int m_TeamID) {
        this.FTeamID = m_TeamID;
    }

    public String getFSender() {
        return FSender;
    }

    public void setFSender(String m_Sender) {
        this.FSender = m_Sender;
    }

    public String getFFontStr() {
        return FFontStr;
    }

    public void setFFontStr(String m_FontStr) {
        this.FFontStr = m_FontStr;
    }

    public String getFMessageStr() {
        return FMessageStr;
    }

    public void setFMessageStr(String m_MessageStr) {
        this.FMessageStr = m_MessageStr;
    }
}
