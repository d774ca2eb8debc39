/*
 * Stand-in for the Flutter engine's message-channel handler: it receives one decoded message from
 * the Dart side and answers it once through the Reply.
 */
package channel;

import replies.Reply;

public interface MessageHandler {
    void onMessage(Object message, Reply reply);
}
