/*
 * Feeds an ExpandableListView from a list of (title, contacts) pairs. Each pair is a group row
 * showing its title and count. Each contact is a child row showing a Friend's display name or a
 * GroupInfo's caption. Drawing a child also records it in ContactorCache.entries under its ID, so
 * the cache holds only contacts whose rows have been drawn. The list is kept by reference, so the
 * caller's changes show once the view refreshes.
 */
package com.callalio.im.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.callalio.enet2.R;
import com.callalio.im.cache.ContactorCache;
import com.callalio.im.common.Pair;
import com.callalio.im.model.Contactor;
import com.callalio.im.model.Friend;
import com.callalio.im.model.GroupInfo;

import java.util.List;

/**
 * The contact list: one group per named list (friends, teams), each child a Friend (shown by its
 * display name) or a GroupInfo (shown by its caption).
 */
public class ContactorExpandableAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private final String currentUserId;
    /**
     * first is a group's title and second its children. second must not be null, because its size
     * and items are read directly.
     */
    private final List<Pair<String, List<Contactor>>> groups;

    public ContactorExpandableAdapter(Context context, String currentUserId, List<Pair<String, List<Contactor>>> groups) {
        this.inflater = LayoutInflater.from(context);
        this.currentUserId = currentUserId;
        this.groups = groups;
    }

    public Contactor getContactor(int groupPosition, int childPosition) {
        return groups.get(groupPosition).second.get(childPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).second.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getContactor(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs are positions within their group only, so the first child of every group has
        // ID 0. hasStableIds returns false to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandable_listview_group_item, parent, false);
        }
        Pair<String, List<Contactor>> group = groups.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.expandableListView_group_item))
                .setText(group.first + " (" + group.second.size() + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandable_listview_child_item, parent, false);
        }
        Contactor contactor = getContactor(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.expandableListView_child_Title_item)).setText(nameOf(contactor));
        // A Friend is keyed by its login name and a GroupInfo by its number as text. A login equal
        // to a team's number shares one key, and the row drawn later replaces the earlier entry.
        ContactorCache.entries.put(idOf(contactor), contactor);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static String nameOf(Contactor contactor) {
        // Anything that is not a Friend is cast to GroupInfo, so any other Contactor throws
        // ClassCastException.
        return contactor instanceof Friend ? ((Friend) contactor).displayName : ((GroupInfo) contactor).caption;
    }

    static String idOf(Contactor contactor) {
        return contactor instanceof Friend ? ((Friend) contactor).id : String.valueOf(((GroupInfo) contactor).id);
    }
}
