/*
 * Describes one IM user with login, display name, password, address and port, login state, profile
 * details and settings as public fields. It also holds the user's chat channel: GetRealICQPtoPBox
 * creates one on first use and keeps it, and ProcessTCPListenInfo can replace it when a peer opens
 * a chat-window channel.
 */
package com.callalio.im.model;

import com.callalio.enet2.MainService;
import com.callalio.im.base.EnumType;

/**
 * 即时通讯对端用户信息对象
 */
public class RealICQUser extends RealICQUserBase {

    public String FLoginName;// 登录名
    public String FDisplayName;// 显示名
    public String FPassword;// 通讯密码
    public String FIPVersion;
    public String FAddress;
    public int FPort;
    public EnumType.RealICQLoginState FLoginState;
    public UserType userType;
    public MainService mainService;
    public String FCalling;
    public String FTrueName;
    public String FDuty;
    public String FURL;
    public String FSex;
    public String FEmail;
    public String FCity;
    public int FAge;
    public String FProvince;
    public String FCompany;
    public String FHomeAddress;
    public String FPost;
    public String FCountry;
    public String FBranchID;
    public String FBranch;
    public String FTel;
    public String FMobile;
    public String FRemarkTel;
    public String FRemarkMobile;
    public String FIntro;
    public String FLeaveMessage;
    public String FWatchword;
    public String FSecret;
    public String FRemark;
    public EnumType.RealICQHeadImageFileType FHeadImageFileType;
    public String FHeadImageHashValue;
    public RealICQPtoPBox FRealICQPtoPBox;
    public int FOnlineTime;
    public boolean FInstalledCamera;
    public boolean FInstalledSoundCard;
    public boolean FOfflineAutoResponseEnabled;
    public String FOfflineAutoResponseText;
    public int FCurrentExInfoVersion;
    public boolean FAutoHint;
    public boolean FAutoHide;
    public boolean FGettedExInfo;
    public boolean FGettedOffliceAutoResponseSet;

    /**
     * This constructor leaves FLoginName and mainService null, so GetRealICQPtoPBox needs the
     * other constructor or both fields set first.
     */
    public RealICQUser(String DisplayName, String password) {
        this.FDisplayName=DisplayName;
        this.FPassword=password;
    }

    public enum UserType {
        Contactor, Stranger, Blacklist
    }

    /**
     * 获取图片地址
     */
    public String GetHeadImageFile() {

        // Returns the stored hash value as it is.
        return FHeadImageHashValue;
    }

    /**
     * 获取即时通讯端对端信息
     */
    public RealICQPtoPBox GetRealICQPtoPBox() {
        // The first call creates a source box for chat windows, whose constructor sends listen
        // info to the peer at once.
        if (FRealICQPtoPBox == null) {
            FRealICQPtoPBox = new RealICQPtoPBox(FLoginName, mainService, true,
                    true);

        }
        return FRealICQPtoPBox;

    }

    public RealICQUser(String ALoginName, MainService mainService) {
        FLoginName=ALoginName;
        this.mainService=mainService;

    }
}
