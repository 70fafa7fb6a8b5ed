package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.commonsLang.MyIntRange;
import ca.ralvivio.commonsLang.MyNumberUtils;
import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.control.MyButton;
import ca.ralvivio.controls.ControlsPlugin;
import ca.ralvivio.controls.DateUtil;
import ca.ralvivio.controls.plugins.searchview.BaseSearchView;
import ca.ralvivio.dossier.diagnostic.ui.search.DiagnosticSearchView;
import ca.ralvivio.dossier.hibernate.DiagnosticCIM9;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.base.BaseDiagnosticCIM9DAO;
import ca.ralvivio.dossier.hibernate.base.BaseLastUsedDAO;
import ca.ralvivio.dossier.hibernate.dao.AppointmentLists;
import ca.ralvivio.dossier.hibernate.fmedx.Archive_dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.IDemandePaiement;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseArchive_dpacteDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseVal_uniteDAO;
import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.dossier.lib.IBaseEditor;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.dossier.person.ui.BasePersonEditor;
import ca.ralvivio.dossier.person.ui.patient.BasePatientAdvanceControl;
import ca.ralvivio.dossier.person.ui.patient.PatientAdvanceControl;
import ca.ralvivio.dossier.person.ui.search.PatientSearchView;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.actions.OpenEditorDoIt;
import ca.ralvivio.fmedx.control.BaseCompositeControl;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.control.MyControls;
import ca.ralvivio.fmedx.control.dpacte.actes.ActesControl;
import ca.ralvivio.fmedx.control.dpacte.actes.ActesLineControl;
import ca.ralvivio.fmedx.control.dpacte.visites.VisitesControl;
import ca.ralvivio.fmedx.control.dpacte.visites.VisitesLineControl;
import ca.ralvivio.fmedx.control.search.DpSearchView;
import ca.ralvivio.fmedx.editor.FmedxDpEditor;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;
import ca.ralvivio.fmedx.editor.editorInput.DpacteEi;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.intro.StatusLineMessageTimer;
import ca.ralvivio.ofys.ui.controls.DateText;
import ca.ralvivio.ofys.ui.library.UI;
import ca.ralvivio.util.CounterTimer;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.SetFocusTimer;
import ca.ralvivio.util.ValidNoProfNam;
import ca.ralvivio.util1.date.LocalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.GenericValidator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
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
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Page 1 of the DP acte editor. It builds the attestation header, the left column of patient and
 * referral groups, and the right column of dates, actes, visites, CS and paiement. It then wires
 * the listeners that validate codes, compute fees and move focus between fields.
 */
public class DpActePage1Control extends BaseCompositeControl {
	// Variables de traduction
	static final String AUCUN_MODELE_EN_MEMOIRE = Messages.getString("DpActePage1Control.AUCUN_MODELE_EN_MEMOIRE");  
	private static final String HISTORIQUE_DE_FACTURATION = Messages.getString("DpActePage1Control.HISTORIQUE_DE_FACTURATION");  
	public static final String ATTENTION = Messages.getString("DpActePage1Control.ATTENTION");
	static final String PATIENT = Messages.getString("DpActePage1Control.PATIENT");
	static final String NOUVEAU = Messages.getString("DpActePage1Control.NOUVEAU");
	private static final String NO_ATT = Messages.getString("DpActePage1Control.NO_ATT");
	private static final String NO_DP = Messages.getString("DpActePage1Control.NO_DP");
	private static final String SO = Messages.getString("DpActePage1Control.SO");
	static final String DP_PAS_RETROUVEE = Messages.getString("DpActePage1Control.DP_PAS_RETROUVEE");
	static final String CETTE_DP_PAS_RETROUVEE = Messages.getString("DpActePage1Control.CETTE_DP_PAS_RETROUVEE");
	static final String CONFIRMER_EFFACEMENT = Messages.getString("DpActePage1Control.CONFIRMER_EFFACEMENT");
	private static final String VOIR_OLDDP = Messages.getString("DpActePage1Control.VOIR_DP_RELIEE");
	private static final String NO_ATT_TT = Messages.getString("DpActePage1Control.NO_ATT_TT");
	private static final String NO_DP_TT = Messages.getString("DpActePage1Control.NO_DP_TT");
	public static final String DATE_DEFAUT = Messages.getString("DpActePage1Control.DATE_DEFAUT");
	public static final String DATE_DEFAUT_TT = Messages.getString("DpActePage1Control.DATE_DEFAUT_TT");
	private static final String MODE = Messages.getString("DpActePage1Control.MODE");
	private static final String MANUEL = Messages.getString("DpActePage1Control.MANUEL");
	private static final String MANUEL_TT = Messages.getString("DpActePage1Control.MANUEL_TT");
	public static final String MODEL_DP = Messages.getString("DpActePage1Control.MODEL_DP");
	public static final String SELECT_MODEL_DP = Messages.getString("DpActePage1Control.SELECT_MODEL_DP");
	public static final String CTRL_CLICK_TO_APPLY_MODEL = Messages.getString("DpActePage1Control.CTRL_CLICK_TO_APPLY_MODEL");
	
	/**
	 * Compteur relancé lorsque le diagnostic reçoit le focus.
	 */
	public static CounterTimer counterTimer = new CounterTimer(null, 0);

	public FmedxMaskedText txtNoAtt;
	public FmedxMaskedText txtNoDp;
	public FmedxDateText txtDateDefaut;
	public MyButton btnManuel;
	public Hyperlink btnMdFam;
	public MyButton btnSelectModele;
	
	// Variables Controles par groupe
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
	public StyledText stAideDyn;
	Menu notesPopup;
	
	// Variables propres au traitement
	Patient patient = null;
	protected boolean quickFill = true;		// Préférence "quickFillNam": remplissage rapide du NAM pendant la saisie
	protected boolean autoDx = false;		// Préférence "autoOpenDx": ouvre la recherche de diagnostic quand le champ est vide
	protected boolean autoGetDx = false;		// Préférence "autoGetDx"
	protected boolean autoGetMdRef = false;	// Préférence "autoGetMdRef"
	
	protected boolean alreadyInDiagnostic = false; 	// Empêche de rouvrir la recherche de diagnostic pendant qu'elle s'ouvre
	
	Section sectionPastFacturation;
	protected Table tblPastFacturation;
	protected PatientAdvanceControl patientAdvance;
	protected Section sectionPatientAdvance;
	
	/**
	 * Container for the dates group and the help text; it has nothing to refresh after a record
	 * change.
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
	 * matches() requires the whole input to match, so this pattern accepts exactly one lowercase
	 * ASCII letter.
	 */
	static Pattern patLETTER_Lower = Pattern.compile("[a-z]");

	/**
	 * Crée les controles enfants et leurs listeners.
	 */
	private void createChildControl () {
		// A RuntimeException anywhere stops construction at that point. It is logged, and the
		// remaining controls and listeners are not created.
		try {
			quickFill = LibPlugin.getDefault().getPreferenceStore().getBoolean("quickFillNam");
			autoDx = LibPlugin.getDefault().getPreferenceStore().getBoolean("autoOpenDx");
			autoGetDx = LibPlugin.getDefault().getPreferenceStore().getBoolean("autoGetDx");
			autoGetMdRef = LibPlugin.getDefault().getPreferenceStore().getBoolean("autoGetMdRef");
			
			FormData fd;
			
			fd = new FormData();
			fd.top = new FormAttachment(0, 0);fd.bottom = new FormAttachment(100, 0);fd.left = new FormAttachment(0, 0);fd.right = new FormAttachment(100, -10);
			setLayoutData(fd);
			FormLayout fl;
			
			fl = new FormLayout();
			fl.spacing = 2;
			setLayout(fl);
			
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
			
			// The attestation and DP numbers can be edited only by an administrator.
			boolean isAdmin = DossierHibernatePlugin.getUserPreferences().getUser().isAdmin();
			
			txtNoAtt = new FmedxMaskedText(compNoAttes, SWT.BORDER, FmedxMaskedText.toLength('9', 7));
			txtNoAtt.setToolTipText(NO_ATT_TT);
			txtNoAtt.getMyText().setEnabled(isAdmin);
			
			WidgetObjectSimple wos = new WidgetObjectSimple();
			wos.setHibName("noattest");
			wos.setHibType("s");
			wos.setWObject(txtNoAtt);
			if (isAdmin) wos.setReadOnly(true);
			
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
			if (isAdmin) wos.setReadOnly(true);
			
			fd = FmedxLayout.createFormData(new FormAttachment(lblNoDp, 0), null, new FormAttachment(txtNoAtt.getControl(), 0), new FormAttachment(35), -1);
			txtNoDp.setLayoutData(fd);

			Label lblDateDefaut;
			lblDateDefaut = new Label(compNoAttes, SWT.NONE);
			lblDateDefaut.setText(DATE_DEFAUT);
			fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(txtNoDp.getControl(), 0), new FormAttachment(58), -1);
			lblDateDefaut.setLayoutData(fd);
			
			txtDateDefaut = new FmedxDateText(compNoAttes, SWT.BORDER, null);
			txtDateDefaut.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent arg0) {
					// DateText.defaultDate is static, so the date is shared by every date field in
					// the process. This listener copies it on every change, even when the date is
					// incomplete.
					DateText.defaultDate = txtDateDefaut.getDate();
					System.out.println("FmedxDateText.dateDefaut=" + DateText.defaultDate);
				}
			});

			txtDateDefaut.setToolTipText(DATE_DEFAUT_TT);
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
	        btnSelectModele.addMouseListener(new MouseAdapter() {
	
	            public void mouseDown(final MouseEvent e) {
	                // Suppresses delayed focus changes while the model search view is open and
	                // while fields are filled below.
	                SetFocusTimer.setDoNotFire(true);
	                Dpacte dpmodel = null; //initialisé par la recherche ou la valeur précédente
	                if (e.button == 1) {     			// Bouton 1: recherche puis applique le modèle à la DP en cours
	                    // A fresh Dpacte is stored under "modele" before the search opens, and the
	                    // value is read back afterwards. Only a model that has a pkidc is applied
	                    // below.
	                    btnSelectModele.setData("modele", new Dpacte());
	                    
	                    BaseSearchView.openView(DpSearchView.class, btnSelectModele);
	                    
	                    dpmodel = (Dpacte) btnSelectModele.getData("modele");
	                    
	                    if(dpmodel != null) {
	                        // The tooltip shows the model note, then a line break, then the hint
	                        // for reapplying it.
	                        btnSelectModele.setToolTipText(new StringBuilder(dpmodel.getDp_note().trim()).append('\r').append(CTRL_CLICK_TO_APPLY_MODEL).toString());
	                    } else {
	                        btnSelectModele.setToolTipText(AUCUN_MODELE_EN_MEMOIRE);
	                        btnSelectModele.setData("modele", null);
	                    }
	                } else if (e.button == 3 && btnSelectModele.getData("modele") != null) {  // Bouton 3: réapplique le modèle déjà en mémoire
	                    // Right click reuses the model already stored on the button without
	                    // opening the search.
	                    dpmodel = (Dpacte) btnSelectModele.getData("modele");
	                }
	
	                if (dpmodel != null && dpmodel.getPkidc() != null) {
	                	// NAM validation is forced to 0 while the model is applied and restored
	                	// once all lines are filled.
	                	int typeValidation = patientActe.txtNam.getTypeValidation();
	        			patientActe.txtNam.setTypeValidation(0);
	                    
	                    infoGeneral.txtEtablissement.setText(dpmodel.getEtabl());
	                    
	                    btnManuel.setSelection  (dpmodel.getManuel().intValue() == 1);	
	
	                    loadMultiplicateurTotal();
	                    
	                    // Un modèle XXXX/ZZZZ exige une DP sans NAM; les autres exigent un NAM déjà saisi
	                    if(patientActe.txtNam.getBdText().trim().length() > 0 && (
	                    		dpmodel.getNam().startsWith("XXXX") || 
	                    		dpmodel.getNam().startsWith("ZZZZ")))
	                    {
	                        new StatusLineMessageTimer(CE_MODELE_NE_PEUT_ETRE_APPLIQUE_CAR_UN_NAM_EST_DEJA_PRESENT_SUR_LA_DP_EN_COURS, 10000);
	                        return;
	                    } else if(dpmodel.getNam().startsWith("XXXX") || 
	                    		dpmodel.getNam().startsWith("ZZZZ")) {
	                    	
	                    	// FocusIn, then the text, then Tab, so the NAM field's focus and
	                    	// traverse listeners run as if the user had typed it and validNam is
	                    	// called.
	                    	patientActe.txtNam.getMyText().notifyListeners(SWT.FocusIn, new Event());
	                    	patientActe.txtNam.setBdText(dpmodel.getNam());
	                    	patientActe.txtNam.setData("NAM", dpmodel.getNam());
	                    	patientActe.txtNam.getMyText().traverse(SWT.TRAVERSE_TAB_NEXT);
	                    	
	                    } else if(patientActe.txtNam.getBdText().trim().length() == 0) {
	                        new StatusLineMessageTimer(CE_MODELE_NE_PEUT_ETRE_APPLIQUE_CAR_IL_EXIGE_UN_NAM_DANS_LA_DP_EN_COURS, 10000);
	            			return;
	                    }
	                    
	                    // The referring physician, notes, CS and distance are overwritten from the
	                    // model. The diagnostic is filled only when the field is empty.
	                    mdRef.txtMdRef.setText(dpmodel.getNoprofr());
	                    
	                    if(diagnostic.txtDiagnostic.getText().trim().length() == 0) {
	                    	diagnostic.txtDiagnostic.setText(dpmodel.getCodedx());
	                    }
	                                        
	                    notes.txtRenseignement.setText(dpmodel.getRc());
	                    
	                    cs.cs.setBdText(dpmodel.getDp_cs());
	                    cs.distance.setBdText(dpmodel.getDp_dist().toString());
	                    // A synthetic FocusOut runs the distance listener, which recomputes the
	                    // distance fee from the new distance.
	                    cs.distance.getMyText().notifyListeners(SWT.FocusOut, new Event());
	                    
	                    ActesLineControl[] actesLine = { actes.line1, actes.line2, actes.line3 };
	                    VisitesLineControl[] visitesLine = { visites.line1, visites.line2, visites.line3 };
	                    String actesValues[][] = {
	                    		{dpmodel.getDp_ph1().trim(),  dpmodel.getDp_codeA1().trim(), dpmodel.getDp_roleA1().trim(), dpmodel.getDp_modA1().trim(), dpmodel.getDp_unitA1().toString(), MyNumberUtils.doubleToString2Dec(dpmodel.getDp_honA1().doubleValue(), 7)},
	                    		{dpmodel.getDp_ph2().trim(),  dpmodel.getDp_codeA2().trim(), dpmodel.getDp_roleA2().trim(), dpmodel.getDp_modA2().trim(), dpmodel.getDp_unitA2().toString(), MyNumberUtils.doubleToString2Dec(dpmodel.getDp_honA2().doubleValue(), 7)},
	                    		{dpmodel.getDp_ph3().trim(),  dpmodel.getDp_codeA3().trim(), dpmodel.getDp_roleA3().trim(), dpmodel.getDp_modA3().trim(), dpmodel.getDp_unitA3().toString(), MyNumberUtils.doubleToString2Dec(dpmodel.getDp_honA3().doubleValue(), 7)}
	                    };                                                                          
	                    String visitesValues[][] = {
	                    		{dpmodel.getDp_codeV1().trim(), dpmodel.getDp_noV1().toString(), MyNumberUtils.doubleToString2Dec(dpmodel.getDp_honV1().doubleValue(), 6)},
	                    		{dpmodel.getDp_codeV2().trim(), dpmodel.getDp_noV2().toString(), MyNumberUtils.doubleToString2Dec(dpmodel.getDp_honV2().doubleValue(), 6)},
	                    		{dpmodel.getDp_codeV3().trim(), dpmodel.getDp_noV3().toString(), MyNumberUtils.doubleToString2Dec(dpmodel.getDp_honV3().doubleValue(), 6)}
	                    };                                                                          
	                        
	                    for(int i = 0; i < actesLine.length; i++) {
	                        // A line is filled only when the model has a code for it. Lines
	                        // without a code keep whatever the current DP has.
	                        if(actesValues[i][1].length() > 0) {
	                        	ActesLineControl control = actesLine[i];
	                            // Acte lines take the default date from the header, not a date
	                            // stored in the model.
	                            control.date.setDate(txtDateDefaut.getDate());
	                            control.ph.setBdText(actesValues[i][0]);
	                            control.code.setBdText(actesValues[i][1]);
	                            control.role.setBdText(actesValues[i][2]);
	                            control.mod.setBdText(actesValues[i][3]);
	                            control.unit.setBdText(actesValues[i][4]);
	                            // In manual mode the stored fee is copied as it is. Otherwise the
	                            // fee is recomputed from the current rates.
	                            if(dpmodel.getManuel().intValue() == 1) {
	                            	control.honor.setText(actesValues[i][5]);
	                            } else {
	                            	// si le mode n'est pas manuel, on déclenche les événements pour calculer le montant
	                            	control.validCode(getInstance(), false);
	                            	// Modify, FocusIn and FocusOut are fired on role, modifier and
	                            	// units in the same order as a user tabbing through them, so
	                            	// their validation runs before calculeHonoraires.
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
	                        // A visit line is filled only when the model has a code for it.
	                        if(visitesValues[i][0].length() > 0) {
	                        	VisitesLineControl control = visitesLine[i];
	                            control.date.setBdText(dpmodel.getDp_dateV1());
	                            control.jours.setBdText(dpmodel.getDp_jrsV1());
	                            control.code.setBdText(visitesValues[i][0]);
	                            control.no.setBdText(visitesValues[i][1]);
	                            if(dpmodel.getManuel().intValue() == 1) {
	                            	control.honor.setText(visitesValues[i][2]);
	                            } else {
	                            	// si le mode n'est pas manuel, on déclenche les événements pour calculer le montant
	                            	control.validCode(getInstance(), false);
	                            	control.no.getMyText().notifyListeners(SWT.Modify, new Event());
	                            	control.no.getMyText().notifyListeners(SWT.FocusIn, new Event());
	                            	control.no.getMyText().notifyListeners(SWT.FocusOut, new Event());
	                            }
	                        }
	                    }
	
	                    // Reached only when the model was applied through to the end.
	                    patientActe.txtNam.setTypeValidation(typeValidation);
	                }
	            }
	        });
	        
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
			
			DateES dateES = new DateES(this, SWT.NONE);
			fl = new FormLayout();
			dateES.setLayout(fl);
			fd = FmedxLayout.createFormData(new FormAttachment(0, 2), null, new FormAttachment(infoGeneral, 5), new FormAttachment(100, 0), -1);
			dateES.setLayoutData(fd);

			actes = new ActesControl(this, SWT.NONE);
			fd = FmedxLayout.createFormData(new FormAttachment(dateES, 0), null, new FormAttachment(infoGeneral, 5), new FormAttachment(100), -1);
			actes.setLayoutData(fd);

		    dates = new EntreSortieControl(dateES, actes, SWT.NONE);
			fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, 0), new FormAttachment(55), -1);
			dates.setLayoutData(fd);

			stAideDyn = MyControls.getMyStyledText(dateES, ADD_DP_AIDE);
			fd = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(dates, 0,SWT.BOTTOM), new FormAttachment(dates, 3), new FormAttachment(100, 0), -1);
			fd.height = 90;stAideDyn.setLayoutData(fd);
			// Only the dates group takes part in Tab order, so the help text is skipped.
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
			// The next control after the actes is chosen once, from the first visit line's check
			// box at construction. setNextControl and setNextControlVisiteOff give the two
			// alternatives.
			actes.setNextControlActif(visites.line1.lineCheck.getSelection() ? cs.cs.getMyText() : visites.line1.jours.getMyText());
		
			visites.setActes(actes);
			
			visites.setCs(cs);
			visites.setNextControl(cs.cs.getMyText());
			visites.setNextControlCsOff(patientActe.txtNam.getMyText());
			// Same rule for the visits: the next control is chosen from the CS check box.
			visites.setNextControlActif(cs.lineCheck.getSelection() ? patientActe.txtNam.getMyText() : cs.cs.getMyText());

			lblForfait = new Label(this, SWT.NONE);
			fd = FmedxLayout.createFormData(new FormAttachment(paiement, -2), null, new FormAttachment(infoGeneral, 5), new FormAttachment(100, 0), -1);
			fd.height = 30; lblForfait.setLayoutData(fd);
			
			lblEtablSpec = new Label(this, SWT.WRAP);
			lblEtablSpec.setForeground(LibPlugin.red);
			
		    Composite compInScroll = new Composite(this, SWT.NONE);
			compInScroll.setBackground(LibPlugin.white);
			compInScroll.setLayout(new FormLayout());
			final FormToolkit toolkit = new FormToolkit(Display.getDefault()); 

			sectionPatientAdvance = new Section(compInScroll, Section.TWISTIE);
			String optionB2b = BasePersonEditor.MODULE_ACTIVE;
			if (!DossierHibernatePlugin.getGlobalPreference().hasRightB2bRamq())
				optionB2b = BasePersonEditor.MODULE_NON_ACTIVE;
			sectionPatientAdvance.setText(BasePersonEditor.INSCRIPTION_CLIENTELE + " -> " + optionB2b);
			patientAdvance = new PatientAdvanceControl(sectionPatientAdvance, toolkit, BasePatientAdvanceControl.CONTEXT.DPACTE);
			sectionPatientAdvance.setClient(patientAdvance);
			sectionPatientAdvance.setExpanded(false);
			compInScroll.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent arg0) {
					// Unsaved changes in the patient section are saved when the page is disposed.
					if (patientAdvance.patientDirty){
						patientAdvance.doSavePatient();
					}
					// FormToolkit holds colours and other resources that must be released by
					// dispose.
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

			sectionPatientAdvance.addExpansionListener(new IExpansionListener() {
				@Override
				public void expansionStateChanging(ExpansionEvent e) {
				}

				@Override
				public void expansionStateChanged(ExpansionEvent e) {
					if (e.getState()) {
						// On expand, the section is loaded with the current patient, if there is
						// one.
						if (patient != null) {
							patientAdvance.setCurrentPatient(patient);
						}
					} else {
						// On collapse, pending patient changes are saved. The page then scrolls
						// back to the top and focus returns to the NAM.
						if (patientAdvance.patientDirty){
							patientAdvance.doSavePatient();
						}
						getDataEditor().getCompInstance().getParent().getVerticalBar().setSelection(0);
						// setSelection on a scroll bar sends no event, so Selection is fired for
						// the scrolled composite to move its content.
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

				public void keyReleased(final KeyEvent e) {
					int[] select = tblPastFacturation.getSelectionIndices();
					// SWT reports Delete as 127 and Backspace as 8. Both act only when at least
					// one row is selected.
					if (select.length > 0 && (e.keyCode == 127 || e.keyCode == 8)) {
						TableItem[] items = tblPastFacturation.getSelection();
						
						List<Archive_dpacte> archs = new ArrayList<Archive_dpacte>();
						for (TableItem item : items) {
							archs.add((Archive_dpacte) item.getData());
						}
						String msg = "";
						for (Archive_dpacte arch : archs) {
							// Each row to delete is listed as attestation, date and code in the
							// confirmation message.
							msg += "\n" + arch.getAttnce() + " " + DateUtil.dtoc(arch.getAr_date()) + " " + arch.getAr_code();
						}
						
						if (MessageDialog.openQuestion(getShell(), ATTENTION, CONFIRMER_EFFACEMENT + msg + "?")) {
							for (Archive_dpacte arch : archs) {
								BaseArchive_dpacteDAO.getInstance().delete(arch);
							}
							// The history is reloaded from the NAM and dossier number so deleted
							// rows disappear.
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

			sectionPastFacturation.addExpansionListener(new ExpansionAdapter() {
				@Override
				public void expansionStateChanged(ExpansionEvent e) {
					// History is loaded only while the section is open; the NAM Tab handler
					// refreshes it under the same condition.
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
						// With the strict flag, GenericValidator also requires the text to match
						// the 8-character yyyyMMdd length, so only a complete, real calendar date
						// is accepted.
						if (dateDefaut.length() == 8 && GenericValidator.isDate(dateDefaut, "yyyyMMdd", true)) {
							DateText.defaultDate = txtDateDefaut.getDate();
						}			
					} catch (RuntimeException e) {
			    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
	    			}
				}
			});

			txtDateDefaut.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					try {
						String dateDefaut = txtDateDefaut.getTextControl().getBdText();
						if (dateDefaut.length() == 8 && GenericValidator.isDate(dateDefaut, "yyyyMMdd", true)) {
							DateText.defaultDate = txtDateDefaut.getDate();
						}else{
							// An invalid date on focus loss is replaced by the last good default,
							// or by today's date when there is none.
							if (DateText.defaultDate == null) DateText.defaultDate = LocalDate.today();
							txtDateDefaut.setDate(DateText.defaultDate);
							// If the restored value is still incomplete, the current system date
							// is used.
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
					SetFocusTimer.setDoNotFire(true);
					BaseSearchView.openView(PatientSearchView.class, patientActe.txtNam);
					SetFocusTimer.setDoNotFire(false);
				}
			});

			patientActe.txtNam.getMyText().addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
						patientActe.txtNam.hasTabbedOut = false;	
						
						if (FmedxPlugin.stAideDyn != null && !FmedxPlugin.stAideDyn.isDisposed()) {
							FmedxPlugin.stAideDyn.setText(ADD_NAM_AIDE);
							FmedxPlugin.stAideDyn.setStyleRanges(MyControls.getStyleRanges(ADD_NAM_AIDE));
						}
						
						if (getDataEditor().getGetSet().getEditorInput().getFormStatus() == 0) {
							getDataEditor().getGetSet().getEditorInput().setFormStatus(1, true);
						}
						
						getDataEditor().getGetSet().setRecordRefresh(false);
				}
				
				@Override
				public void focusLost(FocusEvent e) {
		    		try {
    					// Valide le NAM quand on quitte le champ autrement que par tabulation
    					if (generalInfoValidation()) {
    						// Validation on focus loss is skipped when Tab already handled the
    						// field, when a key handler is running (canOpenEditor false), when the
    						// text equals the last validated value, or when getValid() is 2.
    						if (!patientActe.txtNam.hasTabbedOut && patientActe.txtNam.canOpenEditor) {
    							if (!patientActe.txtNam.getBdText().equals(patientActe.txtNam.oValid.getValueValidated())) {
    				    			if (patientActe.txtNam.oValid.getValid() != 2 ) {
    									// Traversing re-enters the traverse listener above, which
    									// runs validNam.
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
					// Cancels SWT's own traversal for every traverse key. Leaving the NAM field
					// happens only through validNam or the delayed focus below.
					te.doit = false;
					
					if (te.detail == SWT.TRAVERSE_TAB_NEXT) {					
			
						// hasTabbedOut tells focusLost that the NAM was already handled by Tab, so
						// it is not validated twice.
						patientActe.txtNam.hasTabbedOut = true;
	
						// Valide le NAM si son format est bon ou si aucune validation n'est exigée
						if (patientActe.txtNam.validNamFormat(patientActe.txtNam.getBdText()) ||
										patientActe.txtNam.getTypeValidation() == 2) {
							validNam();
						}
						if (sectionPastFacturation.isExpanded()) {
							fillFacturationLists(patientActe.txtInvNam.getBdText(), patientActe.txtInvDossier.getBdText());
						}
	
					} else if (te.detail == SWT.TRAVERSE_TAB_PREVIOUS) { 
						patientActe.txtNam.hasTabbedOut = true;
						SetFocusTimer.doNotFire = false;
						// Shift+Tab goes back to the establishment after 200 ms, letting the
						// current traverse event finish first.
						new SetFocusTimer(infoGeneral.txtEtablissement.getCText(), 200); 
					}
				}
			});
			
			patientActe.txtNam.getMyText().addVerifyListener(new VerifyListener() {
				@Override
				public void verifyText(VerifyEvent e) {
			    	final int l = e.text.length();
			    	
			    	// Met le texte saisi ou collé en majuscules
			    	if (l > 0) {
				        // Only the last character of the inserted text is tested. When it is a
				        // lowercase letter, the whole inserted text is uppercased before it
				        // reaches the field.
				        if (patLETTER_Lower.matcher(e.text.substring(l - 1, l)).matches()) {
				            e.text = e.text.toUpperCase();
				        }
			    	}
				}
			});

			patientActe.txtNam.getMyText().addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
 					
					// canOpenEditor stays false while the key is handled, so a focus loss caused
					// by this handler does not trigger a second validation.
					patientActe.txtNam.canOpenEditor = false;
					
				   	if (getDataEditor().getGetSet().getEditorInput().getFormStatus() == 0) {
			            getDataEditor().getGetSet().getEditorInput().setFormStatus(1, true);
			        }
					
					// The modifier must be exactly Ctrl. Ctrl with any other modifier falls
					// through to the plain Enter branch.
					if (e.character == SWT.CR && e.stateMask == SWT.CONTROL) {
						// Ctrl+Entrée: ouvre la fiche du patient (la crée au besoin)
						SetFocusTimer.setDoNotFire(true);
				        
						try {
							if (patientActe.txtNam.validNamFormat(patientActe.txtNam.getBdText())) {
								// An invalid NAM opens the patient file only in manual mode;
								// otherwise the validation message is shown.
								if (!patientActe.txtNam.isNamValid() && !btnManuel.getSelection()) {
									patientActe.txtNam.sayMessage();
								} else {
					        		Patient thePatient = patientActe.txtNam.getPatient(true, null);
					        		
					        		// With no stored patient, an unsaved placeholder is built from
					        		// the NAM and the getMdtx value, and the patient editor opens
					        		// on it.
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
					        			autreEditor.setElementToRefresh(null);
					        		}
					        	}
							}
							
						} catch (Exception e1) {
			        		LibPlugin.log("Erreur", e1);
						}							
						SetFocusTimer.setDoNotFire(false);

					} else if (e.character == SWT.CR) {
			        	// Plain Enter acts like Tab, so it goes through the same validation path.
			        	patientActe.txtNam.getMyText().traverse(SWT.TRAVERSE_TAB_NEXT);
					}
					
					patientActe.txtNam.canOpenEditor = true;
				}
				
				public void keyReleased(KeyEvent e) {
					// Remplissage rapide: cherche le premier patient correspondant au début du NAM saisi
					patientActe.txtNam.canOpenEditor = false;

					// Quick fill is skipped while a record is loading, saving or cancelling, and
					// while the form is still untouched (status 0).
					if (!getDataEditor().getGetSet().isRecordRefresh() && !getDataEditor().getGetSet().getEditorInput().isSavingOrCancelling()) {
						if (getDataEditor().getGetSet().getEditorInput().getFormStatus() != 0) {
							if (quickFill) {
								if (patientActe.txtNam.getTypeValidation() == 1 ||
									patientActe.txtNam.getTypeValidation() == 0) {
									
									// 48 à 122: chiffres et lettres, sans modificateur
									boolean contains = MyIntRange.getInstance(new Integer(48), new Integer(122)).containsNumber(new Integer(e.character)) && e.stateMask == SWT.NONE;
									
									// Quick fill runs only after the fourth character. It looks up
									// the first patient whose NAM starts with what was typed, then
									// completes the field.
									Text namText = (Text) e.getSource();
									int caretPos = namText.getCaretPosition();
									
									if (contains && caretPos > 3) {
										
										patientActe.isQuickFill = true;
										
										// SWT Text.getText(start, end) includes end, so this takes
										// the first caretPos characters. With the caret at 5,
										// characters 0 to 4 are used as the prefix.
										String ss = namText.getText(0, caretPos - 1);
										AppointmentLists.PatientListText pt = patientActe.txtNam.getFirstPatient(StringUtils.deleteWhitespace(ss));
										
										patientActe.txtNam.oValid.setPatientListText(pt);
										Boolean namValid = null;
										
										// ml is the full mask length; namL is the current text
										// length. A NAM is validated on its own only when it fills
										// the mask.
										int ml = patientActe.txtNam.getMask().getMask().length();
										int namL = namText.getText().length();
										
										// In manual mode the NAM starts as valid. This stays in
										// force only when no patient is found and the text is
										// still shorter than the mask.
										if(btnManuel.getSelection()) {
											namValid = Boolean.TRUE;
										}

										// With no matching patient, namValid stays null until the
										// mask is full, so the colour and focus are left untouched
										// while typing.
										if (pt == null) {
											if (namL == ml) {
												namValid = ValidNoProfNam.validNam(namText.getText(), patientActe.txtNam.oValid, false);
											}
										} else if (pt.getBirthDate() != null && pt.getGender() != null && pt.getGender().trim().length() != 0) {
											namValid = Boolean.TRUE;
										} else {
											namValid = ValidNoProfNam.validNam(pt.getHealthInsuranceNumber(), patientActe.txtNam.oValid, false);
											// Validation may replace the patient list entry, so it
											// is read back from oValid.
											pt = patientActe.txtNam.oValid.getPatientListText();
										}
		
										if (namValid != null) {
											if (namValid.booleanValue()) {
												patientActe.txtNam.setForeground(null);
												
												if (pt != null) {
													patientActe.setPatient(pt);
													if (pt.getHealthInsuranceNumber() != null) {
														namText.setText(pt.getHealthInsuranceNumber());
														// Selects from the caret to position 14, so the
														// completed tail stays highlighted and the next
														// keystroke overwrites it.
														namText.setSelection(caretPos, 14);
													}
												}
												// Moves on only when the field is full and the caret
												// sits at its end, so a user still editing in the
												// middle is not pushed out.
												if (namL == ml && namText.getCaretPosition() == ml) {
													namText.traverse(SWT.TRAVERSE_TAB_NEXT);
												}
											} else {
												// An invalid NAM that fills the mask beeps and turns
												// red; a partial one is left as it is.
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
					// Leaving the birth date without Tab, for example with the mouse, still runs
					// the Tab logic below.
					if (!patientActe.txtNam.hasTabbedOutDDN )patientActe.txtDateNais.traverse(SWT.TRAVERSE_TAB_NEXT);
				}
			});
					
			patientActe.txtDateNais.addTraverseListener(new TraverseListener() {
				@Override
				public void keyTraversed(TraverseEvent te) {
					if (te.detail == SWT.TRAVERSE_TAB_NEXT) {
						patientActe.txtNam.hasTabbedOutDDN = true;
						// Sans NAM, avec une date de naissance complète, sur une nouvelle DP: codes automatiques
					    if(patientActe.txtNam.getText().trim().length() == 0 && patientActe.txtDateNais.getTextControl().getBdText().trim().length() == 8 &&
					            getDataEditor().getGetSet().getEditorInput().getFormStatus() == 2) {
					        doCodesAuto();
					    }
					} 
					else if (te.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
						// Shift+Tab goes straight back to the NAM instead of SWT's tab order.
						te.doit = false;
						patientActe.txtNam.hasTabbedOutDDN = true;
						patientActe.txtNam.setFocus();
					}
				}
			});
	
			diagnostic.txtDiagnostic.getCText().addFocusListener(new FocusListener() {

				@Override
				public void focusGained(FocusEvent fev) {
					// The timer restarts only when it is not already running for the diagnostic,
					// and not while the search is being opened.
					if (	!alreadyInDiagnostic &&
							(CounterTimer.controlActif == null || 
							!CounterTimer.controlActif.equals(diagnostic))
						)
					{
						counterTimer = new CounterTimer(diagnostic, 5000);
						
						// Ouvre la recherche de diagnostic si le champ est vide (sauf patients XXXX/ZZZZ)
						String s = ((Text)fev.getSource()).getText().trim(); 
						if (s.length() == 0 && autoDx && !patientActe.txtNam.getMyText().getText().startsWith("XXXX") && !patientActe.txtNam.getMyText().getText().startsWith("ZZZZ")) {
							// The flag is set around the synthetic double-click, so focus
							// returning to the field while the search opens does not reopen it.
							alreadyInDiagnostic = true;
							((Text)fev.getSource()).notifyListeners(SWT.MouseDoubleClick, new Event());
							alreadyInDiagnostic = false;
						}
					}
				}

				@Override
				public void focusLost(FocusEvent fev) {
					DiagnosticCIM9 dx = BaseDiagnosticCIM9DAO.getInstance().findDiagnosticListByCode(diagnostic.txtDiagnostic.getText());
					// A diagnostic code found in the list is saved as last used for the current
					// user.
					if (dx != null)BaseLastUsedDAO.getInstance().saveOrUpdateLastUsed(dx.getId(), 6, DossierHibernatePlugin.getCurrentUser());
				}
			});
			
			// Ctrl+A: médecin de famille
			KeyListener mdFamClicListener = new KeyAdapter() {
				@Override
				public void keyPressed (KeyEvent	 e) {
					System.out.println("e.data = " + e.stateMask + " - " + e.keyCode);
					// Requires exactly Ctrl. SWT reports letter keys in lowercase, and 'A' is
					// accepted as well.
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
	    				// hasOldDpPlafonne runs before the mode change, with the new state read
	    				// from the button.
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
					// The getMdtx value is stored under "MD" on the target widget before the
					// diagnostic search opens on it.
					notes.txtRenseignement.setData("MD", getMdtx());
					BaseSearchView.openView(DiagnosticSearchView.class, notes.txtRenseignement);
				}
			});

			// Ctrl+X: recherche de diagnostic pour les renseignements
			notes.txtRenseignement.getStyledText().addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					// Runs on key release with exactly Ctrl held.
					if (e.stateMask == SWT.CONTROL && (e.keyCode == 'x' || e.keyCode == 'X')) {
						notes.txtRenseignement.setData("MD", getMdtx());
						BaseSearchView.openView(DiagnosticSearchView.class, notes.txtRenseignement);
					}
				}
			});
			
			dates.txtEntree.addKeyListener(modFormStatusListener);
			dates.txtSortie.addKeyListener(modFormStatusListener);
			
			actes.line1.date.addKeyListener(modFormStatusListener);
			actes.line2.date.addKeyListener(modFormStatusListener);
			actes.line3.date.addKeyListener(modFormStatusListener);
		
			actes.line1.date.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e){
					// Leaving the first acte or visit date reloads the multiplier, because it
					// depends on the date of service.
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
					if (e.button == 3) {
				        new MenuFromList((Text) e.getSource(), getMdtx(), 0);
					}
				}
			});
			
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
					// The tooltip is cleared before the refresh check, so it is also cleared when
					// a record is loaded.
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
						if (generalInfoValidation()) {
					        // Mode RMX
					        if (getModeRMX() == 11) {
					               allowFocusToRole(actes.line1);
					        } 
					        // Mode standard
						    else {
						    	// On line 1 the fee is computed and the role enabled only if the
						    	// code is valid.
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
								// Unlike line 1, lines 2 and 3 check the flat-rate rule against
								// line 1 and compute the fee whatever validCode returns.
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
						// Tab from the units of lines 1 and 2 is handed to actes.unitFocusOut.
						// From line 3, focus goes to the control after the actes.
						actes.unitFocusOut(actes.line1);
					} else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
						SetFocusTimer.doNotFire = false;
						// Shift+Tab goes back to the modifier after 200 ms, once the traversal has
						// ended.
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
						// getNextControlActif is read at Tab time, so a later change to the visit
						// check box is taken into account.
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
							if (getModeRMX() == 11) {	
								// In mode 11 the code is validated and priced when leaving the
								// modifier, not when leaving the code.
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
							unitFocusOut(actes.line1);
							
							// The line fee is computed after the unit handler, so it uses the
							// units just accepted.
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
	
			infoGeneral.txtProf.getCText().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					try {
						// The multiplier also depends on the professional and the establishment,
						// so it is reloaded when either field loses focus.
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
					// Totals are recomputed on any fee change when general validation passes, or
					// in manual mode where fees are typed in.
					if (generalInfoValidation() || isModeManuel()) {
						
						// Loading a record sets every fee field; the refresh flag stops a
						// recomputation for each of them.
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
						// Nothing is computed without a getMdtx value or with an empty distance.
						// parseDouble throws on a non-numeric distance.
						if (getMdtx() != null && cs.distance.getText().trim().length() != 0) {
							double honoraire = BaseVal_uniteDAO.getInstance().getValUnite("DIST", getMdtx(), txtDateDefaut.getDateCalendar());
							// Fee = "DIST" unit value x distance, shown with two decimals. For
							// example, a unit value of 0.50 and a distance of 40 give 20.00.
							cs.honorDistance.setText(MyNumberUtils.doubleToString2Dec(honoraire * Double.parseDouble(cs.distance.getText()), 6));
						}						
			    	}
				}
			});
			
			notes.txtRenseignement.getStyledText().addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent arg0) {
					// Fires the check box's Selection so the date fields' enabled state is
					// reapplied when the notes get focus.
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
					notesPopup.setData("pkidc", null);
					Dpacte dp = (Dpacte) getDataEditor().getGetSet().getO();
					String thisNote = "";
					String thisNoAttest = "";
					String thisNce= "";
					if (StringUtils.isBlank(dp.getAttnceold())) {
						thisNote = StringUtils.defaultString(notes.txtNotes.getMyText().getText(), "");
						// Without attnceold, both numbers are read from a note of the form "lot =
						// 1234567, DP = 0042". A note of 7 characters or less is not parsed, so
						// both numbers stay empty and the not-found alert is shown.
						if (thisNote.trim().length() > 7) {
							// substringBetween returns null when either marker is missing.
							// isNotEmpty below then fails and the not-found alert is shown.
							thisNoAttest = StringUtils.substringBetween(thisNote, "lot = ", ", DP");
							String sThisNce = StringUtils.substringAfter(thisNote, "DP = ");
							// Only the first 4 characters after "DP = " are kept, and only if
							// there are at least 4 of them.
							if (sThisNce.length() > 3) thisNce = sThisNce.substring(0, 4);
						}
					}else {
						// attnceold holds the attestation number in its first 7 characters and the
						// DP number in the next 4, matching the 7- and 4-digit masks of txtNoAtt
						// and txtNoDp. For example, "12345670042" gives "1234567" and "0042". The
						// value must be at least 11 characters, or substring throws
						// StringIndexOutOfBoundsException.
						thisNoAttest = dp.getAttnceold().substring(0, 7);
						thisNce = dp.getAttnceold().substring(7, 11);
					}

					if (StringUtils.isNotEmpty(thisNoAttest) && StringUtils.isNotEmpty(thisNce)) {
						  final String finalAttest = thisNoAttest;
						  final String finalNce = thisNce;

						  OpenEditorDoIt.doIt(DpacteEi.class);
						  FmedxDpEditor dpEditor = (FmedxDpEditor)OpenEditorDoIt.editor;
						  // Switches the lot tab and fires Selection by hand, because setSelection
						  // alone does not notify the tab folder's listeners.
						  dpEditor.getTabFolderLots().setSelection(1);
						  dpEditor.getTabFolderLots().notifyListeners(SWT.Selection, new Event());
						  IDemandePaiement dpRet = BaseDpacteDAO.getInstance().findDPfromAttestNCE(finalAttest, finalNce);
						  dpEditor.activateLot(dpRet.getNoattest());
						  notesPopup.setData("pkidc", dpRet.getPkidc());
					
						  // The pkidc is kept on the popup menu so the record can be selected in
						  // the newly opened editor.
						  if (notesPopup.getData("pkidc") != null) {
							  dpEditor.getDataEditor().getGetSet().setKey((String) notesPopup.getData("pkidc"));
							  dpEditor.showRecordInTable(notesPopup.getData("pkidc"));
						  } else {
							  Dialog.infoAlert(DP_PAS_RETROUVEE + dp.getAttnceold().substring(0, 7) + "', DP '" + dp.getAttnceold().substring(7, 11) + "').");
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
					// A click with the caret at position 0 is ignored, so the menu does not open.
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
					// Skipped while a record loads and during NAM quick fill, when the birth date
					// is set by code.
					if (((EditorInput)getDataEditor().getFmedxEditor().getEditorInput()).getGetSetFields().isRecordRefresh() || patientActe.isQuickFill) {
						return;
					}
					// Runs only with no NAM, a birth date of 10 characters and a code on the first
					// acte or visit line. The single | evaluates both sides.
					if ((patientActe.txtNam.getText().trim().length() == 0) && (patientActe.txtDateNais.getText().length() == 10) && 
							(actes.line1.code.getText().trim().length() > 0 | visites.line1.code.getText().trim().length() > 0)) {
						
						dateNaissanceChanged();
		   				// Focus returns to the birth date after 150 ms, once the handlers of
		   				// dateNaissanceChanged have finished moving it.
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
					// Types C and E turn the admission/discharge dates on. H, S and U turn them
					// off. Any other type leaves them as they are.
					String typeLieu = getTypelieu();
					if (!typeLieu.equals("C") && !typeLieu.equals("E")) {
						if ("HSU".indexOf(typeLieu) != -1 && dates.checkEnable.getSelection()) {
							dates.checkEnable.setSelection(false);
							// setSelection on a check box sends no event, so Selection is fired to
							// enable or disable the date fields.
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
					cs.csModified(getInstance());
				}
			});
			
		} catch (RuntimeException e) {
    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
		}
	}
}
