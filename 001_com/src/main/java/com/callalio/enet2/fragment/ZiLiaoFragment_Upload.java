/*
 * Inflates a page with one upload button that opens UploadChoiceAty; the fragment keeps no state
 * of its own.
 */
package com.callalio.enet2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalio.enet2.R;
import com.callalio.enet2.UploadChoiceAty;
import com.callalio.enet2.fragment.base.BaseFragment;

/**
 * First page of the upload manager: starts choosing a resource to upload.
 */
public class ZiLiaoFragment_Upload extends BaseFragment {

    public static ZiLiaoFragment_Upload newInstance() {
        return new ZiLiaoFragment_Upload();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ziliao_upload_fragment, container, false);
        view.findViewById(R.id.btn_ziliao_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() is the hosting activity while the fragment is attached, which it is
                // whenever its view can be clicked. The choice of resource is handled by
                // UploadChoiceAty, not here.
                startActivity(new Intent(getContext(), UploadChoiceAty.class));
            }
        });
        return view;
    }
}
