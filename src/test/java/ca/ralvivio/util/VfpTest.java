/*
 * Checks Vfp's date conversions between Calendar, display strings and stored digits. It also
 * checks its DBF writer by reading a written file back with the javadbf reader. Dates are built
 * with GregorianCalendar at midnight and compared whole, so a parsed Calendar must equal one made
 * that way.
 */
package ca.ralvivio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.ralvivio.util.javadbf.DBFException;
import ca.ralvivio.util.javadbf.DBFWriter;

import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFReader;

/**
 * The FoxPro-style rules that the RAMQ files and the date fields rest on.
 */
class VfpTest {

	@Test
	void datesAreShownIsoAndStoredAsDigits() {
		Calendar c = new GregorianCalendar(2024, Calendar.MARCH, 5);
		assertEquals("2024-03-05", Vfp.dtoc(c));
		assertEquals("20240305", Vfp.dtos(c));
		// With 6 as length, the year keeps two digits: 240305.
		assertEquals("240305", Vfp.dtos(c, 6));
		assertEquals(c, Vfp.ctod("2024-03-05"));
		assertEquals(c, Vfp.stod("20240305"));
		// 2024 is a leap year, so 29 February passes, while the same day of 2023 below does not.
		assertTrue(Vfp.isDate("2024-02-29", true));
		// an impossible day, a partly typed date and the stored form are no display dates
		assertFalse(Vfp.isDate("2023-02-29", true));
		assertFalse(Vfp.isDate("2024-03", true));
		// ctod reads only the dashed display form; the digit form yields null.
		assertNull(Vfp.ctod("20240305"));
		// RAMQ's year and day of the year, as read from the error files
		assertEquals("2024-02-01", Vfp.invJul("24", "032"));
	}

	@Test
	void theDbfWrittenReadsBack(@TempDir Path dir) throws Exception {
		String path = dir.resolve("dp_meda.dbf").toString();
		// Each field is given as name and width, and both come out as character fields.
		DBFWriter writer = Vfp.createDbf(path, new String[][] { { "attes", "7" }, { "nce", "4" } });
		writer.addRecord(new String[] { "4032001", "0001" });
		// Given as Object[] with a second value of five characters for a field four wide.
		writer.addRecord(new Object[] { "4032002", "12345" });
		writer.write();
		// raf is closed by the test itself after write.
		writer.raf.close();

		try (DBFReader reader = new DBFReader(new FileInputStream(path))) {
			assertEquals(2, reader.getFieldCount());
			assertEquals(DBFDataType.CHARACTER, reader.getField(0).getType());
			assertEquals(7, reader.getField(0).getLength());
			// Compared in lower case, because the stored name's case is not the one given.
			assertEquals("nce", reader.getField(1).getName().toLowerCase());
			assertEquals(2, reader.getRecordCount());
			Object[] row = reader.nextRecord();
			assertEquals("4032001", row[0]);
			assertEquals("0001", row[1]);
			// a value wider than its field is cut to the field
			assertEquals("1234", reader.nextRecord()[1]);
		}
	}

	@Test
	void aBadRecordIsACheckedDbfException(@TempDir Path dir) throws Exception {
		DBFWriter writer = Vfp.createDbf(dir.resolve("fich_ctrl.dbf").toString(), new String[][] { { "trnsm", "5" } });
		// Two values for a one-field file must throw the checked DBFException.
		assertThrows(DBFException.class, () -> writer.addRecord(new String[] { "1", "2" }));
		// Closed after the failed add, since the writer holds the file open.
		writer.raf.close();
	}
}
