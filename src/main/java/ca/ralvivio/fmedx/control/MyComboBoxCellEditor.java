/*
 * Abstract combo box cell editor whose minimum width follows a character count. Each constructor
 * calls `setSpecialInfo` right after the superclass constructor. A subclass uses that hook to set
 * its character count or other options.
 */
package ca.ralvivio.fmedx.control;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public abstract class MyComboBoxCellEditor
                                          extends ComboBoxCellEditor {

  /**
   * Default of 10. This initializer runs before `setSpecialInfo` is called, so a value set in that
   * hook is kept.
   */
  private int nombreCharactere = 10;

  /**
   * Called from every constructor, before any subclass field initializers and constructor bodies
   * run. Overrides must not rely on the subclass's own instance fields.
   */
  public abstract void setSpecialInfo();
  
  public MyComboBoxCellEditor() {
    super();
    setSpecialInfo();
  }

  public MyComboBoxCellEditor(Composite parent, String[] items) {
    super(parent, items, 0);
    setSpecialInfo();
  }

  public MyComboBoxCellEditor(final Table parent, final String[] items,
                            final int style) {
    super(parent, items, style);
    setSpecialInfo();
  }

  public MyComboBoxCellEditor(final Composite parent, final String[] items,
                            final int style) {
    super(parent, items, style);
    setSpecialInfo();
  }

  @Override
  public CellEditor.LayoutData getLayoutData() {
    final CellEditor.LayoutData layoutData = super.getLayoutData();
    if (getControl() != null
        && !(getControl().isDisposed())) {
      final GC gc = new GC(getControl());
      // Width is the average character width times the count, plus 10. For example, 7 px times 10
      // characters plus 10 gives 80 px.
      layoutData.minimumWidth =
                              gc.getFontMetrics().getAverageCharWidth()
                                  * getNombreCharactere()
                                  + 10;
      // A `GC` holds a native resource, so it is disposed right after measuring.
      gc.dispose();
    }
    else {
      // With no live control there is no font to measure, so a fixed 50 px is used.
      layoutData.minimumWidth = 50;
    }
    return layoutData;
  }

  /**
   * @return the nombreCharactere
   */
  public final int getNombreCharactere() {
    return this.nombreCharactere;
  }

  /**
   * Permet de spécifier le nombre de caractères disponible dans
   * ce widget.  Si ce nombre n'est pas spécifié, la valeur est
   * fixé automatiquement à 10.<br> 
   * @param nombreCharactere the nombreCharactere to set
   */
  public final void setNombreCharactere(int nombreCharactere) {
    this.nombreCharactere = nombreCharactere;
  }
  

  
}
