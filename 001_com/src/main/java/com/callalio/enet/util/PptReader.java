package com.callalio.enet.util;

import org.apache.poi.hslf.HSLFSlideShow;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.model.TextRun;
import org.apache.poi.hslf.usermodel.SlideShow;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Text of a .ppt, one "title##text" entry per slide with text (the form of OfficeHelper.pptParse);
 * null when it can't be read.
 */
public class PptReader {
	public List<String> extractText(String path) {
		try {
			InputStream in = new FileInputStream(path);
			SlideShow show;
			try {
				show = new SlideShow(new HSLFSlideShow(in));
			} finally {
				in.close();
			}
			List<String> list = new ArrayList<String>();
			for (Slide slide : show.getSlides()) {
				TextRun[] runs = slide.getTextRuns();
				if (runs == null || runs.length == 0) {
					continue;
				}
				StringBuilder b = new StringBuilder(slide.getTitle() + "##");
				for (TextRun run : runs) {
					b.append(run.getText());
				}
				list.add(b.toString());
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
