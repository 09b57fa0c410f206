package it.welletor.dei.spy.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The pools that a wrapper's parameters draw their values from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InstancePoolTypes {
	/**
	 * Pool targets nothing, so pools can be declared only inside this array.
	 */
	Pool[] value();
}
