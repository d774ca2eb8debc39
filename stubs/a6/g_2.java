/*
 * Stand-in for the Play services Tasks API: OnSuccessListener.
 */
package a6;

public interface g_2 {
    void c(Object result);
}
