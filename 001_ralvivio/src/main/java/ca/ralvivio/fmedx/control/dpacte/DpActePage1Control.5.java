package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.controls.DateUtil;
import ca.ralvivio.dossier.hibernate.fmedx.IConfig_data;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.hibernate.valid.Specialite;
import ca.ralvivio.dossier.hibernate.valid.base.BaseModif_allDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseCompositeControl;
import ca.ralvivio.fmedx.control.dpacte.actes.ActesControl;
import ca.ralvivio.fmedx.control.dpacte.actes.ActesLineControl;
import ca.ralvivio.fmedx.control.dpacte.window.ForfaitWindowV2;
import ca.ralvivio.util.SetFocusTimer;
import ca.ralvivio.util.StrUtil;
import java.util.Calendar;
import org.apache.commons.validator.GenericValidator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.StyledText;

public class DpActePage1Control extends BaseCompositeControl {

	private static final String ROLE_PAS_OK = Messages.getString("DpActePage1Control.ROLE_PAS_OK");
	private static final String LE_MOD = Messages.getString("DpActePage1Control.LE_MOD");
	private static final String LE_MOD_PAS_OK = Messages.getString("DpActePage1Control.LE_MOD_PAS_OK");
	private static final String LE_MOD_2 = Messages.getString("DpActePage1Control.LE_MOD_2");
	private static final String LE_MOD_2_PAS_FERIE = Messages.getString("DpActePage1Control._NEST_PAS_DANS_LA_LISTE_DES_CONGES_FERIES");
	private static final String SI_FERIE = Messages.getString("DpActePage1Control.SI_FERIE");
	private static final String SI_FERIE_AJOUT = Messages.getString("DpActePage1Control.SI_FERIE_AJOUT");

	public FmedxDateText txtDateDefaut;
	public InfoGeneralControl infoGeneral;
	public PatientActeControl patientActe;
	public NotesControl notes;
	public ActesControl actes;
	public CSControl cs;
	public StyledText stAideDyn;
	public ForfaitWindowV2 forfait;
	boolean alreadyInUnit = false;

	protected void roleFocusIn(ActesLineControl line) {
		try {
			if (isModeManuel() || line.code.getBdText().length() == 0) {
				return;
			}
			if (line.role.getBdText().length() == 0
					|| line.role.getBdText().equals("1")) {
				// For speciality "03", role 2 is proposed first. If no modifier is set and role 1
				// is possible, role 1 replaces it just below.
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
					if (line.code.isThisRolePossible("2', '3', '4', '7', '8",
									getMdtx().getType().toString())
									&& !line.code.isCodeQuotePart()) {
						line.invPBase.setText(StrUtil.decFormat(line.code
								.getPBase("BA", getMdtx(), getTypelieu(),
										line.getDateCalendar()), 4, 2));
					}
				}
			}
			// The role text is selected and highlighted so that typing replaces it.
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
				// The default visit date is applied before the date is read for the base lookups.
				if (line.date.getTextControl().getBdText().trim().length() == 0)
					line.setDateVisiteDefaut();
				Calendar theDate = line.getDateCalendar();
				// Verifier si ROLE est OK...

				if (GenericValidator.isBlankOrNull(line.role.getText().trim())) {
					return;
				}

				if (!line.code.isThisRolePossible(line.role.getText(), getMdtx()
						.getType().toString())) {
					line.role.sayMessage(ROLE_PAS_OK, null);
				} else if (line.role.getBdText().equals("1")) {
					if (!line.code.isCodeQuotePart()) {
						line.invPBase
								.setText(StrUtil.decFormat(line.code.getPBase(
										"BA", getMdtx(), getTypelieu(),
										theDate), 4, 2));
					}
				} else if ("23".indexOf(line.role.getBdText()) > -1) {
					// Modifiers 037 and 036 use the units already typed when non-zero; otherwise
					// the code's UA value is used.
					int lnUA = 0;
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

					// Units are filled only while the fee is zero and invBase holds nothing but
					// zeros and spaces, so a value already entered is not overwritten.
					if (line.honor.getDouble() == 0
							&& line.invBase.getText().replaceAll("0", "").trim()
									.length() == 0) {
						if (line.role.getBdText().equals("2")) {
							line.unit.setBdText(String.valueOf(lnUA));
						} else {
							// Role 3 : la moitie des unites, arrondie vers le haut, au plus 4
							int unit = lnUA / 2;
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
						// Role 4 scales the base by a configured factor, ROLE4OMNI for type "1",
						// otherwise ROLE4SPEC. A base of 40.00 with a factor of 0.25 gives 10.00.
						IConfig_data data = FmedxBaseDAO.getInstance()
								.getConfigValue(var);
						line.invPBase.setText(StrUtil.decFormat(line.code
								.getPBase("BA", getMdtx(), getTypelieu(),
										theDate)
								* Double.parseDouble(data.getVar_value()), 4, 2));
					} else if (line.role.getBdText().equals("7")) {
						double d7 = line.code.getPBase("B7", getMdtx(),
								getTypelieu(), theDate);
						// Role 7 falls back to the U7 value when no B7 base is defined.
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
			// The background is reset even in manual mode or with no code, undoing the highlight
			// from roleFocusIn.
			line.role.getMyText().setBackground(LibPlugin.white);
		} catch (Exception e) {
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd: " + line, e);
		}
	}

	protected void modFocusIn(final ActesLineControl line) {
		try {
		if (line.code.getBdText().length() == 0) {
			// With no code on the line, focus skips ahead past the modifier field.
			new SetFocusTimer(actes.getNextControlActif(), 200);
		} else {
			String s = infoGeneral.txtProf.getStringListModAuto();
			stAideDyn.setText(s);
			if (!isModeManuel()
					&& line.mod.getText().trim().length() == 0
					&& line.code.getText().trim().length() != 0) {
				if (line.code.isModPossible(getMdtx().getType().toString())
						&& line.date.getDate() != null) {

					// A default modifier on the acte list takes precedence. When one is set, the
					// age and weekend automatics are skipped, even if that default is not possible
					// for the code.
					if (line.actesControl.modifDefaut != null) {
						if (line.code.isThisModPossible(line.actesControl.modifDefaut,
								getMdtx().getType().toString())) {
							line.mod.setBdText(line.actesControl.modifDefaut);
						}
					} else {
						String addedMod = "";

						// Automatisme de saisie d'un modificateur pour un
						// age <2 or >70 ans...

						int age = DateUtil.getAge(patientActe.txtDateNais.getDateCalendar(),line.getDateCalendar());
						// For speciality "03" outside role 3, age 0 to 2 proposes 166 and age 70
						// to 120 proposes 022. These may later be chained with 110 or a weekend
						// modifier.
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

						// In RMX mode with ph "1", only 110 is proposed, and the weekend or
						// holiday modifiers are not considered at all.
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
						// addedMod is a chain of three-character codes, such as "166" then "110"
						// giving "166110". Only a single code is stored as is. A longer chain is
						// resolved to one combined modifier, and a first result of "099" or "062"
						// is reported to the user.
						if (addedMod.length() > 0) {
							// testé si c'est 3 caractères (gestion
							// des modificateurs multiples)
							if (addedMod.length() == 3) {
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

					// Runs whenever a modifier is possible and a date is set, after any default or
					// automatic modifier.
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

	/**
	 * Sends the whole line state to the DAO and applies the positional results. Returns false when
	 * the modifier is rejected, leaving the line's fees untouched.
	 */
	protected boolean modFocusOut(ActesLineControl line) {
		if (line.date.getDate() == null) {
			return false;
		}
		// Stays 0 for any line other than line1 to line3.
		int noline = 0;
		if (line == actes.line1) {
			noline = 1;
		} else if (line == actes.line2) {
			noline = 2;
		} else if (line == actes.line3) {
			noline = 3;
		}
		// Outside forfait mode, or with no forfait window, the forfait modifier is "" and its type
		// is -1.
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
			// Code 21 puts the returned modifier back in the field before warning. Code 22 reports
			// a date missing from the establishment's holiday list.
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
			line.invMult.setText(invMult);
			line.invUna.setText(invUna);
			line.invHonmin.setText(invHonmin);
			line.invHonmax.setText(invHonMax);
			this.cs.cs.setText(cs);
			notes.txtRenseignement.setText(rensComp);
			line.unit.setText(unit);
			line.mod.setText(mod);
			// -1 means no RMX multiplier was produced, so the field is left as is.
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
			// Anesthesia acts are generated only when the line fee is still zero; otherwise the
			// fee is recalculated.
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
		// Skipped while alreadyInUnit is set or the line has no date.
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

			// Only role 1 takes the unit count from the DAO; other roles keep what was typed.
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
				// Same role 4 factor as in roleFocusOut, here applied to the unit amount.
				invUna = StrUtil.decFormat(
						Double.parseDouble(invUna)
								* Double.parseDouble(data.getVar_value()), 4, 2);
			}

			// A zero amount falls back to an alternate DAO value for roles 1 and 7.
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
			calculeLineHonoraires(line);
		}
	}

}
