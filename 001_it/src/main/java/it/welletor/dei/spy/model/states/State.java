package it.welletor.dei.spy.model.states;

import it.welletor.dei.spy.model.artifacts.SoftwareArtifact;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.SortedMap;

/**
 * A state of a software artifact, abstracted as a map from operations to the
 * values they must be related to. The initial state is the one that no object
 * is in yet: only the null object is consistent with it.
 */
public abstract class State<K, V> implements Serializable {
	private static final long serialVersionUID = 5236410930434409641L;

	private final SoftwareArtifact softwareArtifact;
	private final SortedMap<K, V> abstraction;
	/**
	 * Kept apart from the map, since an empty abstraction alone does not mark the initial state.
	 */
	private final boolean initial;

	/**
	 * The initial ("null") state: its abstraction is empty.
	 */
	public State(SoftwareArtifact softwareArtifact) {
		this.softwareArtifact = softwareArtifact;
		this.abstraction = Collections.emptySortedMap();
		this.initial = true;
	}

	public State(SoftwareArtifact softwareArtifact, SortedMap<K, V> abstraction) {
		this.softwareArtifact = softwareArtifact;
		// The caller's map is kept as given, so changing it later changes this state and its hash
		// code.
		this.abstraction = abstraction;
		this.initial = false;
	}

	public SoftwareArtifact getSoftwareArtifact() {
		return softwareArtifact;
	}

	public SortedMap<K, V> getAbstraction() {
		return abstraction;
	}

	public boolean isInitial() {
		return initial;
	}

	/**
	 * Built from the entries in their sorted order, so equal abstractions give
	 * equal hash codes; the initial state's differs from an empty abstraction's.
	 */
	@Override
	public int hashCode() {
		int hash = initial ? 0 : 1;
		for(Map.Entry<K, V> entry : abstraction.entrySet())
			hash = 31 * (31 * hash + entry.getKey().hashCode()) + entry.getValue().hashCode();
		return hash;
	}
}
