/*
 * Contract for a source that has an id and lets WebRTC audio track sinks be attached and detached.
 */
package audio.routing;

import org.webrtc.AudioTrackSink;

public interface AudioTrackSinkHost {
  void addSink(AudioTrackSink sink);

  String id();

  void removeSink(AudioTrackSink sink);
}
