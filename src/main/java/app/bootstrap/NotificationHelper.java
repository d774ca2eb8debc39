/*
 * Posts and maintains the app's message notifications from JSON push payloads.
 * showMessageNotification picks a channel and a group for each payload and posts one notification
 * per conversation, tagged "channel_<id>" with id 702. It carries earlier MessagingStyle history
 * forward, adds reply and mark-read actions when an action token is known, and pushes a
 * conversation shortcut. Each post ends in updateGroupSummary, which rebuilds the group's single
 * summary (id 705, tagged with the group key) from every active 702 notification in that group.
 * State is shared only through the active notifications and their extras: nuvlek_group,
 * nuvlek_group_title, nuvlek_group_icon, nuvlek_action_token and nuvlek_can_reply.
 */
package app.bootstrap;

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

import com.seldevex.nuvlek.MainActivity;
import com.seldevex.nuvlek.NotificationActionReceiver;
import com.seldevex.nuvlek.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * Handles building, grouping, and dismissing Android system notifications
 * for Nuvlek messages. Also manages notification channels and grouped
 * summary notifications.
 */
public abstract class NotificationHelper {
    /**
     * Payload kinds treated as chat messages: they get the messages channel, a Person-based
     * MessagingStyle, reply and read actions, and shortcuts, while every other kind falls into the
     * social or system handling.
     */
    public static final Set messageKinds = SetsKt.setOf(new String[]{"message", "dm", "mention", "reply"});

    /**
     * Builds the broadcast that NotificationActionReceiver gets for a button: the action name is
     * appended to a fixed prefix, and the token and notification tag travel as extras so the
     * receiver knows which conversation to act on.
     */
    public static final PendingIntent createActionIntent(ContextWrapper contextWrapper, String token, String tag, String action) {
        Intent intent = new Intent(contextWrapper, NotificationActionReceiver.class).setAction("com.seldevex.nuvlek.NOTIFICATION_".concat(action)).putExtra("token", token).putExtra("tag", tag);
        // Inline replies need a mutable intent: FLAG_MUTABLE on Android 12 and later, no
        // mutability flag before that
        int flags = (action.equals("REPLY") ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0) : PendingIntent.FLAG_IMMUTABLE) | PendingIntent.FLAG_UPDATE_CURRENT;
        // The request code is the hash of tag plus action, e.g. "channel_42" and "READ" give the
        // hash of "channel_42READ", so one conversation's REPLY and READ intents stay distinct
        // while a repost of the same conversation reuses them.
        return PendingIntent.getBroadcast(contextWrapper, (tag.concat(action)).hashCode(), intent, flags);
    }

    /**
     * Cancels every notification of the app, then on API 25 and later removes only the dynamic
     * shortcuts whose id starts with "nuvlek.", the prefix showMessageNotification uses, and
     * finally passes the notification-avatars cache directory to FilesKt.deleteRecursively.
     */
    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> dynamicShortcuts = shortcutManager.getDynamicShortcuts();
            // The ids are gathered into plain strings first so that the prefix filter below works
            // on ids rather than ShortcutInfo objects.
            ArrayList shortcutIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(dynamicShortcuts, 10));
            Iterator it = dynamicShortcuts.iterator();
            while (it.hasNext()) {
                shortcutIds.add(((ShortcutInfo) it.next()).getId());
            }
            ArrayList ownShortcutIds = new ArrayList();
            for (Object shortcutId : shortcutIds) {
                String id = (String) shortcutId;
                // The prefix test leaves alone any shortcut not pushed by showMessageNotification.
                if (id.startsWith("nuvlek.")) {
                    ownShortcutIds.add(shortcutId);
                }
            }
            shortcutManager.removeDynamicShortcuts(ownShortcutIds);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The same id list goes to removeLongLivedShortcuts on API 30 and later, the level
                // at which showMessageNotification pushes its shortcuts with setLongLived(true).
                shortcutManager.removeLongLivedShortcuts(ownShortcutIds);
            }
        }
        FilesKt.deleteRecursively(new File(context.getCacheDir(), "notification-avatars"));
    }

    /**
     * Returns a guild and channel title only when both the channel name and the guild name exist
     * and neither is blank (StringsKt.isBlank); in that case the two are joined with " · #"
     * between them. If either object or name is missing, the caller's fallback comes back
     * unchanged, e.g. a DM payload with no guild keeps the notification title.
     */
    public static String buildConversationTitle(JSONObject payload, String fallback) {
        String channelName;
        String guildName;
        JSONObject channel = payload.optJSONObject("channel");
        if (channel == null || (channelName = channel.optString("name")) == null || StringsKt.isBlank(channelName)) {
            channelName = null;
        }
        JSONObject guild = payload.optJSONObject("guild");
        if (guild == null || (guildName = guild.optString("name")) == null || StringsKt.isBlank(guildName)) {
            guildName = null;
        }
        return (channelName == null || guildName == null) ? fallback : guildName + " · #" + channelName;
    }

    /**
     * Minimal notification that is set as the public version of both message and summary
     * notifications, showing only a fixed title and the new_message string in place of the real
     * content. On API 26 and later it is bound to the given channel; below that the builder has no
     * channel.
     */
    public static Notification createPlaceholderNotification(Context context, String channelId) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationBuilders.newBuilder(context, channelId) : new Notification.Builder(context)).setSmallIcon(R.drawable.ic_stat_nuvlek).setColor(-800407).setContentTitle("Nuvlek").setContentText(context.getString(R.string.new_message)).build();
    }

    /**
     * Re-runs updateGroupSummary for every group that still has a notification on screen. Keys
     * come both from summaries and from messages, so a summary whose messages were all dismissed
     * still yields its key. The null tag and null notification then make updateGroupSummary cancel
     * that summary.
     */
    public static void refreshGroupSummaries(Context context) {
        StatusBarNotification[] activeNotifications = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
        ArrayList groups = new ArrayList();
        for (StatusBarNotification statusBarNotification : activeNotifications) {
            // Summaries (705) carry the group as tag, messages keep it in their extras
            String group = statusBarNotification.getId() == 705 ? statusBarNotification.getTag() : statusBarNotification.getNotification().extras.getString("nuvlek_group");
            if (group != null) {
                groups.add(group);
            }
        }
        // Every collected key goes through CollectionsKt.distinct before one updateGroupSummary call each,
        // always with no tag and no notification.
        Iterator it = CollectionsKt.distinct(groups).iterator();
        while (it.hasNext()) {
            updateGroupSummary(context, (String) it.next(), null, null);
        }
    }

    /**
     * Counts the messages stored in the "android.messages" extra, but never less than 1, so a
     * notification without that array still counts as one; e.g. three stored messages give 3 and
     * none give 1.
     */
    public static final int countMessages(Notification notification) {
        Parcelable[] parcelableArray = notification.extras.getParcelableArray("android.messages");
        return Math.max(1, parcelableArray != null ? parcelableArray.length : 0);
    }

    /**
     * Builds and posts the notification for one push payload. avatarBytes feed the large icon, the
     * sender Person and the shortcut icon; imageBytes are used only for kind "live". Any throwable
     * leaves through sneakyThrow unchanged. A SecurityException from notify ends the call quietly,
     * before the group summary is touched.
     */
    public static void showMessageNotification(ContextWrapper contextWrapper, JSONObject payload, String title, String text, byte[] avatarBytes, byte[] imageBytes) {
        try {
            NotificationManager notificationManager = (NotificationManager) contextWrapper.getSystemService(Context.NOTIFICATION_SERVICE);
            // A payload without kind defaults to "message" and so is handled as a chat message.
            String kind = payload.optString("kind", "message");
            boolean isMessage = messageKinds.contains(kind);
            String inviteId = payload.optString("invite_id");
            // An invite id is kept only as "contact-N" or "invite-N", where N is 1 to 19 digits
            // without a leading zero; e.g. "invite-42" stays and "invite-042" is dropped. A kept
            // id becomes the conversation id and enables the Person-based style even for kinds
            // that are not messages.
            if (!Pattern.compile("(contact|invite)-[1-9][0-9]{0,18}").matcher(inviteId).matches()) {
                inviteId = null;
            }
            // Channel choice: message kinds go to nuvlek_messages; invite, golive, live,
            // event_start, friend_request and friend_accept go to nuvlek_social; anything else
            // goes to nuvlek_system. For example, "golive" lands in the social channel.
            Pair channelInfo = messageKinds.contains(kind) ? new Pair("nuvlek_messages", Integer.valueOf(R.string.messages_channel)) : (kind.equals("invite") || kind.equals("golive") || kind.equals("live") || kind.equals("event_start") || kind.equals("friend_request") || kind.equals("friend_accept")) ? new Pair("nuvlek_social", Integer.valueOf(R.string.social_channel)) : new Pair("nuvlek_system", Integer.valueOf(R.string.system_channel));
            String channelId = (String) channelInfo.getFirst();
            int channelNameRes = ((Number) channelInfo.getSecond()).intValue();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is created on every post so it exists before notify, with its name
                // taken from the chosen string resource.
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, contextWrapper.getString(channelNameRes), NotificationManager.IMPORTANCE_HIGH));
            }
            String conversationId;
            // Conversation id precedence: a valid invite id, otherwise channel_id, otherwise the
            // kind itself when channel_id is blank.
            if (inviteId == null) {
                conversationId = payload.optString("channel_id");
                if (StringsKt.isBlank(conversationId)) {
                    conversationId = kind;
                }
            } else {
                conversationId = inviteId;
            }
            // The tag identifies the conversation: posting again with the same tag and id 702
            // replaces the earlier notification, and every lookup below searches by this tag.
            String notificationTag = "channel_".concat(conversationId);
            // This reads the same key with the same default as kind, so groupKind always equals
            // kind.
            String groupKind = payload.optString("kind", "message");
            JSONObject guild = payload.optJSONObject("guild");
            String guildId = null;
            // The guild id comes from guild.id, otherwise from guild_id, and each is accepted only
            // as 1 to 20 digits; e.g. "12345" is kept and "abc" is dropped.
            if (guild != null) {
                guildId = guild.optString("id");
                if (guildId != null && !Pattern.compile("\\d{1,20}").matcher(guildId).matches()) {
                    guildId = null;
                }
            }
            if (guildId == null) {
                guildId = payload.optString("guild_id");
                if (!Pattern.compile("\\d{1,20}").matcher(guildId).matches()) {
                    guildId = null;
                }
            }
            // Group key: a message kind with a guild gives "nuvlek.g.<guildId>", a message kind
            // without one gives "nuvlek.dm", and other kinds use "nuvlek." + kind. For
            // example, "mention" in guild 77 gives "nuvlek.g.77". The key serves as setGroup, the
            // nuvlek_group extra and the summary tag all at once.
            String groupKey = messageKinds.contains(groupKind) && guildId != null ? "nuvlek.g.".concat(guildId) : messageKinds.contains(groupKind) ? "nuvlek.dm" : "nuvlek." + groupKind;
            // The tap intent opens MainActivity with a data URI built from the encoded
            // conversation id and the whole payload as a string extra. Together with the tag-hash
            // request code, this gives each conversation its own PendingIntent.
            Intent intent = new Intent(contextWrapper, MainActivity.class).setData(Uri.parse("nuvlek://notification/" + Uri.encode(conversationId))).putExtra("payload", payload.toString()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent activity = PendingIntent.getActivity(contextWrapper, notificationTag.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(contextWrapper, channelId) : new Notification.Builder(contextWrapper)).setSmallIcon(R.drawable.ic_stat_nuvlek).setColor(-800407).setContentTitle(title).setContentText(text).setContentIntent(activity).setAutoCancel(true);
            // setOnlyAlertOnce(false) makes every repost to the same tag alert again, unlike the
            // summary, which alerts only once.
            builder.setCategory("msg").setVisibility(Notification.VISIBILITY_PRIVATE).setPublicVersion(createPlaceholderNotification(contextWrapper, channelId)).setGroup(groupKey).setOnlyAlertOnce(false).setLargeIcon(AvatarIcons.createAvatarBitmap(contextWrapper, payload, avatarBytes));
            // nuvlek_group is how updateGroupSummary and refreshGroupSummaries recognise the
            // members of a group, so it must match the key passed to setGroup.
            Bundle bundle = new Bundle();
            bundle.putBoolean("nuvlek_message", isMessage);
            bundle.putString("nuvlek_group", groupKey);
            JSONObject titleGuild = payload.optJSONObject("guild");
            String groupTitle = null;
            if (titleGuild != null) {
                groupTitle = titleGuild.optString("name");
                if (groupTitle != null && StringsKt.isBlank(groupTitle)) {
                    groupTitle = null;
                }
            }
            // Group title fallback: the guild name, otherwise the direct_messages string for
            // message kinds, otherwise a fixed literal. The summary reads it from the newest
            // member.
            if (groupTitle == null) {
                if (messageKinds.contains(kind)) {
                    groupTitle = contextWrapper.getString(R.string.direct_messages);
                } else {
                    groupTitle = "Nuvlek";
                }
            }
            bundle.putString("nuvlek_group_title", groupTitle);
            // The guild icon URL is stored only when present; updateGroupSummary uses it for the
            // summary's large icon.
            String guildIconUrl = payload.optString("notification_guild_icon_url");
            if (StringsKt.isBlank(guildIconUrl)) {
                guildIconUrl = null;
            }
            if (guildIconUrl != null) {
                bundle.putString("nuvlek_group_icon", guildIconUrl);
            }
            builder.addExtras(bundle);
            // The Person-based MessagingStyle is used only on API 28 and later, and only for
            // message kinds or payloads with a valid invite id. The sender comes from "author",
            // falling back to "user".
            if ((isMessage || inviteId != null) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                JSONObject author = payload.optJSONObject("author");
                if (author == null) {
                    author = payload.optJSONObject("user");
                }
                String authorName;
                String authorKey;
                // Sender name is display_name, else the title; key is the author id, else a fixed
                // key; the bot flag is set when the author is marked bot or system.
                Person person = new Person.Builder().setName((author == null || (authorName = author.optString("display_name")) == null || StringsKt.isBlank(authorName)) ? title : authorName).setKey((author == null || (authorKey = author.optString("id")) == null || StringsKt.isBlank(authorKey)) ? "nuvlek" : authorKey).setBot((author != null && author.optBoolean("bot")) || (author != null && author.optBoolean("system"))).setIcon(AvatarIcons.createAvatarIcon(contextWrapper, payload, avatarBytes)).build();
                // The style's own user is a fixed self Person; every message below is attributed
                // to the sender Person instead.
                Person self = new Person.Builder().setName("Nuvlek").setKey("self").build();
                // All message kinds except "dm" are shown as group conversations and titled
                // through buildConversationTitle.
                Notification.MessagingStyle messagingStyle = new Notification.MessagingStyle(self).setGroupConversation(isMessage && !kind.equals("dm"));
                if (isMessage && !kind.equals("dm")) {
                    messagingStyle.setConversationTitle(buildConversationTitle(payload, title));
                }
                // Looks for the earlier notification of this conversation, i.e. same tag and id
                // 702, to merge its history.
                StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                int length = activeNotifications.length;
                int index = 0;
                StatusBarNotification existing;
                while (true) {
                    if (index >= length) {
                        existing = null;
                        break;
                    }
                    existing = activeNotifications[index];
                    if (Intrinsics.areEqual(existing.getTag(), notificationTag) && existing.getId() == 702) {
                        break;
                    }
                    index++;
                }
                Notification existingNotification;
                if (existing != null && (existingNotification = existing.getNotification()) != null) {
                    Notification.MessagingStyle previousStyle;
                    try {
                        // The style is recovered from the posted notification. Any failure, or a
                        // style that is not MessagingStyle, drops the history, and the new message
                        // then starts a fresh thread.
                        Notification.Style recoveredStyle = Notification.Builder.recoverBuilder(contextWrapper, existingNotification).getStyle();
                        previousStyle = recoveredStyle instanceof Notification.MessagingStyle ? (Notification.MessagingStyle) recoveredStyle : null;
                    } catch (Throwable th) {
                        previousStyle = null;
                    }
                    List messages;
                    if (previousStyle != null && (messages = previousStyle.getMessages()) != null) {
                        // Carry over at most the last nine messages already shown
                        int size = messages.size();
                        List recentMessages;
                        if (9 >= size) {
                            recentMessages = CollectionsKt.toList(messages);
                        } else {
                            ArrayList lastMessages = new ArrayList(9);
                            // Random-access lists are read by index; other lists are walked with a
                            // listIterator starting at size - 9 to avoid repeated get calls.
                            if (messages instanceof RandomAccess) {
                                for (int position = size - 9; position < size; position++) {
                                    lastMessages.add(messages.get(position));
                                }
                            } else {
                                Iterator listIterator = messages.listIterator(size - 9);
                                while (listIterator.hasNext()) {
                                    lastMessages.add(listIterator.next());
                                }
                            }
                            recentMessages = lastMessages;
                        }
                        Iterator it = recentMessages.iterator();
                        while (it.hasNext()) {
                            messagingStyle.addMessage((Notification.MessagingStyle.Message) it.next());
                        }
                    }
                }
                // New message stamped with the current time. For an invite, the title and the text
                // are combined with a newline between them; otherwise the text is
                // used alone.
                messagingStyle.addMessage(inviteId == null ? text : title + "\n" + text, System.currentTimeMillis(), person);
                builder.setStyle(messagingStyle);
                // The "nuvlek." prefix is what clearAllNotifications filters on when it removes
                // shortcuts.
                String shortcutId = "nuvlek.".concat(conversationId);
                // On API 30 and later, message kinds get a long-lived dynamic shortcut carrying
                // the sender, the avatar, and a copy of the tap intent with the VIEW action. The
                // label passes through StringsKt.take(..., 64) and falls back to a fixed literal.
                if (isMessage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ShortcutManager shortcutManager = contextWrapper.getSystemService(ShortcutManager.class);
                    ShortcutInfo.Builder shortcutBuilder = new ShortcutInfo.Builder(contextWrapper, shortcutId);
                    String shortLabel = StringsKt.take(buildConversationTitle(payload, title), 64);
                    ShortcutInfo shortcut = shortcutBuilder.setShortLabel(!StringsKt.isBlank(shortLabel) ? shortLabel : "Nuvlek").setIntent(new Intent(intent).setAction("android.intent.action.VIEW")).setPerson(person).setIcon(Icon.createWithBitmap(AvatarIcons.createAvatarBitmap(contextWrapper, payload, avatarBytes))).setLongLived(true).build();
                    try {
                        // A failed push is ignored, yet the shortcut id is still set on the
                        // notification below.
                        shortcutManager.pushDynamicShortcut(shortcut);
                    } catch (Throwable ignored) {
                    }
                    builder.setShortcutId(shortcutId);
                }
            } else if (isMessage) {
                // Below API 28, a message kind gets a simple MessagingStyle with the title as
                // sender name and no merged history.
                builder.setStyle(new Notification.MessagingStyle("Nuvlek").addMessage(text, System.currentTimeMillis(), title));
            }
            // Action token resolution: the payload's own token if valid, else the token saved on
            // the previous notification of this conversation. This way a later payload without a
            // token keeps its buttons.
            if (isMessage) {
                String actionToken = payload.optString("action_token");
                int tokenLength = actionToken.length();
                // Tokens are accepted only with 20 to 2000 characters
                if (20 > tokenLength || tokenLength >= 2001) {
                    actionToken = null;
                }
                if (actionToken == null) {
                    StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                    int length = activeNotifications.length;
                    int index = 0;
                    StatusBarNotification previous;
                    while (true) {
                        if (index >= length) {
                            previous = null;
                            break;
                        }
                        previous = activeNotifications[index];
                        if (Intrinsics.areEqual(previous.getTag(), notificationTag) && previous.getId() == 702) {
                            break;
                        }
                        index++;
                    }
                    Notification previousNotification;
                    Bundle previousExtras;
                    if (previous != null && (previousNotification = previous.getNotification()) != null && (previousExtras = previousNotification.extras) != null) {
                        actionToken = previousExtras.getString("nuvlek_action_token");
                    } else {
                        actionToken = null;
                    }
                }
                // The inherited token is written back into the payload so the validation at the
                // next step sees it. can_reply keeps the payload's own value if present, otherwise
                // takes the previous notification's nuvlek_can_reply, defaulting to false.
                if (actionToken != null) {
                    payload.put("action_token", actionToken);
                    if (!payload.has("can_reply")) {
                        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                        int length = activeNotifications.length;
                        int index = 0;
                        StatusBarNotification previous;
                        while (true) {
                            if (index >= length) {
                                previous = null;
                                break;
                            }
                            previous = activeNotifications[index];
                            if (Intrinsics.areEqual(previous.getTag(), notificationTag) && previous.getId() == 702) {
                                break;
                            }
                            index++;
                        }
                        Notification previousNotification;
                        Bundle previousExtras;
                        boolean canReply;
                        if (previous != null && (previousNotification = previous.getNotification()) != null && (previousExtras = previousNotification.extras) != null && previousExtras.getBoolean("nuvlek_can_reply", false)) {
                            canReply = true;
                        } else {
                            canReply = false;
                        }
                        payload.put("can_reply", canReply);
                    }
                    // Token and reply flag are saved on this notification so the next post for the
                    // conversation can inherit them.
                    Bundle actionExtras = new Bundle();
                    actionExtras.putString("nuvlek_action_token", actionToken);
                    actionExtras.putBoolean("nuvlek_can_reply", payload.optBoolean("can_reply"));
                    builder.addExtras(actionExtras);
                }
                // Validated again from the payload, which may now hold the inherited token, using
                // the same 20 to 2000 character range.
                String validToken = payload.optString("action_token");
                int validTokenLength = validToken.length();
                if (20 > validTokenLength || validTokenLength >= 2001) {
                    validToken = null;
                }
                if (validToken != null) {
                    // A Reply action with a RemoteInput under nuvlek_reply_text is added only when
                    // can_reply is true; Mark read is added whenever a valid token exists. Both
                    // target createActionIntent with this tag.
                    if (payload.optBoolean("can_reply")) {
                        RemoteInput remoteInput = new RemoteInput.Builder("nuvlek_reply_text").setLabel(contextWrapper.getString(R.string.reply)).build();
                        Notification.Action.Builder replyAction = new Notification.Action.Builder(Icon.createWithResource(contextWrapper, R.drawable.ic_stat_nuvlek), contextWrapper.getString(R.string.reply), createActionIntent(contextWrapper, validToken, notificationTag, "REPLY")).addRemoteInput(remoteInput);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            replyAction.setSemanticAction(Notification.Action.SEMANTIC_ACTION_REPLY);
                        }
                        builder.addAction(replyAction.build());
                    }
                    Notification.Action.Builder markReadAction = new Notification.Action.Builder(Icon.createWithResource(contextWrapper, R.drawable.ic_stat_nuvlek), contextWrapper.getString(R.string.mark_read), createActionIntent(contextWrapper, validToken, notificationTag, "READ"));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        markReadAction.setSemanticAction(Notification.Action.SEMANTIC_ACTION_MARK_AS_READ);
                    }
                    builder.addAction(markReadAction.build());
                }
                StringBuilder sb = new StringBuilder("conversation kind=");
                sb.append(kind);
                sb.append(" actions=");
                sb.append(actionToken != null);
                sb.append(" fromPayload=");
                sb.append(payload.has("action_token"));
                Log.i("NuvlekNotif", sb.toString());
            }
            // For "live", the picture comes from imageBytes when they hold 1 byte to 1048576
            // bytes, otherwise from downloading image_url.
            if (kind.equals("live")) {
                Bitmap bitmap;
                try {
                    byte[] pictureBytes = imageBytes;
                    if (pictureBytes != null && (1 > pictureBytes.length || pictureBytes.length >= 1048577)) {
                        pictureBytes = null;
                    }
                    if (pictureBytes == null) {
                        String imageUrl = payload.optString("image_url");
                        pictureBytes = AvatarIcons.downloadAvatar(contextWrapper, imageUrl);
                    }
                    if (pictureBytes == null) {
                        bitmap = null;
                    } else {
                        // This first pass decodes only the bounds, so size limits can be checked
                        // before any pixel memory is allocated.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        int length6 = pictureBytes.length;
                        BitmapFactory.decodeByteArray(pictureBytes, 0, length6, options);
                        // Refuse images whose size is out of bounds before decoding them
                        int outWidth = options.outWidth;
                        int outHeight = options.outHeight;
                        // Each side must be 1 to 8192 pixels and the area at most 40,000,000; e.g.
                        // 8000 by 6000 is 48,000,000 and is refused.
                        if (!(1 <= outWidth && outWidth < 8193)) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        if (!(1 <= outHeight && outHeight < 8193)) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        if (((long) outWidth) * outHeight > 40000000L) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        BitmapFactory.Options options2 = new BitmapFactory.Options();
                        // The sample size aims at roughly 640 by 360 with integer division: 1920
                        // by 1080 gives max(3, 3) = 3, while 600 by 300 gives 0 and is raised to
                        // 1.
                        options2.inSampleSize = Math.max(1, Math.max(options.outWidth / 640, options.outHeight / 360));
                        bitmap = BitmapFactory.decodeByteArray(pictureBytes, 0, length6, options2);
                    }
                } catch (Throwable th2) {
                    bitmap = null;
                }
                if (bitmap != null) {
                    // The big picture replaces whatever style was set above, MessagingStyle
                    // included.
                    builder.setStyle(new Notification.BigPictureStyle().bigPicture(bitmap).setSummaryText(text));
                }
            }
            Notification notification = builder.build();
            try {
                // A SecurityException returns at once, so no summary is posted for a notification
                // that was never shown.
                notificationManager.notify(notificationTag, 702, notification);
            } catch (SecurityException e2) {
                return;
            }
            // The tag and the built notification are passed along so the summary can count this
            // post even if it is not yet among the active notifications.
            updateGroupSummary(contextWrapper, groupKey, notificationTag, notification);
        } catch (Throwable thrown) {
            // Rethrows checked and unchecked throwables alike without wrapping them.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rebuilds the summary for one group from the active id 702 notifications whose nuvlek_group
     * equals groupKey. When there are no members, a null tag (the refresh path) cancels the
     * summary, while a non-null tag returns and leaves the current summary as it is. tag and
     * notification identify a just-posted member whose fresh copy should be counted.
     */
    public static void updateGroupSummary(Context context, String groupKey, String tag, Notification notification) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
            ArrayList<StatusBarNotification> members = new ArrayList<>();
            for (StatusBarNotification statusBarNotification : activeNotifications) {
                if (statusBarNotification.getId() == 702 && Intrinsics.areEqual(statusBarNotification.getNotification().extras.getString("nuvlek_group"), groupKey)) {
                    members.add(statusBarNotification);
                }
            }
            ArrayList<StatusBarNotification> groupNotifications = new ArrayList<>(members);
            if (groupNotifications.isEmpty()) {
                if (tag == null) {
                    notificationManager.cancel(groupKey, 705);
                }
                return;
            }
            // The newest member by post time supplies the title and icon extras used below.
            Iterator newestIterator = groupNotifications.iterator();
            Object newest;
            if (newestIterator.hasNext()) {
                newest = newestIterator.next();
                if (newestIterator.hasNext()) {
                    long postTime = ((StatusBarNotification) newest).getPostTime();
                    do {
                        Object next = newestIterator.next();
                        long nextTime = ((StatusBarNotification) next).getPostTime();
                        if (postTime < nextTime) {
                            newest = next;
                            postTime = nextTime;
                        }
                    } while (newestIterator.hasNext());
                }
            } else {
                newest = null;
            }
            Bundle bundle = ((StatusBarNotification) newest).getNotification().extras;
            String groupTitle = bundle.getString("nuvlek_group_title");
            if (groupTitle == null) {
                groupTitle = "Nuvlek";
            }
            // Sums countMessages over all members, using the fresh notification for the member
            // whose tag matches, since the active copy may still be the old one.
            Iterator countIterator = groupNotifications.iterator();
            int messageCount = 0;
            while (countIterator.hasNext()) {
                StatusBarNotification statusBarNotification = (StatusBarNotification) countIterator.next();
                Notification counted;
                if (Intrinsics.areEqual(statusBarNotification.getTag(), tag) && notification != null) {
                    counted = notification;
                } else {
                    counted = statusBarNotification.getNotification();
                }
                messageCount += countMessages(counted);
            }
            // The just posted notification counts too if it is not active yet
            int pendingCount;
            // The fresh notification is added on top only when its tag is not among the members.
            // For example, members holding 2 and 3 messages plus an unlisted new one holding 4
            // give a total of 9.
            if (tag == null || notification == null) {
                pendingCount = 0;
            } else if (groupNotifications.isEmpty()) {
                pendingCount = countMessages(notification);
            } else {
                Iterator memberIterator = groupNotifications.iterator();
                while (true) {
                    if (!memberIterator.hasNext()) {
                        pendingCount = countMessages(notification);
                        break;
                    } else if (Intrinsics.areEqual(((StatusBarNotification) memberIterator.next()).getTag(), tag)) {
                        pendingCount = 0;
                        break;
                    }
                }
            }
            int total = messageCount + pendingCount;
            // The total feeds the unread_summary string, the expanded text and, further down,
            // setNumber.
            Notification.InboxStyle inboxStyle = new Notification.InboxStyle().setBigContentTitle(groupTitle).setSummaryText(context.getString(R.string.unread_summary, Integer.valueOf(total)));
            // Members are ordered with SortComparator(0) and passed through CollectionsKt.take with 6. Each
            // resulting line reads "title: text", with missing parts left empty.
            List recentNotifications = CollectionsKt.take(CollectionsKt.sortedWith(groupNotifications, new SortComparator(0)), 6);
            Iterator lineIterator = recentNotifications.iterator();
            while (lineIterator.hasNext()) {
                Bundle lineExtras = ((StatusBarNotification) lineIterator.next()).getNotification().extras;
                CharSequence lineTitle = lineExtras.getCharSequence("android.title");
                if (lineTitle == null) {
                    lineTitle = "";
                }
                CharSequence lineText = lineExtras.getCharSequence("android.text");
                inboxStyle.addLine(lineTitle + ": " + (lineText != null ? lineText : ""));
            }
            // The unread channel is created before each post, with badges on and no sound or
            // vibration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = context.getString(R.string.messages_channel);
                NotificationChannel notificationChannel = new NotificationChannel("nuvlek_unread", channelName, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setShowBadge(true);
                notificationChannel.setSound(null, null);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, "nuvlek_unread") : new Notification.Builder(context);
            // setOnlyAlertOnce(true) keeps summary rebuilds from alerting again after the first
            // post, and the placeholder again replaces content in the public version.
            builder.setSmallIcon(R.drawable.ic_stat_nuvlek).setColor(-800407).setContentTitle(groupTitle).setContentText(context.getString(R.string.unread_summary, Integer.valueOf(total))).setStyle(inboxStyle).setGroup(groupKey).setGroupSummary(true).setNumber(total).setOnlyAlertOnce(true).setAutoCancel(true).setVisibility(Notification.VISIBILITY_PRIVATE).setPublicVersion(createPlaceholderNotification(context, "nuvlek_unread"));
            // A second newest-by-post-time pass picks the member whose tap intent the summary
            // reuses, so tapping the summary opens the latest conversation.
            Iterator latestIterator = groupNotifications.iterator();
            Object latest = null;
            if (latestIterator.hasNext()) {
                Object candidate = latestIterator.next();
                if (latestIterator.hasNext()) {
                    long latestTime = ((StatusBarNotification) candidate).getPostTime();
                    do {
                        Object next = latestIterator.next();
                        long nextTime = ((StatusBarNotification) next).getPostTime();
                        if (latestTime < nextTime) {
                            candidate = next;
                            latestTime = nextTime;
                        }
                    } while (latestIterator.hasNext());
                }
                latest = candidate;
            }
            builder.setContentIntent(((StatusBarNotification) latest).getNotification().contentIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Group alert behaviour is set only on API 26 and later, the same level that gates
                // the channel-based builder.
                builder.setGroupAlertBehavior(Notification.GROUP_ALERT_CHILDREN);
            }
            String groupIcon = bundle.getString("nuvlek_group_icon");
            if (groupIcon != null) {
                // A small payload carries the stored icon URL and the group title as guild name,
                // and is passed to createAvatarBitmap with no avatar bytes.
                JSONObject iconPayload = new JSONObject().put("notification_avatar_url", groupIcon).put("guild", new JSONObject().put("name", groupTitle));
                builder.setLargeIcon(AvatarIcons.createAvatarBitmap(context, iconPayload, null));
            }
            try {
                // The summary is keyed by the group key and id 705, which refreshGroupSummaries
                // reads back as its tag; a SecurityException here is ignored.
                notificationManager.notify(groupKey, 705, builder.build());
            } catch (SecurityException e2) {
            }
        } catch (Throwable thrown) {
            // Rethrown unchanged through sneakyThrow, as in showMessageNotification.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so the cast never fails and the original throwable propagates as
        // it is; the RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }
}
