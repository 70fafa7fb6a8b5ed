/*
 * Declares a table-viewer control for Dpacte records. The constructor registers 92 labelled
 * columns with the SelectForgerControl superclass and then loads settings, and
 * setDataFilteredArray repopulates the linked editor's data table. The labels come from a message
 * bundle through static constants, and each addLine call pairs one of them with a field name, a
 * one-letter code, a flag and a number. The editor stored by setDataEditor is the only instance
 * state this class declares, and it must be set before setDataFilteredArray runs, because that
 * method reads the editor's field list, headers and FmedxDpEditor. A refresh generates the query,
 * converts the result to a string matrix through the DAO, rebuilds the table, resets the filter
 * and selects the last record, in that order.
 */
package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.control.tableviewer.selectforger.SelectForgerControl;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.DataFormEditor;
import ca.ralvivio.fmedx.editor.FmedxDpEditor;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

public class DpActePage2Control extends SelectForgerControl  {
	/**
	 * Each label is looked up once, when the class is initialized, under a literal key made of the
	 * class name and a suffix. The key is independent of the Java constant name, so renaming a
	 * constant does not change which bundle entry it reads.
	 */
	private final static String AGENCE = Messages.getString("DpActePage2Control.AGENCE"); //$NON-NLS-1$
	private final static String NO_DATTESTATION = Messages.getString("DpActePage2Control.NO_DATTESTATION"); //$NON-NLS-1$
	private final static String NO_DP = Messages.getString("DpActePage2Control.NO_DP"); //$NON-NLS-1$
	private final static String NAM = Messages.getString("DpActePage2Control.NAM"); //$NON-NLS-1$
	private final static String EXP_CAM = Messages.getString("DpActePage2Control.EXP_CAM"); //$NON-NLS-1$
	private final static String PROFESSIONNEL = Messages.getString("DpActePage2Control.PROFESSIONNEL"); //$NON-NLS-1$
	private final static String GROUPE_DU_PROF = Messages.getString("DpActePage2Control.GROUPE_DU_PROF"); //$NON-NLS-1$
	private final static String ETABLISSEMENT = Messages.getString("DpActePage2Control.ETABLISSEMENT"); //$NON-NLS-1$
	private final static String NOM = Messages.getString("DpActePage2Control.NOM"); //$NON-NLS-1$
	private final static String PRENOM = Messages.getString("DpActePage2Control.PRENOM"); //$NON-NLS-1$
	private final static String SEXE = Messages.getString("DpActePage2Control.SEXE"); //$NON-NLS-1$
	private final static String DATE_NAISSANCE = Messages.getString("DpActePage2Control.DATE_NAISSANCE"); //$NON-NLS-1$
	private final static String DOSSIER = Messages.getString("DpActePage2Control.DOSSIER"); //$NON-NLS-1$
	private final static String ADRESSE_1 = Messages.getString("DpActePage2Control.ADRESSE_1"); //$NON-NLS-1$
	private final static String ADRESSE_2 = Messages.getString("DpActePage2Control.ADRESSE_2"); //$NON-NLS-1$
	private final static String CODE_POSTAL = Messages.getString("DpActePage2Control.CODE_POSTAL"); //$NON-NLS-1$
	private final static String PROF_REFERANT = Messages.getString("DpActePage2Control.PROF_REFERANT"); //$NON-NLS-1$
	private final static String DX = Messages.getString("DpActePage2Control.DX"); //$NON-NLS-1$
	private final static String FACT_MULTIPL = Messages.getString("DpActePage2Control.FACT_MULTIPL"); //$NON-NLS-1$
	private final static String HONOR_TOTAUX = Messages.getString("DpActePage2Control.HONOR_TOTAUX"); //$NON-NLS-1$
	private final static String DATE_DENTRE = Messages.getString("DpActePage2Control.DATE_DENTRE"); //$NON-NLS-1$
	private final static String DATE_DE_SORTIE = Messages.getString("DpActePage2Control.DATE_DE_SORTIE"); //$NON-NLS-1$
	private final static String RENS_COMPL = Messages.getString("DpActePage2Control.RENS_COMPL"); //$NON-NLS-1$
	private final static String DATE_ACTE_1 = Messages.getString("DpActePage2Control.DATE_ACTE_1"); //$NON-NLS-1$
	private final static String PH_1 = Messages.getString("DpActePage2Control.PH_1"); //$NON-NLS-1$
	private final static String CODE_A1 = Messages.getString("DpActePage2Control.CODE_A1"); //$NON-NLS-1$
	private final static String ROLE_1 = Messages.getString("DpActePage2Control.ROLE_1"); //$NON-NLS-1$
	private final static String MOD_A1 = Messages.getString("DpActePage2Control.MOD_A1"); //$NON-NLS-1$
	private final static String UNITE_ACTE_1 = Messages.getString("DpActePage2Control.UNITE_ACTE_1"); //$NON-NLS-1$
	private final static String HONORAIRES_ACTE_1 = Messages.getString("DpActePage2Control.HONORAIRES_ACTE_1"); //$NON-NLS-1$
	private final static String DATE_ACTE_2 = Messages.getString("DpActePage2Control.DATE_ACTE_2"); //$NON-NLS-1$
	private final static String PH_2 = Messages.getString("DpActePage2Control.PH_2"); //$NON-NLS-1$
	private final static String CODE_A2 = Messages.getString("DpActePage2Control.CODE_A2"); //$NON-NLS-1$
	private final static String ROLE_2 = Messages.getString("DpActePage2Control.ROLE_2"); //$NON-NLS-1$
	private final static String MOD_A2 = Messages.getString("DpActePage2Control.MOD_A2"); //$NON-NLS-1$
	private final static String UNITE_ACTE_2 = Messages.getString("DpActePage2Control.UNITE_ACTE_2"); //$NON-NLS-1$
	private final static String HONORAIRE_ACTE_2 = Messages.getString("DpActePage2Control.HONORAIRE_ACTE_2"); //$NON-NLS-1$
	private final static String DATE_ACTE_3 = Messages.getString("DpActePage2Control.DATE_ACTE_3"); //$NON-NLS-1$
	private final static String PH_3 = Messages.getString("DpActePage2Control.PH_3"); //$NON-NLS-1$
	private final static String CODE_A3 = Messages.getString("DpActePage2Control.CODE_A3"); //$NON-NLS-1$
	private final static String ROLE_3 = Messages.getString("DpActePage2Control.ROLE_3"); //$NON-NLS-1$
	private final static String MOD_A3 = Messages.getString("DpActePage2Control.MOD_A3"); //$NON-NLS-1$
	private final static String UNITE_ACTE_3 = Messages.getString("DpActePage2Control.UNITE_ACTE_3"); //$NON-NLS-1$
	private final static String HONORAIRE_ACTE_3 = Messages.getString("DpActePage2Control.HONORAIRE_ACTE_3"); //$NON-NLS-1$
	private final static String DATE_V1 = Messages.getString("DpActePage2Control.DATE_V1"); //$NON-NLS-1$
	private final static String QUANTIEME_V1 = Messages.getString("DpActePage2Control.QUANTIEME_V1"); //$NON-NLS-1$
	private final static String CODE_V1 = Messages.getString("DpActePage2Control.CODE_V1"); //$NON-NLS-1$
	private final static String NOMBRE_V1 = Messages.getString("DpActePage2Control.NOMBRE_V1"); //$NON-NLS-1$
	private final static String HON_BASE_V1 = Messages.getString("DpActePage2Control.HON_BASE_V1"); //$NON-NLS-1$
	private final static String HONORAIRES_V1 = Messages.getString("DpActePage2Control.HONORAIRES_V1"); //$NON-NLS-1$
	private final static String DATE_V2 = Messages.getString("DpActePage2Control.DATE_V2"); //$NON-NLS-1$
	private final static String QUANTIEME_V2 = Messages.getString("DpActePage2Control.QUANTIEME_V2"); //$NON-NLS-1$
	private final static String CODE_V2 = Messages.getString("DpActePage2Control.CODE_V2"); //$NON-NLS-1$
	private final static String NOMBRE_V2 = Messages.getString("DpActePage2Control.NOMBRE_V2"); //$NON-NLS-1$
	private final static String HON_BASE_V2 = Messages.getString("DpActePage2Control.HON_BASE_V2"); //$NON-NLS-1$
	private final static String HONORAIRES_V2 = Messages.getString("DpActePage2Control.HONORAIRES_V2"); //$NON-NLS-1$
	private final static String DATE_V3 = Messages.getString("DpActePage2Control.DATE_V3"); //$NON-NLS-1$
	private final static String QUANTIEME_V3 = Messages.getString("DpActePage2Control.QUANTIEME_V3"); //$NON-NLS-1$
	private final static String CODE_V3 = Messages.getString("DpActePage2Control.CODE_V3"); //$NON-NLS-1$
	private final static String NOMBRE_V3 = Messages.getString("DpActePage2Control.NOMBRE_V3"); //$NON-NLS-1$
	private final static String HON_BASE_V3 = Messages.getString("DpActePage2Control.HON_BASE_V3"); //$NON-NLS-1$
	private final static String HONORAIRES_V3 = Messages.getString("DpActePage2Control.HONORAIRES_V3"); //$NON-NLS-1$
	private final static String DATE_DACCIDENT = Messages.getString("DpActePage2Control.DATE_DACCIDENT"); //$NON-NLS-1$
	private final static String CS = Messages.getString("DpActePage2Control.CS"); //$NON-NLS-1$
	private final static String DISTANCE = Messages.getString("DpActePage2Control.DISTANCE"); //$NON-NLS-1$
	private final static String HON_DISTANCE = Messages.getString("DpActePage2Control.HON_DISTANCE"); //$NON-NLS-1$
	private final static String STATUS_PAIEMENT = Messages.getString("DpActePage2Control.STATUS_PAIEMENT"); //$NON-NLS-1$
	private final static String MONTANT_PAYE = Messages.getString("DpActePage2Control.MONTANT_PAYE"); //$NON-NLS-1$
	private final static String PREPARE_LE = Messages.getString("DpActePage2Control.PREPARE_LE"); //$NON-NLS-1$
	private final static String ATTESTATION_ET_NCE_PRECEDENT = Messages.getString("DpActePage2Control.ATTESTATION_ET_NCE_PRECEDENT"); //$NON-NLS-1$
	private final static String TYPE_DE_FORFAIT = Messages.getString("DpActePage2Control.TYPE_DE_FORFAIT"); //$NON-NLS-1$
	private final static String ARCHIVE = Messages.getString("DpActePage2Control.ARCHIVE"); //$NON-NLS-1$
	private final static String MULTIPL_A1 = Messages.getString("DpActePage2Control.MULTIPL_A1"); //$NON-NLS-1$
	private final static String HON_BASE_A1 = Messages.getString("DpActePage2Control.HON_BASE_A1"); //$NON-NLS-1$
	private final static String MULTIPL_A2 = Messages.getString("DpActePage2Control.MULTIPL_A2"); //$NON-NLS-1$
	private final static String HON_BASE_A2 = Messages.getString("DpActePage2Control.HON_BASE_A2"); //$NON-NLS-1$
	private final static String MULTIPL_3 = Messages.getString("DpActePage2Control.MULTIPL_3"); //$NON-NLS-1$
	private final static String HON_BASE_A3 = Messages.getString("DpActePage2Control.HON_BASE_A3"); //$NON-NLS-1$
	private final static String CODEN50 = Messages.getString("DpActePage2Control.CODEN50"); //$NON-NLS-1$
	private final static String HONON50 = Messages.getString("DpActePage2Control.HONON50"); //$NON-NLS-1$
	private final static String BASE1 = Messages.getString("DpActePage2Control.BASE1"); //$NON-NLS-1$
	private final static String BASE2 = Messages.getString("DpActePage2Control.BASE2"); //$NON-NLS-1$
	private final static String BASE3 = Messages.getString("DpActePage2Control.BASE3"); //$NON-NLS-1$
	private final static String DP_UNA1 = Messages.getString("DpActePage2Control.DP_UNA1"); //$NON-NLS-1$
	private final static String DP_CSST1 = Messages.getString("DpActePage2Control.DP_CSST1"); //$NON-NLS-1$
	private final static String HONMAX1 = Messages.getString("DpActePage2Control.HONMAX1"); //$NON-NLS-1$
	private final static String DP_UNA2 = Messages.getString("DpActePage2Control.DP_UNA2"); //$NON-NLS-1$
	private final static String DP_CSST2 = Messages.getString("DpActePage2Control.DP_CSST2"); //$NON-NLS-1$
	private final static String HONMAX2 = Messages.getString("DpActePage2Control.HONMAX2"); //$NON-NLS-1$
	private final static String DP_UNA3 = Messages.getString("DpActePage2Control.DP_UNA3"); //$NON-NLS-1$
	private final static String DP_CSST3 = Messages.getString("DpActePage2Control.DP_CSST3"); //$NON-NLS-1$
	private final static String HONMAX3 = Messages.getString("DpActePage2Control.HONMAX3"); //$NON-NLS-1$
	/**
	 * Stays null until setDataEditor is called. setDataFilteredArray dereferences it on its first
	 * line, so calling that method before an editor is supplied throws a NullPointerException.
	 */
	private DataFormEditor editor;

	public DpActePage2Control(Composite parent, int style) {
		// The three strings go to SelectForgerControl unchanged. Two of them equal "Dpacte", the
		// same entity name that setDataFilteredArray queries with "FROM Dpacte d".
		super(parent, style, "Dpacte", "pkidc", "Dpacte");
		
		// Every addLine call passes a localized label, a field name, one of four codes ("s", "c",
		// "d" or "i"), false, and a number. The field "nce", registered two lines below, is the
		// same name setDataFilteredArray orders by.
		addLine(AGENCE, "agence", "s", false, 80);
		addLine(NO_DATTESTATION, "noattest", "s", false, 100);
		addLine(NO_DP, "nce", "s", false, 75);
		// This is the only call with a sixth argument: the string "xxxx xxxx xxxx", which has
		// three blocks of four characters separated by spaces.
		addLine(NAM, "nam", "s", false, 110, "xxxx xxxx xxxx");
		addLine(EXP_CAM, "expcam", "s", false, 60);
		addLine(PROFESSIONNEL, "noprof", "s", false, 100);
		addLine(GROUPE_DU_PROF, "nogroup", "s", false, 60);
		addLine(ETABLISSEMENT, "etabl", "s", false, 60);
		addLine(NOM, "nom", "s", false, 130);
		addLine(PRENOM, "prenom", "s", false, 130);
		addLine(SEXE, "sexe", "s", false, 40);
		// This is the first field with code "c". The same code recurs for the entry, exit, act and
		// accident dates and for "date_sent", while the three dp_dateV fields further down use
		// "s".
		addLine(DATE_NAISSANCE, "naissance", "c", false, 90);		
		addLine(DOSSIER, "dossier", "s", false, 75);
		addLine(ADRESSE_1, "adresse1", "s", false, 180);
		addLine(ADRESSE_2, "adresse2", "s", false, 180);
		addLine(CODE_POSTAL, "cp", "s", false, 100);		
		addLine(PROF_REFERANT, "noprofr", "s", false, 100);		
		addLine(DX, "codedx", "s", false, 70);
		addLine(FACT_MULTIPL, "dp_mtmultp", "d", false, 70);
		addLine(HONOR_TOTAUX, "dp_hontot", "d", false, 80);
		addLine(DATE_DENTRE, "dp_datent", "c", false, 90);
		addLine(DATE_DE_SORTIE, "dp_datsor", "c", false, 90);
		addLine(RENS_COMPL, "rc", "s", false, 250);
		// The A1, A2 and A3 act groups repeat the same seven calls (date, ph, code, role, mod,
		// unit, hon) with identical codes and numbers. Only the digit in each label and field name
		// differs, so a further group would follow the same pattern.
		addLine(DATE_ACTE_1, "dp_dateA1", "c", false, 90);	
		addLine(PH_1, "dp_ph1", "s", false, 40);		
		addLine(CODE_A1, "dp_codeA1", "s", false, 70);
		addLine(ROLE_1, "dp_roleA1", "s", false, 40);
		addLine(MOD_A1, "dp_modA1", "s", false, 60);		
		addLine(UNITE_ACTE_1, "dp_unitA1", "i", false, 100);
		addLine(HONORAIRES_ACTE_1, "dp_honA1", "d", false, 100);
		addLine(DATE_ACTE_2, "dp_dateA2", "c", false, 90);
		addLine(PH_2, "dp_ph2", "s", false, 40);
		addLine(CODE_A2, "dp_codeA2", "s", false, 70);
		addLine(ROLE_2, "dp_roleA2", "s", false, 40);
		addLine(MOD_A2, "dp_modA2", "s", false, 60);		
		addLine(UNITE_ACTE_2, "dp_unitA2", "i", false, 100);
		addLine(HONORAIRE_ACTE_2, "dp_honA2", "d", false, 100);
		addLine(DATE_ACTE_3, "dp_dateA3", "c", false, 90);
		addLine(PH_3, "dp_ph3", "s", false, 40);
		addLine(CODE_A3, "dp_codeA3", "s", false, 70);
		addLine(ROLE_3, "dp_roleA3", "s", false, 40);
		addLine(MOD_A3, "dp_modA3", "s", false, 60);		
		addLine(UNITE_ACTE_3, "dp_unitA3", "i", false, 100);
		addLine(HONORAIRE_ACTE_3, "dp_honA3", "d", false, 100);
		// The V1 to V3 groups are six calls each: dp_dateV, dp_jrsV, dp_codeV, dp_noV, dp_pbaseV
		// and dp_honV. Their codes and numbers are the same across the three groups (s 70, s 100,
		// s 70, i 50, d 100, d 100).
		addLine(DATE_V1, "dp_dateV1", "s", false, 70);
		addLine(QUANTIEME_V1, "dp_jrsV1", "s", false, 100);
		addLine(CODE_V1, "dp_codeV1", "s", false, 70);
		addLine(NOMBRE_V1, "dp_noV1", "i", false, 50);		
		addLine(HON_BASE_V1, "dp_pbaseV1", "d", false, 100);
		addLine(HONORAIRES_V1, "dp_honV1", "d", false, 100);
		addLine(DATE_V2, "dp_dateV2", "s", false, 70);
		addLine(QUANTIEME_V2, "dp_jrsV2", "s", false, 100);
		addLine(CODE_V2, "dp_codeV2", "s", false, 70);
		addLine(NOMBRE_V2, "dp_noV2", "i", false, 50);		
		addLine(HON_BASE_V2, "dp_pbaseV2", "d", false, 100);
		addLine(HONORAIRES_V2, "dp_honV2", "d", false, 100);
		addLine(DATE_V3, "dp_dateV3", "s", false, 70);
		addLine(QUANTIEME_V3, "dp_jrsV3", "s", false, 100);
		addLine(CODE_V3, "dp_codeV3", "s", false, 70);
		addLine(NOMBRE_V3, "dp_noV3", "i", false, 50);		
		addLine(HON_BASE_V3, "dp_pbaseV3", "d", false, 100);
		addLine(HONORAIRES_V3, "dp_honV3", "d", false, 100);
		addLine(DATE_DACCIDENT, "dp_dateacc", "c", false, 90);
		addLine(CS, "dp_cs", "s", false, 70);
		addLine(DISTANCE, "dp_dist", "i", false, 70);
		addLine(HON_DISTANCE, "dp_hondt", "d", false, 100);
		addLine(STATUS_PAIEMENT, "status_fact", "i", false, 100);
		addLine(MONTANT_PAYE, "montpaye", "d", false, 100);
		addLine(PREPARE_LE, "date_sent", "c", false, 100);
		addLine(ATTESTATION_ET_NCE_PRECEDENT, "attnceold", "s", false, 100);
		addLine(TYPE_DE_FORFAIT, "dp_typeff", "s", false, 100);
		addLine(ARCHIVE, "dp_arch", "i", false, 100);
		// The multiplier and base-fee pairs for A1 to A3 are registered here, after the payment
		// and archive fields, rather than beside their act groups. Any logic that relies on
		// registration order sees them at this position.
		addLine(MULTIPL_A1, "dp_multA1", "d", false, 100);
		addLine(HON_BASE_A1, "dp_pbaseA1", "d", false, 100);
		addLine(MULTIPL_A2, "dp_multA2", "d", false, 100);
		addLine(HON_BASE_A2, "dp_pbaseA2", "d", false, 100);
		addLine(MULTIPL_3, "dp_multA3", "d", false, 100);
		addLine(HON_BASE_A3, "dp_pbaseA3", "d", false, 100);
		addLine(CODEN50, "coden50", "s", false, 100);
		addLine(HONON50, "honon50", "d", false, 100);
		addLine(BASE1, "base1", "i", false, 100);
		addLine(BASE2, "base2", "i", false, 100);
		addLine(BASE3, "base3", "i", false, 100);
		// Three triples follow, dp_unA, dp_csst and honmax for indexes 1 to 3, each using the
		// codes d, i and d in that order.
		addLine(DP_UNA1, "dp_unA1", "d", false, 100);		
		addLine(DP_CSST1, "dp_csst1", "i", false, 100);
		addLine(HONMAX1, "honmax1", "d", false, 100);
		addLine(DP_UNA2, "dp_unA2", "d", false, 100);
		addLine(DP_CSST2, "dp_csst2", "i", false, 100);
		addLine(HONMAX2, "honmax2", "d", false, 100);
		addLine(DP_UNA3, "dp_unA3", "d", false, 100);
		addLine(DP_CSST3, "dp_csst3", "i", false, 100);
		addLine(HONMAX3, "honmax3", "d", false, 100);
		// Runs only after all 92 addLine calls have been issued, with null as its only argument.
		// Moving it above any addLine would run it while fewer entries are registered.
		loadSettings(null);
	}

	public Control[] getControlsArray() {
		return null;
	}

	public void setFirstFocus() {
	}

	public IPreferenceStore getStore() {
		return null;
	}

	/**
	 * Must be called before setDataFilteredArray. The editor supplied here must return an
	 * FmedxDpEditor from getFmedxEditor, or the cast in that method throws a ClassCastException.
	 */
	public void setDataEditor(DataFormEditor editor) {
		this.editor = editor;
	}

	public DataFormEditor getDataEditor() {
		return editor;
	}

	public SelectForgerControl getRecordList() {
		return null;
	}

	public void onRecordChange() {	
	}

	/**
	 * Rebuilds the editor's table from scratch. It flags the get/set helper for record refresh,
	 * builds and runs the query, turns the rows into a String matrix, installs that matrix with
	 * column headers, clears any filter text, and finally selects the last record. Each step
	 * depends on editor being set and on the order of the steps below.
	 */
	@Override
	public void setDataFilteredArray() {	
		FmedxDpEditor fe = (FmedxDpEditor) editor.getFmedxEditor();
		// The refresh flag is raised before any of the repopulating calls, so it is already true
		// while the query, table rebuild and filter reset run.
		editor.getGetSet().setRecordRefresh(true);
		// The SELECT text combines the editor's field list with the alias d over Dpacte. " order
		// by nce" is passed to generateWhere as a separate argument from the base statement, and
		// the ordering is on nce, the field registered under the NO_DP label.
		List qry = selectViewer.generateWhere("SELECT " + editor.getGetSet().getStringFieldsForSelect() + " FROM Dpacte d", " order by nce");
		// The list returned by generateWhere goes to the shared DAO instance, which produces the
		// String[][] rows. Nothing later in this method reads the raw list, so arr is the only
		// data the table receives.
		String[][] arr = FmedxBaseDAO.getInstance().getArrDpacteFromList(qry);
		// The array is installed first and the table rebuilt second. The headers come from the
		// same get/set helper that produced the SELECT field list, so column titles and selected
		// fields share one source.
		fe.setArrayItems(arr);
		fe.addDataTable(fe.getDataTable(), editor.getGetSet().getColumnHeaderTitle());
		// Null is tested before equals, so null text skips the block without calling equals on it.
		// For text "abc", the field is emptied and the filter button's listeners are notified;
		// null or "" leaves both untouched.
		if (fe.getFilter().getText() != null && !fe.getFilter().getText().equals("")) {
			fe.getFilter().setText("");
			// Notifies the filter button's listeners for event type 13 with a new, empty Event.
			// Whatever those listeners do for that type therefore runs after the text has already
			// been cleared.
			fe.getBFilter().notifyListeners(13, new Event());
		}
		// Runs last, after the table has been rebuilt and the filter reset, so the selection
		// applies to the freshly loaded rows.
		fe.selectLastRecord();
	}

}
