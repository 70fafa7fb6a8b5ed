/*
 * Builds the shared top part of an SWT form for one payment request, with a header row of
 * read-only and editable fields, general information, periods, signatory, model controls, a
 * subclass-supplied bottom section, and a group for extra information and notes. The constructor
 * first creates and lays out every widget, and then lists them in controlsArray, which reads the
 * fields the first step set. Several widgets are bound to persisted field names through
 * WidgetObjectSimple. A default-date field keeps the static DateText.defaultDate in step with what
 * the user types. Subclasses supply the bottom section, its controls and the weekly-period flag.
 */
package ca.ralvivio.fmedx.control.dpautre;

import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.control.MoneyText;
import ca.ralvivio.control.MyButton;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseCompositeControl;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.control.MyControls;
import ca.ralvivio.fmedx.control.dpacte.DpActePage1Control;
import ca.ralvivio.fmedx.control.dpacte.InfoGeneralControl;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;
import ca.ralvivio.ofys.ui.controls.DateText;
import ca.ralvivio.util.FmedxLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.validator.GenericValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Subclasses decide only the bottom section and the period mode; the rest of the layout is fixed
 * here.
 */
public abstract class MainDpControl extends BaseCompositeControl {
	
	/**
	 * Help text written to the shared help area when the CS field gains focus.
	 */
	static final String VEUILLEZ_SAISIR_UNE_CONSIDERATION_SPECIALE = Messages.getString("MainDpControl.VEUILLEZ_SAISIR_UNE_CONSIDERATION_SPECIALE"); //$NON-NLS-1$
	private static final String DATEDEF = Messages.getString("MainDpControl.DATE_DEFAUT"); //$NON-NLS-1$
	private static final String CS = Messages.getString("MainDpControl.CS"); //$NON-NLS-1$
	private static final String ATTEST = Messages.getString("MainDpControl.NO_ATTEST"); //$NON-NLS-1$
	private static final String RENS = Messages.getString("MainDpControl.RENSEIGNEMENTS_COMPLEMENTAIRES"); //$NON-NLS-1$
	private static final String NCE = Messages.getString("MainDpControl.NCE"); //$NON-NLS-1$
	private static final String TOTAL_HEURE = Messages.getString("MainDpControl.HEURES");
	private static final String NOTE = Messages.getString("NotesControl.NOTE_PERSONNELLE_SUR_CETTE_DP");
	private static final String MAKE_MODEL = Messages.getString("NotesControl.MAKE_MODEL");
	public static final String MODEL_DP = Messages.getString("DpActePage1Control.MODEL_DP");
	public static final String SELECT_MODEL_DP = Messages.getString("DpActePage1Control.SELECT_MODEL_DP");
	public static final String CTRL_CLICK_TO_APPLY_MODEL = Messages.getString("DpActePage1Control.CTRL_CLICK_TO_APPLY_MODEL");
	public static final String AUCUN_MODELE_EN_MEMOIRE = Messages.getString("DpActePage1Control.AUCUN_MODELE_EN_MEMOIRE");
	
	protected Label lblAideDyn;
	public StyledText stAideDyn;
	public InfoGeneralControl infoGeneral;
	public PeriodesControl periodes;
	public FmedxDateText txtDateDefaut;
	public FmedxMaskedText txtCs;
	public FmedxMaskedText txtNoAttest;
	public FmedxMaskedText txtNce;
	public MoneyText txtHeureTotal;
	public SignatairesControl signataire;
	public FmedxMaskedText txtRenseignement;
	protected Label lblRenseignement;
	public FmedxMaskedText txtNotes;
	protected Label lblNotes;
	public Button btnMakeModel;
	public MyButton btnSelectModele;
	/**
	 * La section collapsible en bas de page
	 * Spécifique à chaque classe
	 */
	public BaseGroupControl basDePage;

	/**
	 * The order matters: setControlsArray reads fields that createControls assigns. Both calls run
	 * inside the superclass constructor, so the abstract methods they reach run before any
	 * subclass field initializers; overrides must not rely on subclass instance fields.
	 */
	public MainDpControl(Composite parent, int style) {
		super(parent, style);
		createControls();
		setControlsArray();
	}
		public void setFirstFocus() {
			infoGeneral.txtProf.getCText().setFocus();
	
		}
		/**
		 * Fills the inherited controlsArray in a fixed order: 14 fixed controls, then whatever
		 * getBasDePageControlArray returns. A subclass returning 3 controls gives an array of 17.
		 * Every field read here must have been created by createControls.
		 */
		public void setControlsArray() {
			List<Control> ll = new ArrayList<Control>();		
				ll.add(infoGeneral.txtEtablissement);
				ll.add(infoGeneral.txtGroupe);
				ll.add(infoGeneral.txtProf);
				ll.add(txtNoAttest.getControl());
				ll.add(txtNce.getControl());
				ll.add(txtCs.getControl());
				ll.add(periodes.txtDateDebut.getControl());
				ll.add(periodes.txtDateFin.getControl());
				ll.add(signataire.cmbSignataire);
				ll.add(signataire.txtDate.getControl());
				ll.add(txtHeureTotal);
				ll.add(txtRenseignement.getControl());
				ll.add(btnMakeModel);
				ll.add(txtNotes.getControl());
				Control[] basdePageControls = getBasDePageControlArray(); 
				for (Control basdePageControl : basdePageControls) {
					ll.add(basdePageControl);
				}
				controlsArray = new Control[ll.size()];
				int i = 0;
				for (Control c : ll) {
					controlsArray[i] = c;
					i++;
				}
			}
			/**
			 * Everything is built in one try block, so a RuntimeException partway through is
			 * logged and the remaining widgets are left unassigned.
			 */
			private void createControls() {
				try {
					FormData data;
					setLayout(new FormLayout());      
					Label lblDateDefaut = new Label(this, SWT.NONE);
					lblDateDefaut.setText(DATEDEF);
					Label lblCs = new Label(this, SWT.NONE);
					lblCs.setText(CS);
					Label lblNoAttest = new Label(this, SWT.NONE);
					lblNoAttest.setText(ATTEST);
					Label lblNce = new Label(this, SWT.NONE);
					lblNce.setText(NCE);
					Label lblTotalHeure = new Label(this, SWT.NONE);
					lblTotalHeure.setText(TOTAL_HEURE);
					// The wos variable is reused: each binding gets a new WidgetObjectSimple that
					// is configured and then handed its widget. Names and type codes are kept
					// exactly as they are used elsewhere.
					txtNoAttest = new FmedxMaskedText(this, SWT.BORDER , "9999999");
					WidgetObjectSimple wos = new WidgetObjectSimple(); 
					wos.setHibName("noattest");
					wos.setHibType("s");
					wos.setReadOnly(true);
					wos.setWObject(txtNoAttest);
					txtNce = new FmedxMaskedText(this, SWT.BORDER , "9999");
					txtNce.getMyText().setEditable(false);
					wos = new WidgetObjectSimple(); 
					wos.setHibName("nce");
					wos.setHibType("s");
					wos.setReadOnly(true);
					wos.setWObject(txtNce);
					txtDateDefaut =new FmedxDateText(this, SWT.BORDER, null);
					// Changes the shared default only once the stored text has exactly 8
					// characters and strictly parses as yyyyMMdd. A partial entry of 7 characters
					// leaves DateText.defaultDate unchanged. The field is static, so every reader
					// of DateText.defaultDate sees the new value.
					txtDateDefaut.addModifyListener(new ModifyListener() {
						public void modifyText(ModifyEvent event) {
							try {
								String dateDefaut = txtDateDefaut.getTextControl().getBdText();
								if (dateDefaut.length() == 8) {
									if (GenericValidator.isDate(dateDefaut, "yyyyMMdd", true)) {
										DateText.defaultDate= txtDateDefaut.getDate();
									}
								}
							}
							catch (RuntimeException e) {
								FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
							}

						}
					});
					// On leaving the field, a complete 10-character display becomes the new
					// default. Anything shorter is replaced by the current default, so a
					// half-typed date reverts instead of staying.
					txtDateDefaut.addFocusListener(new FocusAdapter() {
						public void focusLost(FocusEvent e) {
							try {
								if (txtDateDefaut.getText().length() == 10) {
									 DateText.defaultDate= txtDateDefaut.getDate();
									}
								else {
									txtDateDefaut.setDate(DateText.defaultDate);
								}
							}
							catch (RuntimeException e1) {
								FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
							}
						}
					});
					// Starts from the shared default so every new form shows the last date chosen.
					txtDateDefaut.setDate(DateText.defaultDate);
					txtCs = new FmedxMaskedText(this, SWT.BORDER, "A|A",16,16);
					wos = new WidgetObjectSimple(); 
					wos.setHibName("cs");
					wos.setHibType("s");
					wos.setWObject(txtCs);
					txtHeureTotal = new MoneyText(this, SWT.BORDER);
					txtHeureTotal.getMyText().setEditable(false);
					wos = new WidgetObjectSimple(); 
					wos.setHibName("total_hres");
					wos.setHibType("d");
					wos.setReadOnly(true);
					wos.setWObject(txtHeureTotal);	
					stAideDyn = MyControls.getMyStyledText (this, DpActePage1Control.ADD_DP_AIDE);
					// The attestation number is made read-only here, well after its creation,
					// while NCE is made read-only right after its own creation.
					txtNoAttest.getMyText().setEditable(false);
					infoGeneral = new InfoGeneralControl(this, SWT.NONE);
					infoGeneral.btnMore.setVisible(false);
					periodes = new PeriodesControl(this, SWT.NONE);
					// Calls an abstract method during construction; see the constructor.
					periodes.setEachToWeek(isToWeekPeriode());
					signataire = new SignatairesControl(this, SWT.NONE);
					btnSelectModele = new MyButton(this, SWT.PUSH);
					btnSelectModele.setText(MODEL_DP);
					btnSelectModele.setToolTipText(SELECT_MODEL_DP);
					
					// Must be assigned before the layout below calls getBasDePage() and before
					// setControlsArray reads its controls.
					basDePage = getBasDePageInstance(this);
					
					// The group has its own FormLayout, so the attachments of its children refer
					// to the group, not to this composite.
					Group group = new Group(this, SWT.NONE);
					group.setLayout(new FormLayout());
					lblRenseignement = new Label(group, SWT.NONE);
					lblRenseignement.setText(RENS);
					txtRenseignement = new FmedxMaskedText(group, SWT.MULTI, FmedxMaskedText.toLength('!', 200),16,16);
					wos = new WidgetObjectSimple(); 
					wos.setHibName("rens_compl");
					wos.setHibType("s");
					wos.setWObject(txtRenseignement);
					lblNotes = new Label(group, SWT.NONE);
					lblNotes.setText(NOTE);
					btnMakeModel = new Button(group, SWT.TOGGLE);
					btnMakeModel.setText(MAKE_MODEL);
					wos = new WidgetObjectSimple(); 
					wos.setHibName("modele");
					wos.setHibType("i");
					wos.setWObject(btnMakeModel);	
					btnMakeModel.addSelectionListener(new SelectionAdapter()
					{
						public void widgetSelected(SelectionEvent e) {
						}
					});
					
					txtNotes = new FmedxMaskedText(group, SWT.BORDER | SWT.MULTI, FmedxMaskedText.toLength('!', 200),16,8);
					wos = new WidgetObjectSimple(); 
					wos.setHibName("dp_note");
					wos.setHibType("s");
					wos.setWObject(txtNotes);
					
					// Each label sits above its field, and each label–field pair sits right of the
					// previous field. Their right edges fall at 12, 20, 37, 45 and 60 percent of
					// the width.
					data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0), new FormAttachment(12), -1); 
					lblNoAttest.setLayoutData(data);
					data = FmedxLayout.createFormData(new FormAttachment(lblNoAttest, 3), null, new FormAttachment(0), new FormAttachment(12), -1);
					txtNoAttest.setLayoutData(data);
					data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(txtNoAttest.getControl(), 3), new FormAttachment(20), -1); 
					lblNce.setLayoutData(data);
					data = FmedxLayout.createFormData(new FormAttachment(lblNce, 3), null, new FormAttachment(txtNoAttest.getControl(), 3), new FormAttachment(20), -1);
					txtNce.setLayoutData(data);
					data = FmedxLayout.createFormData(new FormAttachment(0), null, new FormAttachment(txtNce.getControl(), 3), new FormAttachment(37), -1); 
					lblDateDefaut.setLayoutData(data);
					// Its bottom is aligned with txtNce so the date field matches the other fields
					// in the row.
					data = FmedxLayout.createFormData(new FormAttachment(lblDateDefaut, 3), new FormAttachment(txtNce.getControl(), 0, SWT.BOTTOM), new FormAttachment(txtNce.getControl(), 3), new FormAttachment(37), -1);
					txtDateDefaut.setLayoutData(data);
					data = FmedxLayout.createFormData(new FormAttachment(0), null, new FormAttachment(txtDateDefaut.getControl(), 3), new FormAttachment(45), -1); // ConsSpec
					lblCs.setLayoutData(data);
					data = FmedxLayout.createFormData(new FormAttachment(lblCs, 3), null , new FormAttachment(txtDateDefaut.getControl(), 3), new FormAttachment(45), -1); // textConsSpec
					txtCs.setLayoutData(data);
					data = FmedxLayout.createFormData(new FormAttachment(0), null , new FormAttachment(txtCs.getControl(), 3), new FormAttachment(60), -1); // Heures
					lblTotalHeure.setLayoutData(data);
					data = FmedxLayout.createFormData(new FormAttachment(lblTotalHeure, 3), null , new FormAttachment(txtCs.getControl(), 3), new FormAttachment(60), -1); // TxtHeures
					txtHeureTotal.setLayoutData(data);
					// The help area fills the space from the right of the hours field to the right
					// edge, down to infoGeneral. The offsets differ when FmedxPlugin.onMac is set.
					data = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(infoGeneral, FmedxPlugin.onMac ? 10 : 2), new FormAttachment(txtHeureTotal, FmedxPlugin.onMac ? 2 : 4), new FormAttachment(100), -1); // Aide
					stAideDyn.setLayoutData(data);
					data = FmedxLayout.createFormData(new FormAttachment(txtNoAttest.getControl(), 5), null, new FormAttachment(0), new FormAttachment(100), -1); // infoGeneral
					infoGeneral.setLayoutData(data);
					// The bottom of periodes is aligned with the bottom of signataire, so the two
					// blocks share one height. The block runs from the left edge to 34 percent,
					// signataire continues to 76 percent, and the model button to 90 percent.
					data = FmedxLayout.createFormData(new FormAttachment(infoGeneral, 5), new FormAttachment(signataire, 0, SWT.BOTTOM), new FormAttachment(0), new FormAttachment(34), -1); // periode
					periodes.setLayoutData(data);
					data = FmedxLayout.createFormData(new FormAttachment(infoGeneral, 5), null, new FormAttachment(periodes, 3), new FormAttachment(76), -1); // signataire
					signataire.setLayoutData(data);
					data = FmedxLayout.createFormData(new FormAttachment(infoGeneral, 18), null, new FormAttachment(signataire, 3), new FormAttachment(90), -1);
					btnSelectModele.setLayoutData(data);
					// The bottom section is placed under periodes, and the notes group under the
					// bottom section, so the form grows downward in that order.
					data = FmedxLayout.createFormData(new FormAttachment(periodes, 10), null, new FormAttachment(0), new FormAttachment(100), -1);
					getBasDePage().setLayoutData(data);
					data = FmedxLayout.createFormData(new FormAttachment(getBasDePage(), 10), null, new FormAttachment(0), new FormAttachment(100), -1);
					group.setLayoutData(data);
					data = FmedxLayout.createFormData(new FormAttachment(0, 5), null, new FormAttachment(0), null, -1);
					lblRenseignement.setLayoutData(data);		
					data = FmedxLayout.createFormData(new FormAttachment(lblRenseignement, 3), null, new FormAttachment(0), new FormAttachment(100), -1);
					// A fixed height of 40 keeps the multi-line fields from collapsing to one
					// line.
					data.height = 40;						
					txtRenseignement.setLayoutData(data);
					data = FmedxLayout.createFormData(new FormAttachment(txtRenseignement.getControl(), 5 ), null, new FormAttachment(0), new FormAttachment(50), -1);
					lblNotes.setLayoutData(data);
					// The toggle button is placed right of the notes label, and its bottom is
					// aligned with the bottom of that label.
					data = FmedxLayout.createFormData(new FormAttachment(txtRenseignement.getControl(), 0 ), new FormAttachment(lblNotes, 0, SWT.BOTTOM), new FormAttachment(lblNotes, 2), new FormAttachment(100), -1);
					btnMakeModel.setLayoutData(data);
					data = FmedxLayout.createFormData(new FormAttachment(lblNotes, 3), null, new FormAttachment(0), new FormAttachment(100), -1);
					data.height = 40;
					txtNotes.setLayoutData(data);
					
					txtCs.getMyText().addFocusListener(new FocusAdapter() {
						public void focusGained(FocusEvent e) {
							// Writes to FmedxPlugin.stAideDyn, the plugin's shared help widget,
							// not to this control's stAideDyn field. The null and disposed checks
							// cover the case where that widget is absent or already closed.
							if (FmedxPlugin.stAideDyn != null) {
								if (!FmedxPlugin.stAideDyn.isDisposed()) {
									final String INFO_CS = VEUILLEZ_SAISIR_UNE_CONSIDERATION_SPECIALE;
									FmedxPlugin.stAideDyn.setText(INFO_CS);
									FmedxPlugin.stAideDyn.setStyleRanges(MyControls.getStyleRanges(INFO_CS));
								}
							}
						}

						public void focusLost(FocusEvent e) {
						}
					});	
					
					txtRenseignement.getMyText().addTraverseListener(new TraverseListener() {

						public void keyTraversed(TraverseEvent e) {
							// In a multi-line SWT text, Tab is taken as input by default. Setting
							// doit lets Tab move focus to the next control instead.
							if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
								e.doit = true;
							}						
						}		
					});		
					txtRenseignement.getMyText().addVerifyListener (new VerifyListener() { //remove New Line
						public void verifyText (VerifyEvent e) {
							// Blocks a typed carriage return, so Enter adds no line break to the
							// field.
							if (e.character == '\r') e.doit = false; 
						}
					});
					signataire.cmbSignataire.addSelectionListener(new SelectionAdapter()
					{
						public void widgetSelected(SelectionEvent e) {
							// Keeps the last chosen signatory under the "SIGNATAIRE" key in the
							// editor's settings map.
							getDataEditor().getFmedxEditor().settings.put("SIGNATAIRE", signataire.cmbSignataire.getText());
						}
					});				
				}
				catch (RuntimeException e) {
					FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
				}
			}

			public BaseGroupControl getBasDePage() {
				return basDePage;
			}
			
			/**
			 * Called during construction and must return a non-null control, since getBasDePage()
			 * is laid out directly.
			 */
			public abstract BaseGroupControl getBasDePageInstance(Composite parent);
			/**
			 * Called from setControlsArray during construction; its controls are added after the
			 * fixed ones.
			 */
			public abstract Control[] getBasDePageControlArray();
			/**
			 * Read once during construction to set the period mode of periodes.
			 */
			public abstract boolean isToWeekPeriode();
}
