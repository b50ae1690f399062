package com.google.ads.mediation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the ads SDK's mediation server parameters (minified as e_2): a base for classes
 * whose fields are marked with b_2, the entry name each field maps to and whether it is required.
 */
public abstract class e_2 {

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface b_2 {
		String name();

		boolean required() default true;
	}
}
