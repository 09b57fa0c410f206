package it.welletor.dei.spy.model.states;

import it.welletor.dei.spy.model.artifacts.SoftwareArtifact;
import it.welletor.dei.spy.model.artifacts.SoftwareArtifactException;
import it.welletor.dei.spy.model.bm.abstraction.BelongsToBehaviorStateRelation;
import it.welletor.dei.spy.model.bm.abstraction.EquivalenceUnaryRelation;
import it.welletor.dei.spy.model.terms.AlgebraicTerm;
import it.welletor.dei.spy.model.terms.OperationApplication;
import it.welletor.dei.spy.model.terms.actual.ActualModifierApplication;
import it.welletor.dei.spy.model.terms.actual.ActualObserverApplication;
import it.welletor.dei.spy.util.LexicalComparator;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A special kind of state that stores not only a set of observers, but also
 * a set of discriminating operators that lead to specific observable states.
 */
public class BehaviorState extends DefinedState<OperationApplication> implements Serializable {
	private static final long serialVersionUID = 2100553138729024447L;
	
	public BehaviorState(SoftwareArtifact accessor) {
		super(accessor);
	}

	public BehaviorState(SoftwareArtifact accessor,
			SortedMap<OperationApplication, EquivalenceUnaryRelation<? extends Object>> abstraction) {
		super(accessor, abstraction);
	}

	/**
	 * The new state shares the accessor and extends a copy of the given state's abstraction; the
	 * given state is left unchanged.
	 */
	private BehaviorState(BehaviorState state,
			ActualModifierApplication discriminatingOperation, BehaviorState resultingState) {
		this(state.getSoftwareArtifact(),
			buildAbstractionWithDiscriminator(state.getAbstraction(),
					discriminatingOperation, new BelongsToBehaviorStateRelation(resultingState)
			)
		);
	}
	
	private static SortedMap<OperationApplication, EquivalenceUnaryRelation<? extends Object>> buildAbstractionWithDiscriminator(
			SortedMap<OperationApplication, EquivalenceUnaryRelation<? extends Object>> abstraction,
			ActualModifierApplication discriminatingOperation,
			BelongsToBehaviorStateRelation belongsToBehaviorStateRelation) {
		// Keys are ordered and matched by LexicalComparator. A key already present for
		// discriminatingOperation has its relation replaced. The returned map is unmodifiable, so
		// later put calls throw UnsupportedOperationException.
		SortedMap<OperationApplication, EquivalenceUnaryRelation<? extends Object>> newAbstraction =
				new TreeMap<OperationApplication, EquivalenceUnaryRelation<? extends Object>>(new LexicalComparator());
		newAbstraction.putAll(abstraction);
		newAbstraction.put(discriminatingOperation, belongsToBehaviorStateRelation);
		return Collections.unmodifiableSortedMap(newAbstraction);
	}
	
	public BehaviorState buildDiscriminatedState(
			ActualModifierApplication discriminatingOperation, BehaviorState reachedState) {
		return new BehaviorState(this, discriminatingOperation, reachedState);
	}
	
	protected BehaviorState(BehaviorState x) {
		super(x.getSoftwareArtifact(), x.getAbstraction());
	}
	
	public BehaviorState(ObservableState x) {
		// Only observer entries exist here, so the resulting state has no discriminators.
		super(x.getSoftwareArtifact(), BehaviorState.duplicateAbstraction(x.getAbstraction()));
	}
	
	public boolean isConsistent(AlgebraicTerm term, Object object) {
		return isConsistent(term, object, true);
	}
	
	public boolean isConsistent(AlgebraicTerm term, Object object, boolean checkObservableState) {
		boolean result = true;
		
		if(this.isInitial()) {
			if(object == null)
				return true;
			else
				return false;
		}
		
		if(checkObservableState) {
			String oldMd5 = "";
			Object executed = null;
			try {
				/* We calculate the current MD5 hash of "object". In this
				   way, after applying the observer calls, we can check that
				   the object didn't change. If it did, we have to replace the
				   old object with a fresh new one. Otherwise, next calls will
				   change those objects which are already abstracted. */
				oldMd5 = this.getSoftwareArtifact().getObjectHash(object);
					
				for(OperationApplication m0 : this.getAbstraction().keySet()) {
					// Modifier keys are discriminators and are handled in the second loop.
					if(!(m0 instanceof ActualObserverApplication)) continue;
					ActualObserverApplication m = (ActualObserverApplication)m0;
					/* Invoke the observer on "object" */
					Object observerResult = null; 
					try {
						observerResult = m.invoke(object);
					} catch(InvocationTargetException internalException) {
						// A cause thrown by the observer is compared as its result; any other
						// invocation failure fails the check.
						observerResult = internalException.getCause();
					} catch(Exception e) {
						return false;
					}
					String newMd5 = this.getSoftwareArtifact().getObjectHash(object);
					// If an observer changed the object, the object is released and rebuilt from
					// term so later observers see an unmodified one; the rebuilt one is released on
					// leaving. The hash compared is always the one taken before the first observer.
					if(!oldMd5.equals(newMd5)) {
						this.getSoftwareArtifact().finish(object);
						object = executed = term.execute();
					}
					Object stateConsistency = this.getAbstraction().get(m).eval(observerResult, m.applyToTerm(term));
					/* FIXME: What about relations that take more than 2 arguments? */
					if(!(stateConsistency instanceof Boolean))
						return false;
					
					result = result && (Boolean) stateConsistency;

					if(!result)
						return false;
				}
			} catch (SoftwareArtifactException e) {
				return false;
			} catch (InvocationTargetException e) {
				return false;
			} finally {
				if(executed != null)
					this.getSoftwareArtifact().finish(executed);
			}
		}
		
		/* Process discriminating operators */
		for(OperationApplication op0 : this.getAbstraction().keySet()) {
			if(op0 instanceof ActualObserverApplication) continue;
			// Every non-observer key is treated as a modifier mapped to a
			// BelongsToBehaviorStateRelation. A key or relation of another kind throws
			// ClassCastException here.
			ActualModifierApplication op = (ActualModifierApplication)op0;
			/* Apply this operator to "term"; the resulting object must be
			 * consistent with the required discriminator state.
			 */
			BehaviorState requiredObservableState = ((BelongsToBehaviorStateRelation)
					this.getAbstraction().get(op)).getState();

			// The discriminator runs on a freshly executed term, not on object, so object is never
			// modified by it.
			AlgebraicTerm discriminatingTerm = op.applyToTerm(term);
			
			Object discriminatingObject = null;
			
			try {
				discriminatingObject = discriminatingTerm.execute();
			} catch(Throwable t) {
				/* A failing execution is considered inconsistent */
				return false;
			}
			
			// This check is recursive: the reached state tests its own observers and
			// discriminators. discriminatingObject is finished whatever the outcome.
			boolean consistent = requiredObservableState.isConsistent(discriminatingTerm, discriminatingObject);
			getSoftwareArtifact().finish(discriminatingObject);
			if(!consistent)
				return false;
		}
		return true;
	}
	
	@Override
	public boolean equals(Object o) {
		// Equal hash codes are checked first; equal abstractions decide.
		if(!(o instanceof BehaviorState))
			return false;
		
		if(o.hashCode() == this.hashCode() && ((BehaviorState) o).getAbstraction().equals(this.getAbstraction()))
			return true;
		else
			return false;
	}
	
	/**
	 * Depth-first search through direct and nested discriminator states. There is no visited set,
	 * so it ends only if the discriminator chain has no cycle.
	 */
	public boolean hasStateAsDiscriminator(BehaviorState candidateDiscriminatorState) {
		for(OperationApplication dOp : this.getAbstraction().keySet()) {
			if(!(dOp instanceof ActualModifierApplication)) continue;
			BehaviorState discriminatingState = ((BelongsToBehaviorStateRelation)
					this.getAbstraction().get(dOp)).getState();

			if(discriminatingState.equals(candidateDiscriminatorState))
				return true;
			
			/* One can also go further */
			if(discriminatingState.hasStateAsDiscriminator(candidateDiscriminatorState))
				return true;
		}
		
		return false;
	}
	
	public boolean hasObservableAsDiscriminator(ObservableState observableState) {
		for(OperationApplication dOp : this.getAbstraction().keySet()) {
			if(!(dOp instanceof ActualModifierApplication)) continue;
			BehaviorState discriminatingState = ((BelongsToBehaviorStateRelation)
					this.getAbstraction().get(dOp)).getState();

			// Only the observer part of each discriminator state is compared, through
			// ObservableState.equals.
			if(discriminatingState.getObservable().equals(observableState))
				return true;
			
			/* One can also go further */
			if(discriminatingState.hasObservableAsDiscriminator(observableState))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Builds a new ObservableState from the observer entries alone; discriminators are dropped.
	 */
	public ObservableState getObservable() {
		SortedMap<ActualObserverApplication, EquivalenceUnaryRelation<? extends Object>> obsAbstraction = 
			new TreeMap<ActualObserverApplication, EquivalenceUnaryRelation<? extends Object>>(new LexicalComparator());
		/* TODO: something cleaner? */
		for(OperationApplication m : getAbstraction().keySet()) {
			if(m instanceof ActualObserverApplication) {
				ActualObserverApplication obs = (ActualObserverApplication)m;
				obsAbstraction.put(obs,
						this.getAbstraction().get(m)
				);
			}
		}
		
		return new ObservableState(this.getSoftwareArtifact(), obsAbstraction);
	}

	/**
	 * @param discriminatingOp a discriminating operation call
	 * @return the discriminator state of "discriminatingOp in this state"
	 */
	public BehaviorState getDiscriminatorState(ActualModifierApplication discriminatingOp) {
		BelongsToBehaviorStateRelation relation =
			(BelongsToBehaviorStateRelation) this.getAbstraction().get(discriminatingOp);
		// Null when discriminatingOp is not a key of this abstraction.
		if(relation == null)
			return null;
		else
			return relation.getState();
	}

	public SortedSet<ActualModifierApplication> getDiscriminators() {
		// A fresh set; changing it does not affect this state.
		SortedSet<ActualModifierApplication> ds = new TreeSet<ActualModifierApplication>(new LexicalComparator());
		for(OperationApplication op : this.getAbstraction().keySet())
			if(op instanceof ActualModifierApplication)
				ds.add((ActualModifierApplication)op);
		return ds;
	}

	private static SortedMap<OperationApplication, EquivalenceUnaryRelation<? extends Object>> duplicateAbstraction(
	Map<ActualObserverApplication, EquivalenceUnaryRelation<? extends Object>> x) {
		SortedMap<OperationApplication, EquivalenceUnaryRelation<? extends Object>> ret =
			new TreeMap<OperationApplication, EquivalenceUnaryRelation<? extends Object>>(
					new LexicalComparator());
		
		ret.putAll(x);
		return Collections.unmodifiableSortedMap(ret);
	}

}
