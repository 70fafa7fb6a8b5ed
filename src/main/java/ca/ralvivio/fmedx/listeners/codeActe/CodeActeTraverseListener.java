/*
 * On any traversal except the left and right arrow keys, trims the Text's content and writes it
 * back: empty if blank, otherwise through Vfp.padL with length 5 and fill "0". Unlike the focus
 * listener, a zero value is padded rather than cleared, and the tooltip is left alone.
 */
package ca.ralvivio.fmedx.listeners.codeActe;

import ca.ralvivio.util.Vfp;

import org.apache.commons.validator.GenericValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Text;

public class CodeActeTraverseListener implements TraverseListener {
	private static final CodeActeTraverseListener instance = new CodeActeTraverseListener();

	private CodeActeTraverseListener() {
	}
	public static CodeActeTraverseListener getInstance() {
		return instance;
	}
	public void keyTraversed(TraverseEvent e) {
		
		// Arrow keys let the traversal proceed and leave the typed text as is.
		if ( e.keyCode == SWT.ARROW_LEFT 
		||   e.keyCode == SWT.ARROW_RIGHT ) {
			e.doit = true;
			return;
		}
		
		Text txt = (Text)e.getSource();		
		String t = txt.getText().trim();
		
		if ( GenericValidator.isBlankOrNull(t) ) {
			t = ""; //$NON-NLS-1$
		}
		else {
			t = Vfp.padL(t, 5, "0"); //$NON-NLS-1$
		}
		
		txt.setText(t);
	}
}
