/*
 * Builds a ModifyListener, exposed through the listener field, that sets the editor's form status
 * from 0 to 1 on the first text change.
 */
package ca.ralvivio.fmedx.listeners;

import ca.ralvivio.fmedx.editor.GetSetFields;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

public class FieldModifyListener {
	static boolean lDone = false;
	public ModifyListener listener;

	public FieldModifyListener(final GetSetFields getSet) throws Exception {
		listener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Changes during a record refresh, while saving or cancelling, when the status is
				// not 0, or when isCanEdit is false leave the status alone.
				if (!getSet.isRecordRefresh() && !getSet
						.getEditorInput()
						.isSavingOrCancelling() && getSet.getEditorInput()
						.getFormStatus() == 0 && getSet
						.getEditorInput()
						.getFmedxEditor()
						.isCanEdit()) {
					getSet.getEditorInput().setFormStatus(1, true);

				}
			}
		};
	}
	
}
