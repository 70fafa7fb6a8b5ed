package ca.ralvivio.util;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * An object and its fields as text, for the logs.
 */
public final class ToStringHelper {

	private ToStringHelper() {
	}

	public static String toString(Object o) {
		return o == null ? "null" : ToStringBuilder.reflectionToString(o);
	}
}
