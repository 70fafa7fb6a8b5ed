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

public class DpActePage1Control extends BaseCompositeControl {

	/**
	 * All message strings are resolved once when the class initializes; a locale change after that
	 * is not reflected in these constants.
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
	/**
	 * The constant name and its message key differ, so search by the key when editing
	 * translations.
	 */
	private static final String VOIR_OLDDP = Messages.getString("DpActePage1Control.VOIR_DP_RELIEE"); //$NON-NLS-1$
	
	public static final String LECODE = Messages
			.getString("DpActePage1Control.LE_CODE"); //$NON-NLS-1$
	
	public static final String PAS_VALID_PR_MD_DATE = Messages
			.getString("DpActePage1Control.PAS_VALID_PR_MD_DATE"); //$NON-NLS-1$
	
	public static final String EST_SLM_FS = Messages
			.getString("DpActePage1Control.EST_SLM_FS"); //$NON-NLS-1$
	
	/**
	 * The three parts are joined with no separator, so each translated part must carry its own
	 * spacing.
	 */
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
	/**
	 * The key differs from the constant name here as well.
	 */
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
	/**
	 * Joined from four parts with no separator.
	 */
	public static final String ADD_DP_AIDE = Messages.getString("DpActePage1Control.ADD_DP_AIDE1") + //$NON-NLS-1$
			Messages.getString("DpActePage1Control.ADD_DP_AIDE2") + //$NON-NLS-1$
			Messages.getString("DpActePage1Control.ADD_DP_AIDE3") + //$NON-NLS-1$
			Messages.getString("DpActePage1Control.ADD_DP_AIDE4"); //$NON-NLS-1$
	
	/**
	 * Joined from five parts with no separator.
	 */
	public static final String ADD_NAM_AIDE = Messages.getString("DpActePage1Control.ADD_NAM_AIDE1") + //$NON-NLS-1$
			Messages.getString("DpActePage1Control.ADD_NAM_AIDE2") + //$NON-NLS-1$
			Messages.getString("DpActePage1Control.ADD_NAM_AIDE3") + //$NON-NLS-1$
			Messages.getString("DpActePage1Control.ADD_NAM_AIDE4") + //$NON-NLS-1$
			Messages.getString("DpActePage1Control.ADD_NAM_AIDE5"); //$NON-NLS-1$

	/**
	 * Static, so one timer is shared by every instance of this page.
	 */
	public static CounterTimer counterTimer = new CounterTimer(null, 0);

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
	Menu notesPopup;
	
	Patient patient = null;
	
	/**
	 * Static default 0 puts every new page in normal mode until setModeRMX is called.
	 */
	private static int modeRMX = 0;
	/**
	 * Starts at 1 so a total multiplied by it is unchanged until a real multiplier is set. Only
	 * this class can change it.
	 */
	private double multiplicateurTotal = 1;
	private int typeEtablSpec = 0;

	public ForfaitWindowV2 forfait;
	boolean alreadyInUnit = false;
	private boolean namfocusIsLost = false;
	protected boolean quickFill = true;
	protected boolean autoDx = false;
	protected boolean autoGetDx = false;
	protected boolean autoGetMdRef = false;
	protected boolean alreadyInDiagnostic = false;
	public boolean generalValidationInTransaction;
	/**
	 * This config value is read once when the class initializes, and later changes to it are not
	 * seen by existing code in this class.
	 */
	protected static IConfig_data configDataModFins = FmedxBaseDAO
			.getInstance().getConfigValue("MODFINS"); //$NON-NLS-1$

	Section sectionPastFacturation;
	protected Table tblPastFacturation;
	protected PatientAdvanceControl patientAdvance;

	protected Section sectionPatientAdvance;
	
	/**
	 * The DAO query runs during class initialization. If it throws, the class cannot be loaded,
	 * and the list is never refreshed afterward.
	 */
	private static List<String> strCode = BaseCod_plafDAO.getInstance().findCodPlafByNoEntenAndPlafdiff('1', 'A');

	public static final int GMF_CABINET = 5;
	public static final int GMF_ETABL = 6;
	public static final int NON_GMF_CABINET = 7;
	public static final int NON_GMF_ETABL = 8;
	public static final int DATE_ADM_OPT = 9;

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
    		// Delegates to the general-info section, so it is only valid after the child controls
    		// have been created.
    		return infoGeneral.txtProf.getMdtx();
    }

    /**
     * Getter of the property <tt>etabl</tt>.
     *
     * @return Returns the etabl.
     */
    public final DepartmentFacturation getEtabl() {
    	// Same dependency on the general-info section as getMdtx.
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
    	// Manual mode is reported as off only when the button is unselected and fe.isDirty() is
    	// true; with the button off and fe not dirty, this still returns true.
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
    	// modeRMX is static, so setting it here changes getModeRMX() for every instance of this
    	// page, not just this one.
    	DpActePage1Control.modeRMX = mode;
    	
    	// Only 0 means the normal mode; any other value takes the RMX branch.
    	if (modeRMX == 0) {
    		actes.line1.setPhCanGetFocus(false);
    		actes.line2.setPhCanGetFocus(false);
    		actes.line3.setPhCanGetFocus(false);
    		// Outside RMX mode, visits stay editable only when forfait mode is off and the first
    		// visit line is not checked.
    		visites.setReadOnly(isModeForfait() || visites.line1.lineCheck.getSelection());
    	} else { // Mode RMX
    		actes.line1.setPhCanGetFocus(true);
    		actes.line2.setPhCanGetFocus(true);
    		actes.line3.setPhCanGetFocus(true);
    		// In RMX mode visits are always read-only, whatever the forfait state.
    		visites.setReadOnly(true);
    	}
    	
    }

    /**
     * @return Returns the modeForfait.
     */
    public boolean isModeForfait() {
    	// Reports false while the forfait action has not been created yet, instead of failing.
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
    	// Unlike isModeForfait, this dereferences FmedxPlugin.actionForfait directly, so the
    	// action must already exist before this is called.
    	FmedxPlugin.actionForfait.setChecked(modeForfait);
    	if (!modeForfait) {
    		// Leaving forfait mode drops the current forfait, so a later call with true needs a
    		// new forfait assigned first or the label text fails.
    		this.forfait = null;
    		// The label may already be disposed while the page is closing, and setting text on a
    		// disposed widget throws.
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
    	
    	
    	// The default date and the visit and act dates are also locked in forfait mode.
    	txtDateDefaut.setEnabled(!modeForfait);
    	visites.setReadOnly(modeForfait);
    	actes.setDateReadOnly(modeForfait);
    	
    }
	
	public DpActePage1Control(Composite parent, int style) {
		// Children must be created before setControlsArray runs, because it reads the child fields
		// directly and would fail on unset ones.
		super(parent, style);
		createChildControl();
		setControlsArray();
	}
	
	/**
	 * The style argument is not used; every call builds a new page with style 32 and no shared
	 * instance is kept.
	 */
	public static DpActePage1Control getInstance(Composite parent, Integer style) {
		return new DpActePage1Control(parent, 32);
	}

	public DpActePage1Control getInstance() {
		return this;
	}

	/**
	 * The order of the array follows the order added here: the two number fields, the manual
	 * button, then each section from general info through payment.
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
		
		// The array is sized exactly to the list, so each entry is filled and none is left null.
		this.controlsArray = new Control[controlsList.size()];
		int i = 0;
		for (Control control : controlsList) {
			this.controlsArray[i] = control;
			i++;
		}
	}

	/**
	 * An empty array adds nothing; a null array would throw here.
	 */
	private void addArray(List<Control> controlsList, Control[] array) {
		for (Control element : array) {
			controlsList.add(element);
		}
	}
}
