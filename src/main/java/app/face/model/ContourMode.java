/*
 * Enumerates contour modes, each exposing a fixed integer through Valued, 0 to 2 in declaration
 * order.
 */
package app.face.model;

public enum ContourMode implements Valued {
   UNKNOWN_CONTOURS(0),
   NO_CONTOURS(1),
   ALL_CONTOURS(2);

   public final int value;

   ContourMode(int value) {
      this.value = value;
   }

   @Override
   public final int getValue() {
      return this.value;
   }
}
