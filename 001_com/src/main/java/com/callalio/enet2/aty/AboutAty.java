/*
 * Shows the about screen with the app name and version. A tap on the update button starts a
 * version check through UpdateVersion unless the app is in offline mode.
 */
package com.callalio.enet2.aty;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callalio.base.a.BasicAty;
import com.callalio.enet.util.ToastUtil;
import com.callalio.enet.util.UpdateVersion;
import com.callalio.enet2.R;
import com.callalio.enet2.PrefsUtil;
import com.callalio.util.AppVersionUtil;

/**
 * 关于
 */
public class AboutAty extends BasicAty {


    @Bind(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_about);
        ButterKnife.bind(this);
        initTitleBar();
        // The app name is placed directly before the version name from AppVersionUtil, with no
        // separator between them.
        tvVersion.setText(String.format("%s%s", getResources().getText(R.string.app_name),
                AppVersionUtil.getVersionName(this)));
        titleRightLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.tv_version, R.id.btn_about_versionUpdate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_version:

                break;
            case R.id.btn_about_versionUpdate:
                // The is_off_line preference, read with a default of false, blocks the update and
                // shows a toast instead.
                if (!PrefsUtil.getBoolean("is_off_line", false)) {
                    String versionName = "";
                    // The installed versionName is read from PackageManager; if the lookup fails,
                    // the error is only printed and the update still runs with the initial value.
                    try {
                        versionName = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    new UpdateVersion(this, versionName).update();
                } else {
                    ToastUtil.show(this, "离线浏览模式下不能更新!", Toast.LENGTH_SHORT);
                }

                break;
        }
    }
}
