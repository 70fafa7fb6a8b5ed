/*
 * Builds a titled group holding a diagnostic search field with two toggle buttons to its left. The
 * constructor first creates the children, then fills the control array and tab order, both of
 * which read txtDiagnostic and so need it built already. It then restores the "nostopdx"
 * preference into checkEnable and fires a Selection event, so the field's enabled state follows
 * that preference. Each later toggle of checkEnable enables or disables the field and writes the
 * new state back to the same key.
 */
package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.dossier.hibernate.fmedx.base.BaseConfig_dataDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.control.MyCopyButton;
import ca.ralvivio.fmedx.control.MyEnterButton;
import ca.ralvivio.fmedx.control.search.SearchTextDx;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;
import ca.ralvivio.fmedx.listeners.CheckMouseTrackListener;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.SetFocusTimer;

import java.util.ArrayList;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

public class DiagnosticControl extends BaseGroupControl {
	private static final String TITLE = Messages.getString("DiagnosticControl.DIAGNOSTIC"); //$NON-NLS-1$

	public SearchTextDx txtDiagnostic;

	public Button checkEnable;

	public Button chkCopyCodeDx;

	public DiagnosticControl(Composite parent, int style) {
		super(parent, style);
		this.setText(TITLE);
		
		createChildControl();
		setControlsArray();
		setFocusOrder();
		
		IPreferenceStore store = FmedxPlugin.getPlugin()
				.getPreferenceStore();
		// Reads the value that the selection listener stores on every toggle, so the checkbox
		// keeps its state across sessions.
		checkEnable.setSelection(store.getBoolean("nostopdx"));
		// setSelection alone does not notify listeners; firing Selection here runs the listener so
		// the field's enabled state matches the restored value.
		checkEnable.notifyListeners(SWT.Selection, new Event());
	}

	public static DiagnosticControl getInstance(Composite parent, Integer style) {
		return new DiagnosticControl(parent,style);
	}

	@Override
	public void onPostRecordChange() {
		
			

	}
	
	public void setControlsArray() {
		controlsArray = new Control[1];
		controlsArray[0] = txtDiagnostic;
	}

	/**
	 * Only txtDiagnostic goes in the tab list, so Tab never stops on either button.
	 */
	private void setFocusOrder() {
		List<Control>tempList = new ArrayList<Control>();
		tempList.add( txtDiagnostic );
		
		Control[] list = new Control[tempList.size()];
		
		int i=0;
		for (Control control : tempList) {
			list[i] = control;
			i++;
		}		
		
		this.setTabList(list);
	}

	
	

	private void createChildControl() {
		FormLayout formLayout = new FormLayout();
		formLayout.spacing = 3;
		this.setLayout(formLayout);

		checkEnable = new MyEnterButton(this, 2);
		checkEnable.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// When the control carries no "hasfocus" data, focus is passed straight to the
				// next control, so arriving on this button by focus skips over it.
				if(((Control)e.getSource()).getData("hasfocus") == null){
					((Control)e.getSource()).traverse(SWT.TRAVERSE_TAB_NEXT);
				}
			}});		
		checkEnable.addMouseTrackListener(new CheckMouseTrackListener());
		FormData data = FmedxLayout.createFormData(new FormAttachment(0,3), null, new FormAttachment(0,0), null, -1);
		checkEnable.setLayoutData(data);
		checkEnable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean value = ((Button) e.widget).getSelection();
				// Checked means the field and its inner text are both disabled; unchecked enables
				// them.
				txtDiagnostic.setEnabled(!value)	;
				txtDiagnostic.getCText().setEnabled(!value)	;
				// Focus is scheduled onto the field after a short delay only when it has just been
				// enabled and the button's image is not the enter GIF.
				if(				!value
						&&	!checkEnable.getImage().equals(FmedxPlugin.image.get(FmedxPlugin.GIF_ENTER))){
					FmedxPlugin.nextFocus = new SetFocusTimer(txtDiagnostic, focusTimerDelayShort);
				}
				((Button) e.widget).setSelection(value);
				IPreferenceStore store = FmedxPlugin.getPlugin()
				.getPreferenceStore();
				store.setValue("nostopdx", checkEnable.getSelection());
			}
		});
		
		
		/*
		 * CopyClipboardLabel
		 */
		chkCopyCodeDx = new MyCopyButton(this, 2);
		chkCopyCodeDx.setSelection(false);
		chkCopyCodeDx.addMouseTrackListener(new CheckMouseTrackListener());
		// Controls chain left to right: checkEnable at the left edge, the copy button attached
		// after it, then the search field attached after the copy button and stretched to the
		// right edge (100%).
		data = FmedxLayout.createFormData(new FormAttachment(0,3), null, new FormAttachment(checkEnable,0), null, -1);
		chkCopyCodeDx.setLayoutData(data);
		chkCopyCodeDx.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Re-applies the selection the click produced; this listener has no other effect.
				boolean value = ((Button) e.widget).getSelection();
				((Button) e.widget).setSelection(value);
			}
		});
		
		int bNoButton = 2;
		txtDiagnostic = new SearchTextDx(this, 0, 
				SWT.BORDER			, 
				SWT.SINGLE			, 
				14					, 
				2					, 	
				bNoButton			, 
				10					, 
				BaseConfig_dataDAO.getInstance().getDxBaseSearchView()
				); 
		data = FmedxLayout.createFormData(new FormAttachment(0,0), null, new FormAttachment(chkCopyCodeDx,0), new FormAttachment(100,0), -1);
		txtDiagnostic.setLayoutData(data);
		
		//Instruction to command row 
		WidgetObjectSimple wos = new WidgetObjectSimple();
		// Binds txtDiagnostic to the field name "codedx" with type "s".
		wos.setHibName("codedx");
		wos.setHibType("s");
		wos.setWObject(txtDiagnostic);
		
	}
}
