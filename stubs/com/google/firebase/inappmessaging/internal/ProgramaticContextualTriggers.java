// Stand-in for Firebase In-App Messaging's ProgramaticContextualTriggers (firebase-inappmessaging, not served):
// only the Listener type the tree's app/trigger/ContextualTriggerListener implements.
package com.google.firebase.inappmessaging.internal;

public class ProgramaticContextualTriggers {
    public interface Listener {
    }
}
