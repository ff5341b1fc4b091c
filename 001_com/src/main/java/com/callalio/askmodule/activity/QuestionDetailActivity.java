/*
 * Shows one question with its supplements and a paged list of answers, and lets the user post
 * answers, follow-ups, supplements, reports and rejections as text, photo or hold-to-record voice.
 * Background threads fetch XML through HttpFetcher and parse it with DOM. They report back to the
 * UI thread only by posting Message bundles: keyed "index" to listHandler and detailHandler, keyed
 * "type" to uploadHandler, and as what codes to voiceHandler. State such as loadingPage,
 * pageNumber, uploading and recordSeconds is held in plain fields written by those threads and
 * read on the UI thread, and the edit box's hint text is the mode switch that decides which upload
 * thread a send, photo or recording goes to. onCreate runs initHeaderViews before the first
 * loadAnswerPage, and every handler drops its messages once onDestroy sets destroyed.
 */
package com.callalio.askmodule.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.renvoria.camera.view.CameraContainer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.callalio.askmodule.adapter.AnswerListAdapter;
import com.callalio.askmodule.bean.AnswerItem;
import com.callalio.askmodule.bean.ChaseAnswerItem;
import com.callalio.askmodule.bean.SupplementItem;
import com.callalio.askmodule.listener.ImageLoadListener;
import com.callalio.askmodule.util.AudioPlayer;
import com.callalio.enet.util.NetworkUtil;
import com.callalio.enet.answer.mp3.AudioRecorder;
import com.callalio.enet.answer.util.ImageLoaderHelper;
import com.callalio.enet.modle.config.ApiConstants;
import com.callalio.enet.util.FileUtil;
import com.callalio.enet.util.HttpFetcher;
import com.callalio.enet.util.XmlUtil;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;
import com.callalio.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Handles clicks for the back area and for the image, voice-toggle and send buttons itself through
 * onClick; the hold-to-record button has its own touch listener set in onCreate.
 */
public class QuestionDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Static and public, so one value is shared by every instance; in the code here it is only
     * written to the debug log by PostAnswerThread.
     */
    public static String             answerId                  = "";
    /**
     * Directory for the single reusable voice file, built once when the class loads. Together with
     * voiceFileName it gives the path handed to the recorder and used by the timer's size check,
     * deleteVoiceFile, getVoiceFilePath and discardRecording.
     */
    public static String             voiceDir                  = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zxxkenet/voice_Record/";
    /**
     * Set from the "id" extra in initHeaderViews and sent with every list, detail, status and
     * upload request.
     */
    private String                   questionId;
    /**
     * Name of the launching screen from the "wicthacitvity" extra. "RaceAnswerFragment" turns on
     * the reject-status lookup, and it and "DekaronFragment" choose which refresh broadcast a
     * successful answer sends.
     */
    private String                   sourceActivity;
    private Vibrator                 vibrator;
    private SharedPreferences        sharedPrefs;
    private View                     footerView;
    private View                     headerView;
    private RelativeLayout           headerBottomLayout;
    private RelativeLayout           scoreLayout;
    ListView                         answerListView;
    private TextView                 usernameText;
    private WebView                  contentWebView;
    private ImageView                footerImage;
    private ImageView                hiddenImage;
    private DisplayImageOptions      contentDisplayOptions;
    private EditText                 answerEdit;
    /**
     * Created lazily by showRecordDialog and reused for every recording; ACTION_UP and
     * cancelRecording dismiss it.
     */
    private Dialog                   recordDialog;
    private float                    touchStartY;
    /**
     * Replaced by a new Dialog before every upload; uploadHandler dismisses whichever dialog the
     * field holds when the result arrives.
     */
    private Dialog                   progressDialog;
    private RelativeLayout           dScoreLayout;
    private RelativeLayout           backLayout;
    private LinearLayout             audioLayout;
    private TextView                 gradeText;
    private TextView                 timeText;
    private TextView                 scoreText;
    private TextView                 dScoreText;
    private TextView                 contentText;
    private TextView                 audioText;
    private TextView                 reviewText;
    private ImageView                imageView1;
    private ImageView                imageView2;
    private ImageView                imageView3;
    private ImageView                acceptAwardImage;
    private RelativeLayout           editLayout;
    private LinearLayout             scoreRowLayout;
    private Button                   footerButton;
    private Button                   sendImgButton;
    private Button                   sendVoiceButton;
    private Button                   sendButton;
    private Button                   voiceButton;
    private ProgressBar              footerProgress;
    private TextView                 footerText;
    private TextView                 hiddenText1;
    private TextView                 answerCountText;
    private TextView                 hiddenText2;
    TextView                         noAnswerText;
    private ImageView                recordDialogImage;
    private TextView                 recordDialogText;
    private TextView                 recordTimeText;
    private LinearLayout             answerContainer;
    private SharedPreferences        loginPrefs;
    private AudioPlayer              audioPlayer;
    /**
     * Target file for a camera photo under request code 100; its name uses
     * SystemClock.currentThreadTimeMillis, the calling thread's CPU time, as a suffix.
     */
    private File                     tempPicFile;
    /**
     * Guard shared by all five upload threads: each run goes ahead only when it is false, sets it
     * true and clears it on every exit path, so a submission made while another upload runs does
     * nothing.
     */
    private boolean                  uploading;
    private RecordThread             recordThread;
    /**
     * Built once in onCreate from voiceFileName and voiceDir; start, stop and isRecording are
     * called on the UI thread and getVolume from RecordThread.
     */
    private AudioRecorder            recordInstance;
    private MediaPlayer              playerInstance;
    public Button                    addQuestionButton;
    Context                          context;
    TextView                         zwTitleText;
    TextView                         zwContentText;
    TextView                         zwYyText;
    ImageView                        zwImage;
    LinearLayout                     zwRecordLayout;
    //存放追询补充信息
    public ArrayList<SupplementItem> questionBcList;
    /**
     * Time of the last accepted press on the record button; a press within 500 ms of it does not
     * start a recording.
     */
    long                             lastClickTime;
    Timer                            recordTimer;
    /**
     * Created in listHandler index 3 over answerItems, so later pages only need
     * notifyDataSetChanged; a reload creates a fresh one.
     */
    private AnswerListAdapter        answerAdapter             = null;
    /**
     * The list the adapter shows. Pages are appended to it only on the UI thread in listHandler
     * index 7, and reloadAnswers and answerReceiver empty it.
     */
    private List<AnswerItem>         answerItems               = null;
    /**
     * One page parsed on a background thread and handed to listHandler index 7, which copies it
     * into answerItems and nulls it; the scroll trigger also nulls it before a new load.
     */
    private AnswerItem[]             pageItems                 = null;
    /**
     * Rebuilt for every answer while a page is parsed; each AnswerItem keeps the list made for it.
     */
    private ArrayList<ChaseAnswerItem> chaseItems              = null;
    private ChaseAnswerItem[]        chaseArray                = null;
    private String                   listUrl                   = ApiConstants.ANSWER_LIST_URL;
    private String                   detailUrl                 = ApiConstants.QUESTION_DETAIL_URL;
    private String                   statusUrl                 = ApiConstants.STATUS_URL;
    /**
     * True while a page request is in flight. It is cleared on an offline check, a failed fetch or
     * parse, an empty result (index 4) and after a page is merged (index 7), and it gates
     * loadAnswerPage, reloadAnswers and the scroll trigger.
     */
    private boolean                  loadingPage               = false;
    /**
     * Value of the "isrecommendanswer" tag from the latest page; 1 makes the answer button refuse
     * with a toast for a logged-in user.
     */
    private int                      recommendState            = 0;
    private boolean                  loadingDetail             = false;
    private boolean                  loadingReject             = false;
    private boolean                  rejected                  = false;
    /**
     * Set to 1 when the user is known to have answered: a broadcast with isanswer "true", or a
     * success message whose come_source is present and is neither "jianju" nor "bohui". The answer
     * button then refuses.
     */
    public int                       answerState               = 0;
    /**
     * Makes listHandler index 5 post the supplement-restore message (index 20) only once; the row
     * builders set it back to false.
     */
    private boolean                  reloadRequested           = false;
    /**
     * True before the first request of a load cycle. It decides whether the load thread posts
     * index 3 (attach the footer and create the adapter) or index 1 (only show the footer), and
     * reloadAnswers sets it again.
     */
    private boolean                  firstPage                 = true;
    /**
     * False after a loader found no connection; the scroll trigger then stops until a load or the
     * footer retry sees a connection again.
     */
    private boolean                  networkOk                 = true;
    /**
     * Next page number to request, starting at 1; advanced in listHandler index 7 after a page is
     * merged and reset by reloadAnswers.
     */
    private int                      pageNumber                = 1;
    /**
     * Answer count from the "allcount" tag; 0 means the question has no answers and the empty text
     * is shown.
     */
    private int                      totalCount                = 0;
    /**
     * Cleared on load errors and empty results so scrolling stops requesting pages; the footer
     * retry button and reloadAnswers set it again.
     */
    private boolean                  hasMoreData               = true;
    /**
     * Set once the fetched pages cover totalCount, after which scrolling no longer triggers loads;
     * reloadAnswers clears it.
     */
    private boolean                  allLoaded                 = false;
    /**
     * Set in onDestroy; all three message handlers return at once when it is true.
     */
    private boolean                  destroyed                 = false;
    private ImageLoadingListener     imageLoadingListener      = new ImageLoadListener();
    private String                   pendingText               = "";
    /**
     * Taken from the "quseid" extra when that is not "0", and sent as "quesid" in the detail
     * request.
     */
    private String                   sourceAnswerId            = "0";
    private String                   bankId                    = "0";
    private String                   extraId                   = "0";
    /**
     * HTML body from the detail response's quesinfo element; detailHandler index 0 loads it into
     * the WebView only when it is non-empty.
     */
    private String                   questionHtml              = "";
    private String                   askUrl                    = ApiConstants.ASK_URL;
    private String                   answerUrl                 = ApiConstants.ANSWER_URL;
    private String                   supplementUrl             = ApiConstants.SUPPLEMENT_URL;
    private String                   reportUrl                 = ApiConstants.REPORT_URL;
    private String                   rejectUrl                 = ApiConstants.REJECT_URL;
    private String                   replyUrl                  = ApiConstants.REPLY_URL;
    private String                   raceUrl                   = ApiConstants.RACE_URL;
    /**
     * 1 while a press on the record button is being handled, so a repeated ACTION_DOWN does not
     * restart recording and ACTION_UP or ACTION_CANCEL acts only once per press.
     */
    private int                      touchState                = 0;
    /**
     * Whole seconds recorded, increased by the timer thread once a second and read on the UI
     * thread; below 1 a take is rejected as too short.
     */
    private float                    recordSeconds             = 0;
    private boolean                  recordStarted             = false;
    /**
     * Set when the finger leaves the record button; the following ACTION_UP then uploads nothing
     * and resets it.
     */
    private boolean                  cancelFlag                = false;
    private boolean                  loggedIn                  = false;
    /**
     * The asker's user id parsed from the "quserid" extra; it is passed to the adapter and sent as
     * the asker by report, reject and chase-answer uploads.
     */
    private int                      questionUserId            = 0;
    private String                   questionUserName          = "";
    /**
     * Last isReward value read by parseUploadResponse; PostQuestionThread forwards it in its
     * success message.
     */
    private String                   rewardPoints              = "";

    /**
     * Runs on the UI thread for the "index" codes posted by loadAnswerPage,
     * parseAnswerPageResponse, sendStatus and loadQuestionStatus: 1 and 3 show the loading footer,
     * 2 the error footer, 4 the empty text, 5 the end of the list, 7 merges a parsed page and 20
     * rebuilds the supplement rows.
     */
    private Handler                  listHandler               = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Background threads can still post after onDestroy has released the lists and
            // adapter, so those late messages are dropped here.
            if (destroyed) return;
            // getInt returns 0 when the key is missing, and 0 falls to the default branch.
            int index = msg.getData().getInt("index");
            switch (index) {
                case 1: //开始加载SHOW出footer
                    showFooterLoading();
                    footerView.setVisibility(View.VISIBLE);
                    break;
                case 2: // 加载错误
                    showFooterError();
                    hasMoreData = false;
                    break;
                case 3: //开始加载
                    showFooterLoading();
                    // The footer is attached only when the first load of a cycle starts; passing
                    // false makes it non-selectable.
                    answerListView.addFooterView(footerView, null, false);
                    //初始化视图适配器
                    answerAdapter = new AnswerListAdapter(context, answerItems, answerEdit, sendImgButton, sendVoiceButton, sourceActivity, questionUserId, recommendState, QuestionDetailActivity.this, questionId, editLayout,
                            getIntent().getExtras());
                    // The header (added in initHeaderViews) and the footer are both added before
                    // the adapter is set, as ListView required on older platform versions.
                    answerListView.setAdapter(answerAdapter);
                    break;
                case 4: //没有可显示的数据
                    noAnswerText.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.GONE);
                    loadingPage = false;
                    break;
                case 5: //加载完成
                    // Detaches the footer once every page is in; parseAnswerPageResponse posts
                    // this before index 7, so index 7 afterwards only hides a footer that is
                    // already detached.
                    if (answerListView.getFooterViewsCount() > 0 && footerView != null) {
                        answerListView.removeFooterView(footerView);
                    }
                    // reloadRequested starts false, so the first time the list completes a thread
                    // sets it and posts index 20, which rebuilds the supplement rows from the
                    // launching extras; the row builders reset it to false for a later completion.
                    if (!reloadRequested) {
                        new Thread() {
                            @Override
                            public void run() {
                                reloadRequested = true;
                                Message m = new Message();
                                m.getData().putInt("index", 20);
                                listHandler.sendMessage(m);
                            }
                        }.start();
                    }
                    break;
                // Merges pageItems into answerItems on the UI thread, skipping null slots (a slot
                // stays null when parsing stopped early), then frees the page arrays, refreshes
                // the list, advances the page number and allows the next load.
                case 7:
                    int newCount = 0;
                    if (pageItems != null) newCount = pageItems.length;
                    if (chaseArray != null) {
                        int chaseCount = chaseArray.length;
                    }
                    if (pageItems != null) {
                        for (int i = 0; i < newCount; ++i) {
                            if (pageItems == null || pageItems[i] == null) continue;
                            if (answerItems == null) continue;
                            answerItems.add(pageItems[i]);
                        }
                    }
                    pageItems = null;
                    chaseArray = null;
                    try {
                        if (answerAdapter != null) answerAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message m = new Message();
                        m.getData().putInt("index", 6);
                        m.getData().putString("error", e.toString());
                        listHandler.sendMessage(m);
                    }
                    // Advanced only after a successful merge, so a failed request asks for the
                    // same page again next time. Example: once page 1 of 23 answers is merged, the
                    // next request asks for page 2.
                    pageNumber++;
                    footerView.setVisibility(View.GONE);
                    loadingPage = false;
                    break;
                case 20:
                    restoreSupplements();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the "index" codes from loadDetail, loadRejectStatus and parseDetailResponse: 0 shows
     * the fetched question HTML, 1 and 3 show the loading footer, 2 the error footer, 4 ends the
     * detail load and 6 applies the reject state to reviewText.
     */
    private Handler                  detailHandler             = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) return;
            int index = msg.getData().getInt("index");
            switch (index) {
                case 0:
                    if (!questionHtml.equals("")) {
                        // Loads the HTML string into the header's WebView with an empty base URL,
                        // MIME type text/html and UTF-8 encoding.
                        contentWebView.loadDataWithBaseURL("", questionHtml, "text/html", "UTF-8", "");
                        contentWebView.setVisibility(View.VISIBLE);
                    }
                    loadingDetail = false;
                    break;
                case 1: //开始加载SHOW出footer
                    showFooterLoading();
                    break;
                case 2: // 加载错误
                    showFooterError();
                    hasMoreData = false;
                    break;
                case 3: //开始加载
                    showFooterLoading();
                    break;
                case 4: //没有可显示的数据
                    loadingDetail = false;
                    break;
                case 6: //设置拒绝状态
                    // Only relabels reviewText when the user is rejected; otherwise the label from
                    // the layout stays.
                    if (rejected) {
                        reviewText.setText("驳回");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public boolean                   closedFlag                = false;
    private Thread                   statusThread              = null;
    private int                      maxRecordSeconds          = 300;
    private boolean                  suppressError             = false;

    /**
     * Receives "type" codes from the upload threads and parseUploadResponse: -1 and 2 close the
     * progress dialog, 4 closes it and shows the error text in an alert unless suppressError is
     * set, 5 handles a successful submission and 6 shows a network failure toast.
     */
    private Handler                  uploadHandler             = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) return;
            switch (msg.getData().getInt("type")) {
                case -1:
                    progressDialog.dismiss();
                    break;
                case 2:
                    progressDialog.dismiss();
                    break;
                case 4:
                    progressDialog.dismiss();
                    if (suppressError) break;
                    final String error = msg.getData().getString("error");
                    new AlertDialog.Builder(QuestionDetailActivity.this)
                            .setTitle("提交出错")
                            .setMessage(error)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                            .show();
                    break;
                case 5: //完成发送
                    // isReward comes only from PostQuestionThread. The bonus toast shows only for
                    // a positive number: "5" shows a 5-point message before the success toast,
                    // while "0" shows just the success toast.
                    String rewards = msg.getData().getString("isReward");
                    if (rewards != null && !"".equals(rewards)) {
                        String reward = "恭喜！获得" + rewards + "点数奖励！";
                        if (Integer.parseInt(rewards) > 0)
                            showToast(reward);
                    }
                    showToast("提交成功!");
                    String isAnswer = msg.getData().getString("come_source");
                    if (isAnswer != null && !"jianju".equals(isAnswer) && !"bohui".equals(isAnswer)) {
                        answerState = 1;
                    }
                    progressDialog.dismiss();
                    noAnswerText.setVisibility(View.GONE);
                    answerEdit.setText("");
                    editLayout.setVisibility(View.GONE);
                    // The hint still names the mode the upload was sent in, because clearing the
                    // text does not change it. A supplement broadcasts main.broadcast.reload with
                    // the question id; the answer mode tells the launching list screen to refresh
                    // and reloads the answers; any other mode just reloads the answers.
                    if (answerEdit.getHint().equals("输入补充内容")) {
                        Intent in = new Intent("main.broadcast.reload");
                        in.putExtra("questionid", questionId);
                        sendBroadcast(in);
                    } else if (answerEdit.getHint().equals("被采纳可另获30点数")) {
                        if (sourceActivity != null) {
                            if (sourceActivity.equals("RaceAnswerFragment")) {
                                //重新拉取列表
                                Intent in = new Intent("delques.broadcast.reload");
                                in.putExtra("questionid", questionId);
                                sendBroadcast(in);
                            }
                            if (sourceActivity.equals("DekaronFragment")) {
                                //重新拉取列表
                                Intent in = new Intent("Updquesanswercount.broadcast.reload");
                                in.putExtra("questionid", questionId);
                                sendBroadcast(in);
                            }
                        }
                        reloadAnswers();
                    } else {
                        reloadAnswers();
                    }
                    break;
                case 6:
                    showToast("提交失败，请检查网络是否连接!");
                    progressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public int                       refreshResult             = 0;

    /**
     * Listens for "shuaxin.broadcast.action". An "isanswer" of "true" marks the question as
     * answered, an intent with no or empty isanswer empties the answer list on screen, and any
     * other isanswer value does nothing.
     */
    BroadcastReceiver answerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("isanswer") != null && !intent.getStringExtra("isanswer").equals("")) {
                if (intent.getStringExtra("isanswer").equals("true")) {
                    answerState = 1;
                }
            } else {
                answerItems.clear();
                if (answerAdapter != null) {
                    answerAdapter.notifyDataSetChanged();
                    answerListView.invalidate();
                }
            }
        }
    };

    /**
     * Listens for "zwzd.broadcast.reload" and adds the SupplementItem carried by the intent to the
     * supplement rows.
     */
    BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                appendSupplement(intent);
            }
        }
    };

    /**
     * Must be true for discardRecording to stop playback and delete the voice file; it starts
     * true.
     */
    boolean                          canStopRecord             = true;
    /**
     * Limits the cancelled-recording toast to one every 4000 ms.
     */
    private long                     lastCancelToast           = 0;
    /**
     * Time of the previous cancelRecording call, used to spot cancels made in quick succession.
     */
    private long                     lastTouchTime             = 0;
    /**
     * 0 idle, 1 recording started by startRecording, 2 stopped with a take kept. stopRecording
     * acts only in state 1, and discardRecording returns it to 0.
     */
    private int                      recordState               = 0;
    /**
     * Start of the 5000 ms window in which ACTION_DOWN refuses to record.
     */
    private long                     penaltyTime               = 0;
    /**
     * Counts quick cancels. At 3 it becomes -1 and penaltyTime is stamped; ACTION_DOWN inside the
     * window shows the penalty toast only while it is -1 and then sets it to 0, so that toast
     * shows once per penalty.
     */
    private int                      penaltyCount              = 0;
    /**
     * File name of the single voice take; every recording overwrites the same file under voiceDir.
     */
    public String                    voiceFileName             = "TopicAnswer.mp3";
    /**
     * Time of the last too-short toast, used to show that toast at most once every 4000 ms.
     */
    long                             lastToastTime             = 0;
    /**
     * True while the one-second timer runs, so startTimer and stopTimer each act only once per
     * recording.
     */
    Boolean                          recording                 = false;

    /**
     * Used as Message.what for voiceHandler. RecordThread sends 0 to 3 according to the volume
     * level and updateRecordIcon maps them to four frames, while RECORDING_ERROR (-1) is filtered
     * out.
     */
    private static final int         RECORDING_CANCEL          = 1;
    private static final int         RECORDING_ERROR           = -1;
    private static final int         RECORDING                 = 0;
    private static final int         RECORDING_CANCELLED       = 2;
    private static final int         RECORDING_TIME            = 3;

    // 按录音音量切换录音图标
    private Handler voiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what values 0 to 3 reach updateRecordIcon; -1 and any other value are ignored.
            if (msg.what != RECORDING_ERROR && (msg.what == RECORDING || msg.what == RECORDING_CANCEL || msg.what == RECORDING_CANCELLED || msg.what == RECORDING_TIME)) {
                updateRecordIcon(msg.what);
            }
        }
    };

    /**
     * Binds the bottom input bar, registers both receivers, wires the hold-to-record button and
     * the scroll-to-load listener, then builds the header and starts the first page load. The
     * receivers registered here are unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail);
        ImageLoaderHelper.getInstance(this);
        context = this;
        tempPicFile = new File("/mnt/sdcard/", "tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
        noAnswerText = (TextView) findViewById(R.id.tv_noanswer);
        answerListView = (ListView) findViewById(R.id.lv_answer);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        answerEdit = (EditText) findViewById(R.id.ed_answercontent);
        sendImgButton = (Button) findViewById(R.id.btn_sendimg);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendVoiceButton = (Button) findViewById(R.id.btn_sendly);
        voiceButton = (Button) findViewById(R.id.btn_ly);
        editLayout = (RelativeLayout) findViewById(R.id.rl_edit);

        questionBcList = new ArrayList<SupplementItem>();

        IntentFilter filter = new IntentFilter(
                "shuaxin.broadcast.action");
        registerReceiver(answerReceiver, filter);

        IntentFilter filter2 = new IntentFilter(
                "zwzd.broadcast.reload");
        registerReceiver(reloadReceiver, filter2);

        loginPrefs = getSharedPreferences("SETTINGInfos", MODE_PRIVATE);
        // A logged-out user gets a notice in place of the empty-list text and no input bar.
        loggedIn = PrefsUtil.getBoolean("is_login", false);
        if (loggedIn == false) {
            noAnswerText.setText("登陆后才可以回答。");
            editLayout.setVisibility(View.GONE);
        }
        // Hold-to-record: ACTION_DOWN starts recording and shows the dialog, ACTION_MOVE outside
        // the button cancels, and ACTION_UP or ACTION_CANCEL stops and, when the take is long
        // enough and not cancelled, uploads it in the mode named by the edit hint. Returning false
        // leaves the event to the button's own handling as well.
        voiceButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A second ACTION_DOWN while a press is active is ignored.
                        if (!(touchState == 1)) {
                            touchState = 1;
                            // Recording starts only outside the 5000 ms penalty window and at
                            // least 500 ms after the last accepted press. Example: with
                            // penaltyTime at t=0, a press at t=3000 ms is refused and, while
                            // penaltyCount is -1, shows the penalty toast once.
                            if (System.currentTimeMillis() - penaltyTime >= 5000) {
                                if (System.currentTimeMillis() - lastClickTime > 500) {
                                    lastClickTime = System.currentTimeMillis();
                                    startRecording();
                                }
                            } else {
                                if (penaltyCount == -1) {
                                    penaltyCount = penaltyCount + 1;
                                    showToast("您太顽皮了！惩罚您4秒内不许录音！");
                                }
                            }
                            // These steps run even when recording was refused, so the dialog and
                            // the vibration still appear for a blocked press.
                            touchStartY = event.getY();
                            deleteVoiceFile();
                            showRecordDialog(0);
                            vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
                            // The pattern {0, 100} with repeat -1 vibrates once for 100 ms with no
                            // delay.
                            vibrator.vibrate(new long[]{0, 100}, -1);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (touchState == 1) {
                            touchState = 0;
                            // stopRecording can already reject a take shorter than 1 second or
                            // under 200 bytes with its own toast. It stamps lastToastTime, so the
                            // 4000 ms check below keeps a second too-short toast from appearing.
                            stopRecording();
                            if (recordDialog.isShowing()) {
                                recordDialog.dismiss();
                            }
                            if (!cancelFlag) {

                                // recordSeconds counts whole timer ticks, the first one 1000 ms
                                // after the start: a 900 ms hold leaves it at 0 and is rejected,
                                // while a 1500 ms hold gives 1 and goes on to the upload.
                                if (recordSeconds < 1) {
                                    if (System.currentTimeMillis() - lastToastTime > 4000) showShortToast("时间太短  录音失败");
                                } else {
                                    Logger.debug(getVoiceFilePath());
                                    File voiceFile = new File(getVoiceFilePath());
                                    if (voiceFile.exists()) {
                                        recordState = 2;
                                        Logger.debug("" + answerEdit.getHint());
                                        // The hint selects the target: the chase-answer hint sends
                                        // PostAnswerThread with classid "2", the
                                        // follow-up-question hint sends it with classid "1", the
                                        // supplement hint sends SupplementThread and any other
                                        // hint sends PostQuestionThread. annexType 1 marks the
                                        // file as voice.
                                        if (answerEdit.getHint().equals("输入追答内容")) {

                                            progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                                            progressDialog.setContentView(R.layout.dialog);
                                            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                            TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                                            msg.setText("正在追答语音。。。");
                                            progressDialog.show();
                                            new PostAnswerThread(voiceFile.getName(), getVoiceFilePath(), 1, false, "", "2").start();

                                        } else if (answerEdit.getHint().equals("输入追问内容")) {

                                            progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                                            progressDialog.setContentView(R.layout.dialog);
                                            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                            TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                                            msg.setText("提交语音中...");
                                            progressDialog.show();
                                            new PostAnswerThread(voiceFile.getName(), getVoiceFilePath(), 1, false, "", "1").start();

                                        } else if (answerEdit.getHint().equals("输入补充内容")) {

                                            progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                                            progressDialog.setContentView(R.layout.dialog);
                                            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                            TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                                            msg.setText("补充语音中...");
                                            progressDialog.show();
                                            new SupplementThread(voiceFile.getName(), getVoiceFilePath(), 1, false, "", "").start();
                                        } else {

                                            progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                                            progressDialog.setContentView(R.layout.dialog);
                                            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                            TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                                            msg.setText("正在提交...");
                                            progressDialog.show();
                                            new PostQuestionThread(voiceFile.getName(), getVoiceFilePath(), 1, false, "").start();

                                        }
                                    } else {
                                        showToast("录音文件丢失！");
                                    }
                                }
                            }
                            // Reset for the next press whether or not anything was uploaded.
                            cancelFlag = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Cancels as soon as the finger leaves the button's screen rectangle.
                        // Later MOVE events outside call cancelRecording again, but it only stops
                        // the recorder while it is still running.
                        if (!isTouchInside(v, event)) {
                            cancelFlag = true;
                            cancelRecording();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        //回答点击事件
        sendButton.setOnClickListener(this);
        //回答图片
        sendImgButton.setOnClickListener(this);
        sendVoiceButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        // Keeps the input from taking focus at start so the keyboard does not open by itself.
        answerEdit.clearFocus();

        sharedPrefs = getSharedPreferences("SETTINGInfos", MODE_PRIVATE);
        answerItems = new ArrayList<AnswerItem>();
        contentDisplayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Any change of scroll state hides the keyboard, and nearing the end of the list requests
        // the next page.
        answerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                InputMethodManager imm = (InputMethodManager) QuestionDetailActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(answerEdit.getWindowToken(), 0);
            }

            // A load starts when fewer than half a screen of rows lie below the visible ones.
            // Example: 22 rows, 8 visible from row 11 leaves 3 below, under 8/2 = 4, so it loads;
            // from row 10 it leaves 4 and does not. The flags stop loading after an error, while
            // offline, during a load and after the last page.
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 加载更多数据
                if ((totalItemCount - firstVisibleItem - visibleItemCount) < (visibleItemCount / 2) && hasMoreData && networkOk && !loadingPage && !allLoaded) {
                    // The previous page arrays are released before the next request fills them
                    // again.
                    pageItems = null;
                    chaseArray = null;
                    loadAnswerPage();
                }
            }
        });

        // The recorder and the player are created once and reused for every take.
        recordInstance = new AudioRecorder(voiceFileName, voiceDir);
        playerInstance = new MediaPlayer();
        // initHeaderViews runs first because it reads questionId from the extras and creates
        // footerView, both used by the load thread and listHandler.
        initHeaderViews();
        loadAnswerPage();
    }

    /**
     * Fetches the question's HTML body in a background thread when the "quseid" extra names one;
     * loadingDetail lets only one request run. Success reaches detailHandler index 0 through
     * parseDetailResponse, and a null stream or a failed parse posts index 2.
     */
    private void loadDetail() {
        if (!loadingDetail) {
            loadingDetail = true;
            new Thread() {
                @Override
                public void run() {
                    Message m = new Message();
                    m.getData().putInt("index", 3);
                    detailHandler.sendMessage(m);
                    //判断网络
                    if (!NetworkUtil.isConnected(QuestionDetailActivity.this)) {
                        // The offline notice goes through sendStatus, that is listHandler index 2,
                        // which shows the list footer's error state.
                        sendStatus(2, "");
                        networkOk = false;
                        loadingDetail = false;
                    } else {
                        networkOk = true;
                        HashMap<String, String> paramsMap = new HashMap<String, String>();
                        paramsMap.put("questionid", "" + questionId);
                        paramsMap.put("quesid", "" + sourceAnswerId);
                        paramsMap.put("bankid", "" + bankId);
                        // Sends the question id, the related question id and the bank id; a null
                        // stream means the request itself failed.
                        InputStream stream = new HttpFetcher(QuestionDetailActivity.this).fetch(detailUrl, paramsMap);
                        if (stream == null) {
                            Message msg = new Message();
                            msg.getData().putInt("index", 2);
                            detailHandler.sendMessage(msg);
                            loadingDetail = false;
                        } else {
                            // On success parseDetailResponse posts its own message, and
                            // loadingDetail is then cleared by index 0 or 4 on the UI thread.
                            boolean success = parseDetailResponse(stream);
                            if (!success) {
                                Message msg = new Message();
                                msg.getData().putInt("index", 2);
                                detailHandler.sendMessage(msg);
                                loadingDetail = false;
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Asks the race endpoint, with the current user's id, whether this user is rejected; it runs
     * for screens opened from RaceAnswerFragment. On success detailHandler index 6 relabels
     * reviewText when rejected is true, and failures post index 2.
     */
    private void loadRejectStatus() {
        if (!loadingReject) {
            loadingReject = true;
            new Thread() {
                @Override
                public void run() {
                    Message m = new Message();
                    m.getData().putInt("index", 3);
                    detailHandler.sendMessage(m);
                    //判断网络
                    if (!NetworkUtil.isConnected(QuestionDetailActivity.this)) {
                        sendStatus(2, "");
                        networkOk = false;
                        loadingReject = false;
                    } else {
                        networkOk = true;
                        HashMap<String, String> paramsMap = new HashMap<String, String>();
                        paramsMap.put("userid", PrefsUtil.getString("UserID"));
                        InputStream stream = new HttpFetcher(QuestionDetailActivity.this).fetch(raceUrl, paramsMap);
                        if (stream == null) {
                            Message msg = new Message();
                            msg.getData().putInt("index", 2);
                            detailHandler.sendMessage(msg);
                            loadingReject = false;
                        } else {
                            boolean success = parseRejectStatusResponse(stream);
                            if (!success) {
                                Message msg = new Message();
                                msg.getData().putInt("index", 2);
                                detailHandler.sendMessage(msg);
                                loadingReject = false;
                            } else {
                                Message msg = new Message();
                                msg.getData().putInt("index", 6);
                                detailHandler.sendMessage(msg);
                                loadingReject = false;
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Requests page pageNumber of the answers in a background thread; loadingPage lets only one
     * run at a time. The first request of a cycle posts index 3 so listHandler attaches the footer
     * and creates the adapter, later ones post 1, and results come back through
     * parseAnswerPageResponse.
     */
    private void loadAnswerPage() {
        if (!loadingPage) {
            loadingPage = true;
            new Thread() {
                @Override
                public void run() {
                    if (firstPage) {
                        firstPage = false;
                        Message m = new Message();
                        m.getData().putInt("index", 3);
                        listHandler.sendMessage(m);
                    } else {
                        Message m = new Message();
                        m.getData().putInt("index", 1);
                        listHandler.sendMessage(m);
                    }
                    //判断网络
                    if (!NetworkUtil.isConnected(QuestionDetailActivity.this)) {
                        sendStatus(2, "");
                        networkOk = false;
                        loadingPage = false;
                    } else {
                        networkOk = true;
                        HashMap<String, String> paramsMap = new HashMap<String, String>();
                        paramsMap.put("questionid", "" + questionId);
                        paramsMap.put("page", "" + pageNumber);
                        InputStream stream = new HttpFetcher(QuestionDetailActivity.this).fetch(listUrl, paramsMap);
                        if (stream == null) {
                            Message m = new Message();
                            m.getData().putInt("index", 2);
                            listHandler.sendMessage(m);
                            loadingPage = false;
                        } else {
                            // On success loadingPage stays true until listHandler index 4 or 7
                            // clears it, which keeps the scroll listener from starting another
                            // load before the page is merged.
                            boolean success = parseAnswerPageResponse(stream);
                            if (!success) {
                                Message m = new Message();
                                m.getData().putInt("index", 2);
                                listHandler.sendMessage(m);
                                loadingPage = false;
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Parses the race response. On response "success" it sets rejected from isreject (1 gives
     * true, any other integer false, no text leaves it as it was) and returns true; any other
     * response or a parse failure returns false.
     */
    private boolean parseRejectStatusResponse(InputStream stream) {
        boolean done = false;
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            builder = domFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return done;
        } catch (Exception e) {
            e.printStackTrace();
            return done;
        }
        Document doc = null;
        try {
            doc = builder.parse(stream);
        } catch (SAXException e) {
            e.printStackTrace();
            return done;
        } catch (IOException e) {
            e.printStackTrace();
            return done;
        } catch (Exception e) {
            e.printStackTrace();
            return done;
        }
        Element root = doc.getDocumentElement();
        String response = root.getAttribute("response");
        if (response.equals("success")) {
            if (root.getElementsByTagName("isreject").item(0).getFirstChild() != null) {
                if (Integer.parseInt(root.getElementsByTagName("isreject").item(0).getFirstChild().getNodeValue()) == 1)
                    rejected = true;
                else rejected = false;
            }
            return true;
        } else if (response.equals("error")) {
            return done;
        } else return done;
    }

    /**
     * 向列表Handler发送状态消息
     */
    private void sendStatus(int i, String msg) {
        // All three loaders use this with i = 2 when the device is offline.
        Message message = new Message();
        message.getData().putInt("index", i);
        message.getData().putString("msg", msg);
        listHandler.sendMessage(message);
    }

    /**
     * @return 是否成功解析
     */
    public boolean parseDetailResponse(InputStream stream) {
        // Parses the detail XML. On "success" it stores the first quesinfo text in questionHtml
        // (keeping the previous value when that element has no text) and posts detailHandler 0,
        // returning true. On "error" it posts 2 and returns false; any other response returns
        // false without a message, and loadDetail then posts 2.
        boolean done = false;
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            builder = domFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return done;
        } catch (Exception e) {
            e.printStackTrace();
            return done;
        }
        Document doc = null;
        try {
            doc = builder.parse(stream);
        } catch (SAXException e) {
            e.printStackTrace();
            return done;
        } catch (IOException e) {
            e.printStackTrace();
            return done;
        } catch (Exception e) {
            e.printStackTrace();
            return done;
        }
        Element root = null;
        String response = "";
        try {
            root = doc.getDocumentElement();
            response = root.getAttribute("response");
        } catch (Exception e) {
            e.printStackTrace();
            return done;
        }
        if (response.equals("success")) {
            if (root.getElementsByTagName("quesinfo") == null) { //没有数据
                loadingPage = false;
                hasMoreData = false;
                Message m = new Message();
                m.getData().putInt("index", 4);
                detailHandler.sendMessage(m);
            } else {
                try {
                    // A failure while reading quesinfo is logged and still followed by message 0,
                    // which shows nothing while questionHtml is empty.
                    if (root.getElementsByTagName("quesinfo").item(0).getFirstChild() != null) {
                        questionHtml = root.getElementsByTagName("quesinfo").item(0).getFirstChild().getNodeValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message m = new Message();
                m.getData().putInt("index", 0);
                detailHandler.sendMessage(m);
            }
            done = true;
        } else if (response.equals("error")) {
            Message msg = new Message();
            msg.getData().putInt("index", 2);
            detailHandler.sendMessage(msg);
        }
        return done;
    }

    /**
     * @return 是否成功解析
     */
    public boolean parseAnswerPageResponse(InputStream stream) {
        // Reads one page of answers into pageItems on the calling background thread, then posts
        // listHandler 5 when this page reaches totalCount and 7 to merge it. Field i of a page
        // comes from the i-th element with that tag anywhere in the document, so the response must
        // list each tag once per answer in the same order. A missing text node becomes "" ("0" for
        // answerpicpath).
        boolean done = false;
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            builder = domFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return done;
        } catch (Exception e) {
            e.printStackTrace();
            return done;
        }
        Document doc = null;
        try {
            doc = builder.parse(stream);
        } catch (SAXException e) {
            e.printStackTrace();
            return done;
        } catch (IOException e) {
            e.printStackTrace();
            return done;
        } catch (Exception e) {
            e.printStackTrace();
            return done;
        }
        Element root = null;
        String response = "";
        try {
            root = doc.getDocumentElement();
            response = root.getAttribute("response");
        } catch (Exception e) {
            e.printStackTrace();
            return done;
        }
        if (response.equals("success")) {
            if (root.getElementsByTagName("allcount").item(0).getFirstChild() != null) {
                totalCount = Integer.parseInt(root.getElementsByTagName("allcount").item(0).getFirstChild().getNodeValue());
            }
            // A total of 0 skips the page and falls through to the no-answers path below.
            if (totalCount != 0) {
                int current = 0;
                if (root.getElementsByTagName("cur").item(0).getFirstChild() != null)
                    current = Integer.parseInt(root.getElementsByTagName("cur").item(0).getFirstChild().getNodeValue());
                if (root.getElementsByTagName("isrecommendanswer").item(0).getFirstChild() != null)
                    recommendState = Integer.parseInt(root.getElementsByTagName("isrecommendanswer").item(0).getFirstChild().getNodeValue());
                String time = XmlUtil.getTagValue(root, "currentTime", 0);

                // Page size from the server's current page number at 10 per page. Example: 23
                // answers with cur=2 gives 23-20 = 3, not negative, so 10; with cur=3 it gives
                // 23-30 < 0, so 23-20 = 3.
                int pageSize;
                if (totalCount - current * 10 >= 0)
                    pageSize = 10;
                else
                    pageSize = totalCount - (current - 1) * 10;
                pageItems = null;
                chaseArray = null;
                // A page size of 0 or less leaves pageItems null, and the check at the end of the
                // loop then stops after the first item.
                if (pageSize > 0)
                    pageItems = new AnswerItem[pageSize];
                for (int i = 0; i < pageSize; ++i) {
                    AnswerItem item = new AnswerItem();
                    // Every item gets the same server time taken from this response.
                    item.setCurrentTime(time);
                    String id = "";
                    if (root.getElementsByTagName("id").item(i).getFirstChild() != null) {
                        id = root.getElementsByTagName("id").item(i).getFirstChild().getNodeValue();
                        if (id != null) item.setId(id);
                        else item.setId("");
                    } else
                        item.setId("");
                    // The page-level recommend flag is copied into each item as a string.
                    item.setRecommendState(String.valueOf(recommendState));

                    String content = "";
                    if (root.getElementsByTagName("content").item(i).getFirstChild() != null) {
                        content = root.getElementsByTagName("content").item(i).getFirstChild().getNodeValue();
                        if (content != null) item.setContent(content);
                        else item.setContent("");
                    } else
                        item.setContent("");
                    String answerdate = "";
                    if (root.getElementsByTagName("adatetime").item(i).getFirstChild() != null) {
                        answerdate = root.getElementsByTagName("adatetime").item(i).getFirstChild().getNodeValue();
                        if (answerdate != null) item.setAnswerDate(answerdate);
                        else item.setAnswerDate("");
                    } else
                        item.setAnswerDate("");
                    String ausername = "";
                    if (root.getElementsByTagName("ausername").item(i).getFirstChild() != null) {
                        ausername = root.getElementsByTagName("ausername").item(i).getFirstChild().getNodeValue();
                        if (ausername != null) item.setAnswerUserName(ausername);
                        else item.setAnswerUserName("");
                    } else
                        item.setAnswerUserName("");
                    String imgPath = "";
                    if (root.getElementsByTagName("imgpaths").item(i).getFirstChild() != null) {
                        imgPath = root.getElementsByTagName("imgpaths").item(i).getFirstChild().getNodeValue();
                        if (imgPath != null) item.setImagePaths(imgPath);
                        else item.setImagePaths("");
                    } else
                        item.setImagePaths("");
                    // audiopath is the only per-answer tag whose element is checked for absence,
                    // so answers may leave it out.
                    String audioPath = "";
                    if (root.getElementsByTagName("audiopath").item(i) != null) {
                        if (root.getElementsByTagName("audiopath").item(i).getFirstChild() != null) {
                            audioPath = root.getElementsByTagName("audiopath").item(i).getFirstChild().getNodeValue();
                            if (audioPath != null) item.setAudioPath(audioPath);
                            else item.setAudioPath("");
                        } else item.setAudioPath("");
                    } else item.setAudioPath("");
                    String userid = "";
                    if (root.getElementsByTagName("auserid").item(i).getFirstChild() != null) {
                        userid = root.getElementsByTagName("auserid").item(i).getFirstChild().getNodeValue();
                        if (userid != null) item.setAnswerUserId(userid);
                        else item.setAnswerUserId("");
                    } else item.setAnswerUserId("");
                    String scorestatus = "";
                    if (root.getElementsByTagName("satisfactionstate").item(i).getFirstChild() != null) {
                        scorestatus = root.getElementsByTagName("satisfactionstate").item(i).getFirstChild().getNodeValue();
                        if (scorestatus != null) item.setSatisfactionState(scorestatus);
                        else item.setSatisfactionState("");
                    } else item.setSatisfactionState("");
                    String deleteFlag = "";
                    if (root.getElementsByTagName("DeleteFlag").item(i).getFirstChild() != null) {
                        deleteFlag = root.getElementsByTagName("DeleteFlag").item(i).getFirstChild().getNodeValue();
                        if (deleteFlag != null) item.setDeleteFlag(deleteFlag);
                        else item.setDeleteFlag("");
                    } else item.setDeleteFlag("");

                    String answerPicPath = "";
                    if (root.getElementsByTagName("answerpicpath").item(i).getFirstChild() != null) {
                        answerPicPath = root.getElementsByTagName("answerpicpath").item(i).getFirstChild().getNodeValue();
                        if (answerPicPath != null) item.setAnswerPicPath(answerPicPath);
                        else item.setAnswerPicPath("0");
                    } else item.setAnswerPicPath("0");

                    // The i-th chasinganswers element holds answer i's follow-ups, and its
                    // chasinganswer children become ChaseAnswerItems. A failure here is logged,
                    // leaving chaseArr with whatever it was last assigned.
                    NodeList chaseArr = null;
                    try {
                        if (root.getElementsByTagName("chasinganswers") != null)
                            chaseArr = root.getElementsByTagName("chasinganswers");
                        if (chaseArr.item(i) != null && ((Element) chaseArr.item(i)).getElementsByTagName("chasinganswer") != null)
                            chaseArr = ((Element) chaseArr.item(i)).getElementsByTagName("chasinganswer");
                        else chaseArr = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //追答Array
                    chaseItems = new ArrayList<ChaseAnswerItem>();
                    // chaseItems is made fresh for every answer, so each AnswerItem keeps only its
                    // own follow-ups; an answer without any gets no list set.
                    if (chaseArr != null && chaseArr.getLength() > 0) {
                        chaseArray = new ChaseAnswerItem[chaseArr.getLength()];
                        Logger.debug("nlSubs.getLength()" + chaseArr.getLength());
                        for (int c = 0; c < chaseArr.getLength(); c++) {
                            String chaseAnswerContent = "";
                            // Each follow-up field comes from the first matching tag inside that
                            // chasinganswer, defaulting to "" when the tag has no text.
                            if (((Element) chaseArr.item(c)).getElementsByTagName("cacontent").item(0).getFirstChild() != null) {
                                chaseAnswerContent = ((Element) chaseArr.item(c)).getElementsByTagName("cacontent").item(0).getFirstChild().getNodeValue();
                                if (chaseAnswerContent == null) chaseAnswerContent = "";
                            } else chaseAnswerContent = "";
                            String picpath = "";
                            if (((Element) chaseArr.item(c)).getElementsByTagName("caimgpath").item(0).getFirstChild() != null) {
                                picpath = ((Element) chaseArr.item(c)).getElementsByTagName("caimgpath").item(0).getFirstChild().getNodeValue();
                                if (picpath == null) picpath = "";
                            } else picpath = "";
                            String audiopath = "";
                            if (((Element) chaseArr.item(c)).getElementsByTagName("caaudiopath").item(0).getFirstChild() != null) {
                                audiopath = ((Element) chaseArr.item(c)).getElementsByTagName("caaudiopath").item(0).getFirstChild().getNodeValue();
                                if (audiopath == null) audiopath = "";
                            } else audiopath = "";
                            String classId2 = "";
                            if (((Element) chaseArr.item(c)).getElementsByTagName("caclassid").item(0).getFirstChild() != null) {
                                classId2 = ((Element) chaseArr.item(c)).getElementsByTagName("caclassid").item(0).getFirstChild().getNodeValue();
                                if (classId2 == null) classId2 = "";
                            } else classId2 = "";
                            String chaseAnswerDate = "";
                            if (((Element) chaseArr.item(c)).getElementsByTagName("cadatetime").item(0).getFirstChild() != null) {
                                chaseAnswerDate = ((Element) chaseArr.item(c)).getElementsByTagName("cadatetime").item(0).getFirstChild().getNodeValue();
                                if (chaseAnswerDate == null) chaseAnswerDate = "";
                            } else chaseAnswerDate = "";
                            ChaseAnswerItem chaseItem = new ChaseAnswerItem();
                            chaseItem.setContent(chaseAnswerContent);
                            chaseItem.setImagePath(picpath);
                            chaseItem.setAudioPath(audiopath);
                            chaseItem.setDateTime(chaseAnswerDate);
                            chaseItem.setClassId(classId2);
                            chaseItems.add(chaseItem);
                            // Set on every pass with the same list object, so the item ends up
                            // holding all of its follow-ups.
                            item.setChaseAnswers(chaseItems);
                            Logger.debug(chaseItem.getDateTime() + "----" + i);
                        }
                    }
                    // Stops filling once pageItems is null, which happens when the page size was 0
                    // or less.
                    if (pageItems == null) break; //pageItems 为空时停止
                    pageItems[i] = item;
                }
                // pageNumber is still the page just requested. Example: 23 answers and page 3 of
                // size 3 give 20+3 = 23, which reaches 23, so allLoaded is set and index 5 removes
                // the footer before index 7 merges the items.
                if ((pageNumber - 1) * 10 + pageSize >= totalCount) { //已全部加载完毕
                    allLoaded = true;
                    Message m = new Message();
                    m.getData().putInt("index", 5);
                    listHandler.sendMessage(m);
                }
                Message m = new Message();
                m.getData().putInt("index", 7); //准备展示
                listHandler.sendMessage(m);
                return true;
            }
            //没有可显示的数据
            loadingPage = false;
            // Reached when allcount is 0: loading stops for good and listHandler 4 shows the empty
            // text; this still counts as a successful parse.
            hasMoreData = false;
            Message m = new Message();
            m.getData().putInt("index", 4);
            listHandler.sendMessage(m);
            done = true;
        } else if (response.equals("error")) {
            Message msg = new Message();
            msg.getData().putInt("index", 2);
            listHandler.sendMessage(msg);
        }
        return done;
    }

    /**
     * Starts over from page 1: empties the shown list and follow-ups, refreshes the adapter,
     * resets the paging flags and loads again. It does nothing while a page is loading, so a
     * reload asked for mid-load is dropped.
     */
    public void reloadAnswers() {
        if (!loadingPage) {
            this.pageNumber = 1;
            answerItems.clear();
            if (chaseItems != null)
                chaseItems.clear();
            hasMoreData = true;
            try {
                answerItems.clear();
                if (answerAdapter != null)
                    answerAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Message m = new Message();
                    m.getData().putInt("index", 6);
                    m.getData().putString("error", e.toString());
                    listHandler.sendMessage(m);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Message m = new Message();
                    m.getData().putInt("index", 6);
                    m.getData().putString("error", ex.toString());
                    listHandler.sendMessage(m);
                }
            }
            // firstPage makes the next load post index 3, which adds the footer again and creates
            // a fresh adapter over answerItems.
            firstPage = true;
            allLoaded = false;
            loadAnswerPage();
        }
    }

    /**
     * Adds the SupplementItem from the "QuestionBCInfo" extra and rebuilds every supplement row in
     * answerContainer from questionBcList. A row shows its content, image and audio parts only
     * when that part is non-blank, and any visible part also shows the green title. An intent
     * without that extra is ignored.
     */
    public void appendSupplement(Intent intent) {
        if (intent.getSerializableExtra("QuestionBCInfo") != null) {
            questionBcList.add((SupplementItem) intent.getSerializableExtra("QuestionBCInfo"));
            answerContainer.removeAllViews();
            for (int i = 0; i < questionBcList.size(); i++) {
                // Rows are inflated fresh on every rebuild, and the zw* fields end up pointing at
                // the views of the last row.
                View zwView = LayoutInflater.from(this).inflate(R.layout.answer_list_zw_item, null);
                zwTitleText = (TextView) zwView.findViewById(R.id.tv_zw_text);
                zwContentText = (TextView) zwView.findViewById(R.id.tv_zw_content);
                zwImage = (ImageView) zwView.findViewById(R.id.iv_zw_image);
                // The listeners capture the row index, which matches questionBcList because the
                // whole container is rebuilt whenever the list changes.
                zwImage.setOnClickListener(new ImageClickListener(i));
                zwRecordLayout = (LinearLayout) zwView.findViewById(R.id.ll_zw_record);
                zwYyText = (TextView) zwView.findViewById(R.id.tv_yy2);
                zwRecordLayout.setOnClickListener(new VoiceClickListener(i, zwYyText));
                if (questionBcList.get(i).getContent() != null && !questionBcList.get(i).getContent().toString().trim().equals("")) {
                    zwTitleText.setText("【补充】");
                    zwTitleText.setTextColor(getResources().getColor(R.color.green));
                    zwTitleText.setVisibility(View.VISIBLE);
                    zwContentText.setText(Html.fromHtml(questionBcList.get(i).getContent()));
                    zwContentText.setVisibility(View.VISIBLE);
                }

                if (questionBcList.get(i).getImagePath() != null && !questionBcList.get(i).getImagePath().toString().trim().equals("")) {
                    zwTitleText.setText("【补充】");
                    zwTitleText.setTextColor(getResources().getColor(R.color.green));
                    zwTitleText.setVisibility(View.VISIBLE);
                    zwImage.setVisibility(View.VISIBLE);
                    // The image and audio paths are also kept as view tags.
                    zwImage.setTag(questionBcList.get(i).getImagePath());
                    ImageLoader.getInstance().displayImage(questionBcList.get(i).getImagePath(), zwImage, contentDisplayOptions, imageLoadingListener);
                }
                if (questionBcList.get(i).getAudioPath() != null && !questionBcList.get(i).getAudioPath().toString().trim().equals("")) {
                    zwTitleText.setText("【补充】");
                    zwTitleText.setTextColor(getResources().getColor(R.color.green));
                    zwTitleText.setVisibility(View.VISIBLE);
                    zwRecordLayout.setVisibility(View.VISIBLE);
                    zwRecordLayout.setTag(questionBcList.get(i).getAudioPath());
                }

                Logger.debug("qbclist.size()   " + questionBcList.size());
                answerContainer.addView(zwView);
                // Reset so the next list completion (listHandler index 5) may post the restore
                // message again.
                reloadRequested = false;
            }
        }
    }

    /**
     * Rebuilds the supplement rows from the launching Intent's "list" extra, whose first element
     * is itself the list of SupplementItems. The container is emptied first, so when the extra is
     * missing or empty no rows remain and questionBcList keeps its old content. Called from
     * initHeaderViews and again from listHandler index 20.
     */
    public void restoreSupplements() {
        Bundle extras = getIntent().getExtras();
        answerContainer.removeAllViews();
        if (extras.getParcelableArrayList("list") != null &&
                extras.getParcelableArrayList("list").size() > 0) {

            ArrayList list = extras.getParcelableArrayList("list");
            Logger.debug("list" + list.size());
            questionBcList.clear();
            // The first element of the parcelable list is taken as the whole supplement list.
            questionBcList = (ArrayList<SupplementItem>) list.get(0);
            for (int i = 0; i < questionBcList.size(); i++) {
                View zwView = LayoutInflater.from(this).inflate(R.layout.answer_list_zw_item, null);
                zwTitleText = (TextView) zwView.findViewById(R.id.tv_zw_text);
                zwContentText = (TextView) zwView.findViewById(R.id.tv_zw_content);
                zwImage = (ImageView) zwView.findViewById(R.id.iv_zw_image);
                zwImage.setOnClickListener(new ImageClickListener(i));
                zwRecordLayout = (LinearLayout) zwView.findViewById(R.id.ll_zw_record);
                zwYyText = (TextView) zwView.findViewById(R.id.tv_yy2);
                zwRecordLayout.setOnClickListener(new VoiceClickListener(i, zwYyText));
                if (questionBcList.get(i).getContent() != null && !questionBcList.get(i).getContent().toString().trim().equals("")) {
                    zwTitleText.setText("【补充】");
                    zwTitleText.setTextColor(getResources().getColor(R.color.green));
                    zwTitleText.setVisibility(View.VISIBLE);
                    zwContentText.setText(Html.fromHtml(questionBcList.get(i).getContent()));
                    zwContentText.setVisibility(View.VISIBLE);
                }

                if (questionBcList.get(i).getImagePath() != null && !questionBcList.get(i).getImagePath().toString().trim().equals("")) {
                    zwTitleText.setText("【补充】");
                    zwTitleText.setTextColor(getResources().getColor(R.color.green));
                    zwTitleText.setVisibility(View.VISIBLE);
                    zwImage.setVisibility(View.VISIBLE);
                    zwImage.setTag(questionBcList.get(i).getImagePath());
                    ImageLoader.getInstance().displayImage(questionBcList.get(i).getImagePath(), zwImage, contentDisplayOptions, imageLoadingListener);
                }
                if (questionBcList.get(i).getAudioPath() != null && !questionBcList.get(i).getAudioPath().toString().trim().equals("")) {
                    zwTitleText.setText("【补充】");
                    zwTitleText.setTextColor(getResources().getColor(R.color.green));
                    zwTitleText.setVisibility(View.VISIBLE);
                    zwRecordLayout.setVisibility(View.VISIBLE);
                    zwRecordLayout.setTag(questionBcList.get(i).getAudioPath());
                }

                Logger.debug("qbclist.size()   " + questionBcList.size());
                answerContainer.addView(zwView);
                reloadRequested = false;
            }
        }
    }

    /**
     * Fetches the state of the asker's own question in a background thread; only a failure is
     * reported, through listHandler index 2, and a successful response changes nothing here.
     */
    private void loadQuestionStatus(final String qid) {
        statusThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("questionid", qid);

                InputStream stream = new HttpFetcher(QuestionDetailActivity.this).fetch(ApiConstants.QUESTION_STATE_URL, paramsMap);
                if (stream == null) {
                    Message msg = new Message();
                    msg.getData().putInt("index", 2);
                    listHandler.sendMessage(msg);
                } else {
                    boolean success = parseStatusResponse(stream);
                    if (!success) {
                        Message msg = new Message();
                        msg.getData().putInt("index", 2);
                        listHandler.sendMessage(msg);
                    }
                }
            }
        });
        statusThread.start();
    }

    /**
     * True only when the root's response attribute is "success"; parse failures and any other
     * value give false.
     */
    private boolean parseStatusResponse(InputStream stream) {
        boolean success = false;
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            builder = domFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return success;
        } catch (Exception e) {
            e.printStackTrace();
            return success;
        }
        Document doc = null;
        try {
            doc = builder.parse(stream);
        } catch (SAXException e) {
            e.printStackTrace();
            return success;
        } catch (IOException e) {
            e.printStackTrace();
            return success;
        } catch (Exception e) {
            e.printStackTrace();
            return success;
        }
        Element root = doc.getDocumentElement();
        String response = root.getAttribute("response");
        if (response.equals("success")) {
            return true;
        }
        return success;
    }

    /**
     * Builds the question header and the list footer from the launching extras, sets the header
     * buttons and images, starts the status, detail and reject lookups that apply, and adds the
     * header to the list. The extras quserid, quseid, state, xs, audio and image are used without
     * null checks, and quserid and the stored UserID must parse as integers, so the launching
     * Intent and the preferences must supply them.
     */
    public void initHeaderViews() {
        final Bundle extras = getIntent().getExtras();
        footerView = LayoutInflater.from(this).inflate(R.layout.question_listfoot, null);
        headerView = LayoutInflater.from(this).inflate(R.layout.quastion_list_item, null);
        headerBottomLayout = (RelativeLayout) headerView.findViewById(R.id.rl_qustion_bottom);
        gradeText = (TextView) headerView.findViewById(R.id.tv_grade);
        usernameText = (TextView) headerView.findViewById(R.id.tv_username);

        hiddenText1 = (TextView) headerView.findViewById(R.id.textView9);
        answerCountText = (TextView) headerView.findViewById(R.id.tv_answercount);
        hiddenText2 = (TextView) headerView.findViewById(R.id.textView12);
        hiddenImage = (ImageView) headerView.findViewById(R.id.imageView3);
        contentWebView = (WebView) headerView.findViewById(R.id.ques_tv_content);
        hiddenText1.setVisibility(View.GONE);
        answerCountText.setVisibility(View.GONE);
        hiddenText2.setVisibility(View.GONE);
        hiddenImage.setVisibility(View.GONE);
        reviewText = (TextView) headerView.findViewById(R.id.jianju);
        timeText = (TextView) headerView.findViewById(R.id.tv_time);
        scoreText = (TextView) headerView.findViewById(R.id.tv_xs);
        dScoreText = (TextView) headerView.findViewById(R.id.d_tv_xs);
        scoreLayout = (RelativeLayout) headerView.findViewById(R.id.rl_xsz);
        dScoreLayout = (RelativeLayout) headerView.findViewById(R.id.d_rl_xsz);
        contentText = (TextView) headerView.findViewById(R.id.tv_content);
        imageView1 = (ImageView) headerView.findViewById(R.id.iv_qusimg_1);
        imageView2 = (ImageView) headerView.findViewById(R.id.iv_qusimg_2);
        imageView3 = (ImageView) headerView.findViewById(R.id.iv_qusimg_3);
        acceptAwardImage = (ImageView) headerView.findViewById(R.id.img_accept_award);
        addQuestionButton = (Button) headerView.findViewById(R.id.btn_addqustion);
        answerContainer = (LinearLayout) headerView.findViewById(R.id.ll_zdandzw);
        audioLayout = (LinearLayout) headerView.findViewById(R.id.ll_zw_record);
        audioText = (TextView) headerView.findViewById(R.id.tv_yy);
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new AudioPlayer is made for every tap, replacing the one in the field that
                // onDestroy releases.
                audioPlayer = new AudioPlayer(audioText);
                Logger.debug(extras.getString("audio"));
                audioPlayer.play(extras.getString("audio"));
            }
        });
        scoreRowLayout = (LinearLayout) headerView.findViewById(R.id.rl_xs);
        questionId = extras.getString("id");
        bankId = extras.getString("bankid");
        if (extras.getString("wicthacitvity") != null) {
            sourceActivity = extras.getString("wicthacitvity");
        }
        gradeText.setText(extras.getString("grade"));
        timeText.setText(extras.getString("time"));
        timeText.setText(extras.getString("time"));
        questionUserId = Integer.parseInt(extras.getString("quserid"));
        questionUserName = extras.getString("qusername");
        usernameText.setText(questionUserName);
        contentText.setText(Html.fromHtml(extras.getString("content")));
        String uid = PrefsUtil.getString("UserID");

        // Only the asker's own question gets the status lookup.
        if (questionUserId == Integer.parseInt(uid)) {
            loadQuestionStatus(extras.getString("id"));
        }
        // A "quseid" other than "0" names a related question whose HTML body is fetched into the
        // WebView.
        if (!extras.getString("quseid").equals("0")) {
            sourceAnswerId = extras.getString("quseid");
            loadDetail();
        }
        Logger.debug(extras.getString("quserid") + "?" + PrefsUtil.getString("UserID"));
        // States "3" and "4" hide the action button. Otherwise the asker gets the supplement
        // button and everyone else the answer button, and the button text later decides which mode
        // a tap opens.
        if (extras.getString("state").equals("3") || extras.getString("state").equals("4")) {
            addQuestionButton.setVisibility(View.GONE);
        } else {
            if (extras.getString("quserid").equals(PrefsUtil.getString("UserID"))) {
                addQuestionButton.setText("补充提问");
                addQuestionButton.setVisibility(View.VISIBLE);
            } else {
                addQuestionButton.setText("回答");
                addQuestionButton.setVisibility(View.VISIBLE);
            }
            acceptAwardImage.setVisibility(View.VISIBLE);
        }

        // Shows the supplements passed in with the launch before any answers arrive.
        restoreSupplements();
        //如果是作答
        if ("RaceAnswerFragment".equals(sourceActivity)) {
            //判断是否被拒绝状态
            loadRejectStatus();
        }

        // The asker cannot report their own question.
        if (extras.getString("quserid").equals(PrefsUtil.getString("UserID"))) {
            reviewText.setVisibility(View.GONE);
        }
        // Opens the text-only input in report mode, or in reject mode when opened from
        // RaceAnswerFragment and the user is rejected. The hint set here is what onClick matches
        // to choose ReportAnswerThread or RejectAnswerThread.
        reviewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendImgButton.setVisibility(View.GONE);
                sendVoiceButton.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                answerEdit.requestFocus();
                answerEdit.setEnabled(true);

                if ("RaceAnswerFragment".equals(sourceActivity) && rejected) {
                    answerEdit.setHint("请输入对该问题的驳回内容");
                } else {
                    answerEdit.setHint("请输入对该问题的检举内容");
                }
                InputMethodManager imm = (InputMethodManager) answerEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput opens the keyboard when it is hidden.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //显示输入法
            }
        });
        // The answer button refuses when a recommended answer exists (for a logged-in user) or the
        // user has already answered. Otherwise both buttons open the input bar with an ettext
        // hint, and that hint then selects the upload path.
        addQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendImgButton.setVisibility(View.VISIBLE);
                sendVoiceButton.setVisibility(View.VISIBLE);
                if (addQuestionButton.getText().equals("回答")) {
                    if (PrefsUtil.getBoolean("is_login", false) && recommendState == 1) {
                        showToast("已经有推荐答案了，无需作答。");
                    } else if (answerState == 1) {
                        showToast("您已经回答过了，您可以点击追答进行回复。");
                    } else {
                        answerEdit.setEnabled(true);
                        answerEdit.setHint(R.string.ettext4);
                        editLayout.setVisibility(View.VISIBLE);
                        answerEdit.requestFocus();
                        InputMethodManager imm = (InputMethodManager) answerEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //显示输入法
                    }
                } else {
                    answerEdit.setEnabled(true);
                    answerEdit.setHint(R.string.ettext3);
                    editLayout.setVisibility(View.VISIBLE);
                    answerEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) answerEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //显示输入法
                }
            }
        });

        // A non-empty reward value shows the reward row with the second score layout; an empty one
        // keeps the row's space but hides it.
        if (!extras.getString("xs").equals("")) {
            scoreRowLayout.setVisibility(View.VISIBLE);
            scoreText.setText(extras.getString("xs"));
            dScoreText.setText(extras.getString("xs"));
            scoreLayout.setVisibility(View.GONE);
            dScoreLayout.setVisibility(View.VISIBLE);
        } else {
            scoreRowLayout.setVisibility(View.INVISIBLE);
        }

        if (!extras.getString("audio").equals("")) {
            audioLayout.setVisibility(View.VISIBLE);
        } else {
            audioLayout.setVisibility(View.GONE);
        }
        // The image extra may hold several URLs joined by '^', and the first three are shown.
        // Example: "a^b^c^d" shows a, b and c, while a value with no '^' goes whole into the first
        // view. When image is empty, questionpicpath fills the first view.
        if (!extras.getString("image").equals("")) {
            if (extras.getString("image").contains("^")) {
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
                // splitByCaret runs again for each check and each URL, on the same extra each
                // time.
                if (splitByCaret(extras.getString("image")).length >= 1) {
                    //设置问题图片
                    imageView1.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(splitByCaret(extras.getString("image"))[0], imageView1, contentDisplayOptions, imageLoadingListener);
                }
                if (splitByCaret(extras.getString("image")).length >= 2) {
                    //设置问题图片
                    imageView2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(splitByCaret(extras.getString("image"))[1], imageView2, contentDisplayOptions, imageLoadingListener);
                }
                if (splitByCaret(extras.getString("image")).length >= 3) {
                    //设置问题图片
                    imageView3.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(splitByCaret(extras.getString("image"))[2], imageView3, contentDisplayOptions, imageLoadingListener);
                }
            } else {
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(extras.getString("image"), imageView1, contentDisplayOptions, imageLoadingListener);
            }
        } else if (!extras.getString("questionpicpath").equals("")) {
            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
            imageView1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(extras.getString("questionpicpath"), imageView1, contentDisplayOptions, imageLoadingListener);
        } else {
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
        }
        // Opens the full-screen viewer with the first questionpicpath URL when that extra is set,
        // otherwise with the first image URL.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionDetailActivity.this, TouchImageViewActivity.class);
                Bundle bundle = new Bundle();
                if (!extras.getString("questionpicpath").equals("")) {
                    bundle.putString("questionpicpath", splitByCaret(extras.getString("questionpicpath"))[0]);
                } else {
                    bundle.putString("image", splitByCaret(extras.getString("image"))[0]);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionDetailActivity.this, TouchImageViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("image", splitByCaret(extras.getString("image"))[1]);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionDetailActivity.this, TouchImageViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("image", splitByCaret(extras.getString("image"))[2]);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        footerView.setEnabled(false);
        // The header is added here, before listHandler index 3 sets the adapter.
        answerListView.addHeaderView(headerView);
        footerButton = (Button) footerView.findViewById(R.id.listfoot_btn);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listfoot_progressbar);
        footerText = (TextView) footerView.findViewById(R.id.listfoot_text);
        footerImage = (ImageView) footerView.findViewById(R.id.listfoot_img);
        // Retry button shown by showFooterError: it hides the footer, allows paging again and
        // retries the same page. loadAnswerPage checks the network itself, so offline the attempt
        // ends in the error footer again.
        footerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果没有更多数据  则隐藏footerview
                if (answerListView.getFooterViewsCount() > 0 && footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                if (!NetworkUtil.isConnected(QuestionDetailActivity.this)) {
                    Toast.makeText(QuestionDetailActivity.this, "网络错误，请检查网络是否连接", Toast.LENGTH_SHORT).show();
                } else {
                    networkOk = true;
                }
                hasMoreData = true;
                loadAnswerPage();
            }
        });
    }

    /**
     * StringTokenizer skips empty tokens, so "a^^b" gives ["a", "b"], while "^" and "" both give
     * an empty array.
     */
    public static String[] splitByCaret(String s) {
        StringTokenizer st = new StringTokenizer(s, "^");
        String[] strings = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            strings[i] = st.nextToken();
            i++;
        }
        return strings;
    }

    /**
     * Loading state of the list footer: spinner and text shown, retry button and image hidden.
     */
    public void showFooterLoading() {
        footerView.setVisibility(View.VISIBLE);
        footerButton.setVisibility(View.GONE);
        footerImage.setVisibility(View.GONE);
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText("正在加载");
    }

    /**
     * 显示尾部加载错误
     */
    public void showFooterError() {
        // Error state of the list footer: the retry button and image replace the spinner.
        footerView.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.GONE);
        footerButton.setVisibility(View.VISIBLE);
        footerImage.setVisibility(View.VISIBLE);
        footerText.setText("加载失败!");
    }

    /**
     * Turns a picked image Uri into a file path: no scheme or "file" uses the Uri path, "content"
     * reads the MediaStore DATA column of the first row, and a null Uri, any other scheme or a
     * missing column gives null. The cursor is closed after reading.
     */
    public static String resolveUriPath(Context context, Uri uri) {
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null)
                path = uri.getPath();
            else if ("file".equals(scheme)) {
                //文件类型的 uri 可以通过 uri.getPath() 直接获取绝对路径
                path = uri.getPath();
            } else if ("content".equals(scheme)) {
                //返回内容是ContentProvider类型时获取绝对路径的方法
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex > -1) {
                            path = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * Request 100 (camera into tempPicFile) and 101 (gallery pick) hand a path to CameraContainer
     * and open AlbumItemAty for result 103. Results 103 and 104 (CameraAty) carry a final
     * "file_path" that is uploaded as an image in the mode named by the edit hint. The result code
     * is not checked, only whether data is present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            BitmapFactory.decodeFile(tempPicFile.getAbsolutePath());
            CameraContainer.setImagePath(tempPicFile.getAbsolutePath());
            Intent intent = new Intent(this, AlbumItemAty.class);
            startActivityForResult(intent, 103);
        } else if (requestCode == 101) {
            if (data != null) {
                Uri uri = data.getData();
                String uritempFile = resolveUriPath(context, uri);
                CameraContainer.setImagePath(uritempFile);
                Intent intent = new Intent(this, AlbumItemAty.class);
                startActivityForResult(intent, 103);
            }
        } else if (requestCode == 103) {
            if (data != null) {
                // A missing "file_path" gives a null string to new File, which throws; the file
                // also must exist for anything to be uploaded.
                String s = data.getStringExtra("file_path");
                final File quesfile = new File(s);
                if (quesfile.exists()) {
                    if (answerEdit.getHint().equals("输入追答内容")) {
                        progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.dialog);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("正在追加图片...");
                        progressDialog.show();
                        // annexType 2 marks an image; the hint-to-thread mapping is the same as
                        // for voice takes in the touch listener.
                        new PostAnswerThread(quesfile.getName(), s, 2, false, "", "2").start();

                    } else if (answerEdit.getHint().equals("输入追问内容")) {

                        progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.dialog);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("追问图片提交中...");
                        progressDialog.show();
                        new PostAnswerThread(quesfile.getName(), s, 2, false, "", "1").start();

                    } else if (answerEdit.getHint().equals("输入补充内容")) {

                        progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.dialog);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("补充图片中...");
                        progressDialog.show();
                        new SupplementThread(quesfile.getName(), s, 2, false, "", "").start();
                    } else {

                        progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.dialog);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("正在提交图片...");
                        progressDialog.show();
                        new PostQuestionThread(quesfile.getName(), s, 2, false, "").start();
                    }
                }
            }
        } else if (requestCode == 104) {
            if (data != null) {
                String s = data.getStringExtra("file_path");
                final File quesfile = new File(s);
                if (quesfile.exists()) {
                    if (answerEdit.getHint().equals("输入追答内容")) {
                        progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.dialog);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("正在追加图片...");
                        progressDialog.show();
                        new PostAnswerThread(quesfile.getName(), s, 2, false, "", "2").start();

                    } else if (answerEdit.getHint().equals("输入追问内容")) {

                        progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.dialog);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("追问图片提交中...");
                        progressDialog.show();
                        new PostAnswerThread(quesfile.getName(), s, 2, false, "", "1").start();

                    } else if (answerEdit.getHint().equals("输入补充内容")) {

                        progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.dialog);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("补充图片中...");
                        progressDialog.show();
                        new SupplementThread(quesfile.getName(), s, 2, false, "", "").start();
                    } else {

                        progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.dialog);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("正在提交图片...");
                        progressDialog.show();
                        new PostQuestionThread(quesfile.getName(), s, 2, false, "").start();
                    }
                }
            }
        }
    }

    /**
     * Short toast placed 120 px above the bottom edge, built with the application context.
     */
    public void showToast(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 120);
        toast.show();
    }

    /**
     * Routes taps from the back area and the image, voice-toggle and send buttons; every other id
     * is ignored.
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        Intent intent = null;
        switch (id) {
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.btn_sendimg: //图片提交
                // Switching to the camera clears any typed text, so a confirm dialog asks first
                // when text is present.
                if (answerEdit.getText().length() > 0) {
                    new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("此操作将会清除已输文字")
                            .setContentText("是否继续？")
                            .setConfirmText("继续")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    answerEdit.setText("");
                                    Intent intent = new Intent(QuestionDetailActivity.this, CameraAty.class);
                                    startActivityForResult(intent, 104);
                                    sDialog.cancel();
                                }
                            })
                            .showCancelButton(true)
                            .setCancelText("取消")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            })
                            .show();
                } else {
                    intent = new Intent(QuestionDetailActivity.this, CameraAty.class);
                    startActivityForResult(intent, 104);
                }
                break;
            case R.id.btn_sendly: //语音提交
                // The voice button's tag holds the current mode: "ly" means text input is showing
                // and a tap switches to hold-to-record, setting the tag to "text"; any other tag
                // switches back to text input.
                if (sendVoiceButton.getTag().equals("ly")) {
                    if (answerEdit.getText().length() > 0) {
                        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("此操作将会清除已输文字")
                                .setContentText("是否继续？")
                                .setConfirmText("继续")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        answerEdit.setText("");
                                        sendVoiceButton.setTag("text");
                                        sendVoiceButton.setBackgroundResource(R.drawable.jianpan);
                                        answerEdit.setVisibility(View.GONE);
                                        voiceButton.setVisibility(View.VISIBLE);
                                        hideSystemKeyBoard(v);
                                        sDialog.cancel();
                                    }
                                })
                                .showCancelButton(true)
                                .setCancelText("取消")
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.cancel();
                                    }
                                })
                                .show();
                    } else {
                        sendVoiceButton.setTag("text");
                        sendVoiceButton.setBackgroundResource(R.drawable.jianpan);
                        answerEdit.setVisibility(View.GONE);
                        voiceButton.setVisibility(View.VISIBLE);
                        hideSystemKeyBoard(v);
                    }
                } else {
                    sendVoiceButton.setTag("ly");
                    sendVoiceButton.setBackgroundResource(R.drawable.voice_icon);
                    answerEdit.setVisibility(View.VISIBLE);
                    voiceButton.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_send: //文本提交
                if (answerEdit.getText() != null) {
                    // Text shorter than 6 characters after trimming is refused, e.g. "  abc  "
                    // trims to 3. The check applies to every mode, reports and rejections
                    // included.
                    if (answerEdit.getText().toString().trim().length() < 6) {
                        showToast("回答内容不能低于6个字符");
                        return;
                    }
                    // The hint chooses the endpoint: chase answer (classid 2) and follow-up
                    // question (classid 1) go to PostAnswerThread, supplement to SupplementThread,
                    // the two question hints to ReportAnswerThread and RejectAnswerThread, the
                    // answer-report hint to AnswerReplyThread, and any other hint to
                    // PostQuestionThread.
                    if (answerEdit.getHint().equals("输入追答内容")) {

                        progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.dialog);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("提交追答中...");
                        progressDialog.show();
                        new PostAnswerThread("", "", 3, false, answerEdit.getText().toString(), "2").start();

                    } else if (answerEdit.getHint().equals("输入追问内容")) {

                        progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.dialog);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("提交追问中...");
                        progressDialog.show();
                        new PostAnswerThread("", "", 3, false, answerEdit.getText().toString(), "1").start();

                    } else if (answerEdit.getHint().equals("输入补充内容")) {

                        progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.dialog);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("提交补充内容中...");
                        progressDialog.show();
                        new SupplementThread("", "", 3, false, answerEdit.getText().toString(), "").start();
                    } else if (answerEdit.getHint().equals("请输入对该问题的检举内容")) {

                        progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.dialog);
                        progressDialog.getWindow().setBackgroundDrawableResource(
                                android.R.color.transparent);
                        TextView msg = (TextView) progressDialog
                                .findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("提交检举内容中...");
                        progressDialog.show();
                        new ReportAnswerThread("", false, answerEdit.getText().toString()).start();
                    } else if (answerEdit.getHint().equals("请输入对该问题的驳回内容")) {

                        progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.dialog);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("提交驳回内容中...");
                        progressDialog.show();
                        new RejectAnswerThread("", false, answerEdit.getText().toString()).start();
                    } else if (answerEdit.getHint().equals("请输入对该回答的检举内容")) {

                        progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.dialog);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("提交检举内容中...");
                        progressDialog.show();
                        new AnswerReplyThread("", false, answerEdit.getText().toString()).start();

                    } else {

                        progressDialog = new Dialog(QuestionDetailActivity.this, R.style.progress_dialog);
                        progressDialog.setContentView(R.layout.dialog);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                        msg.setText("内容提交中...");
                        progressDialog.show();
                        new PostQuestionThread("", "", 3, false, answerEdit.getText().toString()).start();
                    }
                } else {
                    showToast("请输入回答内容！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard using the window token of the tapped view.
     */
    public void hideSystemKeyBoard(View v) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * Returns true only when the "success" tag reads "True" or "true". A parse failure posts
     * type 4 when showError is set. Otherwise an unreadable response throws to the caller, and a
     * parser setup failure posts type 5. A non-true success posts type 4, and a response of
     * "error" always posts type 4 with the server's msg text. Every caller here passes false, and
     * on a false result each caller then posts type -1 as well, so uploadHandler gets two.
     */
    private boolean parseUploadResponse(InputStream stream, boolean showError) {

        boolean done = false;
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            builder = domFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            if (showError) {
                Message msg = new Message();
                msg.getData().putInt("type", 4);
                msg.getData().putString("error", "查询服务器的详细数据出错");
                uploadHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.getData().putInt("type", 5);
                uploadHandler.sendMessage(msg);
            }
            return done;
        }
        Document doc = null;
        try {
            doc = builder.parse(stream);
        } catch (SAXException e) {
            e.printStackTrace();
            if (showError) {
                Message msg = new Message();
                msg.getData().putInt("type", 4);
                msg.getData().putString("error", "查询服务器的详细数据出错（SAX）");
                uploadHandler.sendMessage(msg);
            } else {
                throw new RuntimeException(e);
            }
            return done;
        } catch (IOException e) {
            e.printStackTrace();
            if (showError) {
                Message msg = new Message();
                msg.getData().putInt("type", 4);
                msg.getData().putString("error", "查询服务器的详细数据出错（IO）");
                uploadHandler.sendMessage(msg);
            } else {
                throw new RuntimeException(e);
            }
            return done;
        }
        Element root = doc.getDocumentElement();
        String response = root.getAttribute("response");
        if (response.equals("error")) {
            Message msg = new Message();
            msg.getData().putInt("type", 4);
            msg.getData().putString("error", root.getElementsByTagName("msg").item(0).getFirstChild().getNodeValue());
            uploadHandler.sendMessage(msg);
        } else {

            String txt = XmlUtil.getTagValue(root, "success", 0);
            XmlUtil.getTagValue(root, "url", 0);
            rewardPoints = XmlUtil.getTagValue(root, "isReward", 0);
            Message msg = new Message();
            if (txt != null)
                msg.getData().putString("text", txt);
            else msg.getData().putString("text", "");
            if (txt.equals("True") || txt.equals("true"))
                done = true;
            else {
                if (showError) {
                    Message msg0 = new Message();
                    msg0.getData().putInt("type", 4);
                    msg0.getData().putString("error", "上传失败！");
                    uploadHandler.sendMessage(msg0);
                } else {
                    Message msg0 = new Message();
                    msg0.getData().putInt("type", 4);
                    msg0.getData().putString("error", "上传失败！");
                    uploadHandler.sendMessage(msg0);
                }
            }
        }
        return done;
    }

    /**
     * Back sets RESULT_OK with isRef "yes" when refreshResult is 1, resets it and closes the
     * screen; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (refreshResult == 1) {
                Intent in = new Intent();
                in.putExtra("isRef", "yes");
                setResult(Activity.RESULT_OK, in);
                refreshResult = 0;
            }
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releases what the screen holds: the lists, both receivers, the players, and the memory and
     * disk caches of the ImageLoader singleton. destroyed makes the handlers drop any late
     * messages from threads still running.
     */
    @Override
    protected void onDestroy() {
        answerItems.clear();
        if (questionBcList != null) {
            questionBcList.clear();
        }
        if (chaseItems != null) {
            chaseItems.clear();
        }
        if (answerReceiver != null) {
            unregisterReceiver(answerReceiver);
        }
        if (reloadReceiver != null) {
            unregisterReceiver(reloadReceiver);
        }
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        if (audioPlayer != null) audioPlayer.release();
        if (playerInstance != null) playerInstance.release();
        destroyed = true;
        loadingPage = false;
        answerItems = null;
        answerAdapter = null;
        pageItems = null;
        chaseArray = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Clears the lists right after requesting the finish; onDestroy later clears and nulls
        // them again.
        super.finish();
        if (answerItems != null) {
            answerItems.clear();
        }
        if (pageItems != null) {
            pageItems = null;
        }
        if (chaseItems != null) {
            chaseItems.clear();
        }
        if (chaseArray != null) {
            chaseArray = null;
        }
    }

    /**
     * Deletes the shared voice file if it exists.
     */
    void deleteVoiceFile() {
        File file = new File(voiceDir + voiceFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Builds the full-screen, title-less recording dialog once and reuses it. Flag 1 shows the
     * release-to-cancel image and text, any other value the first recording frame, and every call
     * shows the dialog.
     */
    void showRecordDialog(int flag) {
        if (recordDialog == null) {
            recordDialog = new Dialog(this, R.style.DialogStyle);
            recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            recordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            recordDialog.setContentView(R.layout.record_dialog);
            recordDialogImage = (ImageView) recordDialog.findViewById(R.id.record_dialog_img);
            recordDialogText = (TextView) recordDialog.findViewById(R.id.record_dialog_txt);
            recordTimeText = (TextView) recordDialog.findViewById(R.id.record_time_txt);
        }
        switch (flag) {
            case 1:
                recordDialogImage.setImageResource(R.drawable.record_cancel);
                recordDialogText.setText("松开手指可取消录音");
                break;
            default:
                recordDialogImage.setImageResource(R.drawable.record_animate_01);
                recordDialogText.setText("向上滑动可取消录音");
                break;
        }
        recordDialogText.setTextSize(14f);
        recordTimeText.setTextSize(12f);
        recordDialog.show();
    }

    /**
     * Centered toast with the too-short icon above white 14 sp text on the recording background.
     */
    void showShortToast(String str) {
        Toast toast = new Toast(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 20, 20, 20);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.voice_to_short);
        TextView mTv = new TextView(this);
        mTv.setText(str);
        mTv.setTextSize(14);
        mTv.setTextColor(Color.WHITE);

        linearLayout.addView(imageView);
        linearLayout.addView(mTv);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.record_bg);
        toast.setView(linearLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    //----------录音-------------
    private String getVoiceFilePath() {
        // Same directory and file name the recorder was built with in onCreate.
        File file = new File(voiceDir + voiceFileName);
        return file.getAbsolutePath();
    }

    /**
     * Updates the seconds label, cast to int (12.0 shows "12's"), and picks one of four frames for
     * levels 0 to 3; any other value only updates the label.
     */
    void updateRecordIcon(int index) {
        recordTimeText.setText((int) recordSeconds + "'s");
        if (index == 0) {
            recordDialogImage.setImageResource(R.drawable.record_animate_01);
        } else if (index == 1) {
            recordDialogImage.setImageResource(R.drawable.record_animate_05);
        } else if (index == 2) {
            recordDialogImage.setImageResource(R.drawable.record_animate_09);
        } else if (index == 3) {
            recordDialogImage.setImageResource(R.drawable.record_animate_14);
        }
    }

    @Override
    protected void onResume() {
        // Lifecycle hooks for push and analytics, paired with the ones in onPause.
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    //----初始化录音资源---
    private void startRecording() {
        // Starts only when the recorder is idle. An IOException from start returns before the
        // timer starts, while any other exception is logged and the timer and volume thread still
        // start.
        if (!recordInstance.isRecording()) {
            recordState = 1;
            try {
                Logger.info("TopicAQ", "Start 录音");
                recordInstance.start();
            } catch (IOException e) {
                Logger.info("TopicAQ", "Start error");
                return;
            } catch (Exception e) {
                Logger.info("TopicAQ", "Start error");
            }
            startTimer();
            voiceHandler.sendEmptyMessage(RECORDING_ERROR);
            recordThread = new RecordThread();
            recordThread.start();
        }
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle; points exactly on an
     * edge count as outside.
     */
    private boolean isTouchInside(View view, MotionEvent motionEvent) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return motionEvent.getRawX() > x && motionEvent.getRawY() > y && motionEvent.getRawX() < x + view.getWidth() && motionEvent.getRawY() < y + view.getHeight();
    }

    /**
     * Acts only when recordState is 1: stops the volume thread and the recorder, stops the timer
     * and moves to state 2. It then discards the take when it lasted under 1 second (toast at most
     * once every 4000 ms) or the file holds fewer than 200 bytes.
     */
    private void stopRecording() {
        if (recordState == 1) {
            if (recordThread != null) {
                // RecordThread sees the cleared flag only after its current 200 ms sleep, so one
                // more icon update may follow.
                recordThread.running = false;
            }

            try {
                if (recordInstance.isRecording()) recordInstance.stop();
            } catch (IOException e) {
                showToast("保存录音出错！");
            }
            recordState = 2;
            stopTimer();
            File file = new File(voiceDir + voiceFileName);
            if (recordSeconds < 1) {
                if (System.currentTimeMillis() - lastToastTime > 4000) {
                    lastToastTime = System.currentTimeMillis();
                    showShortToast("时间太短  录音失败");
                }
                discardRecording();
            } else if (file.length() < 200) {
                showToast("录音出错请重录音！");
                discardRecording();
            }
        }
    }

    /**
     * Runs only when canStopRecord is true: stops playback if playing, returns recordState to 0
     * and hands the voice path to FileUtil.deleteFile.
     */
    private void discardRecording() { //删除录音文件并重置录音状态
        if (canStopRecord) {
            if (playerInstance.isPlaying()) {
                stopPlayback();
            }
            recordState = 0;
            FileUtil.deleteFile(voiceDir + voiceFileName);
        }
    }

    private void stopPlayback() {
        if (playerInstance.isPlaying()) {
            playerInstance.stop();
        }
    }

    /**
     * Back pressed during a recording stops it and consumes the key, so the screen stays open and
     * onKeyDown never sees that press.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) { //覆盖返回键
                if (recordInstance.isRecording()) {
                    stopRecording();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Called for finger moves outside the button. A cancel counts toward the penalty only while
     * the recorder runs and within 1000 ms of the previous call; the third such cancel sets
     * penaltyCount to -1 and opens the 5000 ms block checked on ACTION_DOWN. It then stops the
     * volume thread, the dialog, the recorder and the timer, and discards the file.
     */
    private void cancelRecording() { //取消录音
        if (System.currentTimeMillis() - lastTouchTime < 1000 && recordInstance.isRecording()) {
            penaltyCount++;
            // Example: cancels at t=0, t=600 and t=1100 ms while recording raise the count to 3 on
            // the third call, provided an earlier count already stood at 1.
            if (penaltyCount >= 3) {
                penaltyCount = -1;
                penaltyTime = System.currentTimeMillis();
                showToast("不要太顽皮哦！");
            }
        }
        lastTouchTime = System.currentTimeMillis();
        if (recordThread != null) {
            recordThread.running = false;
        }
        if (recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
        try {
            if (recordInstance.isRecording()) {
                recordInstance.stop();
                if (System.currentTimeMillis() - lastCancelToast > 4000) {
                    lastCancelToast = System.currentTimeMillis();
                    showToast("已取消录音");
                }
            }
        } catch (IOException e) {
            Logger.info("MainActivity", "Start error");
        } catch (Exception e) {
        }
        stopTimer();
        discardRecording();
    }

    /**
     * Starts a once-a-second Timer only if none is running and resets recordSeconds to 0. The
     * first tick is 1000 ms after the start; each tick adds 1 and posts type 0, posts type -2
     * instead once the count reaches 69, and also posts -4 when the voice file is missing or
     * empty.
     */
    public void startTimer() {
        if (!recording) {
            recording = true;
            recordSeconds = 0; //从零计时
            recordTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (recording) {
                        if (recordSeconds >= 69) {
                            Message msg = new Message();
                            msg.getData().putInt("type", -2);
                            uploadHandler.sendMessage(msg);
                        } else {
                            recordSeconds += 1;
                            Message msg = new Message();
                            msg.getData().putInt("type", 0);
                            uploadHandler.sendMessage(msg);
                            File file = new File(voiceDir + voiceFileName);
                            if (!file.exists() || file.length() == 0) {
                                msg = new Message();
                                msg.getData().putInt("type", -4);
                                uploadHandler.sendMessage(msg);
                            }
                        }
                    }
                }
            };
            recordTimer.schedule(task, 1000, 1000);
        }
    }

    /**
     * Cancels the timer only if it is running, so repeated stop calls are harmless.
     */
    public void stopTimer() {
        if (recordTimer != null && recording) {
            recording = false;
            recordTimer.cancel();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // 每200毫秒读取录音音量并刷新图标
    class RecordThread extends Thread {
        /**
         * Cleared by stopRecording and cancelRecording to end the loop.
         */
        public boolean running = true;

        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // Volume bands: below 30 gives level 0, 30 to 34 level 1, 35 to 40 level 2 and
                // above 40 level 3. Example: a volume of 37 posts level 2.
                int phoneMaxVoice = recordInstance.getVolume();
                if (phoneMaxVoice < 30) {
                    voiceHandler.sendEmptyMessage(RECORDING);
                } else if (phoneMaxVoice < 35) {
                    voiceHandler.sendEmptyMessage(RECORDING_CANCEL);
                } else if (phoneMaxVoice <= 40) {
                    voiceHandler.sendEmptyMessage(RECORDING_CANCELLED);
                } else {
                    voiceHandler.sendEmptyMessage(RECORDING_TIME);
                }
            }
        }
    }

    /**
     * Sends a report about one answer, with the text content, to replyUrl. The answer's author id,
     * name and answer id are read from answerEdit's view id, private IME options string and tag,
     * so whatever sets those on answerEdit decides the target. Results are tagged come_source
     * "jianju", which leaves answerState unchanged on success.
     */
    protected class AnswerReplyThread extends Thread {

        String content = "";
        String fileName;
        boolean dismissOnDone;

        public AnswerReplyThread(String fileName, boolean dismissOnDone, String content) {
            this.fileName = fileName;
            this.content = content;
            this.dismissOnDone = dismissOnDone;
        }

        @Override
        public void run() {
            // Only one upload runs at a time; a thread started while another is uploading returns
            // at once.
            if (!uploading) {
                uploading = true;
                Message msg = new Message();
                msg.getData().putInt("type", 1);
                uploadHandler.sendMessage(msg);
                Map<String, String> paramsMap = new HashMap<String, String>();

                paramsMap.put("auserid", Integer.toString(answerEdit.getId()));
                // URLEncoder.encode cannot take null, so a null value is put unencoded.
                if (answerEdit.getPrivateImeOptions() == null) {
                    paramsMap.put("ausername", answerEdit.getPrivateImeOptions());
                } else {
                    paramsMap.put("ausername", URLEncoder.encode(answerEdit.getPrivateImeOptions()));
                }
                paramsMap.put("quserid", PrefsUtil.getString("UserID"));
                if (PrefsUtil.getString("Username") == null) {
                    paramsMap.put("qusername", PrefsUtil.getString("Username"));
                } else {
                    paramsMap.put("qusername", URLEncoder.encode(PrefsUtil.getString("Username")));
                }
                paramsMap.put("answerid", "" + answerEdit.getTag());
                paramsMap.put("questionId", questionId);

                try {
                    HttpFetcher fetcher = new HttpFetcher(QuestionDetailActivity.this);
                    InputStream stream = fetcher.upload(replyUrl, paramsMap, "", content);
                    if (stream == null) {
                        uploading = false;
                        msg = new Message();
                        msg.getData().putInt("type", 6);
                        // errorCode 1 maps to a connection failure, 2 and 3 to a timeout, 4 to a
                        // server error and any other value to a generic submit failure; the other
                        // upload threads map them the same way.
                        if (fetcher.errorCode == 1)
                            msg.getData().putString("error", "服务器连接失败，文件上传失败！");
                        else if (fetcher.errorCode == 3)
                            msg.getData().putString("error", "服务器连接超时，文件上传失败！");
                        else if (fetcher.errorCode == 2)
                            msg.getData().putString("error", "服务器连接超时，文件上传失败！");
                        else if (fetcher.errorCode == 4)
                            msg.getData().putString("error", "服务器返回错误，文件上传失败！");
                        else msg.getData().putString("error", "提交出错，文件上传失败！");
                        uploadHandler.sendMessage(msg);
                        return;
                    } else {
                        // On false, parseUploadResponse has already posted its own message; this
                        // then posts type -1 as well.
                        boolean done = parseUploadResponse(stream, dismissOnDone);
                        if (!done) {
                            uploading = false;
                            if (dismissOnDone) {
                                msg = new Message();
                                msg.getData().putInt("type", -1);
                                uploading = false;
                                uploadHandler.sendMessage(msg);
                            } else {
                                msg = new Message();
                                msg.getData().putInt("type", -1);
                                msg.getData().putString("come_source", "jianju");
                                uploading = false;
                                uploadHandler.sendMessage(msg);
                            }
                            return;
                        } else if (dismissOnDone) {
                            msg = new Message();
                            msg.getData().putInt("type", -1);
                            uploading = false;
                            uploadHandler.sendMessage(msg);
                        }
                        uploading = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploading = false;
                    msg = new Message(); //提交失败
                    msg.getData().putInt("type", 6);
                    uploadHandler.sendMessage(msg);
                    return;
                }
                msg = new Message();
                msg.getData().putInt("type", 5);
                msg.getData().putString("come_source", "jianju");
                uploadHandler.sendMessage(msg);
                uploading = false;
                // super.run() on a Thread subclass built without a Runnable does nothing.
                super.run();
            }
        }
    }

    /**
     * Reports the question itself to reportUrl with the current user as reporter and the asker as
     * target, carrying the text content. Results are tagged come_source "jianju".
     */
    protected class ReportAnswerThread extends Thread {

        String content = "";
        String fileName;
        boolean dismissOnDone;

        public ReportAnswerThread(String fileName, boolean dismissOnDone, String content) {
            this.fileName = fileName;
            this.content = content;
            this.dismissOnDone = dismissOnDone;
        }

        @Override
        public void run() {
            if (!uploading) {
                uploading = true;
                Message msg = new Message();
                msg.getData().putInt("type", 1);
                uploadHandler.sendMessage(msg);
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("auserId", PrefsUtil.getString("UserID"));
                paramsMap.put("aUserName", URLEncoder.encode(PrefsUtil.getString("Username")));
                paramsMap.put("qUserId", String.valueOf(questionUserId));
                paramsMap.put("qUserName", URLEncoder.encode(questionUserName));
                paramsMap.put("questionId", questionId);
                try {
                    HttpFetcher fetcher = new HttpFetcher(QuestionDetailActivity.this);
                    InputStream stream = fetcher.upload(reportUrl, paramsMap, "", content);
                    if (stream == null) {
                        uploading = false;
                        msg = new Message();
                        msg.getData().putInt("type", 6);
                        if (fetcher.errorCode == 1)
                            msg.getData().putString("error", "服务器连接失败，文件上传失败！");
                        else if (fetcher.errorCode == 3)
                            msg.getData().putString("error", "服务器连接超时，文件上传失败！");
                        else if (fetcher.errorCode == 2)
                            msg.getData().putString("error", "服务器连接超时，文件上传失败！");
                        else if (fetcher.errorCode == 4)
                            msg.getData().putString("error", "服务器返回错误，文件上传失败！");
                        else msg.getData().putString("error", "提交出错，文件上传失败！");
                        uploadHandler.sendMessage(msg);
                        return;
                    } else {
                        boolean done = parseUploadResponse(stream, dismissOnDone);
                        if (!done) {
                            uploading = false;
                            if (dismissOnDone) {
                                msg = new Message();
                                msg.getData().putInt("type", -1);
                                uploading = false;
                                uploadHandler.sendMessage(msg);
                            } else {
                                msg = new Message();
                                msg.getData().putInt("type", -1);
                                msg.getData().putString("come_source", "jianju");
                                uploading = false;
                                uploadHandler.sendMessage(msg);
                            }
                            return;
                        } else if (dismissOnDone) {
                            msg = new Message();
                            msg.getData().putInt("type", -1);
                            uploading = false;
                            uploadHandler.sendMessage(msg);
                        }
                        uploading = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploading = false;
                    msg = new Message(); //提交失败
                    msg.getData().putInt("type", 6);
                    uploadHandler.sendMessage(msg);
                    return;
                }
                msg = new Message();
                msg.getData().putInt("type", 5);
                msg.getData().putString("come_source", "jianju");
                uploadHandler.sendMessage(msg);
                uploading = false;
                super.run();
            }
        }
    }

    /**
     * Sends a rejection of the question, with the text content, to rejectUrl with the current user
     * as the rejecting user and the asker as target. Results are tagged come_source "bohui".
     */
    protected class RejectAnswerThread extends Thread {

        String content = "";
        String fileName;
        boolean dismissOnDone;

        public RejectAnswerThread(String fileName, boolean dismissOnDone, String content) {
            this.fileName = fileName;
            this.content = content;
            this.dismissOnDone = dismissOnDone;
        }

        @Override
        public void run() {
            if (!uploading) {
                uploading = true;
                Message msg = new Message();
                uploadHandler.sendMessage(msg);
                Map<String, String> paramsMap = new HashMap<String, String>();

                paramsMap.put("rejectuserid", PrefsUtil.getString("UserID"));
                paramsMap.put("rejectusername", URLEncoder.encode(PrefsUtil.getString("Username")));
                paramsMap.put("quserid", String.valueOf(questionUserId));
                paramsMap.put("qusername", URLEncoder.encode(questionUserName));
                paramsMap.put("rejectquesid", questionId);

                try {
                    HttpFetcher fetcher = new HttpFetcher(QuestionDetailActivity.this);
                    InputStream stream = fetcher.upload(rejectUrl, paramsMap, "", content);
                    if (stream == null) {
                        uploading = false;
                        msg = new Message();
                        msg.getData().putInt("type", 6);
                        if (fetcher.errorCode == 1)
                            msg.getData().putString("error", "服务器连接失败，文件上传失败！");
                        else if (fetcher.errorCode == 3)
                            msg.getData().putString("error", "服务器连接超时，文件上传失败！");
                        else if (fetcher.errorCode == 2)
                            msg.getData().putString("error", "服务器连接超时，文件上传失败！");
                        else if (fetcher.errorCode == 4)
                            msg.getData().putString("error", "服务器返回错误，文件上传失败！");
                        else msg.getData().putString("error", "提交出错，文件上传失败！");
                        uploadHandler.sendMessage(msg);
                        return;
                    } else {
                        boolean done = parseUploadResponse(stream, dismissOnDone);
                        if (!done) {
                            uploading = false;
                            if (dismissOnDone) {
                                msg = new Message();
                                msg.getData().putInt("type", -1);
                                uploading = false;
                                uploadHandler.sendMessage(msg);
                            } else {
                                msg = new Message();
                                msg.getData().putInt("type", -1);
                                msg.getData().putString("come_source", "bohui");
                                uploading = false;
                                uploadHandler.sendMessage(msg);
                            }
                            return;
                        } else if (dismissOnDone) {
                            msg = new Message();
                            msg.getData().putInt("type", -1);
                            uploading = false;
                            uploadHandler.sendMessage(msg);
                        }
                        uploading = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploading = false;
                    msg = new Message(); //提交失败
                    msg.getData().putInt("type", 6);
                    uploadHandler.sendMessage(msg);
                    return;
                }
                msg = new Message();
                msg.getData().putInt("type", 5);
                msg.getData().putString("come_source", "bohui");
                uploadHandler.sendMessage(msg);
                uploading = false;
                super.run();
            }
        }
    }

    /**
     * Uploads a supplement to the asker's question at supplementUrl as voice (annexType 1, sent as
     * annextypeid "2"), image (2, sent as "1") or text (any other type). On success uploadHandler
     * index 5, seeing the supplement hint, broadcasts main.broadcast.reload.
     */
    protected class SupplementThread extends Thread {

        String content = "";
        String filePath;
        String fileName;
        int annexType;
        boolean showDialog;
        String annexExtra;

        /**
         * dismissOnDone is stored as showDialog, which decides how parseUploadResponse reports
         * errors and whether type -1 is posted on success; annexExtra is only stored.
         */
        public SupplementThread(String fileName, String filePath, int annexType, boolean dismissOnDone, String content, String annexExtra) {
            this.filePath = filePath;
            this.fileName = fileName;
            this.annexType = annexType;
            this.showDialog = dismissOnDone;
            this.content = content;
            this.annexExtra = annexExtra;
        }

        @Override
        public void run() {
            if (!uploading) {
                uploading = true;
                Message msg = new Message();
                msg.getData().putInt("type", 1);
                uploadHandler.sendMessage(msg);
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("quserid", PrefsUtil.getString("UserID"));
                paramsMap.put("qusername", URLEncoder.encode(PrefsUtil.getString("Username")));
                paramsMap.put("questionid", questionId);
                try {
                    HttpFetcher fetcher = new HttpFetcher(QuestionDetailActivity.this);
                    InputStream stream;
                    if (annexType == 1) {
                        paramsMap.put("annextypeid", "2");
                        stream = fetcher.upload(supplementUrl, paramsMap, filePath, "");
                    } else if (annexType == 2) {
                        paramsMap.put("annextypeid", "1");
                        stream = fetcher.upload(supplementUrl, paramsMap, filePath, "");
                    } else {
                        // For text, annextypeid is sent empty when there is content and left out
                        // otherwise.
                        if (content != null && !content.equals("")) {
                            paramsMap.put("annextypeid", "");
                        }
                        stream = fetcher.upload(supplementUrl, paramsMap, "", content);
                    }
                    if (stream == null) {
                        int code = fetcher.errorCode;
                        uploading = false;
                        msg = new Message();
                        msg.getData().putInt("type", 6);
                        if (code == 1)
                            msg.getData().putString("error", "服务器连接失败，文件上传失败！");
                        else if (code == 3)
                            msg.getData().putString("error", "服务器连接超时，文件上传失败！");
                        else if (code == 2)
                            msg.getData().putString("error", "服务器连接超时，文件上传失败！");
                        else if (code == 4)
                            msg.getData().putString("error", "服务器返回错误，文件上传失败！");
                        else msg.getData().putString("error", "提交出错，文件上传失败！");
                        uploadHandler.sendMessage(msg);
                        return;
                    }
                    boolean done = parseUploadResponse(stream, showDialog);
                    if (!done) {
                        if (annexType == 1) {
                        }
                        uploading = false;
                        if (showDialog) {
                            msg = new Message();
                            msg.getData().putInt("type", -1);
                            uploading = false;
                            uploadHandler.sendMessage(msg);
                        } else {
                            msg = new Message();
                            msg.getData().putInt("type", -1);
                            uploading = false;
                            uploadHandler.sendMessage(msg);
                        }
                        return;
                    }
                    if (annexType == 1) {
                    }
                    if (showDialog) {
                        msg = new Message();
                        msg.getData().putInt("type", -1);
                        uploading = false;
                        uploadHandler.sendMessage(msg);
                    }
                    uploading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    uploading = false;
                    msg = new Message(); //提交失败
                    msg.getData().putInt("type", 6);
                    uploadHandler.sendMessage(msg);
                    return;
                }
                msg = new Message(); //提交成功
                msg.getData().putInt("type", 5);
                uploadHandler.sendMessage(msg);
                uploading = false;
                super.run();
            }
        }
    }

    /**
     * Uploads a follow-up under one answer to answerUrl. classId "1" (follow-up question by the
     * asker) sends the answer's author from answerEdit's id and IME options string and the current
     * user as the asker; any other value (chase answer) sends the question's asker and the current
     * user as the answerer. answerEdit's tag goes as answerid and classId as classid.
     */
    protected class PostAnswerThread extends Thread {

        String content = "";
        String filePath;
        String fileName;
        int annexType;
        boolean showDialog;
        String classId;

        public PostAnswerThread(String fileName, String filePath, int annexType, boolean dismissOnDone, String content, String classId) {
            this.filePath = filePath;
            this.fileName = fileName;
            this.annexType = annexType;
            this.showDialog = dismissOnDone;
            this.content = content;
            this.classId = classId;
        }

        @Override
        public void run() {
            if (!uploading) {
                uploading = true;
                Message msg = new Message();
                msg.getData().putInt("type", 1);
                uploadHandler.sendMessage(msg);
                Map<String, String> paramsMap = new HashMap<String, String>();
                if (classId == "1") {
                    paramsMap.put("auserid", Integer.toString(answerEdit.getId()));
                    if (answerEdit.getPrivateImeOptions() == null) {
                        paramsMap.put("ausername", answerEdit.getPrivateImeOptions());
                    } else {
                        paramsMap.put("ausername", URLEncoder.encode(answerEdit.getPrivateImeOptions()));
                    }
                    paramsMap.put("quserid", PrefsUtil.getString("UserID"));
                    if (PrefsUtil.getString("Username") == null) {
                        paramsMap.put("qusername", PrefsUtil.getString("Username"));
                    } else {
                        paramsMap.put("qusername", URLEncoder.encode(PrefsUtil.getString("Username")));
                    }
                } else {
                    paramsMap.put("quserid", Integer.toString(questionUserId));
                    if (questionUserName == null) {
                        paramsMap.put("qusername", questionUserName);
                    } else {
                        paramsMap.put("qusername", URLEncoder.encode(questionUserName));
                    }
                    paramsMap.put("auserid", PrefsUtil.getString("UserID"));
                    if (PrefsUtil.getString("Username") == null) {
                        paramsMap.put("ausername", PrefsUtil.getString("Username"));
                    } else {
                        paramsMap.put("ausername", URLEncoder.encode(PrefsUtil.getString("Username")));
                    }
                }

                paramsMap.put("questionid", questionId);
                Logger.debug(answerEdit.getTag() + "<<<<<<<");
                paramsMap.put("answerid", "" + answerEdit.getTag());
                paramsMap.put("classid", classId);
                Logger.debug("answerid" + answerId);

                try {
                    HttpFetcher fetcher = new HttpFetcher(QuestionDetailActivity.this);
                    InputStream stream;
                    if (annexType == 1) {
                        paramsMap.put("annextypeid", "2");
                        stream = fetcher.upload(answerUrl, paramsMap, filePath, "");
                    } else if (annexType == 2) {
                        paramsMap.put("annextypeid", "1");
                        stream = fetcher.upload(answerUrl, paramsMap, filePath, "");
                    } else {
                        if (content != null && !content.equals("")) {
                            paramsMap.put("annextypeid", "");
                        }
                        stream = fetcher.upload(answerUrl, paramsMap, "", content);
                    }
                    if (stream == null) {
                        int code = fetcher.errorCode;
                        uploading = false;
                        msg = new Message();
                        msg.getData().putInt("type", 6);
                        if (code == 1)
                            msg.getData().putString("error", "服务器连接失败，文件上传失败！");
                        else if (code == 3)
                            msg.getData().putString("error", "服务器连接超时，文件上传失败！");
                        else if (code == 2)
                            msg.getData().putString("error", "服务器连接超时，文件上传失败！");
                        else if (code == 4)
                            msg.getData().putString("error", "服务器返回错误，文件上传失败！");
                        else msg.getData().putString("error", "提交出错，文件上传失败！");
                        uploadHandler.sendMessage(msg);
                        return;
                    }
                    boolean done = parseUploadResponse(stream, showDialog);
                    if (!done) {
                        if (annexType == 1) {
                        }
                        uploading = false;
                        if (showDialog) {
                            msg = new Message();
                            msg.getData().putInt("type", -1);
                            uploading = false;
                            uploadHandler.sendMessage(msg);
                        } else {
                            msg = new Message();
                            msg.getData().putInt("type", -1);
                            uploading = false;
                            uploadHandler.sendMessage(msg);
                        }
                        return;
                    }
                    if (annexType == 1) {
                    }
                    if (showDialog) {
                        msg = new Message();
                        msg.getData().putInt("type", -1);
                        uploading = false;
                        uploadHandler.sendMessage(msg);
                    }
                    uploading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    uploading = false;
                    msg = new Message(); //提交失败
                    msg.getData().putInt("type", 6);
                    uploadHandler.sendMessage(msg);
                    return;
                }
                msg = new Message();
                msg.getData().putInt("type", 5);
                uploadHandler.sendMessage(msg);
                uploading = false;
                super.run();
            }
        }
    }

    /**
     * Posts a new answer to the question through fetcher.uploadAnswer at askUrl as voice, image or
     * text, with the current user as author. The success message carries rewardPoints as isReward,
     * and on a false parse no extra message is posted when showDialog is false.
     */
    protected class PostQuestionThread extends Thread {

        String content = "";
        String filePath;
        String fileName;
        int annexType;
        boolean showDialog;

        public PostQuestionThread(String fileName, String filePath, int annexType, boolean dismissOnDone, String content) {
            this.filePath = filePath;
            this.fileName = fileName;
            this.annexType = annexType;
            this.showDialog = dismissOnDone;
            this.content = content;
        }

        @Override
        public void run() {
            if (!uploading) {
                uploading = true;
                Message msg = new Message();
                msg.getData().putInt("type", 1);
                uploadHandler.sendMessage(msg);
                Map<String, String> paramsMap = new HashMap<String, String>();

                paramsMap.put("auserid", PrefsUtil.getString("UserID"));
                paramsMap.put("ausername", URLEncoder.encode(PrefsUtil.getString("Username")));
                paramsMap.put("questionid", questionId);

                try {
                    HttpFetcher fetcher = new HttpFetcher(QuestionDetailActivity.this);
                    InputStream stream;
                    if (annexType == 1) {
                        paramsMap.put("annextypeid", "2");
                        stream = fetcher.uploadAnswer(askUrl, paramsMap, filePath, "");
                    } else if (annexType == 2) {
                        paramsMap.put("annextypeid", "1");
                        stream = fetcher.uploadAnswer(askUrl, paramsMap, filePath, "");
                    } else {
                        if (content != null && !content.equals("")) {
                            paramsMap.put("annextypeid", "");
                        }
                        stream = fetcher.uploadAnswer(askUrl, paramsMap, "", content);
                    }
                    if (stream == null) {
                        int code = fetcher.errorCode;
                        uploading = false;
                        msg = new Message();
                        msg.getData().putInt("type", 6);
                        if (code == 1)
                            msg.getData().putString("error", "服务器连接失败，文件上传失败！");
                        else if (code == 3)
                            msg.getData().putString("error", "服务器连接超时，文件上传失败！");
                        else if (code == 2)
                            msg.getData().putString("error", "服务器连接超时，文件上传失败！");
                        else if (code == 4)
                            msg.getData().putString("error", "服务器返回错误，文件上传失败！");
                        else msg.getData().putString("error", "提交出错，文件上传失败！");
                        uploadHandler.sendMessage(msg);
                        return;
                    }
                    boolean done = parseUploadResponse(stream, showDialog);
                    if (!done) {
                        if (annexType == 1) {
                        }
                        uploading = false;
                        if (showDialog) {
                            msg = new Message();
                            msg.getData().putInt("type", -1);
                            uploading = false;
                            uploadHandler.sendMessage(msg);
                        }
                        return;
                    }
                    if (annexType == 1) {
                    }
                    if (showDialog) {
                        msg = new Message();
                        msg.getData().putInt("type", -1);
                        uploading = false;
                        uploadHandler.sendMessage(msg);
                    }
                    uploading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    uploading = false;
                    msg = new Message(); //提交失败
                    msg.getData().putInt("type", 6);
                    uploadHandler.sendMessage(msg);
                    return;
                }
                msg = new Message();
                msg.getData().putInt("type", 5);
                msg.getData().putString("isReward", rewardPoints);
                uploadHandler.sendMessage(msg);
                uploading = false;
                super.run();
            }
        }
    }

    // 点击补充图片查看大图
    class ImageClickListener implements View.OnClickListener {
        /**
         * Index into questionBcList taken when the row was built.
         */
        int position;

        public ImageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Opens the full-screen viewer for this supplement's image with no transition
            // animation.
            Intent intent = new Intent(QuestionDetailActivity.this, TouchImageViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("image", questionBcList.get(position).getImagePath());
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    // 点击补充语音进行播放
    class VoiceClickListener implements View.OnClickListener {
        /**
         * Index into questionBcList taken when the row was built.
         */
        int position;
        TextView voiceText;

        public VoiceClickListener(int position, TextView voiceText) {
            this.position = position;
            this.voiceText = voiceText;
        }

        @Override
        public void onClick(View view) {
            // Each tap makes a new AudioPlayer bound to this row's label; the field keeps only the
            // newest one for onDestroy to release.
            audioPlayer = new AudioPlayer(voiceText);
            audioPlayer.play(questionBcList.get(position).getAudioPath());
        }
    }
}
