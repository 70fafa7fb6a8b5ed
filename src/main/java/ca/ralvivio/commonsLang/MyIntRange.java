/*
 * Wraps one commons-lang IntRange, built from two Integers when the instance is made, and answers
 * membership tests through it. Instances come only from getInstance.
 */
package ca.ralvivio.commonsLang;

import org.apache.commons.lang.math.IntRange;

/**
 * A range of integers, ends included (commons-lang IntRange).
 */
public final class MyIntRange {

	private final IntRange range;

	private MyIntRange(Integer min, Integer max) {
		range = new IntRange(min, max);
	}

	public static MyIntRange getInstance(Integer min, Integer max) {
		return new MyIntRange(min, max);
	}

	/** min &lt;= n &lt;= max; false for null. */
	public boolean containsNumber(Number n) {
		return range.containsNumber(n);
	}
}
