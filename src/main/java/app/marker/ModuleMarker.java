/*
 * Annotation with no members allowed on types, fields, methods and constructors, using default
 * class-file retention.
 */
package app.marker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import app.meta.MetaAnnotation;

@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
@MetaAnnotation
public @interface ModuleMarker {
}
