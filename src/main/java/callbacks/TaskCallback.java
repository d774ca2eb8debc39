/*
 * Success listener of a Play services task that hands the result to a function.
 */
package callbacks;

public final class TaskCallback implements a6.g_2 {
    public final int kind;
    public final wb.l_2 function;

    public TaskCallback(int kind, wb.l_2 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final void c(Object result) {
        function.a(result);
    }
}
