/*
 * Removes accents by splitting each letter into its base letter and combining marks (NFD) and then
 * deleting the marks; removeAccent is the same call under a second name.
 */
package ca.ralvivio.util1;

import java.text.Normalizer;

/**
 * Text helpers.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/** The letters without their accents: "Élève Ç" = "Eleve C". Null stays null. */
	public static String removeAccents(String s) {
		if (s == null)
			return null;
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	public static String removeAccent(String s) {
		return removeAccents(s);
	}
}
