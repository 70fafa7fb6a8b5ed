/*
 * Provides the single shared editor input for fixed-fee billing records (Ent_fix), each with up to
 * 20 child lines (Qt_fix). getInput builds the instance once, after the connection check, and
 * setInputData configures it and installs a DoValid whose callbacks check the form, fill defaults
 * and persist the record and its child lines through FmedxBaseDAO and GetHibernate.
 * getGetSetFields installs a GetSetFields that loads records by pkidc, renumbers the child lines
 * and pads them to 20 rows, then fills the editor's record list. addDataList calls getGetSetFields
 * before building the data area, because it needs the widget list and hibObj that this call sets.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.base.BaseBilledProfessionnalDAO;
import ca.ralvivio.dossier.hibernate.fmedx.ChildTableView;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_fix;
import ca.ralvivio.dossier.hibernate.fmedx.IQtLines;
import ca.ralvivio.dossier.hibernate.fmedx.Qt_fix;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.GetHibernate;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.MyKidsTableViewer;
import ca.ralvivio.fmedx.control.dpfix.CongeRemiseControl;
import ca.ralvivio.fmedx.control.dpfix.MainDpFixControl;
import ca.ralvivio.fmedx.editor.DoValid;
import ca.ralvivio.fmedx.editor.FmedxDpEditor;
import ca.ralvivio.fmedx.editor.FmedxEditor;
import ca.ralvivio.fmedx.editor.GetSetFields;
import ca.ralvivio.fmedx.editor.WidgetObject;
import ca.ralvivio.fmedx.regiecom.EnvoieDpfixRegie;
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

/**
 * Editor input for the fixed-fee billing editor (Ent_fix records).
 */
public class DpfixEi extends EditorInput {

	// messages
	static final String VALIDATION_RAMQ  = Messages.getString("DpacteEi.VALIDATION_RAMQ"); //$NON-NLS-1$
	static final String VALIDATION_TERMINEE = Messages.getString("DpacteEi.VALIDATION_TERMINEE"); //$NON-NLS-1$

	static final String NUMERO_DU_PROFESSIONNEL_ABSENT = Messages.getString("DpfixEi.NUMERO_DU_PROFESSIONNEL_ABSENT"); //$NON-NLS-1$
	static final String PROL_PAS_DANS_BD = Messages.getString("DpfixEi.PROL_PAS_DANS_BD"); //$NON-NLS-1$
	static final String NOMBRE_MAXIMAL_DE_PRO_FACTURER_A_ETE_ATTEINT = Messages.getString("DpfixEi.NOMBRE_MAXIMAL_DE_PRO_FACTURER_A_ETE_ATTEINT"); //$NON-NLS-1$
	static final String CODE_DETABLISSEMENT_ABSENT = Messages.getString("DpfixEi.CODE_DETABLISSEMENT_ABSENT"); //$NON-NLS-1$
	static final String PERIODE_DE_FACTURATION_ABSENTE = Messages.getString("DpfixEi.PERIODE_DE_FACTURATION_ABSENTE"); //$NON-NLS-1$
	static final String SIGNATAIRE_MANQUANT = Messages.getString("DpfixEi.SIGNATAIRE_MANQUANT"); //$NON-NLS-1$
	static final String CONSIDERATION_SPECIALE_VIDE = Messages.getString("DpfixEi.CONSIDERATION_SPECIALE_VIDE"); //$NON-NLS-1$
	static final String DATE_DE_SIGNATURE_ABSENTE = Messages.getString("DpfixEi.DATE_DE_SIGNATURE_ABSENTE"); //$NON-NLS-1$
	static final String ATTENTION = Messages.getString("DpfixEi.ATTENTION"); //$NON-NLS-1$
	static final String OK = Messages.getString("DpfixEi.OK"); //$NON-NLS-1$

	private static final String FIXE = Messages.getString("DpfixEi.FIXE"); //$NON-NLS-1$
	private static final String TABLE_TITRE = Messages.getString("DpfixEi.TABLE_TITRE"); //$NON-NLS-1$
	static final String VEUILLEZ_SAISIR_UN_NOM_POUR_CE_MODELE_DANS_LA_CASE_NOTE = Messages.getString("DpacteEi.VEUILLEZ_SAISIR_UN_NOM_POUR_CE_MODELE_DANS_LA_CASE_NOTE");     //$NON-NLS-1$

	/**
	 * Shared instance returned by every later getInput call; setInputData configures this field
	 * rather than this, so it must be assigned before that call.
	 */
	protected static DpfixEi objInput = null;

	/**
	 * Empty Ent_fix handed to GetSetFields and to createData as the template record; it is
	 * replaced each time getGetSetFields or addDataList runs.
	 */
	private Ent_fix hibObj;


	public static IEditorInput getInput()  {
		
		if (objInput != null)
				return objInput;

		// A failed connection check leaves objInput null, so a later call tries again.
		if (! getConnexionOk())
			return null;

		objInput = new DpfixEi();
		objInput.setInputData();
				
		return objInput;
	
	}

	public void setInputData() {
		
	    objInput.setTableName("Ent_fix"); //$NON-NLS-1$
		objInput.setEditorId("ca.ralvivio.fmedx.editor.FmedxDpfixEditor");  //$NON-NLS-1$
	    objInput.setToolTipText(FIXE);
	    objInput.setName(FIXE);
		objInput.setReadOnly(false);
		objInput.setLoadAll(true);
		objInput.setDoubleCopy(false);
		
		objInput.setSetWeights(new int[]{20, 80});
		// A one-slot report array is created first, because the indexed setter writes into the
		// existing array.
		objInput.setJReports(new String[1]);
		objInput.setJReports(0, "FixeReport");
		
		// In the base class, type 1 marks an editor whose records can be duplicated.
		objInput.setTypeEditor(1);
		objInput.setNombreColonne(1);
		objInput.setOneDimArrayEtabl(FmedxBaseDAO.getInstance().getOneDimArrEtabl());
		
		objInput.doValid =  new DoValid() {
			
			public boolean run() {

				// These casts depend on createWidgetList registering MainDpFixControl as the
				// editor's only control.
				FmedxDpEditor fe = (FmedxDpEditor)DpfixEi.this.getFmedxEditor();
				MainDpFixControl p = (MainDpFixControl)fe.getDataEditor().baseControl;
		    	boolean lok = true;
		    	String msg = "";
		    
	    
	    // The checks stop at the first failure, in this order: professional number, professional
	    // found, billing quota, establishment, period start, signer, special consideration,
	    // signature date, then the bottom-of-page leave section.
	    if (p.infoGeneral.txtProf.getText().trim().length() == 0) {
	    	lok = false;
	    	msg = NUMERO_DU_PROFESSIONNEL_ABSENT;
	    } else if (p.infoGeneral.txtProf.getMdtx() == null) {
	    	lok = false;
	    	msg = PROL_PAS_DANS_BD;
	    	
	    } else if (!BaseBilledProfessionnalDAO.getInstance().canBill(p.infoGeneral.txtProf.getMdtx())) {
	    	lok = false;
	    	msg = NOMBRE_MAXIMAL_DE_PRO_FACTURER_A_ETE_ATTEINT;
	    } else if (p.infoGeneral.txtEtablissement.getText().trim().length() == 0) {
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
	    	msg = CONSIDERATION_SPECIALE_VIDE;
	    } else if (p.signataire.txtDate.getText().trim().length() == 0) {
	    	 lok = false;
	    	 msg = DATE_DE_SIGNATURE_ABSENTE;
	    } else if (((CongeRemiseControl)p.getBasDePage()).isCorrectlyFull() != null) {
	    	lok = false;
	    	msg = ((CongeRemiseControl)p.getBasDePage()).isCorrectlyFull();
	    }
	    
	    // This check sits outside the else-if chain, so its message replaces any message chosen
	    // above.
	    if (p.btnMakeModel.getSelection() && p.txtNotes.getText().trim().length() == 0) {
	    	lok = false;
	    	msg = VEUILLEZ_SAISIR_UN_NOM_POUR_CE_MODELE_DANS_LA_CASE_NOTE;
	    }
	    
	    if (!lok) {
	    	MsgBox msgbox = new MsgBox(p.getShell(), ATTENTION, msg, null);
			msgbox.setButtonLabels(new String[] {OK});
			msgbox.open();

	    }
	    
	    
			return lok;
			}
			
			
			public boolean save(Object o) {
			    // Steps run only while the previous one succeeded: insert the header, save the
			    // child lines of viewer 0, then add the new pkidc to the record list.
			    boolean lok = FmedxBaseDAO.getInstance().addRecord(o);
			    
				if (lok) {
					lok = GetHibernate.getInstance().saveKids(getTableViewers(0), objInput);
				}
				if (lok) {
					DpfixEi.this.getGetSetFields().justSetKey(((Ent_fix)o).getPkidc());
					DpfixEi.this.getGetSetFields().addToArray();
					
					
				}
				if (lok) {
					// The status line is set now, and the timed completion message is queued to
					// run later on the UI thread.
					LibPlugin.getStatusLineManager().setMessage(VALIDATION_RAMQ);
					
						Display.getDefault().asyncExec(new Runnable() {
						    public void run() {
						    	new StatusLineMessageTimer(VALIDATION_TERMINEE, 1000);
							    
						    }
						});
					
				}
					
				
				return lok;
			}		
			
			public boolean update(Object o) {
			    // Same sequence as save, but the record is already in the list, so its key is not
			    // added again.
			    boolean lok = FmedxBaseDAO.getInstance().updateRecord(o);
				if (lok) {
					lok = GetHibernate.getInstance().saveKids(getTableViewers(0), objInput);
				}
				if (lok) {
					LibPlugin.getStatusLineManager().setMessage(VALIDATION_RAMQ);
					Display.getDefault().asyncExec(new Runnable() {
					    public void run() {
					    	new StatusLineMessageTimer(VALIDATION_TERMINEE, 1000);
						    
					    }
					});
				}
					
				return lok;
			}	
			
		    public boolean validateXml(Object ent_fix) {

		        long t1 = System.currentTimeMillis();

		        Boolean isValid = null;
		        
		        EnvoieDpfixRegie envoi = new EnvoieDpfixRegie(ent_fix);
		        isValid = envoi.validateDp();
		        
		        // A null result from validateDp counts as invalid.
		        if (isValid == null) {
		            isValid = Boolean.FALSE;
		        }
		        
		        long t2 = System.currentTimeMillis();
		        System.out.println("Temps pour valid XML = " + (t2-t1) + " msec");

		        return isValid.booleanValue();
		    }
	
			public boolean cancel(Object o, MyKidsTableViewer viewer) { 
				// Reloads the child lines from the current record, which drops any unsaved edits
				// to them; cancelling never fails.
				DpfixEi.this.getGetSetFields().refreshKids();
				return true;
			}
			
			public boolean delete(Object o) {                
			    boolean lok = FmedxBaseDAO.getInstance().deleteRecord(o);
				// The entry is removed from the record list only after the database delete
				// succeeds.
				if (lok) 
					DpfixEi.this.getGetSetFields().removeFromArray();
				return lok;
			}
			
			public void setDefaultValue(Object o) { 
				Ent_fix oo = (Ent_fix)o;
				oo.setAgence(FmedxPlugin.getAgence());
				// Professional, establishment and group default to the values in the preference
				// store.
				oo.setNoprof(getStore().getString("noprofdef"));
				oo.setEtabl(getStore().getString("etabldef"));
				oo.setNogroup(getStore().getString("groupedef"));
				// The SIGNATAIRE setting is split on " - " and element 1 is kept; for example, "12
				// - Tremblay" gives "Tremblay". Without the setting, the signer is set to a single
				// space.
				if (DpfixEi.this.getFmedxEditor().settings != null && DpfixEi.this.getFmedxEditor().settings.get("SIGNATAIRE") != null)
					oo.setSignataire(StringUtils.defaultString(DpfixEi.this.getFmedxEditor().settings.get("SIGNATAIRE").split(" - ")[1], " "));
				else
					oo.setSignataire(" ");
			}
			
			
			public void setNoValue(Object o) {
					Ent_fix oo = (Ent_fix)o;	
					// The agency is filled only when still empty; nce always gets a new trimmed id
					// from the NCEINCFIX counter.
					if (oo.getAgence() == null)
						oo.setAgence(FmedxPlugin.getAgence());
					oo.setNce(FmedxBaseDAO.getInstance().getNewId("NCEINCFIX",4).trim());	
					System.out.println("no attest = " + getStore().getString("nouveaulotfixactif"));
					// The attestation number comes from the lot that the preference store marks as
					// active.
					oo.setNoattest(getStore().getString("nouveaulotfixactif"));					
	
					
			}
			
			public String[] getArr() {
				Ent_fix d = (Ent_fix)o;
				// Element 0 is the display line built by GetSetFields.toString; element 1 is the
				// record key.
				String[] arr = new String[2];
				arr[0] = DpfixEi.this.getGetSetFields().toString();
				arr[1] = d.getPkidc();
				
				return arr;
			}				
		};
		// There is one child table, so each child array has one slot; its data array holds 20
		// rows, matching the padding in addKidAuto.
		MyKidsTableViewer[] kids = new MyKidsTableViewer[1];
		objInput.doValid.setTableViewers(kids);

		objInput.doValid.setKidsDatas(new Object[1][]);
		objInput.doValid.setAddedKids(new ArrayList[1]);
		objInput.doValid.setAddedKids(0, new ArrayList());
		objInput.doValid.getKidsDatas()[0] = new Object[20];
		

	
	}		
	


	public List createWidgetList(FmedxEditor fe) {
		List wl = new ArrayList();
		WidgetObject wo;
		   
		wo = new WidgetObject();
		wo.setStyle(SWT.NONE);
		wo.setWidgetClass(MainDpFixControl.class);
		wo.setHibName("nofield"); //$NON-NLS-1$
		wo.setHibType("notype"); // les champs n'existent pas dans l'objet Hibernate, mais ils doivent être enregistré dans l'array de GetSetFields.
		wo.setControlWidth(800);
		wo.setUniqueInWidget(true);
		wo.setGroupe("1dpInfo"); //$NON-NLS-1$
		wo.setFmedxEditor(fe);
		wl.add(wo);

		
		setWidgetList(wl);

		return wl;
	}

	public GetSetFields getGetSetFields(final FmedxEditor fmedxEditor) {
		hibObj = new Ent_fix();
		setGetSetFields(new GetSetFields(hibObj) {
			
			public void copyRecord(int copyWhat) {}
			
			// New records get their defaults before their generated numbers; refreshKids then pads
			// the empty child table to 20 blank lines.
			public void addRecord() {
				setO(new Ent_fix());
				DpfixEi.this.doValid.setDefaultValue(getO());
				DpfixEi.this.doValid.setNoValue(getO());
				refresh();
				refreshKids();
			}
			
			public void setO() {
				// With a key, the record is loaded by pkidc and its child lines are shown. With no
				// key, a blank record is set and ShowNoRecord is called, and the child viewer is
				// not refreshed.
				if (getKey() != null) {
					Ent_fix o = new Ent_fix();
					o = (Ent_fix)FmedxBaseDAO.getInstance().getRecord(o, getKey(), "pkidc");
					setO(o);
					refreshKids();

				} else {
					setO(new Ent_fix());
					ShowNoRecord();
				}
			}
			
			
			// With no record, the child viewer is cleared. Otherwise line numbers are rewritten as
			// 1..n in list order, and changed lines are flagged for saving; for example, lines
			// numbered 1, 3, 4 become 1, 2, 3, with the last two flagged.
			public void refreshKids() {
				Ent_fix parent = (Ent_fix)getO();
				
				if (parent == null) {
					fmedxEditor.getKidsViewers()[0].setInput(null); 
				} else {
					List listKid = parent.getQt_fixs();
					int kidNo = 0;
					if (listKid != null) {
						Iterator iter = listKid.iterator();
						while (iter.hasNext()) {
							IQtLines k = (IQtLines)iter.next();
							if (k.getNoligne().intValue() != kidNo + 1 ) {
								k.setNoligne(new Integer(kidNo + 1));
								((ChildTableView)k).setChanged(1);
							}
							((Object[])fmedxEditor.getKidsDatas()[0])[kidNo] = k;
							kidNo++;
						}
					}
					
					// Rows from kidNo to 19 are refilled with blank lines so no row from the
					// previous record stays visible.
					addKidAuto(kidNo);
					fmedxEditor.getKidsViewers()[0].setInput(fmedxEditor.getKidsDatas()[0]);
					fmedxEditor.getKidsViewers()[0].refresh();
					
				}
		}
			
			public void addKidAuto(int nbPresent) {
				// fill the remaining lines, up to 20, with empty entries.
				
			
					for (int i = nbPresent + 1; i <= 20; i++) {
						Qt_fix qt = new Qt_fix();
						qt.setPkidc(String.valueOf(i));
						qt.setNoligne(new Integer(i));
						qt.setAm(new Integer(0));
						qt.setPm(new Integer(0));
						qt.setChanged(20);
						((Object[])fmedxEditor.getKidsDatas()[0])[i-1] = qt;
						
					}
			}
			
			public String toString() {
				// The list text is the establishment padded to 5 characters, start date,
				// professional number and total hours with two decimals, joined by " - ".
				// FmedxBaseDAO formats it together with nce.
				StringBuffer sb = new StringBuffer(66);
				Ent_fix d = (Ent_fix)getO();
				String s = FmedxBaseDAO.getInstance().getDataToStringForList(
						d.getNce(),
						sb.append(Vfp.padR(d.getEtabl(), 5, " ")).append(" - ")  //$NON-NLS-1$//$NON-NLS-2$
						.append(Vfp.dtoc(d.getDebut())).append(" - ")  //$NON-NLS-1$
						.append(d.getNoprof()).append(" - ")  //$NON-NLS-1$
						.append(StrUtil.decFormat(d.getTotal_hres(), 3, 2)).append(" ...").toString(), 4, 47); //$NON-NLS-1$
				return s;
			}
			
			// Both list methods return null; the record list comes from setArrayItems in
			// getGetSetFields.
			public List getList() {
				return null;
			}

			public List getFilteredList(String s) {
				return null;
			}

		});

		getGetSetFields().setEditorInput(this);

		String[] columnHeader = { TABLE_TITRE};
		getGetSetFields().setColumnHeaderTitle(columnHeader);

		// The selected columns match the fields that toString reads, with pkidc last as the key.
		getGetSetFields().setStringFieldsForSelect("d.nce, d.etabl, d.debut, d.noprof, d.total_hres, d.pkidc "); //$NON-NLS-1$

		
		getGetSetFields().setListArr(createWidgetList(fmedxEditor));		

		// Only records of the currently active lot are loaded into the list.
		String lots = getStore().getString("nouveaulotfixactif");	
		fmedxEditor.setArrayItems(FmedxBaseDAO.getInstance().getArrDpPerDiem("Ent_fix", lots));
        // The active table is read from the base class, so setTable must run before this method.
        getGetSetFields().setActiveTable(getTable());
    	fmedxEditor.addDataTable(getGetSetFields().getActiveTable(), getGetSetFields().getColumnHeaderTitle());


		return getGetSetFields();
	}


	public void addDataList(Table table, FmedxEditor fe) throws Exception {
		try {
			hibObj = new Ent_fix();
			getGetSetFields(fe);
			fe.getDataEditor().createData(fe.getDataEditor().getCompInstance(), getGetSetFields().getListArr(), hibObj, getGetSetFields());
			fe.synchronizeDataArea(0);
		}
	    catch (Exception ex) {
	    	// The failure is logged with both arguments and then rethrown to the caller.
	    	FmedxPlugin.getDefault().logWarning("addDataList(Table table = " + table + ", FmedxEditor fe = " + fe + ")", ex); //$NON-NLS-1$ //$NON-NLS-2$
	    	throw ex;
	    }

	}
	
	
}
