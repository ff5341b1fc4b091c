/*
 * Carries one question or one answer from the question-and-answer feature as strings, plus an
 * optional Spanned rendering of the answer and two lists of image paths. The 14-argument
 * constructor fills the question side: title, time, asker, state, ids, point, money and the image,
 * audio and video flags. The 8-argument constructor fills the answer side. Neither constructor
 * sets answerName, answerPicPath, msgNos, imgcount, answerSpanned or the two lists, so these stay
 * null until their setters run. Numeric-looking values such as point and money are kept as strings
 * and never parsed here.
 */
package com.callalio.im.base;

import android.text.Spanned;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerInfo implements Serializable{
	private String id;// 消息主键id
	private String quesTitle;//标题内容
	private String quesTime;// 时间
	private String queserName;// 姓名学科
	private String imgpath;// 头像
	private String quesState;//状态
	private String bankID;
	private String quesID;
	private String point;
	private String money;
	/**
	 * Set by both constructors, so along with id it is present on question and answer objects
	 * alike.
	 */
	private String satisfactionState;// 是否满意
	private String answerName;// 回答者姓名
	private String answerID;
	private String answer;
	private String answerPicPath;//回答图片地址
	private String answerTime;
	private String helpFul;
	private String helpLess;
	private String userGroupID;
	private String msgNos;
	private String imgcount;
	/**
	 * Display form of the answer, filled only by setAnswerSpanned. The plain answer text is kept
	 * separately in answer.
	 */
	private Spanned answerSpanned;
	/**
	 * Starts true for every new object, so an entry counts as read until setIsReadFlay(false) is
	 * called.
	 */
	private boolean isReadFlay = true;
	private String imgFlag;
	private String audioFlag;
	private String videoFlag;
	private ArrayList<String> imgList;//回答图片地址
	private ArrayList<String> ImagelistBest;

	/**
	 * Leaves every field null and isReadFlay true, for callers that fill the object through
	 * setters.
	 */
	public AnswerInfo() {
		
	}
	/**
	 * Question form. The lowercase imgflag, audioflag and videoflag parameters go into imgFlag,
	 * audioFlag and videoFlag, and every answer field stays null.
	 */
	public AnswerInfo( String id, String quesTitle,String quesTime,String queserName,String imgpath,String quesState,String bankID,String quesID,String point,String money,String satisfactionState,String imgflag,String audioflag,String videoflag) {
		super();
		this.id = id;
		this.quesTitle = quesTitle;
		this.quesTime = quesTime;
		this.queserName = queserName;
		this.imgpath = imgpath;
		this.quesState = quesState;
		this.bankID = bankID;
		this.quesID = quesID;
		this.point = point;
		this.money = money;
		this.satisfactionState = satisfactionState;
		this.imgFlag = imgflag;
		this.audioFlag = audioflag;
		this.videoFlag = videoflag;
	}

	/**
	 * Answer form. It shares id and satisfactionState with the question form, and all question
	 * fields stay null.
	 */
	public AnswerInfo(String id, String satisfactionState,String answerID, String answer,String answerTime, String helpFul,String helpLess, String userGroupID) {
		super();
		this.id = id;
		this.satisfactionState = satisfactionState;
		this.answerID = answerID;
		this.answer = answer;
		this.answerTime = answerTime;
		this.helpFul = helpFul;
		this.helpLess = helpLess;
		this.userGroupID = userGroupID;
	}

	public boolean getIsReadFlay() {
		return isReadFlay;
	}

	public void setIsReadFlay(boolean isReadFlay) {
		this.isReadFlay = isReadFlay;
	}
	
	@Override
	public String toString() {
		// Prints the question-side fields plus imgcount and the three media flags, but none of the
		// answer fields. An object built with the answer constructor therefore prints mostly null
		// apart from id and the satisfaction state.
		return "TopicAnswerInfo [id=" + id + ", quesTitle=" + quesTitle
				+ ", quesTime=" + quesTime + ", queserName=" + queserName
				+ ", imgpath=" + imgpath + ", quesState=" + quesState
				+ ", bankID=" + bankID + ", quesID=" + quesID + ", point="
				+ point + ", money=" + money + ", satisfactionSate="
				+ satisfactionState +",imgFlag="
				+imgFlag+",audioFlag="+audioFlag+",videoFlag="+videoFlag+",imgcount="+imgcount+"]";
	}
	
	
	
	public String getImgFlag() {
		return imgFlag;
	}
	public void setImgFlag(String imgFlag) {
		this.imgFlag = imgFlag;
	}
	public String getAudioFlag() {
		return audioFlag;
	}
	public void setAudioFlag(String audioFlag) {
		this.audioFlag = audioFlag;
	}
	public String getVideoFlag() {
		return videoFlag;
	}
	public void setVideoFlag(String videoFlag) {
		this.videoFlag = videoFlag;
	}
	public String getImgcount() {
		return imgcount;
	}
	public void setImgcount(String imgcount) {
		this.imgcount = imgcount;
	}
	public Spanned getAnswerSpanned() {
		return answerSpanned;
	}
	public void setAnswerSpanned(Spanned answerSpanned) {
		this.answerSpanned = answerSpanned;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuesTitle() {
		return quesTitle;
	}

	public void setQuesTitle(String quesTitle) {
		this.quesTitle = quesTitle;
	}

	public String getQuesTime() {
		return quesTime;
	}

	public void setQuesTime(String quesTime) {
		this.quesTime = quesTime;
	}

	public String getQueserName() {
		return queserName;
	}

	public void setQueserName(String queserName) {
		this.queserName = queserName;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getQuesState() {
		return quesState;
	}

	public void setQuesState(String quesState) {
		this.quesState = quesState;
	}

	public String getBankID() {
		return bankID;
	}

	public void setBankID(String bankID) {
		this.bankID = bankID;
	}

	public String getQuesID() {
		return quesID;
	}

	public void setQuesID(String quesID) {
		this.quesID = quesID;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getSatisfactionState() {
		return satisfactionState;
	}

	public void setSatisfactionState(String satisfactionState) {
		this.satisfactionState = satisfactionState;
	}

	public String getAnswerName() {
		return answerName;
	}

	public void setAnswerName(String answerName) {
		this.answerName = answerName;
	}

	public String getAnswerID() {
		return answerID;
	}

	public void setAnswerID(String answerID) {
		this.answerID = answerID;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getHelpFul() {
		return helpFul;
	}

	public void setHelpFul(String helpFul) {
		this.helpFul = helpFul;
	}

	public String getHelpLess() {
		return helpLess;
	}

	public void setHelpLess(String helpLess) {
		this.helpLess = helpLess;
	}

	public String getUserGroupID() {
		return userGroupID;
	}

	public void setUserGroupID(String userGroupID) {
		this.userGroupID = userGroupID;
	}

	public String getMsgNos() {
		return msgNos;
	}

	public void setMsgNos(String msgNos) {
		this.msgNos = msgNos;
	}
	public ArrayList<String> getImgList() {
		return imgList;
	}
	/**
	 * Stores the caller's list object rather than a copy, so later changes to that list show
	 * through getImgList.
	 */
	public void setImgList(ArrayList<String> imgList) {
		this.imgList = imgList;
	}
	public ArrayList<String> getImagelistBest() {
		return ImagelistBest;
	}
	/**
	 * Like setImgList, stores the list reference as given.
	 */
	public void setImagelistBest(ArrayList<String> imagelistBest) {
		ImagelistBest = imagelistBest;
	}
	public String getAnswerPicPath() {
		return answerPicPath;
	}
	public void setAnswerPicPath(String answerPicPath) {
		this.answerPicPath = answerPicPath;
	}
}
