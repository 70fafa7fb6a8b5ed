/*
 * Sorts numeric strings largest first; non-numeric input throws NumberFormatException.
 */
package ca.ralvivio.util;

import java.util.Comparator;

// Compare des chaines numeriques en ordre decroissant
class IntDesc implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		final Integer xx = Integer.valueOf( (String) o1 );
		final Integer yy = Integer.valueOf( (String) o2 );

		// E.g. "10" against "9": compareTo gives 1, negated to -1, so "10" comes first.
		return -xx.compareTo( yy );
	}
}
