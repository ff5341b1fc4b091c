/*
 * Downloads one head image on its own thread and caches it under the user's directory on external
 * storage. The local path is keyed by FLoginName and the hash, while the remote path uses the MD5
 * of clientLoginName plus the same hash. Any exception is caught and printed in run, so callers
 * receive no error.
 */
package com.callalio.im.common;

import com.callalio.im.base.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadHeadImage extends Thread {

	
	String FHeadImageURL;
	String HeadImageHashValue;
	String clientLoginName;
	String FLoginName;
	public DownLoadHeadImage(String FHeadImageURL,String HeadImageHashValue,String clientLoginName, String FLoginName) {
		this.FHeadImageURL=FHeadImageURL;
		this.HeadImageHashValue=HeadImageHashValue;
		this.clientLoginName=clientLoginName;
		this.FLoginName=FLoginName;
	}

	@Override
	public void run() {
		try {
				downloadImage();
		} catch (Exception e) {		
			e.printStackTrace();
		}
		super.run();
	}

	public void downloadImage() throws Exception {
		FileUtil.CreateDirectory(Config.sdCardPath+"/"+"zxxk/Users"+"/"+FLoginName);
		FileUtil.CreateDirectory(Config.sdCardPath+"/"+"zxxk/Users"+"/"+FLoginName+"/"+"HeadImage");
		String  localPath=Config.sdCardPath+"/"+"zxxk/Users"+"/"+FLoginName+"/"+"HeadImage"+"/"+HeadImageHashValue+".jpg";
		String md5ClientLoginName=ZxxkConvert.MD5(clientLoginName);
		String webPath=FHeadImageURL+"/"+md5ClientLoginName+"/"+HeadImageHashValue+".jpg";
        File file = new File(localPath);
        // 本地已有缓存时不再下载
        if(!file.exists())
        {
			URL url = new URL(webPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Only an HTTP 200 response writes a file; any other status leaves nothing on disk.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = null;
				FileOutputStream fos = null;
				boolean done = false;
				try {
					is = conn.getInputStream();
					fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int len;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.close();
					done = true;
				} finally {
					if (is != null) try { is.close(); } catch (Exception e) {}
					if (fos != null) try { fos.close(); } catch (Exception e) {}
					// A partial file from a failed read is deleted, so the existence check above
					// does not treat it as cached on the next attempt.
					if (!done) file.delete();
					conn.disconnect();
				}
			}
        }
	}
}
