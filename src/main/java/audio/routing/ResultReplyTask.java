/*
 * Runnable that reports a fixed outcome to a ResultCallback, chosen by an int task type, so that
 * the reply can be posted onto a handler's thread.
 */
package audio.routing;

import com.seldevex.nuvlek.MainActivity;

import wa.ResultCallback;

public final class ResultReplyTask implements Runnable {
    public final int taskType;
    public final ResultCallback resultReply;

    public ResultReplyTask(ResultCallback resultReply, int taskType) {
        this.taskType = taskType;
        this.resultReply = resultReply;
    }

    @Override
    public final void run() {
        int type = this.taskType;
        ResultCallback resultReply = this.resultReply;
        // Types 0, 1 and 2 all succeed with a null value; any other type reports the download_hash
        // error with no details.
        switch (type) {
            case 0:
                resultReply.success(null);
                return;
            case 1:
                resultReply.success(null);
                return;
            case 2:
                resultReply.success(null);
                return;
            default:
                resultReply.error("download_hash", "Download could not be verified", null);
                return;
        }
    }
}
