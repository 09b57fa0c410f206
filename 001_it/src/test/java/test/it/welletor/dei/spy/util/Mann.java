package test.it.welletor.dei.spy.util;

import java.util.List;

/**
 * Not Serializable, so it is hashed by its structure.
 */
public class Mann
{
	private final List<Integer> numbers;

	public Mann(List<Integer> numbers)
	{
		// Keeps the caller's list itself, so later changes to it show here.
		this.numbers = numbers;
	}
}
