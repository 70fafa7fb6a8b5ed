package ca.ralvivio.fmedx.listeners;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Control;

/**
 * CheckMouseTrackListener assigne la donnée "hasfocus" afin de permettre aux widgets
 * (Text, Combo, ...) d'avoir un comportement particulier s'il contienne le pointeur souris 
 */
public class CheckMouseTrackListener extends MouseTrackAdapter {

	/**
	 * While the pointer is over the control it carries a Boolean under "hasfocus". mouseExit
	 * removes it, so null means the pointer is outside.
	 */
	@Override
	public void mouseEnter(MouseEvent e) {
		((Control)e.getSource()).setData("hasfocus",new Boolean(true)); //$NON-NLS-1$
	}

	@Override
	public void mouseExit(MouseEvent e) {
		((Control)e.getSource()).setData("hasfocus",null); //$NON-NLS-1$
	}

	@Override
	public void mouseHover(MouseEvent e) {
	}

}
