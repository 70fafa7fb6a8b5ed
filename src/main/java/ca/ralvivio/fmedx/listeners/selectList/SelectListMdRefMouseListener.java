/*
 * Supplies the selection list of referring professionals that opens when a search field is
 * double-clicked, using the shared double-click flow of SelectListMouseListener. getSelectListData
 * builds one SelectListData and caches it until its data array is null or reloadListData clears
 * it. Rows come from FmedxBaseDAO.getArrListemd, with the shown text and description taken from
 * value[0] and the key from value[1]. addRecord opens a person editor on a new professional, and
 * getTheListener hands out one shared instance.
 */
package ca.ralvivio.fmedx.listeners.selectList;

import ca.ralvivio.controls.ControlsPlugin;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.ISearchTextContainer;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.SelectListData;

import org.eclipse.swt.events.MouseListener;
import org.eclipse.ui.PartInitException;

public class SelectListMdRefMouseListener extends SelectListMouseListener {
  static final String PROFESSIONNEL = Messages.getString("SelectListMdRefMouseListener.PROFESSIONNEL"); //$NON-NLS-1$
  static final String NOUVEAU = Messages.getString("SelectListMdRefMouseListener.NOUVEAU"); //$NON-NLS-1$
  private static final String WINDOW_TITLE = Messages.getString("SelectListMdRefMouseListener.LISTE_DES_PROFESSIONNELS_REFERANTS"); //$NON-NLS-1$
  /**
   * Holds the single instance that getTheListener hands out; it is created on the first request
   * and never reset.
   */
  private static SelectListMdRefMouseListener thisMouseListener = null;

  public SelectListMdRefMouseListener() {
    super();
  }

  public SelectListData getSelectListData() {
    // The title is set on every call, but it is copied into the SelectListData only when the list
    // is rebuilt below.
    windowTitle = WINDOW_TITLE;
    // The list is rebuilt only when nothing is cached or the cached object has no data array;
    // otherwise the same object, with its current selection, is returned.
    if (selectListData == null || selectListData.getDataArray() == null) {
      selectListData = new SelectListData() {
        public String getKeyToShow(String[] value) {
          String text = null;
          if (value != null) {
            // The shown key is field 1 of value[0] as LibPlugin.word splits it on ':', and the
            // description below is field 2 of the same string; a null row gives null.
            text = LibPlugin.word(value[0], 1, ":"); //$NON-NLS-1$
          }
          return text;
        }

        public String getDescr(String[] value) {
          String text = null;
          if (value != null) {
            text = LibPlugin.word(value[0], 2, ":"); //$NON-NLS-1$
          }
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
          // Looks up the typed number and stores the professional's id, not the number, as the key
          // value; an unknown number leaves the key value unchanged.
          Professionnal mdref = FmedxBaseDAO.getInstance().getMdRefByNumber(key);
          if (mdref != null) {
            setKeyValue(mdref.getId().toString());
          }
        }

        @Override
        public void addRecord() {
          // inscrire un nouveau personnel en ouvrant une fenetre d'edition
          Professionnal newProfessionnal = new Professionnal();
          // The Person must be attached first, because the names below are set through getPerson
          // and a cast to Person.
          newProfessionnal.setPerson(new Person());
          ((Person) newProfessionnal.getPerson()).setFirstName(PROFESSIONNEL);
          ((Person) newProfessionnal.getPerson()).setLastName(NOUVEAU);
          try {
            ISearchTextContainer theEditor;
            theEditor =
                (ISearchTextContainer) ControlsPlugin.getDefault().openEditor(newProfessionnal,
                                                                              "ca.ralvivio.dossier.person.ui.PersonMultiEditor"); //$NON-NLS-1$
            // Hands the listener's current SearchText widget to the editor; it stays null unless
            // setSearchTextForSelectItem was called.
            theEditor.setSearchText(SelectListMdRefMouseListener.this.getSearchTextForSelectItem());
          } catch (PartInitException e) {
            // A failed editor open is only logged, and the base addRecord below still runs.
            FmedxPlugin.logError("error", e); //$NON-NLS-1$
          }
          super.addRecord();

        }

      };
      selectListData.setWindowsTitle(windowTitle);
      selectListData.setFdHeight(400);
      selectListData.setFdWidth(300);
      selectListData.setFilterString(""); //$NON-NLS-1$
      selectListData.setLoadAll(true);
      selectListData.setCanAddRecord(true);
      // The data array is loaded once here and kept until reloadListData or a null data array
      // forces a new query.
      selectListData.setDataArray(FmedxBaseDAO.getInstance().getArrListemd());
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
      thisMouseListener = new SelectListMdRefMouseListener();
    return thisMouseListener;
  }

}
