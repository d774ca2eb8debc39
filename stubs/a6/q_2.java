/*
 * Stand-in for the Play services Tasks API: the executor a listener runs on.
 */
package a6;

import java.util.concurrent.Executor;

public interface q_2 extends Executor {
}
