/*
 * Holds a checkbox, entry and exit date fields and an auto-code field for a Dp Acte page. Ticking
 * the checkbox clears and disables both dates, and its state is saved in the "nostopdatees"
 * preference and reapplied in the constructor by firing the selection listener. The tab list
 * always holds the entry field and holds the exit field only while sortieCanHaveFocus is true;
 * leaving the entry field by keyboard sets the flag from whether it has text, and moving the mouse
 * over the exit field sets it back. Tabbing forward out of the exit or auto-code field schedules
 * focus onto the ActesControl.
 */
package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseCompositeControl;
import ca.ralvivio.fmedx.control.MyEnterButton;
import ca.ralvivio.fmedx.control.dpacte.actes.ActesControl;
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
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

/**
 * <p>EntreSortieControl est une classe qui permet d'afficher les champs
 * "date d'entrée" et "date de sortie" dans les pages "Dp Acte".</p>
 * 
 */
public class EntreSortieControl extends BaseCompositeControl {
	private static final String ENTRE = Messages.getString("EntreSortieControl.ENTREE"); 
	private static final String EXIT = Messages.getString("EntreSortieControl.SORTIE"); 

	/**
	 * Public widgets, read and written directly by other classes.
	 */
	public FmedxDateText txtEntree;
	public FmedxDateText txtSortie;
	public FmedxMaskedText txtCodeAuto;
	protected ActesControl actesControl;
	public Button checkEnable;

	public Button addDp;

	/**
	 * SortieCanHaveFocus est une variable qui controle quelle champ
	 *  peut avoir le focus défini le tablist.
	 */
	private boolean sortieCanHaveFocus = true;

	/**
	 * EntreSortieControl est le constructeur de la classe.
	 * 
	 * @param parent Composite
	 * @param actesControl
	 * @param style
	 */
	public EntreSortieControl(Composite parent, ActesControl actesControl, int style) {
		// createChildControl must run before setControlsArray and setFocusOrder, which read the
		// date fields it creates.
		super(parent, style);
		createChildControl();

		setControlsArray();
		setFocusOrder();
		this.actesControl = actesControl;
		

		// Firing the selection event applies the stored state: a saved true disables and empties
		// both dates, and the listener writes the same value back to the store.
		IPreferenceStore store = FmedxPlugin.getPlugin().getPreferenceStore();
		this.checkEnable.setSelection(store.getBoolean("nostopdatees"));
		this.checkEnable.notifyListeners(SWT.Selection, new Event());
		
	}


	/**
	 * 
	 * @param parent
	 * @param actesControl
	 * @param style
	 * @return
	 */
	public static EntreSortieControl getInstance(Composite parent, ActesControl actesControl, Integer style) {
		return new EntreSortieControl(parent, actesControl, style);
	}

	/**
	 * Défini le tableau des composant pour la validation des champs.
	 */
	public void setControlsArray() {
		// The inherited array holds exactly the two date controls, entry first.
		controlsArray = new Control[2];
		controlsArray[0] = this.txtEntree.getControl();
		controlsArray[1] = this.txtSortie.getControl();
	}

	/**
	 * Gère l'ordre du focus entre les champs selon la valeur de sortieCanHaveFocus.
	 */
	private void setFocusOrder() {
		// Builds the tab list: only the entry field when sortieCanHaveFocus is false, entry then
		// exit when it is true.
		List<Control> tempList = new ArrayList<Control>();
		tempList.add(this.txtEntree.getControl());
		if (this.isSortieCanHaveFocus() == true)
			tempList.add(this.txtSortie.getControl());

		Control list[] = new Control[tempList.size()];
		int i = 0;
		for (Control control : tempList) {
			list[i] = control; 
			i++;
		}
		this.setTabList(list);
	}

	/**
	 * Crée tous les objets graphiques du composite.
	 */
	private void createChildControl() {

		FormLayout formLayout = new FormLayout();
		formLayout.spacing = 3;
		this.setLayout(formLayout);

		checkEnable = new MyEnterButton(this,2);
		checkEnable.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Focus arriving on the checkbox is passed on to the next tab control unless the
				// control carries "hasfocus" data.
				if (((Control)e.getSource()).getData("hasfocus") == null) {
					((Control)e.getSource()).traverse(SWT.TRAVERSE_TAB_NEXT);
				}
			}
		});
		checkEnable.addMouseTrackListener(new CheckMouseTrackListener());
		checkEnable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean value = ((Button)e.widget).getSelection();
				// Checked means both dates are disabled and emptied; unchecked re-enables them
				// and, unless the checkbox shows the enter image, schedules focus onto the entry
				// field.
				txtEntree.setEnabled(!value);
				txtSortie.setEnabled(!value);
				if (value) {
					txtEntree.setText("");
					txtSortie.setText("");
				} else {
					if (!checkEnable.getImage().equals(FmedxPlugin.image.get(FmedxPlugin.GIF_ENTER))) {
						FmedxPlugin.nextFocus = new SetFocusTimer(txtEntree.getControl(),focusTimerDelayShort);
					}
				}
				((Button)e.widget).setSelection(value);

				// Saved on each change so the next instance starts in the same state.
				IPreferenceStore store = FmedxPlugin.getPlugin().getPreferenceStore();
				store.setValue("nostopdatees", checkEnable.getSelection());

			}
		});


		Label lblEntre = new Label(this,SWT.NONE);
		lblEntre.setText(EntreSortieControl.ENTRE);
		FormData data = FmedxLayout.createFormData(
				new FormAttachment(0,0), 
				null, 
				new FormAttachment(checkEnable,0), 
				new FormAttachment(50,20),
				-1
		);
		lblEntre.setLayoutData(data);

		txtEntree = new FmedxDateText(this, SWT.BORDER, null);
		txtEntree.setNotFutur(true);
		data = FmedxLayout.createFormData(
				new FormAttachment(lblEntre,0), 
				null, 
				new FormAttachment(0,0), 
				null,
				-1
		);
		checkEnable.setLayoutData(data);


		data = FmedxLayout.createFormData(
				new FormAttachment(lblEntre,0,SWT.DEFAULT), 
				new FormAttachment(checkEnable,-7,SWT.BOTTOM), 
				new FormAttachment(checkEnable,0), 
				new FormAttachment(50,20),
				-1
		);
		txtEntree.setLayoutData(data);
		// Describes the entry field as "dp_datent" of type "dt"; the exit field gets "dp_datsor"
		// below.
		WidgetObjectSimple wos = new WidgetObjectSimple();
		wos.setHibName("dp_datent");
		wos.setHibType("dt");
		wos.setWObject(txtEntree);

		txtEntree.getMyText().addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent event) {
				// Example: tabbing out of an empty entry field drops the exit field from the tab
				// list, and a filled one keeps it.
				setSortieCanHaveFocus(txtEntree.getText().length() > 0);
			}
		});

		Label lblSortie = new Label(this,SWT.NONE);
		lblSortie.setText(EntreSortieControl.EXIT);
		data = FmedxLayout.createFormData(
				new FormAttachment(0,0), 
				null, 
				new FormAttachment(lblEntre,0), 
				new FormAttachment(100,0),
				FmedxDateText.DEFAULT_WIDTH
		);
		lblSortie.setLayoutData(data);

		txtSortie = new FmedxDateText(this, SWT.BORDER, null);
		txtSortie.setNotFutur(true);
		txtSortie.addMouseMoveListener(
			new MouseMoveListener() {
				@Override
				public void mouseMove(MouseEvent event) {
					// Hovering over the exit field makes it reachable by tab again after an empty
					// entry field removed it.
					if (!isSortieCanHaveFocus()) {
						setSortieCanHaveFocus(true);
					}
					
				}
			}
		);
		txtSortie.getMyText().addTraverseListener(new TraverseListener() {
				@Override
				public void keyTraversed(TraverseEvent e) {
					// Only forward tab moves on, through a SetFocusTimer with a delay of 100 onto
					// the ActesControl; other traversals are left alone.
					if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
						new SetFocusTimer(actesControl, 100, false);
					}
				}
		});
		data = FmedxLayout.createFormData(
				new FormAttachment(lblSortie,0,SWT.DEFAULT), 
				new FormAttachment(checkEnable,-7,SWT.BOTTOM), 
				new FormAttachment(txtEntree.getControl(),0), 
				new FormAttachment(100,0),
				-1
		);
		txtSortie.setLayoutData(data);
		wos = new WidgetObjectSimple();
		wos.setHibName("dp_datsor");
		wos.setHibType("dt");
		wos.setWObject(txtSortie);

		Label lblCodeAuto = new Label(this, SWT.NONE);
		lblCodeAuto.setText("Code auto: ");
		data = FmedxLayout.createFormData(
				new FormAttachment(txtEntree.getControl(),0,SWT.DEFAULT), 
				null, 
				new FormAttachment(checkEnable,0), 
				null,
				-1
		);
		lblCodeAuto.setLayoutData(data);
		
		txtCodeAuto = new FmedxMaskedText(this, SWT.BORDER, "AAAAAAAAAA", 16, 16);
		data = FmedxLayout.createFormData(
				new FormAttachment(txtEntree.getControl(),0,SWT.DEFAULT), 
				null, 
				new FormAttachment(lblCodeAuto,0), 
				new FormAttachment(100,0),
				-1
		);
		txtCodeAuto.setLayoutData(data);
		txtCodeAuto.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				// Same forward-tab hand-off to the ActesControl as the exit field.
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					new SetFocusTimer(actesControl, 100, false);
				}
			}
		});
		
	}

	/**
	 * Evénement en post refreshrecord. Ne fait rien pour cette classe.
	 */
	@Override
	public void onPostRecordChange(){ 
	}

	/**
	 * Retourne la variable sortieCanHaveFocus.
	 * 
	 * @return boolean
	 */
	public boolean isSortieCanHaveFocus() {
		return sortieCanHaveFocus;
	}

	/**
	 * Assigne la variable sortieCanHaveFocus et mets à jour le focus order.
	 * 
	 * @param sortieCanHaveFocus
	 */
	public void setSortieCanHaveFocus(boolean sortieCanHaveFocus) {
		// Each change rebuilds the tab list at once.
		this.sortieCanHaveFocus = sortieCanHaveFocus;
		this.setFocusOrder();
	}
}
