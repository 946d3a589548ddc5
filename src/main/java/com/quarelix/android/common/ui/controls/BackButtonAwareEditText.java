/*
 * An EditText that lets the back key's release reach its normal handling, and routes every other
 * pre-IME key event into its own key dispatch before the input method sees it.
 */
package com.quarelix.android.common.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class BackButtonAwareEditText extends AppCompatEditText {


    public BackButtonAwareEditText(Context context) {
        super(context);
    }

    public BackButtonAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackButtonAwareEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Leaves the release of the back key unhandled here; every other event is dispatched directly.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
            return false;
        // The dispatch result becomes the pre-IME result, so an event this view consumes never
        // reaches the input method.
        return super.dispatchKeyEvent(event);
    }
}
