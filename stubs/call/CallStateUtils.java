/*
 * Stand-in for the sensitive-content plugin's channel side, which reaches the content-sensitivity
 * controller through this field.
 */
package call;

import app.sensitivity.ContentSensitivityController;

public class CallStateUtils {
    public ContentSensitivityController sensitivityController;
}
