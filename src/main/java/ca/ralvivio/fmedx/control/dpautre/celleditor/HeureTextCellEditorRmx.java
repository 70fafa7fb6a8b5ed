/*
 * Reuses the hours editor unchanged, adding no behaviour of its own.
 */
package ca.ralvivio.fmedx.control.dpautre.celleditor;

import org.eclipse.swt.widgets.Composite;

/**
 * Hours of a mixed-remuneration line, shown with two integer digits ("07.50"); typed as in
 * HeureTextCellEditor.
 */
public class HeureTextCellEditorRmx extends HeureTextCellEditor
{
	public HeureTextCellEditorRmx( Composite parent )
	{
		super( parent );
	}
}// HeureTextCellEditorRmx
