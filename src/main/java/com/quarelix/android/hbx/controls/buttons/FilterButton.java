/*
 * Clickable frame layout that inflates the filter button layout and shows a label read from its
 * XML attributes in upper case. setText replaces that label later and applies the text as given,
 * without upper-casing it.
 */
package com.quarelix.android.hbx.controls.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zensatix.store.R;

public class FilterButton extends FrameLayout {
    String labelText;
    TextView labelView;

    public FilterButton(Context context)
    {
        this(context, null);
    }

    public void setText(String text)
    {
        labelView.setText(text);
    }

    public FilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.filter_button, this);

        labelView = (TextView)findViewById(R.id.text_label);
        setClickable(true);

        TypedArray typedAttributes = context.getTheme().obtainStyledAttributes(
                attrs, com.tallatia.hbstore.R.styleable.FilterButton, 0, 0);
        try {
            // Index 0 is the first entry of the FilterButton styleable. When the attribute is
            // missing this yields null, and the inflated label keeps its own text.
            labelText = typedAttributes.getString(0);
            if(labelText != null)
                labelView.setText(labelText.toUpperCase());
        }
        finally {
            typedAttributes.recycle();
        }
    }

}
