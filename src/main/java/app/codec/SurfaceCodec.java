/*
 * Codec component contract: configure the codec from a MediaFormat and create a Surface for one.
 */
package app.codec;

import android.media.MediaFormat;
import android.view.Surface;

import media.MediaComponent;

public interface SurfaceCodec extends MediaComponent {

    void configure(MediaFormat mediaFormat);

    Surface createSurface(MediaFormat mediaFormat);
}
