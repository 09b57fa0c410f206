/*
 * Narrows State so that every abstraction value is an equivalence relation. It only passes its
 * arguments through: the one-argument constructor gives the initial state with an empty map, and
 * the other keeps the given map as its abstraction.
 */
package it.welletor.dei.spy.model.states;

import it.welletor.dei.spy.model.artifacts.SoftwareArtifact;
import it.welletor.dei.spy.model.bm.abstraction.EquivalenceUnaryRelation;

import java.util.SortedMap;

/**
 * A state whose operations are each mapped to an equivalence relation.
 */
public abstract class DefinedState<K> extends State<K, EquivalenceUnaryRelation<? extends Object>> {
	private static final long serialVersionUID = -3453025434961287146L;

	public DefinedState(SoftwareArtifact softwareArtifact) {
		super(softwareArtifact);
	}

	public DefinedState(SoftwareArtifact softwareArtifact,
			SortedMap<K, EquivalenceUnaryRelation<? extends Object>> abstraction) {
		super(softwareArtifact, abstraction);
	}
}
