/*
 * Immutable description of one video track: its group and track indexes, label, whether it is
 * selected, and an optional bitrate, width, height, frame rate and codec, any of which may be
 * null. equals, hashCode and toString cover all nine fields, so instances can be compared, used as
 * keys and logged.
 */
package app.media;

import java.util.Objects;

public final class VideoTrackData {
    /**
     * The boxed fields may hold null; equals and hashCode pass them to Objects as they are, so null
     * fields take part in comparison and hashing.
     */
    public final Long bitrate;
    public final String codec;
    public final Double frameRate;
    public final long groupIndex;
    public final Long height;
    public final boolean isSelected;
    public final String label;
    public final Long width;
    public final long trackIndex;

    public VideoTrackData(long groupIndex, long trackIndex, String label, boolean isSelected, Long bitrate, Long width, Long height, Double frameRate, String codec) {
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
        this.label = label;
        this.isSelected = isSelected;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.codec = codec;
    }

    @Override
    public final boolean equals(Object obj) {
        // Only an object of exactly this class can be equal; the class test comes before the
        // identity shortcut, so null is rejected first.
        if (obj == null || !obj.getClass().equals(VideoTrackData.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        VideoTrackData videoTrackData = (VideoTrackData) obj;
        return Objects.deepEquals(this.groupIndex, videoTrackData.groupIndex) && Objects.deepEquals(this.trackIndex, videoTrackData.trackIndex) && Objects.deepEquals(this.label, videoTrackData.label) && Objects.deepEquals(Boolean.valueOf(this.isSelected), Boolean.valueOf(videoTrackData.isSelected)) && Objects.deepEquals(this.bitrate, videoTrackData.bitrate) && Objects.deepEquals(this.width, videoTrackData.width) && Objects.deepEquals(this.height, videoTrackData.height) && Objects.deepEquals(this.frameRate, videoTrackData.frameRate) && Objects.deepEquals(this.codec, videoTrackData.codec);
    }

    @Override
    public final int hashCode() {
        // Seeded with the class hash and folded with 31 over the fields in the same order equals
        // compares them.
        return (((((((((((((((((VideoTrackData.class.hashCode() * 31) + Objects.hash(Long.valueOf(this.groupIndex))) * 31) + Objects.hash(Long.valueOf(this.trackIndex))) * 31) + Objects.hash(this.label)) * 31) + Objects.hash(Boolean.valueOf(this.isSelected))) * 31) + Objects.hash(this.bitrate)) * 31) + Objects.hash(this.width)) * 31) + Objects.hash(this.height)) * 31) + Objects.hash(this.frameRate)) * 31) + Objects.hash(this.codec);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // The printed prefix is ExoPlayerVideoTrackData, not the class name, so log searches must
        // use that text.
        sb.append("ExoPlayerVideoTrackData(");
        sb.append("groupIndex=");
        sb.append(this.groupIndex);
        sb.append(", ");
        sb.append("trackIndex=");
        sb.append(this.trackIndex);
        sb.append(", ");
        sb.append("label=");
        sb.append(this.label);
        sb.append(", ");
        sb.append("isSelected=");
        sb.append(this.isSelected);
        sb.append(", ");
        sb.append("bitrate=");
        sb.append(this.bitrate);
        sb.append(", ");
        sb.append("width=");
        sb.append(this.width);
        sb.append(", ");
        sb.append("height=");
        sb.append(this.height);
        sb.append(", ");
        sb.append("frameRate=");
        sb.append(this.frameRate);
        sb.append(", ");
        sb.append("codec=");
        sb.append(this.codec);
        sb.append(')');
        return sb.toString();
    }
}
