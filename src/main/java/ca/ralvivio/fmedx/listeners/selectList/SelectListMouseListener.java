/*
 * Base for search-field mouse listeners: a double-click opens a SelectListDialog over a list
 * supplied by the subclass and copies the chosen item back into the widget. Subclasses build and
 * cache the list in getSelectListData and store it through setSelectListData; the constructor
 * calls both, so the list exists as soon as the listener does. The clicked widget must be a Text
 * whose parent is a SearchText, because both are cast without checks. reloadListData drops the
 * cache so the next access queries again.
 */
package ca.ralvivio.fmedx.listeners.selectList;

import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.search.SearchText;
import ca.ralvivio.util.SelectListData;
import ca.ralvivio.util.SelectListDialog;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Text;

public abstract class SelectListMouseListener implements MouseListener {
  private static final String FENETRE_DE_SELECTION =
      Messages.getString("SelectListMouseListener.FENETRE_DE_SELECTION"); //$NON-NLS-1$
  /**
   * Cached list shared by every double-click on this listener; null means the next
   * getSelectListData call rebuilds it.
   */
  protected SelectListData selectListData = null;
  /**
   * Widget that subclasses pass on, for example to the editor opened from addRecord; it stays null
   * until set.
   */
  private SearchText searchTextForSelectItem = null;
  protected String windowTitle = FENETRE_DE_SELECTION;

  public SelectListMouseListener() {
    super();
    // The subclass override runs here, before the subclass constructor body, so it can rely only
    // on static fields and on fields declared in this class.
    setSelectListData(getSelectListData());
  }

  public abstract SelectListData getSelectListData();

  public abstract void setSelectListData(SelectListData selectListData);

  public static MouseListener getInstance(SelectListData selectListData) {
    return null;
  }

  public static MouseListener getListener(SelectListData selectListData) {
    return null;
  }

  public void mouseDoubleClick(MouseEvent me) {

    // A null widget text becomes an empty string, so setKey never receives null from this call.
    String text = StringUtils.defaultString(((Text) me.getSource()).getText());
    // synchroniser le selectListData a la valeure du code de sortie
    getSelectListData().setKey(text);
    SelectListDialog selList = new SelectListDialog(((Text) me.getSource()).getShell(), getSelectListData());
    selList.setSelectListMouseListener(this);
    selList.open();
    // Only an OK close changes the field; cancelling leaves the text, description and tooltip as
    // they were.
    if (selList.getReturnCode() == org.eclipse.jface.window.Window.OK) {
      String[] selectItem = getSelectListData().getSelectedItem();
      // A null key-to-show, such as from a specialty row with a blank code, leaves the field
      // unchanged.
      if (selectListData.getKeyToShow(selectItem) != null) {
        ((Text) me.getSource()).setText(selectListData.getKeyToShow(selectItem));
        ((SearchText) ((Text) me.getSource()).getParent()).setDescr(selectListData.getDescr(selectItem));
        ((SearchText) ((Text) me.getSource()).getParent()).setToolTipText(selectListData.getDescr(selectItem));
        ((Text) me.getSource()).setFocus();
      }
    }

  }

  public SelectListData reloadListData() {
    // Clearing the field makes getSelectListData fail its cache test and fetch a new data array.
    selectListData = null;
    return getSelectListData();
  }

  /* (non-Javadoc)
                                                                                   * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
                                                                                   */
  public void mouseDown(MouseEvent e) {

  }

  /* (non-Javadoc)
                                               * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
                                               */
  public void mouseUp(MouseEvent e) {

  }

  public final SearchText getSearchTextForSelectItem() {
    return searchTextForSelectItem;
  }

  public final void setSearchTextForSelectItem(SearchText widgetForSelectItem) {
    this.searchTextForSelectItem = widgetForSelectItem;
  }

}
