/*
 * Lists the friend requests held by MainService's store as "name：result" rows in a plain list
 * view. The rows list is the adapter's backing list, so refresh clears and refills it and then
 * notifies the adapter.
 */
package com.callalio.enet2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.callalio.enet2.aty.MainAty;
import com.callalio.im.model.FriendRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The second page of AddNewFriendActivity: the friend requests and answers the IM service has
 * received, read again whenever the page is resumed or shown.
 */
public class SecondFragment extends Fragment {
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setId(R.id.lv_friend_requests);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager may set the hint before the view and adapter exist; refreshing only when
        // resumed keeps refresh away from a null adapter.
        if (isVisibleToUser && isResumed()) {
            refresh();
        }
    }

    private void refresh() {
        rows.clear();
        MainService service = MainAty.getMainService();
        // With no running service the list stays empty.
        if (service != null) {
            for (FriendRequest request : service.friendRequestStore.queryAll()) {
                String result = request.getResult();
                // The results "true" and "false" map to the agreed and refused texts and null maps
                // to the pending text; any other value is shown unchanged.
                if ("true".equals(result)) {
                    result = getString(R.string.addfriendfsender_agree_with);
                } else if ("false".equals(result)) {
                    result = getString(R.string.addfriendfsender_inject_agree_with);
                } else if (result == null) {
                    result = getString(R.string.addfriendsender_txt);
                }
                rows.add(request.getName() + "：" + result);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
