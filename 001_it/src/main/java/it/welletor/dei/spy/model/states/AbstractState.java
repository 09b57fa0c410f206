package it.welletor.dei.spy.model.states;

import it.welletor.dei.spy.model.algspec.Equation;
import it.welletor.dei.spy.model.algspec.Relation;
import it.welletor.dei.spy.model.artifacts.SoftwareArtifact;
import it.welletor.dei.spy.model.artifacts.SoftwareArtifactException;
import it.welletor.dei.spy.model.bm.abstraction.UnaryRelation;
import it.welletor.dei.spy.model.terms.AlgebraicTerm;
import it.welletor.dei.spy.model.terms.actual.ActualObserverApplication;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;

/**
 * State whose abstraction maps each observer to a unary relation that the
 * observer's result must satisfy.
 */
public final class AbstractState extends State<ActualObserverApplication, UnaryRelation<? extends Object>>{
	
	private static final long serialVersionUID = -2938495935049111228L;

	public static AbstractState getNullState(SoftwareArtifact accessor) {
		return new AbstractState(accessor);
	}
	
	public AbstractState(SoftwareArtifact accessor) {
		super(accessor);
	}

	public AbstractState(
			SoftwareArtifact accessor,
			SortedMap<ActualObserverApplication, UnaryRelation<? extends Object>> abstraction) {
		super(accessor, abstraction);
	}

	@Override
	public boolean equals(Object o) {
		// Equal hash codes are checked first; equal abstractions decide.
		if(!(o instanceof AbstractState))
			return false;
		
		if(o.hashCode() == this.hashCode() && ((AbstractState) o).getAbstraction().equals(this.getAbstraction()))
			return true;
		else
			return false;
	}

	public boolean isConsistent(AlgebraicTerm term, Object object) {
		boolean result = true;
		String oldMd5;
		Object executed = null;
		// An initial state is consistent only with a null object; any non-null object fails.
		if(this.isInitial()) {
			if(object == null)
				return true;
			else
				return false;
		}
		else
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
						// If the observer itself throws, the thrown cause becomes the observed
						// value, so relations can expect exceptional outcomes. Any other failure
						// to invoke makes the state inconsistent.
						observerResult = internalException.getCause();
					} catch(Exception e) {
						return false;
					}
					String newMd5 = this.getSoftwareArtifact().getObjectHash(object);
					// The comparison is always against the hash taken before the first observer
					// ran, not the hash after re-execution. The re-executed object is released on
					// leaving.
					if(!oldMd5.equals(newMd5)) {
						this.getSoftwareArtifact().finish(object);
						object = executed = term.execute();
					}
					// The relation receives both the observed value and the observer applied to
					// term.
					Object stateConsistency = this.getAbstraction().get(m).eval(observerResult, m.applyToTerm(term));
					/* FIXME: What about relations that take more than 2 arguments? */
					if(!(stateConsistency instanceof Boolean))
						return false;
					
					result = result && (Boolean) stateConsistency;

					// Stops at the first failing observer. With an empty abstraction the loop
					// never runs and the result stays true.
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
				
			return result;
	}
	/**
	 * Currently always returns an empty list.
	 * TODO: Implement dis-equivalence generation
	 */
	@Deprecated
	public List<Equation> generateObserverTerms(AlgebraicTerm term, int maxSize) {
		List<Equation> result = new ArrayList<Equation>();
		if(term.length() > maxSize+1)
			return result; /* Cut-off */
		return result;
	}
	
	@Deprecated
	public List<Relation> generateExceptionalTerms(AlgebraicTerm term, int maxSize) {
		List<Relation> result = new ArrayList<Relation>();
		if(term.length() > maxSize+1)
			return result; /* Cut-off */
		return result;
	}
}
