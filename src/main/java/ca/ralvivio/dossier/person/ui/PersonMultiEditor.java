/*
 * setRecord takes the Professionnal from the input. createFields stacks the number, type,
 * speciality, special treatment, e-mail and check boxes through the base editor's helpers, so each
 * of them makes the editor dirty. showRecord maps the integer flags (1 means checked) to check
 * boxes, and the presence of a billing record to the billing box and group number. saveRecord
 * checks the type, speciality and group before changing anything, then writes the fields, adds,
 * updates or drops the billing record, and saves through BaseProfessionnalDAO. It finally writes
 * the professional's number into the search field given by setSearchText, when there is one that
 * is still live.
 */
package ca.ralvivio.dossier.person.ui;

import ca.ralvivio.control.IText;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.ProfessionnalFacturation;
import ca.ralvivio.dossier.hibernate.Speciality;
import ca.ralvivio.dossier.hibernate.base.BaseProfessionnalDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Groupe;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseGroupeDAO;
import ca.ralvivio.dossier.lib.ISearchText;
import ca.ralvivio.dossier.lib.ISearchTextContainer;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;

/**
 * The record of a professional, opened with a Professionnal: number, names, type, speciality,
 * special treatment, e-mail, required diagnostic and, for a professional who bills, the billing
 * settings (group, always that group, automatic weekend modifier). Once saved, the professional's
 * number goes into the search field the editor was opened from (setSearchText), if any.
 */
public class PersonMultiEditor extends BasePersonEditor implements ISearchTextContainer {

	public static final String ID = "ca.ralvivio.dossier.person.ui.PersonMultiEditor"; //$NON-NLS-1$

	private static final String PROFESSIONNEL = "Professionnel"; //$NON-NLS-1$
	private static final String NUMERO = "Num\u00e9ro de professionnel"; //$NON-NLS-1$
	private static final String TYPE = "Type (1 omnipraticien, 2 sp\u00e9cialiste...)"; //$NON-NLS-1$
	private static final String SPECIALITE = "Sp\u00e9cialit\u00e9 (code)"; //$NON-NLS-1$
	private static final String TRAITEMENT_SPECIAL = "Traitement sp\u00e9cial"; //$NON-NLS-1$
	private static final String COURRIEL = "Courriel"; //$NON-NLS-1$
	private static final String DX_OBLIGATOIRE = "Diagnostic obligatoire sur ses demandes de paiement"; //$NON-NLS-1$
	private static final String FACTURANT = "Professionnel qui facture"; //$NON-NLS-1$
	private static final String GROUPE = "Groupe de facturation (num\u00e9ro)"; //$NON-NLS-1$
	private static final String TOUJOURS_GROUPE = "Toujours facturer dans ce groupe"; //$NON-NLS-1$
	private static final String MOD_FIN_SEMAINE = "Modificateur de fin de semaine automatique"; //$NON-NLS-1$
	private static final String TYPE_NON_VALIDE = "le type doit \u00eatre un nombre."; //$NON-NLS-1$
	private static final String SPECIALITE_INCONNUE = "la sp\u00e9cialit\u00e9 est inconnue : "; //$NON-NLS-1$
	private static final String GROUPE_INCONNU = "le groupe est inconnu : "; //$NON-NLS-1$

	private Professionnal professionnal;

	/**
	 * Set by setSearchText and possibly never set, so it stays null for an editor not opened from
	 * a search field.
	 */
	private ISearchText searchText;

	protected Text txtCode;
	protected Text txtType;
	protected Text txtSpecialite;
	protected Text txtTraitementSpecial;
	protected Text txtCourriel;
	protected Button chkDxObligatoire;
	protected Button chkFacturant;
	protected Text txtGroupe;
	protected Button chkToujoursGroupe;
	protected Button chkModFinSemaine;

	@Override
	protected boolean setRecord(IEditorInput input) {
		professionnal = input.getAdapter(Professionnal.class);
		// False makes init throw, so the editor does not open.
		return professionnal != null;
	}

	public void setSearchText(ISearchText searchText) {
		this.searchText = searchText;
	}

	@Override
	protected Person getPerson() {
		if (professionnal.getPerson() == null) {
			professionnal.setPerson(new Person());
		}
		return professionnal.getPerson();
	}

	@Override
	protected String getRecordTitle() {
		return PROFESSIONNEL + " : " + professionnal.getName(); //$NON-NLS-1$
	}

	@Override
	protected void createFields(Composite body) {
		txtCode = createText(body, NUMERO, 7);
		txtType = createText(body, TYPE, 2);
		txtSpecialite = createText(body, SPECIALITE, 5);
		txtTraitementSpecial = createText(body, TRAITEMENT_SPECIAL, 5);
		txtCourriel = createText(body, COURRIEL, 100);
		chkDxObligatoire = createCheck(body, DX_OBLIGATOIRE);
		chkFacturant = createCheck(body, FACTURANT);
		txtGroupe = createText(body, GROUPE, 10);
		chkToujoursGroupe = createCheck(body, TOUJOURS_GROUPE);
		chkModFinSemaine = createCheck(body, MOD_FIN_SEMAINE);
	}

	@Override
	protected void showRecord() {
		txtCode.setText(StringUtils.trimToEmpty(professionnal.getCode()));
		// A null type shows blank; any other type shows as its decimal text.
		txtType.setText(professionnal.getType() == null ? "" : professionnal.getType().toString()); //$NON-NLS-1$
		txtSpecialite.setText(professionnal.getSpeciality() == null ? "" //$NON-NLS-1$
				: StringUtils.trimToEmpty(professionnal.getSpeciality().getCode()));
		txtTraitementSpecial.setText(StringUtils.trimToEmpty(professionnal.getSpecialTreatment()));
		txtCourriel.setText(StringUtils.trimToEmpty(professionnal.getCourrielmd()));
		// Only 1 checks the box; null, 0 or any other value leaves it clear.
		chkDxObligatoire.setSelection(isOne(professionnal.getDxobl()));
		ProfessionnalFacturation facturation = professionnal.getProfessionnalFacturation();
		// The billing box shows whether a billing record exists, not any stored flag.
		chkFacturant.setSelection(facturation != null);
		// The group is read by the billing record's NoGroup, which saveRecord fills with the
		// group's getPkidc().
		Groupe groupe = facturation == null ? null : BaseGroupeDAO.getInstance().get(facturation.getNoGroup());
		txtGroupe.setText(groupe == null ? "" : StringUtils.trimToEmpty(groupe.getNumero())); //$NON-NLS-1$
		chkToujoursGroupe.setSelection(facturation != null && isOne(facturation.getAlwaysUseGroup()));
		chkModFinSemaine.setSelection(facturation != null && isOne(facturation.getAutomaticInputWeekendModifier()));
	}

	private static boolean isOne(Integer value) {
		// Null, 0 and any value other than 1 are false, so 2 is false as well.
		return value != null && value.intValue() == 1;
	}

	private static Integer oneIf(boolean b) {
		// The reverse of isOne: true gives 1 and false gives 0, never null.
		return Integer.valueOf(b ? 1 : 0);
	}

	/**
	 * The speciality and the group are looked up by their code and number. A professional who no
	 * longer bills loses his billing settings.
	 */
	@Override
	protected void saveRecord() {
		String type = txtType.getText().trim();
		// isNumeric accepts digits only, so "12" passes while "-1" and "1a" are rejected. The
		// field's 2-character limit keeps Integer.valueOf from overflowing.
		if (type.length() > 0 && !StringUtils.isNumeric(type)) {
			throw new IllegalArgumentException(TYPE_NON_VALIDE);
		}
		String codeSpecialite = txtSpecialite.getText().trim();
		Speciality speciality = null;
		if (codeSpecialite.length() > 0) {
			// Codes are compared after trimming, so a stored " 12 " matches "12". When several
			// specialities match, the one with the lowest id wins.
			speciality = (Speciality) BaseProfessionnalDAO.getInstance()
					.findFirst("from Speciality s where trim(s.code) = ?1 order by s.id", codeSpecialite); //$NON-NLS-1$
			if (speciality == null) {
				throw new IllegalArgumentException(SPECIALITE_INCONNUE + codeSpecialite);
			}
		}
		String numeroGroupe = txtGroupe.getText().trim();
		Groupe groupe = null;
		// The group is looked up only for a professional who bills. With the box clear, the group
		// text is ignored, even when it names no group.
		if (chkFacturant.getSelection() && numeroGroupe.length() > 0) {
			groupe = (Groupe) BaseGroupeDAO.getInstance().findFirst("from Groupe g where trim(g.numero) = ?1", //$NON-NLS-1$
					numeroGroupe);
			if (groupe == null) {
				throw new IllegalArgumentException(GROUPE_INCONNU + numeroGroupe);
			}
		}

		// Every check has passed by this point, so a rejected save changes none of the
		// professional's own fields; only the names set by the base editor are already on the
		// person.
		professionnal.setCode(txtCode.getText().trim());
		professionnal.setType(type.length() == 0 ? null : Integer.valueOf(type));
		professionnal.setSpeciality(speciality);
		professionnal.setSpecialTreatment(txtTraitementSpecial.getText().trim());
		professionnal.setCourrielmd(txtCourriel.getText().trim());
		professionnal.setDxobl(oneIf(chkDxObligatoire.getSelection()));
		if (chkFacturant.getSelection()) {
			// An existing billing record is reused, so any of its other data is kept; a new one is
			// made only when there is none.
			ProfessionnalFacturation facturation = professionnal.getProfessionnalFacturation();
			if (facturation == null) {
				facturation = new ProfessionnalFacturation();
				professionnal.setProfessionnalFacturation(facturation);
			}
			// A blank group number stores a null group.
			facturation.setNoGroup(groupe == null ? null : groupe.getPkidc());
			facturation.setAlwaysUseGroup(oneIf(chkToujoursGroupe.getSelection()));
			facturation.setAutomaticInputWeekendModifier(oneIf(chkModFinSemaine.getSelection()));
		} else {
			// Clearing the box drops the billing record with its group and flags. Checking it
			// again later starts a new record from the form's values.
			professionnal.setProfessionnalFacturation(null);
		}
		BaseProfessionnalDAO.getInstance().saveOrUpdate(professionnal);

		// The search field may have been disposed while the editor was open; it is then skipped.
		// An IText field gets the number through its own setText.
		if (searchText != null && !searchText.getCText().isDisposed()) {
			if (searchText instanceof IText) {
				((IText) searchText).setText(professionnal.getCode());
			} else {
				searchText.getCText().setText(professionnal.getCode());
			}
		}
	}

	@Override
	protected void reloadRecord() {
		// A professional without an id is kept as it is in memory, as is the current one when
		// nothing is read back.
		if (professionnal.getId() != null) {
			Professionnal read = (Professionnal) BaseProfessionnalDAO.getInstance().get(Professionnal.class,
					professionnal.getId());
			if (read != null) {
				professionnal = read;
			}
		}
	}
}
