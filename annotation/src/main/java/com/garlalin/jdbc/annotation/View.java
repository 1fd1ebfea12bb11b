/*
 * Marker annotation with no members, readable through reflection at runtime and allowed only on
 * type declarations.
 */
package com.garlalin.jdbc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface View {
	
}
