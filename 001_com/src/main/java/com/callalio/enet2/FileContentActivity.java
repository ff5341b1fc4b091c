/*
 * Shows a downloaded file inside the app. onCreate reads the local path from the intent and sets
 * the title to the file name, then loadFileContent picks a view by the file's extension. Text
 * files are read into a TextView; docx and pptx files are opened as zip archives and their text
 * runs pulled out with an XML pull parser; jpg, png and jpeg images are decoded at reduced size
 * into an ImageView; zip, rar and any other type only show name and size. Each branch shows an
 * error text instead when the path does not exist. The buttons open the file in another app,
 * forward it to ContactorActivity, or close the screen.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanrobex.api.OliveWordView;
import com.lanrobex.api.d_2;
import com.lanrobex.api.f;
import com.callalio.enet.util.FileOpener;
import com.callalio.im.common.FileStats;
import com.callalio.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 功能描述：点击下载文件查看详情的Activity，用来实现在APP里面查看txt,docx,pptx
 */
public class FileContentActivity extends Activity implements View.OnClickListener, f {

    /**
     * The view fields below are filled by ButterKnife.bind in onCreate after setContentView, and
     * they stay null until then.
     */
    @Bind(R.id.back)
    Button back;
    @Bind(R.id.tv_pic_error)
    TextView tv_pic_error;
    @Bind(R.id.iv_context)
    ImageView iv_context;
    @Bind(R.id.test_view)
    OliveWordView test_view;
    @Bind(R.id.ll_chat_file_read_zip)
    LinearLayout ll_chat_file_read_zip;
    @Bind(R.id.tv_chat_file_readName)
    TextView tv_chat_file_readName;
    @Bind(R.id.tv_chat_file_readSize)
    TextView tv_chat_file_readSize;
    @Bind(R.id.chat_tv_txt)
    TextView chat_tv_txt;
    @Bind(R.id.chat_file_title)
    TextView chat_file_title;
    @Bind(R.id.ll_file_top_shape)
    LinearLayout ll_file_top_shape;
    @Bind(R.id.ll_file_bottom_shape)
    LinearLayout ll_file_bottom_shape;
    @Bind(R.id.down_file_other_app_open)
    Button downfile_other_app_opean;
    @Bind(R.id.down_file_forwarding)
    Button downfile_forwarding;

    /**
     * Local path taken from the "filepath" extra; loading, opening in another app and forwarding
     * all use it.
     */
    private String filePath;
    /**
     * Path taken from the "path" extra; it only appears in log messages.
     */
    private String sourcePath;
    private Context activityContext;
    //通过源文件地址获取文件的名字
    private String fileName;
    /**
     * Formatted size set by loadFileContent and shown in the details panel for zip, rar and other
     * types.
     */
    private String fileSize;

    d_2 oliveHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Sets the notifier object to respond to API callbacks
        oliveHelper = new d_2(this, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_content);
        activityContext = this;
        // Must follow setContentView, because the views are looked up in the layout that call
        // installs.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        //获取聊天界面点击的存储文件的key路径
        filePath = intent.getStringExtra("filepath");
        //点击下载文件的源路径
        sourcePath = intent.getStringExtra("path");
        Logger.debug("获取下载文件的路径", filePath + "==" + sourcePath);
        //获取文件的名字
        File findNameFile = new File(filePath);
        fileName = findNameFile.getName();
        // Exceptions from loading are printed and swallowed, so the screen still opens and the
        // buttons below still get their listeners.
        try {
            showFileTitle();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setClickListeners();
    }

    /**
     * 点击监听
     */
    private void setClickListeners() {
        //返回onclick
        back.setOnClickListener(this);
        downfile_other_app_opean.setOnClickListener(this);
        downfile_forwarding.setOnClickListener(this);
    }

    /**
     * 加载文件
     *
     * @throws IOException
     */
    private void showFileTitle() throws IOException {
        // The title is set before loading, so it shows even when loading throws.
        chat_file_title.setText(fileName);
        loadFileContent();
    }

    /**
     * Measures the path first, then chooses a view by extension. The size computed here is used
     * only in the zip, rar and other-type branches.
     */
    private void loadFileContent() throws IOException {
        FileStats stats = new FileStats();
        long count_Start = System.currentTimeMillis();
        long result = 0;
        String fileName = null;
        File file = new File(filePath);
        // A directory is summed with dirSize. If that fails, result stays 0 and the formatted size
        // of 0 is shown.
        if (file.isDirectory()) {
            Logger.log("文件个数           " + stats.countFiles(file));
            Logger.log("目录");
            try {
                result = stats.dirSize(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
            fileSize = stats.formatSize(result);
            Logger.log(sourcePath + "目录的大小为：" + stats.formatSize(result));
        } else {
            Logger.log("     文件个数           1");
            Logger.log("文件");
            //获取文件的大小
            result = stats.fileLength(file);
            fileSize = stats.formatSize(result);
            Logger.log(sourcePath + "文件的大小为：" + stats.formatSize(result));
        }
        //获取文件的名字
        //获取文件的后缀名
        File findNameFile = new File(filePath);
        fileName = findNameFile.getName();
        // Takes the text after the last dot, so "Report.DOCX" gives "DOCX", which is lowered to
        // "docx". A name with no dot gives lastIndexOf -1, so the whole name becomes the extension
        // and falls through to the other-type branch.
        String cutTypeName = fileName.substring(fileName.lastIndexOf(".") + 1);
        Logger.debug("获取文件的后缀名", cutTypeName);
        String lowerTypeCutName = cutTypeName.toLowerCase();
        final File fileRead = new File(filePath);
        // Each branch checks exists() itself before touching the file. Only the txt branch reads
        // through file; the others pass filePath, and both refer to the same path.
        if (lowerTypeCutName.equals("zip") || lowerTypeCutName.equals("rar")) {
            if (fileRead.exists()) {
                //文件类型是zip文件或者是rar
                Logger.debug("文件类型", "这是zip文件或者是rar");
                //显示存放文件详情的LinearLayout
                ll_chat_file_read_zip.setVisibility(View.VISIBLE);
                //显示文件名字
                tv_chat_file_readName.setText(fileName);
                //显示文件大小
                tv_chat_file_readSize.setText(fileSize);
            } else {
                //如果本地文件不存在或者损坏无法加载则显示这里
                tv_pic_error.setVisibility(View.VISIBLE);
                tv_pic_error.setGravity(Gravity.CENTER);
                tv_pic_error.setText("本地文件不存在或已损坏，无法加载！");
            }
        } else if (lowerTypeCutName.equals("txt")) {
            if (fileRead.exists()) {
                Logger.debug("文件类型", "这是txt文件");
                StringBuffer sb = new StringBuffer();
                // Text files are decoded as GBK. readLine strips line endings, so a newline is
                // appended after each line.
                InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "gbk");
                BufferedReader br = new BufferedReader(isr);
                String line;
                // An IOException from readLine propagates out of loadFileContent and is caught in
                // onCreate.
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                br.close();
                //把内容显示在TextView
                chat_tv_txt.setVisibility(View.VISIBLE);
                chat_tv_txt.setText(sb.toString());
            } else {
                //如果本地文件不存在或者损坏无法加载则显示这里
                tv_pic_error.setVisibility(View.VISIBLE);
                tv_pic_error.setGravity(Gravity.CENTER);
                tv_pic_error.setText("本地文件不存在或已损坏，无法加载！");
            }
        } else if (lowerTypeCutName.equals("docx")) {
            Logger.debug("文件类型", "这是doc文件");
            if (fileRead.exists()) {
                chat_tv_txt.setVisibility(View.VISIBLE);
                // extractDocxText returns a fixed message instead of throwing, so this branch
                // always sets some text.
                chat_tv_txt.setText(extractDocxText(filePath));
            } else {
                //如果本地文件不存在或者损坏无法加载则显示这里
                tv_pic_error.setVisibility(View.VISIBLE);
                tv_pic_error.setGravity(Gravity.CENTER);
                tv_pic_error.setText("本地文件不存在或已损坏，无法加载！");
            }
        } else if (lowerTypeCutName.equals("pptx")) {
            if (fileRead.exists()) {
                Logger.debug("文件类型", "这是ppt文件");
                chat_tv_txt.setVisibility(View.VISIBLE);
                chat_tv_txt.setText(extractPptxText(filePath));
            } else {
                //如果本地文件不存在或者损坏无法加载则显示这里
                tv_pic_error.setVisibility(View.VISIBLE);
                tv_pic_error.setGravity(Gravity.CENTER);
                tv_pic_error.setText("本地文件不存在或已损坏，无法加载！");
            }
        } else if (lowerTypeCutName.equals("jpg") || lowerTypeCutName.equals("png") || lowerTypeCutName.equals("jpeg")) {
            Logger.debug("文件类型", "图片" + filePath);
            if (fileRead.exists()) {
                //如果图片本地文件存在则执行
                iv_context.setVisibility(View.VISIBLE);
                //加载图片
                Logger.debug("FileContent图片是否存在", "存在");
                BitmapFactory.Options options = new BitmapFactory.Options();
                // An inSampleSize of 2 halves each dimension, so a 4000x3000 photo is decoded as
                // 2000x1500, a quarter of the pixels. If decoding fails, decodeFile returns null
                // and the ImageView shows no image.
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                iv_context.setImageBitmap(bitmap);
            } else {
                //如果本地文件不存在或者损坏无法加载则显示这里
                tv_pic_error.setVisibility(View.VISIBLE);
                tv_pic_error.setGravity(Gravity.CENTER);
                tv_pic_error.setText("本地图片已丢失，无法加载！");
                Logger.debug("FileContent图片是否存在", "不存在");
            }
        } else {
            if (fileRead.exists()) {
                //其他类型的文件只显示文件详情
                ll_chat_file_read_zip.setVisibility(View.VISIBLE);
                //显示文件名字
                tv_chat_file_readName.setText(fileName);
                //显示文件大小
                tv_chat_file_readSize.setText(fileSize);
            } else {
                //如果本地文件不存在或者损坏无法加载则显示这里
                tv_pic_error.setVisibility(View.VISIBLE);
                tv_pic_error.setGravity(Gravity.CENTER);
                tv_pic_error.setText("本地文件不存在或已损坏，无法加载！");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three cases match the listeners set in setClickListeners; any other id does nothing.
        switch (v.getId()) {
            case R.id.down_file_other_app_open:
                FileOpener openFile = new FileOpener(activityContext, filePath);
                openFile.open();
                break;
            case R.id.down_file_forwarding:
                //点击按钮跳转到转发联系人提醒页面
                Intent fishdetailCenterIntent = new Intent();
                fishdetailCenterIntent.putExtra("file_forward", filePath);
                // The value equals its key. ContactorActivity receives the path under
                // "file_forward" and this marker under "ForWardBtnFlag".
                fishdetailCenterIntent.putExtra("ForWardBtnFlag", "ForWardBtnFlag");
                fishdetailCenterIntent.setClass(this, ContactorActivity.class);
                startActivity(fishdetailCenterIntent);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 提取docx文件(word/document.xml)中的文本内容
     *
     * @param filePath docx文件路径
     * @return 文本内容
     */
    public static String extractDocxText(String filePath) {
        // The result starts empty and is cleared when opening or parsing fails, so such a file
        // returns the fallback message.
        String docxText = "";
        ZipFile myDocx = null;
        try {
            myDocx = new ZipFile(new File(filePath));
            // A missing document part is turned into a ZipException, so it takes the same failure
            // path as an archive that cannot be read.
            if (myDocx.getEntry("word/document.xml") == null) {
                throw new ZipException("word/document.xml");
            }
            InputStream input = myDocx.getInputStream(myDocx.getEntry("word/document.xml"));
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "utf-8");
            int eventType = parser.getEventType();
            // Walks every parser event, and each start tag named t, in any letter case, adds its
            // text plus a newline. Runs "Hello" and "World" yield "Hello\nWorld\n", so text spread
            // across several t elements shows on separate lines. Every start tag name is also
            // logged.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        Logger.log(name);
                        if (name.equalsIgnoreCase("t")) {
                            docxText += (parser.nextText() + "\n");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch (ZipException e) {
            e.printStackTrace();
            // A failure discards any text gathered so far, and null then maps to the fallback
            // message below.
            docxText = null;
        } catch (IOException e) {
            e.printStackTrace();
            docxText = null;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            docxText = null;
        } finally {
            // finally closes the archive whether parsing succeeded or not. When the constructor
            // fails, myDocx stays null, which is why the guard is needed.
            if (myDocx != null) {
                try {
                    myDocx.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (docxText == null) {
            return "解析文件出现问题";
        } else {
            return docxText;
        }
    }

    /**
     * 解析pptx格式文件，按页提取文本内容
     *
     * @param filePath pptx文件路径
     * @return 文本内容
     */
    public static String extractPptxText(String filePath) {
        // Holds the part names of the slides listed in [Content_Types].xml. Only its size is used
        // later.
        List<String> slideslist = new ArrayList<String>();
        final String[] pptxText = {""};
        ZipFile myppt = null;
        // If the archive cannot be opened, the method returns the fallback message at once.
        // Failures after this point are only printed, and parsing goes on.
        try {
            myppt = new ZipFile(new File(filePath));
        } catch (ZipException e1) {
            e1.printStackTrace();
            return "解析文件出现问题";
        } catch (IOException e1) {
            e1.printStackTrace();
            return "解析文件出现问题";
        }
        //解析[Content_Types].xml文件，获取到slides路径
        try {
            if (myppt.getEntry("[Content_Types].xml") == null) {
                throw new ZipException("[Content_Types].xml");
            }
            InputStream inputstream = myppt.getInputStream(myppt.getEntry("[Content_Types].xml"));
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(inputstream, "utf-8");
            int eventType = xpp.getEventType();
            // Keeps every Override PartName that starts with /ppt/slides/slide, since lastIndexOf
            // returning 0 means that prefix sits at the start. "/ppt/slides/slide3.xml" is kept,
            // while "/ppt/slideLayouts/slideLayout1.xml" gives -1 and is skipped.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if (name.equalsIgnoreCase("Override")) {
                            String slidePartName = xpp.getAttributeValue(null, "PartName");
                            int flag = slidePartName.lastIndexOf("/ppt/slides/slide");
                            if (flag == 0)
                                slideslist.add(slidePartName);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xpp.next();
            }
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        //循环获取每页内容
        for (int i = 1; i < slideslist.size() + 1; i++) {
            pptxText[0] += ("第" + i + "张················\n");
            try {
                // A missing numbered slide throws here and is caught below. Its header line has
                // already been written, so it stays with no text after it, and the loop moves on
                // to the next number.
                if (myppt.getEntry("ppt/slides/slide" + i + ".xml") == null) {
                    throw new ZipException("ppt/slides/slide" + i + ".xml");
                }
                InputStream inputstream = myppt.getInputStream(myppt.getEntry("ppt/slides/slide" + i + ".xml"));
                XmlPullParser xpp = Xml.newPullParser();
                xpp.setInput(inputstream, "utf-8");
                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            // Each t element in the slide adds its text and a newline, the same
                            // way as in extractDocxText.
                            if (xpp.getName().equalsIgnoreCase("t")) {
                                pptxText[0] += xpp.nextText() + "\n";
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    eventType = xpp.next();
                }
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        }
        try {
            // Closes the archive once all slides are read. A failure to close is only printed, and
            // the collected text is still returned.
            myppt.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (pptxText[0] == null) {
            return "解析文件出现问题";
        } else {
            return pptxText[0];
        }
    }
}
