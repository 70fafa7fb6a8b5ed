/*
 * Supplies the selection list of automatic modifiers, opened by double-clicking a search field
 * through SelectListMouseListener. Rows come from ValidBaseDAO.getArrModifOto; value[1] serves as
 * both the shown key and the key, and value[0] as the description. The SelectListData is cached
 * until its data array is null or reloadListData drops it, and record adding is not switched on
 * for this list.
 */
package ca.ralvivio.fmedx.listeners.selectList;

import ca.ralvivio.dossier.hibernate.valid.Modif_oto_p;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.SelectListData;
import ca.ralvivio.util.Vfp;

import org.eclipse.swt.events.MouseListener;

public class SelectListModAutoMouseListener extends SelectListMouseListener {
  private static final String WINDOW_TITLE = Messages.getString("SelectListModAutoMouseListener.LISTE_DES_MODIFICATEURS_AUTOMATIQUES"); //$NON-NLS-1$
  /**
   * Shared instance returned by getTheListener, created on the first request.
   */
  private static SelectListMouseListener thisMouseListener = null;

  public SelectListModAutoMouseListener() {
    super();
  }

  public SelectListData getSelectListData() {
    windowTitle = WINDOW_TITLE;
    if (selectListData == null || selectListData.getDataArray() == null) {
      selectListData = new SelectListData() {
        public String getKeyToShow(String[] value) {
          String text = null;
          if (value != null) {
            text = value[1];
          }
          return text;
        }

        public String getDescr(String[] value) {
          String text = null;
          text = value[0];
          return text;

        }

        @Override
        public String getKey(String[] value) {
          String text = null;
          if (value != null) {
            text = value[1];
          }
          return text;
        }

        public void setKey(String oProf) {
          // A null code leaves the key value untouched.
          if (oProf != null) {
            Modif_oto_p m = new Modif_oto_p();
            // The typed code is right-padded with spaces to 36 characters before the lookup, so
            // "AB" becomes "AB" followed by 34 spaces; when a record is found it fills m, and m's
            // pkidc becomes the key value.
            boolean found = ValidBaseDAO.getInstance().getRecordValid(m, Vfp.padR(oProf, 36, " ")); //$NON-NLS-1$
            if (found) {
              setKeyValue(m.getPkidc());
            }
          }
        }

      };
      selectListData.setWindowsTitle(windowTitle);
      selectListData.setFdHeight(400);
      selectListData.setFdWidth(300);
      selectListData.setFilterString(""); //$NON-NLS-1$
      selectListData.setLoadAll(true);
      // setCanAddRecord is not called here, unlike in the two professional lists.
      selectListData.setDataArray(ValidBaseDAO.getInstance().getArrModifOto());

    }
    return selectListData;
  }

  public void setSelectListData(SelectListData selectListData) {
    this.selectListData = selectListData;
  }

  public static MouseListener getInstance() {
    return getTheListener();
  }

  public static MouseListener getListener() {
    return getTheListener();
  }

  public static MouseListener getTheListener() {
    if (thisMouseListener == null)
      thisMouseListener = new SelectListModAutoMouseListener();
    return thisMouseListener;
  }

}
