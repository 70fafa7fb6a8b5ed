/*
 * Looks up the system's default print service through javax.print and returns its name, whatever
 * kind of document is asked for.
 */
package ca.ralvivio.dossier.report;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * The printer chosen for a kind of document.
 */
public class SaySWTMessage {

	/**
	 * The printer of the documents of the given kind (e.g. "LOG": the communication logs): the
	 * system's default printer, for every kind; "" when there is none.
	 */
	public static String getDefaultPrinter(String key) {
		PrintService service = PrintServiceLookup.lookupDefaultPrintService();
		// No default printer yields "" rather than null, so callers can show or compare the result
		// directly.
		return service == null ? "" : service.getName(); //$NON-NLS-1$
	}
}
