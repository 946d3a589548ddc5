package com.quarelix.android.hbx.share

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * A Recycler view item decorator that emulates  padding
 * on all sides of list item including entire children with
 * correct left, top, right and  bottom measures .
 *
 * @property columnCount the amount of columns in the grid view
 * @property spacing the padding in pixels
 * @property includeEdge if there are margins/edges on all sides of the Recyler view
 */
class GridSpacingItemDecoration(
    private val columnCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    /**
     * Offsets are split so every column ends up the same width. Example with 3 columns and spacing
     * 30, edges on: column 0 gets left 30 and right 10, column 1 gets 20 and 20, column 2 gets 10
     * and 30.
     */
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // item column
        val column = position % columnCount

        if (includeEdge) {
            outRect.left =
                spacing - column * spacing / columnCount
            outRect.right = (column + 1) * spacing / columnCount

            // Only the first row gets top spacing here; each row's bottom spacing gives the gap
            // below it.
            if (position < columnCount) {
                outRect.top = spacing
            }
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / columnCount
            outRect.right =
                spacing - (column + 1) * spacing / columnCount
            // Without edges, every row but the first gets top spacing, so the gap lies only
            // between rows.
            if (position >= columnCount) {
                outRect.top = spacing
            }
        }
    }
}
