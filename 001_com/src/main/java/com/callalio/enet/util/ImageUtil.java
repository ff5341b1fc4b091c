package com.callalio.enet.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Picture downloads.
 */
public class ImageUtil {
    /**
     * Downloads the picture at url, keeps a copy as dir/fileName and returns it; null when it
     * cannot be fetched or is no picture.
     */
    public static Bitmap downloadBitmap(String url, String dir, String fileName) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            File folder = new File(dir);
            folder.mkdirs();
            File file = new File(folder, fileName);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = conn.getInputStream();
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                out = null;
            } catch (Exception e) {
                if (out != null) {
                    HandleFile.closeQuietly(out);
                    file.delete();
                }
                throw e;
            } finally {
                HandleFile.closeQuietly(in);
                conn.disconnect();
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {
                file.delete();
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
