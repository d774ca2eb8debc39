/*
 * Stand-in for ML Kit's detector base (type only: it keeps its model task and the executor the
 * task runs on).
 */
package detector;

import core.ModelTask;

import java.util.concurrent.Executor;

public class CloseableDetector {
    public final ModelTask task;
    public final Executor executor;

    public CloseableDetector(ModelTask task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }
}
