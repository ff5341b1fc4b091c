/*
 * Lets a user answer the question whose id arrives in the "qid" extra, using text, a
 * press-and-hold voice recording and up to three images taken through a separate capture activity,
 * and then uploads them in order. Submitting checks the input, then PresentThread posts the text
 * with the user id and name read from SharedPreferences; the id in the XML reply becomes the
 * target of every file upload. Each worker thread reports through typed Messages to
 * handler_showtopic, which runs on the UI thread, and its case 5 starts the next upload: the
 * recording first, then the images one at a time via AddImageInde. The fields TYPE, running,
 * imageInfos and imageItems are shared between the UI thread and these workers, and running makes
 * a new upload thread return at once while another has it set. Files that fail to upload get retry
 * buttons, and the form stays locked until they succeed.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.answer.fragment.AnswerFreeInfoAnswerFragmentWeb;
import com.callalio.enet.answer.bean.AnswerPresentImageViewInfo;
import com.callalio.enet.answer.mp3.Mp3Recorder;
import com.callalio.enet.answer.other.AnswerResizeLayout;
import com.callalio.enet.util.CheckNetWork;
import com.callalio.enet.answer.util.FileTool;
import com.callalio.enet.answer.util.HandleClick;
import com.callalio.enet.answer.util.HandleNetInteractive;
import com.callalio.enet.answer.util.MyConstant;
import com.callalio.enet.answer.util.StringTool;
import com.callalio.enet.answer.util.XMLTools;
import com.callalio.enet.util.XyLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * 自由作答Aty
 */
public class AnswerFreePresentAty extends Activity {
    // 语音拍照常量
    public static final int MP3 = 1;
    /**
     * MP3 (1) and IMAGE (2) also serve as the fileType argument of PresentFileThread. MP3 is also
     * the TYPE value while a recording is in progress.
     */
    public static final int IMAGE = 2;
    /**
     * Request code for the subject picker result. It is kept apart from the photo request codes 1
     * to 3 so that onActivityResult can tell them apart.
     */
    public static final int REQUEST_SUBJECT = 4;

    // 用来标识请求照相功能的activity
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    // 用来标识请求gallery的activity
    private static final int PHOTO_REQUEST_GALLERY = 2;
    // 用来标识请求裁剪图片后的activity
    private static final int PHOTO_REQUEST_CUT = 3;

    // 录音与截图文件保存目录
    public static String FILEPATH = Environment.getExternalStorageDirectory().getPath() + "/e网通/audio/";
    // 录音文件名
    public static String FILENAME_RECORDE = "TopicAnswer.mp3";

    /**
     * Reports size changes of the root layout. A shrinking height is read as the soft keyboard
     * opening, and handler case -3 then scrolls the form.
     */
    private AnswerResizeLayout resizeLayout;// 自动适应大小布局
    RelativeLayout ques_list_quit; // 返回按钮
    private LinearLayout layout;
    private EditText editTextTitle;// 标题EditText
    private EditText editContent;// 内容Edit
    private Button btnPresent;// 提交按钮
    private ImageView imgAddImageLogo;// 拍照按钮
    private ImageView btnAddImageContinue;
    private ImageView btnAddVoice;// 录音
    private TextView textAddVoiceAgain;// 录音重新上传按钮
    private RelativeLayout btnPlayVoice_show;// 播放按钮
    private LinearLayout btnPlayVoice_play;// 播放按钮
    private TextView textVoiceTime;// 录音时间显示
    private ImageView imvPlayVoicState;// 播放状态按钮
    private ImageView imvDeleteVoice;// 删除按钮
    private MediaPlayer myMediaPlayer;
    /**
     * Static, so another screen can set it. onResume resets it and treats true as "a new image
     * file is waiting to be read".
     */
    public static boolean isScreanShot = false;// 是否已经打开截屏activity
    private ScrollView scrollView;// 滚动布局
    private RelativeLayout relaProgressBar;// 正在提交布局（等待条）
    private RelativeLayout dialogRlayou;// 录音布局
    private ImageView dialogImg;// 录音时震动大小显示--
    private TextView dialogText;// 录音时显示录音时间
    private VelocityTracker mVt = null;
    /**
     * Time of the last accepted press on the record button, used for a 500 ms debounce.
     */
    long onTouchTime;// 防止按钮双击

    private float mVx = 0;
    private float mVy = 0;
    /**
     * 请求的url(这里是提交的url)
     */
    private String urlStrContent = MyConstant.URLConstant.TOPIC_PRESENT_TO_ANSWER_ADD_URL_CONTENT; // 上传内容
    /**
     * urlStrContent receives the answer text first. urlStrFile then receives each recording and
     * image, tagged with the id that the text upload returned.
     */
    private String urlStrFile = MyConstant.URLConstant.TOPIC_PRESENT_TO_ANSWER_ADD_URL_FILE;// 上传文件

    private int[] spSubjectValue = {0, 10, 11, 12, 13, 14, 15, 16, 17, 18, 1,
            2, 3, 4, 5, 6, 7, 8, 9}; // 对照科目ID数组，1到9,10到18
    /**
     * Filled from the REQUEST_SUBJECT result. The value 0 means no subject has been chosen.
     */
    private int subjectID = 0; // 科目ID
    private String quesTitle = "";// 提交时标题
    private String quesContent = "";// 提交时发表的观点
    private int money = 0;// 悬赏积分
    private String quesID = ""; // 问题ID
    private boolean isAddImage = false; // 有没有添加图片
    private boolean isBack = true;// 是否可以返回
    /**
     * Recording state: 0 means none, MP3 (1) means recording, 2 means a recording is ready to
     * upload, and -1 means its upload failed. startRecord also accepts 3 as a "may record" state.
     */
    private int TYPE = 0;
    /**
     * The name comes from the clock when the activity instance is constructed. The system camera
     * in showDialog writes its full-size photo to this file.
     */
    File tempFile = new File(Environment.getExternalStorageDirectory(),
            getPhotoFileName()); // 拍照临时文件
    /**
     * HHmmss time of onCreate. It prefixes the recording name and every captured image name, so
     * files from different sessions don't collide.
     */
    private String imageTime = ""; // 多张图片名字

    /**
     * Set in onDestroy, so that late error messages from worker threads do not open dialogs or
     * toasts on a finished activity.
     */
    private boolean killTreed = false;
    /**
     * Kept parallel to imageItems and to the first image rows of layout. All three are added in
     * setNewImageView and removed together in deleteImage, so position i means the same image in
     * each.
     */
    private List<AnswerPresentImageViewInfo> imageInfos = new ArrayList<AnswerPresentImageViewInfo>();
    /**
     * Running counter for capture names. It is incremented before a capture returns, so the latest
     * image uses index - 1.
     */
    public int index = 0;// 图片名字后一位从0开始

    private Mp3Recorder recorder;// 录音
    private boolean isPlaying = false;// 是否在播放

    /**
     * Question id from the launching intent, sent as "questionid" with the answer text.
     */
    String qid = "";
    private boolean isPresent = false; // 是否点击提交按钮
    /**
     * Cleared once submission starts failing or is interrupted, which blocks deleteImage and
     * deleteRecord from removing files that are still due for upload.
     */
    boolean isCanDelete = true; // 删除按钮是否可点
    /**
     * Position in imageInfos of the next image that handler case 5 will upload.
     */
    int AddImageInde = 0; // 当前要上传的图片序号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_answer_free_present);
        qid = getIntent().getStringExtra("qid");
        findViewById();
        // For example, a start at 14:05:09 gives imageTime "140509".
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HHmmss");
        imageTime = sDateFormat.format(new java.util.Date(System
                .currentTimeMillis()));// 图片时间
        // FILENAME_RECORDE is static, so the prefix piles up on the shared value. With the example
        // above it becomes "140509TopicAnswer.mp3". onDestroy restores the bare name.
        FILENAME_RECORDE = imageTime + FILENAME_RECORDE;// 录音时间
        recorder = new Mp3Recorder();
        myMediaPlayer = new MediaPlayer();
        // Clears a flag that a previous instance may have left set, so onResume does not load a
        // stale image.
        isScreanShot = false;
        setListener();
    }

    public void setListener() {
        ques_list_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AnswerFreePresentAty.this.finish();
            }
        });

        resizeLayout.setOnResizeListener(new AnswerResizeLayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                XyLog.d(">>>>>>>>>>>测试", ">>>h" + h + ">>>>OH" + oldh + ">>>>"
                        + layout.getHeight() + ">>>"
                        + scrollView.getChildAt(0).getHeight());
                // The height drops when the keyboard opens. Only then is the form scrolled,
                // through handler case -3.
                if (oldh > h) {
                    Message msg = new Message();
                    msg.getData().putInt("type", -3);// -3键盘显示
                    handler_showtopic.sendMessage(msg);
                }
            }
        });

        imgAddImageLogo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startCamara();
            }
        });

        btnAddImageContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startCamara();
            }
        });

        editContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                    XyLog.d("提交", "有显示键盘");
                }
                // While the finger drags inside the text box, the ScrollView may not intercept, so
                // the multi-line field can scroll its own text. Returning false keeps the
                // EditText's normal touch handling.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        editContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint image shows only while the content field is empty.
                if (editContent.getText() != null
                        && editContent.getText().length() != 0) {
                    findViewById(R.id.topic_answer_free_edit_imv)
                            .setVisibility(View.GONE);
                } else {
                    findViewById(R.id.topic_answer_free_edit_imv)
                            .setVisibility(View.VISIBLE);
                }
            }
        });

        // Press and hold to record. Moving the finger off the button cancels the recording, and
        // lifting it keeps the recording. The ScrollView is barred from stealing the gesture while
        // it lasts.
        btnAddVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        // Ignores presses that come within 500 ms of the last accepted one. For
                        // example, a press 300 ms after the previous one starts nothing.
                        if (System.currentTimeMillis() - onTouchTime > 500) {
                            onTouchTime = System.currentTimeMillis();
                            startRecord();
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        // Any move that leaves the button's bounds cancels and deletes the
                        // recording under way.
                        if (inRageOfView(v, event) == false) {
                            cancelRecord();
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        stopRecord();
                    }
                    XyLog.d("ontouch", " " + event.getAction());
                } catch (Exception e) {
                }
                // Consuming every event is what makes the button keep receiving the MOVE and UP
                // events of the same gesture.
                return true;
            }
        });

        textAddVoiceAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentMp3Again();
            }
        });

        btnPlayVoice_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between playing the saved recording and stopping it.
                if (myMediaPlayer.isPlaying() == false) {
                    playRecord(FILEPATH + FILENAME_RECORDE);
                } else {
                    stopPlayRecord();
                }
            }
        });

        imvDeleteVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRecord();
            }
        });

        btnPresent.setOnClickListener(onClickListener);
    }

    /**
     * Tests the raw screen point against the view's on-screen bounds, with the edges excluded. For
     * example, for a view at (100,200) of size 80x80, the point (150,250) is inside, while
     * (100,250) and (180,250) are outside.
     */
    private boolean inRageOfView(View v, MotionEvent ev) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getRawX() > x && ev.getRawY() > y
                && ev.getRawX() < x + v.getWidth()
                && ev.getRawY() < y + v.getHeight()) {
            return true;
        }
        return false;
    }

    /**
     * Refuses to open the capture screen when no back-facing camera is found, and ignores fast
     * double taps.
     */
    public void startCamara() {
        if (!HandleClick.isFastDoubleClick()) {
            int numOfCamrera = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            boolean ishasCamera = false;
            for (int i = 0; i < numOfCamrera; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    ishasCamera = true;
                }
            }
            if (!ishasCamera) {
                mToast("您没有后置摄像头！\n无法拍照添加图片", Toast.LENGTH_LONG);
                return;
            }
            Intent intent = new Intent(AnswerFreePresentAty.this,
                    AnswerScanAty.class);
            // The capture screen gets the name suffix imageTime + index, and index then advances.
            // onResume later rebuilds the same name with index - 1. For example, "140509" + 0 here
            // matches "freeQuestion1405090.jpg" in onResume.
            intent.putExtra("index", imageTime + index);// 传过去的图片名字后一位
            index++;
            startActivity(intent);
        }
    }

    // 返回键监听
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A Back press during a recording stops and keeps it, and the key is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && recorder.isRecording()) {
            stopRecord();
        } else {
            // While a submission is under way (isBack false), any other key event unlocks the form
            // and stops file deletion, and the event is consumed. Otherwise the default handling
            // runs.
            if (isBack == false) {
                isCanDelete = false;
                setPresented();
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
        return true;
    }

    // 提交中的控件状态
    private void setPresentIng() {
        // 显示正在提交布局
        relaProgressBar.setVisibility(View.VISIBLE);
        // Disabling both fields freezes the text that PresentThread reads from editContent on its
        // worker thread.
        editContent.setEnabled(false);
        editTextTitle.setEnabled(false);
        isBack = false;// 设置为不可点击返回
        scrollView.requestDisallowInterceptTouchEvent(false);
    }

    /**
     * Undoes setPresentIng: it hides the progress layout, enables editing and allows Back again.
     */
    private void setPresented() {
        relaProgressBar.setVisibility(View.GONE);
        editContent.setEnabled(true);
        editTextTitle.setEnabled(true);
        isBack = true;// 设置为可以点击返回
        scrollView.requestDisallowInterceptTouchEvent(true);
    }

    // 检查图片与音频是否全部上传成功，失败的显示重新上传按钮
    private boolean isPresentedAll() {
        // Returns true only if every image is marked as uploaded and the recording has not failed
        // (TYPE != -1). Each failed image gets its retry text shown, and each uploaded one gets it
        // hidden.
        boolean isPresentAll = true;
        for (int i = 0; i < imageInfos.size(); i++) {
            if (imageInfos.get(i).isPresent() == false) {
                // Relies on imageItems having the same order as imageInfos.
                imageItems.get(i).textPicPresentAgain.setVisibility(View.VISIBLE);
                isPresentAll = false;
            } else {
                imageItems.get(i).textPicPresentAgain.setVisibility(View.GONE);
            }
        }
        // A failed recording upload shows the recording retry button and counts as not finished.
        if (TYPE == -1) {
            textAddVoiceAgain.setVisibility(View.VISIBLE);
            isPresentAll = false;
        }
        return isPresentAll;
    }

    /**
     * 显示"添加图片方式"的dialog
     */
    private void showDialog() {
        // Offers a camera shot into tempFile or a gallery pick. Both results go through
        // onActivityResult to the crop step.
        new AlertDialog.Builder(this).setTitle("添加图片方式")
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 调用系统的拍照功能
                        Intent intent1 = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT set, the camera writes the full-size photo to tempFile
                        // instead of returning it in the result intent.
                        intent1.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(tempFile));
                        startActivityForResult(intent1,
                                PHOTO_REQUEST_TAKEPHOTO);// 用户点击了从相机获取

                    }
                })
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    }
                }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after returning from the capture screen. If the flag was set, it loads the newest
        // capture file and adds it as an image row. If the file cannot be decoded or is missing, a
        // toast asks for a new shot.
        if (isScreanShot == true) {
            isScreanShot = false;
            // 设置截屏图片显示到界面上
            Bitmap bm = getLocalBitmap(FILEPATH + "freeQuestion" + imageTime
                    + (index - 1) + ".jpg");
            if (bm != null) {
                setNewImageView(bm, "freeQuestion" + imageTime + (index - 1)
                        + ".jpg", FILEPATH);
            } else {
                mToast("获取图片失败请重新拍照！", Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        stopPlayRecord();
    }

    @Override
    protected void onDestroy() {
        // Set before anything else, so handler cases 4 and 6 skip their UI work once teardown
        // begins.
        killTreed = true;
        super.onDestroy();
        isScreanShot = false;
        // Restores the static recording name, so the next instance's onCreate prefixes a clean
        // value.
        FILENAME_RECORDE = "TopicAnswer.mp3";
        stopPlayRecord();
        // Playback is stopped first, then the player is released. It must not be used after this.
        myMediaPlayer.release();
    }

    // 回调方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results are both sent to the square crop step. Only a non-null
        // gallery result carries a Uri. The crop result and unknown codes go to the default
        // handling.
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
                startPhotoZoom(Uri.fromFile(tempFile), 150);
                super.onActivityResult(requestCode, resultCode, data);
                break;
            case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
                if (data != null) {
                    startPhotoZoom(data.getData(), 150);
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
            case PHOTO_REQUEST_CUT:// 返回的结果
                super.onActivityResult(requestCode, resultCode, data);
                break;
            // 科目
            case REQUEST_SUBJECT:
                // Stores the chosen subject. If a submit is pending (isPresent field), the submit
                // starts again with that subject.
                if (data != null) {
                    subjectID = data.getIntExtra("subjectID", 0);
                    XyLog.d("返回", requestCode + ">>>>>>" + resultCode + ">>>>>"
                            + subjectID);
                    if (isPresent)
                        onPresent();
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 裁剪图片方法实现
     */
    private void startPhotoZoom(Uri uri, int size) {
        // Asks an activity that handles the "com.android.camera.action.CROP" action for a 1:1 crop
        // scaled to 300x300 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // "return-data" asks for the cropped bitmap inside the result intent instead of a file.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 用当前时间给取得的图片命名
     */
    private String getPhotoFileName() {
        // Quoting 'IMG' makes it literal text, so the result has the form IMG_yyyyMMdd_HHmmss.jpg.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 从本地文件读取Bitmap，文件不存在时返回null
     */
    public static Bitmap getLocalBitmap(String url) {
        // Returns null when the file is missing or BitmapFactory cannot decode it. The stream is
        // closed in every case.
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private boolean isPresent() {
        // Normalises the content into quesContent (trimmed, with StringTool.replaceIllegalChar
        // applied) and decides whether a submit may go ahead.
        boolean flag = false;
        if (editContent.getText() != null
                && editContent.getText().toString().trim().length() > 0) {// 观点
            quesContent = editContent.getText().toString().trim();
            quesContent = StringTool.replaceIllegalChar(quesContent);
        } else {
            quesContent = "";
        }

        // The rules are: nothing at all is rejected. With any image or a ready recording (TYPE 2),
        // text of exactly one character is rejected. With neither, text under 8 characters is
        // rejected. A recording with no image and empty text fails the first rule.
        if (imageInfos.size() == 0 && quesContent.trim().length() == 0) {
            mToast("请添加拍照图片或回答内容", Toast.LENGTH_LONG);
        } else if (imageInfos.size() > 0 || TYPE == 2) {
            // Examples: one image with the text "ab" passes, and one image with no text passes
            // (length 0). No image with "abcdefg" (7 characters) is rejected, and "abcdefgh"
            // passes.
            if (quesContent.trim().length() == 1) {
                mToast("内容长度必须大于1字符！", Toast.LENGTH_LONG);
            } else {
                flag = true;
            }
        } else if (quesContent.trim().length() < 8) {
            mToast("没有声音、图片时回复内容不能低于8个字符！", Toast.LENGTH_LONG);
        } else {
            flag = true;
        }
        return flag;
    }

    protected void onPresent() {
        // After validation and a connectivity check, it locks the form and starts the upload chain
        // with PresentThread. The other screens' refresh flags are raised as soon as the thread
        // starts, before any reply arrives.
        if (isPresent()) {
            if (CheckNetWork.isConnect(this) == false) {
                Toast.makeText(this, "网络错误，请检查网络是否连接",
                        Toast.LENGTH_SHORT).show();
            } else {
                setPresentIng();
                new PresentThread().start();
                // The answer lists elsewhere will reload when shown again.
                AnswerMainActivity.isAnsweringRefresh = true;
                AnswerMainActivity.isAnswerAllRefresh = true;
            }
        }
    }

    /**
     * Reads the stream line by line and appends a space after every line, then closes the stream
     * even when a read fails. For example, "a\nb" becomes "a b ".
     */
    public static String inputStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        StringBuilder sb = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                // Line breaks are replaced by the single space, so the original line endings are
                // lost.
                sb.append(line + " ");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    private void mToast(String text, int How_Long) {
        Toast.makeText(this, text, How_Long).show();
    }

    // 解析xml
    private boolean AddResultByXML(InputStream xmlString) {
        // Parses the reply to the text upload. It returns false and posts type 4 with a message
        // for an error reply or a parse failure. Otherwise it stores the returned id and posts
        // type 5 for a true success or type 4 for any other value.
        DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder db = dbfactory.newDocumentBuilder();
            try {
                Document document = db.parse(xmlString);
                Element root = document.getDocumentElement();
                // An error reply carries response="error" on the root element. The text of its
                // first msg element becomes the dialog message.
                if (root.getAttribute("response").equals("error")) {
                    // 解析信息错误（服务器返回的信息）
                    Message msg = new Message();
                    msg.getData().putInt("type", 4);
                    msg.getData()
                            .putString(
                                    "error",
                                    root.getElementsByTagName("msg").item(0)
                                            .getFirstChild().getNodeValue());
                    handler_showtopic.sendMessage(msg);
                    return false;
                } else {
                    String isSuccess = XMLTools
                            .getStrOfXml(root, "success", 0);
                    // The id of the newly created answer. PresentFileThread sends it as
                    // "targetId", so files are attached to this answer.
                    quesID = XMLTools.getStrOfXml(root, "id", 0);
                    XyLog.d("返回id", quesID);
                    Message msg = new Message();
                    if (isSuccess != null) {
                        msg.getData().putString("text", isSuccess);
                    } else {
                        msg.getData().putString("text", "");
                    }
                    // Cleared before type 5 is posted, because handler case 5 starts
                    // PresentFileThread at once, and that thread returns immediately while running
                    // is set.
                    running = false;
                    // Both "True" and "true" count as success. Anything else, null included, leads
                    // to the "提交失败" dialog, though the method still returns true.
                    if ("True".equals(isSuccess) || "true".equals(isSuccess)) {// 成功
                        msg.getData().putInt("type", 5);
                        handler_showtopic.sendMessage(msg);
                    } else {
                        msg.getData().putInt("type", 4);
                        msg.getData().putString("error", "提交失败");
                        handler_showtopic.sendMessage(msg);
                    }
                }
            } catch (SAXException e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.getData().putInt("type", 4);
                msg.getData().putString("error", "查询服务器的详细数据出错（SAX）");
                handler_showtopic.sendMessage(msg);
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.getData().putInt("type", 4);
                msg.getData().putString("error", "查询服务器的详细数据出错（IO）");
                handler_showtopic.sendMessage(msg);
                return false;
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.getData().putInt("type", 4);
            msg.getData().putString("error", "查询服务器的详细数据出错");
            handler_showtopic.sendMessage(msg);
            return false;
        }
        return true;
    }

    // 解析文件是否上传成功
    private boolean AddFileResultByXML(InputStream xmlString, boolean isAgain) {
        // Parses the reply to one file upload. It returns true only for a "True" or "true"
        // success. Messages are posted only for retries (isAgain), so a failure in the first
        // automatic pass stays silent and is collected by isPresentedAll at the end.
        DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();

        try {
            DocumentBuilder db = dbfactory.newDocumentBuilder();
            try {

                Document document = db.parse(xmlString);
                Element root = document.getDocumentElement();

                // For a retry, the server's msg text is posted as type -1. That type only unlocks
                // the form, so the text itself is not shown.
                if (root.getAttribute("response").equals("error")) {
                    // 解析信息错误（服务器返回的信息）
                    if (isAgain == true) {
                        Message msg = new Message();
                        msg.getData().putInt("type", -1);
                        msg.getData()
                                .putString(
                                        "error",
                                        root.getElementsByTagName("msg").item(0)
                                                .getFirstChild().getNodeValue());
                        handler_showtopic.sendMessage(msg);
                    }
                    return false;
                } else {
                    String isSuccess = XMLTools
                            .getStrOfXml(root, "success", 0);
                    // The returned url is only logged.
                    String url = XMLTools.getStrOfXml(root, "url", 0);// 返回的Url
                    XyLog.d("返回url", isSuccess + "?????" + ">>>>>ULR:" + url);
                    Message msg = new Message();
                    if (isSuccess != null) {
                        msg.getData().putString("text", isSuccess);
                    } else {
                        msg.getData().putString("text", "");
                    }
                    // A missing or non-true success counts as failure. For a retry, the failure is
                    // also reported in a "上传失败！" dialog.
                    if (!"True".equals(isSuccess) && !"true".equals(isSuccess)) {// 失败
                        if (isAgain == true) {
                            Message msg1 = new Message();
                            msg1.getData().putInt("type", 4);
                            msg1.getData().putString("error", "上传失败！");
                            handler_showtopic.sendMessage(msg1);
                        }
                        return false;
                    }
                }
            } catch (SAXException e) {
                e.printStackTrace();

                if (isAgain == true) {
                    Message msg = new Message();
                    msg.getData().putInt("type", 4);
                    msg.getData().putString("error", "查询服务器的详细数据出错（SAX）");
                    handler_showtopic.sendMessage(msg);
                }

                return false;
            } catch (IOException e) {
                e.printStackTrace();

                if (isAgain == true) {
                    Message msg = new Message();
                    msg.getData().putInt("type", 4);
                    msg.getData().putString("error", "查询服务器的详细数据出错（IO）");
                    handler_showtopic.sendMessage(msg);
                }

                return false;
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();

            if (isAgain == true) {
                Message msg = new Message();
                msg.getData().putInt("type", 4);
                msg.getData().putString("error", "查询服务器的详细数据出错");
                handler_showtopic.sendMessage(msg);
            }

            return false;
        }
        return true;
    }

    /**
     * Returns b unchanged when degrees is 0, when b is null, or when memory runs out while
     * building the rotated copy.
     */
    public static Bitmap rotate(Bitmap b, int degrees) {
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();
            // The rotation pivots on the bitmap's bottom-right corner. createBitmap adjusts the
            // result to the rotated bounds.
            m.setRotate(degrees, b.getWidth(), b.getHeight());
            try {
                Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                if (b != b2) {
                    b = b2;
                }
            } catch (OutOfMemoryError e) {
            }
        }
        return b;
    }

    // 提交回答内容的线程
    protected class PresentThread extends Thread {
        public PresentThread() {
            super();
        }

        /**
         * Uploads the answer text. It ends either by posting an error type or by letting
         * AddResultByXML post type 5, which continues the chain with the files.
         */
        public void run() {
            // Another upload thread is active, so this one does nothing.
            if (running)
                return;
            running = true;
            Message msg1 = new Message();
            // No case in handler_showtopic matches 1, so this message changes nothing on screen.
            msg1.getData().putInt("type", 1);// 1提交中
            handler_showtopic.sendMessage(msg1);
            Map<String, String> mapGet = new HashMap<String, String>();
            Map<String, String> mapPost = new HashMap<String, String>();

            // 用户ID和名称登录后保存在sharedpref中，现在读出来
            SharedPreferences settings = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
            // Without a stored, non-blank user id and user name, the thread stops silently. The
            // form stays locked until a key event triggers setPresented through dispatchKeyEvent.
            if (settings.getString("UserID", "") != null
                    && settings.getString("UserID", "").trim().length() > 0) {
                mapGet.put("auserid",
                        settings.getString("UserID", "") + "");// 取得用户id
                System.out.println("$$" + settings.getString("UserID", ""));
            } else {
                running = false;// 停止运行
                return;// 终止运行
            }

            if (settings.getString("Username", "") != null
                    && settings.getString("Username", "").trim().length() > 0) {
                mapGet.put("ausername", URLEncoder.encode(settings.getString(
                        "Username", "")));// 取得用户名称
                System.out.println("$$"
                        + URLEncoder.encode(settings.getString("Username", "")));
            } else {
                running = false;// 停止运行
                return;// 终止运行
            }
            mapGet.put("questionid", qid);

            // 回答内容
            if (editContent.getText() != null
                    && editContent.getText().toString().trim().length() > 0) {// 观点
                quesContent = editContent.getText().toString().trim();
                quesContent = StringTool.replaceIllegalChar(quesContent);
            } else {
                quesContent = "";
            }
            // The content is read again here, on the worker thread, and URL-encoded for the POST
            // body.
            mapPost.put("answer",
                    URLEncoder.encode(quesContent));// 回答内容

            try {
                // 提交并解析返回结果
                HandleNetInteractive hnia = new HandleNetInteractive(
                        AnswerFreePresentAty.this);
                // mapGet holds the query parameters and mapPost the form body.
                InputStream is = hnia.withHttpUrlConnectionGetAndPost(
                        urlStrContent, mapGet, mapPost);

                // A null stream means the request failed. Type 6 shows a toast with an empty text
                // and unlocks the form.
                if (is == null) {
                    Message msg = new Message();
                    msg.getData().putInt("type", 6);
                    msg.getData().putString("error", "");
                    handler_showtopic.sendMessage(msg);
                    running = false;// 停止运行
                    return;// 终止运行
                }

                // AddResultByXML has already posted its message and cleared running on this path.
                if (AddResultByXML(is) == false) {
                    running = false;// 停止运行
                    return;// 终止运行
                }

            } catch (Exception e) {
                e.printStackTrace();
                running = false;// 停止运行
                // 出错
                Message msg = new Message();
                msg.getData().putInt("type", 6);
                handler_showtopic.sendMessage(msg);
                return;// 终止运行
            }
            // Success path: AddResultByXML has already posted type 5.
            running = false;
            super.run();
        }
    }

    /**
     * Uploads one file, either the recording or one image, to urlStrFile for the answer in quesID.
     * It records the result in TYPE or in the image's present flag, then posts either type 5 to
     * continue the chain or type -1 to end a retry.
     */
    protected class PresentFileThread extends Thread {
        String filePath;
        String fileName;
        boolean isAgain;
        /**
         * Position in imageInfos, not the image's capture index. It is only used when fileType is
         * IMAGE.
         */
        int imageIdex;
        int fileType;// 1、MP3；2、图片

        /**
         * Note the argument order: the name comes before the full path.
         */
        public PresentFileThread(String fileName, String filePath,
                                 int fileType, boolean isAgain, int imageIndex) {
            super();
            this.filePath = filePath;
            this.fileName = fileName;
            this.fileType = fileType;
            this.isAgain = isAgain;
            this.imageIdex = imageIndex;
        }

        public void run() {
            // Stops at once while another upload thread has running set.
            if (running)
                return;

            running = true;
            Message msg1 = new Message();
            msg1.getData().putInt("type", 1);// 1提交中
            handler_showtopic.sendMessage(msg1);

            Map<String, String> mapGet = new HashMap<String, String>();

            // The file is attached to the answer whose id PresentThread received, so this thread
            // has to run after it.
            mapGet.put("action", "answer");
            mapGet.put("targetId", quesID); // 问题id
            mapGet.put("fileName", fileName);// 文件名字
            try {
                // 上传文件
                HandleNetInteractive hnia = new HandleNetInteractive(
                        AnswerFreePresentAty.this);
                InputStream is = null;

                // withHttpUrlConnectionPost1 takes the image path in its fourth argument and the
                // recording path in its fifth. The other one is passed as null.
                if (fileType == 1) {
                    is = hnia.withHttpUrlConnectionPost1(urlStrFile, mapGet,
                            null, filePath, quesTitle, quesContent);
                } else {
                    is = hnia.withHttpUrlConnectionPost1(urlStrFile, mapGet,
                            filePath, null, quesTitle, quesContent);
                }

                // Maps the failure code left by HandleNetInteractive to a message: 1 is a
                // connection failure, 2 and 3 are timeouts, 4 is a server error, and anything else
                // is a general error. Type 6 then toasts the message and unlocks the form.
                if (is == null) {
                    Message msg = new Message();
                    msg.getData().putInt("type", 6);
                    if (hnia.GET_EXCEPTION == 1) {
                        msg.getData()
                                .putString("error", "服务器连接失败，文件上传失败！");
                    } else if (hnia.GET_EXCEPTION == 3) {
                        msg.getData()
                                .putString("error", "服务器连接超时，文件上传失败！");
                    } else if (hnia.GET_EXCEPTION == 2) {
                        msg.getData()
                                .putString("error", "服务器连接超时，文件上传失败！");
                    } else if (hnia.GET_EXCEPTION == 4) {
                        msg.getData()
                                .putString("error", "服务器返回错误，文件上传失败！");
                    } else {
                        msg.getData().putString("error", "提交出错，文件上传失败！");
                    }
                    running = false;// 停止运行
                    handler_showtopic.sendMessage(msg);
                    return;
                }

                // 解析信息是否上传正确
                if (AddFileResultByXML(is, isAgain) == false) {
                    // Marks the failure so that isPresentedAll shows the matching retry button
                    // when the chain ends.
                    if (fileType == 1) {
                        TYPE = -1;
                    } else {
                        imageInfos.get(imageIdex).setPresent(false);
                    }
                    running = false;// 停止运行
                    // A failed retry only unlocks the form. A failure in the first pass posts type
                    // 5, so the remaining files still upload.
                    if (isAgain == true) {
                        Message msg = new Message();
                        msg.getData().putInt("type", -1);
                        running = false;
                        handler_showtopic.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.getData().putInt("type", 5);
                        running = false;
                        handler_showtopic.sendMessage(msg);
                    }
                    return;// 终止运行
                } else {
                    // Success clears the recording's failed state (TYPE 0), so the next type 5
                    // moves on to the images, or marks the image as uploaded.
                    if (fileType == 1) {
                        TYPE = 0;
                    } else {
                        imageInfos.get(imageIdex).setPresent(true);
                    }
                    // A successful retry unlocks the form here. The type 5 below then runs the
                    // end-of-chain check, which closes the screen if nothing else failed.
                    if (isAgain == true) {
                        Message msg = new Message();
                        msg.getData().putInt("type", -1);
                        running = false;
                        handler_showtopic.sendMessage(msg);
                    }
                }
                // Cleared before the final type 5, so the handler's next PresentFileThread is not
                // rejected by the running guard.
                running = false;
            } catch (Exception e) {
                e.printStackTrace();
                running = false;// 停止运行
                // 出错
                Message msg = new Message();
                msg.getData().putInt("type", 6);
                handler_showtopic.sendMessage(msg);
                return;// 终止运行

            }
            // Asks handler case 5 for the next file, or for the final check when none remain.
            Message msg1r = new Message();
            msg1r.getData().putInt("type", 5);
            handler_showtopic.sendMessage(msg1r);
            running = false;
            super.run();
        }
    }

    // 是否正在执行提交线程
    private boolean running;
    /**
     * 已添加图片对应的列表项控件
     */
    private List<ImageItem> imageItems = new ArrayList<ImageItem>();

    /**
     * Views of one image row. textPicPresentAgain is the retry control that isPresentedAll shows
     * for a failed upload.
     */
    class ImageItem {
        ImageView imvPic;
        ImageView imvDelete;
        TextView textImageSize;// 文件大小
        TextView textPicPresentAgain;// 文件再次
    }

    /**
     * Time of the last "too short" toast. It keeps that toast to at most one every 4 s.
     */
    long ontOnToucTime = 0;

    /**
     * Time of the last "cancelled" toast, limited to at most one every 4 s in the same way.
     */
    private long cancelTime = 0;

    // handler
    private Handler handler_showtopic = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message types: -3 keyboard scroll, -2 recording time limit, -1 end of a retry, 0
            // timer tick, 4 error dialog, 5 continue uploads, 6 error toast.
            switch (msg.getData().getInt("type")) {
                // When the content field has focus, the form scrolls down by the height of the
                // image area, so the field stays visible above the keyboard.
                case -3:
                    if (editContent.isFocused()) {
                        scrollView.scrollTo(0, layout.getHeight());
                    }
                    break;
                // Sent by the timer at the limit. It stops the recording and keeps what was
                // recorded.
                case -2:// 录音达到最长时间
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    stopRecord();
                    mToast("录音时间不能超出" + timeLong + "s", Toast.LENGTH_LONG);
                    break;
                // Ends a retry by unlocking the form. Any error text in the message is ignored.
                case -1:// 重新上传结果
                    setPresented();
                    break;
                case 0:// 计时
                    String strTime = "";
                    // Seconds are shown as minutes′seconds″ from 60 upward, with no zero padding.
                    // For example, 45 gives "45″", 120 gives "2′00″" and 65 gives "1′5″".
                    if (time >= 60) {
                        if (time % 60 == 0) {
                            strTime = (time / 60) + "′" + "00";
                        } else
                            strTime = (time / 60) + "′" + (time % 60);
                    } else {
                        strTime = time + "";
                    }
                    dialogText.setText(strTime + "″");
                    break;
                case 4:
                    // Messages that arrive after onDestroy are dropped here.
                    if (killTreed == false) {
                        // 提交出错
                        String str = msg.getData().getString("error");
                        setPresented();
                        new AlertDialog.Builder(AnswerFreePresentAty.this)
                                .setIcon(R.drawable.icon)
                                .setTitle("提交出错")
                                .setMessage(str)
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface arg0,
                                                    int arg1) {
                                            }
                                        }).show();
                    }
                    break;
                case 5:// 上传成功，继续上传录音和图片
                    // The answer list screen will reload. Then the recording is uploaded first if
                    // one is ready, otherwise the next image, otherwise the result is checked.
                    AnswerFreeInfoAnswerFragmentWeb.isRefresh = true;
                    // TYPE 2 is cleared to 0 by a successful upload or set to -1 by a failed one,
                    // so this branch runs at most once per pass.
                    if (TYPE == 2) {
                        // 有录音时先上传录音
                        String filePath2 = FILEPATH + FILENAME_RECORDE;
                        File file2 = new File(filePath2);
                        System.out.println("file.getPath()上传时：" + file2.getPath());
                        // A missing recording file is marked as failed, and the handler moves
                        // straight on to the images by posting type 5 to itself.
                        if (file2.exists() == false) {
                            TYPE = -1;
                            mToast("语音文件丢失！", Toast.LENGTH_LONG);
                            Message msg1r2 = new Message();
                            msg1r2.getData().putInt("type", 5);
                            handler_showtopic.sendMessage(msg1r2);
                        } else {
                            new PresentFileThread(FILENAME_RECORDE, FILEPATH
                                    + FILENAME_RECORDE, MP3, false, 0).start();
                        }
                    } else if (imageInfos.size() > AddImageInde) {
                        // The image path is the stored folder joined directly with the file name,
                        // so the folder must end with a separator.
                        String filePath = imageInfos.get(AddImageInde)
                                .getImagePath()
                                + imageInfos.get(AddImageInde).getImageName();
                        File file = new File(filePath);
                        // A missing image is skipped. AddImageInde advances, and the next type 5
                        // tries the image after it.
                        if (file.exists() == false) {
                            mToast("第" + (AddImageInde + 1) + "张图片文件丢失！",
                                    Toast.LENGTH_LONG);
                            Message msg1r = new Message();
                            msg1r.getData().putInt("type", 5);
                            handler_showtopic.sendMessage(msg1r);
                            AddImageInde++;
                        } else {
                            new PresentFileThread(imageInfos.get(
                                    AddImageInde).getImageName(), imageInfos
                                    .get(AddImageInde).getImagePath()
                                    + imageInfos.get(AddImageInde)
                                    .getImageName(), IMAGE, false,
                                    AddImageInde).start();
                            // Advanced at once, so the type 5 that this thread posts picks the
                            // next image. For example, with two images, the messages lead to
                            // uploads of positions 0 and 1 and then to the final check.
                            AddImageInde++;
                        }
                    } else {
                        // No files are left, and the form is unlocked.
                        setPresented();
                        // Some upload failed. Editing, deleting and resubmitting are blocked, so
                        // only the retry buttons can complete the answer.
                        if (isPresentedAll() == false) {
                            isCanDelete = false;
                            editContent.setInputType(InputType.TYPE_NULL);
                            btnPresent.setEnabled(false);
                        } else {
                            // Everything is uploaded. The screen closes, and the local image files
                            // are deleted because the server now has them.
                            mToast("提交成功,感谢您的解答！^_^", 2);
                            finish();
                            // 提交成功后删除本地图片
                            for (int i = 0; i < imageInfos.size(); i++) {
                                FileTool.deleteFile(imageInfos.get(i)
                                        .getImagePath()
                                        + imageInfos.get(i).getImageName());
                            }
                        }
                    }
                    break;
                // Unlocks the form and toasts the error text. A thread's catch block sends no
                // text.
                case 6:
                    // 出错
                    setPresented();
                    if (killTreed == false) {
                        String str2 = msg.getData().getString("error");
                        mToast(str2, 2);
                    }
                    break;
            }
        }
    };

    /**
     * Retries the image whose capture index matches, and only if it is not yet marked as uploaded.
     * The list position i, not the capture index, is passed to PresentFileThread.
     */
    private void presentImgAgain(int index) {
        for (int i = 0; i < imageInfos.size(); i++) {
            if (imageInfos.get(i).getIndex() == index) {
                // 图片信息提交失败再次提交
                if (imageInfos.get(i).isPresent() == true) {
                } else {
                    String filePath = imageInfos.get(i)
                            .getImagePath()
                            + imageInfos.get(i).getImageName();

                    File file = new File(filePath);
                    // A missing file only shows a toast. The image keeps its failed mark, so its
                    // retry button stays visible.
                    if (file.exists() == false) {
                        mToast("第" + (index + 1) + "张图片文件丢失！", Toast.LENGTH_LONG);
                        AddImageInde++;
                        return;
                    } else {
                        // The form is locked during the retry. handler case -1 unlocks it, or case
                        // 5 runs the final check.
                        setPresentIng();
                        new PresentFileThread(imageInfos.get(i).getImageName(),
                                imageInfos.get(i).getImagePath()
                                        + imageInfos.get(i).getImageName(),
                                IMAGE, true, i).start();
                    }
                }
            }
        }
    }

    /**
     * Retries the recording only after a failed upload (TYPE -1). In any other state the button is
     * just hidden.
     */
    private void presentMp3Again() {
        if (TYPE == -1) {
            String filePath2 = FILEPATH + FILENAME_RECORDE;
            File file2 = new File(filePath2);
            System.out.println("file.getPath()" + file2.getPath());
            if (file2.exists() == false) {
                TYPE = -1;
                mToast("语音文件丢失！", Toast.LENGTH_LONG);
            } else {
                setPresentIng();
                new PresentFileThread(FILENAME_RECORDE, FILEPATH
                        + FILENAME_RECORDE, MP3, true, 0).start();
            }
        } else {
            // The recording is not in a failed state, so there is nothing to retry.
            textAddVoiceAgain.setVisibility(View.GONE);
        }
    }

    /**
     * 把图片添加到界面并记录图片信息
     */
    private void setNewImageView(Bitmap bitmap, String name, String path) {
        // Creates the image record and its row view, and adds both to their lists. The row gets a
        // size label and delete, view and retry handlers, and the add buttons are then updated.
        AnswerPresentImageViewInfo imageViewInfo = new AnswerPresentImageViewInfo();
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        // Very tall, narrow images are turned a quarter turn counter-clockwise. For example, in a
        // layout 600 px wide, a 300x700 bitmap is rotated (700 > 600 and 300 < 400), but a
        // 500x1100 bitmap is not (500 is not under 400).
        if (h > w * 2 && w < layout.getWidth() * 2 / 3) {
            bitmap = rotate(bitmap, -90);
        }
        imageViewInfo.setBitmap(bitmap);
        imageViewInfo.setImageName(name);
        imageViewInfo.setImagePath(path);
        // Uses the same index - 1 as the file name, so the record can be found by capture index
        // after other images are deleted.
        imageViewInfo.setIndex(index - 1);

        File file = new File(path + name);
        imageInfos.add(imageViewInfo);

        // Always true right after the add above.
        if (imageInfos.size() > 0) {
            ImageItem imageItem = new ImageItem();
            LayoutInflater inflater = LayoutInflater.from(this);
            View itemView = inflater.inflate(
                    R.layout.topic_answer_free_present_imageitem, null);

            imageItem.imvPic = (ImageView) itemView
                    .findViewById(R.id.topic_answer_free_present_imgitem_pic);
            imageItem.imvPic.setImageBitmap(bitmap);

            imageItem.imvDelete = (ImageView) itemView
                    .findViewById(R.id.topic_answer_free_present_imgitem_delete);
            imageItem.textImageSize = (TextView) itemView
                    .findViewById(R.id.topic_answer_free_present_imgitem_size);
            imageItem.textPicPresentAgain = (TextView) itemView
                    .findViewById(R.id.topic_answer_free_present_imgitem_again);

            // 设置文件大小显示
            if (file.exists()) {
                long size = 0;
                try {
                    size = file.length();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // The size is shown in KB under 1024 KB, otherwise in MB, with two decimals. For
                // example, 51200 bytes gives "50.0KB", and 1572864 bytes is 1536 KB, which gives
                // "1.5MB".
                float f = size / 1024f;
                String strSize = "";
                if (f < 1024) {
                    XyLog.d("fileSize", f + "KB" + ">>>" + size);
                    int x = Math.round(f * 100);
                    f = x / 100f;
                    strSize = f + "KB";
                    imageInfos.get(imageInfos.size() - 1).setSize(f);
                    imageInfos.get(imageInfos.size() - 1).setUnit("KB");
                } else {
                    f = f / 1024;
                    // Over 2 MB the label gets a leading "*" and turns red. For example, 3145728
                    // bytes gives "*3.0MB". Size and unit are stored only when the file exists.
                    if (f > 2) {
                        int x = Math.round(f * 100);
                        f = x / 100f;
                        strSize = "*" + f + "MB";
                        imageItem.textImageSize.setTextColor(getResources()
                                .getColor(R.color.red));
                    } else {
                        int x = Math.round(f * 100);
                        f = x / 100f;
                        strSize = f + "MB";
                    }
                    imageInfos.get(imageInfos.size() - 1).setSize(f);
                    imageInfos.get(imageInfos.size() - 1).setUnit("MB");
                }
                imageItem.textImageSize.setText(strSize);
            }

            itemView.setTag(imageItem);
            // Each handler captures the image's capture index, not its list position, so the
            // handlers still find it after earlier rows are removed.
            final int index = imageInfos.get(imageInfos.size() - 1).getIndex();
            imageItem.imvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XyLog.d("提交删除按钮", index + "");
                    deleteImage(index);
                }
            });

            // Opens the full-size viewer with the matching image's file path.
            imageItem.imvPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AnswerFreePresentAty.this,
                            AnswerShowQuesBigBicActivity.class);
                    XyLog.d(
                            "快打开image",
                            "打开imageAty" + imageInfos.size());
                    for (int i = 0; i < imageInfos.size(); i++) {
                        XyLog.d(
                                "快打开image",
                                "打开imageAty" + imageInfos.size()
                                        + "I" + i);
                        if (imageInfos.get(i).getIndex() == index) {
                            XyLog.d(
                                    "快打开image",
                                    "打开imageAty" + imageInfos.size()
                                            + "index"
                                            + index
                                            + imageInfos.get(i)
                                            .getImagePath()
                                            + imageInfos.get(i)
                                            .getImageName());
                            intent.putExtra("path", imageInfos.get(i)
                                    .getImagePath()
                                    + imageInfos.get(i).getImageName());
                            startActivity(intent);
                        }
                    }
                }
            });

            imageItem.textPicPresentAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XyLog.d("重新提交", index + "");
                    presentImgAgain(index);
                }
            });

            XyLog.d("Addview", layout.getChildCount() + "");
            // The row is inserted just before the last two children of layout, so those two stay
            // at the end and image rows keep the positions of their records. deleteImage relies on
            // this.
            layout.addView(itemView, layout.getChildCount() - 2);
            imageItems.add(imageItem);
        }
        showCamaraLogo();
    }

    /**
     * Deletes the image's file, row, view item and record at the same position. Capture indices
     * are unique, so at most one entry matches. While deletion is blocked, a warning shows at most
     * once every 4 s.
     */
    private void deleteImage(int index) {
        if (isCanDelete) {
            for (int i = 0; i < imageInfos.size(); i++) {
                if (imageInfos.get(i).getIndex() == index) {
                    XyLog.d("删除图片", imageInfos.get(i).getImagePath()
                            + imageInfos.get(i).getImageName());
                    FileTool.deleteFile(imageInfos.get(i).getImagePath()
                            + imageInfos.get(i).getImageName());
                    // Assumes that image row i is child i of layout, which the insert position in
                    // setNewImageView maintains.
                    layout.removeViewAt(i);
                    imageItems.remove(i);
                    imageInfos.remove(i);
                }
            }
            showCamaraLogo();
        } else {
            if (System.currentTimeMillis() - deleteTime > 4000) {
                deleteTime = System.currentTimeMillis();
                mToast("正在上传信息，请勿删除！", Toast.LENGTH_LONG);
            }
        }
    }

    private long deleteTime;

    /**
     * With no image, the large add button shows. With one or two images, the small one shows. With
     * three or more, neither shows, which caps images at three from this screen.
     */
    private void showCamaraLogo() {
        if (imageInfos.size() > 0 && imageInfos.size() < 3) {
            imgAddImageLogo.setVisibility(View.GONE);
            btnAddImageContinue.setVisibility(View.VISIBLE);
        } else if (imageInfos.size() == 0) {
            imgAddImageLogo.setVisibility(View.VISIBLE);
            btnAddImageContinue.setVisibility(View.GONE);
        } else if (imageInfos.size() >= 3) {
            imgAddImageLogo.setVisibility(View.GONE);
            btnAddImageContinue.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view field. It must run after setContentView and before setListener.
     */
    private void findViewById() {
        resizeLayout = (AnswerResizeLayout) findViewById(R.id.topic_answer_free_ResizeLayout);
        ques_list_quit = (RelativeLayout) findViewById(R.id.ques_list_quit);
        layout = (LinearLayout) findViewById(R.id.topic_answer_free_layout_show_pic);
        editTextTitle = (EditText) findViewById(R.id.topic_answer_free_edit_title);
        editContent = (EditText) findViewById(R.id.topic_answer_free_edit_userques);
        btnPresent = (Button) findViewById(R.id.topic_answer_free_btn_present);
        imgAddImageLogo = (ImageView) findViewById(R.id.topic_answer_free_img_add_layout);
        btnAddImageContinue = (ImageView) findViewById(R.id.topic_answer_free_img_add_continue_layout);
        btnAddVoice = (ImageView) findViewById(R.id.topic_answer_free_btn_addvoice);
        textAddVoiceAgain = (TextView) findViewById(R.id.topic_answer_free_text_addvoice_again);
        btnPlayVoice_show = (RelativeLayout) findViewById(R.id.topic_answer_free_layout_playvoice_show);
        btnPlayVoice_play = (LinearLayout) findViewById(R.id.topic_answer_free_layout_playvoice);
        textVoiceTime = (TextView) findViewById(R.id.topic_answer_free_text_voicetime);
        imvPlayVoicState = (ImageView) findViewById(R.id.topic_answer_free_imv_voice_state);
        imvDeleteVoice = (ImageView) findViewById(R.id.topic_answer_free_imv_deletevoice);
        scrollView = (ScrollView) findViewById(R.id.topic_answer_free_scroll);
        relaProgressBar = (RelativeLayout) findViewById(R.id.topic_answer_free_progressbar_layout);
        dialogRlayou = (RelativeLayout) findViewById(R.id.topic_answer_free_dialog_layout);
        dialogImg = (ImageView) findViewById(R.id.dialog_voice_imv);
        dialogText = (TextView) findViewById(R.id.dialog_voice_text);
    }

    // 录音
    private void startRecord() {
        // Starts only when idle and no kept recording exists (TYPE 0 or 3). A kept recording must
        // be deleted before a new one. If the recorder fails to start, the method returns with
        // TYPE already set to MP3.
        if (!recorder.isRecording()) {
            if (TYPE == 0 || TYPE == 3) {
                TYPE = MP3;
                try {
                    XyLog.d("TopicAQ", "Start 录音");
                    recorder.startRecording();
                } catch (IOException e) {
                    XyLog.d("TopicAQ", "Start error");
                    return;
                }
                startTimer();
                btnAddVoice.setImageResource(R.drawable.btn_addvoice_pressed);
                showVoiceDialog();
                // Message -1 has no effect in mHandler.
                mHandler.sendEmptyMessage(-1);
                // Polls the input level every 200 ms to animate the microphone image until
                // stopRecord or cancelRecord clears its flag.
                mDecibelThread = new ObtainDecibelThread();
                mDecibelThread.start();
            }
        }
    }

    private ObtainDecibelThread mDecibelThread;

    private boolean canStartRecord = true;

    // 录音结束
    private void stopRecord() {
        // Keeps the recording and shows the playback controls. Anything shorter than one timer
        // tick is discarded again through deleteRecord.
        dissVoiceDialog();
        if (TYPE == MP3) {
            if (mDecibelThread != null)
                mDecibelThread.flag = false;
            try {
                if (recorder.isRecording())
                    recorder.stopRecording();
            } catch (IOException e) {
                mToast("保存录音出错！", Toast.LENGTH_SHORT);
            }
            // From now on the recording counts as ready to upload, and isPresent accepts shorter
            // text.
            TYPE = 2;
            btnAddVoice.setImageResource(R.drawable.btn_addvoice_normal);
            btnAddVoice.setVisibility(View.INVISIBLE);
            btnPlayVoice_show.setVisibility(View.VISIBLE);
            textVoiceTime.setText(time + "\"  ");
            finishTimer();
            // The first tick comes 1 s after the start, so a press released within about a second
            // leaves time at 0 and the recording is deleted.
            if (time < 1) {
                if (System.currentTimeMillis() - ontOnToucTime > 4000) {// 防止连续点击
                    ontOnToucTime = System.currentTimeMillis();
                    mToast("录音时间太短！", Toast.LENGTH_LONG);
                }
                deleteRecord();
                return;
            }
        }
    }

    // 手指移出录音按钮时取消录音
    private void cancelRecord() {
        // Discards the recording, stopping the level polling and the timer and removing the file.
        // It resets TYPE to 0 unless deletion is blocked during upload.
        dissVoiceDialog();
        if (mDecibelThread != null)
            mDecibelThread.flag = false;
        try {
            if (recorder.isRecording()) {
                recorder.stopRecording();
                if (System.currentTimeMillis() - cancelTime > 4000) {
                    cancelTime = System.currentTimeMillis();
                    mToast("已取消录音", Toast.LENGTH_SHORT);
                }
            }
        } catch (IOException e) {
            XyLog.d("MainActivity", "Start error");
        }
        finishTimer();
        deleteRecord();
    }

    private void showVoiceDialog() {
        dialogRlayou.setVisibility(View.VISIBLE);
    }

    private void dissVoiceDialog() {
        dialogRlayou.setVisibility(View.GONE);
        // Resets the counter text, so the next recording starts its display from 0.
        dialogText.setText("0″");
    }

    private void setVoiceTime(String time) {
        dialogText.setText(time);
    }

    private void setVoiceImage(int imgId) {
        dialogImg.setImageResource(imgId);
    }

    /**
     * Stops playback, resets TYPE to 0, restores the record button and deletes the MP3 file. While
     * an upload blocks deletion, only a warning shows (at most once every 4 s), and the file
     * stays.
     */
    private void deleteRecord() {
        if (isCanDelete) {
            // 删除mp3文件
            if (myMediaPlayer.isPlaying()) {
                stopPlayRecord();
            }
            TYPE = 0;
            btnAddVoice.setImageResource(R.drawable.btn_addvoice_normal);
            btnAddVoice.setVisibility(View.VISIBLE);
            btnPlayVoice_show.setVisibility(View.INVISIBLE);
        } else {
            if (System.currentTimeMillis() - deleteTime > 4000) {
                deleteTime = System.currentTimeMillis();
                mToast("正在上传信息，请勿删除！", Toast.LENGTH_LONG);
            }
            // Leaves before the file deletion below, so the recording is still there for a retry.
            return;
        }
        FileTool.deleteFile(FILEPATH + FILENAME_RECORDE);
    }

    /**
     * 判断SD卡是否存在
     */
    private boolean sdCardExit() {
        // Reports whether external storage is mounted, as the audio and image files are stored
        // there.
        boolean flag;
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Plays the recording from the start when nothing is playing. Errors from the player are only
     * logged.
     */
    private void playRecord(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            mToast("录音文件丢失！请重新录音", Toast.LENGTH_SHORT);
            return;
        }
        try {
            if (!myMediaPlayer.isPlaying()) {
                // reset lets the same player be prepared again after an earlier stop or
                // completion.
                myMediaPlayer.reset();
                myMediaPlayer.setDataSource(filePath);
                myMediaPlayer.prepare();
                myMediaPlayer.start();
                imvPlayVoicState.setImageResource(R.drawable.imv_voice_stop);// 更换播放为停止
                // When playback ends, the icon switches back to "play".
                myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        XyLog.d("ontouch", "停止播放");
                        imvPlayVoicState
                                .setImageResource(R.drawable.imv_voice_play);// 更换停止为播放
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always resets the icon, and stops the player only if it is playing, so it can be called at
     * any time.
     */
    private void stopPlayRecord() {
        imvPlayVoicState.setImageResource(R.drawable.imv_voice_play);
        if (myMediaPlayer.isPlaying()) {
            myMediaPlayer.stop();
        }
    }

    /**
     * Opens the file in any app that can view its general media type.
     */
    private void openFile(File f) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置intent的Action属性
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // 获取文件file的MIME类型
        String type = getMIMEType(f);
        // 设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(f), type);
        // 跳转
        startActivity(intent);
    }

    // 根据后缀名判断是哪种文件类型
    private String getMIMEType(File f) {
        String type = "";
        String fileName = f.getName();
        // 取得扩展名
        String end = fileName.substring(fileName.lastIndexOf(".") + 1,
                fileName.length()).toLowerCase();
        if (end.equals("mp3") || end.equals("aac") || end.equals("aac")
                || end.equals("amr") || end.equals("mpeg")
                || end.equals("mp4")) {
            type = "audio";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg")) {
            type = "image";
        } else {
            type = "*";
        }
        // Only the top-level type is chosen. The subtype is always the wildcard.
        type += "/*";
        return type;
    }

    /**
     * Polls the recorder level while its flag is set. The flag is cleared by stopRecord or
     * cancelRecord.
     */
    class ObtainDecibelThread extends Thread {

        public boolean flag = true;

        @Override
        public void run() {
            while (flag) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // Maps the level to one of four microphone images: under 30 gives 0, 30 to 34
                // gives 1, 35 to 40 gives 2, and above 40 gives 3.
                int d = recorder.getVoiceDecibel();
                if (d < 30) {
                    mHandler.sendEmptyMessage(0);
                } else if (d < 35) {
                    mHandler.sendEmptyMessage(1);
                } else if (d <= 40) {
                    mHandler.sendEmptyMessage(2);
                } else {
                    mHandler.sendEmptyMessage(3);
                }

            }

        }

    }

    /**
     * Whole seconds recorded so far. The timer thread updates it, and stopRecord and handler case
     * 0 read it.
     */
    int time = 0;
    Timer timer;

    // 开始定时器
    public void startTimer() {
        // Resets time and ticks once per second, posting type 0 to update the counter. A second
        // call while the timer is running does nothing.
        if (!isTimerStart) {
            isTimerStart = true;
            time = 0;
            timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    if (isTimerStart) {
                        // At timeLong (59) ticks the count stops and type -2 is posted. For
                        // example, the 60th tick, about 60 s in, ends the recording with time
                        // equal to 59.
                        if (time >= timeLong) {// 达到最长录音时间
                            Message msg = new Message();
                            msg.getData().putInt("type", -2);
                            handler_showtopic.sendMessage(msg);
                        } else {
                            time++;
                            Message msg = new Message();
                            msg.getData().putInt("type", 0);
                            handler_showtopic.sendMessage(msg);
                        }
                    }
                }
            };
            // The first tick comes after one second, then one every second.
            timer.schedule(task, 1000, 1000); // 每秒计时一次
        }
    }

    /**
     * Cancels the timer and lets startTimer create a fresh one next time. Calling it again is
     * harmless.
     */
    public void finishTimer() {
        if (timer != null && isTimerStart) {
            isTimerStart = false;
            timer.cancel();
        }
    }

    /**
     * Set only by startTimer and finishTimer. The timer task checks it, so a tick that was already
     * queued after finishing does nothing.
     */
    Boolean isTimerStart = false;
    /**
     * Recording limit in seconds, also shown in the "too long" toast.
     */
    int timeLong = 59;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Receives the level codes 0 to 3 from ObtainDecibelThread and shows the matching
            // microphone image.
            switch (msg.what) {
                case -1:
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                    dialogImg.setImageResource(res[msg.what]);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Microphone images for the levels 0 to 3, in increasing order of level.
     */
    private static int[] res = new int[]{R.drawable.mic_1, R.drawable.mic_2,
            R.drawable.mic_3, R.drawable.mic_4};

    /**
     * The submit button runs the validation and upload through onPresent.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            onPresent();
        }
    };

}
