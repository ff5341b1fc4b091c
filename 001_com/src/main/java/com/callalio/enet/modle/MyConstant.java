/*
 * Groups the app's fixed strings and integers into static nested classes by purpose: preference
 * keys, database file, table and column names, storage folder names, server addresses, download
 * state codes, action strings and a result code. The nested classes hold no state and no methods.
 * Other code reads values as MyConstant.Group.NAME; TopicTypeDBHelper, for one, takes
 * DataBaseConstant.DATABASE_NAME as its asset file name.
 */
package com.callalio.enet.modle;

import android.os.Environment;

public final class MyConstant {

	/**
	 * SharePreferences key
	 */

	public final static class SharePreferencesConstant {

		// PreferenceActivity_releat
		public static final String SHARE_PREFERENCES_NAME = "SETTINGInfos";

		/**
		 * Each value is the key text exactly as it is stored, so changing the text means values
		 * saved earlier under the old text are no longer found through this constant.
		 */
		public static final String HISTORY_SHOWWAY = "history_showay";
		public static final String HISORYMAXNUM = "HistoryMaxNum";
		public static final String IS_UPDATE = "is_launch_update";
		public static final String SUBJECT_SELECT = "search_topic_subject_select";
		public static final String IS_OFF_LINE = "is_off_line";

		// Login releat
		public static final String USER_LOGIN_INFO = "user_login_info";

		/**
		 * The key texts differ in case from the constant names, for example PASSWORD_SN is
		 * "PasswordSN"; lookups are case-sensitive, so the text must stay exactly as written.
		 */
		public static final String PASSWORD_SN = "PasswordSN";
		public static final String IS_SAVE_USER_NAME = "is_save_user_name";
		public static final String IS_AUTO_LOGIN = "is_auto_login";

		/**
		 * USER_NAME, USER_ID and PASSWORD use capitalised key texts ("Username", "UserID",
		 * "Password"), unlike the lower-case keys around them.
		 */
		public static final String USER_NAME = "Username";
		public static final String USER_ID = "UserID";
		public static final String PASSWORD = "Password";
		public static final String PASSWORD_LENGTH = "PasswordLength";
		public static final String IS_LOGIN = "is_login";
		public static final String USER_POINT = "user_point";
		public static final String USER_MONEY = "user_money";

	}

	/**
	 * File, table and column names for the app's local SQLite databases.
	 */
	public final static class DataBaseConstant {
		// question
		public static final String TOPICTYPE_DATABASE_NAME = "topictype.db";

		/**
		 * Same texts as the table names TopicTypeDBHelper declares for itself, in the file named
		 * by TOPICTYPE_DATABASE_NAME.
		 */
		public static final String TOPICTYPE_TABLE_NAME_QUESTION_TYPE = "QuesType";
		public static final String TOPICTYPE_TABLE_NAME_QUESTION_DIFFGRADE = "QuesDiffGrade";
		public static final String TOPICTYPE_TABLE_NAME_QUESTION_ABILITYLEVEL = "QuesAbilityLevel";

		/**
		 * Name of a separate database file, holding the message and notice tables.
		 */
		public static final String ZXXKIM_DATABASE_NAME = "zxxkim.db";
		public static final String MESSAGE_TABLE_NAME = "message";
		public static final String NOTICE_TABLE_NAME = "notice";

		/**
		 * TopicTypeDBHelper.copyDataBase opens this name as an asset and writes its bytes into
		 * topictype.db.
		 */
		public static final String DATABASE_NAME = "database.db";

		// history
		public static final String HISTORY_DATEBASE_NAME = "history.db";

		/**
		 * Table names for the history-scan records, one for topics and one for articles.
		 */
		public static final String HISTORYSCAN_TABLE_NAME_TOPIC = "history_topic";
		public static final String HISTORYSCAN_TABLE_NAME_ARTICLE = "history_article";

		/**
		 * The HISTORY_ and COLLECT_ table names share the texts "article" and "topic", so the two
		 * pairs name the same tables unless they are used against different database files.
		 */
		public static final String HISTORY_TABLE_NAME_ARTICLE = "article";
		public static final String HISTORY_TABLE_NAME_TOPIC = "topic";

		public static final String COLLECT_TABLE_NAME_ARTICLE = "article";
		public static final String COLLECT_TABLE_NAME_TOPIC = "topic";

		/**
		 * Hard-coded to the installed package com.callalio.enet2, not to the Java package
		 * com.callalio.enet. It must match the package the app is installed under.
		 */
		public static final String DADABASE_PATH = "/data/data/com.callalio.enet2/databases/";
		// 两个历史收藏共用一个列名
		public static final String HISTORY_KOLUMN_NAME_ARITICLEID = "AriticleID";
		/**
		 * Column names are SQL identifiers and must match the stored schema exactly.
		 */
		public static final String HISTORY_KOLUMN_NAME_ADDTIME = "AddTime";
		public static final String HISTORY_KOLUMN_NAME_CHANNELID = "ChannelID";
		public static final String HISTORY_KOLUMN_NAME_CLASSID = "ClassID";
		public static final String HISTORY_KOLUMN_NAME_CONTENT = "Content";
		public static final String HISTORY_KOLUMN_NAME_INTRO = "Intro";
		public static final String HISTORY_KOLUMN_NAME_SORT = "Sort";
		public static final String HISTORY_KOLUMN_NAME_TITLE = "Title";
		public static final String HISTORY_KOLUMN_NAME_HITS = "Hits";
		public static final String HISTORY_KOLUMN_NAME_SCANTIME = "ScanTime";

		/**
		 * Names for the database of downloaded channel and class names, and its two tables.
		 */
		public static final String DOWN_CLASS_NAME_DATABASE_NAME = "downclassname.db";
		public static final String DOWN_CLASS_NAME_TABLE_NAME_CHANNEL = "Cl_Channel";
		public static final String DOWN_CLASS_NAME_TABLE_NAME_CLASS = "Cl_Class";

		/**
		 * Table name for download records, whose states use the DownStateConstant codes.
		 */
		public static final String DOWN_INFO_TABLE_NAME = "down";
	}

	/**
	 * Folder names, presumably placed under ROOT_FILL_PATH and ROOT_FOLDER_NAME; no separators are
	 * included, so callers add them.
	 */
	public final static class FileConstant {

		/**
		 * Worked out once, when FileConstant is first loaded: adding "" turns the external-storage
		 * File into its path string, so later changes to that location are not picked up.
		 */
		public static final String ROOT_FILL_PATH = ""
				+ Environment.getExternalStorageDirectory();

		// FolderName
		// 根文件夹
		public static final String ROOT_FOLDER_NAME = "zxxk";
		// 文章图片文件夹
		public static final String IMAGE_FOLDER_NAME = "article_image";
		// 历史浏览图片文件夹
		public static final String IMAGE_HISTORY_FOLDER_NAME = "historyImage";
		// 试题图片文件夹
		public static final String IMAGE_TOPIC_FOLDER_NAME = "topic_image";

		/**
		 * The text "histtory_topic_image" is the exact folder name on disk.
		 */
		public static final String IMAGE_HISTORY_TOPIC_FOLDER_NAME = "histtory_topic_image";

		// 自动更新版
		public static final String VERSION_FOLDER_NAME = "download_cache";

		// 缓存文件夹
		public static final String OTHER_FOLDER_NAME = "zxxk_temp";
		// html文件夹
		public static final String HTML_FOLDER_NAME = "html";

		/**
		 * Folder for completed download files.
		 */
		public static final String DOWNED_FOLDER_NAME = "downfile";

		// 临时图片文件夹
		public static final String TEMP_FOLDER_NAME = "temp";

	}

	/**
	 * Base addresses for server requests. Ones ending in "?" take name=value pairs appended
	 * directly; ones already carrying IntroNum=80 need "&" before any more parameters; DOWNLOAD
	 * ends in "UrlID=", so the id value is appended as-is.
	 */
	public final static class URLConstant {
		// 主界面默认软件列表
		public static final String HOME_SOFT_DEFAULT = "http://cv3.edu-portal.example/showsofthot.aspx?";

		// 主界面根据LettersSort的类别
		public static final String HOME_SOFT_SEARCH = "http://cv3.edu-portal.example/SearchSoft.aspx?";

		// Log in
		public static final String LOGIN = "http://user.edu-portal.example/Jump.aspx?TypeID=100";

		// 普通选项点击时显示的文章URI
		public static final String SHOW_ARTICLE = "http://cv3.edu-portal.example/ShowArticle.aspx";

		// 文章显示 为了获取简介长度
		public static final String SHOW_ARTICLE_CLASS = "http://cv3.edu-portal.example/ShowArticleClass.aspx?IntroNum=80";

		// 普通选项点击时显示的软件URI
		public static final String SHOW_SOFT = "http://cv3.edu-portal.example/showsoft.aspx?IntroNum=80";

		// 根据分类id显示软件列表
		public static final String SOFT_LIST_CLASS = "http://cv3.edu-portal.example/showsoftclass.aspx?IntroNum=80";

		/**
		 * SEARCH_TOPIC and SHOW_TOPIC carry no query string, so any parameters must start with
		 * "?".
		 */
		public static final String SEARCH_TOPIC = "http://cv3.edu-portal.example/quessearchbrief.aspx";

		public static final String SHOW_TOPIC = "http://cv3.edu-portal.example/ques.aspx";

		// 点击下载软件后的需要访问的URI
		public static final String DOWNLOAD = "http://www.edu-portal.example/DownLoad.aspx?UrlID=";
		// 返回手机版版本更新信息
		public static final String VERSION_UPDATE = "http://m.edu-portal.example";

	}

	/**
	 * Download state codes 1 to 6, all distinct.
	 */
	public final static class DownStateConstant {
		
		/**
		 * No state uses 0, so an int field left at its default of 0 matches none of these states.
		 */
		public static final int WAIT = 1;
		// 正在下载
		public static final int DOING = 2;
		// 暂停
		public static final int PAUSE = 3;
		// 下载完成，打开
		public static final int FINISH = 4;
		// 已收藏
		public static final int COLLECTION = 5;
		// 下载数据不完整，或不存在
		public static final int ERROR = 6;

	}

	/**
	 * Declares nothing.
	 */
	public final static class USERConstant {
	}

	/**
	 * Action strings are compared exactly wherever they are matched, so every sender and receiver
	 * must use the same constant.
	 */
	public final static class MyActicon {
		
		
		public static final String ACTION_SettingActivity = "com.callalio.im.notice_select";
		
		public static final String ACTION_MessageActivity = "com.callalio.im.message_select";
		
		public static final String ACTION_FILESELECT = "com.callalio.im.file_select";
		
		public static final String ACTION_EMOTIONSELECT = "com.callalio.im.emotion_select";
		
		public static final String ACTION_CONTACTORActivity = "com.callalio.im.contactor_select";
		
		/**
		 * The four "...Message" strings and the other constants below share the com.callalio.im
		 * prefix but differ in case style; the text must stay exactly as written.
		 */
		public static final String serviceConnectionAction = "com.callalio.im.serviceConnection";

		public static final String loginResultAction = "com.callalio.im.loginResult";

		public static final String connectSuccessMessage = "com.callalio.im.connectSuccessMessage";
		
		public static final String beginConnectMessage = "com.callalio.im.beginConnectMessage";
		
		public static final String netDissconnectMessage = "com.callalio.im.netDissconnectMessage";
		
		public static final String receiveMessage = "com.callalio.im.receiveMessage";
		

	}
	
	
	/**
	 * Request or result code for activities started for a result.
	 */
	public final static class intentForResult{
		
		/**
		 * 0 is also the value of Activity.RESULT_CANCELED, which an activity returns by default
		 * when it sets no result, so a check on this value cannot tell the two apart.
		 */
		public static final int RESULTCODE = 0; 
		
	}
}
