/*
 * Builds three lookup tables, one per WebRTC audio enum, that turn a constant's ordinal into a
 * small fixed case number, so a switch over those enums can index an int array. The static
 * initializer fills the tables once and publishes them through public static final fields. Callers
 * read them as table[constant.ordinal()], and a slot left at 0 means that constant got no case
 * number.
 */
package audio.routing;

import org.webrtc.audio.AudioProcessingImplementation;
import org.webrtc.audio.AudioProcessingMode;
import org.webrtc.audio.AudioProcessingOptionsResult;

public abstract class AudioProcessingSwitchMaps {
    public static final int[] $SwitchMap$org$webrtc$audio$AudioProcessingOptionsResult$Code;
    public static final int[] $SwitchMap$org$webrtc$audio$AudioProcessingMode;
    public static final int[] $SwitchMap$org$webrtc$audio$AudioProcessingImplementation;

    static {
        // Sized from values() at run time, so every ordinal of the enum as loaded is a valid
        // index; for example APPLIED maps to 1 and APPLY_FAILED to 6, whatever their ordinals are.
        int[] codeMap = new int[AudioProcessingOptionsResult.Code.values().length];
        try {
            // Each assignment has its own catch, so a constant missing from the loaded enum raises
            // NoSuchFieldError for that entry only; its slot stays 0 while the later entries are
            // still filled.
            codeMap[AudioProcessingOptionsResult.Code.APPLIED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            codeMap[AudioProcessingOptionsResult.Code.STORED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            codeMap[AudioProcessingOptionsResult.Code.REJECTED_REMOTE_TRACK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            codeMap[AudioProcessingOptionsResult.Code.REJECTED_INVALID_COMBINATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            codeMap[AudioProcessingOptionsResult.Code.REJECTED_PLATFORM_UNAVAILABLE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            codeMap[AudioProcessingOptionsResult.Code.APPLY_FAILED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$webrtc$audio$AudioProcessingOptionsResult$Code = codeMap;
        // Same pattern for modes: PLATFORM is 1, SOFTWARE 2 and AUTOMATIC 3.
        int[] modeMap = new int[AudioProcessingMode.values().length];
        try {
            modeMap[AudioProcessingMode.PLATFORM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            modeMap[AudioProcessingMode.SOFTWARE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            modeMap[AudioProcessingMode.AUTOMATIC.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$webrtc$audio$AudioProcessingMode = modeMap;
        // Same pattern for implementations, from UNKNOWN at 1 up to SOFTWARE_AND_PLATFORM at 5.
        int[] implementationMap = new int[AudioProcessingImplementation.values().length];
        try {
            implementationMap[AudioProcessingImplementation.UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            implementationMap[AudioProcessingImplementation.DISABLED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            implementationMap[AudioProcessingImplementation.SOFTWARE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            implementationMap[AudioProcessingImplementation.PLATFORM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            implementationMap[AudioProcessingImplementation.SOFTWARE_AND_PLATFORM.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$webrtc$audio$AudioProcessingImplementation = implementationMap;
    }
}
