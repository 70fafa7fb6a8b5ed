/*
 * Defines the editor input for Ent_mix records, each holding a grid of up to 20 Qt_mix child
 * lines, and keeps it as one shared instance created by getInput. setInputData sets the editor
 * metadata and installs a DoValid whose callbacks check the form, save, update, delete, cancel and
 * fill defaults on the shared objInput. getGetSetFields builds the record accessor: it loads an
 * Ent_mix by pkidc, renumbers its child lines, pads the grid to 20 rows and registers the list
 * table with the editor. addDataList calls getGetSetFields and then has the data editor build the
 * form around the same hibObj before synchronizing.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.base.BaseBilledProfessionnalDAO;
import ca.ralvivio.dossier.hibernate.fmedx.ChildTableView;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_mix;
import ca.ralvivio.dossier.hibernate.fmedx.IQtLines;
import ca.ralvivio.dossier.hibernate.fmedx.Qt_mix;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.GetHibernate;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.MyKidsTableViewer;
import ca.ralvivio.fmedx.control.dpautre.MainDpControl;
import ca.ralvivio.fmedx.control.dprmx.MainDpRmxControl;
import ca.ralvivio.fmedx.editor.DoValid;
import ca.ralvivio.fmedx.editor.FmedxDpEditor;
import ca.ralvivio.fmedx.editor.FmedxDprmxEditor;
import ca.ralvivio.fmedx.editor.FmedxEditor;
import ca.ralvivio.fmedx.editor.GetSetFields;
import ca.ralvivio.fmedx.editor.WidgetObject;
import ca.ralvivio.fmedx.regiecom.EnvoieDprmxRegie;
import ca.ralvivio.intro.StatusLineMessageTimer;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;

public class DpRmxEi extends EditorInput {
	static final String VALIDATION_RAMQ = Messages
			.getString("DpacteEi.VALIDATION_RAMQ"); //$NON-NLS-1$

	static final String VALIDATION_TERMINEE = Messages
			.getString("DpacteEi.VALIDATION_TERMINEE"); //$NON-NLS-1$

	static final String NUMERO_DU_PROFESSIONNEL_ABSENT = Messages
			.getString("DpRmxEi.NUMERO_DU_PROFESSIONNEL_ABSENT");
	static final String PROFESSIONNEL_NEST_PAS_DANS_LA_BD = Messages
			.getString("DpRmxEi.PROFESSIONNEL_NEST_PAS_DANS_LA_BD");
	static final String NOMBRE_MAXIMAL_DE_PROF_FACTURER_A_ETE_ATTEINT = Messages
			.getString("DpRmxEi.NOMBRE_MAXIMAL_DE_PROF_FACTURER_A_ETE_ATTEINT");
	static final String CODE_DETABLISSEMENT_ABSENT = Messages
			.getString("DpRmxEi.CODE_DETABLISSEMENT_ABSENT");
	static final String PERIODE_DE_FACTURATION_ABSENTE = Messages
			.getString("DpRmxEi.PERIODE_DE_FACTURATION_ABSENTE");
	static final String SIGNATAIRE_MANQUANT = Messages
			.getString("DpRmxEi.SIGNATAIRE_MANQUANT");
	static final String CONSIDERATION_SPECIALE_VIDE_ALORS_QUIL_Y_A_DES_RENSEIGNEMENT_COMPLEMENTAIRE = Messages
			.getString("DpRmxEi.CONSIDERATION_SPECIALE_VIDE_ALORS_QUIL_Y_A_DES_RENSEIGNEMENT_COMPLEMENTAIRE");
	static final String DATE_DE_SIGNATURE_ABSENTE = Messages
			.getString("DpRmxEi.DATE_DE_SIGNATURE_ABSENTE");

	static final String ATTENTION= Messages.getString("DpRmxEi.ATTENTION");
	static final String OK= Messages.getString("DpRmxEi.OK");
	private static final String REM_MIXTE = Messages.getString("DpRmxEi.REM_MIXTE");

	static final String VEUILLEZ_SAISIR_UN_NOM_POUR_CE_MODELE_DANS_LA_CASE_NOTE = Messages
	.getString("DpacteEi.VEUILLEZ_SAISIR_UN_NOM_POUR_CE_MODELE_DANS_LA_CASE_NOTE");

	/**
	 * Shared instance returned by getInput; setInputData works through this field, so it must be
	 * assigned before setInputData runs.
	 */
	protected static DpRmxEi objInput = null;

	/**
	 * Template record handed to the data editor; replaced on every call to getGetSetFields and
	 * addDataList.
	 */
	private Ent_mix hibObj;
	/**
	 * Returns the cached instance when there is one. When getConnexionOk fails it returns null
	 * without caching, so a later call tries again.
	 */
	public static IEditorInput getInput() {
		if (objInput != null)
			return objInput;
		if (!getConnexionOk())
			return null;
		objInput = new DpRmxEi();
		objInput.setInputData();
		return objInput;
	}

	public DpRmxEi() {
		super();
	}

	/**
	 * Sets editor metadata (20/80 weights, one report slot, one column, establishment list from
	 * the DAO) and then the DoValid callbacks. It ends by allocating the child arrays those
	 * callbacks use through getTableViewers(0).
	 */
	public void setInputData() {
		objInput.setTableName("Ent_mix");
		objInput.setEditorId("ca.ralvivio.fmedx.editor.FmedxDprmxEditor");
		objInput.setToolTipText(REM_MIXTE);
		objInput.setName(REM_MIXTE);

		objInput.setReadOnly(false);
		objInput.setLoadAll(true);
		objInput.setDoubleCopy(false);
		objInput.setSetWeights(new int[] { 20, 80 });
		objInput.setJReports(new String[1]);
		objInput.setJReports(0, "MixteReport");
		objInput.setTypeEditor(1);
		objInput.setNombreColonne(1);
		objInput.setOneDimArrayEtabl(FmedxBaseDAO.getInstance().getOneDimArrEtabl());

		objInput.doValid = (new DoValid() {

			@Override
			public boolean run() {
				// The casts require the editor to be a FmedxDpEditor that is also a
				// FmedxDprmxEditor, with a MainDpControl as its base control.
				FmedxDpEditor fe =(FmedxDpEditor) DpRmxEi.this.getFmedxEditor();

				MainDpControl p = (MainDpControl) fe.getDataEditor().baseControl;
				boolean lok = true;
				String msg = ""; //$NON-NLS-1$
				
				((FmedxDprmxEditor) fe).calculeHeureEtPerDiemTotal();
				// The checks stop at the first failure, so with both the professional and the
				// establishment empty, only the missing-professional message is shown. The
				// professional must be non-empty, resolved (getMdtx not null) and accepted by
				// canBill.
				if (p.infoGeneral.txtProf.getText().trim().length() == 0) {
					lok = false;
					msg = NUMERO_DU_PROFESSIONNEL_ABSENT;
				} else if (p.infoGeneral.txtProf.getMdtx() == null) {
					lok = false;
					msg = PROFESSIONNEL_NEST_PAS_DANS_LA_BD;
				} else if (!BaseBilledProfessionnalDAO.getInstance().canBill(p.infoGeneral.txtProf.getMdtx())) {
					lok = false;
					msg = NOMBRE_MAXIMAL_DE_PROF_FACTURER_A_ETE_ATTEINT;
				}else if (p.infoGeneral.txtEtablissement.getText().trim().length() == 0) {
					lok = false;
					msg = CODE_DETABLISSEMENT_ABSENT;
				} else if (p.periodes.txtDateDebut.getText().trim().length() == 0) {
					lok = false;
					msg = PERIODE_DE_FACTURATION_ABSENTE;
				} else if (p.signataire.cmbSignataire.getText().trim().length() == 0) {
					lok = false;
					msg = SIGNATAIRE_MANQUANT;
				} else if (p.txtRenseignement.getText().trim().length() != 0 && p.txtCs.getText().trim().length() == 0) {
					lok = false;
					msg = CONSIDERATION_SPECIALE_VIDE_ALORS_QUIL_Y_A_DES_RENSEIGNEMENT_COMPLEMENTAIRE;
				} else if (p.signataire.txtDate.getText().trim().length() == 0) {
					lok = false;
					msg = DATE_DE_SIGNATURE_ABSENTE;
				}
				// Runs after the chain whatever its result; with the model box checked and empty
				// notes, its message replaces any earlier one.
				if (p.btnMakeModel.getSelection()) {
					if (p.txtNotes.getText().trim().length() == 0) {
						lok = false;
						msg = VEUILLEZ_SAISIR_UN_NOM_POUR_CE_MODELE_DANS_LA_CASE_NOTE;
					}
				}
				// On failure one modal box with a single OK button is shown, and false is returned
				// to the caller.
				if (!lok) {
					MsgBox msgbox = new MsgBox(p.getShell(),
							ATTENTION, msg, null);
					msgbox.setButtonLabels(new String[] {
							OK });
					msgbox.open();
				}
				return lok;

			}

			@Override
			public boolean save(Object oo) {
				// The parent is inserted first, and the children are saved only if that insert
				// succeeds.
				boolean lok = FmedxBaseDAO.getInstance().addRecord(oo);
				if (lok)
					lok = GetHibernate.getInstance().saveKids(
							getTableViewers(0), objInput);
				if (lok) {
					// remplir le set pour ajouter la key
					DpRmxEi.this.getGetSetFields().justSetKey(((Ent_mix) oo).getPkidc());
					DpRmxEi.this.getGetSetFields().addToArray();
				}
				if (lok) {
					LibPlugin.getStatusLineManager().setMessage(
							VALIDATION_RAMQ);
					// The completion message is queued on the UI thread after the status-line
					// message is set.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							new StatusLineMessageTimer(VALIDATION_TERMINEE, 1000);
						}
					});
				}
				return lok;
			}

			@Override
			public boolean update(Object oo) {
				// Same parent-then-children order as save; the list array is left as it is.
				boolean lok = FmedxBaseDAO.getInstance().updateRecord(oo);
				if (lok)
					lok = GetHibernate.getInstance().saveKids(
							getTableViewers(0), objInput);
				return lok;
			}
			@Override
			public boolean validateXml(Object oo) {
				long t1 = System.currentTimeMillis();
				// A null result from validateDp counts as invalid. The elapsed time is printed to
				// standard output.
				Boolean isValid = null;
				EnvoieDprmxRegie envoi = new EnvoieDprmxRegie(oo);
				isValid = envoi.validateDp();
				if (isValid == null) {
					isValid = Boolean.FALSE;
				}
				long t2 = System.currentTimeMillis();
				System.out.println("Temps pour valid XML = "+ (t2 - t1) + " msec");
				return (isValid);
			}
			@Override
			public boolean cancel(Object oo, MyKidsTableViewer viewer) {
				// Rebuilds the grid from the record's stored Qt_mix list, dropping unsaved grid
				// edits; always returns true.
				DpRmxEi.this.getGetSetFields().refreshKids();
				return true;
			}

			@Override
			public boolean delete(Object oo) {

				// The record leaves the list array only after a successful delete.
				boolean lok = FmedxBaseDAO.getInstance().deleteRecord(oo);
				if (lok)
					DpRmxEi.this.getGetSetFields().removeFromArray();
				return lok;
			}

			@Override
			public void setDefaultValue(Object oo) {

				// Professional, establishment and group come from the preference store. The
				// signatory is the part after " - " in the SIGNATAIRE setting, so "A - B" gives
				// "B"; otherwise it is a single space.
				Ent_mix o = (Ent_mix) oo;
				o.setAgence(FmedxPlugin.getAgence());
				o.setNoprof(getStore().getString("noprofdef"));
				o.setEtabl(getStore().getString("etabldef"));
				o.setNogroup(getStore().getString("groupedef"));
				if (DpRmxEi.this.getFmedxEditor().settings != null && DpRmxEi.this.getFmedxEditor().settings.get("SIGNATAIRE") != null) {
					o.setSignataire(StringUtils.defaultString(DpRmxEi.this.getFmedxEditor().settings.get("SIGNATAIRE").split(" - ")[1], " "));
				} else {
					o.setSignataire(" ");
				}

			}

			@Override
			public void setNoValue(Object oo) {
				// An existing agency is kept. NCE comes from the DAO's NCEINCMIX counter, trimmed,
				// and the attestation number from the nouveaulotmixactif preference.
				Ent_mix o = (Ent_mix) oo;
				if (o.getAgence() == null) {
					o.setAgence(FmedxPlugin.getAgence());
				}
				o.setNce(FmedxBaseDAO.getInstance().getNewId(
						"NCEINCMIX", 4).trim());
				System.out.println("no attest = "
						+ getStore().getString("nouveaulotmixactif"));
				o.setNoattest(getStore().getString(
						"nouveaulotmixactif"));
			}

			@Override
			public String[] getArr() {
				// List row of two cells: the display text from the accessor's toString and the
				// pkidc key.
				Ent_mix d = (Ent_mix) o;
				String[] arr = new String[2];
				arr[0] = DpRmxEi.this.getGetSetFields().toString();
				arr[1] = d.getPkidc(); // key
				return arr;
			}
		});
		// One child viewer slot, with a 20-element data array that matches the 20-line grid filled
		// by addKidAuto.
		MyKidsTableViewer[] kids = new MyKidsTableViewer[1];
		objInput.doValid.setTableViewers(kids);
		objInput.doValid.setKidsDatas(new Object[1][]);
		objInput.doValid.setAddedKids(new ArrayList[1]);
		objInput.doValid.setAddedKids(0, new ArrayList());
		objInput.doValid.getKidsDatas()[0] = new Object[20];

	}

	/**
	 * One WidgetObject stands for the whole MainDpRmxControl; the list is also stored with
	 * setWidgetList before being returned.
	 */
	public List createWidgetList(FmedxEditor fe) {
		List wl = new ArrayList();
		WidgetObject wo = new WidgetObject();
		wo.setStyle(SWT.NONE);
		wo.setWidgetClass(MainDpRmxControl.class);
		wo.setHibName("nofield"); // juste pour pas que ça plante
		wo.setHibType("notype"); // idem 
		wo.setControlWidth(800); // juste pour pas que ça plante
		wo.setUniqueInWidget(true);
		wo.setGroupe("1dpInfo"); // on peut donner n'importe quoi il ne va
									// pas le
		// prendre...
		wo.setFmedxEditor(fe);
		wl.add(wo);
		setWidgetList(wl);

		return wl;
	}

	/**
	 * The accessor must exist before createWidgetList, setActiveTable and addDataTable run below,
	 * since each reads it through getGetSetFields.
	 */
	public GetSetFields getGetSetFields(final FmedxEditor fmedxEditor) {

		hibObj = new Ent_mix();
		setGetSetFields(new GetSetFields(hibObj) {

			@Override
			public void copyRecord(int copyWhat) {
				// inutilisé car on utilise nofield qui n'a pas les widgets
				// directements
			}

			@Override
			public void addRecord() {
				// A new record gets defaults first, then numbering, and then the form and grid are
				// refreshed.
				setO(new Ent_mix());
				DpRmxEi.this.doValid.setDefaultValue(getO());
				DpRmxEi.this.doValid.setNoValue(getO());
				refresh();
				refreshKids();
			}

			public void setO() {
				// With a key, the record is read by pkidc and its grid is rebuilt; without one, an
				// empty record is set and ShowNoRecord is called.
				if (getKey() != null) {
					Ent_mix o = new Ent_mix();
					o = (Ent_mix) FmedxBaseDAO.getInstance()
							.getRecord(o, getKey(),"pkidc");
					setO(o);
					refreshKids();
				} else {
					setO(new Ent_mix());
					ShowNoRecord();
				}
			}

			@Override
			public void refreshKids() {
				Ent_mix parent = (Ent_mix) getO();
				if (parent == null) {
					// aucun parent alors, il n'y a pas d'enfant
					fmedxEditor.getKidsViewers()[0].setInput(null);
				} else {
					// on y va avec les données déjà existantes
					List listKid = parent.getQt_mixs();
					int kidNo = 0;
					if (listKid != null) {
						Iterator iter = listKid.iterator();
						while (iter.hasNext()) {
							IQtLines k = (IQtLines) iter.next();
							// vérifier si le numéro de lignes correspond à la
							// position dans le tableau
							if (k.getNoligne() != kidNo + 1) {
								k.setNoligne(kidNo + 1);
								((ChildTableView) k).setChanged(1);
							}
							fmedxEditor.getKidsDatas()[0][kidNo++] = k;
						}
					}
					// compléter avec des lignes vides jusqu'à 20
					addKidAuto(kidNo);
					fmedxEditor.getKidsViewers()[0]
							.setInput(fmedxEditor.getKidsDatas()[0]);
					fmedxEditor.getKidsViewers()[0].refresh();

				}

			}

			public void addKidAuto(int nbPresent) {

				for (int i = nbPresent + 1; i <= 20; i++) {
					Qt_mix qt = new Qt_mix();
					qt.setPkidc(String.valueOf(i));
					qt.setNoligne(i);
					qt.setAm(0);
					qt.setPm(0);
					qt.setChanged(20);
					fmedxEditor.getKidsDatas()[0][i - 1] = qt;
				}
			}

			@Override
			public String toString() {
				// Display text: establishment right-padded to 5, start date, professional and
				// total hours through decFormat(…, 3, 2). It is passed with the NCE to
				// getDataToStringForList with 4 and 47.
				StringBuffer sb = new StringBuffer(66);
				Ent_mix d = (Ent_mix) (getO());
				String s = null;
				s = FmedxBaseDAO
						.getInstance()
						.getDataToStringForList(
								d.getNce(),
								(sb
										.append(Vfp.padR(d.getEtabl(), 5, " "))
										.append(" - ")
										.append(Vfp.dtoc(d.getDebut()))
										.append(" - ")
												.append(d.getNoprof())
										.append(" - ")
										.append(StrUtil.decFormat(d.getTotal_hres(), 3, 2))
										.append(" ...")).toString(), 4, 47);
				return s;
			}

			@Override
			public List getList() {
				return null;
			}

			@Override
			public List getFilteredList(String key) {

				return null;

			}
		});
		this.getGetSetFields().setEditorInput(this);
		// The single header lists the same fields, in the same order, as the select string below,
		// which adds pkidc last as the key.
		String[] columnHeader = { "NCE - ETABL - DATE DEBUT - PROF - HEURES" };
		this.getGetSetFields().setColumnHeaderTitle(columnHeader);
		getGetSetFields().setStringFieldsForSelect(
			"d.nce, d.etabl, d.debut, d.noprof, d.total_hres, d.pkidc ");

		getGetSetFields().setListArr(createWidgetList(fmedxEditor));

		// Per-diem items are loaded from Ent_mix for the active lot stored under
		// nouveaulotmixactif.
		String lots = getStore().getString("nouveaulotmixactif");
		fmedxEditor.setArrayItems(FmedxBaseDAO.getInstance()
				.getArrDpPerDiem("Ent_mix", lots));

		getGetSetFields().setActiveTable(this.getTable());

		// enregistrer la table active auprès de l'éditeur
		fmedxEditor.addDataTable(getGetSetFields().getActiveTable(),
									getGetSetFields().getColumnHeaderTitle());
		return getGetSetFields();
	}
    @Override
    public void addDataList(Table table, FmedxEditor fe) throws Exception {
        try {
        	// getGetSetFields replaces hibObj again, so createData receives the same object the
        	// accessor was built around.
        	hibObj = new Ent_mix();

			getGetSetFields(fe);
			fe.getDataEditor().createData(
					fe.getDataEditor().getCompInstance(),
					getGetSetFields().getListArr(), hibObj, getGetSetFields());
			fe.synchronizeDataArea(0);
		} catch (Exception ex) {
			// Logs the arguments with the exception and rethrows it unchanged.
			FmedxPlugin.getDefault().logWarning("addDataList(Table table = " + table +
                ", FmedxEditor fe = " + fe + ")", ex);
			throw ex;
		}

    }

}
