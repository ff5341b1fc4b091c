/*
 * gradeIndex has no setter in this class, so an object built here reports 0 for it.
 */
package com.callalio.enet.modle;

/** 教材（版本）或专辑：所属学科、年级段（非 0 时还有下一级可选）。 */
public class Version extends Option {
	private int subjectId;
	private int gradeIndex;

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getGradeIndex() {
		return gradeIndex;
	}
}
