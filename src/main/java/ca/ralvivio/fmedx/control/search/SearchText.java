/*
 * Builds a key-entry widget: a Composite on a grid layout that holds an entry Text, an optional
 * "..." push button and an optional read-only description Text. The button and description are
 * created only when their arguments are above zero, and the entry is visible only when nText is.
 * The button, a double click on the description, and Enter or space on the description all fire a
 * synthetic MouseDoubleClick on the entry, so the mouse listeners added through setMouseListener
 * handle every way of opening a selection list. Subclasses supply refresh, which looks the entered
 * key up and fills the description, and doQuickFill, which completes a partly typed key. On focus
 * loss the entry calls refresh and then saves a full-length value to the user preference store
 * under storeValue. The widgets exist only after createPart runs: the argument constructors call
 * it at once, and the no-argument constructor leaves it to a later call.
 */
package ca.ralvivio.fmedx.control.search;

import ca.ralvivio.commonsLang.MyIntRange;
import ca.ralvivio.control.IText;
import ca.ralvivio.control.MyText;
import ca.ralvivio.dossier.lib.ISearchText;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxApp;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.MyControls;
import ca.ralvivio.fmedx.listeners.selectList.SelectListMouseListener;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.Vfp;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Untyped, modify, verify, key and mouse listeners given to this composite are redirected to the
 * entry Text rather than kept on the composite.
 */
public abstract class SearchText extends Composite implements ISearchText, IText {
//==============================================================================
// Propriétés
//==============================================================================

    private static final String BUTTON_TOOLTIP =
            Messages.getString("SearchText.CLIQUER_POUR_LA_LISTE_DE_SELECTION");
    private static final String DESCRIP_TEXT                 =
            Messages.getString("SearchText.DESCRIPTION");
    private static final String DESCRIP_TEXT_INCONNUE        =
            Messages.getString("SearchText.VALEUR_INCONNUE");
    public static final String DESCRIP_TEXT_NONVALIDE       =
            Messages.getString("SearchText.NON_VALIDE");
    protected static final String DESCRIP_TEXT_AUCUNE        =
            Messages.getString("SearchText.AUCUNE_DESCRIPTION");
    protected static final String AUCUN                      =
            Messages.getString("SearchText.AUCUN");
    protected static final String AIDE_SEARCHTEXT            =
            Messages.getString("SearchText.AIDE_SEARCHTEXT");


    /**
     * These layout arguments are kept from the constructor or setData; createPart works from its
     * own parameters rather than reading these fields.
     */
    public Composite parent  = null;   // Le parent du SearchText
    public int       compStyle   = SWT.NONE; // Les styles pour ce Composite
    public int       textStyle   = SWT.NONE; // Le style pour le Text
    /**
     * A trimmed entry of exactly this length counts as complete, both for saving to preferences
     * and for the auto-tab after quick fill.
     */
    public int       textLimit; //   La longueur du Text
    public int       nbCol;     //   Le nombre de colonnes du GridLayout du Composite
    public int       nText;     //   L'orientation du Text
    public int       nButton;   //   L'orientation du Button de search
    public int       nDescr;    //   L'orientation du Text de Description
    protected Text cText      = null;   // Le Text pour entrer une clé
    private   String key;
    /**
     * Holds the entry value recorded at focus gain and whenever the entry reaches full length; it
     * keeps this placeholder until the first of these.
     */
    private   String previousText = "_______";

    private   Text    cDescr  = null;   // Le Text pour la description de la clé
    Button cButton ;  // Le Button de recherche
    /**
     * This is the preference key under which complete entries are saved; while it is null or
     * blank, saveStoreValue writes nothing.
     */
    private String storeValue = null; // La clé de sauvegarde dans les préférences de l'utilisateur
    /**
     * Set only when setMouseListener receives a SelectListMouseListener; otherwise it stays null.
     */
    private SelectListMouseListener cTextMouseListener;

    /**
     * Read by subclasses; SearchTextDx uses it to choose between opening a search view and
     * attaching the select-list listeners.
     */
    protected boolean useView = false;

    /**
     * True only from just before the key handler calls doQuickFill until after its auto-tab check;
     * subclasses can read it during that span.
     */
    protected boolean isAutoFilling = false;

    /**
     * Passes the state on to each child that was created; children whose argument was zero are
     * null and skipped.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (cText != null) cText.setEnabled(enabled);
        if (cButton != null) cButton.setEnabled(enabled);
        if (cDescr != null) cDescr.setEnabled(enabled);
    }

    public final Button getCButton() {
        return cButton;
    }

//  ==========================================================================
//  les getters et setters
//  ==========================================================================

    public String getPreviousText() {
        return previousText;
    }

    public void setPreviousText(String previousText) {
        this.previousText = previousText;
    }

    /**
     * Implementations look the current entry up and set the description and tooltip; it is called
     * on focus loss and by setText when the value changes.
     */
    public abstract void refresh();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    public Text getCDescr() {
        return cDescr;
    }

    public Text getCText() {
        return cText;
    }

    //==========================================================================
    // Constructeurs et initialiseurs
    //==========================================================================
    public SearchText() {
        // On crée un composite par défaut
        super(FmedxApp.getInstance().getActiveComp(), SWT.NONE);
    }


    /**
     * Records the layout arguments and builds the child widgets at once through createPart; a
     * subclass override of createPart runs here, before the subclass's own field initialisers.
     */
    public SearchText(Composite parent,    // le composite parent du SearchText
                      int compStyle,     // le style à appliquer au Composite
                      int textStyle,     // le style à appliquer au Text
                      int textLimit,     // la longueur du Text
                      int nbCol,         // le nombre de colonnes du gridlayout
                      int nText,         // l'orientation du Text
                      int nButton,       // l'orientation du Button de recherche
                      int nDescr       // l'orientation du Text de description de la clé
    ) {

        super(parent, compStyle);
        this.parent      = parent;
        this.compStyle   = compStyle;
        this.textStyle   = textStyle;
        this.textLimit   = textLimit;
        this.nbCol       = nbCol;
        this.nText       = nText;
        this.nButton     = nButton;
        this.nDescr      = nDescr;
        createPart(parent, compStyle, textStyle, textLimit, nbCol, nText, nButton, nDescr);
    }

    /**
     * Same as the constructor above, but useView is set before createPart so that a createPart
     * override can already read it.
     */
    public SearchText(Composite parent,    // le composite parent du SearchText
                      int compStyle,     // le style à appliquer au Composite
                      int textStyle,     // le style à appliquer au Text
                      int textLimit,     // la longueur du Text
                      int nbCol,         // le nombre de colonnes du gridlayout
                      int nText,         // l'orientation du Text
                      int nButton,       // l'orientation du Button de recherche
                      int nDescr,         // l'orientation du Text de description de la clé
                      boolean useView
    ) {

        super(parent, compStyle);
        this.parent      = parent;
        this.compStyle   = compStyle;
        this.textStyle   = textStyle;
        this.textLimit   = textLimit;
        this.nbCol       = nbCol;
        this.nText       = nText;
        this.nButton     = nButton;
        this.nDescr      = nDescr;
        this.useView = useView;
        createPart(parent, compStyle, textStyle, textLimit, nbCol, nText, nButton, nDescr);
    }

    /**
     * Stores the new parent even when it is null, but asks SWT to reparent only for a non-null
     * parent; returns false when the parent is null or when SWT refuses.
     */
    public boolean setParent(Composite parent) {
        this.parent = parent;
        boolean lok = false;
        if (parent != null) {
            lok = super.setParent(this.parent);
        }
        return lok;
    }

    /**
     * Creates the children in the order entry, button, description, which is also their grid
     * order, and then attaches the focus, modify and key listeners to the entry. The entry must
     * exist at that point, hence the hidden fallback entry when nText is zero.
     */
    public void createPart(Composite parent, // le composite parent du SearchText
                           int compStyle,     // le style à appliquer au Composite
                           int textStyle,     // le style à appliquer au Text
                           int textLimit,     // la longueur du Text
                           int nbCol,         // le nombre de colonnes du gridlayout
                           int nText,         // l'orientation du Text
                           int nButton,       // l'orientation du Button de recherche
                           int nDescr       // l'orientation du Text de description de la clé
    ) {

        // On définit le gridLayout du Composite
        setLayout(FmedxLayout.gridLayoutAuto(nbCol, true));

        //-------------------------------------------------------------------
        // Le Text de saisie
        //-------------------------------------------------------------------
        if (nText > 0) {
            // The entry starts pre-filled through Vfp.padR with the "0" fill character up to
            // textLimit.
            cText = new MyText(this, textStyle);
            cText.setTextLimit(textLimit);
            cText.setText(Vfp.padR("",textLimit,"0"));
            cText.setLayoutData(FmedxLayout.newGridDataSCFill(nText));
            // Only the entry is in the tab list, so tabbing into the composite lands on the entry
            // and skips the button and the description.
            this.setTabList(
                    new Control[]
                            {cText})
            ;
        }
        //-------------------------------------------------------------------
        // le Button de recherche
        //-------------------------------------------------------------------
        if (nButton > 0) {
            cButton = new Button(this, SWT.PUSH);
            cButton.setText("...");
            cButton.setToolTipText(BUTTON_TOOLTIP);
            cButton.setLayoutData(FmedxLayout.newGridDataSCFill(nButton));
            cButton.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event e) {
                    e.doit = false;
                    // Clicking the button replays a double click on the entry, where the listener
                    // from setMouseListener opens the selection.
                    getCText().notifyListeners(SWT.MouseDoubleClick, new Event());
                }
            });

        }

        //-------------------------------------------------------------------
        // Le Text pour la description de la clé
        //-------------------------------------------------------------------
        if (nDescr > 0) {
            cDescr = new Text(this, SWT.READ_ONLY);
            cDescr.setFont(LibPlugin.fontSmallNormal);

            cDescr.setLayoutData(
                    FmedxLayout.newGridDataSCFill(nDescr));

            cDescr.setText(DESCRIP_TEXT);
            cDescr.setDoubleClickEnabled(true);

            cDescr.setBackground(
                    LibPlugin.getDefault().getColor(new RGB(192, 192, 192)));
            cDescr.setForeground(
                    LibPlugin.getDefault().getColor(new RGB(128, 0, 128)));

            //-------------------------------------------------------------------
            // On ajoute le listener sur la description en double clic
            //-------------------------------------------------------------------
            cDescr.addListener(SWT.MouseDoubleClick, new Listener() {
                public void handleEvent(Event Event) {
                    //Doit etre delegue au texte principale
                    getCText().notifyListeners(SWT.MouseDoubleClick, new Event());
                }
            });

            cDescr.addKeyListener(new KeyListener() {
                public void keyReleased(KeyEvent e) {
                }

                public void keyPressed(KeyEvent k) {
                    // Enter is matched by its carriage-return character and space by keyCode;
                    // either one cancels the key and opens the selection through the entry.
                    if (k.character == '\r' || k.keyCode == ' ') {
                        k.doit = false;
                        getCText().notifyListeners(SWT.MouseDoubleClick, new Event());
                    }
                }
            });

            cDescr.addFocusListener(new FocusListener() {
                public void focusLost(FocusEvent e) {
                }

                public void focusGained(FocusEvent e) {
                    // On Windows, focus that lands on the read-only description is passed on to
                    // the button, when there is one.
                    if (LibPlugin.ON_WIN && cButton != null) {
                        cButton.setFocus();
                    }
                }
            });

        }; // if nDescr>0 then

        //-------------------------------------------------------------------
        // le Text de saisie si nText = 0 : le SearchText est composé d'un descripteur de clé seulement
        //-------------------------------------------------------------------
        if (nText == 0) {
            // When nText is zero, a plain hidden, zero-sized Text is still made, so getText,
            // setText and the listeners below work while only the description shows.
            cText = new Text(this, textStyle);
            cText.setTextLimit(textLimit);
            cText.setSize(0, 0);
            cText.setVisible(false);
        }
        ;
        cText.addFocusListener(
                new FocusListener() {

                    @Override
                    public void focusGained(FocusEvent e) {
                        //sauve le precedent pour savoir si il y a eu changement
                        setPreviousText(getText());
                        // The shared dynamic help area, when it is present and not disposed, shows
                        // this widget's help text with its styling.
                        if (FmedxPlugin.stAideDyn != null && !FmedxPlugin.stAideDyn.isDisposed()) {
                            FmedxPlugin.stAideDyn.setText(AIDE_SEARCHTEXT);
                            FmedxPlugin.stAideDyn.setStyleRanges(MyControls.getStyleRanges(AIDE_SEARCHTEXT));
                        }
                        // Selecting everything lets the next keystroke replace the whole key.
                        getCText().selectAll();
                        ((Text) e.getSource()).setBackground(FmedxPlugin.COLOR_SELECTED_BACKG);
                    }

                    @Override
                    public void focusLost(FocusEvent e) {
                        // refresh updates the description from the final entry first;
                        // saveStoreValue then writes the value only if it is full length and a
                        // preference key is set.
                        refresh();
                        saveStoreValue(getText());
                        // Collapses the select-all made on focus gain.
                        getCText().setSelection(0);
                        ((Text) e.getSource()).setBackground(LibPlugin.white);
                    }
                }
        );
        cText.addModifyListener(
                new ModifyListener() {

                    @Override
                    public void modifyText(ModifyEvent me) {
                        // This runs on every change, typed or programmatic, and textLimit here is
                        // the createPart parameter. Once the trimmed entry reaches that length and
                        // differs from the recorded previous value, it becomes the previous value
                        // and is saved. Example with a limit of 4: "2", "25" and "250" save
                        // nothing, while "2501" is saved.
                        if (getText().trim().length() == textLimit &&
                                getText() != getPreviousText()) {
                            setPreviousText(getText());
                            saveStoreValue(getText());
                        }

                    }

                }
        );
        ;
        cText.addKeyListener(
                new KeyAdapter() {
                    public void keyReleased(KeyEvent e) {

                        // Only keystrokes whose character falls in the range built by MyIntRange,
                        // with no modifier key held, can trigger quick fill.
                        final boolean contains = MyIntRange.getInstance(new Integer(48), new Integer(122)).containsNumber(new Integer(e.character))
                                && e.stateMask == SWT.NONE;
                        final Text namText = (Text) e.getSource();
                        final int caretPos = namText.getCaretPosition();
                        // Quick fill starts only when the caret is past position 3, that is, after
                        // at least four characters.
                        if ( contains && caretPos> 3) {
                            isAutoFilling = true;
                            // SWT's getText(start, end) includes end, so ss is every character
                            // before the caret; with "2501" typed and the caret at 4, ss is
                            // "2501".
                            final String ss = namText.getText(0, caretPos - 1);
                            doQuickFill(ss, caretPos, namText);
                            // If the fill left a full-length entry with nothing selected, focus
                            // moves to the next control; a selection left by doQuickFill keeps
                            // focus in the entry.
                            if (namText.getText().trim().length() == textLimit && namText.getSelectionCount() == 0)  {
                                System.out.println("Ds le keyListener");
                                cText.traverse(SWT.TRAVERSE_TAB_NEXT);
                            }
                            isAutoFilling = false;
                        }
                    }
                }
        );
    }

    /**
     * Receives the text typed up to the caret, the caret position and the entry. Implementations
     * may replace the entry's text and selection, which the caller then checks for auto-tabbing.
     */
    public abstract void doQuickFill(String ss, int caretPos, Text namText);

    //==========================================================================
    // Accès aux composants
    //==========================================================================
    public void setText(String s) {
        // Null or empty input becomes textLimit zeros, for example "0000" for a limit of 4. The
        // entry is written, and refresh called, only when the value actually differs, and writing
        // it also fires the modify listeners.
        if (s == null || s.length() == 0) {
            s = org.apache.commons.lang.StringUtils.repeat("0", textLimit);
            s = StringUtils.defaultString(s, "");
        }
        if (!cText.getText().equals(s)) {
            cText.setText(s);
            refresh();
        }
    }

    public String getText() {
        return cText.getText();
    }

    /**
     * A null description shows the unknown-value text; nothing happens when there is no
     * description widget or it is disposed.
     */
    public void setDescr(String s) {
        if (null != cDescr && !cDescr.isDisposed()) {
            cDescr.setText((s == null) ? DESCRIP_TEXT_INCONNUE : s);
        }
    }

    @Override
    public void setToolTipText(String s) {
        if (null != cDescr && !cDescr.isDisposed()) {
            cDescr.setToolTipText(s);
        }
        // The entry always gets the tooltip because it exists in every layout.
        cText.setToolTipText(s);
    }

    /**
     * Ajoute un keyListener au text de saisie
     */
    public void setKeyListener(KeyListener keyListener) {
        getCText().addKeyListener(keyListener);
    }

    public void setMouseListener(MouseListener mouseListener) {
        // A SelectListMouseListener is remembered and told which search text it serves; a listener
        // of either kind is then attached to the entry.
        if (mouseListener instanceof SelectListMouseListener) {
            this.cTextMouseListener = (SelectListMouseListener) mouseListener;
            this.cTextMouseListener.setSearchTextForSelectItem(this);
        }
        getCText().addMouseListener(mouseListener);
    }

    public final SelectListMouseListener getCTextMouseListener() {
        return cTextMouseListener;
    }

    /**
     * Does nothing, so focus listeners offered to the composite are dropped; the entry's own focus
     * behaviour is wired directly on cText in createPart.
     */
    @Override
    public void addFocusListener(FocusListener focusListener) {
    }

    /**
     * Untyped listeners go to the entry instead of the composite.
     */
    @Override
    public void addListener(int i, Listener l) {
        getCText().addListener(i, l);
    }

    public void addModifyListener(ModifyListener modifyListener) {
        getCText().addModifyListener(modifyListener);
    }

    public void addVerifyListener(VerifyListener verifyListener) {
        getCText().addVerifyListener(verifyListener);
    }

    public final String getStoreValue() {
        return storeValue;
    }

    public final void setStoreValue(String storeValue) {
        this.storeValue = storeValue;
    }

    /**
     * Writes the trimmed value under the storeValue key only when that key is not blank and the
     * trimmed value is exactly the entry's limit long. With a limit of 4, "2501 " saves "2501",
     * while "25" writes nothing.
     */
    public void saveStoreValue(String v) {
        if (StringUtils.isNotBlank(getStoreValue()) && v.trim().length() == cText.getTextLimit()) {
            FmedxPlugin.getDefault().getPreferenceStore().setValue(getStoreValue(), v.trim());
        }
    }

    /**
     * Applies the same rule as above to the current entry text.
     */
    public void saveStoreValue() {
        if (StringUtils.isNotBlank(getStoreValue()) && getText().trim().length() == cText.getTextLimit()) {
            FmedxPlugin.getDefault().getPreferenceStore().setValue(getStoreValue(), getText().trim());
        }
    }

    /**
     * Passes null as the select-list data of the remembered listener; this is only valid after
     * setMouseListener received a SelectListMouseListener, because getCTextMouseListener returns
     * null otherwise.
     */
    public void refreshDataList() {
        getCTextMouseListener().setSelectListData(null);
    }
} // class searchText
