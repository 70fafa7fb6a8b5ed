/*
 * On focus loss, stores a field's text in the plugin preference store under its store name and
 * refreshes its color, but only when the form has changed or the field is a default field.
 */
package ca.ralvivio.fmedx.listeners;

import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.control.search.SearchText;
import ca.ralvivio.fmedx.editor.IWidgetObject;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class ModifyDefaultListener extends FocusAdapter {

	private static final FocusListener instance = new ModifyDefaultListener();
	
	/**
	 * @return the instance
	 */
	public static FocusListener getInstance() {
		return instance;
	}

	@Override
	public void focusLost(FocusEvent e) {
		Text text = (Text) e.widget;
		Control parent;
		// A Text inside a SearchText reads its IWidgetObject from the SearchText. That data must
		// be an IWidgetObject whose editor input is an EditorInput, or a ClassCastException
		// follows.
		if (text.getParent() instanceof SearchText) {
			parent = text.getParent();
		} else {
			parent = text;
		}
		// Example: with status 0, a name "xdefaut" is saved and "x" is not; any non-zero status
		// saves either one.
		if (((EditorInput)((IWidgetObject)(parent.getData())).getDataEditor().getFmedxEditor().getEditorInput()).getFormStatus() != 0 ||
				((IWidgetObject)(parent.getData())).getHibName().endsWith("defaut")) {
			IPreferenceStore store = FmedxPlugin.getDefault().getPreferenceStore();
			store.setValue(((IWidgetObject)(parent.getData())).getStoreNameValue(), text.getText());
			((IWidgetObject)(parent.getData())).refreshColor();
		}


	}
}
