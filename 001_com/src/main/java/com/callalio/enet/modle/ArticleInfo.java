/*
 * Mutable holder for one article's fields, all kept as strings, filled in from a query response.
 * It has no behaviour beyond getters, setters and toString.
 */
package com.callalio.enet.modle;

/**
 * 
 *此类用于查询接口请求后需要填充的文章属性内容
 * 
 * */
public class ArticleInfo {

	/**
	 * Every field is a plain string, including times and counts, so no parsing happens here.
	 */
	private String channelid;
	private String classid;
	private String articleid;
	private String title;
	private String sort;
	private String intro;
	private String content;
	private String addtime;
	private String hits;

	/**
	 * Leaves every field null until its setter is called.
	 */
	public ArticleInfo() {
		super();
	}

	/**
	 * Sets the eight listed fields; scanTime and hits stay null.
	 */
	public ArticleInfo(String channelid, String classid, String articleid,
			String title, String sort, String intro, String content,
			String addtime) {
		super();
		this.channelid = channelid;
		this.classid = classid;
		this.articleid = articleid;
		this.title = title;
		this.sort = sort;
		this.intro = intro;
		this.content = content;
		this.addtime = addtime;

	}

	/**
	 * Set only by the nine-argument constructor or setScanTime.
	 */
	private String scanTime;

	/**
	 * Same as the eight-argument constructor, plus scanTime; hits still stays null because no
	 * constructor takes it.
	 */
	public ArticleInfo(String channelid, String classid, String articleid,
			String title, String sort, String intro, String content,
			String addtime, String scanTime) {
		super();
		this.channelid = channelid;
		this.classid = classid;
		this.articleid = articleid;
		this.title = title;
		this.sort = sort;
		this.intro = intro;
		this.content = content;
		this.addtime = addtime;
		this.scanTime = scanTime;
	}

	public String getScanTime() {
		return scanTime;
	}

	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getArticleid() {
		return articleid;
	}

	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	
	/**
	 * hits can only be filled through setHits.
	 */
	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	@Override
	public String toString() {
		return "ArticleInfo [channelid=" + channelid + ", classid=" + classid
				+ ", articleid=" + articleid + ", title=" + title + ", sort="
				+ sort + ", intro=" + intro + ", content=" + content
				+ ", addtime=" + addtime + "]";
	}

}
