/*
 * Shows a screen of subject-reading and exam-guide image buttons, and opens the article list
 * screen when one is tapped. onCreateView inflates the layout and binds the buttons.
 * onActivityCreated then makes this fragment the click listener of all twelve, and onDestroyView
 * unbinds them. All buttons share one onClick, which takes the channel and subject from the tapped
 * view's tag, not from which field was clicked.
 */
package com.callalio.enet2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callalio.enet2.R;
import com.callalio.enet2.aty.ZiXunListTabAty;
import com.callalio.enet2.fragment.base.BaseFragment;

public class ZiXunFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.btnSubjectReadingYW)
    ImageButton btnSubjectReadingYW;
    @Bind(R.id.btnSubjectReadingSX)
    ImageButton btnSubjectReadingSX;
    @Bind(R.id.btnSubjectReadingYY)
    ImageButton btnSubjectReadingYY;
    @Bind(R.id.btnSubjectReadingWL)
    ImageButton btnSubjectReadingWL;
    @Bind(R.id.btnSubjectReadingHX)
    ImageButton btnSubjectReadingHX;
    @Bind(R.id.btnSubjectReadingSW)
    ImageButton btnSubjectReadingSW;
    @Bind(R.id.btnSubjectReadingZZ)
    ImageButton btnSubjectReadingZZ;
    @Bind(R.id.btnSubjectReadingLS)
    ImageButton btnSubjectReadingLS;
    @Bind(R.id.btnSubjectReadingDL)
    ImageButton btnSubjectReadingDL;
    @Bind(R.id.btnExamGuideGK)
    ImageButton btnExamGuideGK;
    @Bind(R.id.btnExamGuideZK)
    ImageButton btnExamGuideZK;
    @Bind(R.id.btnExamGuideZS)
    ImageButton btnExamGuideZS;

    public static ZiXunFragment newInstance() {
        return new ZiXunFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subject_reading, container, false);
        ButterKnife.bind(this, view);
        return view;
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

    /**
     * Must run after onCreateView has bound the fields, because every button is dereferenced here;
     * onActivityCreated provides that order.
     */
    @Override
    public void setClickListeners() {
        btnExamGuideGK.setOnClickListener(this);
        btnExamGuideZK.setOnClickListener(this);
        btnExamGuideZS.setOnClickListener(this);
        btnSubjectReadingYW.setOnClickListener(this);
        btnSubjectReadingSX.setOnClickListener(this);
        btnSubjectReadingYY.setOnClickListener(this);
        btnSubjectReadingWL.setOnClickListener(this);
        btnSubjectReadingHX.setOnClickListener(this);
        btnSubjectReadingSW.setOnClickListener(this);
        btnSubjectReadingZZ.setOnClickListener(this);
        btnSubjectReadingLS.setOnClickListener(this);
        btnSubjectReadingDL.setOnClickListener(this);
    }

    /**
     * The tag must be a string of the form channel|subject: a tag "a|b" gives channel "a" and
     * subject "b". A tag without the bar makes the index 1 lookup throw, and a missing tag throws
     * on toString. The id extra is always 1. CLEAR_TOP brings an existing list activity in the
     * task back to the top instead of stacking another one.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), ZiXunListTabAty.class);
        intent.putExtra("id", 1);
        intent.putExtra("channel", v.getTag().toString().split("\\|")[0]);
        intent.putExtra("subject", v.getTag().toString().split("\\|")[1]);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
