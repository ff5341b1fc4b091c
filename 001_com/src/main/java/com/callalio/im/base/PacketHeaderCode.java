package com.callalio.im.base;

public final class PacketHeaderCode 
{
    /// <summary>
    /// 包头：登录消息
    /// </summary>
    public static final byte LoginMsg = 0x02;
    
    /// <summary>
    /// 包头：服务器返回登录结果
    /// </summary>
    public static final byte ServerLoginMsg = 0x01;
    
    /// <summary>
    /// 包头：登录应答
    /// </summary>
    public static final byte ResponseLogin = 0x03;
    
    /// <summary>
    /// 包头：请求注册
    /// </summary>
    public static final byte RequestReg = 0x0B;
    
    /// <summary>
    /// 包头：请求注册返回
    /// </summary>
    public static final byte ResponseReg = 0x0C;
    
    /// <summary>
    /// 包头：踢人下线
    /// </summary>
    public static final byte kickUser = 0x0A;
    
    /// <summary>
    /// 包头：请求更换登录状态
    /// </summary>
    public static final byte RequestUpdateLoginState = 0x09;
    
    /// <summary>
    /// 包头：请求更换登录状态返回
    /// </summary>
    public static final byte SendState = 0x08;
    
    /// <summary>
    /// 包头：请求好友列表
    /// </summary>
    public static final byte RequestFriendList = 0x04;
    
    /// <summary>
    /// 包头：请求好友列表返回
    /// </summary>
    public static final byte ResponseFriendList = 0x05;
    
    /// <summary>
    /// 包头：请求显示用户附加信息
    /// </summary>
    public static final byte RequestUserInformation = 0x06;
    
    /// <summary>
    /// 包头：请求显示用户附加信息返回
    /// </summary>
    public static final byte ResponseUserInformation = 0x07;
    
    /// <summary>
    /// 包头：更改用户附加信息
    /// </summary>
    public static final byte RequestExInformatinChanged = 0x2B;
    
    ///<summary> 
    /// 包头：更改用户附加信息
    /// </summary>
    public static final byte ResponseExInformatinChanged = 0x2C;
    
    /// <summary>
    /// 包头：根据编号搜索好友
    /// </summary>
    public static final byte RequestSearch =0x0D;
    
    /// <summary>
    /// 包头：根据编号搜索的返回
    /// </summary>
    public static final byte ResponseSearch =0x0E;
    
    /// <summary>
    /// 包头：发送好友申请
    /// </summary>
    public  static final byte RequestAddFriend =0x0F;
    
    /// <summary>
    /// 包头：发送好友申请返回
    /// </summary> 
    public static final byte ResponseAddFriend =0x10;
    
    /// <summary>
    /// 包头：请求发送截屏图像
    /// </summary>
    public static final byte RequestSendScreenImage =(byte)0xEB;
    
    /// <summary>
    /// 包头：删除好友
    /// </summary>
    public static final byte RequestDelFriend =0x1F;
    
    /// <summary>
    /// 包头：心跳包
    /// </summary>
    public static final byte HeartBeat =0x1E;
    
    /// <summary>
    /// 包头：请求更改基本信息
    /// </summary>
    public static final byte RequestChangeBaseInformation =0x17;
    
    /// <summary>
    /// 包头：基本信息更改返回
    /// </summary>
    public static final byte ResponseBaseInformatinChanged =0x18;
    
    /// <summary>
    /// 包头：替换好友头像应答
    /// </summary>
    public static final byte ResponseUserHeadImage=0x16;
    
    /// <summary>
    /// 包头：请求重启
    /// </summary>
    public static final byte SendRestart =(byte)0xEA;
    
    /// <summary>
    /// 包头：截屏图像信息
    /// </summary>
    public static final byte ScreenImageInfo =(byte)0xE9;
    
    /// <summary>
    /// 包头：截屏图像数据流
    /// </summary>
    public static final byte ScreenImageStream=(byte)0xE8;
    
    /// <summary>
    /// 包头：鼠标位置
    /// </summary>
    public static final byte CursorPos=(byte)0xE5;
    
    /// <summary>
    /// 包头：自动答复设置
    /// </summary>
    public static final byte RequestOfflineAutoResponseSet=(byte)0x98;
    
    /// <summary>
    /// 包头：自动答复设置
    /// </summary>
    public static final byte OfflineAutoResponseSet=(byte)0x97;
    
    /// <summary>
    /// 包头：请求好友屏蔽
    /// </summary>
    public static final byte RequestAddFriendSet=(byte)0xFA;
    
    
    /// <summary>
    /// 包头：用户好友设置成功
    /// </summary>
    public static final byte ResponseAddFriendSet=(byte)0xFB;
    
    /// <summary>
    /// 包头：请求用户所属分组
    /// </summary>
    public static final byte RequestUsersBranch=(byte)0xF9;
    
    /// <summary>
    /// 包头：注册验证码
    /// </summary>
    public static final byte RequestRegisterCode=(byte)0x95;
    
    /// <summary>
    /// 包头：验证码生成
    /// </summary>
    public static final byte ResponseRegisterCode=(byte)0x96;
    
    /// <summary>    
    /// 包头：添加到系统的同步小组
    /// </summary>    
    public static final byte RequestAddToMySynchroList =(byte)0x93;
    
    /// <summary>      
    ///固定好友修改备注     
    /// </summary>
    public static final byte RequestChangeRemark =(byte)0x94;
    
    /// <summary>
    /// 请求远程控制
    /// </summary>
    public static final byte RequestRemoteControl =(byte)0xE4;
    
    /// <summary>
    /// 应答远程控制请求
    /// </summary>
    public static final byte ResponseRemoteControl =(byte)0xEE;
    
    /// <summary>
    /// 请求被远程控制
    /// </summary>
    public static final byte RequestControl =(byte)0xEF;
    
    /// <summary>
    /// 应答被远程控制 
    /// </summary>
    public static final byte ResponseRemoteControled =(byte)0xE1;
    
    /// <summary>
    /// 包头：集成圈 发送欢迎语
    /// </summary>
    public static final byte Adversement =(byte)0x92;
    
    /// <summary>
    /// 中断远程控制 
    /// </summary>
    public static final byte CancelRemoteControl =(byte)0xED;
    
    /// <summary>
    /// 停止远程控制
    /// </summary>
    public static final byte StopRemoteControl =(byte)0xEC;
    
    /// <summary>
    /// 远程桌面的鼠标键盘包
    /// </summary>
    public static final byte RemoteControlMessage =(byte)0xE6;
    
    /// <summary>
    /// 包头：取消被远程控制
    /// </summary>
    public static final byte CancelRemoteControled =(byte)0xE2;
    
    /// <summary>
    /// 包头：取消发送语音
    /// </summary>
    public static final byte CancelSendAudio =(byte)0x49;
    
    /// <summary>
    /// 包头：请求发送语音
    /// </summary>
    public static final byte RequestSendAudio =(byte)0x47;
    
    /// <summary>
    /// 包头：对方已确认发送语音
    /// </summary>
    public static final byte ResponseSendAudio =(byte)0x48;
    
    /// <summary>
    /// 包头：停止发送语音
    /// </summary>
    public static final byte StopSendAudio =(byte)0x4A;
    
    /// <summary>
    /// 包头：请求语音流消息
    /// </summary>
    public static final byte RequestSendAudioStreamMessage =(byte)0x4B;
    
    /// <summary>
    /// 包头：语音流包
    /// </summary>
    public static final byte AudioStream =(byte)0x4C;
    
    /// <summary>
    /// 服务器通知去请求重新发P
    /// </summary>
    public static final byte SendPleaseSendControlMessage =(byte)0xE3;
    
    
    
    /// <summary>
    /// 请求小组信息
    /// </summary>
    public static final byte RequestTeamInfo =(byte)0x76;
    
    public static final byte SendPtoPBoxID =(byte)0xDB;
    
    
    /// <summary>
    /// 包头：文件传输P2P包
    /// </summary>
    public static final byte RequestTransmitteFile =(byte)0x3D;
    /// <summary>
    /// 包头：文件传输应答
    /// </summary>
    public static final byte ResponseTransmitteFile =(byte)0x3E;
    /// <summary>
    /// 请求语音和视频聊天
    /// </summary>
    public static final byte RequestSendTVideo =(byte)0x4D;

    /// <summary>
    /// 已确认发送视屏
    /// </summary>
    public static final byte ResponseSendTVideo =(byte)0x4E;

    /// <summary>
    /// 取消发送视频
    /// </summary>
    public static final byte CancelSendTVideo =(byte)0x4F;

    /// <summary>
    /// 停止发送视频
    /// </summary>
    public static final byte StopSendTVideo =(byte)0x50;

    /// <summary>
    /// 请求视频流消息
    /// </summary>
    public static final byte RequestSendTVideoStreamMessage =(byte)0x51;

    /// <summary>
    /// 视频发送包
    /// </summary>
    public static final byte VideoStream =(byte)0x52;
    /// <summary>
    /// 取消文件传输包头
    /// </summary>
    public static final byte CancelTransmitteFile =0x3F;
    /// <summary>
    /// 停止文件传输包头
    /// </summary>
    public static final byte StopTransmitteFile =0x40;
    
   /// <summary>
    /// 包头：添加到黑名单
    /// </summary>
    public static final byte RequestAddBlacklists =(byte)0x22;
    
   /// <summary>
    /// 包头：添加到黑名单的返回请求
    /// </summary>
    public static final byte ResponseBlacklists =(byte)0x21;
    
   /// <summary>
    /// 包头：请求黑名单列表
    /// </summary>
    public static final byte RequestBlacklists =(byte)0x20;
    
   /// <summary>
    /// 包头：删除黑名单
    /// </summary>
    public static final byte RequestDelBlacklists =(byte)0x23;
    
    /// <summary>
    /// 包头：获取当前用户NAT端口信息，等待中间件回应
    /// </summary>
    public static final byte RequestNATPortMessage =(byte)0x2F;
    /// <summary>
    /// 包头：通知中间件启动UDP监听
    /// </summary>
    public static final byte RequestUDPListenInfo =(byte)0x34;
    /// <summary>
    /// 包头：通知中间件启动TCP监听
    /// </summary>
    public static final byte RequestTCPListenInfo =(byte)0x31;
    /// <summary>
    /// 包头：获取当前用户NAT端口信息，已返回给请求方
    /// </summary>
    public static final byte ResponseNATPortMessage =(byte)0x30;
    
    /// <summary>
    /// 包头：中间件通知已经接受监听TCP端口正常并且可用
    /// </summary>
    public static final byte TellTCPPtoPCreateOk =(byte)0x33;
    /// <summary>
    /// 包头：通知客户端去验证TCP连接是否成功
    /// </summary>
    public static final byte ValidatConnection =(byte)0x32;
    
    /// <summary>
    /// 包头：通知打洞正式开始发送打洞包
    /// </summary>
    public static final byte RequestHole =(byte)0x35;
    
    
    /// <summary>
    /// 包头：发送文件请求返回
    /// </summary>    
    public static final byte ResponseSendFile =(byte)0x25;  
    /// <summary>
    /// 包头：请求下载文件
    /// </summary> 
    public static final byte RequestDownloadFileRequest =(byte)0x26;  

    
    /// <summary>  
    /// 包头：发送闪屏
    /// </summary>
    public static final byte ShakeWindow =(byte)0xA0;
    /// <summary>
    /// 包头：发送输入状态
    /// </summary>
    public static final byte SendInputting =70;
    
    /// <summary>
    /// 包头：服务器通知,已接收到给on的信息
    /// </summary>
    public static final byte ResponseReceivedOKMessage =(byte)0x44;

    /// <summary>
    /// 包头：离线文件发送应答
    /// </summary>
    public static final byte RequestStreamMessage =(byte)0x43;

    public static final byte RequestSendFaceToMe= (byte)0x45;

    /// <summary>
    /// 包头：请求上传小组头像
    /// </summary>
    public static final byte RequestUploadTeamFace=(byte)0x84;
    public static final byte RequestDownloadTeamFace=(byte)0x86;

    public static final byte RequestDownLoadHeadImage = 21;
    public static final byte ResponseTransmitHeadImage = 18;

    /// <summary>
    /// 包头：发送下一个
    /// </summary>
    public static final byte SendNext =(byte)0xD9;
    /// <summary>
    /// 包头：文件交换包
    /// </summary>
    public static final byte StreamPackage =(byte)0x41;

    public static final byte RequestJoinTeam =0x7F;
    public static final byte ResponseJoinTeam =(byte)0x80;
    public static final byte TeamMessage =(byte)0x82;
    public static final byte JoinedOneTeamMember =(byte)0x81;
    /// <summary>
    /// 包头：发送文本消息
    /// </summary>
    public static final byte TextMessage= 58;
    public static final byte SMS= (byte)0xFC;
    public static final byte CustomMessage= (byte)0xFE;
    public static final byte TextMessageResult= 59;
    public static final byte SMSResult= (byte)0xFD;
    /// <summary>
    /// 包头：服务器处理来自发送方的发送消息
    /// </summary>
    public static final byte ProcessMessageFromSender =19;
    /// <summary>
    /// 包头：保持P2P会话
    /// </summary>
    public static final byte KeepP2PSession =57;

    public static final byte StreamPackageResult =66;

    public static final byte FrameResult =83;

    /// <summary>
    /// 包头：文件分包接收包
    /// </summary>

    public static final byte PackageResult =20;
    public static final byte SendAFolder =(byte)0xDA;
    /// <summary>
    /// 包头：用户信息更改
    /// </summary>
    public static final byte RequestUserExInformation=41;
    /// <summary>
    /// 包头：用户信息更改返回
    /// </summary>
    public static final byte ResponseUserExInformation=42;
    /// <summary>
    /// 包头：获取WebTabs
    /// </summary>
    public static final byte RequestGetWebTabs=39;
    /// <summary>
    /// 包头：获取WebTabs返回
    /// </summary>
    public static final byte ResponseGetWebTabs=40;
    /// <summary>
    /// 包头：更改头像，立即生效
    /// </summary>
    public static final byte RequestUpLoadHeadImage=17;

    /// <summary>
    /// 包头：请求重置手机号码
    /// </summary>
    public static final byte RequestDeviceChanged=28;
    /// <summary>
    /// 包头：请求重置手机号码返回
    /// </summary>
    public static final byte ResponseDeviceChanged=29;
    /// <summary>
    /// 包头：连接服务器成功
    /// </summary>
    public static final byte ConnectSuccess=(byte)0xF2;
    /// <summary>
    /// 包头：心跳包时间到
    /// </summary>
    public static final byte HeartOutofTime=(byte)0xF3;
    /// <summary>
    /// 包头：是否中断当前进程
    /// </summary>
    public static final byte BeginConnect=(byte)0xF1;
    /// <summary>
    /// 包头：手动中断连接
    /// </summary>
    public static final byte NetDissConnect=(byte)0xF0;
       /// <summary>
    /// 包头：设置更改用户密码
    /// </summary>
    public static final byte RequestChangePassword=25;
    /// <summary>
    /// 包头：设置更改用户密码返回
    /// </summary>
    public static final byte ResponseChangePassword=26;
    /// <summary>
    /// 包头：请求删除用户头像
    /// </summary>
    public static final byte RequestDelHeadImage=27;
    /// <summary>
    /// 包头：辅助绑定用户，发送服务器端口
    /// </summary>
    public static final byte RequestOrResponseServerUDPPort=46;
    /// <summary>
    /// 包头：未使用
    /// </summary>
    public static final byte unuse=45;

    /// <summary>
    /// 包头：未使用
    /// </summary>
    public static final byte unuse1=54;

    /// <summary>
    /// 包头：未使用
    /// </summary>
    public static final byte unuse2=60;

    /// <summary>
    /// 移交文件，是否接受
    /// </summary>
    public static final byte RequestFileTransmit=36;

    /// <summary>
    /// 通知UDP点对点连接创建成功
    /// </summary>
    public static final byte TellUDPPtoPCreateOk =(byte)0x38;
    
    
    
    /// <summary>
    /// 告诉发包者我正在为请叫你做准备，让你稍等
    /// </summary>
    public static final byte TellCallMeLater =(byte)0x37;
    /// <summary>
    /// 接收服务器的广播组信息
    /// </summary>
    public final static byte ResponseSearchTeam = 0x7E;
    public final static byte RequestBranchList = 0x70;
    public final static byte ResponseBranchList = 0x71;
    public final static byte RequestCreateTeam = 0x72;
    public final static byte ResponseCreateTeam = 0x73;
    public final static byte RequestTeamList = 0x74;
    public final static byte ResponseTeamList = 0x75;
    public final static byte ResponseTeamInfo = 0x77;
    public final static byte TeamDisbanded = 0x78;
    public final static byte TeamQuitted = 0x79;
    public final static byte TeamBaseInfoModified = 0x7A;
    public final static byte TeamMembersModified = 0x7B;
    public final static byte TeamManagersModified = 0x7C;
    public final static byte RequestSearchTeam = 0x7D;
    /// <summary>
    /// 站内信
    /// </summary>
    public final static byte ResponseSystemMessages = (byte)0x91;
    /// <summary>
    /// 系统日程
    /// </summary>
    public final static byte RequestSystemMessages = (byte)0x90;

    public static final byte RequestSendNextRemoteImage =(byte)0xE7;

    public static final byte DeclineFolderTransmitter =(byte)0xDE;

    /// <summary>
    /// 包头：取消发送文件夹
    /// </summary>
    public static final byte CancelFolderTransmitter = (byte)0xDF;

    /// <summary>
    /// 包头：请求发送文件夹
    /// </summary>
    public static final byte RequestFolderTransmitter = (byte)0xE0;

    /// <summary>
    /// 包头：接收到文件夹信息
    /// </summary>
    public static final byte AcceptFolderTransmitter = (byte)0xDD;

    /// <summary>
    /// 包头：停止接收文件夹
    /// </summary>
    public static final byte StopReceiveFolderTransmitter = (byte)0xDC;
   

    public static final byte SendAFile = (byte)0xD8;
    public static final byte FolderFileSendCompleted = (byte)0xD7;

    /// <summary>
    /// 请求重置收件箱消息状态
    /// </summary>
    public static final byte ResetPtoPBox = (byte)0xA1;

    public static final byte ResponseSendTeamFile =(byte)0x85;
    public static final byte ResponseTeamFaceReady =(byte)0x87;

    /// <summary>
    /// 包头：请求客户端上传小组头像
    /// </summary>
    public static final byte AskClientUploadTeamFace = (byte)0x83;
}
