/*
 * Text cell editor whose layout always grabs the cell's width, with a 15 px minimum.
 */
package ca.ralvivio.fmedx.control;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

public class MyTextCellEditor 
                             extends TextCellEditor {

  public MyTextCellEditor() {
    super();
  }

  public MyTextCellEditor(final Composite parent) {
    super(parent);
  }

  public MyTextCellEditor(final Composite parent, final int style) {
    super(parent, style);
  }

  @Override
  public CellEditor.LayoutData getLayoutData() {
    final CellEditor.LayoutData layoutData = super.getLayoutData();
    layoutData.minimumWidth = 15;
    // The editor stretches to fill the cell instead of keeping its preferred width.
    layoutData.grabHorizontal = true;
    return layoutData;
  }
  

}
