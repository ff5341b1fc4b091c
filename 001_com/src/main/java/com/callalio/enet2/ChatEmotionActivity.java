/*
 * Shows a grid of emotion faces, one GridInfo per entry of Config.faceString, and lets the user
 * pick one. Tapping a cell stores its position and opens a two-option dialog. The first option
 * broadcasts that index under the com.callalio.im.emotion_select action and closes the screen; the
 * second only dismisses the dialog. Tapping the cancel layout closes the screen without sending
 * anything.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.callalio.im.base.Config;
import com.callalio.im.common.CommonFunction;
import com.callalio.im.common.GridInfo;
import com.callalio.im.view.GridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *  点击表情
 */
public class ChatEmotionActivity extends Activity implements View.OnClickListener {
private RelativeLayout m_cancelLayout;
private GridView m_GridView;
/**
 * Position of the last tapped face. The grid click listener writes it and the dialog's send branch
 * reads it, so the dialog sends the most recent tap.
 */
private static int item;
private List<GridInfo> list;
private GridAdapter faceAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonFunction.hideTitleBar(this);
        setContentView(R.layout.chatemotion);
        m_cancelLayout = (RelativeLayout)findViewById(R.id.cancelLayout);
        m_cancelLayout.setOnClickListener(this);
		m_GridView = (GridView) findViewById(R.id.gridview);
        list = new ArrayList<GridInfo>();
		// Adds one item per face string, indexed 0 to length-1, so a grid position maps directly
		// to a face index. With an empty array the grid is empty and no dialog can open.
		for (int i = 0; i < Config.faceString.length; i++) 
		{
		     list.add(new GridInfo(i));      
		}
		 faceAdapter = new GridAdapter(this, list);
		 m_GridView.setAdapter(faceAdapter);
		 m_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	item = position;
					showMenuAlertDialog();
				}
			});
    }
    private void showMenuAlertDialog() {
	    	// Index 0 is send and index 1 is cancel; the switch in onClick depends on this order.
	    	String[] items = { "发送", "取消"};
			AlertDialog.Builder mBuilder=new AlertDialog.Builder(this).setItems(items,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						{
							Intent mIntent=new Intent("com.callalio.im.emotion_select");
					        // Receivers of com.callalio.im.emotion_select read the face index from the
					        // "emotion" extra; finishing afterwards closes the picker.
					        mIntent.putExtra("emotion",item);
					        sendBroadcast(mIntent);
					        finish();
							break;
						}
					case 1:
						{
							// Only the dialog closes; the picker stays open so another face can be
							// chosen.
							dialog.dismiss();
							break;
						}
					default:
						break;
					}
				}
			});
			AlertDialog ad=mBuilder.create();
			ad.show();
    }
	@Override
	public void onClick(View v) {
		// The cancel layout is the only view registered with this listener.
		if (v == m_cancelLayout) {
			finish();
		}
	}
}
