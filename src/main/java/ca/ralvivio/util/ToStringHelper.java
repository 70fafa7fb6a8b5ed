/*
 * Turns an object into text by reflection over its fields, gives "null" for null, and falls back
 * to the object's own toString when reflection throws a runtime exception.
 */
package ca.ralvivio.util;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * An object and its fields as text, for the logs.
 */
public final class ToStringHelper {

	private ToStringHelper() {
	}

	/** The object's own toString() for a JDK object whose fields are closed to reflection (PrinterJob ...). */
	public static String toString(Object o) {
		try {
			return o == null ? "null" : ToStringBuilder.reflectionToString(o);
		} catch (RuntimeException e) {
			return String.valueOf(o);
		}
	}
}
