/*
 * Shows an edit dialog for one Cod_oto_c. The constructor copies the seven fields of the given
 * object into childTemp, builds the shell and calls createChilds. createChilds fills the masked
 * fields from the original and adds listeners that write user edits back into childTemp. open
 * packs, sizes and opens the shell, then calls UI.waitForWindowToClose and returns childTemp.
 * cancel sets childTemp to null and ok leaves it as edited, and this class only reads the object
 * passed in, so callers get either a separate edited copy or null.
 */
package ca.ralvivio.fmedx.control.dpacte.window;

import ca.ralvivio.controls.form.FormMaskedText;
import ca.ralvivio.dossier.hibernate.valid.Cod_oto_c;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.ofys.ui.controls.form.MyButton;
import ca.ralvivio.ofys.ui.controls.form.MyLabel;
import ca.ralvivio.ofys.ui.library.UI;
import ca.ralvivio.util.Vfp;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ModifierCodeOtoC {
	private static final String OK = Messages.getString("FmedxPlugin.OK");
	private static final String ANNULER = Messages.getString("FmedxPlugin.ANNULER");
	private final Shell dialog;
	private final FormToolkit toolkit;
	
	/**
	 * Working copy returned by open; cancel sets it to null so the caller can tell a cancelled
	 * edit from an accepted one.
	 */
	protected Cod_oto_c childTemp;
	/**
	 * Object being edited; only read here, to seed childTemp and the field texts.
	 */
	protected Cod_oto_c child;
	
	public ModifierCodeOtoC(Shell parent, Cod_oto_c child) {
		this.child = child;
		// Values are copied untrimmed, while the widgets below show trimmed text, so any field the
		// user never edits comes back exactly as it was in child.
		childTemp = new Cod_oto_c();
		childTemp.setCle(child.getCle());
		childTemp.setCodedef(child.getCodedef());
		childTemp.setCodecab(child.getCodecab());
		childTemp.setCodeext(child.getCodeext());
		childTemp.setCodehos(child.getCodehos());
		childTemp.setCodeurg(child.getCodeurg());
		childTemp.setDescr(child.getDescr());
		dialog = new Shell(parent, SWT.BORDER | SWT.CLOSE | SWT.TITLE);
		dialog.setText("Modification de codes automatiques");
		dialog.setBackground(LibPlugin.white);
		
		FormLayout layout = new FormLayout();
		layout.marginBottom = 5;
		layout.marginTop = 5;
		layout.marginLeft = 5;
		layout.marginRight = 5;
		layout.spacing = 5;
		dialog.setLayout(layout);
		
		toolkit = new FormToolkit(dialog.getDisplay());
		
		this.createChilds(dialog);
	}

	private void createChilds(final Shell parent) {
		MyLabel lblCle = new MyLabel(parent, "Lettre", SWT.NONE, toolkit);
		MyLabel lblDef = new MyLabel(parent, "D\ufffdfaut", SWT.NONE, toolkit);
		MyLabel lblCab = new MyLabel(parent, "Cabinet", SWT.NONE, toolkit);
		MyLabel lblExt = new MyLabel(parent, "Cl. ext", SWT.NONE, toolkit);
		MyLabel lblHosp = new MyLabel(parent, "Hospit", SWT.NONE, toolkit);
		MyLabel lblUrg = new MyLabel(parent, "Urgence", SWT.NONE, toolkit);
		MyLabel lblDesc = new MyLabel(parent, "Description", SWT.NONE, toolkit);
		// The code masks "99999" are five characters long, the same width setWidgetText pads to.
		FormMaskedText txtCle = new FormMaskedText(parent, toolkit, "A", 16, 16);
		FormMaskedText txtDef = new FormMaskedText(parent, toolkit, "99999", 16, 16);
		FormMaskedText txtCab = new FormMaskedText(parent, toolkit, "99999", 16, 16);
		FormMaskedText txtExt = new FormMaskedText(parent, toolkit, "99999", 16, 16);
		FormMaskedText txtHosp = new FormMaskedText(parent, toolkit, "99999", 16, 16);
		FormMaskedText txtUrg = new FormMaskedText(parent, toolkit, "99999", 16, 16);
		FormMaskedText txtDesc = new FormMaskedText(parent, toolkit, Vfp.replicate("!", 50), 16, 8);
		// These setText calls run before any listener is attached, so they never reach childTemp.
		txtCle.setText(child.getCle());
		txtDef.setText(child.getCodedef().trim());
		txtCab.setText(child.getCodecab().trim());
		txtExt.setText(child.getCodeext().trim());
		txtHosp.setText(child.getCodehos().trim());
		txtUrg.setText(child.getCodeurg().trim());
		txtDesc.setText(child.getDescr().trim());
		txtCle.getMyText().setEditable(false);
		MyButton btnOk = new MyButton(parent, OK, 8, toolkit);
		MyButton btnCancel = new MyButton(parent, ANNULER, 8, toolkit);
		
		// Each modify listener copies the text into childTemp only while its field has focus, so
		// text set by code on an unfocused field is not recorded.
		txtCle.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if (((Control) e.widget).isFocusControl()) {
					childTemp.setCle(((Text) e.widget).getText());
				}
			}});
		txtDef.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if (((Control) e.widget).isFocusControl()) {
					childTemp.setCodedef(((Text) e.widget).getText());
				}
			}
		});
		// On leaving the field, the trimmed and possibly padded value replaces whatever the modify
		// listener stored, so childTemp ends up with the text the widget now shows.
		txtDef.addFocusListener(new FocusAdapter(){

			@Override
			public void focusLost(FocusEvent e) {
				String s = setWidgetText(e);
				childTemp.setCodedef(s);
			}});
		txtCab.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if (((Control) e.widget).isFocusControl()) {
					childTemp.setCodecab(((Text) e.widget).getText());
				}
			}
		});
		txtCab.addFocusListener(new FocusAdapter(){

			@Override
			public void focusLost(FocusEvent e) {
				String s = setWidgetText(e);
				childTemp.setCodecab(s);
			}});
		txtExt.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if (((Control) e.widget).isFocusControl()) {
					childTemp.setCodeext(((Text) e.widget).getText());
				}
			}
		});
		txtExt.addFocusListener(new FocusAdapter(){

			@Override
			public void focusLost(FocusEvent e) {
				String s = setWidgetText(e);
				childTemp.setCodeext(s);
			}});
		txtHosp.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if (((Control) e.widget).isFocusControl()) {
					childTemp.setCodehos(((Text) e.widget).getText());
				}
			}
		});
		txtHosp.addFocusListener(new FocusAdapter(){

			@Override
			public void focusLost(FocusEvent e) {
				String s = setWidgetText(e);
				childTemp.setCodehos(s);
			}});
		txtUrg.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if (((Control) e.widget).isFocusControl()) {
					childTemp.setCodeurg(((Text) e.widget).getText());
				}
			}
		});
		txtUrg.addFocusListener(new FocusAdapter(){

			@Override
			public void focusLost(FocusEvent e) {
				String s = setWidgetText(e);
				childTemp.setCodeurg(s);
			}});
		// The description has no focus-loss handler, so childTemp keeps its text as typed,
		// untrimmed.
		txtDesc.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if (((Control) e.widget).isFocusControl()) {
					childTemp.setDescr(((Text) e.widget).getText());
				}
			}
		});
		btnOk.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				ok();
			}
		});
		btnCancel.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				cancel();
			}
		});

		// Layout Start
		FormData data = new FormData();
		// Labels share one row at 5% from the top; the key column spans 5-10%, the next five
		// columns take 10% each up to 60%, and the description runs from 60% to 95%.
		data.top = new FormAttachment(5);
		data.left = new FormAttachment(5);
		data.right = new FormAttachment(10);
		lblCle.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(5);
		data.left = new FormAttachment(10);
		data.right = new FormAttachment(20);
		lblDef.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(5);
		data.left = new FormAttachment(20);
		data.right = new FormAttachment(30);
		lblCab.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(5);
		data.left = new FormAttachment(30);
		data.right = new FormAttachment(40);
		lblExt.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(5);
		data.left = new FormAttachment(40);
		data.right = new FormAttachment(50);
		lblHosp.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(5);
		data.left = new FormAttachment(50);
		data.right = new FormAttachment(60);
		lblUrg.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(5);
		data.left = new FormAttachment(60);
		data.right = new FormAttachment(95);
		lblDesc.setLayoutData(data);
		
		data = new FormData();
		// Every field is attached below lblCle, so the field row sits under the label row and
		// reuses the label columns; the description instead stretches to 5 pixels inside the right
		// edge.
		data.top = new FormAttachment(lblCle.getControl());
		data.left = new FormAttachment(5);
		data.right = new FormAttachment(10);
		txtCle.getControl().setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(lblCle.getControl());
		data.left = new FormAttachment(10);
		data.right = new FormAttachment(20);
		txtDef.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(lblCle.getControl());
		data.left = new FormAttachment(20);
		data.right = new FormAttachment(30);
		txtCab.getControl().setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(lblCle.getControl());
		data.left = new FormAttachment(30);
		data.right = new FormAttachment(40);
		txtExt.getControl().setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(lblCle.getControl());
		data.left = new FormAttachment(40);
		data.right = new FormAttachment(50);
		txtHosp.getControl().setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(lblCle.getControl());
		data.left = new FormAttachment(50);
		data.right = new FormAttachment(60);
		txtUrg.getControl().setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(lblCle.getControl());
		data.left = new FormAttachment(60);
		data.right = new FormAttachment(100, - 5);
		txtDesc.getControl().setLayoutData(data);

		data = new FormData();
		// Buttons go below the field row: Cancel is pinned 5 pixels from the right edge and OK is
		// attached to Cancel's left side, so the two 100-pixel buttons stay right-aligned
		// together.
		data.top = new FormAttachment(txtCle.getControl());
		data.right = new FormAttachment(btnCancel.getControl());
		data.width = 100;
		btnOk.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(txtCle.getControl());
		data.right = new FormAttachment(100, - 5);
		data.width = 100;
		btnCancel.setLayoutData(data);
		// Layout ends
		
		txtDef.setFocus();
	}

	/**
	 * Returns the trimmed text; when its length is 1 to 4, the text is replaced by Vfp.padL(s, 5,
	 * "0") and written back into the widget. For example, "42" (length 2) goes through padL, while
	 * an empty entry or a 5-character one is returned trimmed and the widget is left as is.
	 */
	protected String setWidgetText(FocusEvent e) {
		String s = ((Text) e.widget).getText().trim();
		if (s.length() > 0 && s.length() < 5) {
			s = Vfp.padL(s, 5, "0");
			((Text) e.widget).setText(s);
		}
		return s;
	}
	
	/**
	 * Clearing childTemp before closing is what makes open return null for a cancelled edit.
	 */
	protected void cancel() {
		childTemp = null;
		dialog.close();
	}

	/**
	 * Leaves childTemp as edited, so open returns it; no handler here clears it when the title-bar
	 * close button is used, so that path also returns the edited copy.
	 */
	protected void ok() {
		dialog.close();
	}

	public Cod_oto_c open() {
		// The fixed 800 by 140 size set next replaces the packed size before the shell is centred
		// and opened.
		dialog.pack();
		dialog.setSize(new Point(800, 140));
		UI.centerComposite(dialog, dialog.getParent());
		dialog.open();
		UI.waitForWindowToClose(dialog);
		// Read only after the wait call returns, so it reflects every listener update and any
		// reset by cancel.
		return childTemp;
	}
}
