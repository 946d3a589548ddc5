/*
 * Detects the soft keyboard showing and hiding by watching the height of the activity's content
 * view on each global layout pass. The constructor checks that the window uses adjust-resize and
 * then registers a layout listener. The listener compares the view's current height with the first
 * height it measured, and reports changes through the toggle listener. The activity, view and
 * toggle listener are all held weakly. setToggleListener is expected to be called before the
 * second layout pass, because the listener reads that field without checking it.
 */
package com.jalvevia.keyboardwatcher;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class KeyboardWatcher {

    /**
     * Held weakly so the watcher does not keep the activity alive; attach and hasAdjustResize read
     * it directly, so they rely on it still being reachable during construction.
     */
    private WeakReference<Activity> activity;
    private WeakReference<View> rootView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private WeakReference<OnKeyboardToggleListener> toggleListener;

    public KeyboardWatcher(Activity context) {
        this.activity = new WeakReference<>(context);
        attach();
    }

    private void attach() {
          // The check comes before registration, so a wrongly configured activity throws from the
          // constructor and gets no listener.
          if (!hasAdjustResize()) {
            throw new IllegalArgumentException(String.format("Activity %s should have windowSoftInputMode=\"adjustResize\"" +
                    "to make KeyboardWatcher working. You can set it in AndroidManifest.xml", activity.get().getClass().getSimpleName()));
        }

        layoutListener = new GlobalLayoutListener();
        // android.R.id.content is the frame that holds the activity's layout; with adjust-resize
        // its height shrinks when the keyboard takes space.
        rootView = new WeakReference<>(activity.get().findViewById(android.R.id.content));
        rootView.get().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    public void detach() {
        // Removes the same listener instance that attach added; once the view has been collected
        // there is nothing left to remove.
        if(rootView.get() != null) {
                rootView.get().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    private boolean hasAdjustResize() {
        // The mode is masked, so other bits set alongside adjust-resize do not change the result.
        return (activity.get().getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) != 0;
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * keyboardShown and initialized make each transition report once; initialized lets the
         * very first comparison report whatever state it sees.
         */
        boolean keyboardShown;
        boolean initialized;
        int previousHeight;

        @Override
        public void onGlobalLayout() {
            // Zero means no baseline yet, so this pass only records the height; the baseline is
            // never updated afterwards.
            if(previousHeight == 0) {
                previousHeight = rootView.get().getHeight();
                return;
            }

            // Example: with a baseline of 1800 and a current height of 1000, onKeyboardShown
            // receives 800.
            if(previousHeight > rootView.get().getHeight()) {
                if(toggleListener.get() != null && (!initialized || !keyboardShown)) {
                    keyboardShown = true;
                    toggleListener.get().onKeyboardShown(previousHeight - rootView.get().getHeight());
                }
            } else {
                if(!initialized || keyboardShown) {
                    keyboardShown = false;
                    // The hidden callback is posted to run after the current layout pass rather
                    // than being called during it.
                    rootView.get().post(new Runnable() {
                        @Override
                        public void run() {
                            if(toggleListener.get() != null) {
                                toggleListener.get().onKeyboardHidden();
                            }
                        }
                    });
                }
            }
            initialized = true;
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener strongly or callbacks
     * stop.
     */
    public void setToggleListener(OnKeyboardToggleListener listener) {
        this.toggleListener = new WeakReference<>(listener);
    }

    public interface OnKeyboardToggleListener {

        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }
}
