/*
 * Stand-in for the media session's event that carries one new flag value.
 */
package x0;

public final class ValueEvent {
    public final boolean value;

    public ValueEvent(boolean value) {
        this.value = value;
    }
}
