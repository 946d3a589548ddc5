/*
 * Shows the section title beside the brand list's fast scroller. The scroller hands over the
 * IndicatorData of the current section, and setSection puts its title into the bubble, drawn from
 * this app's own layout. The three constructors cover creation from code and from XML, with or
 * without a style attribute.
 */
package com.tallatia.hbstore.pages;

import android.content.Context;
import android.util.AttributeSet;

import com.tallatia.hbstore.adapters.holder.IndicatorData;
import com.zensatix.store.R;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

public class BrandListSectionTitleIndicator extends SectionTitleIndicator<IndicatorData> {

    public BrandListSectionTitleIndicator(Context context) {
        super(context);
    }

    public BrandListSectionTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrandListSectionTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSection(IndicatorData indicatorData) {
        setTitleText(indicatorData.getTitle());
    }

    @Override
    protected int getDefaultLayoutId() {
        return R.layout.scroller_indicator2;
    }
}
