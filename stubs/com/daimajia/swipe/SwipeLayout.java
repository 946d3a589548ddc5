// Stand-in for AndroidSwipeLayout (com.daimajia.swipe:library, not served): the members the app calls.
// A real swipe row: the last child is the surface, dragged sideways to uncover the bottom view added for that
// edge (laid under the surface, or pulled in beside it with ShowMode.PullOut); it settles open or closed on release.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {
    /**
     * Only sideways edges exist here, while the library also has Top and Bottom, so vertical
     * swipes are not possible.
     */
    public enum DragEdge { Left, Right }

    public enum ShowMode { LayDown, PullOut }

    public enum Status { Open, Close, Middle }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final Map<DragEdge, View> dragEdges = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private ShowMode showMode = ShowMode.PullOut;
    private int surfaceLeft;
    private Status lastStatus = Status.Close;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes reach FrameLayout only; the library reads drag edges and show mode from XML,
     * but here drag edges come only from addDrag.
     */
    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void addDrag(DragEdge edge, View child) {
        dragEdges.put(edge, child);
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public Status getOpenStatus() {
        if (surfaceLeft == 0) return Status.Close;
        return surfaceLeft == openLeft(surfaceLeft < 0 ? DragEdge.Right : DragEdge.Left) ? Status.Open : Status.Middle;
    }

    public void open() {
        settleTo(openLeft(dragEdges.containsKey(DragEdge.Right) ? DragEdge.Right : DragEdge.Left));
    }

    public void close() {
        settleTo(0);
    }

    private int edgeWidth(DragEdge edge) {
        View v = dragEdges.get(edge);
        return v == null ? 0 : v.getMeasuredWidth();
    }

    private int openLeft(DragEdge edge) {
        return edge == DragEdge.Right ? -edgeWidth(DragEdge.Right) : edgeWidth(DragEdge.Left);
    }

    private void settleTo(int left) {
        View surface = getSurfaceView();
        if (surface == null) return;
        if (dragHelper.smoothSlideViewTo(surface, left + getPaddingLeft(), surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface == null) return;
        surface.offsetLeftAndRight(surfaceLeft + getPaddingLeft() - surface.getLeft());
        layoutBottomViews();
    }

    /** Places the bottom views against their edge (LayDown) or beside the moving surface (PullOut). */
    private void layoutBottomViews() {
        View surface = getSurfaceView();
        for (Map.Entry<DragEdge, View> e : dragEdges.entrySet()) {
            View v = e.getValue();
            if (v == surface) continue;
            int target;
            if (e.getKey() == DragEdge.Right) {
                target = showMode == ShowMode.PullOut ? surface.getRight() : getWidth() - getPaddingRight() - v.getWidth();
            } else {
                target = showMode == ShowMode.PullOut ? surface.getLeft() - v.getWidth() : getPaddingLeft();
            }
            v.offsetLeftAndRight(target - v.getLeft());
        }
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView() && !dragEdges.isEmpty();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return edgeWidth(DragEdge.Left) + edgeWidth(DragEdge.Right);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int min = getPaddingLeft() - edgeWidth(DragEdge.Right);
            int max = getPaddingLeft() + edgeWidth(DragEdge.Left);
            return Math.max(min, Math.min(max, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            surfaceLeft = left - getPaddingLeft();
            layoutBottomViews();
            for (SwipeListener l : listeners) l.onUpdate(SwipeLayout.this, surfaceLeft, 0);
            Status status = getOpenStatus();
            if (lastStatus == Status.Close && status != Status.Close) {
                for (SwipeListener l : listeners) l.onStartOpen(SwipeLayout.this);
            } else if (lastStatus == Status.Open && status != Status.Open) {
                for (SwipeListener l : listeners) l.onStartClose(SwipeLayout.this);
            }
            if (status == Status.Open && lastStatus != Status.Open) {
                for (SwipeListener l : listeners) l.onOpen(SwipeLayout.this);
            } else if (status == Status.Close && lastStatus != Status.Close) {
                for (SwipeListener l : listeners) l.onClose(SwipeLayout.this);
            }
            lastStatus = status;
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener l : listeners) l.onHandRelease(SwipeLayout.this, xvel, yvel);
            float minVel = dragHelper.getMinVelocity();
            int target;
            if (surfaceLeft < 0) {
                boolean open = xvel < -minVel || (xvel <= minVel && -surfaceLeft > edgeWidth(DragEdge.Right) / 2);
                target = open ? openLeft(DragEdge.Right) : 0;
            } else if (surfaceLeft > 0) {
                boolean open = xvel > minVel || (xvel >= -minVel && surfaceLeft > edgeWidth(DragEdge.Left) / 2);
                target = open ? openLeft(DragEdge.Left) : 0;
            } else {
                target = 0;
            }
            dragHelper.settleCapturedViewAt(target + getPaddingLeft(), releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    };

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }
}
