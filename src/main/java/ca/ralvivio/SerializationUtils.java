/*
 * Deep copies by having commons-lang serialize the object and read it back, so every object
 * reachable from it must be Serializable.
 */
package ca.ralvivio;

import java.io.Serializable;

/**
 * Deep copy through serialization (commons-lang).
 */
public final class SerializationUtils {

	private SerializationUtils() {
	}

	public static Object clone(Serializable object) {
		return org.apache.commons.lang.SerializationUtils.clone(object);
	}
}
