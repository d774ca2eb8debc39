/*
 * Holds a contour type and its point list in final fields, and renders both as text through
 * ToStringHelper. The list is stored by reference, so later changes by the caller to that list
 * show up here.
 */
package face.result;

import java.util.ArrayList;

import text.ToStringHelper;

/**
 * A Face Contour is a list of points that outline a part of the face.
 */
public final class FaceContour
{
	/**
	 * Defines a face contour type.
	 */
	public final int type;

	/**
	 * Defines a list of face contour points.
	 */
	public final ArrayList points;
	
	/**
	 * Creates a new contour instance.
	 * @param type Face contour type.
	 * @param points List of contour points.
	 */
	public FaceContour( int type, ArrayList points ) {
		this.type = type;
		this.points = points;
	}

	/**
	 * Generates a string representation of the current object.
	 */
	public final String toString() {
		ToStringHelper helper = new ToStringHelper( "FaceContour" );
		helper.addInt( type, "type" );
		// The list is turned into an array before it is added, and a null points list throws
		// NullPointerException at this call.
		helper.add( points.toArray(), "points" );
		return helper.toString();
	}
}
