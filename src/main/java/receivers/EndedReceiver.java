/*
 * Receives the package's projection-ended broadcast: kind 1 ends the running screen share and
 * tells the session.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seldevex.nuvlek.ScreenProjectionService;

public final class EndedReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public EndedReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ((ScreenProjectionService) owner).stopProjection(true);
    }
}
