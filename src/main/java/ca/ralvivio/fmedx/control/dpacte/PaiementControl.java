/*
 * Builds a group box of money and payment-status inputs: two money fields, a read-only status
 * combo and a check box, in columns ending at 25%, 53%, 70% and 100% of the width. A toggle at the
 * left disables all four inputs at once. The constructor creates the children, fills the inherited
 * controlsArray and sets the tab list. It then reads the nostophon preference and applies it
 * through checkEnableSelected, the same method the toggle's listener calls. Each input is paired
 * with a field name and type code through WidgetObjectSimple.
 */
package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.control.MoneyText;
import ca.ralvivio.control.MyButton;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.Status_Fact;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.control.MyEnterButton;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;
import ca.ralvivio.fmedx.listeners.CheckMouseTrackListener;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.SetFocusTimer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class PaiementControl extends BaseGroupControl {

	private static final String TITLE = Messages.getString("PaiementControl.HONORAIRES_ETAT_DU_PAIEMENT");
	private static final String FACT = Messages.getString("PaiementControl.FACTURES");
	private static final String ETAT = Messages.getString("PaiementControl.ETAT");
	private static final String PAYE = Messages.getString("PaiementControl.PAYES");
	private static final String REF = Messages.getString("PaiementControl.REFACTURATION");
	private static final String COR = Messages.getString("PaiementControl.A_CORRIGER");
	private static final String TO_VALIDE_TT = Messages.getString("PaiementControl.LORSQUE_COCHEE_DP_REFACTUREE_DEVEZ_CORRIGER");
	
	public MoneyText txtHonor;
	public MoneyText txtHonorPaye;
	public Combo cmbStatusFact;
	public MyButton btnToValid;
	public Button checkEnable;

	/**
	 * Initialised before the constructor body runs, so the store is ready when the constructor
	 * reads nostophon; the toggle listener writes to it.
	 */
	protected IPreferenceStore store = FmedxPlugin.getPlugin()
	.getPreferenceStore();

	public PaiementControl(Composite parent, int style) {
		super(parent, style);
		setText(TITLE);
		createChildControl();
		setControlsArray();
		setFocusOrder();
		// Applied by calling checkEnableSelected directly rather than firing the listener, so
		// startup neither rewrites the preference nor schedules a focus change.
		boolean value = store.getBoolean("nostophon");
		checkEnable.setSelection(value);
		checkEnableSelected(value);
	}
	
	public static PaiementControl getInstance(Composite parent, Integer style) {
		return new PaiementControl(parent, style);
	}

	/**
	 * Slot order is total, status combo, check box, then paid amount; it needs createChildControl
	 * to have run.
	 */
	public void setControlsArray() {
		controlsArray = new Control[4];
		controlsArray[0] = this.txtHonor;
		controlsArray[1] = this.cmbStatusFact;
		controlsArray[2] = this.btnToValid;
		controlsArray[3] = this.txtHonorPaye;
	}

	private void setFocusOrder() {
		List<Control> tempList = new ArrayList<Control>();
		Control[] list = new Control[tempList.size()];
		int i = 0;
		for (Iterator<Control> iter = tempList.iterator(); iter
				.hasNext();) {
			list[i] = iter.next();
			i++;
		}
		this.setTabList(list);
	}

	@Override
	public void onPostRecordChange() {

	}
	
	private void createChildControl() {
		FormLayout formLayout = new FormLayout();
		formLayout.spacing = 3;
		setLayout(formLayout);
		
		checkEnable = new MyEnterButton(this, SWT.TOGGLE);
		checkEnable.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Without a hasfocus data value on the toggle, gaining focus passes it to the next
				// tab item.
				if (((Control)e.getSource()).getData("hasfocus") == null) {
					((Control)e.getSource()).traverse(SWT.TRAVERSE_TAB_NEXT);
				}
			}
		});
		checkEnable.addMouseTrackListener(new CheckMouseTrackListener());
		checkEnable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Selected disables all four inputs. On release, focus goes to txtHonor after a
				// short delay unless the button shows the GIF_ENTER image. The new state is stored
				// under nostophon.
				boolean value = ((Button)e.widget).getSelection();
				checkEnableSelected(value);
				if (!value && !checkEnable.getImage().equals(FmedxPlugin.image.get(FmedxPlugin.GIF_ENTER))) {
				FmedxPlugin.nextFocus = new SetFocusTimer(txtHonor, focusTimerDelayShort);
				}
				((Button)e.widget).setSelection(value);
				store.setValue("nostophon", value);
			}
		});
		
		
		Label lblHonor = new Label(this, SWT.NULL);
		lblHonor.setText(FACT);
		// First column: the label is indented 25 pixels and ends at 25% width; the toggle sits
		// below it at the left edge, with txtHonor to the toggle's right.
		FormData fd = FmedxLayout.createFormData(
				new FormAttachment(0, 0), null,
				new FormAttachment(0, 25), new FormAttachment(25, 0), -1);
		lblHonor.setLayoutData(fd);
		
		fd = FmedxLayout.createFormData(
				new FormAttachment(lblHonor, LibPlugin.getAjustedPosition()), null, new FormAttachment(0, 0), null, -1);
		this.checkEnable.setLayoutData(fd);
		
		txtHonor = new MoneyText(this, 2048);
		fd = FmedxLayout.createFormData(
				new FormAttachment(lblHonor, 0), null,
				new FormAttachment(checkEnable, 0), new FormAttachment(25, 0), -1);
		txtHonor.setLayoutData(fd);
		// The total field is paired with name dp_hontot and type code d, with setCharLimit(7) and
		// setNombreDec(2).
		WidgetObjectSimple wos = new WidgetObjectSimple();
		wos.setHibName("dp_hontot");
		wos.setHibType("d");
		wos.setCharLimit(7);
		wos.setNombreDec(2);
		wos.setWObject(txtHonor);
		
		Label lblStatus = new Label(this, SWT.NULL);
		lblStatus.setText(ETAT);
		fd = FmedxLayout.createFormData(
				new FormAttachment(0, 0), null,
				new FormAttachment(txtHonor), new FormAttachment(53, 0), -1);
		lblStatus.setLayoutData(fd);
		
		
		cmbStatusFact = new Combo(this, SWT.BORDER|SWT.READ_ONLY);
		// Each Status_Fact becomes one item made of its description, " - ", then its status; for
		// description A and status 3 the item reads "A - 3". The same array goes to setComboChoix,
		// so combo index i and array index i name the same status.
		Status_Fact[] status = Status_Fact.getAllStatusFact();
		String[] stat_fact = new String[status.length];
		for (int i=0; i<status.length; i++) {
			stat_fact[i] = status[i].getDescription() + " - " + status[i].getStatus();
			cmbStatusFact.add(stat_fact[i]);			
		}
		// On Mac the combo is shifted 2 pixels up and 5 pixels left; elsewhere it lines up under
		// its label.
		fd = FmedxLayout.createFormData(
				new FormAttachment(lblStatus, FmedxPlugin.onMac?-2:0, SWT.DEFAULT), null,
				new FormAttachment(txtHonor, FmedxPlugin.onMac?-5:0), new FormAttachment(53, 0), -1);
		cmbStatusFact.setLayoutData(fd);
		wos = new WidgetObjectSimple();
		wos.setComboChoix(stat_fact);
		wos.setHibName("status_fact");
		wos.setHibType("i");
		wos.setWObject(cmbStatusFact);

		Label lblHonorPaye = new Label(this, SWT.NULL);
		lblHonorPaye.setText(PAYE);
		fd = FmedxLayout.createFormData(
				new FormAttachment(0, 0), null,
				new FormAttachment(cmbStatusFact), new FormAttachment(70, 0), -1);		
		lblHonorPaye.setLayoutData(fd);
		
		txtHonorPaye = new MoneyText(this, 2048);
		fd = FmedxLayout.createFormData(
				new FormAttachment(lblHonorPaye, 0, SWT.DEFAULT), null,
				new FormAttachment(cmbStatusFact, 0), new FormAttachment(70, 0), -1);
		txtHonorPaye.setLayoutData(fd);
		// The paid amount uses the same limits and type code as the total, under name montpaye.
		wos = new WidgetObjectSimple();
		wos.setHibName("montpaye");
		wos.setHibType("d");
		wos.setCharLimit(7);
		wos.setNombreDec(2);
		wos.setWObject(txtHonorPaye);

		Label lblToValid = new Label(this, SWT.NULL);
		lblToValid.setText(REF);
		fd = FmedxLayout.createFormData(
				new FormAttachment(0, 0), null,
				new FormAttachment(txtHonorPaye), new FormAttachment(100, 0), -1);
		lblToValid.setLayoutData(fd);

		btnToValid = new MyButton(this, SWT.CHECK);
		btnToValid.setText(COR);
		btnToValid.setToolTipText(TO_VALIDE_TT);
		fd = FmedxLayout.createFormData(
				new FormAttachment(lblToValid, 0), null,
				new FormAttachment(txtHonorPaye, 0), new FormAttachment(100, 0), -1);
		btnToValid.setLayoutData(fd);
		// The check box is paired with name tovalid and type code i.
		wos = new WidgetObjectSimple();
		wos.setHibName("tovalid");
		wos.setHibType("i");
		wos.setWObject(btnToValid);
	}
	/**
	 * Shared by the constructor and the toggle listener: true disables txtHonor, the combo, the
	 * check box and txtHonorPaye, and false enables them. All four must already exist.
	 */
	protected void checkEnableSelected(boolean value) {
		txtHonor.setEnabled(!value);
		cmbStatusFact.setEnabled(!value);
		btnToValid.setEnabled(!value);
		this.txtHonorPaye.setEnabled(!value);
	}
}
