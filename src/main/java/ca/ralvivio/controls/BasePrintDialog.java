/*
 * Lays out the report tree, the common print options, the subclass's optional area and the buttons
 * with a FormLayout, each row attached below the previous one. Two DialogSettings files carry the
 * choices between runs: specificPrintFile holds the checked state of each report name, and
 * defaultPrintFile holds the PDF, default-printer and copies options. Subclasses plug in through
 * empty hooks that are called at fixed points of createControls and of the load and save passes.
 * Order matters, because compositeOptionnel is attached to lastControl, which chkCourriel can move
 * down.
 */
package ca.ralvivio.controls;

import ca.ralvivio.dossier.lib.LibPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The print dialog's frame: a tree of checkable reports, the options (landscape, PDF, default
 * printer, number of copies), an optional area of the subclass (compositeOptionnel) and the Print /
 * Cancel buttons.
 * <p>
 * The subclass makes the shell, sets size, specificPrintFile (the reports checked last time) and
 * defaultPrintFile (the options chosen last time, shared by every print dialog), then calls
 * createControls(shell), getThenSetInTreeItems() and opens the shell. Print calls onOk().
 */
public abstract class BasePrintDialog {

	private static final String PAYSAGE = "Paysage";
	private static final String PDF = "Enregistrer en PDF";
	private static final String IMPRIMANTE_PAR_DEFAUT = "Imprimante par d\u00e9faut";
	private static final String NOMBRE_DE_COPIES = "Nombre de copies";
	private static final String IMPRIMER = "Imprimer";
	private static final String ANNULER = "Annuler";

	/**
	 * Both settings files are built under this one section name when loaded and when saved.
	 */
	private static final String SETTINGS_SECTION = "print"; //$NON-NLS-1$
	private static final String KEY_PDF = "pdf"; //$NON-NLS-1$
	private static final String KEY_DEFAULT_PRINTER = "defaultPrinter"; //$NON-NLS-1$
	private static final String KEY_COPIES = "copies"; //$NON-NLS-1$

	/**
	 * Cancel closes this field's shell, not the one passed to createControls, so the subclass must
	 * set it to that same shell.
	 */
	protected Shell shell;
	/** Width and height of the area of the reports' tree and options. */
	protected int[] size = new int[] { 450, 240 };
	protected String specificPrintFile;
	protected String defaultPrintFile;
	/**
	 * When the subclass leaves it null, createControls fills it with the display's system white.
	 * It colors the shell, the tree, the option boxes and the copies label.
	 */
	protected Color white;

	/** The subclass then builds chkCourriel in createControlsSpecial. */
	protected boolean sendProfessionnalEmail = false;
	/** The reports checked last time are checked again (getThenSetInTreeItems). */
	protected boolean doAutomaticCheckItem = true;
	/** Set from chkLandscape when Print is pressed. */
	protected boolean isLandscape = false;
	/** Handed to the report generator: 0 = the system's PDF viewer. */
	protected int useInternalPdfViewer = 0;

	/** The last control laid out above compositeOptionnel. */
	protected Control lastControl;
	/** The subclass's area, hidden until its createControlsSpecialLayout shows it. */
	protected Composite compositeOptionnel;

	protected Button chkLandscape;
	protected Button chkPdf;
	protected Button chkUseDefaultPrinter;
	protected Button chkCourriel;

	protected List<TreeItem> lstTreeItem = new ArrayList<TreeItem>();
	protected Tree treeChoice;

	private Spinner spnCopies;

	/**
	 * Builds the dialog's controls in shell, with the subclass's ones (createControlsSpecial and
	 * createControlsSpecialLayout).
	 */
	protected void createControls(Shell shell) {
		if (white == null) {
			white = shell.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		}
		shell.setLayout(new FormLayout());
		shell.setBackground(white);

		treeChoice = new Tree(shell, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
		treeChoice.setBackground(white);

		compositeOptionnel = new Composite(shell, SWT.NONE);
		compositeOptionnel.setLayout(new FormLayout());
		compositeOptionnel.setVisible(false);

		chkLandscape = new Button(shell, SWT.CHECK);
		chkLandscape.setBackground(white);
		chkLandscape.setText(PAYSAGE);
		chkPdf = new Button(shell, SWT.CHECK);
		chkPdf.setBackground(white);
		chkPdf.setText(PDF);
		chkUseDefaultPrinter = new Button(shell, SWT.CHECK);
		chkUseDefaultPrinter.setBackground(white);
		chkUseDefaultPrinter.setText(IMPRIMANTE_PAR_DEFAUT);
		Label lblCopies = new Label(shell, SWT.NONE);
		lblCopies.setBackground(white);
		lblCopies.setText(NOMBRE_DE_COPIES);
		spnCopies = new Spinner(shell, SWT.BORDER);
		// Copies run from 1 to 99. Spinner.setSelection moves an out-of-range value to the nearest
		// end, so a saved 150 shows as 99.
		spnCopies.setMinimum(1);
		spnCopies.setMaximum(99);
		spnCopies.setSelection(1);

		// Runs after the common controls exist but before any layout data is set. A subclass can
		// therefore create chkCourriel here and have it placed below the default-printer box.
		createControlsSpecial(shell);

		FormData data = new FormData();
		data.top = new FormAttachment(0, 10);
		data.left = new FormAttachment(0, 10);
		data.right = new FormAttachment(100, -10);
		data.width = size[0] - 20;
		// With the default size {450, 240}, the tree is 430 wide and 120 high. Its height never
		// drops below 60, even when size[1] is under 180.
		data.height = Math.max(size[1] - 120, 60);
		treeChoice.setLayoutData(data);

		data = new FormData();
		// The options form two columns under the tree: PDF and default printer on the left,
		// landscape and copies starting at the middle of the shell.
		data.top = new FormAttachment(treeChoice, 10);
		data.left = new FormAttachment(0, 10);
		chkPdf.setLayoutData(data);
		data = new FormData();
		data.top = new FormAttachment(treeChoice, 10);
		data.left = new FormAttachment(50, 0);
		chkLandscape.setLayoutData(data);
		data = new FormData();
		data.top = new FormAttachment(chkPdf, 5);
		data.left = new FormAttachment(0, 10);
		chkUseDefaultPrinter.setLayoutData(data);
		data = new FormData();
		data.top = new FormAttachment(chkPdf, 5);
		data.left = new FormAttachment(50, 0);
		lblCopies.setLayoutData(data);
		data = new FormData();
		data.top = new FormAttachment(lblCopies, 0, SWT.CENTER);
		data.left = new FormAttachment(lblCopies, 5);
		spnCopies.setLayoutData(data);
		// lastControl marks the lowest row so far; compositeOptionnel and any subclass layout
		// attach below it.
		lastControl = chkUseDefaultPrinter;

		// Present only when createControlsSpecial created chkCourriel, which then becomes the
		// lowest row.
		if (chkCourriel != null) {
			data = new FormData();
			data.top = new FormAttachment(lastControl, 5);
			data.left = new FormAttachment(0, 10);
			chkCourriel.setLayoutData(data);
			lastControl = chkCourriel;
		}

		// Hidden and flat unless the subclass lays it out and shows it.
		data = new FormData();
		data.top = new FormAttachment(lastControl, 0);
		data.left = new FormAttachment(0, 0);
		data.height = 0;
		compositeOptionnel.setLayoutData(data);

		// Runs after compositeOptionnel has its zero-height FormData, so the subclass can replace
		// that data and make the composite visible.
		createControlsSpecialLayout();

		Button btnOk = new Button(shell, SWT.PUSH);
		btnOk.setText(IMPRIMER);
		Button btnCancel = new Button(shell, SWT.PUSH);
		btnCancel.setText(ANNULER);
		data = new FormData();
		// Both buttons hang below compositeOptionnel and stay at the bottom right, Print to the
		// left of Cancel, each 90 px wide.
		data.top = new FormAttachment(compositeOptionnel, 10);
		data.right = new FormAttachment(btnCancel, -5);
		data.bottom = new FormAttachment(100, -10);
		data.width = 90;
		btnOk.setLayoutData(data);
		data = new FormData();
		data.top = new FormAttachment(compositeOptionnel, 10);
		data.right = new FormAttachment(100, -10);
		data.bottom = new FormAttachment(100, -10);
		data.width = 90;
		btnCancel.setLayoutData(data);
		shell.setDefaultButton(btnOk);

		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The landscape box is copied just before onOk, so onOk sees it as it was when
				// Print was pressed.
				isLandscape = chkLandscape.getSelection();
				// Print neither saves the choices nor closes the shell. Those happen only if onOk
				// calls setItemsChoicesInDialogSetting and closes the shell.
				onOk();
			}
		});
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				BasePrintDialog.this.shell.close();
			}
		});
	}

	/**
	 * Adds a report to the tree (texts: the label shown, then the report's name); an item whose data
	 * is a forced IPrintDialogTools is checked.
	 */
	protected TreeItem addTreeItem(String[] texts, Object data, Tree parent) {
		TreeItem item = new TreeItem(parent, SWT.NONE);
		// Only texts[0] is read here, so texts needs at least one element.
		item.setText(texts[0]);
		item.setData(data);
		// A forced item is checked here, and getThenSetInTreeItems never unchecks it.
		if (data instanceof IPrintDialogTools && ((IPrintDialogTools) data).isForceCheckedItem()) {
			item.setChecked(true);
		}
		lstTreeItem.add(item);
		return item;
	}

	/**
	 * Sets the options and (with doAutomaticCheckItem) the checked reports as they were chosen last
	 * time.
	 */
	protected void getThenSetInTreeItems() {
		// The two files are read independently. A missing options file keeps the box's defaults
		// and does not stop the reports' choices from loading.
		DialogSettings options = load(defaultPrintFile);
		if (options != null) {
			// getBoolean gives false for a key that is absent, so an option never saved stays
			// unchecked.
			chkPdf.setSelection(options.getBoolean(KEY_PDF));
			chkUseDefaultPrinter.setSelection(options.getBoolean(KEY_DEFAULT_PRINTER));
			try {
				// getInt throws NumberFormatException for a missing or non-numeric value, which is
				// caught below. A saved 0 is raised to 1.
				spnCopies.setSelection(Math.max(1, options.getInt(KEY_COPIES)));
			} catch (NumberFormatException e) {
				spnCopies.setSelection(1);
			}
		}
		DialogSettings choices = load(specificPrintFile);
		if (choices == null) {
			return;
		}
		for (TreeItem item : lstTreeItem) {
			Object data = item.getData();
			if (doAutomaticCheckItem && data instanceof IPrintDialogTools) {
				IPrintDialogTools tools = (IPrintDialogTools) data;
				// Forced items and unnamed items keep their state. For the others, an absent key
				// unchecks the item.
				if (!tools.isForceCheckedItem() && tools.getName() != null) {
					item.setChecked(choices.getBoolean(tools.getName()));
				}
			} else if (data instanceof Long) {
				getPrintChoiceSpecial(item, choices.getBoolean(data + "STATUS")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Saves the options and the checked reports for the next time.
	 */
	protected void setItemsChoicesInDialogSetting() {
		// A fresh section replaces the whole file each time, so reports no longer in the tree drop
		// out of it.
		DialogSettings choices = new DialogSettings(SETTINGS_SECTION);
		for (TreeItem item : lstTreeItem) {
			if (item.getData() instanceof IPrintDialogTools) {
				String name = ((IPrintDialogTools) item.getData()).getName();
				if (name != null) {
					choices.put(name, item.getChecked());
				}
			}
			// The hook runs for every item, whatever its data, and writes into the same section as
			// the checked states.
			setPrintChoiceSpecial(item, choices);
		}
		save(choices, specificPrintFile);

		DialogSettings options = new DialogSettings(SETTINGS_SECTION);
		options.put(KEY_PDF, chkPdf.getSelection());
		options.put(KEY_DEFAULT_PRINTER, chkUseDefaultPrinter.getSelection());
		// Saved to the file that every print dialog reads, so these options come back in the next
		// dialog of any kind.
		options.put(KEY_COPIES, getNombreDeCopies());
		save(options, defaultPrintFile);
	}

	protected int getNombreDeCopies() {
		return spnCopies.getSelection();
	}

	private static DialogSettings load(String file) {
		if (file == null || !new File(file).isFile()) {
			return null;
		}
		DialogSettings settings = new DialogSettings(SETTINGS_SECTION);
		try {
			settings.load(file);
		} catch (IOException e) {
			LibPlugin.log("BasePrintDialog.load " + file, e); //$NON-NLS-1$
			return null;
		}
		return settings;
	}

	private static void save(DialogSettings settings, String file) {
		if (file == null) {
			return;
		}
		try {
			// getAbsoluteFile gives a bare file name a parent folder, so that folder can be
			// created before saving.
			File parent = new File(file).getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			settings.save(file);
		} catch (IOException e) {
			// Failures are logged, not thrown, so printing goes on even when the choices cannot be
			// kept.
			LibPlugin.log("BasePrintDialog.save " + file, e); //$NON-NLS-1$
		}
	}

	/**
	 * Builds the subclass's controls (in compositeOptionnel, or in parent for a check box such as
	 * chkCourriel) and its tree items.
	 */
	protected void createControlsSpecial(Composite parent) {
	}

	/**
	 * Lays out compositeOptionnel below lastControl (and shows it) when the subclass uses it.
	 */
	protected void createControlsSpecialLayout() {
	}

	/**
	 * Restores the state of a subclass's item whose data is a Long.
	 */
	protected void getPrintChoiceSpecial(TreeItem currentTreeItem, boolean isExpanded) {
	}

	/**
	 * Saves the state of a subclass's item into ds.
	 */
	protected void setPrintChoiceSpecial(TreeItem tree, DialogSettings ds) {
	}

	/**
	 * Print was pressed: the subclass prints the checked reports and closes the shell.
	 */
	protected abstract void onOk();
}
