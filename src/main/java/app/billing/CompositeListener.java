/*
 * Fans each event out to a list of EventListeners, which starts with a single BatchListener built
 * from the given context and options.
 */
package app.billing;

import android.content.Context;

import app.event.EventPayload;

import java.util.ArrayList;

public final class CompositeListener implements EventListener {
    public final ArrayList listeners;

    public CompositeListener(Context context, Options options) {
        listeners = new ArrayList();
        this.listeners.add(new BatchListener(context, options));
    }

    @Override
    public final void dispatch(EventPayload event) {
        ArrayList eventListeners = this.listeners;
        // The size is read once before the loop, so listeners appended during a dispatch are not
        // called until the next event.
        int listenerCount = eventListeners.size();
        int idx = 0;
        while (true) {
            if (!(idx < listenerCount)) {
                break;
            }
            ((EventListener) eventListeners.get(idx++)).dispatch(event);
        }
    }
}
