package it.welletor.dei.spy.model.bm.abstraction;

public final class AbstractionUtil {
	private AbstractionUtil() {
	}

	/**
	 * @return whether the relation expects the observer to throw
	 */
	public static boolean isExceptional(UnaryRelation<?> relation) {
		// Only an equivalence relation holding a Throwable counts; no other relation is ever
		// exceptional.
		return relation instanceof EquivalenceUnaryRelation
				&& ((EquivalenceUnaryRelation<?>) relation).getValue() instanceof Throwable;
	}
}
