/*
 * Stand-in for the transcoder's media decoder (type only).
 */
package app.codec;

public final class Decoder {
}
