package com.callalio.enet.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers: safe file names, copying, deleting a folder, looking for a downloaded file, and closing a stream. */
public class HandleFile {
    /** Drops the characters that a file name can't hold. */
    public static String StringFilter(String str) {
        return str == null ? "" : str.replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "").trim();
    }

    /** Copies a file; an existing target is replaced only when rewrite is true. */
    public static boolean copyFile(File from, File to, boolean rewrite) {
        if (!from.isFile() || (to.exists() && !rewrite)) {
            return false;
        }
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFolderAndFile(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Whether the folder holds a file of that name, with any extension. */
    public static boolean isExistInSD(String folder, String name) {
        File[] files = new File(folder).listFiles();
        if (files != null) {
            for (File f : files) {
                String n = f.getName();
                int dot = n.lastIndexOf('.');
                if (n.equals(name) || (dot > 0 && n.substring(0, dot).equals(name))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Closes a stream that may be null, as a failed copy leaves it; an error on closing is ignored. */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
