// Stand-in for the recycler adapter helper's OnItemClickListener (com.chad.library): added to a
// RecyclerView as an item touch listener, it turns a tap on a row into e(adapter, row, position).
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector detector;
    private RecyclerView recyclerView;

    /** A row was tapped. */
    public abstract void e(BaseQuickAdapter adapter, View view, int position);

    /** A child view of a row was tapped; no child views are registered, so this is not called. */
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        if (detector == null || recyclerView != rv) {
            recyclerView = rv;
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent tap) {
                    View row = recyclerView.findChildViewUnder(tap.getX(), tap.getY());
                    int position = row == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(row);
                    if (position != RecyclerView.NO_POSITION
                            && recyclerView.getAdapter() instanceof BaseQuickAdapter) {
                        OnItemClickListener.this.e((BaseQuickAdapter) recyclerView.getAdapter(), row, position);
                        return true;
                    }
                    return false;
                }
            });
        }
        detector.onTouchEvent(event);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
