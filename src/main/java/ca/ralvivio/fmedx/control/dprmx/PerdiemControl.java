/*
 * Group box, titled with the localized per-diem total label, that holds a single MoneyText pinned
 * by a FormLayout to the top-left of the box. It binds that field through a WidgetObjectSimple to
 * the name "total_pd" with type code "d".
 */
package ca.ralvivio.fmedx.control.dprmx;

import ca.ralvivio.control.MoneyText;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;
import ca.ralvivio.util.FmedxLayout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

public class PerdiemControl extends BaseGroupControl {
	private static final String TOTAL = Messages.getString("PerdiemControl.TOTAL_PER_DIEM"); //$NON-NLS-1$
	public MoneyText	txtPerdiem;
	public PerdiemControl(Composite parent, int style) {
		super(parent, style);
		setText(TOTAL);
		setLayout(new FormLayout());
		FormData data = FmedxLayout.createFormData(new FormAttachment(0), null , new FormAttachment(0), null, 100 );
		txtPerdiem = new MoneyText(this,SWT.BORDER,1,1);
		txtPerdiem.setLayoutData(data);
		
		WidgetObjectSimple wos = new WidgetObjectSimple();
		wos.setHibName("total_pd");
		wos.setHibType("d");
		wos.setWObject(txtPerdiem);
	}
	
	/**
	 * Does nothing after a record change; the group has no derived values to refresh.
	 */
	public void onPostRecordChange(){}
}
