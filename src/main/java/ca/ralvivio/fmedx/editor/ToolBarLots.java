/*
 * Builds and drives the toolbar of the lots page, whose buttons call a FmedxDpEditor to create,
 * import, edit, delete, finish, reactivate and refresh lots. selectedTab decides which lots table
 * the buttons act on: 0 means the new-lots table and LOTNEW, any other value means the old-lots
 * table and LOTOLD. The modify, delete, finish and reactivate buttons first collect the checked
 * rows through getSelectedItmes and warn when none are checked. Modify also refuses more than one
 * checked row, while the other three ask for confirmation. refresh must be called on each tab
 * change so the stored tab and the enabled buttons stay in step.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Classe qui g\ufffdre le toolbar situ\ufffd  l'int\ufffdrieur des lots Navigation
 * 
 */

public class ToolBarLots {
    /**
     * Dialog texts for the warnings and confirmations. The confirmation texts get the collected
     * lot names appended in list form, so lots A1 and B2 give the text followed by "[A1, B2].".
     */
    static final String IL_Y_A_PLUS_DE_UN_ITEM_SELECTIONNE = Messages.getString("ToolBarLots.IL_Y_A_PLUS_DE_UN_ITEM_SELECTIONNE");      //$NON-NLS-1$
    static final String AUCUN_ITEM_SELECTIONNE = Messages.getString("ToolBarLots.AUCUN_ITEM_SELECTIONNE");      //$NON-NLS-1$
    static final String QUESTION_IMPORTANTE = Messages.getString("ToolBarLots.QUESTION_IMPORTANTE");      //$NON-NLS-1$
    static final String VEUILLEZ_CONFIRMER_LEFFACEMENT_DE = Messages.getString("ToolBarLots.VEUILLEZ_CONFIRMER_LEFFACEMENT_DE"); //$NON-NLS-1$
    static final String VEUILLEZ_CONFIRMER_LA_PREPARATION = Messages.getString("ToolBarLots.VEUILLEZ_CONFIRMER_LA_PREPARATION"); //$NON-NLS-1$
    static final String VEUILLEZ_CONFIRMER_LA_REACTIVATION_DE = Messages.getString("ToolBarLots.VEUILLEZ_CONFIRMER_LA_REACTIVATION_DE"); //$NON-NLS-1$
    
    /**
     * Tooltip texts of the toolbar buttons.
     */
    private static final String NEW = Messages.getString("ToolBarLots.NEW");             //$NON-NLS-1$
    private static final String ADD_FROM_WEB =Messages.getString("ToolBarLots.ADD_FROM_WEB");//$NON-NLS-1$
    private static final String MODATT = Messages.getString("ToolBarLots.MODATT");        //$NON-NLS-1$
    private static final String DEL = Messages.getString("ToolBarLots.DEL");             //$NON-NLS-1$
    private static final String END = Messages.getString("ToolBarLots.END");             //$NON-NLS-1$ 
    private static final String REACTIVE = Messages.getString("ToolBarLots.REACTIVE");         //$NON-NLS-1$ 
    private static final String PRINT = Messages.getString("ToolBarLots.PRINT");           //$NON-NLS-1$
    private static final String REFRESH = Messages.getString("ToolBarLots.REFRESH");         //$NON-NLS-1$

    /**
     * Le toolbarLot est l'instance contenant l'ensemble des toolbox et le gestionnaire s\ufffdparateur
     */
    private ToolBar toolBar;

    /**
     * Composite that receives the toolbar. It is assigned in the constructor before createToolBar
     * reads it.
     */
    private final Composite  parent ;
    private Dialog msg;
    /**
     * Table resolved from the current tab by each getSelectedItmes call, which overwrites it every
     * time.
     */
    private Table activeTable;
    private FmedxDpEditor fmedxDpEditor;
    /*
     * Création des toolbox
     */
    private ToolItem newTI;
    private ToolItem addFromWeb;
    private ToolItem modAttTI;
    private ToolItem delTI;
    private ToolItem endTI;
    private ToolItem reactiveTI;
    private ToolItem refreshTI;
    /**
     * Tab currently in view, 0 for new lots and anything else for old lots. It starts at 0, which
     * matches the initial button states where only reactivate is disabled.
     */
    private int selectedTab = 0;

    /**
     * @return activeTable
     */
    public final Table getActiveTable() {
        return activeTable;
    }

    /**
     * Cette m\ufffdthode permet d'assigner une table active 
     * @param activeTable
     */
    public final void setActiveTable(Table activeTable) {
        this.activeTable = activeTable;
    }


    /**
     * @return selectedTab
     */
    public final int getSelectedTab() {
        return selectedTab;
    }

    /**
     * @param selectedTab
     */
    public final void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    /**
     * @return msg
     */
    public final Dialog getMsg() {
        return msg;
    }

    /**
     * M\ufffdthode d'initialisation de la variable Msg
     * @param msg
     */
    public final void setMsg(Dialog msg) {
        this.msg = msg;
    }

    /**
     * Méthode permettant d'obtenir une toolBar dans laquelle l'ensemble 
     * des toolbox se trouvent
     */
    public final ToolBar getToolBar() {
        return toolBar;
    }
    /**
     * Méthode permettant d'assigner un toolBar 
     * @param toolBar
     */
    public final void setToolBar(ToolBar toolBar) {
        this.toolBar = toolBar;
    }

    public ToolBarLots(Composite comp,FmedxDpEditor fmedxDpEditor) {
        this.parent = comp;
        this.setFmedxDpEditor(fmedxDpEditor);
        // Must follow the assignment of parent, since createToolBar builds the toolbar inside it.
        setToolBar(createToolBar());
    }
    /**
     * M\ufffdthode permettant de cr\ufffder un nouveau toolBar dans lequel on ajoute les diff\ufffdrents choix
     * de traitement de la page des lots
     */
    public ToolBar createToolBar() {

        toolBar = new ToolBar(parent, 16);
        // Bouton Nouveau du lot ouvert
        newTI = new ToolItem(toolBar, SWT.PUSH);
        newTI.setImage(FmedxPlugin.image.get(FmedxPlugin.GIF_ADD));
        newTI.setToolTipText(NEW);
        // Each listener reads the editor and selectedTab when clicked rather than when built, so
        // later setFmedxDpEditor or refresh calls take effect.
        newTI.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                getFmedxDpEditor().lotNouveau();
            }
        });

        addFromWeb = new ToolItem(toolBar, SWT.PUSH);
        addFromWeb.setImage(FmedxPlugin.image.get(FmedxPlugin.GIF_ADD_FROM_WEB));
        addFromWeb.setToolTipText(ADD_FROM_WEB);
        addFromWeb.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                getFmedxDpEditor().importFromWeb();
            }
        });


        // Bouton Modifier attestation du lot ouvert
        modAttTI = new ToolItem(toolBar, SWT.PUSH);
        modAttTI.setImage(FmedxPlugin.image.get(FmedxPlugin.GIF_EDITLOT));
        modAttTI.setToolTipText(MODATT);
        modAttTI.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                List  lotToMod = new ArrayList();
                List  itemToMod = new ArrayList();
                // Exactly one checked row is required. Its first-column text is the lot name
                // handed to the editor.
                int selectedCount = getSelectedItmes(itemToMod,lotToMod);
                if (selectedCount == 0) {
                    Dialog.warningAlert(AUCUN_ITEM_SELECTIONNE);
                } else if (selectedCount > 1) {
                    Dialog.warningAlert(IL_Y_A_PLUS_DE_UN_ITEM_SELECTIONNE);
                } else {
                    Object[] lot  = lotToMod.toArray();
                    getFmedxDpEditor().lotModAttest((String)lot[0]);
                }
    
            }
        });
        // Bouton effacer du lot ouvert
        delTI = new ToolItem(toolBar, SWT.PUSH);
        delTI.setImage(FmedxPlugin.image.get(FmedxPlugin.GIF_DELETE));
        delTI.setToolTipText(DEL);
        delTI.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                try {
                List<String> lots = new ArrayList<String>();
                List<TableItem> items = new ArrayList<TableItem>();
                int selectedCount = getSelectedItmes(items, lots);
                if (selectedCount < 1) {
                    Dialog.warningAlert(AUCUN_ITEM_SELECTIONNE);
                } else {
                    if (Dialog.onAlert(QUESTION_IMPORTANTE,VEUILLEZ_CONFIRMER_LEFFACEMENT_DE + lots.toString() + ".")) {
                        // Lots are deleted one at a time by each row's first-column text. Disposed
                        // rows are skipped because SWT throws when reading text from a disposed
                        // item.
                        for (TableItem item : items) {
                            if (!item.isDisposed()) {
                                getFmedxDpEditor().lotEffacer(item.getText(0));
                            }
                        }
                        // Reloads the lot table of the current tab once, after all deletions.
                        getFmedxDpEditor().refreshLotTable(
                                getSelectedTab() == 0 ? getFmedxDpEditor().LOTNEW : getFmedxDpEditor().LOTOLD);
                    }
                }
                }catch(RuntimeException ex) {
                    // A runtime failure anywhere in the delete handler is logged as a warning
                    // instead of reaching the SWT event loop.
                    FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", ex);
                }
            }
        });

        // Bouton terminer du lot ouvert
        endTI = new ToolItem(toolBar, SWT.PUSH);
        endTI.setImage(FmedxPlugin.image.get(FmedxPlugin.GIF_FIN));
        endTI.setToolTipText(END);
        endTI.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                List lots = new ArrayList();
                List  items = new ArrayList();
                int selectedCount = getSelectedItmes(items,lots);
                if (selectedCount < 1) {
                    Dialog.warningAlert(AUCUN_ITEM_SELECTIONNE);                    
                } else  if (Dialog.onAlert(VEUILLEZ_CONFIRMER_LA_PREPARATION + lots.toString() + ".")){
                    // The whole list of names goes to the editor in one call, unlike deletion,
                    // which goes row by row.
                    getFmedxDpEditor().lotTerminer(lots);

                }
            }
        });

        // Bouton réactiver des lots
        reactiveTI = new ToolItem(toolBar, SWT.PUSH);
        reactiveTI.setImage(FmedxPlugin.image.get(FmedxPlugin.GIF_REACTIVE));
        reactiveTI.setToolTipText(REACTIVE);
        // Disabled at first because the initial tab is 0; refresh(1) enables it.
        reactiveTI.setEnabled(false);
        reactiveTI.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                List lots = new ArrayList();            
                List items = new ArrayList();
                int selectedCount = getSelectedItmes(items,lots);
                if (selectedCount < 1) {
                    Dialog.warningAlert(AUCUN_ITEM_SELECTIONNE);
                } else  if (Dialog.onAlert(QUESTION_IMPORTANTE,VEUILLEZ_CONFIRMER_LA_REACTIVATION_DE + lots.toString() + ".")){
                    // The collected names are passed as an Object array.
                    getFmedxDpEditor().lotReactiver(lots.toArray());
                }
            }
        });

        //Rafraichie la page ouverte
        refreshTI = new ToolItem(toolBar, SWT.PUSH);
        refreshTI.setImage(FmedxPlugin.image.get(FmedxPlugin.GIF_REFRESH));
        refreshTI.setToolTipText(REFRESH);
        refreshTI.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                if(getSelectedTab()==0){
                    getFmedxDpEditor().refreshLotTable(getFmedxDpEditor().LOTNEW);
                } else {
                    getFmedxDpEditor().refreshLotTable(getFmedxDpEditor().LOTOLD );
                }
            }
        });

        toolBar.pack();
        return toolBar;
    }

    /**
     * Stores the tab, enables new, import, modify and finish only on tab 0, and enables reactivate
     * only on tab 1. Delete and refresh are left unchanged. Any value other than 0 or 1 disables
     * all five toggled buttons.
     */
    public void refresh(int selectedTab) {
        setSelectedTab(selectedTab);
        newTI.setEnabled(selectedTab==0);
        addFromWeb.setEnabled(selectedTab==0);
        modAttTI.setEnabled(selectedTab==0);
        endTI.setEnabled(selectedTab==0);
        reactiveTI.setEnabled(selectedTab==1);

        // Forces an immediate repaint so the new enabled states show at once.
        toolBar.redraw();
        toolBar.update();

    }

    /**
     * @return fmedxDpEditor
     */
    public FmedxDpEditor getFmedxDpEditor() {
        return fmedxDpEditor;
    }

    /**
     * @param fmedxDpEditor
     */
    public void setFmedxDpEditor(FmedxDpEditor fmedxDpEditor) {
        this.fmedxDpEditor = fmedxDpEditor;
    }

    /**
     * Collects the checked rows of the current tab's table, not its highlighted selection. Each
     * checked row is appended to items and its first-column text to lots, and the size of items is
     * returned. For example, with rows 0 to 4 and rows 1 and 3 checked, those rows get 1 and 3
     * stored under the data key index, lots gains their two names, and 2 is returned. The lists
     * are only appended to, so callers pass new empty lists.
     */
    public int getSelectedItmes(List<TableItem> items, List<String> lots) {

        if (getSelectedTab() == 0) {
            setActiveTable(getFmedxDpEditor().getLotsNouveauTable());
        } else {
            setActiveTable(getFmedxDpEditor().getLotsAncienTable());
        }
        TableItem[] selection = getActiveTable().getItems();
        for (int i=0; i<selection.length; i++){
            if(selection[i].getChecked()){
                selection[i].setData("index", new Integer(i)); //$NON-NLS-1$
                items.add(selection[i]);
                lots.add(selection[i].getText(0));
            }
        }
        return items==null?0:items.size();
    }


    /**
     * Loads a resource through this class's class loader, so uri is resolved from the classpath
     * root with no leading slash. The result is null when no resource matches.
     */
    protected InputStream getResourceAsStream(String uri){
        return this.getClass().getClassLoader().getResourceAsStream(uri);
    }




}
