package ca.ralvivio.fmedx.control.dpacte;
import ca.ralvivio.commonsLang.MyNumberUtils;
import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseArchive_dpacteDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseAcvisiDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseCompositeControl;
import ca.ralvivio.fmedx.control.dpacte.actes.ActesControl;
import ca.ralvivio.fmedx.control.dpacte.actes.ActesLineControl;
import ca.ralvivio.fmedx.control.dpacte.visites.VisitesControl;
import ca.ralvivio.fmedx.control.dpacte.visites.VisitesLineControl;
import ca.ralvivio.ofys.ui.controls.DateText;
import ca.ralvivio.util.SetFocusTimer;
import ca.ralvivio.util.Vfp;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class DpActePage1Control extends BaseCompositeControl {

	private static final String ATTENTION_ON_A_DEJA_FAIT_UNE_FACTURATION_POUR_CE_PATIENT_LE_ = Messages.getString("DpActePage1Control.ATTENTION_ON_A_DEJA_FAIT_UNE_FACTURATION_POUR_CE_PATIENT_LE_"); //$NON-NLS-1$
	private static final String _AVEC_LE_PROFESSIONNEL_ = Messages.getString("DpActePage1Control._AVEC_LE_PROFESSIONNEL_"); //$NON-NLS-1$
	public static final String ATTENTION = Messages.getString("DpActePage1Control.ATTENTION"); //$NON-NLS-1$
	public static final String QUESTION = Messages.getString("DpActePage1Control.QUESTION"); //$NON-NLS-1$
	public static final String EXAM_PERIODE = Messages.getString("DpActePage1Control.EXAM_PERIODE"); //$NON-NLS-1$
	public static final String OUI = Messages.getString("DpActePage1Control.OUI"); //$NON-NLS-1$
	public static final String NON = Messages.getString("DpActePage1Control.NON"); //$NON-NLS-1$

	public FmedxDateText txtDateDefaut;
	
	public InfoGeneralControl infoGeneral;
	public PatientActeControl patientActe;
	public MdrefControl mdRef;
	public DiagnosticControl diagnostic;
	public ActesControl actes;
	public VisitesControl visites;
	public EntreSortieControl dates;
	Patient patient = null;
	private int typeEtablSpec = 0;
	
	private boolean namfocusIsLost = false;
	protected boolean autoGetDx = false;
	protected boolean autoGetMdRef = false;

	public class MsgActe extends MsgBox {

		public MsgActe(Shell shell, String titre, String msg, String detail) {
			super(shell, titre, msg, detail);
			setButtonLabels(new String[] {Ok});
			open();
		}
		/**
		 * Manual mode is forced on only while the dialog is open, and the previous mode is
		 * restored afterward, so checks on isModeManuel() made during that time skip the automatic
		 * steps.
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
	
	/**
	 * namfocusIsLost blocks re-entry while this validation runs, since dialogs and simulated
	 * events here can trigger another focus loss on the NAM field. It is reset only after the work
	 * is done, and runtime exceptions are caught so the reset still happens.
	 */
	protected void validNam() {
		if (!namfocusIsLost) {
			namfocusIsLost = true;
			try {
				patient = patientActe.txtNam.getTheActivePatient();
				if (patient != null) {
					int isValid = Patient.expCamValidation(patient,patient.getExpirationCAM(), Calendar.getInstance(), true);
					if (isValid == 1) {
						patientActe.txtExpNam.setBdText(patient.getExpirationCAM());
					} else {
						patientActe.txtExpNam.setBdText("");
					}
					int isMdFamille = refreshMdFam(patient, null, null);

					// form status 2: new record
					if ((!isModeManuel())&&(getMdtx()!=null)&&(getDataEditor().getGetSet().getEditorInput().getFormStatus() == 2)) {
						if (isAnotherDpOnThisDate()) {
							new MsgActe(LibPlugin.getDefault().getShell(),
									ATTENTION,
									ATTENTION_ON_A_DEJA_FAIT_UNE_FACTURATION_POUR_CE_PATIENT_LE_+txtDateDefaut.getText()
									+_AVEC_LE_PROFESSIONNEL_+infoGeneral.txtProf.getText()+"'", null); //$NON-NLS-1$
						}
						
						// Any nonzero result from refreshMdFam loads the vulnerability code. Only
						// a result of 1 adds the annual GMF fee.
						if (isMdFamille != 0) {
							loadCodeVulnerabilite();
						}
						
						if (isMdFamille==1) {
							doForfaitPriseEnChargeAnnuelGMF(); 
							
						}

						if (autoGetDx) {
							// A diagnostic made only of zeros and spaces, such as "000", counts as
							// empty and may be replaced.
							if (diagnostic.txtDiagnostic.getText().replaceAll("0", "").trim().length() == 0) {
								// NAMs starting with XXXX or ZZZZ are never filled from history.
								if (!patient.getHealthInsuranceNumber().startsWith("XXXX")
										&& !patient.getHealthInsuranceNumber().startsWith("ZZZZ")) {
									String lastDx = patientActe.txtNam.getLastDiagnostic();
									diagnostic.txtDiagnostic.setText(lastDx==null ? "": lastDx);							
								}
							}
						}
						String mdref = "";
						if (autoGetMdRef) {
							if (patient.getHealthInsuranceNumber().trim().length() > 0
									&& !patient.getHealthInsuranceNumber().startsWith("XXXX")
									&& !patient.getHealthInsuranceNumber().startsWith("ZZZZ")
									&& mdRef.txtMdRef.getText().trim().length() == 0) {
								// The last referring doctor in the history wins. The treating
								// professional's code is used only when the history has none, the
								// code is exactly 7 characters, and it is not the billing
								// professional.
								mdref = BaseDpacteDAO.getInstance().findLastMdRefByNam(patient.getHealthInsuranceNumber()).trim();
								if (mdref.length() == 0) {
									Professionnal mdFam = (Professionnal) patient.getTreatingProfessionnal(); 
									if ((mdFam != null)&&(mdFam.getId().intValue()!=getMdtx().getId().intValue())) {
										if (mdFam.getCode().trim().length() == 7) {
											mdref = mdFam.getCode().trim();
										}
									}
								} else {
									// A history value equal to the billing professional's own code
									// is discarded.
									if (mdref.equals(getMdtx().getCode().trim())) {
										mdref = "";
									}
								}
							}
							if (mdref.length() > 0) {
								mdRef.txtMdRef.setText(mdref.trim());
							}
						}
						// This is a substring test, so it matches "P", "H" or "S", any run of them
						// such as "PH", and also an empty type.
						if ("PHS".indexOf(getTypelieu())!= -1) {
							// An entry date made only of dashes and spaces counts as empty.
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
					// With no patient record, a 12-character NAM still lets the archive supply the
					// diagnostic, referring doctor and admission date.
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
									// Only a 7-character referring code is accepted here.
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
				// Automatic codes are placed on every new record, whether or not a patient was
				// found.
				if (getDataEditor().getGetSet().getEditorInput().getFormStatus() == 2) {
					doCodesAuto();
				}
			} catch (RuntimeException e) {
				FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e); //$NON-NLS-1$
			}
			namfocusIsLost = false;
			// Focus moves to the next field after a 200 ms delay, once the events raised above
			// have been handled.
			new SetFocusTimer(patientActe.txtNam.nextFocus, 200);
		}
	}

	/**
	 * Places the pending automatic codes into the empty visit lines, then into the empty act lines.
	 */
	void doCodesAuto() {		
		// Pending codes are kept in the control's data as one character per code.
		String codesAuto = dates.txtCodeAuto.getData() == null ? "" : (String) dates.txtCodeAuto.getData();
		if (codesAuto.length() > 0) {
			char[] codes = codesAuto.toCharArray();
			int codeIndex = 0;
			VisitesLineControl[] visites = { this.visites.line1, this.visites.line2, this.visites.line3 };
			// Nothing is placed when the first visit line's checkbox is selected.
			if (!visites[0].lineCheck.getSelection()) {
				for (VisitesLineControl v : visites) {
					if (v.code.getText().trim().length() == 0) {
						v.setJrVisiteDefaut();
						char c = codes[codeIndex];
						// Characters are typed one by one until the field holds a valid visit code
						// for the professional's type. Any other result is cleared.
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
							// StringUtils.remove drops every occurrence of the character, so a
							// duplicated code is placed only once.
							codesAuto = StringUtils.remove(codesAuto, c);
							v.code.getMyText().notifyListeners(SWT.FocusOut, new Event());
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
							char c = codes[codeIndex];
							a.setDateVisiteDefaut();
							Event event = new Event();
							event.type = SWT.KeyDown;
							event.character = c;
							a.code.getMyText().notifyListeners(SWT.KeyDown, event);
							if (a.code.getText().trim().length() > 0) {
								String leCode = a.code.getText();
								codesAuto = StringUtils.remove(codesAuto, c);
								// Fee type from RMX mode: 0 gives "0", above 20 gives "2", any
								// other value gives "6".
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
			if (codesAuto.length() == 0) {
				dates.txtCodeAuto.setData(null);
			} else {
				System.out.println("Il reste dans codesAuto: " + codesAuto);
				// Codes that did not fit are carried to a copy of the record. The call repeats on
				// the copy until every code is placed or a copy fails.
				boolean copyok = getDataEditor().getFmedxEditor().copyRecord(1);
				dates.txtCodeAuto.setData(codesAuto);  // On sauve, apres le copy, les codes non placés
				if (copyok) { // re enter in codesAuto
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
		// A blank role defaults to "1".
		role = (role.trim().length() == 0) ? "1" : role;
		if (line != null) {
			// A null date means the line's default visit date.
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
				// -1 means the multiplier is derived from the modifier listeners. Any other value
				// is written to invMult with 4 decimals.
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
				// Fees are computed last, after the code, role, modifier and units are set.
				line.calculeHonoraires(getMdtx(), getEtabl(), getTypelieu(), getMultiplicateurTotal());
			} else {
				// An invalid code empties the line through a simulated delete, and null is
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
			String[] rolePossibles = thisLine.code.getRolesPossibles(getMdtx().getType().toString());
			String roleToPut = null;
			// With only one possible role, the role is filled in and focus skips the field. It is
			// cleared first so line 381 overwrites any old value.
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
			if (!focusAllow) {
				// Focus events are simulated so the role listeners process the value the user
				// cannot enter.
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
		// Both conditions are always evaluated. The exam is offered when 08877 is absent and the
		// patient is under 64 months old, for example 63 months for 5 years 3 months.
		if (allCode.indexOf("08877") == -1 
				& nbMoisPatient < 64) {
			MsgBox msg = new MsgBox(getShell(), QUESTION, EXAM_PERIODE, null);
			msg.setButtonLabels(new String[] { OUI, NON });
			msg.open();
			// Button 0 is OUI.
			if (msg.getButtonSelected() == 0) {
				addActesLine(null,"0", "08877", "", "", "", Double.valueOf(-1.0));
			}
		}
	}

	private void doForfaitPriseEnChargeAnnuelGMF() {
		if (patient != null) {
			// The fee is added only while the third act line is empty, so a free line always
			// exists.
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
}
