/*
 * Builds a popup menu on a Text field for a professional, listing their automatic codes when
 * typeMenu is 0 or their automatic modifiers when it is 1. Choosing a listed entry sends that
 * entry's key character to the field as a synthetic KeyDown event, so the field's own key handling
 * applies it. A cascade submenu opens an editing dialog for each entry and saves the edited child
 * record. A second cascade lists every group found by the DAO as radio items, so the
 * professional's group can be switched. After each save, getStringCodeAuto or getStringModAuto is
 * called again on the professional.
 */
package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.ProfessionnalFacturation;
import ca.ralvivio.dossier.hibernate.valid.Cod_oto_c;
import ca.ralvivio.dossier.hibernate.valid.Cod_oto_p;
import ca.ralvivio.dossier.hibernate.valid.Modif_oto_c;
import ca.ralvivio.dossier.hibernate.valid.Modif_oto_p;
import ca.ralvivio.dossier.hibernate.valid.base.BaseCod_oto_pDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseModif_oto_pDAO;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.dpacte.actes.ActesControl;
import ca.ralvivio.fmedx.control.dpacte.window.ModifierCodeOtoC;
import ca.ralvivio.fmedx.control.dpacte.window.ModifierModifOtoC;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

/**
 * Popups menus allowing the user to see what fields have automatic codes and modifiers
 * and having input forms to modify them plus save the modifications.
 */
public class MenuFromList {
    /**
     * Menu labels are read from the message bundle; RETIRE_VAL_DFT and NO_VAL_DFT have package
     * visibility, while the other labels are private.
     */
    private static final String MOD_CODE = Messages.getString("MenuFromList.MOD_CODE");
    static final String RETIRE_VAL_DFT = Messages.getString("MenuFromList.RETIRE_VAL_DFT");
    private static final String PUT_VAL_DFT = Messages.getString("MenuFromList.PUT_VAL_DFT");
    static final String NO_VAL_DFT = Messages.getString("MenuFromList.NO_VAL_DFT");
    private static final String MOD_MOD = Messages.getString("MenuFromList.MOD_MOD");
    private static final String CHANGER_DE_GRP = Messages.getString("MenuFromList.CHANGER_DE_GRP");

    /**
     * typeMenu 0 builds the code menu and 1 builds the modifier menu; any other value attaches and
     * shows an empty menu. With a null prof, the text keeps whatever menu it already had.
     */
    protected MenuFromList(final Text text, final Professionnal prof, int typeMenu) {
        if (prof == null) return;
        // Detaching the previous menu before attaching the new one means each construction
        // replaces the popup instead of adding to it.
        text.setMenu(null);
        final Menu menu = new Menu(text);
        text.setMenu(menu);
        // The menu is shown right away, so creating this object is what pops the menu up.
        menu.setVisible(true);
        if (typeMenu == 0) {
            // Each entry is read as {key string, label, Cod_oto_c record}: index 0 is sent as a
            // key, index 1 is displayed and index 2 is edited.
            List<Object[]> list = prof.getLstCodeAutoChild();
            if (list != null) {
                for (final Object[] s: list) {
                    MenuItem item = new MenuItem(menu, SWT.PUSH);
                    item.setText((String) s[1]);
                    // The key string must be non-empty, and only its first character is used; for
                    // example, a key of "A2" sends 'A'.
                    item.setData(s[0]);
                    item.addSelectionListener(new SelectionAdapter() {
        
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            Event event = new Event();
                            event.character = ((String) item.getData()).charAt(0);
                            // The character goes through the field's KeyDown listeners instead of
                            // being written into the text, so a menu choice behaves exactly like
                            // the typed key.
                            text.notifyListeners(SWT.KeyDown, event);
                        }
                    });
                }
                // A second pass over the same list fills the edit submenu, so both parts of the
                // menu show the entries in the same order.
                Menu menuMod = new Menu(menu);
                menuMod.setVisible(true);
                MenuItem itemMod = new MenuItem(menu, SWT.CASCADE);
                itemMod.setMenu(menuMod);
                itemMod.setText(MOD_CODE);
                for (final Object[] s: list) {
                    MenuItem item = new MenuItem(menuMod, SWT.PUSH);
                    item.setText((String) s[1]);
                    // Submenu items carry the child record instead of the key string, since they
                    // open an editor rather than typing a key.
                    item.setData(s[2]);
                    item.addSelectionListener(new SelectionAdapter() {
        
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            final Cod_oto_c child = (Cod_oto_c) item.getData();
                            ModifierCodeOtoC modifie = new ModifierCodeOtoC(text.getShell(), child);
                            Cod_oto_c rep = modifie.open();
                            // A null result from the dialog means nothing was accepted, so the
                            // record is left unchanged and unsaved.
                            if (rep != null) {
                                //Faire les modifications
                                child.setCle(rep.getCle());
                                // Fields are copied one by one onto the record this item holds,
                                // rather than swapping in the returned object, so the item data
                                // keeps pointing at the record that was saved.
                                child.setCodedef(rep.getCodedef());
                                child.setCodecab(rep.getCodecab());
                                child.setCodeext(rep.getCodeext());
                                child.setCodehos(rep.getCodehos());
                                child.setCodeurg(rep.getCodeurg());
                                child.setDescr(rep.getDescr());
                                child.save();
                                // The return value is ignored; the call is made after the save so
                                // that whatever the professional derives from its code records
                                // reflects the edit.
                                prof.getStringCodeAuto();
                            }
                        }
                    });
                }
            }
            
            //Mettre la liste des divers groupes
            Menu menuModGroup = new Menu(menu);
            menuModGroup.setVisible(true);
            MenuItem itemModGroup = new MenuItem(menu, SWT.CASCADE);
            itemModGroup.setMenu(menuModGroup);
            itemModGroup.setText(CHANGER_DE_GRP);
            List<Object[]> lstAutomaticCodes = new ArrayList<Object[]>();
            
            // Every time the menu is built, all code groups are queried again.
            List<Cod_oto_p> lst = BaseCod_oto_pDAO.getInstance().findAll();
            for (Cod_oto_p oAct : lst) {
                lstAutomaticCodes.add(new Object[] {oAct.getDescrip(), oAct});
            }
            for (final Object[] s: lstAutomaticCodes) {
                MenuItem item = new MenuItem(menuModGroup, SWT.RADIO);
                item.setText((String) s[0]);
                // The radio item whose pkidc equals the professional's current automatic code,
                // with both sides trimmed, starts out checked; the current code must be non-null
                // for this comparison.
                item.setSelection(prof.getProfessionnalFacturation().getAutomaticCode().trim().equals 
                        (((Cod_oto_p) s[1]).getPkidc().trim()));
                item.setData(s[1]);
                item.addSelectionListener(new SelectionAdapter() {
                
                                    @Override
                                    public void widgetSelected(SelectionEvent e) {
                                        Cod_oto_p p = (Cod_oto_p) item.getData();
                                        // The chosen group's pkidc becomes the automatic code, the
                                        // billing record is saved, and the code string is then
                                        // recomputed.
                                        prof.getProfessionnalFacturation().setAutomaticCode(p.getPkidc());
                                        ((ProfessionnalFacturation) prof.getProfessionnalFacturation()).save();
                                        prof.getStringCodeAuto();
                                    }
                                });
            }
            
        }
        //Liste des modificateurs
        else if (typeMenu == 1) {
            List<Object[]> list = prof.getLstModAutoChild();
            if (list != null) {
                // The default modifier is stored on the ActesControl that is the text's
                // grandparent, so the field must sit two levels below one; a null default is
                // treated as an empty string.
                final String modDef = StringUtils.defaultString(((ActesControl) text.getParent().getParent()).modifDefaut, "");
                MenuItem item1 = new MenuItem(menu, SWT.PUSH);
                // There are three states. If a default exists, the item offers to remove it. If
                // not, and the trimmed field holds exactly 3 characters, it offers to make that
                // text the default. Otherwise it shows a disabled placeholder. For example, with
                // no default and the text "AB1", the label is PUT_VAL_DFT followed by "AB1".
                if (modDef.length() > 0) item1.setText(RETIRE_VAL_DFT + modDef);
                else if (text.getText().trim().length() == 3)
                    item1.setText(PUT_VAL_DFT + text.getText());
                else {
                    item1.setText(NO_VAL_DFT);
                    item1.setEnabled(false);
                }
                item1.addSelectionListener(new SelectionAdapter() {

                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        // The branch depends on modDef as captured when the menu was built, not on
                        // the current state. Removing clears modifDefaut. Otherwise the current,
                        // untrimmed text becomes the default, and the label switches to the remove
                        // form.
                        if (modDef.length() > 0) {
                            ((ActesControl) text.getParent().getParent()).modifDefaut = null;
                            item1.setText(NO_VAL_DFT);
                        }
                        else {
                            ((ActesControl) text.getParent().getParent()).modifDefaut = text.getText();
                            item1.setText(RETIRE_VAL_DFT + text.getText());
                        }
                    }
                });
                // These are the same key-sending entries as in the code menu, read here as {key
                // string, label, Modif_oto_c record}.
                for (final Object[] s: list) {
                    final MenuItem item = new MenuItem(menu, SWT.PUSH);
                    item.setText((String) s[1]);
                    item.setData(s[0]);
                    item.addSelectionListener(new SelectionAdapter() {
        
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            Event event = new Event();
                            event.character = ((String) item.getData()).charAt(0);
                            text.notifyListeners(SWT.KeyDown, event);
                        }
                    });
                }
                Menu menuMod = new Menu(menu);
                menuMod.setVisible(true);
                MenuItem itemMod = new MenuItem(menu, SWT.CASCADE);
                itemMod.setMenu(menuMod);
                itemMod.setText(MOD_MOD);
                for (final Object[] s: list) {
                    MenuItem item = new MenuItem(menuMod, SWT.PUSH);
                    item.setText((String) s[1]);
                    // The edit items carry the Modif_oto_c record that the dialog edits.
                    item.setData(s[2]);
                    item.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            final Modif_oto_c child = (Modif_oto_c) item.getData();
                            ModifierModifOtoC modifie = new ModifierModifOtoC(text.getShell(), child);
                            Modif_oto_c rep = modifie.open();
                            if (rep != null) {
                                //Faire les modifications
                                child.setCle(rep.getCle());
                                // Only cle, moddef and descr are copied back from the dialog's
                                // result.
                                child.setModdef(rep.getModdef());
                                child.setDescr(rep.getDescr());
                                child.save();
                                prof.getStringModAuto();
                            }
                        }
                    });
                }
            }

            //Mettre la liste des divers groupes
            Menu menuModGroup = new Menu(menu);
            menuModGroup.setVisible(true);
            MenuItem itemModGroup = new MenuItem(menu, SWT.CASCADE);
            itemModGroup.setMenu(menuModGroup);
            itemModGroup.setText(CHANGER_DE_GRP);
            List<Object[]> lstAutomaticModif = new ArrayList<Object[]>();
            
            List<Modif_oto_p> lst = BaseModif_oto_pDAO.getInstance().findAll();
            for (Modif_oto_p oAct : lst) {
                lstAutomaticModif.add(new Object[] {oAct.getDescrip(), oAct});
            }
            for (final Object[] s: lstAutomaticModif) {
                MenuItem item = new MenuItem(menuModGroup, SWT.RADIO);
                item.setText((String) s[0]);
                item.setSelection(prof.getProfessionnalFacturation().getAutomaticModifier().trim().equals 
                        (((Modif_oto_p) s[1]).getPkidc().trim()));
                item.setData(s[1]);
                item.addSelectionListener(new SelectionAdapter() {
                
                                    @Override
                                    public void widgetSelected(SelectionEvent e) {
                                        Modif_oto_p p = (Modif_oto_p) item.getData();
                                        // The chosen modifier group's pkidc is stored and the
                                        // billing record is saved, after which the modifier string
                                        // is recomputed.
                                        prof.getProfessionnalFacturation().setAutomaticModifier(p.getPkidc());
                                        ((ProfessionnalFacturation) prof.getProfessionnalFacturation()).save();
                                        prof.getStringModAuto();
                                    }
                                });
            }
        }
    }
}
