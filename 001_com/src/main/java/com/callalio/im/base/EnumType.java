/*
 * Groups the enums shared by the messaging client; most have a static valueOf(int) that maps a
 * numeric code to a constant through an explicit switch. That int overload sits beside the
 * valueOf(String) that every Java enum already has. For a number outside its cases, valueOf(int)
 * returns null in every enum except RealICQSexType, which falls back to Unknown, so callers must
 * check for null. Each number is written out in the switch, so reordering constants changes
 * ordinal() but not what valueOf(int) returns. RealICQWorkingMode and RealICQP2PType have no int
 * lookup at all.
 */
package com.callalio.im.base;

/*
 * 通用枚举类型
 */
public class EnumType {

    public enum AddFriendType {
        seMale,//男性
        seFemale,//女性
        seUnknown;//未知
        /**
         * 0, 1 and 2 map to seMale, seFemale and seUnknown. Unlike RealICQSexType.valueOf, any
         * other value, such as 3 or -1, gives null.
         */
        public static AddFriendType valueOf(int value) {
            AddFriendType result = null;
            // There is no default branch, so result keeps its initial null when no case matches.
            switch (value) {
                case 0:
                {
                    result = seMale;
                    break;
                }
                case 1:
                {
                    result = seFemale;
                    break;
                }
                case 2:
                {
                    result = seUnknown;
                    break;
                }
            }
            return result;

        }
    }

    //文件传输对象
    public enum FileTransmitterObjective
    {
        foFile,
        foFace;
        /**
         * 0 gives foFile and 1 gives foFace; any other number gives null.
         */
        public static FileTransmitterObjective valueOf(int value) {
        	FileTransmitterObjective result = null;
            switch (value) {
                case 0:
                {
                    result = foFile;
                    break;
                }
                case 1:
                {
                    result = foFace;
                    break;
                }

            }
            return result;
        }

    }
    //记录用户分享功能上一层是哪个Activity
    //也即是记录当前Activity状态，而不仅仅为了分享点击这个按钮时有不同的显示
    public enum RealICQCurrentActivity
    {
        /**
         * Config.CurrentActivity is a stack of these values.
         */
        LoginActivity,//上一层是LoginActivity
        MainTabActivity,//上一层是MainTabActivity
        MessageActivity,
        ContactorActivity,
        SettingActivity,
        ChatActivity,
        ChatEmotionActivity,
        None;
        /**
         * Codes 0 to 7 follow declaration order, so valueOf(5) returns ChatActivity and valueOf(7)
         * returns None. A code of 8 or more returns null, not None.
         */
        public static RealICQCurrentActivity valueOf(int value){
        	RealICQCurrentActivity result = null;
        	switch(value){
            case 0:
            {
                result = LoginActivity;
                break;
            }
            case 1:
            {
                result = MainTabActivity;
                break;
            }
            case 2:
            {
                result = MessageActivity;
                break;
            }
            case 3:
            {
                result = ContactorActivity;
                break;
            }
            case 4:
            {
                result = SettingActivity;
                break;
            }            
            case 5:
            {
                result = ChatActivity;
                break;
            }
            case 6:
            {
                result = ChatEmotionActivity;
                break;
            }
            case 7:
            {
                result = None;
                break;
            }
            }
            return result;
        }
    }
//登录窗口结果
    public enum RealICQLoginResultType {
        rtLoginOK,
        rtCanUpdate,
        rtMustUpdate,
        rtVersionError,
        rtAuthorizationError,
        rtOther;
        /**
         * Codes 0 to 5 match the six results in declaration order, so 2 gives rtMustUpdate. Other
         * codes return null rather than rtOther.
         */
        public static RealICQLoginResultType valueOf(int value) {
        	RealICQLoginResultType result = null;
            switch (value) {
                case 0:
                {
                    result = rtLoginOK;
                    break;
                }
                case 1:
                {
                    result = rtCanUpdate;
                    break;
                }
                case 2:
                {
                    result = rtMustUpdate;
                    break;
                }
                case 3:
                {
                    result = rtVersionError;
                    break;
                }
                case 4:
                {
                    result = rtAuthorizationError;
                    break;
                }
                case 5:
                {
                    result = rtOther;
                    break;
                }
            }
            return result;
        }

    }

    //登录状态
    public enum RealICQLoginState {
        stOffline,
        stOnline,
        stLeave,
        stHidden;
        /**
         * 0 to 3 give stOffline, stOnline, stLeave and stHidden. A code outside that range returns
         * null, not stOffline.
         */
        public static RealICQLoginState valueOf(int value) {
        	RealICQLoginState result = null;
            switch (value) {
                case 0:
                {
                    result = stOffline;
                    break;
                }
                case 1:
                {
                    result = stOnline;
                    break;
                }
                case 2:
                {
                    result = stLeave;
                    break;
                }
                case 3:
                {
                    result = stHidden;
                    break;
                }
            }
            return result;
        }
    }

//工作模式
    public enum RealICQWorkingMode {
        /**
         * Has no valueOf(int); only the built-in valueOf(String) looks a constant up.
         */
        wmPublic,//公共模式
        wmCorporation;//企业模式
    }


//HeadImage的格式类型
    public enum RealICQHeadImageFileType {
        htJPG,//jpg格式
        htGIF,//gif格式
        htBMP,//bmp格式
        htNONE;//无
        /**
         * 0, 1 and 2 give htJPG, htGIF and htBMP in declaration order. htNONE comes from 255
         * instead of 3, even though htNONE.ordinal() is 3.
         */
        public static RealICQHeadImageFileType valueOf(int value) {
        	RealICQHeadImageFileType result = null;
            switch (value) {
                case 0:
                {
                    result = htJPG;
                    break;
                }
                case 1:
                {
                    result = htGIF;
                    break;
                }
                case 2:
                {
                    result = htBMP;
                    break;
                }
                // Because of this code, only htNONE fails a round trip through ordinal():
                // valueOf(htNONE.ordinal()) is valueOf(3), which returns null.
                case 255:
                {
                    result = htNONE;
                    break;
                }
            }
            return result;
        }
    }

//P2P传输方式
    public enum RealICQP2PType {
        /**
         * Has no valueOf(int) either; its two constants are reached only by name or through
         * valueOf(String).
         */
        ppTransByServerTCP,//服务器转发
        ppTransByServerTCP1;//服务器转发
    }


    //注册窗口结果
    public enum RealICQRegResultType
    {
        rgRegOK,
        rgCanUpdate,
        rgMustUpdate,
        rgVersionError,
        rgLoginNameExist,
        rgOther;
        /**
         * 0 to 5 follow declaration order, so valueOf(4) gives rgLoginNameExist. Other codes give
         * null rather than rgOther.
         */
        public static RealICQRegResultType valueOf(int value){
        	RealICQRegResultType result = null;
        	switch(value){
            case 0:
            {
                result = rgRegOK;
                break;
            }
            case 1:
            {
                result = rgCanUpdate;
                break;
            }
            case 2:
            {
                result = rgMustUpdate;
                break;
            }
            case 3:
            {
                result = rgVersionError;
                break;
            }
            case 4:
            {
                result = rgLoginNameExist;
                break;
            }
            case 5:
            {
                result = rgOther;
                break;
            }
            }
            return result;
        }
    }


    //搜索查找类型
    public enum RealICQSearchType
    {
        LookOnline,//在线查找
        ByLoginName,//按登录名查找
        ByDisplayName;//按显示名查找
        /**
         * 0 gives LookOnline, 1 gives ByLoginName and 2 gives ByDisplayName; any other code gives
         * null.
         */
        public static RealICQSearchType valueOf(int value){
        	RealICQSearchType result = null;
        	switch(value){
            case 0:
            {
                result = LookOnline;
                break;
            }
            case 1:
            {
                result = ByLoginName;
                break;
            }
            case 2:
            {
                result = ByDisplayName;
                break;
            }
            }
            return result;
        }
    }

    //匹配类型
    public enum RealICQMatchingType {
        ExactSearch,//精确匹配
        LikeSearch;//模糊匹配
        /**
         * 0 gives ExactSearch and 1 gives LikeSearch. Any other code gives null, which is neither
         * match mode.
         */
        public static RealICQMatchingType valueOf(int value){
        	RealICQMatchingType result = null;
        	switch(value){
            case 0:
            {
                result = ExactSearch;
                break;
            }
            case 1:
            {
                result = LikeSearch;
                break;
            }
            }
            return result;
        }    }

    //性别类型
    public enum RealICQSexType {
        Male,//男性
        Female,//女性
        Unknown;//未知
        public static RealICQSexType valueOf(int value) {
            // Starting from Unknown means every code except 0 and 1 yields Unknown; for example,
            // valueOf(7) returns Unknown. This is the only valueOf(int) here that never returns
            // null.
            RealICQSexType result = Unknown;
            switch (value) {
                case 0:
                {
                    result = Male;
                    break;
                }
                case 1:
                {
                    result = Female;
                    break;

                }
                case 2:
                {
                    // Explicit, although the starting value already gives the same Unknown.
                    result = Unknown;
                    break;
                }
            }
            return result;


        }
    }
    //教师端提醒类型类型
    public enum RealICQNoticeType {        
        Message,
        TeamMessage,
        SystemMessage;
        /**
         * 0, 1 and 2 give Message, TeamMessage and SystemMessage; any other code gives null.
         */
        public static RealICQNoticeType valueOf(int value) {
        	RealICQNoticeType result = null;
            switch (value) {
                case 0:
                {
                    result = Message;
                    break;
                }
                case 1:
                {
                    result = TeamMessage;
                    break;
                }
                case 2:
                {
                    result = SystemMessage;
                    break;
                }
            }
            return result;

        }
    }
    
  //战队提醒类型类型
    public enum RealICQTeamAlertType {
        FlashTrayIcon,
        AutoShow,
        ShowMessageCount,
        OnlySave,
        DontReceive;
        /**
         * Codes 0 to 4 follow declaration order, so 3 gives OnlySave and 4 gives DontReceive. A
         * code of 5 or more gives null.
         */
        public static RealICQTeamAlertType valueOf(int value) {
        	RealICQTeamAlertType result = null;
            switch (value) {
                case 0:
                {
                    result = FlashTrayIcon;
                    break;
                }
                case 1:
                {
                    result = AutoShow;
                    break;
                }
                case 2:
                {
                    result = ShowMessageCount;
                    break;
                }
                case 3:
                {
                    result = OnlySave;
                    break;
                }
                case 4:
                {
                    result = DontReceive;
                    break;
                }
            }
            return result;

        }
    }
    
    //系统消息位置
    public enum RealICQSystemMessagePosition
    {
        mpCenter,//窗口最中央
        mpRightBottom,//右下角，系统通知位置
        mpCustom;//自定义
        /**
         * 0 gives mpCenter, 1 gives mpRightBottom and 2 gives mpCustom; other codes give null.
         */
        public static RealICQSystemMessagePosition valueOf(int value){
        	RealICQSystemMessagePosition result = null;
        	switch(value){
            case 0:
            {
                result = mpCenter;
                break;
            }
            case 1:
            {
                result = mpRightBottom;
                break;
            }
            case 2:
            {
                result = mpCustom;
                break;
            }
            }
            return result;
        }
    }

    //系统消息内容类型
    public enum RealICQSystemMessageType {
        mtBroadcast,//后台广播消息
        mtAdvertisement;//中心服务器广告
        /**
         * 0 gives mtBroadcast and 1 gives mtAdvertisement; other codes give null.
         */
        public static RealICQSystemMessageType valueOf(int value){
        	RealICQSystemMessageType result = null;
        	switch(value){
            case 0:
            {
                result = mtBroadcast;
                break;
            }
            case 1:
            {
                result = mtAdvertisement;
                break;
            }
            }
            return result;
        }
    }
    //战队验证类型
    public enum RealICQTeamValidateType {
        AllCanJoinTeam,//允许任何人加入战队
        NeedValidate,//加入战队需要验证
        AllCannotJoinTeam;//不允许任何人加入战队
        /**
         * 0 gives AllCanJoinTeam, 1 gives NeedValidate and 2 gives AllCannotJoinTeam. A code of 3
         * or more returns null, which is none of the three join policies.
         */
        public static RealICQTeamValidateType valueOf(int value){
        	RealICQTeamValidateType result = null;
        	switch(value){
            case 0:
            {
                result = AllCanJoinTeam;
                break;
            }
            case 1:
            {
                result = NeedValidate;
                break;
            }
            case 2:
            {
                result = AllCannotJoinTeam;
                break;
            }
            }
            return result;
        }
    }

}
