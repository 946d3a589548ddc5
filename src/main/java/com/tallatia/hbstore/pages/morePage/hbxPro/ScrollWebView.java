/*
 * Lets a web view inside a scrolling parent keep horizontal drags and hand vertical drags back to
 * the parent. On touch down it blocks parent interception and records the start point. On each
 * move it compares the horizontal and vertical distances from that point. Every event then goes on
 * to CustomWebView.
 */
package com.tallatia.hbstore.pages.morePage.hbxPro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tallatia.hbstore.views.CustomWebView;

public class ScrollWebView extends CustomWebView {

    public ScrollWebView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Disallow ScrollView to intercept touch events.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = Math.abs(event.getX() - startX);
                deltaY = Math.abs(event.getY() - startY);
                // Ties count as vertical: a move 10 px right and 10 px down gives equal deltas, so
                // the parent may intercept.
                if (deltaX > deltaY) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    // Allow ScrollView to intercept touch events.
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    private float startX;
    private float startY;
    private float deltaX;
    private float deltaY;

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
