/*
 * Success listener of a Play services task that hands the result to a function.
 */
package callbacks;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class TaskCallback implements OnSuccessListener {
    public final int kind;
    public final Function1 function;

    public TaskCallback(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final void onSuccess(Object result) {
        function.invoke(result);
    }
}
