/*
 * Handles events on the tooltip Label that TableListener places over a table row. A mouse press
 * selects that row and notifies the table's Selection listeners. Both a press and a mouse exit
 * then dispose the tooltip shell.
 */
package ca.ralvivio.fmedx.listeners;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * LabelListener permet au toolTip de himself exécuter une sélection sur le Table.
 * 
 */
public class LabelListener implements Listener {
	private Table dataTable;
	public final Table getDataTable() {
		return dataTable;
	}
	public final void setDataTable(Table dataTable) {
		this.dataTable = dataTable;
	}
	public LabelListener(Table table) {
		setDataTable(table);
	}



	public void handleEvent(Event event) {
		Label label = (Label)event.widget;
		Shell shell = label.getShell();
		switch (event.type) {
		case SWT.MouseDown:
			Event e = new Event();
			// TableListener stores the hovered TableItem under this key, and the event carries it
			// as item so Selection listeners see which row was picked.
			e.item = (TableItem) label.getData("_TABLEITEM"); //$NON-NLS-1$
			dataTable.setSelection(new TableItem[] { (TableItem) e.item });
			dataTable.notifyListeners(SWT.Selection, e);
			// fall through
		case SWT.MouseExit:
			shell.dispose();
			break;
		}
	}
}
