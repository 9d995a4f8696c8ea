/*
 * Marks fields with an optional name string, empty by default, kept at runtime so reflection can
 * read it.
 */
package com.torvolio.ui.presenter.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectByName {
	  String value() default "";
}
