/*
 * Table viewer that also stores the index of the first selectable cell. The value is 0 unless set,
 * and callers read it back through the getter.
 */
package ca.ralvivio.fmedx.control;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

public class MyKidsTableViewer 
                              extends TableViewer {

  private int firstSelectableCell = 0; 
  
  public MyKidsTableViewer(Composite parent) {
    super(parent);
  }

  public MyKidsTableViewer(Composite parent, int style) {
    super(parent, style);
  }

  public final int getFirstSelectableCell() {
    return this.firstSelectableCell;
  }

  public final void setFirstSelectableCell(int firstSelectableCell) {
    this.firstSelectableCell = firstSelectableCell;
  }
  
}
