/*
 * Wraps a platform long-click callback so that each long click reaches the Listener with the fixed
 * position, and returns the Listener's boolean as the consumed flag.
 */
package com.tallatia.hbstore.generated.callback;

public final class OnLongClickListener implements android.view.View.OnLongClickListener {
    final Listener listener;
    final int position;

    public OnLongClickListener(Listener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public boolean onLongClick(android.view.View view) {
        return this.listener.onItemLongClick(this.position, view);
    }

    public interface Listener {
        boolean onItemLongClick(int position, android.view.View view);
    }
}
