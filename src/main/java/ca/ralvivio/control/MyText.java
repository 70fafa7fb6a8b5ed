package ca.ralvivio.control;

import ca.ralvivio.fmedx.FmedxPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class MyText extends Text implements IText {
	
	/* Ajouter à la volée la possibilité d'utiliser ou non les listeners */
	public boolean usePlusKey = true;
	/**
	 * When true, '+' or '-' moves focus to the next or previous control and is never typed.
	 */
	public boolean useNegKey  = true;
	
	public MyText(Composite parent, int style) {
		super(parent, style);

		/* Gérer la dernière composante activée  */
		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				/* S'assure que la dernière composante active contient des opérations de copy, paste et cut */
				if (FmedxPlugin.actionTextCut != null) {
					// Tracks this field as the target of cut, copy and paste, but only once those
					// actions exist.
					FmedxPlugin.activeText = (MyText) e.getSource();
				}
			}

			public void focusLost(FocusEvent e) {
				/* Efface l'aide si nécessaire */
				if (FmedxPlugin.stAideDyn != null && !FmedxPlugin.stAideDyn.isDisposed()) {
					FmedxPlugin.stAideDyn.setText(""); //$NON-NLS-1$
				}
			}
		});
		
		addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent ke) {
				// The modifier must match exactly. Ctrl, or Command on Mac, held with another
				// modifier takes the else branch.
				boolean control = (FmedxPlugin.onMac? ke.stateMask==SWT.COMMAND : ke.stateMask==SWT.CTRL);
				if (control) {	
					/* Cut et Copy : aucun traitement ici */
					if (ke.character=='x' || ke.character=='X' ||
						ke.character=='c' || ke.character=='C') {
					} else if (ke.character=='v' || ke.character=='V' || ke.keyCode == 'v') {
						/* le getText.trim().length contient le nombre de caractère puisqu'on est encore dans un event pre-paste */
						System.out.println("V"); //$NON-NLS-1$
						((Text) ke.getSource()).setSelection(((Text)ke.getSource()).getText().trim().length());
					}
				} else {
					Text t = (Text)ke.getSource();
					if (usePlusKey && ke.character=='+') {
						// doit=false keeps the character out of the text.
						ke.doit = false;
						t.traverse(SWT.TRAVERSE_TAB_NEXT);
					} else if (useNegKey && ke.character=='-') {
						ke.doit = false;
						t.traverse(SWT.TRAVERSE_TAB_PREVIOUS);
					} 
				}
			}

			public void keyReleased(KeyEvent ke) {
			}
		});
	}

	@Override
	protected void checkSubclass() {

	}
	
}
