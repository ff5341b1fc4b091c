/*
 * Shows one image full-screen in a TouchImageView, with a back area that finishes the activity.
 * The image address comes from the launching intent's extras. questionpicpath is preferred, and
 * image is used when questionpicpath is null or empty. Loading goes through the shared ImageLoader
 * with memory and disk caching and stub and error placeholders. Resume and pause are forwarded to
 * the push and analytics libraries.
 */
package com.callalio.askmodule.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.callalio.askmodule.custom.TouchImageView;
import com.callalio.askmodule.listener.ImageLoadListener;
import com.callalio.enet.answer.util.ImageLoaderHelper;
import com.callalio.enet2.R;

public class TouchImageViewActivity extends Activity {

    private TouchImageView imageView;

    private RelativeLayout backLayout;

    static Bitmap sharedBitmap = null;

    private ImageLoadingListener loadListener = new ImageLoadListener();

    private DisplayImageOptions displayOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.letbigimage_lay);
        // Runs before any displayImage call below; ImageLoader must be configured before it can
        // display anything.
        ImageLoaderHelper.getInstance(this);

        imageView = (TouchImageView) findViewById(R.id.imageView);

        backLayout = (RelativeLayout) findViewById(R.id.rl_back);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouchImageViewActivity.this.finish();
            }
        });
        //初始化显示图片参数
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        Bundle bundle = TouchImageViewActivity.this.getIntent().getExtras();
        //图片优先加载问题图片
        if (null!=bundle.getString("questionpicpath")&& !bundle.getString("questionpicpath").equals("")){
            // RGB_565 decoding drops alpha and uses half the memory per pixel of ARGB_8888, which
            // helps with large question images.
            ImageLoader.getInstance().displayImage(bundle.getString("questionpicpath").toString(), imageView, displayOptions, loadListener);
        }else {
            // Reached when questionpicpath is null or empty. The image extra must be present here,
            // since toString is called on it. Both paths share the same options and listener.
            ImageLoader.getInstance().displayImage(bundle.getString("image").toString(), imageView, displayOptions, loadListener);
        }
    }

    @Override
    protected void onResume() {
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

}
