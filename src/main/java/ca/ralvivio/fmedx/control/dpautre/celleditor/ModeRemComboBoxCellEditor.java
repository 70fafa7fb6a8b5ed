/*
 * A combo-box cell editor with no behaviour of its own; the items and style go to
 * ComboBoxCellEditor as given.
 */
package ca.ralvivio.fmedx.control.dpautre.celleditor;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Cell editor for the mode of remuneration of a line, chosen among items ("TH", "VA", "DJ", "PD");
 * its value is the Integer index of the item.
 */
public class ModeRemComboBoxCellEditor extends ComboBoxCellEditor
{
	public ModeRemComboBoxCellEditor( Composite parent, String[] items, int style )
	{
		super( parent, items, style );
	}
}// ModeRemComboBoxCellEditor
