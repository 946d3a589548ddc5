/*
 * A single app-wide Otto bus that screens register on, plus a helper that posts a screen-view
 * event.
 */
package com.tallatia.hbstore.life.event;

import com.squareup.otto.Bus;

/**
 * The app's event bus: one Otto bus that screens register on, and the small events posted through it.
 */
public class EBus {

    /**
     * new Bus() uses Otto's default main-thread enforcement, so register, unregister and post must
     * run on the main thread.
     */
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

    /** Posts that the screen with this name was shown. */
    public static void trackScreen(String screenName) {
        BUS.post(new ScreenView(screenName));
    }

    public static class ScreenView {
        public final String screenName;

        public ScreenView(String screenName) {
            this.screenName = screenName;
        }
    }
}
