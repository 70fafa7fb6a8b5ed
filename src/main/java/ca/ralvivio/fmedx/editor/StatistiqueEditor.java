/*
 * Shows statistics in a folder with two tabs: an ArchiveStatControl in the first and a
 * HonorStatControl in the second, both built in createPartControl. The query-related public
 * methods forward only to the archive control, so they must not be called before createPartControl
 * has run. Printing works on whichever tab is selected. Saving, mailing and record navigation do
 * nothing here: those overrides are empty or return false.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.control.tableviewer.selectforger.SelectForgerControl;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.stat.ArchiveStatControl;
import ca.ralvivio.fmedx.control.stat.HonorStatControl;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class StatistiqueEditor extends FmedxEditor {
    private final static String ACTE = Messages.getString("StatistiqueEditor.ACTE");//$NON-NLS-1$
    private final static String PROF = Messages.getString("StatistiqueEditor.PROF");//$NON-NLS-1$
    private ArchiveStatControl archive;
    private HonorStatControl honor;
    private CTabFolder folder;

    
    @Override
    public void refreshEdit() {

        
        // Enables the plug-in's shared print action each time this editor is refreshed. The null
        // check skips this while the action does not exist.
        if(FmedxPlugin.actionPrint!=null)
            FmedxPlugin.actionPrint.setEnabled(true);
    }

    @Override
    public void refreshNav() {

    }

    @Override
    public void refreshActions() {

    }

    @Override
    public void selectNextRecord() {

    }

    @Override
    public void selectPrevRecord() {

    }

    @Override
    public void selectLastRecord() {

    }

    @Override
    public void selectFirstRecord() {

    }

    @Override
    public void doSave(IProgressMonitor arg0) {

    }

    @Override
    public void doSaveAs() {

    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    /**
     * Forwards the filter triple to the archive tab's select forger only; the honor tab's filters
     * are never changed through this editor.
     */
    public void setParam(String champ, String comparator, String value) {
        archive.getSelectForger().setParam(champ, comparator, value);
    }

    @Override
    public boolean sendMail(String message) {
        return false;
    }

    @Override
    public void createPartControl(Composite parent) {
        parent.setLayout(new FillLayout());

        folder = new CTabFolder (parent, SWT.NONE);
        folder.setLayout(new FillLayout());

        CTabItem item = new CTabItem(folder, SWT.NONE);
        item.setText(ACTE);


        // The archive control goes into the first tab, index 0, which setSelection(0) below brings
        // to the front.
        archive = new ArchiveStatControl(folder, SWT.NONE);
        
        item.setControl(archive);

        item = new CTabItem(folder, SWT.NONE);
        item.setText(PROF);

        honor = new HonorStatControl(folder, SWT.NONE);

        item.setControl(honor);
        folder.setSelection(0);

        
        // Runs after both tabs are built so the recursive background change reaches all their
        // children; refreshEdit then enables printing.
        FmedxPlugin.setRecursivelyBackgroundWhite(parent);
        refreshEdit();
    }

    public void fillTableWithQuery() {
        archive.getSelectForger().fillTableWithQuery();
    }

    @Override
    public boolean onPrint() {

        // Prints only the control in the selected tab, and only when its viewer has content with
        // at least one line. An empty result is skipped without a message, yet true is returned in
        // every case.
        if(folder.getSelection().getControl()==archive) {
            if(archive.getSelectForger().viewer.getContent()!=null && archive.getSelectForger().viewer.getContent().getLineCount()>0)
                archive.print();
        } else  if(folder.getSelection().getControl()==honor) {
            if(honor.getSelectForger().viewer.getContent()!=null && honor.getSelectForger().viewer.getContent().getLineCount()>0)
                honor.print();
        }
    
        
        return true;
    }

    public void clearAllValue() {
        archive.getSelectForger().clearAllValue();
    }

    public SelectForgerControl getSelectForger() {
        return archive.getSelectForger();
    }

    public final FmedxDateText getTxtDebut() {
        return archive.getTxtDebut();
    }

    public final FmedxDateText getTxtFin() {
        return archive.getTxtFin();
    }

}
