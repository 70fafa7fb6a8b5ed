/*
 * Lets DBF failures travel through throws IOException clauses and catch blocks, which
 * Vfp.createDbf relies on; DBFWriter keeps the library's exception as the cause.
 */
package ca.ralvivio.util.javadbf;

import java.io.IOException;

/**
 * Error while creating or writing a DBF file. A checked exception (an IOException), unlike the
 * runtime exception of the javadbf library that it wraps.
 */
public class DBFException extends IOException {

	private static final long serialVersionUID = 1L;

	public DBFException(String message) {
		super(message);
	}

	public DBFException(String message, Throwable cause) {
		super(message, cause);
	}
}
