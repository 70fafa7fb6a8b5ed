/*
 * Supplies the selection list of treating physicians for a search field, using the shared
 * double-click dialog flow of SelectListMouseListener. Its SelectListData is built once from
 * FmedxBaseDAO.getArrMdTx and cached until the data array is null or reloadListData clears it.
 * Rows carry the shown key and description in value[0] and the key in value[1], and setKey maps
 * typed text to a physician's code.
 */
package ca.ralvivio.fmedx.listeners.selectList;

import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.SelectListData;

import org.eclipse.swt.events.MouseListener;

public class SelectListMdTxMouseListener extends SelectListMouseListener {
  private static final String WINDOW_TITLE = Messages.getString("SelectListMdTxMouseListener.LISTE_DES_MEDECINS_TRAITANTS"); //$NON-NLS-1$
  /**
   * Shared instance returned by getTheListener, created on the first request.
   */
  private static SelectListMouseListener thisMouseListener = null;

  public SelectListMdTxMouseListener() {
    super();
  }

  public SelectListData getSelectListData() {
    windowTitle = WINDOW_TITLE;
    if (selectListData == null || selectListData.getDataArray() == null) {
      selectListData = new SelectListData() {
        public String getKeyToShow(String[] value) {
          String text = null;
          if (value != null) {
            text = LibPlugin.word(value[0], 1, ":"); //$NON-NLS-1$
          }
          return text;
        }

        public String getDescr(String[] value) {
          String text;
          // The description is field 2 of value[0] as LibPlugin.word splits it on ':'.
          text = LibPlugin.word(value[0], 2, ":"); //$NON-NLS-1$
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

        public void setKey(String key) {
          // Unlike the referring list, the key value stored here is the physician's code rather
          // than its id; if nothing matches, the key value stays as it was.
          Professionnal mdtx = FmedxBaseDAO.getInstance().getMdTx(key);
          if (mdtx != null) {
            setKeyValue(mdtx.getCode());
          }
        }

        @Override
        public void addRecord() {
          // Adding is enabled below, but this override only calls the base behaviour.
          super.addRecord();
        }

      };
      selectListData.setWindowsTitle(windowTitle);
      selectListData.setFdHeight(400);
      selectListData.setFdWidth(300);
      selectListData.setFilterString(""); //$NON-NLS-1$
      selectListData.setLoadAll(true);
      selectListData.setCanAddRecord(true);
      // The physician rows are queried once and kept until the cache is cleared.
      selectListData.setDataArray(FmedxBaseDAO.getInstance().getArrMdTx());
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
      thisMouseListener = new SelectListMdTxMouseListener();
    return thisMouseListener;
  }

}
