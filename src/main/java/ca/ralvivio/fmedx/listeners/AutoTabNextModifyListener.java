/*
 * When a field with an explicit limit becomes full and the caret sits at its end, notifies its
 * Traverse listeners with a TAB key code.
 */
package ca.ralvivio.fmedx.listeners;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;

public class AutoTabNextModifyListener implements ModifyListener {
	private static final AutoTabNextModifyListener instance = new AutoTabNextModifyListener();
	public static AutoTabNextModifyListener getInstance() {
		return instance;
	}
	public void modifyText(ModifyEvent e) {
		Text t = (Text)e.getSource();
		// Text.LIMIT means no limit was set. Example: with limit 3, typing "123" puts the caret at
		// 3 and fires, while "12 " trims to length 2 and does not.
		if (t.getTextLimit() < Text.LIMIT && t.getText().trim().length() == t.getTextLimit()  && t.getCaretPosition()==t.getTextLimit()) {
			// champ rempli jusqu'à la limite : passer au champ suivant
			Event ev = new Event();
			ev.keyCode = SWT.TAB;
			t.notifyListeners(SWT.Traverse, ev);
		}
	}
	
}
