/*
 * Shows the topic_answer_pic_aty layout and holds no state or handlers.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.os.Bundle;

public class TopicAnswerAskPic extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_answer_pic_aty);
	}
}
