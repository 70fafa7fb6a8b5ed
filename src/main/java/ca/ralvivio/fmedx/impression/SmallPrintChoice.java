/*
 * Dialog that lists the reports available in a directory under the JasperUtil location and, except
 * on Mac, the system printers, then records which report, printer and action the user chose. The
 * button row has Print, an optional PDF button and Cancel. A pressed button fills selectedReport,
 * selectedPrinter and jasperAction, which callers read through the getters. The chosen printer
 * index is saved to and restored from an XML settings file so the last choice reappears next time.
 */
package ca.ralvivio.fmedx.impression;

import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.rapport.jasperutil.JasperUtilPlugin;
import ca.ralvivio.util.FmedxLayout;

import java.io.File;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class SmallPrintChoice extends MsgBox {
    private static final String TITRE = Messages.getString("SmallPrintChoice.IMPRESSION");//$NON-NLS-1$
    private static final String PRINT = Messages.getString("SmallPrintChoice.IMPRIMER");//$NON-NLS-1$
    private static final String PDF = Messages.getString("SmallPrintChoice.ENREGISTRER_EN_PDF");//$NON-NLS-1$
    private static final String CANCEL = Messages.getString("SmallPrintChoice.ANNULER");//$NON-NLS-1$
    private static final String PRINTER = Messages.getString("SmallPrintChoice.IMPRIMANTE");//$NON-NLS-1$
    private static final String TYPERAPP = Messages.getString("SmallPrintChoice.TYPE_DE_RAPPORT");//$NON-NLS-1$

    private List lstReport;
    private String selectedReport;
    private Combo cmbPrinter;
    private String selectedPrinter;
    private String jasperAction = ReportJasper.ACTION_PRINT;
    private final boolean toPdf;
    private final String location;
    /**
     * With pdf the buttons are indexed 0 print, 1 PDF, 2 cancel; without it they are 0 print and 1
     * cancel, which btnPressed relies on.
     */
    public SmallPrintChoice(Shell parent, boolean pdf, String location) {
        super(parent, TITRE, null, null, 0, pdf ?
            new String[] {PRINT, PDF, CANCEL} : new String[] {PRINT, CANCEL}, 0, null);
        this.location = location;
        toPdf = pdf;
    }

    /**
     * Cancel is signalled by a null selectedPrinter; on Mac the printer is never set, so it stays
     * null there too. The printer index is saved whichever button was pressed.
     */
    protected void btnPressed(int btnId) {
        
        if (!LibPlugin.ON_MAC) {
            selectedPrinter = cmbPrinter.getText();
        }
        // Relies on the list having a selection, which createPersonnalArea sets to the first
        // entry.
        selectedReport = lstReport.getSelection()[0];
        if (btnId == 1 && toPdf) {
            jasperAction = ReportJasper.ACTION_PDF;
        }
        else if (btnId == 2) {
            selectedPrinter = null;
        }
        else if (btnId == 1 && !toPdf) {
            selectedPrinter = null;
        }
        
        setPrinterChoice();

    }

    protected Control createPersonnalArea(Composite parent) {
        Composite main = new Composite(parent, SWT.NONE);

        main.setLayout(new FormLayout());

        lstReport = new List(main, SWT.BORDER);
        // Each ".info" file in the directory becomes one entry named without its extension, so
        // "facture.info" is listed as "facture"; names from File.list carry no directory part.
        File dir = new File(JasperUtilPlugin.getLocation() + location);
        for (String element : dir.list()) {
            if (element.endsWith(".info")) {
                lstReport.add(element.substring(element.lastIndexOf(System.getProperty("file.separator")) + 1, element.lastIndexOf(".")));
            }
        }

        Label lblLstReport = new Label(main, SWT.NONE);
        lblLstReport.setText(TYPERAPP);

        FormData data = FmedxLayout.createFormData(new FormAttachment(0, 5), null, new FormAttachment(0, 0), null, -1);
        lblLstReport.setLayoutData(data);
        lstReport.select(0);
        data = FmedxLayout.createFormData(new FormAttachment(lblLstReport, 5), null, new FormAttachment(0, 0), new FormAttachment(60, 0), -1);
        lstReport.setLayoutData(data);

        // The printer combo is built only off Mac, and getPrinterChoice must run after the combo
        // is filled so the saved index can select an item.
        if (!LibPlugin.ON_MAC) {
            Label lblPrinter = new Label(main, SWT.NONE);
            lblPrinter.setText(PRINTER);
            cmbPrinter = new Combo(main, SWT.READ_ONLY);
            for (PrinterData printer : Printer.getPrinterList()) {
                cmbPrinter.add(printer.name);
            }
            data = FmedxLayout.createFormData(new FormAttachment(lstReport, 5), null, new FormAttachment(0, 0), null, -1);
            lblPrinter.setLayoutData(data);
            data = FmedxLayout.createFormData(new FormAttachment(lblPrinter, 5), null, new FormAttachment(0, 0), new FormAttachment(60, 0), -1);
            cmbPrinter.setLayoutData(data);
            getPrinterChoice();
        }

        return main;
    }


    private void setPrinterChoice() {
        if (!LibPlugin.ON_MAC) {
            try {
                // Same path as getPrinterChoice, so the index written here is the one the next
                // dialog restores.
                String infoFile = "" + LibPlugin.MEDOFFICE_HOME + "." + getClass().getName() + ".xml";
                DialogSettings infoSettings = new DialogSettings(getClass().getName());
                infoSettings.put("printer", cmbPrinter.getSelectionIndex());
                infoSettings.save(infoFile);
            } catch (Exception e) {
            	LibPlugin.log("Exception Catch\ufffd", e);
            }
        }
    }

    private void getPrinterChoice() {
        if (!LibPlugin.ON_MAC) {
            try {
                DialogSettings infoSettings = new DialogSettings(getClass().getName());
                String infoFile = "" + LibPlugin.MEDOFFICE_HOME + "." + getClass().getName() + ".xml";
                // Without a saved file the first printer is selected; a saved index is applied to
                // the current printer list, so it selects whichever printer now sits at that
                // position.
                int printerSelected = 0;
                if (new File(infoFile).exists()) {
                    infoSettings.load(infoFile);
                    printerSelected = infoSettings.getInt("printer");
                }
                cmbPrinter.select(printerSelected);
            } catch (Exception e) {
            	LibPlugin.log("Exception Catch\ufffd", e);
            }
        }

    }

    public String getSelectedPrinter() {
        return selectedPrinter;

    }

    public String getSelectedRapport() {
        return selectedReport;
    }

    public String getJasperAction() {
        return jasperAction;
    }
}
