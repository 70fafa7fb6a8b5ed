/*
 * Keeps table rows as one-element String[][] wrappers, so each row stays the same object that
 * listeners receive on add, change, remove and clear. Each entry of columns describes one column:
 * element 0 is the name that getColumnNumber compares, and an optional non-empty String at element
 * 3 is a format that addLine applies to cells. When showFilterLine is true, row 0 is a filter line
 * of empty strings, and clearList keeps it. Each mutating call updates the list first and then
 * notifies every registered IViewerActionListener.
 */
package ca.ralvivio.control.tableviewer;

import ca.ralvivio.util.Vfp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TableContentList {
	/**
	 * Listeners get the wrapper itself, so removeLine and changeLine later hand them the same
	 * object they already hold.
	 */
	private final List<String[][]> content = new ArrayList<String[][]>();
	private final Object[][] columns;
	private final Set<IViewerActionListener> changeListeners = new HashSet<IViewerActionListener>();
	private final boolean showFilterLine;

	public TableContentList(Object[][] columns, boolean showFilterLine) {
		this.columns = columns;

		// The filter line has one empty string per column and sits at index 0, so data rows start
		// at 1 and getLineCount counts it.
		if (showFilterLine == true) {
			String[][] lineEdit = new String[1][columns.length];
			for (int i = 0; i < lineEdit[0].length; i++) {
				lineEdit[0][i] = "";
			}
			content.add(lineEdit);
		}
		this.showFilterLine = showFilterLine;
	}

	/**
	 * The returned list is new, but its elements are the stored row arrays, so writing into them
	 * changes the rows without notifying any listener.
	 */
	public List<String[]> getContent() {
		final List<String[]> temp = new ArrayList<String[]>();
		final Iterator<String[][]> iterator = content.iterator();
		while (iterator.hasNext()) {
			temp.add(iterator.next()[0]);
		}
		return temp;
	}

	public void clearList() {
		String[][] filterLine = null;
		// Row 0 is saved before clearing so an existing filter line, with whatever it holds,
		// survives; when showFilterLine is false the saved row is simply dropped.
		if (content.size() > 0) {
			filterLine = content.get(0);
		}
		content.clear();
		if (showFilterLine == true) {
			String[][] lineEdit = new String[1][columns.length];
			if (filterLine == null) {
				for (int i = 0; i < lineEdit[0].length; i++) {
					lineEdit[0][i] = "";
				}
			} else {
				lineEdit = filterLine;
			}
			content.add(lineEdit);
		}

		// Listeners are told clearAll after the reset and get no addLine call for the kept filter
		// line.
		final Iterator<IViewerActionListener> iterator = changeListeners.iterator();
		while (iterator.hasNext()) {
			iterator.next().clearAll();
		}
	}

	/**
	 * Any Object[] element becomes a row and any other element becomes a one-cell row; Calendar
	 * cells go through Vfp.dtoc, others through String.valueOf and trim, so a null cell becomes
	 * "null". Filling stops at the first row addLine rejects, keeping the rows before it; the
	 * result is the last addLine result, and false for an empty iterator.
	 */
	public boolean setContent(Iterator<?> content) {
		clearList();
		boolean ret = false;
		while (content.hasNext()) {
			Object next = content.next();
			Object[] line;
			if (next instanceof Object[]) {
				line = (Object[]) next;
			} else {
				line = new Object[] {next};
			}
			String[] newLine = new String[line.length];
			for (int i = 0; i < line.length; i++) {
				if (line[i] instanceof Calendar) {
					newLine[i] = Vfp.dtoc((Calendar) line[i]);
				} else {
					newLine[i] = String.valueOf(line[i]).trim();
				}
			}
			ret = addLine(newLine);
			if (ret == false) {
				break;
			}
		}
		return ret;
	}

	/**
	 * A row whose length differs from the column count is rejected with false and no notification;
	 * an accepted row is formatted in place, so the caller's array is changed and stored.
	 */
	public boolean addLine(String[] line) {
		boolean ret = false;
		if (line.length == columns.length) {
			for (int i = 0; i < line.length; i++) {
				// Formatting applies only when the descriptor has a fourth element that is a
				// non-empty String and the cell itself is non-empty.
				if ((columns[i].length > 3) && (((String) columns[i][3]).length() > 0) && (line[i].length() > 0)) {
					String format = ((String) columns[i][3]);
					int k = 0;
					String item = "";
					// In a mask each 'x' takes the next cell character and every other character
					// is copied, e.g. "(xxx) xxx" on "5551234" gives "(555) 123"; cell characters
					// past the last 'x' are lost, and the mask stops at the first 'x' once the
					// cell is used up.
					if (format.startsWith("money") == false) {
						for (int j = 0; j < format.length(); j++) {
							if (format.charAt(j) == 'x') {
								if (k >= line[i].length()) {
									j = format.length();
								} else {
									item += line[i].charAt(k);
									k++;
								}
							} else {
								item += format.charAt(j);
							}
						}
					} else {
						// Money cells are not masked: "NaN" becomes "0.00", and one "0" is added
						// when fewer than two characters follow the point, so "12.5" becomes
						// "12.50" while "12." only becomes "12.0" and "12" is unchanged.
						if (line[i].equals("NaN")) {
							line[i] = "0.00";
						}
						if ((line[i].indexOf(".") >= 0) && (line[i].length() - line[i].indexOf(".") < 3)) {
							line[i] += "0";
						}
						item = line[i];
					}
					line[i] = item;
				}
			}

			String[][] theLine = {line};
			content.add(theLine);
			final Iterator<IViewerActionListener> iterator = changeListeners.iterator();
			while (iterator.hasNext()) {
				iterator.next().addLine(theLine);
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * lineNb counts the filter line when present; an index outside the list throws from List.get
	 * before any listener is told.
	 */
	public void removeLine(int lineNb) {
		String[][] line = content.get(lineNb);
		content.remove(lineNb);
		final Iterator<IViewerActionListener> iterator = changeListeners.iterator();
		while (iterator.hasNext()) {
			iterator.next().removeLine(line);
		}
	}

	/**
	 * Values are copied into the stored array rather than replacing it, so listeners keep the same
	 * row object; a negative index or wrong length returns false, while a too-large index throws.
	 */
	public boolean changeLine(int lineNb, String[] newLine) {
		boolean ret = false;
		if ((lineNb > -1) && (newLine.length == columns.length)) {
			String[][] line = content.get(lineNb);
			for (int i = 0; i < line[0].length; i++) {
				line[0][i] = newLine[i];
			}
			final Iterator<IViewerActionListener> iterator = changeListeners.iterator();
			while (iterator.hasNext()) {
				iterator.next().changeLine(line, lineNb);
			}
			ret = true;
		}
		return ret;
	}

	public String[] getLine(int lineNb) {
		return content.get(lineNb)[0];
	}

	public void removeChangeListener(IViewerActionListener viewer) {
		changeListeners.remove(viewer);
	}

	public void addChangeListener(IViewerActionListener viewer) {
		changeListeners.add(viewer);
	}

	public Object[][] getColumns() {
		return columns;
	}

	/**
	 * Exact, case-sensitive match on element 0; the first match wins and -1 means none.
	 */
	public int getColumnNumber(String columnName) {
		int ret = -1;
		for (int i = 0; i < columns.length; i++) {
			if (((String) columns[i][0]).compareTo(columnName) == 0) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	/**
	 * Returns the position, filter line included, of the first stored row whose leading
	 * line.length cells all equal line; a shorter line therefore matches on a prefix, and an empty
	 * line never matches, because nothing sets continu to false.
	 */
	public int getLineNumber(String[] line) {
		int ret = -1;

		Iterator<String[][]> iter = content.iterator();
		boolean continu = true;
		while (iter.hasNext() && continu == true) {
			ret++;
			String[][] next = iter.next();

			for (int i = 0; i < line.length; i++) {
				if (line[i].compareTo(next[0][i]) == 0) {
					if (i == line.length - 1) {
						continu = false;
					}
				} else {
					i = line.length;
				}
			}
		}
		if (continu == true) {
			ret = -1;
		}
		return ret;
	}

	public int getLineCount() {
		return content.size();
	}

	public boolean isShowFilterLine() {
		return showFilterLine;
	}
}
