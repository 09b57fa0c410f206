/*
 * The same shape for behavior states: eval defers to the state's isConsistent with the term and
 * the object. Because the parent's equals also checks the class, this relation never equals a
 * plain equivalence relation holding the same state.
 */
package it.welletor.dei.spy.model.bm.abstraction;

import it.welletor.dei.spy.model.states.BehaviorState;
import it.welletor.dei.spy.model.terms.AlgebraicTerm;

/**
 * Holds when the object reached is consistent with a behavior state.
 */
public class BelongsToBehaviorStateRelation extends EquivalenceUnaryRelation<BehaviorState> {
	private static final long serialVersionUID = 8021372036913893622L;

	public BelongsToBehaviorStateRelation(BehaviorState state) {
		super(state);
	}

	public BehaviorState getState() {
		return getValue();
	}

	@Override
	public Boolean eval(Object value, AlgebraicTerm observerTerm) {
		return getState().isConsistent(observerTerm, value);
	}
}
