package it.welletor.dei.spy.model.algspec;

/**
 * An equation between two terms of an algebraic specification.
 */
public class Equation {
}
