/*
 * Wraps the javadbf file-mode writer so every library failure surfaces as the checked
 * DBFException. Calls must go constructor, setFields, then addRecord for each record, then write,
 * which finishes and closes the file. Vfp.createDbf performs the first two steps and closes raf
 * itself when setFields fails.
 */
package ca.ralvivio.util.javadbf;

import java.io.File;
import java.io.RandomAccessFile;

import com.linuxense.javadbf.DBFField;

/**
 * Writes a DBF file through the javadbf library (com.linuxense.javadbf) in its file mode: each
 * record goes to the file when it is added, and write() completes the header and closes the file.
 * The open file is public as raf so that a caller can close it after an error.
 */
public class DBFWriter {

	/** The DBF file, open from the constructor until write(). */
	public RandomAccessFile raf;

	private final FileDBFWriter writer;

	/**
	 * Opens the file. The file should be new or empty: an existing DBF file is opened for
	 * appending, with the fields it already has.
	 */
	public DBFWriter(File dbfFile) throws DBFException {
		try {
			// Passing a File makes the library open the file straight away.
			writer = new FileDBFWriter(dbfFile);
		} catch (com.linuxense.javadbf.DBFException e) {
			throw new DBFException(e.getMessage(), e);
		}
		// Taken once, right after opening; this is the same file that write() later closes.
		raf = writer.getFile();
	}

	public void setFields(DBFField[] fields) throws DBFException {
		try {
			// Must come before the first addRecord. The library's message is kept in the rethrown
			// exception.
			writer.setFields(fields);
		} catch (com.linuxense.javadbf.DBFException e) {
			throw new DBFException(e.getMessage(), e);
		}
	}

	/**
	 * Writes one record; the values follow the fields in order and in number.
	 */
	public void addRecord(Object[] values) throws DBFException {
		try {
			// The values must match the fields in order and in number.
			writer.addRecord(values);
		} catch (com.linuxense.javadbf.DBFException e) {
			throw new DBFException(e.getMessage(), e);
		}
	}

	/**
	 * Writes the record count into the header, ends the file and closes it.
	 */
	public void write() throws DBFException {
		try {
			writer.write();
		} catch (com.linuxense.javadbf.DBFException e) {
			throw new DBFException(e.getMessage(), e);
		}
	}

	/** Gives access to the file the library opened. */
	private static class FileDBFWriter extends com.linuxense.javadbf.DBFWriter {

		FileDBFWriter(File dbfFile) {
			super(dbfFile);
		}

		RandomAccessFile getFile() {
			// Returns the library's own open file object.
			return getRamdonAccessFile();
		}
	}
}
