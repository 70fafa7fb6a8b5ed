/*
 * Provides the base form-layout editor. It restores the left sash width from a per-input XML file
 * under the FMEDX home and builds the composite parts, filter and record table. It then attaches a
 * DataFormEditor to the upper area, asks the editor input to fill the table, and either selects
 * the first record or shows the no-record state. Subclasses reuse its save-time focus shift, its
 * multiple-validity check and its data-area resizing.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.util.Vfp;

import java.io.IOException;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public
class FmedxFormLayoutEditor
extends FmedxEditor
{
    protected String xmlSettingsName = null;

    @Override
    public
    void onPreSave()
    {
        upArea.setFocus();
    }


    @Override
    public
    void createPartControl(Composite parent)
    {
        compMain = parent;

        settings = new DialogSettings(getEditorInput().getName());
        settingFile = LibPlugin.getFMEDX_HOME() + getEditorInput().getName()+ ".xml"; //$NON-NLS-1$
        boolean errLoadingSetting = false;
        // A missing file is created holding the current leftSash default. If the file exists but
        // cannot be read, errLoadingSetting keeps leftSash unchanged.
        if(!Vfp.file(settingFile))
        {
            settings.put("leftSash",leftSash); //$NON-NLS-1$
            try
            {
                settings.save(settingFile);
            }
            catch (IOException e2)
            {
                FmedxPlugin.getPlugin().logWarning( "Exception Catché", e2);
                errLoadingSetting = true;
            }
        }
        else
        {
            try
            {
                settings.load(settingFile);
            }
            catch (IOException e2)
            {
                FmedxPlugin.getPlugin().logWarning( "Exception Catché", e2);
                errLoadingSetting = true;
            }
            if(!errLoadingSetting)
            {
                leftSash = settings.getInt("leftSash"); //$NON-NLS-1$

            }
        }

        // Construction stops when addCompPart reports failure, so no filter, table or data form is
        // created.
        if (!addCompPart(parent))
        {
            return;
        }

        createCompFilter(leftForm, null);
        addFilterListeners();

        addToolTipToDataTable();

        setDataEditor(new DataFormEditor(upArea, this));
        // A failure while filling the table is only logged, and construction continues with
        // whatever rows the table already holds.
        try
        {
            ((EditorInput)getEditorInput()).addDataList(getDataTable(), this);
        }
        catch (Exception e1)
        {
            FmedxPlugin.getPlugin().logWarning( "Exception Catché", e1);
        }
        addListenersToDataTable();
        // When there are rows the first is selected. When there are none, the input's field
        // handler is told that no record exists.
        if (getDataTable().getItemCount() > 0)
        {
            selectFirstRecord(getDataTable());
        }
        else
        {
            ((EditorInput)getEditorInput()).getGetSetFields().ShowNoRecord();
        }

        FmedxPlugin.setRecursivelyBackgroundWhite(parent);


    }


    @Override
    public boolean isMultiplValid(Object o)
    {
        // Delegates to Vfp.between with the bounds 0 and 2. Because of the cast, any argument that
        // is not a String throws ClassCastException.
        return Vfp.between((String)o, 0, 2);
    }

    @Override
    public
    void synchronizeDataArea(int i) throws Exception
    {
        try
        {
            // Only code 1 does any work, resizing the data editor's instance composite to its
            // preferred size. Every other code is ignored.
            switch (i)
            {
                case 1 :
                {
                    getDataEditor().getCompInstance().setSize(getDataEditor().getCompInstance().computeSize(SWT.DEFAULT, SWT.DEFAULT));
                    break;
                }

                default :
                {
                    break;
                }

            }
        }
        catch (Exception ex)
        {
        // The failing code is logged together with the exception, which is then rethrown so that
        // callers still see it.
        FmedxPlugin.getPlugin().logWarning( "synchronizeDataArea(int i = " + i + ")", ex); //$NON-NLS-1$ //$NON-NLS-2$
        throw ex;
        }
    }

}
