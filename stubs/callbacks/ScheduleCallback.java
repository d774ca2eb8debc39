/*
 * Stand-in for the transport library's schedule callback; only its type is used.
 */
package callbacks;

public interface ScheduleCallback {
}
