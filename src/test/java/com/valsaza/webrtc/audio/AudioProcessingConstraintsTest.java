/*
 * Checks that AudioProcessingConstraints.apply turns a map of standard audio flags into legacy
 * goog-prefixed pairs in the mandatory list of a MediaConstraints.
 */
package com.valsaza.webrtc.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.webrtc.MediaConstraints;

public class AudioProcessingConstraintsTest {
    /**
     * Flattens pairs into key=value strings, so order and values are checked in a single
     * assertion.
     */
    static List<String> pairs(List<MediaConstraints.KeyValuePair> list) {
        List<String> out = new ArrayList<>();
        for (MediaConstraints.KeyValuePair pair : list) out.add(pair.getKey() + "=" + pair.getValue());
        return out;
    }

    @Test
    public void mapsStandardFlagsToOneMandatoryLegacyPair() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.optional.add(new MediaConstraints.KeyValuePair("noiseSuppression", "x"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "false"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("echoCancellation", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
        // The expected result shows apply removes every pair for a flag it handles, in either
        // naming and in either list, then appends its own pairs after the kept ones; the string
        // "false" counts like Boolean false.
        AudioProcessingConstraints.apply(
                Map.of("noiseSuppression", true, "echoCancellation", "false", "autoGainControl", 1),
                constraints);
        // autoGainControl is neither a Boolean nor "true"/"false", so its pair stays as it was.
        assertEquals(List.of("googAutoGainControl=true", "googNoiseSuppression=true",
                "googEchoCancellation=false"), pairs(constraints.mandatory));
        assertTrue(constraints.optional.isEmpty());
    }
}
