/*
 * Shows an edit dialog for one Modif_oto_c, built the same way as the code dialog but with three
 * fields. The constructor copies the key, moddef and description into childTemp and calls
 * createChilds. createChilds fills the fields and adds listeners that update childTemp. open shows
 * the shell and returns childTemp after UI.waitForWindowToClose, with childTemp set to null when
 * cancel was used; the object passed in is only read.
 */
package ca.ralvivio.fmedx.control.dpacte.window;

import ca.ralvivio.controls.form.FormMaskedText;
import ca.ralvivio.dossier.hibernate.valid.Modif_oto_c;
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

public class ModifierModifOtoC {
	private static final String OK = Messages.getString("FmedxPlugin.OK");
	private static final String ANNULER = Messages.getString("FmedxPlugin.ANNULER");
	private final Shell dialog;
	private final FormToolkit toolkit;
	
	/**
	 * Edited copy handed back by open; null after cancel.
	 */
	protected Modif_oto_c childTemp;
	/**
	 * Original object; read only, to seed childTemp and the field texts.
	 */
	protected Modif_oto_c child;
	
	public ModifierModifOtoC(Shell parent, Modif_oto_c child) {
		this.child = child;
		// Copied untrimmed, so a field the user never touches returns with its original value,
		// padding included.
		childTemp = new Modif_oto_c();
		childTemp.setCle(child.getCle());
		childTemp.setModdef(child.getModdef());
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
		MyLabel lblDesc = new MyLabel(parent, "Description", SWT.NONE, toolkit);
		FormMaskedText txtCle = new FormMaskedText(parent, toolkit, "A", 16, 16);
		// The "999" mask is three characters long, the same width setWidgetText pads to.
		FormMaskedText txtDef = new FormMaskedText(parent, toolkit, "999", 16, 16);
		FormMaskedText txtDesc = new FormMaskedText(parent, toolkit, Vfp.replicate("!", 50), 16, 8);
		// These run before the listeners are attached, so they do not change childTemp.
		txtCle.setText(child.getCle());
		txtDef.setText(child.getModdef().trim());
		txtDesc.setText(child.getDescr().trim());
		txtCle.getMyText().setEditable(false);
		MyButton btnOk = new MyButton(parent, OK, 8, toolkit);
		MyButton btnCancel = new MyButton(parent, ANNULER, 8, toolkit);
		
		txtCle.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if (((Control) e.widget).isFocusControl()) {
					childTemp.setCle(((Text) e.widget).getText());
				}
			}});
		// Records typed text only while the field has focus; text set by code on an unfocused
		// field is ignored.
		txtDef.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if (((Control) e.widget).isFocusControl()) {
					childTemp.setModdef(((Text) e.widget).getText());
				}
			}
		});
		// On focus loss, the normalised value from setWidgetText overwrites what the modify
		// listener stored, keeping childTemp equal to the displayed text.
		txtDef.addFocusListener(new FocusAdapter(){

			@Override
			public void focusLost(FocusEvent e) {
				String s = setWidgetText(e);
				childTemp.setModdef(s);
			}});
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
		// Label row at 5% from the top with columns 5-15%, 15-40% and 40-95%; the field row below
		// reuses the same splits.
		data.top = new FormAttachment(5);
		data.left = new FormAttachment(5);
		data.right = new FormAttachment(15);
		lblCle.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(5);
		data.left = new FormAttachment(15);
		data.right = new FormAttachment(40);
		lblDef.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(5);
		data.left = new FormAttachment(40);
		data.right = new FormAttachment(95);
		lblDesc.setLayoutData(data);
		
		data = new FormData();
		// Fields attach below lblCle; the description field stretches to 5 pixels inside the right
		// edge.
		data.top = new FormAttachment(lblCle.getControl());
		data.left = new FormAttachment(5);
		data.right = new FormAttachment(15);
		txtCle.getControl().setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(lblCle.getControl());
		data.left = new FormAttachment(15);
		data.right = new FormAttachment(40);
		txtDef.getControl().setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(lblCle.getControl());
		data.left = new FormAttachment(40);
		data.right = new FormAttachment(100, - 5);
		txtDesc.getControl().setLayoutData(data);
		
		data = new FormData();
		// OK hangs off Cancel's left side and Cancel is pinned 5 pixels from the right edge, both
		// below the field row and 100 pixels wide.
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
	 * Trims the text; a length of 1 or 2 is replaced by Vfp.padL(s, 3, "0") and written back. For
	 * example, "7" is padded to width 3, while "" or a 3-character value is returned as trimmed
	 * without touching the widget.
	 */
	protected String setWidgetText(FocusEvent e) {
		String s = ((Text) e.widget).getText().trim();
		if (s.length() > 0 && s.length() < 3) {
			s = Vfp.padL(s, 3, "0");
			((Text) e.widget).setText(s);
		}
		return s;
	}
	
	/**
	 * Nulling childTemp before close is how open signals a cancelled edit.
	 */
	protected void cancel() {
		childTemp = null;
		dialog.close();
	}

	/**
	 * childTemp is left as edited and returned by open.
	 */
	protected void ok() {
		dialog.close();
	}

	public Modif_oto_c open() {
		dialog.pack();
		// The fixed 500 by 140 size overrides the packed size before centring.
		dialog.setSize(new Point(500, 140));
		UI.centerComposite(dialog, dialog.getParent());
		dialog.open();
		UI.waitForWindowToClose(dialog);
		return childTemp;
	}
}
