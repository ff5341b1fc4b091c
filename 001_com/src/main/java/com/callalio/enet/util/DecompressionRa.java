package com.callalio.enet.util;

import android.util.Log;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Expand;

/**
 * 电子资源文档解压
 */
public class DecompressionRa {
	/**
	 * Shared by unrar and unzip across all calls; it is set true on success and never set back to
	 * false here, so a later failed path can still return a true left by an earlier call.
	 */
	static boolean flag = false;

	/**
	 * @param sourceRar
	 *            解压源文件
	 * 
	 * @param destDir
	 *            解压到的文件夹
	 * @return boolean 是否解压成功
	 * @throws Exception
	 */
	public static boolean unrar(String sourceRar, String destDir)
			throws Exception {
		Archive archive = null;
		FileOutputStream fos = null;
		try {
			File f = new File(sourceRar);
			// 判断文件是否存在
			if (!f.exists()) {

				return false;
			}
			// 压缩文件对象
			archive = new Archive(f);
			// Headers are read until nextFileHeader returns null; the archive is then closed and
			// nulled so the finally block does not close it again.
			FileHeader fh = archive.nextFileHeader();
			while (true) {
				if (fh == null) {
					archive.close();
					archive = null;
					break;
				}
				Log.i("fh-->", fh.getFileNameString());
				byte[] filebytes = fh.getFileNameByteArray();
				int flength = 0;
				// Only the bytes before the first zero byte are decoded as GB2312; a name with no
				// zero byte is used whole.
				for (int i = 0; i < filebytes.length; i++) {
					if (filebytes[i] == 0) {
						break;
					}
					flength++;
				}
				String compressFileName = new String(filebytes, 0, flength,
						"GB2312");
				Log.i("compressFileName-->", compressFileName);
				if (fh.isDirectory()) {
					// 压缩文件的子文件夹
					fh = archive.nextFileHeader();
					continue;
				} else {
					// Entries with a ".." path segment are skipped, so nothing is written above
					// destDir through such a segment.
					if (hasParentSegment(compressFileName)) {
						fh = archive.nextFileHeader();
						continue;
					}

					// The extension is the text after the last dot; a name with no dot yields the
					// whole name.
					String form = compressFileName.substring(compressFileName
							.lastIndexOf(".") + 1);
					if (form.equals("rar")) {
						File nested = File.createTempFile("nested", ".rar");
						fos = new FileOutputStream(nested);
						archive.extractFile(fh, fos);
						fos.close();
						fos = null;
						unrar(nested.getPath(), destDir
								+ compressFileName + "/");
						nested.delete();
					} else if (form.equals("zip")) {
						// 压缩包内的 zip 文件不处理
					} else {
						// 生成新文件
						String destfileName = "";
						String destDirName = "";
						// destDir is joined by plain concatenation, so it must end with a
						// separator. Example: "/sd/out/" + "a\\b.txt" gives "/sd/out/a/b.txt" with
						// parent "/sd/out/a".
						if (File.separator.equals("/")) {
							destfileName = destDir
									+ compressFileName
											.replaceAll("\\\\", File.separator)
											.toString();
							destDirName = destfileName.substring(0,
									destfileName.lastIndexOf(File.separator));
						} else {
							destfileName = destDir
									+ compressFileName.replaceAll("/",
											"\\\\");
							destDirName = destfileName.substring(0,
									destfileName.lastIndexOf("\\"));
						}
						Log.i("destfileName-->", destfileName);
						Log.i("destDirName-->", destDirName);
						File dir = new File(destDirName);
						// 判断文件夹是否存在
						if (!dir.exists() || !dir.isDirectory()) {
							dir.mkdirs();
						}
						File file = new File(destfileName);
						// 判断文件是否存在
						if (file.exists()) {
							fh = archive.nextFileHeader();
							continue;
						}
						fos = new FileOutputStream(file);
						// 解压缩文件
						archive.extractFile(fh, fos);
						// The stream is closed and nulled per entry, so finally only closes one
						// left open by an exception.
						fos.close();
						fos = null;

					}
				}
				fh = archive.nextFileHeader();
			}
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception ends extraction with false instead of being rethrown.
			return false;
		} finally {
			// 关闭文件流
			if (fos != null) {
				try {
					fos.close();
					fos = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (archive != null) {
				try {
					archive.close();
					archive = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	/**
	 * Splits on both slash kinds. "a/../b" is true; "a..b" is false.
	 */
	private static boolean hasParentSegment(String name) {
		for (String part : name.split("[\\\\/]")) {
			if (part.equals("..")) {
				return true;
			}
		}
		return false;
	}

	public static boolean unzip(String sourceZip, String destDir)
			throws Exception {
		try {
			Project p = new Project();
			Expand e = new Expand();
			e.setProject(p);
			e.setSrc(new File(sourceZip));
			e.setOverwrite(false);
			e.setDest(new File(destDir));
			e.setEncoding("GB2312");
			System.out.println("解压路径-->" + destDir + "---" + sourceZip);
			try {
				e.execute();
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
			flag = true;
			return flag;
		} catch (Exception e1) {
			throw e1;
		}
	}
}
