/*
 * Opens a question's detail screen from a system-message entry, showing only a blank layout with a
 * cancel button while it works. onCreate reads the question id, read flag, message id and list
 * position from the intent extras, then calls loadQuestion. loadQuestion runs on a worker thread:
 * it checks the network, posts the question id and hands the response stream to parseResponse.
 * parseResponse fills the shared question field from the XML and sends index 0 to the handler,
 * which on the main thread copies the fields into a bundle, starts QuestionDetailActivity and
 * finishes. For an unread message, the handler also calls markMessageRead, whose Volley response
 * stores the unread count and sends index 7 for a broadcast.
 */
package com.callalio.askmodule.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;
import com.callalio.askmodule.model.QuestionDetail;
import com.callalio.askmodule.bean.SupplementItem;
import com.callalio.enet.util.NetworkUtil;
import com.callalio.askmodule.util.RequestUrls;
import com.callalio.enet.modle.ApiConstants;
import com.callalio.enet.modle.MyApplication;
import com.callalio.enet.util.HttpFetcher;
import com.callalio.enet.util.ToastUtil;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;
import com.callalio.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 跳转页面（来自系统消息）
 * 该页面是一个空白页，主要用来处理来自系统消息列表的跳转
 */
public class SkipActivity extends Activity {

    Button cancelButton;

    /**
     * List position of the tapped message, read from the launching intent and returned in the
     * result intent when the message was unread.
     */
    int position;

    // 需要从系统消息界面传递的参数
    String questionId = "";
    /**
     * Only the value "0" counts as unread; it makes the handler call markMessageRead and set a
     * RESULT_OK result. Any other value, including null, skips both.
     */
    String isRead = "";
    /**
     * Sent as the messageid parameter of the mark-read request.
     */
    String messageId = "";

    // 处理标记当前handler中runnable的标识标识(true:页面不存在)
    private boolean stopped = false;

    // 定义全局q对象
    QuestionDetail question;

    // 当前正在执行加载(true:正在加载中)
    private boolean loading = false;

    // 是否有网
    private boolean connected = true;

    // 全局请求队列
    private RequestQueue requestQueue;

    // 保存设置的情况信息(是否在移动网络下加载图片)
    private SharedPreferences settingsPrefs;

    // 定义年级
    private String[] subjectNames;

    // 附加问题列表
    private ArrayList<SupplementItem> supplementQuestions = null;

    // 问题详情接口地址
    private String questionUrl = ApiConstants.ApiUrls.QUESTION_DETAIL_URL;

    // 接口返回 未读消息数量
    private int unreadCount = 0;

    // 接口返回 成功信息
    private String successMessage = "";


    /**
     * Created while the activity is constructed on the main thread, so it runs there; the worker
     * thread and the Volley listener report through it with an int under "index". 0 means the
     * question loaded, 2 a load or parse failure, 6 a network error and 7 a mark-read response.
     * While stopped is true, every message is dropped.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (stopped) return;
            Bundle data = msg.getData();
            // Bundle.getInt returns 0 when the key is absent, so a message without "index" would
            // be handled as a successful load.
            int _index = data.getInt("index");
            switch (_index) {
                //加载数据
                case 0:
                    // Clears the guard that loadQuestion checks, so a later call could start a new
                    // request.
                    loading = false;
                    Intent detailsIntentObj = new Intent(SkipActivity.this, QuestionDetailActivity.class);
                    Bundle qDetailsBundle = new Bundle();
                    // Loaded here because the "grade" extra below is looked up in this array by
                    // bankid.
                    subjectNames = getResources().getStringArray(R.array.arraySubjectSelect);
                    // Tells QuestionDetailActivity which screen launched it.
                    qDetailsBundle.putString("wicthacitvity", "SkipActivity");
                    qDetailsBundle.putString("id", question.getId());
                    qDetailsBundle.putString("quserid", question.getUserId());
                    qDetailsBundle.putString("quseid", question.getQuesId());
                    qDetailsBundle.putString("qusername", question.getUserName());
                    qDetailsBundle.putString("bankid", question.getBankId());
                    // bankid is used as an index into arraySubjectSelect, so it must parse as an
                    // int below the array's length; for example "2" selects the third entry. An
                    // empty bankid gives an empty grade.
                    qDetailsBundle.putString("grade", "".equals(question.getBankId()) ? "" : subjectNames[Integer.parseInt(question.getBankId())]);
                    qDetailsBundle.putString("time", question.getTime());
                    qDetailsBundle.putString("content", question.getContent());
                    qDetailsBundle.putString("state", question.getState());

                    // The "list" extra is set only when there is at least one supplement;
                    // otherwise the key is left out entirely.
                    if (question.getSupplements() != null && question.getSupplements().size() > 0) {
                        // The supplement list is wrapped as the single element of an outer raw
                        // list, so the "list" extra holds one item, which is the whole supplement
                        // list.
                        ArrayList list = new ArrayList();
                        ArrayList<SupplementItem> supplementList = question.getSupplements();
                        list.add(supplementList);
                        qDetailsBundle.putParcelableArrayList("list", list);
                    }

                    // 悬赏信息
                    if (question.getMoney() != null && !question.getMoney().equals("")) {
                        // Keeps only the part before the first '.', so money "15.00" gives "15".
                        // A value without a '.' is used whole.
                        int dotIndex = question.getMoney().indexOf(".");
                        String rewardxs = dotIndex < 0 ? question.getMoney() : question.getMoney().substring(0, dotIndex);
                        qDetailsBundle.putString("xs", rewardxs);
                        // Replaces the value put just above. A reward of zero or less gives an
                        // empty "xs", e.g. "0.00" becomes "0", which parses to 0 and stores "". A
                        // positive value such as "15" is kept. rewardxs must parse as an int, so a
                        // non-numeric money value does not reach either branch.
                        if (Integer.parseInt(rewardxs) <= 0) {
                            qDetailsBundle.putString("xs", "");
                        } else {
                            qDetailsBundle.putString("xs", rewardxs);
                        }
                    } else {
                        // Reached only for null or empty money. parseResponse stores "0" when the
                        // money node is empty, so that case goes through the parse branch and also
                        // ends with an empty "xs".
                        qDetailsBundle.putString("xs", "");
                    }

                    // 音频
                    if (question.getAudioPath() != null && !question.getAudioPath().equals("")) {
                        qDetailsBundle.putString("audio", question.getAudioPath());
                    } else {
                        qDetailsBundle.putString("audio", "");
                    }

                    // 问题图片
                    if (question.getImagePaths() != null && !question.getImagePaths().equals("")) {
                        qDetailsBundle.putString("image", question.getImagePaths());
                    } else {
                        qDetailsBundle.putString("image", "");
                    }

                    // 提问图片新增字段
                    if (question.getQuestionPicPath() != null && !question.getQuestionPicPath().equals("")) {
                        qDetailsBundle.putString("questionpicpath", question.getQuestionPicPath());
                    } else {
                        qDetailsBundle.putString("questionpicpath", "");
                    }

                    // Puts the audio path straight from the getter. parseResponse always sets the
                    // audio path to a value or "", so this gives the same result as the branch
                    // above.
                    qDetailsBundle.putString("audio", question.getAudioPath());
                    // 未查看的消息在跳转时设置为已读状态
                    if ("0".equals(isRead)) {
                        // Only queues a background request and returns at once. Its response
                        // arrives later on the main thread, after this case has started the detail
                        // screen and finished.
                        markMessageRead();//向服务器端更新未查看的状态
                        //将此值返回到系统消息指定位置
                        Intent intent = new Intent();
                        // Returns the list position received in onCreate to the screen that
                        // started this one.
                        intent.putExtra("position", position);
                        // Set only for unread messages; an activity that never calls setResult
                        // returns RESULT_CANCELED, so for read messages the caller sees a
                        // cancelled result.
                        setResult(RESULT_OK, intent);
                    }
                    detailsIntentObj.putExtras(qDetailsBundle);
                    // The detail screen is started before finishing, so this blank page does not
                    // stay in the back stack behind it.
                    startActivity(detailsIntentObj);

                    //跳转后关闭当前页面
                    SkipActivity.this.finish();
                    Logger.log("0");
                    break;
                //加载数据发生错误
                case 2:
                    // Failures are only logged; the activity does not finish, and the blank page
                    // stays until the user cancels or leaves.
                    Logger.log("2");
                    break;
                //网络加载错误
                case 6:
                    Logger.log("6");
                    break;

                // Sent by the mark-read response. It broadcasts the server's unread count under
                // "noreaded" to any receiver of this action. As the last case, it falls out of the
                // switch without a break.
                case 7:
                    Intent intent = new Intent("choose.broadcast.messageaction");
                    intent.putExtra("noreaded", unreadCount);
                    sendBroadcast(intent);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 界面
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.skip_lay);
        // The application-wide Volley queue, which markMessageRead adds its request to.
        requestQueue = MyApplication.requestQueue;
        // 设置存储节点名称
        settingsPrefs = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
        // 取消按钮
        cancelButton = (Button) findViewById(R.id.btn_qx);
        // Lets the user leave the blank page, which matters when loading fails, because the
        // failure cases in the handler do not finish the activity.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkipActivity.this.finish();
            }
        });

        // Expects the launching intent to carry extras. quesID, isread and messageid are read as
        // strings, which are null when missing. position is read as an int and defaults to 0.
        Bundle bundle = getIntent().getExtras();
        questionId = bundle.getString("quesID");
        isRead = bundle.getString("isread");
        messageId = bundle.getString("messageid");
        position = bundle.getInt("position");//当前项位置

        // Starts the fetch immediately; the page has nothing else to show and waits for the
        // handler to move on.
        loadQuestion();


    }

    // 加载问题详情数据
    private void loadQuestion() {
        // Guards against overlapping loads. Each failure return clears loading, and the handler
        // clears it when the load succeeds.
        if (!loading) {
            loading = true;
            // The network request and the XML parsing run on this thread so they stay off the main
            // thread. All results return through the handler.
            Thread fetchContactsThread = new Thread() {

                public void run() {

                    Message msg = new Message();
                    msg.getData().putInt("index", 1);
                    // Announces that loading has started. The handler has no case for index 1.
                    handler.sendMessage(msg);

                    // Without a network, no request is made. The thread reports index 2, records
                    // the state in connected and releases the guard before returning.
                    if (!NetworkUtil.isNetworkAvailable(SkipActivity.this)) {
                        Message tmp = new Message();
                        tmp.getData().putInt("index", 2);
                        handler.sendMessage(tmp);
                        connected = false;
                        loading = false;
                        return;
                    } else {
                        connected = true;
                    }
                    // 进行HTTP请求
                    HttpFetcher fr = new HttpFetcher(SkipActivity.this);
                    // 提交参数
                    HashMap<String, String> postParams = new HashMap<String, String>();
                    // questionid
                    postParams.put("questionid", questionId);
                    // 执行方法,得到输入流对象
                    InputStream in = fr.postForStream(questionUrl, postParams);
                    // postForStream giving null counts as a failed request, and it is reported the
                    // same way as a parse failure.
                    if (in == null) {
                        Message tmp = new Message();
                        tmp.getData().putInt("index", 2);
                        handler.sendMessage(tmp);
                        loading = false;
                        return;
                    }
                    // 对返回的数据进行解析
                    boolean parseResult = parseResponse(in);
                    // A false result covers parser failures, an "error" status and any unknown
                    // status. On success, parseResponse has already sent index 0 itself, so the
                    // thread simply ends.
                    if (!parseResult) {
                        // 发送信息
                        Message tmp = new Message();
                        tmp.getData().putInt("index", 2);
                        handler.sendMessage(tmp);
                        loading = false;
                        return;
                    }
                }
            };
            fetchContactsThread.start();
        }
    }

    // 解析问题详情HTTP返回的XML数据报文
    public boolean parseResponse(InputStream xml) {
        // 标记解析是否正常完成
        boolean doneParse = false;
        // 获取dom解析器工厂
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        // Any failure while building the parser, parsing the stream or reading the root returns
        // false without sending a message. The worker thread then reports index 2.
        try {
            // 从factory获取dom解析器
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
            return doneParse;
        } catch (Exception e2) {
            e2.printStackTrace();
            return doneParse;
        }
        // 解析返回的网络流
        Document dom = null;
        try {
            dom = builder.parse(xml);
        } catch (SAXException e1) {
            e1.printStackTrace();
            return doneParse;
        } catch (IOException e1) {
            e1.printStackTrace();
            return doneParse;
        } catch (Exception e2) {
            e2.printStackTrace();
            return doneParse;
        }
        Element root = null;
        String statusVal = "";
        // 获取XML文档
        try {
            // The root element can be missing, for example in an empty document, and
            // dom.getDocumentElement() then returns null. The next call would then throw, so this
            // step is inside the try.
            root = dom.getDocumentElement();
            // 获取status节点值
            statusVal = root.getAttribute("response");
        } catch (Exception e) {
            e.printStackTrace();
            return doneParse;
        }
        // 判断返回状态
        final String success = "success";
        final String error = "error";
        // Only "success" builds a question. "error" sends index 2, and any other value returns
        // false with no message.
        if (statusVal.equals(success)) {
            // Replaces any earlier question. The handler reads this field as soon as the success
            // message arrives, so every field must be set before that message is sent.
            question = new QuestionDetail();
            // 赋值id
            if (root.getElementsByTagName("id").item(0).getFirstChild() != null) {
                String nValue = root.getElementsByTagName("id").item(0)
                        .getFirstChild().getNodeValue();
                if (nValue != null) {
                    question.setId(nValue);
                } else {
                    question.setId("");
                }
            } else {
                question.setId("");
            }
            // 赋值描述信息content
            if (root.getElementsByTagName("content").item(0).getFirstChild() != null) {
                String nValue = root.getElementsByTagName("content").item(0)
                        .getFirstChild().getNodeValue();
                if (nValue != null) {
                    question.setContent(nValue);
                } else {
                    question.setContent("");
                }
            } else {
                question.setContent("");
            }

            // 赋值发布时间qdatetime
            if (root.getElementsByTagName("qdatetime").item(0).getFirstChild() != null) {
                String nValue = root.getElementsByTagName("qdatetime").item(0)
                        .getFirstChild().getNodeValue();
                if (nValue != null) {
                    question.setTime(nValue);
                } else {
                    question.setTime("");
                }
            } else {
                question.setTime("");
            }
            // 赋值用户id quserid
            if (root.getElementsByTagName("quserid").item(0).getFirstChild() != null) {
                String nValue = root.getElementsByTagName("quserid").item(0)
                        .getFirstChild().getNodeValue();
                if (nValue != null) {
                    question.setUserId(nValue);
                } else {
                    question.setUserId("");
                }
            } else {
                question.setUserId("");
            }
            // 赋值用户名称qusername
            if (root.getElementsByTagName("qusername").item(0).getFirstChild() != null) {
                String nValue = root.getElementsByTagName("qusername").item(0)
                        .getFirstChild().getNodeValue();
                if (nValue != null) {
                    question.setUserName(nValue);
                } else {
                    question.setUserName("");
                }
            } else {
                question.setUserName("");
            }
            // 赋值图片imagePath
            if (root.getElementsByTagName("imgpaths").item(0).getFirstChild() != null) {
                String nValue = root.getElementsByTagName("imgpaths").item(0)
                        .getFirstChild().getNodeValue();
                if (nValue != null) {
                    question.setImagePaths(nValue);
                } else {
                    question.setImagePaths("");
                }
            } else {
                question.setImagePaths("");
            }
            // 赋值音频audioPath
            if (root.getElementsByTagName("audiopath").item(0) != null) {
                // Reached only when an audiopath element exists. audiopath, answercount,
                // questionpicpath and msgNos all check for the element first, so the server may
                // leave them out, and an absent element gives the same default as an empty one.
                if (root.getElementsByTagName("audiopath").item(0)
                        .getFirstChild() != null) {
                    String nValue = root.getElementsByTagName("audiopath")
                            .item(0).getFirstChild().getNodeValue();
                    if (nValue != null) {
                        question.setAudioPath(nValue);
                    } else {
                        question.setAudioPath("");
                    }
                } else {
                    question.setAudioPath("");
                }
            } else {
                question.setAudioPath("");
            }
            // 赋值年级grade
            if (root.getElementsByTagName("bankid").item(0).getFirstChild() != null) {
                String tagH = "bankid";
                String nValue = root.getElementsByTagName(tagH).item(0)
                        .getFirstChild().getNodeValue();
                if (nValue != null) {
                    question.setBankId(nValue);
                } else {
                    question.setBankId("");
                }
            } else {
                question.setBankId("");
            }
            // 赋值问题id quesid
            if (root.getElementsByTagName("quesid").item(0).getFirstChild() != null) {
                String tagH = "quesid";
                String nValue = root.getElementsByTagName(tagH).item(0)
                        .getFirstChild().getNodeValue();
                if (nValue != null) {
                    question.setQuesId(nValue);
                } else {
                    question.setQuesId("");
                }
            } else {
                question.setQuesId("");
            }
            // 赋值悬赏点rewardpoint
            if (root.getElementsByTagName("point").item(0).getFirstChild() != null) {
                String nValue = root.getElementsByTagName("point").item(0)
                        .getFirstChild().getNodeValue();
                if (nValue != null) {
                    question.setPoint(nValue);
                } else {
                    question.setPoint("0");
                }
            } else {
                question.setPoint("0");
            }
            // 赋值悬赏money
            if (root.getElementsByTagName("money").item(0).getFirstChild() != null) {
                String nValue = root.getElementsByTagName("money").item(0)
                        .getFirstChild().getNodeValue();
                if (nValue != null) {
                    question.setMoney(nValue);
                } else {
                    // Money defaults to "0" rather than "", so the handler's reward branch still
                    // receives a number and turns it into an empty reward.
                    question.setMoney("0");
                }
            } else {
                question.setMoney("0");
            }
            // 赋值问题状态state(已关闭、已解决、未解决)
            if (root.getElementsByTagName("state").item(0).getFirstChild() != null) {
                String nValue = root.getElementsByTagName("state").item(0)
                        .getFirstChild().getNodeValue();
                if (nValue != null) {
                    question.setState(nValue);
                } else {
                    question.setState("");
                }
            } else {
                question.setState("");
            }

            // answercount:回答数量
            if (root.getElementsByTagName("answercount").item(0) != null) {
                if (root.getElementsByTagName("answercount").item(0)
                        .getFirstChild() != null) {
                    String nValue = root.getElementsByTagName("answercount")
                            .item(0).getFirstChild().getNodeValue();
                    if (nValue != null) {
                        question.setAnswerCount(nValue);
                    } else {
                        question.setAnswerCount("0");
                    }
                } else {
                    question.setAnswerCount("0");
                }
            } else {
                question.setAnswerCount("0");
            }
            // questionpicpath 问题图片(此字段为新增字段，客户端需要用到此字段)
            if (root.getElementsByTagName("questionpicpath").item(0) != null) {
                if (root.getElementsByTagName("questionpicpath").item(0)
                        .getFirstChild() != null) {
                    String nValue = root.getElementsByTagName("questionpicpath")
                            .item(0).getFirstChild().getNodeValue();
                    if (nValue != null) {
                        question.setQuestionPicPath(nValue);
                    } else {
                        question.setQuestionPicPath("");
                    }
                } else {
                    question.setQuestionPicPath("");
                }
            } else {
                question.setQuestionPicPath("");
            }

            // msgNos
            if (root.getElementsByTagName("msgNos").item(0) != null) {
                if (root.getElementsByTagName("msgNos").item(0)
                        .getFirstChild() != null) {
                    String nValue = root.getElementsByTagName("msgNos")
                            .item(0).getFirstChild().getNodeValue();
                    if (nValue != null) {
                        question.setMsgNos(nValue);
                    } else {
                        question.setMsgNos("");
                    }
                } else {
                    question.setMsgNos("");
                }
            } else {
                question.setMsgNos("");
            }


            // 赋值附件问题
            NodeList allSupplements = null;
            // Only the first suppquestions element is used, and all of its suppquestion
            // descendants at any depth become supplements. An exception here leaves allSupplements
            // null, so the question gets no supplements.
            try {
                if (root.getElementsByTagName("suppquestions") != null) {
                    NodeList suppquestionsList;
                    suppquestionsList = root.getElementsByTagName("suppquestions");
                    // item(0) is null when the response has no suppquestions element at all.
                    if ((Element) suppquestionsList.item(0) != null) {
                        if (((Element) suppquestionsList.item(0)).getElementsByTagName("suppquestion") != null) {
                            allSupplements = ((Element) suppquestionsList.item(0)).getElementsByTagName("suppquestion");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 赋值suppquestion
            supplementQuestions = new ArrayList<SupplementItem>();
            // The list is rebuilt on every successful parse, so supplements from an earlier load
            // are not carried over. When there are none, setSupplements is never called.
            if (allSupplements != null && allSupplements.getLength() > 0) {
                // Each suppquestion becomes one SupplementItem. A missing or empty suppcontent,
                // suppimgpath or suppaudiopath child gives "" for that field; only the first
                // matching child is read.
                for (int i = 0; i < allSupplements.getLength(); i++) {
                    String supplement_content = "";
                    String supplement_imgpath = "";
                    String supplement_audiopath = "";
                    // 赋值suppcontent
                    if (((Element) allSupplements.item(i)).getElementsByTagName("suppcontent").item(0) != null && ((Element) allSupplements.item(i)).getElementsByTagName("suppcontent").item(0).getFirstChild() != null) {
                        String nValue = ((Element) allSupplements.item(i)).getElementsByTagName("suppcontent").item(0).getFirstChild().getNodeValue();
                        if (nValue != null) {
                            supplement_content = nValue;
                        } else {
                            supplement_content = "";
                        }
                    } else {
                        supplement_content = "";
                    }
                    // suppimgpaths
                    if (((Element) allSupplements.item(i)).getElementsByTagName("suppimgpath").item(0) != null && ((Element) allSupplements.item(i)).getElementsByTagName("suppimgpath").item(0).getFirstChild() != null) {
                        String nValue = ((Element) allSupplements.item(i)).getElementsByTagName("suppimgpath").item(0).getFirstChild().getNodeValue();
                        if (nValue != null) {
                            supplement_imgpath = nValue;
                        } else {
                            supplement_imgpath = "";
                        }
                    } else {
                        supplement_imgpath = "";
                    }
                    // suppaudiopaths
                    if (((Element) allSupplements.item(i)).getElementsByTagName("suppaudiopath").item(0) != null && ((Element) allSupplements.item(i)).getElementsByTagName("suppaudiopath").item(0).getFirstChild() != null) {
                        String nValue = ((Element) allSupplements.item(i)).getElementsByTagName("suppaudiopath").item(0).getFirstChild().getNodeValue();
                        if (nValue != null) {
                            supplement_audiopath = nValue;
                        } else {
                            supplement_audiopath = "";
                        }
                    } else {
                        supplement_audiopath = "";
                    }
                    SupplementItem supplementObj = new SupplementItem();
                    supplementObj.setContent(supplement_content);
                    supplementObj.setImagePath(supplement_imgpath);
                    supplementObj.setAudioPath(supplement_audiopath);
                    supplementQuestions.add(supplementObj);
                    // Sets the same list object on every pass, so after the loop the question
                    // holds every item in document order.
                    question.setSupplements(supplementQuestions);

                }
            }
            // 成功，发送结果
            Message msgCorrect = new Message();
            // Sent only after every field and supplement is set, because the handler immediately
            // builds the detail bundle from question.
            msgCorrect.getData().putInt("index", 0);
            handler.sendMessage(msgCorrect);

            // 标记解析正常完成
            doneParse = true;
        } else if (statusVal.equals(error)) {
            // 失败，发送结果
            Message msgError = new Message();
            // An error status is reported here, and the method still returns false.
            msgError.getData().putInt("index", 2);
            handler.sendMessage(msgError);
        }
        // True only when the status was "success" and index 0 has been sent.
        return doneParse;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the push and analytics libraries, recording the class name as
        // the page.
        JPushInterface.onResume(this);
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume, so each page start recorded there is closed by a matching end here.
        JPushInterface.onPause(this);
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    public void markMessageRead() {
        // Without a network, the method does nothing, and the message stays unread on the server.
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("messageid", messageId);
            // String concatenation turns whatever getValue returns into text, including null.
            params.put("userid", "" + PrefsUtil.getValue("UserID"));
            // buildUrl combines the mark-read address with both parameters. The request below uses
            // method 0, which is Volley's GET, with no body.
            String requestUrl = RequestUrls.buildUrl(ApiConstants.ApiUrls.MARK_READ_URL, params, this);
            // 发送请求
            JsonObjectRequest request = new JsonObjectRequest(0, requestUrl,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject obj) {
                            try {
                                // Expects a success_response object holding noreaded and success.
                                // A missing key throws JSONException, which shows a failure toast
                                // and sends no broadcast.
                                JSONObject response = obj.getJSONObject("success_response");
                                // Volley delivers this callback on the main thread. The value is
                                // read later by the handler's index 7 case when it builds the
                                // broadcast.
                                unreadCount = response.getInt("noreaded");
                                successMessage = response.getString("success");
                                //更新界面
                                Message msg = new Message();
                                msg.getData().putInt("index", 7);
                                handler.sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(SkipActivity.this, "更新服务器消息失败", Toast.LENGTH_SHORT);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // 将请求加入全局队列中
            requestQueue.add(request);
        }
    }
}
