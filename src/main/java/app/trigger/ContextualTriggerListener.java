package app.trigger;

import com.google.firebase.inappmessaging.internal.ProgramaticContextualTriggers;

import io.reactivex.FlowableEmitter;

/**
 * Listener for programmatic contextual triggers that holds the emitter they are passed to.
 */
public final class ContextualTriggerListener
        implements ProgramaticContextualTriggers.Listener {

    /**
     * Set once in the constructor; the listener only holds the emitter and emits nothing on its
     * own.
     */
    public final FlowableEmitter emitter;

    public ContextualTriggerListener(FlowableEmitter emitter) {
        this.emitter = emitter;
    }
}
