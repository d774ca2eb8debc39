/*
 * Empty abstract base that ByteArrayMapper maps to AbstractCodecEncoder.
 */
package app.collect;

public abstract class AbstractCodec {}
