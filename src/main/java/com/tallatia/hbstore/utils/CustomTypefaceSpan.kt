package com.tallatia.hbstore.utils

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(
    family: String?,
    private val newType: Typeface,
) : TypefaceSpan(family) {
    override fun updateDrawState(ds: TextPaint) {
        applyFontStyle(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyFontStyle(paint, newType)
    }

    companion object {
        private fun applyFontStyle(
            paint: Paint,
            typeface: Typeface,
        ) {
            // Style bits the paint had before the new typeface arrived. A paint with no typeface
            // counts as plain style.
            val oldStyle = paint.typeface?.style ?: 0
            // Keeps the styles the old paint had that the new typeface lacks. For example, old
            // BOLD_ITALIC (3) against new BOLD (1) gives 3 and not 1 = 2, which is ITALIC, so only
            // the skew is applied.
            val fake = oldStyle and typeface.style.inv()
            if ((fake and Typeface.BOLD) != 0) {
                paint.isFakeBoldText = true
            }
            if ((fake and Typeface.ITALIC) != 0) {
                paint.textSkewX = -0.25f
            }
            paint.typeface = typeface
        }
    }
}
