package it.welletor.dei.spy.config.annotations;

import it.welletor.dei.spy.analysis.bm.BehaviorModelMiner.BehaviorModelTypes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How a wrapper's behavior model is mined: the largest terms and test cases,
 * and the kind of model.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HeurekaConfig {
	/**
	 * Runtime retention lets these limits be read from the wrapper class by reflection.
	 */
	int maxSizeOfTerms();
	int maxSizeOfTestCases();
	int additionalSizeOfInequalityDemonstrators();
	/**
	 * BehaviorModelTypes has one constant, so this is always BEHAVIORAL_EQUIVALENCE_MODEL.
	 */
	BehaviorModelTypes behaviorModel();
	boolean extendedObserverEquations();
}
