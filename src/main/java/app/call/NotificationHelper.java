/*
 * Posts Android notifications from JSON push payloads and keeps a per-group summary notification
 * in step with them. showNotification picks a channel and a group from the payload's kind and
 * guild, carries earlier messages and action tokens over from the conversation's active
 * notification, adds reply and mark-read actions, posts under id 702 with a per-conversation tag,
 * and then calls updateGroupSummary. The summary (id 705) is rebuilt only from what the
 * notification manager reports as active, read back through the extras keys that showNotification
 * writes. clearAll cancels everything and removes the conversation shortcuts and cached avatars
 * that showNotification leaves behind.
 */
package app.call;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.app.RemoteInput;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import app.format.Registry;
import app.io.FileUtils;
import app.lang.StringMatcher;
import app.model.ChannelSpec;
import app.text.StringUtils;
import app.util.CollectionUtils;
import app.util.ListUtils;
import app.util.SetUtils;

import com.seldevex.nuvlek.MainActivity;
import com.seldevex.nuvlek.NotificationActionReceiver;
import com.seldevex.nuvlek.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; the shared state is the notification manager's list of active
 * notifications and the extras stored on them.
 */
public abstract class NotificationHelper {

    /**
     * Kinds treated as chat messages; membership decides the channel, the group key, whether
     * MessagingStyle is used and whether reply and read actions are offered.
     */
    public static final Set messageKinds = SetUtils.of(new String[]{
            "message", "dm", "mention", "reply"});

    /**
     * Builds a broadcast to NotificationActionReceiver whose action is the fixed prefix plus the
     * action name, carrying the token and the conversation tag as extras.
     */
    public static final PendingIntent createActionIntent(ContextWrapper contextWrapper, String token, String tag, String action) {
        Intent intent = new Intent(contextWrapper, NotificationActionReceiver.class).setAction("com.seldevex.nuvlek.NOTIFICATION_".concat(action)).putExtra("token", token).putExtra("tag", tag);
        // Reply actions must stay mutable so the typed text can be filled in: FLAG_MUTABLE on
        // Android 12+, no mutability flag before that.
        int mutabilityFlag = PendingIntent.FLAG_IMMUTABLE;
        if (action.equals("REPLY")) {
            mutabilityFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        }
        // FLAG_UPDATE_CURRENT makes a later call with the same request code replace the token and
        // tag extras of the pending intent already handed out.
        int flags = mutabilityFlag | PendingIntent.FLAG_UPDATE_CURRENT;
        // The request code is the hash of tag plus action, so each conversation and action pair
        // gets its own pending intent; for example tag "channel_42" with "READ" hashes
        // "channel_42READ".
        return PendingIntent.getBroadcast(contextWrapper, tag.concat(action).hashCode(), intent, flags);
    }

    /**
     * Cancels every notification of the app, then removes the conversation shortcuts and the
     * avatar cache that showNotification produces.
     */
    public static void clearAll(MainActivity context) {
        ((NotificationManager) context.getSystemService("notification")).cancelAll();
        // ShortcutManager exists only from Android 7.1, so older devices only get the cancel and
        // the cache deletion.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> dynamicShortcuts = shortcutManager.getDynamicShortcuts();
            Iterable iterable = dynamicShortcuts;
            // Collects the ids of all dynamic shortcuts first, then keeps only those that carry
            // the prefix showNotification uses.
            Collection shortcutIds = new ArrayList(CollectionUtils.expectedSize(iterable));
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                shortcutIds.add(((ShortcutInfo) it.next()).getId());
            }
            Iterable allIds = (List) shortcutIds;
            Collection ownShortcutIds = new ArrayList();
            for (Object next : allIds) {
                String id = (String) next;
                // Shortcuts whose id lacks the "nuvlek." prefix are left in place.
                if (id.startsWith("nuvlek.")) {
                    ownShortcutIds.add(next);
                }
            }
            shortcutManager.removeDynamicShortcuts((List) ownShortcutIds);
            // Conversation shortcuts are pushed as long-lived on Android 11+, so they are also
            // removed from the long-lived set there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                shortcutManager.removeLongLivedShortcuts((List) ownShortcutIds);
            }
        }
        // Deletes the whole notification-avatars folder under the cache directory.
        FileUtils.deleteRecursively(new File(context.getCacheDir(), "notification-avatars"));
    }

    /**
     * Returns a "guild · #channel" title only when both the channel name and the guild name are
     * present and not blank; otherwise it returns authorName. For example, a payload with channel
     * "general" but no guild object yields authorName.
     */
    public static String buildConversationTitle(JSONObject payload, String authorName) {
        String guildCandidate;
        String channelName;
        JSONObject channelJson = payload.optJSONObject("channel");
        String guildName = null;
        // org.json's optString gives an empty string for a missing key, so a blank name is treated
        // the same as a missing one.
        if (channelJson == null || (channelName = channelJson.optString("name")) == null || StringUtils.isBlank(channelName)) {
            channelName = null;
        }
        JSONObject guildJson = payload.optJSONObject("guild");
        if (guildJson != null && (guildCandidate = guildJson.optString("name")) != null && !StringUtils.isBlank(guildCandidate)) {
            guildName = guildCandidate;
        }
        // The three parts are combined by Registry.join in the order guild, separator, channel.
        return (channelName == null || guildName == null) ? authorName : Registry.join(guildName, " · #", channelName);
    }

    /**
     * Builds the content-free version shown on a locked screen in place of notifications marked
     * VISIBILITY_PRIVATE: a fixed title and the generic new-message string.
     */
    public static Notification buildPublicVersion(Context context, String channelId) {
        Notification.Builder builder;
        // From Android 8 a channel id is required, so the builder comes from NotificationBuilders
        // with the caller's channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = NotificationBuilders.createBuilder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(R.drawable.ic_stat_nuvlek).setColor(-800407).setContentTitle("Nuvlek").setContentText(context.getString(R.string.new_message)).build();
    }

    /**
     * Gathers every group key seen on active summaries (their tag) and conversation notifications
     * (their group extra), drops duplicates, and rebuilds each summary. Because no tag is passed,
     * a group whose conversations are all gone has its summary cancelled.
     */
    public static void refreshAllGroupSummaries(Context context) {
        StatusBarNotification[] activeNotifications = ((NotificationManager) context.getSystemService("notification")).getActiveNotifications();
        Collection groups = new ArrayList();
        // 705 is the group summary id; conversation notifications carry their group in the extras.
        for (StatusBarNotification statusBarNotification : activeNotifications) {
            String groupTag = statusBarNotification.getId() == 705 ? statusBarNotification.getTag() : statusBarNotification.getNotification().extras.getString("nuvlek_group");
            if (groupTag != null) {
                groups.add(groupTag);
            }
        }
        Iterator it = ListUtils.distinct((List) groups).iterator();
        while (it.hasNext()) {
            updateGroupSummary(context, (String) it.next(), null, null);
        }
    }

    /**
     * Rebuilds the summary for one group from its active conversation notifications. updatedTag
     * and supersededNotification describe a notification just posted under that tag, whose content
     * may not yet be reflected in the active list; its message count is used in place of the
     * listed one.
     */
    public static void updateGroupSummary(Context context, String group, String updatedTag, Notification supersededNotification) {
        NotificationManager manager = (NotificationManager) context.getSystemService("notification");
        StatusBarNotification[] activeNotifications = manager.getActiveNotifications();
        Collection groupNotifications = new ArrayList();
        for (StatusBarNotification notification : activeNotifications) {
            // Only conversation notifications (id 702) whose stored group extra matches the
            // requested group take part.
            if (notification.getId() == 702 && StringMatcher.matches(notification.getNotification().extras.getString("nuvlek_group"), group)) {
                groupNotifications.add(notification);
            }
        }
        List channelNotifications = new ArrayList(groupNotifications);
        // With no conversations left the summary is cancelled on the refresh path (no tag); when
        // called after a post, nothing is changed.
        if (channelNotifications.isEmpty()) {
            if (updatedTag == null) {
                manager.cancel(group, 705);
            }
            return;
        }
        // Finds the notification with the greatest post time; on a tie the earlier one in the list
        // is kept. Its extras supply the summary title and icon.
        Object newest = null;
        Iterator iterator = channelNotifications.iterator();
        if (iterator.hasNext()) {
            newest = iterator.next();
            if (iterator.hasNext()) {
                long newestTime = ((StatusBarNotification) newest).getPostTime();
                do {
                    Object candidate = iterator.next();
                    long candidateTime = ((StatusBarNotification) candidate).getPostTime();
                    if (newestTime < candidateTime) {
                        newest = candidate;
                        newestTime = candidateTime;
                    }
                } while (iterator.hasNext());
            }
        }
        StatusBarNotification newestNotification = (StatusBarNotification) newest;
        Bundle extras = newestNotification.getNotification().extras;
        String title = extras.getString("nuvlek_group_title");
        if (title == null) {
            title = "Nuvlek";
        }
        int size = channelNotifications.size();
        int messageCount = 0;
        for (int index = 0; index < size; index++) {
            StatusBarNotification groupNotification = (StatusBarNotification) channelNotifications.get(index);
            // For example, with two conversations where the listed copy of the just-posted one
            // still shows 2 messages but the new notification has 3, this adds 3 for it instead of
            // 2.
            messageCount += (StringMatcher.matches(groupNotification.getTag(), updatedTag) && supersededNotification != null) ? countMessages(supersededNotification) : countMessages(groupNotification.getNotification());
        }
        // Count the given notification separately when it is not listed as active yet.
        int pendingCount = 0;
        if (updatedTag != null && supersededNotification != null) {
            boolean listed = false;
            for (int index = 0; index < size; index++) {
                if (StringMatcher.matches(((StatusBarNotification) channelNotifications.get(index)).getTag(), updatedTag)) {
                    listed = true;
                    break;
                }
            }
            if (!listed) {
                pendingCount = countMessages(supersededNotification);
            }
        }
        // The total feeds the summary text, the content text and the badge number; for example, 4
        // listed messages plus 1 unlisted gives 5.
        int total = messageCount + pendingCount;
        Notification.InboxStyle inboxStyle = new Notification.InboxStyle().setBigContentTitle(title);
        Object[] formatArgs = new Object[1];
        formatArgs[0] = total;
        Notification.InboxStyle summaryStyle = inboxStyle.setSummaryText(context.getString(R.string.unread_summary, formatArgs));
        // Takes the first six notifications in OrderComparator(0) order and adds one "title: text"
        // line each, with a missing title or text shown as empty.
        Iterator lines = ListUtils.take((Iterable) ListUtils.sorted(channelNotifications, new OrderComparator(0)), 6).iterator();
        while (lines.hasNext()) {
            Bundle lineExtras = ((StatusBarNotification) lines.next()).getNotification().extras;
            CharSequence lineTitle = lineExtras.getCharSequence("android.title");
            if (lineTitle == null) {
                lineTitle = "";
            }
            CharSequence lineText = lineExtras.getCharSequence("android.text");
            summaryStyle.addLine(lineTitle + ": " + (lineText != null ? lineText : ""));
        }
        // The summary channel is low importance with no sound or vibration but keeps the badge;
        // creating it again with the same id on each call does not reset the user's settings for
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.messages_channel);
            NotificationChannel notificationChannel = new NotificationChannel("nuvlek_unread", channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setShowBadge(true);
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            manager.createNotificationChannel(notificationChannel);
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, "nuvlek_unread") : new Notification.Builder(context);
        // The summary is marked as the group summary for the same group key as the conversations
        // and uses the same public version, so the lock screen stays generic.
        Notification.Builder summaryBuilder = builder.setSmallIcon(R.drawable.ic_stat_nuvlek).setColor(-800407).setContentTitle(title).setContentText(context.getString(R.string.unread_summary, Integer.valueOf(total))).setStyle(summaryStyle).setGroup(group).setGroupSummary(true).setNumber(total).setOnlyAlertOnce(true).setAutoCancel(true).setVisibility(Notification.VISIBILITY_PRIVATE).setPublicVersion(buildPublicVersion(context, "nuvlek_unread"));
        // Finds the newest conversation again so that tapping the summary fires that
        // conversation's own content intent.
        Object latest = null;
        Iterator latestIterator = channelNotifications.iterator();
        if (latestIterator.hasNext()) {
            latest = latestIterator.next();
            if (latestIterator.hasNext()) {
                long latestTime = ((StatusBarNotification) latest).getPostTime();
                do {
                    Object candidate = latestIterator.next();
                    long candidateTime = ((StatusBarNotification) candidate).getPostTime();
                    if (latestTime < candidateTime) {
                        latest = candidate;
                        latestTime = candidateTime;
                    }
                } while (latestIterator.hasNext());
            }
        }
        summaryBuilder.setContentIntent(((StatusBarNotification) latest).getNotification().contentIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The setters return the same builder, so this applies to summaryBuilder as well; only
            // the conversation notifications alert, never the summary.
            builder.setGroupAlertBehavior(Notification.GROUP_ALERT_CHILDREN);
        }
        // The group icon URL is wrapped in a small payload with the group title as guild name so
        // AvatarImages can render it the same way as a message avatar.
        String groupIcon = extras.getString("nuvlek_group_icon");
        if (groupIcon != null) {
            JSONObject avatarPayload;
            try {
                avatarPayload = new JSONObject().put("notification_avatar_url", groupIcon).put("guild", new JSONObject().put("name", title));
            } catch (JSONException e) {
                // JSONException is checked, so it is rethrown unchanged without being declared.
                throw sneakyThrow(e);
            }
            builder.setLargeIcon(AvatarImages.createAvatarBitmap(context, avatarPayload, null));
        }
        try {
            // The summary is posted under the group key as tag, one per group; a SecurityException
            // from the post is ignored.
            manager.notify(group, 705, builder.build());
        } catch (SecurityException unused) {
        }
    }

    /**
     * Counts the messages in a notification's MessagingStyle history, with a floor of 1 so a
     * notification without history still counts as one. For example, no array gives 1 and an array
     * of 4 gives 4.
     */
    public static final int countMessages(Notification notification) {
        Parcelable[] parcelableArray = notification.extras.getParcelableArray("android.messages");
        return Math.max(1, parcelableArray != null ? parcelableArray.length : 0);
    }

    /**
     * Builds and posts one notification for a payload, then refreshes its group summary. The order
     * matters: earlier history and action tokens are read from the active notification under the
     * same tag before the new one replaces it.
     */
    public static void showNotification(ContextWrapper contextWrapper, JSONObject payload, String title, String text, byte[] avatarBytes, byte[] imageBytes) {
        NotificationManager manager = (NotificationManager) contextWrapper.getSystemService("notification");
        String kind = payload.optString("kind", "message");
        boolean isMessage = messageKinds.contains(kind);
        // Message kinds go to the messages channel, the listed social kinds to the social channel
        // and everything else to the system channel; for example "friend_accept" maps to
        // nuvlek_social.
        ChannelSpec channelSpec = messageKinds.contains(kind) ? new ChannelSpec("nuvlek_messages", R.string.messages_channel) : (kind.equals("invite") || kind.equals("golive") || kind.equals("live") || kind.equals("event_start") || kind.equals("friend_request") || kind.equals("friend_accept")) ? new ChannelSpec("nuvlek_social", R.string.social_channel) : new ChannelSpec("nuvlek_system", R.string.system_channel);
        String channelId = (String) channelSpec.first;
        int channelNameRes = ((Number) channelSpec.second).intValue();
        // The channel is created on every call with high importance; repeated creation with the
        // same id leaves the user's settings unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = contextWrapper.getString(channelNameRes);
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH));
        }
        String conversationId = payload.optString("channel_id");
        // Without a channel_id the kind stands in, so for example every "invite" without one
        // shares the tag "channel_invite" and replaces the previous one.
        if (StringUtils.isBlank(conversationId)) {
            conversationId = kind;
        }
        // This tag together with id 702 identifies a conversation's notification for history,
        // token and summary lookups.
        String tag = "channel_".concat(conversationId);
        String groupKind = payload.optString("kind", "message");
        JSONObject guildJson = payload.optJSONObject("guild");
        String guildId = null;
        if (guildJson != null) {
            guildId = guildJson.optString("id");
            // A guild id is accepted only as 1 to 20 digits; guild.id is tried first, then the
            // top-level guild_id.
            if (guildId != null && !Pattern.compile("\\d{1,20}").matcher(guildId).matches()) {
                guildId = null;
            }
        }
        if (guildId == null) {
            guildId = payload.optString("guild_id");
            // A missing guild_id reads as an empty string, which fails the pattern and leaves the
            // id null.
            if (!Pattern.compile("\\d{1,20}").matcher(guildId).matches()) {
                guildId = null;
            }
        }
        String group;
        // Messages in a guild are grouped per guild id, other messages share the DM group, and
        // other kinds get a group derived from their kind.
        if (messageKinds.contains(groupKind) && guildId != null) {
            group = "nuvlek.g.".concat(guildId);
        } else {
            group = messageKinds.contains(groupKind) ? "nuvlek.dm" : Registry.concat("nuvlek.", groupKind);
        }
        // The tap intent opens MainActivity with a URI holding the encoded conversation id and the
        // whole payload as an extra.
        Intent intent = new Intent(contextWrapper, MainActivity.class).setData(Uri.parse("nuvlek://notification/" + Uri.encode(conversationId))).putExtra("payload", payload.toString()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the tag's hash, so each conversation has one content intent whose
        // payload is refreshed by FLAG_UPDATE_CURRENT.
        PendingIntent contentIntent = PendingIntent.getActivity(contextWrapper, tag.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(contextWrapper, channelId) : new Notification.Builder(contextWrapper);
        // configuredBuilder is the same object as builder; setOnlyAlertOnce(false) makes every
        // update to the conversation alert again.
        Notification.Builder configuredBuilder = builder.setSmallIcon(R.drawable.ic_stat_nuvlek).setColor(-800407).setContentTitle(title).setContentText(text).setContentIntent(contentIntent).setAutoCancel(true).setCategory("msg").setVisibility(Notification.VISIBILITY_PRIVATE).setPublicVersion(buildPublicVersion(contextWrapper, channelId)).setGroup(group).setOnlyAlertOnce(false).setLargeIcon(AvatarImages.createAvatarBitmap(contextWrapper, payload, avatarBytes));
        // These extras are what updateGroupSummary and refreshAllGroupSummaries read back: the
        // group key, its title and its icon URL.
        Bundle bundle = new Bundle();
        bundle.putBoolean("nuvlek_message", isMessage);
        bundle.putString("nuvlek_group", group);
        JSONObject guildInfo = payload.optJSONObject("guild");
        String guildName = null;
        if (guildInfo != null) {
            guildName = guildInfo.optString("name");
            if (guildName != null && StringUtils.isBlank(guildName)) {
                guildName = null;
            }
        }
        // The group title falls back to the direct-messages string for message kinds and to the
        // app name for others.
        if (guildName == null) {
            if (messageKinds.contains(kind)) {
                guildName = contextWrapper.getString(R.string.direct_messages);
            } else {
                guildName = "Nuvlek";
            }
        }
        bundle.putString("nuvlek_group_title", guildName);
        String groupIcon = payload.optString("notification_guild_icon_url");
        // A blank icon URL is not stored, so the summary then gets no large icon.
        if (StringUtils.isBlank(groupIcon)) {
            groupIcon = null;
        }
        if (groupIcon != null) {
            bundle.putString("nuvlek_group_icon", groupIcon);
        }
        configuredBuilder.addExtras(bundle);
        // Person-based MessagingStyle needs Android 9; older devices take the simpler style
        // further down.
        if (isMessage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The sender comes from "author", else "user"; a blank or missing display name falls
            // back to the title, and a missing id to a fixed key.
            JSONObject author = payload.optJSONObject("author");
            if (author == null) {
                author = payload.optJSONObject("user");
            }
            String senderName = null;
            if (author != null) {
                senderName = author.optString("display_name");
                if (senderName != null && StringUtils.isBlank(senderName)) {
                    senderName = null;
                }
            }
            if (senderName == null) {
                senderName = title;
            }
            String senderKey = null;
            if (author != null) {
                senderKey = author.optString("id");
                if (senderKey != null && StringUtils.isBlank(senderKey)) {
                    senderKey = null;
                }
            }
            if (senderKey == null) {
                senderKey = "nuvlek";
            }
            // The sender is flagged as a bot when the author has either "bot" or "system" set to
            // true.
            Person sender = new Person.Builder().setName(senderName).setKey(senderKey).setBot((author != null && author.optBoolean("bot")) || (author != null && author.optBoolean("system"))).setIcon(AvatarImages.createAvatarIcon(contextWrapper, payload, avatarBytes)).build();
            Person self = new Person.Builder().setName("Nuvlek").setKey("self").build();
            // A "dm" is shown as a one-to-one chat without a conversation title; every other
            // message kind is a group conversation titled by buildConversationTitle.
            Notification.MessagingStyle messagingStyle = new Notification.MessagingStyle(self).setGroupConversation(!kind.equals("dm"));
            if (!kind.equals("dm")) {
                messagingStyle.setConversationTitle(buildConversationTitle(payload, title));
            }
            // Looks for the conversation's current notification to carry its message history into
            // the new one.
            StatusBarNotification[] activeNotifications = manager.getActiveNotifications();
            StatusBarNotification existing = null;
            for (StatusBarNotification candidate : activeNotifications) {
                if (StringMatcher.matches(candidate.getTag(), tag) && candidate.getId() == 702) {
                    existing = candidate;
                    break;
                }
            }
            if (existing != null) {
                Notification notification = existing.getNotification();
                if (notification != null) {
                    Object recovered;
                    try {
                        // Recovering the builder can throw; any failure, or a style that is not
                        // MessagingStyle, means no history is carried over.
                        Notification.Style style = Notification.Builder.recoverBuilder(contextWrapper, notification).getStyle();
                        recovered = Result.constructor_impl(style instanceof Notification.MessagingStyle ? (Notification.MessagingStyle) style : null);
                    } catch (Throwable th) {
                        recovered = ResultKt.createFailure(th);
                    }
                    Notification.MessagingStyle previousStyle = (Notification.MessagingStyle) (Result.isFailure_impl(recovered) ? null : recovered);
                    if (previousStyle != null) {
                        List<Notification.MessagingStyle.Message> messages = previousStyle.getMessages();
                        if (messages != null) {
                            // Carry over at most the last nine earlier messages.
                            int size = messages.size();
                            List<Notification.MessagingStyle.Message> recent;
                            // For example, 12 earlier messages keep indices 3 to 11, so with the
                            // new one the notification shows 10.
                            if (9 >= size) {
                                recent = (List<Notification.MessagingStyle.Message>) ListUtils.toList((Iterable) messages);
                            } else {
                                recent = new ArrayList<>(9);
                                if (messages instanceof RandomAccess) {
                                    for (int index = size - 9; index < size; index++) {
                                        recent.add(messages.get(index));
                                    }
                                } else {
                                    Iterator<Notification.MessagingStyle.Message> messageIterator = messages.listIterator(size - 9);
                                    while (messageIterator.hasNext()) {
                                        recent.add(messageIterator.next());
                                    }
                                }
                            }
                            for (Notification.MessagingStyle.Message message : recent) {
                                messagingStyle.addMessage(message);
                            }
                        }
                    }
                }
            }
            // The new message is appended last, stamped with the current time.
            messagingStyle.addMessage(text, System.currentTimeMillis(), sender);
            builder.setStyle(messagingStyle);
            // The shortcut id uses the same prefix that clearAll removes.
            String shortcutId = "nuvlek.".concat(conversationId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ShortcutManager shortcutManager = contextWrapper.getSystemService(ShortcutManager.class);
                // The label is limited to 64 characters and falls back to the app name when blank.
                String shortLabel = StringUtils.truncate(64, buildConversationTitle(payload, title));
                // The shortcut gets a copy of the tap intent with ACTION_VIEW set, since shortcut
                // intents must carry an action.
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(contextWrapper, shortcutId).setShortLabel(!StringUtils.isBlank(shortLabel) ? shortLabel : "Nuvlek").setIntent(new Intent(intent).setAction("android.intent.action.VIEW")).setPerson(sender).setIcon(Icon.createWithBitmap(AvatarImages.createAvatarBitmap(contextWrapper, payload, avatarBytes))).setLongLived(true).build();
                try {
                    // A failed push is caught and dropped; the notification still names the
                    // shortcut id.
                    shortcutManager.pushDynamicShortcut(shortcutInfo);
                    Result.constructor_impl(Unit.INSTANCE);
                } catch (Throwable th) {
                    Result.constructor_impl(new Result.Failure(th));
                }
                builder.setShortcutId(shortcutId);
            }
        } else if (isMessage) {
            // Before Android 9 a plain MessagingStyle is used, with the title as the sender name.
            builder.setStyle(new Notification.MessagingStyle("Nuvlek").addMessage(text, System.currentTimeMillis(), title));
        }
        if (isMessage) {
            // Fall back to the token of the conversation's previous notification.
            String actionToken = payload.optString("action_token");
            // A token must be 20 to 2000 characters long; for example a 19-character token is
            // discarded.
            if (20 > actionToken.length() || actionToken.length() >= 2001) {
                actionToken = null;
            }
            if (actionToken == null) {
                StatusBarNotification[] activeNotifications = manager.getActiveNotifications();
                StatusBarNotification existing = null;
                for (StatusBarNotification candidate : activeNotifications) {
                    if (StringMatcher.matches(candidate.getTag(), tag) && candidate.getId() == 702) {
                        existing = candidate;
                        break;
                    }
                }
                if (existing != null) {
                    Notification existingNotification = existing.getNotification();
                    if (existingNotification != null && existingNotification.extras != null) {
                        actionToken = existingNotification.extras.getString("nuvlek_action_token");
                    }
                }
            }
            // The chosen token is written back into the payload and stored in the extras so the
            // next update can fall back to it; can_reply is inherited from the previous
            // notification when the payload does not set it.
            if (actionToken != null) {
                try {
                    payload.put("action_token", actionToken);
                    if (!payload.has("can_reply")) {
                        StatusBarNotification[] activeNotifications = manager.getActiveNotifications();
                        StatusBarNotification existing = null;
                        for (StatusBarNotification candidate : activeNotifications) {
                            if (StringMatcher.matches(candidate.getTag(), tag) && candidate.getId() == 702) {
                                existing = candidate;
                                break;
                            }
                        }
                        Notification existingNotification;
                        Bundle existingExtras;
                        boolean canReply = existing != null && (existingNotification = existing.getNotification()) != null && (existingExtras = existingNotification.extras) != null && existingExtras.getBoolean("nuvlek_can_reply", false);
                        payload.put("can_reply", canReply);
                    }
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
                Bundle actionExtras = new Bundle();
                actionExtras.putString("nuvlek_action_token", actionToken);
                actionExtras.putBoolean("nuvlek_can_reply", payload.optBoolean("can_reply"));
                configuredBuilder.addExtras(actionExtras);
            }
            // Re-reads the token from the payload, which now holds either the original or the
            // carried-over one, and validates it again.
            String validToken = payload.optString("action_token");
            if (20 > validToken.length() || validToken.length() >= 2001) {
                validToken = null;
            }
            if (validToken != null) {
                // Reply is offered only when can_reply is true; mark-read is added whenever a
                // valid token exists.
                if (payload.optBoolean("can_reply")) {
                    // The typed reply reaches the receiver under the result key
                    // "nuvlek_reply_text".
                    RemoteInput remoteInput = new RemoteInput.Builder("nuvlek_reply_text").setLabel(contextWrapper.getString(R.string.reply)).build();
                    Icon replyIcon = Icon.createWithResource(contextWrapper, R.drawable.ic_stat_nuvlek);
                    String replyLabel = contextWrapper.getString(R.string.reply);
                    PendingIntent replyIntent = createActionIntent(contextWrapper, validToken, tag, "REPLY");
                    Notification.Action.Builder replyAction = new Notification.Action.Builder(replyIcon, replyLabel, replyIntent).addRemoteInput(remoteInput);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        replyAction.setSemanticAction(Notification.Action.SEMANTIC_ACTION_REPLY);
                    }
                    builder.addAction(replyAction.build());
                }
                Icon readIcon = Icon.createWithResource(contextWrapper, R.drawable.ic_stat_nuvlek);
                String readLabel = contextWrapper.getString(R.string.mark_read);
                PendingIntent readIntent = createActionIntent(contextWrapper, validToken, tag, "READ");
                Notification.Action.Builder readAction = new Notification.Action.Builder(readIcon, readLabel, readIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    readAction.setSemanticAction(Notification.Action.SEMANTIC_ACTION_MARK_AS_READ);
                }
                builder.addAction(readAction.build());
            }
            Log.i("NuvlekNotif", "conversation kind=" + kind + " actions=" + (actionToken != null) + " fromPayload=" + payload.has("action_token"));
        }
        // For "live" notifications a picture is taken from imageBytes when they are 1 byte to 1
        // MiB long, otherwise downloaded from image_url.
        if (kind.equals("live")) {
            Object bitmapResult;
            try {
                Bitmap bitmap = null;
                byte[] bytes = (imageBytes != null && 1 <= imageBytes.length && imageBytes.length < 1048577) ? imageBytes : null;
                byte[] imageData = bytes;
                if (bytes == null) {
                    String imageUrl = payload.optString("image_url");
                    imageData = AvatarImages.downloadAvatar(contextWrapper, imageUrl);
                }
                if (imageData != null) {
                    // Read the bounds first and reject oversized images before decoding them.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
                    // Each side must be 1 to 8192 pixels and the area at most 40,000,000 pixels.
                    boolean validSize = 1 <= options.outWidth && options.outWidth < 8193 && 1 <= options.outHeight && options.outHeight < 8193 && options.outWidth * ((long) options.outHeight) <= 40000000;
                    if (!validSize) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    int length = imageData.length;
                    BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
                    // Subsamples toward 640x360; for example 1920x1080 gives 3, which
                    // BitmapFactory rounds down to a power of two, 2, decoding at 960x540.
                    sampledOptions.inSampleSize = Math.max(1, Math.max(options.outWidth / 640, options.outHeight / 360));
                    bitmap = BitmapFactory.decodeByteArray(imageData, 0, length, sampledOptions);
                }
                bitmapResult = Result.constructor_impl(bitmap);
            } catch (Throwable th) {
                bitmapResult = ResultKt.createFailure(th);
            }
            // Any failure, including a rejected size, leaves the notification with the style it
            // already has.
            Bitmap picture = (Bitmap) (Result.isFailure_impl(bitmapResult) ? null : bitmapResult);
            if (picture != null) {
                builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture).setSummaryText(text));
            }
        }
        Notification builtNotification = builder.build();
        try {
            // If posting throws a SecurityException, the method returns without touching the
            // summary.
            manager.notify(tag, 702, builtNotification);
        } catch (SecurityException unused) {
            return;
        }
        // The tag and built notification are passed on because the active list may not yet show
        // the new content.
        updateGroupSummary(contextWrapper, group, tag, builtNotification);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so the checked exception propagates as is;
        // the return type lets callers write "throw" so the compiler sees the branch end.
        throw (T) thrown;
    }
}
