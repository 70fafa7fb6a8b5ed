/*
 * Composite whose setEnabled passes the flag to its direct children except Buttons, without
 * calling super, so the composite's own enabled state stays unchanged.
 */
package ca.ralvivio.util;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class EnablingComposite extends Composite {

	public EnablingComposite( Composite parent, int style ) {
		super( parent, style );
	}

	@Override
	public void setEnabled(boolean value) {
		for ( Control control : this.getChildren() )
		{
			// Ignorer les buttons
			if ( !( control instanceof Button ) )
			{
				control.setEnabled( value );
			}
		}
	}
}
