/*
 * Marker annotation with no members, kept at runtime and allowed only on fields.
 */
package org.quavenor.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NotJSONField {
}
