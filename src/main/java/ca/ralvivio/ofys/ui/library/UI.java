/*
 * Static helpers that place a Shell and run its event loop; the class has no instances.
 */
package ca.ralvivio.ofys.ui.library;

import ca.ralvivio.dossier.lib.LibPlugin;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Window helpers.
 */
public class UI {

	private UI() {
	}

	/**
	 * Puts the window in the middle of parent, or of the screen when parent is null; the window
	 * stays on the screen.
	 */
	public static void centerComposite(Shell child, Composite parent) {
		Display display = child.getDisplay();
		Rectangle area = parent == null ? display.getPrimaryMonitor().getClientArea()
				: display.map(parent, null, parent.getClientArea());
		Rectangle screen = child.getMonitor().getClientArea();
		Rectangle size = child.getBounds();
		int x = area.x + (area.width - size.width) / 2;
		int y = area.y + (area.height - size.height) / 2;
		// The position is clamped to the child's monitor. With a screen 1000 wide at x 0 and a
		// window 400 wide, x stays between 0 and 600; a window wider than the screen starts at the
		// screen's left edge.
		x = Math.max(screen.x, Math.min(x, screen.x + screen.width - size.width));
		y = Math.max(screen.y, Math.min(y, screen.y + screen.height - size.height));
		child.setLocation(x, y);
	}

	/**
	 * Runs the event loop until the window is closed.
	 */
	public static void waitForWindowToClose(Shell shell) {
		Display display = shell.getDisplay();
		// Blocks the caller until the shell is disposed; it must run on the display's thread, as
		// readAndDispatch requires.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * Offset in pixels between a label and the control put under it.
	 */
	public static int getAjustedPosition() {
		return LibPlugin.getAjustedPosition();
	}
}
