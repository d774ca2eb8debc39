/*
 * Pairs an int landmark type with a PointF position in final fields, and formats both through
 * ToStringHelper.
 */
package face.result;

import android.graphics.PointF;

import text.ToStringHelper;

/**
 * Defines a facial landmark.
 */
public final class FaceLandmark
{
	/**
	 * Defines a facial landmark type.
	 */
	public final int type;

	/**
	 * Defines the position of the feature on the face.
	 */
	public final PointF position;
	
	/**
	 * Creates a new landmark instance.
	 * @param type The landmark type.
	 * @param position Defines the position of a feature on the face.
	 */
	public FaceLandmark( int type, PointF position ) {
		this.type = type;
		// The PointF reference is stored as given, and PointF is mutable, so later changes by the
		// caller to that point show up here.
		this.position = position;
	}

	/**
	 * Generates a string representation of the current object.
	 */
	public final String toString() {
		ToStringHelper helper = new ToStringHelper( "FaceLandmark" );
		helper.addInt( type, "type" );
		helper.add( position, "position" );
		return helper.toString();
	}
}
