package com.tallatia.hbstore.pages.homePage.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.google.android.material.tabs.TabLayout

class CustomTabLayout(context: Context, attrs: AttributeSet?) : TabLayout(context, attrs) {

    fun scheduleHeightUpdate() {
        val tabLayout = this
        // Posted so it runs after layout, when the width is known; before that the width is zero
        // and the AT_MOST spec would measure the tab at zero width.
        post {
            // Measure and update the height of the CustomTabLayout based on the first tab
            if (tabLayout.tabCount > 0) {
                // Only the first tab is measured, so all tabs are assumed to share its height.
                // Tabs without a custom view leave the height unchanged.
                val firstTabView = tabLayout.getTabAt(0)?.customView  // Get the first tab's view
                if (firstTabView != null) {
                    firstTabView.measure(
                        View.MeasureSpec.makeMeasureSpec(tabLayout.width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )

                    val firstTabHeight = firstTabView.measuredHeight

                    // Adjust TabLayout height based on the height of the first tab
                    tabLayout.layoutParams.height = firstTabHeight
                    // Changing layoutParams in place does not trigger a relayout, so one is
                    // requested here.
                    tabLayout.requestLayout()
                }
            }
        }
    }
}
