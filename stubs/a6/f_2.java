/*
 * Stand-in for the Play services Tasks API: OnCanceledListener.
 */
package a6;

public interface f_2 {
    void l();
}
