/*
 * Draws a divider drawable after each RecyclerView child and reserves space for it, with the
 * divider's cross-axis length shortened by a fixed padding at the start, the end or both ends. The
 * init block loads the theme's listDivider drawable and checks the orientation, and setDrawable
 * and setOrientation can replace either later. RecyclerView calls getItemOffsets to add the
 * divider's thickness below each item (vertical) or to its right (horizontal). It then calls
 * onDraw, which hands off to drawVertical or drawHorizontal according to orientation. Both draw
 * paths reuse one bounds Rect and skip the last attached child when drawLastDivider is false.
 */
package com.quarelix.android.common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

class PaddedDividerItemDecoration(
    context: Context,
    orientation: Int,
    private val padding: Int,
    private val paddingType: PaddingType = PaddingType.Both,
    private val drawLastDivider: Boolean = true
) : RecyclerView.ItemDecoration() {
    /**
     * Chooses which ends of the divider are shortened by padding: Start insets the left or top
     * end, End insets the right or bottom end, and Both insets both.
     */
    enum class PaddingType {
        Start,
        End,
        Both
    }

    /**
     * Current orientation. Either [.HORIZONTAL] or [.VERTICAL].
     */
    private var orientation = 0
    /**
     * Scratch Rect that is filled with each child's decorated bounds in turn, so no Rect is
     * created per child while drawing.
     */
    private val bounds = Rect()
    /**
     * Stays null when the theme has no listDivider and setDrawable was never called; onDraw then
     * draws nothing and getItemOffsets reserves no space.
     */
    private var divider: Drawable? = null

    /**
     * Sets the orientation for this divider. This should be called if
     * [RecyclerView.LayoutManager] changes orientation.
     *
     * @param orientation [.HORIZONTAL] or [.VERTICAL]
     */
    fun setOrientation(orientation: Int) {
        // Accepts only HORIZONTAL or VERTICAL; any other value throws IllegalArgumentException and
        // leaves the stored orientation unchanged.
        require(!(orientation != HORIZONTAL && orientation != VERTICAL)) {
            (
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL")
        }
        this.orientation = orientation
    }

    /**
     * Sets the [Drawable] for this divider.
     *
     * @param drawable Drawable that should be used as a divider.
     */
    fun setDrawable(drawable: Drawable?) {
        // The parameter is nullable but null is rejected, so after construction divider can only
        // be null because the theme lookup in init failed.
        if (drawable == null) {
            throw IllegalArgumentException("Drawable cannot be null.")
        }
        divider = drawable
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null || divider == null) {
            return
        }
        // Every value other than VERTICAL takes the horizontal path; setOrientation ensures no
        // third value is stored.
        if (orientation == VERTICAL) {
            drawVertical(c, parent)
        } else {
            drawHorizontal(c, parent)
        }
    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        // Paired with restore at the end of the method, which removes the clipRect so later
        // drawing on the same canvas is not clipped.
        canvas.save()
        val left: Int
        val right: Int
        // With clipToPadding, dividers span only the padded content area and are clipped to it;
        // otherwise they span the full width of the RecyclerView.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(
                left, parent.paddingTop, right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }
        // Example: width 1080, paddingLeft and paddingRight 16, padding 24 gives left 16 and right
        // 1064; Start draws from 40 to 1064, End from 16 to 1040, and Both from 40 to 1040.
        val modifiedLeft = when (paddingType) {
            PaddingType.Start -> left + padding
            PaddingType.End -> left
            PaddingType.Both -> left + padding
        }

        val modifiedRight = when (paddingType) {
            PaddingType.Start -> right
            PaddingType.End -> right - padding
            PaddingType.Both -> right - padding
        }
        val childCount: Int
        // With drawLastDivider false, the last attached child view gets no divider; an empty
        // RecyclerView keeps a count of 0 instead of going to -1.
        childCount = if (parent.childCount > 0 && !drawLastDivider) {
            parent.childCount - 1
        } else {
            parent.childCount
        }
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // The divider fills the bottom of the decorated bounds, inside the space that
            // getItemOffsets reserved, and follows animated items through translationY. Example:
            // bottom 300, translationY 4.6 and intrinsicHeight 2 give bottom 305 and top 303.
            val bottom = bounds.bottom + Math.round(child.translationY)
            val top = bottom - divider!!.intrinsicHeight
            divider!!.setBounds(modifiedLeft, top, modifiedRight, bottom)
            divider!!.draw(canvas)
        }
        canvas.restore()
    }

    /**
     * Mirrors drawVertical on the other axis: padding shortens the divider at its top and bottom,
     * and the divider sits at the right edge of each child.
     */
    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        Log.d(TAG, "drawHorizontal")
        canvas.save()
        val top: Int
        val bottom: Int
        if (parent.clipToPadding) {
            top = parent.paddingTop
            bottom = parent.height - parent.paddingBottom
            canvas.clipRect(
                parent.paddingLeft, top,
                parent.width - parent.paddingRight, bottom
            )
        } else {
            top = 0
            bottom = parent.height
        }
        val childCount: Int
        val modifiedTop = when (paddingType) {
            PaddingType.Start -> top + padding
            PaddingType.End -> top
            PaddingType.Both -> top + padding
        }

        val modifiedBottom = when (paddingType) {
            PaddingType.Start -> bottom
            PaddingType.End -> bottom - padding
            PaddingType.Both -> bottom - padding
        }

        childCount = if (parent.childCount > 0 && !drawLastDivider) {
            parent.childCount - 1
        } else {
            parent.childCount
        }
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.layoutManager?.getDecoratedBoundsWithMargins(child, bounds)
            divider?.let { drawable ->
                val right = bounds.right + Math.round(child.translationX)
                val left = right - drawable.intrinsicWidth
                drawable.setBounds(left, modifiedTop, right, modifiedBottom)
                drawable.draw(canvas)
            }
        }
        canvas.restore()
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0)
            return
        }
        if (orientation == VERTICAL) {
            // Indexed assignment calls Rect.set(left, top, right, bottom), so this reserves
            // intrinsicHeight below each item and nothing on the other sides.
            outRect[0, 0, 0] = divider!!.intrinsicHeight
        } else {
            // This call is set(0, 0, intrinsicWidth, 0), which reserves the divider's width to the
            // right of each item.
            outRect[0, 0, divider!!.intrinsicWidth] = 0
        }
    }

    companion object {
        private const val TAG = "PaddingDividerItemDecor"

        /**
         * Horizontal list orientation for [RecyclerView].
         */
        const val HORIZONTAL = LinearLayout.HORIZONTAL

        /**
         * Vertical list orientation for [RecyclerView].
         */
        const val VERTICAL = LinearLayout.VERTICAL
    }

    /**
     * @param context     Current context, it will be used to access resources.
     * @param orientation Divider orientation. Should be [.HORIZONTAL] or [.VERTICAL].
     */
    init {
        // Reads the theme's listDivider attribute; the TypedArray is recycled at the end of the
        // block whether or not a drawable was found.
        val typedArray = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        divider = typedArray.getDrawable(0)
        if (divider == null) {
            Log.w(
                TAG,
                "@android:attr/listDivider was not set in the theme used for this " +
                        "DividerItemDecoration. Please set that attribute all call setDrawable()"
            )
        }
        typedArray.recycle()
        // Runs after the drawable is loaded and the array is recycled, so an invalid orientation
        // throws only once those steps are done.
        setOrientation(orientation)
    }
}
