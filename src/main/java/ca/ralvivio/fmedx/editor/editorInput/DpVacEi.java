/*
 * Drives the vacation billing form for Ent_hor records and their Qt_hor child lines. getInput
 * builds one shared instance and configures it through setInputData, which installs a DoValid
 * callback that checks the form, saves, updates and deletes records, fills defaults, and sends the
 * record to EnvoieDpvacRegie for XML validation. addDataList calls getGetSetFields, which creates
 * the record navigator, registers a single MainDpVacatControl composite, loads the list for the
 * active lot and attaches the data table, and then has the data editor build its controls. Child
 * lines live in a fixed array of 15 slots, filled from the parent's list and padded with blank
 * lines.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.base.BaseBilledProfessionnalDAO;
import ca.ralvivio.dossier.hibernate.fmedx.ChildTableView;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_hor;
import ca.ralvivio.dossier.hibernate.fmedx.IQtLines;
import ca.ralvivio.dossier.hibernate.fmedx.Qt_hor;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.GetHibernate;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.MyKidsTableViewer;
import ca.ralvivio.fmedx.control.dpvacat.DeplacementControl;
import ca.ralvivio.fmedx.control.dpvacat.MainDpVacatControl;
import ca.ralvivio.fmedx.editor.DoValid;
import ca.ralvivio.fmedx.editor.FmedxDpEditor;
import ca.ralvivio.fmedx.editor.FmedxDpvacatEditor;
import ca.ralvivio.fmedx.editor.FmedxEditor;
import ca.ralvivio.fmedx.editor.GetSetFields;
import ca.ralvivio.fmedx.editor.WidgetObject;
import ca.ralvivio.fmedx.regiecom.EnvoieDpvacRegie;
import ca.ralvivio.intro.StatusLineMessageTimer;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;

public class DpVacEi extends EditorInput
{
  static final String VALIDATION_RAMQ = Messages.getString("DpacteEi.VALIDATION_RAMQ"); //$NON-NLS-1$
  final static String VALIDATION_TERMINEE = Messages.getString("DpacteEi.VALIDATION_TERMINEE"); //$NON-NLS-1$
  final static String NUMERO_DU_PROFESSIONNEL_ABSENT = Messages.getString("DpVacEi.NUMERO_DU_PROFESSIONNEL_ABSENT"); //$NON-NLS-1$
  final static String PROFL_NEST_PAS_DANS_LA_BD = Messages.getString("DpVacEi.PROFL_NEST_PAS_DANS_LA_BD"); //$NON-NLS-1$
  final static String NOMBRE_MAXIMAL_PROF_POUVANT_FACTURER_A_ETE_ATTEINT = Messages.getString("DpVacEi.NOMBRE_MAXIMAL_PROF_POUVANT_FACTURER_A_ETE_ATTEINT"); //$NON-NLS-1$
  final static String CODE_DETABLISSEMENT_ABSENT = Messages.getString("DpVacEi.CODE_DETABLISSEMENT_ABSENT"); //$NON-NLS-1$
  final static String PERIODE_DE_FACTURATION_ABSENTE = Messages.getString("DpVacEi.PERIODE_DE_FACTURATION_ABSENTE"); //$NON-NLS-1$
  final static String SIGNATAIRE_MANQUANT = Messages.getString("DpVacEi.SIGNATAIRE_MANQUANT"); //$NON-NLS-1$
  final static String CONSIDERATION_SPECIALE_VIDE_ALORS_QUIL_Y_A_DES_RENSEIGNEMENT_COMPLEMENTAIRE = Messages.getString("DpVacEi.CONSIDERATION_SPECIALE_VIDE_ALORS_QUIL_Y_A_DES_RENSEIGNEMENT_COMPLEMENTAIRE"); //$NON-NLS-1$
  final static String DATE_DE_SIGNATURE_ABSENTE = Messages.getString("DpVacEi.DATE_DE_SIGNATURE_ABSENTE"); //$NON-NLS-1$
  final static String SECTION_FRAIS_DE_DEPLACEMENT_INCOMPLETE = Messages.getString("DpVacEi.SECTION_FRAIS_DE_DEPLACEMENT_INCOMPLETE"); //$NON-NLS-1$
  final static String ATTENTION = Messages.getString("DpVacEi.ATTENTION"); //$NON-NLS-1$
  final static String OK = Messages.getString("DpVacEi.OK"); //$NON-NLS-1$
  private static final String VACAT = Messages.getString("DpVacEi.VACAT"); //$NON-NLS-1$
  private static final String TABLE_TITRE = Messages.getString("DpVacEi.TABLE_TITRE"); //$NON-NLS-1$
  final static String VEUILLEZ_SAISIR_UN_NOM_POUR_CE_MODELE_DANS_LA_CASE_NOTE = Messages.getString("DpacteEi.VEUILLEZ_SAISIR_UN_NOM_POUR_CE_MODELE_DANS_LA_CASE_NOTE"); //$NON-NLS-1$
  /**
   * The single shared instance; setInputData configures this field rather than this, so it must be
   * assigned before setInputData runs.
   */
  protected static DpVacEi objInput = null;
  /**
   * The blank Ent_hor given to GetSetFields and to createData; getGetSetFields replaces it each
   * time it is called.
   */
  private Ent_hor hibObj;

  /**
   * Returns the cached instance if one exists; on a failed connection it returns null and caches
   * nothing, so a later call tries again.
   */
  public static IEditorInput getInput()
  {
    if (DpVacEi.objInput != null)
    {
      return DpVacEi.objInput;
    }
    else
    {
      if (!getConnexionOk()) return null; // rien ne marche si pas de connexion

      objInput = new DpVacEi();
      objInput.setInputData();
    }
    return objInput;
  }

  public void setInputData()
  {
    objInput.setTableName("Ent_hor"); //$NON-NLS-1$
    objInput.setEditorId("ca.ralvivio.fmedx.editor.FmedxDpvacatEditor"); //$NON-NLS-1$
    objInput.setToolTipText(VACAT);
    objInput.setName(VACAT);
    objInput.setReadOnly(false);
    objInput.setLoadAll(true);
    objInput.setDoubleCopy(false);
    int[] setW = { 20, 80 };
    objInput.setSetWeights(setW);
    // Allocates one report slot before slot 0 is filled on the next line.
    objInput.setJReports(new String[1]);
    objInput.setJReports(0, "VacationReport"); //$NON-NLS-1$
    objInput.setTypeEditor(1);
    objInput.setNombreColonne(1);
    objInput.setOneDimArrayEtabl(FmedxBaseDAO.getInstance().getOneDimArrEtabl());
    // Validation interface
    objInput.doValid = new DoValid()
    {
      @Override
      public boolean run()
      {
        // Assumes the editor is an FmedxDpEditor whose base control is a MainDpVacatControl; any
        // other editor makes these casts throw.
        FmedxDpEditor fe = (FmedxDpEditor) DpVacEi.this.getFmedxEditor();
        MainDpVacatControl p = (MainDpVacatControl) fe.getDataEditor().baseControl;
        boolean lok = true;
        String msg = ""; //$NON-NLS-1$

        // Checks run in order and the first failure wins; for example, an empty professional
        // number and an empty establishment code show only the professional message.
        if (p.infoGeneral.txtProf.getText().trim().length() == 0)
        {
          lok = false;
          msg = DpVacEi.NUMERO_DU_PROFESSIONNEL_ABSENT;
        }
        else if (p.infoGeneral.txtProf.getMdtx() == null)
        {
          lok = false;
          msg = DpVacEi.PROFL_NEST_PAS_DANS_LA_BD;
        }
        else if (! BaseBilledProfessionnalDAO.getInstance().canBill(p.infoGeneral.txtProf.getMdtx()))
        {
          lok = false;
          msg = DpVacEi.NOMBRE_MAXIMAL_PROF_POUVANT_FACTURER_A_ETE_ATTEINT;
        }
        else if (p.infoGeneral.txtEtablissement.getText().trim().length() == 0)
        {
          lok = false;
          msg = DpVacEi.CODE_DETABLISSEMENT_ABSENT;
        }
        else if (p.periodes.txtDateDebut.getText().trim().length() == 0)
        {
          lok = false;
          msg = DpVacEi.PERIODE_DE_FACTURATION_ABSENTE;
        }
        else if (p.signataire.cmbSignataire.getText().trim().length() == 0)
        {
          lok = false;
          msg = DpVacEi.SIGNATAIRE_MANQUANT;
        }
        else if (p.txtRenseignement.getText().trim().length() != 0 && p.txtCs.getText().trim().length() == 0)
        {
          lok = false;
          msg = DpVacEi.CONSIDERATION_SPECIALE_VIDE_ALORS_QUIL_Y_A_DES_RENSEIGNEMENT_COMPLEMENTAIRE;
        }
        else if (p.signataire.txtDate.getText().trim().length() == 0)
        {
          lok = false;
          msg = DpVacEi.DATE_DE_SIGNATURE_ABSENTE;
        }
        else if (!((DeplacementControl) p.getBasDePage()).isCorrectlyFull())
        {
          lok = false;
          msg = DpVacEi.SECTION_FRAIS_DE_DEPLACEMENT_INCOMPLETE;
        }
        // Separate from the chain above, so it runs even after an earlier failure and replaces its
        // message; a missing signatory plus a model with empty notes shows only the model-name
        // message.
        if (p.btnMakeModel.getSelection() && p.txtNotes.getText().trim().length() == 0)
        {
          lok = false;
          msg = VEUILLEZ_SAISIR_UN_NOM_POUR_CE_MODELE_DANS_LA_CASE_NOTE;
        }
        if (! lok)
        {
          // One warning dialog with a single OK button, shown only when a check failed.
          MsgBox msgbox = new MsgBox(p.getShell(), DpVacEi.ATTENTION, msg, null);
          msgbox.setButtonLabels(new String[] {OK });
          msgbox.open();
        }
        return lok;
      }

      @Override
      public boolean save(Object o)
      {
        // Each step runs only if the previous one succeeded: parent row, then children from the
        // first viewer, then the key and list entry, then the status message. A parent added
        // before a child save fails is not removed here.
        boolean lok = FmedxBaseDAO.getInstance().addRecord(o); // l'enregistrement est ajouter
        if (lok)
        {
          lok = GetHibernate.getInstance().saveKids(getTableViewers(0), objInput); //on enregistre les kid s'il y en a
        }

        if (lok)
        {
          DpVacEi.this.getGetSetFields().justSetKey(((Ent_hor) o).getPkidc());
          DpVacEi.this.getGetSetFields().addToArray();
        }
        if (lok)
        {
          LibPlugin.getStatusLineManager().setMessage(DpVacEi.VALIDATION_RAMQ);
          // Posted to the UI thread to run later, so the VALIDATION_RAMQ message set just above is
          // shown before the timer message replaces it.
          Display.getDefault().asyncExec(new Runnable()
          {
            @Override
            public void run()
            {
              new StatusLineMessageTimer(VALIDATION_TERMINEE, 1000);
            }
          });
        }
        return lok;
      }

      @Override
      public boolean update(Object o)
      {
        // Unlike save, an update leaves the navigation list and status line untouched.
        boolean lok = FmedxBaseDAO.getInstance().updateRecord(o); // on enregistre si updatable
        if (lok)
        {
          lok = GetHibernate.getInstance().saveKids(getTableViewers(0), objInput); //on update les kid s'il y en a
        }
        return lok;
      }

      @Override
      public boolean validateXml(Object o)
      {
        Boolean isValid = null;

        // When validateDp has returned no result (null), the record is treated as not valid.
        EnvoieDpvacRegie envoi = new EnvoieDpvacRegie(o);
        isValid = envoi.validateDp();
        if(isValid == null)
        {
          return false;
        }
        return isValid;
      }

      @Override
      public boolean cancel(Object o, MyKidsTableViewer viewer)
      {
        //the kids datas have not being changed
        DpVacEi.this.getGetSetFields().refreshKids();
        return true;
      }

      @Override
      public boolean delete(Object o)
      {
        // The entry is taken out of the navigation list only after the database delete succeeds.
        boolean lok = FmedxBaseDAO.getInstance().deleteRecord(o);
        if (lok)
        {
          DpVacEi.this.getGetSetFields().removeFromArray();
        }
        return lok;
      }

      @Override
      public void setDefaultValue(Object o)
      {
        // Professional, establishment and group come from the preference store keys shown.
        Ent_hor oo = (Ent_hor) o;
        oo.setAgence(FmedxPlugin.getAgence());
        oo.setNoprof(DpVacEi.getStore().getString("noprofdef")); //$NON-NLS-1$
        oo.setEtabl(DpVacEi.getStore().getString("etabldef")); //$NON-NLS-1$
        oo.setNogroup(DpVacEi.getStore().getString("groupedef")); //$NON-NLS-1$
        // The signatory is the text after the first " - " in the SIGNATAIRE setting; for example
        // "A - B" gives "B". With no setting, a single space is used.
        if (DpVacEi.this.getFmedxEditor().settings != null && DpVacEi.this.getFmedxEditor().settings.get("SIGNATAIRE") != null) //$NON-NLS-1$
          oo.setSignataire(StringUtils.defaultString(DpVacEi.this.getFmedxEditor().settings.get("SIGNATAIRE").split(" - ")[1], " ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        else
          oo.setSignataire(" "); //$NON-NLS-1$
      } 

      @Override
      public void setNoValue(Object o)
      {
        Ent_hor oo = (Ent_hor) o;
        if (oo.getAgence() == null)
        {
          oo.setAgence(FmedxPlugin.getAgence());
        }
        // addRecord calls this after setDefaultValue, so the agency is usually set by then; the
        // null check covers other callers. The NCE number comes from the DAO's id counter,
        // trimmed.
        oo.setNce(FmedxBaseDAO.getInstance().getNewId("NCEINCVAC", 4).trim()); //$NON-NLS-1$
        System.out.println("no attest = " + DpVacEi.getStore().getString("nouveaulotvacactif")); //$NON-NLS-1$ //$NON-NLS-2$
        // The attestation number is the active lot from the preference store; the line above
        // prints the same value to standard output.
        oo.setNoattest(DpVacEi.getStore().getString("nouveaulotvacactif")); //$NON-NLS-1$
      }

      @Override
      public String[] getArr()
      {
        // Builds a two-cell row for the list: the display text from the navigator's toString, then
        // the pkidc key.
        Ent_hor d = (Ent_hor) o;
        String[] arr = new String[2];
        arr[0] = DpVacEi.this.getGetSetFields().toString();
        arr[1] = d.getPkidc();
        return arr;
      }
    };
    // A single child table, so every kids array has one slot; its data array holds 15 lines, the
    // same limit addKidAuto fills up to.
    objInput.doValid.setTableViewers(new MyKidsTableViewer[1]);
    objInput.doValid.setKidsDatas(new Object[1][]);
    objInput.doValid.setAddedKids(new ArrayList<?>[1]);
    objInput.doValid.setAddedKids(0, new ArrayList<IQtLines>());
    objInput.doValid.getKidsDatas()[0] = new IQtLines[15];
  }

  public List<WidgetObject> createWidgetList(FmedxEditor fe)
  {
    List<WidgetObject> wl = new ArrayList<WidgetObject>();
    WidgetObject wo;
    // The composite where all the datas are in
    wo = new WidgetObject();
    wo.setStyle(SWT.NULL);
    wo.setWidgetClass(MainDpVacatControl.class);
    wo.setHibName("nofield"); //$NON-NLS-1$
    wo.setHibType("notype"); //$NON-NLS-1$
    wo.setControlWidth(800);
    wo.setUniqueInWidget(true);
    wo.setGroupe("1dpInfo"); //$NON-NLS-1$
    wo.setFmedxEditor(fe);
    wl.add(wo);
    setWidgetList(wl);
    return wl;
  }

  public GetSetFields getGetSetFields(final FmedxEditor fmedxEditor)
  {
    hibObj = new Ent_hor();
    setGetSetFields(new GetSetFields(hibObj)
    {

      public void copyRecord(int copyWhat)
      {
      }

      // Order matters: fresh record, then defaults, then the new NCE and attestation numbers, then
      // the field and child displays are refreshed.
      public void addRecord()
      {

        this.setO(new Ent_hor());
        DpVacEi.this.doValid.setDefaultValue(getO());
        DpVacEi.this.doValid.setNoValue(getO());
        refresh();
        refreshKids();
      }


      // Loads the record whose pkidc matches the current key; with no key it shows an empty
      // Ent_hor and the no-record state.
      public void setO()
      {
        if (getKey() != null)
        {
          Ent_hor o = new Ent_hor();
          o = (Ent_hor) FmedxBaseDAO.getInstance().getRecord(o, this.getKey(), "pkidc"); //$NON-NLS-1$
          this.setO(o);
          refreshKids();
        }
        else
        {
          this.setO(new Ent_hor());
          ShowNoRecord();
        }
      }

      @Override
      public void refreshKids()
      {
        // With no parent the child viewer is cleared; otherwise children are copied into the slots
        // in list order.
        Ent_hor parent = (Ent_hor) this.getO();
        if (parent == null)
        {
          fmedxEditor.getKidsViewers()[0].setInput((IQtLines[]) null);
        }
        else
        {
          List<?> listKid = parent.getQt_hors();
          int kidNo = 0;
          if (listKid != null)
          {
            for (final Iterator<?> iter = listKid.iterator(); iter.hasNext();)
            {
              IQtLines k = (IQtLines) iter.next();
              // Line numbers are forced to 1..n by position; stored lines numbered 1 and 3 become
              // 1 and 2, and the renumbered one is flagged as changed.
              if (k.getNoligne().intValue() != (kidNo + 1))
              {
                k.setNoligne(new Integer(kidNo + 1));
                ((ChildTableView) k).setChanged(1);
              }
              fmedxEditor.getKidsDatas()[0][kidNo] = k;
              kidNo++;
            }
          }

          //Fills the remaining lines with empty ones
          addKidAuto(kidNo);

          fmedxEditor.getKidsViewers()[0].setInput(fmedxEditor.getKidsDatas()[0]);
          fmedxEditor.getKidsViewers()[0].refresh();
        }
      }

      public void addKidAuto(int nbPresent)
      {
        for (int i = nbPresent + 1; i <= 15; i++)
        {
          Qt_hor qt = new Qt_hor();
          qt.setNoligne(new Integer(i));
          qt.setPkidc(String.valueOf(i));
          qt.setMod_rem(((FmedxDpvacatEditor) DpVacEi.this.getFmedxEditor()).TYPE_REM);
          qt.setChanged(20);
          fmedxEditor.getKidsDatas()[0][i - 1] = qt;
        }
      }

      // Joins the establishment padded to 5 characters, start date, professional number and total
      // hours (formatted by StrUtil.decFormat with 3 and 2) with " - ", then passes this text and
      // the NCE to the DAO to build the list label.
      public String toString()
      {
        StringBuffer sb = new StringBuffer(66);
        Ent_hor d = ((Ent_hor) this.getO());
        String s = FmedxBaseDAO.getInstance().getDataToStringForList(d.getNce(),
          sb.append(Vfp.padR(d.getEtabl(), 5, " ")) //$NON-NLS-1$
            .append(" - ") //$NON-NLS-1$
            .append(Vfp.dtoc(d.getDebut()))
            .append(" - ") //$NON-NLS-1$
            .append(d.getNoprof())
            .append(" - ") //$NON-NLS-1$
            .append(StrUtil.decFormat(d.getTotal_hres(), 3, 2)).append(" ...").toString(), 4, 47); //$NON-NLS-1$
        return s;
      }

      // Returns no list; the editor's list comes from setArrayItems in getGetSetFields.
      public List<?> getList()
      {
        return null;
      }

      @Override
      public List<?> getFilteredList(String s)
      {
        return null;
      }
    });

    // Setup order: the input is linked first, then headers, the select columns, the widget list,
    // the rows for the active lot, and finally the table that is registered with the editor.
    getGetSetFields().setEditorInput(this);
    String[] columnHeader = new String[] { TABLE_TITRE };
    getGetSetFields().setColumnHeaderTitle(columnHeader);
    getGetSetFields().setStringFieldsForSelect("d.nce, d.etabl, d.debut, d.noprof, d.total_hres, d.pkidc "); //$NON-NLS-1$
    getGetSetFields().setListArr(createWidgetList(fmedxEditor));
    String lots = getStore().getString("nouveaulotvacactif"); //$NON-NLS-1$
    // Only Ent_hor rows belonging to the active lot in the preference store are listed.
    fmedxEditor.setArrayItems(FmedxBaseDAO.getInstance().getArrDpPerDiem("Ent_hor", lots)); //$NON-NLS-1$
    getGetSetFields().setActiveTable(getTable());
    fmedxEditor.addDataTable(getGetSetFields().getActiveTable(), getGetSetFields().getColumnHeaderTitle());

    return getGetSetFields();
  }

  /**
   * Any exception is logged with both arguments and then rethrown to the caller.
   */
  @Override
  public void addDataList(Table table, FmedxEditor fe) throws Exception
  {
    try
    {
      // getGetSetFields replaces this object with its own new Ent_hor, so createData gets the same
      // instance the navigator was built on.
      hibObj = new Ent_hor();
      getGetSetFields(fe);
      fe.getDataEditor().createData(fe.getDataEditor().getCompInstance(), getGetSetFields().getListArr(), hibObj, getGetSetFields());
      // Syncs the data area with row 0 of the list once the controls exist.
      fe.synchronizeDataArea(0);
    }
    catch (Exception ex)
    {
      FmedxPlugin.getDefault().logWarning("addDataList(Table table = " + table + ", FmedxEditor fe = " + fe + ")", ex); //$NON-NLS-1$ //$NON-NLS-2$
      throw ex;
    }
  }
}
