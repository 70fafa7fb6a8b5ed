/*
 * Static helpers in the manner of FoxPro functions for dates, strings, an SWT combo, files and DBF
 * creation. Date parsing uses strict java.time formatters and returns a GregorianCalendar at local
 * midnight, or null instead of throwing. String helpers treat null as empty and clamp positions
 * and lengths rather than throw. File helpers log each IOException through log4j and return
 * normally, so a caller learns of a failure only from the log or, for createDbf, from a null
 * writer.
 */
package ca.ralvivio.util;

import ca.ralvivio.util.javadbf.DBFWriter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Combo;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;

/**
 * Helpers named after the Visual FoxPro functions. Dates are shown and typed as "yyyy-MM-dd"
 * (dtoc, ctod, isDate) and stored as "yyyyMMdd" (dtos, stod). Strings are 1-based as in FoxPro
 * (substr), and a null string counts as empty.
 */
public final class Vfp {

	private static final Logger logger = Logger.getLogger(Vfp.class);

	/**
	 * STRICT rejects impossible days such as the 30th of February instead of moving them to the
	 * month's end. It is paired with uuuu because, under STRICT, a yyyy pattern also needs an era
	 * and would reject every date.
	 */
	private static final DateTimeFormatter DATE_C = DateTimeFormatter.ofPattern("uuuu-MM-dd")
			.withResolverStyle(ResolverStyle.STRICT);
	private static final DateTimeFormatter DATE_S = DateTimeFormatter.ofPattern("uuuuMMdd")
			.withResolverStyle(ResolverStyle.STRICT);
	/**
	 * Used only by getDate, which pads its digits to 14 first.
	 */
	private static final DateTimeFormatter DATETIME_S = DateTimeFormatter.ofPattern("uuuuMMddHHmmss")
			.withResolverStyle(ResolverStyle.STRICT);

	private Vfp() {
	}

	// ---------------------------------------------------------------- dates

	/** "yyyy-MM-dd"; "" for null. */
	public static String dtoc(Calendar c) {
		// Only the year, month and day of c are used; its time and zone are ignored.
		return c == null ? "" : toLocalDate(c).format(DATE_C);
	}

	/** "yyyyMMdd"; "" for null. */
	public static String dtos(Calendar c) {
		return c == null ? "" : toLocalDate(c).format(DATE_S);
	}

	/** The last len characters of dtos: dtos(c, 6) = "yyMMdd"; "" for null. */
	public static String dtos(Calendar c, int len) {
		// right keeps the last len characters of the eight, so len 6 drops the century and len 8
		// or more keeps the whole string.
		return right(dtos(c), len);
	}

	/** "yyyy-MM-dd" to a Calendar at midnight; null when the text is not such a date. */
	public static Calendar ctod(String s) {
		return parse(s, DATE_C);
	}

	/** "yyyyMMdd" to a Calendar at midnight; null when the text is not such a date. */
	public static Calendar stod(String s) {
		return parse(s, DATE_S);
	}

	/** True only for a complete and valid "yyyy-MM-dd" date ("2024-02-30" is false). */
	public static boolean isDate(String s) {
		return ctod(s) != null;
	}

	/**
	 * The boolean is ignored.
	 */
	public static boolean isDate(String s, boolean b) {
		return isDate(s);
	}

	/**
	 * Reads a date, or a date and time, whatever its separators: "yyyyMMdd", "yyyy-MM-dd",
	 * "yyyy/MM/dd HH:mm", "yyyyMMddHHmmss"... Null when empty or not a valid date.
	 */
	public static Calendar getDate(String s) {
		// Every non-digit is dropped, so "yyyy/MM/dd HH:mm" gives 12 digits. Any other length,
		// such as 10 digits for a date and an hour, is rejected. Eight digits that form no date,
		// such as a month 13, fail the parse and also give null.
		String digits = s == null ? "" : s.replaceAll("[^0-9]", "");
		if (digits.length() != 8 && digits.length() != 12 && digits.length() != 14)
			return null;
		try {
			// Missing digits are filled with zeros, so 8 digits mean midnight and 12 digits mean
			// zero seconds.
			LocalDateTime t = LocalDateTime.parse(StringUtils.rightPad(digits, 14, '0'), DATETIME_S);
			// The result is placed in the system default zone.
			return GregorianCalendar.from(t.atZone(java.time.ZoneId.systemDefault()));
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/**
	 * Date and time as text. Mode 0: the digits "yyyyMMddHHmm" of a date-time field (mask
	 * "9999/99/99 99:99"); mode 1: "yyyy-MM-dd HH:mm:ss", a timestamp literal for SQL.
	 */
	public static String ttoc(Calendar c, int mode) {
		if (c == null)
			return "";
		// The calendar's own zone is used, so the text matches the fields c.get would return.
		LocalDateTime t = LocalDateTime.ofInstant(c.toInstant(), c.getTimeZone().toZoneId());
		// Any mode other than 1 gives the digits form. A new formatter is built on each call.
		return t.format(DateTimeFormatter.ofPattern(mode == 1 ? "yyyy-MM-dd HH:mm:ss" : "yyyyMMddHHmm"));
	}

	/**
	 * RAMQ's Julian date, a 2-digit year of the 2000s and the day of the year, to "yyyy-MM-dd":
	 * invJul("24", "032") = "2024-02-01". "" when it is not a valid date.
	 */
	public static String invJul(String yy, String ddd) {
		try {
			// The year is 2000 plus yy, so "99" means 2099. A day of 366 in a non-leap year throws
			// DateTimeException, and a non-number or null throws NumberFormatException or
			// NullPointerException; all are RuntimeExceptions, so the result is "".
			return LocalDate.ofYearDay(2000 + Integer.parseInt(yy.trim()), Integer.parseInt(ddd.trim())).format(DATE_C);
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static LocalDate toLocalDate(Calendar c) {
		return LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	private static Calendar parse(String s, DateTimeFormatter format) {
		if (s == null)
			return null;
		try {
			// Surrounding blanks are trimmed, but the widths are fixed, so a one-digit month or
			// day fails.
			LocalDate d = LocalDate.parse(s.trim(), format);
			// The month is converted back to Calendar's 0-based count, and the time is midnight in
			// the default zone.
			return new GregorianCalendar(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		} catch (DateTimeException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- strings

	/**
	 * FoxPro SUBSTR: len characters from the 1-based position start. Never throws: a line shorter
	 * than asked gives what it has, or "".
	 */
	public static String substr(String s, int start, int len) {
		if (s == null || len <= 0)
			return "";
		// A start of 0 or below counts as 1, so substr("ABC", 0, 2) = "AB". The end is clamped
		// too: substr("ABCDE", 4, 5) has begin 3 and end min(5, 8) = 5, giving "DE".
		int begin = Math.max(start - 1, 0);
		if (begin >= s.length())
			return "";
		return s.substring(begin, Math.min(s.length(), begin + len));
	}

	public static String left(String s, int len) {
		return substr(s, 1, len);
	}

	public static String right(String s, int len) {
		if (s == null || len <= 0)
			return "";
		// A string no longer than len comes back whole: right("ABC", 5) = "ABC".
		return s.length() <= len ? s : s.substring(s.length() - len);
	}

	/**
	 * Pads on the left with pad up to len characters; a longer string is cut to its first len
	 * characters, as in FoxPro, so a fixed-width field never overflows.
	 */
	public static String padL(String s, int len, String pad) {
		// The cut keeps the first characters, so padL("12345", 3, "0") gives "123": an over-wide
		// number loses its last digits, not its first.
		return left(StringUtils.leftPad(StringUtils.defaultString(s), len, pad), len);
	}

	/** The number padded with zeros on the left: padL(9, 2) = "09". */
	public static String padL(int n, int len) {
		return padL(String.valueOf(n), len, "0");
	}

	/** Pads on the right with pad up to len characters; a longer string is cut to len. */
	public static String padR(String s, int len, String pad) {
		// A null string gives len pad characters.
		return left(StringUtils.rightPad(StringUtils.defaultString(s), len, pad), len);
	}

	public static String padR(String s, int len) {
		return padR(s, len, " ");
	}

	public static String replicate(String s, int n) {
		return StringUtils.repeat(s, n);
	}

	/** Zeros on the left up to len characters; a longer string is kept whole. */
	public static String addZero(String s, int len) {
		// Unlike padL, this never cuts: addZero("12345", 3) = "12345".
		return StringUtils.leftPad(StringUtils.defaultString(s), len, '0');
	}

	public static String addZero(int n, int len) {
		return addZero(String.valueOf(n), len);
	}

	/**
	 * FoxPro VAL as an int: the leading integer of the text after blanks ("12abc" = 12,
	 * "3.5" = 3); 0 when the text does not start with a number.
	 */
	public static int val(String s) {
		String t = StringUtils.defaultString(s).trim();
		// The sign is skipped before reading digits: "+5" gives 5.
		int i = (t.startsWith("-") || t.startsWith("+")) ? 1 : 0;
		long n = 0;
		// Digits stop at the first non-digit or once n passes Integer.MAX_VALUE. The long cannot
		// overflow, since n is at most MAX_VALUE times 10 plus 9. Example: "  -42x" trims to
		// "-42x", reads 4 and then 42, stops at x, and becomes -42.
		for (; i < t.length() && Character.isDigit(t.charAt(i)) && n <= Integer.MAX_VALUE; i++)
			n = n * 10 + (t.charAt(i) - '0');
		n = t.startsWith("-") ? -n : n;
		// Out-of-range values are clamped: "99999999999" gives Integer.MAX_VALUE.
		return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, n));
	}

	/** lo &lt;= n &lt;= hi. */
	public static boolean between(int n, int lo, int hi) {
		return lo <= n && n <= hi;
	}

	public static boolean between(char c, char lo, char hi) {
		return lo <= c && c <= hi;
	}

	/** lo &lt;= s &lt;= hi in text order: between("05", "01", "12"). False for null. */
	public static boolean between(String s, String lo, String hi) {
		// The comparison is character by character, so it matches numeric order only when all
		// three strings have the same width: between("5", "01", "12") is false because '5' > '1'.
		return s != null && s.compareTo(lo) >= 0 && s.compareTo(hi) <= 0;
	}

	/** The number in s lies between lo and hi; false when s is not a number. */
	public static boolean between(String s, int lo, int hi) {
		try {
			// parseDouble accepts decimals, so "3.5" lies between 1 and 5. A null or empty s
			// throws, and the result is then false.
			double d = Double.parseDouble(s.trim());
			return lo <= d && d <= hi;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static String strTran(String s, String find, String repl) {
		return StringUtils.replace(s, find, repl);
	}

	/** Removes punctuation: "0003.50" = "000350". */
	public static String chrTranPunct(String s) {
		// \p{Punct} is ASCII punctuation, so a minus sign goes too: "-3.50" gives "350".
		return StringUtils.defaultString(s).replaceAll("\\p{Punct}", "");
	}

	/** Each word capitalised, the rest in lower case. */
	public static String proper(String s) {
		// Words are split on blanks only, so "ABC-DEF" gives "Abc-def".
		return WordUtils.capitalizeFully(s);
	}

	/** The characters of s in alphabetical order, blanks left out: "CB A" = "ABC". */
	public static String alphaOrder(String s) {
		char[] c = StringUtils.deleteWhitespace(StringUtils.defaultString(s)).toCharArray();
		// Sorting is by character code, so digits come before upper case and upper case before
		// lower case: "bA1" gives "1Ab".
		Arrays.sort(c);
		return new String(c);
	}

	/**
	 * Selects the item equal to value, or holding it as one of its " - " parts ("Femme - F" for
	 * "F"); no selection when none does.
	 */
	public static void setComboSelect(Combo combo, String value) {
		String v = StringUtils.defaultString(value).trim();
		String[] items = combo.getItems();
		for (int i = 0; i < items.length; i++) {
			// An exact match is tried over all items first, so an item equal to the value wins
			// over an earlier item that only contains it as a part.
			if (items[i].trim().equals(v)) {
				combo.select(i);
				return;
			}
		}
		// Without the length check, an empty value would select any item starting with a hyphen,
		// whose first part is "". Items are split on every hyphen, not only " - ", so the pieces
		// of a hyphenated word also match.
		for (int i = 0; i < items.length && v.length() > 0; i++) {
			for (String part : items[i].split("-")) {
				if (part.trim().equals(v)) {
					combo.select(i);
					return;
				}
			}
		}
		combo.deselectAll();
	}

	// ---------------------------------------------------------------- files

	/** FoxPro FILE(): the file or folder exists. */
	public static boolean file(String path) {
		// exists() is also true for a folder.
		return path != null && new File(path).exists();
	}

	public static void deleteFile(String path) {
		try {
			// A missing file is not an error. A non-empty folder throws
			// DirectoryNotEmptyException, which is only logged.
			Files.deleteIfExists(new File(path).toPath());
		} catch (IOException e) {
			logger.error("deleteFile(" + path + ")", e);
		}
	}

	/** Copies src over dst, making dst's folder when missing. */
	public static void copyFile(String src, String dst) {
		try {
			File to = new File(dst);
			// The result of mkdirs is not checked; if the folder is still missing, copy throws an
			// IOException and it is logged.
			if (to.getParentFile() != null)
				to.getParentFile().mkdirs();
			Files.copy(new File(src).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			logger.error("copyFile(" + src + ", " + dst + ")", e);
		}
	}

	/** Writes text into the file, replacing it. Note the order: the file comes first. */
	public static void strToFile(String path, String text) {
		try {
			// The text is written as UTF-8 and the file is created or truncated; a null text gives
			// an empty file. A missing folder is logged, not created.
			Files.write(new File(path).toPath(), StringUtils.defaultString(text).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			logger.error("strToFile(" + path + ")", e);
		}
	}

	/**
	 * Creates the DBF file (replacing one of that name) with character fields {name, width} and
	 * returns its open writer; null when it cannot be created.
	 */
	public static DBFWriter createDbf(String path, String[][] fields) {
		DBFWriter writer = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			// The old file is deleted first, because DBFWriter opens an existing DBF for appending
			// with its own fields.
			Files.deleteIfExists(file.toPath());
			writer = new DBFWriter(file);
			DBFField[] dbfFields = new DBFField[fields.length];
			for (int i = 0; i < fields.length; i++)
				dbfFields[i] = new DBFField(fields[i][0], DBFDataType.CHARACTER, Integer.parseInt(fields[i][1]));
			// Fields must be set before the caller adds any record.
			writer.setFields(dbfFields);
			return writer;
		} catch (IOException e) {
			logger.error("createDbf(" + path + ")", e);
			// writer is non-null only when setFields failed. The file the library opened is then
			// closed here, since the caller gets null and cannot close it.
			if (writer != null) {
				try {
					writer.raf.close();
				} catch (IOException e1) {
					logger.error("createDbf(" + path + ")", e1);
				}
			}
			return null;
		}
	}

	/** The user's folder, where the program keeps its data, exists and can be written. */
	public static boolean validLocation() {
		// Read from the user.home system property on every call.
		File home = new File(System.getProperty("user.home"));
		return home.isDirectory() && home.canWrite();
	}
}
