/*
 * Immutable value holding the seven audio session settings that get copied onto an audio switch:
 * focus management, audio mode, focus mode, stream type, attribute usage and content type, and the
 * forced-routing flag. equals, hashCode and toString each cover every field, so two configs built
 * from the same values compare equal and hash alike.
 */
package audio.routing;

public final class SessionConfig {
  public final int audioAttributeContentType;

  public final int audioAttributeUsageType;

  public final int audioMode;

  public final int audioStreamType;

  public final int focusMode;

  public final boolean forceHandleAudioRouting;

  public final boolean manageAudioFocus;

  public SessionConfig(boolean manageAudioFocus, int audioMode, int focusMode, int audioStreamType, int audioAttributeUsageType, int audioAttributeContentType, boolean forceHandleAudioRouting) {
    this.manageAudioFocus = manageAudioFocus;
    this.audioMode = audioMode;
    this.focusMode = focusMode;
    this.audioStreamType = audioStreamType;
    this.audioAttributeUsageType = audioAttributeUsageType;
    this.audioAttributeContentType = audioAttributeContentType;
    this.forceHandleAudioRouting = forceHandleAudioRouting;
  }

  /**
   * Compares field by field in declaration order and returns at the first difference; a null or
   * non-SessionConfig argument fails the instanceof test and gives false.
   */
  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof SessionConfig)) {
      return false;
    }
    SessionConfig sessionConfig = (SessionConfig) obj;
    if (this.manageAudioFocus != sessionConfig.manageAudioFocus) {
      return false;
    }
    if (this.audioMode != sessionConfig.audioMode) {
      return false;
    }
    if (this.focusMode != sessionConfig.focusMode) {
      return false;
    }
    if (this.audioStreamType != sessionConfig.audioStreamType) {
      return false;
    }
    if (this.audioAttributeUsageType != sessionConfig.audioAttributeUsageType) {
      return false;
    }
    if (this.audioAttributeContentType != sessionConfig.audioAttributeContentType) {
      return false;
    }
    return this.forceHandleAudioRouting == sessionConfig.forceHandleAudioRouting;
  }

  @Override
  public final int hashCode() {
    // Folds all seven fields with the usual multiplier of 31, letting int overflow wrap; for
    // example a true manageAudioFocus starts the result at 1231 * 31 = 38161 before audioMode is
    // added.
    int result = Boolean.hashCode(this.manageAudioFocus) * 31;
    result = (Integer.hashCode(this.audioMode) + result) * 31;
    result = (Integer.hashCode(this.focusMode) + result) * 31;
    result = (Integer.hashCode(this.audioStreamType) + result) * 31;
    result = (Integer.hashCode(this.audioAttributeUsageType) + result) * 31;
    result = (Integer.hashCode(this.audioAttributeContentType) + result) * 31;
    return Boolean.hashCode(this.forceHandleAudioRouting) + result;
  }

  @Override
  public final String toString() {
    return "SessionConfig(manageAudioFocus=" + this.manageAudioFocus
            + ", audioMode=" + this.audioMode
            + ", focusMode=" + this.focusMode
            + ", audioStreamType=" + this.audioStreamType
            + ", audioAttributeUsageType=" + this.audioAttributeUsageType
            + ", audioAttributeContentType=" + this.audioAttributeContentType
            + ", forceHandleAudioRouting=" + this.forceHandleAudioRouting
            + ")";
  }
}
