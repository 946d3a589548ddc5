// Stand-in for PixlUI's TextView (com.neopixl.pixlui, not served): a plain AppCompat TextView, which is all the app
// uses of it (setText); PixlUI's custom typeface attribute is not supported.
package com.neopixl.pixlui.components.textview;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

public class TextView extends AppCompatTextView {
    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
