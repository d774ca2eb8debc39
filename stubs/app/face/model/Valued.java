/*
 * Stand-in for the face detector's protocol-enum interface: an enum constant with its wire value.
 */
package app.face.model;

public interface Valued {
    int getValue();
}
