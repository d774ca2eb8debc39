/*
 * Copies three standard audio-processing flags from a constraints map onto legacy goog-prefixed
 * mandatory WebRTC constraints, replacing any earlier pair for the same flag.
 */
package com.valsaza.webrtc.audio;

import java.util.List;
import java.util.Map;

import org.webrtc.MediaConstraints;

public final class AudioProcessingConstraints {
    private AudioProcessingConstraints() {}

    public static void apply(Map<String, Object> audio, MediaConstraints constraints) {
        applyFlag(audio, constraints, "noiseSuppression", "googNoiseSuppression");
        applyFlag(audio, constraints, "echoCancellation", "googEchoCancellation");
        applyFlag(audio, constraints, "autoGainControl", "googAutoGainControl");
    }

    private static void applyFlag(
            Map<String, Object> audio,
            MediaConstraints constraints,
            String standard,
            String legacy
    ) {
        Object value = audio.get(standard);
        final String enabled;
        // Only a Boolean or the exact strings "true" and "false" count; a missing key, null,
        // "TRUE" or a number leaves the constraints untouched.
        if (value instanceof Boolean) enabled = value.toString();
        else if ("true".equals(value) || "false".equals(value)) enabled = (String) value;
        else return;

        // Pairs under either key are purged from both lists first. For example, an optional
        // googEchoCancellation=true together with echoCancellation=false ends as a single
        // mandatory googEchoCancellation=false.
        remove(constraints.mandatory, standard, legacy);
        remove(constraints.optional, standard, legacy);
        constraints.mandatory.add(new MediaConstraints.KeyValuePair(legacy, enabled));
    }

    private static void remove(
            java.util.List<MediaConstraints.KeyValuePair> pairs,
            String standard,
            String legacy
    ) {
        // Walking from the end keeps each removal from shifting entries that have not been checked
        // yet.
        for (int i = pairs.size() - 1; i >= 0; i--) {
            String key = pairs.get(i).getKey();
            if (standard.equals(key) || legacy.equals(key)) pairs.remove(i);
        }
    }
}
