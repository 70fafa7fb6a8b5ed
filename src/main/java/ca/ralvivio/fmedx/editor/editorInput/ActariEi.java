/*
 * Sets up a read-only editor for billing tariff records (Actari) and, for the selected record,
 * loads eight lists of linked records into the editor's child viewers. getInput builds one shared
 * instance on its first call, once the connection check passes, and setInputData fills in its
 * table name, editor id, layout weights and eight child slots. When the editor opens, addDataList
 * calls getGetSetFields, which builds the record accessor, the field descriptions from
 * createWidgetList and either the full table or a filter table. Choosing a key then runs setO,
 * which reads the record and calls refreshKids, which queries each child table, mostly by the
 * record's act code and agreement number.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.dossier.hibernate.valid.Actari;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.MyKidsTableViewer;
import ca.ralvivio.fmedx.editor.DoValid;
import ca.ralvivio.fmedx.editor.FmedxEditor;
import ca.ralvivio.fmedx.editor.GetSetFields;
import ca.ralvivio.fmedx.editor.WidgetObject;
import ca.ralvivio.fmedx.listeners.NumberVerifyListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;

/**
 * Fichier des tarifs de facturation
 */
public class ActariEi extends EditorInput {
	private final static String ENTENTE = Messages.getString("ActariEi.ENTENTE"); //$NON-NLS-1$
	private final static String CODE = Messages.getString("ActariEi.CODE"); //$NON-NLS-1$
	private final static String SPEC = Messages.getString("ActariEi.SPEC"); //$NON-NLS-1$
	private final static String LIEU = Messages.getString("ActariEi.LIEU"); //$NON-NLS-1$
	private final static String LIEUTT = Messages.getString("ActariEi.LIEUTT"); //$NON-NLS-1$
	/**
	 * Choices for the place-type combo, shown in this order.
	 */
	private final static String[] TYPELIEU = {
		Messages.getString("ActariEi.TYPELIEU1"), //$NON-NLS-1$
		Messages.getString("ActariEi.TYPELIEU2"), //$NON-NLS-1$
		Messages.getString("ActariEi.TYPELIEU3"), //$NON-NLS-1$
		};
	private final static String VALEUR = Messages.getString("ActariEi.VALEUR"); //$NON-NLS-1$
	private final static String[] TYPEVALEUR = {
		Messages.getString("ActariEi.TYPEVALEUR1"), //$NON-NLS-1$
		Messages.getString("ActariEi.TYPEVALEUR2"), //$NON-NLS-1$
		Messages.getString("ActariEi.TYPEVALEUR3"), //$NON-NLS-1$
		Messages.getString("ActariEi.TYPEVALEUR4"), //$NON-NLS-1$
		Messages.getString("ActariEi.TYPEVALEUR5"), //$NON-NLS-1$
		Messages.getString("ActariEi.TYPEVALEUR6"), //$NON-NLS-1$
		};
	private final static String DATEDEB = Messages.getString("ActariEi.DATEDEB"); //$NON-NLS-1$
	private final static String DATEFIN = Messages.getString("ActariEi.DATEFIN"); //$NON-NLS-1$
	private final static String DATEFINTT = Messages.getString("ActariEi.DATEFINTT"); //$NON-NLS-1$
	private final static String VALACTE = Messages.getString("ActariEi.VALACTE"); //$NON-NLS-1$
	private final static String VALACTETT = Messages.getString("ActariEi.VALACTETT"); //$NON-NLS-1$
	private final static String COLHEADER = Messages.getString("ActariEi.COLHEADER"); //$NON-NLS-1$
	private final static String TARIF = Messages.getString("ActariEi.TARIF"); //$NON-NLS-1$
	private final static String LIST_TARIF = Messages.getString("ActariEi.LIST_TARIF"); //$NON-NLS-1$
	
	/**
	 * Shared instance returned by getInput; it stays null until a call finds the connection ok, so
	 * a failed check means a new attempt on the next call.
	 */
	private static ActariEi objInput = null;
	/**
	 * Empty Actari given to the GetSetFields and to createData; getGetSetFields and addDataList
	 * each replace it with a new instance.
	 */
	private Actari hibObj;
	
	/**
	 * Retourne l'instance unique de l'éditeur ActariEi
	 */
	public static IEditorInput getInput() {
		// Later calls reuse the first instance, so setInputData runs only once per session.
		if (objInput != null) {
			return objInput;
		}
		
		// Nothing is cached while the connection is down, so callers get null and must handle it.
		if (!getConnexionOk()) {
			return null;
		}
		objInput = new ActariEi();
		// setInputData writes through objInput rather than this, so it can only run after objInput
		// is assigned here.
		objInput.setInputData();
		return objInput;
	}
	
	/**
	 * Affectation des paramètres de présentation et de fonctionnement de l'éditeur 
	 */
	public void setInputData() {
		objInput.setTableName("actari"); //$NON-NLS-1$
		objInput.setEditorId("ca.ralvivio.fmedx.editor.FmedxValidEditor"); //$NON-NLS-1$
		objInput.setName(TARIF);
		objInput.setToolTipText(LIST_TARIF);
		// The whole editor is read-only, and so is every field built in createWidgetList.
		objInput.setReadOnly(true);
		// Two relative weights, 30 and 70.
		objInput.setSetWeights(new int[]{30,70});
		// One report slot, filled with an empty name on the next line.
		objInput.setJReports(new String[1]);
		objInput.setJReports(0, ""); //$NON-NLS-1$
		objInput.setTypeEditor(3);
		// Reads the boolean preference "allactari"; getGetSetFields later tests isLoadAll to
		// choose between the full table and a filter table.
		objInput.setLoadAll(LibPlugin.getDefault().getPreferenceStore().getBoolean("allactari")); //$NON-NLS-1$
		objInput.doValid = new DoValid() {
			@Override
			public boolean run() {
			   // Returns false in every case.
			   return false;
			}

			@Override
			public String[] getArr() {
				Actari actari = (Actari) o;
				String[] arr = new String[2];
				// The first element is the GetSetFields text, which is an empty string once
				// getGetSetFields has installed its anonymous accessor; the second is the record's
				// primary key as text.
				arr[0] = ActariEi.this.getGetSetFields().toString();
				arr[1] = String.valueOf(actari.getPkid());
				return arr;
			}		
		};
		// Eight slots in each array, the same count as the child queries in refreshKids.
		objInput.doValid.setTableViewers(new MyKidsTableViewer[8]);
		objInput.doValid.setKidsDatas(new Object[8][]);
		objInput.doValid.setAddedKids(new ArrayList[8]);
		// Each slot gets its own empty list rather than null.
		for (int k = 0; k < 8; k++) {
			objInput.doValid.setAddedKids(k, new ArrayList());
		}
	}
	/**
	 * Description détaillée des champs de l'éditeur
	 */
	@SuppressWarnings("unchecked")
	public List createWidgetList(FmedxEditor fe) {
		List wl = new ArrayList();
		
		WidgetObject wo = new WidgetObject();
		wo.setLabel(""); //$NON-NLS-1$
		wo.setToolTip(""); //$NON-NLS-1$
		wo.setWidgetType("Label"); //$NON-NLS-1$
		wo.setHibName("nofield"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		wo.setGroupe("1entete"); //$NON-NLS-1$
		wo.setReadOnly(true);
		wo.setFirstFocus(true);
		wo.setUniqueInWidget(true);
		wo.setFmedxEditor(fe);		
		
		// Agreement combo offering two fixed choices.
		wo = new WidgetObject();
		wo.setLabel(ENTENTE);
		wo.setToolTip(""); //$NON-NLS-1$
		wo.setWidgetType("Combo"); //$NON-NLS-1$
		wo.setControlWidth(140);
		wo.setComboChoix(new String[] {"Omnipraticiens - 1", "Sp\ufffdcialistes - 2"});  //$NON-NLS-1$  //$NON-NLS-2$
		wo.setHibName("no_enten"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		wo.setGroupe("1groupe"); //$NON-NLS-1$
		wo.setReadOnly(true);
		wo.setFirstFocus(true);
		wo.setFmedxEditor(fe);		
		wl.add(wo);
		
		wo = new WidgetObject();
		wo.setLabel(CODE);
		wo.setToolTip("Code de facturation"); //$NON-NLS-1$
		wo.setWidgetType("Text"); //$NON-NLS-1$
		wo.setControlHeight(18);
		wo.setControlWidth(65);
		// Act code is limited to five characters and filtered by NumberVerifyListener.
		wo.setCharLimit(5);
		wo.setHibName("cod_acte"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		wo.setVerifyListeners(new VerifyListener[]{
				NumberVerifyListener.getInstance()
		});
		wo.setGroupe("1groupe"); //$NON-NLS-1$
		wo.setReadOnly(true);
		wo.setFmedxEditor(fe);		
		wl.add(wo);

		wo = new WidgetObject();
		wo.setLabel(SPEC);
		wo.setToolTip(SPEC);
		// Widget type is given as a class name instead of a built-in type; it shows a description
		// beside the two-character specialty code.
		wo.setWidgetType("ca.ralvivio.fmedx.control.search.SearchTextSpec"); //$NON-NLS-1$
		wo.setShowDescr(true);
		wo.setCharLimit(2);
		wo.setHibName("cod_spec"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		wo.setVerifyListeners(new VerifyListener[]{
				NumberVerifyListener.getInstance()
		});
		wo.setGroupe("1SpecGroupe"); //$NON-NLS-1$
		wo.setReadOnly(true);
		wo.setUniqueInWidget(true);
		wo.setFmedxEditor(fe);		
		wl.add(wo);

		wo = new WidgetObject();
		wo.setLabel(LIEU);
		wo.setToolTip(LIEUTT);
		wo.setWidgetType("Combo"); //$NON-NLS-1$
		wo.setControlWidth(140);
		wo.setComboChoix(TYPELIEU);
		wo.setHibName("typ_lieu"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		// The place and value combos share one group.
		wo.setGroupe("1TypeGroupe"); //$NON-NLS-1$
		wo.setReadOnly(true);
		wo.setUniqueInWidget(false);
		wo.setFmedxEditor(fe);		
		wl.add(wo);
		
		wo = new WidgetObject();
		wo.setLabel(VALEUR);
		wo.setToolTip(VALEUR);
		wo.setWidgetType("Combo"); //$NON-NLS-1$
		wo.setControlWidth(140);
		wo.setComboChoix(TYPEVALEUR);
		wo.setHibName("typ_val"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		wo.setGroupe("1TypeGroupe"); //$NON-NLS-1$
		wo.setReadOnly(true);
		wo.setUniqueInWidget(false);
		wo.setFmedxEditor(fe);		
		wl.add(wo);

		wo = new WidgetObject();
		wo.setLabel(DATEDEB);
		wo.setToolTip(DATEDEB);
		wo.setWidgetType("Text"); //$NON-NLS-1$
		wo.setControlHeight(18);
		wo.setControlWidth(100);
		// Start and end dates are each limited to eight characters and filtered by the number
		// listener.
		wo.setCharLimit(8);
		wo.setHibName("dat_deb"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		wo.setVerifyListeners(new VerifyListener[]{
				NumberVerifyListener.getInstance()
		});
		wo.setGroupe("1DateGroupe"); //$NON-NLS-1$
		wo.setReadOnly(true);
		wo.setFmedxEditor(fe);		
		wl.add(wo);
		
		wo = new WidgetObject();
		wo.setLabel(DATEFIN);
		wo.setToolTip(DATEFINTT);
		wo.setWidgetType("Text"); //$NON-NLS-1$
		wo.setControlHeight(18);
		wo.setControlWidth(100);
		wo.setCharLimit(8);
		wo.setHibName("dat_fin"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		wo.setVerifyListeners(new VerifyListener[]{
				NumberVerifyListener.getInstance()
		});
		wo.setGroupe("1DateGroupe"); //$NON-NLS-1$
		wo.setReadOnly(true);
		wo.setFmedxEditor(fe);		
		wl.add(wo);
		
		wo = new WidgetObject();
		wo.setLabel(VALACTE);
		wo.setToolTip(VALACTETT);
		wo.setWidgetType("Text"); //$NON-NLS-1$
		wo.setControlHeight(18);
		wo.setControlWidth(100);
		wo.setCharLimit(9);
		wo.setHibName("val_acte"); //$NON-NLS-1$
		// Hib type "f", unlike the "s" of every other field, with up to nine characters.
		wo.setHibType("f"); //$NON-NLS-1$
		wo.setVerifyListeners(new VerifyListener[]{
				NumberVerifyListener.getInstance()
		});
		wo.setGroupe("1honoraires"); //$NON-NLS-1$
		wo.setReadOnly(true);
		wo.setFmedxEditor(fe);		
		wl.add(wo);
		
		
		// The list is stored on the input as well as returned; getGetSetFields passes the returned
		// list to setListArr.
		setWidgetList(wl);		
		return wl;
	}

	/**
	 * Double les apostrophes d'une valeur insérée dans une requête
	 */
	private static String escapeQuotes(String value) {
		// Doubles each apostrophe so the value stays inside the single-quoted literals of the
		// refreshKids queries, e.g. O'Neil becomes O''Neil; null passes through as null.
		return value == null ? null : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Spécifications pour la récupération du Getter/Setter et création des composants
	 */
	public GetSetFields getGetSetFields(final FmedxEditor fmedxEditor) {
		// A fresh Actari on every call, handed to the new GetSetFields as its starting object.
		hibObj = new Actari();
		setGetSetFields(new GetSetFields(hibObj) {
			@SuppressWarnings("unchecked")
			@Override
			public void setO() {
				// The key is text and is parsed with Long.valueOf, so a non-numeric key throws
				// NumberFormatException.
				if (getKey() != null) {
					Actari record = new Actari();
					ValidBaseDAO.getInstance().getRecordValid(record, Long.valueOf(getKey()));
					setO(record);
					// Child lists are reloaded only after setO, because refreshKids reads its keys
					// from getO.
					refreshKids();
				} else {
					setO(new Actari());
					// With no key, a blank record becomes the current object and ShowNoRecord is
					// called instead of loading children.
					ShowNoRecord();
				}
			}

			@Override
			public List getList() {
				// Returns null here, and so does getFilteredList below.
				return null;
			}

			@Override
			public List getFilteredList(String obj) {
				return null;
			}

			@Override
			public void addRecord() {
			}

			@Override
			public void copyRecord(int key) {
			}

		    @Override
        	public String toString() {
        		return ""; //$NON-NLS-1$
        	}

			@SuppressWarnings("unchecked")
			@Override
			public void refreshKids() {
				// listKid starts null and is overwritten by each query; when getO is null no query
				// runs, so all eight viewers get null input.
				List listKid = null;
				// The empty defaults are never used in a query, since every query runs only when
				// getO is non-null, after these are reassigned.
				String entente = ""; //$NON-NLS-1$
				String codacte = ""; //$NON-NLS-1$
				String codspec = ""; //$NON-NLS-1$
				if (getO() != null) {
					entente = escapeQuotes(((Actari)getO()).getNo_enten());
					codacte = escapeQuotes(((Actari)getO()).getCod_acte());
					codspec = escapeQuotes(((Actari)getO()).getCod_spec());
					// Index 0: Acmodi rows with the same act code and agreement.
					listKid = (List)ValidBaseDAO.getInstance().getAllRecordsValid("SELECT a FROM Acmodi a WHERE a.cod_acte = '" + codacte + "' AND a.no_enten = '" + entente + "'"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (listKid != null) {
					// The array is kept in the editor's kids data and used as the viewer input;
					// when it has at least one row, the viewer scrolls to the first.
					fmedxEditor.getKidsDatas()[0] = listKid.toArray();
					fmedxEditor.getKidsViewers()[0].setInput(fmedxEditor.getKidsDatas()[0]);
					if (fmedxEditor.getKidsDatas()[0].length > 0)
					    fmedxEditor.getKidsViewers()[0].reveal(fmedxEditor.getKidsViewers()[0].getElementAt(0));
				} else
					fmedxEditor.getKidsViewers()[0].setInput(null);
				if (getO() != null) {
					// Index 1: Acrole rows with the same act code and agreement.
					listKid = (List)ValidBaseDAO.getInstance().getAllRecordsValid("SELECT a FROM Acrole a WHERE a.cod_acte = '" + codacte + "' AND a.no_enten = '" + entente + "'"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (listKid != null) {
					fmedxEditor.getKidsDatas()[1] = listKid.toArray();
					fmedxEditor.getKidsViewers()[1].setInput(fmedxEditor.getKidsDatas()[1]);
					if (fmedxEditor.getKidsDatas()[1].length > 0)
					    fmedxEditor.getKidsViewers()[1].reveal(fmedxEditor.getKidsViewers()[1].getElementAt(0));
				} else
					fmedxEditor.getKidsViewers()[1].setInput(null);
				if (getO() != null) {
					// Index 2: Actage rows, same filter.
					listKid = (List)ValidBaseDAO.getInstance().getAllRecordsValid("SELECT a FROM Actage a WHERE a.cod_acte = '" + codacte + "' AND a.no_enten = '" + entente + "'"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (listKid != null) {
					fmedxEditor.getKidsDatas()[2] = listKid.toArray();
					fmedxEditor.getKidsViewers()[2].setInput(fmedxEditor.getKidsDatas()[2]);
					if (fmedxEditor.getKidsDatas()[2].length > 0)
					    fmedxEditor.getKidsViewers()[2].reveal(fmedxEditor.getKidsViewers()[2].getElementAt(0));
				} else
					fmedxEditor.getKidsViewers()[2].setInput(null);
				if (getO() != null) {
					// Index 3: Acunit rows, same filter.
					listKid = (List)ValidBaseDAO.getInstance().getAllRecordsValid("SELECT a FROM Acunit a WHERE a.cod_acte = '" + codacte + "' AND a.no_enten = '" + entente + "'"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (listKid != null) {
					fmedxEditor.getKidsDatas()[3] = listKid.toArray();
					fmedxEditor.getKidsViewers()[3].setInput(fmedxEditor.getKidsDatas()[3]);
					if (fmedxEditor.getKidsDatas()[3].length > 0)
					    fmedxEditor.getKidsViewers()[3].reveal(fmedxEditor.getKidsViewers()[3].getElementAt(0));
				} else
					fmedxEditor.getKidsViewers()[3].setInput(null);
				if (getO() != null) {
					// Index 4: Cod_plaf also filters on the specialty code, which is used by no
					// other query.
					listKid = (List)ValidBaseDAO.getInstance().getAllRecordsValid("SELECT a FROM Cod_plaf a WHERE a.cod_acte = '" + codacte + "' AND a.no_enten = '" + entente + "' AND a.cod_spec = '" + codspec + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				if (listKid != null) {
					fmedxEditor.getKidsDatas()[4] = listKid.toArray();
					fmedxEditor.getKidsViewers()[4].setInput(fmedxEditor.getKidsDatas()[4]);
					if (fmedxEditor.getKidsDatas()[4].length > 0)
					    fmedxEditor.getKidsViewers()[4].reveal(fmedxEditor.getKidsViewers()[4].getElementAt(0));
				} else
					fmedxEditor.getKidsViewers()[4].setInput(null);
				if (getO() != null) {
					// Index 5 matches the act code in any of the four columns m60, e60_70, e70_80
					// and p80, and ignores the agreement.
					listKid = (List)ValidBaseDAO.getInstance().getAllRecordsValid("SELECT a FROM Cod_chg_age a WHERE a.m60 = '" + codacte + "' OR a.e60_70 = '" + codacte + "' OR a.e70_80 = '" + codacte + "' OR a.p80 = '" + codacte + "' "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				}
				if (listKid != null) {
					fmedxEditor.getKidsDatas()[5] = listKid.toArray();
					fmedxEditor.getKidsViewers()[5].setInput(fmedxEditor.getKidsDatas()[5]);
					if (fmedxEditor.getKidsDatas()[5].length > 0)
					    fmedxEditor.getKidsViewers()[5].reveal(fmedxEditor.getKidsViewers()[5].getElementAt(0));
				} else
					fmedxEditor.getKidsViewers()[5].setInput(null);
				if (getO() != null) {
					// Index 6 filters on act code only.
					listKid = (List)ValidBaseDAO.getInstance().getAllRecordsValid("SELECT a FROM Cod_added_data a WHERE a.cod_acte = '" + codacte + "'"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (listKid != null) {
					fmedxEditor.getKidsDatas()[6] = listKid.toArray();
					fmedxEditor.getKidsViewers()[6].setInput(fmedxEditor.getKidsDatas()[6]);
					if (fmedxEditor.getKidsDatas()[6].length > 0)
					    fmedxEditor.getKidsViewers()[6].reveal(fmedxEditor.getKidsViewers()[6].getElementAt(0));
				} else
					fmedxEditor.getKidsViewers()[6].setInput(null);
				if (getO() != null) {
					// Index 7: Cod_desc rows with the same act code and agreement.
					listKid = (List)ValidBaseDAO.getInstance().getAllRecordsValid("SELECT a FROM Cod_desc a WHERE a.cod_acte = '" + codacte + "' AND a.no_enten = '" + entente + "' ");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				if (listKid != null) {
					fmedxEditor.getKidsDatas()[7] = listKid.toArray();
					fmedxEditor.getKidsViewers()[7].setInput(fmedxEditor.getKidsDatas()[7]);
					if (fmedxEditor.getKidsDatas()[7].length > 0)
					    fmedxEditor.getKidsViewers()[7].reveal(fmedxEditor.getKidsViewers()[7].getElementAt(0));
				} else
					fmedxEditor.getKidsViewers()[7].setInput(null);
			}
		});
		// Links the accessor back to this input.
		getGetSetFields().setEditorInput(this);
		// A single column header for the record table.
		String[] columnHeader = {COLHEADER};
		getGetSetFields().setColumnHeaderTitle(columnHeader);
		// Builds the field list again on each call, which also replaces the list stored on the
		// input.
		getGetSetFields().setListArr(createWidgetList(fmedxEditor)) ;
		fmedxEditor.setArrayItems(ValidBaseDAO.getInstance().getArrActari());
		// With load-all, the whole table becomes active and is added to the editor; otherwise only
		// the filter table is set and nothing is added.
		if (isLoadAll()) {
			getGetSetFields().setActiveTable(getTable());
			fmedxEditor.addDataTable(getGetSetFields().getActiveTable(), getGetSetFields().getColumnHeaderTitle());
		} else {
			getGetSetFields().setActiveTable(getFilterTable());
		}
		return getGetSetFields();
	}

	/**
	 * Récupération du Getter/Setter et création des composants
	 */
	@Override
	public void addDataList(Table table, FmedxEditor fe) throws Exception {
		try {
			// getGetSetFields replaces hibObj again, so createData receives the instance that was
			// given to the accessor.
			hibObj = new Actari();
			getGetSetFields(fe);
			fe.getDataEditor().createData(fe.getDataEditor().getCompInstance(), getGetSetFields().getListArr(), hibObj, getGetSetFields());
			fe.synchronizeDataArea(0);
			
		} catch (Exception e) {
			// Logs both arguments, then rethrows so the caller still sees the failure.
			FmedxPlugin.getDefault().logWarning("addDataList(Table table = " + table + ", FmedxEditor fe = " + fe + ")", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			throw e;
		}
	}
}
