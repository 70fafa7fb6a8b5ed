/*
 * Checks and formats numbers as text. Every rounding goes through BigDecimal with HALF_UP, and the
 * two-decimal variants build on doubleToStringDec.
 */
package ca.ralvivio.commonsLang;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * Number helpers. Amounts are rounded half up.
 */
public final class MyNumberUtils {

	private MyNumberUtils() {
	}

	/** A valid Java number ("12", "-3.5", "1e3"); false for null or blank. */
	public static boolean isNumber(String s) {
		return NumberUtils.isNumber(s);
	}

	/** The number with dec decimals: doubleToStringDec(3.75, 4) = "3.7500". */
	public static String doubleToStringDec(double d, int dec) {
		// BigDecimal.valueOf starts from the double's shortest decimal text, so 2.675 rounds half
		// up to "2.68" and not by its binary value.
		return BigDecimal.valueOf(d).setScale(dec, RoundingMode.HALF_UP).toPlainString();
	}

	/** Two decimals: "45.50". */
	public static String doubleToString2Dec(double d) {
		return doubleToStringDec(d, 2);
	}

	/** Two decimals, zeros on the left up to width: doubleToString2Dec(45.5, 7) = "0045.50". */
	public static String doubleToString2Dec(double d, int width) {
		// leftPad never cuts, so a result longer than width comes back whole: 12345.0 with width 7
		// gives "12345.00".
		return StringUtils.leftPad(doubleToString2Dec(d), width, '0');
	}

	/** The number in s shown with dec decimals ("30" = "30.00"); any other text as it is. */
	public static String stringFormatNumber(String s, int dec) {
		try {
			// trim accepts spaces around the number. A null s throws here and reaches the catch,
			// and defaultString turns that null into an empty string.
			return new BigDecimal(s.trim()).setScale(dec, RoundingMode.HALF_UP).toPlainString();
		} catch (RuntimeException e) {
			return StringUtils.defaultString(s);
		}
	}
}
