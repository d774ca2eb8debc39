/*
 * Stand-in for the transport library's schedule callback: told the outcome of scheduling an
 * event, null when it was scheduled, else the failure.
 */
package callbacks;

public interface ScheduleCallback {
    void onSchedule(Exception error);
}
