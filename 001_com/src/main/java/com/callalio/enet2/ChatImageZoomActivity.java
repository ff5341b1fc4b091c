/*
 * Displays the image file named by the "path" extra in a zoomable view, decoded against the
 * display size. If decoding yields null, onCreate returns early: the view stays empty and has no
 * tap handler. Otherwise a tap on the image or the quit layout finishes the activity. After the
 * first layout pass, the status bar height is measured and the view is given the screen area below
 * it.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.callalio.im.common.ImageHelper;
import com.callalio.im.view.ZoomImageViewControl;

/*
 * 图片缩放actvity
 */
public class ChatImageZoomActivity extends Activity implements View.OnClickListener{

	private int window_width, window_height;// 控件宽度
	private ZoomImageViewControl dragImageView;// 自定义控件
	private int state_height;//状态栏的高度
	private ViewTreeObserver viewTreeObserver; 
	private RelativeLayout m_cancelLayout;
	
    //点击操作
	public interface ViewClickInterface{
		public void OnClick();
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		//去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_imagezoomscreen);
		m_cancelLayout = (RelativeLayout)findViewById(R.id.chat_quit);
		m_cancelLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Intent intent = this.getIntent(); 
		String path = intent.getStringExtra("path");
	
		
		WindowManager manager = getWindowManager();
		// Display size in pixels, including the status bar; the height is reduced once the bar
		// height is known.
		window_width = manager.getDefaultDisplay().getWidth();// 控件宽度
		window_height = manager.getDefaultDisplay().getHeight();// 控件高度
		
		dragImageView = (ZoomImageViewControl) findViewById(R.id.div_main);
		
		// The display width and height are passed to the decoder as the target size.
		Bitmap bmp = ImageHelper.ReadBitmapByfileName(path, window_width, window_height);
		if(bmp == null)
		{
			// Returning here also skips the tap handler and the layout listener, so only the quit
			// layout can close the screen.
			return;
		}
		dragImageView.setImageBitmap(bmp);
		
		//点击操作--结束
		dragImageView.setViewClickInterface(new ViewClickInterface() {
			
			@Override
			public void OnClick() {
				finish();
			}
			
		});

		viewTreeObserver = dragImageView.getViewTreeObserver();

		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					public void onGlobalLayout() {
						// The visible frame is read in a global layout callback, after layout has
						// run. The zero check makes the work run once: for example, a 1920-pixel
						// display with a 75-pixel frame top gives the view a height of 1845. If
						// frame.top is 0, the check stays true and the sizes are set again on the
						// next layout.
						if (state_height == 0) {
							// 获取状态栏高度
							Rect frame = new Rect();
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							state_height = frame.top;
							dragImageView.setScreen_H(window_height
									- state_height);
							dragImageView.setScreen_W(window_width);
						}

					}
				});

	}


	@Override
	public void onClick(View v) {
		finish();
		
	}
	
	
	
}
