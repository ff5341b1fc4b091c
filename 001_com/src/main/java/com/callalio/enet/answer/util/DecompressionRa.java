/*
 * Extracts RAR archives entry by entry with the unrar library, and ZIP archives through Ant's
 * Expand task, both reading entry names as GB2312. For RAR, each nested .rar entry is written to a
 * temporary file and unpacked recursively into a subfolder named after it, zip entries are passed
 * over, and other files are written under the target folder. Each write target is first checked
 * with isInsideFolder against the canonical target folder.
 */
package com.callalio.enet.answer.util;

import android.util.Log;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Expand;

public class DecompressionRa {
	/**
	 * Shared by both public methods and only ever set to true just before being returned, so a
	 * call that reaches its final return yields true; failures return false directly.
	 */
	static boolean flag = false;

	/**
	 * rar解压缩
	 * 
	 * @param fileName
	 *            rar压缩包路径
	 * @param folderName
	 *            解压缩路径
	 * */
	public static boolean unrar(String fileName, String folderName)
			throws Exception {

		Archive a = null;
		FileOutputStream fos = null;
		
		try {
		
		FileHeader fh = null;
		try {
			File file = new File(fileName);
			if (!file.exists())
				return false;
			a = new Archive(file);
			fh = a.nextFileHeader();
			while (fh != null) {
				Log.i("fh-->", fh.getFileNameString());

				
				// The name bytes are cut at the first zero byte and decoded as GB2312 instead of
				// using the library's string form.
				byte[] filebytes = fh.getFileNameByteArray();
				int count = 0;

				for (int i = 0; i < filebytes.length; i++) {
					if (filebytes[i] != 0)
						count++;
					else
						break;
				}

				String compressFileName = new String(filebytes, 0, count,
						"GB2312");
				Log.i("compressFileName-->", compressFileName);

				if (fh.isDirectory()) {

				} else {
					// With no dot, lastIndexOf gives -1 and the whole name counts as the
					// extension; the check is case-sensitive, so an entry ending in ".RAR" is
					// written out as an ordinary file.
					String extName = compressFileName.substring(compressFileName.lastIndexOf(".") + 1);

					if (extName.equals("rar")) {

						// Nested archives go to folderName plus the entry name plus "/", so
						// folderName is expected to end with a separator: "/sdcard/out/" and
						// "sub.rar" give "/sdcard/out/sub.rar/".
						if (isInsideFolder(folderName, folderName
								+ compressFileName + "/")) {
							File nested = File.createTempFile("nested", ".rar");
							fos = new FileOutputStream(nested);
							a.extractFile(fh, fos);
							fos.close();
							fos = null;
							unrar(nested.getPath(), folderName
									+ compressFileName + "/");
							nested.delete();
						}
					} else if (extName.equals("zip")) {

					} else {

						String destfileName = "";
						String destDirName = "";

						// Separators in the entry name are rewritten to the platform's: on
						// Android, entry docs\a.txt under "/sdcard/out/" gives file
						// "/sdcard/out/docs/a.txt" and directory "/sdcard/out/docs".
						if (File.separator.equals("/")) {
							destfileName = folderName
									+ compressFileName.replaceAll("\\\\", "/");
							destDirName = destfileName.substring(0,
									destfileName.lastIndexOf("/"));
						} else {
							destfileName = folderName
									+ compressFileName.replaceAll("/", "\\\\");
							destDirName = destfileName.substring(0,
									destfileName.lastIndexOf("\\"));
						}

						Log.i("destfileName-->", destfileName);
						Log.i("destDirName-->", destDirName);

						if (isInsideFolder(folderName, destfileName)) {
							File dir = new File(destDirName);
							if (!dir.exists() || !dir.isDirectory()) {
								dir.mkdirs();
							}

							File file_son = new File(destfileName);

							// Files that already exist are left as they are.
							if (file_son.exists()) {

							} else {
								fos = new FileOutputStream(file_son);
								a.extractFile(fh, fos);
								fos.close();
								fos = null;
							}
						}

					}
				}

				fh = a.nextFileHeader();
			}
			a.close();
			a = null;
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closes whatever stream or archive is still open when an exception cut the loop
			// short; each close has its own catch so one failure does not skip the other.
			if (fos != null) {
				try {
					fos.close();
					fos = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (a != null) {
				try {
					a.close();
					a = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		} catch (Exception e) {
			throw e;
		}
		return flag;
	}

	private static boolean isInsideFolder(String folderName, String path)
			throws IOException {
		// Canonical paths resolve ".." first: with base "/sdcard/out", "/sdcard/out/a/b.txt"
		// passes, while "/sdcard/out/../x" becomes "/sdcard/x" and fails, as does
		// "/sdcard/outside/x" because the prefix keeps the trailing separator.
		String base = new File(folderName).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/*
	 * 解压zip文件
	 */
	public static boolean unzip(String fileName, String outPath)
			throws Exception {
		try {
			Project p = new Project();
			Expand e = new Expand();
			e.setProject(p);
			e.setSrc(new File(fileName));
			// Files already in the destination are kept, matching the RAR path.
			e.setOverwrite(false);
			e.setDest(new File(outPath));
			e.setEncoding("GB2312");
			System.out.println("解压路径-->" + outPath + "---" + fileName);
			try {
				e.execute();
			} catch (Exception e2) {
				e2.printStackTrace();
				return false;
			}
			flag = true;
		} catch (Exception e1) {
			throw e1;
		}
		return flag;

	}
}
