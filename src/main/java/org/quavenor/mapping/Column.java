/*
 * Field annotation, kept at runtime, giving a column name, an optional length (default 0) and a
 * not-null flag.
 */
package org.quavenor.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	String name();
	int length() default 0;
	boolean notnull() default false;
}
