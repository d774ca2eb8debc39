/*
 * Stand-in for the Flutter engine's message-channel reply: the answer sent back to the Dart side.
 */
package replies;

public interface Reply {
    void send(Object reply);
}
