/*
 * Provides a masked text field where a patient is entered by health-insurance number (NAM), by
 * record number, or as free text, and resolves that entry to a stored Patient. The input mode
 * comes from the "typeSaisieDp" preference and can be switched from a popup menu. Each switch is
 * saved back to that preference, and createTextData rebuilds the mask to match. Pressing Tab runs
 * the traverse listener, which calls isNamValid and then setTextData. setTextData looks the
 * patient up through getPatient and may offer to create a new Person and Patient. getPatient
 * pushes the result into a parent PatientActeControl and calls setTablList, which decides which
 * fields of that form can take focus and fills nextFocus. State is shared through the widget data
 * keys "NAM" and "DOSSIER", the oValid validation object, theActivePatient and nextFocus.
 */
package ca.ralvivio.fmedx.control.patient;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.controls.ControlsPlugin;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.XDisabilityCode;
import ca.ralvivio.dossier.hibernate.base.BaseCitizenshipDAO;
import ca.ralvivio.dossier.hibernate.base.BasePatientDAO;
import ca.ralvivio.dossier.hibernate.base.BaseProfessionnalDAO;
import ca.ralvivio.dossier.hibernate.dao.AppointmentLists.PatientListText;
import ca.ralvivio.dossier.lib.IBaseEditor;
import ca.ralvivio.dossier.lib.INamText;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.dossier.person.ui.search.PatientSearchView;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.control.dpacte.DpActePage1Control;
import ca.ralvivio.fmedx.control.dpacte.PatientActeControl;
import ca.ralvivio.util.SetFocusTimer;
import ca.ralvivio.util.ValidNoProfNam;
import ca.ralvivio.util.ValidObject;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.GenericValidator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IEditorPart;

/**
 * Numeric input is always treated as a record number, whatever the mode. Any other input must pass
 * validNamFormat before the field is searched as a NAM.
 */
public class NamPatientText extends FmedxMaskedText implements INamText {

	private final static String SAISIE_DU_NAM_SANS_DOSSIER = Messages.getString("NamPatientText.SAISIE_DU_NAM_SANS_DOSSIER"); //$NON-NLS-1$
	
	private final static String PATIENT_INCONNU = Messages.getString("NamPatientText.PATIENT_INCONNU"); //$NON-NLS-1$
	private final static String NUMERO_DASSURANCEMALADIE_PAS_TROUVE = Messages.getString("NamPatientText.NUMERO_DASSURANCEMALADIE_PAS_TROUVE"); //$NON-NLS-1$
	private final static String OUI_JE_VEUX_LAJOUTER_IMMEDIATEMENT = Messages.getString("NamPatientText.OUI_JE_VEUX_LAJOUTER_IMMEDIATEMENT"); //$NON-NLS-1$
	private final static String NON_JE_LE_FERAI_UNE_AUTRE_FOIS = Messages.getString("NamPatientText.NON_JE_LE_FERAI_UNE_AUTRE_FOIS"); //$NON-NLS-1$
	private final static String PATIENT_NON_EXISTANT = Messages.getString("NamPatientText.PATIENT_NON_EXISTANT"); //$NON-NLS-1$
	private final static String CE_NODOSSIER_NA_PAS_ETE_TROUVE_DANS_LA_LISTE_DES_PATIENTS = Messages
			.getString("NamPatientText.CE_NODOSSIER_NA_PAS_ETE_TROUVE_DANS_LA_LISTE_DES_PATIENTS"); //$NON-NLS-1$
	
	private final static String NAM = Messages.getString("BasePatientControl.NAM");  //$NON-NLS-1$
	private final static String NUM_DOSSIER = Messages.getString("BasePatientControl.NUM_DOSSIER");  //$NON-NLS-1$
	private final static String FREE_TEXT = Messages.getString("BasePatientControl.FREE_TEXT");  //$NON-NLS-1$

    //--------------------------------------------------
    //
    // Déclarations
    //
    //--------------------------------------------------
    
	private final static String NO_NON_VALID = Messages.getString("NamPatientText.NUMERO_DASSURANCEMALADIE_PAS_VALIDE"); //$NON-NLS-1$

	   // Le type de saisie: NAM
    public final static int NAM_SANS_DOSSIER = 0;

    // Le type de saisie: NAM suivi si présent du no. Dossier
    public final static int NAM_AVEC_DOSSIER = 1;

    // Le type de saisie: No de dossier
    public final static int NO_DOSSIER = 2;
    
    // free text
    public final static int FREE_TEXT_CHOIX = 3;
    
    // la taille standard du composant
    public final static int DEFAULT_WIDTH = 120; 

    // NAM absent de l'acte courant
    public final static int ACTE_NAM_ABSENT = 0; 
    // NAM présent de l'acte courant  = de la table des patients
    public final static int ACTE_NAM_PRESENT = 1;
    // Patient ne possédant pour le moment ni NAM ni expiration de NAM
    public final static int PT_NAM_ABSENT = 3;
    // Patient possédant un NAM et expiration de NAM 
    public final static int PT_NAM_PRESENT = 4;
    
    /**
     * Holds one of NAM_SANS_DOSSIER, NAM_AVEC_DOSSIER, NO_DOSSIER or FREE_TEXT_CHOIX (0 to 3). It
     * picks the mask in createTextData, the branch in setTextData and the checked item in the
     * popup menu.
     */
    int typeValidation;
	
	public boolean canOpenEditor = true;
	
	/**
	 * Set only by getPatient or setTheActivePatient. It is null when the last lookup found nothing
	 * or when the text was too short to search.
	 */
	private Patient theActivePatient;
	
    /**
     * Validation state shared by isNamValid, the traverse listener and getPatient. The modify
     * listener resets it to 0 on every edit. Its PatientListText carries the birth date and gender
     * that are copied into a newly created Person.
     */
    public ValidObject oValid;
	
    /**
     * Re-entrance guard. While isNamValid is running, the traverse listener and a nested
     * isNamValid call do nothing; the nested call returns false.
     */
    boolean isValidating = false;
	
    /**
     * Set to true only when getPatient opens PatientSearchView for several matches. While it is
     * true, setTextData does not schedule the focus timer, so the pending search does not lose
     * focus.
     */
    private boolean isSearchingPt = false;
    
	/**
	 * Filled by setTablList and handed to SetFocusTimer after a Tab, so focus jumps to the next
	 * field the form should visit.
	 */
	public Control nextFocus;
	
	/**
	 * Set to true on every Tab out of the field that is not blocked by isValidating; this class
	 * never resets it.
	 */
	public boolean hasTabbedOut = false;
	public boolean hasTabbedOutDDN = false;
	
    /**
     * With the "useDns" preference the display mask has no spaces ("AAAA99999999"); otherwise it
     * has two spaces ("AAAA 9999 9999").
     */
    public NamPatientText(Composite parent, int style, Object objHib, boolean modMulti) {
        super(parent, style, 
        		LibPlugin.getDefault().getPreferenceStore().getBoolean("useDns")?"AAAA99999999":"AAAA 9999 9999" , 10, SWT.TRAVERSE_TAB_NEXT);
        
        // Must be read before createTextData, which picks the mask and label from typeValidation.
        typeValidation = LibPlugin.getDefault().getPreferenceStore().getInt("typeSaisieDp");
        
        createTextData();
        // Starts with no PatientListText; getPatient creates one on first use and stores it back
        // into oValid.
        oValid = new ValidObject("");
        oValid.setPatientListText(null);

        // The mode-switch menu exists only when modMulti is true; otherwise the mode stays as the
        // preference gave it.
        if (modMulti){
        	createPopupMenu();
        }
        
		getMyText().addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent te) {
				if (te.detail == SWT.TRAVERSE_TAB_NEXT) {
					// Skipped while isNamValid is running, so a Tab fired during validation
					// neither validates nor blocks traversal.
					if (!isValidating) {
						boolean ok = true;
						
						hasTabbedOut = true;
						
						// Numeric text, for example "42", goes straight to setTextData, whose
						// lookup in getPatient searches by record number.
						if ((typeValidation == NO_DOSSIER) || (GenericValidator.isLong(getBdText()))) {
							ok = setTextData();

						} else {
							if (validNamFormat(getBdText())) {
								// The boolean result is not used; the outcome is read from the
								// code that ValidNoProfNam left in oValid. Code 1 continues to the
								// lookup, code 0 clears the stored values and lets focus leave,
								// and code 2 shows a message and keeps focus.
								isNamValid();
								if (oValid.getValid() == 1) {
									ok = setTextData();
								} else if (oValid.getValid() == 0) {
									setData("NAM", ""); //$NON-NLS-1$ //$NON-NLS-2$
									setData("DOSSIER", ""); //$NON-NLS-1$ //$NON-NLS-2$
								} else if (oValid.getValid() == 2) {
									ok = false;
									sayMessage();
									// With code 2 the typed NAM is still stored in "NAM", so later
									// lookups by NAM use it even though no record number is
									// attached.
									setData("NAM", getBdText()); //$NON-NLS-1$
									setData("DOSSIER", ""); //$NON-NLS-1$ //$NON-NLS-2$
								}
							} else if (getBdText().trim().length()==0 ){
								setData("NAM","");
								if (parent instanceof PatientActeControl) { 
									PatientActeControl ptActe = (PatientActeControl)parent;
									ptActe.txtInvNam.setText("");
									setTablList(ptActe,ACTE_NAM_ABSENT);
									SetFocusTimer.setDoNotFire(false);
									FmedxPlugin.nextFocus = new SetFocusTimer(nextFocus, BaseGroupControl.focusTimerDelay);
								}
							} else if (typeValidation == FREE_TEXT_CHOIX){
								ok = setTextData();
							} else {
								// Any other malformed NAM blocks the Tab, so focus stays in the
								// field.
								ok = false;
							}
						}
				        // A false value cancels the Tab traversal.
				        te.doit = ok;
					}
				}
			}
		});
		getMyText().addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent me) {
				// Any keystroke sets the validation code back to 0, so a result from earlier text
				// is never reused for new text.
				oValid.setValid(0);
			}
		});
    }

    /**
     * Stores both masks and clears "NAM" and "DOSSIER" before applying the mode's mask, so every
     * mode switch starts with empty stored values.
     */
    void createTextData() {
        setData("MaskNAM",LibPlugin.getDefault().getPreferenceStore().getBoolean("useDns")?"AAAA99999999":"AAAA 9999 9999"); //$NON-NLS-1$ //$NON-NLS-2$
        int lenDossier = DossierHibernatePlugin.getGlobalPreference().getPatientRecordNumberLength();
        // The record-number mask is one '9' per digit of the configured length; a length of 6
        // gives "999999".
        setData("MaskDOSSIER", StringUtils.rightPad("9", lenDossier, '9'));
        setData("NAM",""); //$NON-NLS-1$ //$NON-NLS-2$
        setData("DOSSIER",""); //$NON-NLS-1$ //$NON-NLS-2$
        Label lbl = null;
        // The caption label is optional. When another control has stored it under "LABEL", its
        // text follows the mode.
        if (getData("LABEL") != null) {
        	lbl = (Label) getData("LABEL");
        }
        if (typeValidation == NO_DOSSIER) {
            // rightPad only lengthens, so any configured length below 4 still gives the four-digit
            // mask "9999".
            setMask(StringUtils.rightPad("9999", lenDossier, '9')); //$NON-NLS-1$
            setValidStyle(2);
            if (lbl != null) {
            	lbl.setText(NUM_DOSSIER);
            }
        } else if (typeValidation == FREE_TEXT_CHOIX){
            setMask("!!!!!!!!!!!!!!"); //$NON-NLS-1$
            setValidStyle(16);
            if (lbl != null) {
            	lbl.setText(FREE_TEXT);
            }
        }
        else {
            // Edit mask for NAM entry; it differs from the "MaskNAM" display value only in the '!'
            // at the eleventh character position.
            setMask(LibPlugin.getDefault().getPreferenceStore().getBoolean("useDns")?"AAAA999999!9":"AAAA 9999 99!9"); //$NON-NLS-1$ //$NON-NLS-2$
            setValidStyle(10);
            if (lbl != null)
            {
            	lbl.setText(NAM);
            }
        }
    }

    /**
     * Returns true only when the entry needs no further lookup: an empty or malformed NAM in the
     * NAM modes, or an empty free-text field. A completed lookup, whether found or not, returns
     * false, which blocks the Tab. In a PatientActeControl, focus then moves through the timer
     * scheduled at the end of this method.
     */
    boolean setTextData() {
		boolean ok = false;
		switch (typeValidation) {
		case NAM_SANS_DOSSIER: // Le numéro d'assurance maladie
			if (validNamFormat(getBdText())) {
				// getPatient stores its result in the parent form; the returned patient is not
				// needed here.
				getPatient(false, null);
			} else {
				ok = true;
			}
			break;
		case NAM_AVEC_DOSSIER: // Le no. d'Assurance Maladie, puis si trouvé
								// no dossier
			String namActif = getBdText().trim();
			if (!validNamFormat(namActif)) {
				// A malformed NAM is stored as an empty "NAM", which is then accepted as an empty
				// entry.
				namActif = "";
			}
			setData("NAM", namActif);

			// Si le NAM n'est pas anonyme
			if (!namActif.startsWith("XXXX") && !namActif.startsWith("ZZZZ")) {
				if (namActif.length() == 0) {
					ok = true;
				} else {
					Patient pt = getPatient(false, namActif);
					if (pt != null) {
						setData("DOSSIER", pt.getPatientRecordNumber());
					} else {

						// Afficher que le patient est inconnu
						if (LibPlugin.getDefault().getPreferenceStore()
								.getBoolean("addPtInconnu")) {
							MsgBox asd = new MsgBox(getMyText().getShell(),
									PATIENT_INCONNU,
									NUMERO_DASSURANCEMALADIE_PAS_TROUVE, null) {
							};
							asd.setButtonLabels(new String[] {
									OUI_JE_VEUX_LAJOUTER_IMMEDIATEMENT,
									NON_JE_LE_FERAI_UNE_AUTRE_FOIS });

							asd.setImageType(3);
							// A reply of 0 is taken as the first button label, the add-now choice.
							int rep = asd.open();

							// Ajuster les infos
							if (rep == 0) {
								try {
									String nam = namActif;

									Person ps = new Person();
									// The placeholder names come from the NAM itself. For
									// "ABCD85120315", the last name is "ABC" and the first name is
									// "D".
									ps.setFirstName(nam.substring(3, 4));
									ps.setLastName(nam.substring(0, 3));
									ps.setCitizenship(BaseCitizenshipDAO.getInstance().get(new Integer(2)));

									// Birth date and gender come from the PatientListText that
									// getPatient kept in oValid, if any.
									if (oValid.getPatientListText() != null) {
										PatientListText po = oValid
												.getPatientListText();

										if (po != null) {
											ps.setBirthDate(po.getBirthDate());
											ps.setGender(po.getGender());
										}
									}
									ps.save();

									pt = new Patient();
									pt.setPerson(ps);

									// The record number is fetched once and used both on the
									// Patient and in "DOSSIER", so the field and the saved row
									// agree.
									String dossier = Patient
											.getFormatedNextPatientRecordNumber();

									pt.setPatientRecordNumber(dossier);
									pt.setHealthInsuranceNumber(nam);
									pt.setDisabilityCode1(XDisabilityCode.C00);

									// The treating professional is looked up by the code stored in
									// the "noprofdef" preference.
									pt.setTreatingProfessionnal(BaseProfessionnalDAO.getInstance().findByCode(
											FmedxPlugin.getDefault()
													.getPreferenceStore()
													.getString("noprofdef")));

									pt.save();

									setData("DOSSIER", dossier);

									// Opens the new patient in PatientMultiEditor so its details
									// can be completed right away.
									IEditorPart theEditor = ControlsPlugin
											.getDefault()
											.openEditor(
													pt,
													"ca.ralvivio.dossier.person.ui.PatientMultiEditor");

									if (theEditor instanceof IBaseEditor) {
										IBaseEditor editor = (IBaseEditor) theEditor;
										editor.setElementToRefresh(null);
									}

								} catch (Exception e) {
									LibPlugin.log("Erreur", e);
								}
							}
						}
					}
				}
			} else {
				// Numero de dossier anonyme
				setData("DOSSIER", "");
			}
			break;

		case NO_DOSSIER:
			// A blank record number is ignored. Otherwise it is left-padded with zeros to the
			// configured length; "42" with length 6 becomes "000042".
			if (!GenericValidator.isBlankOrNull(getBdText())) {
				setBdText(StringUtils.leftPad(
						getBdText().trim(),
						DossierHibernatePlugin.getGlobalPreference()
								.getPatientRecordNumberLength(), '0')); // Remplit
																		// avec
																		// des
																		// 0
				setData("DOSSIER", getBdText());
				Patient thePatient = getPatient(false, null);
				// An unknown record number shows a message and schedules focus back onto this
				// field.
				if (thePatient == null) {
					MessageBox msgbox = new MessageBox(getMyText().getShell());
					msgbox.setText(PATIENT_NON_EXISTANT);
					msgbox.setMessage(CE_NODOSSIER_NA_PAS_ETE_TROUVE_DANS_LA_LISTE_DES_PATIENTS);
					msgbox.open();
					ok = false;
					FmedxPlugin.nextFocus = new SetFocusTimer(getMyText(),
							BaseGroupControl.focusTimerDelay);
				}
			}
			break;

		case FREE_TEXT_CHOIX:

			// Same flow as NAM_AVEC_DOSSIER, except that the lookup runs even for text that is not
			// a NAM, and creation copies only the non-null birth date and gender.
			namActif = getBdText().trim();
			if (!validNamFormat(namActif)) {
				namActif = "";
			}
			setData("NAM", namActif);

			// Si le NAM n'est pas anonyme
			if (!namActif.startsWith("XXXX") && !namActif.startsWith("ZZZZ")) {

				// Emptiness is tested on the raw text, not on namActif, so free text that is not a
				// NAM still gets a lookup.
				if (getBdText().trim().length()==0) {
					ok = true;
				} else {
					Patient pt = getPatient(false, namActif);
					if (pt == null) {

						// Afficher que le patient est inconnu
						if (LibPlugin.getDefault().getPreferenceStore()
								.getBoolean("addPtInconnu")) {
							MsgBox asd = new MsgBox(getMyText().getShell(),
									PATIENT_INCONNU,
									NUMERO_DASSURANCEMALADIE_PAS_TROUVE, null) {
							};
							asd.setButtonLabels(new String[] {
									OUI_JE_VEUX_LAJOUTER_IMMEDIATEMENT,
									NON_JE_LE_FERAI_UNE_AUTRE_FOIS });

							asd.setImageType(3);
							int rep = asd.open();

							// Ajuster les infos
							if (rep == 0) {
								try {
									// Read back from the widget data, which holds namActif. That
									// value is empty for free text that is not a NAM, so the name
									// fallback below applies.
									String nam = (String) getData("NAM");

									Person ps = new Person();
									// Only a 12-character NAM yields placeholder names; anything
									// else gets "-" for both names.
									if (nam.length() == 12) {
										ps.setFirstName(nam.substring(3, 4));
										ps.setLastName(nam.substring(0, 3));
									} else {
										ps.setFirstName("-");
										ps.setLastName("-");
									}

									ps.setCitizenship(BaseCitizenshipDAO.
											getInstance().get( new Integer(2)));

									if (oValid.getPatientListText() != null) {
										PatientListText po = oValid
												.getPatientListText();

										if (po != null) {
											if (po.getBirthDate() != null) {
												ps.setBirthDate(po
														.getBirthDate());
											}
											if (po.getGender() != null) {
												ps.setGender(po.getGender());
											}
										}
									}

									ps.save();

									pt = new Patient();
									pt.setPerson(ps);

									String dossier = Patient
											.getFormatedNextPatientRecordNumber();

									pt.setPatientRecordNumber(dossier);
									pt.setHealthInsuranceNumber(nam);
									pt.setDisabilityCode1(XDisabilityCode.C00);

									pt.setTreatingProfessionnal(BaseProfessionnalDAO.
											getInstance().findByCode(
												FmedxPlugin.getDefault()
													.getPreferenceStore()
													.getString(	"noprofdef")));

									pt.save();

									setData("DOSSIER", dossier);

									IEditorPart theEditor = ControlsPlugin
											.getDefault()
											.openEditor(
													pt,
													"ca.ralvivio.dossier.person.ui.PatientMultiEditor");

									if (theEditor instanceof IBaseEditor) {
										IBaseEditor editor = (IBaseEditor) theEditor;
										editor.setElementToRefresh(null);
									}

								} catch (Exception e) {
									LibPlugin.log("Erreur", e);
								}
							}
						}
					}
				}
			} else {
				// Numero de dossier anonyme
				setData("DOSSIER", "");
				// Anonymous NAMs still go through getPatient, which copies the XXXX or ZZZZ text
				// into the parent form.
				getPatient(false, null);

			}
			break;

		}

		Object oo = getParent();
		if (oo != null) {
			// Focus is moved by timer only inside a PatientActeControl, and not while a
			// multi-match search view is open.
			if (oo instanceof PatientActeControl){
				//Le patient est pris en charge dans DpActePage1Control
				if (!isSearchingPt) {
	                SetFocusTimer.setDoNotFire(false);
					FmedxPlugin.nextFocus = new SetFocusTimer(nextFocus,
							BaseGroupControl.focusTimerDelay);
				}
			}
		}
		return ok;
    }

    /**
     * Record-number and free-text modes skip the mask's validity check; the NAM modes defer to
     * isDataValid.
     */
    protected boolean isValid() {
    	if ((typeValidation == NO_DOSSIER) || (typeValidation == FREE_TEXT_CHOIX)) {
    		return true;
    	} else {
    		return super.isDataValid();
    	}
	}

	/**
	 * Returns true at once for numeric text or record-number mode. Text that fails validNamFormat
	 * returns false without setting an error message. A well-formed NAM is checked by
	 * ValidNoProfNam, which also updates oValid; the error text appends oValid's message.
	 */
	public boolean isNamValid() {
		if ((typeValidation == NO_DOSSIER) || (GenericValidator.isLong(getBdText()))) {
			return true;
		} else if (!isValidating) {
			isValidating = true;
			boolean ret = false;

			String tempText = getBdText().trim();
			if (validNamFormat(tempText)) {

				if (ValidNoProfNam.validNam(tempText, oValid, true)) {
					setErrorValidationMsg(null);
					ret = true;
				} else {
					setErrorValidationMsg(NO_NON_VALID + oValid.getMsg());
					ret = false;
				}
			}
			isValidating = false;
			return ret;
		} else {
			return false;
		}
	}

    /**
     * Each radio item sets the mode, saves it to "typeSaisieDp" so later instances start in the
     * same mode, and rebuilds the mask through createTextData.
     */
    private void createPopupMenu(){
    	Menu popup = new Menu(getMyText());
        final MenuItem itemNam = new MenuItem(popup, SWT.RADIO);
        
        itemNam.setText(SAISIE_DU_NAM_SANS_DOSSIER);
        itemNam.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent e){
        		typeValidation = NAM_SANS_DOSSIER;
        		LibPlugin.getDefault().getPreferenceStore().setValue("typeSaisieDp", typeValidation);
        		LibPlugin.getDefault().savePluginPreferences();
        		createTextData();
        		setBdText((String)NamPatientText.this.getData("NAM"));
        		
        	}
        });
        
        final MenuItem itemNamDossier = new MenuItem(popup, SWT.RADIO);
        
        itemNamDossier.setText("Saisie du NAM avec dossier patient");
        itemNamDossier.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent e){
        		typeValidation = NAM_AVEC_DOSSIER;
        		LibPlugin.getDefault().getPreferenceStore().setValue("typeSaisieDp", typeValidation);
        		LibPlugin.getDefault().savePluginPreferences();
        		createTextData();
        		setBdText((String)NamPatientText.this.getData("NAM"));
        		
        	}
        });

        final MenuItem itemDossier = new MenuItem(popup, SWT.RADIO);
        
        itemDossier.setText("Saisie par le num\ufffdro de dossier");
        itemDossier.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent e){
        		typeValidation = NO_DOSSIER;
        		LibPlugin.getDefault().getPreferenceStore().setValue("typeSaisieDp", typeValidation);
        		LibPlugin.getDefault().savePluginPreferences();
        		createTextData();
        		setBdText((String)NamPatientText.this.getData("DOSSIER"));
        		
        	}
        });
        
        final MenuItem itemFreeText = new MenuItem(popup, SWT.RADIO);
        
        itemFreeText.setText(FREE_TEXT);
        itemFreeText.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent e){
        		typeValidation = FREE_TEXT_CHOIX;
        		LibPlugin.getDefault().getPreferenceStore().setValue("typeSaisieDp", typeValidation);
        		LibPlugin.getDefault().savePluginPreferences();
        		createTextData();
        		
        	}
        });

        popup.addMenuListener(new MenuListener(){

			public void menuHidden(MenuEvent event) {
			}

			// The mode can change only while the field is empty; with any text, all four items are
			// disabled.
			public void menuShown(MenuEvent event) {
				boolean active = (getText().trim().length()) == 0;
				itemNam.setEnabled(active);
				itemNamDossier.setEnabled(active);
				itemDossier.setEnabled(active);
				itemFreeText.setEnabled(active);
			}
        });
        getMyText().setMenu(popup);
        // The literal cases 0 to 3 match the four mode constants, so the checked item reflects the
        // starting mode.
        switch (typeValidation){
        case 0:
        	itemNam.setSelection(true);
        	break;
        case 1:
        	itemNamDossier.setSelection(true);
        	break;
        case 2:
        	itemDossier.setSelection(true);
        	break;
        case 3:
        	itemFreeText.setSelection(true);
        	break;
        default:
        	break;
        }
    }
    
    /**
     * Returns 0 without querying when the stored NAM is not exactly 12 characters, which includes
     * the empty value after a mode switch.
     */
    public int isMedecinFamille(Professionnal medecin, DepartmentFacturation departFact) {
        String nam = (String) getData("NAM");
        if (nam.length() != 12) {
            return 0;
        }
        return BasePatientDAO.getInstance().isMedecinFamille(medecin, nam, departFact);
    }
    
    public String getLastDiagnostic() {
    	return BasePatientDAO.getInstance().getLastDiagnostic((String)getData("NAM"));
    }
    
    public Calendar getLastDateAccident() {
    	return BasePatientDAO.getInstance().getLastDateAccident((String)getData("NAM"));
    }
    
    public Calendar getLastDateAdmission() {
    	return BasePatientDAO.getInstance().getLastDateAdmission((String)getData("NAM"));
    }
    
    /**
     * Prefix search for quick fill; the "quickFillNamArch" preference is passed through to the
     * DAO.
     */
    public PatientListText getFirstPatient(String namStart) {
    	boolean quickFillNamArch = LibPlugin.getDefault().getPreferenceStore().getBoolean("quickFillNamArch");
    	return BasePatientDAO.getInstance().getFirstPatient(namStart, quickFillNamArch);
    }
    
    /**
     * Lookup order: numeric text searches by zero-padded record number; a well-formed NAM searches
     * by NAM, with namToSearch taking priority over the typed text; otherwise text longer than 3
     * characters searches through findFromDpacte. One match is taken directly. Several matches
     * open PatientSearchView, and the choice is read back from the text widget's data. With
     * isRecordRefresh true, the parent form is left untouched.
     */
    public Patient getPatient(boolean isRecordRefresh, String namToSearch) {
		String nam = "";
		boolean isCompleteNam = false;
		if (namToSearch!=null && validNamFormat(namToSearch)) {
			isCompleteNam = true;
			nam = namToSearch;
		} else if (validNamFormat(getBdText())) {
			nam = getBdText();
			isCompleteNam = true;
		}
		
		// Pour éviter la fermeture du timer d'attente du dialogue de recherche de patient
		isSearchingPt = false;
		
		// Reuses the PatientListText in oValid so any birth date and gender already entered
		// survive for a NAM with no patient.
		PatientListText pto = oValid.getPatientListText();
		if (pto == null) {
			pto = new PatientListText();
			oValid.setPatientListText(pto);
		}
		
		if (GenericValidator.isLong(getBdText())) {
			
			// Patient récupéré avec num de dossier
			String fileNo = StringUtils.leftPad(getBdText(), DossierHibernatePlugin.getGlobalPreference().getPatientRecordNumberLength(), '0'); //Remplit avec des 0
			theActivePatient = BasePatientDAO.getInstance().findPatientByRecordNumber(fileNo);

		} else if (isCompleteNam){
			
			// Patient récupéré avec NAM
			theActivePatient = BasePatientDAO.getInstance().findByHealthInsuranceNumber(nam);
			
		} else {
			theActivePatient = null;
			
			// "ABC" (3 characters) is not searched and leaves theActivePatient null.
			if (getBdText().length() > 3) {
				List result = BasePatientDAO.getInstance().findFromDpacte(getBdText());
				if (result.size() != 0) {
					if (result.size() == 1) {
						theActivePatient = (Patient)result.get(0);
					} else {
						isSearchingPt = true;
                        // Stops pending focus timers from firing while the search view is open.
                        SetFocusTimer.setDoNotFire(true);
						PatientSearchView.openView(PatientSearchView.class, this);
						theActivePatient = getMyText().getData() != null ? 
								(Patient)getMyText().getData() : null;
					}
				}
			}
		}
		
		Object oo = getParent();
		if (oo != null) {
			if (oo instanceof PatientActeControl){
				//Le patient est pris en charge dans DpActePage1Control
				PatientActeControl ptActe = (PatientActeControl)getParent();
				if (!isRecordRefresh) {
					// Anonymous NAMs are copied as typed into the parent's invalid-NAM field and
					// its NAM data.
					if (getBdText().startsWith("XXXX") || getBdText().startsWith("ZZZZ")) {
						ptActe.txtInvNam.setBdText(getBdText());
						ptActe.txtNam.setData("NAM", getBdText());
					}
					if (theActivePatient != null){
		    			pto = PatientListText.getInstance(theActivePatient);
		    			ptActe.setPatient(pto);
		    			setData("NAM", theActivePatient.getHealthInsuranceNumber().trim());
		    			setData("DOSSIER",theActivePatient.getPatientRecordNumber()); 				
			    		
		    			setTablList(ptActe,ACTE_NAM_PRESENT);
		    		} else {
		    			if (isCompleteNam) {
			    			setData("NAM", nam);
			    			setData("DOSSIER","");
			    			// For an unknown patient, the NAM is copied into the form data only
			    			// when oValid does not report it as valid (code 1).
			    			if (oValid.getValid(nam) != 1) {
			    				pto.setHealthInsuranceNumber(nam);
			    			}
			    			ptActe.setPatient(pto);
			    			setTablList(ptActe,ACTE_NAM_PRESENT);

			    			
		    			} else {
			    			setData("NAM","");
			    			setData("DOSSIER","");
		    				setTablList(ptActe,ACTE_NAM_ABSENT);
		    			}
		    			
		    		}
				} 
			}
		}
		return theActivePatient;
    }
    
    /**
     * Accepts exactly 12 characters: four letters (the fourth may also be '*'), two digits, a
     * digit from 0, 1, 5 or 6, a digit, a digit from 0 to 3, a digit, a letter or digit, and a
     * final digit. For example "ABCD85120315" matches.
     */
    public boolean validNamFormat(String nam) {
    	// Vérifie la structure classique du NAM (AAAA999999!9);
    	// le champ du mois peut être modifié, d'où [0156] pour le premier chiffre
    	if (
    			nam.length()==12 &&
    			Pattern.matches("[a-zA-Z][a-zA-Z][a-zA-Z][a-zA-Z|*][0-9][0-9][0156][0-9][0-3][0-9]([a-zA-Z]|[0-9])[0-9]",nam)) {
    		return true;
    	} else {
    		return false;
    	}
    }

    /**
     * The tab-stop flags are applied in a runnable queued with timerExec(1), so they take effect
     * after the current event finishes.
     */
    public void setTablList(final BasePatientControl ptControl, final int typeTab) {

        Runnable timer = new Runnable() {
            public void run() {
                switch (typeTab){
                case ACTE_NAM_ABSENT:
                    ptControl.setExpNamCanGetFocus(false);
                	ptControl.setDateNaisCanGetFocus(true);
                	ptControl.setSexeCanGetFocus(true);
                	ptControl.setNomAdrsCanGetFocus(true);
                	break;
                case ACTE_NAM_PRESENT:
                    ptControl.setExpNamCanGetFocus(true);
                	ptControl.setDateNaisCanGetFocus(false);
                	ptControl.setSexeCanGetFocus(false);
                	ptControl.setNomAdrsCanGetFocus(false);
                	break;
                // PT_NAM_ABSENT has the same value, 3, as FREE_TEXT_CHOIX, so passing either one
                // lands here.
                case FREE_TEXT_CHOIX:
	                ptControl.setExpNamCanGetFocus(false);
	            	ptControl.setDateNaisCanGetFocus(true);
	            	ptControl.setSexeCanGetFocus(true);
	            	ptControl.setNomAdrsCanGetFocus(true);
	            	break;
                case PT_NAM_PRESENT:
                	ptControl.setExpNamCanGetFocus(true);
                	ptControl.setDateNaisCanGetFocus(false);
                	ptControl.setSexeCanGetFocus(false);
                	ptControl.setNomAdrsCanGetFocus(true);
                	break;
                default:
                	break;
                }
            }
        };
        Display.getDefault().timerExec(1, timer);
        
        // This switch runs before the queued runnable, so any state it reads from ptControl does
        // not yet reflect the flags set above.
        switch(typeTab) {
            case ACTE_NAM_ABSENT:
            	nextFocus = ptControl.txtDateNais.getMyText();
            	break;
            case ACTE_NAM_PRESENT:
                if (ptControl.isExpNamCanGetFocus()) {
                    nextFocus = ptControl.txtExpNam.getControl();
                } else {
    				IPreferenceStore store = FmedxPlugin.getPlugin().getPreferenceStore();
    				boolean noMdref = store.getBoolean("nostopnoprofr");
    				if (noMdref) {
    					// The cast requires ptControl's parent to be a DpActePage1Control. The
    					// "nostopnoprofr" preference sends focus to the diagnostic field instead
    					// of the referring-doctor field.
    					nextFocus = ((DpActePage1Control)ptControl.getParent()).diagnostic.txtDiagnostic.getCText();
    				} else {
    					nextFocus = ((DpActePage1Control)ptControl.getParent()).mdRef.txtMdRef.getCText();
    				}
                }
            	break;
            case FREE_TEXT_CHOIX:
            	nextFocus = ptControl.txtDateNais.getMyText();
            	break;
            case PT_NAM_PRESENT:
            	if (ptControl.isExpNamCanGetFocus()) {
                    nextFocus = ptControl.txtExpNam.getControl();
            	} else {
            		nextFocus = ptControl.txtPrenom.getControl();
            	}
            	break;
            default :
            	// Any unlisted typeTab sends focus to the NAM expiry field.
            	nextFocus = ptControl.txtExpNam.getControl();
            	break;
           }
    }

	@Override
	public void setEnabled(boolean value) {
		// Only the inner text widget is enabled or disabled.
		getMyText().setEnabled(value);
	}
	/**
	 * @return Returns the typeValidation.
	 */
	public final int getTypeValidation() {
		return typeValidation;
	}
	/**
	 * Charge la valeur typeValidation et créé le type de contrôle nécessaire au lancement.
	 * 
	 * @param typeValidation The typeValidation to set.
	 */
	public final void setTypeValidation(int typeValidation) {
		this.typeValidation = typeValidation;
		// Changing the mode through this setter also rebuilds the mask and label, and clears the
		// stored NAM and record number.
		createTextData();
	}
	public final Patient getTheActivePatient() {
		return theActivePatient;
	}
	public void setTheActivePatient(Patient theActivePatient) {
		this.theActivePatient = theActivePatient;
	}

}
