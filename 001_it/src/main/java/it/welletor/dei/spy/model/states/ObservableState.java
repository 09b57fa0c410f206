package it.welletor.dei.spy.model.states;

import it.welletor.dei.spy.model.algspec.Equation;
import it.welletor.dei.spy.model.algspec.Relation;
import it.welletor.dei.spy.model.artifacts.SoftwareArtifact;
import it.welletor.dei.spy.model.bm.abstraction.AbstractionUtil;
import it.welletor.dei.spy.model.bm.abstraction.BelongsToAbstractStateRelation;
import it.welletor.dei.spy.model.bm.abstraction.EquivalenceUnaryRelation;
import it.welletor.dei.spy.model.terms.AlgebraicTerm;
import it.welletor.dei.spy.model.terms.actual.ActualObserverApplication;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;

/**
 * State made of a set of observers, each mapped to the equivalence
 * relation its result must satisfy.
 */
public final class ObservableState extends
DefinedState<ActualObserverApplication> implements Serializable {
	private static final long serialVersionUID = -6010502413070987787L;

	public ObservableState(SoftwareArtifact accessor,
			SortedMap<ActualObserverApplication, EquivalenceUnaryRelation<? extends Object>> abstraction) {
		super(accessor, abstraction);
	}
	
	public ObservableState(SoftwareArtifact accessor) {
		super(accessor);
	}

	@Override
	public boolean equals(Object o) {
		// Equal hash codes are checked first; equal abstractions decide.
		if(!(o instanceof ObservableState))
			return false;

		if(o.hashCode() == this.hashCode() && ((ObservableState) o).getAbstraction().equals(this.getAbstraction()))
			return true;
		else
			return false;
	}

	@SuppressWarnings("deprecation")
	public List<Relation> generateExceptionalTerms(AlgebraicTerm term, int maxSize) {
		List<Relation> result = new ArrayList<Relation>();
		// Terms longer than maxSize+1 are cut off; for example, with maxSize 3 a term of length 5
		// gives an empty list. Observer terms longer than maxSize are skipped below.
		if(term.length() > maxSize+1)
			return result; /* Cut-off */
		
		for(ActualObserverApplication obs : this.getAbstraction().keySet()) {
			AlgebraicTerm observerTerm = obs.applyToTerm(term);
			if(observerTerm.length() > maxSize) continue;
			
			if(AbstractionUtil.isExceptional(this.getAbstraction().get(obs))) {
				Throwable exceptionObj = null;
				try {
					observerTerm.execute();
				} catch(Throwable e) {
					if(e instanceof InvocationTargetException)
						exceptionObj = e.getCause();
					else
						if(e.getCause() != null)
							exceptionObj = e.getCause();
						else
							exceptionObj = e;
				}
			}
		}
		
		return result;
	}
	
	@SuppressWarnings("deprecation")
	@Deprecated
	public List<Equation> generateObserverTerms(AlgebraicTerm term, int maxSize) {
		List<Equation> result = new ArrayList<Equation>();
		if(term.length() > maxSize+1)
			return result; /* Cut-off */
		
		for(ActualObserverApplication obs : this.getAbstraction().keySet()) {
			AlgebraicTerm observerTerm = obs.applyToTerm(term);
			if(observerTerm.length() > maxSize) continue;
			
			if(this.getAbstraction().get(obs) instanceof BelongsToAbstractStateRelation) {
				@SuppressWarnings("rawtypes")
				BelongsToAbstractStateRelation rel =
					(BelongsToAbstractStateRelation) this.getAbstraction().get(obs);
				// Recurses with the same maxSize on the longer observer term, so the length
				// cut-off bounds the recursion depth.
				result.addAll(rel.getState().generateObserverTerms(observerTerm, maxSize));
			}
			else if(AbstractionUtil.isExceptional(this.getAbstraction().get(obs))) {
				/*
				 * TODO: Handle exceptions for which abstraction is one-to-many.
				 * (example: all SQLException exceptions).
				 */
			}
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public boolean isConsistent(AlgebraicTerm term, Object object) {
		return isConsistent(term, object, true);
	}

	public boolean isConsistent(AlgebraicTerm term, Object object, boolean checkObservableState) {
		boolean result = true;
		String oldMd5;
		Object executed = null;
		if(this.isInitial()) {
			if(object == null)
				return true;
			else
				return false;
		}
		// With checkObservableState false, any non-initial state is reported consistent without
		// checks.
		if(checkObservableState) {
				try {
					/* We calculate the current MD5 hash of "object". In this
				   way, after applying the observer calls, we can check that
				   the object didn't change. If it did, we have to replace the
				   old object with a fresh new one. Otherwise, next calls will
				   change those objects which are already abstracted. */
					oldMd5 = this.getSoftwareArtifact().getObjectHash(object);

					Iterator<ActualObserverApplication> iterator = this.getAbstraction().keySet().iterator();
					while(iterator.hasNext()) {
						ActualObserverApplication m = iterator.next();

						/* Invoke the observer on "object" */
						Object observerResult = null; 
						try {
							observerResult = m.invoke(object);
						} catch(InvocationTargetException internalException) {
							// A cause thrown by the observer becomes its result. Any other
							// invocation failure fails the check.
							observerResult = internalException.getCause();
						} catch(Exception e) {
							return false;
						}
						String newMd5 = this.getSoftwareArtifact().getObjectHash(object);
						// Observers that modify the object force it to be released and rebuilt
						// from term; the rebuilt one is released on leaving. The baseline hash is
						// always the one taken before the first observer.
						if(!oldMd5.equals(newMd5)) {
							this.getSoftwareArtifact().finish(object);
							object = executed = term.execute();
						}
						Object stateConsistency = this.getAbstraction().get(m).eval(observerResult, m.applyToTerm(term));
						/* FIXME: What about relations that take more than 2 arguments? */
						if(!(stateConsistency instanceof Boolean)) {
							// A non-Boolean relation result is reported on stderr and treated as
							// inconsistent.
							System.err.println("ERROR: Inconsistent abstraction function");
							return false;
						}

						result = result && (Boolean) stateConsistency;

						if(!result)
							return false;
					}
				} catch (Throwable e) {
					return false;
				} finally {
					if(executed != null)
						this.getSoftwareArtifact().finish(executed);
				}
				
				return result;
		} else {
			return true;
		}
	}
}
