/*
 * Holds app-wide constants and a few mutable statics for the messaging client. These cover the
 * SQLite name and version, folder names under the "zxxk" root, the default server host, port and
 * heartbeat timings, and the emoticon code table. A static stack of RealICQCurrentActivity values
 * is also kept here. getFaceStringIndex turns an emoticon code back into its position in
 * faceString.
 */
package com.callalio.im.base;

import java.util.ArrayList;
import java.util.Stack;

/*
 * 通用常量
 */
public abstract class Config {
    public static final int DB_VERSION = 1;  //sqlite数据库版本号
    public static final String DB_NAME = "zxxkenet.db";//sqlite数据库名称
    /**
     * These three statics start as null: FileUtil.getSDPath() sets sdCardPath (Login calls it before starting
     * MainService), ChatActivity the other two.
     */
    public static String sdCardPath = null;//SD卡根路径
    public static  String ReceivedFaces = null;//已收到表情字符串
    public static  String ReceivedFiles = null;//已收到文件字符串
    public static final String rootPath = "zxxk";//文件存放主目录
    /**
     * Relative paths with no leading slash, which evaluate to "zxxk/Users" and "zxxk/database".
     */
    public static final String UsersPath = rootPath + "/Users";//用户目录
    public static final String dataPath = rootPath + "/database";//数据库目录

    public static final String ServerHost = "im.service.example";//默认中心服务器地址
    public static final int ServerPort = 8600;//默认中心服务器tcp端口
    public static final int SendHeartBeatInterval = 30 * 1000;//默认心跳间隔单位毫秒
    /**
     * 60000 ms, twice the 30000 ms send interval.
     */
    public static final int HeartBeatResultTimeOut = 60 * 1000;//默认心跳应答超时单位毫秒

    public static final int receiveMessage = 0x0002;
    public static final int sendMessage = 0x0003;
    
        
    public static boolean netState = true;//是否有网络连接
    /**
     * One static stack shared by every screen in the process.
     */
    public static Stack<EnumType.RealICQCurrentActivity> CurrentActivity = new Stack<EnumType.RealICQCurrentActivity>();//当前activity
    /**
     * The only non-static member. Because the class is abstract, this list exists only inside an
     * instance of a subclass.
     */
    public ArrayList<String> FTCPServers = new ArrayList<String>();//文件传输中心服务器地址


    //表情字符串
    public static final String[] faceString = {
            "/:bd", "/:bs", "/:bzd", "/:cr", "/:cf", "/:zy", "/:dk", "/:ding", "/:e", "/:fd",
            "/:el", "/:gg", "/:gx", "/:gz", "/:hx", "/:jy", "/:ja", "/:am", "/:jiong", "/:qbq",
            "/:kx", "/:kl", "/:kun", "/:leng", "/:lh", "/:shy", "/:lg", "/:liu", "/:cry", "/:mq",
            "/:ng", "/:nh", "/:niu", "/:pao", "/:qq", "/:qd", "/:kiss", "/:rn", "/:sj", "/:se",
            "/:sq", "/:sl", "/:shuai", "/:sleep", "/:sk", "/:tp", "/tyy:", "/:tz", "/:tx",
            "/:tu", "/:wx", "/:wq", "/:wy", "/:xh", "/:xia", "/:xs", "/:xiong", "/:xu", "/:yw",
            "/:yx", "/:yun", "/:zxk", "/:zsh", "/:zd", "/:zm", "/:tmd", "/:zz"
    };

    /*
     * 通过表情字符串找出索引号
     */

    public static int getFaceStringIndex(String faceName) {
        // Scans for an exact, case-sensitive match and returns the first index or -1. For example,
        // "/:bs" gives 1, "/:zz" gives 66 and an unknown code gives -1. faceName must not be null,
        // because equals is called on it.
        int code = -1;
        for (int i = 0; i < faceString.length; i++) {
            if (faceName.equals(faceString[i])) {
                code = i;
                break;
            }
        }
        return code;
    }

}
