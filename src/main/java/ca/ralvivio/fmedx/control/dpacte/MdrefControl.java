/*
 * Builds the referring-physician group: a toggle that disables the physician search field, a copy
 * toggle and the search field itself, laid out left to right. The disable toggle's state is kept
 * in the preference store under nostopnoprofr. The constructor loads it and fires the toggle's
 * selection listeners so the field's enabled state matches, and each later selection writes it
 * back. The search field is handed to a WidgetObjectSimple with hib name noprofr and type s.
 */
package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.control.MyCopyButton;
import ca.ralvivio.fmedx.control.MyEnterButton;
import ca.ralvivio.fmedx.control.search.SearchTextMdRef;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

public class MdrefControl extends BaseGroupControl {
	private final static String TITLE= Messages.getString("MdrefControl.MEDECIN_REFERANT"); //$NON-NLS-1$
	public SearchTextMdRef txtMdRef;
	public Button checkEnable;
	public Button chkCopyMdRef;

	/**
	 * @wbp.parser.constructor
	 */
	public MdrefControl(final Composite parent, final int style) {
		super(parent, style);
		setText(TITLE);
		createChildControl();

		setControlsArray();
		setFocusOrder();
		// Runs after createChildControl because the selection listener it fires touches both
		// checkEnable and txtMdRef.
		final IPreferenceStore store= FmedxPlugin.getPlugin().getPreferenceStore();
		checkEnable.setSelection(store.getBoolean("nostopnoprofr")); //$NON-NLS-1$
		// notifyListeners sets the event's widget to checkEnable, so the listener's cast of
		// e.widget works. At startup this follows the same path as a click, including writing the
		// preference back and possibly scheduling focus on the search field.
		checkEnable.notifyListeners(SWT.Selection, new Event());
	}


	public static MdrefControl getInstance(final Composite parent, final Integer style) {

		return new MdrefControl(parent, style);
	}

	/**
	 * Only the search field is registered; neither toggle is.
	 */
	public void setControlsArray() {
		controlsArray = new Control[] {txtMdRef};
	}

	/**
	 * The tab list holds only the search field, so Tab does not stop on either toggle.
	 */
	private void setFocusOrder() {
		List<Control> tempList= new ArrayList<Control>();
		tempList.add(txtMdRef);
		Control[] list= new Control[tempList.size()];
		int i= 0;
		for (final Iterator<Control> iter= tempList.iterator(); iter.hasNext();) {
			list[i]= (Control) iter.next();
			i++;
		}
		setTabList(list);
	}

	/**
	 * Creates the child widgets of the group.
	 */
	private void createChildControl() {



		final FormLayout formLayout= new FormLayout();
		formLayout.spacing= 3;
		this.setLayout(formLayout);

		checkEnable= new MyEnterButton(this, SWT.TOGGLE);
		checkEnable.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				// Unless the button carries a hasfocus data value, focus arriving on the toggle is
				// passed straight on to the next control in tab order.
				if (((Control)e.getSource()).getData("hasfocus") == null) {
					((Control)e.getSource()).traverse(SWT.TRAVERSE_TAB_NEXT);
				}
			}
		});
		checkEnable.addMouseTrackListener(new CheckMouseTrackListener());
		// The toggle sits at the left edge; the copy toggle and then the search field attach to
		// its right in turn.
		FormData data= FmedxLayout.createFormData(new FormAttachment(0,3), null, new FormAttachment(0,0), null, -1);
		checkEnable.setLayoutData(data);
		checkEnable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Selected means the search field is disabled. Deselecting enables the field and,
				// unless the button currently shows the enter image, assigns FmedxPlugin.nextFocus
				// a timer that moves focus into the field after focusTimerDelayShort.
				final boolean value= ((Button)e.widget).getSelection();
				txtMdRef.setEnabled(!value);
				txtMdRef.getCText().setEnabled(!value);
				if (!value && ! checkEnable.getImage().equals(FmedxPlugin.image.get(FmedxPlugin.GIF_ENTER))) {
					FmedxPlugin.nextFocus= new SetFocusTimer(txtMdRef.getCText(), focusTimerDelayShort);
				}
				((Button)e.widget).setSelection(value);
				final IPreferenceStore store= FmedxPlugin.getPlugin().getPreferenceStore();
				// The preference is rewritten on every selection, including the one fired by the
				// constructor.
				store.setValue("nostopnoprofr", checkEnable.getSelection()); //$NON-NLS-1$
			}
		});


		chkCopyMdRef= new MyCopyButton(this, SWT.TOGGLE);
		// Starts unselected on each construction; unlike checkEnable, its state is neither read
		// from nor written to preferences.
		chkCopyMdRef.setSelection(false);

		chkCopyMdRef.addMouseTrackListener(new CheckMouseTrackListener());
		data= FmedxLayout.createFormData(new FormAttachment(0,3), null, new FormAttachment(checkEnable,0), null, -1);
		chkCopyMdRef.setLayoutData(data);
		chkCopyMdRef.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				final boolean value= ((Button)e.widget).getSelection();
				((Button)e.widget).setSelection(value);
			}
		});



		// The field fills the space from the copy toggle to the right edge of the group.
		txtMdRef= new SearchTextMdRef(this, 0, SWT.BORDER, 7, 14, 3, 2, 9, true);
		data= FmedxLayout.createFormData(new FormAttachment(0,0), null, new FormAttachment(chkCopyMdRef,0), new FormAttachment(100,0), -1);
		txtMdRef.setLayoutData(data);
		WidgetObjectSimple wos= new WidgetObjectSimple();
		wos.setHibName("noprofr"); //$NON-NLS-1$
		wos.setHibType("s"); //$NON-NLS-1$
		wos.setWObject(txtMdRef);
	}

	@Override
	public void onPostRecordChange() {
		// not used
	}
}
