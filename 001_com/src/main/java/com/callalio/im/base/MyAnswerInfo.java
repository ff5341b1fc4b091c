/*
 * Holds one answer record as a plain serializable value: three constructors fill different subsets
 * of its fields at once, and getters and setters read or replace each field afterwards. No method
 * checks or derives anything, so values are stored exactly as passed, including nulls and negative
 * counts. Because the class implements Serializable, every field must remain a primitive or
 * another serializable type for instances to survive Java serialization.
 */
package com.callalio.im.base;

import java.io.Serializable;

public class MyAnswerInfo implements Serializable {
    /**
     * 答案ID
     */
    private int id;
    /**
     * Set by every constructor alongside content; no link between the two fields is enforced.
     */
    private String title;
    /**
     * No constructor sets this field, so it stays null until setqContent is called.
     */
    private String qContent;
    /**
     * 问题描述
     */
    private String content;
    /**
     * 回答老师ID
     */
    private int auserid;
    /**
     * 回答老师姓名
     */
    private String ausername;
    /**
     * 回答日期
     */
    private String adatetime;
    /**
     * 问题ID
     */
    private String quesID;


    /**
     * Returns null unless the fifteen-argument constructor or setBankId supplied a value.
     */
    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * bankId and questionId are filled only by the fifteen-argument constructor; the other two
     * constructors leave both null.
     */
    private String bankId;
    private String questionId;
    /**
     * 评价满意
     */
    private int helpful;
    /**
     * 评价不满意
     */
    private int helpless;
    /**
     * 评价状态
     */
    private int satisfactionstate;
    /**
     * 回答老师的等级
     */
    private int usergroupid;
    /**
     * 回答来源
     */
    private int source;
    /**
     * 图片路径
     */
    private String answerPicPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getqContent() {
        return qContent;
    }

    public void setqContent(String qContent) {
        this.qContent = qContent;
    }

    /**
     * Thirteen-argument form: sets quesID but leaves bankId, questionId and qContent null.
     */
    public MyAnswerInfo(int id, String title, String content, int auserid,
                        String ausername, String adatetime,String quesID,
                        int helpful, int helpless, int satisfactionstate,
                        int usergroupid, int source, String answerPicPath) {
        super();
        this.id = id;
        this.title = title;
        this.content = content;
        this.auserid = auserid;
        this.ausername = ausername;
        this.adatetime = adatetime;
        this.quesID = quesID;
        this.helpful = helpful;
        this.helpless = helpless;
        this.satisfactionstate = satisfactionstate;
        this.usergroupid = usergroupid;
        this.source = source;
        this.answerPicPath = answerPicPath;
    }

    /**
     * Fifteen-argument form and the only constructor that sets bankId and questionId; quesID,
     * bankId and questionId are all strings, so swapping their order at a call site still
     * compiles.
     */
    public MyAnswerInfo(int id, String title, String content, int auserid,
                        String ausername, String adatetime,
                        String quesID,String bankId,String questionId, int helpful, int helpless, int satisfactionstate,
                        int usergroupid, int source, String answerPicPath) {
        super();
        this.id = id;
        this.title = title;
        this.content = content;
        this.auserid = auserid;
        this.ausername = ausername;
        this.adatetime = adatetime;
        this.quesID = quesID;
        this.bankId = bankId;
        this.questionId = questionId;
        this.helpful = helpful;
        this.helpless = helpless;
        this.satisfactionstate = satisfactionstate;
        this.usergroupid = usergroupid;
        this.source = source;
        this.answerPicPath = answerPicPath;
    }


    /**
     * Twelve-argument form: omits quesID as well, so quesID, bankId, questionId and qContent all
     * stay null; the int helpful directly after adatetime is what separates this signature from
     * the thirteen-argument one.
     */
    public MyAnswerInfo(int id, String title, String content, int auserid,
                        String ausername, String adatetime, int helpful,
                        int helpless, int satisfactionstate, int usergroupid,
                        int source, String answerPicPath) {
        super();
        this.id = id;
        this.title = title;
        this.content = content;
        this.auserid = auserid;
        this.ausername = ausername;
        this.adatetime = adatetime;
        this.helpful = helpful;
        this.helpless = helpless;
        this.satisfactionstate = satisfactionstate;
        this.usergroupid = usergroupid;
        this.source = source;
        this.answerPicPath = answerPicPath;
    }

    public String getQuesID() {
        return quesID;
    }

    public void setQuesID(String quesID) {
        this.quesID = quesID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAuserid() {
        return auserid;
    }

    public void setAuserid(int auserid) {
        this.auserid = auserid;
    }

    public String getAusername() {
        return ausername;
    }

    public void setAusername(String ausername) {
        this.ausername = ausername;
    }

    public String getAdatetime() {
        return adatetime;
    }

    public void setAdatetime(String adatetime) {
        this.adatetime = adatetime;
    }

    public int getHelpful() {
        return helpful;
    }

    public void setHelpful(int helpful) {
        this.helpful = helpful;
    }

    public int getHelpless() {
        return helpless;
    }

    public void setHelpless(int helpless) {
        this.helpless = helpless;
    }

    public int getSatisfactionstate() {
        return satisfactionstate;
    }

    public void setSatisfactionstate(int satisfactionstate) {
        this.satisfactionstate = satisfactionstate;
    }

    public int getUsergroupid() {
        return usergroupid;
    }

    public void setUsergroupid(int usergroupid) {
        this.usergroupid = usergroupid;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getAnswerPicPath() {
        return answerPicPath;
    }

    public void setAnswerPicPath(String answerPicPath) {
        this.answerPicPath = answerPicPath;
    }

    /**
     * Leaves every reference field null and every int at zero, so callers must populate the object
     * through the setters.
     */
    public MyAnswerInfo() {
        super();
    }

}
