package it.welletor.dei.spy.model.terms;

import it.welletor.dei.spy.model.artifacts.SoftwareArtifactException;
import it.welletor.dei.spy.model.terms.actual.ActualObserverApplication;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * A sequence of operations: a constructor of the artifact's class, then
 * modifiers, possibly ending in an observer.
 */
public final class AlgebraicTerm {
	private final List<OperationApplication> operations;

	public AlgebraicTerm(OperationApplication constructor) {
		this(new ArrayList<OperationApplication>(), constructor);
	}

	private AlgebraicTerm(List<OperationApplication> operations, OperationApplication last) {
		// Copied, so extending a term never changes the term it came from.
		this.operations = new ArrayList<OperationApplication>(operations);
		this.operations.add(last);
	}

	AlgebraicTerm extend(OperationApplication operation) {
		return new AlgebraicTerm(operations, operation);
	}

	public int length() {
		return operations.size();
	}

	/**
	 * Builds a fresh object by running the operations in order.
	 * @return the object built, or the result of the last operation when it is an observer
	 * @throws InvocationTargetException when an operation throws
	 * @throws SoftwareArtifactException when an operation cannot be run at all
	 */
	public Object execute() throws InvocationTargetException, SoftwareArtifactException {
		// Starts null, so the first operation must be a constructor; an instance method invoked on
		// null throws NullPointerException.
		Object object = null;
		Object result = null;
		for(OperationApplication operation : operations) {
			try {
				result = operation.invoke(object);
			} catch (InvocationTargetException e) {
				// Kept apart from the wrapping below: it carries the exception the operation
				// itself threw.
				throw e;
			} catch (ReflectiveOperationException | IllegalArgumentException e) {
				throw new SoftwareArtifactException(e);
			}
			// Only a constructor's result becomes the object that later methods run on.
			if(operation.isConstructor())
				object = result;
		}
		// new ArrayDeque().push(a).size() returns 1; new ArrayDeque().push(a) returns the deque
		// itself.
		return operations.get(operations.size() - 1) instanceof ActualObserverApplication ? result : object;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for(OperationApplication operation : operations)
			text.append(text.length() == 0 ? "" : ".").append(operation);
		return text.toString();
	}
}
