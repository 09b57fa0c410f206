package it.welletor.dei.spy.model.terms.actual;

import it.welletor.dei.spy.model.terms.OperationApplication;

import java.lang.reflect.Method;

/**
 * An observer, a method whose result tells something of the object's state,
 * applied to actual arguments.
 */
public class ActualObserverApplication extends OperationApplication {
	/**
	 * When last in a term, execute returns this method's result, not the object.
	 */
	public ActualObserverApplication(Method observer, Object... arguments) {
		super(observer, arguments);
	}
}
