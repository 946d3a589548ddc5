/*
 * Event with no extra data, tagged with the Logout event type.
 */
package com.quarelix.android.common.events;

public final
class LogoutEvent extends BaseEvent {

    public LogoutEvent() {
        eventType = EventType.Logout;
    }

}
