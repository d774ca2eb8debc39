/*
 * Annotation with a required int type and a ResultHolder strategy that is DEFAULT unless set.
 */
package app.face.model;

public @interface Mapping {

	ResultHolder strategy() default ResultHolder.DEFAULT;
	int type();
}
