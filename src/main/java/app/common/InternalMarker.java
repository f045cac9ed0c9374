/*
 * Annotation with no members, kept at runtime so reflection can detect it, and listed in generated
 * docs.
 */
package app.common;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.annotations.MarkerAnnotation;

@MarkerAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface InternalMarker {
}
