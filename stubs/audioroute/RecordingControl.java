/*
 * Stand-in for the WebRTC plugin's audio device control: the handler its replies are posted to.
 */
package audioroute;

import android.os.Handler;

public final class RecordingControl {
    public final Handler handler;

    public RecordingControl(Handler handler) {
        this.handler = handler;
    }
}
