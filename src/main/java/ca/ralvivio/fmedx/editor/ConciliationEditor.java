/*
 * Lets the user reconcile IDemandePaiement records of three kinds, chosen by the rdiActe, rdiMix
 * and rdiVac radio buttons, against their conciliation rows. The chosen kind decides table names,
 * a settings XML file and a preference key. The year spinner fills the lot list through fillLots.
 * Selecting lots, the all-records toggle or a status checkbox calls askQueryAndFill, which appends
 * generateWhere to the settings "select" text and loads the main table; selecting a main row runs
 * acteSelected and then concilSelected to explain that row. Checked main rows can be copied into a
 * new or the active lot through putInNewLot and the typed conciliate methods, or marked ignored.
 * Every handler shares the widget fields, so createChilds must build the buttons before
 * createPopupMenu and end with fillLots and createTableColumn.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.control.tableviewer.SimpleTableViewer;
import ca.ralvivio.control.tableviewer.TableContentList;
import ca.ralvivio.controls.ControlsPlugin;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base.BasePatientDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Concil_autre;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.DpacteConcil;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_fix;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_hor;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_mix;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_valreg;
import ca.ralvivio.dossier.hibernate.fmedx.IDemandePaiement;
import ca.ralvivio.dossier.hibernate.fmedx.ILotOld;
import ca.ralvivio.dossier.hibernate.fmedx.IQtLines;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseConcil_autreDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseQt_fixDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseQt_horDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseQt_mixDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.hibernate.valid.Msg_err_telecom;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.dossier.lib.BaseEditor;
import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.dossier.lib.IBaseEditor;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.Status_Fact;
import ca.ralvivio.fmedx.actions.OpenEditorDoIt;
import ca.ralvivio.fmedx.control.dpacte.ConciliationTableViewer;
import ca.ralvivio.fmedx.control.dpacte.window.NoteEditorWindow;
import ca.ralvivio.fmedx.control.search.SearchText;
import ca.ralvivio.fmedx.control.search.SearchTextMdTx;
import ca.ralvivio.fmedx.editor.editorInput.DpRmxEi;
import ca.ralvivio.fmedx.editor.editorInput.DpVacEi;
import ca.ralvivio.fmedx.editor.editorInput.DpacteEi;
import ca.ralvivio.fmedx.listeners.ShowSelectedColor;
import ca.ralvivio.fmedx.printing.PrintDialog;
import ca.ralvivio.fmedx.printing.PrintDialogTools;
import ca.ralvivio.fmedx.rapport.jasperutil.JasperUtilPlugin;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.ValidNoProfNam;
import ca.ralvivio.util.Vfp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.GenericValidator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Editor part with no unsaved state: doSave and doSaveAs do nothing and isDirty returns false.
 * Every change the user makes is written at once through save() calls on the records, so closing
 * the editor loses nothing and triggers no save prompt.
 */
public class ConciliationEditor extends EditorPart implements IFmedxActions
{
	/**
	 * Localized labels are read once, when the class loads, through Messages.getString. Changing
	 * the locale afterwards does not change texts that are already stored in these constants.
	 */
	private static final String RETIRER_LINSCRIPTION_GMF_DE_CE_PATIENT = Messages
			.getString("ConciliationEditor.RETIRER_LINSCRIPTION_GMF_DE_CE_PATIENT"); //$NON-NLS-1$
	private static final String RETIRER_LE_MD_DE_FAMILLE_DE_CE_PATIENT = Messages
			.getString("ConciliationEditor.RETIRER_LE_MD_DE_FAMILLE_DE_CE_PATIENT"); //$NON-NLS-1$
	private static final String CONCILIATION = Messages.getString("ConciliationEditor.CONCILIATION"); //$NON-NLS-1$
	private static final String CONCILIATION_GLOBALE = Messages.getString("ConciliationEditor.CONCILIATION_GLOBALE"); //$NON-NLS-1$
	private static final String CONCILIATION_TOTALE = Messages.getString("ConciliationEditor.CONCILIATION_TOTALE"); //$NON-NLS-1$
	private static final String OUVRIR_LA_FICHE_DE_CE_PATIENT = Messages
			.getString("ConciliationEditor.OUVRIR_LA_FICHE_DE_CE_PATIENT"); //$NON-NLS-1$
	final static String ABSENCE_DU_NAM_LA_RECHERCHE_NE_PEUT_PAS_SEFFECTUER = Messages
			.getString("ConciliationEditor.ABSENCE_DU_NAM_LA_RECHERCHE_NE_PEUT_PAS_SEFFECTUER"); //$NON-NLS-1$
	final static String AUCUN_PATIENT_AVEC_CE_NAM_EXISTE = Messages
			.getString("ConciliationEditor.AUCUN_PATIENT_AVEC_CE_NAM_EXISTE"); //$NON-NLS-1$
	/**
	 * The next eighteen labels describe code_tra values. The static block below maps them to
	 * two-digit codes, and getTraDescr returns them for the text built by concilSelected.
	 */
	private static final String DEMANDES_DE_PAIEMENTLA_LIGNE_PRECEDENTE = Messages
			.getString("ConciliationEditor.DEMANDES_DE_PAIEMENTLA_LIGNE_PRECEDENTE"); //$NON-NLS-1$
	private static final String DEMANDE_DE_PAIEMENT_PAYEE_AU_MONTANT_DEMANDE = Messages
			.getString("ConciliationEditor.DEMANDE_DE_PAIEMENT_PAYEE_AU_MONTANT_DEMANDE"); //$NON-NLS-1$
	private static final String DEMANDE_DE_PAIEMENT_PAYEE_AVEC_MODIF_DU_MONTANT_DEMANDE = Messages
			.getString("ConciliationEditor.DEMANDE_DE_PAIEMENT_PAYEE_AVEC_MODIF_DU_MONTANT_DEMANDE"); //$NON-NLS-1$
	private static final String DEMANDE_DE_PAIEMENT_PAYEE_AVANT_APPRECIATION = Messages
			.getString("ConciliationEditor.DEMANDE_DE_PAIEMENT_PAYEE_AVANT_APPRECIATION"); //$NON-NLS-1$
	private static final String DEMANDE_PAIEMENT_ANNULEE_RESOUMETTRE_CAS_ECHEANT = Messages
			.getString("ConciliationEditor.DEMANDE_PAIEMENT_ANNULEE_RESOUMETTRE_CAS_ECHEANT"); //$NON-NLS-1$
	private static final String DEMANDE_PAIEMENT_RECUE_EN_COURS = Messages
			.getString("ConciliationEditor.DEMANDE_PAIEMENT_RECUE_EN_COURS"); //$NON-NLS-1$
	private static final String RECTIFICATION_APRES_APPRECIATION = Messages
			.getString("ConciliationEditor.RECTIFICATION_APRES_APPRECIATION"); //$NON-NLS-1$
	private static final String ANNULATION_APRES_APPRECIATION_A_RESOUMETTRE = Messages
			.getString("ConciliationEditor.ANNULATION_APRES_APPRECIATION_A_RESOUMETTRE"); //$NON-NLS-1$
	private static final String PAIEMENT_MAINTENU_APRES_APPRECIATION = Messages
			.getString("ConciliationEditor.PAIEMENT_MAINTENU_APRES_APPRECIATION"); //$NON-NLS-1$
	private static final String DEMANDE_DE_PAIEMENT_RECUE_EN_REVISION_ = Messages
			.getString("ConciliationEditor.DEMANDE_DE_PAIEMENT_RECUE_EN_REVISION_"); //$NON-NLS-1$
	private static final String DEMANDE_DE_PAIEMENT_REVISEE_A_VOTRE_DEMANDE = Messages
			.getString("ConciliationEditor.DEMANDE_DE_PAIEMENT_REVISEE_A_VOTRE_DEMANDE"); //$NON-NLS-1$
	private static final String DEMANDE_DE_PAIEMENT_REVISEE_PAR_LA_REGIE = Messages
			.getString("ConciliationEditor.DEMANDE_DE_PAIEMENT_REVISEE_PAR_LA_REGIE"); //$NON-NLS-1$
	private static final String DEMANDE_DE_REVISION_PAYEE_A_ZERO = Messages
			.getString("ConciliationEditor.DEMANDE_DE_REVISION_PAYEE_A_ZERO"); //$NON-NLS-1$
	private static final String INTERET_SUR_DEMANDE_DE_PAIEMENT = Messages
			.getString("ConciliationEditor.INTERET_SUR_DEMANDE_DE_PAIEMENT"); //$NON-NLS-1$
	private static final String AJUSTEMENT_RETROACTIF_SUR_SALAIRE = Messages
			.getString("ConciliationEditor.AJUSTEMENT_RETROACTIF_SUR_SALAIRE"); //$NON-NLS-1$
	private static final String PAIEMENT_DAVANTAGES_SOCIAUX = Messages
			.getString("ConciliationEditor.PAIEMENT_DAVANTAGES_SOCIAUX"); //$NON-NLS-1$
	private static final String DEMANDE_DE_PAIEMENT_RECUE_TRAITEE_ET_RETENUE = Messages
			.getString("ConciliationEditor.DEMANDE_DE_PAIEMENT_RECUE_TRAITEE_ET_RETENUE"); //$NON-NLS-1$
	private static final String CODES_SPECIAUX_DE_REVISION = Messages
			.getString("ConciliationEditor.CODES_SPECIAUX_DE_REVISION"); //$NON-NLS-1$
	private static final String DESCRIPTION = Messages.getString("ConciliationEditor.DESCRIPTION"); //$NON-NLS-1$
	private static final String TRA = Messages.getString("ConciliationEditor.TRA"); //$NON-NLS-1$
	private static final String ACTION = Messages.getString("ConciliationEditor.ACTION"); //$NON-NLS-1$
	private static final String AUCUN_ITEM_FAIRE_UNE_SELECTION = Messages
			.getString("ConciliationEditor.AUCUN_ITEM_FAIRE_UNE_SELECTION"); //$NON-NLS-1$
	private static final String DP_REFACTUREEN_NOUVEAU_LOT = Messages
			.getString("ConciliationEditor.DP_REFACTUREEN_NOUVEAU_LOT"); //$NON-NLS-1$
	private static final String DP_REFACTUREEN_ANCIEN_LOT = Messages
			.getString("ConciliationEditor.DP_REFACTUREEN_ANCIEN_LOT"); //$NON-NLS-1$
	private static final String AUCUN_ITEM_SELECTIONNE = Messages
			.getString("ConciliationEditor.AUCUN_ITEM_SELECTIONNE"); //$NON-NLS-1$
	private static final String COPIER_DP_DANS_LE_LOT = Messages
			.getString("ConciliationEditor.COPIER_DP_DANS_LE_LOT"); //$NON-NLS-1$
	/**
	 * Text that getTraDescr returns for any code missing from the tra table.
	 */
	private static final String NO_DESC = Messages.getString("ConciliationEditor.NO_DESC"); //$NON-NLS-1$
	private static final String VOIR_DP = Messages.getString("ConciliationEditor.VOIR_DP"); //$NON-NLS-1$
	private static final String DATE_TEXT = Messages.getString("ConciliationEditor.DATE_TEXT"); //$NON-NLS-1$
	private static final String TOUTES_DP = Messages.getString("ConciliationEditor.TOUTES_DP"); //$NON-NLS-1$
	private static final String PUT_IN_NEW = Messages.getString("ConciliationEditor.PUT_IN_NEW"); //$NON-NLS-1$
	final static String PUT_IN_THIS = Messages.getString("ConciliationEditor.PUT_IN_THIS"); //$NON-NLS-1$
	private static final String IGNORE = Messages.getString("ConciliationEditor.IGNORE"); //$NON-NLS-1$
	private static final String OPTION = Messages.getString("ConciliationEditor.OPTION"); //$NON-NLS-1$
	private static final String LEGENDE = Messages.getString("ConciliationEditor.LEGENDE"); //$NON-NLS-1$
	private static final String COULEUR = Messages.getString("ConciliationEditor.COULEUR"); //$NON-NLS-1$
	private static final String PAYE2 = Messages.getString("ConciliationEditor.PAYE2"); //$NON-NLS-1$
	private static final String NON_PAYE = Messages.getString("ConciliationEditor.NON_PAYE"); //$NON-NLS-1$
	private static final String PAYE_AUTRE = Messages.getString("ConciliationEditor.PAYE_AUTRE"); //$NON-NLS-1$
	private static final String PAS_PAYE = Messages.getString("ConciliationEditor.PAS_PAYE"); //$NON-NLS-1$
	private static final String REVISION = Messages.getString("ConciliationEditor.REVISION"); //$NON-NLS-1$
	private static final String SPECIAL = Messages.getString("ConciliationEditor.SPECIAL"); //$NON-NLS-1$
	private static final String TYPE = Messages.getString("ConciliationEditor.TYPE"); //$NON-NLS-1$
	private static final String COCHER = Messages.getString("ConciliationEditor.COCHER"); //$NON-NLS-1$
	private static final String DECOCHER = Messages.getString("ConciliationEditor.DECOCHER"); //$NON-NLS-1$
	private static final String MEME_NAM = Messages.getString("ConciliationEditor.MEME_NAM"); //$NON-NLS-1$
	private static final String NOTE_DP = Messages.getString("ConciliationEditor.NOTE_DP"); //$NON-NLS-1$
	private static final String ACTE = Messages.getString("ConciliationEditor.ACTE"); //$NON-NLS-1$
	private static final String MIXTE = Messages.getString("ConciliationEditor.MIXTE"); //$NON-NLS-1$
	private static final String VACAT = Messages.getString("ConciliationEditor.VACAT"); //$NON-NLS-1$
	private static final String LOT = Messages.getString("ConciliationEditor.LOT"); //$NON-NLS-1$
	private static final String FACT = Messages.getString("ConciliationEditor.FACT"); //$NON-NLS-1$
	private static final String PAYE = Messages.getString("ConciliationEditor.PAYE"); //$NON-NLS-1$
	private static final String DATE_RECU = Messages.getString("ConciliationEditor.DATE_RECU"); //$NON-NLS-1$
	private static final String NB = Messages.getString("ConciliationEditor.NB"); //$NON-NLS-1$
	/**
	 * Lists the lots of the chosen year and kind. Its selection drives askQueryAndFill through
	 * generateWhere, opens lots in the double-click handler and decides the state of the
	 * navigation actions in refreshNav.
	 */
	protected SimpleTableViewer lotViewer;
	/**
	 * Checkable, multi-select table of records. Handlers read fixed columns from a row: 0 holds
	 * the status number, 3 the value passed to findByHealthInsuranceNumber, 4 the noprof, and the
	 * last column the record key. The column list in the settings XML must keep these positions.
	 */
	protected ConciliationTableViewer mainViewer;
	/**
	 * Five columns (LOT, NB, FACT, PAYE, DATE_RECU), filled by fillLots in that order. The
	 * setColors override of lotViewer parses column 3.
	 */
	protected TableContentList lotContent;
	/**
	 * Replaced by a new object on each call to createTableColumn, so rows of the previous kind are
	 * dropped when the kind changes.
	 */
	protected TableContentList mainContent;
	/**
	 * Year used by fillLots. Its modify listener is added after the initial setSelection, so
	 * building the widget does not trigger a lot query.
	 */
	protected Spinner spiDate;
	protected Text concilMessage;
	protected SimpleTableViewer concilViewer;
	/**
	 * Rows come from the "selectconcil" query of the settings file. It is rebuilt by
	 * createTableColumn like mainContent.
	 */
	protected TableContentList concilContent;
	/**
	 * The six status checkboxes each add a group of status_fact values in generateWhere. Checking
	 * all six removes the status clause altogether, and checking none makes askQueryAndFill empty
	 * the main table.
	 */
	protected Button chkNonPaye;
	protected Button chkPaye;
	protected Button chkPayeDiffer;
	protected Button chkPasEncorePaye;
	protected Button chkRevision;
	protected Button chkSpecial;
	/**
	 * Doctor filter. While its description text starts with TOUS_MD no noprof clause is added.
	 * Otherwise generateWhere filters on the text of its code field.
	 */
	protected SearchText txtMedecin;
	protected Button rdiActe;
	protected Button rdiMix;
	protected Button rdiVac;
	/**
	 * Toggle that queries without any lot selection, using a fixed status filter; see its listener
	 * in createChilds.
	 */
	protected Button btnSelectAll;
	protected Button chkColorCode;
	protected Button btnPutInNewLot;
	protected Button btnPutInActifLot;
	protected Button btnLegende;
	protected Button btnIgnore;
	/**
	 * Mirrors btnPutInActifLot: refreshEdit copies its text and enabled state here after every
	 * refresh.
	 */
	protected MenuItem itemInActifLot;
	protected MenuItem itemDpPatient;
	protected MenuItem itemDpNote;
	protected MenuItem itemPatient;
	protected Group grpOption;
	protected Group grpLegende;
	protected Group grpTypeDp;
	/**
	 * Flips on each call to reload, so that of two consecutive calls only the first rebuilds
	 * columns and lots.
	 */
	protected boolean reloaded = false;
	final static String TOUS_MD = Messages.getString("ConciliationEditor.TOUS_MD"); //$NON-NLS-1$
	/**
	 * Maps a two-digit code_tra to its label. All codes from 90 to 99 share
	 * CODES_SPECIAUX_DE_REVISION.
	 */
	private static Hashtable<String, String> tra = new Hashtable<String, String>();

	/**
	 * Fills tra once, when the class loads. The local T-constants only name the labels next to
	 * their codes.
	 */
	static
	{
		final String T00 = DEMANDES_DE_PAIEMENTLA_LIGNE_PRECEDENTE;
		final String T01 = DEMANDE_DE_PAIEMENT_PAYEE_AU_MONTANT_DEMANDE;
		final String T02 = DEMANDE_DE_PAIEMENT_PAYEE_AVEC_MODIF_DU_MONTANT_DEMANDE;
		final String T03 = DEMANDE_DE_PAIEMENT_PAYEE_AVANT_APPRECIATION;
		final String T04 = DEMANDE_PAIEMENT_ANNULEE_RESOUMETTRE_CAS_ECHEANT;
		final String T05 = DEMANDE_PAIEMENT_RECUE_EN_COURS;
		final String T10 = RECTIFICATION_APRES_APPRECIATION;
		final String T11 = ANNULATION_APRES_APPRECIATION_A_RESOUMETTRE;
		final String T12 = PAIEMENT_MAINTENU_APRES_APPRECIATION;
		final String T20 = DEMANDE_DE_PAIEMENT_RECUE_EN_REVISION_;
		final String T21 = DEMANDE_DE_PAIEMENT_REVISEE_A_VOTRE_DEMANDE;
		final String T22 = DEMANDE_DE_PAIEMENT_REVISEE_PAR_LA_REGIE;
		final String T23 = DEMANDE_DE_REVISION_PAYEE_A_ZERO;
		final String T30 = INTERET_SUR_DEMANDE_DE_PAIEMENT;
		final String T40 = AJUSTEMENT_RETROACTIF_SUR_SALAIRE;
		final String T41 = PAIEMENT_DAVANTAGES_SOCIAUX;
		final String T50 = DEMANDE_DE_PAIEMENT_RECUE_TRAITEE_ET_RETENUE;
		final String T9099 = CODES_SPECIAUX_DE_REVISION;
		tra.put("00", T00); //$NON-NLS-1$
		tra.put("01", T01); //$NON-NLS-1$
		tra.put("02", T02); //$NON-NLS-1$
		tra.put("03", T03); //$NON-NLS-1$
		tra.put("04", T04); //$NON-NLS-1$
		tra.put("05", T05); //$NON-NLS-1$
		tra.put("10", T10); //$NON-NLS-1$
		tra.put("11", T11); //$NON-NLS-1$
		tra.put("12", T12); //$NON-NLS-1$
		tra.put("20", T20); //$NON-NLS-1$
		tra.put("21", T21); //$NON-NLS-1$
		tra.put("22", T22); //$NON-NLS-1$
		tra.put("23", T23); //$NON-NLS-1$
		tra.put("30", T30); //$NON-NLS-1$
		tra.put("40", T40); //$NON-NLS-1$
		tra.put("41", T41); //$NON-NLS-1$
		tra.put("50", T50); //$NON-NLS-1$
		tra.put("90", T9099); //$NON-NLS-1$
		tra.put("91", T9099); //$NON-NLS-1$
		tra.put("92", T9099); //$NON-NLS-1$
		tra.put("93", T9099); //$NON-NLS-1$
		tra.put("94", T9099); //$NON-NLS-1$
		tra.put("95", T9099); //$NON-NLS-1$
		tra.put("96", T9099); //$NON-NLS-1$
		tra.put("97", T9099); //$NON-NLS-1$
		tra.put("98", T9099); //$NON-NLS-1$
		tra.put("99", T9099); //$NON-NLS-1$
	}
	/**
	 * Example: "41" returns PAIEMENT_DAVANTAGES_SOCIAUX and "06" returns NO_DESC. A null code
	 * would throw, because Hashtable rejects null keys, but concilSelected passes a trimmed
	 * non-null code only.
	 */
	public static String getTraDescr(String traCode)
	{
		Object cDescr = tra.get(traCode);
		return cDescr == null ? NO_DESC : (String) cDescr;
	}
	/**
	 * Clears filters and content lists of the three viewers before the part itself is disposed.
	 * concilViewer is the only viewer disposed explicitly here.
	 */
	public void dispose()
	{
		concilViewer.clearAllFilter();
		concilViewer.dispose();
		concilContent.clearList();
		lotContent.clearList();
		lotViewer.clearAllFilter();
		mainViewer.clearAllFilter();
		lotContent.clearList();
		mainContent.clearList();
		super.dispose();
	}
	/**
	 * Builds the right-click menu of mainViewer and starts a short background refresh of spiDate.
	 * It reads the texts of btnPutInActifLot, btnPutInNewLot and btnIgnore, so createChilds must
	 * call it after creating those buttons.
	 */
	private void createPopupMenu()
	{
		Menu popup = new Menu(mainViewer.getTable());
		// Checks every highlighted row. putInNewLot and ignore act on checked rows, not on
		// highlighted ones.
		MenuItem itemSelectSelected = new MenuItem(popup, SWT.PUSH);
		itemSelectSelected.setText(COCHER);
		itemSelectSelected.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				TableItem items[] = mainViewer.getTable().getSelection();
				for (TableItem element : items)
					element.setChecked(true);
			}
		});
		MenuItem itemDeselectSelected = new MenuItem(popup, SWT.PUSH);
		itemDeselectSelected.setText(DECOCHER);
		itemDeselectSelected.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				TableItem items[] = mainViewer.getTable().getSelection();
				for (TableItem element : items)
					element.setChecked(false);
			}
		});
		new MenuItem(popup, SWT.SEPARATOR);
		// Reuses the double-click handler by sending it an empty MouseDoubleClick event. That
		// handler ignores the event fields and reads the current selection instead.
		MenuItem itemVoirDp = new MenuItem(popup, SWT.PUSH);
		itemVoirDp.setText(VOIR_DP);
		itemVoirDp.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				mainViewer.getTable().notifyListeners(SWT.MouseDoubleClick, new Event());
			}
		});
		// Opens the editor of the chosen kind on tab 1 and loads into it every record of
		// getDpTable whose column-3 value matches the selected row (spaces removed). It then
		// clears any filter and shows the row's record by its key. reload enables this item for
		// rdiActe only.
		itemDpPatient = new MenuItem(popup, SWT.PUSH);
		itemDpPatient.setText(MEME_NAM);
		itemDpPatient.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				// selectOnlyOne leaves only the focused row checked. The code below then reads
				// getSelection()[0], so at least one row must be highlighted.
				selectOnlyOne();
				OpenEditorDoIt.doIt(getDpInput());
				// OpenEditorDoIt.doIt sets the static editorInput that is read here, so the order
				// of these two calls matters.
				FmedxDpEditor fmedxEditor = ((FmedxDpEditor) OpenEditorDoIt.editorInput.getFmedxEditor());
				fmedxEditor.getTabFolderLots().setSelection(1);
				fmedxEditor.getTabFolderLots().notifyListeners(SWT.Selection, new Event());
				List<Object[]> l = BaseConcil_autreDAO.getInstance().getListFromDpTableByNam(fmedxEditor.getDataEditor().getGetSet().getStringFieldsForSelect(), getDpTable(), mainViewer.getTable().getSelection()[0].getText(3).replaceAll(" ", ""));
				String[][] arr = FmedxBaseDAO.getInstance().getArrDpacteFromList(l);
				fmedxEditor.setArrayItems(arr);
				fmedxEditor.addDataTable(fmedxEditor.getDataTable(), fmedxEditor.getDataEditor().getGetSet().getColumnHeaderTitle());
				// A leftover filter text could hide the loaded rows, so it is emptied and the
				// filter button is fired to apply the empty filter.
				if (fmedxEditor.getFilter().getText() != null && !fmedxEditor.getFilter().getText().equals(""))
				{
					fmedxEditor.getFilter().setText("");
					fmedxEditor.getBFilter().notifyListeners(SWT.Selection, new Event());
				}
				// The last record is selected first; showRecordInTable and setKey then move to the
				// record whose key sits in the last column of the selected row.
				fmedxEditor.selectLastRecord();
				fmedxEditor.showRecordInTable(mainViewer.getTable().getSelection()[0].getText(mainViewer.getTable()
						.getColumnCount() - 1).trim());
				fmedxEditor.getDataEditor().getGetSet().setKey(
						mainViewer.getTable().getSelection()[0].getText(
								mainViewer.getTable().getColumnCount() - 1).trim());
			}
		});
		// Opens the note window on the key of the selected row. reload enables this item only for
		// rdiActe.
		itemDpNote = new MenuItem(popup, SWT.PUSH);
		itemDpNote.setText(NOTE_DP);
		itemDpNote.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				selectOnlyOne();
				NoteEditorWindow win = new NoteEditorWindow(mainViewer.getTable().getShell(), mainViewer.getTable()
						.getSelection()[0].getText(mainViewer.getTable().getColumnCount() - 1));
				win.open();
			}
		});
		new MenuItem(popup, SWT.SEPARATOR);
		// Finds the Patient whose health insurance number is the column-3 text with spaces
		// removed. It warns and stops when that text is empty or no patient matches; otherwise it
		// opens the patient editor by its id.
		itemPatient = new MenuItem(popup, SWT.PUSH);
		itemPatient.setText(OUVRIR_LA_FICHE_DE_CE_PATIENT);
		itemPatient.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				selectOnlyOne();
				String namPt = mainViewer.getTable().getSelection()[0].getText(3).replaceAll(" ", "").trim();
				if (namPt.length() == 0)
				{
					Dialog.warningAlert(ABSENCE_DU_NAM_LA_RECHERCHE_NE_PEUT_PAS_SEFFECTUER);
					return;
				}
				Patient pt = BasePatientDAO.getInstance().findByHealthInsuranceNumber(namPt);
				if (pt == null)
				{
					Dialog.warningAlert(AUCUN_PATIENT_AVEC_CE_NAM_EXISTE);
					return;
				}
				IEditorPart theEditor = null;
				try
				{
					theEditor = ControlsPlugin.getDefault().openEditor(pt,
							"ca.ralvivio.dossier.person.ui.PatientMultiEditor");
				} catch (PartInitException e1)
				{
					// When the editor cannot open, the failure is logged and theEditor stays null,
					// so the refresh step below is skipped.
					FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1); //$NON-NLS-1$
				}
				if (theEditor != null && theEditor instanceof IBaseEditor)
				{
					IBaseEditor autreEditor = (IBaseEditor) theEditor;
					autreEditor.setElementToRefresh(null);
				}
			}
		});
		// Sets the patient's IsInscritGMF to 0 and saves it at once, without asking for
		// confirmation. It uses the same lookup and warnings as the patient-record item.
		MenuItem itemRetireInscription = new MenuItem(popup, SWT.PUSH);
		itemRetireInscription.setText(RETIRER_LINSCRIPTION_GMF_DE_CE_PATIENT);
		itemRetireInscription.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				selectOnlyOne();
				String namPt = mainViewer.getTable().getSelection()[0].getText(3).replaceAll(" ", "").trim();
				if (namPt.length() == 0)
				{
					Dialog.warningAlert(ABSENCE_DU_NAM_LA_RECHERCHE_NE_PEUT_PAS_SEFFECTUER);
					return;
				}
				Patient pt = BasePatientDAO.getInstance().findByHealthInsuranceNumber(namPt);
				if (pt == null)
				{
					Dialog.warningAlert(AUCUN_PATIENT_AVEC_CE_NAM_EXISTE);
					return;
				}
				pt.setIsInscritGMF(new Integer(0));
				pt.save();
			}
		});
		// Clears the patient's treating professional and saves at once, with the same lookup and
		// warnings as the items above.
		MenuItem itemRetireMDFam = new MenuItem(popup, SWT.PUSH);
		itemRetireMDFam.setText(RETIRER_LE_MD_DE_FAMILLE_DE_CE_PATIENT);
		itemRetireMDFam.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				selectOnlyOne();
				String namPt = mainViewer.getTable().getSelection()[0].getText(3).replaceAll(" ", "").trim();
				if (namPt.length() == 0)
				{
					Dialog.warningAlert(ABSENCE_DU_NAM_LA_RECHERCHE_NE_PEUT_PAS_SEFFECTUER);
					return;
				}
				Patient pt = BasePatientDAO.getInstance().findByHealthInsuranceNumber(namPt);
				if (pt == null)
				{
					Dialog.warningAlert(AUCUN_PATIENT_AVEC_CE_NAM_EXISTE);
					return;
				}
				pt.setTreatingProfessionnal(null);
				pt.save();
			}
		});
		new MenuItem(popup, SWT.SEPARATOR);
		// checkAllSelected turns the highlighted rows into the checked set before the button
		// handler runs. The isEnabled guard skips the move when no usable active lot is stored for
		// this kind.
		itemInActifLot = new MenuItem(popup, SWT.PUSH);
		itemInActifLot.setText(btnPutInActifLot.getText());
		itemInActifLot.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				if (btnPutInActifLot.isEnabled())
				{
					checkAllSelected();
					btnPutInActifLot.notifyListeners(SWT.Selection, new Event());
				}
			}
		});
		MenuItem itemInNewLot = new MenuItem(popup, SWT.PUSH);
		itemInNewLot.setText(btnPutInNewLot.getText());
		itemInNewLot.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				checkAllSelected();
				btnPutInNewLot.notifyListeners(SWT.Selection, new Event());
			}
		});
		MenuItem itemIgnoreDp = new MenuItem(popup, SWT.PUSH);
		itemIgnoreDp.setText(btnIgnore.getText());
		itemIgnoreDp.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				checkAllSelected();
				ignore();
			}
		});
		mainViewer.getTable().setMenu(popup);
		// Worker task that posts, at most four times and 500 ms apart, a UI-thread task setting
		// spiDate to its own value. The posted tasks run only after createChilds returns, because
		// createChilds runs on the UI thread, so lotContent exists by then.
		Runnable run = new Runnable() {
			private boolean stop = false;
			public void run()
			{
				// thread pour rafraichir spiDate quelques fois
				try
				{
					for (int i = 0; i < 4 && !isStop(); i++)
					{
						Display.getDefault().asyncExec(new Runnable() {
							public void run()
							{
								// When the spinner is already disposed, the stop flag ends the
								// loop before the next post.
								if (spiDate.isDisposed())
								{
									setStop(true);
								} else
								{
									spiDate.setSelection(spiDate.getSelection());
								}
							}
						});
						Thread.sleep(500);
					}
				} catch (InterruptedException e)
				{
					// An interrupted sleep is logged and ends the loop early.
					LibPlugin.log("erreur", e);
				}
			}
			public void setStop(boolean stop)
			{
				this.stop = stop;
			}
			public boolean isStop()
			{
				return stop;
			}
		};
		BaseEditor.threadExecutor.execute(run);
	}
	/**
	 * The checked state ends up matching the row at getSelectionIndex only. With no highlighted
	 * row (index -1), every row becomes unchecked. The menu handlers that call this then read
	 * getSelection()[0].
	 */
	protected void selectOnlyOne()
	{
		TableItem[] items = mainViewer.getTable().getItems();
		for (int i = 0; i < items.length; i++)
		{
			if (mainViewer.getTable().getSelectionIndex() == i)
			{
				items[i].setChecked(true);
			} else if (items[i].getChecked())
			{
				items[i].setChecked(false);
			}
		}
	}
	/**
	 * Check marks are made to match the highlighted rows exactly. Example: with rows 1 and 3
	 * highlighted and row 4 checked, rows 1 and 3 end checked and row 4 ends unchecked.
	 */
	protected void checkAllSelected()
	{
		TableItem[] items = mainViewer.getTable().getItems();
		for (int i = 0; i < items.length; i++)
		{
			if (mainViewer.getTable().isSelected(i))
			{
				items[i].setChecked(true);
			} else if (items[i].getChecked())
			{
				items[i].setChecked(false);
			}
		}
	}
	/**
	 * Builds every widget in the part inside a FormLayout. Creation order matters: the buttons
	 * come before createPopupMenu, lotContent comes before any fillLots call, and fillLots and
	 * createTableColumn run last because they need the spinner, the radios and both viewers. Any
	 * exception is logged and leaves the part partly built.
	 */
	private void createChilds(Composite parent)
	{
		try
		{
			FormLayout layout = new FormLayout();
			layout.marginHeight = 5;
			layout.marginWidth = 5;
			parent.setLayout(layout);
			FocusListener showSelectedColor = new ShowSelectedColor();
			grpTypeDp = new Group(parent, SWT.NONE);
			FormData data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, 0),
					new FormAttachment(100, 0), -1);
			grpTypeDp.setLayoutData(data);
			grpTypeDp.setText(TYPE);
			grpTypeDp.setLayout(new FillLayout(SWT.HORIZONTAL));
			// The three radios call reload. Their default is rdiActe, which decides the kind used
			// by the first fillLots and createTableColumn.
			rdiActe = new Button(grpTypeDp, SWT.RADIO);
			rdiActe.setText(ACTE);
			rdiActe.setSelection(true);
			rdiActe.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent arg0)
				{
					reload();
				}
			});
			rdiMix = new Button(grpTypeDp, SWT.RADIO);
			rdiMix.setText(MIXTE);
			rdiMix.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent arg0)
				{
					reload();
				}
			});
			rdiVac = new Button(grpTypeDp, SWT.RADIO);
			rdiVac.setText(VACAT);
			rdiVac.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent arg0)
				{
					reload();
				}
			});
			Label lblDate = new Label(parent, SWT.WRAP);
			lblDate.setText(DATE_TEXT);
			data = FmedxLayout.createFormData(new FormAttachment(grpTypeDp, 3), null, new FormAttachment(0, 0), null, -1);
			lblDate.setLayoutData(data);
			// Years from 2004 to the current year, starting on the current year. fillLots passes
			// only the characters after the third one: 2024 becomes "4".
			spiDate = new Spinner(parent, SWT.BORDER);
			spiDate.setMaximum(Calendar.getInstance().get(Calendar.YEAR));
			spiDate.setMinimum(2004);
			spiDate.setSelection(Calendar.getInstance().get(Calendar.YEAR));
			data = FmedxLayout.createFormData(new FormAttachment(grpTypeDp, 3), null, new FormAttachment(lblDate, 5),
					null, 60);
			spiDate.setLayoutData(data);
			spiDate.addFocusListener(showSelectedColor);
			spiDate.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent arg0)
				{
					fillLots();
				}
			});
			// When pressed, the lot table is emptied of selection and disabled, and the status
			// boxes are fixed to chkNonPaye and chkPayeDiffer before a query. When released, all
			// boxes are checked and enabled again, and no query runs, so the main table keeps its
			// rows until the next selection.
			btnSelectAll = new Button(parent, SWT.TOGGLE);
			btnSelectAll.setText(TOUTES_DP);
			btnSelectAll.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e)
				{
					if (((Button) e.getSource()).getSelection())
					{
						lotViewer.getTable().deselectAll();
						lotViewer.getTable().setEnabled(false);
						// Programmatic setSelection on SWT buttons sends no selection event, so
						// these calls do not each run askQueryAndFill. With no lot selected, the
						// query below gets " where (d.status_fact = 6 or d.status_fact = 10 or
						// d.status_fact = 2 or d.status_fact = 3)".
						chkNonPaye.setSelection(true);
						chkPaye.setSelection(false);
						chkPayeDiffer.setSelection(true);
						chkPasEncorePaye.setSelection(false);
						chkRevision.setSelection(false);
						chkSpecial.setSelection(false);
						chkNonPaye.setEnabled(false);
						chkPaye.setEnabled(false);
						chkPayeDiffer.setEnabled(false);
						chkPasEncorePaye.setEnabled(false);
						chkRevision.setEnabled(false);
						chkSpecial.setEnabled(false);
						askQueryAndFill();
					} else
					{
						chkNonPaye.setSelection(true);
						chkPaye.setSelection(true);
						chkPayeDiffer.setSelection(true);
						chkPasEncorePaye.setSelection(true);
						chkRevision.setSelection(true);
						chkSpecial.setSelection(true);
						chkNonPaye.setEnabled(true);
						chkPaye.setEnabled(true);
						chkPayeDiffer.setEnabled(true);
						chkPasEncorePaye.setEnabled(true);
						chkRevision.setEnabled(true);
						chkSpecial.setEnabled(true);
						lotViewer.getTable().setEnabled(true);
					}
				}
			});
			data = FmedxLayout.createFormData(new FormAttachment(spiDate, 3), null, new FormAttachment(0, 0),
					new FormAttachment(spiDate, 0, SWT.RIGHT), -1);
			btnSelectAll.setLayoutData(data);
			Composite compLot = new Composite(parent, SWT.NONE);
			compLot.setLayout(new FillLayout());
			data = FmedxLayout.createFormData(new FormAttachment(btnSelectAll, 3), new FormAttachment(62, 0),
					new FormAttachment(0, 0), new FormAttachment(30, 0), -1);
			compLot.setLayoutData(data);
			Composite compMain = new Composite(parent, SWT.NONE);
			compMain.setLayout(new FillLayout());
			data = FmedxLayout.createFormData(new FormAttachment(grpTypeDp, 3), new FormAttachment(65, 0),
					new FormAttachment(compLot, 5), new FormAttachment(100, 0), -1);
			compMain.setLayoutData(data);
			Composite compConcil = new Composite(parent, SWT.NONE);
			// The viewer gets its columns and content later, from createTableColumn. Selecting a
			// row fills concilMessage.
			concilViewer = new SimpleTableViewer(compConcil, SWT.FULL_SELECTION | SWT.BORDER);
			concilViewer.getTable().addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e)
				{
					concilSelected();
				}
			});
			// Gets a fresh lot number from StrUtil.getNewNoAttest and stores it as the active lot
			// of the current kind under the getLotActif key. It relabels btnPutInActifLot, then
			// moves the checked rows into that lot.
			btnPutInNewLot = new Button(parent, SWT.PUSH);
			btnPutInNewLot.setText(PUT_IN_NEW);
			data = FmedxLayout.createFormData(null, new FormAttachment(100, 0), new FormAttachment(76, 0),
					new FormAttachment(100, 0), -1);
			btnPutInNewLot.setLayoutData(data);
			btnPutInNewLot.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e)
				{
					String newLot = StrUtil.getNewNoAttest();
					FmedxPlugin.getPlugin().getPreferenceStore().setValue(getLotActif(), newLot);
					btnPutInActifLot.setText(PUT_IN_THIS + " '" + newLot + "'");
					putInNewLot(newLot);
				}
			});
			// The label shows the lot stored under getLotActif when the part is built. The click
			// handler reads the preference again, so it uses whatever lot is stored at click time.
			btnPutInActifLot = new Button(parent, SWT.PUSH);
			btnPutInActifLot
					.setText(PUT_IN_THIS
							+ " '"
							+ FmedxPlugin.getPlugin().getPreferenceStore().getString(
									getLotActif()) + "'");
			data = FmedxLayout.createFormData(null, new FormAttachment(btnPutInNewLot, -3), new FormAttachment(76,
					0), new FormAttachment(100, 0), -1);
			btnPutInActifLot.setLayoutData(data);
			btnPutInActifLot.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e)
				{
					putInNewLot(FmedxPlugin.getPlugin().getPreferenceStore().getString(getLotActif()));
				}
			});
			btnIgnore = new Button(parent, SWT.PUSH);
			btnIgnore.setText(IGNORE);
			data = FmedxLayout.createFormData(null, new FormAttachment(btnPutInActifLot, -3), new FormAttachment(76,
					0), new FormAttachment(100, 0), -1);
			btnIgnore.setLayoutData(data);
			btnIgnore.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e)
				{
					ignore();
				}
			});
			concilMessage = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL);
			// SWT.CHECK gives each row the check mark that putInNewLot and ignore act on.
			// SWT.MULTI allows the several highlighted rows that checkAllSelected converts.
			mainViewer = new ConciliationTableViewer(compMain, SWT.FULL_SELECTION | SWT.CHECK | SWT.MULTI
					| SWT.BORDER);
			mainViewer.getTable().addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e)
				{
					acteSelected();
				}
			});
			createPopupMenu();
			// Opens the editor of the current kind on tab 1 and activates a lot. It takes the
			// first selected lot when there is one; otherwise it loads the record by the key in
			// the last column and uses its noattest. It then moves to that record by key.
			mainViewer.getTable().addMouseListener(new MouseAdapter() {
				public void mouseDoubleClick(MouseEvent arg0)
				{
					if (mainViewer.getTable().getSelectionCount() != 0)
					{
						OpenEditorDoIt.doIt(getDpInput());
						FmedxDpEditor fmedxEditor = ((FmedxDpEditor) OpenEditorDoIt.editorInput.getFmedxEditor());
						fmedxEditor.getTabFolderLots().setSelection(1);
						fmedxEditor.getTabFolderLots().notifyListeners(SWT.Selection, new Event());
						if (lotViewer.getTable().getSelectionCount() > 0)
						{
							fmedxEditor.activateLot(lotViewer.getTable().getSelection()[0].getText());
						} else
						{
							Iterator<IDemandePaiement> i = BaseConcil_autreDAO.getInstance().getListFromDpTableByPk(
									getDpTable(),
									mainViewer.getTable().getSelection()[0].getText(
											mainViewer.getTable().getColumnCount() - 1)).iterator();
							if (i.hasNext())
							{
								fmedxEditor.activateLot(i.next().getNoattest());
							}
						}
						fmedxEditor.getDataEditor().getGetSet().setKey(
								mainViewer.getTable().getSelection()[0].getText(
										mainViewer.getTable().getColumnCount() - 1));
						fmedxEditor.showRecordInTable(mainViewer.getTable().getSelection()[0].getText(mainViewer
								.getTable().getColumnCount() - 1));
					}
				}
			});
			// On Mac every column width is multiplied by 1.3 and truncated: 65 becomes 84 and 30
			// becomes 39.
			double multipleMac = 1;
			if (LibPlugin.ON_MAC)
			{
				multipleMac = 1.3;
			}
			lotContent = new TableContentList(new Object[][] { { LOT, new Integer((int) (65 * multipleMac)),
					new Boolean(false) }, { NB, new Integer((int) (30 * multipleMac)), new Boolean(false) },
					{ FACT, new Integer((int) (60 * multipleMac)), new Boolean(false) },
					{ PAYE, new Integer((int) (60 * multipleMac)), new Boolean(false) },
					{ DATE_RECU, new Integer((int) (100 * multipleMac)), new Boolean(false) } }, false);
			// Colors each lot row from the PAYE column: text that parses to 0, such as "0.00",
			// gets the Status_Fact(0) color, and any other amount gets white. Text that
			// Double.parseDouble cannot read throws NumberFormatException.
			lotViewer = new SimpleTableViewer(compLot, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI, lotContent) {
				protected void setColors()
				{
					TableItem[] items = getTable().getItems();
					for (TableItem item : items)
					{
						final double payement = Double.parseDouble(item.getText(3));
						if (payement == 0)
						{
							item.setBackground(new Status_Fact(0).getColor());
						} else
						{
							item.setBackground(LibPlugin.white);
						}
					}
				}
			};
			lotViewer.getTable().addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e)
				{
					askQueryAndFill();
				}
			});
			// Right-aligns the NB and FACT columns.
			lotViewer.getTable().getColumns()[1].setAlignment(SWT.RIGHT);
			lotViewer.getTable().getColumns()[2].setAlignment(SWT.RIGHT);
			lotViewer.setColumnToSort(0, true);
			// Turns color coding of the main table on or off, then queries again so existing rows
			// are redrawn with the new setting.
			chkColorCode = new Button(parent, SWT.CHECK);
			chkColorCode.setText(COULEUR);
			chkColorCode.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e)
				{
					mainViewer.setHasColorCode(chkColorCode.getSelection());
					askQueryAndFill();
				}
			});
			data = FmedxLayout.createFormData(new FormAttachment(compLot, 3), null, new FormAttachment(0, 0), null, -1);
			chkColorCode.setLayoutData(data);
			chkColorCode.setSelection(true);
			// grpOption and grpLegende use the same position, so the toggle shows one group and
			// hides the other.
			btnLegende = new Button(parent, SWT.TOGGLE);
			btnLegende.setText(LEGENDE);
			data = FmedxLayout.createFormData(new FormAttachment(compLot, 3), null, null, new FormAttachment(30, 0), -1);
			btnLegende.setLayoutData(data);
			btnLegende.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e)
				{
					grpOption.setVisible(!btnLegende.getSelection());
					grpLegende.setVisible(btnLegende.getSelection());
				}
			});
			grpLegende = new Group(parent, SWT.NONE);
			grpLegende.setText(LEGENDE);
			layout = new FormLayout();
			layout.marginBottom = 0;
			layout.marginHeight = 0;
			layout.spacing = 0;
			grpLegende.setLayout(layout);
			data = FmedxLayout.createFormData(new FormAttachment(67, 0), new FormAttachment(100, 0), new FormAttachment(
					0, 0), new FormAttachment(30, 0), -1);
			grpLegende.setLayoutData(data);
			grpLegende.setVisible(false);
			// The legend scrolls vertically. With setMinSize(100, 220) and expandVertical, a
			// scroll bar appears once the visible height is under 220 pixels.
			ScrolledComposite compScrollLegende = new ScrolledComposite(grpLegende, SWT.V_SCROLL);
			data = FmedxLayout.createFormData(new FormAttachment(0), new FormAttachment(100), new FormAttachment(0),
					new FormAttachment(100), -1);
			compScrollLegende.setLayoutData(data);
			layout = new FormLayout();
			layout.marginBottom = 0;
			layout.marginHeight = 0;
			layout.spacing = 0;
			compScrollLegende.setLayout(layout);
			Composite compLegende = new Composite(compScrollLegende, SWT.NONE);
			data = FmedxLayout.createFormData(new FormAttachment(0), new FormAttachment(100), new FormAttachment(0),
					new FormAttachment(100), -1);
			compLegende.setLayoutData(data);
			layout = new FormLayout();
			layout.marginBottom = 0;
			layout.marginHeight = 0;
			layout.spacing = 0;
			compLegende.setLayout(layout);
			// One swatch and one text label are created per status from
			// Status_Fact.getAllStatusFact(). Each pair is attached below the previous text label
			// through last, so the rows stack from the top.
			Label last = null;
			Status_Fact[] status = Status_Fact.getAllStatusFact();
			for (final Status_Fact statusFact : status)
			{
				Label lblStatusCoul = new Label(compLegende, SWT.BORDER);
				if (last == null)
				{
					data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, 4), null,
							20);
				} else
				{
					data = FmedxLayout
							.createFormData(new FormAttachment(last, 0), null, new FormAttachment(0, 4), null, 20);
				}
				data.width = 20;
				lblStatusCoul.setText("  " + statusFact.getStatus() + " ");
				lblStatusCoul.setLayoutData(data);
				lblStatusCoul.setFont(LibPlugin.fontSmallBold);
				// Sets both background and foreground to the status color on every paint, so the
				// status text inside the swatch blends in and only the color block shows. A status
				// with a null color keeps the default colors.
				lblStatusCoul.addPaintListener(new PaintListener() {
					public void paintControl(PaintEvent e)
					{
						if (statusFact.getColor() != null)
						{
							((Label) e.getSource()).setBackground(statusFact.getColor());
							((Label) e.getSource()).setForeground(statusFact.getColor());
						}
					}
				});
				Label lblStatus = new Label(compLegende, SWT.NONE);
				if (last == null)
				{
					data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(
							lblStatusCoul, 3), null, -1);
				} else
				{
					data = FmedxLayout.createFormData(new FormAttachment(last, 0), null, new FormAttachment(
							lblStatusCoul, 3), null, -1);
				}
				lblStatus.setLayoutData(data);
				lblStatus.setFont(LibPlugin.fontSmallNormal);
				lblStatus.setText("  " + statusFact.getStatus() + " - " + statusFact.getDescription());
				last = lblStatus;
			}
			compLegende.pack(true);
			compScrollLegende.setContent(compLegende);
			compScrollLegende.setMinSize(100, 220);
			compScrollLegende.setExpandVertical(true);
			// All six boxes start checked, so the first queries carry no status clause.
			grpOption = new Group(parent, SWT.NONE);
			grpOption.setText(OPTION);
			FillLayout fillLayout = new FillLayout(SWT.VERTICAL);
			fillLayout.spacing = 0;
			grpOption.setLayout(fillLayout);
			data = FmedxLayout.createFormData(new FormAttachment(67, 0), new FormAttachment(100, 0), new FormAttachment(
					0, 0), new FormAttachment(30, 0), -1);
			grpOption.setLayoutData(data);
			chkPaye = new Button(grpOption, SWT.CHECK);
			chkPaye.setText(PAYE2);
			chkPaye.setSelection(true);
			chkPaye.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e)
				{
					askQueryAndFill();
				}
			});
			chkNonPaye = new Button(grpOption, SWT.CHECK);
			chkNonPaye.setText(NON_PAYE);
			chkNonPaye.setSelection(true);
			chkNonPaye.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e)
				{
					askQueryAndFill();
				}
			});
			chkPayeDiffer = new Button(grpOption, SWT.CHECK);
			chkPayeDiffer.setText(PAYE_AUTRE);
			chkPayeDiffer.setSelection(true);
			chkPayeDiffer.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e)
				{
					askQueryAndFill();
				}
			});
			chkPasEncorePaye = new Button(grpOption, SWT.CHECK);
			chkPasEncorePaye.setText(PAS_PAYE);
			chkPasEncorePaye.setSelection(true);
			chkPasEncorePaye.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e)
				{
					askQueryAndFill();
				}
			});
			chkRevision = new Button(grpOption, SWT.CHECK);
			chkRevision.setText(REVISION);
			chkRevision.setSelection(true);
			chkRevision.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e)
				{
					askQueryAndFill();
				}
			});
			chkSpecial = new Button(grpOption, SWT.CHECK);
			chkSpecial.setText(SPECIAL);
			chkSpecial.setSelection(true);
			chkSpecial.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e)
				{
					askQueryAndFill();
				}
			});
			txtMedecin = new SearchTextMdTx(grpOption, SWT.NONE, SWT.BORDER, 7, 20, 7, 4, 9, true);
			txtMedecin.setText("");
			txtMedecin.getCDescr().setText(TOUS_MD);
			// A description that starts with SearchText.DESCRIP_TEXT_NONVALIDE is put back to
			// TOUS_MD, which turns the doctor filter off in generateWhere. Every change to the
			// description re-queries.
			txtMedecin.getCDescr().addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e)
				{
					if (txtMedecin.getCDescr().getText().startsWith(SearchText.DESCRIP_TEXT_NONVALIDE))
					{
						txtMedecin.getCDescr().setText(TOUS_MD);
					}
					askQueryAndFill();
				}
			});
			// A stored active lot that is empty or made only of zeros disables the button.
			// Example: "000000" becomes "" and is disabled, while "0012" becomes "12" and stays
			// enabled.
			if (FmedxPlugin.getPlugin().getPreferenceStore().getString(getLotActif()).replaceAll("0", "").trim()
					.length() == 0)
			{
				btnPutInActifLot.setEnabled(false);
			}
			compConcil.setLayout(new FillLayout());
			data = FmedxLayout.createFormData(new FormAttachment(compMain, 5), new FormAttachment(btnPutInActifLot,
					-50), new FormAttachment(compLot, 5), new FormAttachment(100, 0), -1);
			compConcil.setLayoutData(data);
			data = FmedxLayout.createFormData(new FormAttachment(compConcil, 5), new FormAttachment(100, 0),
					new FormAttachment(compLot, 5), new FormAttachment(btnPutInActifLot, 0), -1);
			concilMessage.setLayoutData(data);
			// Fills lots and builds columns for the default rdiActe kind. Both depend on widgets
			// created above.
			fillLots();
			createTableColumn();
		} catch (Exception e)
		{
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e); //$NON-NLS-1$
		}
	}
	/**
	 * Loads the lots of the chosen year from the lot table of the current kind and replaces the
	 * lot list with one row per lot. Year 2024 is sent as "4". Billed and paid amounts pass
	 * through addZero, and the send date through Vfp.dtoc.
	 */
	public void fillLots()
	{
		List<ILotOld> l = BaseConcil_autreDAO.getInstance().getLotByAnnee(getLotOldTable(),
				String.valueOf(spiDate.getSelection()).substring(3));
		lotContent.clearList();
		for (ILotOld next : l)
		{
			lotContent.addLine(new String[] { next.getNoattest(), String.valueOf(next.getTotal()),
					addZero(String.valueOf(next.getHon_hre_total())),
					addZero(String.valueOf(next.getMont_hre_paye())), Vfp.dtoc(next.getDate_envoi()) });
		}
	}
	/**
	 * True when at least one status box is checked. askQueryAndFill empties the main table when
	 * this is false.
	 */
	private boolean isOneCheckChecked()
	{
		boolean ret = false;
		ret = chkNonPaye.getSelection();
		if (!ret)
		{
			ret = chkPaye.getSelection();
			if (!ret)
			{
				ret = chkPayeDiffer.getSelection();
				if (!ret)
				{
					ret = chkPasEncorePaye.getSelection();
					if (!ret)
					{
						ret = chkSpecial.getSelection();
						if (!ret)
						{
							ret = chkRevision.getSelection();
						}
					}
				}
			}
		}
		return ret;
	}
	/**
	 * True only when all six boxes are checked. generateWhere then adds no status clause.
	 */
	private boolean isAllCheckChecked()
	{
		boolean ret = false;
		ret = chkNonPaye.getSelection();
		if (ret)
		{
			ret = chkPaye.getSelection();
			if (ret)
			{
				ret = chkPayeDiffer.getSelection();
				if (ret)
				{
					ret = chkPasEncorePaye.getSelection();
					if (ret)
					{
						ret = chkSpecial.getSelection();
						if (ret)
						{
							ret = chkRevision.getSelection();
						}
					}
				}
			}
		}
		return ret;
	}
	/**
	 * Builds the explanation of the selected conciliation row. It joins the main row's status
	 * description, the code_tra label, the action description, a code description and the raw
	 * error text, in that order. It returns early when no main row is selected, and it expects a
	 * concilViewer row to be selected.
	 */
	protected void concilSelected()
	{
		concilMessage.setText(" ");
		if (mainViewer.getTable().getSelection().length == 0)
			return;
		TableItem itemDp = mainViewer.getTable().getSelection()[0];
		String statusMsg = "";
		String msgDucode = "";
		String actionMsg = "";
		String traMsg = "";
		String msgErr = "";
		// Column 0 must hold a number; new Integer throws NumberFormatException on any other text.
		if (itemDp != null && itemDp.getText(0) != null)
			statusMsg = "Etat: "
					+ new Status_Fact(new Integer(itemDp.getText(0)).intValue()).getDescription() + "\n\n";
		TableItem item = concilViewer.getTable().getSelection()[0];
		// Column 0 of the conciliation row is the key looked up in DpacteConcil or Concil_autre,
		// depending on the kind.
		Iterator<?> i = BaseConcil_autreDAO.getInstance().getListFromConcilTableByPk(getConcilTable(), item.getText(0))
				.iterator();
		if (i.hasNext())
		{
			String valTypeMess = "";
			String msg_err;
			String code_err[];
			String code_tra;
			String code_action;
			// rdiActe rows carry one error code and prefix "A". Other kinds carry up to three
			// codes and prefix "X" for rdiMix or "V" for rdiVac.
			if (rdiActe.getSelection())
			{
				valTypeMess = "A";
				DpacteConcil next = (DpacteConcil) i.next();
				msg_err = next.getMsg_err();
				code_err = new String[] { next.getCode_err() };
				code_tra = next.getCode_tra();
				code_action = next.getCode_action();
			} else
			{
				valTypeMess = rdiMix.getSelection() ? "X" : "V";
				Concil_autre next = (Concil_autre) i.next();
				// The ternary covers the whole concatenation, so a null msg_code yields "" and the
				// two other message parts are skipped.
				msg_err = next.getMsg_code() == null ? "" : next.getMsg_code() + "\n"
						+ StringUtils.defaultString(next.getMsg_nat_serv()) + "\n"
						+ StringUtils.defaultString(next.getMsg_emp_temps());
				code_err = new String[] { next.getMsg1(), next.getMsg2(), next.getMsg3() };
				code_tra = next.getCode_tra() == null ? "" : next.getCode_tra();
				code_action = "";
			}
			msgErr += msg_err + "\n";
			for (int j = 0; j < code_err.length; j++)
			{
				String msgDucodeTemp = "";
				if (StringUtils.isNotEmpty(code_err[j]))
				{
					// For each non-empty code other than "000", the professional is found from
					// column 4 of the main row with dashes removed. Its type becomes no_enten in
					// the Msg_err_manuel lookup. Example: rdiActe with code "123" queries cod_err
					// 'A123'.
					if (!code_err[j].equals("000"))
					{
						TableItem acteItem = mainViewer.getTable().getSelection()[0];
						Professionnal mdTx = new Professionnal();
						String noprof = Vfp.strTran(acteItem.getText(4), "-", "");
						ValidNoProfNam.validNoProf(noprof.trim());
						mdTx = (Professionnal) FmedxBaseDAO.getInstance().getRecord(mdTx, ValidNoProfNam.getNoProf(),
								"code");
						if (mdTx != null)
						{
							String noEntente = String.valueOf(mdTx.getType().intValue());
							String sql = new StringBuffer().append(
									"Select m.desc_err from Msg_err_manuel m where cod_err = '").append(
									(valTypeMess + code_err[j]).replace("'", "''")).append("' and no_enten = '").append(noEntente).append(
									"'").toString();
							Object oo = ValidBaseDAO.getInstance().getFirstRecordValid(sql);
							if (oo != null && oo instanceof String)
							{
								msgDucodeTemp = ((String) oo).trim();
							}
						}
					} else if (!code_err[j].equals("000"))
					{
						Msg_err_telecom msgErrTelecom = new Msg_err_telecom();
						boolean found = ValidBaseDAO.getInstance().getRecordValid(msgErrTelecom, code_err[j]);
						if (found && msgErrTelecom.getMsgt_desc() != null)
						{
							msgDucodeTemp = msgErrTelecom.getMsgt_desc().trim();
						}
					}
					// msgDucode is replaced, not appended, so when several codes find a
					// description only the last one is shown.
					if (StringUtils.isNotEmpty(msgDucodeTemp))
					{
						msgDucode = DESCRIPTION + msgDucodeTemp + "\n\n";
					}
				}
			}
			if (code_tra != null && code_tra.trim().length() > 0)
			{
				traMsg = TRA + getTraDescr(code_tra.trim()) + "\n\n";
			}
			if (code_action != null && code_action.trim().length() > 0)
				actionMsg = ACTION + Fich_err_valreg.getActionDescr(code_action) + "\n\n";
		}
		concilMessage.setText(statusMsg + traMsg + actionMsg + msgDucode + msgErr);
	}
	/**
	 * Works on the first highlighted row only. It clears the conciliation table and message, and
	 * skips the lookup when column 0 starts with "0". Otherwise it loads rows through the
	 * "selectconcil" query with the row key, and when any exist it selects the first one and
	 * explains it.
	 */
	protected void acteSelected()
	{
		if (mainViewer.getTable().getSelectionCount() > 0)
		{
			TableItem item = mainViewer.getTable().getSelection()[0];
			concilContent.clearList();
			concilMessage.setText("");
			if (!item.getText(0).startsWith("0"))
			{
				concilContent.setContent(BaseConcil_autreDAO.getInstance().getListFromConcilSelect(getConcilSelect(),
						item.getText(mainViewer.getTable().getColumnCount() - 1)).iterator());
				if (concilContent.getContent().size() > 0)
				{
					concilViewer.getTable().setSelection(0);
					concilSelected();
				}
			}
		}
	}
	/**
	 * Builds the WHERE text with alias d. Example with lots "A1" and "B2" selected, only chkPaye
	 * and chkRevision checked, and no doctor: " where (d.noattest='A1' or d.noattest='B2') and
	 * (d.status_fact = 1 or d.status_fact = 4 or d.status_fact = 5)". With no lot, all boxes
	 * checked and no doctor it returns "".
	 */
	protected String generateWhere(String d)
	{
		String where = "";
		TableItem[] lotItems = lotViewer.getTable().getSelection();
		if (lotViewer.getTable().getSelectionCount() > 0)
		{
			for (int i = 0; i < lotViewer.getTable().getSelectionCount(); i++)
			{
				// Lot numbers are joined with OR, and single quotes inside them are doubled so
				// each one stays a single literal.
				if (where.length() == 0)
				{
					where += " where (";
				} else
				{
					where += " or ";
				}
				where += d + ".noattest='" + lotItems[i].getText().replace("'", "''") + "'";
			}
			where += ")";
		}
		// Status groups: chkNonPaye 6 and 10, chkPaye 1, chkPayeDiffer 2 and 3, chkPasEncorePaye
		// 0, chkRevision 4 and 5, chkSpecial 7, 8, 9 and above 10. The "> 10" part includes the 20
		// written by the conciliate methods and the 30 written by ignore.
		if (!isAllCheckChecked())
		{
			if (lotViewer.getTable().getSelectionCount() > 0)
			{
				where += " and (";
			} else
			{
				where = " where (";
			}
			if (chkNonPaye.getSelection())
				where += d + ".status_fact = 6 or " + d + ".status_fact = 10";
			if (chkPaye.getSelection())
			{
				// The first group written follows "(" directly; each later group is joined with "
				// or ".
				if (!where.endsWith("("))
					where += " or ";
				where += d + ".status_fact = 1";
			}
			if (chkPayeDiffer.getSelection())
			{
				if (!where.endsWith("("))
					where += " or ";
				where += d + ".status_fact = 2 or " + d + ".status_fact = 3";
			}
			if (chkPasEncorePaye.getSelection())
			{
				if (!where.endsWith("("))
					where += " or ";
				where += d + ".status_fact = 0";
			}
			if (chkRevision.getSelection())
			{
				if (!where.endsWith("("))
					where += " or ";
				where += d + ".status_fact = 4 or " + d + ".status_fact = 5";
			}
			if (chkSpecial.getSelection())
			{
				if (!where.endsWith("("))
					where += " or ";
				where += d + ".status_fact = 9 or " + d + ".status_fact = 8 or " + d + ".status_fact = 7 or " + d
						+ ".status_fact > 10";
			}
			where += ")";
		}
		// The doctor clause is joined with "and" when a where already exists, otherwise it starts
		// one.
		if (!txtMedecin.getCDescr().getText().startsWith(TOUS_MD))
		{
			// apostrophes doublees pour ne pas sortir du litteral
			String noprof = txtMedecin.getCText().getText().replace("'", "''");
			if (where.indexOf("where") == -1)
			{
				where += " where (" + d + ".noprof='" + noprof + "')";
			} else
			{
				where += " and (" + d + ".noprof='" + noprof + "')";
			}
		}
		return where;
	}
	/**
	 * Runs a query only when some status box is checked and either a lot is selected or
	 * btnSelectAll is pressed. With boxes checked but neither condition met, the main table keeps
	 * its rows; with no box checked it is emptied. The navigation actions are refreshed in every
	 * case.
	 */
	protected void askQueryAndFill()
	{
		concilMessage.setText(" ");
		if (isOneCheckChecked())
		{
			if (lotViewer.getTable().getSelectionCount() > 0 || btnSelectAll.getSelection())
			{
				concilViewer.getTable().removeAll();
				mainViewer.getTable().removeAll();
				// The query is the settings "select" text followed by the where built with alias
				// d, so that select must use alias d.
				String strQuery = getRequestString();
				String where = "";
				where = generateWhere("d");
				strQuery += where;
				mainContent.setContent(BaseConcil_autreDAO.getInstance().getListQuery(strQuery).iterator());
			}
		} else
		{
			mainContent.clearList();
		}
		refreshNav();
	}
	/**
	 * Copies every checked row into lot noattest through conciliate, loading each record by class
	 * name and key. Each record is saved as soon as it is handled, so if an exception occurs
	 * midway, rows already handled stay saved. With no checked row it warns and does not re-query.
	 */
	protected void putInNewLot(String noattest)
	{
		try
		{
			int selectedItem = mainViewer.getTable().getSelectionIndex();
			TableItem[] items = mainViewer.getTable().getItems();
			int nombreSelected = 0;
			for (TableItem item : items)
			{
				if (item.getChecked())
				{
					nombreSelected++;
					IDemandePaiement dp = BaseConcil_autreDAO.getInstance().getDpFromPk(getDpObject().getClass().getName(),
							item.getText(mainViewer.getTable().getColumnCount() - 1));
					conciliate(dp, noattest);
				}
			}
			if (nombreSelected == 0)
			{
				Dialog.warningAlert(AUCUN_ITEM_FAIRE_UNE_SELECTION);
				return;
			}
			askQueryAndFill();
			// Re-selects one row above the old one: index 5 becomes 4, and 0 stays 0.
			mainViewer.getTable().setSelection(selectedItem == 0 ? 0 : selectedItem - 1);
		} catch (Exception e)
		{
			LibPlugin.log("Erreur", e);
		}
	}
	/**
	 * Dispatches on the record's runtime type. A record of any other type, or null, is left
	 * unchanged.
	 */
	public void conciliate(IDemandePaiement dp, String newNoAttest) throws Exception
	{
		if (dp instanceof Dpacte)
		{
			conciliateActe((Dpacte) dp, newNoAttest);
		} else if (dp instanceof Ent_fix)
		{
			conciliateEnt_fix((Ent_fix) dp, newNoAttest);
		} else if (dp instanceof Ent_hor)
		{
			conciliateEnt_hor((Ent_hor) dp, newNoAttest);
		} else if (dp instanceof Ent_mix)
		{
			conciliateEnt_mix((Ent_mix) dp, newNoAttest);
		}
	}
	/**
	 * Copies an Ent_mix into lot newNoAttest as unpaid and unsent, with a new nce. It marks the
	 * original with status 20 and saves the original before the copy. The copy's child lines are
	 * then pointed at the copy's pkidc, which is read after its save.
	 */
	public void conciliateEnt_mix(Ent_mix dp, String newNoAttest) throws Exception
	{
		// Reads the child lines before copyAll runs; the returned list is not kept.
		dp.getQt_mixs();
		Ent_mix newDp = Ent_mix.copyAll(dp);
		newDp.setStatus_fact(new Integer(0));
		newDp.setMontpaye(new Double(0));
		newDp.setNce(FmedxBaseDAO.getInstance().getNewId("NCEINCMIX", 4).trim());
		newDp.setNoattest(newNoAttest);
		newDp.setDate_sent(null);
		// A record with status 10 skips this block. Otherwise "B" is added to cs when missing, and
		// the latest date_fichier among the linked Concil_autre rows is appended to rens_compl
		// with the old nce.
		if (dp.getStatus_fact().intValue() != 10)
		{ // vérifier codes de service
			if (newDp.getCs().indexOf("B") == -1)
			{
				newDp.setCs(Vfp.alphaOrder(newDp.getCs().trim() + "B"));
			}
			Iterator<Concil_autre> i = getConcil_autre(dp).iterator();
			Calendar date = Calendar.getInstance();
			// The start date is set 1000 years back so that any real date_fichier is later.
			// dateSetted records whether any row had one; when none did, rens_compl is left as it
			// was.
			date.add(Calendar.YEAR, -1000);
			boolean dateSetted = false;
			while (i.hasNext())
			{
				Concil_autre concil = i.next();
				if (concil.getDate_fichier() != null && concil.getDate_fichier().after(date))
				{
					date = concil.getDate_fichier();
					dateSetted = true;
				}
			}
			if (dateSetted)
			{
				newDp.setRens_compl(newDp.getRens_compl().trim() + " ETAT COMPTE " + Vfp.dtoc(date) + " DP "
						+ dp.getNce());
			}
		}
		dp.setStatus_fact(new Integer(20));
		dp.save();
		newDp.save();
		String pkidc = newDp.getPkidc();
		List<IQtLines> kids = newDp.getQt_mixs();
		if (kids == null || kids.size() <= 0)
		{
			return;
		}
		for (IQtLines kid : kids)
		{
			kid.setFkidc(pkidc);
			BaseQt_mixDAO.getInstance().saveOrUpdate(kid);
		}
	}
	/**
	 * Same steps as conciliateEnt_mix for Ent_hor, with a different nce counter and Qt_hor child
	 * lines. One difference: when no conciliation row has a date, rens_compl gets the placeholder
	 * "ETAT COMPTE ????/??/??" with the old nce.
	 */
	public void conciliateEnt_hor(Ent_hor dp, String newNoAttest) throws Exception
	{
		dp.getQt_hors();
		Ent_hor newDp = Ent_hor.copyAll(dp);
		newDp.setStatus_fact(new Integer(0));
		newDp.setMontpaye(new Double(0));
		newDp.setNce(FmedxBaseDAO.getInstance().getNewId("NCEINCHOR", 4).trim());
		newDp.setNoattest(newNoAttest);
		newDp.setDate_sent(null);
		if (dp.getStatus_fact().intValue() != 10)
		{ // vérifier codes de service
			if (newDp.getCs().indexOf("B") == -1)
			{
				newDp.setCs(Vfp.alphaOrder(newDp.getCs().trim() + "B"));
			}
			Iterator<Concil_autre> i = getConcil_autre(dp).iterator();
			Calendar date = Calendar.getInstance();
			date.add(Calendar.YEAR, -1000);
			boolean dateSetted = false;
			while (i.hasNext())
			{
				Concil_autre concil = i.next();
				if (concil.getDate_fichier() != null && concil.getDate_fichier().after(date))
				{
					date = concil.getDate_fichier();
					dateSetted = true;
				}
			}
			if (dateSetted)
			{
				newDp.setRens_compl(newDp.getRens_compl().trim() + " ETAT COMPTE " + Vfp.dtoc(date) + " DP "
						+ dp.getNce());
			} else
			{
				newDp.setRens_compl(newDp.getRens_compl().trim() + " ETAT COMPTE ????/??/??" + " DP " + dp.getNce());
			}
		}
		dp.setStatus_fact(new Integer(20));
		dp.save();
		newDp.save();
		String pkidc = newDp.getPkidc();
		List<IQtLines> kids = newDp.getQt_hors();
		if (kids == null || kids.size() <= 0)
		{
			return;
		}
		for (IQtLines kid : kids)
		{
			kid.setFkidc(pkidc);
			BaseQt_horDAO.getInstance().saveOrUpdate(kid);
		}
	}
	/**
	 * Same steps as conciliateEnt_mix for Ent_fix, with its own nce counter and Qt_fix child
	 * lines. No text is added when no date is found.
	 */
	public void conciliateEnt_fix(Ent_fix dp, String newNoAttest) throws Exception
	{
		dp.getQt_fixs();
		Ent_fix newDp = Ent_fix.copyAll(dp);
		newDp.setStatus_fact(new Integer(0));
		newDp.setMontpaye(new Double(0));
		newDp.setNce(FmedxBaseDAO.getInstance().getNewId("NCEINCFIX", 4).trim());
		newDp.setNoattest(newNoAttest);
		newDp.setDate_sent(null);
		if (dp.getStatus_fact().intValue() != 10)
		{ // vérifier codes de service
			if (newDp.getCs().indexOf("B") == -1)
			{
				newDp.setCs(Vfp.alphaOrder(newDp.getCs().trim() + "B"));
			}
			Iterator<Concil_autre> i = getConcil_autre(dp).iterator();
			Calendar date = Calendar.getInstance();
			date.add(Calendar.YEAR, -1000);
			boolean dateSetted = false;
			while (i.hasNext())
			{
				Concil_autre concil = i.next();
				if (concil.getDate_fichier() != null && concil.getDate_fichier().after(date))
				{
					date = concil.getDate_fichier();
					dateSetted = true;
				}
			}
			if (dateSetted)
			{
				newDp.setRens_compl(newDp.getRens_compl().trim() + " ETAT COMPTE " + Vfp.dtoc(date) + " DP "
						+ dp.getNce());
			}
		}
		dp.setStatus_fact(new Integer(20));
		dp.save();
		newDp.save();
		String pkidc = newDp.getPkidc();
		List<IQtLines> kids = newDp.getQt_fixs();
		if (kids == null || kids.size() <= 0)
		{
			return;
		}
		for (IQtLines kid : kids)
		{
			kid.setFkidc(pkidc);
			BaseQt_fixDAO.getInstance().saveOrUpdate(kid);
		}
	}
	/**
	 * The linked Concil_autre rows are found by the record's pkidc with surrounding spaces
	 * trimmed.
	 */
	public List<Concil_autre> getConcil_autre(IDemandePaiement dp)
	{
		return BaseConcil_autreDAO.getInstance().getListConcil_autreFromFk(dp.getPkidc().trim());
	}
	/**
	 * Copies a Dpacte into lot newNoAttest. The copy gets a new nce, status 0, paid 0, no send
	 * date, dp_arch 0 and tovalid 1, and attnceold keeps the old lot and nce joined together. Acte
	 * records have no child lines to move.
	 */
	public void conciliateActe(Dpacte dp, String newNoAttest) throws Exception
	{
		Dpacte newDp = Dpacte.copyAll(dp);
		newDp.setAttnceold(dp.getNoattest() + dp.getNce());
		newDp.setStatus_fact(new Integer(0));
		newDp.setMontpaye(new Double(0));
		newDp.setNce(FmedxBaseDAO.getInstance().getNewId("NCEINCACT", 4).trim());
		newDp.setNoattest(newNoAttest);
		newDp.setDate_sent(null);
		newDp.setDp_arch(new Integer(0));
		newDp.setTovalid(new Integer(1));
		if (dp.getStatus_fact().intValue() != 10)
		{ // vérifier codes de service
			if (newDp.getDp_cs().indexOf("B") == -1)
			{
				newDp.setDp_cs(Vfp.alphaOrder(newDp.getDp_cs().trim() + "B"));
			}
			Iterator<DpacteConcil> i = getConcil_dpacte(dp).iterator();
			Calendar date = Calendar.getInstance();
			date.add(Calendar.YEAR, -1000);
			boolean dateSetted = false;
			while (i.hasNext())
			{
				DpacteConcil concil = i.next();
				if (concil.getDate_fichier() != null && concil.getDate_fichier().after(date))
				{
					date = concil.getDate_fichier();
					dateSetted = true;
				}
			}
			// The reconciliation note is appended to rc after " - " when rc already has text, and
			// the result is cut to 200 characters. Example: rc "X" becomes "X - ETAT COMPTE <date>
			// DP <old nce>".
			if (dateSetted)
			{
				String prevRc = StringUtils.defaultString(newDp.getRc(), "").trim();
				newDp.setRc(StringUtils.left(prevRc + (prevRc.length() == 0 ? "" : " - ") + "ETAT COMPTE "
						+ Vfp.dtoc(date) + " DP " + dp.getNce(), 200));
			} else
			{
				String prevRc = StringUtils.defaultString(newDp.getRc(), "").trim();
				newDp.setRc(StringUtils.left(prevRc + (prevRc.length() == 0 ? "" : " - ")
						+ "ETAT COMPTE DATE ??? DP " + dp.getNce(), 200));
			}
		}
		// A copy with a blank agence gets the plugin's agence.
		if (GenericValidator.isBlankOrNull(newDp.getAgence()))
		{
			newDp.setAgence(FmedxPlugin.getAgence());
		}
		// The two notes point to each other: the original gets DP_REFACTUREEN_NOUVEAU_LOT with the
		// new lot and nce, placed before its old note, and the copy gets DP_REFACTUREEN_ANCIEN_LOT
		// with the old lot and nce. Each note is cut to 200 characters.
		String thisPrevNote = StringUtils.defaultString(dp.getDp_note(), "").trim();
		dp.setDp_note(StringUtils.left(DP_REFACTUREEN_NOUVEAU_LOT + newDp.getNoattest() + ", DP = " + newDp.getNce()
				+ (thisPrevNote.length() == 0 ? "" : " - " + thisPrevNote), 200));
		dp.setStatus_fact(new Integer(20));
		newDp.setDp_note(StringUtils.left(DP_REFACTUREEN_ANCIEN_LOT + dp.getNoattest() + ", DP = " + dp.getNce(), 200));
		dp.save();
		newDp.save();
	}
	/**
	 * The linked DpacteConcil rows are found by the record's trimmed pkidc.
	 */
	public List<DpacteConcil> getConcil_dpacte(Dpacte dp)
	{
		return BaseConcil_autreDAO.getInstance().getListConcilDpacteFromFk(dp.getPkidc().trim());
	}
	/**
	 * Sets status 30 on every checked record and saves it, warning and stopping when none is
	 * checked. Rows whose record cannot be found are skipped. It then queries again and selects
	 * the row above the old selection.
	 */
	protected void ignore()
	{
		int selectedItem = mainViewer.getTable().getSelectionIndex();
		TableItem[] items = mainViewer.getTable().getItems();
		int nombreSelected = 0;
		boolean first = true;
		String note = "";
		for (TableItem item : items)
		{
			if (item.getChecked())
			{
				nombreSelected++;
			}
		}
		if (nombreSelected == 0)
		{
			Dialog.warningAlert(AUCUN_ITEM_SELECTIONNE);
			return;
		}
		for (TableItem item : items)
		{
			if (item.getChecked())
			{
				IDemandePaiement dp = BaseConcil_autreDAO.getInstance().getDpFromPk(getDpObject().getClass().getName(),
						item.getText(mainViewer.getTable().getColumnCount() - 1));
				if (dp != null)
				{
					dp.setStatus_fact(new Integer(30));
					if (dp instanceof Dpacte)
					{
						// The note window opens once, at the first Dpacte. With a single checked
						// row it gets that row's key and the note it keeps is copied here too, as
						// this row is saved after it. With several rows it gets "" and the typed
						// note replaces Dp_note of each Dpacte. Other types get only the status.
						if (first)
						{
							first = false;
							NoteEditorWindow win = new NoteEditorWindow(chkPaye.getShell(), nombreSelected == 1 ? item
									.getText(mainViewer.getTable().getColumnCount() - 1) : "");
							win.open();
							note = win.getNote();
						}
						if (nombreSelected > 1 || note.length() > 0)
							((Dpacte) dp).setDp_note(note);
					}
					dp.save();
				}
			}
		}
		askQueryAndFill();
		mainViewer.getTable().setSelection(selectedItem == 0 ? 0 : selectedItem - 1);
	}
	/**
	 * Pads an amount to two decimals when one is missing. Example: "5.0" has 3 - 1 = 2 characters
	 * from the dot, so it becomes "5.00"; "12.50" stays as is. Text without a dot has indexOf -1,
	 * so only one-character text gets a zero appended.
	 */
	private String addZero(String chaine)
	{
		if (chaine.length() - chaine.indexOf(".") < 3)
		{
			chaine += "0";
		}
		return chaine;
	}
	public void doSave(final IProgressMonitor monitor)
	{}
	public void doSaveAs()
	{}
	/**
	 * Stores site and input without checking the input type; all data comes from the database
	 * later.
	 */
	public void init(final IEditorSite site, final IEditorInput input) throws PartInitException
	{
		setSite(site);
		setInput(input);
	}
	public boolean isDirty()
	{
		return false;
	}
	public boolean isSaveAsAllowed()
	{
		return false;
	}
	/**
	 * Whitens the background after building, so every child created in createChilds is covered.
	 */
	public void createPartControl(final Composite parent)
	{
		createChilds(parent);
		FmedxPlugin.setRecursivelyBackgroundWhite(parent);
	}
	public void setFocus()
	{}
	/**
	 * Relabels the active-lot button with the lot stored for the current kind. It enables the
	 * button under the same all-zeros rule used in createChilds, and copies the button's state to
	 * the menu item.
	 */
	public void refreshEdit()
	{
		btnPutInActifLot.setText(COPIER_DP_DANS_LE_LOT
				+ FmedxPlugin.getPlugin().getPreferenceStore().getString(getLotActif()) + "'");
		btnPutInActifLot.setEnabled(FmedxPlugin.getPlugin().getPreferenceStore().getString(getLotActif()).replaceAll(
				"0", "").trim().length() != 0);
		itemInActifLot.setEnabled(btnPutInActifLot.isEnabled());
		itemInActifLot.setText(btnPutInActifLot.getText());
	}
	public void refreshActions()
	{
		refreshEdit();
		refreshNav();
	}
	/**
	 * Opens the print dialog and reports that it handled the print.
	 */
	public boolean onPrint()
	{
		print();
		return true;
	}
	/**
	 * Offers three Jasper reports for the current kind: detail, global and total. Each is found as
	 * location + "Concil_" + kind + separator + name, with .info and .jasper suffixes. Example for
	 * rdiMix: "Concil_mix" + sep + "conciliation_rmx.jasper". Only RuntimeException is caught and
	 * logged.
	 */
	private void print()
	{
		try
		{
			String printFiles = ".conciliationEditor.xml";
			List<PrintDialogTools> printDialogToolsLst = new ArrayList<PrintDialogTools>();
			String sep = System.getProperty("file.separator");
			if (rdiActe.getSelection())
			{
				// rdiActe uses alias d while rdiMix and rdiVac use alias e, so each report query
				// must use the alias its where is built with.
				String where = generateWhere("d");
				String reportName = JasperUtilPlugin.getLocation() + "Concil_" + getDpType() + sep + "conciliation";
				File infoFile = new File(reportName + ".info");
				// Each report loads its rows by running its own query string through
				// FmedxBaseDAO.getAllRecords when the dialog asks for data.
				PrintDialogTools printDialogTools = new PrintDialogTools(infoFile) {
					public List<String[]> getData()
					{
						return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecords(getQueryString(),
								true));
					}
				};
				printDialogTools.setWhere(where);
				printDialogTools.setReportFile(reportName + ".jasper");
				printDialogTools.setReportNameLabel(CONCILIATION);
				printDialogToolsLst.add(printDialogTools);
				reportName = JasperUtilPlugin.getLocation() + "Concil_" + getDpType() + sep + "conciliation_globale";
				infoFile = new File(reportName + ".info");
				printDialogTools = new PrintDialogTools(infoFile) {
					public List<String[]> getData()
					{
						return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecords(getQueryString(),
								true));
					}
				};
				printDialogTools.setWhere(where);
				printDialogTools.setReportFile(reportName + ".jasper");
				printDialogTools.setReportNameLabel(CONCILIATION_GLOBALE);
				printDialogToolsLst.add(printDialogTools);
				reportName = JasperUtilPlugin.getLocation() + "Concil_" + getDpType() + sep + "conciliation_total";
				infoFile = new File(reportName + ".info");
				printDialogTools = new PrintDialogTools(infoFile) {
					public List<String[]> getData()
					{
						return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecords(getQueryString(),
								true));
					}
				};
				printDialogTools.setWhere(where);
				printDialogTools.setReportFile(reportName + ".jasper");
				printDialogTools.setReportNameLabel(CONCILIATION_TOTALE);
				printDialogToolsLst.add(printDialogTools);
				// The dialog settings file name depends on the kind, so each kind keeps its own
				// print choices.
				printFiles = ".concilDpactePrint.xml";
				new PrintDialog(lotViewer.getTable().getShell(), printFiles, printDialogToolsLst, 0, null);
			} else if (rdiMix.getSelection())
			{
				String where = generateWhere("e");
				String reportName = JasperUtilPlugin.getLocation() + "Concil_" + getDpType() + sep
						+ "conciliation_rmx";
				File infoFile = new File(reportName + ".info");
				PrintDialogTools printDialogTools = new PrintDialogTools(infoFile) {
					public List<String[]> getData()
					{
						return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecords(getQueryString(),
								true));
					}
				};
				printDialogTools.setWhere(where);
				printDialogTools.setReportFile(reportName + ".jasper");
				printDialogTools.setReportNameLabel(CONCILIATION);
				printDialogToolsLst.add(printDialogTools);
				reportName = JasperUtilPlugin.getLocation() + "Concil_" + getDpType() + sep
						+ "conciliation_rmx_globale";
				infoFile = new File(reportName + ".info");
				printDialogTools = new PrintDialogTools(infoFile) {
					public List<String[]> getData()
					{
						return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecords(getQueryString(),
								true));
					}
				};
				printDialogTools.setWhere(where);
				printDialogTools.setReportFile(reportName + ".jasper");
				printDialogTools.setReportNameLabel(CONCILIATION_GLOBALE);
				printDialogToolsLst.add(printDialogTools);
				reportName = JasperUtilPlugin.getLocation() + "Concil_" + getDpType() + sep + "conciliation_rmx_total";
				infoFile = new File(reportName + ".info");
				printDialogTools = new PrintDialogTools(infoFile) {
					public List<String[]> getData()
					{
						return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecords(getQueryString(),
								true));
					}
				};
				printDialogTools.setWhere(where);
				printDialogTools.setReportFile(reportName + ".jasper");
				printDialogTools.setReportNameLabel(CONCILIATION_TOTALE);
				printDialogToolsLst.add(printDialogTools);
				printFiles = ".concilDpmixPrint.xml";
				new PrintDialog(lotViewer.getTable().getShell(), printFiles, printDialogToolsLst, 0, null);
			} else if (rdiVac.getSelection())
			{
				String where = generateWhere("e");
				String reportName = JasperUtilPlugin.getLocation() + "Concil_" + getDpType() + sep
						+ "conciliation_vac";
				File infoFile = new File(reportName + ".info");
				PrintDialogTools printDialogTools = new PrintDialogTools(infoFile) {
					public List<String[]> getData()
					{
						return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecords(getQueryString(),
								true));
					}
				};
				printDialogTools.setWhere(where);
				printDialogTools.setReportFile(reportName + ".jasper");
				printDialogTools.setReportNameLabel(CONCILIATION);
				printDialogToolsLst.add(printDialogTools);
				reportName = JasperUtilPlugin.getLocation() + "Concil_" + getDpType() + sep
						+ "conciliation_vac_globale";
				infoFile = new File(reportName + ".info");
				printDialogTools = new PrintDialogTools(infoFile) {
					public List<String[]> getData()
					{
						return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecords(getQueryString(),
								true));
					}
				};
				printDialogTools.setWhere(where);
				printDialogTools.setReportFile(reportName + ".jasper");
				printDialogTools.setReportNameLabel(CONCILIATION_GLOBALE);
				printDialogToolsLst.add(printDialogTools);
				reportName = JasperUtilPlugin.getLocation() + "Concil_" + getDpType() + sep + "conciliation_vac_total";
				infoFile = new File(reportName + ".info");
				printDialogTools = new PrintDialogTools(infoFile) {
					public List<String[]> getData()
					{
						return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecords(getQueryString(),
								true));
					}
				};
				printDialogTools.setWhere(where);
				printDialogTools.setReportFile(reportName + ".jasper");
				printDialogTools.setReportNameLabel(CONCILIATION_TOTALE);
				printDialogToolsLst.add(printDialogTools);
				printFiles = ".concilDpvacPrint.xml";
				new PrintDialog(lotViewer.getTable().getShell(), printFiles, printDialogToolsLst, 0, null);
			}
		} catch (RuntimeException e)
		{
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e); //$NON-NLS-1$
		}
	}
	/**
	 * Enables First and Previous when a lot after index 0 is selected, and Next and Last when one
	 * before the final index is selected. Example with 5 lots: index 0 gives Next and Last only,
	 * index 4 gives First and Previous only, and -1 disables all four.
	 */
	public void refreshNav()
	{
		if (FmedxPlugin.actionFirst != null)
		{
			FmedxPlugin.actionFirst.setEnabled(lotViewer.getTable().getSelectionIndex() > 0 && lotViewer.getTable()
					.getSelectionIndex() != -1);
			FmedxPlugin.actionPrevious.setEnabled(lotViewer.getTable().getSelectionIndex() > 0 && lotViewer.getTable()
					.getSelectionIndex() != -1);
			FmedxPlugin.actionNext.setEnabled(lotViewer.getTable().getSelectionIndex() < lotViewer.getTable()
					.getItemCount() - 1
					&& lotViewer.getTable().getSelectionIndex() != -1);
			FmedxPlugin.actionLast.setEnabled(lotViewer.getTable().getSelectionIndex() < lotViewer.getTable()
					.getItemCount() - 1
					&& lotViewer.getTable().getSelectionIndex() != -1);
		}
	}
	public boolean sendMail(String message)
	{
		return false;
	}
	/**
	 * Moves the lot selection by one and fires Selection, so askQueryAndFill loads that lot.
	 * refreshNav disables this action on the last row.
	 */
	public void selectNextRecord()
	{
		lotViewer.getTable().setSelection(lotViewer.getTable().getSelectionIndex() + 1);
		lotViewer.getTable().notifyListeners(SWT.Selection, new Event());
	}
	public void selectPrevRecord()
	{
		lotViewer.getTable().setSelection(lotViewer.getTable().getSelectionIndex() - 1);
		lotViewer.getTable().notifyListeners(SWT.Selection, new Event());
	}
	public void selectLastRecord()
	{
		lotViewer.getTable().setSelection(lotViewer.getTable().getItemCount() - 1);
		lotViewer.getTable().notifyListeners(SWT.Selection, new Event());
	}
	public void selectFirstRecord()
	{
		lotViewer.getTable().setSelection(0);
		lotViewer.getTable().notifyListeners(SWT.Selection, new Event());
	}
	/**
	 * Switching radios notifies both the button losing selection and the one gaining it, so reload
	 * runs twice per switch. The flipping flag lets the first call rebuild columns and lots and
	 * set the acte-only menu items, while both calls refresh the lot buttons.
	 */
	protected void reload()
	{
		if (!reloaded)
		{
			createTableColumn();
			fillLots();
			itemDpPatient.setEnabled(rdiActe.getSelection());
			itemDpNote.setEnabled(rdiActe.getSelection());
		}
		refreshEdit();
		reloaded = !reloaded;
	}
	/**
	 * Lot table queried by fillLots for the current kind; "" when no radio is selected.
	 */
	protected String getLotOldTable()
	{
		String lotTable = "";
		if (rdiActe.getSelection())
		{
			lotTable = "Lotsactold";
		} else if (rdiMix.getSelection())
		{
			lotTable = "Lotsmixold";
		} else if (rdiVac.getSelection())
		{
			lotTable = "Lotshorold";
		}
		return lotTable;
	}
	/**
	 * Returns the "select" entry of setting/Conciliation_<kind>.xml under the plugin location.
	 * When the file cannot be read the error is logged and "" is returned, so the query becomes
	 * the where text alone.
	 */
	protected String getRequestString()
	{
		String dpType = getDpType();
		String select = "";
		try
		{
			DialogSettings info = new DialogSettings("info");
			info.load(FmedxPlugin.getLocation() + "setting/Conciliation_" + dpType + ".xml");
			select = info.get("select");
		} catch (IOException e1)
		{
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1); //$NON-NLS-1$
		}
		return select;
	}
	/**
	 * Returns a new empty instance used for its class name only; rdiVac maps to Ent_hor. When no
	 * radio is selected it returns null.
	 */
	protected IDemandePaiement getDpObject()
	{
		IDemandePaiement dp = null;
		if (rdiActe.getSelection())
		{
			dp = new Dpacte();
		} else if (rdiMix.getSelection())
		{
			dp = new Ent_mix();
		} else if (rdiVac.getSelection())
		{
			dp = new Ent_hor();
		}
		return dp;
	}
	/**
	 * The kind name "acte", "mix" or "vac" is part of settings file names and report folders.
	 */
	protected String getDpType()
	{
		String dpType = "";
		if (rdiActe.getSelection())
		{
			dpType = "acte";
		} else if (rdiMix.getSelection())
		{
			dpType = "mix";
		} else if (rdiVac.getSelection())
		{
			dpType = "vac";
		}
		return dpType;
	}
	/**
	 * Each "column" entry reads "title,width,x,format"; the third field is not used. Example:
	 * "Total,80,x,money" gives width 80 (104 on Mac), right-aligned. The "columnconcil" entries
	 * build concilContent in the same way. On an IOException the error is logged and the content
	 * lists are not replaced.
	 */
	protected void createTableColumn()
	{
		String dpType = getDpType();
		String[] columns = null;
		try
		{
			DialogSettings info = new DialogSettings("info");
			info.load(FmedxPlugin.getLocation() + "setting/Conciliation_" + dpType + ".xml");
			columns = info.getArray("column");
			Object[][] colObj = new Object[columns.length][];
			for (int i = 0; i < colObj.length; i++)
			{
				String[] colInfo = columns[i].split(",");
				Integer colLength = new Integer(colInfo[1]);
				if (LibPlugin.ON_MAC)
				{
					colLength = new Integer((int) (new Integer(colInfo[1]).intValue() * 1.3));
				}
				if (colInfo.length > 3)
				{
					colObj[i] = new Object[] { colInfo[0], colLength, new Boolean(false), colInfo[3] };
				} else
				{
					colObj[i] = new Object[] { colInfo[0], colLength, new Boolean(false) };
				}
			}
			// New content objects replace the old ones, so rows of the previous kind are dropped.
			mainContent = new TableContentList(colObj, false);
			mainViewer.setInput(mainContent);
			for (int i = 0; i < columns.length; i++)
			{
				String[] colInfo = columns[i].split(",");
				if (colInfo.length > 3 && colInfo[3].equals("money"))
				{
					mainViewer.getTable().getColumns()[i].setAlignment(SWT.RIGHT);
				}
			}
			columns = info.getArray("columnconcil");
			colObj = new Object[columns.length][];
			for (int i = 0; i < colObj.length; i++)
			{
				String[] colInfo = columns[i].split(",");
				Integer colLength = new Integer(colInfo[1]);
				if (LibPlugin.ON_MAC)
				{
					colLength = new Integer((int) (new Integer(colInfo[1]).intValue() * 1.3));
				}
				if (colInfo.length > 3)
				{
					colObj[i] = new Object[] { colInfo[0], colLength, new Boolean(false), colInfo[3] };
				} else
				{
					colObj[i] = new Object[] { colInfo[0], colLength, new Boolean(false) };
				}
			}
			concilContent = new TableContentList(colObj, false);
			concilViewer.setInput(concilContent);
			for (int i = 0; i < columns.length; i++)
			{
				String[] colInfo = columns[i].split(",");
				if (colInfo.length > 3 && colInfo[3].equals("money"))
				{
					concilViewer.getTable().getColumns()[i].setAlignment(SWT.RIGHT);
				}
			}
		} catch (IOException e1)
		{
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1); //$NON-NLS-1$
		}
	}
	/**
	 * Conciliation entity queried by concilSelected: DpacteConcil for rdiActe, Concil_autre for
	 * the other two kinds.
	 */
	protected String getConcilTable()
	{
		return rdiActe.getSelection() ? "DpacteConcil" : "Concil_autre";
	}
	/**
	 * Returns the "selectconcil" entry of the kind's settings file; acteSelected runs it with the
	 * selected row's key.
	 */
	protected String getConcilSelect()
	{
		String dpType = getDpType();
		String select = "";
		try
		{
			DialogSettings info = new DialogSettings("info");
			info.load(FmedxPlugin.getLocation() + "setting/Conciliation_" + dpType + ".xml");
			select = info.get("selectconcil");
		} catch (IOException e1)
		{
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1); //$NON-NLS-1$
		}
		return select;
	}
	/**
	 * Simple class name of getDpObject: "Dpacte", "Ent_mix" or "Ent_hor".
	 */
	protected String getDpTable()
	{
		return getDpObject().getClass().getSimpleName();
	}
	/**
	 * Editor input class handed to OpenEditorDoIt.doIt for the current kind; null when no radio is
	 * selected.
	 */
	protected Class<?> getDpInput()
	{
		Class<?> input = null;
		if (rdiActe.getSelection())
		{
			input = DpacteEi.class;
		} else if (rdiMix.getSelection())
		{
			input = DpRmxEi.class;
		} else if (rdiVac.getSelection())
		{
			input = DpVacEi.class;
		}
		return input;
	}
	/**
	 * Preference key holding the active lot of the current kind, read by the lot buttons and
	 * refreshEdit. It is null when no radio is selected.
	 */
	protected String getLotActif()
	{
		String lotActif = null;
		if (rdiActe.getSelection())
		{
			lotActif = "nouveaulotacteactif";
		} else if (rdiMix.getSelection())
		{
			lotActif = "nouveaulotmixactif";
		} else if (rdiVac.getSelection())
		{
			lotActif = "nouveaulotvacactif";
		}
		return lotActif;
	}
	public void openStatActe(String[][] param)
	{}
}
