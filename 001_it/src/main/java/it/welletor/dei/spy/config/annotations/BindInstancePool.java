package it.welletor.dei.spy.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the pool that a parameter's values are drawn from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BindInstancePool {
	/**
	 * The name of a Pool listed in the wrapper's InstancePoolTypes.
	 */
	String value();
}
