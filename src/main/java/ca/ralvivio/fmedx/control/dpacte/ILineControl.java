/*
 * Declares a line control's check button, enabling, and the InvPBaseCanGetFocus flag.
 */
package ca.ralvivio.fmedx.control.dpacte;

import org.eclipse.swt.widgets.Button;

public interface ILineControl {

	public Button getLineCheck();
	
	public void setEnabled(boolean value);
	
    public boolean isInvPBaseCanGetFocus();
    
    public void setInvPBaseCanGetFocus(boolean value);
    
}
