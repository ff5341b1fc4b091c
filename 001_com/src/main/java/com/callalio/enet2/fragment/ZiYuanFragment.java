/*
 * Hosts two child fragments, a material list and a download list, stacked in one container, and
 * shows one at a time by hiding the other. onCreateView adds any child not already restored by
 * tag, then shows the one that matches the ziyuan_state preference. switchTab changes between them
 * and stores the choice, so the next view creation restores it.
 */
package com.callalio.enet2.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;
import com.callalio.enet2.fragment.base.BaseFragment;
import com.callalio.log.Logger;

public class ZiYuanFragment extends BaseFragment  {
    @Bind(R.id.fragment_content)
    FrameLayout fragmentContent;


    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    public static ZiYuanFragment newInstance() {
        return new ZiYuanFragment();
    }

    private Activity activity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the host context is not an Activity.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ziyuan_fragment_layout, container, false);
        ButterKnife.bind(this, view);
        fragmentManager = getChildFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // Children are looked up by tag first because the child manager restores them after
        // recreation; adding them again would stack duplicates in the container.
        materialFragment = fragmentManager.findFragmentByTag("material");
        downloadFragment = fragmentManager.findFragmentByTag("download");
        //添加所有Fragment
        if (materialFragment == null) {
            materialFragment = ZiLiaoFragment.newInstance();
            transaction.add(R.id.fragment_content, materialFragment, "material");
        }
        if (downloadFragment == null) {
            downloadFragment = DownloadFragment.newInstance();
            transaction.add(R.id.fragment_content, downloadFragment, "download");
        }
        int state = PrefsUtil.getInt("ziyuan_state");
        Logger.debug("ZiYuanFragment", "state = " + state);
        // State 0 shows downloads and 1 shows materials; the adds and the hide/show go out in one
        // commit.
        switch (state) {
            case 0:
                transaction.hide(materialFragment).show(downloadFragment).commit();
                break;
            case 1:
                transaction.hide(downloadFragment).show(materialFragment).commit();
                break;

        }
        return view;
    }

    private Fragment materialFragment;
    private Fragment downloadFragment;


    /**
     * Needs onCreateView to have set both child fields. commitAllowingStateLoss lets a switch go
     * through even after the host has saved its state. Position 0 shows downloads, 1 shows
     * materials, and any other value does nothing.
     */
    public void switchTab(int position) {
        switch (position) {
            case 0:
                getChildFragmentManager().beginTransaction().hide(materialFragment).show(downloadFragment).commitAllowingStateLoss();
                PrefsUtil.putInt("ziyuan_state", 0);
                break;
            case 1:
                getChildFragmentManager().beginTransaction().hide(downloadFragment).show(materialFragment).commitAllowingStateLoss();
                PrefsUtil.putInt("ziyuan_state", 1);
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setClickListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
