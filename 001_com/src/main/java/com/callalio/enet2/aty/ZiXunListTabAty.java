/*
 * Tab screen that shows one news-list fragment per subject class of the channel given in the
 * launch extras. The "subject" extra selects a pair of array resources by name, holding class ids
 * and tab labels. The labels become tab titles, and each tab's fragment receives the class id at
 * its position plus the channel. loadSubjectConstants must run before the pager adapter is built,
 * because the adapter reads both arrays.
 */
package com.callalio.enet2.aty;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.callalio.base.a.BasicTabAty;
import com.callalio.base.adapter.BaseFragment;
import com.callalio.enet2.R;
import com.callalio.enet2.fragment.ZiXunListFragment;

import java.lang.reflect.Field;

public class ZiXunListTabAty extends BasicTabAty<ZiXunListTabAty.ZiXunListPagerAdapter> {
    private String channel;
    private String subject;

    private int[] classIds;
    private String[] subjectNames;
    ZiXunListPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zixun_list_tab_aty);
        channel = getIntent().getExtras().getString("channel");
        subject = getIntent().getExtras().getString("subject");
        loadSubjectConstants();
        // Built after the arrays load; if a lookup failed, subjectNames is still null here.
        pagerAdapter = new ZiXunListPagerAdapter(this, subjectNames, getSupportFragmentManager());
        setAdapter(pagerAdapter);
        titleText.setText("资讯-" + channel);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // resolves the per-subject array resources by field name
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void loadSubjectConstants() {
        try {
            // The field name is the prefix plus the subject extra, so a subject with no matching
            // array throws NoSuchFieldException.
            Field classIdsField = R.array.class.getDeclaredField("IDSubjectReading" + subject);
            // Resource id fields are static, so the object passed to getInt is ignored.
            int classidResID = classIdsField.getInt(R.array.class);
            classIds = getResources().getIntArray(classidResID);
            Field classNamesField = R.array.class.getDeclaredField("lblSubjectReading" + subject);
            int classnameResID = classNamesField.getInt(R.array.class);
            subjectNames = getResources().getStringArray(classnameResID);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            // A failure is only printed; both arrays keep their previous values, null on first
            // load.
            e.printStackTrace();
        }
    }

    class ZiXunListPagerAdapter extends BaseFragment {

        ZiXunListPagerAdapter(Context context, String[] titles, FragmentManager fm) {
            super(context, titles, fm);
        }

        @Override
        public Fragment createFragment(int position) {
            ZiXunListFragment fragment = ZiXunListFragment.newInstance();
            Bundle args = new Bundle();
            // Uses the same position as the title array, so the id and label arrays must be the
            // same length and in the same order.
            args.putInt("classID", classIds[position]);
            // The fragment's "subject" argument carries the channel value, not the subject extra.
            args.putString("subject", channel);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
