/*
 * Keeps what a print request needs at construction and, on open, passes it to PrintDialog: the
 * shell, the table name, the record list, and a map that carries the current key under "pk" when
 * one is given.
 */
package ca.ralvivio.fmedx.impression;

import ca.ralvivio.control.tableviewer.selectforger.SelectForgerControl;
import ca.ralvivio.fmedx.printing.PrintDialog;

import java.util.HashMap;

import org.eclipse.swt.widgets.Shell;

/**
 * Printing from an editor's record list: opens the print dialog of the table for the current record
 * (key) or, without one, for the records of the list.
 */
public class PrintWindow {

	private final Shell parent;
	private final String table;
	private final String key;
	private final SelectForgerControl recordList;

	/**
	 * @param table
	 *            the database table of the list
	 * @param key
	 *            the key of the current record, null or blank when none is chosen
	 */
	public PrintWindow(Shell parent, String table, String key, SelectForgerControl recordList) {
		this.parent = parent;
		this.table = table;
		this.key = key;
		this.recordList = recordList;
	}

	/**
	 * Opens the dialog (it shows an error instead when there is neither a record nor a list of at
	 * least two rows).
	 */
	public void open() {
		HashMap<String, String> typeReport = new HashMap<String, String>();
		// A key of only spaces counts as none; the stored key itself is passed untrimmed.
		if (key != null && key.trim().length() > 0) {
			typeReport.put("pk", key); //$NON-NLS-1$
		}
		// Only the constructor is called; the instance is not kept.
		new PrintDialog(parent, typeReport, table, recordList);
	}
}
