/*
 * Fades a view in from fully transparent to opaque over a given duration, and forwards start, end
 * and cancel events to an optional listener. The listener's boolean results decide whether the
 * view's drawing cache is switched on at the start and off at the end.
 */
package com.tallatia.advancedtoolbar.Util;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public class AnimationUtil {

    public static void animateIn(final View view, int duration, final AnimationListener listener) {
        // The view is made visible at zero alpha first, so the fade always starts from invisible,
        // even if the view was gone or partly faded.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);

        // With no listener, null is set on the animator, which clears any listener left from an
        // earlier call on the same view.
        ViewPropertyAnimatorListener animatorListener = null;
        if (listener != null) {
            animatorListener = new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationEnd(View view) {
                    // False means the listener did not handle the end itself, so the drawing cache
                    // enabled at start is turned off.
                    if (!listener.onAnimationEnd(view))
                        view.setDrawingCacheEnabled(false);
                }

                @Override
                public void onAnimationStart(View view) {
                    // False means the listener did not handle the start itself, so the drawing
                    // cache is enabled for the fade.
                    if (!listener.onAnimationStart(view))
                        view.setDrawingCacheEnabled(true);
                }

                @Override
                public void onAnimationCancel(View view) {
                    // The cancel result is ignored, and the drawing cache is left as it is.
                    listener.onAnimationCancel(view);
                }
            };
        }

        //this is where the fade in happens
        ViewCompat.animate(view).alpha(1f).setDuration(duration).setListener(animatorListener);
    }

    /**
     * Each result tells whether the listener handled the event itself.
     */
    public interface AnimationListener {
        /**
         * This triggers before animation
         */
        boolean onAnimationStart(View view);

        /**
         * This triggers after animation has finished
         */
        boolean onAnimationEnd(View view);

        /**
         * This triggers when animation got cancelled - somehow.
         */
        boolean onAnimationCancel(View view);
    }
}
