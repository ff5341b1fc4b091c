/*
 * Converts legacy Word .doc files into paged HTML with extracted images, counts those pages by
 * character length, and pulls slide text out of legacy PowerPoint files. A .doc call first sets
 * temPath to a per-document folder under the given base. saveHtml then walks one character range
 * and appends styled spans to htmlText, while readPicture writes images into that folder and
 * appends img tags. writeFile finally saves the page as mail<page>.html in the same folder.
 * Because temPath and htmlText are instance fields shared by these calls, conversions on one
 * instance must not overlap.
 */
package com.callalio.office;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.apache.poi.hslf.HSLFSlideShow;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.model.TextRun;
import org.apache.poi.hslf.usermodel.SlideShow;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.model.PicturesTable;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Picture;
import org.apache.poi.hwpf.usermodel.Range;

public class OfficeHelper {

	/**
	 * Set only by makePictureFile, to the absolute path of the .jpg file it creates.
	 */
	private String picturePath;
	private final static short ENTER_ASCII = 0x000D;
	private final static short TABULATION_ASCII = 0x0009;
	private final static short SPACE_ASCII = 0x0020;
	/**
	 * HTML of the page being built; saveHtml resets it, and both saveHtml and readPicture append
	 * to it.
	 */
	private  String htmlText = "";
	/**
	 * Output folder for the current document; it stays null until getWordAndStyle or
	 * getAddWordAndStyle runs, and readPicture and writeFile depend on it.
	 */
	private String temPath = null;


	/**
	 * 读取word文档对象
	 * @throws Exception
	 */
	public  String getWordAndStyle(String xkPath,String filePath,int pageLength, int num,int screenW) throws Exception {
		File file = new File(filePath);
		FileInputStream in = new FileInputStream(file);
		// The folder name is the file name up to its first dot, so "report.v2.doc" gives "report";
		// xkPath is joined without a separator, so it must end with one.
		int temindex=file.getName().indexOf(".");
		String temstr;
		if(temindex!=-1)
		{
			temstr=file.getName().substring(0, temindex);
		}
		else
		{
			temstr = file.getName();
		}
		temPath = xkPath+temstr+"/";
		File f = new File(temPath);
		if(!f.exists()){
			f.mkdirs();
		}
		HWPFDocument doc = new HWPFDocument(in);
		int stlen = doc.characterLength();//总共字数
		PicturesTable pTable = doc.getPicturesTable();
		
		htmlText = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /><title>"+doc.getSummaryInformation().getTitle()+"</title>" +
				"</head><body>";
		String tempString = "";
		int splen;
		// The first page covers characters 1 through the smaller of pageLength and the total; for
		// example, a 500-character document with pageLength 1000 gives 500.
		if (pageLength >= stlen) {
				splen = stlen;
		} else {
			splen = pageLength;
		}
		saveHtml(1,splen,num,doc,pTable,tempString,screenW);
		// Matches the name writeFile builds, so the caller gets the file just written.
		return temPath+"mail"+num+".html";
	}
	
	public int getAddWordAndStyle(String xkPath, String filePath,int pageLength, int num,int screenW) throws Exception {
		
		File file = new File(filePath);
		FileInputStream in = new FileInputStream(file);
		int temindex=file.getName().indexOf(".");
		String temstr;
		if(temindex!=-1)
		{
			temstr=file.getName().substring(0, temindex);
		}
		else
		{
			temstr = file.getName();
		}
		temPath = xkPath+temstr+"/";
		File f = new File(temPath);
		if(!f.exists()){
			f.mkdirs();
		}
		HWPFDocument doc = new HWPFDocument(in);
		int stlen = doc.characterLength();//总共字数
		PicturesTable pTable = doc.getPicturesTable();
		
		String tempString = "";
		int splen;
		// Page num (1-based) covers characters pageLength*(num-1)+1 through pageLength*num, capped
		// at the total; for example, pageLength 1000, num 3 and 2500 characters give 2001 to 2500.
		if ((pageLength * num) <= stlen) {
			splen = pageLength * num ;
			saveHtml(pageLength * (num -1) + 1,splen,num,doc,pTable,tempString,screenW);
		} else {
			splen = stlen;
			saveHtml(pageLength * (num -1) + 1,splen,num,doc,pTable,tempString,screenW);
			Log.e("09-27", new StringBuilder(String.valueOf(splen)).toString());
		}
		return num;
	}
	
	public int getDOCPage(String filePath,int pageLength) throws Exception
	{
		File file = new File(filePath);
		FileInputStream in = new FileInputStream(file);
		HWPFDocument doc = new HWPFDocument(in);
		
		int stlen = doc.characterLength();//总共字数
		// Rounds up: 2500 characters at 1000 per page give 2, and since 2000 differs from 2500,
		// the result is 3.
		int pageNum = stlen / pageLength ;
		
		if( pageLength * pageNum != stlen)
			pageNum += 1;
		return pageNum;
	}

	/**
	 * num is a 1-based first character and splen is the exclusive 0-based end; temstr seeds the
	 * run buffer, and whatever is still buffered is returned.
	 */
	protected String saveHtml(int num, int splen, int pagenum,HWPFDocument doc,PicturesTable pTable,String temstr,int screenW)
			throws Exception {
		htmlText = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /><title>"+doc.getSummaryInformation().getTitle()+"</title>" +
				"</head><body>";
		String tempString = temstr;
		// The pre-decrement turns the 1-based start into a 0-based index.
		for (int i = --num; i < splen; i++) {
			// A one-character Range reads style character by character, so each character can be
			// tested for a picture and compared with its neighbour.
			CharacterRun cr = new Range(i, i + 1, doc).getCharacterRun(0);
			if (pTable.hasPicture(cr)) {
				readPicture(pTable,cr,screenW);
			} else {
				// The next character's run decides whether the current span continues.
				CharacterRun cr2 = new Range(i + 1, i + 2, doc).getCharacterRun(0);
				char currentChar = cr.text().charAt(0);
				// Line breaks, spaces and tabs add HTML markup to the buffer ahead of the
				// character itself.
				if (currentChar == ENTER_ASCII) {
					tempString += "<br/>";
				} else if (currentChar == SPACE_ASCII) {
					tempString += "&nbsp;";
				} else if (currentChar == TABULATION_ASCII) {
					tempString += " &nbsp;&nbsp;&nbsp;";
				}
				boolean flag = compareCharStyle(cr, cr2);
				// HWPF reports size in half-points, so 24 becomes 12pt.
				String fontStyle = "<span style='font-family:"+cr.getFontName()+";font-size:"+cr.getFontSize()/2+"pt;";
				if(cr.isBold()){
					fontStyle += "font-weight:bold;";
				}
				if(cr.isItalic()){
					fontStyle += "font-style:italic;";
				}

				// Runs of identical style accumulate in tempString; a style change or the last
				// character flushes them as one span.
				if (flag && i != (splen-1))
				{
						tempString += currentChar;
				}
				else
				{
					if (!flag) {
						// create a new span if there is any difference between
						// two runs
						htmlText += fontStyle+"'>"+tempString+currentChar+"</span>";
						// The buffer is cleared only on a style change.
						tempString = "";
					}
					else {
						htmlText += fontStyle+"'>"+tempString+currentChar+"</span>";
						
					}
				}
			}
		}
		htmlText += "</body></html>";
		writeFile(htmlText,pagenum);
		return tempString ;
	}

	/**
	 * Works only while external storage is mounted. It creates the single directory at path if
	 * absent, then an empty fileName.jpg inside it, and records that file's absolute path; any
	 * exception is printed rather than thrown.
	 */
	public void makePictureFile(String fileName,String path) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {  
	        try {  
	            File FilePath = Environment.getExternalStorageDirectory();  
	            File PictureFile = new File(path);  
	            if (!PictureFile.exists()) {  
	            	PictureFile.mkdir();  
	            }  
	            PictureFile = new File(path + File.separator  
	                    + fileName + ".jpg");  
	            if (!PictureFile.exists()) {  
	            	PictureFile.createNewFile();  
	            }  
	            picturePath = PictureFile.getAbsolutePath();  
	        } catch (Exception e) {  
	            System.out.println("PictureFile Catch Exception");  
	        }  
	    }  
	}
	/**
	 * 解析图片
	 * @throws Exception 
	 */
	@SuppressLint("SdCardPath") 
	private  void readPicture(PicturesTable pTable, CharacterRun cr,int screenW) throws Exception {
		// Writes the picture under its suggested name inside temPath, and the img tag uses that
		// bare name so it resolves relative to the page HTML in the same folder.
		Picture pic = pTable.extractPicture(cr, false);  
		String afileName = pic.suggestFullFileName();  
		Log.e("afileName 开始", afileName);
		String path = temPath + afileName;
		File file = new File(path);
		OutputStream out;
		if (!file.exists())
			file.createNewFile();
		out = new FileOutputStream(file);
		// Only png and jpg are measured and possibly rescaled; every other extension is written as
		// extracted.
		String form=path.substring(path.lastIndexOf(".")+1);
		if(form.equals("png")||form.equals("jpg"))
		{	
			byte[] picturebyBytes = pic.getContent();
			BitmapFactory.Options options=new BitmapFactory.Options();
			// Decoding at a sample size of 3 saves memory, and multiplying back by 3 estimates the
			// real size, so a 1200-pixel width decodes near 400 and is estimated at 1200.
			options.inSampleSize = 3;
			Bitmap bitmap = BitmapFactory.decodeByteArray(picturebyBytes, 0, picturebyBytes.length,options);
			int x = bitmap.getHeight()*3;
			int y = bitmap.getWidth()*3;
			bitmap.recycle();
			Log.e("x = " + x,"y = " + y + "screenW" + screenW);
			
	        // A picture whose estimated width fits the screen keeps its original bytes.
	        if(y<=screenW)
	        {
				pic.writeImageContent(out);
		        out.flush();
				out.close();
				htmlText += "<img src='"+afileName+"'/>";
	        }
	        else
	        {
	        	try
	        	{
	        		Bitmap bm = BitmapFactory.decodeByteArray(picturebyBytes, 0, picturebyBytes.length,options);
	            	int Width = bm.getWidth()*3;
	            	int Height = bm.getHeight()*3;
	            	bm.recycle();
	                double scaleWidth = 1;
	                int nw,nh = 0;
	                System.out.println("Width:"+Width+" Height:"+Height);
	                if (Width>Height&&Width> screenW)
	                {
	                	// The quotient is computed in integers before widening, so Width 2400 with
	                	// screenW 720 gives 3, nw 720 and nh Height/3.
	                	scaleWidth = Width/screenW;
	                	nw = screenW;
	                    nh = (int)(Height/scaleWidth);
	                }
	                else
	                {
	                	// A portrait picture wider than the screen keeps scale 1, so it is decoded
	                	// at a sample size of 2.
	                	scaleWidth = 1;
	                    nw = (int) (Width/scaleWidth);
	                }
	                BitmapFactory.Options newOpts = new BitmapFactory.Options();  
	                //计算缩放比例  
	                newOpts.inSampleSize = (int) scaleWidth +1;  
	                newOpts.inJustDecodeBounds = false;  
	                newOpts.outHeight=nh;  
	                newOpts.outWidth=nw;  
	                System.out.println("\nWidth:"+newOpts.outWidth+" Height:"+newOpts.outHeight);  
	                Bitmap destBm = BitmapFactory.decodeByteArray(picturebyBytes, 0, picturebyBytes.length, newOpts);  
	                // If decoding fails, the method returns without adding an img tag.
	                if(destBm==null)
	                {
	                	System.out.println("CreateFile0"+"Create Failed"+"OK"+false);
	                	return ;
	                }
	                
	                // Re-encodes in the picture's own format at quality 100.
	                if (form.equals("png"))
	                {
	                	destBm.compress(Bitmap.CompressFormat.PNG, 100, out);
		                out.flush();
						out.close();
						destBm.recycle();
		                htmlText += "<img src='"+afileName+"'/>";
	                }
	                else
	                {
	                	destBm.compress(Bitmap.CompressFormat.JPEG, 100, out);
		                out.flush();
						out.close();
						destBm.recycle();
		                htmlText += "<img src='"+afileName+"'/>";
	                }
	                
	        	}
	    		catch(Exception e)
	    		{
	    			// Any failure during rescaling falls back to writing the original bytes.
	    			pic.writeImageContent(out);
	                out.flush();
	    			out.close();
	    			htmlText += "<img src='"+afileName+"'/>";
	    		}
	        }
		}
		else
		{
			pic.writeImageContent(out);
	        out.flush();
			out.close();
			htmlText += "<img src='"+afileName+"'/>";
		}
		
				
	}

	/**
	 * Two runs match only when bold, italic, font name and size are all equal; colour and other
	 * attributes are ignored.
	 */
	private boolean compareCharStyle(CharacterRun cr1, CharacterRun cr2) {
		boolean flag = false;
		if (cr1.isBold() == cr2.isBold() && cr1.isItalic() == cr2.isItalic()
				&& cr1.getFontName().equals(cr2.getFontName())
				&& cr1.getFontSize() == cr2.getFontSize()) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Writes content as UTF-8 to temPath/mail<pagenum>.html, overwriting any earlier copy. Open or
	 * write errors are rethrown unchecked, and close errors are ignored.
	 */
	@SuppressLint("SdCardPath") 
	private void writeFile(String content,int pagenum) {
		OutputStream os = null;
		BufferedWriter writer = null;
		try {
			File file = new File(temPath+"mail"+pagenum+".html");
			os = new FileOutputStream(file);
			writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
			writer.write(content);
			writer.flush();
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (writer != null)
					writer.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 
	 * ppt解析函数
	 * 
	 * @param pptPath
	 * 
	 * @throws Exception
	 * 
	 */
	@SuppressLint("SdCardPath")  
	public  ArrayList<String> pptParse(String pptPath) throws Exception {
		InputStream stream = null;
		try {
			stream = new FileInputStream(pptPath);
			HSLFSlideShow pptfile = new HSLFSlideShow(stream);
			SlideShow ss = new SlideShow(pptfile);
			Slide[] slides = ss.getSlides();

			// The list is created on the first slide, so a show with no slides returns null.
			ArrayList<String> ppt = null;
			StringBuilder sb = null;
			for (Slide slide : slides) {
				sb = new StringBuilder();
				if (null == ppt) {
					ppt = new ArrayList<String>();
				}
				// "##" separates the title from the slide text, so callers can split each entry on
				// it.
				sb.append(slide.getTitle() + "##");
				TextRun[] trs = slide.getTextRuns();
				// A slide without text runs adds no entry, so list positions need not match slide
				// numbers.
				if (null == trs || trs.length == 0) {
					continue;
				}
				for (TextRun tr : trs) {
					sb.append(tr.getText());
				}
				ppt.add(sb.toString());
			}
			stream.close();
				// The stream is closed only on success; exceptions are rethrown unchanged.
				return ppt;
		} catch (Exception e) {
			throw e;
		}
	}
}
