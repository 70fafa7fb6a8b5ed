package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.control.tableviewer.SimpleTableViewer;
import ca.ralvivio.control.tableviewer.TableContentList;
import ca.ralvivio.fmedx.Status_Fact;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

public class ConciliationTableViewer  extends SimpleTableViewer {
	private boolean hasColorCode = true;
	
	
	
	public ConciliationTableViewer(Composite parent, int style, TableContentList content) {
		super(parent, style, content);
		
		
	}

	public ConciliationTableViewer(Composite parent, int style) {
		super(parent, style);
		
	}

	@Override
	protected void setColors() {
		// When the color code is off, row backgrounds are left as they are.
		if (hasColorCode) {

		    //Mise en place de la palette de couleur
			TableItem[] items = getTable().getItems();
			for (int i = 0; i < items.length; i++) {
				String c = items[i].getText(0).trim();
				// Rows with a blank first column keep their background; any other text must parse
				// as an integer, or new Integer throws NumberFormatException.
				if (c.length() > 0) {
					Color toPut = new Status_Fact(new Integer(c)).getColor();
					items[i].setBackground(toPut);
				}
			}}
	}

	/**
	 * Permet de déterminer si l'on veux appliquer le code de couleur
	 * @return boolean en fonction de l'application ou non du thème
	 */
	public boolean isHasColorCode() {
		return hasColorCode;
	}

	public void setHasColorCode(boolean hasColorCode) {
		this.hasColorCode = hasColorCode;
	}

}
