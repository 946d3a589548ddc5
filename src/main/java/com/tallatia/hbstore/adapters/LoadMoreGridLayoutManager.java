/*
 * Grid layout manager that catches IndexOutOfBoundsException from vertical scrolling and from
 * laying out children, reports it to Crashlytics, and carries on instead of crashing.
 */
package com.tallatia.hbstore.adapters;

import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;

import java.util.Locale;

public class LoadMoreGridLayoutManager extends GridLayoutManager {
    private static final String TAG = "LoadMoreGridLayoutMgr";

    protected LoadMoreGridLayoutManager() {
        // Passes a null context and a span count of 1, so the grid has a single column.
        super(null, 1);
    }

    /**
     * temporary workaround to handle issue: IndexOutOfBoundsException while scrolling;
     * the exception is reported and the scroll is treated as consuming nothing
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException ex) {
            // Locale.US keeps the digits of dy in ASCII whatever the device locale is.
            Crashlytics.log(Log.ERROR, TAG, String.format(Locale.US, "temporary workaround: scrollVerticalBy throws exception; dy=%d; recyclerView.state=%s", dy, state.toString()));
            Crashlytics.logException(ex);
            return 0;
        }

    }

    // workaround: handle exception
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ex) {
            Crashlytics.log(Log.ERROR, TAG, String.format(Locale.US, "error occurs onLayoutChildren; recyclerView.state=%s", state.toString()));
            // Unlike scrollVerticallyBy, there is no value to return here, so after reporting, the
            // layout pass simply ends.
            Crashlytics.logException(ex);
        }
    }
}
