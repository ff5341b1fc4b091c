/*
 * Connects the favourite-materials fragment to its layout. bind finds the list view and its
 * enclosing layout by id in the source and casts each into the matching target field; unbind nulls
 * both fields when the view is released.
 */
package com.callalio.enet2.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.callalio.enet2.R;

public class Favorite_ZiLiao$$ViewBinder<T extends com.callalio.enet2.fragment.Favorite_ZiLiao> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_viewFavorite_collection2, "field 'softListCollect_lv'");
        target.softListCollect_lv = finder.castView(view, R.id.lv_viewFavorite_collection2, "field 'softListCollect_lv'");
        view = finder.findRequiredView(source, R.id.softListViewLayout, "field 'softListViewLayout'");
        target.softListViewLayout = finder.castView(view, R.id.softListViewLayout, "field 'softListViewLayout'");
    }

    @Override
    public void unbind(T target) {
        // Nulling drops the fragment's references to the released views.
        target.softListCollect_lv = null;
        target.softListViewLayout = null;
    }
}
