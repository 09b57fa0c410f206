/*
 * A relation whose expected value is an abstract state. eval passes the observer term and the
 * observed object to that state's isConsistent, while equals and hashCode stay the parent's, which
 * compare the held states.
 */
package it.welletor.dei.spy.model.bm.abstraction;

import it.welletor.dei.spy.model.states.AbstractState;
import it.welletor.dei.spy.model.terms.AlgebraicTerm;

/**
 * Holds when the object reached is consistent with an abstract state.
 */
public class BelongsToAbstractStateRelation<T extends AbstractState> extends EquivalenceUnaryRelation<T> {
	private static final long serialVersionUID = -4650843512950137368L;

	public BelongsToAbstractStateRelation(T state) {
		super(state);
	}

	public T getState() {
		return getValue();
	}

	@Override
	public Boolean eval(Object value, AlgebraicTerm observerTerm) {
		return getState().isConsistent(observerTerm, value);
	}
}
