/*
 * Expects a Combo whose data is an IWidgetObject; when notified, it prints a console line, reaches
 * that object's DataEditor and calls getGetSet.
 */
package ca.ralvivio.fmedx.listeners;

import ca.ralvivio.fmedx.editor.DataEditor;
import ca.ralvivio.fmedx.editor.IWidgetObject;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class SexeListener
implements Listener {

	private static final SexeListener instance = new SexeListener();
	
	public void handleEvent(Event e) {
		System.out.println("le SexeListener a \ufffdt\ufffd notifi\ufffd, Y\ufffd!!!");
		Combo combo = (Combo) e.widget;
		IWidgetObject wo = (IWidgetObject)(combo.getData());
		DataEditor de = wo.getDataEditor();
		de.getGetSet();
	}
	/**
	 * @return the instance
	 */
	public static Listener getInstance() {
		return instance;
	}


}
