/*
 * Supplies the cascading choices of the upload form. Resource types, and the paper subcategories
 * under 试卷, come from fixed arrays. Subjects are read straight from Cl_Channel, and textbooks are
 * the subject's top classes filtered by a grade prefix. Chapters and sections are the child
 * classes of the chosen id, found through DownClassNameHelper. The constructor prepares the class
 * database first; a failure there is only printed and not rethrown.
 */
package com.callalio.enet.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.callalio.enet.db.DownClassNameHelper;
import com.callalio.enet.modle.Chapter;
import com.callalio.enet.modle.ClassNameInfo;
import com.callalio.enet.modle.Node;
import com.callalio.enet.modle.OptionItem;
import com.callalio.enet.modle.SoftCategory;
import com.callalio.enet.modle.SoftType;
import com.callalio.enet.modle.Subject;
import com.callalio.enet.modle.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * Choices of the upload form. Subjects, textbooks, chapters and sections come from the class
 * database (asset database1.db, the server's resource classes): subjects are its channels, a
 * textbook is a top class of the subject whose name starts with the grade (初中/高中), chapters and
 * sections are the classes below. The catalogue holds no albums. Resource types are fixed.
 */
public class DataRepository {
	/**
	 * Indexed by gradeIndex. Index 1 has an empty prefix, so it matches every top class, while 2
	 * and 3 filter by grade.
	 */
	private static final String[] GRADES = {"", "", "初中", "高中"};
	private static final int[] TYPE_IDS = {1, 2, 3, 4, 5};
	private static final String[] TYPE_NAMES = {"课件", "教案", "学案", "试卷", "素材"};
	private static final String[] PAPER_NAMES = {"单元测试", "期中试卷", "期末试卷"};

	private final DownClassNameHelper classDb;

	public DataRepository(Context context) {
		classDb = new DownClassNameHelper(context);
		try {
			classDb.createDataBase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<OptionItem> getSoftTypes() {
		List<OptionItem> types = new ArrayList<OptionItem>();
		for (int i = 0; i < TYPE_IDS.length; i++) {
			SoftType type = new SoftType();
			type.setId(TYPE_IDS[i]);
			type.setName(TYPE_NAMES[i]);
			// Only the type named 试卷 gets subcategories; the others leave categories unset.
			if (TYPE_NAMES[i].equals("试卷")) {
				List<OptionItem> categories = new ArrayList<OptionItem>();
				for (int k = 0; k < PAPER_NAMES.length; k++) {
					SoftCategory category = new SoftCategory();
					// A subcategory id is the type id times ten plus its 1-based position, so type
					// 4 gets 41, 42 and 43.
					category.setId(TYPE_IDS[i] * 10 + k + 1);
					category.setName(PAPER_NAMES[k]);
					categories.add(category);
				}
				type.setCategories(categories);
			}
			types.add(type);
		}
		return types;
	}

	public List<Subject> getSubjects() {
		List<Subject> subjects = new ArrayList<Subject>();
		SQLiteDatabase db = classDb.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT ChannelID, ChannelName FROM Cl_Channel ORDER BY ChannelID", null);
		while (c.moveToNext()) {
			Subject subject = new Subject();
			subject.setId(c.getInt(0));
			subject.setName(c.getString(1));
			subjects.add(subject);
		}
		c.close();
		// Each query opens and closes its own database handle.
		db.close();
		return subjects;
	}

	/** flag 0: textbooks of the subject for the grade (2 junior, 3 senior); flag 1: albums. */
	public List<Version> getVersions(int subjectId, int gradeIndex, int flag) {
		List<Version> versions = new ArrayList<Version>();
		// Albums (flag 1), no subject, or a grade outside 1 to 3 give an empty list without
		// touching the database.
		if (flag != 0 || subjectId == 0 || gradeIndex <= 0 || gradeIndex >= GRADES.length) {
			return versions;
		}
		for (ClassNameInfo info : classDb.queryClassNameList(0, subjectId)) {
			if (info.getClassName().startsWith(GRADES[gradeIndex])) {
				Version version = new Version();
				// Class ids are held as strings; one that is not numeric throws
				// NumberFormatException here.
				version.setId(Integer.parseInt(info.getClassID()));
				version.setName(info.getClassName());
				version.setSubjectId(subjectId);
				versions.add(version);
			}
		}
		return versions;
	}

	public List<OptionItem> getChapters(int versionId) {
		List<OptionItem> chapters = new ArrayList<OptionItem>();
		// Chapters are the direct children of the textbook class; sections (getNodes) are those of
		// a chapter.
		for (ClassNameInfo info : children(versionId)) {
			Chapter chapter = new Chapter();
			chapter.setId(Integer.parseInt(info.getClassID()));
			chapter.setName(info.getClassName());
			chapters.add(chapter);
		}
		return chapters;
	}

	public List<OptionItem> getNodes(int chapterId) {
		List<OptionItem> nodes = new ArrayList<OptionItem>();
		for (ClassNameInfo info : children(chapterId)) {
			Node node = new Node();
			node.setId(Integer.parseInt(info.getClassID()));
			node.setName(info.getClassName());
			nodes.add(node);
		}
		return nodes;
	}

	private List<ClassNameInfo> children(int classId) {
		// Looks up the class's channel first, because queryClassNameList takes both the parent id
		// and the channel; an unknown id leaves channel 0.
		int channel = 0;
		SQLiteDatabase db = classDb.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT ChannelID FROM Cl_Class WHERE ClassID=?", new String[]{String.valueOf(classId)});
		if (c.moveToFirst()) {
			channel = c.getInt(0);
		}
		c.close();
		db.close();
		return classDb.queryClassNameList(classId, channel);
	}
}
