package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks an annotation type as a marker.
 */
@Target(ElementType.ANNOTATION_TYPE)
public @interface MarkerAnnotation {
}
