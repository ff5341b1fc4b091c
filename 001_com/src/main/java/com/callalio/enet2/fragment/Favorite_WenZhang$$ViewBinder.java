/*
 * Connects the favourite-articles fragment to its layout. bind looks up three views by id in the
 * given source, casts each to its field's type and stores it on the target. unbind sets those same
 * fields back to null.
 */
package com.callalio.enet2.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callalio.enet2.R;

public class Favorite_WenZhang$$ViewBinder<T extends com.callalio.enet2.fragment.Favorite_WenZhang> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent, so each
        // id must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.tv_viewFavorite_tips, "field 'mTips'");
        target.mTips = finder.castView(view, R.id.tv_viewFavorite_tips, "field 'mTips'");
        view = finder.findRequiredView(source, R.id.lv_viewFavorite_collection, "field 'mArticleCollection'");
        target.mArticleCollection = finder.castView(view, R.id.lv_viewFavorite_collection, "field 'mArticleCollection'");
        view = finder.findRequiredView(source, R.id.articleLayout, "field 'articleLayout'");
        target.articleLayout = finder.castView(view, R.id.articleLayout, "field 'articleLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mTips = null;
        target.mArticleCollection = null;
        target.articleLayout = null;
    }
}
