package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.control.MyButton;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.fmedx.IConfig_data;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseCod_plafDAO;
import ca.ralvivio.dossier.person.ui.patient.PatientAdvanceControl;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseCompositeControl;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.control.dpacte.actes.ActesControl;
import ca.ralvivio.fmedx.control.dpacte.visites.VisitesControl;
import ca.ralvivio.fmedx.control.dpacte.window.ForfaitWindowV2;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;
import ca.ralvivio.util.CounterTimer;

import java.util.ArrayList;
import java.util.List;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;
import ca.ralvivio.commonsLang.MyIntRange;
import ca.ralvivio.commonsLang.MyNumberUtils;
import ca.ralvivio.controls.ControlsPlugin;
import ca.ralvivio.controls.DateUtil;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.controls.plugins.searchview.BaseSearchView;
import ca.ralvivio.dossier.diagnostic.ui.search.DiagnosticSearchView;
import ca.ralvivio.dossier.hibernate.DiagnosticCIM9;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.XDisabilityCode;
import ca.ralvivio.dossier.hibernate.base.BaseDiagnosticCIM9DAO;
import ca.ralvivio.dossier.hibernate.base.BaseLastUsedDAO;
import ca.ralvivio.dossier.hibernate.base.BasePatientDAO;
import ca.ralvivio.dossier.hibernate.dao.AppointmentLists;
import ca.ralvivio.dossier.hibernate.fmedx.Archive_dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.IDemandePaiement;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseArchive_dpacteDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.dossier.hibernate.valid.Specialite;
import ca.ralvivio.dossier.hibernate.valid.base.BaseAcmodiDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseActariDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseAcvisiDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseModif_allDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseSpecialiteDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseVal_uniteDAO;
import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.dossier.lib.IBaseEditor;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.dossier.person.ui.BasePersonEditor;
import ca.ralvivio.dossier.person.ui.patient.BasePatientAdvanceControl;
import ca.ralvivio.dossier.person.ui.search.PatientSearchView;
import ca.ralvivio.fmedx.actions.OpenEditorDoIt;
import ca.ralvivio.fmedx.control.MyControls;
import ca.ralvivio.fmedx.control.dpacte.actes.ActesLineControl;
import ca.ralvivio.fmedx.control.dpacte.actes.HeuresAnesthesieWindow2;
import ca.ralvivio.fmedx.control.dpacte.actes.HeuresAnesthesieWindow2Data;
import ca.ralvivio.fmedx.control.dpacte.actes.ModActesText;
import ca.ralvivio.fmedx.control.dpacte.visites.VisitesLineControl;
import ca.ralvivio.fmedx.control.dpacte.window.HeuresForfaitWindow;
import ca.ralvivio.fmedx.control.dpacte.window.MedecinFamilleWindow;
import ca.ralvivio.fmedx.control.search.DpSearchView;
import ca.ralvivio.fmedx.editor.DataFormEditor;
import ca.ralvivio.fmedx.editor.FmedxDpEditor;
import ca.ralvivio.fmedx.editor.editorInput.DpacteEi;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.fmedx.regiecom.Archivage;
import ca.ralvivio.intro.StatusLineMessageTimer;
import ca.ralvivio.ofys.ui.controls.DateText;
import ca.ralvivio.ofys.ui.library.UI;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.SetFocusTimer;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.ValidNoProfNam;
import ca.ralvivio.util.Vfp;
import ca.ralvivio.util1.date.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.regex.Pattern;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.GenericValidator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class DpActePage1Control extends BaseCompositeControl {

	/**
	 * Message texts are read from the Messages bundle once, when the class loads; several are
	 * public so other controls in the package can show the same wording.
	 */
	static final String AUCUN_MODELE_EN_MEMOIRE = Messages.getString("DpActePage1Control.AUCUN_MODELE_EN_MEMOIRE"); //$NON-NLS-1$
	static final String CE_MODELE_NE_PEUT_ETRE_APPLIQUE_CAR_UN_NAM_EST_DEJA_PRESENT_SUR_LA_DP_EN_COURS = Messages.getString("DpActePage1Control.CE_MODELE_NE_PEUT_ETRE_APPLIQUE_CAR_UN_NAM_EST_DEJA_PRESENT_SUR_LA_DP_EN_COURS"); //$NON-NLS-1$
	static final String CE_MODELE_NE_PEUT_ETRE_APPLIQUE_CAR_IL_EXIGE_UN_NAM_DANS_LA_DP_EN_COURS = Messages.getString("DpActePage1Control.CE_MODELE_NE_PEUT_ETRE_APPLIQUE_CAR_IL_EXIGE_UN_NAM_DANS_LA_DP_EN_COURS"); //$NON-NLS-1$
	private static final String HISTORIQUE_DE_FACTURATION = Messages.getString("DpActePage1Control.HISTORIQUE_DE_FACTURATION"); //$NON-NLS-1$
	private static final String LES_CODES_DINSCRIPTION_ = Messages.getString("DpActePage1Control.LES_CODES_DINSCRIPTION_"); //$NON-NLS-1$
	private static final String _DEVRAIT_ETRE_SAISI_MAIS_NE_PEUT_LETRE_CAR_CETTE_DEMANDE_DE_PAIEMENT_NEST_PAS_VIDE = Messages.getString("DpActePage1Control._DEVRAIT_ETRE_SAISI_MAIS_NE_PEUT_LETRE_CAR_CETTE_DEMANDE_DE_PAIEMENT_NEST_PAS_VIDE"); //$NON-NLS-1$
	private static final String INSCRIPTION_DE_CLIENTELE_VULNERABLE = Messages.getString("DpActePage1Control.INSCRIPTION_DE_CLIENTELE_VULNERABLE"); //$NON-NLS-1$
	private static final String VOULEZVOUS_CREER_LA_DEMANDE_DE_PAIEMENT_AVEC_LES_CODES_DE_VULNERABILITES_ = Messages.getString("DpActePage1Control.VOULEZVOUS_CREER_LA_DEMANDE_DE_PAIEMENT_AVEC_LES_CODES_DE_VULNERABILITES_"); //$NON-NLS-1$
	private static final String MD_NON_TROUVE = Messages.getString("DpActePage1Control.MD_NON_TROUVE"); //$NON-NLS-1$
	public static final String ATTENTION = Messages.getString("DpActePage1Control.ATTENTION"); //$NON-NLS-1$
	private static final String VOUS_DEVEZ_ENTRER_UN_ETABLISSEMENT_VALIDE = Messages.getString("DpActePage1Control.VOUS_DEVEZ_ENTRER_UN_ETABLISSEMENT_VALIDE"); //$NON-NLS-1$
	private static final String VOUS_DEVEZ_ENTRER_UN_GROUPE_VALIDE_POUR_LE_MEDECIN_OU_LE_GROUPE_0000 = Messages.getString("DpActePage1Control.VOUS_DEVEZ_ENTRER_UN_GROUPE_VALIDE_POUR_LE_MEDECIN_OU_LE_GROUPE_0000"); //$NON-NLS-1$
	private static final String VOUS_DEVEZ_ENTRER_UN_MEDECIN_VALIDE = Messages.getString("DpActePage1Control.VOUS_DEVEZ_ENTRER_UN_MEDECIN_VALIDE"); //$NON-NLS-1$
	static final String PATIENT = Messages.getString("DpActePage1Control.PATIENT"); //$NON-NLS-1$
	static final String NOUVEAU = Messages.getString("DpActePage1Control.NOUVEAU"); //$NON-NLS-1$
	private static final String ATTENTION_ON_A_DEJA_FAIT_UNE_FACTURATION_POUR_CE_PATIENT_LE_ = Messages.getString("DpActePage1Control.ATTENTION_ON_A_DEJA_FAIT_UNE_FACTURATION_POUR_CE_PATIENT_LE_"); //$NON-NLS-1$
	private static final String _AVEC_LE_PROFESSIONNEL_ = Messages.getString("DpActePage1Control._AVEC_LE_PROFESSIONNEL_"); //$NON-NLS-1$
	static final String Ok = Messages.getString("DpActePage1Control.OK"); //$NON-NLS-1$
	private static final String NO_ATT = Messages.getString("DpActePage1Control.NO_ATT"); //$NON-NLS-1$
	private static final String NO_DP = Messages.getString("DpActePage1Control.NO_DP"); //$NON-NLS-1$
	private static final String SO = Messages.getString("DpActePage1Control.SO"); //$NON-NLS-1$
	static final String DP_PAS_RETROUVEE = Messages.getString("DpActePage1Control.DP_PAS_RETROUVEE"); //$NON-NLS-1$
	static final String CETTE_DP_PAS_RETROUVEE = Messages.getString("DpActePage1Control.CETTE_DP_PAS_RETROUVEE"); //$NON-NLS-1$
	private static final String DEBUT = Messages.getString("DpActePage1Control.DEBUT"); //$NON-NLS-1$
	static final String REMPLACEMENT = Messages.getString("DpActePage1Control.REMPLACEMENT"); //$NON-NLS-1$
	private static final String FIN = Messages.getString("DpActePage1Control.FIN"); //$NON-NLS-1$
	private static final String MEDECIN_DE_FAMILLE_INCONNU = Messages.getString("DpActePage1Control.MEDECIN_DE_FAMILLE_INCONNU"); //$NON-NLS-1$
	private static final String MEDECIN_DE_FAMILLE = Messages.getString("DpActePage1Control.MEDECIN_DE_FAMILLE"); //$NON-NLS-1$
	private static final String EST_MEDECIN_FAMILLE = Messages.getString("DpActePage1Control.EST_MEDECIN_FAMILLE"); //$NON-NLS-1$
	static final String CONFIRMER_EFFACEMENT = Messages.getString("DpActePage1Control.CONFIRMER_EFFACEMENT"); //$NON-NLS-1$
	private static final String VOIR_OLDDP = Messages.getString("DpActePage1Control.VOIR_DP_RELIEE"); //$NON-NLS-1$
	
	public static final String LECODE = Messages
			.getString("DpActePage1Control.LE_CODE"); //$NON-NLS-1$
	
	public static final String PAS_VALID_PR_MD_DATE = Messages
			.getString("DpActePage1Control.PAS_VALID_PR_MD_DATE"); //$NON-NLS-1$
	
	public static final String EST_SLM_FS = Messages
			.getString("DpActePage1Control.EST_SLM_FS"); //$NON-NLS-1$
	
	public static final String FS_MSG_DETAILS = Messages
			.getString("DpActePage1Control.FS_MSG_DETAILS1") + //$NON-NLS-1$
			Messages.getString("DpActePage1Control.FS_MSG_DETAILS2") + //$NON-NLS-1$
			Messages.getString("DpActePage1Control.FS_MSG_DETAILS3"); //$NON-NLS-1$
	
	public static final String MSG_ETABL_SPEC_DOUBLE = Messages
			.getString("DpActePage1Control.MSG_ETABL_SPEC_DOUBLE"); //$NON-NLS-1$
	
	public static final String DET_ETABL_SPEC_DOUBLE = Messages
			.getString("DpActePage1Control.DET_ETABL_SPEC_DOUBLE"); //$NON-NLS-1$
	
	public static final String ETABL_SPEC = Messages
			.getString("DpActePage1Control.ETABL_SPEC"); //$NON-NLS-1$
	
	private static final String NO_ATT_TT = Messages
			.getString("DpActePage1Control.NO_ATT_TT"); //$NON-NLS-1$
	private static final String NO_DP_TT = Messages
			.getString("DpActePage1Control.NO_DP_TT"); //$NON-NLS-1$
	public static final String DATE_DEFAUT = Messages
			.getString("DpActePage1Control.DATE_DEFAUT"); //$NON-NLS-1$
	public static final String DATE_DEFAUT_TT = Messages
			.getString("DpActePage1Control.DATE_DEFAUT_TT"); //$NON-NLS-1$
	private static final String MODE = Messages
			.getString("DpActePage1Control.MODE"); //$NON-NLS-1$
	private static final String MANUEL = Messages
			.getString("DpActePage1Control.MANUEL"); //$NON-NLS-1$
	private static final String MANUEL_TT = Messages
			.getString("DpActePage1Control.MANUEL_TT"); //$NON-NLS-1$
	private static final String MULTI = Messages
			.getString("DpActePage1Control.MULTI"); //$NON-NLS-1$
	private static final String MODE_RMX = Messages
			.getString("DpActePage1Control.MODE_RMX"); //$NON-NLS-1$

	private static final String ETABL_SPEC_2 = Messages
			.getString("DpActePage1Control.ETABL_SPEC_2"); //$NON-NLS-1$

	private static final String LIEU = Messages
			.getString("DpActePage1Control.LIEU"); //$NON-NLS-1$
	private static final String FORFAIT_TERMINE = Messages
			.getString("DpActePage1Control.FORFAIT_TERMINE"); //$NON-NLS-1$
	private static final String FORFAIT_SOIR = Messages
			.getString("DpActePage1Control.FORFAIT_SOIR"); //$NON-NLS-1$
	private static final String ROLE_PAS_OK = Messages
			.getString("DpActePage1Control.ROLE_PAS_OK"); //$NON-NLS-1$
	private static final String LE_MOD = Messages
			.getString("DpActePage1Control.LE_MOD"); //$NON-NLS-1$
	private static final String LE_MOD_PAS_OK = Messages
			.getString("DpActePage1Control.LE_MOD_PAS_OK"); //$NON-NLS-1$
	private static final String LE_MOD_2 = Messages
			.getString("DpActePage1Control.LE_MOD_2"); //$NON-NLS-1$
	private static final String LE_MOD_2_PAS_FERIE = Messages
			.getString("DpActePage1Control._NEST_PAS_DANS_LA_LISTE_DES_CONGES_FERIES"); //$NON-NLS-1$
	private static final String SI_FERIE = Messages
			.getString("DpActePage1Control.SI_FERIE"); //$NON-NLS-1$
	private static final String SI_FERIE_AJOUT = Messages
			.getString("DpActePage1Control.SI_FERIE_AJOUT"); //$NON-NLS-1$
	
	public static final String CODE_PAS_VISITE = Messages.getString("DpActePage1Control.CODE_PAS_VISITE"); //$NON-NLS-1$
	public static final String PAS_MDREF = Messages.getString("DpActePage1Control.PAS_MDREF"); //$NON-NLS-1$
	public static final String PAS_MDREF_GROUPE = Messages.getString("DpActePage1Control.PAS_MDREF_GROUPE"); //$NON-NLS-1$
	public static final String FAC_PERMIE = Messages.getString("DpActePage1Control.FAC_PERMIE"); //$NON-NLS-1$
	public static final String QUESTION = Messages.getString("DpActePage1Control.QUESTION"); //$NON-NLS-1$
	public static final String EXAM_PERIODE = Messages.getString("DpActePage1Control.EXAM_PERIODE"); //$NON-NLS-1$
	public static final String OUI = Messages.getString("DpActePage1Control.OUI"); //$NON-NLS-1$
	public static final String NON = Messages.getString("DpActePage1Control.NON"); //$NON-NLS-1$
	
	public static final String MODEL_DP = Messages.getString("DpActePage1Control.MODEL_DP"); //$NON-NLS-1$
	public static final String SELECT_MODEL_DP = Messages.getString("DpActePage1Control.SELECT_MODEL_DP"); //$NON-NLS-1$
	public static final String CTRL_CLICK_TO_APPLY_MODEL = Messages.getString("DpActePage1Control.CTRL_CLICK_TO_APPLY_MODEL"); //$NON-NLS-1$
	public static final String ADD_DP_AIDE = Messages.getString("DpActePage1Control.ADD_DP_AIDE1") + //$NON-NLS-1$
			Messages.getString("DpActePage1Control.ADD_DP_AIDE2") + //$NON-NLS-1$
			Messages.getString("DpActePage1Control.ADD_DP_AIDE3") + //$NON-NLS-1$
			Messages.getString("DpActePage1Control.ADD_DP_AIDE4"); //$NON-NLS-1$
	
	public static final String ADD_NAM_AIDE = Messages.getString("DpActePage1Control.ADD_NAM_AIDE1") + //$NON-NLS-1$
			Messages.getString("DpActePage1Control.ADD_NAM_AIDE2") + //$NON-NLS-1$
			Messages.getString("DpActePage1Control.ADD_NAM_AIDE3") + //$NON-NLS-1$
			Messages.getString("DpActePage1Control.ADD_NAM_AIDE4") + //$NON-NLS-1$
			Messages.getString("DpActePage1Control.ADD_NAM_AIDE5"); //$NON-NLS-1$

	/**
	 * Shared by every page: the diagnostic focus listener replaces it with a timer bound to the
	 * diagnostic control, and reads CounterTimer.controlActif to avoid starting a second one.
	 */
	public static CounterTimer counterTimer = new CounterTimer(null, 0);

	/**
	 * txtNoAtt and txtNoDp are editable only for administrator users; for others the bound
	 * WidgetObjectSimple is also made read-only so the record binding will not write them back.
	 */
	public FmedxMaskedText txtNoAtt, txtNoDp;
	public FmedxDateText txtDateDefaut;
	public MyButton btnManuel;
	public Hyperlink btnMdFam;
	public MyButton btnSelectModele;

	public InfoGeneralControl infoGeneral;
	public PatientActeControl patientActe;
	public MdrefControl mdRef;
	public DiagnosticControl diagnostic;
	public NotesControl notes;
	public ActesControl actes;
	public VisitesControl visites;
	public EntreSortieControl dates;
	public CSControl cs;
	public PaiementControl paiement;

	public Label lblForfait;
	public Label lblEtablSpec;
	public Label lblAideDyn;
	public StyledText stAideDyn;
	/**
	 * Context menu of the notes field; its data slot "pkidc" carries the key of the linked request
	 * found by the "see linked request" item.
	 */
	Menu notesPopup;
	
	/**
	 * Patient of the current record, set by refreshMdFam and validNam and cleared by
	 * onRecordChange; forfaitResponsabilite and loadCodeVulnerabilite read it.
	 */
	Patient patient = null;
	
	/**
	 * Static, so the RMX mode set by one page is seen by getModeRMX from any caller; it is written
	 * only through setModeRMX, which also updates the ph and visit read-only state.
	 */
	private static int modeRMX = 0;
	/**
	 * Starts at 1, is reset to 0 by onRecordChange, and calculeLineHonoraires reloads it through
	 * loadMultiplicateurTotal when it finds 0, so a fee is never computed with the reset value.
	 */
	private double multiplicateurTotal = 1;
	/**
	 * Type of special establishment returned by loadMultiplicateurTotal;
	 * doForfaitPriseEnChargeAnnuelGMF tests it against 5 and 6, inscriptionPatientMdFamille
	 * against 7 and 8, and showDetails displays it.
	 */
	private int typeEtablSpec = 0;

	public ForfaitWindowV2 forfait;
	/**
	 * True while the anesthesia-hours window is open; unitFocusIn does nothing while it is set so
	 * the unit field does not recompute units under the window.
	 */
	boolean alreadyInUnit = false;
	/**
	 * Re-entry guard for validNam: the NAM traverse and focus listeners can call it again while it
	 * is filling other fields.
	 */
	private boolean namfocusIsLost = false;
	/**
	 * Set by doCodesAuto just before it calls itself on a copied record, so that pass can tell it
	 * runs on a copy and stop when it places nothing.
	 */
	private boolean codesAutoSurCopie = false;
	/**
	 * Preference flags read from the LibPlugin preference store at construction and read again by
	 * onPostRecordChange and onNouveau, so a changed preference takes effect on the next record.
	 */
	protected boolean quickFill = true;
	protected boolean autoDx = false;
	protected boolean autoGetDx = false;
	protected boolean autoGetMdRef = false;
	protected boolean alreadyInDiagnostic = false;
	/**
	 * Re-entry guard for generalInfoValidation; while it is true the method returns false, so
	 * focus moves made by the validation itself do not open a second dialog.
	 */
	public boolean generalValidationInTransaction;
	/**
	 * Read once when the class loads, from the configuration row named MODFINS.
	 */
	protected static IConfig_data configDataModFins = FmedxBaseDAO
			.getInstance().getConfigValue("MODFINS"); //$NON-NLS-1$

	Section sectionPastFacturation;
	protected Table tblPastFacturation;
	protected PatientAdvanceControl patientAdvance;

	protected Section sectionPatientAdvance;
	
	/**
	 * Codes returned by BaseCod_plafDAO for the arguments '1' and 'A', loaded once per class;
	 * validAnnualExam tests history rows against this list to paint them red.
	 */
	private static List<String> strCode = BaseCod_plafDAO.getInstance().findCodPlafByNoEntenAndPlafdiff('1', 'A');

	/**
	 * Values compared with typeEtablSpec; 5 and 6 trigger the GMF annual forfait code in
	 * doForfaitPriseEnChargeAnnuelGMF.
	 */
	public static final int GMF_CABINET = 5;
	public static final int GMF_ETABL = 6;
	public static final int NON_GMF_CABINET = 7;
	public static final int NON_GMF_ETABL = 8;
	public static final int DATE_ADM_OPT = 9;

	/**
	 * Plain container holding the entry/exit dates control and the dynamic help text side by side;
	 * it has nothing to do after a record change.
	 */
	class DateES extends BaseGroupControl {

		public DateES(Composite parent, int style) {
			super(parent, style);
		}

		@Override
		public void onPostRecordChange() {
		}
		
	}

    /**
     * Getter of the property <tt>mdtx</tt>.
     *
     * @return Returns the mdtx.
     */
    public final Professionnal getMdtx() {
    		// Returns null when the professional field holds no valid code; most callers in this
    		// class dereference the result, so they rely on generalInfoValidation having passed
    		// first.
    		return infoGeneral.txtProf.getMdtx();
    }

    /**
     * Getter of the property <tt>etabl</tt>.
     *
     * @return Returns the etabl.
     */
    public final DepartmentFacturation getEtabl() {
    	// Null while the establishment field holds no valid code; getTypelieu then answers an
    	// empty string.
    	return infoGeneral.txtEtablissement.getEtabl();
    }

    /**
     * Getter of the property <tt>multiplicateurTotal</tt>.
     *
     * @return Returns the multiplicateurTotal.
     */
    public double getMultiplicateurTotal() {
    	return multiplicateurTotal;
    }

    /**
     * Setter of the property <tt>multiplicateurTotal</tt>.
     *
     * @param multiplicateurTotal The multiplicateurTotal to set.
     */
    private void setMultiplicateurTotal(double multiplicateurTotal) {
    	this.multiplicateurTotal = multiplicateurTotal;
    }

    /**
     * Getter of the property <tt>typeEtablSpec</tt>.
     *
     * @return Returns the typeEtablSpec.
     */
    public int getTypeEtablSpec() {
    	return this.typeEtablSpec;
    }

    /**
     * Setter of the property <tt>typeEtablSpec</tt>.
     *
     * @param typeEtabl The typeEtablSpec to set.
     */
    private void setTypeEtablSpec(int typeEtabl) {
    	this.typeEtablSpec = typeEtabl;
    }
    
    /**
     * @return Returns the modeManuel.
     */
    public boolean isModeManuel() {
    	// Answers false only when the toggle is off and the form has unsaved changes. Example:
    	// toggle off on an untouched form gives true, so generalInfoValidation and the automatic
    	// fee listeners stay idle until the first edit makes the form dirty.
    	if (!btnManuel.getSelection() && fe.isDirty()) {
    		return false;
    	} else {
    		return true;
    	}
    }
    /**
     * @param modeManuel The modeManuel to set.
     */
    public void setModeManuel(boolean modeManuel) {
    	// Only moves the toggle; isModeManuel still combines it with the form's dirty state.
    	btnManuel.setSelection(modeManuel);
    }

    /**
     * Getter of the property <tt>modeRMX</tt>.
     *
     * @return Returns the modeRMX.
     */
    public static int getModeRMX() {
    	return DpActePage1Control.modeRMX;
    }

    /**
     * Setter of the property <tt>modeRMX</tt>.
     *
     * @param mode The modeRMX to set.
     */
    private void setModeRMX(int mode) {
    	DpActePage1Control.modeRMX = mode;
    	
    	if (modeRMX == 0) {
    		actes.line1.setPhCanGetFocus(false);
    		actes.line2.setPhCanGetFocus(false);
    		actes.line3.setPhCanGetFocus(false);
    		visites.setReadOnly(isModeForfait() || visites.line1.lineCheck.getSelection());
    	} else { // Mode RMX
    		actes.line1.setPhCanGetFocus(true);
    		actes.line2.setPhCanGetFocus(true);
    		actes.line3.setPhCanGetFocus(true);
    		visites.setReadOnly(true);
    	}
    	
    }

    /**
     * @return Returns the modeForfait.
     */
    public boolean isModeForfait() {
    	// The forfait state lives on the plugin-wide toggle action, so every page reads the same
    	// flag.
    	boolean ret = false;
    	// The forfait action may not exist yet
    	if (FmedxPlugin.actionForfait != null) {
    		ret = FmedxPlugin.actionForfait.isChecked();
    	}
    	return ret;
    }
    /**
     * @param modeForfait The modeForfait to set.
     */
    public void setModeForfait(boolean modeForfait) {
    	// Needs FmedxPlugin.actionForfait to exist, and when turning forfait on, the forfait field
    	// must already be set since its text is shown on the label.
    	FmedxPlugin.actionForfait.setChecked(modeForfait);
    	// Leaving forfait mode drops the forfait object, so showForfaitWindow and modFocusOut must
    	// not expect it afterwards.
    	if (!modeForfait) {
    		this.forfait = null;
    		if (!lblForfait.isDisposed())
    			lblForfait.setText(""); //$NON-NLS-1$
    	} else {
    		if (!lblForfait.isDisposed())
    			lblForfait.setText(forfait.toString());
    	}

    	((WidgetObjectSimple)infoGeneral.txtEtablissement.getData()).setReadOnly(modeForfait);
    	infoGeneral.txtEtablissement.setEnabled(!modeForfait);

    	
    	((WidgetObjectSimple)infoGeneral.txtGroupe.getData()).setReadOnly(modeForfait);
    	infoGeneral.txtGroupe.setEnabled(!modeForfait);

    	((WidgetObjectSimple)infoGeneral.txtProf.getData()).setReadOnly(modeForfait);
    	infoGeneral.txtProf.setEnabled(!modeForfait);
    	
    	
    	txtDateDefaut.setEnabled(!modeForfait);
    	visites.setReadOnly(modeForfait);
    	actes.setDateReadOnly(modeForfait);
    	
    }
	
	/**
	 * createChildControl must run first: setControlsArray reads the child controls it creates.
	 */
	public DpActePage1Control(Composite parent, int style) {
		super(parent, style);
		createChildControl();
		setControlsArray();
	}
	
	public static DpActePage1Control getInstance(Composite parent, Integer style) {
		// Builds a fresh page on every call; nothing is cached.
		return new DpActePage1Control(parent, 32);
	}

	public DpActePage1Control getInstance() {
		// Lets anonymous listeners inside this class pass the page itself, where this would name
		// the listener.
		return this;
	}

	/**
	 * Flattens the focusable controls of the header and of each section into controlsArray, in the
	 * order the addArray calls are made: header, left column, then right column.
	 */
	private void setControlsArray() {
		
		List<Control> controlsList = new ArrayList<Control>();
		controlsList.add(txtNoAtt.getControl());
		controlsList.add(txtNoDp.getControl());
		controlsList.add(btnManuel);
		addArray(controlsList, infoGeneral.getControlsArray());
		addArray(controlsList, patientActe.getControlsArray());
		addArray(controlsList, mdRef.getControlsArray());
		addArray(controlsList, diagnostic.getControlsArray());
		addArray(controlsList, notes.getControlsArray());
		addArray(controlsList, dates.getControlsArray());
		addArray(controlsList, actes.getControlsArray());
		addArray(controlsList, visites.getControlsArray());
		addArray(controlsList, cs.getControlsArray());
		addArray(controlsList, paiement.getControlsArray());
		
		this.controlsArray = new Control[controlsList.size()];
		int i = 0;
		for (Control control : controlsList) {
			this.controlsArray[i] = control;
			i++;
		}
	}

	private void addArray(List<Control> controlsList, Control[] array) {
		for (Control element : array) {
			controlsList.add(element);
		}
	}
	
	/**
	 * Matches one lowercase ASCII letter; the NAM verify listener tests only the last inserted
	 * character against it.
	 */
	static Pattern patLETTER_Lower = Pattern.compile("[a-z]");

	/**
	 * Crée les controles enfants et leurs listeners.
	 */
	private void createChildControl () {
		// Construction is wrapped in one try block, so a runtime failure stops at the failing step
		// and is logged rather than thrown to the caller.
		try {
			quickFill = LibPlugin.getDefault().getPreferenceStore().getBoolean("quickFillNam");
			autoDx = LibPlugin.getDefault().getPreferenceStore().getBoolean("autoOpenDx");
			autoGetDx = LibPlugin.getDefault().getPreferenceStore().getBoolean("autoGetDx");
			autoGetMdRef = LibPlugin.getDefault().getPreferenceStore().getBoolean("autoGetMdRef");
			
			FormData fd;
			
			fd = new FormData();
			// The page fills its parent, leaving 10 pixels free on the right.
			fd.top = new FormAttachment(0, 0);fd.bottom = new FormAttachment(100, 0);fd.left = new FormAttachment(0, 0);fd.right = new FormAttachment(100, -10);
			setLayoutData(fd);
			FormLayout fl;
			
			fl = new FormLayout();
			fl.spacing = 2;
			setLayout(fl);
			
			// Header strip across the top 48 percent of the width; its children are placed by
			// percentage offsets.
			Composite compNoAttes = new Composite(this, SWT.NONE);
			fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, 0), new FormAttachment(48), -1);
			compNoAttes.setLayoutData(fd);
			fl = new FormLayout();
			compNoAttes.setLayout(fl);
			
			Label lblNoAtt;
			lblNoAtt = new Label(compNoAttes, SWT.NONE);
			lblNoAtt.setText(NO_ATT);
			fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, 0), new FormAttachment(21), -1);
			lblNoAtt.setLayoutData(fd);
			
			// Administrator status decides whether the attestation and request numbers can be
			// typed.
			boolean isAdmin = DossierHibernatePlugin.getUserPreferences().getUser().isAdmin();
			
			// Seven-position mask built from '9'; txtNoDp below uses four positions.
			txtNoAtt = new FmedxMaskedText(compNoAttes, SWT.BORDER, FmedxMaskedText.toLength('9', 7));
			txtNoAtt.setToolTipText(NO_ATT_TT);
			txtNoAtt.getMyText().setEnabled(isAdmin);
			
			// Binds the widget to the record field "noattest" with type tag "s"; the same pattern
			// binds nce and manuel below.
			WidgetObjectSimple wos = new WidgetObjectSimple();
			wos.setHibName("noattest");
			wos.setHibType("s");
			wos.setWObject(txtNoAtt);
			if (!isAdmin) wos.setReadOnly(true);
			
			fd = FmedxLayout.createFormData(new FormAttachment(lblNoAtt, 0), null, new FormAttachment(0, 0), new FormAttachment(21), -1);
			txtNoAtt.setLayoutData(fd);

			Label lblNoDp;
			lblNoDp = new Label(compNoAttes, SWT.NONE);
			lblNoDp.setText(NO_DP);
			fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(txtNoAtt.getControl(), 0), new FormAttachment(35), -1);
			lblNoDp.setLayoutData(fd);
			
			txtNoDp = new FmedxMaskedText(compNoAttes, SWT.BORDER, FmedxMaskedText.toLength('9', 4));
			txtNoDp.setToolTipText(NO_DP_TT);
			txtNoDp.getMyText().setEnabled(isAdmin);
			
			wos = new WidgetObjectSimple();
			wos.setHibName("nce");
			wos.setHibType("s");
			wos.setWObject(txtNoDp);
			if (!isAdmin) wos.setReadOnly(true);
			
			fd = FmedxLayout.createFormData(new FormAttachment(lblNoDp, 0), null, new FormAttachment(txtNoAtt.getControl(), 0), new FormAttachment(35), -1);
			txtNoDp.setLayoutData(fd);

			Label lblDateDefaut;
			lblDateDefaut = new Label(compNoAttes, SWT.NONE);
			lblDateDefaut.setText(DATE_DEFAUT);
			fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(txtNoDp.getControl(), 0), new FormAttachment(58), -1);
			lblDateDefaut.setLayoutData(fd);
			
			txtDateDefaut = new FmedxDateText(compNoAttes, SWT.BORDER, null);
			// First of two modify listeners: this one copies any date straight into the shared
			// DateText.defaultDate; the second, added further down, copies only an eight-digit
			// text that GenericValidator accepts as yyyyMMdd.
			txtDateDefaut.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent arg0) {
					DateText.defaultDate = txtDateDefaut.getDate();
					System.out.println("FmedxDateText.dateDefaut=" + DateText.defaultDate);
				}
			});

			txtDateDefaut.setToolTipText(DATE_DEFAUT_TT);
			// The field starts from the shared default date, so a newly built page shows the date
			// last used on any page.
			txtDateDefaut.setDate(DateText.defaultDate);

			fd = FmedxLayout.createFormData(new FormAttachment(lblDateDefaut, 0), new FormAttachment(txtNoDp.getControl(), 0,SWT.BOTTOM), new FormAttachment(txtNoDp.getControl(), 0), new FormAttachment(56), -1);
			txtDateDefaut.setLayoutData(fd);

			Label lblManuel;
			lblManuel = new Label(compNoAttes, SWT.NONE);
			lblManuel.setText(MODE);
			fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(txtDateDefaut.getControl(), 5), new FormAttachment(74), -1);
			lblManuel.setLayoutData(fd);
			
			btnManuel = new MyButton(compNoAttes, SWT.TOGGLE);
			btnManuel.setText(MANUEL);
			btnManuel.setToolTipText(MANUEL_TT);

			fd = FmedxLayout.createFormData(new FormAttachment(lblManuel, UI.getAjustedPosition()), null, new FormAttachment(txtDateDefaut.getControl(), 0), new FormAttachment(74), -1);
			btnManuel.setLayoutData(fd);
			
			wos = new WidgetObjectSimple();
			wos.setHibName("manuel");
			wos.setHibType("i");
			wos.setWObject(btnManuel);
			
			// Its text and tooltip are written by refreshMdFam; clicking it opens the
			// family-doctor window through mdFamClicked.
			btnMdFam = new Hyperlink(compNoAttes, SWT.NONE);
			btnMdFam.setUnderlined(true);
			btnMdFam.setText(SO);
			btnMdFam.setToolTipText("");
			fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(btnManuel, 5), new FormAttachment(100), -1);
			btnMdFam.setLayoutData(fd);

			// Bouton pour trouver et appliquer un modèle de DP
	        btnSelectModele = new MyButton(compNoAttes, SWT.PUSH);
			btnSelectModele.setText(MODEL_DP);
	        btnSelectModele.setToolTipText(SELECT_MODEL_DP);
	        fd = FmedxLayout.createFormData(new FormAttachment(btnMdFam, 0), new FormAttachment(btnManuel, 0,SWT.BOTTOM), new FormAttachment(btnManuel, 0), new FormAttachment(100), -1);
	        btnSelectModele.setLayoutData(fd);
	        // Left click searches for a model and applies it; right click reapplies the model kept
	        // in the button's "modele" data slot without searching.
	        btnSelectModele.addMouseListener(new MouseAdapter() {
	
	            public void mouseDown(final MouseEvent e) {
	                // Keeps SetFocusTimer from firing while the search view and the synthetic
	                // events below move focus.
	                SetFocusTimer.setDoNotFire(true);
	                Dpacte dpmodel = null; //initialisé par la recherche ou la valeur précédente
	                if (e.button == 1) {     			// Bouton 1: recherche puis applique le modèle à la DP en cours
	                    // An empty Dpacte is stored before the search; the value read back
	                    // afterwards is what the search left there, and one without pkidc is
	                    // ignored below.
	                    btnSelectModele.setData("modele", new Dpacte());
	                    
	                    BaseSearchView.openView(DpSearchView.class, btnSelectModele);
	                    
	                    dpmodel = (Dpacte) btnSelectModele.getData("modele");
	                    
	                    if(dpmodel != null) {
	                        btnSelectModele.setToolTipText(new StringBuilder(dpmodel.getDp_note().trim()).append('\r').append(CTRL_CLICK_TO_APPLY_MODEL).toString());
	                    } else {
	                        btnSelectModele.setToolTipText(AUCUN_MODELE_EN_MEMOIRE);
	                        btnSelectModele.setData("modele", null);
	                    }
	                } else if (e.button == 3 && btnSelectModele.getData("modele") != null) {  // Bouton 3: réapplique le modèle déjà en mémoire
	                    dpmodel = (Dpacte) btnSelectModele.getData("modele");
	                }
	
	                // Model application needs a model with a key; the empty seed has none, so a
	                // cancelled search applies nothing.
	                if (dpmodel != null && dpmodel.getPkidc() != null) {
	                	// NAM validation is switched off while fields are filled and the saved
	                	// type is restored on each of the three exit paths.
	                	int typeValidation = patientActe.txtNam.getTypeValidation();
	        			patientActe.txtNam.setTypeValidation(0);
	                    
	                    // Establishment and manual flag are set before loadMultiplicateurTotal so
	                    // the multiplier and RMX mode match the model before any fee is computed.
	                    infoGeneral.txtEtablissement.setText(dpmodel.getEtabl());
	                    
	                    btnManuel.setSelection  (dpmodel.getManuel().intValue() == 1);	
	
	                    loadMultiplicateurTotal();
	                    
	                    // Un modèle XXXX/ZZZZ exige une DP sans NAM; les autres exigent un NAM déjà saisi
	                    if(patientActe.txtNam.getBdText().trim().length() > 0 && (
	                    		dpmodel.getNam().startsWith("XXXX") || 
	                    		dpmodel.getNam().startsWith("ZZZZ")))
	                    {
	                        new StatusLineMessageTimer(CE_MODELE_NE_PEUT_ETRE_APPLIQUE_CAR_UN_NAM_EST_DEJA_PRESENT_SUR_LA_DP_EN_COURS, 10000);
	                        patientActe.txtNam.setTypeValidation(typeValidation);
	                        return;
	                    } else if(dpmodel.getNam().startsWith("XXXX") || 
	                    		dpmodel.getNam().startsWith("ZZZZ")) {
	                    	
	                    	// A model whose NAM starts with XXXX or ZZZZ is copied into an empty
	                    	// NAM field: focus-in, the text, the "NAM" data slot, then a Tab
	                    	// traversal so the NAM traverse listener runs validNam on it.
	                    	patientActe.txtNam.getMyText().notifyListeners(SWT.FocusIn, new Event());
	                    	patientActe.txtNam.setBdText(dpmodel.getNam());
	                    	patientActe.txtNam.setData("NAM", dpmodel.getNam());
	                    	patientActe.txtNam.getMyText().traverse(SWT.TRAVERSE_TAB_NEXT);
	                    	
	                    } else if(patientActe.txtNam.getBdText().trim().length() == 0) {
	                        new StatusLineMessageTimer(CE_MODELE_NE_PEUT_ETRE_APPLIQUE_CAR_IL_EXIGE_UN_NAM_DANS_LA_DP_EN_COURS, 10000);
	                        patientActe.txtNam.setTypeValidation(typeValidation);
	            			return;
	                    }
	                    
	                    // The referring doctor and notes are overwritten from the model, while the
	                    // diagnostic is copied only into an empty field.
	                    mdRef.txtMdRef.setText(dpmodel.getNoprofr());
	                    
	                    if(diagnostic.txtDiagnostic.getText().trim().length() == 0) {
	                    	diagnostic.txtDiagnostic.setText(dpmodel.getCodedx());
	                    }
	                                        
	                    notes.txtRenseignement.setText(dpmodel.getRc());
	                    
	                    cs.cs.setBdText(dpmodel.getDp_cs());
	                    // Firing FocusOut on the distance text runs its focus listener, which
	                    // recomputes the distance fee from the DIST unit value.
	                    cs.distance.setBdText(dpmodel.getDp_dist().toString());
	                    cs.distance.getMyText().notifyListeners(SWT.FocusOut, new Event());
	                    
	                    // Row i of each value table feeds line i; act columns are ph, code, role,
	                    // modifier, units and fee, visit columns are code, number, fee, date and
	                    // days.
	                    ActesLineControl[] actesLine = { actes.line1, actes.line2, actes.line3 };
	                    VisitesLineControl[] visitesLine = { visites.line1, visites.line2, visites.line3 };
	                    String actesValues[][] = {
	                    		{dpmodel.getDp_ph1().trim(),  dpmodel.getDp_codeA1().trim(), dpmodel.getDp_roleA1().trim(), dpmodel.getDp_modA1().trim(), dpmodel.getDp_unitA1().toString(), MyNumberUtils.doubleToString2Dec(dpmodel.getDp_honA1().doubleValue(), 7)},
	                    		{dpmodel.getDp_ph2().trim(),  dpmodel.getDp_codeA2().trim(), dpmodel.getDp_roleA2().trim(), dpmodel.getDp_modA2().trim(), dpmodel.getDp_unitA2().toString(), MyNumberUtils.doubleToString2Dec(dpmodel.getDp_honA2().doubleValue(), 7)},
	                    		{dpmodel.getDp_ph3().trim(),  dpmodel.getDp_codeA3().trim(), dpmodel.getDp_roleA3().trim(), dpmodel.getDp_modA3().trim(), dpmodel.getDp_unitA3().toString(), MyNumberUtils.doubleToString2Dec(dpmodel.getDp_honA3().doubleValue(), 7)}
	                    };                                                                          
	                    String visitesValues[][] = {
	                    		{dpmodel.getDp_codeV1().trim(), dpmodel.getDp_noV1().toString(), MyNumberUtils.doubleToString2Dec(dpmodel.getDp_honV1().doubleValue(), 6), dpmodel.getDp_dateV1(), dpmodel.getDp_jrsV1()},
	                    		{dpmodel.getDp_codeV2().trim(), dpmodel.getDp_noV2().toString(), MyNumberUtils.doubleToString2Dec(dpmodel.getDp_honV2().doubleValue(), 6), dpmodel.getDp_dateV2(), dpmodel.getDp_jrsV2()},
	                    		{dpmodel.getDp_codeV3().trim(), dpmodel.getDp_noV3().toString(), MyNumberUtils.doubleToString2Dec(dpmodel.getDp_honV3().doubleValue(), 6), dpmodel.getDp_dateV3(), dpmodel.getDp_jrsV3()}
	                    };                                                                          
	                        
	                    // A model line with an empty code leaves the matching form line as it is.
	                    for(int i = 0; i < actesLine.length; i++) {
	                        if(actesValues[i][1].length() > 0) {
	                        	ActesLineControl control = actesLine[i];
	                            // Acts take the page's default date rather than a date from the
	                            // model; visits below take the model's own date and days.
	                            control.date.setDate(txtDateDefaut.getDate());
	                            control.ph.setBdText(actesValues[i][0]);
	                            control.code.setBdText(actesValues[i][1]);
	                            control.role.setBdText(actesValues[i][2]);
	                            control.mod.setBdText(actesValues[i][3]);
	                            control.unit.setBdText(actesValues[i][4]);
	                            // A manual model keeps its stored fee; otherwise the line is
	                            // validated and its listeners are run so the fee is recomputed
	                            // from current tables.
	                            if(dpmodel.getManuel().intValue() == 1) {
	                            	control.honor.setText(actesValues[i][5]);
	                            } else {
	                            	// si le mode n'est pas manuel, on déclenche les événements pour calculer le montant
	                            	control.validCode(getInstance(), false);
	                            	// Modify, FocusIn and FocusOut in this order replay what a
	                            	// user would do, running roleFocusIn/Out, modFocusIn/Out and
	                            	// unitFocusIn/Out registered further down before
	                            	// calculeHonoraires is called.
	                            	control.role.getMyText().notifyListeners(SWT.Modify, new Event());
	                            	control.role.getMyText().notifyListeners(SWT.FocusIn, new Event());
	                            	control.role.getMyText().notifyListeners(SWT.FocusOut, new Event());
	                            	control.mod.getMyText().notifyListeners(SWT.Modify, new Event());
	                            	control.mod.getMyText().notifyListeners(SWT.FocusIn, new Event());
	                            	control.mod.getMyText().notifyListeners(SWT.FocusOut, new Event());
	                            	control.unit.getMyText().notifyListeners(SWT.Modify, new Event());
	                            	control.unit.getMyText().notifyListeners(SWT.FocusIn, new Event());
	                            	control.unit.getMyText().notifyListeners(SWT.FocusOut, new Event());
	                            	control.calculeHonoraires(getMdtx(), getEtabl(), getTypelieu(), getMultiplicateurTotal());
	                            }
	                        }
	                    }
	               
	                    for(int i = 0; i < visitesLine.length; i++) {
	                        if(visitesValues[i][0].length() > 0) {
	                        	VisitesLineControl control = visitesLine[i];
	                            control.date.setBdText(visitesValues[i][3]);
	                            control.jours.setBdText(visitesValues[i][4]);
	                            control.code.setBdText(visitesValues[i][0]);
	                            control.no.setBdText(visitesValues[i][1]);
	                            if(dpmodel.getManuel().intValue() == 1) {
	                            	control.honor.setText(visitesValues[i][2]);
	                            } else {
	                            	// si le mode n'est pas manuel, on déclenche les événements pour calculer le montant
	                            	control.validCode(getInstance(), false);
	                            	// Replaying the number field's events lets the visit line
	                            	// recompute its fee for the copied count.
	                            	control.no.getMyText().notifyListeners(SWT.Modify, new Event());
	                            	control.no.getMyText().notifyListeners(SWT.FocusIn, new Event());
	                            	control.no.getMyText().notifyListeners(SWT.FocusOut, new Event());
	                            }
	                        }
	                    }
	
	                    patientActe.txtNam.setTypeValidation(typeValidation);
	                }
	            }
	        });
	        
	        // Left column: each section is attached under the previous one and spans the first 48
	        // percent.
	        infoGeneral = new InfoGeneralControl(this, SWT.NONE);
			fd = FmedxLayout.createFormData(new FormAttachment(compNoAttes, 0), null, new FormAttachment(0, 0), new FormAttachment(48), -1);
			infoGeneral.setLayoutData(fd);

		    patientActe = new PatientActeControl(this, SWT.NONE);
		    fd = FmedxLayout.createFormData(new FormAttachment(infoGeneral, 0), null, new FormAttachment(0, 0), new FormAttachment(48), -1);
		    patientActe.setLayoutData(fd);
	
			mdRef = new MdrefControl(this, SWT.NONE);
			fd = FmedxLayout.createFormData(new FormAttachment(patientActe, 0), null, new FormAttachment(0, 0), new FormAttachment(48), -1);
			mdRef.setLayoutData(fd);
	
			diagnostic = new DiagnosticControl(this, SWT.NONE);
			fd = FmedxLayout.createFormData(new FormAttachment(mdRef, 0), null, new FormAttachment(0, 0), new FormAttachment(48), -1);
			diagnostic.setLayoutData(fd);
	
		    notes = new NotesControl(this, SWT.NONE);
			fd = FmedxLayout.createFormData(new FormAttachment(diagnostic, 0), null, new FormAttachment(0, 0), new FormAttachment(48), -1);
			notes.setLayoutData(fd);
			
			// Right column starts 5 pixels right of the general-info section and holds, top to
			// bottom, dates with help text, acts, visits, CS, payment and the forfait label.
			DateES dateES = new DateES(this, SWT.NONE);
			fl = new FormLayout();
			dateES.setLayout(fl);
			fd = FmedxLayout.createFormData(new FormAttachment(0, 2), null, new FormAttachment(infoGeneral, 5), new FormAttachment(100, 0), -1);
			dateES.setLayoutData(fd);

			actes = new ActesControl(this, SWT.NONE);
			fd = FmedxLayout.createFormData(new FormAttachment(dateES, 0), null, new FormAttachment(infoGeneral, 5), new FormAttachment(100), -1);
			actes.setLayoutData(fd);

		    // The entry/exit control is given the acts control as well as its container, so it can
		    // reach the act lines.
		    dates = new EntreSortieControl(dateES, actes, SWT.NONE);
			fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, 0), new FormAttachment(55), -1);
			dates.setLayoutData(fd);

			// Help area 90 pixels high next to the dates; modFocusIn and codeFocusGained replace
			// its text with the automatic modifier or code list.
			stAideDyn = MyControls.getMyStyledText(dateES, ADD_DP_AIDE);
			fd = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(dates, 0,SWT.BOTTOM), new FormAttachment(dates, 3), new FormAttachment(100, 0), -1);
			fd.height = 90;stAideDyn.setLayoutData(fd);
			// Only the dates control is in the tab order, so tabbing skips the help text.
			dateES.setTabList(new Control[] {dates});
			dates.setSortieCanHaveFocus(false);
			
			// Visites
			visites = new VisitesControl(this, SWT.NONE);
			fd = FmedxLayout.createFormData(new FormAttachment(actes, 0), null, new FormAttachment(infoGeneral, 5), new FormAttachment(100, 0), -1);
			visites.setLayoutData(fd);

			// Consultations Spécialisées
		    cs = new CSControl(this, SWT.NONE);
			fd = FmedxLayout.createFormData(new FormAttachment(visites, 0), null, new FormAttachment(infoGeneral, 5), new FormAttachment(100, 0), -1);
			cs.setLayoutData(fd);
			
			// Paiement
		    paiement = new PaiementControl(this, SWT.NONE);
			fd = FmedxLayout.createFormData(new FormAttachment(cs, 0), null, new FormAttachment(infoGeneral, 5), new FormAttachment(100, 0), -1);
			paiement.setLayoutData(fd);
			
			// Tab Management
			actes.setVisites(visites);
			
			actes.setNextControl(visites.line1.jours.getMyText());
			actes.setNextControlVisiteOff(cs.cs.getMyText());
			actes.setNextControlActif(visites.line1.lineCheck.getSelection() ? cs.cs.getMyText() : visites.line1.jours.getMyText());
		
			visites.setActes(actes);
			
			visites.setCs(cs);
			visites.setNextControl(cs.cs.getMyText());
			visites.setNextControlCsOff(patientActe.txtNam.getMyText());
			visites.setNextControlActif(cs.lineCheck.getSelection() ? patientActe.txtNam.getMyText() : cs.cs.getMyText());

			// Shows the forfait's text while forfait mode is on; 30 pixels high.
			lblForfait = new Label(this, SWT.NONE);
			fd = FmedxLayout.createFormData(new FormAttachment(paiement, -2), null, new FormAttachment(infoGeneral, 5), new FormAttachment(100, 0), -1);
			fd.height = 30; lblForfait.setLayoutData(fd);
			
			// Red text written by loadMultiplicateurTotal naming the special establishment; the
			// label sits between the forfait label and the history section.
			lblEtablSpec = new Label(this, SWT.WRAP);
			lblEtablSpec.setForeground(LibPlugin.red);
			
		    // Holder below the notes for the two collapsible sections: client enrolment and
		    // billing history.
		    Composite compInScroll = new Composite(this, SWT.NONE);
			compInScroll.setBackground(LibPlugin.white);
			compInScroll.setLayout(new FormLayout());
			final FormToolkit toolkit = new FormToolkit(Display.getDefault()); 

			sectionPatientAdvance = new Section(compInScroll, Section.TWISTIE);
			// The enrolment section title shows whether the global preference grants the B2B
			// right.
			String optionB2b = BasePersonEditor.MODULE_ACTIVE;
			if (!DossierHibernatePlugin.getGlobalPreference().hasRightB2bRamq())
				optionB2b = BasePersonEditor.MODULE_NON_ACTIVE;
			sectionPatientAdvance.setText(BasePersonEditor.INSCRIPTION_CLIENTELE + " -> " + optionB2b);
			patientAdvance = new PatientAdvanceControl(sectionPatientAdvance, toolkit, BasePatientAdvanceControl.CONTEXT.DPACTE);
			sectionPatientAdvance.setClient(patientAdvance);
			sectionPatientAdvance.setExpanded(false);
			// The toolkit is created here, so this holder disposes it; unsaved patient enrolment
			// data is saved first.
			compInScroll.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent arg0) {
					if (patientAdvance.patientDirty){
						patientAdvance.doSavePatient();
					}
					toolkit.dispose();
				}
			});
			
			sectionPastFacturation = new Section(compInScroll, Section.TWISTIE | Section.COMPACT);
			sectionPastFacturation.setText(HISTORIQUE_DE_FACTURATION);
			Composite compPastFacturation = new Composite(sectionPastFacturation, SWT.NONE);
			compPastFacturation.setLayout(new FormLayout());
			sectionPastFacturation.setClient(compPastFacturation);
			sectionPastFacturation.setExpanded(false);
			tblPastFacturation = new Table(compPastFacturation, SWT.BORDER | SWT.MULTI);

			// Expanding loads the current patient into the enrolment control; collapsing saves
			// pending patient edits, scrolls the editor back to the top and returns focus to the
			// NAM.
			sectionPatientAdvance.addExpansionListener(new IExpansionListener() {
				@Override
				public void expansionStateChanging(ExpansionEvent e) {
				}

				@Override
				public void expansionStateChanged(ExpansionEvent e) {
					if (e.getState()) {
						if (patient != null) {
							patientAdvance.setCurrentPatient(patient);
						}
					} else {
						if (patientAdvance.patientDirty){
							patientAdvance.doSavePatient();
						}
						// Setting the scroll bar alone does not move the content, so a Selection
						// event is sent for its listeners to follow.
						getDataEditor().getCompInstance().getParent().getVerticalBar().setSelection(0);
						getDataEditor().getCompInstance().getParent().getVerticalBar().notifyListeners(SWT.Selection, new Event());
						patientActe.txtNam.setFocus();
					}
				}
			});
			FormData data = new FormData();
			data.top = new FormAttachment(notes);
			data.left = new FormAttachment(0);
			data.right = new FormAttachment(100);
			compInScroll.setLayoutData(data);
			
			data = new FormData();
			data.top = new FormAttachment(0);
			data.left = new FormAttachment(0);
			data.right = new FormAttachment(100);
			sectionPatientAdvance.setLayoutData(data);

			data = new FormData();
			data.top = new FormAttachment(sectionPatientAdvance);
			data.left = new FormAttachment(0);
			data.right = new FormAttachment(100);
			sectionPastFacturation.setLayoutData(data);

			data = new FormData();
			data.top = new FormAttachment(0);
			data.left = new FormAttachment(0);
			data.right = new FormAttachment(100);
			data.bottom = new FormAttachment(100);
			compPastFacturation.setLayoutData(data);

			data = new FormData();
			data.top = new FormAttachment(0);
			data.left = new FormAttachment(0);
			data.right = new FormAttachment(100);
			data.bottom = new FormAttachment(100);
			tblPastFacturation.setLayoutData(data);

			// Passe le formulaire à l'état modifié dès la première frappe
			final KeyListener modFormStatusListener = new KeyAdapter() { 
				@Override
				public void keyPressed(KeyEvent e) {
					if (getDataEditor().getGetSet().getEditorInput().getFormStatus() == 0) {
						getDataEditor().getGetSet().getEditorInput().setFormStatus(1, true);
					}
				}
			};

			fd = FmedxLayout.createFormData(new FormAttachment(lblForfait, -2), new FormAttachment(sectionPastFacturation), new FormAttachment(infoGeneral, 5), new FormAttachment(100, 0), -1);
			lblEtablSpec.setLayoutData(fd);

			// Suppr ou Retour arrière: efface les lignes d'historique sélectionnées
			tblPastFacturation.addKeyListener(new KeyListener() {
				public void keyPressed(final KeyEvent arg0) {
				}

				// Delete (127) or Backspace (8) with rows selected asks for confirmation listing
				// attestation, date and code of each row, deletes those archive rows, then reloads
				// the table from the hidden NAM and file fields.
				public void keyReleased(final KeyEvent e) {
					int[] select = tblPastFacturation.getSelectionIndices();
					if (select.length > 0 && (e.keyCode == 127 || e.keyCode == 8)) {
						TableItem[] items = tblPastFacturation.getSelection();
						
						List<Archive_dpacte> archs = new ArrayList<Archive_dpacte>();
						for (TableItem item : items) {
							archs.add((Archive_dpacte) item.getData());
						}
						String msg = "";
						for (Archive_dpacte arch : archs) {
							msg += "\n" + arch.getAttnce() + " " + DateUtil.dtoc(arch.getAr_date()) + " " + arch.getAr_code();
						}
						
						if (MessageDialog.openQuestion(getShell(), ATTENTION, CONFIRMER_EFFACEMENT + msg + "?")) {
							for (Archive_dpacte arch : archs) {
								BaseArchive_dpacteDAO.getInstance().delete(arch);
							}
							fillFacturationLists(patientActe.txtInvNam.getBdText(), patientActe.txtInvDossier.getBdText());
						}
					}
				}
			});

			tblPastFacturation.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDoubleClick(final MouseEvent arg0) {
					tblPastFacturation.getSelectionCount();
				}
			});

			// History rows are loaded only while the section is open; the NAM Tab handler and
			// onPostRecordChange reload it when it is open.
			sectionPastFacturation.addExpansionListener(new ExpansionAdapter() {
				@Override
				public void expansionStateChanged(ExpansionEvent e) {
					if (sectionPastFacturation.isExpanded()) {
						fillFacturationLists(patientActe.txtInvNam.getBdText(), patientActe.txtInvDossier.getBdText());
					}
				}
			});

			// LISTENERS EVENTS
			txtDateDefaut.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent arg0) {
					try {
						String dateDefaut = txtDateDefaut.getTextControl().getBdText();
						// Only a complete eight-digit yyyyMMdd text that GenericValidator accepts
						// strictly updates the shared default date.
						if (dateDefaut.length() == 8 && GenericValidator.isDate(dateDefaut, "yyyyMMdd", true)) {
							DateText.defaultDate = txtDateDefaut.getDate();
						}			
					} catch (RuntimeException e) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
	    			}
				}
			});

			// Leaving the field with an invalid or partial date puts back the shared default date,
			// today's date when there is none, and the current calendar when the restored date is
			// still incomplete.
			txtDateDefaut.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					try {
						String dateDefaut = txtDateDefaut.getTextControl().getBdText();
						if (dateDefaut.length() == 8 && GenericValidator.isDate(dateDefaut, "yyyyMMdd", true)) {
							DateText.defaultDate = txtDateDefaut.getDate();
						}else{
							if (DateText.defaultDate == null) DateText.defaultDate = LocalDate.today();
							txtDateDefaut.setDate(DateText.defaultDate);
							if (!txtDateDefaut.getDate().isComplete())	txtDateDefaut.setDate(Calendar.getInstance());
						}			
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
	    			}
				}
			});

			txtDateDefaut.addTraverseListener(new TraverseListener() {
				@Override
				public void keyTraversed(TraverseEvent te) {
				}
			});

			patientActe.txtNam.getMyText().addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDoubleClick(MouseEvent e) {
					// The search view is opened with the NAM field as target; focus timers are
					// held off during the search and released after.
					SetFocusTimer.setDoNotFire(true);
					BaseSearchView.openView(PatientSearchView.class, patientActe.txtNam);
					SetFocusTimer.setDoNotFire(false);
				}
			});

			patientActe.txtNam.getMyText().addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
						// Cleared on entry so focusLost can tell whether the field was left by
						// Tab, which sets it to true.
						patientActe.txtNam.hasTabbedOut = false;	
						
						// The help area used here is the plugin-wide one, not this page's
						// stAideDyn.
						if (FmedxPlugin.stAideDyn != null && !FmedxPlugin.stAideDyn.isDisposed()) {
							FmedxPlugin.stAideDyn.setText(ADD_NAM_AIDE);
							FmedxPlugin.stAideDyn.setStyleRanges(MyControls.getStyleRanges(ADD_NAM_AIDE));
						}
						
						if (getDataEditor().getGetSet().getEditorInput().getFormStatus() == 0) {
							getDataEditor().getGetSet().getEditorInput().setFormStatus(1, true);
						}
						
						// Entering the NAM ends any record-refresh state, so the NAM listeners run
						// their checks for typed input.
						getDataEditor().getGetSet().setRecordRefresh(false);
				}
				
				@Override
				public void focusLost(FocusEvent e) {
		    		try {
    					// Valide le NAM quand on quitte le champ autrement que par tabulation
    					if (generalInfoValidation()) {
    						// Traverses only when the field was not left by Tab, no key handler is
    						// running (canOpenEditor), the text differs from the last validated
    						// value and the validation status is not 2; the traversal then runs
    						// the traverse listener and validNam.
    						if (!patientActe.txtNam.hasTabbedOut && patientActe.txtNam.canOpenEditor) {
    							if (!patientActe.txtNam.getBdText().equals(patientActe.txtNam.oValid.getValueValidated())) {
    				    			if (patientActe.txtNam.oValid.getValid() != 2 ) {
    									patientActe.txtNam.getMyText().traverse(SWT.TRAVERSE_TAB_NEXT);
    				    			}
    							}
    						}
    					}
	    			} catch (RuntimeException e1) {
	    	    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
	        		}
				}
			});

			patientActe.txtNam.getMyText().addTraverseListener(new TraverseListener() {
				@Override
				public void keyTraversed(TraverseEvent te) {
					// The default traversal is cancelled here; the next field gets focus through
					// validNam's SetFocusTimer on nextFocus or through the timer below.
					te.doit = false;
					
					if (te.detail == SWT.TRAVERSE_TAB_NEXT) {					
			
						patientActe.txtNam.hasTabbedOut = true;
	
						// Valide le NAM si son format est bon ou si aucune validation n'est exigée
						if (patientActe.txtNam.validNamFormat(patientActe.txtNam.getBdText()) ||
										patientActe.txtNam.getTypeValidation() == 2) {
							validNam();
						}
						// After a Tab out of the NAM, an open history section is reloaded for the
						// new patient.
						if (sectionPastFacturation.isExpanded()) {
							fillFacturationLists(patientActe.txtInvNam.getBdText(), patientActe.txtInvDossier.getBdText());
						}
	
					} else if (te.detail == SWT.TRAVERSE_TAB_PREVIOUS) { 
						// Shift+Tab goes back to the establishment after 200 ms.
						patientActe.txtNam.hasTabbedOut = true;
						SetFocusTimer.doNotFire = false;
						new SetFocusTimer(infoGeneral.txtEtablissement.getCText(), 200); 
					}
				}
			});
			
			patientActe.txtNam.getMyText().addVerifyListener(new VerifyListener() {
				@Override
				public void verifyText(VerifyEvent e) {
			    	// Only the last inserted character is tested. Example: typing 'a' inserts "A",
			    	// while a pasted "ab12" stays as typed because its last character is a digit.
			    	final int l = e.text.length();
			    	
			    	// Met le texte saisi ou collé en majuscules
			    	if (l > 0) {
				        if (patLETTER_Lower.matcher(e.text.substring(l - 1, l)).matches()) {
				            e.text = e.text.toUpperCase();
				        }
			    	}
				}
			});

			patientActe.txtNam.getMyText().addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
 					
					// Cleared while a key is handled so a focus change caused inside the handler
					// does not traverse in focusLost; restored at the end.
					patientActe.txtNam.canOpenEditor = false;
					
				   	if (getDataEditor().getGetSet().getEditorInput().getFormStatus() == 0) {
			            getDataEditor().getGetSet().getEditorInput().setFormStatus(1, true);
			        }
					
					if (e.character == SWT.CR && e.stateMask == SWT.CONTROL) {
						// Ctrl+Entrée: ouvre la fiche du patient (la crée au besoin)
						SetFocusTimer.setDoNotFire(true);
				        
						try {
							if (patientActe.txtNam.validNamFormat(patientActe.txtNam.getBdText())) {
								// An invalid NAM shows its message unless manual mode is on;
								// otherwise the patient is loaded, or a new unsaved Patient is
								// built with the NAM, the current professional as treating doctor
								// and the PATIENT/NOUVEAU names, before its editor opens.
								if (!patientActe.txtNam.isNamValid() && !btnManuel.getSelection()) {
									patientActe.txtNam.sayMessage();
								} else {
					        		Patient thePatient = patientActe.txtNam.getPatient(true, null);
					        		
					        		if (thePatient == null) {
										thePatient = new Patient();
										thePatient.setPerson(new Person());
										((Person)thePatient.getPerson()).setFirstName(PATIENT);
										((Person)thePatient.getPerson()).setLastName(NOUVEAU);
										thePatient.setHealthInsuranceNumber(patientActe.txtNam.getBdText());
										thePatient.setTreatingProfessionnal(getMdtx());
					        		}
					        		
					        		IEditorPart theEditor = ControlsPlugin.getDefault().openEditor(thePatient, "ca.ralvivio.dossier.person.ui.PatientMultiEditor");
					        		if (theEditor instanceof IBaseEditor) {
					        			IBaseEditor autreEditor = (IBaseEditor) theEditor;
					        			// Clears the element to refresh on the opened editor when
					        			// it is an IBaseEditor.
					        			autreEditor.setElementToRefresh(null);
					        		}
					        	}
							}
							
						} catch (Exception e1) {
			        		LibPlugin.log("Erreur", e1);
						}							
						SetFocusTimer.setDoNotFire(false);

					} else if (e.character == SWT.CR) {
			        	// A plain Enter behaves like Tab.
			        	patientActe.txtNam.getMyText().traverse(SWT.TRAVERSE_TAB_NEXT);
					}
					
					patientActe.txtNam.canOpenEditor = true;
				}
				
				public void keyReleased(KeyEvent e) {
					// Remplissage rapide: cherche le premier patient correspondant au début du NAM saisi
					patientActe.txtNam.canOpenEditor = false;

					// Quick fill is off during a record refresh, while saving or cancelling, on a
					// form still in status 0, when the preference is off, or when the NAM
					// validation type is other than 0 or 1.
					if (!getDataEditor().getGetSet().isRecordRefresh() && !getDataEditor().getGetSet().getEditorInput().isSavingOrCancelling()) {
						if (getDataEditor().getGetSet().getEditorInput().getFormStatus() != 0) {
							if (quickFill) {
								if (patientActe.txtNam.getTypeValidation() == 1 ||
									patientActe.txtNam.getTypeValidation() == 0) {
									
									// 48 à 122: chiffres et lettres, sans modificateur
									boolean contains = MyIntRange.getInstance(new Integer(48), new Integer(122)).containsNumber(new Integer(e.character)) && e.stateMask == SWT.NONE;
									
									Text namText = (Text) e.getSource();
									// At least four characters must be before the caret. Example:
									// typing the fifth character leaves caretPos at 5, and the
									// prefix used is the first five characters with white space
									// removed.
									int caretPos = namText.getCaretPosition();
									
									if (contains && caretPos > 3) {
										
										// While set, the birth-date modify listener ignores the
										// changes that setPatient makes.
										patientActe.isQuickFill = true;
										
										// SWT's getText(start, end) includes end, so this takes
										// the caretPos characters before the caret.
										String ss = namText.getText(0, caretPos - 1);
										AppointmentLists.PatientListText pt = patientActe.txtNam.getFirstPatient(StringUtils.deleteWhitespace(ss));
										
										patientActe.txtNam.oValid.setPatientListText(pt);
										Boolean namValid = null;
										
										// ml is the mask length and namL the current length; a
										// full NAM is namL equal to ml.
										int ml = patientActe.txtNam.getMask().getMask().length();
										int namL = namText.getText().length();
										
										// Manual mode presets the result to valid, but the
										// branches below can replace it: with no patient found it
										// only survives while the NAM is shorter than the mask.
										if(btnManuel.getSelection()) {
											namValid = Boolean.TRUE;
										}

										// No patient: a full NAM is checked by ValidNoProfNam; a
										// patient with birth date and gender counts as valid; any
										// other patient has its stored NAM checked, which may
										// refresh the patient kept in oValid.
										if (pt == null) {
											if (namL == ml) {
												namValid = ValidNoProfNam.validNam(namText.getText(), patientActe.txtNam.oValid, false);
											}
										} else if (pt.getBirthDate() != null && pt.getGender() != null && pt.getGender().trim().length() != 0) {
											namValid = Boolean.TRUE;
										} else {
											namValid = ValidNoProfNam.validNam(pt.getHealthInsuranceNumber(), patientActe.txtNam.oValid, false);
											pt = patientActe.txtNam.oValid.getPatientListText();
										}
		
										if (namValid != null) {
											if (namValid.booleanValue()) {
												patientActe.txtNam.setForeground(null);
												
												// A found patient fills the form and completes the
												// NAM; selecting from the caret to 14 marks the
												// completed part so further typing replaces it.
												if (pt != null) {
													patientActe.setPatient(pt);
													if (pt.getHealthInsuranceNumber() != null) {
														namText.setText(pt.getHealthInsuranceNumber());
														namText.setSelection(caretPos, 14);
													}
												}
												// With the full NAM typed and the caret at its end,
												// focus moves on as if Tab were pressed.
												if (namL == ml && namText.getCaretPosition() == ml) {
													namText.traverse(SWT.TRAVERSE_TAB_NEXT);
												}
											} else {
												// A full NAM that fails validation beeps and turns
												// red.
												if (ml == namText.getText().trim().length()) {
													namText.getDisplay().beep();
													patientActe.txtNam.setForeground(LibPlugin.red);
												} 
											}
										}
										
										patientActe.isQuickFill = false;
									}
								}
							}
						}
					}
					
					patientActe.txtNam.canOpenEditor = true;
				}
			});

			patientActe.txtDateNais.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					patientActe.txtNam.hasTabbedOutDDN = false;
				}
				
				@Override
				public void focusLost(FocusEvent e) {
					// Leaving the birth date other than by Tab forces a Tab traversal so the
					// traverse logic below still runs.
					if (!patientActe.txtNam.hasTabbedOutDDN )patientActe.txtDateNais.traverse(SWT.TRAVERSE_TAB_NEXT);
				}
			});
					
			patientActe.txtDateNais.addTraverseListener(new TraverseListener() {
				@Override
				public void keyTraversed(TraverseEvent te) {
					if (te.detail == SWT.TRAVERSE_TAB_NEXT) {
						// Automatic codes are placed here only on a new record (status 2), with an
						// empty NAM and an eight-digit birth date.
						patientActe.txtNam.hasTabbedOutDDN = true;
						// Sans NAM, avec une date de naissance complète, sur une nouvelle DP: codes automatiques
					    if(patientActe.txtNam.getText().trim().length() == 0 && patientActe.txtDateNais.getTextControl().getBdText().trim().length() == 8 &&
					            getDataEditor().getGetSet().getEditorInput().getFormStatus() == 2) {
					        doCodesAuto();
					    }
					} 
					else if (te.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
						// Shift+Tab is redirected to the NAM.
						te.doit = false;
						patientActe.txtNam.hasTabbedOutDDN = true;
						patientActe.txtNam.setFocus();
					}
				}
			});
	
			diagnostic.txtDiagnostic.getCText().addFocusListener(new FocusListener() {

				@Override
				public void focusGained(FocusEvent fev) {
					// Runs once per visit: skipped while the automatic search is already opening
					// or when the shared counter timer already belongs to the diagnostic control.
					if (	!alreadyInDiagnostic &&
							(CounterTimer.controlActif == null || 
							!CounterTimer.controlActif.equals(diagnostic))
						)
					{
						counterTimer = new CounterTimer(diagnostic, 5000);
						
						// Ouvre la recherche de diagnostic si le champ est vide (sauf patients XXXX/ZZZZ)
						String s = ((Text)fev.getSource()).getText().trim(); 
						if (s.length() == 0 && autoDx && !patientActe.txtNam.getMyText().getText().startsWith("XXXX") && !patientActe.txtNam.getMyText().getText().startsWith("ZZZZ")) {
							// The flag stops this handler from reacting again while the synthetic
							// double-click opens the diagnostic search.
							alreadyInDiagnostic = true;
							((Text)fev.getSource()).notifyListeners(SWT.MouseDoubleClick, new Event());
							alreadyInDiagnostic = false;
						}
					}
				}

				@Override
				public void focusLost(FocusEvent fev) {
					DiagnosticCIM9 dx = BaseDiagnosticCIM9DAO.getInstance().findDiagnosticListByCode(diagnostic.txtDiagnostic.getText());
					// The diagnostic typed is recorded for the current user as last used, with 6
					// as the kind; an unknown code records nothing.
					if (dx != null)BaseLastUsedDAO.getInstance().saveOrUpdateLastUsed(dx.getId(), 6, DossierHibernatePlugin.getCurrentUser());
				}
			});
			
			// Ctrl+A: médecin de famille
			KeyListener mdFamClicListener = new KeyAdapter() {
				@Override
				public void keyPressed (KeyEvent	 e) {
					System.out.println("e.data = " + e.stateMask + " - " + e.keyCode);
					// Ctrl+A with either letter case opens the family-doctor window from the
					// diagnostic or referring-doctor field.
					if (e.stateMask == SWT.CONTROL && (e.keyCode == 'a' || e.keyCode == 'A')) {
						mdFamClicked();
					}							
				}
			};
			
			diagnostic.txtDiagnostic.setKeyListener(mdFamClicListener);
			mdRef.txtMdRef.setKeyListener(mdFamClicListener);
		
			btnManuel.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e)  {
		    		try {
	    				hasOldDpPlafonne();
						setModeManuel(((Button)e.widget).getSelection());
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
	    			}
				}
			});
		
			btnMdFam.addHyperlinkListener(new HyperlinkAdapter() {
				@Override
				public void linkActivated(HyperlinkEvent arg0) {
					try {
						mdFamClicked();
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
	    			}
				}
			});

			notes.cmdDxPlus.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent arg0) {
					// The current professional is stored under "MD" on the notes field for the
					// diagnostic search view to read.
					notes.txtRenseignement.setData("MD", getMdtx());
					BaseSearchView.openView(DiagnosticSearchView.class, notes.txtRenseignement);
				}
			});

			// Ctrl+X: recherche de diagnostic pour les renseignements
			notes.txtRenseignement.getStyledText().addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					if (e.stateMask == SWT.CONTROL && (e.keyCode == 'x' || e.keyCode == 'X')) {
						notes.txtRenseignement.setData("MD", getMdtx());
						BaseSearchView.openView(DiagnosticSearchView.class, notes.txtRenseignement);
					}
				}
			});
			
			dates.txtEntree.addKeyListener(modFormStatusListener);
			dates.txtSortie.addKeyListener(modFormStatusListener);
			
			// Typing in dates, act dates or the accident date moves an untouched form to status 1.
			actes.line1.date.addKeyListener(modFormStatusListener);
			actes.line2.date.addKeyListener(modFormStatusListener);
			actes.line3.date.addKeyListener(modFormStatusListener);
		
			actes.line1.date.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e){
					if (generalInfoValidation()) {
						loadMultiplicateurTotal();
					}
				}
			});
			
			visites.line1.date.getMyText().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e){
					if (generalInfoValidation()) {
						loadMultiplicateurTotal();
					}
				}
			});
			
			actes.line1.code.getMyText().addMouseListener(new MouseAdapter() {	
				@Override
				public void mouseDown(MouseEvent e) {
					// Right click opens a pick list; the last argument is 0 for code fields and 1
					// for modifier fields.
					if (e.button == 3) {
				        new MenuFromList((Text) e.getSource(), getMdtx(), 0);
					}
				}
			});
			
			// Letters typed in a code field are not inserted; codeKeyPressed turns them into
			// automatic codes.
			actes.line1.code.getMyText().addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					try {
						if (generalInfoValidation()) {
							codeKeyPressed(actes.line1, e);
						}
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
	    			}
				}
			});

			actes.line1.code.getMyText().addModifyListener(new ModifyListener() {
				
				@Override
				public void modifyText(ModifyEvent me) {
					// Any change clears the tooltip and, outside a record refresh, may move focus
					// once a full code is in place.
					if (generalInfoValidation()) {
						((Text) me.getSource()).setToolTipText("");
						if (((EditorInput)getDataEditor().getFmedxEditor().getEditorInput()).getGetSetFields().isRecordRefresh()) return;
						try {
							codeChangeFocusAuto(actes.line1);
						} catch (RuntimeException e) {
							FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);	
						}
					}
				}
			});
			
			actes.line2.code.getMyText().addMouseListener(new MouseAdapter() {	
				@Override
				public void mouseDown(MouseEvent e) {
					if (e.button == 3) {
				        new MenuFromList((Text) e.getSource(), getMdtx(), 0);
					}
				}
			});
			
			actes.line2.code.getMyText().addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					try {
						if (generalInfoValidation()) {
				            codeKeyPressed(actes.line2, e);
				        }
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
					}
				}
			});
		
			actes.line2.code.getMyText().addModifyListener(new ModifyListener() {
				
				@Override
				public void modifyText(ModifyEvent me) {
					if (generalInfoValidation()) {
						((Text) me.getSource()).setToolTipText("");
						if (((EditorInput)getDataEditor().getFmedxEditor().getEditorInput()).getGetSetFields().isRecordRefresh()) return;
						try {
							codeChangeFocusAuto(actes.line2);
						} catch (RuntimeException e) {
							FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);	
						}
					}
				}
			});

			actes.line3.code.getMyText().addMouseListener(new MouseAdapter() {	
				@Override
				public void mouseDown(MouseEvent e) {
					if (e.button == 3) {
				        new MenuFromList((Text) e.getSource(), getMdtx(), 0);
					}
				}
			});

			actes.line3.code.getMyText().addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					try {
						if (generalInfoValidation()) {
				            codeKeyPressed(actes.line3, e);
				        }					
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
					}
				}
			});
		
			actes.line3.code.getMyText().addModifyListener(new ModifyListener() {
				
				@Override
				public void modifyText(ModifyEvent me) {
					if (generalInfoValidation()) {
						((Text) me.getSource()).setToolTipText("");
						if (((EditorInput)getDataEditor().getFmedxEditor().getEditorInput()).getGetSetFields().isRecordRefresh()) return;
						try {
							codeChangeFocusAuto(actes.line3);
						} catch (RuntimeException e) {
							FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);	
						}
					}
				}
			});
				
			visites.line1.code.getMyText().addMouseListener(new MouseAdapter() {	
					@Override
					public void mouseDown(MouseEvent e) {
						if (e.button == 3) {
					        new MenuFromList((Text) e.getSource(), getMdtx(), 0);
						}
					}
			});

			visites.line1.code.getMyText().addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					try {
						if (generalInfoValidation()) {
				            codeKeyPressed(visites.line1, e);
				        }
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
					}
				}
			});
			
			visites.line1.code.getMyText().addModifyListener(new ModifyListener() {

				@Override
				public void modifyText(ModifyEvent me) {
					if (generalInfoValidation()) {
						((Text) me.getSource()).setToolTipText("");
						if (((EditorInput)getDataEditor().getFmedxEditor().getEditorInput()).getGetSetFields().isRecordRefresh()) return;
						try {
							// The visit overload of codeChangeFocusAuto has an empty body, so for
							// visit lines this listener only clears the tooltip.
							codeChangeFocusAuto(visites.line1, me);
						} catch (RuntimeException e) {
							FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);	
						}
					}
				}
			});

			visites.line2.code.getMyText().addMouseListener(new MouseAdapter() {	
				@Override
				public void mouseDown(MouseEvent e) {
					if (e.button == 3) {
				        new MenuFromList((Text) e.getSource(), getMdtx(), 0);
					}
				}
			});
			
			visites.line2.code.getMyText().addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					try {
						if (generalInfoValidation()) {
				            codeKeyPressed(visites.line2, e);
				        }
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
					}
				}
			});
			
			visites.line2.code.getMyText().addModifyListener(new ModifyListener() {
				
				@Override
				public void modifyText(ModifyEvent me) {
					if (generalInfoValidation()) {
						((Text) me.getSource()).setToolTipText("");
						if (((EditorInput)getDataEditor().getFmedxEditor().getEditorInput()).getGetSetFields().isRecordRefresh()) return;
						try {
							codeChangeFocusAuto(visites.line2, me);
						} catch (RuntimeException e) {
					    	FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
						}
					}
				}
			});

			visites.line3.code.getMyText().addMouseListener(new MouseAdapter() {	
				@Override
				public void mouseDown(MouseEvent e) {
					if (e.button == 3) {
				        new MenuFromList((Text) e.getSource(), getMdtx(), 0);
					}
				}
			});
		
			visites.line3.code.getMyText().addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					try {
						if (generalInfoValidation()) {
				            codeKeyPressed(visites.line3, e);
				        }
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
					}
				}
			});

			visites.line3.code.getMyText().addModifyListener(new ModifyListener() {
				
				@Override
				public void modifyText(ModifyEvent me) {
					if (generalInfoValidation()) {
						((Text) me.getSource()).setToolTipText("");
						if (((EditorInput)getDataEditor().getFmedxEditor().getEditorInput()).getGetSetFields().isRecordRefresh()) return;
						try {
							codeChangeFocusAuto(visites.line3, me);
						} catch (RuntimeException e) {
					    	FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
						}
					}
				}
			});

			actes.line1.code.getMyText().addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent e) {
					try {
						// In RMX mode 11 the code is not validated here; the modifier's focus-lost
						// handler validates it and computes the fee.
						if (generalInfoValidation()) {
					        // Mode RMX
					        if (getModeRMX() == 11) {
					               allowFocusToRole(actes.line1);
					        } 
					        // Mode standard
						    else {
						    	// In other modes the fee and role focus follow only when the code
						    	// is valid.
						    	if (actes.line1.validCode(getInstance(), true)) {
							    	calculeLineHonoraires(actes.line1);
							    	allowFocusToRole(actes.line1);
						    	}
						    } 
						}
					} catch (RuntimeException e1) {
				    	FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
				    }
				}
			
				@Override
		        public void focusGained(FocusEvent fev)
		        { 
					// Shows the automatic code list in the help area before the ph default is
					// applied.
					if (generalInfoValidation()) {
						codeFocusGained((Text)fev.getSource());
		
						try {
							// Met "0" dans le ph vide quand il ne peut pas recevoir le focus
							if (!actes.line1.isPhCanGetFocus()) {
								if (actes.line1.ph.getText().trim().length() == 0) {
									actes.line1.ph.setText("0");
								}
							}
						} catch (RuntimeException e) {
					    	FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
					    }
					}
		        }
			});
				
			actes.line1.code.getMyText().addTraverseListener(new TraverseListener() {
				
			@Override
			public void keyTraversed(TraverseEvent e) {
				try {
					if (generalInfoValidation()) {
						// Runs before SWT moves focus, so a code with a single possible role makes
						// the role field skip focus.
						if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
							allowFocusToRole(actes.line1);
						}
					}
				} catch (RuntimeException e1) {
    				FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
				}
			}
			});
	
			actes.line2.code.getMyText().addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (generalInfoValidation()) {
					        if (getModeRMX() == 11) {
					        	checkCodeForfaitLine1(actes.line2);						      
					      		allowFocusToRole(actes.line2);
					        } else {
								actes.line2.validCode(getInstance(), true);
					        	checkCodeForfaitLine1(actes.line2);
					        	calculeLineHonoraires(actes.line2);
					        	allowFocusToRole(actes.line2);
					        } 
					    }
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
				    }
				}
			
				@Override
		        public void focusGained(FocusEvent fev)
				{
					if (generalInfoValidation()) {
						codeFocusGained((Text)fev.getSource());
		
						try {
							if (!actes.line2.isPhCanGetFocus()) {
			            	if (actes.line2.ph.getText().trim().length()==0) {
			                	actes.line2.ph.setText("0");
			                }
	                    }
		            } catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    	}
				}
		    }
			});
				
			actes.line2.code.getMyText().addTraverseListener(new TraverseListener() {
				
				@Override
				public void keyTraversed(TraverseEvent e) {
					try {
						if (generalInfoValidation()) {
							if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
								allowFocusToRole(actes.line2);
							}
						}
					} catch (RuntimeException e1) {
	    				FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    	}
    			}
			});
	
			actes.line3.code.getMyText().addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent e)  {
				
					try {
						if (generalInfoValidation()) {
							if (getModeRMX() == 11) {
					    		checkCodeForfaitLine1(actes.line3);						      
					      		allowFocusToRole(actes.line3);
					        } else {
					        	actes.line3.validCode(getInstance(), true);
					        	checkCodeForfaitLine1(actes.line3);
					        	calculeLineHonoraires(actes.line3); 
						        allowFocusToRole(actes.line3);
						    }
		    		    }
		    		} catch (RuntimeException e1) {
		    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
	    			}
				}
			
				@Override
		        public void focusGained(FocusEvent fev)
				{
					if (generalInfoValidation()) {
						codeFocusGained((Text)fev.getSource());
		
		    			try {
		    				if (!actes.line3.isPhCanGetFocus()) {
						        if (actes.line3.ph.getText().trim().length() == 0) {
						        	actes.line3.ph.setText("0");
						        }
							}
						} catch (RuntimeException e1) {
			    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    		}
					}
	    		}
			
			});
				
			actes.line3.code.getMyText().addTraverseListener(new TraverseListener() {
				
				@Override
				public void keyTraversed(TraverseEvent e) {
					try {
						if (generalInfoValidation()) {
							if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
								allowFocusToRole(actes.line3);
							}
						}
					} catch (RuntimeException e1) {
					   FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    	}
				}
			});
					
			actes.line1.unit.getMyText().addTraverseListener(new TraverseListener() {
			
				@Override
				public void keyTraversed(TraverseEvent e) {
					
					if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
						SetFocusTimer.doNotFire = false;
						actes.unitFocusOut(actes.line1);
					} else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
						SetFocusTimer.doNotFire = false;
						new SetFocusTimer(actes.line1.mod.getControl(), 200);
					}
				
				}
			});

			actes.line2.unit.getMyText().addTraverseListener(new TraverseListener() {
				
				@Override
				public void keyTraversed(TraverseEvent e) {
					if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
						SetFocusTimer.doNotFire = false;
						actes.unitFocusOut(actes.line2);
					} else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
						SetFocusTimer.doNotFire = false;
						new SetFocusTimer(actes.line2.mod.getControl(), 200);
					}
				}
			
			});

			actes.line3.unit.getMyText().addTraverseListener(new TraverseListener() {
				@Override
				public void keyTraversed(TraverseEvent e) {
					if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
						SetFocusTimer.doNotFire = false;
						new SetFocusTimer(actes.getNextControlActif(), 200);
					} else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
						SetFocusTimer.doNotFire = false;
						new SetFocusTimer(actes.line3.mod.getControl(), 200);
					}
				}
			});
				
			visites.line1.code.getMyText().addFocusListener(new FocusListener() {				
				@Override
				public void focusGained(FocusEvent fev) {
					if (generalInfoValidation()) {
						codeFocusGained((Text)fev.getSource());
					}
				}
	
				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (generalInfoValidation()) {
							// Visit codes are validated, checked against the 08911/08912 rule and
							// priced when they lose focus.
							visites.line1.validCode(getInstance(), true);
							checkCodeForfaitLine1(visites.line1);
							calculeLineHonoraires(visites.line1);
						}
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    	}
				}
			});
	
			visites.line2.code.getMyText().addFocusListener(new FocusListener() {			
				@Override
				public void focusGained(FocusEvent fev) {
					if (generalInfoValidation()) {
						codeFocusGained((Text)fev.getSource());
					}
				}
	
				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (generalInfoValidation()) {
							visites.line2.validCode(getInstance(), true);
							checkCodeForfaitLine1(visites.line2);
							calculeLineHonoraires(visites.line2);
						}
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    	}
				}
			});
	
			visites.line3.code.getMyText().addFocusListener(new FocusListener() {
				
				@Override
				public void focusGained(FocusEvent fev) {
					if (generalInfoValidation()) {
						codeFocusGained((Text)fev.getSource());
					}
				}
	
				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (generalInfoValidation()) {
							visites.line3.validCode(getInstance(), true);
							checkCodeForfaitLine1(visites.line3);
							calculeLineHonoraires(visites.line3);
						}
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    	}
				}
			});
		
			actes.line1.role.getMyText().addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e)  {
					try {
						if (generalInfoValidation()) {
							// Role entry fills a default role and leaving it sets base amounts or
							// units for the chosen role.
							roleFocusOut(actes.line1);
						}
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    	}
			    }
	
				@Override
			    public void focusGained(FocusEvent arg0) {
					try {
						if (generalInfoValidation()) {
							roleFocusIn(actes.line1);
						}
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    	}
				}
			});

			actes.line2.role.getMyText().addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (generalInfoValidation()) {
							roleFocusOut(actes.line2);
						}
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    	}
			    }

				@Override
			    public void focusGained(FocusEvent arg0) {
					try {
						if (generalInfoValidation()) {
							roleFocusIn(actes.line2);
						}
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    	}
				}
			});

			actes.line3.role.getMyText().addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e)  {
					try {
						if (generalInfoValidation()) {
							roleFocusOut(actes.line3);
						}
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    	}
			    }

				@Override
			    public void focusGained(FocusEvent arg0) {
					try {
						if (generalInfoValidation()) {
							roleFocusIn(actes.line3);
						}
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    	}
				}
			});
		
			actes.line1.mod.getMyText().addMouseListener(new MouseAdapter() {	
				@Override
				public void mouseDown(MouseEvent e) {
					if (e.button == 3) {
						new MenuFromList((Text) e.getSource(), getMdtx(), 1);
					}
				}
			});
			
			actes.line1.mod.getMyText().addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					try {
						if (generalInfoValidation()) {
							modKeyPressed(actes.line1.mod, e);
						}
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    	}
				}
			});
		
			actes.line2.mod.getMyText().addMouseListener(new MouseAdapter() {	
				@Override
				public void mouseDown(MouseEvent e) {
					if (e.button == 3) {
						new MenuFromList((Text) e.getSource(), getMdtx(), 1);
					}
				}
			});
		
			actes.line2.mod.getMyText().addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					try {
						if (generalInfoValidation()) {
							modKeyPressed(actes.line2.mod, e);
						}
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    	}
				}
			});
		
			actes.line3.mod.getMyText().addMouseListener(new MouseAdapter() {	
				@Override
				public void mouseDown(MouseEvent e) {
					if (e.button == 3) {
						new MenuFromList((Text) e.getSource(), getMdtx(), 1);
					}
				}
			});
		
			actes.line3.mod.getMyText().addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					try {
						if (generalInfoValidation()) {
							modKeyPressed(actes.line3.mod, e);
						}
					} catch (RuntimeException e1) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    	}
				}
			});
						
			actes.line1.mod.getMyText().addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (generalInfoValidation()) {
							// In RMX mode 11 the code was not validated when it lost focus, so
							// validation and the fee are done here before modFocusOut.
							if (getModeRMX() == 11) {	
								if (actes.line1.validCode(getInstance(), true)) {
									calculeLineHonoraires(actes.line1); 
								}
							}
							modFocusOut(actes.line1);
						}
				    } catch (RuntimeException e1) {
		    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
		    		}
				}
	
				@Override
			    public void focusGained(FocusEvent arg0) {
					try {
						if (generalInfoValidation()) {
							modFocusIn(actes.line1);
						}
				    } catch (RuntimeException e1) {
		    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
		    		}
				}
			});

			actes.line2.mod.getMyText().addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (generalInfoValidation()) {
							if (getModeRMX() == 11) {	
								if (actes.line2.validCode(getInstance(), true)) {
									calculeLineHonoraires(actes.line2); 
								}
							}
							modFocusOut(actes.line2);
						}
				    } catch (RuntimeException e1) {
		    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
		    		}
				}
			
				@Override
			    public void focusGained(FocusEvent arg0) {
					try {
						if (generalInfoValidation()) {
							modFocusIn(actes.line2);
						}
				    } catch (RuntimeException e1) {
		    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
		    		}
				}
			});
	
			actes.line3.mod.getMyText().addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (generalInfoValidation()) {
							if (getModeRMX() == 11) {	
								if (actes.line3.validCode(getInstance(), true)) {
									calculeLineHonoraires(actes.line3); 
								}
							}
							
							modFocusOut(actes.line3);
						}
				    } catch (RuntimeException e1) {
		    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
		    		}
				}
			
				@Override
			    public void focusGained(FocusEvent arg0) {
					try {
						if (generalInfoValidation()) {
							modFocusIn(actes.line3);
						}
				    } catch (RuntimeException e1) {
		    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
		    		}
				}
			});
			
			actes.line1.unit.getMyText().addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e)  {
					try {
						if (generalInfoValidation()) {
							// unitFocusOut ends with its own fee calculation; the fee is computed
							// again here.
							unitFocusOut(actes.line1);
							
							calculeLineHonoraires(actes.line1);
						}
				    } catch (RuntimeException e1) {
		    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
		    		}
				} 
				@Override
			    public void focusGained(FocusEvent arg0) {
					try {
						if (generalInfoValidation()) {
							unitFocusIn(actes.line1);
						}
				    } catch (RuntimeException e1) {
		    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
		    		}
				}	
			});

			actes.line2.unit.getMyText().addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (generalInfoValidation()) {
							unitFocusOut(actes.line2);
							
							calculeLineHonoraires(actes.line2);
						}						
				    } catch (RuntimeException e1) {
		    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
		    		}
				}

				@Override
			    public void focusGained(FocusEvent arg0) {
					try {
						if (generalInfoValidation()) {
							unitFocusIn(actes.line2);
						}
				    } catch (RuntimeException e1) {
		    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
		    		}
				}	
			});
					
			actes.line3.unit.getMyText().addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e)  {
					try {
						if (generalInfoValidation()) {
							unitFocusOut(actes.line3);
							
							calculeLineHonoraires(actes.line3);
						}
				    } catch (RuntimeException e1) {
		    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
		    		}
				} 
				@Override
			    public void focusGained(FocusEvent arg0) {
					try {
						if (generalInfoValidation()) {
							unitFocusIn(actes.line3);
						}
				    } catch (RuntimeException e1) {
		    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
		    		}
				}	
			});	
	
			// Changing professional or establishment reloads the multiplier, the
			// special-establishment type and the RMX mode.
			infoGeneral.txtProf.getCText().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					try {
						loadMultiplicateurTotal();
					} catch (RuntimeException e1) {
		    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
		    		}
				}
				
			});
			
			infoGeneral.txtEtablissement.getCText().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					try {
						loadMultiplicateurTotal();
					} catch (RuntimeException e1) {
		    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
		    		}
				}
			});
			
			// The details button toggles the floating details text through showDetails.
			infoGeneral.btnMore.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent arg0) {
					try {
						showDetails();
					} catch (RuntimeException e1) {
		    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
		    		}
				}
			});

			// Recalcule le total quand un honoraire change
			actes.line1.honor.getMyText().addModifyListener(new ModifyListener() {
				
				@Override
				public void modifyText(ModifyEvent arg0) {
					// Fee edits update the payment total in manual mode as well, except during a
					// record refresh.
					if (generalInfoValidation() || isModeManuel()) {
						
						if (((EditorInput)getDataEditor().getFmedxEditor().getEditorInput()).getGetSetFields().isRecordRefresh()) return;
						
						try {
							calculeHonoraires();
						} catch (RuntimeException e1) {
			    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    		}
					}
				}
			});

			actes.line2.honor.getMyText().addModifyListener(new ModifyListener() {
				
				@Override
				public void modifyText(ModifyEvent arg0) {
					if (generalInfoValidation() || isModeManuel()) {		
						if (((EditorInput)getDataEditor().getFmedxEditor().getEditorInput()).getGetSetFields().isRecordRefresh()) return;
					
						try {
							calculeHonoraires();
						} catch (RuntimeException e1) {
			    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    		}
					}
				}
			});
				
			actes.line3.honor.getMyText().addModifyListener(new ModifyListener() {	
				
				@Override
				public void modifyText(ModifyEvent arg0) {
					if (generalInfoValidation() || isModeManuel()) {
						if (((EditorInput)getDataEditor().getFmedxEditor().getEditorInput()).getGetSetFields().isRecordRefresh()) return;
						
						try {
							calculeHonoraires();
						} catch (RuntimeException e1) {
			    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    		}
					}
				}
			});

			visites.line1.honor.getMyText().addModifyListener(new ModifyListener() {
				
				@Override
				public void modifyText(ModifyEvent arg0) {
					if (generalInfoValidation() || isModeManuel()) {
						if (((EditorInput)getDataEditor().getFmedxEditor().getEditorInput()).getGetSetFields().isRecordRefresh()) return;
						
						try {
							calculeHonoraires();
						} catch (RuntimeException e1) {
			    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    		}
					}					
				}						
			});

			visites.line2.honor.getMyText().addModifyListener(new ModifyListener() {
				
				@Override
				public void modifyText(ModifyEvent arg0) {
					if (generalInfoValidation() || isModeManuel())	{
						if (((EditorInput)getDataEditor().getFmedxEditor().getEditorInput()).getGetSetFields().isRecordRefresh()) return;
						try {
							calculeHonoraires();
						} catch (RuntimeException e1) {
			    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    		}
					}		
				}
			});

			visites.line3.honor.getMyText().addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent arg0) {
					if (generalInfoValidation() || isModeManuel()) {
						if (((EditorInput)getDataEditor().getFmedxEditor().getEditorInput()).getGetSetFields().isRecordRefresh()) return;
					
						try {
							calculeHonoraires();
						} catch (RuntimeException e1) {
		    				FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
		    			}
					}
				}
			});

			// Typing the accident date moves an untouched form to status 1.
			cs.dateAccident.addKeyListener(modFormStatusListener);
			
			cs.honorDistance.getMyText().addModifyListener(new ModifyListener() {
				
				@Override
				public void modifyText(ModifyEvent arg0) {
					if (generalInfoValidation() || isModeManuel()) {
						if (((EditorInput)getDataEditor().getFmedxEditor().getEditorInput()).getGetSetFields().isRecordRefresh()) return;
						
						try {
							calculeHonoraires();
						} catch (RuntimeException e1) {
			    			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			    		}
					}
				}
			});
	
			// Honoraire de distance = valeur unitaire "DIST" x distance
			cs.distance.getMyText().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					if (generalInfoValidation() || isModeManuel()) {
						// Needs a professional and a distance; the fee is the DIST unit value at
						// the default date times the distance. Example: a unit value of 0.50 and a
						// distance of 40 give 20.00.
						if (getMdtx() != null && cs.distance.getText().trim().length() != 0) {
							double honoraire = BaseVal_uniteDAO.getInstance().getValUnite("DIST", getMdtx(), txtDateDefaut.getDateCalendar());
							cs.honorDistance.setText(MyNumberUtils.doubleToString2Dec(honoraire * Double.parseDouble(cs.distance.getText()), 6));
						}						
			    	}
				}
			});
			
			notes.txtRenseignement.getStyledText().addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent arg0) {
					// Entering the notes resends the dates check box's Selection so the date
					// fields' enabled state is brought up to date.
					dates.checkEnable.notifyListeners(SWT.Selection, new Event());
				}
				@Override
				public void focusLost (FocusEvent e) {
				}
			});

			notes.txtRenseignement.getStyledText().addKeyListener(new KeyListener() {
				@Override
				public void keyPressed(final KeyEvent arg0) {
				}
				
				@Override
				public void keyReleased(final KeyEvent	 e) {
					// Releasing a key in the notes moves an untouched form to status 1.
					if (getDataEditor().getGetSet().getEditorInput().getFormStatus() == 0) {
						getDataEditor().getGetSet().getEditorInput().setFormStatus(1, true);
			        }
				}
			});
			
			// Menu contextuel des notes: ouvre la DP reliée
			notesPopup = new Menu(notes.txtNotes.getMyText());
			MenuItem itemVoirOldDp = new MenuItem (notesPopup, SWT.PUSH);			
			itemVoirOldDp.setText(VOIR_OLDDP);
			itemVoirOldDp.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The previous lookup's key is cleared first so a failed lookup cannot reopen
					// an old request.
					notesPopup.setData("pkidc", null);
					Dpacte dp = (Dpacte) getDataEditor().getGetSet().getO();
					String thisNote = "";
					String thisNoAttest = "";
					String thisNce= "";
					// With no attnceold value, the attestation is read between "lot = " and ", DP"
					// in the notes and the request number as the four characters after "DP = ".
					// Example: "lot = 1234567, DP = 0042" gives 1234567 and 0042.
					if (StringUtils.isBlank(dp.getAttnceold())) {
						thisNote = StringUtils.defaultString(notes.txtNotes.getMyText().getText(), "");
						if (thisNote.trim().length() > 7) {
							thisNoAttest = StringUtils.substringBetween(thisNote, "lot = ", ", DP");
							String sThisNce = StringUtils.substringAfter(thisNote, "DP = ");
							if (sThisNce.length() > 3) thisNce = sThisNce.substring(0, 4);
						}
					}else {
						// attnceold holds the seven-character attestation followed by the
						// four-character request number.
						thisNoAttest = dp.getAttnceold().substring(0, 7);
						thisNce = dp.getAttnceold().substring(7, 11);
					}

					if (StringUtils.isNotEmpty(thisNoAttest) && StringUtils.isNotEmpty(thisNce)) {
						  final String finalAttest = thisNoAttest;
						  final String finalNce = thisNce;

						  // Opens the request editor, selects its second lot tab and fires
						  // Selection on it, then activates the found lot and shows the record;
						  // without a match an alert names the attestation and request number
						  // searched.
						  OpenEditorDoIt.doIt(DpacteEi.class);
						  FmedxDpEditor dpEditor = (FmedxDpEditor)OpenEditorDoIt.editor;
						  dpEditor.getTabFolderLots().setSelection(1);
						  dpEditor.getTabFolderLots().notifyListeners(SWT.Selection, new Event());
						  IDemandePaiement dpRet = BaseDpacteDAO.getInstance().findDPfromAttestNCE(finalAttest, finalNce);
						  if (dpRet != null) dpEditor.activateLot(dpRet.getNoattest());
						  notesPopup.setData("pkidc", dpRet == null ? null : dpRet.getPkidc());
					
						  if (notesPopup.getData("pkidc") != null) {
							  dpEditor.getDataEditor().getGetSet().setKey((String) notesPopup.getData("pkidc"));
							  dpEditor.showRecordInTable(notesPopup.getData("pkidc"));
						  } else {
							  Dialog.infoAlert(DP_PAS_RETROUVEE + finalAttest + "', DP '" + finalNce + "').");
						  }
					} else {
						Dialog.infoAlert(CETTE_DP_PAS_RETROUVEE);
					}
				}
			});
			notes.txtNotes.getMyText().setMenu(notesPopup);
			
  			notes.txtNotes.getMyText().addMouseListener(new MouseAdapter() {	
				@Override
				public void mouseDown(final MouseEvent me) {
					// Right click opens the menu only when the caret is not at the start of the
					// notes.
					if (((Text)me.getSource()).getCaretPosition() == 0) {
						return;
					}
					if (me.button == 3) {
						notes.txtNotes.getMyText().getMenu().setVisible(true);
					}
				}
			});
  			
  			patientActe.txtDateNais.addModifyListener(new ModifyListener() {	
				@Override
				public void modifyText(ModifyEvent arg0) {
					// Ignored during a record refresh or while quick fill writes the patient
					// fields.
					if (((EditorInput)getDataEditor().getFmedxEditor().getEditorInput()).getGetSetFields().isRecordRefresh() || patientActe.isQuickFill) {
						return;
					}
					if ((patientActe.txtNam.getText().trim().length() == 0) && (patientActe.txtDateNais.getText().length() == 10) && 
							(actes.line1.code.getText().trim().length() > 0 | visites.line1.code.getText().trim().length() > 0)) {
						
						dateNaissanceChanged();
		   				new SetFocusTimer(patientActe.txtDateNais.getMyText(), 150);
					}
				}
			});

  			// Active les dates d'entrée/sortie selon le type de lieu de l'établissement
			infoGeneral.txtEtablissement.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent arg0) {
					if (((EditorInput)getDataEditor().getFmedxEditor().getEditorInput()).getGetSetFields().isRecordRefresh()) {
						return;
					}
					// Types C and E force the dates on; H, S or U turn them off when they are on.
					// getTypelieu gives an empty string without an establishment, and
					// "HSU".indexOf of an empty string is 0, so that case also turns the dates
					// off.
					String typeLieu = getTypelieu();
					if (!typeLieu.equals("C") && !typeLieu.equals("E")) {
						if ("HSU".indexOf(typeLieu) != -1 && dates.checkEnable.getSelection()) {
							dates.checkEnable.setSelection(false);
							dates.checkEnable.notifyListeners(SWT.Selection, new Event());
						}
					} else if (!dates.checkEnable.getSelection()) {
						dates.checkEnable.setSelection(true);
						dates.checkEnable.notifyListeners(SWT.Selection, new Event());
					}
				}
			});

			cs.cs.getMyText().addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent arg0) {
					if (((EditorInput)getDataEditor().getFmedxEditor().getEditorInput()).getGetSetFields().isRecordRefresh()) {
						return;
					}
					// The CS control reacts to its own text change through csModified, except
					// during a record refresh.
					cs.csModified(getInstance());
				}
			});
			
		} catch (RuntimeException e) {
    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
		}
	}

    /**
     * Opens the anesthesia-hours window; on close, the time span chosen is cut into one act per
     * hour band (and per day), each with its own ph, modifier and units, which replace the current
     * line. withPeriod is 1 to count units from 15-minute periods and 2 for a single dated act.
     */
    private void generateActesAnesthesie(final ActesLineControl line, int withPeriod) {
        // Keeps unitFocusIn idle until onClose clears it.
        alreadyInUnit = true;
        // Modifier 037 asks for a replacement start time; 036 makes the first act include the
        // line's current units.
        boolean remplacement = line.mod.getText().trim().equals("037");
        final boolean mod36 = line.mod.getText().trim().equals("036");
        final HeuresAnesthesieWindow2Data data = new HeuresAnesthesieWindow2Data();
        HeuresAnesthesieWindow2 win = new HeuresAnesthesieWindow2(getShell(), remplacement, isModeForfait(),
                                                                  line.getDateCalendar(), withPeriod == 1, data) {

            @Override
            public void onClose() {
                String role = line.role.getBdText();
                InfoGeneralControl infoGeneral = DpActePage1Control.this.infoGeneral;
                DpActePage1Control.this.alreadyInUnit = false;
                // A window closed without confirming marks the line as cancelled anesthesia and
                // adds nothing.
                if (!(Boolean) data.getReturnedValue()) {
                    line.setCancelAnesthesie(true);
                    return;
                }
                String rensComp;
                // Complementary text in the form start HHhMM, replacement HHhMM, end HHhMM, with
                // two-digit hours and minutes; withPeriod 2 gives "L" plus the line suffix and the
                // start time only.
                if (remplacement) {
                    rensComp = HeuresAnesthesieWindow2.DEBUT
                               + Vfp.addZero(data.getDebutHre(), 2) + "H"
                               + Vfp.addZero(data.getDebutMin(), 2) + " "
                               + DpActePage1Control.REMPLACEMENT + Vfp.addZero(data.getRempHre(), 2) + "H"
                               + Vfp.addZero(data.getRempMin(), 2) + " "
                               + HeuresAnesthesieWindow2.FIN + Vfp.addZero(data.getFinHre(), 2) + "H"
                               + Vfp.addZero(data.getFinMin(), 2) + " ";
                } else if (withPeriod == 2) {
                    rensComp = "L" + line.champSuffix + ": " + Vfp.addZero(data.getDebutHre(), 2) + "H"
                               + Vfp.addZero(data.getDebutMin(), 2);
                } else {
                    rensComp = HeuresAnesthesieWindow2.DEBUT
                               + Vfp.addZero(data.getDebutHre(), 2) + "H"
                               + Vfp.addZero(data.getDebutMin(), 2) + " "
                               + FIN + Vfp.addZero(data.getFinHre(), 2) + "H"
                               + Vfp.addZero(data.getFinMin(), 2) + " ";
                }
                // The hours text is appended to the current notes only when the notes do not
                // already contain it.
                if (notes.txtRenseignement.getText().indexOf(rensComp) == -1) {
                    rensComp = notes.txtRenseignement.getText().trim() + " " + rensComp;
                }
                // ageSpec picks a row set below: -1 for acts on or before the cutoff date, 9 after
                // it, 0 for ages 0 to 2, 2 for ages 2 to 9 when the code accepts 015, 70 for 70
                // and over; role 3 or no birth date keeps 9.
                int ageSpec = -1;
                Calendar dob = patientActe.txtDateNais.getDateCalendar();
                if (line.getDateCalendar().after(DateUtil.stod("20081001"))) {
                    ageSpec = 9;
                    if (dob != null && !role.equals("3")) {
                        int age = DateUtil.getAge(dob, line.getDateCalendar());
                        if (DateUtil.isAgeBetween(age, 0, 2)) {
                            ageSpec = 0;
                        } else if (DateUtil.isAgeBetween(age, 2, 9)) {
                            if (BaseAcmodiDAO.getInstance()
                                    .isThisModPossible(line.getCode().getText(), "015", "2")) {
                                ageSpec = 2;
                            }
                        } else if (DateUtil.isAgeBetween(age, 70, 999)) {
                            ageSpec = 70;
                        }
                    }
                }
                Calendar dateActuelle = data.getDateDebut();
                line.date.setDate(dateActuelle);
                // Non-zero when the act date is a weekend or holiday for this establishment and
                // professional type.
                int iFerie = line.date.isFinSemaineOrFerie(
                        infoGeneral.txtEtablissement.getText()
                        , getModeRMX() != 0
                        , infoGeneral.txtProf.getMdtx().getType().toString());
                // 919 rows are used only with an age class set, on a regular day, and when the
                // code accepts 919.
                boolean mod919 = (ageSpec != -1 && iFerie == 0)
                                  && BaseAcmodiDAO.getInstance().isThisModPossible(line.getCode().getText(), "919", "2");
                // Each hreDebutFin row is {band start hour, ph written on the act, row index into
                // modsPossible}; modsPossible is indexed [row][day kind][0 for the first act, 1
                // for following acts].
                int[][] hreDebutFin = new int[][] {};
                String[][][] modsPossible = new String[][][] {};
                // Professional type "1" uses three bands starting at 0, 7 and 19 hours, with ph 0
                // on each.
                if (getMdtx().getType().toString().equals("1")) {
                    hreDebutFin = new int[][] {new int[] {0, 0, 2}
                            , new int[] {7, 0, 0}
                            , new int[] {19, 0, 1}
                    };
                    modsPossible = new String[][][] { {new String[] {"", ""}, new String[] {"129", "129"}, new String[] {"", ""}}
                            , {new String[] {"129", "129"}, new String[] {"129", "129"}, new String[] {"129", "129"}}
                            , {new String[] {"128", "128"}, new String[] {"128", "128"}, new String[] {"128", "128"}}
                    };
                } else if (getModeRMX() == 21) {
                    // RMX mode 21 uses ph values 1 to 4; the 919 variant adds bands that start at
                    // 8 and 15 hours.
                    if (mod919) {
                        hreDebutFin = new int[][] {new int[] {0, 1, 2}
                                , new int[] {7, 2, 3}
                                , new int[] {8, 2, 0}
                                , new int[] {12, 3, 0}
                                , new int[] {15, 3, 3}
                                , new int[] {17, 4, 3}
                                , new int[] {21, 4, 1}
                        };
                    } else {
                        hreDebutFin = new int[][] {new int[] {0, 1, 2}
                                , new int[] {7, 2, 0}
                                , new int[] {12, 3, 0}
                                , new int[] {17, 4, 0}
                                , new int[] {21, 4, 1}
                        };
                    }
                    if (ageSpec == -1) {
                        modsPossible = new String[][][] { {new String[] {"", "116"}, new String[] {"111", "114"}, new String[] {"", "115"}}
                                , {new String[] {"109", "112"}, new String[] {"111", "114"}, new String[] {"109", "112"}}
                                , {new String[] {"110", "113"}, new String[] {"110", "113"}, new String[] {"110", "113"}}
                        };
                    } else if (ageSpec == 9) {
                        modsPossible = new String[][][] { {new String[] {"", "116"}, new String[] {"111", "114"}, new String[] {"", "115"}}
                                , {new String[] {"109", "112"}, new String[] {"111", "114"}, new String[] {"109", "112"}}
                                , {new String[] {"110", "113"}, new String[] {"110", "113"}, new String[] {"110", "113"}}
                                , {new String[] {"919", "116919"}, new String[] {"111919", "114919"}, new String[] {"919", "115919"}}
                        };
                    } else if (ageSpec == 0) {
                        modsPossible = new String[][][] { {new String[] {"166", "116166"}, new String[] {"111166", "114166"}, new String[] {"166", "115166"}}
                                , {new String[] {"109166", "112166"}, new String[] {"111166", "114166"}, new String[] {"109166", "112166"}}
                                , {new String[] {"110166", "113166"}, new String[] {"110166", "113166"}, new String[] {"110166", "113166"}}
                                , {new String[] {"166919", "116166919"}, new String[] {"111166919", "114166919"}, new String[] {"166919", "115166919"}}
                        };
                    } else if (ageSpec == 2) {
                        modsPossible = new String[][][] { {new String[] {"015", "015116"}, new String[] {"015111", "015114"}, new String[] {"015", "015115"}}
                                , {new String[] {"015109", "015112"}, new String[] {"015111", "015114"}, new String[] {"015109", "015112"}}
                                , {new String[] {"015110", "015113"}, new String[] {"015110", "015113"}, new String[] {"015110", "015113"}}
                                , {new String[] {"015919", "015116919"}, new String[] {"015111919", "015114919"}, new String[] {"015919", "015115919"}}
                        };
                    } else if (ageSpec == 70) {
                        modsPossible = new String[][][] { {new String[] {"022", "022116"}, new String[] {"022111", "022114"}, new String[] {"022", "022115"}}
                                , {new String[] {"022109", "022112"}, new String[] {"022111", "022114"}, new String[] {"022109", "022112"}}
                                , {new String[] {"022110", "022113"}, new String[] {"022110", "022113"}, new String[] {"022110", "022113"}}
                                , {new String[] {"022919", "022116919"}, new String[] {"022111919", "022114919"}, new String[] {"022919", "022115919"}}
                        };
                    }
                } else if (getModeRMX() == 22) {
                    // RMX mode 22 differs from 21 by a last band at 19 hours instead of 21 without
                    // 919, and by its own modifier codes.
                    if (mod919) {
                        hreDebutFin = new int[][] {new int[] {0, 1, 2}
                                , new int[] {7, 2, 3}
                                , new int[] {8, 2, 0}
                                , new int[] {12, 3, 0}
                                , new int[] {15, 3, 3}
                                , new int[] {17, 4, 3}
                                , new int[] {21, 4, 1}
                        };
                    } else {
                        hreDebutFin = new int[][] {new int[] {0, 1, 2}
                                , new int[] {7, 2, 0}
                                , new int[] {12, 3, 0}
                                , new int[] {17, 4, 0}
                                , new int[] {19, 4, 1}
                        };
                    }
                    if (ageSpec == -1) {
                        modsPossible = new String[][][] { {new String[] {"", "130"}, new String[] {"019", "092"}, new String[] {"", "115"}}
                                , {new String[] {"018", "090"}, new String[] {"019", "092"}, new String[] {"018", "090"}}
                                , {new String[] {"017", "091"}, new String[] {"017", "091"}, new String[] {"017", "091"}}
                        };
                    } else if (ageSpec == 9) {
                        modsPossible = new String[][][] { {new String[] {"", "130"}, new String[] {"019", "092"}, new String[] {"", "115"}}
                                , {new String[] {"018", "090"}, new String[] {"019", "092"}, new String[] {"018", "090"}}
                                , {new String[] {"017", "091"}, new String[] {"017", "091"}, new String[] {"017", "091"}}
                                , {new String[] {"919", "130919"}, new String[] {"019919", "092919"}, new String[] {"919", "115919"}}
                        };
                    } else if (ageSpec == 0) {
                        modsPossible = new String[][][] { {new String[] {"166", "130166"}, new String[] {"019166", "092166"}, new String[] {"166", "115166"}}
                                , {new String[] {"018166", "090166"}, new String[] {"019166", "092166"}, new String[] {"018166", "090166"}}
                                , {new String[] {"017166", "091166"}, new String[] {"017166", "091166"}, new String[] {"017166", "091166"}}
                                , {new String[] {"166919", "130166919"}, new String[] {"019166919", "092166919"}, new String[] {"166919", "115166919"}}
                        };
                    } else if (ageSpec == 2) {
                        modsPossible = new String[][][] { {new String[] {"015", "015130"}, new String[] {"015019", "015092"}, new String[] {"015", "015115"}}
                                , {new String[] {"015018", "015090"}, new String[] {"015019", "015092"}, new String[] {"015018", "015090"}}
                                , {new String[] {"015017", "015091"}, new String[] {"015017", "015091"}, new String[] {"015017", "015091"}}
                                , {new String[] {"015919", "015130919"}, new String[] {"015019919", "015092919"}, new String[] {"015919", "015115919"}}
                        };
                    } else if (ageSpec == 70) {
                        modsPossible = new String[][][] { {new String[] {"022", "022130"}, new String[] {"019022", "022092"}, new String[] {"022", "022115"}}
                                , {new String[] {"018022", "022090"}, new String[] {"019022", "022092"}, new String[] {"018022", "022090"}}
                                , {new String[] {"017022", "022091"}, new String[] {"017022", "022091"}, new String[] {"017022", "022091"}}
                                , {new String[] {"022919", "022130919"}, new String[] {"019022919", "022092919"}, new String[] {"022919", "022115919"}}
                        };
                    }
                } else {
                    // Any other mode keeps ph 0 and, with 919, splits the day at 0, 7, 8, 15 and
                    // 19 hours.
                    if (mod919) {
                        hreDebutFin = new int[][] {new int[] {0, 0, 2}
                                , new int[] {7, 0, 3}
                                , new int[] {8, 0, 0}
                                , new int[] {15, 0, 3}
                                , new int[] {19, 0, 1}
                        };
                    } else {
                        hreDebutFin = new int[][] {new int[] {0, 0, 2}
                                , new int[] {7, 0, 0}
                                , new int[] {19, 0, 1}
                        };
                    }
                    if (ageSpec == -1) {
                        modsPossible = new String[][][] { {new String[] {"", "098"}, new String[] {"019", "092"}, new String[] {"", ""}}
                                , {new String[] {"018", "090"}, new String[] {"019", "092"}, new String[] {"018", "090"}}
                                , {new String[] {"017", "091"}, new String[] {"017", "091"}, new String[] {"017", "091"}}
                        };
                    } else if (ageSpec == 9) {
                        modsPossible = new String[][][] { {new String[] {"", "098"}, new String[] {"019", "092"}, new String[] {"", ""}}
                                , {new String[] {"018", "090"}, new String[] {"019", "092"}, new String[] {"018", "090"}}
                                , {new String[] {"017", "091"}, new String[] {"017", "091"}, new String[] {"017", "091"}}
                                , {new String[] {"919", "098919"}, new String[] {"019919", "092919"}, new String[] {"919", "919"}}
                        };
                    } else if (ageSpec == 0) {
                        modsPossible = new String[][][] { {new String[] {"166", "098166"}, new String[] {"019166", "092166"}, new String[] {"166", "166"}}
                                , {new String[] {"018166", "090166"}, new String[] {"019166", "092166"}, new String[] {"018166", "090166"}}
                                , {new String[] {"017166", "091166"}, new String[] {"017166", "091166"}, new String[] {"017166", "091166"}}
                                , {new String[] {"166919", "098166919"}, new String[] {"019166919", "092166919"}, new String[] {"166919", "166919"}}
                        };
                    } else if (ageSpec == 2) {
                        modsPossible = new String[][][] { {new String[] {"015", "015098"}, new String[] {"015019", "015092"}, new String[] {"015", "015115"}}
                                , {new String[] {"015018", "015090"}, new String[] {"015019", "015092"}, new String[] {"015018", "015090"}}
                                , {new String[] {"015017", "015091"}, new String[] {"015017", "015091"}, new String[] {"015017", "015091"}}
                                , {new String[] {"015919", "015098919"}, new String[] {"015019919", "015092919"}, new String[] {"015919", "015919"}}
                        };
                    } else if (ageSpec == 70) {
                        modsPossible = new String[][][] { {new String[] {"022", "022098"}, new String[] {"019022", "022092"}, new String[] {"022", "022"}}
                                , {new String[] {"018022", "022090"}, new String[] {"019022", "022092"}, new String[] {"018022", "022090"}}
                                , {new String[] {"017022", "022091"}, new String[] {"017022", "022091"}, new String[] {"017022", "022091"}}
                                , {new String[] {"022919", "022098919"}, new String[] {"019022919", "022092919"}, new String[] {"022919", "022919"}}
                        };
                    }
                }
                int hreDebut, minDebut, nbPerAnesthPrec, nbUnitAnesthPrec;
                // For a replacement, counting starts at the replacement time and the periods
                // already worked are counted up. Example: start 08:00 and replacement 08:40 give
                // 40 minutes, so 3 periods.
                if (remplacement) {
                    hreDebut = data.getRempHre();
                    minDebut = data.getRempMin();
                    int m1 = data.getDebutHre() * 60 + data.getDebutMin();
                    int m2 = data.getRempHre() * 60 + data.getRempMin();
                    int m3 = (m2 - m1);
                    nbPerAnesthPrec = (m3 / 15) + ((m3 % 15 > 0) ? 1 : 0);
                    nbUnitAnesthPrec = data.calculNbUnites(nbPerAnesthPrec);
                } else {
                    hreDebut = data.getDebutHre();
                    minDebut = data.getDebutMin();
                    nbPerAnesthPrec = 0;
                    nbUnitAnesthPrec = 0;
                }
                // The last band uses the end hour minus one when the end is on the hour. Example
                // with bands at 0, 7 and 19: an end at 19:00 counts as hour 18, in band 1.
                // withPeriod 2 keeps a single band.
                int hreFin = data.getFinHre()
                    , minFin = data.getFinMin()
                    , colDebut = DpActePage1Control.this.getColumnForThisHour(hreDebut, hreDebutFin
                            , line.date.isFinSemaineOrFerie(infoGeneral.txtEtablissement.getText()
                                                            , getModeRMX() != 0
                                                            , infoGeneral.txtProf.getMdtx().getType().toString()) != 0)
                    , colFin = withPeriod == 2 ? colDebut
                               : DpActePage1Control.this.getColumnForThisHour(
                                   (data.getFinMin() == 0) ? data.getFinHre() - 1 : data.getFinHre()
                                   , hreDebutFin, iFerie != 0)
                    , nbJours = data.getNbJours(), suite = 0;
                List<Object> lstActes = new ArrayList<Object>();
                lstActes.add(rensComp);
                int currentHreDebut = hreDebut
                    , currentMinDebut = minDebut
                    , lastHreDebutFin = hreDebutFin.length;
                // On a weekend or holiday the last band row is left out, matching
                // getColumnForThisHour with ferie set.
                if (line.date.isFinSemaineOrFerie(
                        infoGeneral.txtEtablissement.getText()
                        , getModeRMX() != 0
                        , infoGeneral.txtProf.getMdtx().getType().toString()) != 0) {
                    lastHreDebutFin--;
                }
                int currentHreFin, currentMinFin;
                // First slice ends at the real end when start and end share a band on the same
                // day, else at the next band's start, else at midnight (24).
                if (colDebut == colFin && nbJours == 0) {
                    currentHreFin = hreFin;
                    currentMinFin = minFin;
                } else if (colDebut + 1 < lastHreDebutFin) {
                    currentHreFin = hreDebutFin[colDebut + 1][0];
                    currentMinFin = 0;
                } else {
                    currentHreFin = 24;
                    currentMinFin = 0;
                }
                int minDebutDepuisMinuit = hreDebut * 60 + minDebut;
                int minFinDepuisMinuit = hreFin * 60 + minFin;
                // Total minutes include whole extra days and the periods before a replacement;
                // periods round up. Example: 08:05 to 09:30 is 85 minutes, 5 full periods plus 10
                // minutes, so 6 periods.
                int totalMinute = (minFinDepuisMinuit - minDebutDepuisMinuit) + (nbJours * 1440)
                                  + (nbPerAnesthPrec * 15);
                int totalPeriode = (totalMinute / 15) + ((totalMinute % 15 > 0) ? 1 : 0);
                boolean firstTurn = true;
                int nbUnitTotal, nbUnit, uniteDejaCalcule = nbUnitAnesthPrec, periodeDejaCalcule = nbPerAnesthPrec,
                    dureeLastActivePeriode = 0;
                // Each pass handles one slice of band i; the loop goes on past colFin while extra
                // days remain, and restarts at band 0 for each new day.
                for (int i = colDebut; i <= colFin || nbJours != 0; i++) {
                    lastHreDebutFin = hreDebutFin.length;
                    line.date.setDate(dateActuelle);
                    int ferie = 0;
                    // Day kind: 1 for a weekend or holiday (its last band is left out), 2 for
                    // establishment type U on a regular day, 0 otherwise.
                    if (line.date.isFinSemaineOrFerie(
                            infoGeneral.txtEtablissement.getText()
                            , getModeRMX() != 0
                            , infoGeneral.txtProf.getMdtx().getType().toString()) != 0) {
                        ferie = 1;
                        lastHreDebutFin--;
                    } else if (getTypelieu().equals("U")) {
                        ferie = 2;
                    }
                    int minDebutDepuisMinuit1 = currentHreDebut * 60 + currentMinDebut;
                    int minFinDepuisMinuit1 = currentHreFin * 60 + currentMinFin;
                    int nbPeriode = 0, totalMinute1 = minFinDepuisMinuit1 - minDebutDepuisMinuit1;
                    // The last slice takes whatever is left of the overall period count, so
                    // rounding is applied once to the whole span; earlier slices round each slice
                    // up.
                    if (currentHreFin == hreFin && currentMinFin == minFin && nbJours == 0) {
                        nbPeriode = totalPeriode - periodeDejaCalcule;
                    } else {
                        dureeLastActivePeriode = totalMinute1 % 15;
                        nbPeriode = (totalMinute1 / 15) + ((dureeLastActivePeriode > 0) ? 1 : 0);
                    }
                    periodeDejaCalcule += nbPeriode;
                    // Units come from the running period total, and each act gets only the new
                    // units, so the unit table need not be linear.
                    nbUnitTotal = (withPeriod == 1) ? data.calculNbUnites(periodeDejaCalcule) : 0;
                    nbUnit = nbUnitTotal - uniteDejaCalcule;
                    uniteDejaCalcule = nbUnitTotal;
                    // A slice that adds no units yields no act, except with withPeriod 2.
                    if (nbUnit > 0 || withPeriod == 2) {
                        String mod = modsPossible[hreDebutFin[i][2]][ferie][suite];
                        // Only the first act adds base units: the line's units for 036 (converted
                        // for role 3), or the code's UA base for a non-replacement act; a
                        // replacement adds none.
                        if (firstTurn) {
                            firstTurn = false;
                            if (mod36) {
                                int temp = Integer.parseInt(line.unit.getBdText());
                                if (role.equals("3")) {
                                    temp = BaseDpacteDAO.getInstance().getUnitForRole3(temp);
                                }
                                nbUnit += temp;
                            } else if (!remplacement) {
                                int temp = (int) line.code.getPBase("UA", getMdtx(), getTypelieu()
                                                                    , line.getDateCalendar());
                                if (role.equals("3")) {
                                    temp = BaseDpacteDAO.getInstance().getUnitForRole3(temp);
                                }
                                nbUnit += temp;
                            }
                        }
                        // Each act is stored as {date, ph, modifier, units}; the list's first item
                        // is the notes text.
                        lstActes.add(
                                new Object[] {dateActuelle, String.valueOf(hreDebutFin[i][1]), mod
                                    , String.valueOf(nbUnit)});
                        if (i + 1 < lastHreDebutFin) {
                            currentHreDebut = hreDebutFin[i + 1][0];
                        } else {
                            currentHreDebut = 0;
                        }
                        currentMinDebut = 0;
                        if (i + 1 == colFin && nbJours == 0) {
                            currentHreFin = hreFin;
                            currentMinFin = minFin;
                        } else if (i + 2 < lastHreDebutFin) {
                            currentHreFin = hreDebutFin[i + 2][0];
                            currentMinFin = 0;
                        } else if (i + 1 < lastHreDebutFin) {
                            currentHreFin = 24;
                            currentMinFin = 0;
                        } else {
                            // After the last band of a day, one extra day is used up; with none
                            // left the loop stops, otherwise counting restarts at band 0 of the
                            // next day, ending at the real end on the last day when it lies in
                            // band 0.
                            if (--nbJours == -1) {
                                break;
                            }
                            if (colFin == 0 && nbJours == 0) {
                                currentHreFin = hreFin;
                                currentMinFin = minFin;
                            } else {
                                currentHreFin = hreDebutFin[1][0];
                                currentMinFin = 0;
                            }
                            // The next day is built from today's calendar with the year, month and
                            // day copied and one day added; the loop increment then turns i = -1
                            // into band 0.
                            Calendar temp = dateActuelle;
                            dateActuelle = Calendar.getInstance();
                            dateActuelle.set(Calendar.YEAR, temp.get(Calendar.YEAR));
                            dateActuelle.set(Calendar.MONTH, temp.get(Calendar.MONTH));
                            dateActuelle.set(Calendar.DATE, temp.get(Calendar.DATE));
                            dateActuelle.add(Calendar.DATE, 1);
                            i = -1;
                        }
                        // Acts after the first emitted one use the second modifier column.
                        suite = 1;
                    }
                }
                if (lstActes.isEmpty()) {
                    return;
                }
                SetFocusTimer.setDoNotFire(true);
                // Modifier, code, role and entry/exit dates are read before the line is deleted,
                // since the delete clears them.
                String rc = (String) lstActes.get(0), mod = line.mod.getText(), code = line.code.getText()
                  , role2 = line.role.getText(), dateEntree = dates.txtEntree.getText()
                  , dateSortie = dates.txtSortie.getText();
                line.delete.notifyListeners(SWT.MouseUp, new Event());
                String monRC = rc;
                ActesLineControl lineAdded = null;
                for (int i = 1; i < lstActes.size(); i++) {
                    Object[] theLine = (Object[]) lstActes.get(i);
                    double multiplicateur = -1;
                    String leMod = (String) theLine[2];
                    String[] modMult = new String[] {"", ""};
                    // A band modifier longer than three characters, or one that differs from the
                    // line's own modifier, is merged with it through getModMultiple; the merged
                    // multiplier is passed on so addActesLine writes it instead of running the
                    // modifier listeners.
                    if (leMod.trim().length() > 3
                        || mod.length() > 0 && leMod.trim().length() > 0 && !mod.equals(leMod)) {
                        modMult = ModActesText.getModMultiple(new String[] {leMod, mod}, getMdtx());
                        leMod = modMult[0];
                        multiplicateur = BaseModif_allDAO.getInstance()
                                .finMultiplDesMods(getMdtx(), modMult[1], (Calendar) theLine[0]);
                    } else if (mod.length() > 0) {
                        leMod = mod;
                    }
                    // With no free line, the notes built so far are written, the record is copied,
                    // its entry/exit dates restored and the act added on the copy; if it still
                    // fails, nothing more is added.
                    if ((lineAdded = DpActePage1Control.this.addActesLine(
                            (Calendar) theLine[0], (String) theLine[1], code, leMod, role2
                          , (String) theLine[3], new Double(multiplicateur))) == null) {
                        notes.txtRenseignement.setText(monRC);
                        monRC = rc;
                        boolean laddedOk = getDataEditor().getFmedxEditor().copyRecord(1);
                        if (laddedOk) {
                            dates.txtEntree.setText(dateEntree);
                            dates.txtSortie.setText(dateSortie);
                            lineAdded = DpActePage1Control.this.addActesLine((Calendar) theLine[0]
                                , (String) theLine[1], code, leMod, role2, (String) theLine[3], new Double(multiplicateur));
                        }
                        if (lineAdded == null) {
                            return;
                        }
                        lineAdded.setUnitCanGetFocus(true);
                    }
                    // When the merged modifier is 099 or 062, the list of merged modifiers is
                    // appended to the notes as " - MOD n=list.".
                    if (modMult[0].equals("099") || modMult[0].equals("062")) {
                        int lineNB = 0;
                        if (lineAdded == actes.line1) {
                            lineNB = 1;
                        } else if (lineAdded == actes.line2) {
                            lineNB = 2;
                        } else if (lineAdded == actes.line3) {
                            lineNB = 3;
                        }
                        monRC += " - MOD " + lineNB + "=" + modMult[1] + ".";
                    }
                    // Acts whose band modifier contains 919 get 1 in invMultmx.
                    if (((String) theLine[2]).indexOf("919") > -1) {
                        lineAdded.invMultmx.setText("1");
                    }
                }
                // Focus goes to the units of the last act added, with any pending focus timer
                // target cleared.
                if (lineAdded != null) {
                    SetFocusTimer.control = null;
                    SetFocusTimer.setDoNotFire(true);
                    lineAdded.unit.getMyText().setFocus();
                }
                notes.txtRenseignement.setText(monRC);
            }

        };
        win.open();
    }

	/**
	 * Returns the column before the first one whose starting hour (tab[i][0])
	 * is past the given hour; when ferie, the last column is left out.
	 */
	protected int getColumnForThisHour(int hour, int[][] tab, boolean ferie) {
		// Example with start hours {0, 7, 19}: hour 8 gives column 1, hour 20 gives column 2; with
		// ferie the last row is left out, so hour 20 gives column 1.
		int col = tab.length - 1;
		int stop = tab.length ;

		if (ferie) {
			stop--;
			col--;
		}

		for (int i = 1; i < stop; i++) {

			if (hour < tab[i][0]) {
				col = i - 1;
				break;
			}
		}
		return col;
	}

	protected void dateNaissanceChanged() {
		if (patientActe.txtDateNais.getDate() != null) {
			if (actes.line1.code.getText().trim().length() != 0
					|| visites.line1.code.getText().trim().length() != 0) {
				// Act lines are repriced in order and a later line only after the previous one
				// validated and its modifier passed modFocusOut; visit lines follow the same chain
				// independently.
				if (actes.line1.validCode(this.getInstance(), true)) {
					if (modFocusOut(actes.line1)) {
						roleFocusOut(actes.line1);
						actes.line1.calculeHonoraires(getMdtx(), getEtabl(),
								getTypelieu(), getMultiplicateurTotal());
						if (actes.line2.code.getText().trim().length() > 0) {
							if (actes.line2.validCode(this.getInstance(), true)) {
								if (modFocusOut(actes.line2)) {
									roleFocusOut(actes.line2);
									actes.line2.calculeHonoraires(getMdtx(),
											getEtabl(), getTypelieu(),
											getMultiplicateurTotal());
									if (actes.line3.code.getText().trim().length() > 0) {
										if (actes.line3.validCode(
												this.getInstance(), true)) {
											if (modFocusOut(actes.line3)) {
												roleFocusOut(actes.line3);
												actes.line3.calculeHonoraires(
														getMdtx(), getEtabl(),
														getTypelieu(),
														getMultiplicateurTotal());
											}
										}
									}
								}
							}
						}
					}
				}
				if (visites.line1.validCode(this.getInstance(), true)) {
					visites.line1.calculeHonoraires(getMdtx(), getEtabl(),
							getTypelieu(), getMultiplicateurTotal());
					if (visites.line2.code.getText().trim().length() > 0) {
						if (visites.line2.validCode(this.getInstance(), true)) {
							visites.line2.calculeHonoraires(getMdtx(),
									getEtabl(), getTypelieu(),
									getMultiplicateurTotal());
							if (visites.line3.code.getText().trim().length() > 0) {
								if (visites.line3.validCode(this.getInstance(),
										true)) {
									visites.line3.calculeHonoraires(getMdtx(),
											getEtabl(), getTypelieu(),
											getMultiplicateurTotal());
								}
							}
						}
					}
				}
				// The payment total is recomputed after every line.
				calculeHonoraires();
			}
		}
	}

	protected void showDetails() {
		try {
			// The button's arrow direction holds the toggle state: up means hidden.
			if (infoGeneral.btnMore.getAlignment() == SWT.UP) {
				infoGeneral.btnMore.setAlignment(SWT.DOWN);
				infoGeneral.lblDetails = new Text(this, 2120);
				infoGeneral.lblDetails.setBackground(FmedxPlugin.COLOR_DETAILS);
				infoGeneral.lblDetails.moveAbove(null);
				infoGeneral.lblDetails.forceFocus();
				// The details text is placed right under the general-info section, at its width
				// and height, above the other children.
				Point mappedCoord = Display.getDefault().map(infoGeneral, this,
						0, infoGeneral.getSize().y);
				infoGeneral.lblDetails.setBounds(mappedCoord.x, mappedCoord.y,
						infoGeneral.getSize().x, infoGeneral.getSize().y);
				// Shows the multiplier to four decimals, the RMX mode, the special-establishment
				// type and the establishment's place type.
				infoGeneral.lblDetails.setText(new StringBuilder().append(MULTI)
						.append(StrUtil.decFormat(infoGeneral.txtInvMulti.getText(),
								1, 4)).append(" ").append(MODE_RMX)
								.append(getModeRMX()).append(" ")
								.append(ETABL_SPEC_2).append(
										getTypeEtablSpec()).append(" ").append(LIEU)
										.append(getTypelieu()).toString());
			} else {
				hideDetails();
			}
		} catch (RuntimeException e) {
			FmedxPlugin.getPlugin().logWarning(
					"Exception Catch" + '\uFFFD', e); //$NON-NLS-1$
		}
	}

	protected void hideDetails() {
		if (infoGeneral.btnMore.getAlignment() == SWT.DOWN) {
			infoGeneral.btnMore.setAlignment(SWT.UP);
			// Collapses the text before disposing it; showDetails creates a new one on the next
			// toggle.
			infoGeneral.lblDetails.setBounds(0, 0, 0, 0);
			infoGeneral.lblDetails.dispose();
		}
	}

	/**
	 * Closes an evening forfait: after saving pending edits, it compares the lot's fees with and
	 * without the forfait modifier and, when the forfait pays more, creates the forfait act and
	 * applies the modifier to every act of the lot's forfait requests.
	 */
	private void finForfaitSoir() {
		if (((EditorInput)this.getDataEditor().getFmedxEditor().getEditorInput()).getFormStatus() != 0) {
			if (!(this.getDataEditor().getFmedxEditor().save()))
				return;			

		}
		// Without a MODFORFSOIR modifier the multiplier stays 1.
		double[] multiplDuModTemp = {1,0};
		String modForf =  FmedxBaseDAO.getInstance().getConfigValue("MODFORFSOIR").getVar_value().trim(); //$NON-NLS-1$
		if (modForf.length()!=0)
			multiplDuModTemp = BaseModif_allDAO.getInstance().findMultiplDuMod(this.getMdtx(), modForf, forfait.getDate());
		double multiplDuMod = multiplDuModTemp[0];

		double honorSansForf = BaseDpacteDAO.getInstance().getHonorSansForf(FmedxPlugin.getPlugin().getPreferenceStore().getString("nouveaulotacteactif")); //$NON-NLS-1$
		// Fee with forfait is the lot's fee times the modifier's multiplier plus the place tariff
		// times the page multiplier.
		double honorAvecForf = honorSansForf * multiplDuMod;
		//			 ajout de la tarification "actari"
		double tarif = BaseActariDAO.getInstance().findActari( getTypelieu(), getMdtx(), Vfp.dtos(forfait.getDate()));
		loadMultiplicateurTotal();
		honorAvecForf = honorAvecForf + (tarif * getMultiplicateurTotal());
		System.out.println("Avec : " + honorAvecForf + " Sans : " + honorSansForf); //$NON-NLS-1$ //$NON-NLS-2$
		// When the forfait does not pay more, the forfait marker is cleared on the lot's requests
		// and forfait mode ends.
		if (!(honorAvecForf > honorSansForf)) {
			Iterator<Dpacte> i = BaseDpacteDAO.getInstance().findDpacteFinForfaitSoir(FmedxPlugin.getPlugin().getPreferenceStore().getString("nouveaulotacteactif")).iterator(); //$NON-NLS-1$
			while (i.hasNext()) {
				Dpacte dp = i.next();
				dp.setDp_typeff(""); //$NON-NLS-1$
				dp.save();
			}
			this.setModeForfait(false);
			return;
		}
		// The new record takes establishment, doctor and group from the forfait, the fixed NAM
		// XXXX01010112, no birth date, sex or diagnostic, and the CODFORFSOIR code with role 1 and
		// the forfait modifier.
		this.fe.nouveau();
		 infoGeneral.txtEtablissement.setText(forfait.getEtablissement().getCode());
		 infoGeneral.txtProf.setText(forfait.getMedecin().getCode());
		 infoGeneral.txtGroupe.setText(forfait.getGroupe().getNumero());
		loadMultiplicateurTotal();
		int typeValidation = patientActe.txtNam.getTypeValidation();
		patientActe.txtNam.setTypeValidation(0);
		patientActe.txtNam.setBdText("XXXX01010112");  //$NON-NLS-1$
		patientActe.txtInvNam.setBdText("XXXX01010112"); //$NON-NLS-1$
		patientActe.txtNam.setData("NAM", "XXXX01010112"); //$NON-NLS-1$ //$NON-NLS-2$
		patientActe.txtNam.notifyListeners(SWT.FocusOut, new Event());
		patientActe.txtDateNais.setBdText(""); //$NON-NLS-1$
		patientActe.cmbSexe.setText(""); //$NON-NLS-1$
		diagnostic.txtDiagnostic.setText(""); //$NON-NLS-1$
		actes.line1.date.setDate(forfait.getDate());
		actes.line1.code.setText(FmedxBaseDAO.getInstance().getConfigValue("CODFORFSOIR").getVar_value().trim()); //$NON-NLS-1$
		actes.line1.role.setText("1"); //$NON-NLS-1$
		actes.line1.mod.setText(forfait.getModDpForfaitaire());
		txtDateDefaut.setDate(forfait.getDate());

		if (actes.line1.validCode(this.getInstance(), true))	{
			if (modFocusOut(actes.line1)) {
				actes.line1.calculeHonoraires(getMdtx(), getEtabl(),
						getTypelieu(), multiplicateurTotal);
				calculeHonoraires();
				Iterator<Dpacte> i = BaseDpacteDAO.getInstance().findDpacteFinForfaitSoir(FmedxPlugin.getPlugin().getPreferenceStore().getString("nouveaulotacteactif")).iterator(); //$NON-NLS-1$
				while (i.hasNext()) {
					Dpacte dp = i.next();
					dp.setDp_typeff(""); //$NON-NLS-1$
					// Each non-empty act whose code is not reported by CodeBaseText.isCodeCsst
					// gets the forfait modifier merged into its own, its fee scaled and the total
					// adjusted. Example: fee 50, total 80, multiplier 1.2 give fee 60 and total
					// 90.
					if (!(CodeBaseText.isCodeCsst(dp.getDp_codeA1(), getMdtx().getType().toString()))&& dp.getDp_codeA1().trim().length() !=0){
						if (dp.getDp_modA1().trim().length()!=0) {
							String[] lesMods = ModActesText.getModMultiple(new String[] {dp.getDp_modA1(), modForf}, getMdtx());

							// A merged result of 099 or 062 also records the merged list in the
							// request's notes as " - MOD n =list.".
							if (lesMods[0].equals("099") || lesMods[0].equals("062")) { //$NON-NLS-1$ //$NON-NLS-2$
								dp.setDp_modA1(lesMods[0]);
								dp.setRc(dp.getRc().trim()+" - MOD 1 ="+lesMods[1]+"."); //$NON-NLS-1$ //$NON-NLS-2$

							}
							else {
								dp.setDp_modA1(lesMods[0]);
							}
						}
						else {
							dp.setDp_modA1(modForf);
						}
						double honorLine = dp.getDp_honA1() * multiplDuMod;
						double honorTotal = dp.getDp_hontot() - dp.getDp_honA1() + honorLine;
						dp.setDp_multA1(new Double(dp.getDp_multA1().doubleValue() *  multiplDuMod));
						dp.setDp_honA1(new Double(honorLine));
						dp.setDp_hontot(new Double(honorTotal ));

					}
					if (!(CodeBaseText.isCodeCsst(dp.getDp_codeA2(), getMdtx().getType().toString()))
							&& dp.getDp_codeA2().trim().length() !=0){
						if (dp.getDp_modA2().trim().length()!=0) {
							String[] lesMods = ModActesText.getModMultiple(new String[] {dp.getDp_modA2(), modForf}, getMdtx());

							if (lesMods[0].equals("099") || lesMods[0].equals("062")) { //$NON-NLS-1$ //$NON-NLS-2$
								dp.setDp_modA2(lesMods[0]);
								dp.setRc(dp.getRc().trim()+" - MOD 2 ="+lesMods[1]+"."); //$NON-NLS-1$ //$NON-NLS-2$
							}
							else {	
								dp.setDp_modA2(lesMods[0]);
							}
						}
						else {
							dp.setDp_modA2(modForf);
						}
						double honorLine = dp.getDp_honA2() * multiplDuMod;
						double honorTotal = dp.getDp_hontot() - dp.getDp_honA2() + honorLine;
						dp.setDp_multA2(new Double(dp.getDp_multA2().doubleValue() *  multiplDuMod));
						dp.setDp_honA2(new Double(honorLine));
						dp.setDp_hontot(new Double(honorTotal ));

					}
					if (!(CodeBaseText.isCodeCsst(dp.getDp_codeA3(), getMdtx().getType().toString()))
							&& dp.getDp_codeA3().trim().length() !=0){
						if (dp.getDp_modA3().trim().length()!=0) {
							String[] lesMods = ModActesText.getModMultiple(new String[] {dp.getDp_modA3(), modForf}, getMdtx());

							if (lesMods[0].equals("099") || lesMods[0].equals("062")) { //$NON-NLS-1$ //$NON-NLS-2$
								dp.setDp_modA3(lesMods[0]);
								dp.setRc(dp.getRc().trim()+" - MOD 3 ="+lesMods[1]+"."); //$NON-NLS-1$ //$NON-NLS-2$

							}
							else {	
								dp.setDp_modA3(lesMods[0]);	
							}
						}
						else {
							dp.setDp_modA3(modForf);
						}
						double honorLine = dp.getDp_honA3() * multiplDuMod;
						double honorTotal = dp.getDp_hontot() - dp.getDp_honA3() + honorLine;
						dp.setDp_multA3(new Double(dp.getDp_multA3().doubleValue() *  multiplDuMod));
						dp.setDp_honA3(new Double(honorLine));
						dp.setDp_hontot(new Double(honorTotal ));

					}
					dp.save();
				}
				// Forfait mode ends before the new record is saved.
				this.setModeForfait(false);

				this.fe.save();

				patientActe.txtNam.setTypeValidation(typeValidation);
			}
		}
	}

	public void showForfaitWindow() {
		try {
			// Called after the forfait action changed: unchecked means end the forfait (closing an
			// evening one first), checked means start a new one through the forfait window.
			if (!isModeForfait()) { 
				if (forfait!=null && forfait.getTypeDeForfait() == 2) 
					finForfaitSoir(); 
				this.setModeForfait(false);
				fe.setStatusMessage("");   //$NON-NLS-1$
				new StatusLineMessageTimer(FORFAIT_TERMINE, 5000);
			} else {
				// Forfait mode is left while the window is shown and set again only once the
				// forfait's first act is in place.
				this.setModeForfait(false);
				forfait = new ForfaitWindowV2(getShell());
				// Type 1: optional hours window, then a new record with the fixed NAM, the
				// forfait's act code and role 1, the units from the hours window and the start/end
				// hours in the notes.
				if (forfait.getTypeDeForfait() == 1) {			
					fe.setStatusMessage(forfait.getLineForfaitOblig().getDescript());
					LibPlugin.getStatusLineManager().setMessage(fe.getStatusMessage());

					HeuresForfaitWindow heure = null;
					if (forfait.isUnitPossible()) {
						heure = new HeuresForfaitWindow(getShell(), forfait.getLineForfaitOblig());
						heure.open();
					}
					this.fe.nouveau();
					loadMultiplicateurTotal();
					int typeValidation = patientActe.txtNam.getTypeValidation();
					patientActe.txtNam.setTypeValidation(0);
					patientActe.txtNam.setBdText("XXXX01010112");  //$NON-NLS-1$
					patientActe.txtInvNam.setBdText("XXXX01010112"); //$NON-NLS-1$
					patientActe.txtNam.setData("NAM", "XXXX01010112"); //$NON-NLS-1$ //$NON-NLS-2$
					patientActe.txtNam.notifyListeners(SWT.FocusOut, new Event());
					patientActe.txtDateNais.setBdText(""); //$NON-NLS-1$
					patientActe.cmbSexe.setText(""); //$NON-NLS-1$
					diagnostic.txtDiagnostic.setText(""); //$NON-NLS-1$
					actes.line1.date.setDate(forfait.getDate());
					actes.line1.code.setText(forfait.getLineForfaitOblig().getCod_acte());
					actes.line1.role.setText("1"); //$NON-NLS-1$
					if (heure != null) {
						actes.line1.unit.setText(String.valueOf(heure.getNbUnit()));
					}
					notes.txtRenseignement.setText(new StringBuilder().append(DEBUT)
							.append(forfait.getLineForfaitOblig().getHre_deb())
							.append(" ").append(FIN).append(forfait.getLineForfaitOblig().getHre_fin()).toString());
					actes.line1.mod.setText(forfait.getModDpForfaitaire().trim());
					txtDateDefaut.setDate(forfait.getDate());

					// Forfait mode is entered only when the act validates and its modifier passes
					// modFocusOut; a further new record is then opened.
					if (actes.line1.validCode(this.getInstance(),true))	{
						if (modFocusOut(actes.line1)) {
							actes.line1.calculeHonoraires(getMdtx(), getEtabl(),
									getTypelieu(), multiplicateurTotal);
							setModeForfait(true);
							fe.nouveau();
						}
					}
					patientActe.txtNam.setTypeValidation(typeValidation);

				} else if (forfait.getTypeDeForfait() == 2) {
					// Type 2 sets the date and status message and opens a new record; any other
					// type leaves forfait mode.
					setModeForfait(true);
					txtDateDefaut.setDate(forfait.getDate());
					fe.setStatusMessage(FORFAIT_SOIR);
					LibPlugin.getStatusLineManager().setMessage(fe.getStatusMessage());
					fe.nouveau();
				} else
					setModeForfait(false);
			}
		} catch (RuntimeException e) {
			FmedxPlugin.getPlugin().logWarning("Exception Catch" + '\uFFFD', e); //$NON-NLS-1$
		}
	}

	protected void calculeLineHonoraires(BaseLineControl line) {
		try {
			// Fees need a professional and an establishment and are not computed in manual mode.
			if (getMdtx() != null && getEtabl() != null && !isModeManuel()) {
				if (this.getMultiplicateurTotal() == 0) {
					this.loadMultiplicateurTotal();
				}
				line.calculeHonoraires(getMdtx(), getEtabl(), getTypelieu(), 
						this.getMultiplicateurTotal());
			}
		} catch (RuntimeException e) {
			FmedxPlugin.getPlugin().logWarning(
					"Exception Catch" + '\uFFFD' + ": " + "calculeLineHonoraires(BaseLineControl line = " + line + ")",  e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	protected void roleFocusIn(ActesLineControl line) {
		try {
			// Nothing is changed in manual mode or without a code.
			if (isModeManuel() || line.code.getBdText().length() == 0) {
				return;
			}
			if (line.role.getBdText().length() == 0
					|| line.role.getBdText().equals("1")) {
				// An empty role or role 1 is defaulted: 2 for specialty 03 when allowed, then,
				// with no modifier, 1 when allowed, which replaces that 2.
				if (getMdtx().getSpeciality().getCode().equals("03")
						&& line.code.isThisRolePossible("2", getMdtx().getType()
								.toString())) {
					line.role.setBdText("2");
				}
				if (line.mod.getBdText().length() == 0) {
					if (line.code.isThisRolePossible("1", getMdtx().getType()
							.toString())) {
						line.role.setBdText("1");
					}
					// The roles 2, 3, 4, 7 and 8 are passed as one quoted list; when any is
					// allowed and the code is not a quote-part code, the BA base is shown.
					if (line.code.isThisRolePossible("2', '3', '4', '7', '8",
									getMdtx().getType().toString())
									&& !line.code.isCodeQuotePart()) {
						line.invPBase.setText(StrUtil.decFormat(line.code
								.getPBase("BA", getMdtx(), getTypelieu(),
										line.getDateCalendar()), 4, 2));
					}
				}
			}
			// The role text is selected and highlighted so the next keystroke replaces it.
			line.role.getMyText().selectAll();
			line.role.getMyText().setBackground(FmedxPlugin.COLOR_SELECTED_BACKG);
		} catch (RuntimeException e) {
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd: " + line, e);
		}
	}

	protected void roleFocusOut(ActesLineControl line) {
		try {
			if (!isModeManuel()
					&& line.code.getText().trim().length() != 0) {
				// A line without a date gets the default visit date first.
				if (line.date.getTextControl().getBdText().trim().length() == 0)
					line.setDateVisiteDefaut();
				Calendar theDate = line.getDateCalendar();
				// Verifier si ROLE est OK...

				if (GenericValidator.isBlankOrNull(line.role.getText().trim())) {
					// A blank role stops here, before the background is reset.
					return;
				}

				if (!line.code.isThisRolePossible(line.role.getText(), getMdtx()
						.getType().toString())) {
					line.role.sayMessage(ROLE_PAS_OK, null);
				} else if (line.role.getBdText().equals("1")) {
					// Role 1 shows the code's BA base, except for quote-part codes.
					if (!line.code.isCodeQuotePart()) {
						line.invPBase
								.setText(StrUtil.decFormat(line.code.getPBase(
										"BA", getMdtx(), getTypelieu(),
										theDate), 4, 2));
					}
				} else if ("23".indexOf(line.role.getBdText()) > -1) {
					int lnUA = 0;
					// Roles 2 and 3 take units from the unit field for modifiers 037 and 036 when
					// it is non-zero, else from the code's UA base, and write units only while the
					// fee and base are still empty.
					if (line.mod.getText().equals("037")
							&& Integer.parseInt(line.unit.getBdText()) != 0) {
						lnUA = Integer.parseInt(line.unit.getBdText());
					} else if (line.mod.getText().equals("036")
							&& Integer.parseInt(line.unit.getBdText()) != 0) {
						lnUA = Integer.parseInt(line.unit.getBdText());
					} else {
						lnUA = (int) line.code.getPBase("UA", getMdtx(),
								getTypelieu(), line.getDateCalendar());
					}

					if (line.honor.getDouble() == 0
							&& line.invBase.getText().replaceAll("0", "").trim()
									.length() == 0) {
						if (line.role.getBdText().equals("2")) {
							line.unit.setBdText(String.valueOf(lnUA));
						} else {
							// Role 3 : la moitie des unites, arrondie vers le haut, au plus 4
							int unit = lnUA / 2;
							// Example: 7 UA gives 3 plus 1 for the remainder, so 4; 9 UA gives 5,
							// capped at "4".
							if ((lnUA % 2) > 0) {
								unit++;
							}
							if (unit < 4) {
								line.unit.setBdText(String.valueOf(unit));
							} else {
								line.unit.setBdText("4");
							}
						}
					}
				} else {
					// Role 4 shows the BA base times the ROLE4OMNI value for professional type "1"
					// or ROLE4SPEC otherwise. Example: base 100 and 0.5 give 50.00.
					if (line.role.getBdText().equals("4")) {
						line.invPBase
								.setText(StrUtil.decFormat(line.code.getPBase(
										"BA", getMdtx(), getTypelieu(),
										theDate), 4, 2));
						String var = "";
						if (getMdtx().getType().toString().equals("1")) {
							var = "ROLE4OMNI";
						} else {
							var = "ROLE4SPEC";
						}
						IConfig_data data = FmedxBaseDAO.getInstance()
								.getConfigValue(var);
						line.invPBase.setText(StrUtil.decFormat(line.code
								.getPBase("BA", getMdtx(), getTypelieu(),
										theDate)
								* Double.parseDouble(data.getVar_value()), 4, 2));
					} else if (line.role.getBdText().equals("7")) {
						// Role 7 uses the B7 base and falls back to U7 when B7 is 0; role 8 uses
						// B8.
						double d7 = line.code.getPBase("B7", getMdtx(),
								getTypelieu(), theDate);
						if (d7 == 0) {
							d7 = line.code.getPBase("U7", getMdtx(),
									getTypelieu(), theDate);
						}
						line.invPBase.setText(StrUtil.decFormat(d7, 4, 2));
					} else if (line.role.getBdText().equals("8")) {
						line.invPBase.setText(StrUtil.decFormat(line.code
								.getPBase("B8", getMdtx(), getTypelieu(),
										theDate), 4, 2));
					}
				}
			}
			line.role.getMyText().setBackground(LibPlugin.white);
		} catch (Exception e) {
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd: " + line, e);
		}
	}

	protected void modFocusIn(final ActesLineControl line) {
		try {
		// An empty code sends focus past the modifier after 200 ms.
		if (line.code.getBdText().length() == 0) {
			new SetFocusTimer(actes.getNextControlActif(), 200);
		} else {
			String s = infoGeneral.txtProf.getStringListModAuto();
			stAideDyn.setText(s);
			// Automatic modifiers are proposed only outside manual mode, for an empty modifier, a
			// code that takes modifiers and a line with a date.
			if (!isModeManuel()
					&& line.mod.getText().trim().length() == 0
					&& line.code.getText().trim().length() != 0) {
				if (line.code.isModPossible(getMdtx().getType().toString())
						&& line.date.getDate() != null) {

					// The acts control's default modifier wins when the code accepts it.
					if (line.actesControl.modifDefaut != null) {
						if (line.code.isThisModPossible(line.actesControl.modifDefaut,
								getMdtx().getType().toString())) {
							line.mod.setBdText(line.actesControl.modifDefaut);
						}
					} else {
						// addedMod concatenates three-character codes: 166 or 022 by age for
						// specialty 03 outside role 3, then 110 in an RMX mode with ph 1, or a
						// weekend modifier from the establishment or the specialty. Example: "166"
						// and "110" give "166110".
						String addedMod = "";

						// Automatisme de saisie d'un modificateur pour un
						// age <2 or >70 ans...

						int age = DateUtil.getAge(patientActe.txtDateNais.getDateCalendar(),line.getDateCalendar());
						if (getMdtx().getSpeciality().getCode().equals("03")
								&& !line.role.getText().equals("3")) {
							if (DateUtil.isAgeBetween(age,0, 2)) {
								if (line.code.isThisModPossible("166",
										getMdtx().getType().toString())) {
									addedMod = "166";
								}
							} else if (DateUtil.isAgeBetween(age,70, 120)) {
								if (line.code.isThisModPossible("022",
										getMdtx().getType().toString())) {
									addedMod = "022";
								}
							}
						}

						if (getModeRMX() != 0 && line.ph.getText().equals("1")) {
							if (line.mod.getBdText().trim().length() == 0) {
								if (line.code.isThisModPossible("110", getMdtx()
										.getType().toString())) {
									addedMod += "110";
								}
							}
						} else if (line.date.isFinSemaineOrFerie(
								infoGeneral.txtEtablissement.getText(),
								getModeRMX() != 0, infoGeneral.txtProf.getMdtx()
										.getType().toString()) > 0) {
							// On a weekend or holiday, a type "1" professional takes the
							// establishment's weekend modifier; otherwise, when the professional's
							// automatic weekend flag is 1, the specialty's RMX, S/H or general
							// modifier is tried in that order.
							if (line.mod.getBdText().trim().length() == 0) {
								// Modificateur de fin de semaine de
								// l'etablissement, pour un OMNI seulement
								if (getMdtx().getType().toString().equals("1")
										&& getEtabl()
											.getModificationWeekendNonWorking()
											.trim().length() != 0
											&& line.code.isThisModPossible(
													getEtabl()
													.getModificationWeekendNonWorking(),
													getMdtx().getType().toString())) {
									addedMod += getEtabl()
											.getModificationWeekendNonWorking();
								} else if (getMdtx()
										.getAutomaticInputWeekendModifier() == 1) {
									Specialite specialite = getMdSpecialite();
									// Modificateur auto selon la specialite
									if (specialite != null) {
										if (getModeRMX() != 0
												&& line.code.isThisModPossible(specialite.getModfins_rmx(), getMdtx().getType().toString())) {
											addedMod += specialite.getModfins_rmx();
										} else if ("SH".indexOf(getTypelieu()) > -1
												&& line.code.isThisModPossible(specialite.getModfinsa(), getMdtx().getType().toString())) {
											addedMod += specialite.getModfinsa();
										} else if (
												line.code.isThisModPossible(specialite.getModfins(), getMdtx().getType().toString())) {
											addedMod += specialite.getModfins();
										}
									}
								}
							}
						}
						if (addedMod.length() > 0) {
							// testé si c'est 3 caractères (gestion
							// des modificateurs multiples)
							if (addedMod.length() == 3) {
								// One code goes in as is; several are turned into one modifier by
								// findModMultipleFromLesMod, with an information dialog listing
								// them when the result is 099 or 062.
								line.mod.setBdText(addedMod);
							} else {
								String[] mods = BaseModif_allDAO.getInstance()
										.findModMultipleFromLesMod(addedMod, getMdtx());
								if (mods[0].equals("099")
										|| mods[0].equals("062")) {
									MessageDialog
											.openInformation(LibPlugin
													.getDefault().getShell(),
													"MOD MULTIPLE",
													"Plusieurs modificateurs : "
															+ addedMod);

								}
								line.mod.setBdText(mods[0]);

							}
						}
					}

					// After any modifier choice the 050 rule may adjust the line and the notes.
					FmedxPlugin.validMod050.autoMod050(
							line, getMdtx(), notes.txtRenseignement);
				}
				line.mod.getMyText().selectAll();

			}
		}
		} catch (RuntimeException e) {
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd: " + line, e);
		}
	}

	protected boolean modFocusOut(ActesLineControl line) {
		// Returns false for a line without a date, so callers such as dateNaissanceChanged stop
		// their chain there.
		if (line.date.getDate() == null) {
			return false;
		}
		// The line number is sent to the DAO so it can name the line in the notes; 0 means the
		// line is none of the three.
		int noline = 0;
		if (line == actes.line1) {
			noline = 1;
		} else if (line == actes.line2) {
			noline = 2;
		} else if (line == actes.line3) {
			noline = 3;
		}
		// The DAO gets the whole line state with patient, place, establishment, CS, notes, RMX and
		// forfait settings and returns its verdict and updated values in a fixed order of slots.
		Object returnObject[] = BaseDpacteDAO.getInstance().modFocusOut(
				patientActe.txtInvNam.getBdText(),
				patientActe.txtDateNais.getDate(), line.mod.getText(),
				line.code.getText(), line.date.getText(),
				txtDateDefaut.getText(), getMdtx(), getTypelieu(),
				line.unit.getText(), line.invUna.getText(),
				line.role.getText(), line.invBase.getText(),
				line.isCancelAnesthesie(), line.invHonmax.getText(),
				line.invPBase.getText(), infoGeneral.txtEtablissement.getEtabl(),
				this.cs.cs.getText(),
				notes.txtRenseignement.getText(), getModeRMX(),
				line.invHonmin.getText(), noline, line.invMult.getText(),
				isModeForfait(),
				isModeForfait() && forfait != null ? forfait.getModDpEnForf()
						: "",
						isModeForfait() && forfait != null ? forfait
								.getTypeDeForfait() : -1
								, line.ph.getBdText());
		boolean ret = (Boolean) returnObject[0];
		int showMessage = (Integer) returnObject[1]; // shows dialog with one of
														// the next 2 strings

		String invMult = (String) returnObject[2];
		String invUna = (String) returnObject[3];
		String invHonmin = (String) returnObject[4];
		String invHonMax = (String) returnObject[5];
		String cs = (String) returnObject[6];
		String rensComp = (String) returnObject[7];
		String unit = (String) returnObject[8];
		boolean doSetFocusNext = ((Boolean) returnObject[10]).booleanValue();
		boolean doSelectAllAndColor = (Boolean) returnObject[11];
		int doGenerateActeAnesthesie = (Integer) returnObject[12];
		boolean doRemoveBG = (Boolean) returnObject[13];
		String mod = (String) returnObject[14];
		double invMultRmx = (Double) returnObject[15];
		if (!ret) {
			// On refusal, 21 writes the modifier back and says it is not allowed; 22 says the date
			// is not in the establishment's holiday list.
			if (showMessage == 21) {
				line.mod.setText(mod);
				line.mod.sayMessage(LE_MOD + mod + LE_MOD_PAS_OK, null);
			} else if (showMessage == 22) {
				line.mod.sayMessage(
						LE_MOD_2 + line.date.getText()
								+ LE_MOD_2_PAS_FERIE, SI_FERIE
								+ infoGeneral.txtEtablissement.getEtabl().getCode() + SI_FERIE_AJOUT);
			}
		} else {
			// On success the DAO's values replace the line's hidden amounts, the CS code, the
			// notes, the units and the modifier; invMultmx is written only when the DAO sends
			// something other than -1.
			line.invMult.setText(invMult);
			line.invUna.setText(invUna);
			line.invHonmin.setText(invHonmin);
			line.invHonmax.setText(invHonMax);
			this.cs.cs.setText(cs);
			notes.txtRenseignement.setText(rensComp);
			line.unit.setText(unit);
			line.mod.setText(mod);
			if (invMultRmx != -1) {
				line.invMultmx.setText(String.valueOf(invMultRmx));
			}
			if (doSetFocusNext) {
				actes.getNextControlActif().setFocus();
			}
			if (doSelectAllAndColor) {
				line.unit.getMyText().selectAll();
				line.unit.getMyText().setBackground(
						FmedxPlugin.COLOR_SELECTED_BACKG);
			}
			// A non-zero anesthesia flag on a line with no fee yet opens the anesthesia window,
			// with the flag passed as withPeriod; otherwise the fee is recomputed.
			if (doGenerateActeAnesthesie != 0
					&& line.honor.getDouble() == 0) {
				generateActesAnesthesie(line, doGenerateActeAnesthesie);
			} else {
				calculeLineHonoraires(line);
			}
			if (doRemoveBG) {
				line.unit.getMyText().setBackground(LibPlugin.white);
			}
		}
		return ret;
	}

	protected void unitFocusIn(ActesLineControl line) {
		// Skipped while the anesthesia window is open or the line has no date.
		if (!alreadyInUnit && line.date.getDate() != null) {
			Object[] returnObject = BaseDpacteDAO.getInstance().unitFocusIn(
					getMdtx(), getTypelieu(), line.date.getDate(),
					line.code.getText(), line.mod.getText(), line.unit.getText(),
					line.invUna.getText(), line.role.getText(),
					line.invBase.getText(), line.isCancelAnesthesie());
			boolean doSetFocusNext = (Boolean) returnObject[0];
			boolean doSelectAllAndColor = (Boolean) returnObject[1];
			String unit = (String) returnObject[3];
			String invUna = (String) returnObject[4];
			// The DAO supplies the unit and its unit amount; its flags decide whether focus moves
			// on or the units are selected and highlighted.
			line.invUna.setText(invUna);
			line.unit.setText(unit);
			
			if (doSetFocusNext) {
				actes.getNextControlActif().setFocus();
			}
			if (doSelectAllAndColor) {
				line.unit.getMyText().selectAll();
				line.unit.getMyText().setBackground(
						FmedxPlugin.COLOR_SELECTED_BACKG);
			}
		}
	}

	protected void unitFocusOut(ActesLineControl line) {
		if (line.date.getDate() != null) {
			String unit = line.unit.getText();

			Object[] returnObject = BaseDpacteDAO.getInstance().unitFocusOut(
					getMdtx(), getTypelieu(), line.date.getDate(),
					line.code.getText(), line.unit.getText(),
					line.invUna.getText(), line.invHonmax.getText());

			String invUna = (String) returnObject[1];

			// Role 1 takes the DAO's units; role 4 scales the unit amount by ROLE4OMNI or
			// ROLE4SPEC as in roleFocusOut.
			if (line.role.getText().equals("1")) {
				unit = (String) returnObject[0];
			} else if (line.role.getBdText().equals("4")) {
				String var = "";
				if (getMdtx().getType().toString().equals("1")) {
					var = "ROLE4OMNI";
				} else {
					var = "ROLE4SPEC";
				}
				IConfig_data data = FmedxBaseDAO.getInstance().getConfigValue(
						var);
				invUna = StrUtil.decFormat(
						Double.parseDouble(invUna)
								* Double.parseDouble(data.getVar_value()), 4, 2);
			}

			// A zero unit amount falls back to the DAO's fifth slot for role 1 or its sixth for
			// role 7.
			if (Double.parseDouble(invUna) == 0) {
				if (line.role.getText().equals("1")) {
					invUna = (String) returnObject[4];
				} else if (line.role.getText().equals("7")) {
					invUna = (String) returnObject[5];
				}
			}

			String invHonMax = (String) returnObject[2];
			boolean doRemoveBG = (Boolean) returnObject[3];

			line.invUna.setText(invUna);
			line.invHonmax.setText(invHonMax);
			line.unit.setText(unit);

			if (doRemoveBG) {
				line.unit.getMyText().setBackground(LibPlugin.white);
			}
			// Each unit change ends with a fee recalculation.
			calculeLineHonoraires(line);
		}
	}
	
	protected void validNam() {
		// The guard stops a nested call while this one is filling fields.
		if (!namfocusIsLost) {
			namfocusIsLost = true;
			try {
				patient = patientActe.txtNam.getTheActivePatient();
				if (patient != null) {
					// The health-card expiry is shown only when the validation returns 1,
					// otherwise cleared.
					int isValid = Patient.expCamValidation(patient,patient.getExpirationCAM(), Calendar.getInstance(), true);
					if (isValid == 1) {
						patientActe.txtExpNam.setBdText(patient.getExpirationCAM());
					} else {
						patientActe.txtExpNam.setBdText("");
					}
					int isMdFamille = refreshMdFam(patient, null, null);

					// form status 2: new record
					if ((!isModeManuel())&&(getMdtx()!=null)&&(getDataEditor().getGetSet().getEditorInput().getFormStatus() == 2)) {
						// On a new record outside manual mode, with a professional, a bill for the
						// same patient, date and professional raises a warning.
						if (isAnotherDpOnThisDate()) {
							new MsgActe(LibPlugin.getDefault().getShell(),
									ATTENTION,
									ATTENTION_ON_A_DEJA_FAIT_UNE_FACTURATION_POUR_CE_PATIENT_LE_+txtDateDefaut.getText()
									+_AVEC_LE_PROFESSIONNEL_+infoGeneral.txtProf.getText()+"'", null); //$NON-NLS-1$
						}
						
						// Any family-doctor status adds vulnerability codes; status 1 also adds
						// the GMF annual code.
						if (isMdFamille != 0) {
							loadCodeVulnerabilite();
						}
						
						if (isMdFamille==1) {
							doForfaitPriseEnChargeAnnuelGMF(); 
							
						}

						if (autoGetDx) {
							if (diagnostic.txtDiagnostic.getText().replaceAll("0", "").trim().length() == 0) {
								if (!patient.getHealthInsuranceNumber().startsWith("XXXX")
										&& !patient.getHealthInsuranceNumber().startsWith("ZZZZ")) {
									String lastDx = patientActe.txtNam.getLastDiagnostic();
									diagnostic.txtDiagnostic.setText(lastDx==null ? "": lastDx);							
								}
							}
						}
						String mdref = "";
						// The referring doctor is the last one billed for this NAM; when none, the
						// patient's treating doctor with a seven-character code who is not the
						// current professional; a result equal to the current professional is
						// dropped.
						if (autoGetMdRef) {
							if (patient.getHealthInsuranceNumber().trim().length() > 0
									&& !patient.getHealthInsuranceNumber().startsWith("XXXX")
									&& !patient.getHealthInsuranceNumber().startsWith("ZZZZ")
									&& mdRef.txtMdRef.getText().trim().length() == 0) {
								mdref = BaseDpacteDAO.getInstance().findLastMdRefByNam(patient.getHealthInsuranceNumber()).trim();
								if (mdref.length() == 0) {
									Professionnal mdFam = (Professionnal) patient.getTreatingProfessionnal(); 
									if ((mdFam != null)&&(mdFam.getId().intValue()!=getMdtx().getId().intValue())) {
										if (mdFam.getCode().trim().length() == 7) {
											mdref = mdFam.getCode().trim();
										}
									}
								} else {
									if (mdref.equals(getMdtx().getCode().trim())) {
										mdref = "";
									}
								}
							}
							if (mdref.length() > 0) {
								mdRef.txtMdRef.setText(mdref.trim());
							}
						}
						// For place types P, H or S an empty entry date takes the patient's last
						// admission; an empty place type also passes this indexOf test.
						if ("PHS".indexOf(getTypelieu())!= -1) {
							if (dates.txtEntree.getText().replaceAll("-", "").trim().length() == 0) {
								if (!patient.getHealthInsuranceNumber().startsWith("XXXX")
										&& !patient.getHealthInsuranceNumber().startsWith("ZZZZ")) {
									dates.txtEntree.setText(Vfp.dtos(patientActe.txtNam.getLastDateAdmission()));
								}
							}
						}
						dateNaissanceChanged();
					}
				} else {
					// Without a patient record, a twelve-character NAM still fills the diagnostic
					// and the referring doctor from the billing archive.
					if (patientActe.txtNam.getBdText().trim().length() == 12) {
						if (autoGetDx) {
							if (diagnostic.txtDiagnostic.getText().replaceAll("0", "").trim().length() == 0) {
								String codeDuDx = BaseArchive_dpacteDAO.getInstance().getLastDiagnostic(patientActe.txtNam.getBdText());
								if (codeDuDx != null) {
									diagnostic.txtDiagnostic.setText(codeDuDx);
								}
							} 
						} 
						if (autoGetDx) {
							if (StringUtils.isEmpty(mdRef.txtMdRef.getText())) {
								if (!patientActe.txtNam.getBdText().startsWith("XXXX")
										&& !patientActe.txtNam.getBdText().startsWith("ZZZZ")) {
									String mdref = BaseDpacteDAO.getInstance().findLastMdRefByNam(patientActe.txtNam.getBdText());
									if (mdref.length() == 7) {
										mdRef.txtMdRef.setText(mdref);
									}
								}
							}
						}
						if ("PHS".indexOf(getTypelieu())!= -1) {
							if (dates.txtEntree.getText().replaceAll("-", "").trim().length() == 0) {
								if (!patientActe.txtNam.getBdText().startsWith("XXXX")
										&& !patientActe.txtNam.getBdText().startsWith("ZZZZ")) {
									dates.txtEntree.setText(Vfp.dtos(patientActe.txtNam.getLastDateAdmission()));
								}
							}
						}
						dateNaissanceChanged();
					}
					
				}
				// New records get pending automatic codes once the NAM is handled.
				if (getDataEditor().getGetSet().getEditorInput().getFormStatus() == 2) {
					doCodesAuto();
				}
			} catch (RuntimeException e) {
				FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e); //$NON-NLS-1$
			}
			namfocusIsLost = false;
			// Focus moves to the NAM's next field after 200 ms, once the guard is released.
			new SetFocusTimer(patientActe.txtNam.nextFocus, 200);
		}
	}

	/**
	 * Places the pending automatic codes into the empty visit lines, then into the empty act lines.
	 */
	void doCodesAuto() {		
		// Pending codes are letters kept in the data slot of dates.txtCodeAuto; each letter is
		// replayed as a KeyDown in a code field, which codeKeyPressed turns into an automatic
		// code.
		String codesAuto = dates.txtCodeAuto.getData() == null ? "" : (String) dates.txtCodeAuto.getData();
		boolean surCopie = codesAutoSurCopie;
		codesAutoSurCopie = false;
		int longueurDebut = codesAuto.length();
		if (codesAuto.length() > 0) {
			char[] codes = codesAuto.toCharArray();
			int codeIndex = 0;
			VisitesLineControl[] visites = { this.visites.line1, this.visites.line2, this.visites.line3 };
			if (!visites[0].lineCheck.getSelection()) {
				for (VisitesLineControl v : visites) {
					if (v.code.getText().trim().length() == 0) {
						v.setJrVisiteDefaut();
						char c = codes[codeIndex];
						// Letters are tried in turn on an empty visit line until one yields a
						// visit code; a code that is not a visit code is cleared and the next
						// letter tried.
						while (codeIndex < codes.length) {
							Event event = new Event();
							event.type = SWT.KeyDown;
							event.character = c;
							v.code.getMyText().notifyListeners(SWT.KeyDown, event);
							if (v.code.getText().trim().length() > 0) {
								String leCode = v.code.getText();
								if (BaseAcvisiDAO.getInstance().isCodeVisite(leCode, getMdtx().getType().toString())) {
									break;
								} else {
									v.code.setText("");
								}
							}
							codeIndex++;
							if (codeIndex < codes.length) {
								c = codes[codeIndex];
							}
						}
						if (v.code.getText().trim().length() > 0) {
							String leCode = v.code.getText();
							// StringUtils.remove drops every copy of the letter used. Example:
							// "AB" with A placed on a visit leaves "B" for the acts.
							codesAuto = StringUtils.remove(codesAuto, c);
							v.code.getMyText().notifyListeners(SWT.FocusOut, new Event());
							// A placed visit gets count 1 and its number events are replayed to
							// price it.
							v.no.setBdText("1");
							v.no.getMyText().notifyListeners(SWT.FocusIn, new Event());
							v.no.getMyText().notifyListeners(SWT.FocusOut, new Event());
						}
						codeIndex++;
						if (codeIndex >= codes.length) {
							break;
						}
						
					}
				}
			}
			if (codesAuto.length() > 0) {
				codes = codesAuto.toCharArray();
				codeIndex = 0;
				ActesLineControl[] actes = { this.actes.line1, this.actes.line2, this.actes.line3 };
				if (!actes[0].lineCheck.getSelection()) {
					for (ActesLineControl a : actes) {
						if (a.code.getText().trim().length() == 0) {
							// Each empty act line takes the next letter; ph is "0" in mode 0, "2"
							// above mode 20 and "6" otherwise, role 1, then the modifier events
							// and the fee.
							char c = codes[codeIndex];
							a.setDateVisiteDefaut();
							Event event = new Event();
							event.type = SWT.KeyDown;
							event.character = c;
							a.code.getMyText().notifyListeners(SWT.KeyDown, event);
							if (a.code.getText().trim().length() > 0) {
								String leCode = a.code.getText();
								codesAuto = StringUtils.remove(codesAuto, c);
								if (getModeRMX() == 0) {
									a.ph.setText("0");
								} else {
									if (getModeRMX() > 20) {
										a.ph.setText("2");
									} else {
										a.ph.setText("6");
									}
								}
								a.code.getMyText().notifyListeners(SWT.FocusOut, new Event());
								a.role.setBdText("1");
								a.mod.getMyText().notifyListeners(SWT.FocusIn, new Event());
								a.mod.getMyText().notifyListeners(SWT.FocusOut, new Event());
								a.calculeHonoraires(getMdtx(), getEtabl(), getTypelieu(), getMultiplicateurTotal());
							}
							codeIndex++;
							if (codeIndex >= codes.length) {
								break;
							}
						}
					}
				}
			}
			// All placed clears the slot; a pass on a copy that placed nothing keeps the letters
			// and stops.
			if (codesAuto.length() == 0) {
				dates.txtCodeAuto.setData(null);
			} else if (surCopie && codesAuto.length() == longueurDebut) {
				dates.txtCodeAuto.setData(codesAuto);
			} else {
				System.out.println("Il reste dans codesAuto: " + codesAuto);
				// Codes that did not fit are carried to a copy of the record. The call repeats on
				// the copy until every code is placed, a copy fails, or a pass on a copy places
				// nothing.
				boolean copyok = getDataEditor().getFmedxEditor().copyRecord(1);
				// The letters not placed are stored after the copy so the copied record carries
				// them.
				dates.txtCodeAuto.setData(codesAuto);  // On sauve, apres le copy, les codes non placés
				if (copyok) { // re enter in codesAuto
					codesAutoSurCopie = true;
					doCodesAuto();
				}
			}
		}
	}

	/**
	 * Fills the first empty act line; returns null if none is free or the code is not valid.
	 */
	public ActesLineControl addActesLine(Calendar date, String ph, String code, String modificateur, String role,
			String unite, Double multiplicateur) {
		ActesLineControl line = null;
		// The first line with an empty code is used; modificateur and role must not be null since
		// they are trimmed.
		if (actes.line1.code.getMyText().getText().trim().equals("")) {
			line = actes.line1;
		} else {
			if (actes.line2.code.getMyText().getText().trim().equals("")) {
				line = actes.line2;
			} else {
				if (actes.line3.code.getMyText().getText().trim().equals("")) {
					line = actes.line3;
				}
			}
		}
		modificateur = modificateur.trim();
		role = (role.trim().length() == 0) ? "1" : role;
		if (line != null) {
			// A null date takes the default visit date and a blank ph follows the RMX rule used in
			// doCodesAuto.
			if (date == null) {
				line.setDateVisiteDefaut();
			} else {
				line.date.setDate(date);
			}
			if (StringUtils.isBlank(ph)) {
				if (getModeRMX()==0) {
					ph = "0";
				} else {
					if (getModeRMX() > 20) {
						ph = "2";
					} else {
						ph = "6";
					}
				}
			}
			line.ph.setText(ph);
			line.code.setBdText(code);
			boolean isvalid = line.validCode(getInstance(),false);
			if (isvalid) {
				// Roles 2 and 3 mark the line as cancelled anesthesia, which modFocusOut passes to
				// the DAO.
				if ("23".indexOf(role) > -1) {
					line.setCancelAnesthesie(true);
				}
				if (!line.role.getBdText().equals(role)) {
					line.role.setBdText(role);
					line.role.getMyText().notifyListeners(SWT.Modify, new Event());
					line.role.getMyText().notifyListeners(SWT.FocusIn, new Event());
					line.role.getMyText().notifyListeners(SWT.FocusOut, new Event());
				}
				line.mod.setBdText(modificateur);
				// A multiplier of -1 replays the modifier events so modFocusOut computes it; any
				// other value is written to invMult with four decimals.
				if (multiplicateur == -1) {
					line.mod.getMyText().notifyListeners(SWT.Modify, new Event());
					line.mod.getMyText().notifyListeners(SWT.FocusIn, new Event());
					line.mod.getMyText().notifyListeners(SWT.FocusOut, new Event());
				} else {
					line.invMult.setText(MyNumberUtils.doubleToStringDec(multiplicateur, 4));
				}
				line.unit.setBdText(unite);
				line.unit.getMyText().notifyListeners(SWT.Modify, new Event());
				line.unit.getMyText().notifyListeners(SWT.FocusIn, new Event());
				line.unit.getMyText().notifyListeners(SWT.FocusOut, new Event());
				line.calculeHonoraires(getMdtx(), getEtabl(), getTypelieu(), getMultiplicateurTotal());
			} else {
				// An invalid code is removed through the line's delete handler and null is
				// returned.
				line.delete.notifyListeners(SWT.MouseUp, new Event());
				line = null;
			}
		}
		return line;
	}

	protected boolean allowFocusToRole(ActesLineControl thisLine) {
		boolean focusAllow = true;
		if (thisLine.code.getText().trim().length() > 0) {
			// Arrays.binarySearch needs getRolesPossibles to return a sorted array.
			String[] rolePossibles = thisLine.code.getRolesPossibles(getMdtx().getType().toString());
			String roleToPut = null;
			// A code with a single role gets it and the role field skips focus; the text is
			// cleared first so the blank test below writes that role.
			if (rolePossibles.length == 1) {
				focusAllow = false;
				roleToPut = rolePossibles[0];
				thisLine.role.setText("");
			} else if (((getMdtx().getSpeciality().getCode().equals("03")))&& (Arrays.binarySearch(rolePossibles, "2") > -1) ) {
				roleToPut = "2";
			} else if (((getMdtx().getSpeciality().getCode().equals("03")))&& (Arrays.binarySearch(rolePossibles, "3") > -1) ) {
				roleToPut = "3";
			} else if (Arrays.binarySearch(rolePossibles, "1") > -1) {
				roleToPut = "1";
			}
			thisLine.setRoleCanGetFocus(focusAllow);
			if (StringUtils.isBlank(thisLine.role.getText()) && (roleToPut != null)) {
				thisLine.role.setText(roleToPut);
			}
			// When the role field is skipped, its focus events are replayed so roleFocusIn/Out
			// still run.
			if (!focusAllow) {
				thisLine.role.notifyListeners(SWT.FocusIn, new Event());
				thisLine.role.notifyListeners(SWT.FocusOut, new Event());
			}
		} else {
			focusAllow = false;
			thisLine.setRoleCanGetFocus(focusAllow);
		}
		return focusAllow;
	}

	/**
	 * Doit-on inscrire le patient chez le médecin de famille.
	 * Retourne toujours false.
	 * 
	 * @return boolean
	 */
	private boolean inscriptionPatientMdFamille() {
		if ((typeEtablSpec == 7) || (typeEtablSpec == 8)) {
			Calendar dateDp = DateText.defaultDate.toCalendar();
			if (dateDp == null) {
				dateDp = Calendar.getInstance();
			}

		}
		return false;
	}

	/**
	 * Needs a patient; loadCodeVulnerabilite checks it before calling.
	 */
	private void forfaitResponsabilite() {
		// si le patient est handicapé on ne charge pas l'exam pour enfant  
		String lcCode = "";
		if (patient.hasAtLeastOneDisabilityCodes(txtDateDefaut.getDate())) {
			switch (typeEtablSpec) {
			default:
				String allCode = actes.line1.code.getText().trim() + " "
						+ actes.line2.code.getText().trim() + " "
						+ actes.line3.code.getText().trim();
				if (lcCode.length() != 0) {
					if (allCode.indexOf(lcCode) == -1) {
						addActesLine(null,"0", lcCode, "", "", "", Double.valueOf(-1.0));
					}
				}
			} 
		} else {
			lcCode = "08877";  // exam enfant
		}
	}

	private void examenEnfant() {
		String allCode = actes.line1.code.getText().trim() + " "
				+ actes.line2.code.getText().trim() + " "
				+ actes.line3.code.getText().trim();
		int nbMoisPatient = LibPlugin.nbMonthBetween(
                patientActe.txtDateNais.getDateCalendar(),
                txtDateDefaut.getDateCalendar());
		// Asks only when 08877 is on no act line and the patient is under 64 months. Example: 63
		// months asks; the first button adds the act.
		if (allCode.indexOf("08877") == -1 
				& nbMoisPatient < 64) {
			MsgBox msg = new MsgBox(getShell(), QUESTION, EXAM_PERIODE, null);
			msg.setButtonLabels(new String[] { OUI, NON });
			msg.open();
			if (msg.getButtonSelected() == 0) {
				addActesLine(null,"0", "08877", "", "", "", Double.valueOf(-1.0));
			}
		}
	}

	private void doForfaitPriseEnChargeAnnuelGMF() {
		if (patient != null) {
			if (actes.line3.code.getText().trim().length() == 0) {
				String allCode = actes.line1.code.getText().trim() + " "
					+ actes.line2.code.getText().trim() + " "
					+ actes.line3.code.getText().trim();
				if ((typeEtablSpec == 5)||(typeEtablSpec==6)) { // gmf
					if (allCode.indexOf("08875") == -1) { 
						addActesLine(null, "0", "08875", "", "", "", Double.valueOf(-1.0));
					}
				} 
			}
		}
	}
	
	void checkCodeForfaitLine1(BaseLineControl code) {
		// Si une autre ligne d'acte porte le code 08911, remplace un code de visite par 08912.
		if (code.getCode().getText().trim().length() == 5) {
			// && binds tighter than ||, so each test pairs "another line than this one" with "that
			// line holds 08911".
			if (!code.equals(actes.line1) && actes.line1.code.getText().equals("08911") || !code.equals(actes.line2)
					&& actes.line2.code.getText().equals("08911") || !code.equals(actes.line3)
							&& actes.line3.code.getText().equals("08911")) {
				String codes = actes.line1.code.getText() + " " + actes.line2.code.getText() + " " + actes.line3.code.getText() + " " + visites.line1.code.getText() + " " + visites.line2.code.getText()
						+ " " + visites.line3.code.getText();
				// The swap happens once: no line holds 08912 yet and the code is a visit code for
				// this professional type.
				if (codes.indexOf("08912") == -1) {
					if( BaseAcvisiDAO.getInstance().isCodeVisite(code.getCode().getText(), String.valueOf(getMdtx().getType().intValue()))) {
						code.getCode().setText("08912");
						code.validCode(getInstance(), false);
						calculeLineHonoraires(code);
					}
				}
			}
		}
	}
	
	private void loadCodeVulnerabilite(){
		// Needs a patient with a birth date and a free third act line.
		if (patient != null && actes.line3.code.getText().trim().length() == 0 && patient.getLDBirthDate() != null) {
			// Si invalidité et/ou jeune enfant
			Calendar dateDef = txtDateDefaut.getDateCalendar();
			if (dateDef == null) {
				dateDef = Calendar.getInstance();
			}
			int nbMoisPatient = LibPlugin.nbMonthBetween(patient.getLDBirthDate().toCalendar(), dateDef);
			boolean isEnfantLess5ans = nbMoisPatient < 64;
			// Disability codes at the default date or an age under 64 months trigger the
			// enrolment, responsibility forfait and child examination steps.
			if (patient.hasAtLeastOneDisabilityCodes(dateDef) || isEnfantLess5ans) {
				DossierHibernatePlugin.getGlobalPreference().hasRightB2bRamq();
				if (actes.line1.code.getText().trim().length() == 0) {
					inscriptionPatientMdFamille();
				}
				forfaitResponsabilite();
				examenEnfant();
			}
		}
	}
	 
	static Pattern patLETTER = Pattern.compile("[A-Z]");
	
	protected void codeKeyPressed(final ActesLineControl line, KeyEvent keyEvent) {
		char key = keyEvent.character;
		if (patLETTER.matcher(String.valueOf(key).toUpperCase()).matches()) {
			// The letter is never typed; getCodeAutomatique returns null once it placed a code, or
			// a message whose second element is shown for 3 seconds.
			keyEvent.doit = false;
			String[] msg = line.code.getCodeAutomatique(String.valueOf(key).toUpperCase().charAt(0), this.getMdtx(), this.getEtabl(),
					this.getTypelieu(), this.dates.txtEntree.getDate());
			if (msg != null) {
				new StatusLineMessageTimer(msg[1], 3000);
			} else {
				codeChangeFocusAuto(line);
			}
		}
	}
	
	
	protected void codeFocusGained(Text t) {
		String s = infoGeneral.txtProf.getStringListCodeAuto();
		stAideDyn.setText(s);
	}
	
	/**
	 * Déplace le focus vers le rôle (ou le modificateur) une fois le code complet saisi.
	 * 
	 * @param line
	 */
	protected void codeChangeFocusAuto(final ActesLineControl line) {
		try {
			// Moves focus only for changes that did not come from a key and only once the code has
			// five characters.
			if (!line.code.isEventFromKey() && line.code.getMyText().getText().length() == 5) {
				// Role focus when the code allows several roles; otherwise role-out is replayed
				// and focus goes to the modifier.
				boolean focusAllow = allowFocusToRole(line);
				if (focusAllow) {
					line.role.getMyText().setFocus();
				} else {
					line.role.getMyText().notifyListeners(SWT.FocusOut, new Event());
					line.mod.getMyText().setFocus();
				}
			}
		} catch (RuntimeException e) {
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd " + line, e);
		}
	}

	protected void codeKeyPressed(final VisitesLineControl line, KeyEvent keyEvent) {
		char key = keyEvent.character;
		if (patLETTER.matcher(String.valueOf(key).toUpperCase()).matches()) {
			keyEvent.doit = false;
			String[] msg = line.code.getCodeAutomatique(String.valueOf(key).toUpperCase().charAt(0), this.getMdtx(), this.getEtabl(),
					this.getTypelieu(), this.dates.txtEntree.getDate());
			if (msg == null) {
				// Passe à la ligne de visite suivante, ou au contrôle CS après la dernière.
				Control[] ctrls = visites.getTabList();
				// After a placed code, focus goes to the next visit line's days field, or to CS
				// after the last; the tab list must hold only visit lines.
				for (int i = 0; i < ctrls.length; i++) {
					if (ctrls[i] instanceof VisitesLineControl && ((VisitesLineControl) ctrls[i]).code == line.code) {
						if (i + 1 < ctrls.length) {
							((VisitesLineControl) ctrls[i + 1]).jours.setFocus();
						} else {
							cs.cs.setFocus();
						}
					}
				}
				return;
			}
			new StatusLineMessageTimer(msg[1], 3000);
		}
	}

	protected void codeChangeFocusAuto(VisitesLineControl line, ModifyEvent e) {
	}

	protected void modKeyPressed(final ModActesText mod, KeyEvent e) {
		char key = e.character;
		// Modifier shortcuts need a professional.
		if (getMdtx() == null) {
			return;
		}
		
		if (patLETTER.matcher(String.valueOf(key).toUpperCase()).matches()) {
			e.doit = false;
			// A letter picks an automatic modifier; on failure a dialog shows the title, message
			// and detail returned.
			String[] msg = mod.getModAutomatique(String.valueOf(key).toUpperCase().charAt(0), this.getMdtx());
			if (msg != null) {
				new MsgActe(this.getShell(), msg[0], msg[1], msg[2]);
			} else {
				mod.getMyText().traverse(SWT.TRAVERSE_TAB_NEXT);
			}
		}
		if (key == '\t') {
			// Tab pads a short modifier with leading zeros. Example: "36" becomes "036".
			if (mod.getText().trim().length() < 3) {
				mod.setText(Vfp.padL(mod.getText().trim(), 3, "0"));
			}
		}
		
		if (mod.getText().trim().length() == 3) {
			
			ActesLineControl actesLineControl = (ActesLineControl) mod.getParent();
			actesLineControl.code.isUnitPossible(this.getMdtx().getType().toString());
			actesLineControl.role.getText();
		}
	}
	
	
	@Override
	public void onRecordChange(Object record) {
		// Unsaved enrolment edits are saved before leaving the record.
		if (this.patientAdvance.patientDirty) {
			this.patientAdvance.doSavePatient();
		}
		
		// Reset before loading: patient, 050 state, multiplier 0, establishment type 0 and the
		// static RMX mode 0, which locks the ph fields until loadMultiplicateurTotal sets it
		// again.
		patient = null;
		FmedxPlugin.validMod050.resetValues();
		setMultiplicateurTotal(0);
		setTypeEtablSpec(0);
		setModeRMX(0);
		lblEtablSpec.setText(""); //$NON-NLS-1$
		if (record != null) {
			infoGeneral.txtProf.setText(((Dpacte)record).getNoprof());
			// The family-doctor link is rebuilt from the record's NAM and establishment, since the
			// form fields may not be filled yet.
			refreshMdFam(null, ((Dpacte)record).getNam(), ((Dpacte)record).getEtabl() );
			loadMultiplicateurTotal();
			if (sectionPatientAdvance.isExpanded()) {
				this.patientAdvance.setCurrentPatient(this.patient);
			}
		}
	}
	
	@Override
	public void onPostRecordChange() {
		// Pour etre synchro avec les preferences.
		this.quickFill = LibPlugin.getDefault().getPreferenceStore()
				.getBoolean("quickFillNam"); //$NON-NLS-1$
		this.autoDx = LibPlugin.getDefault().getPreferenceStore()
				.getBoolean("autoOpenDx"); //$NON-NLS-1$
		this.autoGetDx = LibPlugin.getDefault().getPreferenceStore()
				.getBoolean("autoGetDx"); //$NON-NLS-1$
		this.autoGetMdRef = LibPlugin.getDefault().getPreferenceStore()
				.getBoolean("autoGetMdRef"); //$NON-NLS-1$
		if (sectionPastFacturation.isExpanded()) {
			this.fillFacturationLists(patientActe.txtInvNam.getBdText(), patientActe.txtInvDossier.getBdText());
		}

	}

	@Override
	public void onSave(Object record) {
		// Each saved or updated request is archived for the billing history.
		Dpacte dp = (Dpacte)record;
		new Archivage(dp);

	}

	@Override
	public void onUpdate(Object record) {
		Dpacte dp = (Dpacte)record;
		new Archivage(dp);
	}

	@Override
	public void onCancel(Object record) {
	}

	@Override
	public void onDelete(Object record) {
		// Deleting a request removes its archive rows by attestation and request number.
		if (record != null) {
			Dpacte dp = (Dpacte) record;
			Archivage.deleteArchive(dp.getNoattest(), dp.getNce());
		}
	}

	@Override
	public void onNouveau(Object record) {
		Dpacte dp = (Dpacte)record;
		// A new record made during an evening forfait is marked "S".
		if (isModeForfait() && forfait != null) {
			if (forfait.getTypeDeForfait() == 2) {
				dp.setDp_typeff("S");
			}
		}
		this.quickFill = LibPlugin.getDefault().getPreferenceStore()
				.getBoolean("quickFillNam"); //$NON-NLS-1$
		this.autoDx = LibPlugin.getDefault().getPreferenceStore()
				.getBoolean("autoOpenDx"); //$NON-NLS-1$
		this.autoGetDx = LibPlugin.getDefault().getPreferenceStore()
				.getBoolean("autoGetDx"); //$NON-NLS-1$
		this.autoGetMdRef = LibPlugin.getDefault().getPreferenceStore()
				.getBoolean("autoGetMdRef"); //$NON-NLS-1$
		
		loadMultiplicateurTotal();

		// Each section's check box replays Selection so its fields' enabled state matches the new
		// record.
		mdRef.checkEnable.notifyListeners(SWT.Selection, new Event());
		diagnostic.checkEnable.notifyListeners(SWT.Selection, new Event());
		dates.checkEnable.notifyListeners(SWT.Selection, new Event());
		actes.line1.lineCheck.notifyListeners(SWT.Selection, new Event());
		visites.line1.lineCheck.notifyListeners(SWT.Selection, new Event());
		cs.lineCheck.notifyListeners(SWT.Selection, new Event());
		notes.checkEnable1.notifyListeners(SWT.Selection, new Event());
		notes.checkEnable2.notifyListeners(SWT.Selection, new Event());
		paiement.checkEnable.notifyListeners(SWT.Selection, new Event());

		SetFocusTimer.setDoNotFire(true);

		patientActe.txtNam.setTheActivePatient(null);
		
		boolean ptNotEmpty = patientActe.txtNam.getText().trim().length() != 0
				|| patientActe.txtNom.getText().trim().length() != 0;
		boolean codeNotEmpty = actes.line1.code.getMyText().getText().trim()
				.length() > 0
				|| visites.line1.code.getMyText().getText().trim().length() > 0;
		// Typed automatic codes with a stored slot are placed now; typed codes without one are
		// stored so doCodesAuto uses them once a NAM or birth date is entered; no text clears the
		// slot.
		if (dates.txtCodeAuto.getText().trim().length() > 0) {
			if (dates.txtCodeAuto.getData() != null) {
				this.doCodesAuto();
			} else {
				dates.txtCodeAuto.setData(dates.txtCodeAuto.getText().trim());
			}

		} else {
			dates.txtCodeAuto.setData(null);
		}

		if (ptNotEmpty && !codeNotEmpty) {
			if (!actes.line1.lineCheck.getSelection()) {
				if (getModeRMX() != 0) {
					actes.line1.ph.getMyText().setFocus();					
				} else {
					actes.line1.code.getMyText().setFocus();
				}
			} else if (!visites.line1.lineCheck.getSelection()) {
				visites.line1.code.getMyText().setFocus();				
			}
			
		} else if (FmedxPlugin.nextFocus != null) {
			SetFocusTimer.control = patientActe.txtNam.getMyText();
		}
		

	}

	protected void calculeHonoraires() {
		try {
			double total = 0;
			// Each fee text gets "0" appended so an empty field counts as 0; "45.50" becomes
			// "45.500". A field that does not parse stops the sum and leaves the total as it was.
			total += Double.parseDouble(actes.line1.honor.getText() + "0");
			total += Double.parseDouble(actes.line2.honor.getText() + "0");
			total += Double.parseDouble(actes.line3.honor.getText() + "0");
			total += Double.parseDouble(visites.line1.honor.getText() + "0");
			total += Double.parseDouble(visites.line2.honor.getText() + "0");
			total += Double.parseDouble(visites.line3.honor.getText() + "0");
			total += Double.parseDouble(cs.honorDistance.getText() + "0");
			paiement.txtHonor.setText(StrUtil.decFormat(total, 4, 2));
		} catch (NumberFormatException e) {
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
		}

	}

	
	protected void loadMultiplicateurTotal() {
		// The DAO works from professional, establishment and earliest line date and returns a
		// message flag, the establishment type, its label text, the RMX mode and the total
		// multiplier.
		Object[] valeurToSet = BaseDpacteDAO.getInstance().loadMultiplicateurTotal(getMdtx(), getEtabl(), getLowerDate());
		int showMessage = (Integer) valeurToSet[0];
		int typeEtablSpec = (Integer) valeurToSet[1];
		String etableSpecString = (String) valeurToSet[2];
		int modeRmx = (Integer) valeurToSet[3];
		double multTotal = (Double) valeurToSet[4];
		// A positive message flag shows a warning with one OK button before the values are
		// applied.
		if (showMessage > 0) {
			MsgBox box = new MsgBox(lblForfait.getShell(), ATTENTION, MSG_ETABL_SPEC_DOUBLE, DET_ETABL_SPEC_DOUBLE);
			box.setButtonLabels(new String[] { Ok });
			box.open();
		}
		setTypeEtablSpec(typeEtablSpec);
		if (etableSpecString.trim().length() > 0) {
			lblEtablSpec.setText(ETABL_SPEC + etableSpecString);
		} else {
			lblEtablSpec.setText("");
		}
		// setModeRMX also changes ph focus and visit read-only state.
		setModeRMX(modeRmx);
		
		// The multiplier is shown with four decimals and then kept for fee calculations.
		infoGeneral.txtInvMulti.setText(StrUtil.decFormat(multTotal, 1, 4));		
		this.setMultiplicateurTotal(multTotal);		
	}
	
/**
 * Recherche la date la plus basse entre toutes les lignes. si tous
 * vide, date par défaut
 * 
 * @return date
 */
private Calendar getLowerDate() {
	Calendar lowDate = null;
	lowDate = this.actes.line1.getDateCalendar();
	Calendar date = null;
	if (lowDate != null) {
		if ((date = this.actes.line2.getDateCalendar()) != null) {
			if (date.before(lowDate)) {
				lowDate = date;
			}
		}
		if ((date = this.actes.line3.getDateCalendar()) != null) {
			if (date.before(lowDate)) {
				lowDate = date;
			}
		}
	} else {
		lowDate = this.visites.line1.getDate() == null ? null : this.visites.line1.getDate()
				.toCalendar();
	}

	if (lowDate != null) {
		if ((date = this.visites.line2.getDate() == null ? null : this.visites.line2.getDate()
				.toCalendar()) != null) {
			if (date.before(lowDate)) {
				lowDate = date;
			}
		}
		if ((date = this.visites.line3.getDate() == null ? null : this.visites.line3.getDate()
				.toCalendar()) != null) {
			if (date.before(lowDate)) {
				lowDate = date;
			}
		}
	}
	// Without any line date the default date is used.
	if (lowDate == null) {
		lowDate = this.txtDateDefaut.getDateCalendar();
	}
	return lowDate;
}


private Specialite getMdSpecialite() {
	return BaseSpecialiteDAO.getInstance().getMdSpecialite(getMdtx().getSpeciality().getCode());
}



private boolean isAnotherDpOnThisDate() {
	// Requests with a NAM starting with XXXX or ZZZZ, or with an empty NAM, are never checked.
	if (!this.patientActe.txtInvNam.getBdText().startsWith("XXXX")
			&& !this.patientActe.txtInvNam.getBdText().startsWith("ZZZZ")
			 && this.patientActe.txtNam.getBdText().trim().length() > 0) {
		// The default date text is expected in yyyyMMdd: characters 2 to 6 give yyMM and 6 to 8
		// the day.
		return BaseDpacteDAO.getInstance().isAnotherDpOnThisDate(
				this.txtNoDp.getBdText(), this.patientActe.txtInvNam.getBdText(),
				this.infoGeneral.txtProf.getText().trim(), txtDateDefaut.getDate(),
				txtDateDefaut.getTextControl().getBdText().substring(2, 6),
				txtDateDefaut.getTextControl().getBdText().substring(6, 8));
	}
	return false;
}
    
    public boolean hasOldDpPlafonne() {        
        // Capped codes for this professional's type and specialty are checked against the
        // patient's archive at the default date.
        List<String> lstCodePlaf = BaseCod_plafDAO.getInstance().getListCodePlafonne(getMdtx().getType().toString(), getMdtx().getSpeciality().getCode()); 
        return BaseArchive_dpacteDAO.getInstance().hasOldDpPlafonne(patientActe.txtInvNam.getBdText(), lstCodePlaf, txtDateDefaut.getDate());
    }

    public String getTypelieu() {
        DepartmentFacturation etabl = getEtabl();
        String typeLieu = "";
        // An empty string without establishment; callers test it with indexOf on literal lists.
        if (etabl != null) {
            typeLieu = getEtabl().getTypeDepartment();
        }
        return typeLieu;
    }

    public void mdFamClicked() {
        String nam = this.patientActe.txtNam.getBdText();
        // Needs a NAM; otherwise nothing opens.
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
            // Button 1 sets a new family doctor: without a patient record a simple patient is
            // created, and its editor opens when full data was entered; with one, the doctor is
            // replaced and the patient saved.
            case 1: // nouveau md de famille pour le patient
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
                    thePatient.setTreatingProfessionnal(win.getNewMdFam());
                    if (!win.getNom().equals(nom) || !win.getPrenom().equals(prenom)) {
                        thePatient.getPerson().setFirstName(win.getPrenom());
                        thePatient.getPerson().setLastName(win.getNom());
                        savePerson = true;
                    }
                    thePatient.save();
                }
                refreshMdFam(thePatient, null, null);
                break;

            // Button 2 removes the family doctor when one was set.
            case 2: // retrait du md de famille
                if (thePatient != null ) {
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
        // Name changes made in the window are saved on the person after the patient.
        if (savePerson && thePatient != null) {
            ((Person) thePatient.getPerson()).save();
        }
        // Focus returns to the NAM whatever button was used.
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

        // The NAM label is reset to the text kept in its "textNam" data before the file number is
        // added again.
        Label lblNam = (Label) this.patientActe.txtNam.getData("LABEL");
        String textNam = (String)lblNam.getData("textNam");
        lblNam.setText(textNam);
        // Runs only when general info validates or during a record refresh; otherwise the link
        // shows "Inc." with the unknown-doctor tooltip.
        if (this.generalInfoValidation() || this.getDataEditor().getGetSet().isRecordRefresh()) {
            Professionnal prof = null;
            String etabl = codeEtabl != null ? codeEtabl : this.infoGeneral.txtEtablissement.getText();
            // The establishment passed in is written to the form field, then read back; an unknown
            // establishment returns 0 without touching the link.
            this.infoGeneral.txtEtablissement.setText(etabl);
            if (this.getEtabl() == null) {
                return isMdFam;
            }
            String dataNam = ((String) this.patientActe.txtNam.getData("NAM")).trim();
            String nam = (namToSearch != null) ? namToSearch : dataNam;
            // Only a twelve-character NAM is looked up, and it is stored as the field's "NAM"
            // data.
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
                    lblNam.setText(textNam + (noDossier.length() == 0 ? "" : "   " + noDossier));
                    isMdFam = this.patientActe.txtNam.isMedecinFamille(this.getMdtx()
                        , this.getEtabl());
                    /*
                     * Obtenir la description du code
                     */
                    XDisabilityCode disabilityCode1 = pt.getDisabilityCode1();
                    XDisabilityCode disabilityCode2 = pt.getDisabilityCode2();
                    XDisabilityCode disabilityCode3 = pt.getDisabilityCode3();
                    
                    // Vulnerability codes are joined with "-" and empty codes skipped. Example:
                    // "03", "07" and "" give "03-07"; descriptions skip codes "00".
                    String code2chiffre1 = disabilityCode1 != null ? disabilityCode1.getCode2chifres() : "";
                    String code2chiffre2 = disabilityCode2 != null ? disabilityCode2.getCode2chifres() : "";                    
                    String code2chiffre3 = disabilityCode3 != null ? disabilityCode3.getCode2chifres() : "";                    
                    
                    String desc1 = (disabilityCode1 != null && !code2chiffre1.equals("00")) ?
                            disabilityCode1.getDescription().trim() : "";
                    String desc2 = (disabilityCode2 != null && !code2chiffre2.equals("00")) ?
                            disabilityCode2.getDescription().trim() : "";
                    String desc3 = (disabilityCode3 != null && !code2chiffre3.equals("00")) ?
                            disabilityCode3.getDescription().trim() : "";

                    allCodesVuln = code2chiffre1
                            + (code2chiffre2.length() > 0 ? "-" + code2chiffre2 : "") 
                            + (code2chiffre3.length() > 0 ? "-" + code2chiffre3 : "");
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
                    // Status 1 shows "MD" with the current professional in the tooltip; another
                    // non-zero status shows "A" with the treating doctor.
                    if (isMdFam != 0) {
                        text = (isMdFam == 1) ? "MD " + allCodesVuln : "A "
                                + allCodesVuln;
                        tttext = (isMdFam == 1 ? 
                                this.getMdtx().getName() + " "
                                + MEDECIN_DE_FAMILLE
                                 : pt.getTreatingProfessionnal().getName()
                                   + " " + EST_MEDECIN_FAMILLE) + LibPlugin.lineSep + allDescriptions;
                    } else if (isMdFam == 0) {
                        // Status 0 with a treating doctor shows "A", and becomes 2 when both
                        // doctors share the same one-character special-treatment value.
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
        // The patient section also needs the editor for its own listeners.
        super.setDataEditor(editor);
        patientActe.setDataEditor(editor);
    }

    public boolean generalInfoValidation() {
        boolean ret = false;
        // Returns false while a check is running, in manual mode and during a record refresh.
        if (!this.generalValidationInTransaction) {
            if (!isModeManuel() && !this.getDataEditor().getGetSet().isRecordRefresh()) {
                this.generalValidationInTransaction = true;
                // Establishment, group and professional are checked in this order; only the first
                // missing one is reported.
                if (this.infoGeneral.txtEtablissement.getEtabl() == null) {
                    new MsgActe(this.getShell(), ATTENTION, VOUS_DEVEZ_ENTRER_UN_ETABLISSEMENT_VALIDE, null);
                    SetFocusTimer.setDoNotFire(true);
                    // The toggle is on while focus moves so the focus listeners see manual mode
                    // and skip validation, then turned off again.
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
         * Opens right away with one OK button.
         */
        public MsgActe(Shell shell, String titre, String msg, String detail) {
            super(shell, titre, msg, detail);
            setButtonLabels(new String[] { Ok });
            open();
        }

        @Override
        public int open() {
            // Manual mode is on while the dialog is open so focus-lost listeners fired as it takes
            // focus skip validation; the previous isModeManuel value is set back after.
            boolean modeAvant = DpActePage1Control.this.isModeManuel();
            DpActePage1Control.this.setModeManuel(true);
            int ret = super.open();
            DpActePage1Control.this.setModeManuel(modeAvant);
            return ret;
        }
    }

    protected void fillFacturationLists(String nam, String dossier) {

        this.tblPastFacturation.clearAll();
        this.tblPastFacturation.setItemCount(0);

        if (!GenericValidator.isBlankOrNull(nam) || !GenericValidator.isBlankOrNull(dossier)) { // sinon rien à faire - on retrouverait tout ce qui traîne sur la machine (regardez datarecord)
            List<Object[]> lstFacturation = BaseArchive_dpacteDAO.getInstance().findFacturation(nam, dossier);

            Object[] oFact;
            // Each row shows attestation, request number, date, establishment, doctor, code,
            // diagnostic, fee padded to seven characters with zeros and doctor name. Example: a
            // fee of 45.5 shows as "0045.50".
            for (int i = 0; i < lstFacturation.size(); i++) {
                TableItem item = new TableItem(tblPastFacturation, SWT.NONE);
                oFact = lstFacturation.get(i);
                Archive_dpacte fact = (Archive_dpacte) oFact[0];
                item.setData(fact);
                String mdnom = (String) oFact[1];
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
                // Rows whose code is in the class-wide code list are painted red.
                if (fact.getAr_code() != null && validAnnualExam(fact.getAr_code().toString())) {
                    item.setBackground(LibPlugin.red);
                }
            }
        }
    }

    private boolean validAnnualExam(String code) {
        boolean hasExam = false;
        // An empty or null list marks no row.
        if (strCode != null  && strCode.size() > 0) {
            hasExam = strCode.contains(code);
        }
       return hasExam;
    }
}
