/*
 * Stand-in for the encoders' integer-encoding choice that Mapping names (DEFAULT only here).
 */
package app.face.model;

public enum ResultHolder {
    DEFAULT
}
