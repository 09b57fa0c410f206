package it.welletor.dei.spy.model.terms.actual;

import it.welletor.dei.spy.model.terms.OperationApplication;

import java.lang.reflect.Method;

/**
 * A modifier, a method that changes the object's state, applied to actual
 * arguments.
 */
public class ActualModifierApplication extends OperationApplication {
	/**
	 * Equal to an ActualObserverApplication of the same call, since equality goes by text.
	 */
	public ActualModifierApplication(Method modifier, Object... arguments) {
		super(modifier, arguments);
	}
}
