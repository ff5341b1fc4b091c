/*
 * Shows a question image in a WebView and, when the question id is not "0", fetches the question's
 * XML on a background thread and replaces the page with generated HTML. onAttach stores the
 * context, onCreateView finds the views, and onActivityCreated reads the image URL, question id
 * and subject id from the host activity before starting both loads. ShowTopicThread downloads the
 * XML and AddResultByXML parses it into htmlIncludeAnswer. Results go back to the main thread as
 * Handler messages keyed by an int "type": 4 shows an error dialog, 5 loads the HTML and 6 shows
 * the retry button.
 */
package com.callalio.answer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.util.CheckNetWork;
import com.callalio.enet.answer.util.HandleNetInteractive;
import com.callalio.enet.answer.util.MyConstant;
import com.callalio.enet.util.XyLog;
import com.callalio.enet2.AnswerFreeInfoFragmentAty;
import com.callalio.enet2.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AnswerFreeInfoImageFragment extends Fragment {
	private WebView webQues;
	private String quesID;
	/**
	 * Set while a ShowTopicThread is fetching; a thread started in the meantime sees it and
	 * returns without doing anything.
	 */
	private boolean running = false;
	private Context context;
	private RelativeLayout linProgress;
	private TextView textNoInfo;
	private Button btnReTry;
	/**
	 * Endpoint for the question XML; ShowTopicThread adds the bankid and id parameters.
	 */
	private String urlStr = MyConstant.URLConstant.SHOW_QUESTION_URL;
	private String imageUrl;

	private String bankid;

	/**
	 * Written by AddResultByXML on the worker thread and read by the handler on a type 5 message,
	 * which is sent only after the HTML is complete.
	 */
	private StringBuilder htmlIncludeAnswer;

	/**
	 * 是否要关闭线程
	 */
	private boolean killThread = false;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.topic_answer_infoques_frag, container,false);
		webQues = (WebView) v.findViewById(R.id.topic_answer_infoques_web);
		
    	btnReTry = (Button) v.findViewById(R.id.topic_answer_infoques_btn_retry);
    	linProgress = (RelativeLayout) v.findViewById(R.id.topic_answer_infoques_lin_progresbar);
    	textNoInfo = (TextView) v.findViewById(R.id.topic_answer_infoques_text_noinfo);
		return v;
	}
	@Override
	public void onAttach(Activity activity) {
		// Used later by toasts, dialogs, the network check and HandleNetInteractive, so it must be
		// set before any of those run.
		this.context = activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

    	   // The host must be an AnswerFreeInfoFragmentAty, otherwise this cast throws
    	   // ClassCastException; quesID must also be non-null, because it is compared with equals
    	   // below.
    	   imageUrl = ((AnswerFreeInfoFragmentAty)getActivity()).getImageUrl();

    	quesID = ((AnswerFreeInfoFragmentAty)getActivity()).getQuesID();
    	bankid = ((AnswerFreeInfoFragmentAty)getActivity()).getSubjectID();
    	
    	btnReTry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
	        	// Retry re-reads the image URL and loads it as is, without the "_micro" removal
	        	// used on the first load.
	        	imageUrl = ((AnswerFreeInfoFragmentAty)getActivity()).getImageUrl();
	        	if(imageUrl!=null&&imageUrl.trim().length()>0){
	        		Toast.makeText(context, "没有详情信息哦-_-", Toast.LENGTH_SHORT).show();
	        		btnReTry.setEnabled(false);
	            	linProgress.setVisibility(View.VISIBLE);
	            	btnReTry.setVisibility(View.GONE);
	                webQues.loadUrl(imageUrl);
	        	}else{
	        		textNoInfo.setVisibility(View.VISIBLE);
	        	}
				// A question id of "0" means there is no id, so only the image path runs and no
				// XML is requested.
				if(quesID.equals("0")){
					//没有获得题目id
				}else{
					if (!CheckNetWork.isConnect(context)) {
						Toast.makeText(context, "网络错误，请检查网络是否连接", Toast.LENGTH_SHORT).show();
					} else {
						btnReTry.setVisibility(View.GONE);
		    			linProgress.setVisibility(View.VISIBLE);
						new ShowTopicThread(bankid,quesID).start();
					}
				}
				
			}
		});
    	// With no question id only the image is shown, so the page starts at 150% scale.
    	if(quesID.equals("0")){
    		webQues.setInitialScale(150);	
    	}
    	
    	webQues.getSettings().setBuiltInZoomControls(true);
    	webQues.getSettings().setJavaScriptEnabled(true);
	    webQues.setWebViewClient(new WebViewClient(){
	    	/**
	    	 * 设置隐藏
	    	 */
	    	@Override
	    	public void onPageFinished(WebView view, String url) {
	    		setLoaded();
	    		XyLog.d("隐藏进度条", ">>>>>>>>隐藏");
	    		super.onPageFinished(view, url);
	    	}
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
				
	    });
	    // Strips "_micro" from the URL before loading, so "a_micro.jpg" is requested as "a.jpg".
	    if (imageUrl != null && imageUrl.trim().length() > 0) {
			setLoading();
			webQues.loadUrl(imageUrl.replace("_micro", ""));
	    }else{
	    	setLoadNoInfo();
	    }
	    // Runs after the image load has started; if the XML arrives, its HTML replaces the image
	    // page in the same WebView.
	    if(!quesID.equals("0")){
	    	new ShowTopicThread(bankid,quesID).start();
	    }
	}
	/**
	 * Returns the text of the first child of the number-th element named string, or "" when that
	 * text is null or blank. A missing element makes item return null, and the resulting exception
	 * is caught, which also gives "". Text that is not blank is returned untrimmed.
	 */
	private String getStrOfXml(Element questElementebiangcheng,String string,int number){
		String result = "";
		try {
			if (questElementebiangcheng.getElementsByTagName(string).item(number)
					.getFirstChild() != null) {
				if (questElementebiangcheng.getElementsByTagName(string)
						.item(number).getFirstChild().getNodeValue() != null
						&& questElementebiangcheng.getElementsByTagName(string)
								.item(number).getFirstChild().getNodeValue()
								.trim().length() != 0) {
					result = questElementebiangcheng
							.getElementsByTagName(string).item(number)
							.getFirstChild().getNodeValue();
				} else {
					result = "";
				}
			} else {
				result = "";
			}
			XyLog.d("解析xml", string+">>>"+result);
		} catch (java.lang.Exception e) {
			result = "";
			XyLog.d("解析xml", ">>>出现异常");
		}
		return result;
	}
	/**
	 * Uses the no-argument Handler constructor, so it is bound to the looper of the thread that
	 * builds the fragment. Once onDestroy sets killThread, every message is dropped. Types 0, 1
	 * and 2 are accepted and ignored.
	 */
	private Handler handler_showtopic = new Handler() {
		public void handleMessage(Message msg) {
			if(!killThread){
				switch (msg.getData().getInt("type")) {
				case 4:
					if(!killThread){
						String str = msg.getData().getString("error");
						linProgress.setVisibility(View.GONE);
	                	btnReTry.setVisibility(View.VISIBLE);
						// Pressing the positive button finishes the host activity, so a server
						// error ends the whole screen.
						new AlertDialog.Builder(context)
							.setIcon(R.drawable.icon)
							.setTitle("服务器出错")
							.setMessage(str)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									((AnswerFreeInfoFragmentAty)getActivity()).finish();
								}
							}).show();
					}
					break;
				case 5:
					// The base URL lets relative image paths inside the question HTML resolve
					// against the server.
					webQues.loadDataWithBaseURL("http://upload.quiz.example/",
							htmlIncludeAnswer.toString(), "text/html", "utf-8",null);
					break;
	                case 6:
	                	linProgress.setVisibility(View.GONE);
	                	btnReTry.setVisibility(View.VISIBLE);
	                	break;
				case 0:
					break;
				case 1:
					break;
				case 2:
					break;

				}
			}
			
		};
	};

	/**
	 * 解析Xml
	 * 
	 * @param is
	 * @return 是否成功
	 */
	private boolean AddResultByXML(InputStream is) {
		
		// Returns true only after the HTML is built and a type 5 message is sent. When the
		// response is "error", or parsing or configuration fails, it sends type 4 and returns
		// false.
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		// 不解析外部实体
		try {
			// Turns off external entities. If the parser rejects these features, the exception is
			// ignored and parsing continues with the defaults.
			dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持这些特性
		}
		DocumentBuilder db;
		InputStream input;
		input = is;
		try {
			db = dbfactory.newDocumentBuilder();
			Document questDocument = db.parse(input);
			Element questElement0 = questDocument.getDocumentElement();
			Element firstChild = (Element) questElement0.getChildNodes()
					.item(0);
			String response = questElement0
					.getAttribute("response");
			// getAttribute returns "" for a missing attribute, so a root without "response" takes
			// the success path.
			if (response.equals("error")) {
				Message message = new Message();
				message.getData().putInt("type", 4);
				String str =  getStrOfXml(questElement0,"msg",0);
				if(str.length()==0){
					str = "没有找到试题信息";
				}
				message.getData().putString("error",
						str);
				handler_showtopic.sendMessage(message);
				return false;
			} else {
				htmlIncludeAnswer = new StringBuilder();
				DisplayMetrics metric = new DisplayMetrics();
				((AnswerFreeInfoFragmentAty)getActivity()).getWindowManager().getDefaultDisplay()
						.getMetrics(metric);

				float density = metric.density;
				// Converts the button's text size from pixels to dp. For example, 27px at density
				// 1.5 gives size 18 and line height 28.
				int size = (int) (btnReTry.getTextSize() / density);
				int h = size + 10;
				int w = 2;
				htmlIncludeAnswer.append("<html><head><style>"
						+ "table td{font-size:" + size + "px;}" + "</style>"
						+ "</head><body style='line-height:" + h
						+ "px;font-size:" + size + "px;letter-spacing:" + w
						+ "px; ';>" + "<div style='padding:10px'>");
				NodeList dl;
				String quesBody2;
				String quesAnswer2;
				// Only the first quesBody element is read. If it is missing, item(0) is null and
				// the NullPointerException goes past these catches to ShowTopicThread's catch,
				// which sends type 6.
				dl = questElement0.getElementsByTagName(
						"quesBody").item(0).getChildNodes();
				for (int i = 0; i < dl.getLength(); i++) {
					String quesBody = dl.item(i)
							.getNodeValue();
					if(quesBody==null){
						quesBody = "";
					}
					// Removes each inline "font-size:...px" and "line-height:...px" so the
					// body-wide style applies. The non-greedy match removes each declaration
					// separately, so "font-size:14px;color:red" becomes ";color:red".
					Pattern pat = Pattern
							.compile("font-size:(.*?)px");
					Matcher mat = pat.matcher(quesBody);
					quesBody2 = mat.replaceAll("");
					Pattern pat2 = Pattern
							.compile("line-height:(.*?)px");
					Matcher mat2 = pat2.matcher(quesBody2);
					quesBody2 = mat2.replaceAll("");
					// Replaces the body marker with a black label that includes the question id.
					htmlIncludeAnswer
							.append(quesBody2
									.replace(
											"【题文】",
											"<font color='black'>["+quesID+"][题文]</font>")
									);
				}
				htmlIncludeAnswer.append("</div>");
				htmlIncludeAnswer
						.append("<br/><div style='padding:10px'>"
								+ "<hr style=\"border:1px dashed #9f9f9f;\">" 
								+ "<div>" + "<br/><br/>");
				dl = questElement0.getElementsByTagName(
						"quesAnswer").item(0).getChildNodes();
				for (int i = 0; i < dl.getLength(); i++) {
					String quesAnswer = dl.item(i)
							.getNodeValue();
					if(quesAnswer==null){
						quesAnswer="";
					}
					Pattern pat = Pattern
							.compile("font-size:(.*?)px");
					Matcher mat = pat.matcher(quesAnswer);
					quesAnswer2 = mat.replaceAll("");
					Pattern pat2 = Pattern
							.compile("line-height:(.*?)px");
					Matcher mat2 = pat2
							.matcher(quesAnswer2);
					quesAnswer2 = mat2.replaceAll("");
					htmlIncludeAnswer
							.append(quesAnswer2
									.replace(
											"【答案】",
											"<font color='red'>试题答案："
													+ "</font>"));
				}
				htmlIncludeAnswer
						.append("</div>" + "<br/><br/>");

				htmlIncludeAnswer
						.append("<div>");
				// The explanation section strips only font-size; its line-height declarations are
				// kept.
				dl = questElement0.getElementsByTagName(
						"quesParse").item(0).getChildNodes();
				for (int i = 0; i < dl.getLength(); i++) {
					String quesParse = dl.item(i)
							.getNodeValue();
					if(quesParse==null){
						quesParse = "";
					}
					Pattern pat = Pattern
							.compile("font-size:(.*?)px");
					Matcher mat = pat.matcher(quesParse);
					quesParse = mat.replaceAll("");
					htmlIncludeAnswer
							.append(quesParse
									.replace(
											"【解析】",
											"<font color='red'>试题解析："
													+ "</font>"));
				}
				// The trailing script sets the page hash to "answer" once the HTML is parsed.
				htmlIncludeAnswer
						.append("</div>" + "<hr>" + "</div>"+
								"<script type=\"text/javascript\">location.hash=\"answer\";</script>");
				
				XyLog.d("htmlIncludeAnswer", htmlIncludeAnswer.toString());
				Message message2 = new Message();
				message2.getData().putInt("type", 5);
				handler_showtopic.sendMessage(message2);
			}
			return true;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Message message = new Message();
			message.getData().putInt("type", 4);
			message.getData().putString("error", "查询服务器的详细数据出错");
			handler_showtopic.sendMessage(message);
		} catch (SAXException e) {
			e.printStackTrace();
			Message message = new Message();
			message.getData().putInt("type", 4);
			message.getData().putString("error", "查询服务器的详细数据出错（SAX）");
			handler_showtopic.sendMessage(message);
		} catch (IOException e) {
			Message message = new Message();
			message.getData().putInt("type", 4);
			message.getData().putString("error", "查询服务器的详细数据出错（IO）");
			handler_showtopic.sendMessage(message);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Worker thread that fetches the question XML for one bankid/topic pair and hands the stream
	 * to AddResultByXML. It reports every outcome to the handler and clears running on each exit
	 * path.
	 */
	protected class ShowTopicThread extends Thread {
		String bankid;
		String topicid;

		public ShowTopicThread(String bankid, String topicid) {
			this.bankid = bankid;
			this.topicid = topicid;
		}
		@Override
		public void run() {
			// The check and set are not atomic; a second thread that sees running true does
			// nothing at all, not even a message.
			if (!running) {
				running = true;
				Message message = new Message();
				message.getData().putInt("type", 1);
				handler_showtopic.sendMessage(message);

				Map<String, String> map = new HashMap<String, String>();
				map.put("bankid", bankid);
				map.put("id", topicid);
				HandleNetInteractive httpGet = new HandleNetInteractive(context);
				try {
					// A null stream is reported as type 6, which brings the retry button back.
					InputStream inputStream = httpGet.withHttpUrlConnectionGet(urlStr, map);
					if(inputStream==null){
						XyLog.d("返回null", "TopicAnswerFreeInfoAnswerFragment");
						Message msg = new Message();
						msg.getData().putInt("type", 6);
						handler_showtopic.sendMessage(msg);
						running = false;
						return;
					}
					// On false, AddResultByXML has already sent a type 4 error message, so only
					// the flag is reset here.
					if (!AddResultByXML(inputStream)) {
						running = false;
						return;
					}
				} catch (Exception e) {
					running = false;
					Message message1 = new Message();
					message1.getData().putInt("type", 6);//发送给主线成告诉其出错
					handler_showtopic.sendMessage(message1);

					e.printStackTrace();
					return;
				}
				Message message1 = new Message();
				message1.getData().putInt("type", 2);
				handler_showtopic.sendMessage(message1);
				running = false;
				// Thread.run with no Runnable target does nothing here.
				super.run();
			}
		}
	}

	private void setLoading() {
		linProgress.setVisibility(View.VISIBLE);
		btnReTry.setVisibility(View.GONE);
    	textNoInfo.setVisibility(View.GONE);
	}

	/**
	 * Called from onPageFinished, so it hides the progress bar for both the image page and the
	 * generated HTML.
	 */
	private void setLoaded() {
		linProgress.setVisibility(View.GONE);
		btnReTry.setVisibility(View.GONE);
    	textNoInfo.setVisibility(View.GONE);
	}

	private void setLoadFile() {
		linProgress.setVisibility(View.GONE);
		btnReTry.setVisibility(View.VISIBLE);
    	textNoInfo.setVisibility(View.GONE);
	}
	private void setLoadNoInfo() {
		linProgress.setVisibility(View.GONE);
		btnReTry.setVisibility(View.GONE);
    	textNoInfo.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Only makes the handler ignore later messages; a running ShowTopicThread still finishes
		// its request.
		killThread = true;
		super.onDestroy();
	}

}
