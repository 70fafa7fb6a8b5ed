/*
 * Standalone SWT window for editing three query parts (a select, a where clause and a further
 * where/order clause) and storing them in a DialogSettings file. The constructor builds the
 * display and shell, lays out labels, texts and two buttons in createChilds, then runs the event
 * loop until the shell closes. Open reads the where, select and order keys into the texts. Save
 * writes them back and adds default report keys when the target file could not be loaded.
 */
package ca.ralvivio.util;

import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;

import java.io.IOException;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CreateDotInfo {

	// KEY_MESSAGES
	private static final String LE_SELECT = Messages.getString("CreateDotInfo.LE_SELECT");
	private static final String LE_WHERE = Messages.getString("CreateDotInfo.LE_WHERE");
	private static final String LE_ORDER_LE_WHERE_DE_CONNECTION_ET_AUTRE = Messages.getString("CreateDotInfo.LE_ORDER_LE_WHERE_DE_CONNECTION_ET_AUTRE");
	private static final String OUVRIR = Messages.getString("CreateDotInfo.OUVRIR");
	private static final String SAUVEGARDER = Messages.getString("CreateDotInfo.SAUVEGARDER");
	private static final String INFO = Messages.getString("CreateDotInfo.INFO");
	// END KEY_MESSAGES

	Shell shell;
	Text txtSelect;
	Text txtWhere;
	Text txtOrder;

	/**
	 * Runs the whole window; the constructor returns only once the shell is disposed.
	 */
	public static void main(String args[]) {
		new CreateDotInfo();
	}

	public CreateDotInfo() {
		final Display display = new Display();
		shell = new Shell(display);

		final FormLayout layout = new FormLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		shell.setLayout(layout);

		this.createChilds();

		shell.open();
		shell.pack();

		// A RuntimeException from a listener is logged and the loop goes on, so one failing
		// handler does not end the window.
		while (!shell.isDisposed()) {
			try {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} catch (RuntimeException e) {
				FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e); //$NON-NLS-1$
			}
		}

		display.close();
	}

	public void createChilds() {
		// 1. Label du Text LE_SELECT
		Label lbl = new Label(shell, SWT.NONE);
		lbl.setText(LE_SELECT);
		// Each control is attached below the previous one; labels pin to the left edge only, while
		// texts stretch from 0% to 100% of the width.
		FormData formData = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, 0), null, -1);
		lbl.setLayoutData(formData);

		// 2. Text du Select
		txtSelect = new Text(shell, SWT.BORDER | SWT.WRAP);
		txtSelect.setText("select c.client, c.maison, v.vendeur from Client as c, Vendeur as v"); //$NON-NLS-1$

		formData = FmedxLayout.createFormData(new FormAttachment(lbl, 0), null, new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		formData.height = 120;
		txtSelect.setLayoutData(formData);

		// 3. Label du Text LE_WHERE
		lbl = new Label(shell, SWT.NONE);
		lbl.setText(LE_WHERE);
		formData = FmedxLayout.createFormData(new FormAttachment(txtSelect, 5), null, new FormAttachment(0, 0), null, -1);
		lbl.setLayoutData(formData);

		// 4. Text du Where
		txtWhere = new Text(shell, SWT.BORDER);
		txtWhere.setText("where c.clientId = :param"); //$NON-NLS-1$
		formData = FmedxLayout.createFormData(new FormAttachment(lbl, 0), null, new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		txtWhere.setLayoutData(formData);

		// 5. Label LE_ORDER_LE_WHERE_DE_CONNECTION_ET_AUTRE
		lbl = new Label(shell, SWT.NONE);
		lbl.setText(LE_ORDER_LE_WHERE_DE_CONNECTION_ET_AUTRE);
		formData = FmedxLayout.createFormData(new FormAttachment(txtWhere, 5), null, new FormAttachment(0, 0), null, -1);
		lbl.setLayoutData(formData);

		// 6. Text (autre where de connection et order)
		txtOrder = new Text(shell, SWT.BORDER);
		txtOrder.setText("where c.vendeur = v.vendeur order by c.client, c.maison"); //$NON-NLS-1$
		formData = FmedxLayout.createFormData(new FormAttachment(lbl, 0), null, new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		formData.height = 40;
		txtOrder.setLayoutData(formData);

		// 7. Bouton Open
		final Button btnOpen = new Button(shell, SWT.PUSH);
		btnOpen.setText(OUVRIR);
		formData = FmedxLayout.createFormData(new FormAttachment(txtOrder, 5), null, null, new FormAttachment(100, 0), -1);
		btnOpen.setLayoutData(formData);

		// 7.1. Ajout du listenner open
		btnOpen.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				CreateDotInfo.this.open();
			}
		});

		// 8. Bouton Save
		final Button btnSave = new Button(shell, SWT.PUSH);
		btnSave.setText(SAUVEGARDER);
		// Save is anchored 5 px left of Open, which is anchored to the right edge, so both sit
		// right-aligned in one row below txtOrder.
		formData = FmedxLayout.createFormData(new FormAttachment(txtOrder, 5), null, null, new FormAttachment(btnOpen, -5), -1);
		btnSave.setLayoutData(formData);

		// 8.1. Ajout du listenner save
		btnSave.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				CreateDotInfo.this.save();
			}
		});
	}

	/**
	 * Fills the three texts from a chosen settings file. A cancelled dialog (null path) changes
	 * nothing, a missing key empties its field, and a failed load is logged with the texts left as
	 * they were.
	 */
	void open() {
		try {
			// Construire la FileDialog
			final FileDialog open = new FileDialog(shell, SWT.OPEN);

			// Conserver le chemin du fichier
			final String path = open.open();

			// Verifier que le "path" ne sois pas "null"
			if (path != null) {
				// Construction d'un "DialogSetting" avec la string "INFO"
				final DialogSettings setting = new DialogSettings(INFO);
				// Chargement du nom du fichier choisis
				setting.load(path);

				// 1. Charger la clause where
				String text = setting.get("where"); //$NON-NLS-1$
				if (text != null) {
					txtWhere.setText(text);
				} else {
					txtWhere.setText(""); //$NON-NLS-1$
				}

				// 2. Charger la commande select
				text = setting.get("select"); //$NON-NLS-1$
				if (text != null) {
					txtSelect.setText(text);
				} else {
					txtSelect.setText(""); //$NON-NLS-1$
				}

				// 3. Charger la clause order
				text = setting.get("order"); //$NON-NLS-1$
				if (text != null) {
					txtOrder.setText(text);
				} else {
					txtOrder.setText(""); //$NON-NLS-1$
				}
			}

		} catch (IOException e) {
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e); //$NON-NLS-1$
		}
	}

	/**
	 * Loads the chosen file first so the keys it already holds survive the rewrite; only where,
	 * select and order are overwritten.
	 */
	void save() {
		try {
			// Construire la FileDialog
			final FileDialog save = new FileDialog(shell, SWT.SAVE);

			// Conserver le chemin du fichier
			final String path = save.open();

			// Verifier que le "path" ne sois pas "null"
			if (path != null) {
				// Construction d'un "DialogSetting" avec la string "info"
				final DialogSettings setting = new DialogSettings("info"); //$NON-NLS-1$
				boolean isnew = false; // $codepro.audit.disable declareFinal
				try {
					// Chargement du nom du fichier choisis
					setting.load(path);
				} catch (IOException e) {
					FmedxPlugin.logError("save()", e); //$NON-NLS-1$
					// A file that cannot be loaded, such as a new one, is treated as new and
					// receives the extra default keys below.
					isnew = true;
				}

				// 1. Sauvegarder la clause where
				setting.put("where", txtWhere.getText()); //$NON-NLS-1$

				// 2. Sauvegarder la commande select
				setting.put("select", txtSelect.getText()); //$NON-NLS-1$

				// 3. Sauvegarder la clause order
				setting.put("order", txtOrder.getText()); //$NON-NLS-1$

				// Si le fichier n'a pas pu etre charge, ajouter les autres cles: "nbColone", "printer", "autoPrint" et "autoPrintCopie"
				if (isnew) {
					// nbColone is derived from the current select text at save time.
					setting.put("nbColone", this.countColone()); //$NON-NLS-1$
					setting.put("printer", ""); //$NON-NLS-1$
					setting.put("autoPrint", false); //$NON-NLS-1$
					setting.put("autoPrintCopie", 1); //$NON-NLS-1$
				}

				// Writes every key held by setting: both the loaded ones and those just put.
				setting.save(path);
			}
		} catch (IOException e) {
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e); //$NON-NLS-1$
		}
	}

	// Compte le nombre de Colonnes du Select
	private int countColone() {
		// On conserve la commande select depuis la fin de "select" jusqu'au "from" (exclu)
		final String text = txtSelect.getText();
		// Searches a lowercase copy so that FROM or From also match; the index found is then
		// applied to the original text.
		int end = text.toLowerCase().indexOf("from"); //$NON-NLS-1$
		if (end < 0) {
			end = text.length();
		}
		// The start skips the first six chars, taken to be the select keyword, and Math.min keeps
		// it from passing end when the text is short; a text without from is read to its end. E.g.
		// the default select gives 'c.client, c.maison, v.vendeur', which splits on spaces into 3.
		// Commas alone do not separate, so 'a,b' counts as 1.
		final String select = text.substring(Math.min(6, end), end).trim();

		// Puis, retourner le nombre de morceaux separes par un espace
		return select.split(" ").length; //$NON-NLS-1$
	}
}
