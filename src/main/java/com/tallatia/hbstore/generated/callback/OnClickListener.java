/*
 * Wraps a platform click callback so that each click reaches the Listener along with the position
 * fixed at construction, which lets one Listener serve many views.
 */
package com.tallatia.hbstore.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener listener;
    final int position;

    public OnClickListener(Listener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(android.view.View view) {
        this.listener.onItemClick(this.position, view);
    }

    public interface Listener {
        void onItemClick(int position, android.view.View view);
    }
}
