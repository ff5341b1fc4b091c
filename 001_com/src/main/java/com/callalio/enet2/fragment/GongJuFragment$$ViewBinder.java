/*
 * Binds the tools fragment's recycler view: bind finds it by id in the source and casts it into
 * the target field, and unbind nulls that field.
 */
package com.callalio.enet2.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.callalio.enet2.R;

public class GongJuFragment$$ViewBinder<T extends com.callalio.enet2.fragment.GongJuFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tool_main_recyclerview, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.tool_main_recyclerview, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
    }
}
