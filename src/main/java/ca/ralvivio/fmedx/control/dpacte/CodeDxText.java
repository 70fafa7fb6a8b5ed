/*
 * Masked field using the mask "A99.9". When focus is lost and the stored value has exactly three
 * characters, the digit 9 is appended, so "A12" becomes "A129".
 */
package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.control.FmedxMaskedText;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Composite;

public class CodeDxText extends FmedxMaskedText {

	public CodeDxText(Composite parent, int style) {
		super(parent, style,"A99.9",8,16);
		
		getMyText().addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				String tempText = getBdText();
				if (tempText.length() == 3)
					setBdText(tempText + 9);
			}});
	}

}
