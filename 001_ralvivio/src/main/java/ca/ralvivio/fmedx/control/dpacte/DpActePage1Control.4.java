package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseActariDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseModif_allDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseCompositeControl;
import ca.ralvivio.fmedx.control.dpacte.actes.ActesControl;
import ca.ralvivio.fmedx.control.dpacte.actes.ModActesText;
import ca.ralvivio.fmedx.control.dpacte.visites.VisitesControl;
import ca.ralvivio.fmedx.control.dpacte.window.ForfaitWindowV2;
import ca.ralvivio.fmedx.control.dpacte.window.HeuresForfaitWindow;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.intro.StatusLineMessageTimer;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;
import java.util.Iterator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;

public class DpActePage1Control extends BaseCompositeControl {

	/* ------- Variable ------- */
	private static final String DEBUT = Messages.getString("DpActePage1Control.DEBUT"); //$NON-NLS-1$
	private static final String FIN = Messages.getString("DpActePage1Control.FIN");  //$NON-NLS-1$
	private static final String MULTI = Messages.getString("DpActePage1Control.MULTI"); //$NON-NLS-1$
	private static final String MODE_RMX = Messages.getString("DpActePage1Control.MODE_RMX");  //$NON-NLS-1$
	private static final String ETABL_SPEC_2 = Messages.getString("DpActePage1Control.ETABL_SPEC_2"); //$NON-NLS-1$
	private static final String LIEU = Messages.getString("DpActePage1Control.LIEU");  //$NON-NLS-1$

	private static final String FORFAIT_TERMINE = Messages.getString("DpActePage1Control.FORFAIT_TERMINE"); //$NON-NLS-1$
	private static final String FORFAIT_SOIR = Messages.getString("DpActePage1Control.FORFAIT_SOIR");  //$NON-NLS-1$

	public FmedxDateText txtDateDefaut;
	
	/* Patients - Page principale */
	/**
	 * Informations générales
	 */
	public InfoGeneralControl infoGeneral;
	/**
	 * Patient + acte
	 */
	public PatientActeControl patientActe;
	/**
	 * Diagnostic
	 */
	public DiagnosticControl diagnostic;
	/**
	 * Notes
	 */
	public NotesControl notes;
	/**
	 * Actes
	 */
	public ActesControl actes;
	/**
	 * Visites
	 */
	public VisitesControl visites;

	private double multiplicateurTotal = 1;

	public ForfaitWindowV2 forfait; 

	/**
	 * Returns the column before the first one whose starting hour (tab[i][0])
	 * is past the given hour; when ferie, the last column is left out.
	 */
	protected int getColumnForThisHour(int hour, int[][] tab, boolean ferie) {
		// Worked example: starting hours 0, 8, 12, 18 give column 1 for hour 10, column 0 for
		// hours below 8, and column 3 for hour 20. With ferie, hour 20 gives column 2. Row 0's
		// start is never compared. If tab has one row and ferie is set, the result is -1.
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
			// The fees depend on birth date, so the filled act and visit lines are revalidated and
			// recalculated. Lines 2 and 3 are only reached when the line before them validates; an
			// empty line ends the chain.
			if (actes.line1.code.getText().trim().length() != 0
					|| visites.line1.code.getText().trim().length() != 0) {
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
				// Visits are recalculated whatever the outcome for the acts.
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
				calculeHonoraires();
			}
		}
	}

	protected void showDetails() {
		try {
			// The button's alignment serves as the open/closed state of the details box. UP means
			// closed.
			if (infoGeneral.btnMore.getAlignment() == SWT.UP) {
				infoGeneral.btnMore.setAlignment(SWT.DOWN);
				infoGeneral.lblDetails = new Text(this, 2120);
				infoGeneral.lblDetails.setBackground(FmedxPlugin.COLOR_DETAILS);
				infoGeneral.lblDetails.moveAbove(null);
				infoGeneral.lblDetails.forceFocus();
				// This places the box just below infoGeneral, in this composite's coordinates, at
				// the same size as infoGeneral.
				Point mappedCoord = Display.getDefault().map(infoGeneral, this,
						0, infoGeneral.getSize().y);
				infoGeneral.lblDetails.setBounds(mappedCoord.x, mappedCoord.y,
						infoGeneral.getSize().x, infoGeneral.getSize().y);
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
			infoGeneral.lblDetails.setBounds(0, 0, 0, 0);
			// The box is disposed, and showDetails creates a new one each time it opens.
			infoGeneral.lblDetails.dispose();
		}
	}

	private void finForfaitSoir() {
		// A form with pending changes must be saved first; if that save fails, the forfait is not
		// closed.
		if (((EditorInput)this.getDataEditor().getFmedxEditor().getEditorInput()).getFormStatus() != 0) {
			if (!(this.getDataEditor().getFmedxEditor().save()))
				return;			

		}
		// With no MODFORFSOIR modifier configured, the multiplier stays 1 and fees are left
		// unscaled.
		double[] multiplDuModTemp = {1,0};
		String modForf =  FmedxBaseDAO.getInstance().getConfigValue("MODFORFSOIR").getVar_value().trim(); //$NON-NLS-1$
		if (modForf.length()!=0)
			multiplDuModTemp = BaseModif_allDAO.getInstance().findMultiplDuMod(this.getMdtx(), modForf, forfait.getDate());
		double multiplDuMod = multiplDuModTemp[0];

		double honorSansForf = BaseDpacteDAO.getInstance().getHonorSansForf(FmedxPlugin.getPlugin().getPreferenceStore().getString("nouveaulotacteactif")); //$NON-NLS-1$
		// Fee with forfait = fees without forfait × modifier multiplier + actari tariff × total
		// multiplier, e.g. 100 × 1.2 + 30 × 1 = 150, which exceeds 100.
		double honorAvecForf = honorSansForf * multiplDuMod;
		//			 ajout de la tarification "actari"
		double tarif = BaseActariDAO.getInstance().findActari( getTypelieu(), getMdtx(), Vfp.dtos(forfait.getDate()));
		loadMultiplicateurTotal();
		honorAvecForf = honorAvecForf + (tarif * getMultiplicateurTotal());
		System.out.println("Avec : " + honorAvecForf + " Sans : " + honorSansForf); //$NON-NLS-1$ //$NON-NLS-2$
		// The evening forfait act is created only if it raises the lot's fees; otherwise the lot's
		// acts just lose their forfait type and forfait mode ends. A NaN amount also takes this
		// branch.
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
		this.fe.nouveau();
		 infoGeneral.txtEtablissement.setText(forfait.getEtablissement().getCode());
		 infoGeneral.txtProf.setText(forfait.getMedecin().getCode());
		 infoGeneral.txtGroupe.setText(forfait.getGroupe().getNumero());
		loadMultiplicateurTotal();
		// Validation of the health number is switched off so the placeholder number is accepted.
		// The saved type is put back only once the forfait act line validates.
		int typeValidation = patientActe.txtNam.getTypeValidation();
		patientActe.txtNam.setTypeValidation(0);
		patientActe.txtNam.setBdText("XXXX01010112");  //$NON-NLS-1$
		patientActe.txtInvNam.setBdText("XXXX01010112"); //$NON-NLS-1$
		patientActe.txtNam.setData("NAM", "XXXX01010112"); //$NON-NLS-1$ //$NON-NLS-2$
		// FocusOut is fired so the field's listeners process the number as if the user had left
		// the field.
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
				// The lot's acts are only rewritten after the forfait act line is valid. Its
				// forfait type is cleared on each act, so a later pass does not pick it up again.
				Iterator<Dpacte> i = BaseDpacteDAO.getInstance().findDpacteFinForfaitSoir(FmedxPlugin.getPlugin().getPreferenceStore().getString("nouveaulotacteactif")).iterator(); //$NON-NLS-1$
				while (i.hasNext()) {
					Dpacte dp = i.next();
					dp.setDp_typeff(""); //$NON-NLS-1$
					// Each of the three act slots is handled the same way: CSST and blank codes
					// are left alone, and otherwise the forfait modifier is combined with any
					// existing one.
					if (!(CodeBaseText.isCodeCsst(dp.getDp_codeA1(), getMdtx().getType().toString()))&& dp.getDp_codeA1().trim().length() !=0){
						if (dp.getDp_modA1().trim().length()!=0) {
							String[] lesMods = ModActesText.getModMultiple(new String[] {dp.getDp_modA1(), modForf}, getMdtx());

							// When the combined modifier is 099 or 062, the other modifier is kept
							// in the rc text so it is not lost.
							if (lesMods[0].equals("099") || lesMods[0].equals("062")) { //$NON-NLS-1$ //$NON-NLS-2$
								dp.setDp_modA1(lesMods[0]);
								dp.setRc(dp.getRc().trim()+" - MOD 1 ="+lesMods[1]+"."); //$NON-NLS-1$ //$NON-NLS-2$

							}
							else {
								dp.setDp_modA1(lesMods[0]);
							}
						}
						else {
							// With no existing modifier, the forfait modifier is used as is.
							dp.setDp_modA1(modForf);
						}
						double honorLine = dp.getDp_honA1() * multiplDuMod;
						// The line's old fee must be read before setDp_honA1 below overwrites it,
						// so the total swaps old for new: hontot 150 with honA1 100 and multiplier
						// 1.2 gives line 120 and total 170.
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
				this.setModeForfait(false);

				// The form is saved only after every act of the lot has been updated and forfait
				// mode has ended.
				this.fe.save();

				patientActe.txtNam.setTypeValidation(typeValidation);
			}
		}
	}

	public void showForfaitWindow() {
		try {
			// When forfait mode is off, this closes the current forfait. An evening forfait (type
			// 2) gets its act and lot update first.
			if (!isModeForfait()) { 
				if (forfait!=null && forfait.getTypeDeForfait() == 2) 
					finForfaitSoir(); 
				this.setModeForfait(false);
				fe.setStatusMessage("");   //$NON-NLS-1$
				new StatusLineMessageTimer(FORFAIT_TERMINE, 5000);
			} else {
				// Forfait mode stays off unless the chosen forfait sets it up below, so an
				// unrecognised type leaves it off.
				this.setModeForfait(false);
				forfait = new ForfaitWindowV2(getShell());
				if (forfait.getTypeDeForfait() == 1) {			
					fe.setStatusMessage(forfait.getLineForfaitOblig().getDescript());
					LibPlugin.getStatusLineManager().setMessage(fe.getStatusMessage());

					HeuresForfaitWindow heure = null;
					// Units are asked for only when the forfait allows them. Otherwise the unit
					// field keeps its default.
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

					if (actes.line1.validCode(this.getInstance(),true))	{
						if (modFocusOut(actes.line1)) {
							actes.line1.calculeHonoraires(getMdtx(), getEtabl(),
									getTypelieu(), multiplicateurTotal);
							// For type 1, forfait mode is turned on only when the forfait act
							// validates.
							setModeForfait(true);
							fe.nouveau();
						}
					}
					patientActe.txtNam.setTypeValidation(typeValidation);

				} else if (forfait.getTypeDeForfait() == 2) {
					// The evening forfait (type 2) creates nothing now; its act is built by
					// finForfaitSoir when the mode ends.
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
			// Fees are not calculated in manual mode or without a doctor and an establishment.
			// Runtime errors are logged, not rethrown.
			if (getMdtx() != null && getEtabl() != null && !isModeManuel()) {
				// A total multiplier of 0 is taken to mean it has not been loaded yet, so it is
				// loaded before use. It starts at 1.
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

}
