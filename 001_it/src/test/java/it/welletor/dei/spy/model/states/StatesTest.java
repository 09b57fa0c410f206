/*
 * Checks ArrayDeque terms against abstract, observable and behavior states whose abstractions map
 * observers to expected values. One helper builds a term from pushed values, and another builds a
 * sorted observer map from alternating keys and values. Each test executes its term to get the
 * object it checks, and the behavior tests chain states through pop() as the discriminator.
 */
package it.welletor.dei.spy.model.states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.welletor.dei.spy.model.artifacts.SoftwareArtifact;
import it.welletor.dei.spy.model.bm.abstraction.BelongsToAbstractStateRelation;
import it.welletor.dei.spy.model.bm.abstraction.EquivalenceUnaryRelation;
import it.welletor.dei.spy.model.bm.abstraction.UnaryRelation;
import it.welletor.dei.spy.model.terms.AlgebraicTerm;
import it.welletor.dei.spy.model.terms.OperationApplication;
import it.welletor.dei.spy.model.terms.actual.ActualModifierApplication;
import it.welletor.dei.spy.model.terms.actual.ActualObserverApplication;
import it.welletor.dei.spy.util.LexicalComparator;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.Test;

/**
 * States of java.util.ArrayDeque, with pop() as modifier and size(), peek(),
 * element() and pop() as observers.
 */
public class StatesTest {
	private final SoftwareArtifact deques = new SoftwareArtifact(ArrayDeque.class);
	private final AlgebraicTerm newDeque;
	private final ActualModifierApplication pop;
	/**
	 * popObserved wraps the same pop method as pop, but as an observer whose result is compared.
	 * Both print as pop(), so they are equal as map keys.
	 */
	private final ActualObserverApplication size, peek, element, popObserved;

	public StatesTest() throws Exception {
		newDeque = new AlgebraicTerm(new OperationApplication(ArrayDeque.class.getConstructor()));
		pop = new ActualModifierApplication(ArrayDeque.class.getMethod("pop"));
		size = new ActualObserverApplication(ArrayDeque.class.getMethod("size"));
		peek = new ActualObserverApplication(ArrayDeque.class.getMethod("peek"));
		element = new ActualObserverApplication(ArrayDeque.class.getMethod("element"));
		popObserved = new ActualObserverApplication(ArrayDeque.class.getMethod("pop"));
	}

	/**
	 * Each value is pushed onto the head, so pushed(b, a) builds new ArrayDeque().push(b).push(a),
	 * whose peek() is a and size() is 2. Extending copies the operation list, so newDeque itself
	 * never grows.
	 */
	private AlgebraicTerm pushed(Object... values) throws Exception {
		AlgebraicTerm term = newDeque;
		for(Object value : values)
			term = new ActualModifierApplication(ArrayDeque.class.getMethod("push", Object.class), value).applyToTerm(term);
		return term;
	}

	/**
	 * Pairs element 0 with 1, 2 with 3 and so on, wrapping each value in an equivalence relation.
	 * Keys are sorted by text, so the order of the pairs does not matter and a repeated key keeps
	 * its last value. An odd count throws ArrayIndexOutOfBoundsException.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <K, V> SortedMap<K, V> map(Object... keysAndValues) {
		SortedMap map = new TreeMap(new LexicalComparator());
		for(int i = 0; i < keysAndValues.length; i += 2)
			map.put(keysAndValues[i], new EquivalenceUnaryRelation<Object>(keysAndValues[i + 1]));
		return map;
	}

	private ObservableState observable(Object... observersAndValues) {
		return new ObservableState(deques, this.<ActualObserverApplication, EquivalenceUnaryRelation<? extends Object>>map(observersAndValues));
	}

	@Test
	public void abstractStateChecksObservers() throws Exception {
		AbstractState one = new AbstractState(deques, this.<ActualObserverApplication, UnaryRelation<? extends Object>>map(size, 1, peek, "a"));
		AlgebraicTerm term = pushed("a");
		assertTrue(one.isConsistent(term, term.execute()));
		assertFalse(one.isConsistent(pushed("b"), pushed("b").execute()));
		// The same entries given in another order build an equal state, since the map sorts them.
		assertEquals(one, new AbstractState(deques, this.<ActualObserverApplication, UnaryRelation<? extends Object>>map(peek, "a", size, 1)));
		assertNotEquals(one, new AbstractState(deques, this.<ActualObserverApplication, UnaryRelation<? extends Object>>map(size, 1, peek, "b")));
	}

	@Test
	public void initialStateHoldsOnlyNull() throws Exception {
		// The null state accepts only a null object, and it differs from a state whose map is
		// empty but which is not initial.
		AbstractState nullState = AbstractState.getNullState(deques);
		assertTrue(nullState.isConsistent(newDeque, null));
		assertFalse(nullState.isConsistent(newDeque, newDeque.execute()));
		assertNotEquals(nullState, new AbstractState(deques, new TreeMap<ActualObserverApplication, UnaryRelation<? extends Object>>()));
		// The one-argument constructors give initial states here too: the observable one rejects a
		// real deque, and the behavior one accepts null.
		assertFalse(new ObservableState(deques).isConsistent(newDeque, new ArrayDeque<Object>()));
		assertTrue(new BehaviorState(deques).isConsistent(newDeque, null));
	}

	@Test
	public void observableStateChecksObservers() throws Exception {
		ObservableState holdsA = observable(size, 1, peek, "a");
		assertTrue(holdsA.isConsistent(pushed("a"), pushed("a").execute()));
		assertFalse(holdsA.isConsistent(pushed("b"), pushed("b").execute()));
		// With the extra false argument, the same mismatching deque is reported as consistent.
		assertTrue(holdsA.isConsistent(pushed("b"), pushed("b").execute(), false));
		assertEquals(holdsA, observable(peek, "a", size, 1));
		assertNotEquals(holdsA, observable(peek, "a"));
	}

	@Test
	public void mutatingObserverGetsAFreshObject() throws Exception {
		// pop() runs before size() and empties the deque, which is then rebuilt from the term.
		assertTrue(observable(popObserved, "a", size, 1).isConsistent(pushed("a"), pushed("a").execute()));
		assertFalse(observable(popObserved, "a", size, 0).isConsistent(pushed("a"), pushed("a").execute()));
	}

	@Test
	public void thrownExceptionIsTheObservedValue() throws Exception {
		// element() on an empty deque throws, and the thrown exception is the observed value. The
		// expected exception matches it by class and message.
		ObservableState empty = observable(element, new NoSuchElementException(), size, 0);
		assertTrue(empty.isConsistent(newDeque, newDeque.execute()));
		assertFalse(empty.isConsistent(pushed("a"), pushed("a").execute()));
		assertFalse(observable(element, new IllegalStateException()).isConsistent(newDeque, newDeque.execute()));
	}

	@Test
	public void deprecatedGeneratorsReturnEmptyLists() throws Exception {
		AbstractState one = new AbstractState(deques, this.<ActualObserverApplication, UnaryRelation<? extends Object>>map(size, 1));
		// A BelongsToAbstractStateRelation fits the map because it is an EquivalenceUnaryRelation,
		// so one state can nest another as an observer's expected value.
		SortedMap<ActualObserverApplication, EquivalenceUnaryRelation<? extends Object>> nested = map(element, new NoSuchElementException());
		nested.put(peek, new BelongsToAbstractStateRelation<AbstractState>(one));
		ObservableState state = new ObservableState(deques, nested);
		// Both generators give empty lists here, for the empty deque and for a four-element one.
		assertTrue(state.generateObserverTerms(newDeque, 3).isEmpty());
		assertTrue(state.generateExceptionalTerms(newDeque, 3).isEmpty());
		assertTrue(state.generateObserverTerms(pushed("a", "b", "c", "d"), 2).isEmpty());
	}

	@Test
	public void behaviorStateChecksDiscriminatorsRecursively() throws Exception {
		BehaviorState empty = new BehaviorState(observable(size, 0));
		BehaviorState one = new BehaviorState(observable(size, 1, peek, "b")).buildDiscriminatedState(pop, empty);
		BehaviorState two = new BehaviorState(observable(size, 2, peek, "a")).buildDiscriminatedState(pop, one);
		// The term pushes b and then a. It has size 2 with a on top; after one pop, size 1 with b
		// on top; after two pops, size 0. This matches two, one and empty in turn.
		AlgebraicTerm term = pushed("b", "a");

		assertTrue(two.isConsistent(term, term.execute()));
		assertEquals(Arrays.asList(pop), Arrays.asList(two.getDiscriminators().toArray()));
		assertEquals(one, two.getDiscriminatorState(pop));
		assertNull(empty.getDiscriminatorState(pop));
		// empty is reached only through one, so the search looks past the direct discriminator; it
		// does not run backwards from one to two.
		assertTrue(two.hasStateAsDiscriminator(empty));
		assertFalse(one.hasStateAsDiscriminator(two));
		assertTrue(two.hasObservableAsDiscriminator(observable(size, 0)));
		assertEquals(observable(size, 2, peek, "a"), two.getObservable());
		assertNotEquals(two, new BehaviorState(observable(size, 2, peek, "a")));
	}

	@Test
	public void failingDiscriminatorFailsTheState() throws Exception {
		BehaviorState wrongReach = new BehaviorState(observable(size, 1)).buildDiscriminatedState(pop,
				new BehaviorState(observable(size, 1)));
		// pushed(a) has size 1 as asked, but after pop its size is 0, not the 1 that the target
		// state asks for.
		assertFalse(wrongReach.isConsistent(pushed("a"), pushed("a").execute()));
		// pop() on an empty deque throws, which fails the discriminator.
		BehaviorState popOnEmpty = new BehaviorState(observable(size, 0)).buildDiscriminatedState(pop,
				new BehaviorState(observable(size, 0)));
		assertFalse(popOnEmpty.isConsistent(newDeque, newDeque.execute()));
	}
}
