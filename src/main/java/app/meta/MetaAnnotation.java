package app.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks an annotation type as a meta annotation.
 */
@Target(ElementType.ANNOTATION_TYPE)
public @interface MetaAnnotation {
}
