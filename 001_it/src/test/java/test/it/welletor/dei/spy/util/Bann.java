package test.it.welletor.dei.spy.util;

import java.util.List;

/**
 * Holds only the state it inherits from Mann.
 */
public class Bann extends Mann
{
	public Bann(List<Integer> numbers)
	{
		// Mann keeps this same list, not a copy of it.
		super(numbers);
	}
}
