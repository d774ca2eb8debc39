/*
 * Stand-in for the Play services Tasks API: OnCanceledListener.
 */
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
