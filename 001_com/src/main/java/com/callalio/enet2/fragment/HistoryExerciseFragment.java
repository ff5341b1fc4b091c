package com.callalio.enet2.fragment;

import com.callalio.enet.db.HistoryDBManager;

/**
 * The exercises page of the browsing history: the exercises viewed, newest first, each opening in
 * ViewTopic. The list is read again whenever the page comes back.
 */
public class HistoryExerciseFragment extends FavoriteExerciseFragment {

    public static HistoryExerciseFragment newInstance() {
        return new HistoryExerciseFragment();
    }

    @Override
    void load() {
        HistoryDBManager manager = new HistoryDBManager(getActivity());
        int total = manager.queryAllCount(2);
        show(manager.queryListTopic(1, total), "试题浏览记录: " + total + " 条");
    }
}
