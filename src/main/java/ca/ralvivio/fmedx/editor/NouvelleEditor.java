/*
 * Shows stored messages in an Eclipse editor: a left column of toggle buttons picks which messages
 * fill the table, and selecting a row loads that message's HTML into a browser. The "new" button
 * fetches messages from a web service, saves them through HibTransaction and prunes old ones. The
 * "unread", "read" and "all" buttons list stored messages by passing state 0, 1 or 2 to the DAO.
 * The field lastBtnActivated records the pressed filter button; the listeners use it to swap
 * button images and to decide which list to reload after messages are marked read. createContents
 * ends by firing the "new" button, so opening the editor starts a fetch at once.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.fmedx.TableMessage;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseTableMessageDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.fmedx.impression.ReportJasper;
import ca.ralvivio.fmedx.impression.SmallPrintWindow;
import ca.ralvivio.fmedx.serviceweb.ServicePassword;
import ca.ralvivio.ofys.ui.library.UI;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.Vfp;
import ca.ralvivio.web.ejb.password.StructMsg;

import java.util.Calendar;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Éditeur qui affiche les messages reçus et conservés dans la base de données
 */
public class NouvelleEditor extends EditorPart implements IFmedxActions {

    /** Aucun message */
    static final String AUCUN_NOUVEAU_MESSAGE = Messages.getString("NouvelleEditor.AUCUN_NOUVEAU_MESSAGE"); //$NON-NLS-1$
    /** Pas de cause (nulle) */
    static final String PAS_DE_MESSAGE_NI_DE_CAUSE = Messages.getString("NouvelleEditor.PAS_DE_MESSAGE_NI_DE_CAUSE");		 //$NON-NLS-1$
    /** oui */
    static final String OUI = Messages.getString("NouvelleEditor.OUI"); //$NON-NLS-1$
    /** non */
    static final String NON = Messages.getString("NouvelleEditor.NON"); //$NON-NLS-1$
    /** Préférence des messages */
    static final String MESSAGES_PREFERENCES = Messages.getString("NouvelleEditor.MESSAGES_PREFERENCES"); //$NON-NLS-1$
    /** Conservation des messages pedant */
    static final String CONSERVER_LES_MESSAGES_PENDANT = Messages.getString("NouvelleEditor.CONSERVER_LES_MESSAGES_PENDANT");//$NON-NLS-1$
    /** Un moi */
    static final String UN_MOIS = Messages.getString("NouvelleEditor.1_MOIS");  //$NON-NLS-1$
    /** 2 mois */
    static final String DEUX_MOIS = Messages.getString("NouvelleEditor.2_MOIS"); //$NON-NLS-1$
    /** Trois mois */
    static final String TROIS_MOIS = Messages.getString("NouvelleEditor.3_MOIS");  //$NON-NLS-1$
    /** quatre mois */
    static final String QUATRE_MOIS = Messages.getString("NouvelleEditor.4_MOIS"); //$NON-NLS-1$
    /** cinq mois */
    static final String CINQ_MOIS = Messages.getString("NouvelleEditor.5_MOIS"); //$NON-NLS-1$
    /** six mois */
    static final String SIX_MOIS = Messages.getString("NouvelleEditor.6_MOIS"); //$NON-NLS-1$
    /** 7 mois */
    static final String SEPT_MOIS = Messages.getString("NouvelleEditor.7_MOIS"); //$NON-NLS-1$
    /** 8 mois */
    static final String HUIT_MOIS = Messages.getString("NouvelleEditor.8_MOIS"); //$NON-NLS-1$
    /** 9 mois */
    static final String NEUF_MOIS = Messages.getString("NouvelleEditor.9_MOIS"); //$NON-NLS-1$
    /** 10 mois */
    static final String DIX_MOIS = Messages.getString("NouvelleEditor.10_MOIS"); //$NON-NLS-1$
    /** 11 mois */
    static final String ONZE_MOIS = Messages.getString("NouvelleEditor.11_MOIS"); //$NON-NLS-1$
    /** 12 mois */
    static final String DOUZE_MOIS = Messages.getString("NouvelleEditor.12_MOIS"); //$NON-NLS-1$
    /** voir la fenetre des messages au démarrage */
    static final String VOIR_LA_FENETRE_DES_MESSAGES_AU_DEMARRAGE = Messages.getString("NouvelleEditor.VOIR_LA_FENETRE_DES_MESSAGES_AU_DEMARRAGE");	 //$NON-NLS-1$
    /** ok */
    static final String OK = Messages.getString("NouvelleEditor.OK");  //$NON-NLS-1$
    /** annuler */
    static final String ANNULER = Messages.getString("NouvelleEditor.ANNULER"); //$NON-NLS-1$
    /** Nouveau texte du bouton */
    private static final String NEW = Messages.getString("NouvelleEditor.NEW"); //$NON-NLS-1$
    /** a lire textes de Bouton */
    private static final String ALIRE = Messages.getString("NouvelleEditor.ALIRE"); //$NON-NLS-1$
    /** Lus textes du bouton */
    private static final String LUS = Messages.getString("NouvelleEditor.LUS"); //$NON-NLS-1$
    /** Tous textes du bouton */
    private static final String ALL = Messages.getString("NouvelleEditor.ALL"); //$NON-NLS-1$
    /** Préférence de la messages */
    private static final String PREF = Messages.getString("NouvelleEditor.PREF"); //$NON-NLS-1$
    /** Titre */
    private static final String TITRE = Messages.getString("NouvelleEditor.TITRE"); //$NON-NLS-1$
    /** Date */
	private static final String DATE = Messages.getString("NouvelleEditor.DATE"); //$NON-NLS-1$
	/** texte marquer comme lu */
	private static final String TO_LUS = Messages.getString("NouvelleEditor.TO_LUS"); //$NON-NLS-1$

    
    /**
     * The four filter toggles share the NewsBoutonListener, and each keeps its alternate image
     * under the "imgSwitch" data key.
     */
    public Button btnNew;
    public Button btnAlire;
    public Button btnLus;
    public Button btnTousLu;
    public Button btnTous;
    public Button btnPref;
    /**
     * Renders the selected message as HTML; onPrint also loads a printing script into it.
     */
    public Browser txtMessage;
    /**
     * Each row's data holds the message primary key as a String, set in setTableMsgText and read
     * back when showing or marking messages.
     */
    public Table lstMessage;
    public Button btnlire;
    public Button btnQuitter;
    /**
     * The filter button that is currently pressed, or null before the first click; the listener
     * reads it to restore the previous button's image and to pick which list to refresh.
     */
    public Button lastBtnActivated;
    /**
     * HTML of the last message shown in the browser; onPrint prints it and does nothing while it
     * is null.
     */
    protected String message;

    /**
     * Création du contents de l'éditeur
     * @param parent
     */
    protected void createContents(Composite parent) {
        // The cast requires the input to be an EditorInput; init stores any input, so another type
        // fails here with a ClassCastException.
        setPartName(((EditorInput) getEditorInput()).getName());
        setContentDescription(((EditorInput) getEditorInput()).getToolTipText());
        // One listener instance serves the four filter buttons, the preferences button and
        // btnlire, and branches on event.widget.
        SelectionListener listener = new NewsBoutonListener();
        Label sep = null;
        // Four columns: the button canvas takes the first column across three rows, and the table
        // and browser each span the three columns to its right.
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 4;
        gridLayout.marginHeight = 15;
        gridLayout.marginWidth  = 15;
        gridLayout.horizontalSpacing = 15;
        parent.setLayout(gridLayout);
        Composite canvas = new Composite(parent, SWT.BORDER);
        GridData data = new GridData();
        data.widthHint  = 100;
        data.verticalAlignment = SWT.FILL;
        data.verticalSpan      = 3;
        data.grabExcessVerticalSpace = true;
        canvas.setLayoutData(data);
        canvas.setLayout(new GridLayout());
        // Each button image gets a grey copy stored under "imgSwitch"; the listener swaps the two,
        // so the pressed button shows the grey one and the others show colour.
        final Image img1 = new Image(parent.getDisplay(),FmedxPlugin.getLocation()+"Image/new.ICO"); //$NON-NLS-1$
        final Image imgSwitch1  = new Image(parent.getDisplay(),img1,SWT.IMAGE_GRAY);
        btnNew         = new Button(canvas, SWT.TOGGLE | SWT.BORDER);
        btnNew.setImage(img1);
        btnNew.setData("imgSwitch",imgSwitch1); //$NON-NLS-1$
        // SWT images hold operating-system resources that are not freed by garbage collection, so
        // both copies are disposed together with their button.
        btnNew.addDisposeListener(new DisposeListener(){
            public void widgetDisposed(DisposeEvent arg0) {
                img1.dispose();
                imgSwitch1.dispose();
            }
        });
        btnNew.addSelectionListener(listener);
        data           = new GridData(); 
        data.grabExcessHorizontalSpace = true;
        data.heightHint = 37;
        data.horizontalAlignment       = GridData.CENTER;
        btnNew.setLayoutData(data);
        Label txtNew = new  Label(canvas, SWT.NULL);
        txtNew.setText(NEW);
        data     = new GridData(); 
        data.horizontalAlignment = GridData.CENTER;
        data.verticalAlignment   = GridData.CENTER;
        txtNew.setLayoutData(data);
        sep      = new Label(canvas, SWT.SEPARATOR);
        data     = FmedxLayout.newGridDataSCFill(1); 
        data.heightHint          = 5;
        sep.setLayoutData(data);
        btnAlire = new Button(canvas, SWT.TOGGLE | SWT.BORDER);
        final Image img2  = new Image(parent.getDisplay(),FmedxPlugin.getLocation()+"Image/alire.ICO"); //$NON-NLS-1$
        final Image imgSwitch2   = new Image(parent.getDisplay(),img2,SWT.IMAGE_GRAY);
        btnAlire.setImage(img2);
        btnAlire.setData("imgSwitch",imgSwitch2); //$NON-NLS-1$
        btnAlire.addDisposeListener(new DisposeListener(){
            public void widgetDisposed(DisposeEvent arg0) {
                img2.dispose();
                imgSwitch2.dispose();
            }
        });
        btnAlire.addSelectionListener(listener);
        data           = new GridData(); 
        data.heightHint = 37;
        data.horizontalAlignment = GridData.CENTER;
        btnAlire.setLayoutData(data);
        Label txtAlire = new  Label(canvas, SWT.NULL);
        txtAlire.setText(ALIRE);
        data     = new GridData(); 
        data.horizontalAlignment = GridData.CENTER;
        txtAlire.setLayoutData(data);
        sep      = new Label(canvas, SWT.SEPARATOR);
        data     = FmedxLayout.newGridDataSCFill(1); 
        data.heightHint = 5;
        sep.setLayoutData(data);
        btnLus   = new Button(canvas,SWT.TOGGLE | SWT.BORDER);
        final Image img3  = new Image(parent.getDisplay(),FmedxPlugin.getLocation()+"Image/lu.ICO"); //$NON-NLS-1$
        final Image imgSwitch3   = new Image(parent.getDisplay(),img3,SWT.IMAGE_GRAY);
        btnLus.setImage(img3);
        btnLus.setData("imgSwitch",imgSwitch3); //$NON-NLS-1$
        btnLus.addDisposeListener(new DisposeListener(){
            public void widgetDisposed(DisposeEvent arg0) {
                img3.dispose();
                imgSwitch3.dispose();
            }
        });
        btnLus.addSelectionListener(listener);
        data           = new GridData(); 
        data.heightHint = 37;
        data.horizontalAlignment = GridData.CENTER;
        btnLus.setLayoutData(data);
        Label txtLus = new  Label(canvas, SWT.NULL);
        txtLus.setText(LUS);
        data     = new GridData(); 
        data.horizontalAlignment = GridData.CENTER;
        txtLus.setLayoutData(data);
        sep      = new Label(canvas, SWT.SEPARATOR);
        data     = FmedxLayout.newGridDataSCFill(1); 
        data.heightHint = 5;
        sep.setLayoutData(data);
        btnTous  = new Button(canvas,SWT.TOGGLE | SWT.BORDER);
        final Image img4   = new Image(parent.getDisplay(),FmedxPlugin.getLocation()+"Image/all.ICO"); //$NON-NLS-1$
        final Image imgSwitch4   = new Image(parent.getDisplay(),img4,SWT.IMAGE_GRAY);
        btnTous.setImage(img4);
        btnTous.setData("imgSwitch",imgSwitch4); //$NON-NLS-1$
        btnTous.addDisposeListener(new DisposeListener(){
            public void widgetDisposed(DisposeEvent arg0) {
                img4.dispose();
                imgSwitch4.dispose();
            }
        });
        btnTous.addSelectionListener(listener);
        data           = new GridData(); 
        data.heightHint = 37;
        data.horizontalAlignment = GridData.CENTER;
        btnTous.setLayoutData(data);
        Label txtTous = new  Label(canvas, SWT.NULL);
        txtTous.setText(ALL);
        data     = new GridData(); 
        data.horizontalAlignment = GridData.CENTER;
        txtTous.setLayoutData(data);
        sep      = new Label(canvas, SWT.SEPARATOR);
        data     = FmedxLayout.newGridDataSCFill(1); 
        data.heightHint = 5;
        sep.setLayoutData(data);
        btnPref  = new Button(canvas,SWT.PUSH);
        final Image img5   = new Image(parent.getDisplay(),FmedxPlugin.getLocation()+"Image/pref.ICO"); //$NON-NLS-1$
        final Image imgSwitch5   = new Image(parent.getDisplay(),img5,SWT.IMAGE_GRAY);
        btnPref.setImage(img5);
        btnPref.setData("imgSwitch",imgSwitch5); //$NON-NLS-1$
        btnPref.addSelectionListener(listener);
        btnPref.addDisposeListener(new DisposeListener(){
            public void widgetDisposed(DisposeEvent arg0) {
                img5.dispose();
                imgSwitch5.dispose();
            }
        });
        data           = new GridData(); 
        data.heightHint = 37;
        data.horizontalAlignment = GridData.CENTER;
        btnPref.setLayoutData(data);
        Label txtPref = new  Label(canvas, SWT.NULL);
        txtPref.setText(PREF);
        data     = new GridData(); 
        data.horizontalAlignment = GridData.CENTER;
        txtPref.setLayoutData(data);
        // SINGLE selection keeps the listeners' use of getSelection()[0] to one row.
        lstMessage = new Table(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.SINGLE);
        lstMessage.setLinesVisible(true);
        lstMessage.setHeaderVisible(true);
        // Keeps the columns proportional on every resize: a table 600 pixels wide gets a 450-pixel
        // title column and a 120-pixel date column.
        lstMessage.addControlListener(new ControlAdapter(){
            public void controlResized(ControlEvent e){
                Table table = (Table)e.widget;
                table.getColumn(0).setWidth(table.getSize().x * 75 / 100);
                table.getColumn(1).setWidth(table.getSize().x * 20 / 100);
            }
        });
        lstMessage.addSelectionListener(new NewsTableListener());
    	data = new GridData();
        data.heightHint = 150;
        data.widthHint  = 550;
        data.horizontalAlignment = SWT.FILL;
        data.verticalAlignment   = SWT.FILL;
        data.grabExcessHorizontalSpace = true;
        data.horizontalSpan = 3;
        lstMessage.setLayoutData(data);
        // Column order matters: setTableMsgText fills each row with the title first and the date
        // second.
        TableColumn column = new TableColumn(lstMessage, SWT.NONE);
        column.setText(TITRE);
        column = new TableColumn(lstMessage, SWT.NONE);
        column.setText(DATE);
        btnlire = new Button(parent, SWT.PUSH);
        btnlire.setText(TO_LUS);
        // Stays disabled until NewsTableListener sees an unread message selected.
        btnlire.setEnabled(false);
        btnlire.addSelectionListener(listener);
        data = new GridData();
        data.horizontalAlignment = GridData.CENTER;
        btnlire.setLayoutData(data);
        btnTousLu = new Button(parent, SWT.PUSH);
        btnTousLu.setText("Marquer comme TOUS lus"); //$NON-NLS-1$
        // Enabled only while the table has rows, as the filter branches and the table listener
        // decide.
        btnTousLu.setEnabled(false);
        btnTousLu.addSelectionListener(new SelectionListener(){
            public void widgetSelected(SelectionEvent arg0) {
                setAllLus();
            }
            public void widgetDefaultSelected(SelectionEvent arg0) {
            	//rien à faire
            }
        });
        data = new GridData();
        data.horizontalAlignment = GridData.CENTER;
        btnTousLu.setLayoutData(data);
        // Gets the remaining space below the mark buttons and takes any extra height.
        txtMessage  = new Browser(parent, SWT.MULTI | SWT.BORDER | SWT.WRAP);
        data = new GridData();
        data.heightHint = 300;
        data.horizontalAlignment = SWT.FILL;
        data.verticalAlignment   = SWT.FILL;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.horizontalSpan = 3;
        txtMessage.setLayoutData(data);
        // setSelection does not raise a Selection event in SWT, so the click is sent by hand; with
        // lastBtnActivated still null this runs the "new" branch, greys btnNew and fetches
        // messages. It must come last because that branch uses the table and buttons built above.
        btnNew.setSelection(true);
        Event event = new Event();
        event.widget = btnNew;
        btnNew.notifyListeners(SWT.Selection, event);
    }

    /**
     * mettre à tous comme lu
     */
    protected void setAllLus() {
        // Marks every row read, one HibTransaction per row; a failure on one row is logged and the
        // loop moves on to the next.
        Table table = lstMessage;
        for(int i = 0;i < table.getItems().length ;i++) {
            String pk = (String) table.getItem(i).getData();
            try {
                final HibTransaction transaction  =  new HibTransaction();
                transaction.setMsgLu(pk);
            }
	        catch(Exception e) {
	            FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd" , e); //$NON-NLS-1$
	        }
        }
        // Only the "unread" and "all" lists show the state, so only they are reloaded;
        // notifyListeners sets the event's widget to the receiving button, which the listener
        // branches on.
        if(lastBtnActivated == btnAlire)
            btnAlire.notifyListeners(SWT.Selection, new Event());
        else if(lastBtnActivated == btnTous)
            btnTous.notifyListeners(SWT.Selection, new Event());
    }
    
    /**
     * Nothing is ever edited, so save does nothing and isDirty always reports false.
     */
    public void doSave(IProgressMonitor monitor) {
        //not used
    }

    public void doSaveAs() {
        //not used
    }

    /**
     * Only records site and input; the input's type is first relied on in createContents.
     */
    public void init(IEditorSite site, IEditorInput input)
            throws PartInitException {
        setSite(site);
        setInput(input);
    }

    public boolean isDirty() {
        return false;
    }

    public boolean isSaveAsAllowed() {
        return false;
    }

    /**
     * Table listener qui permet de lister les messages quand on selectionne un item
     * 
     *
     */
    public class NewsTableListener extends SelectionAdapter{

        /**
         * Shows the selected message and sets the mark buttons to match its state.
         */
        public void widgetSelected(SelectionEvent e) {
            Table table = (Table)e.widget;
            // Refreshed on every selection change, so it follows the current row count.
            btnTousLu.setEnabled(table.getItems().length > 0);
            if(table.getSelectionIndex() != -1){
                String pk = (String)table.getSelection()[0].getData();
                try{
                    final HibTransaction transaction  =  new HibTransaction();
                    final TableMessage msg;
					msg = transaction.getMsg(pk);
                    // A null state counts as 0, so only messages with state null or 0 can be
                    // marked read; a message with state 1 disables the button.
                    if((msg.getEtat()==null?0:msg.getEtat().intValue()) == 0)
                        btnlire.setEnabled(true);
                    else
                        btnlire.setEnabled(false);
                    // The browser and the message field get the same text, so a later print covers
                    // what is on screen; on an exception both keep their earlier values.
                    txtMessage.setText(msg.getMsgNew());
                    message = msg.getMsgNew();
                }
		        catch(Exception e1){
		            FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd" , e1); //$NON-NLS-1$
		        }
            }
            else
                btnlire.setEnabled(false);
        }
    }
    
    /**
     * Listers des bouttons de gauche pour aller chercher les messages
     * 
     *
     */
    public class NewsBoutonListener extends SelectionAdapter{
        /**
         * Handles the filter buttons, the preferences button and the mark-read button; the first
         * block releases the previous filter button, but a click on btnlire or btnPref leaves it
         * pressed.
         */
        public void widgetSelected(SelectionEvent event){
            if(lastBtnActivated != null && !event.widget.equals(lastBtnActivated) &&
            	!event.widget.equals(btnlire) && !event.widget.equals(btnPref)){
                // Swaps the previous button's images back, so it returns to colour, then unpresses
                // it.
                Image imgTemp = (Image)lastBtnActivated.getData("imgSwitch"); //$NON-NLS-1$
                lastBtnActivated.setData("imgSwitch",lastBtnActivated.getImage()); //$NON-NLS-1$
                lastBtnActivated.setImage(imgTemp);
                lastBtnActivated.setSelection(false);
            }
            ((Button)event.widget).setSelection(true);
            if(event.widget.equals(btnNew)){
                // The image is swapped only when this button was not already active; a second
                // click on it leaves it grey instead of flipping it back to colour.
                if(!event.widget.equals(lastBtnActivated)){
                    Image imgTemp = (Image)btnNew.getData("imgSwitch"); //$NON-NLS-1$
                    btnNew.setData("imgSwitch",btnNew.getImage()); //$NON-NLS-1$
                    btnNew.setImage(imgTemp);
                }
                lastBtnActivated = btnNew;
                try{
                    // With no connection nothing is fetched and the table keeps its previous rows.
                    if(LibPlugin.checkInternetConnection()){
                        // The service is built from the client code, a fixed code string and the
                        // latest stored message date, all read before any of the new messages are
                        // saved.
                        final ServicePassword service = new ServicePassword(DossierHibernatePlugin.getGlobalPreference().getClientCode(),
                                                          "U999Z",BaseTableMessageDAO.getInstance().getLastDateMsg()); //$NON-NLS-1$
                        try{
                            // Messages are requested for the current user's name; the returned
                            // array is cast to StructMsg[], and any failure in the steps below is
                            // logged by the inner catch.
                            Object[] msgTemp = service.getMsg(DossierHibernatePlugin.getCurrentUser().getName());
							if(msgTemp.length > 0){
                                StructMsg[] msg     = null;
                                msg = (StructMsg[])msgTemp;
                                TableMessage[] retMsg = null;
                                // Each web-service message is copied field by field into a
                                // TableMessage with state 0, so every fetched message starts
                                // unread.
                                retMsg = new TableMessage[msg.length];
                                for(int i = 0;i < msg.length;i++){
                                    retMsg[i] = new TableMessage();
                                    retMsg[i].setAttachment(new Integer(msg[i].getAttachment()));
                                    retMsg[i].setDateModif(msg[i].getDateModif().toGregorianCalendar());
                                    retMsg[i].setMsgNew(msg[i].getMsg());
                                    retMsg[i].setPk(msg[i].getPk());
                                    retMsg[i].setPriorite(new Integer(msg[i].getPriorite()));
                                    retMsg[i].setTitre(msg[i].getTitre());
                                    retMsg[i].setTypeMsg(new Integer(msg[i].getTypeMsg()));
                                    retMsg[i].setEtat(new Integer(0));
                                }
                                final HibTransaction transaction  =  new HibTransaction();
                                // setMsg updates a message whose key is already stored and inserts
                                // the others; pruning runs only after that save.
                                transaction.setMsg(retMsg);
                                // the messages older than the kept months ("6 Mois") are deleted
                                transaction.clearOldMsg(Integer.parseInt(StringUtils.substringBefore(FmedxPlugin.getDefault().getPreferenceStore().getString(FmedxPlugin.P_TEMPSMESSAGE), " "))); //$NON-NLS-1$
                                // The table then shows only the messages fetched in this call, not
                                // the stored ones.
                                setTableMsgText(retMsg);
                            }
                            else {
                            	// An empty result clears the table before the dialog reports that
                            	// there is nothing new.
                            	setTableMsgText(new TableMessage[0]);
                                MessageBox msg = new MessageBox(((Control)event.widget).getShell(),SWT.OK);
                                msg.setText(AUCUN_NOUVEAU_MESSAGE);
                                msg.setMessage(AUCUN_NOUVEAU_MESSAGE);
                                msg.open();
                            }
                        }
                        catch(Exception e){
                            FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd" , e); //$NON-NLS-1$
                        }
                        btnTousLu.setEnabled(lstMessage.getItems().length > 0);
                    }
                }
                catch(Exception e){
                    // Covers failures from the connection check or the service setup; the dialog
                    // shows the exception message, otherwise its cause, otherwise the fixed
                    // fallback text.
                    FmedxPlugin.getPlugin().logWarning("widgetSelected(SelectionEvent event = "+event+")",e); //$NON-NLS-1$
                    MessageBox msgbox = new MessageBox(btnAlire.getShell());
                    msgbox.setText("Erreur"); //$NON-NLS-1$
                    msgbox.setMessage(StringUtils.defaultString(e.getMessage(),StringUtils.defaultString(e.getCause() == null ? null : e.getCause().toString(),PAS_DE_MESSAGE_NI_DE_CAUSE)));
                    msgbox.open();
                }
            }
            else if(event.widget.equals(btnLus)){
                if(!event.widget.equals(lastBtnActivated)){
                    Image imgTemp = (Image)btnLus.getData("imgSwitch"); //$NON-NLS-1$
                    btnLus.setData("imgSwitch",btnLus.getImage());      //$NON-NLS-1$
                    btnLus.setImage(imgTemp);
                }
                lastBtnActivated = btnLus;
                try{
                	// Messages in this list are already read, so both mark buttons are disabled.
                	btnlire.setEnabled(false);
                	btnTousLu.setEnabled(false);
                    final HibTransaction transaction  =  new HibTransaction();
                    final TableMessage[] msg;
					msg = transaction.getListMsg(1);
                    setTableMsgText(msg);
                }
		        catch(Exception e){
		            FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd" , e); //$NON-NLS-1$
		        }
            }
            else if(event.widget.equals(btnAlire)){
                if(!event.widget.equals(lastBtnActivated)){
                    Image imgTemp = (Image)btnAlire.getData("imgSwitch");  //$NON-NLS-1$
                    btnAlire.setData("imgSwitch",btnAlire.getImage());     //$NON-NLS-1$
                    btnAlire.setImage(imgTemp);
                }
                lastBtnActivated = btnAlire;
                try{
                    final HibTransaction transaction  =  new HibTransaction();
                    final TableMessage[] msg;
					msg = transaction.getListMsg(0);
                    setTableMsgText(msg);
                    // Only the unread list enables marking all, and only when it has rows.
                    btnTousLu.setEnabled(lstMessage.getItems().length > 0);
                }
		        catch(Exception e){
		            FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd" , e); //$NON-NLS-1$
		        }
            }
            else if(event.widget.equals(btnTous)){
                if(!event.widget.equals(lastBtnActivated)){
                    Image imgTemp = (Image)btnTous.getData("imgSwitch");    //$NON-NLS-1$
                    btnTous.setData("imgSwitch",btnTous.getImage());        //$NON-NLS-1$
                    btnTous.setImage(imgTemp);
                }
                lastBtnActivated = btnTous;
                try{
                    final HibTransaction transaction  =  new HibTransaction();
                    final TableMessage[] msg;
					// State 2 is passed to the DAO; btnTousLu is left as it was.
					msg = transaction.getListMsg(2);
                    setTableMsgText(msg);
                }
		        catch(Exception e){
		            FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd" , e); //$NON-NLS-1$
		        }
            }
            else if(event.widget.equals(btnPref)){
                // PreferenceWindow builds its UI and opens the shell from its constructor, so the
                // object is never kept.
                Display childDisplay    =  Display.getDefault();
                Shell   childShell      =  new Shell(childDisplay);
                new PreferenceWindow(childDisplay,childShell);
            }
            else if(event.widget.equals(btnlire)){
                Table table = lstMessage;
                // With no row selected the click does nothing.
                if(table.getSelectionIndex() != -1) {
                    String pk = (String)table.getSelection()[0].getData();
                    try {
                        final HibTransaction transaction  =  new HibTransaction();
                        transaction.setMsgLu(pk);
                    }
			        catch(Exception e) {
			            FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd" , e); //$NON-NLS-1$
			        }
                    // Reloads the active list so the change of state shows; after the "new" or
                    // "read" list the rows stay as they are.
                    if(lastBtnActivated == btnAlire)
                        btnAlire.notifyListeners(SWT.Selection, new Event());
                    else if(lastBtnActivated == btnTous)
                        btnTous.notifyListeners(SWT.Selection, new Event());
                }
            }
        }

        /**
         * y met le texte dans les messages 
         * @param msg
         *  les tables de messages
         */
        private void setTableMsgText(final TableMessage[] msg) {
            // Clears first, so a null or empty array leaves an empty table; getListMsg returns
            // null when nothing matches or an error occurs.
            lstMessage.removeAll();
            final String noclient = DossierHibernatePlugin.getGlobalPreference().getClientCode();
            if(msg!=null) {
            	for(int i = 0;i < msg.length;i++){
            		// A null attachment counts as 0, and only messages with attachment 0 get a
            		// row; the others are skipped.
            		final int attachment = msg[i].getAttachment()==null?0:msg[i].getAttachment().intValue();
                    if(attachment == 0){ //Si le message n'a pas d'atttachment
                    	final TableItem tableItem = new TableItem(lstMessage, SWT.NULL);
                        // The primary key stored here is what the table listener and the mark-read
                        // paths read back.
                        tableItem.setData(msg[i].getPk());
                        tableItem.setText(new String[] {msg[i].getTitre(),Vfp.dtoc(msg[i].getDateModif())});
                        // Rows whose message type, as text, equals the client code get a yellow
                        // background: a type of 1234 matches a client code of "1234".
                        if(String.valueOf(msg[i].getTypeMsg()).compareTo(noclient) == 0) {
                            tableItem.setBackground(LibPlugin.getDefault().getColor(new RGB(255,255,0))); 
                        }
                    }
                }
            }
        }
    }
    /**
     * Classe qui permet de lire et sauvegarder les messages nouvellements persisté, mise à jour, on les effacent de la base de données 
     * et on les marques comme lu
     *
     */
    public class HibTransaction{

        /**
         * Does nothing, but it declares Exception, so each caller creates it inside a try block.
         */
        public HibTransaction() throws Exception{
        }

        /**
         * Permet d'aller chercher la date la plus récente dans les messages
         * @return
         *  Calendar la dernière date de message
         */
        public final Calendar getLastDateMsg() {
            // Returns whatever the DAO holds as the latest message date; clearOldMsg shifts this
            // Calendar in place.
            return BaseTableMessageDAO.getInstance().getLastDateMsg();
        }

        /**
         * Permet de sauvegarder les nouveaux ou les mettres à jour des messages
         * @param msg
         * @return
         *  true si tout c'est bien passé 
         */
        public final boolean setMsg(final TableMessage[] msg){
            // Inserts or updates each message by primary key; returns false after the first
            // failure, and messages saved before it stay saved.
            boolean ret;
            try{
                for(final TableMessage element:msg){
                	TableMessage tm = BaseTableMessageDAO.getInstance().getMessageFromPk(element.getPk());
                    boolean foundIt = true;
                    if(tm==null) {
                        tm  = new TableMessage();
                        foundIt = false;
                    }
                    
                    // An existing row gets every field but the key copied from the incoming
                    // message, the state included, so a message received again goes back to state
                    // 0.
                    if(foundIt) {
                        tm.setAttachment(element.getAttachment());
                        tm.setDateModif(element.getDateModif());
                        tm.setEtat(element.getEtat());
                        tm.setMsgNew(element.getMsgNew());
                        tm.setPriorite(element.getPriorite());
                        tm.setTitre(element.getTitre());
                        tm.setTypeMsg(element.getTypeMsg());
                        tm.save();
                    }	
                    else  
                    	element.save();
                }
                ret = true;
            }
            catch (Exception e1){
                FmedxPlugin.getPlugin().logWarning("doWork()", e1);
                ret = false;
            }
            return ret;
        }

        /**
         * Permet de supprimer les messages
         * @param msg
         *  les vieux messages à supprimer
         * @return
         *  true si ça s'est bien déroulé
         */
        private final boolean deleteMsg(final Iterator msg) {
            // Deletes in iteration order and stops at the first failure, returning false; earlier
            // deletes stay done.
            boolean ret;
            try {
                while(msg.hasNext()){
                    ((TableMessage)msg.next()).delete();
                }
                ret = true;
            }
	        catch (Exception e1){
	            FmedxPlugin.getPlugin().logWarning("doWork()", e1);
	            ret = false;
	        }
            return ret;
        }

        /**
         * Permet de recevoir un message par son clé primaire
         * @param pk
         * @return
         *  le message demander
         */
        public final TableMessage getMsg(final String pk) {
            // Looks the message up through the DAO by its primary key.
            return BaseTableMessageDAO.getInstance().getMessageFromPk(pk);
        }

        /**
         * Permet de prendre des messages selon leur état
         * @param etat
         *  si le message a été lu ou non
         * @return
         *  liste de message selon l'état
         */
        @SuppressWarnings("synthetic-access")
		public final TableMessage[] getListMsg(final int etat){
            // Returns null rather than an empty array when nothing matches or on error;
            // setTableMsgText treats both as an empty list.
            TableMessage[]  msg     = null;
            try{
                // The array is sized from a separate count query, and the loop fills it by walking
                // the list returned for the same state.
                final int nbMsg = BaseTableMessageDAO.getInstance().countMsg(etat);
                if(nbMsg != 0){
                    final Iterator data =  BaseTableMessageDAO.getInstance().getListMessage(etat).iterator();
                    int i = 0;
                    msg = new TableMessage[nbMsg];
                    while(data.hasNext()){
                        msg[i] = new TableMessage();
                        msg[i] = (TableMessage)data.next();
                        i++;
                    }
                }
            }
	        catch(Exception e1){
	            FmedxPlugin.getPlugin().logWarning("doWork()", e1);
	            msg = null;
	        }
            return msg;
        }

        /**
         * Permet d'effacer les vieux messages passer un certain délais selon les préférences utilisateurs
         * @param nbMois
         *  le nombre de mois à aller chercher
         * @return
         *  true si ça s'est bien déroulé
         */
        public boolean clearOldMsg(final int nbMois) {
            // The cut-off is relative to the newest stored message, not today: with a latest date
            // in mid-March and nbMois 6, it falls in mid-September of the previous year.
            boolean ret;
            try{
                final Calendar  lastMgs    = getLastDateMsg();
                // With no stored message there is no date, nothing is deleted, and the result is
                // still true.
                if(lastMgs != null) {
                    lastMgs.add(Calendar.MONTH,0-nbMois);
                    // deleteMsg's result is not passed on, so ret reflects only exceptions thrown
                    // in this method.
                    deleteMsg(BaseTableMessageDAO.getInstance().getMessageFromDate(lastMgs).iterator());
                }
                ret = true;
            }
	        catch(Exception e1){
	            FmedxPlugin.getPlugin().logWarning("doWork()", e1);
	            ret = false;
	        }
            return ret;
        }

        /**
         * Etat qui passe de non lu à lu
         * @param pk
         *  le id unique du message
         * @return
         *  true si ça s'est bien déroulé
         */
        public final boolean setMsgLu(final String pk){
        // Sets the state to 1 and saves; any failure during the lookup or the save is logged and
        // reported as false.
        TableMessage    msg = new TableMessage();
        boolean ret;
            try{
                    msg = BaseTableMessageDAO.getInstance().getMessageFromPk(pk);
                    msg.setEtat(new Integer(1));
                    msg.save();
                    ret = true;
            }
			catch (Exception e1){
                FmedxPlugin.getPlugin().logWarning("doWork()", e1);
                ret = false;
        	}
            return ret;
        }

    }
    
    /**
     * classe qui permet de changer ses préférences 
     *
     */
    public class PreferenceWindow {
        /**
         * A modal-style dialog for two settings, opened from the preferences button.
         */
        public Shell shell;
        Combo cmbConserv,cmbDemarrage;

        /**
         * The order matters: the combos must exist before getPrefInfo fills them, and pack sizes
         * the shell after its contents, replacing the earlier setSize.
         */
        public PreferenceWindow(Display  myDisplay, Shell myShell) {
            shell = myShell;
            myShell.setText(MESSAGES_PREFERENCES);
            myShell.setSize(330,180);
            createContents(myShell);
            getPrefInfo();
            myShell.pack();
            UI.centerComposite(shell,shell.getParent());
            shell.open();
            UI.waitForWindowToClose(shell);
        }
        private void createContents(Composite  parent) {
            // Two columns put each label beside its combo, and the OK and Cancel buttons share the
            // last row.
            GridLayout  gridLayout = new GridLayout();
            GridData    data       = null;
            gridLayout.numColumns     = 2;
            gridLayout.marginWidth    = 15;
            gridLayout.marginHeight   = 20;
            gridLayout.verticalSpacing= 20;
            shell.setLayout(gridLayout);
            Label lblConserv = new Label(parent,SWT.NULL);
            lblConserv.setText(CONSERVER_LES_MESSAGES_PENDANT);
            cmbConserv       = new Combo(parent,SWT.READ_ONLY);
            data             = new GridData();
            data.widthHint   = 100;
            data.horizontalAlignment = SWT.END;
            // Twelve month choices; the text chosen here is stored as is.
            cmbConserv.setItems(new String[]{UN_MOIS,DEUX_MOIS,TROIS_MOIS,QUATRE_MOIS,CINQ_MOIS,SIX_MOIS,SEPT_MOIS,HUIT_MOIS,NEUF_MOIS,DIX_MOIS,ONZE_MOIS,DOUZE_MOIS});
            cmbConserv.setLayoutData(data);
            Label lblDemarrage = new Label(parent,SWT.NULL);
            lblDemarrage.setText(VOIR_LA_FENETRE_DES_MESSAGES_AU_DEMARRAGE);
            cmbDemarrage     = new Combo(parent,SWT.READ_ONLY);
            data             = new GridData();
            data.widthHint   = 100;
            data.horizontalAlignment = SWT.END;
            cmbDemarrage.setItems(new String[]{NON,OUI});
            cmbDemarrage.setLayoutData(data);
            // The OK and Cancel buttons act on mouse press through mouse listeners, not selection
            // listeners.
            Button btnOk    = new Button(shell,SWT.PUSH);
            btnOk.setText(OK);
            btnOk.addMouseListener(new MouseAdapter(){
                public void mouseDown(MouseEvent event){
                    // Both combos' text is written to the plugin preference store before the shell
                    // closes.
                    FmedxPlugin.getDefault().getPreferenceStore().setValue("ConservationMessage",cmbConserv.getText()); //$NON-NLS-1$
                    FmedxPlugin.getDefault().getPreferenceStore().setValue("MessageDemarrage",cmbDemarrage.getText()); //$NON-NLS-1$
                    shell.close();
                }
            });
            data = new GridData();
            data.widthHint   = 100;
            data.horizontalAlignment = SWT.END;
            btnOk.setLayoutData(data);
            Button btnCancel= new Button(shell,SWT.PUSH);
            btnCancel.setText(ANNULER);
            btnCancel.addMouseListener(new MouseAdapter(){
                public void mouseDown(MouseEvent event){
                    shell.close();
                }
            });
            data = new GridData();
            data.widthHint   = 100;
            data.horizontalAlignment = SWT.END;
            btnCancel.setLayoutData(data);
        }
        private void getPrefInfo() {
            // Read-only combos accept only text that matches one of their items, so a stored value
            // with no matching item leaves the combo blank.
            cmbConserv.setText(FmedxPlugin.getDefault().getPreferenceStore().getString("ConservationMessage")); //$NON-NLS-1$
            cmbDemarrage.setText(FmedxPlugin.getDefault().getPreferenceStore().getString("MessageDemarrage")); //$NON-NLS-1$
        }
    }

    @Override
    public void refreshEdit() {
    }

    @Override
    public void refreshNav() {
        // Only actionFirst is checked, and the four record-navigation actions are all disabled,
        // since this editor has no record navigation.
        if(FmedxPlugin.actionFirst != null){
            FmedxPlugin.actionFirst.setEnabled(false);
            FmedxPlugin.actionPrevious.setEnabled(false);
            FmedxPlugin.actionNext.setEnabled(false);
            FmedxPlugin.actionLast.setEnabled(false);
        }
    }

    @Override
    public boolean onPrint() {
        // Printing needs a message shown first; without one the method still returns true.
        if(message != null){
            if(LibPlugin.ON_MAC){
                // On Mac a small print window is opened and the HTML goes to ReportJasper.
                final SmallPrintWindow win = new SmallPrintWindow(btnAlire.getShell(),false);
                win.open();
                ReportJasper.printHtmlString(message, "", false); //$NON-NLS-1$
            }
            else{
                // Elsewhere the browser reloads the message with a script that calls window.print,
                // so the page prints itself; the script stays in the loaded content.
                final String msgToprint = message +"<script language='Javascript1.2'>window.print();</script>";  //$NON-NLS-1$
                txtMessage.setText(msgToprint);
            }
        }
        return true;
    }

    @Override
    public void selectNextRecord() {
        //not used
    }

    @Override
    public void selectPrevRecord() {
        //not used
    }

    @Override
    public void selectLastRecord() {
        //not used
    }

    @Override
    public void selectFirstRecord() {
        //not used
    }

    @Override
    public void refreshActions() {
        // Navigation first, then edit; refreshEdit does nothing.
        refreshNav();
        refreshEdit();
    }

    @Override
    public boolean sendMail(final String message) {
        //PAS UTILISER
        return false;
    }

    @Override
    public void openStatActe(final String[][] param) {
        // Not used
    }

    public void createPartControl(Composite parent) {
        // The white background is set after every child widget exists, so all of them receive it.
        createContents(parent);
        FmedxPlugin.setRecursivelyBackgroundWhite(parent);
    }

    public void setFocus() {
        // not used
    }
}
