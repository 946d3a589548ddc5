/*
 * Renders one feature block as a bordered card at most 233dp wide. The card shows an uppercased
 * title, no more than the first two entries of calendarList, and an uppercased "more" label when
 * entries are left out. A tap on an entry passes that entry's position in calendarList back to the
 * caller.
 */
package com.tallatia.hbstore.pages.homePage.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockItemDisplay
import com.zensatix.store.R

@Composable
fun FeatureCalendarView(item: FeatureBlockItemDisplay, onClickListener: (Int) -> Unit) {
    // The context is only used to read the string resource for the "more" label.
    val context = LocalContext.current
    val colors = MaterialTheme.colors
    val dimen = MainTheme.dimensions
    val typography = MainTheme.typography
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .widthIn(min = 0.0.dp, max = 233.0.dp)
            .background(colors.getBackground())
            .border(BorderStroke(dimen.Separator, colors.getBoarderInput()))
            .padding(dimen.Spacing16),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = item.name.uppercase(),
            modifier = Modifier
                .padding(bottom = dimen.Spacing16),
            color = colors.getPrimary(),
            style = typography.BodySmall
        )
        // Because take(2) keeps the original order, index matches the entry's position in
        // calendarList and is only ever 0 or 1.
        item.calendarList.take(2).forEachIndexed { index, itemDisplay ->
            FeatureCalendarItemView(itemDisplay) {
                onClickListener(index)
            }
            // A spacer follows entry 0 but not entry 1. With only one entry, the spacer still
            // comes after it.
            if (index != 1) {
                Spacer(modifier = Modifier.height(dimen.Spacing16))
            }
        }
        // With three entries, for example, two are drawn and the label stands in for the third;
        // with exactly two, no label is shown.
        if (item.calendarList.size > 2) {
            val more = context.getString(R.string.and_more).uppercase()
            Text(
                text = more,
                modifier = Modifier
                    .padding(top = dimen.Spacing16),
                color = MaterialTheme.colors.getPrimary(), style = typography.BodySmall
            )
        }
        // The weighted spacer takes up any height left over in the column, which keeps the content
        // pinned to the top.
        Spacer(modifier = Modifier.weight(1f))
    }
}
