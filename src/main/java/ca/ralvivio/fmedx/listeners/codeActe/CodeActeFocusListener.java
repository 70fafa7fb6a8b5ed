/*
 * On focus loss, trims the code text of the SWT Text that raised the event and writes it back
 * normalized. Blank input, or input that parses as integer zero, clears the field; any other input
 * goes through Vfp.padL with length 5 and fill "0". The tooltip then always ends up as the
 * localized TOOLTIP message. getInstance hands out one shared instance, so its fields are shared
 * by every field it is attached to.
 */
package ca.ralvivio.fmedx.listeners.codeActe;

import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.Vfp;

import org.apache.commons.validator.GenericValidator;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Text;

public class CodeActeFocusListener implements FocusListener {
	private static final String TOOLTIP = Messages.getString("CodeActeFocusListener.CODE_SAISI_ET_5_CARACTERES_DE_LONG"); //$NON-NLS-1$

	private static final CodeActeFocusListener instance = new CodeActeFocusListener();
	
	/**
	 * Hold the last text and tooltip this shared instance wrote, whichever field it came from.
	 */
	String ttt;
	String t;
	
	public void focusGained(FocusEvent e) {
	}
	
	public void focusLost(FocusEvent e) {
		Text text = (Text)e.getSource();
		t = text.getText().trim();
		
		// "000" or "0" counts as zero and clears the field; digits beyond int range fail isInt and
		// are padded instead.
		if ( GenericValidator.isBlankOrNull(t) 
		||   (GenericValidator.isInt(t) && Integer.valueOf(t).intValue() == 0) ) {
			t = ""; //$NON-NLS-1$
			text.setToolTipText(""); //$NON-NLS-1$
		}
		else {
			t = Vfp.padL(t, 5, "0"); //$NON-NLS-1$
		}
		
		text.setText(t);

		ttt = TOOLTIP; 
		text.setToolTipText(ttt);

	}

	/**
	 * Private so that getInstance's single instance is the only one.
	 */
	private CodeActeFocusListener() {
	}

	public static CodeActeFocusListener getInstance() {
		return instance;
	}
}
