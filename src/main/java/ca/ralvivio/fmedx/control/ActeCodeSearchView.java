/*
 * Provides a search popup for act codes. The user types words or a code into one field, and
 * `search` queries the code/description table filtered by the type of the default professional
 * from the preferences. It lists each hit as "code : description". Choosing a hit writes its code
 * into the referenced code field, fires Modify on it, records the choice as last used under the id
 * that `getSearchId` returns, and closes the popup. `setReferencedControl` fills the search field
 * from the referenced control, so `createMyControl` must already have built `txtDesc`.
 */
package ca.ralvivio.fmedx.control;

import ca.ralvivio.controls.form.FormMaskedText;
import ca.ralvivio.controls.plugins.searchview.BaseSearchView;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base.BaseLastUsedDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.hibernate.valid.Cod_desc;
import ca.ralvivio.dossier.hibernate.valid.base.BaseCod_descDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.dpacte.CodeBaseText;
import ca.ralvivio.fmedx.control.dpacte.actes.CodeActesText;
import ca.ralvivio.ofys.ui.controls.MyMaskedText;
import ca.ralvivio.util.SetFocusTimer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ActeCodeSearchView extends BaseSearchView {

  private static final String MOTS_OU_CODE = Messages.getString(
                                               "ActeCodeSearchView.MOTS_OU_CODE");
  protected Label lblDesc;
  protected FormMaskedText txtDesc;

  @Override
  protected void selectionDone(SearchItem item) {
    try {
      // A disposed target is skipped, and the popup then stays open. A target that is not a
      // `CodeActesText` throws `ClassCastException`, which the catch below logs.
      if (!((CodeActesText) getReferencedControl()).isDisposed()) {
        final CodeActesText txt = (CodeActesText) getReferencedControl();
        txt.setText(((Cod_desc) item.getData()).getCod_acte());
        txt.setFocus();
        // Modify is fired explicitly so that listeners on the code field react to the chosen code.
        txt.notifyListeners(SWT.Modify, new Event());
        // Saves the chosen code's id under 12, the same value `getSearchId` returns.
        BaseLastUsedDAO
        .getInstance().saveOrUpdateLastUsed(((Cod_desc) item.getData()).getIdCode(),
                                            12,
                                            DossierHibernatePlugin.getCurrentUser());
        // The popup closes only after every step above succeeds. Any exception skips this call and
        // is logged as a warning.
        close();
      }
    }
    catch (final Exception e) {
      FmedxPlugin.getDefault().logWarning("Erreur", e);
    }
  }

  @Override
  public void setFocus() {
    this.txtDesc.setFocus();
  }

  @Override
  protected void createMyControl(Composite parent, FormToolkit toolkit) {
    SetFocusTimer.setDoNotFire(true);
    // Turns off the New button; `createNew` below does nothing.
    setIsWithButtonNew(false);
    FormLayout layout = new FormLayout();
    parent.setLayout(layout);
    lblDesc = toolkit.createLabel(parent, MOTS_OU_CODE);
    txtDesc = new FormMaskedText(parent, toolkit,
                                 MyMaskedText.toLength('!', 95), 16,
                                 16);
    txtDesc.setTextLimit(250);
    
    txtDesc.addKeyListener(enterCtrlEnterListener);
    txtDesc.setToolTipText(ENTER_CTRL_ENTER_TOOLTIP);

    // The label sits 5 px from the top-left corner. The field goes 5 px below the label and
    // stretches across the width with 5 px margins.
    FormData data = new FormData();
    data.top = new FormAttachment(0, 5);
    data.left = new FormAttachment(0, 5);
    lblDesc.setLayoutData(data);

    data = new FormData();
    data.top = new FormAttachment(this.lblDesc, 5);
    data.left = new FormAttachment(0, 5);
    data.right = new FormAttachment(100, -5);
    txtDesc.setLayoutData(data);

  }

  @Override
  protected SearchItem[] search(boolean inLastUsed) {
    // Starts as an empty array, so any exception caught below still returns no items rather than
    // null.
    SearchItem[] search = {};
    try {
      final List<Cod_desc> lstDesc = new ArrayList<Cod_desc>();
      // The default professional number comes from the plugin preferences. Only that
      // professional's type is used, as a filter on the query.
      final String noprof = FmedxPlugin.getDefault().getPreferenceStore()
          .getString("noprofdef");
      final Professionnal md = 
          FmedxBaseDAO.getInstance().getMdTx(noprof);
      String codeToSearch = "";
      // "12345" gives a single numeric word, so it is also passed as the code. "douleur
      // thoracique" splits into two words, so the code stays "". "12a" is not numeric, so the code
      // also stays "".
      String[] szDescSplit = txtDesc.getText().split(" ");
      
      // A single numeric word is also searched as an act code
      if (szDescSplit.length == 1 && StringUtils.isNumeric(szDescSplit[0])) {
        codeToSearch = szDescSplit[0];
      }
      
      List<Cod_desc> toPut =
          BaseCod_descDAO.getInstance().getListFromDescriptionCode(codeToSearch, txtDesc.getText(),
                                                 md.getType().toString(),
                                                 inLastUsed);
      for (int i = 0; i < toPut.size(); i++) {
        lstDesc.add(toPut.get(i));
      }
      search = new SearchItem[lstDesc.size()];
      int i = 0;
      for (; i < lstDesc.size(); i++) {
        Cod_desc cod_desc = lstDesc.get(i);
        // Both parts are trimmed, so " 00123 " and "Visite " become "00123 : Visite".
        search[i] = new SearchItem(this, cod_desc, cod_desc.getCod_acte().trim()+" : " + cod_desc.getCod_desc().trim());
      }
      // `i` now holds the result count. A count equal to the configured maximum list length is
      // taken as a full, possibly cut list and gets the "too much data" message. This test comes
      // before the zero test.
      if (DossierHibernatePlugin.getGlobalPreference().getReturnListLength()
          .intValue() == i) {
        setMessage(MSG_TROP_DONNEES);
      }
      else if (i == 0) {
        setMessage(MSG_AUCUNES_DONNEES);
      }
      else {
        setMessage("");
      }
    }
    catch (final Exception e) {
      FmedxPlugin.getDefault().logWarning("Erreur", e);
    }
    return search;
  }

  @Override
  protected void createNew(Integer newType) {
  }

  @Override
  protected SearchItem[] searchWeb() {
    // No web search: this returns null, not an empty array.
    return null;
  }

  @Override
  protected int getSearchId() {
    return 12;
  }

  @Override
  protected void setMoreInitialControlValue() {
  }

  @Override
  public void setReferencedControl(Object referencedControl) {
    super.setReferencedControl(referencedControl);
    // The referenced control must be a `CodeBaseText`. Its database text seeds the search field.
    final CodeBaseText txt = (CodeBaseText) getReferencedControl();
    this.txtDesc.setText(txt.getBdText());
  }

}
