/*
 * Builds a form screen that gathers the metadata for one file to upload, checks it, and adds it to
 * a per-user upload list. Choices come from spinners, from dialogs filled by DataRepository, and
 * from two broadcasts: one sets the subject and department, and one delivers a chosen file path. A
 * chosen .doc, .ppt or .txt file is read to prefill the abstract, capped at 480 characters. The
 * .ppt text arrives later through mHandler. The fields act as shared state: the selection
 * listeners write them and buildUploadInfo reads them all when the add-to-list button is pressed.
 * The views must be bound and the option lists loaded before the spinners are wired and the
 * receiver is registered.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.data.DataRepository;
import com.callalio.enet.data.UploadListManager;
import com.callalio.enet.extract.TextExtractCallback;
import com.callalio.enet.extract.TextExtractor;
import com.callalio.enet.modle.Chapter;
import com.callalio.enet.modle.Node;
import com.callalio.enet.modle.Option;
import com.callalio.enet.modle.OptionItem;
import com.callalio.enet.modle.SoftCategory;
import com.callalio.enet.modle.SoftInfo;
import com.callalio.enet.modle.SoftType;
import com.callalio.enet.modle.Subject;
import com.callalio.enet.modle.Version;
import com.callalio.enet.util.PageTracker;
import com.callalio.enet.util.PptReader;
import com.callalio.enet.util.ToastUtil;
import com.callalio.enet.view.OptionAdapter;
import com.callalio.log.Logger;
import com.callalio.enet.util.ActivityHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.apache.poi.hwpf.extractor.WordExtractor;

/**
 * The Activity is its own click listener, so one onClick handles the subject, version and special
 * text views as well as the three buttons.
 */
public class UploadChoiceAty extends Activity implements View.OnClickListener {

    /**
     * Chapter and node spinners start with no adapter; setupChapterSpinner fills them only after a
     * version is chosen.
     */
    private Spinner gradeSpinner, provinceSpinner, yearSpinner, softTypeSpinner, softCategorySpinner, chapterSpinner, nodeSpinner, tagSpinner;

    private EditText titleEdit, accessoryEdit, abstractEdit;

    private Button btn_upload, addToListBtn, accessoryBtn;

    private TextView subjectTv, versionTv, specialTv;

    /**
     * Option lists backing the spinners; each listener casts the item at the selected position
     * back to its concrete type (Option, SoftType, SoftCategory, Chapter, Node).
     */
    private List<OptionItem> grades, gradeOptions, provinces, years, softTypes, softCategories, tags, subjects, chapters, nodes;

    private SharedPreferences prefs;

    private Context context;

    /**
     * Read again from PrefsUtil on each add-to-list click, so it only reflects the login state at
     * that moment.
     */
    private boolean isLogin;

    /*保存控件的id*/
    private int gradeId, gradeIndex = 0/*年级分类：2初中；3高中*/, subjectId = 0, provinceId, yearId, softTypeId, softCategoryId,/*软件分类ID*/chapterId, nodeId, versionId, gradeCode;

    /**
     * Zero means no special album chosen; it is reset to zero whenever grade or subject changes,
     * because the album list depends on them.
     */
    private int specialId;

    /*保存控件的name*/
    private String gradeName, gradeName2 = "", provinceName = "", tagName, softTypeName = "", softCategoryName = ""/*软件分类名称*/, chapterName = "", nodeName = "", specialName/*专辑名称*/;

    /**
     * Passed into both filterStr and the SoftInfo; nothing in this class assigns them, so they
     * carry whatever value they hold when buildUploadInfo runs.
     */
    private String tagCode, chapterCode;

    /**
     * Last path received from the file_select broadcast; the upload itself reads the path from
     * accessoryEdit, which is set to the same value.
     */
    private String filePath = "";

    private DataRepository dataRepo = null;

    private UploadListManager uploadListManager = null;

    /**
     * Recreated on each .ppt selection before the worker thread that reads through it starts.
     */
    private PptReader reader;

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * abstractEdit; worker threads hand extracted text over through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String text = "";
            switch (msg.what) {
                case 10:
                    text = (String) msg.obj;
                    // The PPT worker may post a null object; it is treated as empty so the
                    // abstract is cleared rather than throwing.
                    if (text == null) {
                        text = "";
                    }
                    // The same 480-character cap is used for .doc and .txt, so the abstract never
                    // starts longer than that however it was filled.
                    text = text.length() > 480 ? text.substring(0, 480) : text;
                    abstractEdit.setText(text);
                    break;
            }
        }
    };

    /**
     * Any failure (missing file, read error, unknown charset) is swallowed and yields an empty
     * string, which the caller then writes as an empty abstract.
     */
    public String readTextFile(String textFile) {

        String str = "";
        try {
            File urlFile = new File(textFile);
            FileInputStream in = new FileInputStream(urlFile);
            // The buffer is sized from available() and filled by one read call before decoding.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            // The charset is decided from the file's first two bytes, so the file is opened a
            // second time inside detectCharset.
            str = EncodingUtils.getString(buffer, detectCharset(textFile));
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Chooses a decoder from a byte-order mark and falls back to GBK for anything else, including
     * files with no BOM.
     */
    private String detectCharset(String textFile) throws IOException {
        String charset = "GBK";
        BufferedInputStream bin = new BufferedInputStream(new FileInputStream(textFile));
        int p;
        try {
            // Packs the first two bytes into one int, high byte first: bytes EF BB give 0xEF00 +
            // 0xBB = 0xEFBB. On an empty file both reads return -1, giving -257, which reaches the
            // GBK default.
            p = (bin.read() << 8) + bin.read();
        } finally {
            bin.close();
        }

        // 0xEFBB is the start of the UTF-8 BOM, 0xFFFE is the little-endian UTF-16 mark and 0xFEFF
        // is the big-endian UTF-16 mark.
        switch (p) {
            case 0xefbb:
                charset = "UTF-8";
                break;
            // Java's "Unicode" charset reads the BOM itself to pick the byte order.
            case 0xfffe:
                charset = "Unicode";
                break;
            case 0xfeff:
                charset = "UTF-16BE";
                break;
            default:
                charset = "GBK";
        }
        return charset;
    }

    /**
     * Reads slides on a background thread and joins the text into one string, then posts it as
     * message 10 so mHandler writes it to the abstract on the UI thread.
     */
    private void extractPptText(final String path) {
        new Thread() {
            public void run() {
                // A null list means nothing is posted, so the abstract keeps whatever it showed
                // before.
                List<String> list = reader.extractText(path);
                if (list != null) {
                    String link = "";
                    for (String item : list) {
                        // Keeps the part after the first "##": "3##Intro" becomes "Intro". With no
                        // "##", indexOf returns -1, so the +2 drops only the first character:
                        // "abc" becomes "bc". Pieces are joined with no separator.
                        link = link + item.substring(item.indexOf("##") + 2);
                    }
                    Message body = new Message();
                    body.what = 10;
                    body.obj = link;
                    // The Message is created with new rather than taken from the pool; what=10 is
                    // the only case handleMessage acts on.
                    mHandler.sendMessage(body);
                }
            }
        }.start();

    }

    /*解析word文档*/
    public String extractWordText(String path) {
        // Stays null on any failure; the .doc branch of the receiver turns null into an empty
        // string.
        String result = null;
        WordExtractor word = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(new File(path));
            word = new WordExtractor(in);
            // Returns the whole document text; truncation to 480 characters happens in the caller.
            result = word.getText();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The stream is closed in finally, so it is released even when WordExtractor throws.
        return result;
    }

    /**
     * Extraction results only reach the log here. Format 1 logs the length and text, other formats
     * are ignored, so the abstract is filled by the per-extension branches in the receiver, not by
     * this callback.
     */
    TextExtractor<String> loader = new TextExtractor<String>(new TextExtractCallback<String>() {

        @Override
        public void onResult(int format, String result) {
            switch (format) {
                // result.length() is called without a null check, so format 1 expects a non-null
                // result.
                case 1:
                    Logger.d("UploadChoice", "format:" + format + ">>简介(" + result.length() + ")：>>" + result);

                    break;

                default:
                    break;
            }

        }

        @Override
        public void onError(int errorCode, String errMsg) {
            // Errors are only logged; the form is not changed.
            Logger.d("UploadChoice", "onError   " + errorCode + errMsg);
        }
    });

    /**
     * Handles both broadcasts registered in registerFileReceiver. The action is compared with
     * equals on getAction(), so an intent with no action would throw here.
     */
    private BroadcastReceiver fileSelectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.UPLOAD_GROUP")) {
                // UploadSubjectReading: channel "学科名|学科ID", DEPARTMENT_ID 2 初中 / 3 高中
                String[] channel = intent.getStringExtra("channel").split("\\|");
                // The channel extra is split on a literal pipe (escaped because split takes a
                // regex): "数学|12" shows "数学" and sets subjectId to 12. A channel without a pipe or
                // with a non-numeric id throws.
                subjectTv.setText(channel[0]);
                subjectId = Integer.parseInt(channel[1]);
                // Overwrites the grade index that the grade spinner also sets, so whichever came
                // last decides which versions getVersions returns.
                gradeIndex = Integer.parseInt(intent.getStringExtra("DEPARTMENT_ID"));
            } else if (intent.getAction().equals("com.callalio.file_select")) {
                // A file_select broadcast starts three things: background extraction through
                // loader, the title guessed from the file name, and the abstract filled by file
                // type.
                filePath = intent.getStringExtra("file");
                Logger.d("UploadChoice", "上传文件路径: " + filePath);
                // The loader's callback only logs, so this call has no visible effect on the form.
                loader.extract(filePath, 500);

                accessoryEdit.setText(filePath);

                // 设置标题
                String titleTemp = null;
                try {
                    // Title is the name between the last "/" and the last ".":
                    // "/sdcard/docs/unit.review.doc" gives "unit.review". With no "." the end
                    // index is -1 and substring throws; the catch leaves titleTemp null.
                    titleTemp = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    // Runs even when titleTemp is null, which shows an empty title.
                    titleEdit.setText(titleTemp);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                String fileType = null;
                try {
                    // Takes the extension including the dot, such as ".ppt". The comparisons below
                    // are case-sensitive, so ".DOC" falls through to the else branch and clears
                    // the abstract.
                    fileType = filePath.substring(filePath.lastIndexOf("."), filePath.length());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // No extension found: the abstract is cleared and the method returns early.
                if (fileType == null) {
                    abstractEdit.setText("");
                    return;
                } else if (fileType.equals(".doc")) {

                    // Unlike .ppt, the Word text is read synchronously inside onReceive before the
                    // abstract is set.
                    String text = extractWordText(filePath);
                    text = text == null ? "" : text;
                    // Trimmed and stripped of carriage returns before the 480-character cap, so
                    // the cap counts visible text and line feeds only.
                    text = text.trim().replace("\r", "");
                    text = text.length() > 480 ? text.substring(0, 480) : text;
                    abstractEdit.setText(text);
                } else if (fileType.equals(".ppt")) {
                    // A new reader for each PPT; the worker thread reads the field, so it is
                    // assigned before the thread starts.
                    reader = new PptReader();
                    extractPptText(filePath);
                } else if (fileType.equals(".txt")) {

                    // readTextFile already returns "" on failure; the null check only guards the
                    // substring below.
                    String textStr = readTextFile(filePath);
                    textStr = textStr == null ? "" : textStr;

                    textStr = textStr.length() > 480 ? textStr.substring(0, 480) : textStr;
                    abstractEdit.setText(textStr);
                } else {
                    // Any other extension clears an abstract left over from a previously chosen
                    // file.
                    abstractEdit.setText("");
                }

            }

        }

    };


    /*注册接收文件选择的广播接收器*/
    public void registerFileReceiver() {
        // Two actions share one receiver; onReceive tells them apart by action string.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.callalio.file_select");
        filter.addAction("android.intent.action.UPLOAD_GROUP");
        // Registered through a helper that keeps the receiver unexported; onDestroy unregisters
        // the same instance.
        ActivityHelper.registerReceiverNotExported(this, fileSelectReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before bindViews, since every findViewById goes through the
        // inflated view.
        super.onCreate(savedInstanceState);
        context = this;
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(this).inflate(R.layout.uploadchoiceaty, null);
        setContentView(v);

        // Private settings file; buildUploadInfo and onClick read the user name mostly through
        // PrefsUtil instead.
        prefs = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);

        dataRepo = new DataRepository(context);

        uploadListManager = new UploadListManager(this);

        // Order matters: views are bound before lists are built and before setupSpinners attaches
        // adapters and listeners to them.
        bindViews(v);

        // Needs dataRepo, which is created above, for the soft-type list.
        loadOptionData();
        setupSpinners();

        // Registered last, because onReceive writes to subjectTv, accessoryEdit, titleEdit and
        // abstractEdit, which must already be bound.
        registerFileReceiver();

    }

    /**
     * Finds every control once; the three buttons and three text views get this Activity as their
     * click listener.
     */
    private void bindViews(View v) {
        gradeSpinner = (Spinner) v.findViewById(R.id.spin_grade);
        provinceSpinner = (Spinner) v.findViewById(R.id.spin_province);
        yearSpinner = (Spinner) v.findViewById(R.id.spin_year);
        softTypeSpinner = (Spinner) v.findViewById(R.id.spin_soft_type);
        softCategorySpinner = (Spinner) v.findViewById(R.id.spin_soft_cate);
        chapterSpinner = (Spinner) v.findViewById(R.id.spin_chapter);
        nodeSpinner = (Spinner) v.findViewById(R.id.spin_node);
        accessoryEdit = (EditText) v.findViewById(R.id.et_accessory);
        accessoryBtn = (Button) v.findViewById(R.id.btn_accessory);
        accessoryBtn.setOnClickListener(this);
        abstractEdit = (EditText) v.findViewById(R.id.et_abstract);
        titleEdit = (EditText) v.findViewById(R.id.et_title);
        tagSpinner = (Spinner) v.findViewById(R.id.spin_tag);
        btn_upload = (Button) v.findViewById(R.id.btn_upload);
        btn_upload.setOnClickListener(this);
        addToListBtn = (Button) v.findViewById(R.id.btn_add_to_list);
        addToListBtn.setOnClickListener(this);

        subjectTv = (TextView) v.findViewById(R.id.tv_subject);
        subjectTv.setOnClickListener(this);

        versionTv = (TextView) v.findViewById(R.id.tv_version);
        versionTv.setOnClickListener(this);

        specialTv = (TextView) v.findViewById(R.id.tv_specail);
        specialTv.setOnClickListener(this);

    }


    /**
     * Parallel to gradeCodes: entry i has id gradeCodes[i]; 0 is the placeholder and 2 and 3 match
     * the department codes used for gradeIndex.
     */
    private String[] grageName = {"请选择", "初中", "高中"};
    private int[] gradeCodes = {0, 2, 3};

    /**
     * Parallel arrays of equal length: entry i of tagName2 gets id tagCodes[i], with 0 as the
     * placeholder.
     */
    private String[] tagName2 = {"请选择", "语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理"};
    private int[] tagCodes = {0, 13, 12, 14, 11, 10, 18, 17, 15, 16};

    /**
     * Builds the spinner lists from constant arrays, resources, the current year and the
     * repository; must run before setupSpinners.
     */
    private void loadOptionData() {
        grades = new ArrayList<OptionItem>();
        for (int i = 0; i < grageName.length; i++) {
            Option grade = new Option();
            grade.setId(gradeCodes[i]);
            grade.setName(grageName[i]);
            grades.add(grade);
        }

        subjects = new ArrayList<OptionItem>();
        for (int i = 0; i < tagName2.length; i++) {
            Option subject = new Option();
            subject.setId(tagCodes[i]);
            subject.setName(tagName2[i]);
            subjects.add(subject);
        }


        // Province ids are array positions, so the first resource entry has id 0.
        String[] provinceArray = getResources().getStringArray(R.array.Province);
        provinces = new ArrayList<OptionItem>();
        for (int i = 0; i < provinceArray.length; i++) {
            Option province = new Option();
            province.setId(i);
            province.setName(provinceArray[i]);
            provinces.add(province);
        }


        getResources().getStringArray(R.array.Province);
        // Years run back from the current year: if it is Y, the list is Y, Y-1, down to Y-9, ten
        // entries with the year as both id and name.
        int _1wCurrentYear = Calendar.getInstance().get(Calendar.YEAR);

        years = new ArrayList<OptionItem>();
        for (int i = 0; i < 10; i++) {

            Option year = new Option();
            year.setId(_1wCurrentYear - i);
            year.setName(_1wCurrentYear - i + "");
            years.add(year);
        }



        // Each SoftType carries its own category list, read when that type is selected.
        softTypes = dataRepo.getSoftTypes();

        // Tag ids are positions 0 to 4, but the tag listener stores only the name.
        String[] name = {"原创", "成套", "整理", "特约", "转载"};
        tags = new ArrayList<OptionItem>();
        for (int i = 0; i < name.length; i++) {
            Option tag = new Option();
            tag.setId(i);
            tag.setName(name[i]);
            tags.add(tag);
        }

    }

    /**
     * Wires each spinner's adapter and listener; every listener only copies the selected item's id
     * or name into fields for buildUploadInfo.
     */
    private void setupSpinners() {

        setupGradeSpinner();

        // The selected province id and name both go into SoftInfo; the name also goes into
        // filterStr.
        OptionAdapter provinceAdapter = new OptionAdapter(context, provinces);
        provinceSpinner.setAdapter(provinceAdapter);
        provinceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Option pro = (Option) provinces.get(position);
                provinceId = pro.getId();
                provinceName = pro.getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        OptionAdapter yearAdapter = new OptionAdapter(context, years);
        yearSpinner.setAdapter(yearAdapter);
        yearSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Option y = (Option) years.get(position);
                yearId = y.getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Choosing a soft type rebuilds the category spinner from that type's categories.
        OptionAdapter softTypeAdapter = new OptionAdapter(context, softTypes);
        softTypeSpinner.setAdapter(softTypeAdapter);
        softTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SoftType st = (SoftType) softTypes.get(position);
                softTypeId = st.getId();
                softTypeName = st.getName();
                // Replaces the list that the category listener reads, so the listener always
                // indexes the current type's categories.
                softCategories = st.getCategories();

                // With no categories the spinner is hidden and id 0 is stored; buildUploadInfo
                // later turns id 0 into the placeholder name.
                if (softCategories == null || softCategories.size() == 0) {
                    softCategorySpinner.setVisibility(View.INVISIBLE);
                    softCategoryId = 0;
                    softCategoryName = "";
                } else {
                    softCategorySpinner.setVisibility(View.VISIBLE);
                    OptionAdapter softCategoryAdapter = new OptionAdapter(UploadChoiceAty.this.context, softCategories);
                    softCategorySpinner.setAdapter(softCategoryAdapter);
                    softCategorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            SoftCategory sc = (SoftCategory) softCategories.get(position);
                            softCategoryId = sc.getId();
                            softCategoryName = sc.getName();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    // Resets the category spinner to its first entry for the new type.
                    softCategorySpinner.setSelection(0, true);

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The soft-type spinner starts on its first entry.
        softTypeSpinner.setSelection(0, true);

        OptionAdapter tagAdapter = new OptionAdapter(context, tags);
        tagSpinner.setAdapter(tagAdapter);
        // Only the tag name is kept; it goes into SoftInfo as the tag.
        tagSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Option tag = (Option) tags.get(position);
                tagName = tag.getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Starts on the first of the five tag entries.
        tagSpinner.setSelection(0);

    }

    /**
     * Rebuilds the grade list in place if it exists, so the listener and adapter work on the same
     * list object.
     */
    private void setupGradeSpinner() {
        // Clearing rather than reallocating keeps the list the listener reads from valid.
        if (gradeOptions != null) {
            gradeOptions.clear();
        } else {
            gradeOptions = new ArrayList<OptionItem>();
        }

        // Position 0 is the placeholder with id 0, so the grade resource entries start at position
        // 1.
        Option grade0 = new Option();
        grade0.setId(0);
        grade0.setName("请选择");
        gradeOptions.add(grade0);
        String[] gradeName = getResources().getStringArray(R.array.arrayGradeSelect);
        // Entry i of arrayGradeSelect gets gradeCode[i], so the resource array is expected to have
        // no more than six entries.
        int gradeCode[] = {7, 8, 9, 10, 11, 12};
        // Maps spinner position to department: position 0 gives 0, positions 1 to 3 give 2,
        // positions 4 to 6 give 3. Position 2 gets grade code 8 and gradeIndex 2.
        int index[] = {0, 2, 2, 2, 3, 3, 3};
        for (int i = 0; i < gradeName.length; i++) {

            Option grade = new Option();
            grade.setId(gradeCode[i]);
            grade.setName(gradeName[i]);
            gradeOptions.add(grade);
        }
        gradeSpinner.setClickable(true);
        OptionAdapter gradeAdapter = new OptionAdapter(context, gradeOptions);
        // Selects position 0, the placeholder.
        gradeSpinner.setSelection(0, true);
        gradeSpinner.setAdapter(gradeAdapter);
        gradeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Option grade = (Option) gradeOptions.get(position);
                gradeId = grade.getId();
                gradeName2 = grade.getName();

                // gradeIndex is read by getVersions in onClick, so the version and special choices
                // below are cleared because they may not exist for the new grade.
                gradeIndex = index[position];
                versionTv.setText("请选择…");
                specialTv.setText("请选择…");
                // Zeroing versionId makes buildUploadInfo reject the form until a textbook is
                // chosen again.
                versionId = 0;
                specialId = 0;
                specialName = null;


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /*根据版本ID，显示不同的结果*/
    private void setupChapterSpinner() {

        // Chapters depend on the textbook version, so this runs each time a version is picked in
        // showVersionDialog.
        chapters = dataRepo.getChapters(versionId);
        // No chapters hides the spinner and zeros both chapter and node, so the upload carries
        // empty values rather than ones from a previous version.
        if (chapters == null || chapters.size() == 0) {
            chapterSpinner.setVisibility(View.GONE);
            chapterId = 0;
            chapterName = "";
            nodeId = 0;
            nodeName = "";
        } else {
            chapterSpinner.setVisibility(View.VISIBLE);
            OptionAdapter chapterAdapter = new OptionAdapter(context, chapters);
            chapterSpinner.setAdapter(chapterAdapter);
            chapterSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Chapter ch = (Chapter) chapters.get(position);
                    chapterId = ch.getId();
                    chapterName = ch.getName();
                    // Each chapter selection reloads nodes for that chapter.
                    nodes = dataRepo.getNodes(chapterId);
                    // When a chapter has no nodes the node spinner is hidden, and the earlier
                    // nodeId and nodeName are left as they were.
                    if (nodes == null || nodes.size() == 0) {
                        nodeSpinner.setVisibility(View.GONE);
                    } else {
                        nodeSpinner.setVisibility(View.VISIBLE);
                        OptionAdapter nodeAdapter = new OptionAdapter(UploadChoiceAty.this.context, nodes);
                        nodeSpinner.setAdapter(nodeAdapter);
                        nodeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                Node nd = (Node) nodes.get(position);
                                nodeId = nd.getId();
                                nodeName = nd.getName();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /*显示学科选择框*/
    private void showSubjectDialog(List<Subject> subjectList) {
        // A null list from the repository just shows no dialog.
        if (null == subjectList) return;

        // items and ids are parallel, so the index of the tapped row gives both the name and the
        // id.
        final String[] items = new String[subjectList.size()];

        final int[] ids = new int[subjectList.size()];

        for (int k = 0; k < subjectList.size(); k++) {
            items[k] = subjectList.get(k).getName();
            ids[k] = subjectList.get(k).getId();
        }

        // Picking a subject resets version and special for the same reason as a grade change: both
        // lists are keyed on subjectId.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                subjectTv.setText(items[which]);
                subjectId = ids[which];
                versionTv.setText("请选择…");
                specialTv.setText("请选择…");
                versionId = 0;
                specialId = 0;
                specialName = null;
            }

        });
        AlertDialog alert = builder.create();

        alert.show();

    }

    /*显示版本(教材)弹出框*/
    private void showVersionDialog(final List<Version> list, final int flag) {
        // flag 0 picks a textbook version and loads its chapters; flag 1 picks a special album. A
        // null list shows nothing.
        if (null == list) return;
        final String[] items = new String[list.size()];
        final int[] ids = new int[list.size()];

        for (int k = 0; k < list.size(); k++) {

            items[k] = list.get(k).getName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                Toast.makeText(context, items[which], Toast.LENGTH_SHORT).show();

                // A non-zero gradeIndex on an entry marks it as a group: its versions are fetched
                // with that entry's subject and grade index, and the dialog reopens on them with
                // the same flag. This repeats until a leaf entry with gradeIndex 0 is tapped.
                if (list.get(which).getGradeIndex() != 0) {
                    List<Version> vs = dataRepo.getVersions(list.get(which).getSubjectId(), list.get(which).getGradeIndex(), flag);
                    showVersionDialog(vs, flag);
                    return;
                }

                // Only a textbook choice fills versionId and reloads chapters; a special choice
                // leaves the chapter and node selections as they are.
                if (flag == 0) {
                    versionTv.setText(items[which]);
                    versionId = list.get(which).getId();
                    setupChapterSpinner();
                } else {
                    // The special name is stored as well as its id, since SoftInfo carries both.
                    specialTv.setText(items[which]);
                    specialId = list.get(which).getId();
                    specialName = items[which];
                }

            }
        });

        AlertDialog alert = builder.create();

        alert.show();

    }

    @Override
    public void onClick(View v) {
        // The switch handles the three text views; the button checks below use object identity,
        // and the upload button returns without doing anything.
        switch (v.getId()) {
            case R.id.tv_version:
                // getVersions is expected to return a non-null list here, since size() is called
                // on it directly.
                List<Version> vList = dataRepo.getVersions(subjectId, gradeIndex, 0);
                // An empty list usually means grade or subject is still unset (ids 0), so the user
                // is asked to choose them.
                if (vList.size() < 1) {
                   ToastUtil.show(this, "请选择年级和学科", Toast.LENGTH_LONG);
                    return;
                }
                showVersionDialog(vList, 0);
                break;
            case R.id.tv_subject:
                // Subjects come straight from the repository; a null result shows no dialog.
                showSubjectDialog(dataRepo.getSubjects());
                break;
            case R.id.tv_specail:
                // Same query with flag 1 for special albums; vList is reused from the version
                // case.
                vList = dataRepo.getVersions(subjectId, gradeIndex, 1);
                if (vList.size() < 1) {
                    ToastUtil.show(this, "请选择年级", Toast.LENGTH_LONG);
                    return;
                }
                showVersionDialog(vList, 1);
                break;
            default:
                break;
        }

        // The switch cases break rather than return, so control reaches these checks for every
        // click.
        if (v == accessoryBtn) {
            // Opens the file chooser with from=1. The chosen path comes back through the
            // com.callalio.file_select broadcast handled by fileSelectReceiver.
            Intent intent = new Intent(this, FileChooseActivity.class);
            intent.putExtra("from", 1);
            startActivity(intent);
        } else if (v == btn_upload) {
            return;
        } else if (v == addToListBtn) {
            // Guests are refused before any validation runs.
            isLogin = PrefsUtil.getBoolean("is_login", false);
            if (!isLogin) {
                Toast.makeText(context, "游客无法加入上传清单，请登录后操作", Toast.LENGTH_SHORT).show();
                return;
            }
            // Null means validation failed and buildUploadInfo has already shown the reason.
            SoftInfo softInfo = buildUploadInfo();
            if (softInfo != null) {

                prefs.getString("Username", "");

                // Duplicates are checked against the entries of the current user name, so one file
                // can sit once in each user's list.
                if (!uploadListManager.exists(softInfo, PrefsUtil.getString("Username"))) {
                    uploadListManager.add(softInfo);
                    // Tells the upload-management screen to refresh, passing index 1.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.uploadmanage");
                    intent.putExtra("index", 1);
                    context.sendBroadcast(intent);
                } else {
                    // A duplicate is not added and the user is asked to pick other material.
                    Toast.makeText(context, "上传清单中已存在该资料，请重新选择资料上传", Toast.LENGTH_SHORT).show();
                }


            }
        }

        return;
    }

    /*构造上传信息*/

    private SoftInfo buildUploadInfo() {
        // Each check below shows a toast and returns null at the first failure, so the user sees
        // one problem at a time in this order: title, file, subject, textbook, abstract.
        String title = titleEdit.getText().toString();

        // Title length must be between 10 and 150 inclusive; 9 or 151 characters are rejected.
        if (title.length() < 10 || title.length() > 150) {
            ToastUtil.show(context, "标题不能少于10或大于150个字符", Toast.LENGTH_SHORT);
            titleEdit.requestFocus();
            return null;
        }


        // The file path is read from accessoryEdit, which the file_select broadcast fills.
        String filename = accessoryEdit.getText().toString();
        if (filename.trim().equals("")) {
            ToastUtil.show(context, "文件不存在，请选取文件", Toast.LENGTH_SHORT);
            return null;
        }
        // Rejects a path that no longer exists and a zero-byte file; the byte length is then kept
        // as filesize.
        File file = new File(filename);
        if (!file.exists()) {
            ToastUtil.show(context, "文件不存在，请重新选取文件", Toast.LENGTH_SHORT);
            return null;
        }
        if (file.length() == 0) {
            ToastUtil.show(context, "文件内容不能为空，请重新选取文件", Toast.LENGTH_SHORT);
            return null;
        }

        long filesize = file.length();

        PrefsUtil.getString("Username");

        // Compares the string form with "0", which is the same as subjectId == 0.
        if (String.valueOf(subjectId).equals("0")) {
            ToastUtil.show(context, "请选择学科", Toast.LENGTH_SHORT);
            return null;
        }

        // versionId is 0 until a leaf entry is chosen in the version dialog, and it is reset by
        // grade or subject changes.
        if (versionId == 0) {
            ToastUtil.show(context, "请选择教材", Toast.LENGTH_SHORT);
            return null;
        }

        // The abstract is trimmed before counting, so it needs at least 50 non-padding characters;
        // automatic fills are capped at 480.
        String desStr = abstractEdit.getText().toString().trim();

        // The toast also names the 480 limit, but only the lower bound is checked here.
        if (desStr.length() < 50) {
            ToastUtil.show(context, "简介不能少于50或大于480个字符", Toast.LENGTH_SHORT);
            abstractEdit.requestFocus();
            return null;

        }

        SoftInfo softInfo = null;

        // Comma-joined filter values; missing parts appear as empty strings or as "null".
        String filterStr = softTypeName + "," + provinceName + "," + tagCode + "," + gradeName2 + "," + chapterCode;

        // This writes the field itself, so the placeholder name stays after a failed or repeated
        // build.
        if (softCategoryId == 0) {
            softCategoryName = "请选择";
        }
        // Dollar-joined category data: category 5 named "A", special 3 and grade 8 give "5$A$3$8".
        String softCategoryStr = softCategoryId + "$" + softCategoryName + "$" + specialId + "$" + gradeId;
        // Arguments are positional, and the inline comments give each slot. The soft type goes in
        // as "id$name", so type 2 named "B" is "2$B".
        softInfo = new SoftInfo(/*id*/0, /*title*/title, /*serverPath*/filename, /*filesize*/filesize, 0L,
                /*gradeId*/gradeId, /*gradeName*/gradeName2, /*userId*/PrefsUtil.getString("Username"),
                /*subjectId*/String.valueOf(subjectId), tagCode, /*gradeCode*/gradeCode,
                gradeName, /*versionId*/versionId, /*chapterCode*/chapterCode,
                /*chapterId*/String.valueOf(chapterId), /*chapterName*/chapterName, /*nodeId*/String.valueOf(nodeId),
                /*nodeName*/nodeName, /*provinceId*/String.valueOf(provinceId), /*provinceName*/provinceName, /*yearId*/String.valueOf(yearId),
                /*specialId*/specialId, /*specialName*/specialName, /*softCateId*/softTypeId + "$" + softTypeName,
                /*softCateName*/softCategoryStr, /*tag*/tagName, /*desStr*/desStr, /*filterStr*/filterStr);

        return softInfo;
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerFileReceiver in onCreate; it runs before super.onDestroy.
        unregisterReceiver(fileSelectReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Ends the page record on pause, matching the start recorded in onResume.
        PageTracker.onPageEnd(this.getClass().getName());
        PageTracker.onPause(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Starts page tracking under the class name each time the screen comes to the front.
        PageTracker.onPageStart(this.getClass().getName());
        PageTracker.onResume(this);
    }


}
