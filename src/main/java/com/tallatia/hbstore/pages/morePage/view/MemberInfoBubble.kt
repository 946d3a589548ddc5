/*
 * Builds a bordered card with a title above a single line made of an optional icon and a short
 * text. MemberInfoBubble draws the border, padding and title, then passes its painter and text
 * straight to InfoRow for the line below. When painter is null, InfoRow leaves out both the icon
 * and the gap after it, so the text starts at the left edge.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary

@Composable
fun InfoRow(painter:Painter?,text: String){
    // IntrinsicSize.Max makes the row as tall as its tallest child, for example the 18 dp icon,
    // and the text below fills that height with fillMaxHeight.
    Row(
        modifier = Modifier.height(IntrinsicSize.Max),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ){

        // The 5 dp spacer sits inside this block, so a null painter drops the gap as well as the
        // icon.
        painter?.let { icon ->
            Image(
                painter = icon, contentDescription = null,
                modifier = Modifier
                    .size(18.dp),
                contentScale = ContentScale.FillBounds
            )
            Spacer(modifier = Modifier.width(5.dp))
        }

        // With maxLines set to 1, a long text is cut off with an ellipsis instead of wrapping onto
        // a second line.
        Text(
            text = text,
            modifier = Modifier
                .fillMaxHeight()
                .wrapContentWidth(),
            color = MaterialTheme.colors.getPrimary(),
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MainTheme.typography.BodyMedium
        )

    }
}

@Composable
fun MemberInfoBubble(
    modifier: Modifier = Modifier,
    title:String,
    painter: Painter?,
    text:String
){
    // The caller's modifier is chained after the border, so any padding it adds falls inside the
    // border and not outside it.
    Box(
        modifier = Modifier
            .border(1.dp, MaterialTheme.colors.getBoarderInput(), RoundedCornerShape(5.dp))
            .then(modifier)
    ){
        Column(
            modifier = Modifier
                .padding(MainTheme.dimensions.Spacing16)
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){

            // No maxLines is set here, so a long title can still wrap onto more lines, and the
            // ellipsis only shows when its height is limited.
            Text(
                text = title,
                modifier = Modifier,
                color = MaterialTheme.colors.getSecondary(),
                style = MainTheme.typography.HeadingMedium,
                overflow = TextOverflow.Ellipsis
            )
            // The 16 dp gap between title and info row matches the 16 dp inner padding of the
            // card.
            Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))

            InfoRow(
                painter = painter,
                text = text
            )
        }
    }
}
