package com.callalio.enet.extract;

import com.callalio.enet.util.PptReader;

import org.apache.poi.hwpf.extractor.WordExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/**
 * Reads the text of a file on a worker thread (.doc through POI, .ppt through PptReader, any other
 * file as GBK text), cuts it to maxLength and hands it to the callback as format 1.
 */
public class TextExtractor<T> {
	private final TextExtractCallback<T> callback;

	public TextExtractor(TextExtractCallback<T> callback) {
		this.callback = callback;
	}

	public void extract(final String path, final int maxLength) {
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					String text;
					String lower = path.toLowerCase();
					if (lower.endsWith(".doc")) {
						FileInputStream in = new FileInputStream(path);
						try {
							text = new WordExtractor(in).getText();
						} finally {
							in.close();
						}
					} else if (lower.endsWith(".ppt")) {
						StringBuilder b = new StringBuilder();
						List<String> slides = new PptReader().extractText(path);
						if (slides != null) {
							for (String slide : slides) {
								b.append(slide.substring(slide.indexOf("##") + 2));
							}
						}
						text = b.toString();
					} else {
						File file = new File(path);
						byte[] data = new byte[(int) Math.min(file.length(), maxLength * 4L)];
						FileInputStream in = new FileInputStream(file);
						int n = in.read(data);
						in.close();
						text = new String(data, 0, Math.max(n, 0), "GBK");
					}
					text = text.trim();
					callback.onResult(1, (T) (text.length() > maxLength ? text.substring(0, maxLength) : text));
				} catch (Exception e) {
					callback.onError(-1, String.valueOf(e));
				}
			}
		}.start();
	}
}
