/*
 * Opens a message-box dialog with a multi-line field for editing the dp_note of one Dpacte record,
 * found by the key pk. createPersonnalArea builds the field and preloads it from the record;
 * btnPressed with id 0 looks the record up again, stores the first 200 characters and saves it,
 * then keeps the typed text for getNote. With an empty key nothing is loaded or saved, and the
 * caller only receives the text through getNote.
 */
package ca.ralvivio.fmedx.control.dpacte.window;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.fmedx.Messages;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class NoteEditorWindow extends MsgBox {

	private FmedxMaskedText txtNote;
	/**
	 * Must be non-null: the constructor and both methods call pk.length() on it.
	 */
	private final String pk;
	/**
	 * Stays empty unless button 0 is pressed, so getNote returns "" after a plain close.
	 */
	private String note ="";
	private static final String TITRE = Messages.getString("NoteEditorWindow.SAISIE_DE_NOTE");
	private static final String TOUTE_IGNORE = Messages.getString("NoteEditorWindow.INSCRIRE_MEME_NOTE_POUR_TOUTES_DEMANDES");
	private static final String NOTE_SELECT = Messages.getString("NoteEditorWindow.NOTE_DE_LA_DEMANDE_DE_PAIEMENT_SELECTIONNEE_");
	private static final String METTRE_NOTE = Messages.getString("NoteEditorWindow.METTRE_CETTE_NOTE");
	private static final String CLOSE = Messages.getString("NoteEditorWindow.FERMER");
	private static final String DETAIL = Messages.getString("NoteEditorWindow.DETAIL");
	
	/**
	 * The empty-key test chooses which of the two prompts the box shows.
	 */
	public NoteEditorWindow(Shell parentShell, final String pk) {		
		super(parentShell, 
			TITRE, 
			null, 
			pk.length() == 0 ? TOUTE_IGNORE : NOTE_SELECT, 
			0, 
			new String[]{METTRE_NOTE, CLOSE} , 
			0, DETAIL);
		this.pk= pk;
	}
	protected Control createPersonnalArea(Composite parent) {
		Composite main = new Composite(parent, SWT.NONE);
		main.setLayout(new FillLayout());
		txtNote = new FmedxMaskedText(main, SWT.MULTI | SWT.BORDER | SWT.WRAP, FmedxMaskedText.toLength('!', 200), 16, 8);
		txtNote.getMyText().setSize(120,60);
			// Une cle vide signifie que la note s'applique a toutes les demandes
			if (pk.length() > 0) {
				// A missing record leaves the field empty.
				Dpacte acte = BaseDpacteDAO.getInstance().findDPfromPk(pk);
				if (acte != null) {
					txtNote.setText(acte.getDp_note().trim());
				}
			} 
		firstFocusControl = txtNote.getControl();
		return main;
	}
	protected void btnPressed(int buttonId) {
		if (buttonId == 0) {
			if (pk.length() > 0) {
				// The record is fetched again here rather than kept from createPersonnalArea.
				Dpacte acte = BaseDpacteDAO.getInstance().findDPfromPk(pk);
				if (acte != null) {
								// StringUtils.left keeps at most the first 200 characters before
								// saving.
								acte.setDp_note(StringUtils.left(txtNote.getText(), 200));
								acte.save();
						}
				}
			note = txtNote.getText();
		}
	}
	public String getNote() {
		return note;
	}
}
