/*
 * Loads the answers to the host screen's question on a worker thread and parses the XML reply into
 * four per-row lists: answer, audio path, follow-ups and answerer id. It posts them to a
 * main-thread handler, which swaps them in and builds a new adapter. The same thread then
 * downloads each picture URL it collected and skips files that are already cached. load runs once
 * when the activity is created, and again on resume whenever the static isRefresh flag was raised.
 * Row taps and the follow-up link read these lists by position, so the four must keep the same
 * length and order.
 */
package com.callalio.answer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.enet.answer.bean.QuestionInteract;
import com.callalio.enet.answer.util.HandleNetInteractive;
import com.callalio.enet.answer.util.MyConstant;
import com.callalio.enet.util.HandleFile;
import com.callalio.enet.answer.util.XMLTools;
import com.callalio.enet2.AnswerFreeInfoFragmentAty;
import com.callalio.enet2.R;
import com.callalio.enet2.TopicAnswerAskActivity;
import com.callalio.enet2.TopicAnswerFreeInfoAnswerFragmentWebDetails;
import com.callalio.im.base.AnswerInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Answers page of AnswerFreeInfoFragmentAty: the answers to the question (the screen's "id"), with
 * their pictures fetched into the user's image cache (each one announced by the broadcast
 * "com.AnswerFreeInfoAnswerFragmentWeb") and their voice. A row opens the answer in
 * TopicAnswerFreeInfoAnswerFragmentWebDetails; its follow-up link opens TopicAnswerAskActivity.
 */
public class AnswerFreeInfoAnswerFragmentWeb extends Fragment {
	/** Set by the screens that post an answer or a follow-up reply: the list reloads on resume. */
	public static boolean isRefresh = false;

	/**
	 * Set in onActivityCreated and also used from the worker thread; onResume checks it for null
	 * before it reloads.
	 */
	private Context context;
	private TextView textQuestion;
	private TextView textState;
	private ListView listView;
	/**
	 * Parallel to audios, interacts and userIds: index i in each belongs to list row i. Only the
	 * handler replaces them, on the main thread, and always all four together.
	 */
	private final List<AnswerInfo> answers = new ArrayList<AnswerInfo>();
	private final List<String> audios = new ArrayList<String>();
	/**
	 * Follow-up exchanges of each answer. The whole list for a row is passed as the "allInteract"
	 * extra when its follow-up link is tapped.
	 */
	private final List<ArrayList<QuestionInteract>> interacts = new ArrayList<ArrayList<QuestionInteract>>();
	private final List<String> userIds = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.topic_answer_of_my_infotest, container, false);
		textQuestion = (TextView) v.findViewById(R.id.topic_answer_of_my_title_top);
		textState = (TextView) v.findViewById(R.id.topic_answer_of_my_info_state);
		listView = (ListView) v.findViewById(R.id.topic_answer_of_my_info_list);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// The question text comes from the host activity, so this fragment only works inside
		// AnswerFreeInfoFragmentAty; the cast fails in any other host.
		textQuestion.setText(((AnswerFreeInfoFragmentAty) getActivity()).getContent());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// tag 2 and the answer's audio path go to the details screen along with the
				// answer. Position indexes the parallel lists, which match the adapter's rows.
				Intent intent = new Intent(context, TopicAnswerFreeInfoAnswerFragmentWebDetails.class);
				intent.putExtra("tag", 2);
				intent.putExtra("answerInfo", answers.get(position));
				intent.putExtra("audioPathsIndex", audios.get(position));
				startActivity(intent);
			}
		});
		load();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before load starts, so another resume during the same load does not
		// start a second request.
		if (isRefresh && context != null) {
			isRefresh = false;
			load();
		}
	}

	private void load() {
		// The state line shows progress until the handler hides it or replaces it with an error or
		// an empty-list prompt.
		textState.setText("正在加载");
		textState.setVisibility(View.VISIBLE);
		final String questionId = ((AnswerFreeInfoFragmentAty) getActivity()).getId();
		// Cache folder per user. The UserID is joined directly to "image_cache" with no separator,
		// so user "42" gives ".../42image_cache/". An empty UserID gives ".../image_cache/".
		final String imageCache = MyConstant.FileConstant.ROOT_FILL_PATH + "/" + MyConstant.FileConstant.ROOT_FOLDER_NAME + "/"
				+ context.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).getString("UserID", "") + "image_cache" + "/";
		new Thread() {
			@Override
			public void run() {
				// Only page 1 is requested, so the list holds just the first page the server
				// returns.
				Map<String, String> map = new HashMap<String, String>();
				map.put("questionid", questionId);
				map.put("page", "1");
				// msg.obj ends up as either a String, which the handler shows as an error, or the
				// Object[] of rows from parse.
				Message msg = handler.obtainMessage();
				List<String> images = new ArrayList<String>();
				try {
					InputStream is = new HandleNetInteractive(context).withHttpUrlConnectionGet(
							MyConstant.URLConstant.TOPIC_ANSWER_OF_ANSWER_LIST_URL, map);
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
					// A reply whose root has response="error" shows the server's msg text instead
					// of rows.
					if ("error".equals(root.getAttribute("response"))) {
						msg.obj = XMLTools.getStrOfXml(root, "msg", 0);
					} else {
						msg.obj = parse(root, questionId, images);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any network, parse or field failure shows one generic load-failure text, and
					// the images list keeps whatever parse had added before it failed.
					msg.obj = "加载失败，请检查网络";
				}
				// The rows are posted before the pictures download, so the list appears at once
				// and each finished picture is announced separately by the broadcast in
				// fetchImages.
				handler.sendMessage(msg);
				fetchImages(images, imageCache);
			}
		}.start();
	}

	/** Rows: {answers, audio paths, follow-ups, answerer ids}; every picture URL goes to images. */
	private Object[] parse(Element root, String questionId, List<String> images) {
		List<AnswerInfo> list = new ArrayList<AnswerInfo>();
		List<String> audio = new ArrayList<String>();
		List<ArrayList<QuestionInteract>> chats = new ArrayList<ArrayList<QuestionInteract>>();
		List<String> ids = new ArrayList<String>();
		// getElementsByTagName matches "answer" elements at any depth, in document order. Each
		// match becomes one row.
		NodeList items = root.getElementsByTagName("answer");
		for (int i = 0; i < items.getLength(); i++) {
			Element a = (Element) items.item(i);
			String answerId = XMLTools.getStrOfXml(a, "id", 0);
			AnswerInfo info = new AnswerInfo(questionId, XMLTools.getStrOfXml(a, "satisfactionstate", 0), answerId,
					XMLTools.getStrOfXml(a, "content", 0), XMLTools.getStrOfXml(a, "adatetime", 0),
					"0", "0", "0");
			info.setAnswerName(XMLTools.getStrOfXml(a, "ausername", 0));
			info.setAnswerPicPath("");
			ArrayList<String> pics = new ArrayList<String>();
			String paths = XMLTools.getStrOfXml(a, "imgpaths", 0);
			// imgpaths is "^"-separated and empty pieces are dropped. For example "a.jpg^^b.jpg"
			// gives [a.jpg, b.jpg], and "" gives no pictures. Each URL is also added to images for
			// download.
			for (String p : paths.split("\\^")) {
				if (p.length() > 0) {
					pics.add(p);
					images.add(p);
				}
			}
			info.setImgList(pics);
			list.add(info);
			// The audio path is kept even when empty. The adapter and the details screen treat an
			// empty string as "no voice".
			audio.add(XMLTools.getStrOfXml(a, "audiopath", 0));
			ids.add(XMLTools.getStrOfXml(a, "auserid", 0));
			// caclassid 1 is the asker's follow-up, 2 the answerer's reply to it.
			ArrayList<QuestionInteract> chat = new ArrayList<QuestionInteract>();
			NodeList chase = a.getElementsByTagName("chasinganswer");
			for (int j = 0; j < chase.getLength(); j++) {
				Element c = (Element) chase.item(j);
				String text = XMLTools.getStrOfXml(c, "cacontent", 0);
				String time = XMLTools.getStrOfXml(c, "cadatetime", 0);
				// A type-2 entry fills in the newest exchange only while that exchange has no
				// reply yet. Otherwise it starts a new exchange with its text as the ask. So types
				// 1, 2, 2 give two exchanges: (ask 1, reply 2) and (ask = second 2, no reply).
				if ("2".equals(XMLTools.getStrOfXml(c, "caclassid", 0)) && !chat.isEmpty()
						&& chat.get(chat.size() - 1).getAnswerContent().length() == 0) {
					chat.get(chat.size() - 1).setAnswerContent(text);
					chat.get(chat.size() - 1).setAnswerTime(time);
				} else {
					QuestionInteract qi = new QuestionInteract();
					qi.setZwid(answerId);
					qi.setAskContent(text);
					qi.setAskTime(time);
					qi.setAnswerContent("");
					qi.setAnswerTime("");
					chat.add(qi);
				}
			}
			chats.add(chat);
		}
		return new Object[] { list, audio, chats, ids };
	}

	/** Saves each picture under its name with the .png ending, where the details screen looks. */
	private void fetchImages(List<String> images, String imageCache) {
		// mkdirs creates any missing parent folders too; if the folder already exists it does
		// nothing.
		new File(imageCache).mkdirs();
		for (String url : images) {
			// The cache name is the URL's last path segment with its extension replaced by .png.
			// ".../p/abc.jpg" becomes "abc.png", and a name without a dot, "abc", also becomes
			// "abc.png".
			String name = url.substring(url.lastIndexOf('/') + 1);
			int dot = name.lastIndexOf('.');
			File file = new File(imageCache + (dot < 0 ? name : name.substring(0, dot)) + ".png");
			// A file that is already cached is skipped, so reloads only download pictures that are
			// new.
			if (file.isFile()) {
				continue;
			}
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new URL(url).openStream();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
				// One broadcast is sent per downloaded picture, after both streams are closed, so
				// listeners see a complete file.
				context.sendBroadcast(new Intent("com.AnswerFreeInfoAnswerFragmentWeb"));
			} catch (Exception e) {
				e.printStackTrace();
				HandleFile.closeQuietly(out);
				HandleFile.closeQuietly(in);
				// A partial file is deleted on failure. Otherwise the isFile check would treat it
				// as cached and never download it again.
				file.delete();
			}
		}
	}

	private final Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// A result that arrives after the fragment has been detached is dropped, because its
			// views are no longer shown.
			if (getActivity() == null) {
				return;
			}
			if (msg.obj instanceof String) {
				textState.setText((String) msg.obj);
				textState.setVisibility(View.VISIBLE);
				return;
			}
			// Any obj that is not a String is the four-element array built by parse, in the order
			// answers, audios, interacts, userIds.
			Object[] rows = (Object[]) msg.obj;
			answers.clear();
			answers.addAll((List<AnswerInfo>) rows[0]);
			audios.clear();
			audios.addAll((List<String>) rows[1]);
			interacts.clear();
			interacts.addAll((List<ArrayList<QuestionInteract>>) rows[2]);
			userIds.clear();
			userIds.addAll((List<String>) rows[3]);
			// A new adapter is set on every load, so the list redraws from the refreshed lists.
			listView.setAdapter(new AnswerListAdapter());
			if (answers.isEmpty()) {
				textState.setText("还没有回答，快来回答吧");
				textState.setVisibility(View.VISIBLE);
			} else {
				textState.setVisibility(View.GONE);
			}
		}
	};

	private class AnswerListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return answers.size();
		}

		@Override
		public Object getItem(int position) {
			return answers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view below is set on each call, including the follow-up
			// link's visibility.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.topic_answer_info_item_webview, parent, false);
			}
			AnswerInfo info = answers.get(position);
			((TextView) convertView.findViewById(R.id.topic_answer_info_item_web_answername)).setText(info.getAnswerName());
			((TextView) convertView.findViewById(R.id.topic_answer_info_item_web_answertime)).setText(info.getAnswerTime());
			String text = info.getAnswer();
			// Picture and voice markers are added to the text, for example " [图片2] [语音]" for two
			// pictures and a voice note.
			if (info.getImgList().size() > 0) {
				text += " [图片" + info.getImgList().size() + "]";
			}
			if (audios.get(position).length() > 0) {
				text += " [语音]";
			}
			((TextView) convertView.findViewById(R.id.topic_answer_info_item_web_answercontent_text)).setText(text);
			TextView seeAll = (TextView) convertView.findViewById(R.id.topic_answer_info_item_seeAll);
			// The follow-up link is shown only when the answer has exchanges, with their count,
			// for example "追问(3)".
			if (interacts.get(position).isEmpty()) {
				seeAll.setVisibility(View.GONE);
			} else {
				seeAll.setVisibility(View.VISIBLE);
				seeAll.setText("追问(" + interacts.get(position).size() + ")");
				seeAll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The question id and the asker's name come from the host activity at
						// click time, while the answer fields come from this row's position.
						AnswerFreeInfoFragmentAty host = (AnswerFreeInfoFragmentAty) getActivity();
						Intent intent = new Intent(context, TopicAnswerAskActivity.class);
						intent.putExtra("questionID", host.getId());
						intent.putExtra("answerId", answers.get(position).getAnswerID());
						intent.putExtra("aUserId", userIds.get(position));
						intent.putExtra("aUserName", answers.get(position).getAnswerName());
						intent.putExtra("quesUserName", host.getQuesUserName());
						intent.putExtra("allInteract", interacts.get(position));
						startActivity(intent);
					}
				});
			}
			return convertView;
		}
	}
}
