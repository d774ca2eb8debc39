/*
 * Wraps the ordered list of preferred audio device classes so it can be passed as one value;
 * equality and hashing delegate to the list, so the same classes in a different order count as a
 * different routing.
 */
package audio.routing;

import java.util.List;

public final class SpeakerRouting {
  public final List preferredDeviceList;

  public SpeakerRouting(List list) {
    this.preferredDeviceList = list;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof SpeakerRouting) {
      return this.preferredDeviceList.equals(((SpeakerRouting) obj).preferredDeviceList);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return this.preferredDeviceList.hashCode();
  }

  @Override
  public final String toString() {
    return "SpeakerRouting(preferredDeviceList=" + this.preferredDeviceList + ")";
  }
}
