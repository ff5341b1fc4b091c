/*
 * Makes every tagged view in the inflated layout clickable and opens SoftList for the channel
 * named in the clicked view's tag.
 */
package com.callalio.enet2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalio.enet2.R;
import com.callalio.enet2.SoftList;
import com.callalio.enet2.fragment.base.BaseFragment;

/**
 * First page of the download manager: the subjects to browse resources by. A subject button's
 * tag is "channel|subject"; it opens that channel's resource list.
 */
public class DownloadFragment_Downloading extends BaseFragment implements View.OnClickListener {

    public static DownloadFragment_Downloading newInstance() {
        return new DownloadFragment_Downloading();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subject_reading1, container, false);
        setClickListeners(view);
        return view;
    }

    private void setClickListeners(View view) {
        // Any view with a tag gets the listener, groups included, and the walk still descends into
        // a group's children; views without a tag get no listener.
        if (view.getTag() != null) {
            view.setOnClickListener(this);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setClickListeners(group.getChildAt(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), SoftList.class);
        intent.putExtra("id", 1);
        // Only the part before '|' is passed: a tag "3|math" sends channel "3", and the subject
        // part is not used.
        intent.putExtra("channel", v.getTag().toString().split("\\|")[0]);
        startActivity(intent);
    }
}
