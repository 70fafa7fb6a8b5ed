/*
 * Supplies the editor setup for a read-only list of Modif records. getInput builds one shared
 * instance, and setInputData gives it a table name, an editor id, two layout weights, one report
 * entry and a DoValid whose run always returns false. When the editor loads, addDataList calls
 * getGetSetFields. That call wraps a fresh Modif in a GetSetFields, builds six read-only widget
 * descriptors, gives the DAO's modifier array to the editor and picks the full or the filtered
 * table. addDataList then creates and synchronizes the data area.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.dossier.hibernate.valid.Modif;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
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

public class ModifEi extends EditorInput {
	private static final String MODIF = Messages.getString("ModifEi.MODIF"); //$NON-NLS-1$
	private static final String MODIF_TT = Messages.getString("ModifEi.MODIF_TT"); //$NON-NLS-1$
	private static final String MOD = Messages.getString("ModifEi.MOD"); //$NON-NLS-1$
	private static final String MOD_TT = Messages.getString("ModifEi.MOD_TT"); //$NON-NLS-1$
	private static final String DESCRIPT = Messages.getString("ModifEi.DESCRIPT"); //$NON-NLS-1$
	private static final String SPEC = Messages.getString("ModifEi.SPEC"); //$NON-NLS-1$
	private static final String REF = Messages.getString("ModifEi.REF"); //$NON-NLS-1$
	private static final String MULTIPLICATEUR = Messages.getString("ModifEi.MULTIPLICATEUR"); //$NON-NLS-1$
	private static final String MULTIPLICATEUR_TT = Messages.getString("ModifEi.MULTIPLICATEUR_TT"); //$NON-NLS-1$
	private static final String RED_MIN = Messages.getString("ModifEi.RED_MIN"); //$NON-NLS-1$
	private static final String RED_MIN_TT = Messages.getString("ModifEi.RED_MIN_TT"); //$NON-NLS-1$

	/**
	 * Single shared instance, assigned only by getInput and reused afterwards; setInputData
	 * configures this object rather than this.
	 */
	static private ModifEi ObjInput = null;
	/**
	 * Record object passed to createData; getGetSetFields replaces it with a new Modif on every
	 * call.
	 */
	private Modif hibObj;

	/**
	 * Every call after the first returns the cached instance without checking the connection
	 * again. Before an instance exists, a failed connection check returns null and caches nothing,
	 * so a later call tries again.
	 */
	static public IEditorInput getInput() {
		if (ObjInput != null) {
			return ObjInput;
		}
		if (!getConnexionOk()) {
			return null;
		}
		ObjInput = new ModifEi();
		ObjInput.setInputData();
		return ObjInput;
	}

	/**
	 * Writes to the static ObjInput, so it must run only after ObjInput has been assigned, as
	 * getInput does.
	 */
	public void setInputData() {
		ObjInput.setTableName("Modificateurs"); //$NON-NLS-1$
		ObjInput.setEditorId("ca.ralvivio.fmedx.editor.FmedxValidEditor"); //$NON-NLS-1$
		ObjInput.setName(MODIF);
		ObjInput.setToolTipText(MODIF_TT);
		ObjInput.setReadOnly(true);
		ObjInput.setSetWeights(new int[] { 60, 40 });
		ObjInput.setJReports(new String[1]);
		ObjInput.setJReports(0, "Aucun rapport pour cette liste: nil"); //$NON-NLS-1$
		ObjInput.setTypeEditor(1);
		// Load-all is on, so getGetSetFields takes the branch that adds the full table to the
		// editor.
		ObjInput.setLoadAll(true);
		ObjInput.doValid = new DoValid() {
			// Always false for this input.
			@Override
			public boolean run() {
				return false;
			}

			// Builds two strings: the GetSetFields text, which this class's override makes empty,
			// and the primary key of the record held in o. A record with pkid 12 gives {"", "12"}.
			@Override
			public String[] getArr() {
				Modif d = (Modif) o;
				String[] arr = new String[2];
				arr[0] = ModifEi.this.getGetSetFields().toString();
				arr[1] = String.valueOf(d.getPkid());
				return arr;
			}
		};
	}

	/**
	 * Each descriptor binds a read-only control to a Modif property through its Hibernate name and
	 * a type code, "s" or "d". The list is stored with setWidgetList and also returned, and
	 * getGetSetFields passes it on as the field list.
	 */
	public List createWidgetList(FmedxEditor fe) {
		List wl = new ArrayList();
		WidgetObject wo = new WidgetObject();

		wo.setLabel(MOD);
		wo.setToolTip(MOD_TT);
		wo.setWidgetType("Text"); //$NON-NLS-1$
		wo.setControlHeight(18);
		wo.setControlWidth(70);
		// At most three characters, with the number verify listener filtering what is typed.
		wo.setCharLimit(3);
		wo.setHibName("mo_mod"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		wo.setVerifyListeners(new VerifyListener[] { NumberVerifyListener
				.getInstance() });
		wo.setGroupe("1line1"); //$NON-NLS-1$
		wo.setReadOnly(true);
		wo.setFmedxEditor(fe);
		wl.add(wo);

		wo = new WidgetObject();
		wo.setLabel(DESCRIPT);
		wo.setToolTip(""); //$NON-NLS-1$
		wo.setWidgetType("Text"); //$NON-NLS-1$
		wo.setWidgetStyle(66);
		wo.setControlHeight(60);
		wo.setControlWidth(400);
		wo.setCharLimit(254);
		wo.setHibName("mo_desc"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		wo.setGroupe("1line1"); //$NON-NLS-1$
		wo.setReadOnly(true);
		wo.setFmedxEditor(fe);
		wl.add(wo);

		wo = new WidgetObject();
		wo.setLabel(SPEC);
		wo.setToolTip(""); //$NON-NLS-1$
		// The widget type is a search control named by its class; it shows the description beside
		// the code and takes at most two digits.
		wo.setWidgetType("ca.ralvivio.fmedx.control.search.SearchTextSpec"); //$NON-NLS-1$
		wo.setShowDescr(true);
		wo.setCharLimit(2);
		wo.setControlWidth(470);
		wo.setHibName("mo_spec"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		wo.setVerifyListeners(new VerifyListener[] { NumberVerifyListener
				.getInstance() });
		wo.setGroupe("1line2"); //$NON-NLS-1$
		wo.setReadOnly(true);
		wo.setUniqueInWidget(true);
		wo.setFmedxEditor(fe);
		wl.add(wo);

		wo = new WidgetObject();
		wo.setLabel(REF);
		wo.setToolTip(""); //$NON-NLS-1$
		wo.setWidgetType("Text"); //$NON-NLS-1$
		wo.setControlHeight(18);
		wo.setControlWidth(470);
		wo.setCharLimit(40);
		wo.setHibName("mo_ref"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		wo.setGroupe("1line3"); //$NON-NLS-1$
		wo.setReadOnly(true);
		wo.setUniqueInWidget(true);
		wo.setFmedxEditor(fe);
		wl.add(wo);

		wo = new WidgetObject();
		wo.setLabel(MULTIPLICATEUR);
		wo.setToolTip(MULTIPLICATEUR_TT);
		wo.setWidgetType("Text"); //$NON-NLS-1$
		wo.setControlWidth(130);
		// Seven characters with four decimals for the multiplier; the reduction below also allows
		// seven characters but two decimals, and both share group "1line4".
		wo.setCharLimit(7);
		wo.setNombreDec(4);
		wo.setHibName("mo_maj"); //$NON-NLS-1$
		wo.setHibType("d"); //$NON-NLS-1$
		wo.setGroupe("1line4"); //$NON-NLS-1$
		wo.setReadOnly(true);
		wo.setFmedxEditor(fe);
		wl.add(wo);

		wo = new WidgetObject();
		wo.setLabel(RED_MIN);
		wo.setToolTip(RED_MIN_TT);
		wo.setWidgetType("Text"); //$NON-NLS-1$
		wo.setControlWidth(130);
		wo.setCharLimit(7);
		wo.setNombreDec(2);
		wo.setHibName("mo_red"); //$NON-NLS-1$
		wo.setHibType("d"); //$NON-NLS-1$
		wo.setGroupe("1line4"); //$NON-NLS-1$
		wo.setReadOnly(true);
		wo.setFmedxEditor(fe);
		wl.add(wo);

		setWidgetList(wl);
		return wl;
	}

	/**
	 * Each call replaces hibObj and the GetSetFields, so any state in the previous GetSetFields is
	 * dropped. The steps run in order: link back to this input, set one column header, set the
	 * widget list, give the DAO items to the editor, then pick the active table.
	 */
	public GetSetFields getGetSetFields(FmedxEditor fmedxEditor) {
		hibObj = new Modif();
		setGetSetFields(new GetSetFields(hibObj) {
			// Copy and add do nothing on this read-only input.
			@Override
			public void copyRecord(int copyWhat) {
			}

			@Override
			public void addRecord() {
			}

			// With a key, fills a new Modif through the DAO, passing the key as a Long, then shows
			// that record without looking at the lookup's return value. Without a key, it shows an
			// empty Modif and the no-record state.
			@Override
			public void setO() {
				if (getKey() != null) {
					Modif g = new Modif();
					ValidBaseDAO.getInstance().getRecordValid(g,
							Long.valueOf(getKey()));
					setO(g);
					refreshKids();
				} else {
					setO(new Modif());
					ShowNoRecord();
				}
			}

			// Empty text, which becomes the first element returned by getArr.
			@Override
			public String toString() {
				return "";
			}

			// Both the plain and the filtered list come back as null from this input.
			@Override
			public List getList() {
				return null;
			}

			@Override
			public List getFilteredList(String s) {
				return null;
			}

			@Override
			public void refreshKids() {
			}
		});
		getGetSetFields().setEditorInput(this);
		String[] columnHeader = new String[1];
		columnHeader[0] = MODIF;
		getGetSetFields().setColumnHeaderTitle(columnHeader);
		getGetSetFields().setListArr(createWidgetList(fmedxEditor));
		fmedxEditor.setArrayItems(ValidBaseDAO.getInstance().getArrModif());
		// True for instances from getInput, since setInputData turns load-all on.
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
			// getGetSetFields replaces this object again, so createData receives the Modif that
			// the new GetSetFields wraps.
			hibObj = new Modif();
			getGetSetFields(fe);
			fe.getDataEditor().createData(fe.getDataEditor().getCompInstance(),
					getGetSetFields().getListArr(), hibObj,
					getGetSetFields());
			// Runs only after createData has built the widgets, passing index 0.
			fe.synchronizeDataArea(0);
		} catch (Exception ex) {
			// Logs both arguments as a warning and rethrows, so the caller still sees the failure.
			FmedxPlugin.getPlugin().logWarning(
					"addDataList(Table table = " + table
							+ ", FmedxEditor fe = " + fe + ")", ex);
			throw ex;
		}
	}

}
