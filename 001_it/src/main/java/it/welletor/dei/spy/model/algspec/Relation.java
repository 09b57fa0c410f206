package it.welletor.dei.spy.model.algspec;

/**
 * A relation between terms of an algebraic specification.
 */
public class Relation {
}
