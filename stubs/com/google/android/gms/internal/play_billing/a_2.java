/*
 * Stand-in for ML Kit's selfie-segmenter options, under the name the camera processor uses: a
 * asks for the mask at the model's raw size (256x256) instead of the image's size.
 */
package com.google.android.gms.internal.play_billing;

public final class a_2 {
    public boolean a;
}
