/*
 * Drives the payment-request ("dpacte") editor: a single shared DpacteEi instance configures the
 * editor, builds its one form widget and the GetSetFields object that loads, copies and lists
 * Dpacte records of the active lot. Its DoValid callback sets the record's billing date, checks
 * the lot, patient, coding, dates and formats on the DpActePage1Control form, then has
 * EnvoieDpacteRegie validate the request before saving. Setup order matters: getInput creates the
 * instance and calls setInputData, then addDataList calls getGetSetFields, which builds the widget
 * list and loads the lot's rows before the data area is created. Most validation failures open a
 * MsgActe box and clear the ok flag instead of returning early, so one pass can report several
 * problems.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.base.BaseBilledProfessionnalDAO;
import ca.ralvivio.dossier.hibernate.dao.AppointmentLists;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseConfig_dataDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.dpacte.DpActePage1Control;
import ca.ralvivio.fmedx.control.dpacte.MainDpActeControl;
import ca.ralvivio.fmedx.editor.DoValid;
import ca.ralvivio.fmedx.editor.FmedxDpacteEditor;
import ca.ralvivio.fmedx.editor.FmedxEditor;
import ca.ralvivio.fmedx.editor.GetSetFields;
import ca.ralvivio.fmedx.editor.IWidgetObject;
import ca.ralvivio.fmedx.editor.WidgetObject;
import ca.ralvivio.fmedx.regiecom.EnvoieDpacteRegie;
import ca.ralvivio.intro.StatusLineMessageTimer;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;
import ca.ralvivio.util1.date.LocalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;

/**
 * Classe de validations et de traitements de la classe dpacte.
 */
public class DpacteEi extends EditorInput {
	// #################### [START] I18N ###################################
	protected static final String PROFESSIONNEL_PAS_DANS_LA_BD =  Messages.getString("DpacteEi.PROFESSIONNEL_PAS_DANS_LA_BD"); //$NON-NLS-1$
	protected static final String VALIDATION_RAMQ =  Messages.getString("DpacteEi.VALIDATION_RAMQ"); //$NON-NLS-1$
	protected static final String VALIDATION_TERMINEE =  Messages.getString("DpacteEi.VALIDATION_TERMINEE"); //$NON-NLS-1$

	protected static final String ATTENTION2 = Messages.getString("DpacteEi.ATTENTION");

	protected static final String ATTENTION = Messages.getString("DpacteEi.ATTENTION");
	protected static final String CANCEL = Messages.getString("DpacteEi.CANCEL");
	protected static final String DATE_NAIS = Messages.getString("DpacteEi.DATE_NAIS");
	protected static final String DATE_ACTE_VIS = Messages.getString("DpacteEi.DATE_ACTE_VIS");
	protected static final String PAS_NAM_CS = Messages.getString("DpacteEi.PAS_NAM_CS");
	protected static final String PAS_NAM_CS_DETAIL = Messages.getString("DpacteEi.PAS_NAM_CS_DETAIL");
	protected static final String CS_C = Messages.getString("DpacteEi.CS_C");
	protected static final String CS_D = Messages.getString("DpacteEi.CS_D");

	protected static final String PAS_NAM_CS_DETAIL2 =  Messages.getString("DpacteEi.PAS_NAM_CS_DETAIL2"); //$NON-NLS-1$
	protected static final String INFO_PATIENT =  Messages.getString("DpacteEi.INFO_PATIENT"); //$NON-NLS-1$
	protected static final String PAS_SEXE_AGE =  Messages.getString("DpacteEi.PAS_SEXE_AGE"); //$NON-NLS-1$
	protected static final String CS_PAS_RC =  Messages.getString("DpacteEi.CS_PAS_RC"); //$NON-NLS-1$
	protected static final String DATE_ACC =  Messages.getString("DpacteEi.DATE_ACC"); //$NON-NLS-1$
	protected static final String DIAGNOSTIC =  Messages.getString("DpacteEi.DIAGNOSTIC"); //$NON-NLS-1$
	protected static final String DATE_ADMI =  Messages.getString("DpacteEi.DATE_ADMI"); //$NON-NLS-1$
	protected static final String DATE_ENTRE =  Messages.getString("DpacteEi.DATE_ENTRE"); //$NON-NLS-1$
	protected static final String DATE_ACC_INVAL =  Messages.getString("DpacteEi.DATE_ACC_INVAL"); //$NON-NLS-1$
	protected static final String CODE_ACTE_VIS =  Messages.getString("DpacteEi.CODE_ACTE_VIS"); //$NON-NLS-1$
	protected static final String DATE_NAIS_INVAL =  Messages.getString("DpacteEi.DATE_NAIS_INVAL"); //$NON-NLS-1$
	protected static final String NAM_EXP_INVAL =  Messages.getString("DpacteEi.NAM_EXP_INVAL"); //$NON-NLS-1$
	protected static final String CP_INVAL =  Messages.getString("DpacteEi.CP_INVAL"); //$NON-NLS-1$
	protected static final String MD_INVAL =  Messages.getString("DpacteEi.MD_INVAL"); //$NON-NLS-1$
	protected static final String MD_REF_INVAL =  Messages.getString("DpacteEi.MD_REF_INVAL"); //$NON-NLS-1$
	protected static final String DPTT = Messages.getString("DpacteEi.DPTT");
	protected static final String DP = Messages.getString("DpacteEi.DP");
	protected static final String VEUILLEZ_SAISIR_UN_NOM_POUR_CE_MODELE_DANS_LA_CASE_NOTE = Messages.getString("DpacteEi.VEUILLEZ_SAISIR_UN_NOM_POUR_CE_MODELE_DANS_LA_CASE_NOTE");
	protected static final String LE_LOT_DANS_LEQUEL_VOUS_TENTEZ_DINSERER_CETTE_DP_SEMBLE_AVOIR_ETE_ENVOYE_A_LA_RAMQ_UN_NOUVEAU_LOT_SERA_CREE = Messages.getString("DpacteEi.LE_LOT_DANS_LEQUEL_VOUS_TENTEZ_DINSERER_CETTE_DP_SEMBLE_AVOIR_ETE_ENVOYE_A_LA_RAMQ_UN_NOUVEAU_LOT_SERA_CREE");
	protected static final String OK = Messages.getString("DpacteEi.OK");
	protected static final String CE_LOT_A_DEJA_ETE_ENVOYE_VEUILLEZ_SELECTIONNER_UN_AUTRE_LOT_OU_EN_CREER_UN_NOUVEAU_ET_REFAIRE_CETTE_DEMANDE_DE_PAIEMENT = Messages.getString("DpacteEi.CE_LOT_A_DEJA_ETE_ENVOYE_VEUILLEZ_SELECTIONNER_UN_AUTRE_LOT_OU_EN_CREER_UN_NOUVEAU_ET_REFAIRE_CETTE_DEMANDE_DE_PAIEMENT");
	protected static final String UN_AUTRE_UTILISATEUR_A_DU_ENVOYER_CE_LOT_A_LA_RAMQNVOUS_DEVEZ_ANNULER_CETTE_DEMANDE_DE_PAIEMENT_EN_CLIQUANT_LE_BOUTON_POUR_ANNULER_NOU_EN_FAISANT_CTRLZ_APRES_AVOIR_FERMER_CETTE_FENETRE = Messages.getString("DpacteEi.UN_AUTRE_UTILISATEUR_A_DU_ENVOYER_CE_LOT_A_LA_RAMQNVOUS_DEVEZ_ANNULER_CETTE_DEMANDE_DE_PAIEMENT_EN_CLIQUANT_LE_BOUTON_POUR_ANNULER_NOU_EN_FAISANT_CTRLZ_APRES_AVOIR_FERMER_CETTE_FENETRE");
	// #################### [END] I18N ###################################
	/** l'objet pour accéder à cette classe.*/
	protected static DpacteEi objInput = null;
	/** l'objet hibernate accédé ici */
	protected Dpacte hibObj;
	/** l'objet hibernate pour accéder au SGBD */
	protected FmedxBaseDAO getHib = FmedxBaseDAO.getInstance();

	/**
	 * Returns the single shared input, creating it only when a connection is available and
	 * returning null otherwise. On reuse, report slot 0 is renamed so it follows the current
	 * column-count setting.
	 */
	public static IEditorInput getInput() {
		if (objInput != null) {
			objInput.setJReports(0, "DocumentDeFacturation" + BaseConfig_dataDAO.getInstance().getDocfactacteNbCol());
			return objInput;
		}
		if (!getConnexionOk())
			return null;

		objInput = new DpacteEi();
		objInput.setInputData();
		return objInput;
	}

	/**
	 * Builds a one-entry widget list holding the whole MainDpActeControl form. It is bound to no
	 * Hibernate field, since that control reads and writes the record itself. The list is also
	 * stored on the input.
	 */
	public List<IWidgetObject> createWidgetList(FmedxEditor fe) {
		List<IWidgetObject> wl = new ArrayList<IWidgetObject>();
		IWidgetObject wo = new WidgetObject();
		wo.setStyle(SWT.NONE);
		wo.setWidgetClass(MainDpActeControl.class);
		wo.setHibName("nofield");
		wo.setHibType("notype");
		wo.setUniqueInWidget(true);
		wo.setGroupe("1dpInfo");
		wo.setFmedxEditor(fe);
		wl.add(wo);
		setWidgetList(wl);
		return wl;
	}
	/**
	 * Checks that every dated acte and visit line with a non-empty code falls within the admission
	 * (entry) and discharge (exit) dates, inclusive. An exit date without an entry date is
	 * invalid, and no entry date at all is valid. Example: entry on the 3rd, exit on the 5th and
	 * an acte on the 6th fails the exit pass.
	 */
	protected boolean dateEntreSortieValid(DpActePage1Control p) {
		boolean ret = true;
		LocalDate date;

		if (p.dates.txtEntree.getDate() == null) {
			if (p.dates.txtSortie.getDate() != null)
				return false;

			return true;
		}

		if (StringUtils.isNotEmpty(p.actes.line1.getCode().getText()))
			if ((date = p.actes.line1.getDate()) != null)
				ret = p.dates.txtEntree.getDate().dayFrom1970 <= date.dayFrom1970;
		if (ret)
			if (StringUtils.isNotEmpty(p.actes.line2.getCode().getText()))
				if ((date = p.actes.line2.getDate()) != null)
					ret = p.dates.txtEntree.getDate().dayFrom1970 <= date.dayFrom1970;
		if (ret)
			if (StringUtils.isNotEmpty(p.actes.line3.getCode().getText()))
				if ((date = p.actes.line3.getDate()) != null)
					ret = p.dates.txtEntree.getDate().dayFrom1970 <= date.dayFrom1970;
		if (ret)
			if (StringUtils.isNotEmpty(p.visites.line1.getCode().getText()))
				if ((date = p.visites.line1.getDate()) != null)
					ret = p.dates.txtEntree.getDate().dayFrom1970 <= date.dayFrom1970;
		if (ret)
			if (StringUtils.isNotEmpty(p.visites.line2.getCode().getText()))
				if ((date = p.visites.line2.getDate()) != null)
					ret = p.dates.txtEntree.getDate().dayFrom1970 <= date.dayFrom1970;
		if (ret)
			if (StringUtils.isNotEmpty(p.visites.line3.getCode().getText()))
				if ((date = p.visites.line3.getDate()) != null)
					ret = p.dates.txtEntree.getDate().dayFrom1970 <= date.dayFrom1970;

		// The exit pass runs only when every line passed the entry check and an exit date exists.
		if (!ret || p.dates.txtSortie.getDate() == null)
			return ret;

		if (StringUtils.isNotEmpty(p.actes.line1.getCode().getText()))
			if ((date = p.actes.line1.getDate()) != null)
				ret = p.dates.txtSortie.getDate().dayFrom1970 >= date.dayFrom1970;
		if (ret)
			if (StringUtils.isNotEmpty(p.actes.line2.getCode().getText()))
				if ((date = p.actes.line2.getDate()) != null)
					ret = p.dates.txtSortie.getDate().dayFrom1970 >= date.dayFrom1970;
		if (ret)
			if (StringUtils.isNotEmpty(p.actes.line3.getCode().getText()))
				if ((date = p.actes.line3.getDate()) != null)
					ret = p.dates.txtSortie.getDate().dayFrom1970 >= date.dayFrom1970;
		if (ret)
			if (StringUtils.isNotEmpty(p.visites.line1.getCode().getText()))
				if ((date = p.visites.line1.getDate()) != null)
					ret = p.dates.txtSortie.getDate().dayFrom1970 >= date.dayFrom1970;
		if (ret)
			if (StringUtils.isNotEmpty(p.visites.line2.getCode().getText()))
				if ((date = p.visites.line2.getDate()) != null)
					ret = p.dates.txtSortie.getDate().dayFrom1970 >= date.dayFrom1970;
		if (ret)
			if (StringUtils.isNotEmpty(p.visites.line3.getCode().getText()))
				if ((date = p.visites.line3.getDate()) != null)
					ret = p.dates.txtSortie.getDate().dayFrom1970 >= date.dayFrom1970;

		return ret;
	}
	/**
	 * Accepts the accident date when it is on or before every dated acte and visit line. Each line
	 * date is moved one day later and compared with before(). Example: an acte on the 10th becomes
	 * the 11th, so an accident on the 10th passes and one on the 11th fails. Unlike the entry
	 * check, lines are checked whether or not they have a code.
	 */
	protected boolean dateAccidentValid(DpActePage1Control p) {
		boolean ret = true;
		Calendar date;

		if (p.cs.dateAccident.getDate() == null)
			return true;

		if ((date = p.actes.line1.getDateCalendar()) != null) {
			date.add(Calendar.DATE, 1);
			ret = p.cs.dateAccident.getDateCalendar().before(date);
		}
		if (ret)
			if ((date = p.actes.line2.getDateCalendar()) != null) {
				date.add(Calendar.DATE, 1);
				ret = p.cs.dateAccident.getDateCalendar().before(date);
			}
		if (ret)
			if ((date = p.actes.line3.getDateCalendar()) != null) {
				date.add(Calendar.DATE, 1);
				ret = p.cs.dateAccident.getDateCalendar().before(date);
			}
		if (ret)
			if ((date = p.visites.line1.getDate() == null ? null : p.visites.line1.getDate().toCalendar()) != null) {
					date.add(Calendar.DATE, 1);
					ret = p.cs.dateAccident.getDateCalendar().before(date);
			}
		if (ret)
			if ((date = p.visites.line2.getDate() == null ? null : p.visites.line2.getDate().toCalendar()) != null) {
					date.add(Calendar.DATE, 1);
					ret = p.cs.dateAccident.getDateCalendar().before(date);
			}
		if (ret)
			if ((date = p.visites.line3.getDate() == null ? null : p.visites.line3.getDate().toCalendar()) != null) {
					date.add(Calendar.DATE, 1);
					ret = p.cs.dateAccident.getDateCalendar().before(date);
			}

		return ret;
	}

	/**
	 * Finds the latest date among the acte and visit lines, or null when none is found. It starts
	 * from the first acte line, or from the first visit line when that acte line has no date, then
	 * keeps any later date. Example: actes on the 2nd and 7th and a visit on the 5th give the 7th.
	 * run() stores the result as the billing date.
	 */
	protected Calendar getHighestDate(DpActePage1Control p) {
		Calendar highDate = p.actes.line1.getDateCalendar();
		Calendar date = null;
		if (highDate != null) {
			if ((date = p.actes.line2.getDateCalendar()) != null)
				if (date.after(highDate))
					highDate = date;
			if ((date = p.actes.line3.getDateCalendar()) != null)
				if (date.after(highDate))
					highDate = date;
		} else {
			highDate = p.visites.line1.getDate() == null ? null : p.visites.line1.getDate().toCalendar();
		}

		if (highDate != null) {
			if ((date = p.visites.line1.getDate() == null ? null : p.visites.line1.getDate().toCalendar()) != null)
				if (date.after(highDate))
					highDate = date;
			if ((date = p.visites.line2.getDate() == null ? null : p.visites.line2.getDate().toCalendar()) != null)
				if (date.after(highDate))
					highDate = date;
			if ((date = p.visites.line3.getDate() == null ? null : p.visites.line3.getDate().toCalendar()) != null)
				if (date.after(highDate))
					highDate = date;
			
		}

		return highDate;
	}
	/**
	 * True only when all six code fields (three actes, three visits) are blank after trimming. The
	 * first non-blank code makes it false, and the later checks are then skipped.
	 */
	protected boolean isAllCodeVide(DpActePage1Control p) {
		boolean ret = false;
		if (p.actes.line1.code.getText().trim().length() == 0)
			ret = true;
		else
			ret = false;

		if (ret)
			if (p.actes.line2.code.getText().trim().length() == 0)
				ret = true;
			else
				ret = false;

		if (ret)
			if (p.actes.line3.code.getText().trim().length() == 0)
				ret = true;
			else
				ret = false;
		if (ret)
			if (p.visites.line1.code.getText().trim().length() == 0)
				ret = true;
			else
				ret = false;

		if (ret)
			if (p.visites.line2.code.getText().trim().length() == 0)
				ret = true;
			else
				ret = false;

		if (ret)
			if (p.visites.line3.code.getText().trim().length() == 0)
				ret = true;
			else
				ret = false;

		return ret;
	}

	public Object[][] getArray() {
		return null;
	}

	static Pattern patDDN = Pattern.compile("([0-9]){8,8}");
	/**
	 * Expiry as four digits whose third digit is 0 or 1, e.g. "2612" matches and "2622" does not.
	 */
	static Pattern patExpCAM = Pattern.compile("[0-9][0-9][0-1][0-9]");
	/**
	 * Six uppercase characters alternating letter and digit with no space, e.g. "H2X1Y4".
	 */
	static Pattern patCP = Pattern.compile("[A-Z][0-9][A-Z][0-9][A-Z][0-9]");
	static Pattern patNoProf = Pattern.compile("([1|6][0-9][0-9][0-9][0-9][0-9])");
	/**
	 * Six digits not starting with 0. It is applied to the first six characters of a
	 * seven-character referring number.
	 */
	static Pattern patNoProfRef = Pattern.compile("([1-9][0-9][0-9][0-9][0-9][0-9])");

	/**
	 * Sets the table, editor id, labels, the four report names, layout weights and the
	 * establishment list on the shared instance. It then installs the DoValid callbacks used to
	 * validate, save, update, delete and initialise Dpacte records.
	 */
	public void setInputData() {
		objInput.setTableName("dpacte");
		objInput.setEditorId("ca.ralvivio.fmedx.editor.FmedxDpacteEditor");
		objInput.setToolTipText(DPTT);
		objInput.setName(DP);
		objInput.setReadOnly(false);
		// Relative sash weights for the list and data areas, 200 to 800.
		objInput.setSetWeights(new int[] { 200, 800 });
		objInput.setTypeEditor(0);
		objInput.setJReports(new String[4]);
		objInput.setJReports(0, "DocumentDeFacturation" + BaseConfig_dataDAO.getInstance().getDocfactacteNbCol());
		objInput.setJReports(1, "SommaireDeFacturation");
		objInput.setJReports(2, "SommaireDeFacturationDp");
		objInput.setJReports(3, "StatCode");
		objInput.setTypeEditor(0);
		objInput.setNombreColonne(1);
		objInput.setDoubleCopy(true);
		objInput.setLoadAll(true);
		objInput.setOneDimArrayEtabl(getHib.getOneDimArrEtabl());
		// The DoValid callbacks are synchronized on the anonymous instance, so a second validation
		// or save on the same input waits for the first.
		objInput.doValid = new DoValid() {
			@Override
			public synchronized boolean run() {
				boolean ok = true;
				FmedxDpacteEditor fe = (FmedxDpacteEditor) DpacteEi.this.getFmedxEditor();
				DpActePage1Control p = ((MainDpActeControl) fe.getDataEditor().baseControl).dpActePage1;
				// The latest acte or visit date becomes the record's billing date before any check
				// runs, so it is set even when validation fails.
				Calendar dateHighest = getHighestDate(p);
				((Dpacte) o).setDate_fact(dateHighest);
				// Another user may have sent the selected lot already. The request is then
				// refused, and the message tells the user to cancel it.
				if (BaseDpacteDAO.getInstance().isLotSent(p.txtNoAtt.getText())) {
					MsgBox msgBx = new MsgBox(p.getShell(),ATTENTION, CE_LOT_A_DEJA_ETE_ENVOYE_VEUILLEZ_SELECTIONNER_UN_AUTRE_LOT_OU_EN_CREER_UN_NOUVEAU_ET_REFAIRE_CETTE_DEMANDE_DE_PAIEMENT, UN_AUTRE_UTILISATEUR_A_DU_ENVOYER_CE_LOT_A_LA_RAMQNVOUS_DEVEZ_ANNULER_CETTE_DEMANDE_DE_PAIEMENT_EN_CLIQUANT_LE_BOUTON_POUR_ANNULER_NOU_EN_FAISANT_CTRLZ_APRES_AVOIR_FERMER_CETTE_FENETRE);
					msgBx.setButtonLabels(new String[]{OK});
					msgBx.open();
					ok = false;
				}
				// Accents are removed and text over 200 characters is cut. The result is written
				// back to the widget and the record so both hold the same value.
				String rensCompl = ca.ralvivio.util1.StringUtils.removeAccents(p.notes.txtRenseignement.getText());
				if (rensCompl.length() > 200)
					rensCompl = rensCompl.substring(0,199);
				p.notes.txtRenseignement.setText(rensCompl);
				((Dpacte) o).setRc(rensCompl);

				// Identity, coding and date rules apply only outside manual mode. The format
				// checks further down apply in both modes.
				if (!p.isModeManuel()) {
					String cs = p.cs.cs.getText();
					String nam = p.patientActe.txtNam.getText().trim();
					// When the NAM field is empty, the value kept in the widget's "NAM" data slot
					// is used instead.
					if (nam == null || (nam.length() == 0 && p.patientActe.txtNam.getData("NAM") != null)) {
						nam = ((String) p.patientActe.txtNam.getData("NAM")).trim();
					}
					// A NAM starting with XXXX or ZZZZ marks a non-patient record, which skips the
					// age, diagnostic and admission requirements.
					boolean isPatient = !(nam.startsWith("XXXX") || nam.startsWith("ZZZZ"));

					// A patient with no NAM needs a C or D flag in the CS code. The user is asked
					// to pick one, and the choice depends on age at the latest service date.
					if (nam.length() == 0
							&& cs.indexOf("C") < 0 && cs.indexOf("D") < 0 && isPatient) {
						Calendar dateNais = p.patientActe.txtDateNais.getDateCalendar();

						if (dateNais == null) {
							MsgBox msgBx = new MsgBox(p.getShell(), ATTENTION, DATE_NAIS, null);
							msgBx.open();
							ok = false;
						}
						else {
							String csToPut = p.cs.cs.getText();
							if (dateHighest == null) {
								MsgBox msgBx = new MsgBox(p.getShell(), ATTENTION, DATE_ACTE_VIS, null);
								msgBx.open();
								ok = false;
							}
							else {
								// Under one year of age both C and D are offered, and button index
								// 1 (C) is the default. Otherwise only D is offered. Button 0
								// (cancel) fails validation in both cases.
								if (LibPlugin.nbYearsBetween(dateNais, dateHighest) < 1) {
									// moins de 1 ans
									MsgBox msg = new MsgBox(p.getShell(), ATTENTION, PAS_NAM_CS, PAS_NAM_CS_DETAIL);
									msg.setButtonLabels(new String[]{CANCEL, CS_C, CS_D});
									msg.setDefaultIndex(1);
									msg.open();
									if (msg.getButtonSelected() == 1) {
										csToPut = csToPut + "C";
										getGetSetFields().getWidgetFromFieldName("rc");
										String rc = p.notes.txtRenseignement.getText();
										((Dpacte) getO()).setRc(rc);
									}
									else if (msg.getButtonSelected() == 2)
										csToPut = csToPut + "D";
									else
										ok = false;
								} else {
									// plus de 1 ans
									MsgBox msg = new MsgBox(p.getShell(), ATTENTION, PAS_NAM_CS, PAS_NAM_CS_DETAIL2);
									msg.setButtonLabels(new String[]{CANCEL, CS_D});
									msg.setDefaultIndex(1);
									msg.open();
									if (msg.getButtonSelected() == 1)
										csToPut = csToPut + "D";
									else
										ok = false;
								}

								((Dpacte) getO()).setDp_cs(csToPut);
								p.cs.cs.setText(csToPut);
								p.cs.cs.isDataValid();
								rensCompl = ca.ralvivio.util1.StringUtils.removeAccents(p.notes.txtRenseignement.getText());
								if (rensCompl.length() > 200)
									rensCompl = rensCompl.substring(0,199);
								p.notes.txtRenseignement.setText(rensCompl);
								((Dpacte) o).setRc(rensCompl);
								p.cs.csC(p);
							}
						}
					}

					// The professional must exist in the database and must still be allowed to
					// bill under the limit of billing professionals.
					if (p.infoGeneral.txtProf.getMdtx() == null) {
						ok = false;
						new MsgActe(PROFESSIONNEL_PAS_DANS_LA_BD);
					} else {
						if (!BaseBilledProfessionnalDAO.getInstance().canBill(p.infoGeneral.txtProf.getMdtx())) {
							ok = false;
							new MsgActe("Le nombre maximal de professionnels pouvant facturer \ufffd \ufffdt\ufffd atteint.");
						}
					}

					// Without a NAM, name, first name, birth date, sex and first address line are
					// all required.
					if (nam.length() == 0 && (p.patientActe.txtNom.getText().trim().length() == 0
							|| p.patientActe.txtPrenom.getText().trim().length() == 0
							|| p.patientActe.txtDateNais.getText().trim().length() == 0
							|| p.patientActe.cmbSexe.getText().trim().length() == 0
							|| p.patientActe.txtAdresse1.getText().trim().length() == 0)) {
						new MsgActe(INFO_PATIENT);
						ok = false;
					}
					// Saving the request as a model needs a name in the notes field.
					if (p.notes.btnMakeModel.getSelection()) {
						if (p.notes.txtNotes.getText().trim().length() == 0) {
							new MsgActe(VEUILLEZ_SAISIR_UN_NOM_POUR_CE_MODELE_DANS_LA_CASE_NOTE);
							ok = false;
						}
					}
					// The nested rule chain runs only when everything above passed. Each branch
					// reports the first rule that fails, in this order: sex and birth date, C/A
					// note, S accident date, diagnostic, establishment, admission date, entry and
					// exit range, accident date, at least one code.
					if (ok) {
						if (!(p.patientActe.cmbSexe.getText().trim().length() == 0
								|| p.patientActe.txtDateNais.getText().trim().length() == 0) || !isPatient) {

							// Once a NAM is present, the C and D flags are dropped from the CS
							// code on the field and the record.
							if ((p.cs.cs.getText().indexOf("C") > -1 || p.cs.cs.getText().indexOf("D") > -1) && nam.length() != 0) {
								p.cs.cs.setText(p.cs.cs.getText().replaceAll("C", "").replaceAll("D", ""));
								((Dpacte) getO()).setDp_cs(p.cs.cs.getText());
							}

							// A CS containing C or A requires complementary information. When it
							// is missing, the else branch reports CS_PAS_RC.
							if (!((p.cs.cs.getText().indexOf("C") > -1 || p.cs.cs.getText().indexOf("A") > -1) && p.notes.txtRenseignement.getStyledText().getText().trim().length() == 0)) {

								if (p.cs.cs.getText().indexOf("S") > -1 && p.cs.dateAccident.getText().trim().length() == 0) {
									new MsgActe(DATE_ACC);
									p.cs.dateAccident.setFocus();
									ok = false;
								} else {
									// A diagnostic (ignoring zeros) is required when the
									// professional's dxobl is 1, the record is a real patient, and
									// the first acte code is non-empty and not one of the listed
									// exempt codes.
									if ((p.diagnostic.txtDiagnostic.getText().replaceAll("0", "").trim().length() == 0)
											&& (p.getMdtx().getDxobl().intValue() == 1) && (isPatient)
											&& (p.actes.line1.getCode().getBdText().trim().length() > 0)
											&& ("00000,99500,99501,99502,99503,99504,99505,99506,99507,99509,99510,99511,99512,99513,99514,99515,99516,99517,99518,99519,99520"
											.indexOf(p.actes.line1.getCode().getBdText()) == -1)) {
										new MsgActe(DIAGNOSTIC);
										p.diagnostic.txtDiagnostic.setFocus();
										ok = false;
									} else {
										// The establishment and its department type must be
										// configured before the admission-date rule can read them.
										if (p.getEtabl() == null || p.getEtabl().getTypeDepartment() == null) {
											new MsgActe("Etablissement mal configur\ufffd. Veuillez faire les v\ufffdrifications n\ufffdcessaires.");
											ok = false;
										} else {
											// Establishments of type S or H require an admission
											// date for patients unless the specialty type is 6, 8
											// or 9.
											if ((p.getEtabl() != null && p.getEtabl().getTypeDepartment().equals("S")
													|| p.getEtabl().getTypeDepartment().equals("H"))
													&& p.dates.txtEntree.getText().trim().length() == 0 && (isPatient)
													&& (p.getTypeEtablSpec() != 9 && p.getTypeEtablSpec() != 8 && p.getTypeEtablSpec() != 6)) {
												new MsgActe(DATE_ADMI);
												p.dates.txtEntree.setFocus();
												ok = false;
											} else if (!dateEntreSortieValid(p)) {
												new MsgActe(DATE_ENTRE);
												p.dates.txtEntree.setFocus();
												ok = false;
											} else if (!dateAccidentValid(p)) {
												new MsgActe(DATE_ACC_INVAL);
												p.dates.txtEntree.setFocus();
												ok = false;
											} else if (isAllCodeVide(p)) {
												new MsgActe(CODE_ACTE_VIS);
												p.dates.txtEntree.setFocus();
												ok = false;
											}
										}
									}
								}
							} else {
								new MsgActe(CS_PAS_RC);
								p.notes.txtRenseignement.getStyledText().setFocus();
								ok = false;
							}
						} else {
							new MsgActe(PAS_SEXE_AGE);
							ok = false;
						}
					}
				}

				// These format checks run in manual mode as well. Each one is skipped when its
				// field is empty.
				if (p.patientActe.txtDateNais.getText().trim().length() > 0 && !Vfp.isDate(p.patientActe.txtDateNais.getText().trim())) {
					new MsgActe(DATE_NAIS_INVAL);
					p.patientActe.txtDateNais.setFocus();
					ok = false;
				}
				if (p.patientActe.txtExpNam.getText().trim().length() != 0)
					if (!patExpCAM.matcher(p.patientActe.txtExpNam.getText()).matches()) {
						new MsgActe(NAM_EXP_INVAL);
						p.patientActe.txtExpNam.getMyText().setFocus();
						ok = false;
					}

				if (p.patientActe.txtCodePostal.getText().trim().length() != 0)
					if (!patCP.matcher(p.patientActe.txtCodePostal.getText()).matches()) {
						new MsgActe(CP_INVAL);
						p.patientActe.txtCodePostal.getMyText().setFocus();
						ok = false;
					}

				// A seven-character professional number has its first six characters checked
				// against patNoProf.
				if (p.infoGeneral.txtProf.getText().trim().length() == 7)
					if (!patNoProf.matcher(p.infoGeneral.txtProf.getText().substring(0, 6)).matches()) {
						new MsgActe(MD_INVAL);
						p.infoGeneral.txtProf.setFocus();
						ok = false;
					}

				// A valid referring number is also stored in the copy checkbox's data when that
				// box is ticked, so setDefaultValue and setNoValue can prefill the next request.
				if (p.mdRef.txtMdRef.getCText().getText().trim().length() == 7)
					if (!patNoProfRef.matcher(p.mdRef.txtMdRef.getCText().getText().substring(0, 6)).matches()) {
						new MsgActe(MD_REF_INVAL);
						p.mdRef.txtMdRef.getCText().setFocus();
						ok = false;
					} else {
						if (p.mdRef.chkCopyMdRef.getSelection())
							p.mdRef.chkCopyMdRef.setData(p.mdRef.txtMdRef.getCText().getText().trim());
						else
							p.mdRef.chkCopyMdRef.setData(null);
					}

				// The diagnostic is kept in the copy checkbox's data when that box is ticked, for
				// the same reuse on the next record.
				if (!p.diagnostic.txtDiagnostic.getCText().getText().trim().equals("0000") || p.diagnostic.txtDiagnostic.getCText().getText().trim().length() > 0) {
					if (p.diagnostic.chkCopyCodeDx.getSelection())
						p.diagnostic.chkCopyCodeDx.setData(p.diagnostic.txtDiagnostic.getCText().getText().trim());
					else
						p.diagnostic.chkCopyCodeDx.setData(null);
				}

				// The "to validate" flag is always cleared, on the checkbox and as 0 on the
				// record.
				if (p.paiement.btnToValid.getSelection()) {
					p.paiement.btnToValid.setSelection(false);
					((Dpacte) getO()).setTovalid(new Integer(0));
				}

				// Remote validation through EnvoieDpacteRegie runs only after all local checks
				// pass. Its result replaces ok. The completion message is queued on the UI thread.
				if (ok) {
					// validation auprès de la RAMQ
					LibPlugin.getStatusLineManager().setMessage(VALIDATION_RAMQ);
					ok = validateXml(getO());
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run(){
							new StatusLineMessageTimer(VALIDATION_TERMINEE,1000);
						}});
				}

				return ok;
			}

			@Override
			public synchronized boolean save(Object o) {
				// After the insert succeeds, the new pkidc becomes the current key, the row is
				// added to the list, and the form control is told about the saved record.
				boolean lok = getHib.addRecord(o);
				if (lok) {
					getGetSetFields().justSetKey(((Dpacte) o).getPkidc());
					getGetSetFields().addToArray(); // this is the array
					// (key, item)
					((FmedxDpacteEditor) getFmedxEditor()).getDataEditor().baseControl.onSave(o); // add record
																	// to Widgets
				}
				return lok;
			}

			@Override
			public synchronized boolean update(Object o) {
				// The form control is notified only when the database update succeeds.
				boolean lok = getHib.updateRecord(o);
				if (lok)
					((FmedxDpacteEditor) getFmedxEditor()).getDataEditor().baseControl.onUpdate(o);
				return lok;
			}

			@Override
			public synchronized boolean validateXml(Object dpActe) {
				// validateDp may return null, which is treated as invalid.
				Boolean isValid = null;
				EnvoieDpacteRegie envoi = new EnvoieDpacteRegie(dpActe);
				isValid = envoi.validateDp();
				if (isValid == null)
					return false;
				return isValid.booleanValue();
			}

			@Override
			public boolean delete(Object o) {
				// A null object counts as deleted without a database call. The control and the
				// list row are then updated as for a real deletion.
				boolean lok = (o == null ? true : getHib.deleteRecord(o));
				if (lok) {
					((FmedxDpacteEditor) getFmedxEditor()).getDataEditor().baseControl.onDelete(o);
				}
				if (lok) {
					getGetSetFields().removeFromArray();
				}
				return lok;
			}

			@Override
			public void setDefaultValue(Object o) {
				// Agency, professional, establishment and group come from the preference-store
				// defaults. The referring number and diagnostic saved by run() are reused when
				// their copy boxes are ticked.
				Dpacte oo = (Dpacte) o;
				oo.setAgence(FmedxPlugin.getAgence());
				oo.setNoprof(getStore().getString("noprofdef"));
				oo.setEtabl(getStore().getString("etabldef"));
				oo.setNogroup(getStore().getString("groupedef"));

				FmedxDpacteEditor fe = (FmedxDpacteEditor) getFmedxEditor();
				DpActePage1Control p = ((MainDpActeControl) fe.getDataEditor().baseControl).dpActePage1;
				if (p.mdRef.chkCopyMdRef.getSelection() && p.mdRef.chkCopyMdRef.getData() != null)
					oo.setNoprofr((String) p.mdRef.chkCopyMdRef.getData());
				if (p.diagnostic.chkCopyCodeDx.getSelection() && p.diagnostic.chkCopyCodeDx.getData() != null)
					oo.setCodedx((String) p.diagnostic.chkCopyCodeDx.getData());
			}

			@Override
			public void setNoValue(Object o) {
				// force l'id + autre
				Dpacte oo = (Dpacte) o;
				if (oo.getAgence() == null)
					oo.setAgence(FmedxPlugin.getAgence());
				// When the active lot has already been sent, a new lot number replaces it in the
				// store, is added to the lot table and shown on the label, and the record list is
				// cleared. The record then joins the new lot.
				if (BaseDpacteDAO.getInstance().isLotSent(getStore().getString("nouveaulotacteactif"))) {
					MsgBox msgBx = new MsgBox(LibPlugin.getDefault().getShell(), ATTENTION,
							LE_LOT_DANS_LEQUEL_VOUS_TENTEZ_DINSERER_CETTE_DP_SEMBLE_AVOIR_ETE_ENVOYE_A_LA_RAMQ_UN_NOUVEAU_LOT_SERA_CREE, null); 
					msgBx.setButtonLabels(new String[]{OK});
					msgBx.open();
					
					String no = StrUtil.getNewNoAttest();
					getStore().setValue("nouveaulotacteactif", no);
					FmedxDpacteEditor fe = (FmedxDpacteEditor) getFmedxEditor();
					fe.addRecToLotTable(no);
					fe.getLotActifLabel().setText(Messages.getString("FmedxDpEditor.LOT_ACTIF")+no); //$NON-NLS-1$
					fe.setArrayItems(null);
					fe.getDataTable().removeAll();
				}
				// Each new or copied record gets a fresh NCE. Noattest is read from the store only
				// after the possible lot change, so the record always lands in the current lot.
				oo.setNce(FmedxBaseDAO.getInstance().getNewId("NCEINCACT", 4).trim());
				oo.setNoattest(getStore().getString("nouveaulotacteactif"));
				DpActePage1Control p = ((MainDpActeControl) ((FmedxDpacteEditor) getFmedxEditor()).getDataEditor().baseControl).dpActePage1;

				if (p.mdRef.chkCopyMdRef.getSelection() && p.mdRef.chkCopyMdRef.getData() != null)
					oo.setNoprofr((String) p.mdRef.chkCopyMdRef.getData());
				if (p.diagnostic.chkCopyCodeDx.getSelection() && p.diagnostic.chkCopyCodeDx.getData() != null)
					oo.setCodedx((String) p.diagnostic.chkCopyCodeDx.getData());
			}

			@Override
			public String[] getArr() {
				// List entry as {display text, pkidc}; the key in slot 1 lets a selected row be
				// loaded again.
				Dpacte d = (Dpacte) o;
				String[] arr = new String[2];
				arr[0] = getGetSetFields().toString();
				arr[1] = d.getPkidc();
				return arr;
			}
		};
	}

	/**
	 * Binds the editor and creates the GetSetFields that copies, creates, loads and formats Dpacte
	 * records. It then sets the list columns and the select fields, builds the widget list, and
	 * fills the editor's table with the records of the active lot from the store.
	 */
	public GetSetFields getGetSetFields(FmedxEditor fmedxEditor) {
		setFmedEditor(fmedxEditor);
		hibObj = new Dpacte();

		setGetSetFields(new GetSetFields(hibObj) {

			@Override
			public void copyRecord(int copyWhat) {
				if (getO() != null) {
					// Copy modes: 0 copies everything, 1 the patient, 2 actes and visits, 3 all
					// but NAM and referring number. Any other value keeps the record as is but
					// still renumbers it.
					switch (copyWhat) {
						case 0: // all
							setO(Dpacte.copyAll(getO()));
							break;
						case 1: // patient
							setO(Dpacte.copyPatient(getO()));
							break;
						case 2: // actes + visites
							setO(Dpacte.copyActesVisites(getO()));
							break;
						case 3: // all but nam, mdref
							setO(Dpacte.copyAllButNamMdref(getO()));
							break;
						default:
							break;
					}

					// A copy is a new request, so it gets a new NCE and the current lot before
					// being shown.
					doValid.setNoValue(getO());
					refresh();
				}
			}

			@Override
			public void addRecord() {
				setO(new Dpacte());
				// Defaults run before setNoValue, so setNoValue only fills the agency when the
				// defaults left it null.
				doValid.setDefaultValue(getO());
				doValid.setNoValue(getO());
				refresh();
			}

			@Override
			public Object getO() {
				Object o = super.getO();
				return o;
			}

			@Override
			public void setO() {
				Dpacte o = null;
				FmedxDpacteEditor fe = (FmedxDpacteEditor) getFmedxEditor();
				if (fe != null && fe.getDataEditor() != null && fe.getDataEditor().baseControl != null) {
					DpActePage1Control p = ((MainDpActeControl) fe.getDataEditor().baseControl).dpActePage1;
					// The linked patient is cleared before loading so it does not carry over to
					// the next record.
					p.patientActe.setPatient((AppointmentLists.PatientListText) null);
					p.patientActe.txtNam.oValid.setPatientListText(null);
					if (getKey() != null) {
						o = new Dpacte();
						// Loads by pkidc. A missing key or record falls through to a blank Dpacte
						// and the no-record display.
						o = (Dpacte) FmedxBaseDAO.getInstance().getRecord(o, getKey(), "pkidc");
						if (o != null) {
							setO(o);
							fmedxEditor.getDataEditor().baseControl.onRecordChange(o);
						}
					}
				}
				if (getKey() == null || o == null) {
					setO(new Dpacte());
					ShowNoRecord();
				}
			}

			@Override
			public String toString() {
				// Builds "NAM (establishment) name first-name - professional - diagnostic ..." and
				// passes it with the NCE to getDataToStringForList for the list text. This needs
				// NAM, name and first name to be non-null, since they are trimmed.
				StringBuffer sb = new StringBuffer(66);
				Dpacte d = (Dpacte) getO();
				String s = FmedxBaseDAO.getInstance().getDataToStringForList(d.getNce(),
					sb.append(d.getNam().trim()).append(" (").append(d.getEtabl()).append(") ").
					append(d.getNom().trim()).append(" ").append(d.getPrenom().trim()).append(" - ").
					append(d.getNoprof()).append(" - ").append(d.getCodedx()).append(" ...").toString(), 4, 67);
				return s;
			}
			@Override
			public List getList() {
				return null;
			}
			@Override
			public List getFilteredList(String s) {
				return null;
			}
		});

		getGetSetFields().setEditorInput(this);

		String[] columnHeader = { "NCE - NAM" };
		getGetSetFields().setColumnHeaderTitle(columnHeader);
		// Columns selected for list rows; pkidc is last, so each row keeps the key used to reload
		// it.
		getGetSetFields().setStringFieldsForSelect(" d.nce, d.nam, d.nom, d.noprof, d.codedx, d.ts_col, d.pkidc ");

		getGetSetFields().setListArr(createWidgetList(fmedxEditor));

		String lots = getStore().getString("nouveaulotacteactif");

		// Only the records of the active lot, read from the preference store, are loaded into the
		// list.
		fmedxEditor.setArrayItems(FmedxBaseDAO.getInstance().getArrDpacte(lots));

		getGetSetFields().setActiveTable(getTable());
		fmedxEditor.addDataTable(getGetSetFields().getActiveTable(), getGetSetFields().getColumnHeaderTitle());

		return getGetSetFields();
	}

	/**
	 * Création de l'interface de saisie.
	 */
	@Override
	public void addDataList(Table table, FmedxEditor fe) throws Exception {
		// The GetSetFields and widget list must exist before createData builds the form from them.
		// Failures are logged and rethrown to the caller.
		try {
			hibObj = new Dpacte();
			getGetSetFields(fe);
			fe.getDataEditor().createData(fe.getDataEditor().getCompInstance(), getGetSetFields().getListArr(), hibObj, getGetSetFields());
			fe.synchronizeDataArea(0);
		} catch (Exception ex) {
			FmedxPlugin.getDefault().logWarning("addDataList(Table table = " + table + ", FmedxEditor fe = " + fe + ")", ex);
			throw ex;
		}
	}

	/**
	 * Opening happens in the constructor, so new MsgActe(text) shows a modal message with a single
	 * OK button on the form's shell at once. It requires the editor's data editor and base control
	 * to exist.
	 */
	private class MsgActe extends MsgBox {
		public MsgActe(String msg) {
			super(((MainDpActeControl) getFmedxEditor().getDataEditor().baseControl).getShell(), ATTENTION2, msg, null);
			setButtonLabels(new String[]{OK});
			open();
		}
	}
}
