/*
 * Serves two uses. The seven-argument constructor fills a list row, while the 28-argument one
 * fills the upload fields and leaves type, className, form, brief and downed unset. Equality and
 * hashing use id alone, so rows sharing an id count as one item in sets and maps.
 */
package com.callalio.enet.modle;

import java.io.Serializable;

/**
 * 资料列表中的一份资料：编号、标题、收费类型（f 免费、pN 点、$N 元、s 特供、u 已审）、
 * 所属年级学科、文件格式、简介和是否已加入下载。
 */
public class SoftInfo implements Serializable {
	private String id;
	private String title;
	private String type;
	private String className;
	private String form;
	private String brief;
	/**
	 * Download state as an int, 0 by default; it can be set but has no getter here.
	 */
	private int downed;
	/* 上传清单中的一项（UploadChoiceAty 构造）：本地文件、上传者、分类与各项选择的显示文字 */
	private String accessory, userId, subject, grade, province, year, version, chapterId, chapter,
			nodeId, node, special, softType, softCate, tag, abstractText;

	public SoftInfo() {
	}

	/** 上传资料：28 项依 UploadChoiceAty.buildUploadInfo 的次序，只保留上传和详情用到的 */
	public SoftInfo(int id, String title, String serverPath, long fileSize, long doneSize, int gradeId,
			String gradeName, String userId, String subjectId, String tagCode, int gradeCode, String gradeName1,
			int versionId, String chapterCode, String chapterId, String chapterName, String nodeId, String nodeName,
			String provinceId, String provinceName, String yearId, int specialId, String specialName,
			String softCateId, String softCateName, String tag, String desStr, String filterStr) {
		// The int id becomes text, so 42 is stored as "42" and compares with ids read as strings.
		this.id = String.valueOf(id);
		this.title = title;
		this.accessory = serverPath;
		// grade takes the seventh argument, gradeName, not gradeName1.
		this.grade = gradeName;
		this.userId = userId;
		this.subject = subjectId;
		// The int versionId is kept as text, so 3 becomes "3".
		this.version = String.valueOf(versionId);
		this.chapterId = chapterId;
		this.chapter = chapterName;
		this.nodeId = nodeId;
		this.node = nodeName;
		this.province = provinceName;
		this.year = yearId;
		this.special = specialName;
		// softType receives the category id and softCate its name.
		this.softType = softCateId;
		this.softCate = softCateName;
		this.tag = tag;
		this.abstractText = desStr;
	}

	/** SoftID、标题、类型、作者（年级学科）、文件格式、简介、下载状态 */
	public SoftInfo(String id, String title, String type, String className,
			String form, String brief, int downed) {
		// Stores each argument as given, with no checks. The upload fields stay null, so their
		// getters return null for such rows.
		this.id = id;
		this.title = title;
		this.type = type;
		this.className = className;
		this.form = form;
		this.brief = brief;
		this.downed = downed;
	}

	public String getId() {
		return id;
	}

	/** 同一编号即同一份资料（搜索结果按此去掉重复的行） */
	@Override
	public boolean equals(Object o) {
		// Two items with id "7" are equal whatever their titles, so a HashSet keeps only the first
		// one added. Two null ids are also equal.
		return o instanceof SoftInfo && java.util.Objects.equals(id, ((SoftInfo) o).id);
	}

	@Override
	public int hashCode() {
		// Matches equals by hashing id alone; a null id hashes to 0.
		return java.util.Objects.hashCode(id);
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setDowned(int downed) {
		this.downed = downed;
	}

	public String getAccessory() { return accessory; }
	public String getUserId() { return userId; }
	public String getSubject() { return subject; }
	public String getGrade() { return grade; }
	public String getProvince() { return province; }
	public String getYear() { return year; }
	public String getVersion() { return version; }
	public String getChapterId() { return chapterId; }
	public String getChapter() { return chapter; }
	public String getNodeId() { return nodeId; }
	public String getNode() { return node; }
	public String getSpecial() { return special; }
	public String getSoftType() { return softType; }
	public String getSoftCate() { return softCate; }
	public String getTag() { return tag; }
	public String getAbstract() { return abstractText; }
}
