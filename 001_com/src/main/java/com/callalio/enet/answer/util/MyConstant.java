/*
 * Collects the app's fixed values in static nested holder classes: HTTP parameter names, server
 * endpoint URLs, external-storage folder names, SharedPreferences keys, SQLite database, table and
 * column names, download states, layout sizes, push routing codes, and analytics event ids and
 * attribute keys. Most fields are public static final literals, which Java treats as compile-time
 * constants and copies into each class that reads them, so changing a value means rebuilding those
 * classes too. ROOT_FILL_PATH and every URLConstant entry built from the private host are instead
 * computed once, when their holder class is first loaded. IsaUpdate.version and
 * DatabaseConstant.USERID are the only public mutable fields, so any code that writes them changes
 * what every other reader sees for the rest of the process.
 */
package com.callalio.enet.answer.util;

import android.os.Environment;

/**
 * Being final only blocks subclassing; all members are static nested classes, so callers reach
 * values as MyConstant.Group.NAME and never need an instance.
 */
public final class MyConstant {
	/**
	 * 一些杂项配置
	 * 
	 */
	public static final class Produce {

		/**
		 * 产品号 2---水晶球 ； 1---ipone 手机
		 */
		public static final String PRODUCE_NUMBER = "020102";
		/**
		 * 区分（水晶球和ipone手机）
		 */
		public static final int VERSION_TYPE = 1;
		
	}
	/**
	 * IS_BUILTIN is a compile-time false, so any block guarded by if (IS_BUILTIN) in a class that
	 * reads it is compiled as unreachable; flipping it to true only takes effect in classes
	 * rebuilt afterwards.
	 */
	public static final class BuiltIN{
		/**
		 * 内测用户的登录判定
		 */
		public static final boolean IS_BUILTIN = false;
		/**
		 * Companion of IS_BUILTIN for the internal-test login check; it is a String, so it is
		 * compared as text and any leading zeros are kept, and as a constant its value is copied
		 * into each class that reads it.
		 */
		public static final String BUILTIN_USERID = "00000000";
	}

	/**
	 * 版本更新标记
	 * 
	 */
	public static final class IsaUpdate {
		/**
		 * true 表示系统需要启动更新
		 */
		public static boolean version = false;

	}
	/**
	 * 科目对应的题库ID
	 * 
	 */
	public static final class BankID { // 题库ID
		/**
		 * Lookup table indexed by position: index 0 gives 0, indexes 1 to 9 give 10 to 18, and
		 * indexes 10 to 18 give 1 to 9, so SUBJECT_VALUE[1] is 10 and SUBJECT_VALUE[10] is 1.
		 * There are 19 entries, so valid indexes are 0 to 18 and SUBJECT_VALUE[19] throws
		 * ArrayIndexOutOfBoundsException. The final modifier fixes only the array reference, not
		 * its contents.
		 */
		public static final int[] SUBJECT_VALUE = new int[] { 0, 10, 11, 12,
				13, 14, 15, 16, 17, 18, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	}

	/**
	 * 定义功能区类型
	 * 
	 */
	public static final class Area {
		/**
		 * Area codes run from 1 to 6 with no repeats, so an int left at its default of 0 matches
		 * none of them; a new area needs a number not already listed here.
		 */
		public static final int UNIFIED_EXAM = 1; // 统考成绩
		public static final int FAMOUS_EXAM = 2; // 名校期中期末
		public static final int KNOW_POINT = 3; // 知识点（模块）
		public static final int SIMULTANEOUS = 4; // 同步练习
		public static final int SOFT_DOWNLOAD = 5; // 首页软件下载
		/**
		 * Highest area code in use; the next free value is 7.
		 */
		public static final int SOFT_INFORMATION = 6; // 中考信息中心页面
	}

	/**
	 * Http Parameter keys
	 */
	public static final class HttpParameter {
		// Input HttpParameter
		/** 授权相关 */
		public static final String SIGN_METHOD_KEY = "sign_method";
		/** 授权相关 */
		public static final String SIGN_METHOD_VALUE = "MD5";
		/**
		 * 应用类型，定义应用唯一ID
		 */
		public static final String APPLICATION_PACKAGE_KEY = "appkey";
		/**
		 * 应用版本，客户端版本等
		 */
		public static final String APPLICATION_VERSION_KEY = "appver";
		/**
		 * 渠道ID
		 */
		public static final String CHANNEL_ID_KEY = "source";
		/** Protocol version */
		public static final String COMMUNICATION_PROTOCOL_KEY = "ver";
		/** Protocol version */
		public static final String COMMUNICATION_PROTOCOL_VALUE = "1.1";
		/**
		 * 请求的时刻，服务器校正时间
		 */
		public static final String REQUEST_TIME_KEY = "t";
		/**
		 * Unlike the *_KEY fields around it, which name request parameters, this field holds a
		 * value rather than a parameter name.
		 */
		public static final String CONSTANT_SECRETKEY = "YOUR_SECRET_KEY";// 秘钥
        /**
         * Pairs follow one pattern: a *_KEY is the parameter name and its *_VALUE is the fixed
         * value sent with it, so this pair yields format=xml, as COMMUNICATION_PROTOCOL gives
         * ver=1.1 and SIGN_METHOD gives sign_method=MD5.
         */
        public static final String DATA_FORMAT_KEY = "format";
        /**
         * Response format value paired with DATA_FORMAT_KEY; renaming the key or value changes the
         * parameter string sent with requests.
         */
        public static final String DATA_FORMAT_VALUE = "xml";

        /**
         * accept and ttid have no paired *_VALUE constant, so whatever is sent under these names
         * must be supplied by the caller.
         */
        public static final String REQUEST_FORMAT_KEY = "accept";
        public static final String STATISTICS_INFO_KEY = "ttid";

        /**
         * Parameter name only; the etag content itself is not fixed here.
         */
        public static final String DATA_FLAG_KEY = "etag";
	}

	/**
	 * All File Constant,including database and folder
	 * 
	 */
	public static final class FileConstant {
		// Root Folder
		/** 外部存储根目录路径 */
		public static final String ROOT_FILL_PATH = "" + Environment.getExternalStorageDirectory();

		/** 根文件夹 */
		public static final String ROOT_FOLDER_NAME = "e网通";

		// Parent Folder
		/** 图片存放文件夹 */
		public static final String IMAGE_CACHE_FOLDER_NAME = "image_cache";
		/** 信息中心 图片---较多！ */
		public static final String IMAGE_INFORMATION_COLLECT_FOLDER_NAME = "information_image";
		/** 信息中心 浏览图片---较多 ! */
		public static final String IMAGE_INFORMATION_HISTORY_FOLDER_NAME = "information_history_image";
		/** 我的试卷 图片---较多！ */
		public static final String IMAGE_PAPER_FOLDER_NAME = "paper_image";
		/** 题目收藏夹里面的内容 图片---较多！ */
		public static final String IMAGE_QUES_COLLECT_FOLDER_NAME = "ques_image";
		/** 我的题库里面的题目精 图片---较多！ */
		public static final String IMAGE_QUES_GOOD_FOLDER_NAME = "ques_good_image";
		/** 历史浏览记录 图片---较多！ */
		public static final String IMAGE_QUES_HISTORY_FOLDER_NAME = "ques_history_image";
		/** 我的错题本 图片---较多！ */
		public static final String IMAGE_QUES_WRONG_FOLDER_NAME = "ques_wrong_image";
		/** 共用的临时文件夹 */
		public static final String OTHER_FOLDER_NAME = "zxxk_temp";
		/** 版本更新的xml和bean文件(只用来标识是否有新版本) */
		public static final String VERSION_FOLDER_NAME = "download_cache";
		/** 下载文件夹 -时时显示---较多 */
		public static final String DOWNED_FOLDER_NAME = "downfile";
		/** 广告xml和图片存放处 */
		public static final String TOP_SHOW_IMAGE = "topRuningShow";
		/** 广告图片 */
		public static final String TOP_SHOW_IMAGE_NAME = "runingImage";
		/** 广告xml(用来判定是否需要显示新的广告) ---- xy为后缀当被手机看见不会自动识别 */
		public static final String TOP_SHOW_XML_NAME = "topRuningXML.xy";
		/** 缓存录音文件 */
		public static final String AUDIO_CACHE_FOLDER_NAME = "audio_cache";
		/** 手动清除缓存的文件夹 */
		public static final String TEMP_FOLDER_NAME = "temp";

		/** html页面的文件夹 */
		public static final String HTML_FOLDER_NAME = "html";
	}

	/**
	 * 通过协议头，通过协议头，service支持如下请求
	 * 
	 */
	public static final class URLConstant {
		private static String URL="service.example";
		/** 图片下载地址**/
		public static final String DOWNLOAD_IMAGE_URL="http://images.example/";
		/** 计算首页的顶部滚动信息的下载地址 */
		public static final String TOP_RUNING_URL = "http://"+URLConstant.URL+"/RecEvent/RecEventList.aspx";
		/** 搜索题目的URL */
		public static final String SEARCH_TOPIC = "http://"+URLConstant.URL+"/Zujuan/SearchQuestion.aspx";
		/** 注册 */
		public static final String REGISTER = "http://"+URLConstant.URL+"/User/MobileClientReg.aspx";
		/** PAD 注册 */
		public static final String REGISTER_PAD = "http://"+URLConstant.URL+"/User/PadClientReg.aspx";
		/** 检查更新的URL */
		public static final String VERSION_UPDATE = "http://" + URLConstant.URL + "/Product/CheckVer.aspx";
		/** 扫描识别题目 */
		public static final String IMAGE_SWEEP =  "http://" + URLConstant.URL + "/Zujuan/OCRQuestion.aspx";
		/** 激活激活 */
		public static final String ACTIVATE_DEVICE = "http://" + URLConstant.URL + "/Product/Activation.aspx";
		/** 登录 */
		public static final String LOGIN_URL = "http://" + URLConstant.URL + "/User/LoginActive.aspx";

		/** 统考-->按照年份请求列表的URL(初中和高中不一样) */
		public static final String UNIFIED_EXAM_LIST_URL_CHUZHONG= "http://" + URLConstant.URL + "/Zujuan/PaperQuery.aspx";
		/**
		 * Per the comment above, the junior and senior variants use different paths: this one is
		 * under /TiFen/, while the _CHUZHONG one is under /Zujuan/PaperQuery.aspx and so is the
		 * same string as FAMOUS_EXAM_LIST_URL.
		 */
		public static final String UNIFIED_EXAM_LIST_URL= "http://" + URLConstant.URL + "/TiFen/PaperQuery.aspx";
		/** 历年试题_名校期中期末 */
		public static final String FAMOUS_EXAM_LIST_URL = "http://" + URLConstant.URL + "/Zujuan/PaperQuery.aspx";
		/** 知识点习题URL */
		public static final String KNOW_POINT_QUES_LIST_URL = "http://" + URLConstant.URL + "/Zujuan/QuesQuery.aspx";
		/** 同步练习URL */
		public static final String SIMULTANEOUS_QUES_LIST_URL ="http://" + URLConstant.URL + "/Zujuan/QuesQuery.aspx";

		/** 统考---下载页面的列表地址 */
		public static final String UNIFIED_EXAM_DOWNLOAD_LIST_URL = "http://"+URLConstant.URL+"/Zxxk/ShowSoftList.aspx";
		/** 统考---下载页面安装包路径 */
		public static final String SHOW_SOFT_URL = "http://"+URLConstant.URL+"/Zxxk/ShowSoft.aspx";
		/** 统考---下载地址（拼接上下载的实际地址） */
		public static final String UNIFIED_EXAM_DOWNLOAD_URL = "http://files.example/defaultxy.aspx?UrlID=";

		/** 请求json链接状态的URL */
		public static final String MY_ASK_OF_MAIN = "http://"+URLConstant.URL+"/User/GetQuestionCount.aspx";

		/** 主页所有页面(除远程题库) 对应的题目请求最后的URL */
		public static final String SHOW_QUESTION_URL = "http://"+URLConstant.URL+"/Zujuan/ShowQuestion.aspx";
		/** 我的试卷最后的URL */
		public static final String SHOW_PAPER_URL = "http://"+URLConstant.URL+"/Zujuan/ShowPaper.aspx";
		/** 我的试卷最后的URL上传下载次数的URL */
		public static final String PAPER_OFFINE_DOWNLOAD = "http://"+URLConstant.URL+"/Zujuan/PaperOffineDownLoad.aspx";

		/** 资讯中心 列表的URL 没有参数，通用！*/
		public static final String INFORMATION_LIST_URL = "http://"+URLConstant.URL+"/Zxxk/ShowArticleList.aspx";
		/** 资讯中心 展示的URL 通用！*/
		public static final String INFORMATION_SHOW_URL = "http://"+URLConstant.URL+"/Zxxk/ShowArticle.aspx";

		/** 获取用户积分和金额和角色的URL */
		public static final String USER_POINT_MONEY_URL = "http://"+URLConstant.URL+"/User/GetPointMoney.aspx";

		/** 应用推荐的URL */
		public static final String APP_RECOMMENT_URL = "http://"+URLConstant.URL+"/Product/Recommend.aspx";

		/** 我的建议--->添加 */
		public static final String MY_ADVICE_ADD_URL = "http://service.example/Zxxk/QuestionAdd.aspx";
		/** 我的建议--->删除 */
		public static final String MY_ADVICE_DELETE_URL = "http://service.example/Zxxk/QuestionDel.aspx";
		/** 我的建议--->详情 */
		public static final String MY_ADVICE_INFO_URL = "http://service.example/Zxxk/ShowQuestion.aspx";
		/** 我的建议--->列表 */
		public static final String MY_ADVICE_LIST_URL = "http://service.example/Zxxk/ShowQuestionList.aspx";

		/** 出题添加提问URL提问内容URL */
		public static final String TOPIC_PRESENT_TO_ANSWER_ADD_URL_CONTENT = "http://"+URLConstant.URL+"/Question/AnswerAdd.aspx";

		/** 出题添加附件URL */
		public static final String TOPIC_PRESENT_TO_ANSWER_ADD_URL_FILE ="http://"+URLConstant.URL+"/Question/AttachmentAdd.aspx";
		/**
		 * 答疑解惑--->提问--->我要提问内容信息URL（点题获得问题信息）
		 */
		public static final String TOPIC_PRESENT_TO_ANSWER_INFO_URL = "http://"+URLConstant.URL+"/Question/ShowQuestion.aspx";
		/**
		 * 答疑解惑--->提问--->我要继续追问提交内容URL
		 */
		public static final String TOPIC_ANSWER_OF_ASK_AGAIN_URL ="http://"+URLConstant.URL+"/Question/AnswerAdditionalAdd.aspx";
		/** 答疑解惑--->提问--->我的提问（包括得到题目列表、题目状态等） */
		public static final String TOPIC_PRESENT_OF_MY_QUES_LIST_URL = "http://"+URLConstant.URL+"/Question/ShowQuestionList.aspx";
		
		/** 答疑解惑--->提问--->我的回答（包括得到题目回答状态、题目内容等） */
		public static final String TOPIC_PRESENT_OF_MY_ANSWER_LIST_URL = "http://"+URLConstant.URL+"/Question/ShowMyAnswerList.aspx";
		/** 答疑解惑--->推送--->检查我的提问消息状态 */
		public static final String TOPIC_PRESENT_OF_MY_QUES_LIST_STATE = "http://"+URLConstant.URL+"/Product/MessageCheckin.aspx";

		// ——————————————————————————叠加答疑解惑——————————————————————————
		// −−−−−−−−−−−−−−−−−−具体信息答疑解惑−−−−−−−−−−−−−−−−−−−−−−−−−
		/** 答疑解惑--->答优问答--->展示提问页面URL */
		public static final String TOPIC_ANSWER_OF_MY_INFO_URL = "http://"+URLConstant.URL+"/Question/ShowQuestion.aspx";
		/** 答疑解惑--->问答--->答疑评分（页面上的具体内容和操作） */
		public static final String TOPIC_ANSWER_GRADE_URL ="http://"+URLConstant.URL+"/Question/AnswerComment.aspx";

		/** 答疑解惑--->问答--->问题下边的答案列表请求URL */
		public static final String TOPIC_ANSWER_OF_ANSWER_LIST_URL = "http://"+URLConstant.URL+"/Question/ShowAnswerList.aspx";
		/** 答疑解惑--->问答--->答疑--->作为最佳题目URL */
		public static final String TOPIC_ANSWER_OF_ANSWER_SETBEST_ANSWER_URL ="http://"+URLConstant.URL+"/Question/AnswerSatisfactionUpdate.aspx";
		/** 答疑解惑--->问答--->删除题目 URL */
		public static final String TOPIC_ANSWER_DELETE_QUES_URL ="http://"+URLConstant.URL+"/Question/QuestionDel.aspx";
		/** 答疑解惑--->问答--->投诉问题 URL */
		public static final String TOPIC_ANSWER_QUESTION_COMPLAIN_URL ="http://"+URLConstant.URL+"/Question/QuestionComplaint.aspx";
		// −−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−

		// ——————————————————————————————————————————————————————————————

		public static final String LOGIN ="http://account.example/Jump.aspx?TypeID=100";// 习题回答中替换成中文

		/** 推荐有奖的奖品列表请求的URL */
		public static final String RECOMMENDED_AWARD_PRIZE_LIST_URL ="http://"+URLConstant.URL+"/Recommend/PrizeList.aspx";
		/** 推荐有奖的添加被推荐人URL */
		public static final String RECOMMENDED_AWARD_USER_ADD_URL = "http://"+URLConstant.URL+"/Recommend/RecommendUserAdd.aspx";
		/** 推荐有奖的兑换奖品URL */
		public static final String RECOMMENDED_AWARD_EXCHANGE_ADD_URL = "http://"+URLConstant.URL+"/Recommend/ExchangeAdd.aspx";
		/** 推荐有奖的已推荐用户URL */
		public static final String RECOMMENDED_AWARD_USER_LIST_URL = "http://"+URLConstant.URL+"/Recommend/RecommendedUserList.aspx";
		/** 推荐有奖的有奖推广URL */
		public static final String RECOMMENDED_AWARD_PROMOTION_URL = "http://"+URLConstant.URL+"/Recommend/PromotionPrizes.aspx";
		/** 错题添加的URL */
		public static final String WrongBook_strUrlWrongQues = "http://"+URLConstant.URL+"/Zujuan/CollectQuestionsAdd.aspx";
		/** 推送--注册信息提交URL */
		public static final String PUSH_TOKEN_URL = "http://"+URLConstant.URL+"/Product/MessageSign.aspx";
		
		/**每日一讲-获得列表*/
		public static final String DAILY_LIST_REQ_URL ="http://"+URLConstant.URL+"/Daily/DailyList.aspx";
		/**每日一讲-获得内容*/
		public static final String DAILY_INFO_REQ_URL ="http://"+URLConstant.URL+"/Daily/DailyShow.aspx";
	}

	/**
	 * 封装在 SharedPreferences 内的 Key
	 * 
	 */
	public static final class SharePreferencesConstant {
        /**
         * Only the key name lives here; callers decide what type is stored under it, and reading
         * it back with a different getter type than the one used to write it throws
         * ClassCastException in SharedPreferences.
         */
        public static final String APP_START_DATE = "app_start_date";
		/** 有界面展示的第一次启动 */
		public static final String IS_UPDATE = "is_launch_update";
		/** 是否需要离线显示 */
		public static final String IS_OFF_LINE = "is_off_line";
		/** 用户是否登录了 */
		public static final String IS_LOGIN = "is_login";
		/** 用户是否自动登录了 */
		public static final String IS_AUTO_LOGIN = "is_auto_login";
        /**
         * Kept separate from IS_AUTO_LOGIN, so remembering the user name and logging in
         * automatically are stored as independent flags.
         */
        public static final String IS_SAVE_USER_NAME = "is_save_user_name";
		/** 用户获得的积分 */
		public static final String USER_POINT = "user_point";

		/** 用户的金额 */
		public static final String USER_MONEY = "user_money";

		/** 用户数据 */
		public static final String USER_DATE = "user_data";

		/** 用户登录信息 */
		public static final String USER_LOGIN_INFO = "user_login_info";

		/** 用户年级页面显示（map键为ID，值为名字） */
		public static final String USER_GRADE = "user_grade";

		/** 用户设置底部显示的1 */
		public static final String USER_SETUP_COLUMN1 = "user_setup_column1";
		/**
		 * 用户设置底部显示的1（判断是不是一样的，不一样的重新请求，一样的直接显示） (id值)
		 */
		public static final String USER_SETUP_COLUMN1_REALLAY = "user_setup_column1_really";
		/** 用户设置显示的1（名字值） */
		public static final String USER_SETUP_COLUMN1_NAME = "user_setup_column1_name";

		/** 用户设置底部显示的2 */
		public static final String USER_SETUP_COLUMN2 = "user_setup_column2";
		/**
		 * 用户设置底部显示的2（判断是不是一样的，不一样的重新请求，一样的直接显示） (id值)
		 */
		public static final String USER_SETUP_COLUMN2_REALLY = "user_setup_column2_really";
		/** 用户设置底部显示的2（名字） */
		public static final String USER_SETUP_COLUMN2_NAME = "user_setup_column2_name";

		/** 用户设置显示的科目 */
		public static final String USER_SETUP_SUBJECT = "user_setup_subject";
		/** 用户设置科目显示的科目（判断是不是一样的，不一样的重新请求，一样的直接显示）（id值） */
		public static final String USER_SETUP_SUBJECT_REALLAY = "user_setup_subjuect_really";
		/** 用户设置科目显示的科目（名字） */
		public static final String USER_SETUP_SUBJECT_NAME = "user_setup_subject_name";

		/** 用户设置确定时点击的地方 */
		public static final String USER_SETUP_CONDITION = "user_setup_condition";

		/** 离线文档显示的年级 */
		public static final String OFFLINE_DOWNLOADED_COLUMN1_REALLY = "offline_downloaded_column1_really";
		/** 离线文档显示的年级 */
		public static final String OFFLINE_DOWNLOADED_COLUMN1 = "offline_downloaded_column1";
		/** 离线文档显示的科目 */
		public static final String OFFLINE_DOWNLOADED_COLUMN2_REALLY = "offline_downloaded_column2_really";
		/** 离线文档显示的科目 */
		public static final String OFFLINE_DOWNLOADED_COLUMN2 = "offline_downloaded_column2";
		/** 离线文档显示的科目标识符 */
		public static final String OFFLINE_DOWNLOADED_SUBJECT_REALLY = "offline_downloaded_subject_really";
		/** 离线文档显示的科目 */
		public static final String OFFLINE_DOWNLOADED_SUBJECT = "offline_downloaded_subject";
		/** 离线文档显示那个 */
		public static final String OFFLINE_DOWNLOADED_CONDITION = "offline_downloaded_condition";

		/** 离线资讯显示的年级 */
		public static final String OFFLINE_INFORMATION_COLUMN1_REALLY = "offline_information_column1_really";
		/** 离线资讯显示的年级 */
		public static final String OFFLINE_INFORMATION_COLUMN1 = "offline_information_column1";
		/** 离线资讯显示的科目 */
		public static final String OFFLINE_INFORMATION_COLUMN2_REALLY = "offline_information_column2_really";
		/** 离线资讯显示的科目 */
		public static final String OFFLINE_INFORMATION_COLUMN2 = "offline_information_column2";
		/** 离线资讯显示的科目标识符 */
		public static final String OFFLINE_INFORMATION_SUBJECT_REALLY = "offline_information_subject_really";
		/** 离线资讯显示的科目 */
		public static final String OFFLINE_INFORMATION_SUBJECT = "offline_information_subject";
		/** 离线资讯显示那个 */
		public static final String OFFLINE_INFORMATION_CONDITION = "offline_information_condition";

		/** 信息中心显示的年级 */
		public static final String INFORMATION_SETUP_COLUMN1_REALLY = "information_setup_column1_really";
		/** 信息中心显示的年级 */
		public static final String INFORMATION_SETUP_COLUMN1 = "information_setup_column1";
		/** 信息中心显示的科目 */
		public static final String INFORMATION_SETUP_COLUMN1_NAME = "information_setup_column1_name";
		/** 信息中心显示的科目 */
		public static final String INFORMATION_SETUP_COLUMN2_REALLY = "information_setup_column2_really";
		/** 信息中心显示的科目 */
		public static final String INFORMATION_SETUP_COLUMN2 = "information_setup_column2";
		/** 信息中心显示的科目标识符 */
		public static final String INFORMATION_SETUP_COLUMN2_NAME = "information_setup_column2_name";
		/** 信息中心显示的科目 */
		public static final String INFORMATION_SETUP_SUBJECT_REALLY = "information_setup_subject_really";
		/** 信息中心显示的科目 */
		public static final String INFORMATION_SETUP_SUBJECT = "information_setup_subject";
		/** 信息中心显示那个 */
		public static final String INFORMATION_SETUP_SUBJECT_NAME = "information_setup_subject_name";
		/** 信息中心显示那个 */
		public static final String INFORMATION_SETUP_CONDITION = "information_setup_condition";

		/** 统考成绩设置from */
		/** 统考地区显示的地区Code */
		public static final String UNIFIED_EXAM_PROVINCE_REALLY = "unified_exam_province_really";
		/** 统考地区显示的地区（省） */
		public static final String UNIFIED_EXAM_PROVINCE = "unified_exam_province";
		/** 统考地区显示的科目 */
		public static final String UNIFIED_EXAM_YEAR = "unified_exam_year";
		/** 统考下面显示的 */
		public static final String UNIFIED_EXAM_PAPER_TYPE = "unified_exam_paper_type";
		/** 统考科目显示的科目 */
		public static final String UNIFIED_EXAM_SUBJECT_REALLY = "unified_exam_subject_really";
		/** 统考科目显示的科目签名 */
		public static final String UNIFIED_EXAM_SUBJECT = "unified_exam_subject";
		/** 统考设置显示那个 */
		public static final String UNIFIED_EXAM_CONDITION = "unified_exam_condition";

		/** 名校期中期末设置from */
		/** 名校期中期末地区显示的地区Code */
		public static final String FAMOUS_EXAM_PROVINCE_REALLY = "famous_exam_province_really";
		/** 名校期中期末地区显示的地区（省） */
		public static final String FAMOUS_EXAM_PROVINCE = "famous_exam_province";
		/** 名校期中期末显示的科目 */
		public static final String FAMOUS_EXAM_YEAR = "famous_exam_year";
		/** 名校期中期末显示年级的Code */
		public static final String FAMOUS_EXAM_GRADE_REALLY = "famous_exam_grade_really";
		/** 名校期中期末显示年级的名字 */
		public static final String FAMOUS_EXAM_GRADE = "famous_exam_grade";
		/** 名校期中期末科目显示的科目 */
		public static final String FAMOUS_EXAM_SUBJECT_REALLY = "famous_exam_subject_really";
		/** 名校期中期末科目显示的科目签名 */
		public static final String FAMOUS_EXAM_SUBJECT = "famous_exam_subject";
		/** 名校期中期末试卷类型显示的科目 */
		public static final String FAMOUS_EXAM_TYPE_REALLY = "famous_exam_type_really";
		/** 名校期中期末试卷类型显示的科目 */
		public static final String FAMOUS_EXAM_TYPE = "famous_exam_type";
		/** 名校期中期末设置显示那个 */
		public static final String FAMOUS_EXAM_CONDITION = "famous_exam_condition";

		/** 知识点设置from */
		/** 知识点年级显示的科目State */
		public static final String KNOW_POINT_DIFF_GRADE_REALLY = "know_point_diff_grade_really";
		/** 名校期中期末科目显示的科目Code */
		public static final String KNOW_POINT_DIFF_GRADE = "know_point_diff_grade";
		/** 知识点年级显示的 */
		public static final String KNOW_POINT_TYPE_REALLY = "know_point_type_really";
		/** 知识点科目显示的 */
		public static final String KNOW_POINT_TYPE = "know_point_type";
		/** 名校期中期末科目显示的科目Code */
		public static final String KNOW_POINT_SUBJECT_REALLY = "know_point_subject_really";
		/** 名校期中期末科目显示的科目Code */
		public static final String KNOW_POINT_SUBJECT = "know_point_subject";
		/** 知识点知识点显示的模块 Code */
		public static final String KNOW_POINT_POINT_REALLY = "know_point_point_really";
		/** 知识点显示的 模块名字和code标识 */
		public static final String KNOW_POINT_POINT1 = "know_point_point1";
		/** 知识点显示的 部分模块名字和code标识 */
		public static final String KNOW_POINT_POINT2 = "know_point_point2";
		/** 知识点显示的 部分模块名字和code标识 */
		public static final String KNOW_POINT_POINT3 = "know_point_point3";
		/** 知识点设置显示那个 */
		public static final String KNOW_POINT_CONDITION = "know_point_condition";

		/** 同步练习设置from */
		/** 同步练习年级显示的按钮 标识 */
		public static final String SIMULTANEOUS_DIFF_GRADE_REALLY = "simultaneous_diff_grade_really";
		/** 名校期中期末科目显示的科目 */
		public static final String SIMULTANEOUS_DIFF_GRADE = "simultaneous_diff_grade";
		/** 同步练习年级显示的 */
		public static final String SIMULTANEOUS_TYPE_REALLY = "simultaneous_type_really";
		/** 知识点科目显示的 */
		public static final String SIMULTANEOUS_TYPE = "simultaneous_type";
		/** 同步练习版本显示的名字标识 */
		public static final String SIMULTANEOUS_VERSION = "simultaneous_version";
		/** 名校期中期末科目显示的科目Code */
		public static final String SIMULTANEOUS_SUBJECT_REALLY = "simultaneous_subject_really";
		/** 名校期中期末科目显示的科目Code */
		public static final String SIMULTANEOUS_SUBJECT = "simultaneous_subject";
		/** 同步练习知识点显示的模块 Code */
		public static final String SIMULTANEOUS_POINT_REALLY = "simultaneous_point_really";
		/** 同步练习知识点显示的 模块名字和code标识 */
		public static final String SIMULTANEOUS_POINT1 = "simultaneous_point1";
		/** 同步练习知识点显示的 部分模块名字和code标识 */
		public static final String SIMULTANEOUS_POINT2 = "simultaneous_point2";
		/** 同步练习知识点显示的 部分模块名字和code标识 */
		public static final String SIMULTANEOUS_POINT3 = "simultaneous_point3";
		/** 同步练习设置显示那个 */
		public static final String SIMULTANEOUS_CONDITION = "simultaneous_condition";

		/** 搜题页面所搜参数表现形式 */
		/** 科目显示的参数表现形式 */
		public static final String SUBJECT_SELECT = "search_topic_subject_select";

		/** 科目选择 定位到哪个 */
		public static final String SUBJECT_CHOICE_WITCH_RBTN = "subject_choice_wetch_rbtn";
		/** 高中 */
		public static final int HIGHSCHOOL = 1;
		/** 初中 */
		public static final int MIDDLESCHOOL = 0;
		/** 高中年级非高三 */
		public static final int NOTSENIORYEAR = 0;

		/** 高中年级是否为高三 */
		public static final int SENIORYEAR = 1;

		/** 高中状态 */
		public static final String SENIORYEARTYPE = "senior_year_type";

		/** 初中年级高中年级 设置的标记 */
		public static final String GRADETYPE = "grade_type";
		/** 下载方式 */
		public static final String HOWTODOWNLOAD = "how_to_download";
		/** 下载条件标记 */
		public static final String DOWNLOAD_SETUP_CONDITION = "download_setup_condition";
		/** 下载界面显示年级 */
		public static final String DOWNLOAD_SETUP_COLUMN1_REALLY = "download_setup_column1_really";
		/** 下载界面显示年级 */
		public static final String DOWNLOAD_SETUP_COLUMN1 = "download_setup_column1";
		/** 下载界面显示年级 */
		public static final String DOWNLOAD_SETUP_COLUMN1_NAME = "download_setup_column1_name";
		/** 下载界面显示科目 */
		public static final String DOWNLOAD_SETUP_COLUMN2_NAME = "download_setup_column2_name";
		/** 下载界面显示科目 */
		public static final String DOWNLOAD_SETUP_COLUMN2_REALLY = "download_setup_column2_really";
		/** 下载界面显示科目 */
		public static final String DOWNLOAD_SETUP_COLUMN2 = "download_setup_column2";
		/** 下载界面知识点显示 */
		public static final String DOWNLOAD_SETUP_SUNJECT_REALLY = "download_setup_subject_really";
		/** 下载界面知识点显示 */
		public static final String DOWNLOAD_SETUP_SUBJECT = "download_setup_subject";
		/** 下载界面知识点显示 */
		public static final String DOWNLOAD_SETUP_SUBJECT_NAME = "download_setup_subject_name";
		/** 在自己内部剪切和粘贴等  ---- 判拆自己的SP*/
		public static final String SHARE_PREFERENCES_NAME = "SETTINGInfos";
		/** 在自己内部剪切和粘贴等  ---- 判拆自己的年级内容*/
		public static final String SHARE_PREFERENCES_GRADE_NAME = "grade";
		/**
		 * ISRESTART
		 */
		public static final String ISRESTART = "isRestart";
		/**
		 * 标识是否需要重新绘制view；
		 */
		public static final String IS_REDROW = "is_redrow";
		/**
		 * SubjectActivity的联动线程点选中状态
		 */
		public static final String ALL_SUBJECT_TEMP = "subject_temp";
		/** 本地数据库版本 */
		public static final String LOCAL_DATABASE_VERSION = "local_database_version";
		/** 作业宝生存活下来之后第一次使用日期 */
		public static final String TRY_USE_TIME = "try_use_time";
		/** 放在推出时候存放的内容 */
		public static final String SAVE_TIME_POINT = "timePoint";
		/**
		 * 激活设备
		 */
		public static final String ACTIVATE_DEVICE = "activate_device";

		/* 离线登录验证信息 */
		public static final String USER_NAME = "Username";
		/**
		 * These offline-login keys use capitalised names, unlike the snake_case keys above.
		 * SharedPreferences keys are case-sensitive, so "UserID" and a key such as "userid" would
		 * be two different entries.
		 */
		public static final String USER_ID = "UserID";
		/**
		 * Key only; what is written under it and in what form is up to the calling code.
		 */
		public static final String PASSWORD = "Password";
		/**
		 * Separate entry from PASSWORD, so the two values are written and read independently.
		 */
		public static final String PASSWORD_SN = "PasswordSN";
		/**
		 * Stored under its own key, apart from PASSWORD and PASSWORD_SN.
		 */
		public static final String PASSWORD_LENGTH = "PasswordLength";
		
		/**
		 * Distinct from USER_ID ("UserID") above, both in name and in letter case, so the two
		 * never share an entry.
		 */
		public static final String QUSER_ID = "quserid";

		/*** 设置是否显示弹框 */
		public static final String FUNCTION_CUSTOMIZATION_SHOW_ALERTDIALOG = "is_show_alertdialog";
		
		/** 保存历史浏览的显示方式 */
		public static final String HISTORY_SHOWWAY = "history_showay";
		/** 最多存储历史信息条数 */
		public static final String HISORYMAXNUM = "HistoryMaxNum";

	}

	/**
	 * 数据库配置(包括表,和表的字段)
	 * 
	 */
	public static final class DatabaseConstant {

		/** 使用数据库现在的userid，没有就用空 */
		public static String USERID = "";

		/** 本地数据库名字 */
		public static final String LOCAL_DATABASE_NAME = "xueyi.db";

		/** 本地文件 数据库名根目录 */
		public static final String LOCAL_DATABASE_PATH = "/data/data/com.callalio.xueyi/databases/";

		/** 离线数据名 */
		public static final String LOCAL_OFFLINE_PAPER_DATABASE_NAME = "offlinePaper.db";

		/** 下载数据库名 */
		public static final String DOWNLOAD_DATABASE_NAME = "download.db";

		/** 下载数据库表名 */
		public static final String DOWNLOAD_TABLE_NAME = "download";

		/** 统考本地数据库表名 --- 省份 */
		public static final String LOCAL_DATABASE_PROVINCE_TABLE_NAME = "Province";

		/** 统考本地数据库表名 --- 文件名 */
		public static final String LOCAL_DATABASE_PAPERTITLE_TABLE_NAME = "PaperTitle";

		/** 统考本地数据库表名 --- 时间 */
		public static final String LOCAL_DATABASE_PAPERYEAR_TABLE_NAME = "PaperYear";

		/** 统考本地数据库表名 --- 类型(上下册) */
		public static final String LOCAL_DATABASE_PAPER_TYPE_TABLE_NAME = "PaperType";
		/** 最近搜索的时间点 */
		public static final String LOCAL_DATABASE_PAPER_SCANTIME_TABLE_NAME = "ScanTime";
		/** 统考本地数据库表名 --- 统考ID */
		public static final String LOCAL_DATABASE_PAPER_ID_TABLE_NAME = "PaperID";

		/** 统考本地数据库表名 --- 答案 */
		public static final String LOCAL_DATABASE_PAPER_ANSWER_TABLE_NAME = "AnswerRight";

		/** 统考本地数据库表名 --- 试卷测试题 */
		public static final String LOCAL_DATABASE_PAPER_TEST_TABLE_NAME = "PaperTest";

		/** 统考本地数据库表名 --- 省份 */
		public static final String LOCAL_DATABASE_PAPER_PROVINCE_TABLE_NAME = "Province";

		/** 知识点本地数据库表名 --- 科目 */
		public static final String LOCAL_DATABASE_QUES_ID_TABLE_NAME = "QuesID";

		/** 知识点本地数据库表名 --- 题库年份分类 */
		public static final String LOCAL_DATABASE_QUES_BANK_TABLE_NAME = "QuesBanks";

		/** 知识点本地数据库表名 --- 题目类型 */
		public static final String LOCAL_DATABASE_QUES_TYPE_TABLE_NAME = "QuesType";

		/** 知识点本地数据库表名 --- 多专题 */
		public static final String LOCAL_DATABASE_QUES_KNOWLEDGE_POINT_TABLE_NAME = "KnowledgePoint";

		/** 知识点本地数据库表名 --- 难度 */
		public static final String LOCAL_DATABASE_QUES_DIFF_GRADE_TABLE_NAME = "QuesDiffGrade";

		/** 知识点本地数据库表名 --- 题目参数数据 */
		public static final String LOCAL_DATABASE_QUES_BODY_TABLE_NAME = "QuesBody";

		/** 知识点本地数据库表名 --- 题目答案 */
		public static final String LOCAL_DATABASE_QUES_ANSWER_TABLE_NAME = "QuesAnswer";

		/** 知识点本地数据库表名 --- 题目答案--错题 */
		public static final String LOCAL_DATABASE_QUES_ANSWER_WRONG_TABLE_NAME = "QuesAnswerWrong";

		/** 知识点本地数据库表名 --- 年级 */
		public static final String LOCAL_DATABASE_GRADE_TABLE_NAME = "LearnGrade";

		/** 知识点本地数据库表名 --- probanknum */
		public static final String LOCAL_DATABASE_QUES_BANKID_TABLE_NAME = "BankID";
		/** 知识点本地数据库表名 --- 题目标题 */
		public static final String LOCAL_DATABASE_QUES_TITLE_TABLE_NAME = "Title";

		/** 知识点本地数据库表名 --- 添加时间 */
		public static final String LOCAL_DATABASE_QUES_ADDTIME_TABLE_NAME = "AddTime";

		/** 知识点本地数据库表名 --- 得到最优结果 */
		public static final String LOCAL_DATABASE_QUES_GOOD_TABLE_NAME = "QuesGood";

		/** 红色的插线 */
		public static final String LOCAL_DATABASE_QUES_FLAG_TABLE_NAME = "QuesFlag";
		

		/** 搜索的时间点 */
		public static final String LOCAL_DATABASE_QUES_SCANTIME_TABLE_NAME = "ScanTime";
		/** 题目结构树 */
		public static final String LOCAL_DATABASE_CATEGORY_TREE_TABLE_NAME = "QuesCategoryTree";
		/********** 软件下载 **********/
		/** 库名称 */
		public static final String SOFT_LOCAL_DATABASE_NAME = "soft.db";
		/** 第一级类别 */
		public static final String SOFT_LOCAL_DATABASE_CHANNEL_TABLE_NAME = "Cl_Channel";
		/** 第二级类别 */
		public static final String SOFT_LOCAL_DATABASE_CLASS_TABLE_NAME = "Cl_Class";
		/** 第三级类别 */
		public static final String SOFT_LOCAL_DATABASE_SUBJECT_TABLE_NAME = "Cl_Special";
		
		
		/*******************知识点本地数据库表名 --- 题目收藏***************************/
		/** 知识点本地数据库表名 --- 题目收藏 */
		public static final String LOCAL_DATABASE_QUES_COLLECT_TABLE_NAME = "topic";
		/** 知识点本地数据库表名 --- 题目历史浏览记录 */
		public static final String LOCAL_DATABASE_QUES_HISTORYSCAN_TABLE_NAME = "history_topic";
		/** 错题本/精题本数据库名 */
		public static final String LOCAL_WRONG_OR_GOOD_BOOK_DATABASE_NAME = "xueyibook.db";
		/** 知识点本地数据库表名 --- 收藏夹 */
		public static final String FAVORITE_TABLE_NAME_RESOURCE = "resource";
		/** 知识点本地数据库表名 --- 历史浏览记录 */
		public static final String HISTORY_TABLE_NAME_RESOURCE = "history_resource";
		
		
		/******************** 信息中心字段 *****************************/
		/** 信息中心收藏表 */
		public static final String INFORMATION_FAVORITE_TABLE_NAME = "information";

		/*** 信息中心历史浏览记录表 */
		public static final String INFORMATION_HISTORY_TABLE_NAME = "history_information";

		/** 信息中心数据库名 */
		public static final String INFORMATION_DATABASE_NAME = "information.db";

		/** 信息中心title */
		public static final String INFORMATION_TITLE = "Title";
		/** 信息中心文件来源ID */
		public static final String INFORMATION_ARTICLE_ID = "AriticleID";
		/** 信息中心科目id */
		public static final String INFORMATION_SUBJECTID = "SubjectID";
		/** 信息中心Content */
		public static final String INFORMATION_CONTENT = "Content";

		/*** 收藏时 － 有一个 Hits点击量 */
		public static final String INFORMATION_HITS = "Hits";

		/** 信息中心年级 */
		public static final String INFORMATION_CLASSID01 = "ClassID01";
		/** 信息中心了解 */
		public static final String INFORMATION_INTRO = "Intro";

		/** 信息中心classname */
		public static final String INFORMATION_CLASSNAME = "ClassName";

		/** 信息中心科目 */
		public static final String INFORMATION_CLASSID02 = "ClassID02";
		
		
		/******************* 题库个性化系统 *************************  */
		/** 用来存储题库定制 的数据表 */
		public static final String FUNCTION_CUSTOMIZATION_TABLE_NAME = "function";
		
		/** 题库定制数据库名 **/
        public static final String FUNCTION_CUSTOMIZATION_DATABASE_NAME = "function_customization.db";
        
        /**
         * Names a database file of its own, apart from xueyi.db and the others above, so its table
         * lives in a different SQLite file.
         */
        public static final String MSGSTATE_DATABASE_NAME = "msgstate.db";
        
        /**
         * Column name inside the MsgState table; in SQL statements it must be paired with
         * MSGSTATE_DATABASE_MSG_STATE_TABLE_NAME rather than with the QuesID table name listed
         * earlier.
         */
        public static final String MSGSTATE_DATABASE_QUES_ID_FIELD_NAME = "QuesId";
        
        /**
         * Table inside msgstate.db that holds the QuesId and IsLook columns.
         */
        public static final String MSGSTATE_DATABASE_MSG_STATE_TABLE_NAME = "MsgState";
        
        /**
         * Second column of MsgState, stored beside QuesId for each row.
         */
        public static final String MSGSTATE_DATABASE_ISLOOK_FIELD_NAME = "IsLook";
      
	}

	/**
	 * 下载状态
	 * 
	 */
	public static final class DownStateConstant {
		/**
		 * Download states are numbered 1 to 6 with no repeats, so 0, the default of an unset int,
		 * matches no state. Because these ints may be kept in the download table, renumbering one
		 * would make rows saved earlier read back as a different state.
		 */
		public static final int WAIT = 1;
		/**
		 * Value 2, the state after WAIT.
		 */
		public static final int DOING = 2;
		/**
		 * Value 3; kept distinct from DOING so a paused entry can be told apart from a running
		 * one.
		 */
		public static final int PAUSE = 3;
		/**
		 * Value 4.
		 */
		public static final int FINISH = 4;
		/**
		 * Value 5.
		 */
		public static final int COLLECTION = 5;
		/**
		 * Value 6, the highest state in use; the next free number is 7.
		 */
		public static final int ERROR = 6;
	}

	/**
	 * 界面尺寸配置
	 * 
	 */
	public static final class ViewInit {
		/** 图片的 最大宽度(界面) */
		public static final int MAX_WIDTH = 420;
		
		/**
		 * Note that 480 − 60 = 420, the MAX_WIDTH above; the three are separate literals, so
		 * editing one does not move the others.
		 */
		public static final int layout_left_width = 480;
		
		/**
		 * Used beside layout_left_width; together the two give 480 + 60 = 540.
		 */
		public static final int layout_right_width = 60;
	}

	/**
	 * 广告的配置
	 * 
	 */
	public static final class WebViewConfig {
		/** 滚动告诉所占的屏幕长度百分比 */
		public static final int SCALE = 125;
		
	}
	
	

	/**
	 * 当有新推送的时候判断显示在哪个区域
	 * 
	 */
	public static final class PushVariables {
		/**
		 * Key string under which the activity value travels with a push notification; sender and
		 * receiver must use the same string.
		 */
		public static final String KEY_ACTIVITY_INFO = "activity";
		/**
		 * Key for the notification id, kept alongside KEY_ACTIVITY_INFO.
		 */
		public static final String PUSH_NOTIFICATION_ID = "notification_id";
		/**
		 * Name of a SharedPreferences file separate from SETTINGInfos, so keys written here never
		 * collide with the settings keys above.
		 */
		public static final String PUSH_SHAREPREFERENCE_NAME = "pushVariables";
		/**
		 * 推送过来的信息应该显示在首页
		 */
		public static final int PUSH_TOPIC_MAIN = 0;
		/**
		 * 推送过来的信息应该显示在免费的题库列表
		 */
		public static final int PUSH_TOPIC_FREE_LIST = 1;
		/**
		 * 推送过来的信息显示在付费的题库列表
		 */
		public static final int PUSH_TOPIC_LIST = 2;

		/** 登录 */
		public static final int PUSH_TOPIC_LOGIN = 3;

	}
	
	/**
	 * UMENG 统计代码event_id:
	 */
	
	public static final class UmengEventID{
		/**
		 * Event ids for the analytics service named in the class comment. Top-level ids carry a
		 * four-digit numeric prefix, while their numbered siblings such as PAGE_DOWLOADS1 are bare
		 * names without one.
		 */
		public static final String APP_TIME = "0001_appUseingLength";
		/**
		 * Active-user event; its prefix number differs from APP_TIME's, so the two are reported as
		 * separate events.
		 */
		public static final String ACTIVE_USER = "0002_activeUser";
		/**
		 * Paired with DOWNLOAD_FLOW; the attribute keys TIMES_UPFLOW and TIMES_DOWNFLOW in
		 * UmengEventKey follow the same up/down split.
		 */
		public static final String UPLOAD_FLOW = "0004_uploadFlow";
		/**
		 * Download-side counterpart of UPLOAD_FLOW.
		 */
		public static final String DOWNLOAD_FLOW = "0005_downloadFlow";
		/**
		 * Button event; its id follows the same prefix-plus-name form as the other BTN_* entries.
		 */
		public static final String BTN_PLAY = "0012_btnPlay";
		/**
		 * Page event whose text after "0014_" equals UmengEventKey.PAGE_DOWLOADS ("CEEcoach"); the
		 * same holds for PAGE_INFORMATION, PAGE_EXAM, PAGE_TOPIC and PAGE_HOTAPP.
		 */
		public static final String PAGE_DOWLOADS = "0014_CEEcoach";
		/**
		 * Suffix 0 names the "All" entry of this group, and suffixes 1 to 8 below name the
		 * individual sections.
		 */
		public static final String PAGE_DOWLOADS0 = "CEEcoachAll";
		/**
		 * Section id under PAGE_DOWLOADS.
		 */
		public static final String PAGE_DOWLOADS1 = "starTeacherClassroom";	//明星教师课堂
		public static final String PAGE_DOWLOADS2 = "smallClassSynchronization";	//名校同步		
		public static final String PAGE_DOWLOADS3 = "holdonCEE";			//坚持就是胜利		
		public static final String PAGE_DOWLOADS4 = "keypointAssault";	//常考知识点强攻
		public static final String PAGE_DOWLOADS5 = "starSchoolTestPaper";	//名校真题卷	
		public static final String PAGE_DOWLOADS6 = "skillClassroom";	//解题技巧课堂	
		public static final String PAGE_DOWLOADS7 = "baseReview";	//基础复习		
		/**
		 * Last section of the PAGE_DOWLOADS group; a new section would take suffix 9.
		 */
		public static final String PAGE_DOWLOADS8 = "boutique";		//考满分的秘诀
		
		/**
		 * Shares the "0014_" prefix with the other page groups; the part after the prefix equals
		 * UmengEventKey.PAGE_INFORMATION.
		 */
		public static final String PAGE_INFORMATION = "0014_CEEInformation";
		/**
		 * As with PAGE_DOWLOADS0, suffix 0 is the "All" entry of the group.
		 */
		public static final String PAGE_INFORMATION0 = "CEEInformationAll";
		public static final String PAGE_INFORMATION1 = "ELearningCEE";		//E网通中考
		public static final String PAGE_INFORMATION2 = "independentRecruitment";	//全国各地自主招生
		public static final String PAGE_INFORMATION3 = "homesExaminee";	//中考考生父母
		public static final String PAGE_INFORMATION4 = "CEEApply";	//全国中考总报名人数	
		/**
		 * Last section of the PAGE_INFORMATION group.
		 */
		public static final String PAGE_INFORMATION5 = "studyMethod";
		
		/**
		 * Unlike the other page groups, this one has no suffix 0 "All" entry; its sections start
		 * at 1.
		 */
		public static final String PAGE_EXAM = "0014_CEEInteraction";	
		/**
		 * Section id under PAGE_EXAM.
		 */
		public static final String PAGE_EXAM1 = "knowledgeQandA";
		public static final String PAGE_EXAM2 = "problemQandA";	
		public static final String PAGE_EXAM3 = "feedback";	
		/**
		 * Last of the four PAGE_EXAM sections.
		 */
		public static final String PAGE_EXAM4 = "problemError";	
			
		/**
		 * Topic page group; its name after "0014_" equals UmengEventKey.PAGE_TOPIC
		 * ("topQuestionBank").
		 */
		public static final String PAGE_TOPIC = "0014_topQuestionBank";
		/**
		 * Sections 1 to 4 here are listed apart from the test sections 5 to 8 below, which have
		 * names of their own.
		 */
		public static final String PAGE_TOPIC1 = "yearNationalExams";	//历年中考真题
		public static final String PAGE_TOPIC2 = "eliteSchoolQuestionBank";	//名校精品题库
		public static final String PAGE_TOPIC3 = "knowledgeBreakthrough";	//知识点突破
		public static final String PAGE_TOPIC4 = "TextbooksSynchronization";//新课同步训练
		/**
		 * From this entry on, the PAGE_TOPIC sections carry test names.
		 */
		public static final String PAGE_TOPIC5 = "CEEtest";		//中考汇总测
		public static final String PAGE_TOPIC6 = "starPaperTest";	//名校真题测
		public static final String PAGE_TOPIC7 = "knowledgeTest";	//知识点测
		/**
		 * Last PAGE_TOPIC section; there is no suffix 0 entry in this group.
		 */
		public static final String PAGE_TOPIC8 = "synchronizeTest";	//同步训练测
		
		/**
		 * Its part after "0014_" equals UmengEventKey.PAGE_HOTAPP ("hotApp").
		 */
		public static final String PAGE_HOTAPP = "0014_hotApp";
		/**
		 * Only section of the hot-app group.
		 */
		public static final String PAGE_HOTAPP1 = "moreApp";
		
		/**
		 * Standalone event with its own prefix, not part of the "0014_" page groups.
		 */
		public static final String RUNING_VIEW = "0018_runingView";
		/**
		 * Button events from here to BTN_SHARE carry prefixes 0019 to 0025.
		 */
		public static final String BTN_MY_ASK = "0019_btnMyAsk";
		public static final String BTN_IWANT_TO_ASK = "0021_btnIWantToAsk";
		public static final String BTN_REFRESH = "0022_btnRefresh";
		public static final String BTN_COMPLAIN = "0023_btnComplain";
		public static final String BTN_ASK_AGAIN = "0024_btnAskAgain";
		public static final String BTN_SHARE = "0025_btnShare";
		/**
		 * Declared after the 0019 to 0025 entries although its prefix is lower; declaration order
		 * has no effect on the values.
		 */
		public static final String BTN_SCAN = "0015_btnScan";
		/**
		 * Search-button event with prefix 0016.
		 */
		public static final String BTN_SEARCH = "0016_btnSearch";
	}
	
	/**
	 * Attribute names sent alongside the event ids above, as opposed to the event ids themselves.
	 * USER_ID here is "userID", a different string from SharePreferencesConstant.USER_ID
	 * ("UserID"), because the two belong to different namespaces.
	 */
	public static final class UmengEventKey{
		/**
		 * Attribute key for the user, spelled "userID".
		 */
		public static final String USER_ID = "userID";
		/**
		 * Attribute key for the subject.
		 */
		public static final String SUBJECT_ID = "subjectID";
		
		/**
		 * Count attribute, distinct from the time attributes TIME, TIME_HALFHOUR and TIME_DAY
		 * further down.
		 */
		public static final String TIMES = "times";
		/**
		 * Generic type attribute; TYPE_PAGE below is a separate key, "typePage".
		 */
		public static final String TYPE = "type";
		/**
		 * Flow attribute, separate from the per-direction TIMES_UPFLOW and TIMES_DOWNFLOW keys.
		 */
		public static final String FLOW = "flow";
		/**
		 * Upload-count attribute, matching the direction of the UPLOAD_FLOW event.
		 */
		public static final String TIMES_UPFLOW = "times_upflow";
		/**
		 * Download-count attribute, matching the direction of the DOWNLOAD_FLOW event.
		 */
		public static final String TIMES_DOWNFLOW = "times_downflow";
		
		/**
		 * Base time attribute; the two keys after it add the suffixes "_half" and "_day" to the
		 * same root.
		 */
		public static final String TIME = "time";
		/**
		 * Half-hour time attribute.
		 */
		public static final String TIME_HALFHOUR = "time_half";
		/**
		 * Day time attribute.
		 */
		public static final String TIME_DAY = "time_day";
		
		/**
		 * Key under which the page names below are reported.
		 */
		public static final String TYPE_PAGE = "typePage";
		
		/**
		 * Home page name; it has no "0014_" counterpart in UmengEventID.
		 */
		public static final String PAGE_HOME = "home";
		/**
		 * Equals UmengEventID.PAGE_TOPIC with its "0014_" prefix removed, so the two must be
		 * changed together for the names to keep matching.
		 */
		public static final String PAGE_TOPIC = "topQuestionBank";
		/**
		 * Page name with no matching event group in UmengEventID.
		 */
		public static final String PAGE_DAILY_INFO = "dailyInfo";
		/**
		 * Equals UmengEventID.PAGE_EXAM without the "0014_" prefix.
		 */
		public static final String PAGE_EXAM = "CEEInteraction";
		/**
		 * Equals UmengEventID.PAGE_DOWLOADS without the "0014_" prefix.
		 */
		public static final String PAGE_DOWLOADS = "CEEcoach";
		/**
		 * Equals UmengEventID.PAGE_INFORMATION without the "0014_" prefix.
		 */
		public static final String PAGE_INFORMATION = "CEEInformation";
		/**
		 * Equals UmengEventID.PAGE_HOTAPP without the "0014_" prefix.
		 */
		public static final String PAGE_HOTAPP = "hotApp";
		/**
		 * Page name for the user center.
		 */
		public static final String PAGE_USER_CENTER = "userCenter";
		/**
		 * Page name for the my-ask list; the info pages below add "Info" to their own roots.
		 */
		public static final String PAGE_MYASK = "myAsk";
		/**
		 * Detail page matching PAGE_MYASK.
		 */
		public static final String PAGE_MYASK_INFO = "myAskInfo";
		/**
		 * Detail page for asking again; it is named separately from myAskInfo, so the two pages
		 * are reported under different names.
		 */
		public static final String PAGE_ASK_AGAIN_INFO = "askAgainInfo";
		
	}
}
