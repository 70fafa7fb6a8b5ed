/*
 * Shows a message box with OK, ANNULER and METTRE_NOM_DS_RC buttons around a NamPatientText field.
 * A key listener offers a completion from BaseDpacteDAO as the user types. btnPressed stores the
 * trimmed field text in rc, which the caller reads through getRc.
 */
package ca.ralvivio.fmedx.control.dpacte.window;

import ca.ralvivio.commonsLang.MyIntRange;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.patient.NamPatientText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NamMereWindow extends MsgBox {
	private static final String OK = Messages.getString("NamMereWindow.OK"); //$NON-NLS-1$
	private static final String ANNULER = Messages.getString("NamMereWindow.ANNULER"); //$NON-NLS-1$
	private static final String METTRE_NOM_DS_RC = Messages.getString("NamMereWindow.METTRE_NOM_DS_RC"); //$NON-NLS-1$
	private static final String TITRE = Messages.getString("NamMereWindow.NAM_DE_LA_MERE"); //$NON-NLS-1$
	private static final String MSG = Messages.getString("NamMereWindow.VEUILLEZ_ENTRER_LE_NAM_DE_LA_MERE"); //$NON-NLS-1$

	NamPatientText txtNam;
	/**
	 * Set only by btnPressed or setRc; null before either runs.
	 */
	private String rc;
	
	public NamMereWindow(Shell shell) {
		super(shell, TITRE, null, MSG, SWT.NONE, new String[] {OK, ANNULER, METTRE_NOM_DS_RC}, 0, null);
	}
	
	/**
	 * Stores the trimmed text whatever btnId is, so the caller has to check which button closed
	 * the box before trusting getRc.
	 */
	protected void btnPressed(int btnId) {
		this.rc = txtNam.getBdText().trim();
	}
	
	protected Control createPersonnalArea(Composite parent) {
		txtNam = new NamPatientText(parent, SWT.BORDER, null, false);
		txtNam.setTypeValidation(0);
		txtNam.getMyText().addKeyListener(new KeyAdapter(){

			@Override
			public void keyReleased(KeyEvent e) {
				// True only for a released key whose character lies in the range '0' to 'z' and
				// that was pressed with no modifier keys.
				boolean contains = MyIntRange.getInstance(new Integer('0'), new Integer('z')).containsNumber(new Integer(e.character)) && (e.stateMask == 0);
				Text namText = (Text) e.getSource();
				int caretPos = namText.getCaretPosition();
				// A lookup needs more than three characters before the caret; with caret 4 and
				// text "ABCD", the prefix is getText(0, 3), i.e. "ABCD", since the end index is
				// inclusive.
				if (contains && caretPos > 3) {
					String ss = namText.getText(0, caretPos - 1).toUpperCase();

					// The uppercased prefix is used to look up a full value through findNamInRc;
					// null means no match and the text is left alone.
					String namFound = BaseDpacteDAO.getInstance().findNamInRc(ss);
					if (namFound != null) {
						txtNam.setText(namFound);
						namText.setText(namFound);
						// Selects from the caret to position 14, so the completed tail is
						// highlighted and further typing replaces it.
						namText.setSelection(caretPos, 14);
					}
				}
			}
			});
		// Points firstFocusControl at the inner text widget, the same one the key listener
		// watches.
		firstFocusControl = txtNam.getMyText();
		
		return txtNam.getControl();
	}
	
	public String getRc() {
		return rc;
	}
	public void setRc(String rc) {
		this.rc = rc;
	}

}
