/*
 * Immutable holder of a control, a side code and a pixel offset, read by
 * FmedxLayout.createFormData to attach a FormData side to that control.
 */
package ca.ralvivio.util;

import org.eclipse.swt.widgets.Control;

public final class FormObjectPosition {

	private final Control	control;
	private final int		position;
	private final int		distance;

	public FormObjectPosition( Control control, int position, int distance ) {
		this.control = control;
		this.position = position;
		this.distance = distance;
	}

	public final int getD() {
		return this.distance;
	}

	/**
	 * pPosition 0=top,1=bottom,2=left,3=right
	 * 
	 * @return
	 */
	public final int getP() {
		return this.position;
	}

	public final Control getW() {
		return this.control;
	}

}
