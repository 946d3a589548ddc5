/*
 * Maps the two keyboard states to fixed integer codes for parceling. fromIndex scans the values
 * and returns null for any other code, such as 0.
 */
package com.quarelix.android.common.events;

public enum KeyboardChange {

    Hide(1),
    Show(2);

    private final int idx;

    private KeyboardChange(int idx) {
        this.idx = idx;
    }

    public static KeyboardChange fromIndex(int idx) {
        for (KeyboardChange k : KeyboardChange.values()) {
            if (k.index() == idx) {
                return k;
            }
        }

        return null;
    }

    public int index() {
        return idx;
    }
}
