package ca.ralvivio.fmedx.control.dpacte;
import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.dossier.hibernate.valid.Specialite;
import ca.ralvivio.dossier.hibernate.valid.base.BaseAcvisiDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseSpecialiteDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.dossier.person.ui.patient.PatientAdvanceControl;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseCompositeControl;
import ca.ralvivio.fmedx.control.dpacte.actes.ActesControl;
import ca.ralvivio.fmedx.control.dpacte.actes.ActesLineControl;
import ca.ralvivio.fmedx.control.dpacte.actes.ModActesText;
import ca.ralvivio.fmedx.control.dpacte.visites.VisitesControl;
import ca.ralvivio.fmedx.control.dpacte.visites.VisitesLineControl;
import ca.ralvivio.fmedx.control.dpacte.window.ForfaitWindowV2;
import ca.ralvivio.fmedx.regiecom.Archivage;
import ca.ralvivio.intro.StatusLineMessageTimer;
import ca.ralvivio.util.SetFocusTimer;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;
import java.util.Calendar;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;

public class DpActePage1Control extends BaseCompositeControl {
	public static final String ATTENTION = Messages
			.getString("DpActePage1Control.ATTENTION"); //$NON-NLS-1$

	static final String Ok = Messages.getString("DpActePage1Control.OK"); //$NON-NLS-1$

	public static final String MSG_ETABL_SPEC_DOUBLE = Messages
			.getString("DpActePage1Control.MSG_ETABL_SPEC_DOUBLE"); //$NON-NLS-1$

	public static final String DET_ETABL_SPEC_DOUBLE = Messages
			.getString("DpActePage1Control.DET_ETABL_SPEC_DOUBLE"); //$NON-NLS-1$

	public static final String ETABL_SPEC = Messages
			.getString("DpActePage1Control.ETABL_SPEC"); //$NON-NLS-1$

	public FmedxMaskedText txtNoDp;

	public FmedxDateText txtDateDefaut;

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

	Patient patient = null;

	public ForfaitWindowV2 forfait;

	protected boolean quickFill = true;

	protected boolean autoDx = false;

	protected boolean autoGetDx = false;

	protected boolean autoGetMdRef = false;

	Section sectionPastFacturation;
	
	protected PatientAdvanceControl patientAdvance;
	protected Section sectionPatientAdvance;
	
	public class MsgActe extends MsgBox {

		public MsgActe(Shell shell, String titre, String msg, String detail) {
			super(shell, titre, msg, detail);
			setButtonLabels(new String[] { Ok });
			open();
		}

		/**
		 * Manual mode stays on while the dialog is open, and the previous mode is restored
		 * afterwards. The constructor already calls open(), so constructing a MsgActe shows it;
		 * callers keep no reference.
		 */
		@Override
		public int open() {
			boolean modeAvant = isModeManuel();
			setModeManuel(true);

			int ret = super.open();

			setModeManuel(modeAvant);

			return ret;
		}
	}
	
	void checkCodeForfaitLine1(BaseLineControl code) {
		// Si une autre ligne d'acte porte le code 08911, remplace un code de visite par 08912.
		if (code.getCode().getText().trim().length() == 5) {
			// && binds tighter than ||, so each clause reads "a different acte line holds 08911".
			// The line being checked may be an acte or a visit line.
			if (!code.equals(actes.line1) && actes.line1.code.getText().equals("08911") || !code.equals(actes.line2)
					&& actes.line2.code.getText().equals("08911") || !code.equals(actes.line3)
							&& actes.line3.code.getText().equals("08911")) {
				String codes = actes.line1.code.getText() + " " + actes.line2.code.getText() + " " + actes.line3.code.getText() + " " + visites.line1.code.getText() + " " + visites.line2.code.getText()
						+ " " + visites.line3.code.getText();
				// Substitution happens only when none of the six acte and visit lines already
				// holds 08912, so at most one line is switched per form.
				if (codes.indexOf("08912") == -1) {
					// Only a visit code valid for the physician's type is replaced. The line is
					// then revalidated and its fee recalculated so the totals follow the new code.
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
		// Applies only with a loaded patient who has a birth date, and only while acte line 3 is
		// empty.
		if (patient != null && actes.line3.code.getText().trim().length() == 0 && patient.getLDBirthDate() != null) {
			// Si invalidité et/ou jeune enfant
			Calendar dateDef = txtDateDefaut.getDateCalendar();
			// An empty default date falls back to today.
			if (dateDef == null) {
				dateDef = Calendar.getInstance();
			}
			int nbMoisPatient = LibPlugin.nbMonthBetween(patient.getLDBirthDate().toCalendar(), dateDef);
			// The cutoff is under 64 months: 63 qualifies, 64 does not.
			boolean isEnfantLess5ans = nbMoisPatient < 64;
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
	static Pattern patLETTER_Lower = Pattern.compile("[a-z]");
	
	protected void codeKeyPressed(final ActesLineControl line, KeyEvent keyEvent) {
		char key = keyEvent.character;
		// The key is uppercased first, so lowercase letters also trigger. doit=false keeps the
		// letter out of the field. A non-null result is an error whose msg[1] is shown for 3
		// seconds.
		if (patLETTER.matcher(String.valueOf(key).toUpperCase()).matches()) {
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
			// Acts only on a change not typed from a key, and only once the code has all 5
			// characters.
			if (!line.code.isEventFromKey() && line.code.getMyText().getText().length() == 5) {
				boolean focusAllow = allowFocusToRole(line);
				if (focusAllow) {
					line.role.getMyText().setFocus();
				} else {
					// When the role is skipped, FocusOut is fired on it by hand so its leave
					// handling still runs before the modifier gets focus.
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
		// Without a physician nothing is handled, not even the Tab padding.
		if (getMdtx() == null) {
			return;
		}
		
		if (patLETTER.matcher(String.valueOf(key).toUpperCase()).matches()) {
			e.doit = false;
			String[] msg = mod.getModAutomatique(String.valueOf(key).toUpperCase().charAt(0), this.getMdtx());
			if (msg != null) {
				new MsgActe(this.getShell(), msg[0], msg[1], msg[2]);
			} else {
				mod.getMyText().traverse(SWT.TRAVERSE_TAB_NEXT);
			}
		}
		// On Tab, a short modifier is zero-padded on the left to 3 characters, e.g. "5" becomes
		// "005".
		if (key == '\t') {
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
		// Pending patient edits are saved before the switch, because the patient reference is
		// cleared just below.
		if (this.patientAdvance.patientDirty) {
			this.patientAdvance.doSavePatient();
		}
		
		// Per-record state is reset first, so a null record leaves the form with neutral values.
		patient = null;
		FmedxPlugin.validMod050.resetValues();
		setMultiplicateurTotal(0);
		setTypeEtablSpec(0);
		setModeRMX(0);
		lblEtablSpec.setText(""); //$NON-NLS-1$
		if (record != null) {
			infoGeneral.txtProf.setText(((Dpacte)record).getNoprof());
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
		// Billing history lists are filled only while their section is expanded.
		if (sectionPastFacturation.isExpanded()) {
			this.fillFacturationLists(patientActe.txtInvNam.getBdText(), patientActe.txtInvDossier.getBdText());
		}

	}

	@Override
	public void onSave(Object record) {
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
		if (record != null) {
			Dpacte dp = (Dpacte) record;
			// The archive is keyed by attestation number and nce.
			Archivage.deleteArchive(dp.getNoattest(), dp.getNce());
		}
	}

	@Override
	public void onNouveau(Object record) {
		Dpacte dp = (Dpacte)record;
		if (isModeForfait() && forfait != null) {
			// Forfait type 2 marks the new record with type "S".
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

		// Selection is fired on each enable checkbox so its handler applies the current state to
		// its dependent fields.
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
		// The auto-code text runs doCodesAuto only when its data already holds a value. Otherwise
		// the trimmed text is stored for the next new record, and empty text clears it.
		if (dates.txtCodeAuto.getText().trim().length() > 0) {
			if (dates.txtCodeAuto.getData() != null) {
				this.doCodesAuto();
			} else {
				dates.txtCodeAuto.setData(dates.txtCodeAuto.getText().trim());
			}

		} else {
			dates.txtCodeAuto.setData(null);
		}

		// With a patient entered but no code, focus goes to the first unchecked line. In RMX mode
		// (non-zero) it goes to the ph field instead of the code.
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
			// Appending "0" lets an empty field parse as 0. A parse failure on any line leaves the
			// displayed total unchanged.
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
		// The result is positional: [0] message flag, [1] establishment type, [2] label text, [3]
		// RMX mode, [4] multiplier. The casts depend on this layout.
		Object[] valeurToSet = BaseDpacteDAO.getInstance().loadMultiplicateurTotal(getMdtx(), getEtabl(), getLowerDate());
		int showMessage = (Integer) valeurToSet[0];
		int typeEtablSpec = (Integer) valeurToSet[1];
		String etableSpecString = (String) valeurToSet[2];
		int modeRmx = (Integer) valeurToSet[3];
		double multTotal = (Double) valeurToSet[4];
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
		setModeRMX(modeRmx);
		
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
	// Acte lines 2 and 3 are compared only when acte line 1 has a date. Otherwise visit line 1 is
	// the start, and visit lines 2 and 3 are compared only when a date was found. With no date at
	// all, the default date is returned, which may be null.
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
	if (lowDate == null) {
		lowDate = this.txtDateDefaut.getDateCalendar();
	}
	return lowDate;
}


private Specialite getMdSpecialite() {
	// Requires a physician with a speciality.
	return BaseSpecialiteDAO.getInstance().getMdSpecialite(getMdtx().getSpeciality().getCode());
}



private boolean isAnotherDpOnThisDate() {
	// NAMs starting with XXXX or ZZZZ, and an empty NAM, always give false.
	if (!this.patientActe.txtInvNam.getBdText().startsWith("XXXX")
			&& !this.patientActe.txtInvNam.getBdText().startsWith("ZZZZ")
			 && this.patientActe.txtNam.getBdText().trim().length() > 0) {
		// The stored default date text must have at least 8 characters, or the substrings throw.
		return BaseDpacteDAO.getInstance().isAnotherDpOnThisDate(
				this.txtNoDp.getBdText(), this.patientActe.txtInvNam.getBdText(),
				this.infoGeneral.txtProf.getText().trim(), txtDateDefaut.getDate(),
				txtDateDefaut.getTextControl().getBdText().substring(2, 6),
				txtDateDefaut.getTextControl().getBdText().substring(6, 8));
	}
	return false;
}

}
