/*
 * Builds the term new ArrayDeque().push(a) and two states to test it against. The first is an
 * observable state that asks for size() to be 1 and peek() to be a. The second is a behavior state
 * that asks for the same and also that, after pop(), the object reaches a state where size() is 0
 * and peek() is null. It then checks a deque holding a and a deque holding b against both states,
 * passing the same term each time, and prints the results.
 */
package it.welletor.dei.spy.example;

import it.welletor.dei.spy.model.artifacts.SoftwareArtifact;
import it.welletor.dei.spy.model.bm.abstraction.EquivalenceUnaryRelation;
import it.welletor.dei.spy.model.states.BehaviorState;
import it.welletor.dei.spy.model.states.ObservableState;
import it.welletor.dei.spy.model.terms.AlgebraicTerm;
import it.welletor.dei.spy.model.terms.OperationApplication;
import it.welletor.dei.spy.model.terms.actual.ActualModifierApplication;
import it.welletor.dei.spy.model.terms.actual.ActualObserverApplication;
import it.welletor.dei.spy.util.LexicalComparator;

import java.util.ArrayDeque;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Checks deques against the state "holds one element, a" and against the
 * behavior state that adds "after pop(), the deque is empty".
 */
public final class StatesExample {

	public static void main(String[] args) throws Exception {
		SoftwareArtifact deques = new SoftwareArtifact(ArrayDeque.class);
		AlgebraicTerm newDeque = new AlgebraicTerm(new OperationApplication(ArrayDeque.class.getConstructor()));
		AlgebraicTerm pushedA = new ActualModifierApplication(ArrayDeque.class.getMethod("push", Object.class), "a")
				.applyToTerm(newDeque);
		ActualObserverApplication size = new ActualObserverApplication(ArrayDeque.class.getMethod("size"));
		ActualObserverApplication peek = new ActualObserverApplication(ArrayDeque.class.getMethod("peek"));
		ActualModifierApplication pop = new ActualModifierApplication(ArrayDeque.class.getMethod("pop"));

		ObservableState holdsA = new ObservableState(deques, abstraction(size, 1, peek, "a"));
		// peek() on an empty ArrayDeque returns null, and the relation matches that because
		// Objects.equals(null, null) holds.
		ObservableState empty = new ObservableState(deques, abstraction(size, 0, peek, null));
		// buildDiscriminatedState ties pop to the target behavior state, so being consistent needs
		// the holdsA observers to match and, after pop, the empty ones as well.
		BehaviorState popEmpties = new BehaviorState(holdsA).buildDiscriminatedState(pop, new BehaviorState(empty));

		ArrayDeque<String> matching = new ArrayDeque<String>();
		matching.push("a");
		ArrayDeque<String> other = new ArrayDeque<String>();
		other.push("b");
		System.out.println("term: " + pushedA);
		for(ArrayDeque<String> deque : new ArrayDeque[] { matching, other }) {
			System.out.println("deque " + deque + ": observable state " + holdsA.isConsistent(pushedA, deque)
					+ ", behavior state " + popEmpties.isConsistent(pushedA, deque));
		}
	}

	/**
	 * Keys are sorted by LexicalComparator, so peek() comes before size() whatever order the put
	 * calls run in. The int is boxed to Integer, so it equals what size() returns through
	 * reflection.
	 */
	private static SortedMap<ActualObserverApplication, EquivalenceUnaryRelation<? extends Object>> abstraction(
			ActualObserverApplication size, int expectedSize, ActualObserverApplication peek, Object expectedTop) {
		SortedMap<ActualObserverApplication, EquivalenceUnaryRelation<? extends Object>> abstraction =
			new TreeMap<ActualObserverApplication, EquivalenceUnaryRelation<? extends Object>>(new LexicalComparator());
		abstraction.put(size, new EquivalenceUnaryRelation<Integer>(expectedSize));
		abstraction.put(peek, new EquivalenceUnaryRelation<Object>(expectedTop));
		return abstraction;
	}
}
