package com.callalio.enet.modle;

/**
 * 下载页面实体类，用于封装数据，数据为获得查询接口的字符串时填充
 * */

public class Soft {
	/** 标题 */
	public String softTitle;
	/** 软件类型 */
	public String softType;
	/** 等级 */
	public String softPay;
	/** 介绍 */
	public String softIntro;
	/** 大小 */
	public String softsize;
	/** 语言 */
	public String softLanguage;
	/** 添加时间 */
	public String addTime;
	/** 版本 */
	public String softVersion;
	/** 名称 */
	public String softName;

}
