/*
 * Creates a Notification.Builder tied to a channel id; this constructor requires API 26 or later.
 */
package app.call;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilders {
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
