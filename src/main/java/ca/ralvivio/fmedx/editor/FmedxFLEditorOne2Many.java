/*
 * Builds a form-layout editor that shows a parent record table beside child tables. It restores
 * the left sash position from a per-input XML settings file and takes the child data and table
 * viewers from the editor input's doValid object. It then builds the filter, table and data form,
 * asks the input to fill the table, and creates the child controls and an extra horizontal sash.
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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

public
class FmedxFLEditorOne2Many
extends FmedxFormLayoutEditor
{

    @Override
    public
    void createPartControl(Composite parent)
    {
        compMain = parent;

        // Settings are keyed by the input name, so each input gets its own file; for example, an
        // input named "Patients" uses the FMEDX home path plus "Patients.xml".
        settings = new DialogSettings(getEditorInput().getName());
        settingFile = LibPlugin.getFMEDX_HOME() + getEditorInput().getName()+ ".xml"; //$NON-NLS-1$
        boolean errLoadingSetting = false;
        // When no file exists yet, the current leftSash value is saved as the default. If loading
        // fails, the flag leaves leftSash unchanged.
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

        // Child data and viewers are stored from the input's doValid object before any part of the
        // layout is built.
        setKidsDatas(((EditorInput)getEditorInput()).doValid.getKidsDatas());
        setKidsViewers(((EditorInput)getEditorInput()).doValid.getTableViewers());
        // If the main parts cannot be built, the method stops here and no filter, table, form or
        // child control is created.
        if (!addCompPart(parent))
        {
            return;
        }

        createCompFilter(leftForm, null);
        addFilterListeners();

        addToolTipToDataTable();

        // Table listeners are attached before the input fills the table, the reverse of the order
        // in the base editor.
        addListenersToDataTable();
        setDataEditor(new DataFormEditor(upArea, this));
        try
        {
            ((EditorInput)getEditorInput()).addDataList(getDataTable(), this);
        }
        catch (Exception e1)
        {
            FmedxPlugin.getPlugin().logWarning( "Exception Catché", e1);
        }

        createKidsControl();

        // The sash starts at fixed bounds. On each selection event it moves to the event's
        // rectangle, so it follows the drag.
        final Sash rightHSash = new Sash(rightSash, SWT.HORIZONTAL | SWT.BORDER  );
        rightHSash.setBounds(20, 20, 32, 100);
        rightHSash.addListener(SWT.Selection, new Listener() {
          public void handleEvent(Event e) {
            rightHSash.setBounds(e.x, e.y, e.width, e.height);
          }
        });
        // A first record is selected only when the table has rows. Nothing is shown for an empty
        // table here.
        if (getDataTable().getItemCount() > 0)
        {
            selectFirstRecord(getDataTable());
        }


        FmedxPlugin.setRecursivelyBackgroundWhite(compMain);

    }

}
