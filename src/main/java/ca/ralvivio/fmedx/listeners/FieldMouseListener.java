/*
 * Builds a MouseListener, exposed through the listener field, that sets the editor's form status
 * from 0 to 1 on a mouse press.
 */
package ca.ralvivio.fmedx.listeners;

import ca.ralvivio.fmedx.editor.GetSetFields;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

public class FieldMouseListener {
	public MouseListener listener;

	public FieldMouseListener(final GetSetFields getSet) throws Exception {
		listener = new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}
			public void mouseDown(MouseEvent e) {
				
				// Uses the same guards as FieldModifyListener but without the isCanEdit check, so
				// a press still sets status 1 when the editor reports it cannot edit.
				if (!getSet.isRecordRefresh() && !getSet
						.getEditorInput()
						.isSavingOrCancelling() && getSet.getEditorInput()
						.getFormStatus() == 0) {
					getSet.getEditorInput().setFormStatus(1, true);
					
				}
				
			}
			public void mouseUp(MouseEvent e) {
			}
		};
	}
	
}
