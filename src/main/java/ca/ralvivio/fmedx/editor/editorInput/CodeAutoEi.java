/*
 * Supplies the editor input for the code_auto_non_acte table: a shared instance sets up the form
 * editor, four filtered text fields (lettre, code, secteur, heure) and a GetSetFields that loads
 * records by pkidc. getInput creates and configures the instance. addDataList then builds the
 * GetSetFields, its widget list and data table before creating the data area. The doValid check
 * runs on the current record and may pad secteur in place.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.fmedx.Code_auto_non_acte;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.DoValid;
import ca.ralvivio.fmedx.editor.FmedxEditor;
import ca.ralvivio.fmedx.editor.GetSetFields;
import ca.ralvivio.fmedx.editor.WidgetObject;
import ca.ralvivio.fmedx.listeners.UcaseVerifyListener;
import ca.ralvivio.util.Vfp;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.validator.GenericValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;

public class CodeAutoEi extends EditorInput {
	static final String UNE_LETTRE_DOIT_ETRE_ASSIGNEE = Messages.getString("CodeAutoEi.UNE_LETTRE_DOIT_ETRE_ASSIGNEE"); //$NON-NLS-1$
	static final String UN_CODE_DOIT_ETRE_ASSIGNEE = Messages.getString("CodeAutoEi.UN_CODE_DOIT_ETRE_ASSIGNEE"); //$NON-NLS-1$
	static final String OK = Messages.getString("CodeAutoEi.OK"); //$NON-NLS-1$
	static final String UN_CODE_DOIT_FAIRE_6_CARACTERES = Messages.getString("CodeAutoEi.UN_CODE_DOIT_FAIRE_6_CARACTERES"); //$NON-NLS-1$
	static final String NOMBRE_DHEURE_DOIT_AVOIR_CE_FORMAT_100 = Messages.getString("CodeAutoEi.NOMBRE_DHEURE_DOIT_AVOIR_CE_FORMAT_100"); //$NON-NLS-1$
	static final String ATTENTION = Messages.getString("CodeAutoEi.ATTENTION"); //$NON-NLS-1$
	
	private final static String CODE_LETTRE = Messages.getString("CodeAutoEi.CODE_LETTRE"); //$NON-NLS-1$

	//Label du parent
	private final static String PAGE_TT = Messages.getString("CodeAutoEi.PAGE_TT"); 			//$NON-NLS-1$
	private final static String PAGE_TITRE = Messages.getString("CodeAutoEi.PAGE_TITRE");		//$NON-NLS-1$

	private final static String LETTRE = Messages.getString("CodeAutoEi.LETTRE"); 				//$NON-NLS-1$
	private final static String LETTRE_TT = Messages.getString("CodeAutoEi.LETTRE_TT");			//$NON-NLS-1$
	private final static String CODE = Messages.getString("CodeAutoEi.CODE"); 					//$NON-NLS-1$
	private final static String CODE_TT = Messages.getString("CodeAutoEi.CODE_TT"); 			//$NON-NLS-1$
	private final static String SECTEUR = Messages.getString("CodeAutoEi.SECTEUR");				//$NON-NLS-1$
	private final static String SECTEUR_TT = Messages.getString("CodeAutoEi.SECTEUR_TT"); 		//$NON-NLS-1$
	private final static String HEURE = Messages.getString("CodeAutoEi.HEURE");					//$NON-NLS-1$ 
	private final static String HEURE_TT = Messages.getString("CodeAutoEi.HEURE_TT");			//$NON-NLS-1$

	/**
	 * Shared instance returned by getInput; setInputData configures this field rather than the
	 * receiver, so it must be assigned before setInputData is called.
	 */
	private static CodeAutoEi ObjInput = null;
	private Code_auto_non_acte hibObj;


	public CodeAutoEi() {
	}

	/**
	 * Returns the cached instance when one exists; when the connection check fails it returns null
	 * without caching, so a later call tries again.
	 */
	public static IEditorInput getInput() {
		if(ObjInput != null)
			return ObjInput;
		if(!EditorInput.getConnexionOk())
			return null;

		ObjInput = new CodeAutoEi();
		ObjInput.setInputData();
		return ObjInput;
	}

	public void setInputData() {
		ObjInput.setTableName("code_auto_non_acte"); 									//$NON-NLS-1$
		ObjInput.setEditorId("ca.ralvivio.fmedx.editor.FmedxFormLayoutEditor");       //$NON-NLS-1$
		ObjInput.setToolTipText(PAGE_TT);
		ObjInput.setName(PAGE_TITRE); 
		ObjInput.setReadOnly(false);
		ObjInput.setSetWeights(new int[] { 30,70 } );
		ObjInput.setJReports(new String[1]);
		ObjInput.setJReports(0, "Aucun rapport pour cette liste: nil"); //$NON-NLS-1$
		ObjInput.setTypeEditor(0);
		ObjInput.setNombreColonne(1);
		// With loadAll true, getGetSetFields takes the getTable branch and adds the data table to
		// the editor.
		ObjInput.setLoadAll(true);


		ObjInput.doValid = new DoValid() {
			// Checks the current record and shows a warning box for each failure; lettre, code and
			// code length form an else-if chain, so at most one of those three boxes appears,
			// while the heure check always runs and can add a second box. Returns false if any
			// check failed.
			public boolean run() {
				boolean ret = true;
				Code_auto_non_acte hibObj = (Code_auto_non_acte)getO();
				if (hibObj.getLettre() == null || hibObj.getLettre().trim().equals("")) { 		//$NON-NLS-1$
					ret = false;
					MsgBox msg = new MsgBox(getFmedxEditor().leftForm.getShell(), 
							ATTENTION,
							UNE_LETTRE_DOIT_ETRE_ASSIGNEE, 
							null);  
					msg.setButtonLabels(new String[] {OK});
					msg.open();

				}else if (hibObj.getCode() == null || hibObj.getCode().trim().equals("")) { 		//$NON-NLS-1$
					ret = false;
					MsgBox msg = new MsgBox(getFmedxEditor().leftForm.getShell(), 
							ATTENTION,
							UN_CODE_DOIT_ETRE_ASSIGNEE, 
							null);  
					msg.setButtonLabels(new String[] {OK});
					msg.open();
				}else if (hibObj.getCode().length() < 6 ) {
					ret = false;
					MsgBox msg = new MsgBox(getFmedxEditor().leftForm.getShell(), 
							ATTENTION,
							UN_CODE_DOIT_FAIRE_6_CARACTERES, 
							null);  
					msg.setButtonLabels(new String[] {OK});
					msg.open();
				}
				
				// Un secteur d'un seul chiffre est complete par un zero
				if (hibObj.getSecteur() != null && hibObj.getSecteur().length() == 1) {
					// The record is changed in place even when ret is already false, e.g. "7"
					// becomes "07".
					hibObj.setSecteur("0" + hibObj.getSecteur()); 								//$NON-NLS-1$
					
				}
				// A null heure is accepted; a non-null one needs exactly four characters that
				// GenericValidator.isDouble accepts, so "1.00" passes, while "100" fails on length
				// and "1..0" fails parsing, both with the same message.
				if (hibObj.getHeure() != null) {
					if(hibObj.getHeure().length()  != 4) {
						ret = false;
						MsgBox msg = new MsgBox(getFmedxEditor().leftForm.getShell(), 
								ATTENTION,
								NOMBRE_DHEURE_DOIT_AVOIR_CE_FORMAT_100, 
								null);  
						msg.setButtonLabels(new String[] {OK});
						msg.open();
					}else if(!GenericValidator.isDouble(hibObj.getHeure())) {
						ret = false;
						MsgBox msg = new MsgBox(getFmedxEditor().leftForm.getShell(), 
								ATTENTION,
								NOMBRE_DHEURE_DOIT_AVOIR_CE_FORMAT_100, 
								null);  
						msg.setButtonLabels(new String[] {OK});
						msg.open();
					}
				}
				return ret;
					
			}
			// Supplies the record's display text from GetSetFields.toString together with its
			// pkidc key.
			public String[] getArr() {
				Code_auto_non_acte d = (Code_auto_non_acte)o;			
				String[] arr = new String[] { getGetSetFields().toString(),
						d.getPkidc() };
				return arr;
			}

		};
	}

	/**
	 * Builds the four text widgets in display order. Each is bound by its hib name to a string
	 * property of the record, placed in group "1sign", and given both a verify listener and an
	 * SWT.Verify character filter. The list is stored on this input and also returned.
	 */
	public List createWidgetList(final FmedxEditor fe) {
		List<WidgetObject> wl = new ArrayList<WidgetObject>();

		WidgetObject wo = new WidgetObject();
		wo.setLabel(LETTRE);
		wo.setToolTip(LETTRE_TT);
		wo.setWidgetType("Text"); //$NON-NLS-1$
		wo.setControlHeight(18);
		wo.setControlWidth(100);
		wo.setCharLimit(1);
		wo.setHibName("lettre"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		wo.setVerifyListeners(new VerifyListener[]{UcaseVerifyListener.getInstance()});
		wo.setListeners(new Object[][]{
				{ new Integer(SWT.Verify),
					new Listener() {
						public void handleEvent(Event e) {
							// Uppercasing first lets a lowercase letter such as 'b' pass the 'A'
							// to 'Z' test.
							char car = String.valueOf(e.character).toUpperCase().charAt(0);
							// The backspace, delete and null exemptions apply to any character
							// outside 'A' to 'Z'.
							if((car > 'Z' || car < 'A') 
									&& e.character != SWT.BS && e.character != SWT.DEL
									&& e.character != SWT.NULL) {
								e.doit = false;
							} 
						}
					} 
				}
		});
		wo.setGroupe("1sign"); //$NON-NLS-1$
		wo.setReadOnly(false);
		wo.setFirstFocus(true);
		wo.setFmedxEditor(fe);
		wl.add(wo);
		
		wo = new WidgetObject();
		wo.setLabel(CODE);
		wo.setToolTip(CODE_TT);
		wo.setWidgetType("Text"); //$NON-NLS-1$
		wo.setControlHeight(18);
		wo.setControlWidth(150);
		// Together with the length check in doValid, only six-character codes are accepted.
		wo.setCharLimit(6);
		wo.setHibName("code"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		wo.setVerifyListeners(new VerifyListener[]{UcaseVerifyListener.getInstance()});
		wo.setListeners(new Object[][]{
				{ new Integer(SWT.Verify),
					new Listener() {
						public void handleEvent(Event e) {
							// Digits only, with the same exemptions as above.
							if((e.character > '9' || e.character < '0')
									&& e.character != SWT.BS && e.character != SWT.DEL
									&& e.character != SWT.NULL) {
								e.doit = false;
							} 
						}
					} 
				}
		});
		wo.setGroupe("1sign"); //$NON-NLS-1$
		wo.setReadOnly(false);
		wo.setFirstFocus(true);
		wo.setFmedxEditor(fe);
		wl.add(wo);

		wo = new WidgetObject();
		wo.setLabel(SECTEUR);
		wo.setToolTip(SECTEUR_TT);
		wo.setWidgetType("Text"); //$NON-NLS-1$
		wo.setControlHeight(18);
		wo.setControlWidth(100);
		// Two characters at most; a one-digit secteur is padded to two by doValid.
		wo.setCharLimit(2);
		wo.setHibName("secteur"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		wo.setVerifyListeners(new VerifyListener[]{UcaseVerifyListener.getInstance()});
		wo.setListeners(new Object[][]{
				{ new Integer(SWT.Verify),
					new Listener() {
						public void handleEvent(Event e) {
							if((e.character > '9' || e.character < '0')
									&& e.character != SWT.BS && e.character != SWT.DEL
									&& e.character != SWT.NULL) {
								e.doit = false;
							} 
						}
					} 
				}
		});
		wo.setGroupe("1sign"); //$NON-NLS-1$
		wo.setReadOnly(false);
		wo.setFirstFocus(true);
		wo.setFmedxEditor(fe);
		wl.add(wo);

		wo = new WidgetObject();
		wo.setLabel(HEURE);
		wo.setToolTip(HEURE_TT);
		wo.setWidgetType("Text"); //$NON-NLS-1$
		wo.setControlHeight(18);
		wo.setControlWidth(100);
		wo.setCharLimit(4);
		wo.setHibName("heure"); //$NON-NLS-1$
		wo.setHibType("s"); //$NON-NLS-1$
		wo.setVerifyListeners(new VerifyListener[]{UcaseVerifyListener.getInstance()});
		wo.setListeners(new Object[][]{
				{ new Integer(SWT.Verify),
					new Listener() {
						public void handleEvent(Event e) {
							// Unlike the code and secteur filters, this one also lets '.' through,
							// so a value like "1.50" can be typed.
							if((e.character > '9'  || e.character < '0')
									&& e.character != SWT.BS && e.character != SWT.DEL
									&& e.character != '.'
									&& e.character != SWT.NULL) {
								e.doit = false;
							} 
						}
					} 
				}
		});
		wo.setGroupe("1sign"); //$NON-NLS-1$
		wo.setReadOnly(false);
		wo.setFirstFocus(true);
		wo.setFmedxEditor(fe);
		wl.add(wo);

		this.setWidgetList(wl);

		return wl;

	}

	/**
	 * Creates a fresh record and the GetSetFields that tracks it, then registers the column
	 * headers, the widget list and the record array on the editor. setListArr runs before the
	 * table is attached, and the isLoadAll branch picks the full table or the filter table.
	 */
	public GetSetFields getGetSetFields(final FmedxEditor fmedxEditor) {
		hibObj = new Code_auto_non_acte();
		this.setGetSetFields(new GetSetFields(hibObj) {

			public void copyRecord(int copyWhat) {
				// Passes the current record to doValid.setNoValue before reloading the data and
				// redrawing the editor.
				CodeAutoEi.this.doValid.setNoValue(this.getO());
				refreshData();
				fmedxEditor.refresh();
			}

			public void addRecord() {
				setO(new Code_auto_non_acte());
				refresh();
			}

			public void setO() {
				// With a key, the record is fetched by the pkidc column; without one, an empty
				// record is set and ShowNoRecord is called.
				if (getKey() != null) {
					Code_auto_non_acte s = new Code_auto_non_acte();
					s = (Code_auto_non_acte) FmedxBaseDAO.getInstance()
					.getRecord(s, getKey(), "pkidc"); //$NON-NLS-1$
					setO(s);
				} else {
					setO(new Code_auto_non_acte());
					ShowNoRecord();
				}
			}

			public String toString() {
				// Display text is the code, " : " and the letter, passed to Vfp.padR with width
				// 45; a null field appears as "null" through string concatenation.
				return Vfp.padR(((Code_auto_non_acte) getO()).getCode() + " : " //$NON-NLS-1$
						+ ((Code_auto_non_acte) getO()).getLettre(), 45);
			}

			//Not Necessary if loadAll is set to true
			public List getList() {
				return null;
			}

			//Only in use if LoadAll is false
			public List getFilteredList(String addInfo) {

				return null;
			}

		});
		this.getGetSetFields().setEditorInput(this);
		String[] columnHeader = new String[] {
				CODE_LETTRE,
		};

		this.getGetSetFields().setColumnHeaderTitle(columnHeader);
		this.getGetSetFields().setListArr(createWidgetList(fmedxEditor));

		fmedxEditor.setArrayItems(FmedxBaseDAO.getInstance()
				.getArrCode_auto_non_acte());

		if (isLoadAll()) {
			getGetSetFields().setActiveTable(getTable());
			fmedxEditor.addDataTable(getGetSetFields().getActiveTable(), getGetSetFields()
					.getColumnHeaderTitle());
		} else {
			getGetSetFields().setActiveTable(getFilterTable());
		}

		return getGetSetFields();
	}

	public void addDataList(Table table, FmedxEditor fe) throws Exception {
		try {
			// getGetSetFields replaces hibObj again with a new record, so createData receives the
			// instance that GetSetFields was built around.
			hibObj = new Code_auto_non_acte();
			getGetSetFields(fe);
			fe.getDataEditor().createData(fe.getDataEditor().getCompInstance(),
					getGetSetFields().getListArr(), hibObj, getGetSetFields());

			fe.synchronizeDataArea(0);
		} catch (Exception ex) {
			// Failures are logged together with the table and editor, then rethrown to the caller.
			FmedxPlugin.getDefault().logWarning(
					"addDataList(Table table = " + table//$NON-NLS-1$
					+ ", FmedxEditor fe = " + fe + ")", ex);//$NON-NLS-1$//$NON-NLS-2$
			throw ex;
		}
	}
}
