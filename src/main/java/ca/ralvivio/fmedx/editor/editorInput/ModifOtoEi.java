/*
 * Supplies the editor setup for a read-only master list of Modif_oto_p records, each with a child
 * collection shown in one kids table viewer. getInput caches one instance and turns on load-all
 * itself. setInputData sets one report entry, one-slot kid arrays and a DoValid. When a key is
 * selected, setO loads the record, and refreshKids copies its children into the editor's first
 * kids slot and viewer.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.dossier.hibernate.valid.Modif_oto_p;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.MyKidsTableViewer;
import ca.ralvivio.fmedx.editor.DoValid;
import ca.ralvivio.fmedx.editor.FmedxEditor;
import ca.ralvivio.fmedx.editor.GetSetFields;
import ca.ralvivio.fmedx.editor.WidgetObject;
import ca.ralvivio.fmedx.listeners.UcaseListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;

public class ModifOtoEi extends EditorInput {
	private static final String MOD_AUTO_TT = Messages
			.getString("ModifOtoEi.MOD_AUTO_TT"); //$NON-NLS-1$
	private static final String MOD_AUTO = Messages
			.getString("ModifOtoEi.MOD_AUTO"); //$NON-NLS-1$
	private static final String RAPPORT = Messages.getString("ModifOtoEi.RAPPORT"); //$NON-NLS-1$
	private static final String DESCRIPT = Messages.getString("ModifOtoEi.DESCRIPT"); //$NON-NLS-1$
	private static final String DESCRIPT_TT = Messages.getString("ModifOtoEi.DESCRIPT_TT"); //$NON-NLS-1$
	private static final String NOM = Messages.getString("ModifOtoEi.NOM"); //$NON-NLS-1$

	/**
	 * Shared instance; setInputData writes to it, so it must be assigned first.
	 */
	static private ModifOtoEi ObjInput = null;
	private Modif_oto_p hibObj;

	static public IEditorInput getInput() {
		if (ObjInput != null) {
			return ObjInput;
		}
		if (!getConnexionOk()) {
			return null;
		}
		ObjInput = new ModifOtoEi();
		ObjInput.setInputData();
		// Load-all is set here rather than in setInputData, so setInputData on its own leaves it
		// unchanged.
		ObjInput.setLoadAll(true);
		return ObjInput;
	}

	public void setInputData() {
		ObjInput.setTableName("Modif_oto_p"); //$NON-NLS-1$
		ObjInput.setEditorId("ca.ralvivio.fmedx.editor.ModifOtoOne2Many"); //$NON-NLS-1$
		ObjInput.setToolTipText(MOD_AUTO_TT);
		ObjInput.setName(MOD_AUTO);
		ObjInput.setReadOnly(true);
		ObjInput.setSetWeights(new int[] { 20, 80 });
		ObjInput.setJReports(new String[1]);
		// The single report entry is the bundle's report prefix followed by the list name.
		ObjInput.setJReports(0, RAPPORT + "listeModifOto"); //$NON-NLS-1$
		ObjInput.setTypeEditor(1);
		ObjInput.setNombreColonne(1);
		ObjInput.doValid = new DoValid() {
			// run, cancel, addKid and deleteKid return true, while save, update and delete return
			// false.
			@Override
			public boolean run() {
				return true;
			}

			@Override
			public boolean save(Object obj) {
				return false;
			}

			@Override
			public boolean update(Object obj) {
				return false;
			}

			@Override
			public boolean cancel(Object obj, MyKidsTableViewer viewer) {
				return true;
			}

			@Override
			public boolean delete(Object obj) {
				return false;
			}

			@Override
			public boolean addKid(Object kid, MyKidsTableViewer viewer) {
				return true;
			}

			@Override
			public boolean deleteKid(Object obj, MyKidsTableViewer viewer) {
				return true;
			}

			// Pairs the GetSetFields text, which here is the record's own toString, with the
			// record's pkidc.
			@Override
			public String[] getArr() {
				Modif_oto_p d = (Modif_oto_p) o;
				String[] arr = new String[2];
				arr[0] = ModifOtoEi.this.getGetSetFields().toString();
				arr[1] = d.getPkidc();
				return arr;
			}
		};
		// One viewer, one kid-data slot and one added-kids list, each at index 0, matching the
		// single child collection that refreshKids fills.
		ObjInput.doValid.setTableViewers(new MyKidsTableViewer[1]);
		ObjInput.doValid.setKidsDatas(new Object[1][]);
		ObjInput.doValid.setAddedKids(new ArrayList[1]);
		ObjInput.doValid.setAddedKids(0, new ArrayList());
	}

	public List createWidgetList(FmedxEditor fe) {
		List wl = new ArrayList();
		WidgetObject wo = new WidgetObject();
		wo.setLabel(DESCRIPT);
		wo.setToolTip(DESCRIPT_TT);
		wo.setWidgetType("Text"); //$NON-NLS-1$
		wo.setCharLimit(30);
		wo.setUniqueInWidget(true);
		wo.setHibName("descrip"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		// Attaches one listener pair, a number with the uppercase listener, to the description
		// field, which also takes the first focus.
		wo.setListeners(new Object[][] { { new Integer(25),
				UcaseListener.getInstance() } });
		wo.setGroupe("1groupe"); //$NON-NLS-1$
		wo.setReadOnly(true);
		wo.setFirstFocus(true);
		wo.setFmedxEditor(fe);
		wl.add(wo);
		setWidgetList(wl);
		return wl;
	}

	public GetSetFields getGetSetFields(FmedxEditor fmedxEditor) {
		hibObj = new Modif_oto_p();
		setGetSetFields(new GetSetFields(hibObj) {
			@Override
			public void copyRecord(int copyWhat) {
			}

			@Override
			public void addRecord() {
			}

			// A null key does nothing, so the current record stays in place. refreshKids runs even
			// when the lookup finds nothing, so the viewer then shows the children of whatever
			// record was already held.
			@Override
			public void setO() {
				if (getKey() != null) {
					Modif_oto_p g = new Modif_oto_p();
					boolean foundIt = ValidBaseDAO.getInstance()
							.getRecordValid(g, getKey());
					if (foundIt) {
						setO(g);
					}
					refreshKids();
				}
			}

			@Override
			public List getList() {
				return null;
			}

			@Override
			public List getFilteredList(String s) {
				return null;
			}

			// Fills slot 0 with the record's child set as an array, or with null when no record is
			// held. A null slot clears the viewer, and a non-empty array also scrolls the viewer
			// to its first element; a record with three children gives an array of length 3 and
			// reveals element 0.
			@Override
			public void refreshKids() {
				if (getO() != null) {
					fmedxEditor.getKidsDatas()[0] = ((Modif_oto_p) getO())
							.getModif_oto_cs().toArray();
				} else {
					fmedxEditor.getKidsDatas()[0] = null;
				}
				if (fmedxEditor.getKidsDatas()[0] != null) {
					fmedxEditor.getKidsViewers()[0]
							.setInput(fmedxEditor.getKidsDatas()[0]);
					if (fmedxEditor.getKidsDatas()[0].length > 0) {
						fmedxEditor.getKidsViewers()[0]
								.reveal(fmedxEditor.getKidsViewers()[0].getElementAt(0));
					}
				} else {
					fmedxEditor.getKidsViewers()[0].setInput(null);
				}
			}

			// Delegates to the record, so getO() must not be null when this is called.
			@Override
			public String toString() {
				return ((Modif_oto_p) getO()).toString();
			}
		});
		getGetSetFields().setEditorInput(this);
		String[] columnHeader = new String[1];
		columnHeader[0] = NOM;
		getGetSetFields().setColumnHeaderTitle(columnHeader);
		getGetSetFields().setListArr(createWidgetList(fmedxEditor));
		fmedxEditor.setArrayItems(ValidBaseDAO.getInstance()
				.getArrModifOto());
		if (isLoadAll()) {
			getGetSetFields().setActiveTable(getTable());
			fmedxEditor.addDataTable(getGetSetFields().getActiveTable(),
					getGetSetFields().getColumnHeaderTitle());
		} else {
			getGetSetFields().setActiveTable(getFilterTable());
		}
		return getGetSetFields();
	}

	@Override
	public void addDataList(Table table, FmedxEditor fe) throws Exception {
		try {
			// getGetSetFields replaces this, so createData receives the Modif_oto_p that the new
			// GetSetFields wraps.
			hibObj = new Modif_oto_p();
			getGetSetFields(fe);
			fe.getDataEditor().createData(fe.getDataEditor().getCompInstance(),
					getGetSetFields().getListArr(), hibObj,
					getGetSetFields());
			fe.synchronizeDataArea(0);
		} catch (Exception ex) {
			// Logs as an error through the static logger, then rethrows so the caller sees the
			// failure.
			FmedxPlugin.logError("addDataList(Table table = " + table
					+ ", FmedxEditor fe = " + fe + ")", ex);
			throw ex;
		}
	}

}
