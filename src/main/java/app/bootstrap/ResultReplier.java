/*
 * Answers a ResultCallback according to kind: kind 0 reports the download_hash error, and every other
 * kind reports success with null.
 */
package app.bootstrap;

import com.seldevex.nuvlek.MainActivity;

import wa.ResultCallback;

public final class ResultReplier implements Runnable {
    public final int kind;
    public final ResultCallback result;
    public ResultReplier(ResultCallback result, int kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final void run() {
        switch(kind){
            case 0: {
               result.error("download_hash", "Download could not be verified", null);
               return;
            }
            case 1:
            case 2:
            default:
                result.success(null);
                return;
        }
    }
}
