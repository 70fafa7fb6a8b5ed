/*
 * Supplies the editor setup for a read-only list of Modif_multipl records, using the same steps as
 * the single-modifier input. getInput creates and caches one instance. setInputData configures it
 * with load-all on and a DoValid whose run always returns false. addDataList then builds a
 * GetSetFields around a fresh Modif_multipl, a two-widget read-only form and the DAO's matching
 * array before it creates and synchronizes the data area.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.dossier.hibernate.valid.Modif_multipl;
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

public class ModifMultiplEi extends EditorInput {
	private static final String MOD_MULT = Messages.getString("ModifMultiplEi.MOD_MULT"); //$NON-NLS-1$
	private static final String MOD_MULT_NAME = Messages.getString("ModifMultiplEi.MOD_MULT_NAME"); //$NON-NLS-1$
	private static final String MOD_MULT_TT = Messages.getString("ModifMultiplEi.MOD_MULT_TT"); //$NON-NLS-1$
	private static final String MOD = Messages.getString("ModifMultiplEi.MOD"); //$NON-NLS-1$
	private static final String MOD_TT = Messages.getString("ModifMultiplEi.MOD_TT"); //$NON-NLS-1$
	private static final String MULT = Messages.getString("ModifMultiplEi.MULT"); //$NON-NLS-1$
	private static final String MULT_TT = Messages.getString("ModifMultiplEi.MULT_TT"); //$NON-NLS-1$

	/**
	 * Shared instance that setInputData configures; only getInput assigns it.
	 */
	static private ModifMultiplEi ObjInput = null;
	private Modif_multipl hibObj;

	static public IEditorInput getInput() {
		if (ObjInput != null) {
			return ObjInput;
		}
		// No instance is cached when the connection check fails, so the next call tries again.
		if (!getConnexionOk()) {
			return null;
		}
		ObjInput = new ModifMultiplEi();
		ObjInput.setInputData();
		return ObjInput;
	}

	public void setInputData() {
		// The table name comes from the message bundle and is the same text used as the list's
		// single column header.
		ObjInput.setTableName(MOD_MULT);
		ObjInput.setEditorId("ca.ralvivio.fmedx.editor.FmedxValidEditor"); //$NON-NLS-1$
		ObjInput.setName(MOD_MULT_NAME);
		ObjInput.setToolTipText(MOD_MULT_TT);
		ObjInput.setReadOnly(true);
		ObjInput.setSetWeights(new int[] { 60, 40 });
		ObjInput.setJReports(new String[1]);
		ObjInput.setJReports(0, "Aucun rapport pour cette liste: nil"); //$NON-NLS-1$
		ObjInput.setTypeEditor(1);
		ObjInput.setLoadAll(true);
		ObjInput.doValid = new DoValid() {
			@Override
			public boolean run() {
				return false;
			}

			// Returns the GetSetFields text, which is empty here, followed by the record's modmult
			// value, read from the record held in o.
			@Override
			public String[] getArr() {
				Modif_multipl d = (Modif_multipl) o;
				String[] arr = new String[2];
				arr[0] = ModifMultiplEi.this.getGetSetFields().toString();
				arr[1] = d.getModmult();
				return arr;
			}
		};
	}

	/**
	 * Two read-only text widgets in group "1line1", both typed "s": a numeric code of at most
	 * three characters bound to modmult, and a field of at most nine characters bound to lesmod.
	 */
	public List createWidgetList(FmedxEditor fe) {
		List wl = new ArrayList();
		WidgetObject wo = new WidgetObject();

		wo.setLabel(MOD);
		wo.setToolTip(MOD_TT);
		wo.setWidgetType("Text"); //$NON-NLS-1$
		wo.setControlHeight(18);
		wo.setControlWidth(80);
		wo.setCharLimit(3);
		wo.setHibName("modmult"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		wo.setVerifyListeners(new VerifyListener[] { NumberVerifyListener
				.getInstance() });
		wo.setGroupe("1line1"); //$NON-NLS-1$
		wo.setReadOnly(true);
		wo.setFmedxEditor(fe);
		wl.add(wo);

		wo = new WidgetObject();
		wo.setLabel(MULT);
		wo.setToolTip(MULT_TT);
		wo.setWidgetType("Text"); //$NON-NLS-1$
		wo.setWidgetStyle(66);
		wo.setControlWidth(140);
		wo.setCharLimit(9);
		wo.setHibName("lesmod"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		wo.setGroupe("1line1"); //$NON-NLS-1$
		wo.setReadOnly(true);
		wo.setFmedxEditor(fe);
		wl.add(wo);

		setWidgetList(wl);
		return wl;
	}

	public GetSetFields getGetSetFields(FmedxEditor fmedxEditor) {
		hibObj = new Modif_multipl();
		setGetSetFields(new GetSetFields(hibObj) {
			@Override
			public void copyRecord(int copyWhat) {
			}

			@Override
			public void addRecord() {
			}

			// The key goes to the DAO unchanged. The new record is set only when the lookup
			// reports it was found; otherwise setO is not called and the object already held is
			// kept. A null key shows an empty record and the no-record state.
			@Override
			public void setO() {
				if (getKey() != null) {
					Modif_multipl g = new Modif_multipl();
					boolean found = ValidBaseDAO.getInstance().getRecordValid(
							g, getKey());
					if (found) {
						setO(g);
						refreshKids();
					}
				} else {
					setO(new Modif_multipl());
					ShowNoRecord();
				}
			}

			// Empty text, used as the first element of getArr.
			@Override
			public String toString() {
				return "";
			}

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
		columnHeader[0] = MOD_MULT;
		getGetSetFields().setColumnHeaderTitle(columnHeader);
		// createWidgetList also stores the same list on this input.
		getGetSetFields().setListArr(createWidgetList(fmedxEditor));
		fmedxEditor.setArrayItems(ValidBaseDAO.getInstance()
				.getArrModifMultipl());
		// setInputData turns load-all on, so instances from getInput take this branch and add the
		// full table to the editor.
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
			// getGetSetFields overwrites this again, so createData receives the Modif_multipl
			// wrapped by the new GetSetFields.
			hibObj = new Modif_multipl();
			getGetSetFields(fe);
			fe.getDataEditor().createData(fe.getDataEditor().getCompInstance(),
					getGetSetFields().getListArr(), hibObj,
					getGetSetFields());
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
