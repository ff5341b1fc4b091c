package com.callalio.answer.fragment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the voice of a question or answer into a folder under the external storage root.
 */
public class DownQuestionAudio {

	/**
	 * Fetches url into the storage root + path + fileName (path like "/<app folder>/42audio_cache/").
	 * Returns 0 when the file is there, -1 when the download failed.
	 */
	public static int downFile(String url, String path, String fileName) {
		FileUtils fileUtils = new FileUtils();
		// createSDDir makes one level at a time, so each folder of the path is made in turn.
		String dir = "";
		for (String part : path.split("/")) {
			if (part.length() > 0) {
				dir += part + "/";
				fileUtils.createSDDir(dir);
			}
		}
		InputStream input = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			input = conn.getInputStream();
			File file = fileUtils.writeToSDfromInput(dir, fileName, input);
			return file != null && file.length() > 0 ? 0 : -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
