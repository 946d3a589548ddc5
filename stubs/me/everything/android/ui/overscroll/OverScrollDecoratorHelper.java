// Stand-in for Everything's over-scroll decor (me.everything:overscroll-decor-android, not served): the member the
// app calls. Dragging a RecyclerView past its first or last item pulls it along (damped), and it springs back on release.
package me.everything.android.ui.overscroll;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    private static final float DRAG_RATIO = 0.33f;
    private static final long BOUNCE_BACK_MS = 200;

    /**
     * Returns nothing here; the library returns the IOverScrollDecor it attached, which gives
     * access to its state listeners and detach.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        final boolean horizontal = orientation == ORIENTATION_HORIZONTAL;
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            private float last = Float.NaN;
            private float offset = 0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float pos = horizontal ? event.getRawX() : event.getRawY();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE: {
                        if (Float.isNaN(last)) {
                            last = pos;
                            return false;
                        }
                        float delta = pos - last;
                        last = pos;
                        // Pulling towards the start while at the start, or towards the end while at the end.
                        boolean atStart = horizontal ? !v.canScrollHorizontally(-1) : !v.canScrollVertically(-1);
                        boolean atEnd = horizontal ? !v.canScrollHorizontally(1) : !v.canScrollVertically(1);
                        if (offset != 0f || (delta > 0 && atStart) || (delta < 0 && atEnd)) {
                            float next = offset + delta * DRAG_RATIO;
                            // Stop at rest instead of crossing to the other side.
                            if ((offset > 0 && next < 0) || (offset < 0 && next > 0)) next = 0f;
                            offset = next;
                            if (horizontal) v.setTranslationX(offset); else v.setTranslationY(offset);
                            return offset != 0f;
                        }
                        return false;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        last = Float.NaN;
                        if (offset != 0f) {
                            offset = 0f;
                            (horizontal ? v.animate().translationX(0f) : v.animate().translationY(0f))
                                    .setDuration(BOUNCE_BACK_MS).start();
                        }
                        return false;
                    default:
                        return false;
                }
            }
        });
    }
}
