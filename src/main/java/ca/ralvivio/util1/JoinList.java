/*
 * Joins the list's items with the separator each time toString is called; the list is kept by
 * reference, so later changes to it show in the text.
 */
package ca.ralvivio.util1;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The items of a list joined by a separator: new JoinList(",", list).toString() = "a,b,c".
 */
public class JoinList {

	private final String separator;
	private final List<String> items;

	public JoinList(String separator, List<String> items) {
		this.separator = separator;
		this.items = items;
	}

	@Override
	public String toString() {
		// The single-type import of the commons-lang StringUtils shadows the
		// ca.ralvivio.util1.StringUtils of this package, so this join is the library's, which
		// prints a null item as empty.
		return StringUtils.join(items, separator);
	}
}
