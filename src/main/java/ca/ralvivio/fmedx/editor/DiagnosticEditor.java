/*
 * Refreshes the diagnostic editor's actions from the state of its active table. Adding is always
 * turned off. Save, cancel, close, print, copy and the text clipboard actions are enabled from the
 * form status, the table's item count and the input's read-only and double-copy flags.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.dossier.actions.CancelAction;
import ca.ralvivio.dossier.actions.CloseEditor;
import ca.ralvivio.dossier.actions.SaveAction;
import ca.ralvivio.dossier.actions.SaveActionAndClose;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;

import org.eclipse.swt.widgets.Table;

public class DiagnosticEditor extends FmedxFormLayoutEditor {

    //****************************************************************
	//	Fonctions
	//****************************************************************

	public void refreshEdit() {
		
		// Disabling add first means the new and copy actions below always end up disabled.
		setCanAdd( false );
		EditorInput ei = (EditorInput)getEditorInput();
		Table table = ei.getGetSetFields().getActiveTable();
		
		if ( table != null && !table.isDisposed() ) {
		
			// A status of 0 enables close and print and disables save and cancel, and any other
			// status does the reverse; print also needs at least one row.
			int nStatus = ei.getFormStatus();
			int itemCount = table.getItemCount();
					
			if (FmedxPlugin.actionPrint != null)
				FmedxPlugin.actionPrint.setEnabled(nStatus == 0 && itemCount > 0);
			if (FmedxPlugin.actionNew != null)
				FmedxPlugin.actionNew.setEnabled(isCanAdd());
			SaveAction.setEnabled(nStatus != 0);
			SaveActionAndClose.setEnabled(nStatus != 0);
			CloseEditor.setEnabled(nStatus == 0);
			if (FmedxPlugin.actionDelete != null)
				FmedxPlugin.actionDelete.setEnabled(false);
			CancelAction.setEnabled(nStatus != 0);
			if (FmedxPlugin.actionCopy != null)
				FmedxPlugin.actionCopy.setEnabled(isCanAdd() && itemCount > 0 && ei.isDoubleCopy());
			if (FmedxPlugin.actionTextCut != null)
				FmedxPlugin.actionTextCut.setEnabled(!ei.isReadOnly() && itemCount > 0);
			if (FmedxPlugin.actionTextCopy != null)
				FmedxPlugin.actionTextCopy.setEnabled(!ei.isReadOnly() && itemCount > 0);
			if (FmedxPlugin.actionTextPaste != null)
				FmedxPlugin.actionTextPaste.setEnabled(!ei.isReadOnly() && itemCount > 0);

		} //if (table != null)
		else {
			
			return;
			
		} //if (table != null)
		
		
	} //public void refreshEdit()

	
} //public class DiagnosticEditor extends FmedxFormLayoutEditor
