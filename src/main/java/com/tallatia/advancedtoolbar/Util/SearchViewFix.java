/*
 * A SearchView whose three constructors each finish by calling initLayout. A helper pulls a child
 * view outward by giving it negative margins.
 */
package com.tallatia.advancedtoolbar.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

public class SearchViewFix extends SearchView {

    public SearchViewFix(Context context) {
        super(context);
        initLayout();
    }

    public SearchViewFix(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SearchViewFix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout(){
    }

    /**
     * The view's layout params must be MarginLayoutParams, or the cast throws ClassCastException.
     * The value -10 is in pixels, so the visible shift depends on screen density.
     */
    private void setMargin(View view) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = -10;
        params.leftMargin = -10;
        params.rightMargin = -10;
        params.bottomMargin = -10;
        view.setLayoutParams(params);
    }
}
