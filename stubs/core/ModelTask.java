/*
 * Stand-in for ML Kit's model task base, which a segmentation processor extends (type only).
 */
package core;

public abstract class ModelTask {
}
