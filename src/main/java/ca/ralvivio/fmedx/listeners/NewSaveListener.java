/*
 * Shared key listener whose press and release handlers both do nothing, so adding it leaves key
 * events unchanged; both accessors return one object.
 */
package ca.ralvivio.fmedx.listeners;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

public class NewSaveListener implements KeyListener {
	private static final KeyListener instance = new NewSaveListener();
	public void keyPressed(KeyEvent arg0) {

	}
	public void keyReleased(KeyEvent e) {
		
	}
	/**
	 * @return the instance
	 */
	public static KeyListener getInstance() {
		return instance;
	}
	/**
	 * @return the instance
	 */
	public static KeyListener getListener() {
		return instance;
	}

}
