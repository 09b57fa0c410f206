package it.welletor.dei.spy.model.bm.abstraction;

import it.welletor.dei.spy.model.terms.AlgebraicTerm;

/**
 * A property that the value an observer returns, or the exception it throws,
 * must have.
 */
public interface UnaryRelation<T> {
	/**
	 * @param value the observed value
	 * @param observerTerm the term whose last operation observed it
	 * @return whether the value satisfies the relation
	 */
	Boolean eval(Object value, AlgebraicTerm observerTerm);
}
