/*
 * Binds a list of AnswerInfo question records to list rows. When isAll is false, a row only sets
 * the answer text as its title. Otherwise the row also shows a new-message count and background, a
 * state icon, and either a thumbnail or an audio marker. Both modes format the question time and
 * look up the subject name by matching the bank id against two parallel resource arrays. Rows are
 * recycled through a ViewHolder kept as the view's tag, and each bind installs a press listener
 * that swaps the row background.
 */
package com.callalio.enet.answer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.callalio.enet.answer.util.ImageLoaderHelper;
import com.callalio.enet2.R;
import com.callalio.im.base.AnswerInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 问答发出的问题适配器
 */
public class AnswerAdapter extends BaseAdapter {

	/**
	 * @字段：dataList 问答相关数据集合
	 */
	List<AnswerInfo> dataList;
	/**
	 * @字段：context
	 */
	Context context;
	/**
	 * @字段：mInflater 获得整个主窗体的管理器
	 */
	LayoutInflater mInflater;

	/**
	 * @字段：nameBank 存放学科名称的数组
	 */
	String[] nameBank;

	/**
	 * @字段：nameBankid 存放学科编号的数组
	 */
	private int[] nameBankid;

	/**
     * 问答全部问题/五条搜索结果
     */
	boolean isAll;
	/**
	 * 加载网络图片类
	 */
	private ImageLoaderHelper mImageLoader;

	/**
	 * @字段：options 加载图片
	 */
	private DisplayImageOptions options;

	/**
	 * 
	 * @描述： 构造函数
	 */
	public AnswerAdapter(Context context, List<AnswerInfo> dataList,
			boolean isAll) {
		this.dataList = dataList;
		this.context = context;
		this.isAll = isAll;
		mInflater = LayoutInflater.from(context);
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_image_no)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_image_no)// 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory().cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(5)) // 图片圆角显示
				.build();
		// Loads thumbnails with the options built above. Every row of this adapter shares this
		// loader.
		mImageLoader = ImageLoaderHelper.getInstance(context);
	}

	/**
	 * 
	 * @描述 ：得到适配器的长度
	 */
	@Override
	public int getCount() {
		return dataList.size();
	}
	/**
	 * 
	 * @描述 ：得到该位置的数据
	 */
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}
	/**
	 * 
	 * @描述 ：得到id
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the id cannot tell rows apart.
		return 0;
	}

	/**
	 * 
	 * @描述 ：得到视图的View
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated and its children looked up only when there is no recycled view. The
		// holder is stored as the tag so recycled rows skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			// 获得topic_answer_fragment_item作为页面。
			convertView = mInflater.inflate(
					R.layout.topic_answer_fragment_item, null);

			// The subject names and ids are parallel: index i of one matches index i of the other.
			// They are loaded only when a row is inflated, and later binds of recycled rows reuse
			// them.
			nameBank = context.getResources()
					.getStringArray(R.array.arraySubject);
			nameBankid = context.getResources().getIntArray(
					R.array.arraySubjectId);

			holder.title = (TextView) convertView
					.findViewById(R.id.topic_answer_fragment_item_text_tetle);
			holder.time = (TextView) convertView
					.findViewById(R.id.topic_answer_fragment_item_text_time);
			holder.icon_question_img_title = (ImageView) convertView
					.findViewById(R.id.topic_answer_fragment_item_img_title);
			holder.icon_question_audio_title = (ImageView) convertView
					.findViewById(R.id.topic_answer_fragment_item_audio_title);

			holder.stateQuestion = (ImageView) convertView
					.findViewById(R.id.topic_answer_fragment_item_state);
			holder.bankQuestion = (TextView) convertView
					.findViewById(R.id.topic_answer_fragment_item_bank);

			holder.msgCountText = (TextView) convertView
					.findViewById(R.id.topic_answer_fragment_item_msgCount);

			holder.rLayout_item_bg=(RelativeLayout) convertView.findViewById(R.id.topic_answer_fragment_item_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String title = dataList.get(position).getQuesTitle();
		// In this mode only the title text is set. The message count, icons and background are
		// left as they are.
		if (!isAll) {
			holder.title.setText(dataList.get(position).getAnswer());
		} else {
			String msgNos =dataList.get(position).getMsgNos();
			// msgNos is a comma-separated list and its piece count is shown. For example,
			// "12,15,20" gives 3, and "12," gives 1 because split drops trailing empty pieces.
			if(msgNos!=null&&
					!msgNos.equals("")){
				holder.msgCountText.setVisibility(View.VISIBLE);
				String[] arrMsgNos = msgNos.split(",");
				int msgCount=arrMsgNos.length;
				holder.msgCountText.setText(msgCount+"");
				
				holder.rLayout_item_bg.setBackgroundResource(R.drawable.have_new_msg);

			}else{
				holder.msgCountText.setVisibility(View.GONE);
				holder.rLayout_item_bg.setBackgroundResource(R.drawable.ques_general_background);
			}
			
			
		
			// States "3" and "2" show an icon and any other state hides it. In each case an empty
			// title falls back to the answer text.
			if (dataList.get(position).getQuesState().equals("3")) {
				holder.stateQuestion.setVisibility(View.VISIBLE);
				holder.stateQuestion
						.setBackgroundResource(R.drawable.ques_resolved);
				if (title.equals("")) {
					holder.title.setText(dataList.get(position).getAnswer());
				} else {
					holder.title.setText(title);
				}
			}
			if (dataList.get(position).getQuesState().equals("2")) {
				holder.stateQuestion.setVisibility(View.VISIBLE);
				holder.stateQuestion
						.setBackgroundResource(R.drawable.ques_unsolved);
				if (title.equals("")) {
					holder.title.setText(dataList.get(position).getAnswer());
				} else {
					holder.title.setText(title);
				}
			}
			if (!dataList.get(position).getQuesState().equals("3")
					&& !dataList.get(position).getQuesState().equals("2")) {
				holder.stateQuestion.setVisibility(View.GONE);
				if (title.equals("")) {
					holder.title.setText(dataList.get(position).getAnswer());
				} else {
					holder.title.setText(title);
				}
			}
			
			String imgFlagValue = dataList.get(position).getImgFlag();
			String audioFlagValue = dataList.get(position).getAudioFlag();
			String imgCount =dataList.get(position).getImgcount();
			String url = dataList.get(position).getImgpath();
			// A non-empty image path shows the thumbnail. The audio icon then appears only when
			// the audio flag is exactly the string "true".
			if (!url.equals("")) {

				holder.icon_question_img_title.setVisibility(View.VISIBLE);
				holder.icon_question_audio_title.setVisibility(View.GONE);
				
				mImageLoader.displayImage(url, holder.icon_question_img_title,
						options);
				// 有音频的标记
				if (audioFlagValue.equals("true")) {

					holder.icon_question_audio_title.setVisibility(View.VISIBLE);
					holder.icon_question_audio_title
							.setImageResource(R.drawable.icon_audio_question);
				} else {
					holder.icon_question_audio_title.setVisibility(View.GONE);
				}
			} else// 截取图片为空的时候。记得赋值
			{
				// With no image, an empty answer text always shows the audio icon. Otherwise the
				// audio flag decides.
				holder.icon_question_img_title.setVisibility(View.GONE);

				// 判断原问题是什么类别
				// 文本，音频，视频
				if (dataList.get(position).getAnswer().equals("")) {
					// 修改右侧图标
					holder.icon_question_audio_title.setVisibility(View.VISIBLE);
					

					holder.icon_question_audio_title
							.setImageResource(R.drawable.icon_audio_question);
				} else {
					// 有音频的标记
					if (audioFlagValue.equals("true")) {

						holder.icon_question_audio_title
								.setVisibility(View.VISIBLE);
						holder.icon_question_audio_title
								.setImageResource(R.drawable.icon_audio_question);
					} else {
						holder.icon_question_audio_title
								.setVisibility(View.GONE);
					}
				}
			}
		}
		// 时间格式转化
		SimpleDateFormat sim = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// The time is parsed as "yyyy/MM/dd HH:mm:ss" and re-formatted without seconds, with
		// slashes turned into dashes, giving "yyyy-MM-dd HH:mm". If parsing fails the time shows
		// empty.
		String quesTime = dataList.get(position).getQuesTime().toString();
		String showTime = "";
		try {
			Date D = sim.parse(quesTime);
			sim = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			showTime = sim.format(D);
			showTime = showTime.replace('/', '-');

		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.time.setText(showTime);

		// 学科
		int bankid = Integer.parseInt(dataList.get(position).getBankID());
		holder.bankQuestion.setText("");
		for (int i = 0; i < nameBankid.length; i++) {
			if (nameBankid[i] == bankid) {
				holder.bankQuestion.setText(nameBank[i]);
			}
		}
		
	
		// Captured on each bind so the listener uses the current item's messages, even when a
		// recycled row held another item before.
		final String msgNos =dataList.get(position).getMsgNos();

		// This is the same view as rLayout_item_bg. It is cast both to RelativeLayout and to
		// AnswerFragmentItem, so the layout must declare a view that passes both casts.
		final AnswerFragmentItem answer_item_bg=(AnswerFragmentItem)convertView.findViewById(R.id.topic_answer_fragment_item_bg);
		// A new listener replaces the previous one on every bind of this row.
		answer_item_bg.setTopicAnswerFragmentItemInterface(new AnswerFragmentItem.PressStateListener() {
			@Override
			public void onPressedChanged(boolean isPressed) {
				if (isPressed) {
					if(msgNos == null || msgNos.equals("")){
						answer_item_bg.setBackgroundResource(R.drawable.ques_general_background_pressed);
					}else{
						answer_item_bg.setBackgroundResource(R.drawable.have_new_msg_pressed);
					}
				}
				else{
					// On release the row gets the normal background whether or not it has new
					// messages. It does not return to the background chosen at bind time.
					answer_item_bg.setBackgroundResource(R.drawable.ques_general_background_normal);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row. It is stored as that row's tag.
	 */
	public static class ViewHolder {
		/**
		 * @字段：icon 问答全部问题页的图标
		 */
		ImageView icon;
		/**
		 * @字段：title 问答全部问题页的问题标题
		 */
		TextView title;
		/**
		 * @字段：time 问答全部问题页的问题提问时间
		 */
		TextView time;

		/**
		 * @字段：icon_question_img_title 问答全部问题页的问题图片
		 */
		public ImageView icon_question_img_title;

		/**
		 * @字段：icon_question_audio_title 问答全部问题页的问题音频图标
		 */
		ImageView icon_question_audio_title;
		/**
		 * @字段：stateQuestion 问答全部问题页的问题状态
		 */
		ImageView stateQuestion;
		/**
		 * @字段：bankQuestion 问答全部问题页的所属分类
		 */
		TextView bankQuestion;
		
		/**
		 * @字段：msgCountText 问答新消息条数
		 */
		TextView msgCountText;

		
		
		/**
		 * @字段：rLayout_item_bg 项的view
		 */
		RelativeLayout rLayout_item_bg;

		/**
		 * @字段：isCheck 是否选中（暂不用）
		 */
		boolean isCheck = false;
	}
}
