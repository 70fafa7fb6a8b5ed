/*
 * Base SWT editor for payment requests grouped into lots, each lot named by an attestation number.
 * The left side holds a lot panel built by createGestionLots, with a toolbar and two tabs (active
 * lots and terminated lots), plus an active-lot label, a filter and the request list; clicking a
 * lot calls activateLot, which loads that lot's rows through the subclass's getArrDp. The active
 * lot number lives in the preference store under the LOTNOUVEAUTYPE key. Several lot actions (new,
 * rename, delete, terminate, deactivate, reactivate, import) change database rows, update that
 * stored value, then call refreshLotTable or activateLot to bring the widgets back in line. A
 * lot's state rests on its date_sent and archive columns, and date_sent also decides through
 * isCanEdit whether a request can still be edited. Printing gathers the checked or active lots and
 * offers table-specific reports in a PrintDialog.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.control.tableviewer.selectforger.SelectForgerTable;
import ca.ralvivio.controls.DateText;
import ca.ralvivio.controls.DateUtil;
import ca.ralvivio.util1.date.LocalDate;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base.BasePatientDAO;
import ca.ralvivio.dossier.hibernate.base.BaseProfessionnalDAO;
import ca.ralvivio.dossier.hibernate.dao.AppointmentLists;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.IDemandePaiement;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseArchive_dpacteDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseConfig_dataDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.hibernate.login.base.BaseGlobalPreferenceDAO;
import ca.ralvivio.dossier.hibernate.report.ImportFacturationRamqReportRenderer;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.dossier.lib.IBaseEditor;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.dossier.report.Report;
import ca.ralvivio.factramq.FacturationE;
import ca.ralvivio.factramq.FacturationP;
import ca.ralvivio.factramq.WSFactRamqClient;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.IBaseControl;
import ca.ralvivio.fmedx.control.dpacte.DpActePage1Control;
import ca.ralvivio.fmedx.control.dpacte.DpActePage3Control;
import ca.ralvivio.fmedx.control.dpacte.MainDpActeControl;
import ca.ralvivio.fmedx.control.dpautre.MainDpControl;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.fmedx.printing.PrintDialog;
import ca.ralvivio.fmedx.printing.PrintDialogTools;
import ca.ralvivio.fmedx.rapport.jasperutil.JasperUtilPlugin;
import ca.ralvivio.fmedx.regiecom.CommunicateClientRamq;
import ca.ralvivio.fmedx.regiecom.EnvoieRegie;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.FormObjectPosition;
import ca.ralvivio.util.OkMsgBox;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;
import ca.ralvivio.web.factramq.FacturationRamq;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;

/**
 * Abstract: subclasses supply the lot preference keys and the LOTNEW/LOTOLD types, the request
 * rows of a lot through getArrDp, and the transmission object through getEnvoieRegie.
 */
public abstract class FmedxDpEditor extends FmedxFormLayoutEditor {
	
	/**
	 * Message-bundle texts are resolved once, when the class loads; the ones without a private
	 * modifier are also read by other classes in this package.
	 */
	static final String NOM_DU_MODELE = Messages.getString("FmedxDpEditor.NOM_DU_MODELE"); //$NON-NLS-1$
	static final String VEUILLEZ_ENTRER_LA_DESCRIPTION_DE_CETTE_DP_MODELE_DANS_LA_CASE_NOTE_OU_NOM_DU_MODELE = Messages.getString("FmedxDpEditor.VEUILLEZ_ENTRER_LA_DESCRIPTION_DE_CETTE_DP_MODELE_DANS_LA_CASE_NOTE_OU_NOM_DU_MODELE"); //$NON-NLS-1$
	private static final String DEMANDE_DE_PAIEMENT_SU00E9LECTIONNU00E9E = Messages.getString("FmedxDpEditor.DEMANDE_DE_PAIEMENT_SU00E9LECTIONNU00E9E"); //$NON-NLS-1$
	private static final String DOCUMENT_DE_FACTURATION_2_COLONNES = Messages.getString("FmedxDpEditor.DOCUMENT_DE_FACTURATION_2_COLONNES"); //$NON-NLS-1$
	private static final String DOCUMENT_DE_FACTURATION_3_COLONNES = Messages.getString("FmedxDpEditor.DOCUMENT_DE_FACTURATION_3_COLONNES"); //$NON-NLS-1$
	private static final String SOMMAIRE_SELON_LES_ARCHIVES = Messages.getString("FmedxDpEditor.SOMMAIRE_SELON_LES_ARCHIVES"); //$NON-NLS-1$
	private static final String SOMMAIRE_SELON_LES_DEMANDES_DEPAIEMENT = Messages.getString("FmedxDpEditor.SOMMAIRE_SELON_LES_DEMANDES_DEPAIEMENT"); //$NON-NLS-1$
	private static final String STATISTIQUES_SUR_LES_CODES = Messages.getString("FmedxDpEditor.STATISTIQUES_SUR_LES_CODES"); //$NON-NLS-1$
	private static final String DOCUMENT_DE_FACTURATION = Messages.getString("FmedxDpEditor.DOCUMENT_DE_FACTURATION"); //$NON-NLS-1$
	static final String VEUILLEZ_CONFIRMER_LEFFACEMENT_DE = Messages.getString("FmedxDpEditor.VEUILLEZ_CONFIRMER_LEFFACEMENT_DE"); //$NON-NLS-1$
	/**
	 * Unlike its neighbours, this text resolves in two steps: the bundle value stored under
	 * FmedxDpEditor.1 is itself used as the key for the final text.
	 */
	static final String QUESTION_IMPORTANTE = Messages.getString(Messages.getString("FmedxDpEditor.1")); //$NON-NLS-1$
	static final String VEUILLEZ_CONFIRMER_LEFFACEMENT_DU_LOT = Messages.getString("FmedxDpEditor.VEUILLEZ_CONFIRMER_LEFFACEMENT_DU_LOT"); //$NON-NLS-1$
	static final String ABSENCE_NAM_ON_NE_PEUT_PAS_AFFICHER_LES_DONNEES = Messages.getString("FmedxDpEditor.ABSENCE_NAM_ON_NE_PEUT_PAS_AFFICHER_LES_DONNEES"); //$NON-NLS-1$
	private static final String VOIR_LA_FICHE_DU_PATIENT = Messages.getString("FmedxDpEditor.VOIR_LA_FICHE_DU_PATIENT"); //$NON-NLS-1$
	static final String ABSENCE_DU_NAM_ON_NE_PEUT_PAS_AFFICHER_LA_FICHE_DUN_PATIENT_SANS_SON_NAM = Messages.getString("FmedxDpEditor.ABSENCE_DU_NAM_ON_NE_PEUT_PAS_AFFICHER_LA_FICHE_DUN_PATIENT_SANS_SON_NAM"); //$NON-NLS-1$
	static final String ATTENTION = Messages.getString("FmedxDpEditor.ATTENTION"); //$NON-NLS-1$
	static final String PAS_PATIENTS_NAM_DANS_LISTE_PATIENTS = Messages.getString("FmedxDpEditor.PAS_PATIENTS_NAM_DANS_LISTE_PATIENTS"); //$NON-NLS-1$
	static final String POUVEZ_AJOUTER_PATIENT_RAPIDEMENT = Messages.getString("FmedxDpEditor.POUVEZ_AJOUTER_PATIENT_RAPIDEMENT"); //$NON-NLS-1$
	static final String SHIFT_ENTER = Messages.getString("FmedxDpEditor.SHIFT_ENTER"); //$NON-NLS-1$
	static final String OK = Messages.getString("FmedxDpEditor.OK"); //$NON-NLS-1$
	static final String AJOUTER_INFORMATIONS_PREMIERE_DP = Messages.getString("FmedxDpEditor.AJOUTER_INFORMATIONS_PREMIERE_DP"); //$NON-NLS-1$
	static final String ATTESTATION = Messages.getString("FmedxDpEditor.ATTESTATION"); //$NON-NLS-1$
	static final String NB = Messages.getString("FmedxDpEditor.NB"); //$NON-NLS-1$
	static final String HONHRE = Messages.getString("FmedxDpEditor.HONHRE"); //$NON-NLS-1$
	private static final String STATIST = Messages.getString("FmedxDpEditor.STATIST"); //$NON-NLS-1$
	private static final String STATIST_PATIENT = Messages.getString("FmedxDpEditor.STATIST_PATIENT"); //$NON-NLS-1$
	private static final String IMPRESSION = Messages.getString("FmedxDpEditor.IMPRESSION"); //$NON-NLS-1$
	private static final String QUESTION = Messages.getString("FmedxDpEditor.QUESTION"); //$NON-NLS-1$
	private static final String CONFIR_DESACTIVE = Messages.getString("FmedxDpEditor.CONFIR_DESACTIVE"); //$NON-NLS-1$
	private static final String DONNEE_LISTE = Messages.getString("FmedxDpEditor.DONNEE_LISTE"); //$NON-NLS-1$
	private static final String CHANGE_NO = Messages.getString("FmedxDpEditor.CHANGE_NO"); //$NON-NLS-1$
	private static final String DELETE = Messages.getString("FmedxDpEditor.DELETE"); //$NON-NLS-1$
	private static final String SEND = Messages.getString("FmedxDpEditor.SEND"); //$NON-NLS-1$
	private static final String PRINT = Messages.getString("FmedxDpEditor.PRINT"); //$NON-NLS-1$
	private static final String REACTIVE = Messages.getString("FmedxDpEditor.REACTIVE"); //$NON-NLS-1$
	private static final String DESACTIVE = Messages.getString("FmedxDpEditor.DESACTIVE"); //$NON-NLS-1$
	private static final String LOT_ACTIF = Messages.getString("FmedxDpEditor.LOT_ACTIF"); //$NON-NLS-1$
	private static final String MSG_IMPRESSION = Messages.getString("FmedxDpEditor.MSG_IMPRESSION"); //$NON-NLS-1$
	private static final String SAVE = Messages.getString("FmedxDpEditor.SAVE"); //$NON-NLS-1$
	private static final String ANNULER = Messages.getString("FmedxDpEditor.ANNULER"); //$NON-NLS-1$
	private static final String DETAILS = Messages.getString("FmedxDpEditor.DETAILS"); //$NON-NLS-1$
	private static final String GESTION = Messages.getString("FmedxDpEditor.GESTION"); //$NON-NLS-1$
	private static final String NEW = Messages.getString("FmedxDpEditor.NEW"); //$NON-NLS-1$
	private static final String TERMINE = Messages.getString("FmedxDpEditor.TERMINE"); //$NON-NLS-1$
	private static final String CREATIONDP = Messages.getString("FmedxDpEditor.CREATIONDP"); //$NON-NLS-1$
	private static final String CREERSTATDP = Messages.getString("FmedxDpEditor.CREERSTATDP"); //$NON-NLS-1$
	/**
	 * The detail text of the create-first-request prompt is the four bundle parts joined with no
	 * separators.
	 */
	private static final String CREERSTATDPDETAIL = Messages.getString("FmedxDpEditor.CREERSTATDPDETAIL1") + //$NON-NLS-1$
			Messages.getString("FmedxDpEditor.CREERSTATDPDETAIL2") + //$NON-NLS-1$
			Messages.getString("FmedxDpEditor.CREERSTATDPDETAIL3") + //$NON-NLS-1$
			Messages.getString("FmedxDpEditor.CREERSTATDPDETAIL4"); //$NON-NLS-1$
	private static final String CREERDP_OUI = Messages.getString("FmedxDpEditor.CREERDP_OUI"); //$NON-NLS-1$
	private static final String CREERDP_NON = Messages.getString("FmedxDpEditor.CREERDP_NON"); //$NON-NLS-1$
	protected static final String CONG_ABSENT = Messages.getString("FmedxDpEditor.CONG_ABSENT"); //$NON-NLS-1$
	protected static final String CONG_ABSENT_DETAILS = Messages.getString("FmedxDpEditor.CONG_ABSENT_DETAILS"); //$NON-NLS-1$
	protected static final String PRENDRE_OU_RETIRER_MODELE = Messages.getString("FmedxDpEditor.PRENDRE_OU_RETIRER_MODELE"); //$NON-NLS-1$
	/**
	 * Check table on the first tab, listing active lots; its selection decides which lot is stored
	 * as active.
	 */
	private org.eclipse.swt.widgets.Table lotsNouveauTable;
	/**
	 * Check table on the second tab, listing terminated lots; selecting a lot there displays it
	 * without storing it as active.
	 */
	private org.eclipse.swt.widgets.Table lotsAncienTable;
	/**
	 * Shows the active-lot prefix followed by the lot number. addLotsListeners reads its last
	 * seven characters to tell whether a clicked lot is already shown, and createCompFilter
	 * anchors the filter to it.
	 */
	private org.eclipse.swt.widgets.Label lotActifLabel ;

	private ToolBar toolBarGestionDesLots;
    private CTabFolder tabFolderLots;
    private Professionnal mdTx;
	private DepartmentFacturation etabl;
	/**
	 * Defaults to "E"; only the accessors below read or change it.
	 */
	private String lieu = "E"; //$NON-NLS-1$
	/**
	 * Name of the table that the lot SQL updates target. createGestionLots sets it from
	 * getTableName, and it is compared with "Dpacte" to choose the archive handling.
	 */
	private String typeDeDp; 
	/**
	 * Preference key whose value lotModAttest compares against to recognise the active lot;
	 * createGestionLots sets it to the key passed as lotActif.
	 */
	private String storeLotActif;
	/**
	 * Preference key under which the active lot number is stored; subclasses set this field and
	 * the other LOT fields.
	 */
	protected String LOTNOUVEAUTYPE;
	/**
	 * Value written back under LOTNOUVEAUTYPE whenever the active lot is terminated or
	 * deactivated; it is also shown in the label at that point.
	 */
	protected String LOTNOUVEAUTYPED;
	protected String LOTANCIENTYPE;
	protected String LOTANCIENTYPED;             
	/**
	 * Type strings passed to refreshLotTable and getArrLotsDp. refreshLotTable sends any type
	 * containing "new" to the active table and any other type to the terminated table.
	 */
	protected String LOTNEW;           
	protected String LOTOLD;
	protected Composite gestionLots;
	/**
	 * Toolbar wrapper whose checked items decide which lots print covers.
	 */
	protected ToolBarLots toolBarLots;
	/**
	 * Shared with the Runnable in refreshLotTable: the table being reloaded and the lot number to
	 * reselect once it is reloaded.
	 */
	protected Table tableToReload;
	protected String recKey; 
	/**
	 * Set while getArrLotsDp runs inside refreshLotTable; a later refresh waits in half-second
	 * steps until it clears.
	 */
	protected boolean refreshingLots = false;
	protected boolean doXmlValid = true;


	/**
	 * Builds the editor in a fixed order. The lots panel must exist before the filter, because
	 * createCompFilter is handed the active-lot label that createGestionLots creates. Listeners
	 * are added after the widgets they attach to. The data editor is then created, and the editor
	 * input fills the data table. If addCompPart reports failure, nothing else is built. A failure
	 * while loading the list is only logged, and the editor then selects the first row or shows
	 * the no-record state.
	 */
	public void createPartControl(Composite parent) {
		compMain = parent;
		if (!addCompPart(parent)){
			return;
		}
		createGestionLots(leftForm, getTableName(), LOTNOUVEAUTYPE);
		createCompFilter(leftForm, getLotActifLabel());

		addLotsListeners();
		addFilterListeners();
		addToolTipToDataTable();
		setDataEditor(new DataFormEditor(upArea, this));
		try {
			((EditorInput)getEditorInput()).addDataList(getDataTable(), this);
		} catch (Exception e1) {
			FmedxPlugin.getPlugin().logWarning("Exception Catché", e1); //$NON-NLS-1$
		}
		addListenersToDataTable();
		if (getDataTable().getItemCount() > 0) {
			selectFirstRecord(getDataTable());
		} else {
			((EditorInput)getEditorInput()).getGetSetFields().ShowNoRecord();
		}
		FmedxPlugin.setRecursivelyBackgroundWhite(compMain);
	}
	
	/**
	 * Returns the trimmed first-column text (the lot number) of the first selected row in the
	 * active-lot table, or null when nothing is selected; each menu action treats null as nothing
	 * to do.
	 */
	protected String getLotNouveauSelectionText(){
		String text = null;
		if (lotsNouveauTable.getSelection().length > 0) {
			text = lotsNouveauTable.getSelection()[0].getText(0).trim();
		}
		return text;
	}
	
	/**
	 * Context menu of the active-lot table. Each item acts only on the first selected lot, even
	 * when several rows are checked; Send wraps that lot in a one-element list for lotTerminer.
	 * The statistics item is added only when the editor's table is Dpacte, and it filters the
	 * statistics view on attnce values that start with the lot number.
	 */
	protected void createPopupMenuLotsActif() {
		Menu popup = new Menu(lotsNouveauTable);
		MenuItem itemChangeNoAttest = new MenuItem(popup, SWT.PUSH);
		itemChangeNoAttest.setText(CHANGE_NO);
		itemChangeNoAttest.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String lot = getLotNouveauSelectionText();

				if (lot != null) {
					lotModAttest(lot);
				}
			}
		});
		MenuItem itemTransmettreLot = new MenuItem(popup, SWT.PUSH);
		itemTransmettreLot.setText(SEND);
		itemTransmettreLot.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String lot = getLotNouveauSelectionText();
				if (lot != null) {
					List<String> lots = new ArrayList<String>();
					lots.add(lot);
					lotTerminer(lots);
				}
			}
		});
		new MenuItem(popup, SWT.SEPARATOR);
		MenuItem itemDeleteLot = new MenuItem(popup, SWT.PUSH);
		itemDeleteLot.setText(DELETE);
		itemDeleteLot.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String lot = getLotNouveauSelectionText();

				// Deletion needs a non-null selection and a confirmed alert; afterwards the lot
				// table of whichever tab is showing is reloaded.
				if ((lot != null)
						&& Dialog.onAlert(QUESTION_IMPORTANTE,
								VEUILLEZ_CONFIRMER_LEFFACEMENT_DE + lot + ".")) //$NON-NLS-1$
				{
					lotEffacer(lot);
					refreshLotTable((getTabFolderLots().getSelectionIndex() == 0)?LOTNEW:LOTOLD);
				}
			}
		});
		MenuItem itemDesactiveLot = new MenuItem(popup, SWT.PUSH);
		itemDesactiveLot.setText(DESACTIVE);
		itemDesactiveLot.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String lot = getLotNouveauSelectionText();
				if (lot != null) {
					doDesactiveLot(lot);
				}
			}
		});
		if (getTableName().equals("Dpacte")) { //$NON-NLS-1$
			new MenuItem(popup, SWT.SEPARATOR);
			MenuItem itemStatLot = new MenuItem(popup, SWT.PUSH);
			itemStatLot.setText(STATIST);
			itemStatLot.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					String lot = getLotNouveauSelectionText();
					if (lot != null) {
						openStatActe(new String[][] { //
								new String[] { "attnce", SelectForgerTable.REL_STARTS, lot } }); //$NON-NLS-1$
					}
				}
			});
		}
		lotsNouveauTable.setMenu(popup);
	}
	
	/**
	 * Same as getLotNouveauSelectionText, but reads the terminated-lot table.
	 */
	protected String getLotAncienSelectionText(){
		String text = null; 
		if (lotsAncienTable.getSelection().length > 0) {
			text = lotsAncienTable.getSelection()[0].getText(0).trim();
		}
		return text;
	}
	
	/**
	 * Context menu of the terminated-lot table: delete with confirmation, reactivate, and, for
	 * Dpacte only, a statistics view filtered on attnce prefixes.
	 */
	protected void createPopupMenuLotsOld() {
		Menu popup = new Menu(lotsAncienTable);
		MenuItem itemDeleteLot = new MenuItem(popup, SWT.PUSH);
		itemDeleteLot.setText(DELETE);
		itemDeleteLot.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String lot = getLotAncienSelectionText();
				if ((lot != null)
						&& Dialog.onAlert(QUESTION_IMPORTANTE,
								VEUILLEZ_CONFIRMER_LEFFACEMENT_DU_LOT
										+ lot + ".")) //$NON-NLS-1$
				{
					lotEffacer(lot);
					refreshLotTable((getTabFolderLots().getSelectionIndex() == 0)?LOTNEW:LOTOLD);
				}
			}
		});
		MenuItem itemTransmettreLot = new MenuItem(popup, SWT.PUSH);
		itemTransmettreLot.setText(REACTIVE);
		itemTransmettreLot.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String lot = getLotAncienSelectionText();
				if (lot != null) {
					lotReactiver(new String[]{lot});
				}
			}
		});
		if (getTableName().equals("Dpacte")) { //$NON-NLS-1$
			new MenuItem(popup, SWT.SEPARATOR);
			MenuItem itemStatLot = new MenuItem(popup, SWT.PUSH);
			itemStatLot.setText(STATIST);
			itemStatLot.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					String lot = getLotAncienSelectionText();
					if (lot != null) {
						openStatActe(new String[][] { //
								new String[] { "attnce", SelectForgerTable.REL_STARTS, lot } }); //$NON-NLS-1$
					}
				}
			});
		}
		lotsAncienTable.setMenu(popup);
	}
	
	/**
	 * Twelve-character pattern for the patient value read from a list row: three letters, then a
	 * letter, '|' or '*', then six digits, a letter or digit, and a final digit. For example,
	 * ABCD12345678 matches, while ABC112345678 does not, because its fourth character is a digit.
	 */
	static Pattern patNAM = Pattern
			.compile("[a-zA-Z][a-zA-Z][a-zA-Z][a-zA-Z|*][0-9][0-9][0-9][0-9][0-9][0-9]([a-zA-Z]|[0-9])[0-9]"); //$NON-NLS-1$

	/**
	 * Context menu for the list of payment requests, attached to the editor input's active table.
	 * The model toggle casts the current record to Dpacte and saves it at once. The statistics
	 * item and the patient item both parse the patient value out of the selected row, and each
	 * shows a message instead when the value does not match patNAM.
	 */
	protected void createPopupMenuListeDp() {
		final Table tableListeItem = ((EditorInput)getEditorInput()).getGetSetFields().getActiveTable();
		Menu popup = new Menu(tableListeItem);
		MenuItem itemModele = new MenuItem(popup, SWT.PUSH);
		itemModele.setText(PRENDRE_OU_RETIRER_MODELE);
		itemModele.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Object oo = ((EditorInput)getEditorInput()).getGetSetFields().getO();
				// A record whose modele is 1 goes back to being an ordinary request. Otherwise it
				// becomes a model, but only when its note holds a non-blank description; that is
				// checked before anything is saved.
				if( ((Dpacte)oo).getModele().intValue() == 1){
					((Dpacte)oo).setModele(new Integer(0));	
				} else {
					if( ((Dpacte)oo).getDp_note().trim().length() == 0 ){
						Dialog.warningAlert(NOM_DU_MODELE, VEUILLEZ_ENTRER_LA_DESCRIPTION_DE_CETTE_DP_MODELE_DANS_LA_CASE_NOTE_OU_NOM_DU_MODELE);
						return;
					}
					((Dpacte)oo).setModele(new Integer(1));
				}
				((Dpacte)oo).save();
			}
		});
		MenuItem itemDelete = new MenuItem(popup, SWT.PUSH);
		itemDelete.setText(DELETE);
		itemDelete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				delete();
			}
		});
		MenuItem itemPrintLot = new MenuItem(popup, SWT.PUSH);
		itemPrintLot.setText(PRINT);
		itemPrintLot.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onPrint();
			}
		});
		MenuItem itemStatLot = new MenuItem(popup, SWT.PUSH);
		itemStatLot.setText(STATIST_PATIENT);
		itemStatLot.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Takes the second ':'-separated word of the row's first column, then the first
				// '-'-separated word of that, trimmed, as the patient value.
				String sel1 = tableListeItem.getSelection()[0].getText(0);
				String sel2 = LibPlugin.word(sel1, 2, ":"); //$NON-NLS-1$
				String nam = LibPlugin.word(sel2, 1, "-").trim(); //$NON-NLS-1$
				if (!patNAM.matcher(nam).matches()) {
					MsgBox msgBox = new MsgBox(tableListeItem.getShell(), ATTENTION,
							ABSENCE_NAM_ON_NE_PEUT_PAS_AFFICHER_LES_DONNEES,
							null);
					msgBox.setButtonLabels(new String[] { OK });
					msgBox.open();
				} else {
					openStatActe(new String[][] { //
							new String[] { "ar_nam", SelectForgerTable.REL_EQUALS, nam } }); //$NON-NLS-1$
				}
			}
		});

		MenuItem itemVoirPt = new MenuItem(popup, SWT.PUSH);
		itemVoirPt.setText(VOIR_LA_FICHE_DU_PATIENT);
		itemVoirPt.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String sel1 = tableListeItem.getSelection()[0].getText(0);
				String sel2 = LibPlugin.word(sel1, 2, ":"); //$NON-NLS-1$
				String nam = LibPlugin.word(sel2, 1, "-").trim(); //$NON-NLS-1$
				if (!patNAM.matcher(nam).matches()) {
					MsgBox msgBox = new MsgBox(tableListeItem.getShell(), ATTENTION,
							ABSENCE_DU_NAM_ON_NE_PEUT_PAS_AFFICHER_LA_FICHE_DUN_PATIENT_SANS_SON_NAM,
							null);
					msgBox.setButtonLabels(new String[] { OK });
					msgBox.open();
				} else {
					// Looks up the first patient matching the value; if none is found, a message
					// explains how a patient can be added, and nothing is opened.
					AppointmentLists.PatientListText pt = BasePatientDAO.getInstance()
							.getFirstPatient(nam, false);
					if (pt == null) {
						MsgBox msgBox = new MsgBox(tableListeItem.getShell(),
								ATTENTION,
								PAS_PATIENTS_NAM_DANS_LISTE_PATIENTS,
								POUVEZ_AJOUTER_PATIENT_RAPIDEMENT
										+ SHIFT_ENTER);
						msgBox.setButtonLabels(new String[] { OK });
						msgBox.open();
					} else {
						IEditorPart theEditor = null;
						try {
							// The patient editor is opened with the patient; a PartInitException
							// is only logged, which leaves theEditor null so the step below is
							// skipped.
							theEditor = LibPlugin.getDefault().openEditor(
									pt.getPatient(),"ca.ralvivio.dossier.person.ui.PatientMultiEditor"); //$NON-NLS-1$
						} catch (PartInitException e2) {
							FmedxPlugin.getPlugin().logWarning(
									"Exception Catché", e2); //$NON-NLS-1$
						}
						if ((theEditor != null)
								&& (theEditor instanceof IBaseEditor)) {
							IBaseEditor editor = (IBaseEditor) theEditor;
							editor.setElementToRefresh(null);
						}
					}
				}
			}
		});
		tableListeItem.setMenu(popup);
	}

	
	/**
	 * @return Returns the storeLotActif.
	 */
	public final String getStoreLotActif() {
		return storeLotActif;
	}

	/**
	 * @param storeLotActif The storeLotActif to set.
	 */
	public final void setStoreLotActif(String storeLotActif) {
		this.storeLotActif = storeLotActif;
	}

	/**
	 * @return Returns the typeDeDp.
	 */
	public final String getTypeDeDp() {
		return typeDeDp;
	}

	/**
	 * @param typeDeDp The typeDeDp to set.
	 */
	public final void setTypeDeDp(String typeDeDp) {
		this.typeDeDp = typeDeDp;
	}
	
	
	
	/**
	 * @return Returns the lieu.
	 */
	public final String getLieu() {
		return lieu;
	}

	/**
	 * @param lieu The lieu to set.
	 */
	public final void setLieu(String lieu) {
		this.lieu = lieu;
	}

	/**
	 * @param etabl The etabl to set.
	 */
	public final void setEtabl(DepartmentFacturation etabl) {
		this.etabl = etabl;
	}

	/**
	 * @return Returns the etabl.
	 */
	public final DepartmentFacturation getEtabl() {
		return etabl;
	}

	/**
	 * @param mdtx The mdTx to set.
	 */
	public final void setMdTx(Professionnal mdtx) {
		mdTx = mdtx;
	}

	/**
	 * @return Returns the mdTx.
	 */
	public final Professionnal getMdTx() {
		return mdTx;
	}
	
	/**
	 * @return Returns the tabFolderLots.
	 */
	public final CTabFolder getTabFolderLots() {
		return tabFolderLots;
	}

	/**
	 * @param tabFolderLots2 The tabFolderLots to set.
	 */
	public final void setTabFolderLots(CTabFolder tabFolderLots2) {
		this.tabFolderLots = tabFolderLots2;
	}

	/**
	 * @return Returns the toolBarGestionDesLots.
	 */
	protected final ToolBar getToolBarGestionDesLots() {
		return toolBarGestionDesLots;
	}

	/**
	 * @param toolBar The toolBarGestionDesLots to set.
	 */
	protected final void setToolBarGestionDesLots(ToolBar toolBar) {
		toolBarGestionDesLots = toolBar;
	}

	/**
	 * @return Returns the lotActifLabel.
	 */
	public final org.eclipse.swt.widgets.Label getLotActifLabel() {
		return lotActifLabel;
	}

	/**
	 * @param lotActifLabel The lotActifLabel to set.
	 */
	public final void setLotActifLabel(org.eclipse.swt.widgets.Label lotActifLabel) {
		this.lotActifLabel = lotActifLabel;
	}

	/**
	 * @return Returns the lotsAncienTable.
	 */
	public final org.eclipse.swt.widgets.Table getLotsAncienTable() {
		return lotsAncienTable;
	}

	/**
	 * @param lotsAncienTable The lotsAncienTable to set.
	 */
	public final void setLotsAncienTable(org.eclipse.swt.widgets.Table lotsAncienTable) {
		this.lotsAncienTable = lotsAncienTable;
	}

	/**
	 * @return Returns the lotsNouveauTable.
	 */
	public final org.eclipse.swt.widgets.Table getLotsNouveauTable() {
		return lotsNouveauTable;
	}

	/**
	 * @param lotsNouveauTable The lotsNouveauTable to set.
	 */
	public final void setLotsNouveauTable(org.eclipse.swt.widgets.Table lotsNouveauTable) {
		this.lotsNouveauTable = lotsNouveauTable;
	}

	
	/**
	 * Pulls new bills from the web service for the default professional and turns them into
	 * payment requests. Unsaved edits are saved first, and a failed save stops everything. The
	 * import also needs a non-null value under LOTNOUVEAUTYPE, runs only in a FmedxDpacteEditor,
	 * and only after the user presses the first button. Each fetched bill is first listed in a
	 * report sent to the default printer, then imported. Returns the save result, not the import
	 * result.
	 */
	public boolean importFromWeb(){
		boolean lok = true;
		if (((EditorInput)getEditorInput()).getFormStatus() != 0) {
			lok = save();
		}
		if( lok && getStore().getString(LOTNOUVEAUTYPE) != null ){
			((EditorInput)getEditorInput()).getGetSetFields().setRecordRefresh(false);
			MsgBox asd = null;
			boolean inDpActe = (this instanceof FmedxDpacteEditor);
			if( inDpActe){
				// The prompt's callback does nothing; the choice is read from getButtonSelected
				// after open returns.
				asd = new MsgBox(new Shell(Display.getDefault()), "Importation des factures", "Veuillez sélectionner le médecin et l'établissement avec lesquels vous voulez que se fasse cette importation." ,null) {
					protected void btnPressed(int buttonId) {
						if( buttonId == 0 ){
						}	
					}		
				};
				asd.setButtonLabels(new String[] { "Lancer l'importation", "Annuler" });
				asd.open();
				FmedxDpacteEditor fe = (FmedxDpacteEditor)this;
				DpActePage1Control dpActePage1 = ((MainDpActeControl)fe.getDataEditor().baseControl).dpActePage1;
				if( asd.getButtonSelected() == 0){
					System.out.println("Lancer....");
					WSFactRamqClient ws = FacturationRamq.getInstanceWsc();
					// The service is queried with the global client code and the professional code
					// stored under noprofdef. A null result counts as no response from the server,
					// and an empty list means there are no new bills.
					List<FacturationP> cma = ws.getFacturationRamq(BaseGlobalPreferenceDAO.getInstance().getGlobalPreference().getClientCode().trim(), getStore().getString("noprofdef"));
					int nbDp = 0;
					if (cma != null) {
						if( cma.size() != 0 ){
							int doneIt = 0;
							String allMsg = ""; 
							List<String[]> lines = new ArrayList<String[]>();
							lines.add(new String[]{"medecin", "data"});
							// Report rows pair the professional's name and code with one text
							// block per bill; the first row holds the column names.
							Professionnal prof = BaseProfessionnalDAO.getInstance().findByCode(getStore().getString("noprofdef"));
							String profNameCode = prof.getName() + " (" +prof.getCode() +")";
							for(FacturationP fp: cma ){
								// Bill dates arrive as day counts since 1970 and are converted to
								// a date before formatting; for example, 0 is 1 January 1970. The
								// patient value and its ': ' separator are left out when empty.
								String tt = DateUtil.dtoc(LocalDate.fromDayFrom1970(fp.getDateFact().intValue())) + " - " + 
										(StringUtils.isEmpty(fp.getNam())?"":fp.getNam()+": ") + 
										 StringUtils.join(new String[]{fp.getLastName(), fp.getFirstName(), DateUtil.dtoc(fp.getBirthDay().longValue()), fp.getGender()}, " ") + 
										 " - " +
										 StringUtils.join(new String[]{fp.getAdresse1(), fp.getAdresse2(), fp.getCp()}, " ");
								// A diagnosis line is added only when the diagnosis code,
								// description or note is present, with '-' printed for whichever
								// of them is empty.
								if( (StringUtils.isNotEmpty(fp.getDxCode()) || StringUtils.isNotEmpty(fp.getDxDescr()) || StringUtils.isNotEmpty(fp.getNoteFact())) ){
									tt += "\n    " + 
											 StringUtils.join(new String[]{
													 StringUtils.defaultIfEmpty(fp.getDxCode(), "-"),
													 StringUtils.defaultIfEmpty(fp.getDxDescr(), "-"),
													 StringUtils.defaultIfEmpty(fp.getNoteFact(), "-")}, " / ");
								}
								// Each code is joined with its modifier, or with '-' when it has
								// none, so codes A and B with modifier 1 on B give 'A,- / B,1'.
								tt += "\n    Codes et Mod: ";
								List<String> lstCM = new ArrayList<String>();
								for( FacturationE ffe: fp.getLstFacturationE() ){
									lstCM.add(StringUtils.join(new String[]{ffe.getCodeFact(), StringUtils.defaultIfEmpty(ffe.getModFact(), "-")}, ","));
								}
								tt += StringUtils.join(lstCM, " / ");
								System.out.println(tt);
								lines.add(new String[]{profNameCode, tt});
							}
							// The listing is generated before the import loop, so it is produced
							// whatever the import outcomes turn out to be.
							ImportFacturationRamqReportRenderer reportRenderer = new ImportFacturationRamqReportRenderer();
							Report report = reportRenderer.getJasper(lines);
							report.setUseDefaultPrinter(true);
							report.setNombreDeCopies(1);
							report.setUseInternalPdfViewer(0);
							report.setFormat(1);
							report.startGeneration();
	
							for(FacturationP fp: cma ){
								System.out.println("IMPORTATION DE" + " : " + fp.getNam() + ": " + fp.getLastName() + ", " + DateUtil.dtoc(LocalDate.fromDayFrom1970(fp.getDateFact().intValue())));
								// A new importer is created for each bill, given the default
								// professional, group and establishment codes from the store.
								// Error text from all bills is concatenated for the final warning,
								// and every request an importer produces is saved.
								ImportFacturationRamq impRamq = new ImportFacturationRamq(this, 
													getStore().getString("noprofdef"), getStore().getString("groupedef"), getStore().getString("etabldef") );
								boolean done = impRamq.doIt(fp);
								allMsg += impRamq.getErrMsg().trim();
								// doneIt counts bills whose import returned false. With none, the
								// success message appears only when at least one request was
								// created. With some, the warning appears only when error text was
								// collected.
								if( !done ){
									doneIt++;
								}
								List<Dpacte> lstDp = impRamq.getLstDp();
								for (Dpacte dpacte : lstDp) {
									nbDp++;
									dpacte.save();
								}
							}
							if( doneIt == 0 ){
								if( nbDp > 0 ){
									MessageDialog.openInformation(LibPlugin.getDefault().getShell(), "Imporation", "Importation des demandes de paiements faites avec succès! Veuillez vérifier maintenant si des factures doivent être validées (elles sont en rouge dans la liste des factures).");
								}
							} else if( StringUtils.isNotEmpty(allMsg) ){
								MessageDialog.openError(LibPlugin.getDefault().getShell(), "Avertissement - certains codes peuvent ne pas avoir été facturés", allMsg);															
							}
						} else {
							MessageDialog.openInformation(LibPlugin.getDefault().getShell(), "Importation", "Aucune facture nouvelle!");														
						}
						// The stored lot is shown again only when at least one request was saved,
						// so the new requests appear in the list.
						if( nbDp > 0){
							activateLot(getStore().getString(LOTNOUVEAUTYPE));
						}
					} else {
						MessageDialog.openWarning(LibPlugin.getDefault().getShell(), "Avertissement", "Le serveur n'a pas retourné de réponse.");
					}
				}
			}
		}
		return lok;
	}
	
	/**
	 * Starts a new lot. Pending edits are saved first, and a failed save stops here. A fresh
	 * attestation number is taken from StrUtil, stored as the active lot, and appended to the
	 * active-lot table; the request list and filter are then emptied. In a FmedxDpacteEditor the
	 * user chooses whether to create the first request now; other editors always call nouveau.
	 * Returns false when the save or nouveau fails.
	 */
	public boolean lotNouveau(){
		boolean lok = true;
		if (((EditorInput)getEditorInput()).getFormStatus() != 0) {
			lok = save();
		}
		if( lok ){
			((EditorInput)getEditorInput()).getGetSetFields().setRecordRefresh(false);
			String no = StrUtil.getNewNoAttest();
			getStore().setValue(LOTNOUVEAUTYPE, no);
			addRecToLotTable(no);
			getLotActifLabel().setText(LOT_ACTIF + no);
			// The array items are cleared and the form status reset to 0 before the filter is
			// cleared and its button fired, so no rows from the previous lot remain.
			setArrayItems(null);
			((EditorInput)getEditorInput()).setFormStatus(0, true);
			getFilter().setText("");
			getBFilter().notifyListeners(SWT.Selection, new Event());
			getDataTable().removeAll();
			MsgBox asd = null;
			boolean inDpActe = (this instanceof FmedxDpacteEditor);
			if( inDpActe){
				asd = new MsgBox(new Shell(Display.getDefault()), CREATIONDP, CREERSTATDP ,CREERSTATDPDETAIL) {
					protected void btnPressed(int buttonId) {
						if( buttonId == 0 ){
						}	
					}		
				};
				asd.setButtonLabels(new String[] {CREERDP_OUI, CREERDP_NON});
				asd.open();
				FmedxDpacteEditor fe = (FmedxDpacteEditor)this;
				DpActePage1Control p = ((MainDpActeControl)fe.getDataEditor().baseControl).dpActePage1;
				// The first page's default date is reset before the user's choice is acted on,
				// whichever button was pressed.
				p.txtDateDefaut.setBdText(DateText.defaultDate);
				if( asd.getButtonSelected() == 0){
					lok = nouveau();
				} else {
					((EditorInput)getEditorInput()).getGetSetFields().ShowNoRecord();
				}
			}
			if( !inDpActe) {
				lok = nouveau();
			}
		}
		return lok;
	}
	
	/**
	 * Renames a lot by moving its attestation number back one day, and rewrites every row carrying
	 * the old number, plus the archive rows when the type is Dpacte. Here the number is read as
	 * one year digit, three day digits, then the rest, which is copied unchanged. If the renamed
	 * lot was the active one, the stored value and the label follow the new number, and the list
	 * is either re-filtered or its current row reselected. Always returns true.
	 */
	public boolean lotModAttest(String attestToChange) {
			String lotActifString = getStore().getString(getStoreLotActif());
			boolean lotActif = attestToChange.equals(lotActifString);

		// Move the attestation number back one day; day 1 wraps to 365 of the previous year digit
		int l_jr = (Vfp.val(Vfp.substr(attestToChange, 2, 3)) - 1) < 1 ? 365
					: (Vfp.val(Vfp.substr(attestToChange, 2, 3)) - 1);
			// Traced: 3120ABC gives day 119 and keeps year 3, so it becomes 3119ABC; 5001ABC gives
			// day 0, which wraps to 365 with year 4, so it becomes 4365ABC.
			String s_jr = Vfp.padL(l_jr, 3);

			// The year digit drops only when the day wrapped, and year 0 wraps to 9, so 0001ABC
			// becomes 9365ABC.
			String s_an =(l_jr == 365 ? //
					(Vfp.val(attestToChange.substring(0, 1))  - 1) < 0 ? "9" : String.valueOf(Vfp.val(attestToChange.substring(0, 1)) - 1 ) //
							: attestToChange.substring(0, 1));
			// Only the first four characters change; everything from index 4 on is kept.
			String newAtte = s_an + s_jr + attestToChange.substring(4);
			// Both numbers are SQL-escaped before being placed in the update.
			FmedxBaseDAO.getInstance().updateQueryRecords(
					"update " + getTypeDeDp() + " set noattest = '" + StringEscapeUtils.escapeSql(newAtte)
							+ "' " + "where noattest = '" + StringEscapeUtils.escapeSql(attestToChange) + "'");

			if (getTypeDeDp().equals("Dpacte")) { //$NON-NLS-1$
				BaseArchive_dpacteDAO.getInstance().modNoAttestation(attestToChange, newAtte);
			}
			refreshLotTable(LOTNEW);
			if (lotActif) {
				getLotActifLabel().setText(LOT_ACTIF + newAtte);
				getStore().setValue(LOTNOUVEAUTYPE, newAtte);
				if ((getFilter().getText() != null)
						&& !getFilter().getText().equals("")) { //$NON-NLS-1$
				getFilter().setText(""); //$NON-NLS-1$
				getBFilter().notifyListeners(SWT.Selection, new Event());
			} else {
				selectRecord(getDataTable(), getDataTable().getSelectionIndex());
			}
			}
			return true;
		}
	
	/**
	 * Deletes every row of the lot through deleteSQLforLot. The active lot is read straight from
	 * the plugin preference store; when it is the deleted lot, the stored value is blanked and the
	 * list shows no record. Callers reload the lot tables themselves. Always returns true.
	 */
	public boolean lotEffacer(String noattest) {
		getTabFolderLots().getSelectionIndex();
		BaseDpacteDAO.getInstance().deleteSQLforLot(getTypeDeDp(), noattest);
		String lotActif = FmedxPlugin.getPlugin().getPreferenceStore().getString(LOTNOUVEAUTYPE);
		if (lotActif.equals(noattest)) {
			FmedxPlugin.getPlugin().getPreferenceStore().setValue(LOTNOUVEAUTYPE,
					""); //$NON-NLS-1$
			((EditorInput)getEditorInput()).getGetSetFields().getActiveTable().clearAll();
			((EditorInput)getEditorInput()).getGetSetFields().ShowNoRecord();
		}
		return true;
	}
	
	/**
	 * Terminates the given lots. Pending edits are saved first, and a failed save returns false
	 * without touching anything. The archive bit is set to 1 before doTermineLot transmits the
	 * lots. If the stored active lot is among them, compared after trimming both sides, it is
	 * replaced by LOTNOUVEAUTYPED in the store and label, and the list is cleared. Both lot tables
	 * are then reloaded.
	 */
	public boolean lotTerminer(List<String> lots) {
		boolean lok = true;
		if (((EditorInput)getEditorInput()).getFormStatus() != 0) {
			lok = save();
		}
		if( lok ){
		BaseDpacteDAO.getInstance().setArchiveBit(lots, 1);
		doTermineLot(lots);
			String lotActifString = getStore().getString(LOTNOUVEAUTYPE);
		getLotActifLabel().setText(lotActifString);
			for (int i=0; i < lots.size() ; i++) {
				if( lotActifString.trim().equals(lots.get(i).trim()) ){
				getStore().setValue(LOTNOUVEAUTYPE, this.LOTNOUVEAUTYPED);
				((EditorInput)getEditorInput()).getGetSetFields().getActiveTable().clearAll();
				getLotActifLabel().setText(LOTNOUVEAUTYPED);
				break;
			}
		}
		refreshLotTable(LOTNEW);
		refreshLotTable(LOTOLD);
		refreshLotTable(LOTNEW);
		}
		return lok;
	}
	/**
	 * Reactivates each lot in turn; every element is cast to String before doReactiveLot runs.
	 * Always returns true.
	 */
	public boolean lotReactiver(Object[] lots) {
		for (Object lotItem : lots){
			String lot = (String) lotItem;
			doReactiveLot(lot);
			}
		return true;
	}	
	
	/**
	 * Reloads one lot table from getArrLotsDp and keeps the user's selection. The work runs
	 * synchronously on the display thread and shares tableToReload and recKey with the Runnable.
	 * recKey starts as "___", so no row is reselected when none was selected before. After the
	 * reload, a non-empty filter is cleared and re-run, and the row whose first column equals the
	 * old selection is selected again.
	 */
	public void refreshLotTable(String type) {
		tableToReload = type.indexOf("new") > -1 ? getLotsNouveauTable() : getLotsAncienTable(); //$NON-NLS-1$
		recKey = "___"; //$NON-NLS-1$
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				if ((tableToReload.getSelection() != null)
						&& (tableToReload.getSelection().length > 0)) {
					recKey = tableToReload.getSelection()[0].getText(0);
				}
				// Waits in 500 ms steps while another reload is fetching lot data, then marks this
				// one as fetching for the length of the query.
				while (refreshingLots) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
				refreshingLots = true;
				String[][] arrLotsDp = FmedxBaseDAO.getInstance().getArrLotsDp(type);
				refreshingLots = false;

				String[] titles = new String[] { ATTESTATION, NB, HONHRE };
				// With the Dpacte page control, a null result for the active lots disables the
				// first page's controls.
				if( getDataEditor().baseControl instanceof MainDpActeControl ){
					if ((arrLotsDp == null) && (type.indexOf("new") > -1)) { //$NON-NLS-1$
						enablePage1Control(false);
					}
				}
				addDataTable(tableToReload, titles, arrLotsDp);
				if ((getFilter().getText() != null)
						&& !getFilter().getText().equals("")) { //$NON-NLS-1$
					getFilter().setText(""); //$NON-NLS-1$
					getBFilter().notifyListeners(SWT.Selection, new Event());
				}
				for (int i = 0; i < tableToReload.getItems().length; i++) {
					String no = tableToReload.getItems()[i].getText(0);
					if (no.equals(recKey)) {
						tableToReload.setSelection(i);
						break;
					}
				}
			}
		});
	}
	
	/**
	 * After the superclass update, New, Copy and Delete stay enabled only while an active lot
	 * exists. A stored value counts as a lot only if something other than '0' characters and
	 * spaces remains, so an empty value or 0000000 disables them. The data area is then enabled
	 * only while the active-lot tab is showing; for the Dpacte page it also needs at least one
	 * listed request or a non-zero form status.
	 */
	public void refreshEdit(){
		super.refreshEdit();
		boolean lotActif = FmedxPlugin.getPlugin().getPreferenceStore().getString(LOTNOUVEAUTYPE).replaceAll("0", "").trim().length() > 0;	
		if( FmedxPlugin.actionNew != null ){
			FmedxPlugin.actionNew.setEnabled(FmedxPlugin.actionNew.isEnabled() && lotActif);
		}
		if( FmedxPlugin.actionCopy != null ){
			FmedxPlugin.actionCopy.setEnabled(FmedxPlugin.actionCopy.isEnabled() && lotActif);
		}
		if( FmedxPlugin.actionDelete != null ){
			FmedxPlugin.actionDelete.setEnabled(FmedxPlugin.actionDelete.isEnabled()  && lotActif);
		}
		if( getDataEditor().baseControl instanceof MainDpControl ){
			// The composite three levels above the data editor's instance is the one enabled or
			// disabled; the control's help field is then published to FmedxPlugin.stAideDyn.
			Composite p = getDataEditor().getCompInstance().getParent().getParent().getParent();
			p.setEnabled( getTabFolderLots().getSelectionIndex() == 0 );
			FmedxPlugin.stAideDyn = ((MainDpControl)getDataEditor().baseControl).stAideDyn;
		} else if( getDataEditor().baseControl instanceof MainDpActeControl ){
			EditorInput ei = (EditorInput)getEditorInput();
			Table at = ei.getGetSetFields().getActiveTable();
			int nStatus = ei.getFormStatus();
			int itemCount= at.getItemCount();
			enablePage1Control( ( getTabFolderLots().getSelectionIndex() == 0 ) && (itemCount > 0 || nStatus > 0) );
		}
	}
	
	/**
	 * Enables or disables every group and button on the first Dpacte page together. It casts
	 * baseControl to MainDpActeControl, so its callers check that type first.
	 */
	void enablePage1Control(boolean enable){
		DpActePage1Control p = ((MainDpActeControl)getDataEditor().baseControl).dpActePage1;
		p.actes.setEnabled(enable);
		p.dates.setEnabled(enable);
		p.cs.setEnabled(enable);
		p.diagnostic.setEnabled(enable);
		p.infoGeneral.setEnabled(enable);
		p.mdRef.setEnabled(enable);
		p.notes.setEnabled(enable);
		p.paiement.setEnabled(enable);
		p.patientActe.setEnabled(enable);
		p.visites.setEnabled(enable);
		p.txtNoDp.setEnabled(enable);
		p.txtNoAtt.setEnabled(enable);
		p.btnManuel.setEnabled(enable);
		p.btnMdFam.setEnabled(enable);
		p.btnSelectModele.setEnabled(enable);
	}

	/**
	 * Prints after a lot transmission, passing autoSelectDp 1 so that the billing document
	 * matching the configured column count is pre-checked. When the form has unsaved changes, a
	 * dialog offers Save or Cancel; its callback sets the inherited show flag, and Cancel skips
	 * printing. Always returns true.
	 */
	public boolean lotImprimer(){
			show = true;
			if (((EditorInput)getEditorInput()).getFormStatus() != 0) {
				MsgBox msg = new MsgBox(getBFilter().getShell(),
						IMPRESSION, null,
						MSG_IMPRESSION, 4, new String[] {
								SAVE, ANNULER }, 0, DETAILS) {
					protected void btnPressed(int buttonId) {
						if (buttonId == 0){
							save();
						} else {
							show = false;
					}
				}
			};
			msg.open();
		}
		if (show) {
			print(1);
		}
		return true;
	}
	
	/**
	 * Same flow as lotImprimer, but passes autoSelectDp 0, so no report is pre-checked, and does
	 * nothing when the data editor has no base control.
	 */
	public boolean onPrint() {
		IBaseControl baseControl = getDataEditor().baseControl;
		if( baseControl != null ){ 
			show = true;
			if (((EditorInput)getEditorInput()).getFormStatus() != 0) {
				MsgBox msg = new MsgBox(getBFilter().getShell(),
						IMPRESSION, null,
						MSG_IMPRESSION, 4, new String[] {
								SAVE, ANNULER }, 0, DETAILS) {
					protected void btnPressed(int buttonId) {
						if (buttonId == 0){
								save();
							} else {
							show = false;
						}
					}
				};
				msg.open();
			}
			if (show) {
				print(0);
			}
		}
		return true;
	}

	/**
	 * Chooses what to print from the Dpacte page folder. Tab 0, or any non-Dpacte control, opens
	 * the report dialog for lots; tab 2 delegates to the third page's own print; tab 1 prints
	 * nothing. The report set and the file name handed to PrintDialog depend on the table name,
	 * and an unknown table opens the dialog with an empty list.
	 */
	private void print(int autoSelectDp) {
		int isInList = 0;
		if( getDataEditor().baseControl instanceof MainDpActeControl){
			CTabFolder pages = ((MainDpActeControl)getDataEditor().baseControl).folder;
			if( pages.getSelectionIndex() == 1 ){
				isInList = 1;
			} else if( pages.getSelectionIndex() == 2 ){
				isInList = 2;
			}
		}
		if( isInList == 0){
			List<String> lotToMod = new ArrayList<String>();
			List<TableItem> itemToMod = new ArrayList<TableItem>();
			// Lots checked in the toolbar are collected; when none are checked, only the active
			// lot is printed. All values are escaped before going into IN lists and LIKE clauses.
			int selectedCount = toolBarLots.getSelectedItmes(itemToMod, lotToMod);
			if (selectedCount == 0) {
				lotToMod.add(getStore().getString(LOTNOUVEAUTYPE));
			}
			lotToMod = escapeSqlValues(lotToMod);

			String printFiles = ".printDpEditor.xml"; //$NON-NLS-1$
			// for Dpacte
			String whereForLike = ""; //$NON-NLS-1$
			// Builds an OR of prefix matches on attnce; for example, lots 1234567 and 2345678 give
			// a.attnce like '1234567%' OR a.attnce like '2345678%'.
			for (String lot : lotToMod) {
				whereForLike += (whereForLike.length() == 0 ? //
						" a.attnce like '" + lot + "%'" : //$NON-NLS-1$ //$NON-NLS-2$
						" OR a.attnce like '" + lot + "%'"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			List<PrintDialogTools> printDialogToolsLst = new ArrayList<PrintDialogTools>();
			String sep = System.getProperty("file.separator"); //$NON-NLS-1$
			if (getTableName().toLowerCase().equals("dpacte")) { //$NON-NLS-1$
				File infoFile = new File(JasperUtilPlugin.getLocation() + getTableName() + sep + "DocumentDeFacturation2.info"); //$NON-NLS-1$
				// The first report prints only the current request: its query takes the current
				// record key as the param parameter.
				PrintDialogTools printDialogTools = new PrintDialogTools(infoFile) { //
					public List<String[]> getData() {
						return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecordsWithStringParam(getQueryString(), "param", getPk()));
					}
				};
				printDialogTools.setReportFile(JasperUtilPlugin.getLocation() + getTableName() + sep + "DocumentDeFacturation2.jasper");
				printDialogTools.setReportNameLabel(DEMANDE_DE_PAIEMENT_SU00E9LECTIONNU00E9E);
				printDialogTools.setPk(getDataEditor().getGetSet().getKey());
				printDialogToolsLst.add(printDialogTools);
				String reportName = "DocumentDeFacturation2"; //$NON-NLS-1$
				printDialogTools = new PrintDialogTools(infoFile) { //
					public List<String[]> getData() {
						return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecords(getQueryString(), false));
					}
				};
				printDialogTools.setReportFile(JasperUtilPlugin.getLocation() //
						+ getTableName() + sep + reportName + ".jasper"); //$NON-NLS-1$
				printDialogTools.setReportNameLabel(DOCUMENT_DE_FACTURATION_2_COLONNES);
				// The 2-column and 3-column documents cover every request of the chosen lots,
				// joined to their professional.
				printDialogTools.setWhere("where d.noattest in (" + StrUtil.getStringFromList(lotToMod) + ") and d.noprof = p.code"); //$NON-NLS-1$ //$NON-NLS-2$
				// When called from lotImprimer, the document whose column count matches the
				// configured setting (2 here, 3 below) is pre-checked.
				if( autoSelectDp == 1){
					if(BaseConfig_dataDAO.getInstance().getDocfactacteNbCol() == 2){
						printDialogTools.setForceCheckedItem(true);
					}
				}
				printDialogToolsLst.add(printDialogTools);
				reportName = "DocumentDeFacturation3"; //$NON-NLS-1$
				printDialogTools = new PrintDialogTools(infoFile) { //
					public List<String[]> getData() {
						return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecords(getQueryString(), false));
					}
				};
				printDialogTools.setReportFile(JasperUtilPlugin.getLocation() //
						+ getTableName() + sep + reportName + ".jasper"); //$NON-NLS-1$
				printDialogTools.setReportNameLabel(DOCUMENT_DE_FACTURATION_3_COLONNES);
				printDialogTools.setWhere("where d.noattest in (" + StrUtil.getStringFromList(lotToMod) + ") and d.noprof = p.code"); //$NON-NLS-1$ //$NON-NLS-2$
				if( autoSelectDp == 1){
					if(BaseConfig_dataDAO.getInstance().getDocfactacteNbCol() == 3){
						printDialogTools.setForceCheckedItem(true);
					}
				}
				printDialogToolsLst.add(printDialogTools);
				reportName = "SommaireDeFacturation"; //$NON-NLS-1$
				infoFile = new File(JasperUtilPlugin.getLocation() + getTableName() + sep + reportName + ".info"); //$NON-NLS-1$
				printDialogTools = new PrintDialogTools(infoFile) { //
					public List<String[]> getData() {
						System.out.println(getQueryString());
						return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecords(getQueryString(), false));
					}
				};
				printDialogTools.setReportFile(JasperUtilPlugin.getLocation() //
						+ getTableName() + sep + reportName + ".jasper"); //$NON-NLS-1$
				printDialogTools.setReportNameLabel(SOMMAIRE_SELON_LES_ARCHIVES + " - LOTS"); //$NON-NLS-1$
				// The archive summary and the code statistics match archive rows by lot-number
				// prefix, while the request summary matches exact lot numbers.
				printDialogTools.setWhere("where (" + whereForLike + ") and a.ar_md = p.code"); //$NON-NLS-1$ //$NON-NLS-2$
				printDialogToolsLst.add(printDialogTools);
				reportName = "SommaireDeFacturationDp"; //$NON-NLS-1$
				infoFile = new File(JasperUtilPlugin.getLocation() + getTableName() + sep + reportName + ".info"); //$NON-NLS-1$
				printDialogTools = new PrintDialogTools(infoFile) { //
					public List<String[]> getData() {
						return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecords(getQueryString(), false));
					}
				};
				printDialogTools.setReportFile(JasperUtilPlugin.getLocation() //
						+ getTableName() + sep + reportName + ".jasper"); //$NON-NLS-1$
				printDialogTools.setReportNameLabel(SOMMAIRE_SELON_LES_DEMANDES_DEPAIEMENT);
				printDialogTools.setWhere("where a.noattest in (" + StrUtil.getStringFromList(lotToMod) + ") and a.noprof = p.code"); //$NON-NLS-1$ //$NON-NLS-2$
				printDialogToolsLst.add(printDialogTools);
				reportName = "statCode"; //$NON-NLS-1$
				infoFile = new File(JasperUtilPlugin.getLocation() + getTableName() + sep + reportName + ".info"); //$NON-NLS-1$
				printDialogTools = new PrintDialogTools(infoFile) { //
					public List<String[]> getData() {
						String select = getSelect();
						String sousSelect = ""; //$NON-NLS-1$
						// Replace the VALID...VALID block with the list of codes it selects
						if (select.indexOf("VALID") != -1) { //$NON-NLS-1$
							// The inner select is the text between the first and the last VALID.
							// Its results become a quoted, comma-separated list, and the greedy
							// replaceAll swaps the whole VALID...VALID span for that list, so
							// results X and Y turn in (VALID...VALID) into in ('X','Y').
							int deb = select.indexOf("VALID"); //$NON-NLS-1$
							int fin = select.lastIndexOf("VALID"); //$NON-NLS-1$
							String sSelect = select.substring(deb + 5, fin);
							List<String> lst = (List) ValidBaseDAO.getInstance()
									.getAllRecordsValid(sSelect);
							boolean isFirst = true;
							for (String accsstCode : lst) {
								String virgule;
								if (isFirst) {
									virgule = ""; //$NON-NLS-1$
									isFirst = false;
								} else {
									virgule = ","; //$NON-NLS-1$
								}
								sousSelect += virgule + "'" + accsstCode + "'"; //$NON-NLS-1$ //$NON-NLS-2$
							}
							select = select.replaceAll("VALID.+VALID", sousSelect); //$NON-NLS-1$
						}
						String queryString = select + " " //$NON-NLS-1$
								+ getWhere() + " " + getOrder(); //$NON-NLS-1$
						return getObjectInListAsString(FmedxBaseDAO.getInstance()
								.getAllRecords(queryString, false));
					}
				};
				printDialogTools.setReportFile(JasperUtilPlugin.getLocation() //
						+ getTableName() + sep + reportName + ".jasper"); //$NON-NLS-1$
				printDialogTools.setReportNameLabel(STATISTIQUES_SUR_LES_CODES);
				printDialogTools.setWhere("where (" + whereForLike + ") and a.ar_md = p.code"); //$NON-NLS-1$ //$NON-NLS-2$
				printDialogToolsLst.add(printDialogTools);
				reportName = "SommaireDeFacturationDate"; //$NON-NLS-1$
				infoFile = new File(JasperUtilPlugin.getLocation() + getTableName() + sep + reportName + ".info"); //$NON-NLS-1$
				printDialogTools = new PrintDialogTools(infoFile) { //
					public List<String[]> getData() {
						String qry = getQueryString();
						// The placeholders <DEBUT> and <FIN> in the where clause take the period
						// bounds, formatted with dtos on PostgreSQL and with dtoc elsewhere. The
						// first date_debut and date_fin in the query are replaced by the same
						// bounds as literal strings formatted with dtoc.
						if (ConnectionFactory.isPatientRecordDialectPostgres()) {
							qry = qry.replaceFirst("<DEBUT>", DateUtil.dtos(getDateDebut())).replaceFirst("<FIN>", DateUtil.dtos(getDateFin())); //$NON-NLS-1$ //$NON-NLS-2$
							qry = qry.replaceFirst("date_debut", "'" + DateUtil.dtoc(getDateDebut()) + "' as date_debut").replaceFirst("date_fin", "'" + DateUtil.dtoc(getDateFin()) + "' as date_fin"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						} else {
							qry = qry.replaceFirst("<DEBUT>", DateUtil.dtoc(getDateDebut())).replaceFirst("<FIN>", DateUtil.dtoc(getDateFin())); //$NON-NLS-1$ //$NON-NLS-2$
							qry = qry.replaceFirst("date_debut", "'" + DateUtil.dtoc(getDateDebut()) + "' as date_debut").replaceFirst("date_fin", "'" + DateUtil.dtoc(getDateFin()) + "' as date_fin"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						}
						System.out.println(qry);
						return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecords(qry, false));
					}
				};
				printDialogTools.setNeedsDate(true);
				// The default period runs from January 1 to December 31 of the current year. The
				// second calendar is a clone, so changing its month leaves the first one
				// untouched.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.MONTH, Calendar.JANUARY);
				cal.set(Calendar.DAY_OF_MONTH, 1);
				printDialogTools.setDateDebut(cal);
				Calendar cal2 = (Calendar) cal.clone();
				cal2.set(Calendar.MONTH, Calendar.DECEMBER);
				cal2.set(Calendar.DAY_OF_MONTH, 31);
				printDialogTools.setDateFin(cal2);
				printDialogTools.setReportFile(JasperUtilPlugin.getLocation() //
						+ getTableName() + sep + reportName + ".jasper"); //$NON-NLS-1$
				printDialogTools.setReportNameLabel("PROFIL DE PRATIQUE - DATE"); //$NON-NLS-1$
				printDialogTools.setWhere("where (a.ar_date between '<DEBUT>' AND '<FIN>') and a.ar_md = p.code"); //$NON-NLS-1$
				printDialogToolsLst.add(printDialogTools);
				printFiles = ".fmedxDpactePrint.xml"; //$NON-NLS-1$
			} else if (getTableName().equals("Ent_fix")) { //$NON-NLS-1$
				String reportName = "FixeReport"; //$NON-NLS-1$
				File infoFile = new File(JasperUtilPlugin.getLocation() + getTableName() + sep + reportName + ".info"); //$NON-NLS-1$
				PrintDialogTools printDialogTools = new PrintDialogTools(infoFile) { //
					public List<String[]> getData() {
						return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecords(getQueryString(), false));
					}
				};
				printDialogTools.setReportFile(JasperUtilPlugin.getLocation() //
						+ getTableName() + sep + reportName + ".jasper"); //$NON-NLS-1$
				printDialogTools.setReportNameLabel(DOCUMENT_DE_FACTURATION);
				printDialogTools.setWhere("where d.noattest in (" + StrUtil.getStringFromList(lotToMod) + ") and d.noprof = p.code"); //$NON-NLS-1$ //$NON-NLS-2$
				printDialogTools.setForceCheckedItem(true);
				printDialogToolsLst.add(printDialogTools);
				printFiles = ".fmedxFixPrint.xml"; //$NON-NLS-1$
			} else if (getTableName().equals("Ent_mix")) { //$NON-NLS-1$
				String reportName = "MixteReport"; //$NON-NLS-1$
				File infoFile = new File(JasperUtilPlugin.getLocation() + getTableName() + sep + reportName + ".info"); //$NON-NLS-1$
				PrintDialogTools printDialogTools = new PrintDialogTools(infoFile) { //
					public List<String[]> getData() {
						return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecords(getQueryString(), false));
					}
				};
				printDialogTools.setReportFile(JasperUtilPlugin.getLocation() //
						+ getTableName() + sep + reportName + ".jasper"); //$NON-NLS-1$
				printDialogTools.setReportNameLabel(DOCUMENT_DE_FACTURATION);
				printDialogTools.setWhere("where d.noattest in (" + StrUtil.getStringFromList(lotToMod) + ") and d.noprof = p.code"); //$NON-NLS-1$ //$NON-NLS-2$
				printDialogTools.setForceCheckedItem(true);
				printDialogToolsLst.add(printDialogTools);
				printFiles = ".fmedxMixPrint.xml"; //$NON-NLS-1$
			} else if (getTableName().equals("Ent_hor")) { //$NON-NLS-1$
				String reportName = "VacationReport"; //$NON-NLS-1$
				File infoFile = new File(JasperUtilPlugin.getLocation() + getTableName() + sep + reportName + ".info"); //$NON-NLS-1$
				PrintDialogTools printDialogTools = new PrintDialogTools(infoFile) { //
					public List<String[]> getData() {
						return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecords(getQueryString(), false));
					}
				};
				printDialogTools.setReportFile(JasperUtilPlugin.getLocation() //
						+ getTableName() + sep + reportName + ".jasper"); //$NON-NLS-1$
				printDialogTools.setReportNameLabel(DOCUMENT_DE_FACTURATION);
				printDialogTools.setWhere("where d.noattest in (" + StrUtil.getStringFromList(lotToMod) + ") and d.noprof = p.code"); //$NON-NLS-1$ //$NON-NLS-2$
				printDialogTools.setForceCheckedItem(true);
				printDialogToolsLst.add(printDialogTools);
				printFiles = ".fmedxVacPrint.xml"; //$NON-NLS-1$
			}

			new PrintDialog(getBFilter().getShell(), printFiles,
					printDialogToolsLst, 0, null);
		} else if( isInList == 2){
			DpActePage3Control p = ((MainDpActeControl)getDataEditor().baseControl).dpActePage3;
			p.print();
		}
	}
	
	/**
	 * Appends a newly created lot to the active-lot table with 0 requests and a 0.00 total, then
	 * selects it and scrolls to it.
	 */
	public void addRecToLotTable(String noAttest) {
		Table activeTable = getLotsNouveauTable();
		TableItem item = new TableItem(activeTable, SWT.NONE);
		item.setText(new String[] { noAttest, "0", "0.00" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		activeTable.update();
		activeTable.setSelection(activeTable.getItemCount() - 1);
		activeTable.showSelection();
		activeTable.redraw();
	}	
	
	/**
	 * Transmits the lots through the subclass's EnvoieRegie, and does nothing further unless
	 * verifParamCommunication passes. doCommunication returns 0 for no success, 1 for a full
	 * transmission and any other value for a partial one. The last two print the lots and stamp
	 * date_sent on every row of the lots. Whatever the result, the active lot is reset to
	 * LOTNOUVEAUTYPED and the list is emptied.
	 */
	public void doTermineLot(List<String> lesLots) {
		// Lot numbers are escaped before being joined for the IN clause, and the timestamp is
		// taken before the transmission starts.
		String lotsSelected = StrUtil.getStringFromList(escapeSqlValues(lesLots));
		String dateSent = Vfp.ttoc(Calendar.getInstance(), 1);
		getStore().getString(LOTNOUVEAUTYPE);
		// The lots are copied into an array, in list order, for getEnvoieRegie.
		String[] lotsArr = new String[lesLots.size()]; 
		int i = 0;
		Iterator<String> iter = lesLots.iterator(); 
		while( iter.hasNext()){
			lotsArr[i] = (String)iter.next();
			i++;
		}
		int intResultat = 0;
		EnvoieRegie prepLot = getEnvoieRegie(lotsArr);
		if(prepLot.verifParamCommunication()){
	 		intResultat = prepLot.doCommunication();
	 		switch(intResultat) {
	 		//aucun succès
	 		case 0:
	 			new OkMsgBox(getFilter().getShell(), CommunicateClientRamq.ERREUR_TITRE, 
	 					CommunicateClientRamq.ERREUR_TEXT, CommunicateClientRamq.ERREUR_DETAILS);
	 			break;
	 		//Transmission complète
	 		case 1:
	 			new OkMsgBox(getFilter().getShell(), CommunicateClientRamq.SUCCES_TITRE, 
		 			CommunicateClientRamq.SUCCES_TEXT, CommunicateClientRamq.SUCCES_DETAILS);
	 			lotImprimer();
	 			break;
	 		//Transmission partielle
	 		default:
	 			new OkMsgBox(getFilter().getShell(), CommunicateClientRamq.PARTIEL_TITRE, 
		 			CommunicateClientRamq.PARTIEL_TEXT, CommunicateClientRamq.PARTIEL_DETAILS);
	 			lotImprimer();
	 		break;	 			
	 			 			
	 		} // fin switch(intResultat) //		
	 		
	 		if (intResultat != 0) {
				FmedxBaseDAO.getInstance().updateQueryRecords(
						"update " + getTableName() + " " + "set date_sent = '"
								+ dateSent + "' where noattest IN ("
								+ lotsSelected + ")");
	 		}
	 		getStore().setValue(LOTNOUVEAUTYPE, this.LOTNOUVEAUTYPED);
	 		getLotActifLabel().setText(LOT_ACTIF + LOTNOUVEAUTYPED);
	 		((EditorInput)getEditorInput()).getGetSetFields().getActiveTable().clearAll();
	 		refreshActions();
	 		((EditorInput)getEditorInput()).getGetSetFields().ShowNoRecord();
	 	}
	}
	
	
	/**
	 * Deactivates a lot after confirmation by setting date_sent to today on all its rows without
	 * transmitting it, which also makes those requests read-only through isCanEdit. Derby gets a
	 * -00.00.00 time suffix, H2 a 00:00:00 suffix, and other dialects the bare date. If it was the
	 * active lot, the stored value becomes LOTNOUVEAUTYPED and the list is cleared. After a 1.5 s
	 * pause the active table is emptied and reloaded, while the terminated table is emptied and
	 * refilled the next time its tab is selected.
	 */
	public void doDesactiveLot(String noAttest) {
		if (Dialog.onAlert(QUESTION, CONFIR_DESACTIVE + noAttest + ".")) { //$NON-NLS-1$
			String dateSent = FmedxPlugin.TODAY + (ConnectionFactory.isPatientRecordDialectDerby()?"-00.00.00":ConnectionFactory.isPatientRecordDialectH2()?" 00:00:00":""); //$NON-NLS-1$ //$NON-NLS-2$
			FmedxBaseDAO.getInstance().updateQueryRecords("update " + //$NON-NLS-1$
					getTypeDeDp() + " set date_sent = '" + dateSent + "' " + //$NON-NLS-1$ //$NON-NLS-2$
					"where noattest IN ('" + StringEscapeUtils.escapeSql(noAttest) + "')"); //$NON-NLS-1$ //$NON-NLS-2$
		String lotActifString = getStore().getString(LOTNOUVEAUTYPE);
		boolean lotActif = noAttest.equals(lotActifString);
		if (lotActif) {
			getStore().setValue(LOTNOUVEAUTYPE, this.LOTNOUVEAUTYPED);
			((EditorInput)getEditorInput()).getGetSetFields().getActiveTable().clearAll();
		}
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
		getLotsNouveauTable().removeAll();
		refreshLotTable(LOTNEW);
		getLotsAncienTable().removeAll();
		getLotsAncienTable().update();
		}
	}
	
		
	/**
	 * Reopens a lot by clearing date_sent and its archive flag; the flag column is dp_arch for
	 * Dpacte and archive for other types. After a 1.5 s pause the terminated table is reloaded,
	 * and the active table is emptied; the tab listener reloads it when that tab is next selected
	 * while empty.
	 */
	public void doReactiveLot(String noAttest) {
		String archiveColumn  = "dp_arch";
		if (!getTypeDeDp().equals("Dpacte")) {
			archiveColumn = "archive";
		}
		
	FmedxBaseDAO.getInstance()
		.updateQueryRecords(
				"update " + getTypeDeDp()
						+ " set date_sent = NULL, " + archiveColumn + "=0 where noattest = '" + StringEscapeUtils.escapeSql(noAttest) + "'");
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
		}
		getLotsAncienTable().removeAll();
		refreshLotTable(LOTOLD);
		getLotsNouveauTable().removeAll();
		getLotsNouveauTable().update();
	}
	
	/**
	 * Subclasses return the request rows of one lot; activateLot passes them to setArrayItems.
	 */
	public abstract String[][] getArrDp(String noAttest);
	
	/**
	 * Shows the given lot: sets the label, loads the request rows from getArrDp, and rebuilds the
	 * data table with the input's column titles. It does not change the stored active lot, so
	 * callers that need that set LOTNOUVEAUTYPE first. A non-empty filter is cleared and re-run;
	 * otherwise the last record is selected.
	 */
	public void activateLot(String recKey){
		
		getLotActifLabel().setText(LOT_ACTIF + recKey);
		setArrayItems(getArrDp(recKey));
		addDataTable(getDataTable(), ((EditorInput)getEditorInput()).getGetSetFields().getColumnHeaderTitle());
		if ((getFilter().getText() != null)
				&& !getFilter().getText().equals("")) { //$NON-NLS-1$
		getFilter().setText(""); //$NON-NLS-1$
		getBFilter().notifyListeners(SWT.Selection, new Event());
		} else {
			selectLastRecord(getDataTable());
	}
	}	
	/**
	 * For a String, selects the first row whose column-1 key starts with the trimmed value, and
	 * reports whether one was found; an Integer or any other object selects nothing. The label is
	 * switched to the list message in every case.
	 */
	public boolean showRecordInTable(Object o){
		boolean foundIt = false;
		if (o instanceof String) {
			String s = ((String)o).trim();
			String[][] arr = getDataEditor().getGetSet().getDataArr();
			if( arr != null ){
				for(int i=0; i< arr.length; i++){
					String pk = arr[i][1];
					if( pk.startsWith(s)){
						getDataEditor().getGetSet().getActiveTable().select(i);
						foundIt =  true;
						break;
					}	
					}
					}
			// Show record.
		} else if (o instanceof Integer) {
			
				}
		getLotActifLabel().setText(DONNEE_LISTE);
		return foundIt;
		}
	
	/**
	 * Builds the lots panel on leftForm: a title, a separator, the lot toolbar, and a two-tab
	 * folder whose first tab holds the active-lot table and second the terminated-lot table. Below
	 * the panel it places the active-lot label, filled from the store. It also records the table
	 * name and the preference key that the lot actions use. Tab 0 is selected when the panel is
	 * built.
	 */
	protected void createGestionLots(Composite parentForm, String typeDp, String lotActif) {
		setTypeDeDp(typeDp);
		setStoreLotActif(lotActif);
		gestionLots = new Composite(leftForm, SWT.NONE);
		FormData fd = FmedxLayout.createFormData(new int[][] { {0, 0}, null, {0, 0},
				{100, 0}}, null);
		gestionLots.setLayoutData(fd);
		FormLayout fl = FmedxLayout.createFormLayout();
		gestionLots.setLayout(fl);
		Label gestionLotsLabel = FmedxLayout.createLabel(gestionLots, GESTION);
		fd = FmedxLayout.createFormData(new int[][] { {0, 5}, null, {2, 0}, {80, 0}}, null);
		gestionLotsLabel.setLayoutData(fd);
		Label separator = new Label(gestionLots, SWT.SEPARATOR | SWT.HORIZONTAL);
		fd = FmedxLayout.createFormData(new int[][] { null, null, {0, 0}, {100, 0}},
				new FormObjectPosition(gestionLotsLabel, 0, 0));
		separator.setLayoutData(fd);
		toolBarLots = new ToolBarLots(gestionLots, this);
		setToolBarGestionDesLots(toolBarLots.getToolBar());
		fd = FmedxLayout.createFormData(new int[][] { null, null, {2, 0}, {100, 0}},
				new FormObjectPosition(separator, 0, 3));
		getToolBarGestionDesLots().setLayoutData(fd);

		setTabFolderLots(new CTabFolder(gestionLots, SWT.BORDER));
		fd = FmedxLayout.createFormData(new int[][] { null, null, {0, 0}, {100, 0}},
				new FormObjectPosition(getToolBarGestionDesLots(), 0, 3));
		getTabFolderLots().setLayoutData(fd);
		CTabItem item1 = new CTabItem(getTabFolderLots(), SWT.NONE);
		item1.setText(NEW);
		Composite compForTabFolder1 = new Composite(getTabFolderLots(), SWT.BORDER);
		compForTabFolder1.setLayout(FmedxLayout.createFormLayout());
		item1.setControl(compForTabFolder1);
		getTabFolderLots().setSelection(0);
		Composite compForTable1 = new Composite(compForTabFolder1, SWT.NONE);
		fd = FmedxLayout.createFormData(new int[][] { {0, 0}, {100, 0}, {0, 0}, {100, 0}}, null);
		fd.height = 100;
		compForTable1.setLayoutData(fd);		
		compForTable1.setLayout(FmedxLayout.createFormLayout());

		// Four-column check tables; the first column is 30 wide here and 70 on the terminated tab.
		setLotsNouveauTable(FmedxLayout.createCheckTable(compForTable1, 4));
		getLotsNouveauTable().getColumn(0).setWidth(30);
		getLotsNouveauTable().getColumn(1).setWidth(100);
		getLotsNouveauTable().getColumn(2).setWidth(50);
		getLotsNouveauTable().getColumn(3).setWidth(50);

		fd = FmedxLayout.createFormData(new int[][] { {0, 0}, {100, 0}, {0, 0}, {100, 0}}, null);
		getLotsNouveauTable().setLayoutData(fd);

		CTabItem item2 = new CTabItem(getTabFolderLots(), SWT.NONE);
		item2.setText(TERMINE);
		Composite compForTabFolder2 = new Composite(getTabFolderLots(), SWT.BORDER);
		compForTabFolder2.setLayout(FmedxLayout.createFormLayout());
		item2.setControl(compForTabFolder2);
		Composite compForTable2 = new Composite(compForTabFolder2, SWT.NONE);
		fd = FmedxLayout.createFormData(new int[][] { {0, 0}, {100, 0}, {0, 0}, {100, 0}}, null);
		compForTable2.setLayoutData(fd);	
		compForTable2.setLayout(FmedxLayout.createFormLayout());
		// Switching tabs updates the toolbar and allows adding only on tab 0. A table is reloaded
		// only when it has no rows, so tables emptied by deactivation or reactivation refill here.
		// Returning to tab 0 also shows the stored active lot again.
		getTabFolderLots().addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e) {
				int selection = ((CTabFolder)e.widget).getSelectionIndex();
				toolBarLots.refresh(selection);
				setCanAdd(selection == 0);
				refresh();
				if( selection == 0){
					if (getLotsNouveauTable().getItemCount() == 0) {
						refreshLotTable(LOTNEW);
					}
					String lotActifString = getStore().getString(LOTNOUVEAUTYPE);
					activateLot(lotActifString);
				} else {
					if (getLotsAncienTable().getItemCount() == 0) {
						refreshLotTable(LOTOLD);
					}
				}
				refreshEdit();
			}
		});
		setLotsAncienTable(FmedxLayout.createCheckTable(compForTable2, 4));
		getLotsAncienTable().getColumn(0).setWidth(70);
		getLotsAncienTable().getColumn(1).setWidth(100);
		getLotsAncienTable().getColumn(2).setWidth(50);
		getLotsAncienTable().getColumn(3).setWidth(50);

		fd = FmedxLayout.createFormData(new int[][] { {0, 0}, {100, 0}, {0, 0}, {100, 0}}, null);
		fd.height = 100;
		getLotsAncienTable().setLayoutData(fd);
		// The label text uses the lot stored under the lotActif key, and the label sits just below
		// the lots panel.
		String lotActifString = getStore().getString(lotActif);
		setLotActifLabel(FmedxLayout.createLabel(leftForm, LOT_ACTIF
				+ lotActifString));
		fd = FmedxLayout.createFormData(new int[][] { null, null, {2, 0}, {100, 0}},
				new FormObjectPosition(gestionLots, 0, 0));
		getLotActifLabel().setLayoutData(fd);								
	}

	/**
	 * A single click switches to a lot only when it differs from the last seven characters of the
	 * active-lot label, which equal the lot number when that number is seven characters long; a
	 * double click always switches. Only clicks in the active-lot table store the lot as active;
	 * the terminated table just displays it.
	 */
	public void addLotsListeners(){

		getLotsNouveauTable().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String recKey = getLotNouveauSelectionText(); 
				if (recKey != null && !recKey.equals(Vfp.right(getLotActifLabel().getText(), 7))) {
					getStore().setValue(LOTNOUVEAUTYPE, recKey);
					activateLot(recKey);
				}
				}
			});
		
		getLotsAncienTable().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String recKey = getLotAncienSelectionText();
				if (recKey != null && !recKey.equals(Vfp.right(getLotActifLabel().getText(), 7))) {
					activateLot(recKey);
				}
				}
			});

		getLotsNouveauTable().addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				String recKey = getLotNouveauSelectionText();
				if (recKey != null) {
					getStore().setValue(LOTNOUVEAUTYPE, recKey);
					activateLot(recKey);
				}
			}
		});				

		getLotsAncienTable().addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				String recKey = getLotAncienSelectionText();
				if (recKey != null) {
					activateLot(recKey);
					}
			}
		});				

	}
	
	/**
	 * Forwards record changes to the base control when one exists.
	 */
	public void onRecordChange(Object record){
		if(getDataEditor().baseControl != null ){
			getDataEditor().baseControl.onRecordChange(record);
		}
	}

	/**
	 * A request is editable only when a record is loaded and its date_sent is null. Transmission
	 * and deactivation both set date_sent, so their requests become read-only.
	 */
	public boolean isCanEdit(){
		IDemandePaiement dp = (IDemandePaiement)getDataEditor().getGetSet().getO();
		boolean canEdit = (dp != null && dp.getDate_sent() == null);
		return canEdit;
	}
	
	/**
	 * Subclasses build the transmission object for the given lot numbers; doTermineLot checks its
	 * parameters and runs it.
	 */
	abstract public EnvoieRegie getEnvoieRegie(String[] lotsArr);

	/**
	 * Returns a new list with each value passed through escapeSql, which doubles single quotes;
	 * for example, ab'c becomes ab''c.
	 */
	private static List<String> escapeSqlValues(List<String> values) {
		List<String> escaped = new ArrayList<String>();
		for (String value : values) {
			escaped.add(StringEscapeUtils.escapeSql(value));
		}
		return escaped;
	}

}
