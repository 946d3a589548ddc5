/*
 * A text span that draws and measures text in a given Typeface object instead of a family name.
 * Both paths go through applyTypefaceStyle, which compares the paint's current style with the new
 * face's style and fakes any missing bold or italic before the swap.
 */
package com.quarelix.android.hbx.utils

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(
    family: String?,
    newType: Typeface
) : TypefaceSpan(family) {

    companion object {
        private fun applyTypefaceStyle(paint: Paint, typeface: Typeface) {
            val oldStyle = paint.typeface?.style ?: 0
            // styles the new typeface lacks are emulated on the paint
            val fakeStyle = oldStyle and typeface.style.inv()
            if ((fakeStyle and Typeface.BOLD) != 0) {
                paint.isFakeBoldText = true
            }
            if ((fakeStyle and Typeface.ITALIC) != 0) {
                paint.textSkewX = -0.25f
            }
            paint.typeface = typeface
        }
    }

    private val typeface: Typeface = newType

    override fun updateDrawState(ds: TextPaint) {
        applyTypefaceStyle(ds, typeface)
    }

    /**
     * Applying the same typeface when measuring keeps layout widths matched to the drawn glyphs.
     */
    override fun updateMeasureState(paint: TextPaint) {
        applyTypefaceStyle(paint, typeface)
    }
}
