/*
 * Stand-in for the media framework's component interface that SurfaceCodec extends (type only).
 */
package media;

public interface MediaComponent {
}
