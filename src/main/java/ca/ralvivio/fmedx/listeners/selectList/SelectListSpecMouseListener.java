/*
 * Supplies the specialty selection list for a search field, using the double-click flow in
 * SelectListMouseListener. Rows come from ValidBaseDAO.getArrSpecialite; value[1] is the code that
 * is shown and used as the key, and value[0] is the description. Whether the list loads everything
 * depends on the plugin preference "allspec", which is read only when the list is built, so a
 * changed preference takes effect only after reloadListData or after the data array becomes null.
 */
package ca.ralvivio.fmedx.listeners.selectList;

import ca.ralvivio.dossier.hibernate.valid.Specialite;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.SelectListData;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.events.MouseListener;

public class SelectListSpecMouseListener extends SelectListMouseListener {
  private static final String WINDOW_TITLE = Messages.getString("SelectListSpecMouseListener.LISTE_DES_SPECIALITES"); //$NON-NLS-1$
  /**
   * Shared instance returned by getTheListener, created on the first request.
   */
  private static SelectListMouseListener thisMouseListener = null;

  public SelectListSpecMouseListener() {
    super();
  }

  public SelectListData getSelectListData() {
    windowTitle = WINDOW_TITLE;
    boolean allspec;
    if (selectListData == null || selectListData.getDataArray() == null) {
      IPreferenceStore store = FmedxPlugin.getDefault().getPreferenceStore();
      selectListData = new SelectListData() {
        public String getKeyToShow(String[] value) {
          String text = null;
          // A row whose code in value[1] is blank gives null here and in the two methods below, so
          // choosing it does not change the field.
          if (value != null && value.length > 0 && value[1].trim().length() > 0) {
            text = value[1];
          }
          return text;
        }

        public String getDescr(String[] value) {
          String text = null;
          if (value != null && value.length > 0 && value[1].trim().length() > 0) {
            text = value[0];
          }
          return text;
        }

        @Override
        public String getKey(String[] value) {
          String text = null;
          if (value != null && value.length > 0 && value[1].trim().length() > 0) {
            text = value[1];
          }
          return text;
        }

        public void setKey(String spec) {
          // Null or blank input is ignored; otherwise a found record fills spec2, and its cod_spec
          // becomes the key value.
          if (spec != null && spec.trim().length() > 0) {
            Specialite spec2 = new Specialite();
            boolean found = ValidBaseDAO.getInstance().getRecordValid(spec2, spec);
            if (found) {
              setKeyValue(spec2.getCod_spec());
            }
          }
        }

      };
      selectListData.setWindowsTitle(windowTitle);
      selectListData.setFdHeight(400);
      selectListData.setFdWidth(300);
      selectListData.setFilterString(""); //$NON-NLS-1$
      // When the preference is false, loadAll is off for this list, whereas the other lists always
      // set it to true.
      allspec = store.getBoolean("allspec");
      selectListData.setLoadAll(allspec);
      selectListData.setDataArray(ValidBaseDAO.getInstance().getArrSpecialite());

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
      thisMouseListener = new SelectListSpecMouseListener();
    return thisMouseListener;
  }

}
