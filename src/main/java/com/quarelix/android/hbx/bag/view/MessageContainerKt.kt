/*
 * Stacks message strings vertically, one padded row each, and puts a 1dp spacer between
 * consecutive rows. The isHbxMessage flag switches every row's background, text colour and text
 * style together. In inspection mode, such as previews, each row shows fixed placeholder text
 * instead of its message. An empty list draws an empty column.
 */
package com.quarelix.android.hbx.bag.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.highlightBackground
import com.tallatia.hbstore.compose.theme.color.primaryBackground
import com.tallatia.hbstore.compose.theme.color.primaryText
import com.tallatia.hbstore.compose.theme.color.secondaryBackground

@Composable
fun MessageContainer(list: List<String>, isHbxMessage: Boolean) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
    ) {
        list.forEachIndexed { index, message ->
            MessageRow(message, isHbxMessage)

            // A spacer goes only after rows before the last, so three messages get two spacers and
            // one message gets none.
            if (index < list.lastIndex) {
                Spacer(
                    modifier = Modifier
                        .height(1.dp)
                        .background(color = MaterialTheme.colors.primaryBackground)
                )
            }
        }
    }
}

@Composable
fun MessageRow(message: String, isHbxMessage: Boolean) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(color = when (isHbxMessage) {
                // HBX messages pair the highlight background with primaryBackground text and the
                // headline style. Other messages use the secondary background with primaryText and
                // the regular style.
                true -> MaterialTheme.colors.highlightBackground
                else -> MaterialTheme.colors.secondaryBackground
            })
            .padding(all = MainTheme.dimensions.m()),
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = when (LocalInspectionMode.current) {
                // LocalInspectionMode is true only in tooling such as previews, so real screens
                // always show the message itself.
                true -> "Attention Needed"
                else -> message
            },
            color = when (isHbxMessage) {
                true -> MaterialTheme.colors.primaryBackground
                else -> MaterialTheme.colors.primaryText
            },
            style = when (isHbxMessage) {
                true -> MainTheme.typography.headline()
                else -> MainTheme.typography.regular()
            }
        )
    }
}
