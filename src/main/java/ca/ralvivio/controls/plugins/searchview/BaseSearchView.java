/*
 * A workbench view that searches records for the control that opened it and hands back the chosen
 * one. openView shows the view, stores the control, lets the subclass fill its fields from it,
 * runs a first search and focuses the view. createPartControl lays out the subclass's fields, the
 * buttons, a message label and a one-column table, and each search refills the table, storing both
 * the item's data and the SearchItem on every row. A double click or Enter on a row calls the
 * abstract selectionDone(SearchItem).
 */
package ca.ralvivio.controls.plugins.searchview;

import ca.ralvivio.dossier.lib.LibPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.ViewPart;

/**
 * A search view: the subclass's search fields (createMyControl), a row of buttons (search, search
 * among the last used, new), a message line and the table of results. A double click or Enter on a
 * result hands it to selectionDone, which passes it to the referenced control (the field that
 * opened the view) and usually closes the view.
 * <p>
 * The view's id (plugin.xml) is the fully qualified name of the subclass; openView shows it on the
 * active page and hands it the referenced control.
 */
public abstract class BaseSearchView extends ViewPart {

	public static String ENTER_CTRL_ENTER_TOOLTIP = "Entr\u00e9e : rechercher\rCtrl+Entr\u00e9e : rechercher parmi les derniers choisis";
	public static String MSG_TROP_DONNEES = "Trop de r\u00e9sultats : seuls les premiers sont affich\u00e9s, pr\u00e9cisez la recherche.";
	public static String MSG_AUCUNES_DONNEES = "Aucune donn\u00e9e ne correspond \u00e0 la recherche.";

	private static final String RECHERCHER = "Rechercher";
	private static final String DERNIERS = "Derniers choisis";
	private static final String NOUVEAU = "Nouveau";

	/** The key under which each row of tblSearch keeps its SearchItem (the row's data is the item's data). */
	private static final String SEARCH_ITEM = "searchItem";

	/**
	 * A result of the search: the object handed back and the text shown in the table.
	 */
	public static class SearchItem {
		private final BaseSearchView owner;
		private final Object data;
		private final String label;

		public SearchItem(BaseSearchView owner, Object data, String label) {
			this.owner = owner;
			this.data = data;
			this.label = label;
		}

		public Object getData() {
			return data;
		}

		public String getLabel() {
			return label;
		}

	}

	/** The results; each row's data is its SearchItem's data. */
	protected Table tblSearch;

	/** For the subclass's search fields: Enter searches, Ctrl+Enter searches among the last used. */
	protected KeyListener enterCtrlEnterListener = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
				// Ctrl held means the search among the last used; doit=false keeps the Enter from
				// going on to the field or to a default button.
				searchButtonSelected((e.stateMask & SWT.CTRL) != 0);
				e.doit = false;
			}
		}
	};

	private Object referencedControl;
	private FormToolkit toolkit;
	private Label lblMessage;
	private Button btnSearch;
	private Button btnLast;
	private Button btnNew;
	/**
	 * These flags outlive the buttons: a setter called before createPartControl only records its
	 * value, and the end of createPartControl applies it.
	 */
	private boolean isWithButtonNew = true;
	private boolean btnLastEnabled = true;

	/**
	 * Shows the view of the given class (id = its fully qualified name) on the active page, hands it
	 * the control that asked for it and runs the first search. Failures are logged.
	 */
	public static void openView(Class<? extends BaseSearchView> viewClass, Object referencedControl) {
		// A missing active window or page raises an exception here, which is logged the same way
		// as a failure of showView.
		try {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// showView brings forward the open instance when there is one, so reopening hands the
			// same view a new control and a new search.
			IViewPart view = page.showView(viewClass.getName());
			if (view instanceof BaseSearchView) {
				BaseSearchView searchView = (BaseSearchView) view;
				searchView.setReferencedControl(referencedControl);
				// The referenced control is set first because setMoreInitialControlValue reads it,
				// and both come before the search that uses the fields.
				searchView.setMoreInitialControlValue();
				searchView.searchButtonSelected(false);
				searchView.setFocus();
			}
		} catch (Exception e) {
			LibPlugin.log("BaseSearchView.openView " + viewClass.getName(), e); //$NON-NLS-1$
		}
	}

	@Override
	public void createPartControl(Composite parent) {
		// The view owns this toolkit and disposes it in dispose.
		toolkit = new FormToolkit(parent.getDisplay());
		Composite main = toolkit.createComposite(parent);
		main.setLayout(new GridLayout(1, false));

		Composite myControls = toolkit.createComposite(main);
		myControls.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		Composite buttons = toolkit.createComposite(main);
		buttons.setLayout(new GridLayout(3, false));
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		btnSearch = toolkit.createButton(buttons, RECHERCHER, SWT.PUSH);
		btnSearch.setToolTipText(ENTER_CTRL_ENTER_TOOLTIP);
		btnSearch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				searchButtonSelected(false);
			}
		});
		btnLast = toolkit.createButton(buttons, DERNIERS, SWT.PUSH);
		btnLast.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				searchButtonSelected(true);
			}
		});
		btnNew = toolkit.createButton(buttons, NOUVEAU, SWT.PUSH);
		// btnNew needs a GridData of its own: setIsWithButtonNew casts its layout data to set
		// exclude.
		btnNew.setLayoutData(new GridData());
		btnNew.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// 0 is the type passed for the button's new record; what the type means is left to
				// the subclass.
				createNew(Integer.valueOf(0));
			}
		});

		lblMessage = toolkit.createLabel(main, "", SWT.WRAP); //$NON-NLS-1$
		lblMessage.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		tblSearch = toolkit.createTable(main, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		tblSearch.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final TableColumn column = new TableColumn(tblSearch, SWT.LEFT);
		// The single column follows the table's client width but never goes under 100 pixels: an
		// 80-pixel table gets a 100-pixel column and a horizontal scroll bar.
		tblSearch.addListener(SWT.Resize, e -> column.setWidth(Math.max(tblSearch.getClientArea().width, 100)));
		tblSearch.addSelectionListener(new SelectionAdapter() {
			// Default selection is the double click or Enter on a row.
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				selectionDone();
			}
		});

		// Called after the table and the buttons exist, so the subclass may use tblSearch and the
		// setters while building its fields.
		createMyControl(myControls, toolkit);

		// The subclass may have turned these off while building its controls.
		setIsWithButtonNew(isWithButtonNew);
		setBtnLastEnabled(btnLastEnabled);
	}

	/**
	 * Runs the subclass's search and shows its results; when the plain search finds nothing, the
	 * web search (if the subclass has one) is tried. The first row is selected.
	 */
	protected void searchButtonSelected(boolean inLastUsed) {
		SearchItem[] items = search(inLastUsed);
		// The web search is tried only for a plain search that found nothing; a null from
		// searchWeb keeps the plain result, null or empty.
		if ((items == null || items.length == 0) && !inLastUsed) {
			SearchItem[] webItems = searchWeb();
			if (webItems != null) {
				items = webItems;
			}
		}
		// The search has already run; its results are dropped when the table is missing or
		// disposed.
		if (tblSearch == null || tblSearch.isDisposed()) {
			return;
		}
		// Redraw is off while the rows are replaced, so the table paints once.
		tblSearch.setRedraw(false);
		tblSearch.removeAll();
		if (items != null) {
			for (SearchItem item : items) {
				if (item == null) {
					continue;
				}
				TableItem row = new TableItem(tblSearch, SWT.NONE);
				// A null label shows as an empty row instead of being passed to setText.
				row.setText(item.getLabel() == null ? "" : item.getLabel()); //$NON-NLS-1$
				row.setData(item.getData());
				// The plain data slot holds the record; the keyed slot holds the SearchItem that
				// selectionDone reads back.
				row.setData(SEARCH_ITEM, item);
			}
		}
		tblSearch.setRedraw(true);
		if (tblSearch.getItemCount() > 0) {
			// Selecting the first row lets Enter take it at once.
			tblSearch.select(0);
		}
	}

	/**
	 * Hands the selected row to the subclass.
	 */
	private void selectionDone() {
		// The table is SWT.SINGLE, so at most one row is selected; with none selected, nothing
		// happens.
		if (tblSearch.getSelectionCount() == 1) {
			SearchItem item = (SearchItem) tblSearch.getSelection()[0].getData(SEARCH_ITEM);
			if (item != null) {
				selectionDone(item);
			}
		}
	}

	/**
	 * The control that opened the view; the subclass casts it to what it expects.
	 */
	public void setReferencedControl(Object referencedControl) {
		this.referencedControl = referencedControl;
	}

	protected Object getReferencedControl() {
		return referencedControl;
	}

	/**
	 * Closes the view.
	 */
	protected void close() {
		// Does nothing when the view has no site or no page.
		if (getSite() != null && getSite().getPage() != null) {
			getSite().getPage().hideView(this);
		}
	}

	/**
	 * Shows a message above the results (e.g. MSG_TROP_DONNEES); "" clears it.
	 */
	protected void setMessage(String message) {
		if (lblMessage != null && !lblMessage.isDisposed()) {
			lblMessage.setText(message == null ? "" : message); //$NON-NLS-1$
			// The wrapping label may change height, so its parent is laid out again.
			lblMessage.getParent().layout();
		}
	}

	/**
	 * Shows or hides the "new" button (shown by default).
	 */
	public void setIsWithButtonNew(boolean isWithButtonNew) {
		this.isWithButtonNew = isWithButtonNew;
		if (btnNew != null && !btnNew.isDisposed()) {
			// Setting exclude below keeps the hidden button from holding its cell in the grid.
			btnNew.setVisible(isWithButtonNew);
			((GridData) btnNew.getLayoutData()).exclude = !isWithButtonNew;
			btnNew.getParent().layout();
		}
	}

	/**
	 * Enables the search among the last used (only when the subclass keeps such a list: getSearchId()
	 * other than 0).
	 */
	public void setBtnLastEnabled(boolean enabled) {
		this.btnLastEnabled = enabled;
		if (btnLast != null && !btnLast.isDisposed()) {
			// The recorded value is kept even when getSearchId() is 0, and the button then stays
			// disabled whatever is asked.
			btnLast.setEnabled(enabled && getSearchId() != 0);
		}
	}

	@Override
	public void dispose() {
		// Disposes the toolkit made in createPartControl; it is null when the part never built its
		// controls.
		if (toolkit != null) {
			toolkit.dispose();
		}
		super.dispose();
	}

	/**
	 * Builds the search fields in parent (the subclass sets parent's layout).
	 */
	protected abstract void createMyControl(Composite parent, FormToolkit toolkit);

	/**
	 * The results of the search, among the last used when inLastUsed; sets the message.
	 */
	protected abstract SearchItem[] search(boolean inLastUsed);

	/**
	 * The results of a search on the web, or null when the view has none.
	 */
	protected abstract SearchItem[] searchWeb();

	/**
	 * Hands the chosen result to the referenced control.
	 */
	protected abstract void selectionDone(SearchItem item);

	/**
	 * The "new" button: creates a new record of the given type.
	 */
	protected abstract void createNew(Integer newType);

	/**
	 * The id under which the last used choices of this search are kept (0: none).
	 */
	protected abstract int getSearchId();

	/**
	 * Sets the search fields from the referenced control when the view opens, before the first
	 * search.
	 */
	protected abstract void setMoreInitialControlValue();
}
