/*
 * Defines a read-only editor input for Consid_spec records shown in a validation editor. getInput
 * creates one shared instance after the connection check, and setInputData configures it to load
 * all rows. getGetSetFields builds a field accessor that loads records by key through
 * ValidBaseDAO, plus two read-only text widgets. addDataList ties these together to build the
 * editor's data area.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.dossier.hibernate.valid.Consid_spec;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.DoValid;
import ca.ralvivio.fmedx.editor.FmedxEditor;
import ca.ralvivio.fmedx.editor.GetSetFields;
import ca.ralvivio.fmedx.editor.WidgetObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;

public class ConsidSpecEi extends EditorInput  {
	private final static String CS = Messages.getString("ConsidSpecEi.CS"); //$NON-NLS-1$
	private final static String CSTT = Messages.getString("ConsidSpecEi.CSTT"); //$NON-NLS-1$
	private final static String CS2 = Messages.getString("ConsidSpecEi.CS2"); //$NON-NLS-1$
	private final static String DESC = Messages.getString("ConsidSpecEi.DESC"); //$NON-NLS-1$

	/**
	 * Shared instance; setInputData configures this field directly, so getInput assigns it first.
	 */
	private static ConsidSpecEi ObjInput = null;
		//The hibernate class link to this input
		private Consid_spec hibObj;

		/**
		 * Returns the cached instance, or creates and configures it when getConnexionOk() holds. A
		 * failed check returns null and caches nothing, so the next call tries again.
		 */
		public static IEditorInput getInput(){
			if (ObjInput != null){
				return ObjInput;
			}
			if (getConnexionOk()){
				ObjInput = new ConsidSpecEi();
				ObjInput.setInputData();
				return ObjInput;
			} else {
				return null;
			}
		}

		/** Sets the table, editor, reports and validation settings of this input.
	     */
		public void setInputData() {
			ObjInput.setTableName("Consid_spec"); //$NON-NLS-1$
			ObjInput.setEditorId("ca.ralvivio.fmedx.editor.FmedxValidEditor"); //$NON-NLS-1$
			ObjInput.setName(CS);
			ObjInput.setToolTipText(CSTT);
			ObjInput.setReadOnly(true);
			ObjInput.setSetWeights(new int[] { 60 ,40});
			ObjInput.setJReports(new String[1]);
			ObjInput.setJReports(0,"Aucun rapport pour cette liste: nil");
			ObjInput.setTypeEditor(1);
			// Load-all is set here, so getGetSetFields always takes the getTable branch for this
			// input.
			ObjInput.setLoadAll(true);


			ObjInput.doValid =new DoValid() {
				public boolean run(){
					boolean valid = false;
					return  valid;
				}
				
				// Builds the row identifier pair: the accessor's text at index 0 and the cons_spec
				// code at index 1, read from the validator's o field.
				public String[] getArr(){
					Consid_spec d = (Consid_spec)o;
					String[] arr = new String[2];
					arr[0] = getGetSetFields().toString();
					arr[1] = d.getCons_spec();
					return arr;
				}
			
			};

		}

		/** Creates the widget descriptions of the form and returns them.
		 *  @return 	List of WidgetObject.
		 */

		public List createWidgetList(FmedxEditor fe) {
			List wl = new ArrayList();
			WidgetObject wo = new WidgetObject();
			wo.setLabel(CS2);
			wo.setToolTip(CS);
			wo.setWidgetType("Text"); //$NON-NLS-1$
			wo.setControlHeight(18);
			wo.setControlWidth(80); 
			wo.setCharLimit(1);
			wo.setHibName("cons_spec"); //$NON-NLS-1$
			wo.setHibType("s"); //$NON-NLS-1$
			wo.setGroupe("1line1");
			wo.setReadOnly(true);
			wo.setFmedxEditor(fe);
			wl.add(wo);


			wo = new WidgetObject();
			wo.setLabel(DESC);
			wo.setWidgetType("Text"); //$NON-NLS-1$
			wo.setWidgetStyle(SWT.WRAP | SWT.MULTI);
			wo.setControlHeight(80);
			wo.setControlWidth(380); 
			wo.setCharLimit(254);
			wo.setHibName("descr"); //$NON-NLS-1$
			wo.setHibType("s"); //$NON-NLS-1$
			wo.setGroupe("1line1"); 
			wo.setReadOnly(true);
			wo.setFmedxEditor(fe);
			wl.add(wo);



			setWidgetList(wl);
			return wl;
		}

		/** Creates the field accessor bound to a Consid_spec record and fills the list table.
		 *  @return 	GetSetfields.
		 */
		public GetSetFields getGetSetFields(final FmedxEditor fmedxEditor) {
			hibObj = new Consid_spec();
			setGetSetFields(new GetSetFields(hibObj){
				// Copy and add do nothing, in line with the read-only setting of this input.
				public void copyRecord(int copyWhat) {
				}
	
				public void addRecord() {

				}

				public void setO() {
					// With a key, getRecordValid fills a new record, which is installed only when
					// found; otherwise the previous record stays. With no key, an empty
					// Consid_spec is installed and the no-record state is shown.
					if (this.getKey() != null){
						Consid_spec g = new Consid_spec();
						boolean found = ValidBaseDAO.getInstance().getRecordValid(g,this.getKey());
						if (found) {
							setO(g);
							refreshKids();
						}
					} else {
						setO(new Consid_spec());
						this.ShowNoRecord();
					}
				}

				public String toString() {
					return "";
				}

				public List getList() {
					return null;
				}

				public List getFilteredList(String s) {
					return null;
				}

				public void refreshKids() {
				}

			});
			getGetSetFields().setEditorInput(this);
			String columnHeader[] = {CS};
			getGetSetFields().setColumnHeaderTitle(columnHeader);
			getGetSetFields().setListArr(createWidgetList(fmedxEditor));

			// Gives the editor the array returned by getArrConsidSpec before the table is chosen.
			fmedxEditor.setArrayItems(ValidBaseDAO.getInstance().getArrConsidSpec());

			
			// With load-all the full table is added to the editor. Otherwise only a filter table
			// is set as active and nothing is added to the editor.
			if (this.isLoadAll()) {
				getGetSetFields().setActiveTable(getTable());
				fmedxEditor.addDataTable(getGetSetFields().getActiveTable(),getGetSetFields().getColumnHeaderTitle());
			} else {
				getGetSetFields().setActiveTable(getFilterTable());
			}
			

			return getGetSetFields();

		}

		/** Builds the data area of the editor from the widget list and the hibernate record.
		 */
		public void addDataList(Table table,FmedxEditor fe) throws Exception {
			try {
				hibObj = new Consid_spec();
				getGetSetFields(fe);

				fe.getDataEditor().createData(fe.getDataEditor().getCompInstance(),getGetSetFields().getListArr(),hibObj,getGetSetFields());
				fe.synchronizeDataArea(0);
			} catch (Exception ex) {
				FmedxPlugin.getDefault().logWarning("addDataList(Table table = " + table + ", FmedxEditor fe = " + fe + ")", ex);
				throw ex;
			}
		}
}
