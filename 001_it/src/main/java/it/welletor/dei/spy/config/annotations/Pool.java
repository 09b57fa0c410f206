package it.welletor.dei.spy.config.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A named pool of values of one type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Pool {
	// The name that BindInstancePool refers to.
	String name();
	Class<?> type();
	String[] values();
}
