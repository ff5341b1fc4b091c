package com.callalio.enet.modle.config;

/**
 * Addresses of the question-and-answer service that the question detail screen talks to. Each
 * answers an XML document whose root element carries response="success" or response="error".
 */
public class ApiConstants {
	private static final String HOST = "http://service.example/Question/";

	/** 问题下的回答列表（questionid, page） */
	public static final String ANSWER_LIST_URL = HOST + "ShowAnswerList.aspx";
	/** 问题详情（questionid, quesid, bankid），quesinfo 为题目内容 */
	public static final String QUESTION_DETAIL_URL = HOST + "ShowQuestion.aspx";
	/** 问题状态 */
	public static final String STATUS_URL = HOST + "QuestionState.aspx";
	/** 提问者查看自己问题时的状态检查（questionid） */
	public static final String QUESTION_STATE_URL = HOST + "QuestionState.aspx";
	/** 回答问题（文字、图片或语音） */
	public static final String ASK_URL = HOST + "AnswerAdd.aspx";
	/** 追问、追答（classid 1 追问，2 追答） */
	public static final String ANSWER_URL = HOST + "AnswerAdditionalAdd.aspx";
	/** 补充问题 */
	public static final String SUPPLEMENT_URL = HOST + "QuestionSupplementAdd.aspx";
	/** 检举问题 */
	public static final String REPORT_URL = HOST + "QuestionComplaint.aspx";
	/** 驳回问题 */
	public static final String REJECT_URL = HOST + "QuestionReject.aspx";
	/** 检举回答 */
	public static final String REPLY_URL = HOST + "QuestionComplaint.aspx";
	/** 作答者是否被驳回（userid），isreject */
	public static final String RACE_URL = HOST + "RejectState.aspx";
}
