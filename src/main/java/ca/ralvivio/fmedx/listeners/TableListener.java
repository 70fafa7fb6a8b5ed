/*
 * Shows a row's first-column text in a small on-top shell laid over that cell while the mouse
 * hovers on a table. The shell and its label are kept in tip and label. A new hover replaces them,
 * and a Dispose, KeyDown or MouseMove event closes them. The label carries its TableItem and
 * forwards MouseDown and MouseExit to labelListener, such as a LabelListener, which selects the
 * row or closes the shell.
 */
package ca.ralvivio.fmedx.listeners;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * TableListener est le listener du widget Label, rendu toolTip du widget principal (Table)
 * 
 *
 */
public class TableListener implements Listener {
	private Table dataTable;
	private Listener labelListener;
	private Shell tip = null;
	private Label label = null;
	/**
	 * Taken once, when the class loads, from the default Display's tooltip colors and shared by
	 * all instances.
	 */
	private static Color COLOR_FORE = Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND);
	private static Color COLOR_BACK = Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND);
	public final Label getLabel() {
		return label;
	}

	public final void setLabel(Label label) {
		this.label = label;
	}

	public final Listener getLabelListener() {
		return labelListener;
	}

	public final void setLabelListener(Listener labelListener) {
		this.labelListener = labelListener;
	}

	public final Shell getTip() {
		return tip;
	}

	public final void setTip(Shell tip) {
		this.tip = tip;
	}

	public final Table getDataTable() {
		return dataTable;
	}

	public final void setDataTable(Table dataTable) {
		this.dataTable = dataTable;
	}

	public TableListener(Table table, Listener labelListener) {
		setDataTable(table);
		setLabelListener(labelListener);
	}



	public void handleEvent(Event event) {
		switch (event.type) {
		case SWT.Dispose:
		case SWT.KeyDown:
		case SWT.MouseMove: {
			// With no tooltip showing, there is nothing to close.
			if (tip == null)
				break;
			tip.dispose();
			tip = null;
			label = null;
			break;
		}
		case SWT.MouseHover: {
			// This is null over empty table space, in which case nothing is created or closed.
			TableItem item = dataTable.getItem(new Point(event.x, event.y));

			if (item != null)  {
				// The label's own listener may already have disposed the tip, so it is checked
				// before disposing.
				if (tip != null && !tip.isDisposed()) {
					tip.dispose();
				}
				tip = new Shell(dataTable.getShell(), SWT.ON_TOP);
				tip.setLayout(new FillLayout());
				label = new Label(tip, SWT.NONE);
				try {
					label.setForeground(COLOR_FORE);
					label.setBackground(COLOR_BACK);
				} catch (RuntimeException e) {
				}
				label.setData("_TABLEITEM", item); //$NON-NLS-1$
				// TableItem.getText returns the first column's text.
				label.setText(item.getText());
				label.addListener(SWT.MouseExit, labelListener);
				label.addListener(SWT.MouseDown, labelListener);
				Point size = tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				// Example: if column 0 of the row sits at (4, 40) in the table, toDisplay turns
				// that into screen coordinates, and the tip is placed there at its preferred size,
				// covering the cell.
				Rectangle rect = item.getBounds(0);
				Point pt = dataTable.toDisplay(rect.x, rect.y);
				tip.setBounds(pt.x, pt.y, size.x, size.y);
				tip.setVisible(true);
			}
		}
		}
	}
}
