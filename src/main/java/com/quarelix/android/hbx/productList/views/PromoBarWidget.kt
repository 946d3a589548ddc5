/*
 * Cycles one label through a list of promo items in a loop: fade out, swap the text, fade in. A
 * caller supplies the promo bar and items through the setters, then calls configure. configure
 * either starts the loop with the bar's interval or reports through the callback that fewer than
 * two items are ready. The loop is a self-posting Runnable on a Handler. Each run inflates fresh
 * fade animators, and the fade-out's end listener sets the next item's text and advances
 * currentIndex, while stopping removes the pending post and cancels both animators.
 */
package com.quarelix.android.hbx.productList.views

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.util.Log
import android.widget.TextView
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBar
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBarItem
import com.zensatix.store.R

class PromoBarWidget(private val context: Context, private val promoBarLabel: TextView, val promoBarCallback: PromoBarCallback) {

    interface PromoBarCallback {
        /**
         * Called by configure when a promo bar is set but either isReady fails or there is at most
         * one item, so the host can handle a static or empty bar.
         */
        fun onNotEnoughItems()
    }

    private var items: ArrayList<PromoBarItem>? = ArrayList()
    /**
     * Index of the next item to show; it can reach items.size and is wrapped back to zero just
     * before use.
     */
    var currentIndex: Int = 0

    private var promoBar: PromoBar? = null

    private var animationRunning = false
    private var fadeOutAnimator: ObjectAnimator? = null
    private var fadeInAnimator: ObjectAnimator? = null
    private var handler: Handler = Handler()
    /**
     * Seconds between cycles, set by configure from the promo bar with 3 as the fallback, and
     * turned into milliseconds on each run.
     */
    var intervalSeconds: Long = 3
        private set
    /**
     * Lets only the first run after a start use zero delay; startPromoAnimation sets it again.
     */
    private var firstRunPending = true

    /**
     * Does nothing while no promo bar is set, so setPromoBar and setItems must come first for this
     * to start the loop or fire the callback.
     */
    fun configure() {
        promoBar?.let {
            if (hasMultipleItems()) {
                intervalSeconds = it.intervalDuration?.toLong() ?: 3
                startPromoAnimation()
            } else {
                promoBarCallback.onNotEnoughItems()
            }
        }
    }

    fun setPromoBar(promoBar: PromoBar?) {
        this.promoBar = promoBar
    }

    fun getItems(): ArrayList<PromoBarItem>? = items

    fun setItems(items: ArrayList<PromoBarItem>?) {
        this.items = items
    }

    fun isReady(): Boolean {
        return promoBar?.isValid() == true && items?.isNotEmpty() == true
    }

    fun startPromoAnimation() {
        if (hasMultipleItems()) {
            if (!animationRunning) {
                Log.d("PromoBarWidget", "start promo bar animation")
                animationRunning = true
                // A restart always shows the first item again.
                currentIndex = 0
                firstRunPending = true
                // The first cycle runs synchronously on the caller's thread; later cycles run
                // through the handler.
                animationChecker.run()
            }
        }
    }

    fun stopPromoAnimation() {
        if (animationRunning) {
            Log.d("PromoBarWidget", "stop promo bar animation")
            handler.removeCallbacks(animationChecker)
            fadeOutAnimator?.cancel()
            fadeInAnimator?.cancel()
            // Cleared even when the items dropped below two, so a later start is not blocked.
            animationRunning = false
        }
    }

    // Runs one fade cycle and reschedules itself; the very first cycle starts without delay.
    private val animationChecker: Runnable = object : Runnable {
        override fun run() {
            var delay = intervalSeconds * 1000
            // Example: on start the delay is 0, so the fade-out begins at once and the next run is
            // posted immediately. That run uses the full interval, 3 s giving 3000 ms, both as the
            // fade-out start delay and as the repost delay.
            if (currentIndex == 0 && firstRunPending) {
                delay = 0
                firstRunPending = false
            }
            try {
                startFadeAnimations(delay)
            } finally {
                // Reposting sits in finally, so the loop keeps going even if inflating or starting
                // an animator throws.
                handler.postDelayed(this, delay)
            }
        }
    }

    private fun startFadeAnimations(delay: Long) {
        // New animators are made each cycle, and the fields keep only the latest pair, which is
        // the pair stopPromoAnimation cancels.
        fadeOutAnimator = AnimatorInflater.loadAnimator(context, R.animator.promobar_fade_out) as ObjectAnimator
        fadeOutAnimator?.setTarget(promoBarLabel)
        fadeOutAnimator?.startDelay = delay

        fadeInAnimator = AnimatorInflater.loadAnimator(context, R.animator.promobar_fade_in) as ObjectAnimator
        fadeInAnimator?.setTarget(promoBarLabel)

        fadeOutAnimator?.start()
        fadeOutAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                val itemCount = items?.size ?: 0
                if (items != null && itemCount > 0) {
                    // Example: with three items the index runs 0, 1, 2, then reaches 3 and is
                    // reset here, so item 0 shows again.
                    if (currentIndex >= itemCount) {
                        currentIndex = 0
                    }
                    promoBarLabel.text = items!![currentIndex].display
                    fadeInAnimator?.start()
                    currentIndex++
                } else {
                    // With no items the label keeps its old text but still fades back in.
                    fadeInAnimator?.start()
                    currentIndex++
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    fun hasMultipleItems(): Boolean {
        return isReady() && (items?.size ?: 0) > 1
    }

}
