package it.welletor.dei.spy.model.terms;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * An operation of the artifact's class (a constructor or a method) applied to
 * actual arguments. Two applications are the same when their text is.
 */
public class OperationApplication {
	private final Executable operation;
	private final Object[] arguments;

	public OperationApplication(Executable operation, Object... arguments) {
		this.operation = operation;
		// The array is kept, not copied, so changing it later changes both the call and its
		// identity.
		this.arguments = arguments;
	}

	/**
	 * Runs the operation: a constructor builds a new object, a method runs on
	 * the given one. What the operation throws comes as InvocationTargetException.
	 */
	public Object invoke(Object object) throws ReflectiveOperationException {
		if(operation instanceof Constructor)
			return ((Constructor<?>) operation).newInstance(arguments);
		// For a static method, object is ignored.
		return ((Method) operation).invoke(object, arguments);
	}

	/**
	 * @return the term extended by this operation
	 */
	public AlgebraicTerm applyToTerm(AlgebraicTerm term) {
		return term.extend(this);
	}

	boolean isConstructor() {
		return operation instanceof Constructor;
	}

	@Override
	public String toString() {
		// push with argument a prints as push(a), the constructor as new ArrayDeque(); substring
		// drops deepToString's brackets.
		String arguments = Arrays.deepToString(this.arguments);
		return (isConstructor() ? "new " + operation.getDeclaringClass().getSimpleName() : operation.getName())
				+ "(" + arguments.substring(1, arguments.length() - 1) + ")";
	}

	@Override
	public boolean equals(Object o) {
		// Arguments that print alike make applications equal; a modifier and an observer of the
		// same call, such as pop(), are equal too.
		return o instanceof OperationApplication && o.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
