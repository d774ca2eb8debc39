/*
 * Immutable parcelable record of one detected face, with scalar measurements plus landmark and
 * contour arrays. writeToParcel writes each value under a numbered field tag inside one bracketed
 * block, and ModelCreator type 1 reads those tags back in any order into the constructor. Tags
 * missing on read fall back to that reader's defaults, such as Float.MAX_VALUE for the head angles
 * and -1 for trackingConfidence.
 */
package app.face.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.mlkit_vision_face_bundled.n0_2;

import parcel.AbstractParcelable;

public final class DetectionResult extends AbstractParcelable {
    /**
     * Type code 1 selects the DetectionResult branch of ModelCreator, whose tag numbers match
     * those written below.
     */
    public static final Parcelable.Creator<DetectionResult> CREATOR = new ModelCreator(1);
	public final float boundingLeft;
	public final float boundingTop;
	public final float boundingRight;
	public final float boundingBottom;
	public final int faceId;
	public final int trackingId;
    public final float headEulerAngleX;
    public final float headEulerAngleY;
    public final float headEulerAngleZ;
    public final Landmark[] landmarks;
    public final float leftEyeOpenProbability;
    public final float rightEyeOpenProbability;
    public final float smilingProbability;
    public final float trackingConfidence;
    public final Contour[] contours;

	/**
	 * Parameter order differs from tag order: headEulerAngleZ is the ninth argument here but is
	 * written under tag 14, after the contour array.
	 */
	public DetectionResult(int faceId, int trackingId, float boundingLeft, float boundingTop, float boundingRight, float boundingBottom, float headEulerAngleX, float headEulerAngleY, float headEulerAngleZ, Landmark[] landmarks, float leftEyeOpenProbability, float rightEyeOpenProbability, float smilingProbability, Contour[] contours, float trackingConfidence) {
		this.faceId = faceId;
		this.trackingId = trackingId;
        this.boundingLeft = boundingLeft;
        this.boundingTop = boundingTop;
        this.boundingRight = boundingRight;
        this.boundingBottom = boundingBottom;
        this.headEulerAngleX = headEulerAngleX;
        this.headEulerAngleY = headEulerAngleY;
        this.headEulerAngleZ = headEulerAngleZ;
        this.landmarks = landmarks;
        this.leftEyeOpenProbability = leftEyeOpenProbability;
        this.rightEyeOpenProbability = rightEyeOpenProbability;
        this.smilingProbability = smilingProbability;
        this.trackingConfidence = trackingConfidence;
        this.contours = contours;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The position returned here must be handed to n0_2.h at the end; the two calls bracket
        // every field written in between.
        int start = n0_2.g(dest, 20293);
        // Each scalar is preceded by a header carrying its tag and a size of 4, matching the
        // 4-byte int or float written right after.
        n0_2.f(dest, 1, 4);
        dest.writeInt(this.faceId);
        n0_2.f(dest, 2, 4);
        dest.writeInt(this.trackingId);
        n0_2.f(dest, 3, 4);
        dest.writeFloat(this.boundingLeft);
        n0_2.f(dest, 4, 4);
        dest.writeFloat(this.boundingTop);
        n0_2.f(dest, 5, 4);
        dest.writeFloat(this.boundingRight);
        n0_2.f(dest, 6, 4);
        dest.writeFloat(this.boundingBottom);
        n0_2.f(dest, 7, 4);
        dest.writeFloat(this.headEulerAngleX);
        n0_2.f(dest, 8, 4);
        dest.writeFloat(this.headEulerAngleY);
        // Arrays go through n0_2.d with the caller's flags instead of a fixed-size header, since
        // their length varies.
        n0_2.d(dest, 9, this.landmarks, flags);
        n0_2.f(dest, 10, 4);
        dest.writeFloat(this.leftEyeOpenProbability);
        n0_2.f(dest, 11, 4);
        dest.writeFloat(this.rightEyeOpenProbability);
        n0_2.f(dest, 12, 4);
        dest.writeFloat(this.smilingProbability);
        n0_2.d(dest, 13, this.contours, flags);
        // Z sits at tag 14 while X and Y use 7 and 8; the reader maps tag 14 back to
        // headEulerAngleZ, so renumbering must change both sides.
        n0_2.f(dest, 14, 4);
        dest.writeFloat(this.headEulerAngleZ);
        n0_2.f(dest, 15, 4);
        dest.writeFloat(this.trackingConfidence);
        // This call must come last: the reader stops at the block end recorded here, so anything
        // written afterwards would not be read as part of this object.
        n0_2.h(dest, start);
    }
}
