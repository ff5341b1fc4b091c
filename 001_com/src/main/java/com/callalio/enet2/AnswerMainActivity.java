package com.callalio.enet2;

/**
 * State of the Answer tab that the screens it opens hand back to it: the subject chosen in
 * AnswerSubjectChoiceAty, the page to load from, and the flags that ask its lists to reload after
 * an answer was posted. MyAnswerActivity reads them whenever it comes to the front.
 */
public class AnswerMainActivity {
	/** The user's answers have changed: the "my answers" list reloads. */
	public static boolean isAnsweringRefresh = false;
	/** The questions have changed or another subject was chosen: the question list reloads. */
	public static boolean isAnswerAllRefresh = false;

	static int subjectId = 0;
	static String subjectName = "全部";
	static int count = 1;

	public static void setSubject(int subjectId, String subjectName) {
		AnswerMainActivity.subjectId = subjectId;
		AnswerMainActivity.subjectName = subjectName;
		isAnswerAllRefresh = true;
	}

	/** The page the lists load from next (1, the first page, after a subject choice). */
	public static void setCount(int count) {
		AnswerMainActivity.count = count;
	}
}
