/*
 * Shows a message box built from a modification code and a date, with two buttons. When open
 * returns 1, it opens the Conge_dateEi editor, starts a new record with nouveau and writes the
 * stored date into that editor's "datefer" widget. The button result is returned to the caller
 * either way.
 */
package ca.ralvivio.fmedx.control.dpacte.window;

import ca.ralvivio.control.IText;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.actions.OpenEditorDoIt;
import ca.ralvivio.fmedx.editor.FmedxEditor;
import ca.ralvivio.fmedx.editor.editorInput.Conge_dateEi;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public class MsgFsFerie extends MsgBox {

	private static final String TITLE = Messages.getString("MsgFsFerie.VALIDATION_FIN_DE_SEMAINE_FERIES"); //$NON-NLS-1$
	private static final String LE = Messages.getString("MsgFsFerie.LE"); //$NON-NLS-1$
	private static final String SEUL_FERIE = Messages.getString("MsgFsFerie.SEULEMENT_POUR_JOURS_FERIES_FINS_SEMAINES"); //$NON-NLS-1$
	private static final String DETAIL = Messages.getString("MsgFsFerie.DETAIL"); //$NON-NLS-1$
	private static final String CANCEL = Messages.getString("MsgFsFerie.ANNULER"); //$NON-NLS-1$
	private static final String ADD_CONGE = Messages.getString("MsgFsFerie.ADD_CONGE"); //$NON-NLS-1$
	
	/**
	 * Date placed in the new record's "datefer" field; only the three-argument constructor sets
	 * it, so it stays null with the four-argument one.
	 */
	String dateFerie = null;
	
	public MsgFsFerie(Shell shell, String codeMod, String dateMise) {
		super();
		dateFerie = dateMise;
		setShell(shell);
		setTitle(TITLE);
		// The code is inserted between the two message parts.
		setMessage(LE + codeMod + SEUL_FERIE);
		setDetail(DETAIL);
		// CANCEL has index 0 and ADD_CONGE index 1 in this array.
		setButtonLabels(new String[] { CANCEL, ADD_CONGE });
	}

	public MsgFsFerie(Shell shell, String titre, String msg, String detail) {
		super(shell, titre, msg, detail);
	}
	
	@Override
	public int open() {
		int ret = super.open();
		// 1 is ADD_CONGE's position in the labels set by the three-argument constructor.
		if (ret == 1) {
			OpenEditorDoIt.doIt(Conge_dateEi.class);
			// editorInput is a static field read right after doIt, so doIt must run first for it
			// to hold the editor just opened.
			EditorInput ei = OpenEditorDoIt.editorInput;
			FmedxEditor dateConge = ei.getFmedxEditor();
			dateConge.nouveau();
			Widget dateFer = ei.getGetSetFields().getWidgetFromFieldName("datefer"); //$NON-NLS-1$
			// The date is written only when the widget implements IText; otherwise the new record
			// is left as nouveau produced it.
			if (dateFer instanceof IText) {
				((IText) dateFer).setText(dateFerie);
			}
		}
		return ret;
	}

}
