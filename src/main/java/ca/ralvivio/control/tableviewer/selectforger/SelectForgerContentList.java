/*
 * Builds the fixed nine-column model behind the condition table: label, relation and condition
 * columns, followed by columns holding the database field, type, editable flag, size, order and
 * format. The typed addLine overloads fill in REL_EQUALS as the relation and an empty condition,
 * and number the rows through count in the order they are added. No filter line is created, so row
 * 0 is the first field.
 */
package ca.ralvivio.control.tableviewer.selectforger;

import ca.ralvivio.control.tableviewer.TableContentList;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.Vfp;

public class SelectForgerContentList extends TableContentList {

	private static final String BD = Messages.getString("SelectForgerContentList.BD"); //$NON-NLS-1$

	private static final String TYPE = Messages.getString("SelectForgerContentList.TYPE"); //$NON-NLS-1$

	private static final String EDITABLE = Messages.getString("SelectForgerContentList.EDITABLE"); //$NON-NLS-1$

	private static final String SIZE = Messages.getString("SelectForgerContentList.SIZE"); //$NON-NLS-1$

	private static final String ORDRE = Messages.getString("SelectForgerContentList.ORDRE"); //$NON-NLS-1$

	private static final String FORMAT = Messages.getString("SelectForgerContentList.FORMAT"); //$NON-NLS-1$

	/**
	 * Incremented once per typed addLine call, before the row is built, so the first row's order
	 * value comes from 1; the String[] overload leaves it alone.
	 */
	int count = 0;

	private static final String COLONNE = Messages.getString("SelectForgerContentList.COLONNE"); //$NON-NLS-1$

	private static final String RELATION = Messages.getString("SelectForgerContentList.RELATION"); //$NON-NLS-1$

	private static final String CONDITION = Messages.getString("SelectForgerContentList.CONDITION"); //$NON-NLS-1$

	public SelectForgerContentList() {
		// Each descriptor is {name, width, editable flag} with no fourth element, so the base
		// addLine never applies a format here; only the first three columns get a nonzero width.
		super(new Object[][] {{SelectForgerContentList.COLONNE, new Integer(150), new Boolean(false)},
				{SelectForgerContentList.RELATION, new Integer(100), new Boolean(true)},
				{SelectForgerContentList.CONDITION, new Integer(150), new Boolean(true)},
				{SelectForgerContentList.BD, new Integer(0), new Boolean(false)},
				{SelectForgerContentList.TYPE, new Integer(0), new Boolean(false)},
				{SelectForgerContentList.EDITABLE, new Integer(0), new Boolean(false)},
				{SelectForgerContentList.SIZE, new Integer(0), new Boolean(false)},
				{SelectForgerContentList.ORDRE, new Integer(0), new Boolean(false)},
				{SelectForgerContentList.FORMAT, new Integer(0), new Boolean(false)}}, false);

	}

	public boolean addLine(String description, String champBd, String type, boolean editable, int size, String format) {
		count++;
		// Always nine cells, matching the column count, so the base check accepts the row; the
		// order cell is count passed through Vfp.padL with 3 and "0".
		return super.addLine(new String[] {description, SelectForgerTable.REL_EQUALS, "", champBd, type, String.valueOf(editable), String.valueOf(size),
				Vfp.padL(String.valueOf(count), 3, "0"), format});
	}

	public boolean addLine(String description, String champBd, String type, boolean editable, int size) {
		count++;
		return super.addLine(new String[] {description, SelectForgerTable.REL_EQUALS, "", champBd, type, String.valueOf(editable), String.valueOf(size),
				Vfp.padL(String.valueOf(count), 3, "0"), ""});
	}

	/**
	 * This overload bypasses count and the default relation, so the caller must supply all nine
	 * cells in column order.
	 */
	@Override
	@Deprecated
	public boolean addLine(String[] line) {
		return super.addLine(line);
	}
}
