package it.welletor.dei.spy.model.bm.abstraction;

import it.welletor.dei.spy.model.terms.AlgebraicTerm;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * Holds when the observed value is equivalent to the expected one. Exceptions
 * are equivalent when they are of the same class with the same message.
 */
public class EquivalenceUnaryRelation<T> implements UnaryRelation<T>, Serializable {
	private static final long serialVersionUID = -1937436390431744311L;

	private final T value;

	public EquivalenceUnaryRelation(T value) {
		this.value = value;
	}

	protected T getValue() {
		return value;
	}

	/**
	 * Throwables compare by class and message: new NoSuchElementException() matches any thrown one
	 * with a null message, never a subclass.
	 */
	private static Object equivalenceKey(Object value) {
		if(value instanceof Throwable)
			return Arrays.asList(value.getClass(), ((Throwable) value).getMessage());
		return value;
	}

	@Override
	public Boolean eval(Object value, AlgebraicTerm observerTerm) {
		return Objects.equals(equivalenceKey(this.value), equivalenceKey(value));
	}

	@Override
	public boolean equals(Object o) {
		// The exact class check keeps a plain relation unequal to a BelongsTo relation holding the
		// same value.
		return o != null && o.getClass() == getClass()
				&& Objects.equals(equivalenceKey(value), equivalenceKey(((EquivalenceUnaryRelation<?>) o).value));
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(equivalenceKey(value));
	}

	@Override
	public String toString() {
		return "= " + value;
	}
}
