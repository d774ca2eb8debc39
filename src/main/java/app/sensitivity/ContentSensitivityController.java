/*
 * Reads and sets the content sensitivity of one view in the held activity, looking the view up by
 * id on every call instead of caching it. Both methods act only on API 35 and later and throw
 * IllegalArgumentException when no view has that id. On older versions the getter answers
 * not-sensitive and the setter only reports the call.
 */
package app.sensitivity;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import util.Log2;

import activity.HostActivity;

import call.CallStateUtils;

public final class ContentSensitivityController {
   public Activity activity;
   public final int viewId;
   public final CallStateUtils host;

   public ContentSensitivityController(int viewId, HostActivity activity, CallStateUtils host) {
      this.viewId = viewId;
      this.host = host;
      this.activity = activity;
      // The controller registers itself on the host during construction, so the host holds it from
      // the moment it exists.
      this.host.sensitivityController = this;
   }

   public final int getContentSensitivity() {
      // Content sensitivity exists only on API 35 and later. Older devices get View's
      // not-sensitive value, without a view lookup.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
         View flutterView = this.activity.findViewById(this.viewId);
         if (flutterView != null) {
            return flutterView.getContentSensitivity();
         } else {
            throw new IllegalArgumentException("FlutterView with ID " + this.viewId + " not found");
         }
      } else {
         return View.CONTENT_SENSITIVITY_NOT_SENSITIVE;
      }
   }

   public final void setContentSensitivity(int contentSensitivity) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
         View flutterView = this.activity.findViewById(this.viewId);
         if (flutterView != null) {
            // An unchanged value returns early, which skips the invalidate and the redraw it would
            // trigger.
            if (flutterView.getContentSensitivity() == contentSensitivity) {
               return;
            }

            flutterView.setContentSensitivity(contentSensitivity);
            // Invalidating schedules a redraw of the view under the new setting.
            flutterView.invalidate();
         } else {
            throw new IllegalArgumentException("FlutterView with ID " + this.viewId + " not found");
         }
      } else {
         Log2.reportUnsupported("isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.");
      }
   }
}
