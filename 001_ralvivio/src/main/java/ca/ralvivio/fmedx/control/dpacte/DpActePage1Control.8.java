package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.commonsLang.MyNumberUtils;
import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.control.MyButton;
import ca.ralvivio.controls.ControlsPlugin;
import ca.ralvivio.controls.DateUtil;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.XDisabilityCode;
import ca.ralvivio.dossier.hibernate.base.BasePatientDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Archive_dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseArchive_dpacteDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseCod_plafDAO;
import ca.ralvivio.dossier.lib.IBaseEditor;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseCompositeControl;
import ca.ralvivio.fmedx.control.dpacte.window.MedecinFamilleWindow;
import ca.ralvivio.fmedx.editor.DataFormEditor;
import ca.ralvivio.util.SetFocusTimer;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.GenericValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class DpActePage1Control extends BaseCompositeControl {

    private static final String MD_NON_TROUVE = Messages.getString("DpActePage1Control.MD_NON_TROUVE"); //$NON-NLS-1$

    public static final String ATTENTION = Messages.getString("DpActePage1Control.ATTENTION"); //$NON-NLS-1$
    
    private static final String VOUS_DEVEZ_ENTRER_UN_ETABLISSEMENT_VALIDE = Messages.getString("DpActePage1Control.VOUS_DEVEZ_ENTRER_UN_ETABLISSEMENT_VALIDE"); //$NON-NLS-1$
    
    private static final String VOUS_DEVEZ_ENTRER_UN_GROUPE_VALIDE_POUR_LE_MEDECIN_OU_LE_GROUPE_0000 = Messages.getString("DpActePage1Control.VOUS_DEVEZ_ENTRER_UN_GROUPE_VALIDE_POUR_LE_MEDECIN_OU_LE_GROUPE_0000"); //$NON-NLS-1$
    
    private static final String VOUS_DEVEZ_ENTRER_UN_MEDECIN_VALIDE = Messages.getString("DpActePage1Control.VOUS_DEVEZ_ENTRER_UN_MEDECIN_VALIDE"); //$NON-NLS-1$
    
    final static String Ok = Messages.getString("DpActePage1Control.OK"); //$NON-NLS-1$
    
    private static final String MEDECIN_DE_FAMILLE_INCONNU = Messages.getString("DpActePage1Control.MEDECIN_DE_FAMILLE_INCONNU"); //$NON-NLS-1$
    
    private static final String MEDECIN_DE_FAMILLE = Messages.getString("DpActePage1Control.MEDECIN_DE_FAMILLE"); //$NON-NLS-1$
    
    private static final String EST_MEDECIN_FAMILLE = Messages.getString("DpActePage1Control.EST_MEDECIN_FAMILLE"); //$NON-NLS-1$

    public FmedxDateText txtDateDefaut;

    public MyButton btnManuel;

    public Hyperlink btnMdFam;

    public InfoGeneralControl infoGeneral;

    public PatientActeControl patientActe;
    
    Patient patient = null;

    public boolean generalValidationInTransaction;

    protected Table tblPastFacturation;

    /**
     * This list is loaded once, when the class loads. Later changes to the table are not seen
     * until restart.
     */
    private static List<String> strCode = BaseCod_plafDAO.getInstance().findCodPlafByNoEntenAndPlafdiff(
            '1', 'A');
    
    public boolean hasOldDpPlafonne() {        
        // The current doctor must be set, because its type and specialty code select the capped
        // codes.
        List<String> lstCodePlaf = BaseCod_plafDAO.getInstance().getListCodePlafonne(getMdtx().getType().toString(), getMdtx().getSpeciality().getCode()); 
        return BaseArchive_dpacteDAO.getInstance().hasOldDpPlafonne(patientActe.txtInvNam.getBdText(), lstCodePlaf, txtDateDefaut.getDate());
    }

    public String getTypelieu() {
        DepartmentFacturation etabl = getEtabl();
        // Without an establishment, an empty place type is returned.
        String typeLieu = "";
        if (etabl != null) {
            typeLieu = getEtabl().getTypeDepartment();
        }
        return typeLieu;
    }

    public void mdFamClicked() {
        String nam = this.patientActe.txtNam.getBdText();
        // A blank NAM closes nothing and opens no window; the method just returns.
        if (nam.trim().length() == 0) {
            // erreur
            return;
        }
        Patient thePatient = this.patientActe.txtNam.getPatient(false, null);
        String mdFamActif = "";
        String nom = "";
        String prenom = "";
        if (thePatient != null) {
            if (thePatient.getTreatingProfessionnal() != null) {
                mdFamActif = thePatient.getTreatingProfessionnal().getName()
                        + " (" + thePatient.getTreatingProfessionnal().getCode() + ")";
            }
            nom = thePatient.getPerson().getLastName();
            prenom = thePatient.getPerson().getFirstName();
        }
        MedecinFamilleWindow win = new MedecinFamilleWindow(this.btnMdFam.getShell()
                , nam
                , mdFamActif 
                , this.getMdtx()
                , thePatient);
        win.open();
        boolean savePerson = false;
        System.out.println("button pressed = " + win.getButtonSelected());
        switch (win.getButtonSelected()) {
            case 1: // nouveau md de famille pour le patient
                // With no existing patient, a simple patient is created. Here nom and prenom are
                // still empty, and the names typed in the window are passed separately.
                if (thePatient == null ) {
                    Professionnal newMdFam = win.getNewMdFam();
                    String newNom = win.getNom();
                    String newPre = win.getPrenom();
                    boolean isCompleteData = win.isCompletePtData();
                    
                    thePatient = BasePatientDAO.getInstance().addSimplePatient(nam, nom, prenom, newMdFam
                            , newNom, newPre, isCompleteData);
                    if (win.isCompletePtData()) {
                        // il faut ouvrir le dossier du patient
                        IEditorPart theEditor = null;
                        try {
                            theEditor = ControlsPlugin.getDefault().openEditor(thePatient, "ca.ralvivio.dossier.person.ui.PatientMultiEditor");
                        } catch (PartInitException e) {
                          FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
                        }
                        if (theEditor != null && theEditor instanceof IBaseEditor) {
                            // on va forcer l'éditeur à s'autorafraîchir quand le focus arrive
                            IBaseEditor autreEditor = (IBaseEditor) theEditor;
                            autreEditor.setElementToRefresh(null);
                        }
                    }
                } else {
                    // The patient is saved here. The person's name change is saved separately at
                    // the end, only when the name differs.
                    thePatient.setTreatingProfessionnal(win.getNewMdFam());
                    if (!win.getNom().equals(nom) || !win.getPrenom().equals(prenom)) {
                        thePatient.getPerson().setFirstName(win.getPrenom());
                        thePatient.getPerson().setLastName(win.getNom());
                        savePerson = true;
                    }
                    thePatient.save();
                }
                // Passing nulls makes the refresh use the NAM and establishment currently in the
                // form.
                refreshMdFam(thePatient, null, null);
                break;

            case 2: // retrait du md de famille
                if (thePatient != null ) {
                    // The family doctor is cleared and saved only if one was set before.
                    if (mdFamActif.trim().length() > 0) { // on avait un md avant
                        thePatient.setTreatingProfessionnal(null);
                        thePatient.save();
                    }
                    if (!win.getNom().equals(nom) || !win.getPrenom().equals(prenom)) {
                        thePatient.getPerson().setFirstName(win.getPrenom());
                        thePatient.getPerson().setLastName(win.getNom());
                        savePerson = true;
                    }
                    
                    
                    refreshMdFam(thePatient, null, null);
                }
                break;
            default:
                break;
        }
        // The person is saved only when the first or last name changed in the window.
        if (savePerson && thePatient != null) {
            ((Person) thePatient.getPerson()).save();
        }
        // Focus always goes back to the NAM field, whichever button was pressed.
        this.patientActe.txtNam.setFocus();
    }

    /**
     * Routine appelée de plusieurs endroits pour rafraichir les champs de médecin de famille
     * 
     * @param pt est le patient a utiliser ou null si on ne l'a pas
     * @param namToSearch NAM a rechercher ou null si on doit se servir de celui de la fiche (cas ou le NAM n'est pas encore sauvé)
     * @param codeEtabl est le code de l'établissement a utiliser ou null si on doit se servir de celui de la fiche non encore sauvé
     * @return le statut de médecin de famille (0 si inconnu)
     */
    public int refreshMdFam(Patient pt, String namToSearch, String codeEtabl) {
        int isMdFam = 0;
        String text = "Inc.";
        String tttext = MEDECIN_DE_FAMILLE_INCONNU;

        Label lblNam = (Label) this.patientActe.txtNam.getData("LABEL");
        String textNam = (String)lblNam.getData("textNam");
        // The label text is rebuilt from the base text kept in "textNam" on every call, so the
        // file number added below is never appended twice.
        lblNam.setText(textNam);
        if (this.generalInfoValidation() || this.getDataEditor().getGetSet().isRecordRefresh()) {
            Professionnal prof = null;
            String etabl = codeEtabl != null ? codeEtabl : this.infoGeneral.txtEtablissement.getText();
            // The chosen establishment code is written back into the field before it is looked up.
            this.infoGeneral.txtEtablissement.setText(etabl);
            // Returning here leaves the button text and tooltip as they were. Only the NAM label
            // has been reset.
            if (this.getEtabl() == null) {
                return isMdFam;
            }
            String dataNam = ((String) this.patientActe.txtNam.getData("NAM")).trim();
            String nam = (namToSearch != null) ? namToSearch : dataNam;
            // The lookup only runs for a 12-character NAM. Any other length leaves "Inc." and the
            // unknown tooltip on the button.
            if (nam.length() == 12) {
                // on insère le vrai md de famille
                this.patientActe.txtNam.setData("NAM", nam);
                if (pt == null)
                    pt = this.patientActe.txtNam.getPatient(this.getDataEditor().getGetSet()
                        .isRecordRefresh(), nam);
                String allCodesVuln = "";
                String allDescriptions = "";
                if (pt != null) {
                    this.patient = pt;
                    String noDossier = pt.getPatientRecordNumber();
                    // The file number is appended only when it is not empty.
                    lblNam.setText(textNam + (noDossier.length() == 0 ? "" : "   " + noDossier));
                    isMdFam = this.patientActe.txtNam.isMedecinFamille(this.getMdtx()
                        , this.getEtabl());
                    /*
                     * Obtenir la description du code
                     */
                    XDisabilityCode disabilityCode1 = pt.getDisabilityCode1();
                    XDisabilityCode disabilityCode2 = pt.getDisabilityCode2();
                    XDisabilityCode disabilityCode3 = pt.getDisabilityCode3();
                    
                    String code2chiffre1 = disabilityCode1 != null ? disabilityCode1.getCode2chifres() : "";
                    String code2chiffre2 = disabilityCode2 != null ? disabilityCode2.getCode2chifres() : "";                    
                    String code2chiffre3 = disabilityCode3 != null ? disabilityCode3.getCode2chifres() : "";                    
                    
                    String desc1 = (disabilityCode1 != null && !code2chiffre1.equals("00")) ?
                            disabilityCode1.getDescription().trim() : "";
                    String desc2 = (disabilityCode2 != null && !code2chiffre2.equals("00")) ?
                            disabilityCode2.getDescription().trim() : "";
                    String desc3 = (disabilityCode3 != null && !code2chiffre3.equals("00")) ?
                            disabilityCode3.getDescription().trim() : "";

                    // Codes are joined with "-", and "00" codes are kept here even though their
                    // descriptions are dropped. For example, codes "12", "" and "34" give "12-34".
                    // If the first code is empty and the second is "05", the result starts with a
                    // dash: "-05".
                    allCodesVuln = code2chiffre1
                            + (code2chiffre2.length() > 0 ? "-" + code2chiffre2 : "") 
                            + (code2chiffre3.length() > 0 ? "-" + code2chiffre3 : "");
                    // A line separator goes before desc3 whenever any description is present. So
                    // with only desc1, the text ends with a trailing separator.
                    allDescriptions = desc1 
                            + (desc1.length() > 0 && desc2.length() > 0 ? LibPlugin.lineSep : "")
                            + desc2 + ((desc1 + desc2 + desc3).length() > 0 ? LibPlugin.lineSep : "") + desc3;
                    
                } else {
                    isMdFam = 0;
                }
                if (pt == null
                        || pt.getTreatingProfessionnal() == null
                        || this.getMdtx() == null) {
                    // rien à faire ! pas besoin d'écrire dans le champ
                    // Inconnu
                } else {
                    if (isMdFam != 0) {
                        // Status 1 means the current doctor is the family doctor and is shown as
                        // "MD". Any other non-zero status is shown as "A".
                        text = (isMdFam == 1) ? "MD " + allCodesVuln : "A "
                                + allCodesVuln;
                        tttext = (isMdFam == 1 ? 
                                this.getMdtx().getName() + " "
                                + MEDECIN_DE_FAMILLE
                                 : pt.getTreatingProfessionnal().getName()
                                   + " " + EST_MEDECIN_FAMILLE) + LibPlugin.lineSep + allDescriptions;
                    } else if (isMdFam == 0) {
                        prof = (Professionnal) pt.getTreatingProfessionnal();
                        if (prof != null) {
                            text = "A " + allCodesVuln;
                            tttext = prof.getName() + " " + EST_MEDECIN_FAMILLE
                                    + LibPlugin.lineSep + allDescriptions;
                            // serait-ce pas un spécialiste ?
                            if (prof.getSpecialTreatment().trim().length() == 1 &&
                                    prof.getSpecialTreatment().trim().equals(getMdtx().getSpecialTreatment().trim()))
                                isMdFam = 2;
                        }
                    }
                }
            }
        }
        this.btnMdFam.setText(text);
        this.btnMdFam.setToolTipText(tttext);
        return isMdFam;
    }

    @Override
    public void setDataEditor(DataFormEditor editor) {
        super.setDataEditor(editor);
        // The editor is also forwarded to the patient control so both use the same data editor.
        patientActe.setDataEditor(editor);
    }

    public boolean generalInfoValidation() {
        boolean ret = false;
        // This flag blocks re-entry while the message box and focus changes run, since these can
        // call this validation again. A re-entrant call returns false.
        if (!this.generalValidationInTransaction) {
            // Manual mode or a record refresh skips the checks and returns false. Only the first
            // failing check is reported.
            if (!isModeManuel() && !this.getDataEditor().getGetSet().isRecordRefresh()) {
                this.generalValidationInTransaction = true;
                if (this.infoGeneral.txtEtablissement.getEtabl() == null) {
                    new MsgActe(this.getShell(), ATTENTION, VOUS_DEVEZ_ENTRER_UN_ETABLISSEMENT_VALIDE, null);
                    // The manual button is selected only while focus moves to the bad field, then
                    // cleared again.
                    SetFocusTimer.setDoNotFire(true);
                    btnManuel.setSelection(true);
                    this.infoGeneral.txtEtablissement.getCText().setFocus();
                    btnManuel.setSelection(false);
                } else if (this.infoGeneral.txtGroupe.getGroupe() == null) {
                    new MsgActe(this.getShell(), ATTENTION
                            , VOUS_DEVEZ_ENTRER_UN_GROUPE_VALIDE_POUR_LE_MEDECIN_OU_LE_GROUPE_0000, null);
                    SetFocusTimer.setDoNotFire(true);
                    btnManuel.setSelection(true);
                    this.infoGeneral.txtGroupe.getCText().setFocus();
                    btnManuel.setSelection(false);
                } else if (this.infoGeneral.txtProf.getMdtx() == null) {
                    new MsgActe(this.getShell(), ATTENTION, VOUS_DEVEZ_ENTRER_UN_MEDECIN_VALIDE, null);
                    SetFocusTimer.setDoNotFire(true);
                    btnManuel.setSelection(true);
                    this.infoGeneral.txtProf.getCText().forceFocus();
                    btnManuel.setSelection(false);
                } else {
                    ret = true;
                }
                this.generalValidationInTransaction = false;
            }
        }
        return ret;
    }
    public class MsgActe extends MsgBox {

        /**
         * Building a MsgActe shows it at once, so every "new MsgActe(...)" blocks until it is
         * dismissed.
         */
        public MsgActe(Shell shell, String titre, String msg, String detail) {
            super(shell, titre, msg, detail);
            setButtonLabels(new String[] { Ok });
            open();
        }

        @Override
        public int open() {
            // Manual mode is forced while the dialog is up so that validation does not fire again.
            // The previous mode is restored afterwards.
            boolean modeAvant = DpActePage1Control.this.isModeManuel();
            DpActePage1Control.this.setModeManuel(true);
            int ret = super.open();
            DpActePage1Control.this.setModeManuel(modeAvant);
            return ret;
        }
    }

    protected void fillFacturationLists(String nam, String dossier) {

        // The table is emptied first, so a blank NAM and blank file number always leave it empty.
        this.tblPastFacturation.clearAll();
        this.tblPastFacturation.setItemCount(0);

        if (!GenericValidator.isBlankOrNull(nam) || !GenericValidator.isBlankOrNull(dossier)) { // sinon rien à faire - on retrouverait tout ce qui traîne sur la machine (regardez datarecord)
            List<Object[]> lstFacturation = BaseArchive_dpacteDAO.getInstance().findFacturation(nam, dossier);

            Object[] oFact;
            for (int i = 0; i < lstFacturation.size(); i++) {
                TableItem item = new TableItem(tblPastFacturation, SWT.NONE);
                oFact = lstFacturation.get(i);
                Archive_dpacte fact = (Archive_dpacte) oFact[0];
                item.setData(fact);
                String mdnom = (String) oFact[1];
                // Attnce must have at least 11 characters. It is split into 7 and 4 characters, so
                // "ABCD1234567" gives "ABCD123 4567". The fee is left-padded with zeros to 7
                // characters, so "45.50" becomes "0045.50". A null doctor name is shown as
                // MD_NON_TROUVE.
                String textAppt = fact.getAttnce().substring(0, 7) + " "
                        + fact.getAttnce().substring(7, 11) + " "
                        + DateUtil.dtoc(fact.getAr_date()) + "  "
                        + fact.getAr_cdetabl() + "  " + fact.getAr_md() + "  "
                        + fact.getAr_code() + "  " + fact.getAr_codedx()
                        + "  "
                        + StringUtils.leftPad(MyNumberUtils.doubleToString2Dec(fact.getAr_hon()), 7, '0')
                        + "  " + StringUtils.defaultString(mdnom, MD_NON_TROUVE);
                item.setText(textAppt);
                item.setData(fact);
                // Rows whose code is in strCode are shown in red.
                if (fact.getAr_code() != null && validAnnualExam(fact.getAr_code().toString())) {
                    item.setBackground(LibPlugin.red);
                }
            }
        }
    }

    private boolean validAnnualExam(String code) {
        boolean hasExam = false;
        // A null or empty code list means no code is ever flagged.
        if (strCode != null  && strCode.size() > 0) {
            hasExam = strCode.contains(code);
        }
       return hasExam;
    }
}
