package it.welletor.dei.spy.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a wrapper's constructor or method as an operation to test, naming the
 * wrapped class's member that it stands for.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface Test {
	// A member of the class named by SpyWrapper.wrappedClass, given as text.
	String wrappedMethodSignature();
}
