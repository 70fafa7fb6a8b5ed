/*
 * Editor for the "Dpacte" table that assembles lot management, filtering and a data form.
 * createPartControl sets the lot keys, loads or creates a per-input XML settings file for the left
 * sash position, then builds the parts and shows the newest lot. refreshEdit enables plugin-wide
 * actions from the form status and row count. doNextBillingAppointment pulls the next appointment
 * to bill and fills the patient and auto-code fields. Appointment iteration is kept in a static
 * NextBillingAppointment that is shared across instances and cleared by dispose.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.base.BasePatientDAO;
import ca.ralvivio.dossier.hibernate.dao.AppointmentLists;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.control.dpacte.DpActePage1Control;
import ca.ralvivio.fmedx.control.dpacte.MainDpActeControl;
import ca.ralvivio.fmedx.control.dpacte.NextBillingAppointment;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.fmedx.regiecom.EnvoieDpacteRegie;
import ca.ralvivio.fmedx.regiecom.EnvoieRegie;
import ca.ralvivio.util.Vfp;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class FmedxDpacteEditor extends FmedxDpEditor {
	private static final String DPACTE = "Dpacte";
	/**
	 * This field is static, so every open editor of this class shares one iterator. It is created
	 * lazily by doNextBillingAppointment, and dispose resets it so the next use starts a fresh
	 * one.
	 */
	protected static NextBillingAppointment nextBillingAppointment = null;

	@Override
	public void onPreNouveau()
	{
		// Override if subClassing...
	}
	
	public void dispose() {
		super.dispose();
		nextBillingAppointment = null;
	}

	/**
	 * After the superclass refresh, the forfait action needs form status 0 and an enabled "new"
	 * action. The copy actions also need at least one row in the active table. The page-1 dynamic
	 * help is published to the plugin's static field.
	 */
	public void refreshEdit() {
		super.refreshEdit();

		EditorInput ei = (EditorInput) this.getEditorInput();
		Table at = ei.getGetSetFields().getActiveTable();
		int nStatus = ei.getFormStatus();
		int itemCount = at.getItemCount();
		
		if (FmedxPlugin.actionForfait!=null) FmedxPlugin.actionForfait.setEnabled(nStatus == 0 && FmedxPlugin.actionNew.isEnabled());
		if (FmedxPlugin.actionCopyDroit!=null) FmedxPlugin.actionCopyDroit.setEnabled(FmedxPlugin.actionNew.isEnabled() && itemCount > 0);
		if (FmedxPlugin.actionCopyGauche!=null) FmedxPlugin.actionCopyGauche.setEnabled(FmedxPlugin.actionNew.isEnabled() && itemCount > 0);
		if (FmedxPlugin.actionCopyDroit!=null) FmedxPlugin.actionCopyDroit.setEnabled(FmedxPlugin.actionNew.isEnabled() && itemCount > 0);
		if (FmedxPlugin.actionNextAppointmentBilling!=null) FmedxPlugin.actionNextAppointmentBilling.setEnabled(FmedxPlugin.actionNew.isEnabled());
		if (FmedxPlugin.actionNoAppointmentBilling!=null) FmedxPlugin.actionNoAppointmentBilling.setEnabled(FmedxPlugin.actionNew.isEnabled());
		DpActePage1Control p = ((MainDpActeControl)getDataEditor().baseControl).dpActePage1;
		FmedxPlugin.stAideDyn=p.stAideDyn;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		this.compMain = parent;
		// These lot keys must be set before createGestionLots and refreshLotTable read
		// them; the literal passed to createGestionLots matches LOTNOUVEAUTYPE.
		this.LOTNOUVEAUTYPE = "nouveaulotacteactif";
		this.LOTNOUVEAUTYPED = "0000000";
		this.LOTANCIENTYPE = "ancienlotacteactif";
		this.LOTANCIENTYPED = "0000000";
		this.LOTNEW = "Lotsactnew";
		this.LOTOLD = "Lotsactold";

		// Settings are named after the editor input. The file path is FMEDX_HOME concatenated
		// directly with that name and ".xml", so input "X" gives FMEDX_HOME + "X.xml".
		this.settings = new DialogSettings(this.getEditorInput().getName());
		this.settingFile = LibPlugin.getFMEDX_HOME()+ this.getEditorInput().getName()+ ".xml";
		boolean errLoadingSetting=false;
		// With no settings file yet, the current leftSash is written and saved, creating the home
		// directory first. An IOException is logged and only sets the flag.
		if (!Vfp.file(this.settingFile)) {
			this.settings.put("leftSash",this.leftSash);
			try {
				if (!Vfp.file(LibPlugin.getFMEDX_HOME()))
				{
					new File(LibPlugin.getFMEDX_HOME()).mkdirs();
				}
				this.settings.save(this.settingFile);
			} catch (IOException e2) {
				FmedxPlugin.getPlugin().logWarning("Exception Catché", e2);
				errLoadingSetting=true;
			}
		} else {
			try {
				this.settings.load(this.settingFile);
			} catch (IOException e2) {
				FmedxPlugin.getPlugin().logWarning("Exception Catché", e2);
				errLoadingSetting=true;
			}
			// If the load failed, leftSash is not read and keeps its current value. A non-numeric
			// stored value also leaves it unchanged.
			if (!errLoadingSetting)
			{
				try {
					this.leftSash =this.settings.getInt("leftSash");
				} catch(NumberFormatException e) {
					FmedxPlugin.getPlugin().logWarning("createPartControl, this.settings.getInt(leftSash')",e);
				}
			}
		}

		// When addCompPart returns false, the rest of the UI is not built.
		if (!this.addCompPart(parent))
				return;

		this.setTableName(FmedxDpacteEditor.DPACTE);
		this.createGestionLots((Composite) this.leftForm, this.getTableName(), "nouveaulotacteactif");
		this.createCompFilter((Composite)this.leftForm, this.getLotActifLabel());

		this.addLotsListeners();
		this.addFilterListeners();

		this.addToolTipToDataTable();
		this.setDataEditor(new DataFormEditor(this.upArea, this));
		
		// A failure to register the data table with the editor input is logged and construction
		// continues.
		try {
			((EditorInput) this.getEditorInput()).addDataList(
					this.getDataTable(), this);
		} catch (Exception e1) {
			FmedxPlugin.getPlugin().logWarning("Exception Catché",e1);
		}

		this.addListenersToDataTable();
		this.refreshLotTable(this.LOTNEW);

		// The last record is selected when the loaded lot has rows; otherwise the form shows its
		// no-record state.
		if (this.getDataTable().getItemCount() > 0) {
			this.selectLastRecord(this.getDataTable());
		} else {
			((EditorInput) this.getEditorInput()).getGetSetFields().ShowNoRecord();
		}

		this.createPopupMenuLotsActif();
		this.createPopupMenuLotsOld();
		this.createPopupMenuListeDp();
		this.refreshFont();
		FmedxPlugin.setRecursivelyBackgroundWhite(this.compMain);
	}

	/**
	 * Does nothing until an appointment iterator exists. It marks the current appointment as not
	 * to be billed, clears the patient on page 1 and then fetches the next appointment.
	 */
	public void doNoBillingAppointment() {
		if(nextBillingAppointment==null)return;
		nextBillingAppointment.doNotBillThisAppointment();
		DpActePage1Control p = ((MainDpActeControl)getDataEditor().baseControl).dpActePage1;
		p.patientActe.setPatient((Patient)null);
		this.doNextBillingAppointment();
	}

	public void doNextBillingAppointment() {
		DpActePage1Control p = ((MainDpActeControl)getDataEditor().baseControl).dpActePage1;
		// Both a default date and a resolved professional (getMdtx) are required, because they
		// select the appointments.
		if (p.txtDateDefaut.getDate() == null || p.getMdtx() == null) {
			return;
		}
		boolean newOk = true;
		// When the patient area already holds data, nouveau() must succeed first. A false result
		// aborts without moving to another appointment.
		if (p.patientActe.hasData()) {
			newOk = nouveau();
		}
		if (newOk) {
			if(nextBillingAppointment==null)nextBillingAppointment = new NextBillingAppointment();
			NextBillingAppointment.PatientAppointment ptappt = nextBillingAppointment.nextAppointmentBilling(p.txtDateDefaut.getDateCalendar(), p.getMdtx());
			Patient pt = ptappt.p;
			if (pt != null) {
				String typeAppt = ptappt.a.getTypeAppointment().getName();
				// The auto code is the text after the first "$" in the appointment type name,
				// followed by the same from the note, each trimmed and uppercased. Type "Suivi
				// $ab" with note "x $cd" gives "ABCD".
				String autoCode="";
				if(typeAppt.indexOf("$")!=-1)
				{
					String addCode = typeAppt.substring(typeAppt.indexOf("$")+1).trim();
					autoCode+=addCode.toUpperCase();
				}
				typeAppt = ptappt.a.getNote().trim();
				if(typeAppt.indexOf("$")!=-1)
				{
					String addCode = typeAppt.substring(typeAppt.indexOf("$")+1).trim();
					autoCode+=addCode.toUpperCase();
				}
				// txtCodeAuto is set only when some code was found, so an earlier value stays
				// otherwise.
				if(autoCode.length()>0)
					p.dates.txtCodeAuto.setData(autoCode);
				
				// When the number matches the fixed pattern (four letters, the fourth also
				// allowing '*' or '|', a space, four digits, a space, then two digits, a letter or
				// digit, and a digit), the first patient list entry found by that number is used.
				// Otherwise the appointment's own Patient is used.
				if ( !StringUtils.isBlank(pt.getHealthInsuranceNumber())  && Pattern.matches("[A-Z][A-Z][A-Z][A-Z|*][ ][0-9][0-9][0-9][0-9][ ][0-9][0-9]([A-Z]|[0-9])[0-9]",pt.getHealthInsuranceNumber())) {
					AppointmentLists.PatientListText plt = BasePatientDAO.getInstance().getFirstPatient(pt.getHealthInsuranceNumber(),false);
					p.patientActe.setPatient(plt);
				} else {
					p.patientActe.setPatient(pt);
				}
				// The appointment is marked only when a patient was found. When ptappt.p is null,
				// nothing on the page changes.
				nextBillingAppointment.doNotBillThisAppointment();
			}
		}
	}

	/**
	 * Delegates to FmedxBaseDAO to load the Dpacte rows for the given record key.
	 */
	public String[][] getArrDp(String recKey) {
		return FmedxBaseDAO.getInstance().getArrDpacte(recKey);
	}

	/**
	 * Supplies the Dpacte-specific sender for the given lot identifiers.
	 */
	public EnvoieRegie getEnvoieRegie(String[]lots)
	{
		return new EnvoieDpacteRegie(lots);
	}

}
