package it.welletor.dei.spy.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a wrapper and names the class it instruments.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SpyWrapper {
	/**
	 * The class whose constructors and methods the wrapper's Test annotations stand for.
	 */
	Class<?> wrappedClass();
}
