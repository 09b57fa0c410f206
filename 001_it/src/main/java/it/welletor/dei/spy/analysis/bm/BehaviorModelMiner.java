package it.welletor.dei.spy.analysis.bm;

/**
 * The behavior model miner runs outside this program; this class holds the
 * kinds of model that a wrapper's configuration names.
 */
public final class BehaviorModelMiner {
	private BehaviorModelMiner() {
	}

	/**
	 * The only kind of model a HeurekaConfig can name.
	 */
	public enum BehaviorModelTypes {
		BEHAVIORAL_EQUIVALENCE_MODEL
	}
}
