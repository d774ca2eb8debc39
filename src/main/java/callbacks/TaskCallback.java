/*
 * Success listener of a Play services task that hands the result to a function.
 */
package callbacks;

import com.google.android.gms.tasks.OnSuccessListener;

public final class TaskCallback implements OnSuccessListener {
    public final int kind;
    public final wb.l_2 function;

    public TaskCallback(int kind, wb.l_2 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final void onSuccess(Object result) {
        function.a(result);
    }
}
