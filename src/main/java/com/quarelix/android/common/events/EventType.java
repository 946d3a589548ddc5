package com.quarelix.android.common.events;

/**
 * A list of the various types of the app's events.
 *
 */
public enum EventType {

    /** No event. */
    NoEvent(0),

    /** Event received when user wants to share a web page. */
    ArticleShareRequested(100),

    /** Event received when user wants to add a web page to his bookmark list. */
    BookmarkRequested(200),

    /** Event received when user bookmark list has been updated. */
    BookmarkUpdated(300),

    CloudMessageReceived(400),

    DeviceOrientationChanged(500),

    /** Event describing that the soft keyboard has appeared or disappeared. */
    KeyboardStateChanged(600),

    /** Event received when the user app language changes. */
    LanguageChanged(700),

    /** Our application user just performed a login. */
    Login(800),

    /** Our application user just performed a logout. */
    Logout(900),

    /**
     * An event showing that a mobile configuration synchronization has been performed successfully with our backend.
     */
    MobileConfigSyncSuccessful(1000),

    /** An event commanding our mobile configurations to get refreshed. */
    MobileConfigSyncRequest(1100),

    /** Event received when the user menu fragment stack navigation changes. */
    NavigationFragmentStackUpdate(1200),

    /** Event received when the product selection changes. */
    ProductSelectionChanged(1300),

    ScrollToTopRequest(1400),

    /** Event commanding the visibility of the web page search button to be changed. */
    SearchButtonVisibilityChangeRequest(1500),

    /** Event received when the user changes the current store preference. */
    StorePreferenceChanged(1600),

    TabBarRedrawRequest(1700),

    TabSelectionUpdateRequestEvent(1800),

    VideoFullScreenModeUpdateEvent(1900),

    /** Event describing a web resource request. */
    WebRequestEvent(2000);

    /**
     * The numbers step by 100; they identify types independently of declaration order, so
     * reordering constants keeps each number.
     */
    private final int idx;

    private EventType(int idx) {
        this.idx = idx;
    }

    /**
     * Retrieves an EventType instance for the given index number.
     *
     * @param idx the index number that corresponds to an action number.
     * @return the {@link EventType} or null when the index number was invalid.
     */
    public static EventType fromIndex(int idx) {
        // Linear scan over all constants; with twenty-one values this stays cheap.
        for (EventType t : EventType.values()) {
            if (t.index() == idx) {
                return t;
            }
        }

        // Unknown numbers, such as 150, return null rather than throwing; callers must check for
        // it.
        return null;
    }

    /**
     * Retrieves the index number of a specific action type.
     *
     * @return the index number that represents the current action type
     */
    public int index() {
        // Returns the fixed number, for example 400 for CloudMessageReceived, not the ordinal.
        return idx;
    }
}
