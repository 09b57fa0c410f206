/*
 * Compares by toString, the same text that OperationApplication's equals uses, so keys equal by
 * text compare as 0; for example, peek() sorts before size(). It is Serializable so that sorted
 * maps inside serializable states can be written.
 */
package it.welletor.dei.spy.util;

import it.welletor.dei.spy.model.terms.OperationApplication;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders operation applications by their text.
 */
public class LexicalComparator implements Comparator<OperationApplication>, Serializable {
	private static final long serialVersionUID = -2271802213409961592L;

	@Override
	public int compare(OperationApplication o1, OperationApplication o2) {
		return o1.toString().compareTo(o2.toString());
	}
}
