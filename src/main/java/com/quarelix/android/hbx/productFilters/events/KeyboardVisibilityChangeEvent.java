/*
 * Event object that carries whether the keyboard is visible; the no-argument constructor leaves
 * visible false, and it can be serialized.
 */
package com.quarelix.android.hbx.productFilters.events;

import java.io.Serializable;

public class KeyboardVisibilityChangeEvent implements Serializable {
    private static final long serialVersionUID = -2257736484428652920L;
    boolean visible = false;

    public KeyboardVisibilityChangeEvent() {
    }

    public boolean isVisible() {
        return visible;
    }

    public KeyboardVisibilityChangeEvent(boolean visible) {

        this.visible = visible;
    }

}
