/*
 * Hides or restores the floating filter button as the product list scrolls. Scrolling down starts
 * one fade-and-slide animation. That animation is stored in the fragment's animation field, which
 * stops a second one from starting. Any other scroll cancels it, clears the field, and puts back
 * full opacity and the border margin.
 */
package com.quarelix.android.hbx.productList

import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView

import com.quarelix.android.hbx.controls.buttons.FilterButton
import com.zensatix.store.R

private class ProductsScrollListener(private val productsFragment: ProductsFragment,
                                     private val filterView: FilterButton,
                                     private val vibrateAnimInterpolator: LinearOutSlowInInterpolator) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!productsFragment.isFragmentReady()) return

        // Only a positive dy (downward scroll) hides the button; zero or negative dy takes the
        // restore branch.
        if (dy.inScroll()) {

            // Once an animation has started, it blocks new ones until the restore branch clears
            // the field, even after it finishes.
            if (productsFragment.animation != null && (productsFragment.animation?.hasStarted() ?: false)) {
                return
            }

            // Fades the filter button out while sliding it down to the bottom edge
            productsFragment.animation = object : Animation() {
                // Read once, when the animation is created, as the margin value at the start of
                // the animation.
                private val maxBottomMargin = productsFragment.resources.getDimensionPixelOffset(R.dimen.floating_button_border_margin)
                private val layoutParams = filterView.layoutParams as ViewGroup.MarginLayoutParams

                override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                    // Progress is inverted: at interpolatedTime 0.25 the value is 0.75, so alpha
                    // is 0.75 and a 48px margin becomes 36px.
                    val newValue = 1.minus(interpolatedTime)
                    filterView.alpha = newValue
                    // Layout params are reassigned each frame so the view lays itself out again
                    // with the new margin.
                    layoutParams.bottomMargin = Math.round(maxBottomMargin * newValue)
                    filterView.layoutParams = layoutParams
                }
            }

            productsFragment.animation?.apply {
                duration = productsFragment.resources.getInteger(R.integer.floating_action_button_animation_interval).toLong()
                interpolator = vibrateAnimInterpolator
                filterView.startAnimation(this)
            }

        } else {
            // Any hide animation is cancelled here; the reference is cleared either way so
            // the next downward scroll starts a fresh one.
            if (productsFragment.animation != null) {
                productsFragment.animation?.cancel()
                filterView.clearAnimation()
            }

            // Cleared even when no animation existed, so the next downward scroll always builds a
            // new one.
            productsFragment.animation = null
            val layoutParams: ViewGroup.MarginLayoutParams = filterView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = productsFragment.resources.getDimensionPixelOffset(R.dimen.floating_button_border_margin)
            filterView.layoutParams = layoutParams
            filterView.alpha = 1.0f
        }

        // Runs after both branches, including the hide branch, unless that branch returned early
        // because an animation had started.
        super.onScrolled(recyclerView, dx, dy)
    }

    private fun Int.inScroll(): Boolean {
        return this > 0
    }
}
