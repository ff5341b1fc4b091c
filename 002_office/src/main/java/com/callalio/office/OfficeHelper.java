/*
 * Converts a legacy Word (.doc) file into paged HTML files inside a per-document cache folder, and
 * pulls slide text out of legacy PowerPoint files. The Word entry points parse the document with
 * HWPF, derive the folder from the file name, then call saveHtml over a range of character
 * indexes. saveHtml fills the shared htmlText field, using readPicture for images, and writeFile
 * saves the result as mail<page>.html. Because readPicture and writeFile resolve paths against
 * temPath, a public Word method must run first on the same instance. pptParse is independent and
 * returns one string per slide.
 */
package com.callalio.office;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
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

/**
 * 将office转换为纯文本或者HTML
 */
public class OfficeHelper {
	private static final short ENTER_ASCII = 13; // 段落结束
	private static final short SPACE_ASCII = 32;
	private static final short TABULATION_ASCII = 9; //制表符
	/**
	 * HTML for the page being built; saveHtml resets it and readPicture appends img tags to it.
	 */
	private String htmlText = "";
	/**
	 * Folder ending in "/" that is set by the Word entry points; every image and page file is
	 * written under it.
	 */
	private String temPath = null;
	/**
	 * Only makePictureFile sets this.
	 */
	private String picturePath;
	/**
	 * 
	 * getWordAndStyle 获取word对应的html
	 * @param sdTemp	缓存文件夹
	 * @param filePath	资源文件地址
	 * @param pageContentNum	每页展示文字的个数
	 * @param pageNumber	读取的页数
	 * @param screenW	屏幕宽度
	 * @return	生成的html文件路径
	 * @throws Exception
	 */
	public String getWordAndStyle(String sdTemp,String filePath,int pageContentNum,int pageNumber,int screenW) throws Exception{
		File file = new File(filePath);
		FileInputStream fis = new FileInputStream(file); // 建立输入的文件流并创建word文档
		//临时文件夹
		int index=file.getName().indexOf(".");
        String temstr= null; 
        if(index != -1){     
           temstr = file.getName().substring(0, index).toString();     
        }
        else{     
           temstr=file.getName().toString();
        }
        // sdTemp is joined without a separator, so it must end with "/"; e.g. "/cache/" with
        // "report.v2.doc" gives "/cache/report/", since the name is cut at its first dot.
        temPath=sdTemp+temstr+"/";
        File savepath = new File(temPath);
        if (!savepath.exists()){
        	savepath.mkdirs();
        }
		HWPFDocument doc;
		try {
			// HWPFDocument reads the whole stream in its constructor, so the stream is closed
			// right after, even when parsing throws.
			doc = new HWPFDocument(fis);
		} finally {
			fis.close();
		}
		int charLength = doc.characterLength(); 
		PicturesTable pTable = doc.getPicturesTable();
		//记录生成的html
		htmlText =new String("<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /><title>"+escapeHtml(doc.getSummaryInformation().getTitle())+"</title></head><body>");
		String tempString ="";
		//每页文字数超过文档长度时，只输出到文档末尾
		if(pageContentNum>=charLength) 
			pageContentNum = charLength; 
		tempString=saveHtml(1,pageContentNum,pageNumber, doc, pTable, tempString, screenW);
		// Same path that writeFile built for this page number.
		return temPath+"mail"+pageNumber+".html";
	}
	/**
	 * @param sdTemp 目标存储
	 * @param filePath 文件存储位置
	 * @param pageContentNum 页面显示文字
	 * @param pageNumber	想要打开的页数
	 * @param screenW 屏幕宽度
	 * @return
	 * @throws Exception
	 */
	public int getAddWordAndStyle(String sdTemp,String filePath,int pageContentNum,int pageNumber,int screenW) throws Exception{
		File file = new File(filePath);
		FileInputStream fis = new FileInputStream(file); // 建立输入的文件流并创建word文档
		//临时文件夹
		int index=file.getName().indexOf(".");
        String temstr= null; 
        if(index != -1){     
           temstr = file.getName().substring(0, index).toString();     
        }
        else{     
           temstr=file.getName().toString();
        }
        temPath=sdTemp+temstr+"/";
        File savepath = new File(temPath);
        if (!savepath.exists()){
        	savepath.mkdirs();	      
        }
		HWPFDocument doc;
		try {
			doc = new HWPFDocument(fis);
		} finally {
			fis.close();
		}
		int charLength = doc.characterLength(); 
		PicturesTable pTable = doc.getPicturesTable();
		String tempString ="";
		// Pages count from 1; e.g. pageContentNum 500 and pageNumber 3 renders one-based
		// characters 1001 to 1500, or 1001 to charLength when the document holds only 1200.
		if((pageContentNum * pageNumber) <= charLength) // 整页都在文档范围内
			tempString= saveHtml(pageContentNum * (pageNumber-1) + 1, pageContentNum * pageNumber, pageNumber, doc, pTable, tempString, screenW);
		else{
			tempString=saveHtml(pageContentNum * (pageNumber-1) + 1, charLength, pageNumber, doc, pTable, tempString, screenW);
		Log.e("09-27",charLength+"");
		}

		// Returns the requested page number unchanged; the result is the file written under
		// temPath.
		return pageNumber;
	}
	
    public int getDOCPage(String filePath,int pageContentNum) throws Exception{
    	int pageNumber = 0;
		File file = new File(filePath);
		FileInputStream fis = new FileInputStream(file); // 建立输入的文件流并创建word文档
		HWPFDocument doc;
		try {
			doc = new HWPFDocument(fis);
		} finally {
			fis.close();
		}
		int charLength = doc.characterLength();
		// Ceiling division: 1200 characters at 500 per page gives 2, then 2*500 != 1200 raises it
		// to 3; an empty document gives 0, and pageContentNum 0 throws ArithmeticException.
		pageNumber = (charLength) / pageContentNum;
		if(pageNumber*pageContentNum!=charLength){
			pageNumber++;
		}
    	return pageNumber;
    }
	
	/**
	 * pageStartNum is one-based and pageContentNum is the last one-based index (the exclusive
	 * zero-based end); tempString carries same-style text not yet wrapped in a span, and its
	 * leftover is returned.
	 */
	protected String saveHtml(int pageStartNum,int pageContentNum,int pageNumber,HWPFDocument doc,PicturesTable pTable,String tempString,int screenW) throws Exception{
		htmlText=new String("<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /><title>"+escapeHtml(doc.getSummaryInformation().getTitle())+"</title></head><body>");
		for (int i = pageStartNum-1; i < pageContentNum; i++) {  // 取出每一个字符段
			// A one-character range makes the run hold exactly the style of character i.
			Range r1 = new Range(i, i + 1, doc);
			CharacterRun cr1 = r1.getCharacterRun(0);
			// Picture characters add no text; readPicture appends the img tag straight to
			// htmlText.
			if (pTable.hasPicture(cr1)) {
				
				readPicture(pTable,cr1,screenW);
				// 如果该字符串段中包含图片，重新设置对应的character run,并把对应的图片显示到指定的位置
					} else {
						// At the last character of the document cr2 stays cr1, so the style
						// comparison is true.
						CharacterRun cr2 = cr1;
						if (i + 1 < doc.characterLength()) {
							Range r2 = new Range(i + 1, i + 2, doc);
							cr2 = r2.getCharacterRun(0);
						}
						
						char currentChar = cr1.text().charAt(0);
						
						// This markup goes ahead of the character itself, which is still appended
						// below in escaped form.
						if(currentChar == '\r'){  //段落要加br
							tempString +="<br/>";
						}
						else if(currentChar == ' '){  //空格要加&nbsp;
							tempString +="&nbsp;";
						}
						else if(currentChar == '\t'){  //制表符有问题
							tempString +=" &nbsp;&nbsp;&nbsp;";
						}
																
					boolean flag = compareCharStyle(cr1, cr2);

					String fontStyle ="<span style='font-family:"+escapeHtml(cr1.getFontName())
								+";font-size:"+(cr1.getFontSize()/2)+"pt;";
					if(cr1.isBold())
							fontStyle +=("font-weight:bold;");
					if(cr1.isItalic())
							fontStyle +=("font-style:italic;");

					String encodedChar = escapeHtml(currentChar);
					// Characters with the same style as the next one build up in tempString; a
					// style change, or reaching the last index, writes the pending text as one span.
					if (flag && (i != pageContentNum - 1)) {
								tempString +=encodedChar;
					} else if (!flag || i == pageContentNum - 1) {            //此字符的style发生变化时，输出到上一个style span里面，即上一个样式targetrun里
						htmlText+=(fontStyle 
										+"'>"+tempString+encodedChar+"</span>");		
						tempString = "";
					} else {
						htmlText+=(fontStyle 
								+"'>"+tempString+encodedChar+"</span>");			
					}
				}
			} 
		// The page is written even when the range held only pictures or nothing at all.
		htmlText+=("</body></html>");
		writeFile(htmlText, pageNumber);
		return tempString;
	}
	//生成图片
	public void makePictureFile(String imageName, String tempPicturePath) {
		// Without mounted external storage nothing is created and picturePath keeps its old value.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
			return;
		}
		try {
			Environment.getExternalStorageDirectory();
			File pathFile = new File(tempPicturePath);
			if (!pathFile.exists()) {
				// mkdir creates only the last folder, so the parent of tempPicturePath must
				// already exist.
				pathFile.mkdir();
			}
			File file = new File(
					tempPicturePath + File.separator + imageName + ".jpg");
			if (!file.exists()) {
				file.createNewFile();
			}
			// Any exception above is printed and swallowed, leaving picturePath unchanged.
			picturePath = file.getAbsolutePath();
		} catch (Exception ex) {
			System.out.println("PictureFile Catch Exception");
		}
	}
	
	@SuppressLint("SdCardPath")
	private void readPicture(PicturesTable pTable,CharacterRun cr1,int screenW) throws Exception{
		Picture pic = pTable.extractPicture(cr1, false); // 取出图像
		// The suggested name carries the extension that decides below whether the image is
		// resized.
		String afileName = pic.suggestFullFileName(); // 图像输出名称
		Log.e("afileName 开始",afileName);
		String path = temPath+afileName;
		File file = new File(path); //图像输出路径
		if(!file.exists()){
			file.createNewFile();
		}
		OutputStream out = new FileOutputStream(file);
		// The match is case-sensitive, so "PNG" or "jpeg" falls to the raw-copy branch at the end.
		String form = path.substring(path.lastIndexOf(".") + 1);
		if (form.equals("png") || form.equals("jpg")) {
			byte[] picturebyBytes = pic.getContent();
			BitmapFactory.Options opts1 = new BitmapFactory.Options();
			    // Decoding at one third of each side saves memory; multiplying by 3 estimates the
			    // full size, e.g. a 1200-pixel width decodes to 400 and is estimated back to 1200.
			    opts1.inSampleSize=3;
				Bitmap bitmap = BitmapFactory.decodeByteArray(picturebyBytes, 0, 
				picturebyBytes.length, opts1);
				int x = bitmap.getHeight()*3;
				int y = bitmap.getWidth()*3;
				bitmap.recycle();
			    Log.e("x = "+x, "y = "+y+"screenW"+screenW);
				  // Images no wider than the screen are copied byte for byte.
				  if(y<=screenW){
					  pic.writeImageContent(out);
			    	  out.flush();
				      out.close();
				      htmlText+=("<img src='"+afileName+"'/>");	
				        }
				  else
				        {
					    	try {
							    Bitmap bm = BitmapFactory.decodeByteArray(picturebyBytes, 0, picturebyBytes.length, opts1);
						        int Width=bm.getWidth()*3;
						        int Height=bm.getHeight()*3;
						        bm.recycle();
						        double scale=0;; 
						        int targetW=0,targetH=0;
						        System.out.println("Width:"+Width+" "+"Height:"+Height);
						        // Width/screenW is integer division before it becomes a double:
						        // Width 2000, Height 1000, screenW 720 gives scale 2.0 and targetH
						        // 500.
						        if(Width>Height&&Width>screenW){
						            scale=Width/screenW;
						            targetW=screenW;
						            targetH=(int)(Height/scale);
						        }
						        else{
						              // A picture at least as tall as it is wide keeps scale 1, so
						              // it is still subsampled with inSampleSize 2 and targetH
						              // stays 0.
						              scale=1;
						              targetW=(int) (Width / scale);
						        }
						         BitmapFactory.Options opts2 = new BitmapFactory.Options();
						         // The sample size, not the out fields, sets the decoded size; the
						         // example above uses inSampleSize 3.
						         opts2.inSampleSize=(int)scale+1;
						         opts2.inJustDecodeBounds = false;// 为false的时候会解码出Bitmap
						         opts2.outHeight = targetH; //设置高度
						         opts2.outWidth = targetW;//设置宽度
								 System.out.println("\nWidth:"+opts2.outWidth+" "+"Height:"+opts2.outHeight);
						         Bitmap destBm = BitmapFactory.decodeByteArray(picturebyBytes, 0, picturebyBytes.length, opts2);
						         // When decoding fails no img tag is added for this picture.
						         if(destBm==null)
					                 System.out.println("CreateFile"+"0"+"Create Failed"+"OK"+"false");
							     else 
							        {
					                 // Re-encoded in the format named by the extension at quality
					                 // 100.
					                 if(form.equals("png")){		
					                     destBm.compress(Bitmap.CompressFormat.PNG, 100, out);}
					                 else{		
					                     destBm.compress(Bitmap.CompressFormat.JPEG, 100, out);}
					                 out.flush();
									 out.close();
									 destBm.recycle();
					                 htmlText+=("<img src='"+afileName+"'/>");	
							        }	
						
						    } catch (Exception e) {
								// Any failure while resizing falls back to writing the original
								// bytes.
								pic.writeImageContent(out);
						    	out.flush();
							    out.close();
							    htmlText+=("<img src='"+afileName+"'/>");	
							}
				      }	

		} else {
			// Other formats, such as emf or wmf, are written exactly as extracted.
			pic.writeImageContent(out);
			out.flush();
			out.close();
			htmlText+=("<img src='"+afileName+"'/>");	
		}
	}
	// 将文本编码为HTML
	private static String escapeHtml(Object value) {
		// String.valueOf turns a null title into "null" and a boxed char into a one-character
		// string before encoding.
		return TextUtils.htmlEncode(String.valueOf(value));
	}
	// 判断两个CharacterRun的属性是否相等
	private boolean compareCharStyle(CharacterRun cr1, CharacterRun cr2) {
		boolean flag = false;
		// Runs count as the same style only when bold, italic, font name and size all match;
		// colour and other attributes are ignored.
		if (cr1.isBold() == cr2.isBold() && cr1.isItalic() == cr2.isItalic()
				&& cr1.getFontName().equals(cr2.getFontName())
				&& cr1.getFontSize() == cr2.getFontSize()) {
			flag = true;
		}
		return flag;
	}
	// 把设置好的html样式写入到文件中网页
	@SuppressLint("SdCardPath")
	private void writeFile(String str,int  pageNumber) {

        FileOutputStream fos=null;
        BufferedWriter bw = null;
        try {
              // One file per page number; FileOutputStream truncates, so rendering the same page
              // again replaces it.
              File file = new File(temPath+"mail"+pageNumber+".html");

              fos = new FileOutputStream(file);
              // UTF-8 matches the charset declared in the page's meta tag.
              bw = new BufferedWriter(new OutputStreamWriter(
                          fos, "utf-8"));
              bw.write(str);
        } catch (FileNotFoundException fnfe) {
              // I/O failures become unchecked exceptions, while errors during close are ignored.
              throw new RuntimeException(fnfe);
        } catch (IOException ioe) {
              throw new RuntimeException(ioe);
        } finally {
              try {
                    if (bw != null)
                          bw.close();
                    if (fos != null)
                          fos.close();
              } catch (IOException ie) {
              }
        }

  }
	/**
	 * 解析PPT文件，返回每张幻灯片的标题和文字
	 */
	@SuppressLint("SdCardPath")
	public ArrayList<String> pptParse(String filePath)throws Exception
	{
		InputStream is=null;
		HSLFSlideShow slideShow=null;
		try
		{
			is=new FileInputStream(filePath);
			slideShow=new HSLFSlideShow(is);
			SlideShow show=new SlideShow(slideShow);
			Slide[] slides=show.getSlides();
			int slideLength=slides.length;
			// The list is created only on the first slide, so a presentation with no slides
			// returns null.
			ArrayList<String> list=null;
			for(int i=0;i<slideLength;i++)
			{
				StringBuilder sbuilder=new StringBuilder();
				if(list==null)
				{
					list=new ArrayList<String>();
				}
				Slide slide=slides[i];
				// String concatenation turns a null title into "null##"; the marker separates the
				// title from the body text.
				sbuilder.append(slide.getTitle()+"##");
				TextRun[] trs=slide.getTextRuns();
				// Slides without text runs are skipped, so list positions can differ from slide
				// positions.
				if(trs==null||trs.length==0)
				{
					continue;
				}
				int length=trs.length;
				for(int j=0;j<length;j++)
				{
					TextRun tr=trs[j];
					// Text runs are joined with no separator between them.
					sbuilder.append(tr.getText());
				}
				list.add(sbuilder.toString());
			}
			is.close();
			return list;
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			if(is!=null)
			{
				is.close();
			}
		}
	
	}


	
}
