/*
 * Handles keyboard traversal inside an editor table: arrow and Tab keys become cell moves through
 * IFmedxEditor.selectCell, and traversal on Enter is blocked. The kids and column values are fixed
 * at construction and passed unchanged to every selectCell call.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.fmedx.FmedxApp;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

public class TableTraverseListener implements TraverseListener {

    private int column;
    private int kids;
    private IFmedxEditor fmedxEditor;
    private boolean traverseOnUpDown=true;

    public TableTraverseListener() {
    }

    public TableTraverseListener(int kids,int column,IFmedxEditor fmedxEditor) {
        this.kids =kids;
        this.column =column;
        this.fmedxEditor = fmedxEditor;
    }

    public void keyTraversed(TraverseEvent te) {
        if (te.keyCode == SWT.CR) {
            // Cancelling the traversal keeps Enter from moving focus out of the current cell.
            te.doit = false;
        } else if (te.keyCode == SWT.ARROW_UP) {
            te.doit = true;

            // When the source is a CCombo, or traverseOnUpDown is false, the traversal still
            // proceeds but no cell is selected.
            if(!(te.getSource() instanceof CCombo) && traverseOnUpDown)
                fmedxEditor.selectCell(kids, column,3,7,-1);
        } else if (te.keyCode == SWT.ARROW_DOWN) {
            te.doit = true;

            if(!(te.getSource() instanceof CCombo)&& traverseOnUpDown)
                fmedxEditor.selectCell(kids, column,4,7,-1);
        } else if(te.keyCode == SWT.TAB) {

            te.doit = true;
            // Tab moves the cell only when the application has an active control, and that control
            // is cleared before the move.
            if (FmedxApp.getInstance().getActiveControl() != null) {
                FmedxApp.getInstance().setActiveControl(null);
                fmedxEditor.selectCell(kids,column,0,7,	-1);
            }
        }
    }
    public void setTraverseOnUpDown(boolean traverseOnUpDown) {
        this.traverseOnUpDown = traverseOnUpDown;
    }
}
