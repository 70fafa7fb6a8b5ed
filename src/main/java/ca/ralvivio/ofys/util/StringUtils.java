/*
 * Gives this package accent removal by delegating to the util1 StringUtils of the same name.
 */
package ca.ralvivio.ofys.util;

/**
 * Text helpers.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/** The letters without their accents; see ca.ralvivio.util1.StringUtils. */
	public static String removeAccent(String s) {
		return ca.ralvivio.util1.StringUtils.removeAccents(s);
	}
}
