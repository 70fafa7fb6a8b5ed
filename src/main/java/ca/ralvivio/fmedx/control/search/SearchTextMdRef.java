/*
 * Binds a numeric text field to a Professionnal identified by a 7-character number. setText and
 * refresh look the number up through FmedxBaseDAO and show the name, AUCUN for 0000000, or
 * NONLISTE when it is unknown. createPart wires either ProfessionnalSearchView or shared list
 * listeners. It also adds a key-release listener that acts on a full unknown number: it checks the
 * number with ValidNoProfNam, may ask the user through MsgBox, and opens the professional in
 * PersonMultiEditor, building a placeholder record when none exists. doQuickFill replaces the text
 * with the code of a found record.
 */
package ca.ralvivio.fmedx.control.search;

import ca.ralvivio.controls.ControlsPlugin;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.controls.plugins.searchview.BaseSearchView;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base.BaseProfessionnalDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.IBaseEditor;
import ca.ralvivio.dossier.lib.ISearchText;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.dossier.person.ui.search.ProfessionnalSearchView;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.listeners.ListDataKeyListener;
import ca.ralvivio.fmedx.listeners.NumberVerifyListener;
import ca.ralvivio.fmedx.listeners.selectList.SelectListMdRefMouseListener;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.ValidNoProfNam;
import ca.ralvivio.util.Vfp;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.GenericValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;

public class SearchTextMdRef extends SearchText {

    /**
     * Message texts: PROFESSIONNEL and NOUVEAU name a placeholder record, the two following label
     * the MsgBox buttons, and AVERTISSEMENT and NOPROFNONVALIDE are its title and text.
     */
    static final String PROFESSIONNEL = Messages.getString("SearchTextMdRef.PROFESSIONNEL"); //$NON-NLS-1$

    static final String NOUVEAU = Messages.getString("SearchTextMdRef.NOUVEAU"); //$NON-NLS-1$

    static final String OK__JE_VAIS_LE_CORRIGER = Messages.getString("SearchTextMdRef.OK__JE_VAIS_LE_CORRIGER"); //$NON-NLS-1$

    static final String JE_GARDE_CE_NUMERO = Messages.getString("SearchTextMdRef.JE_GARDE_CE_NUMERO!"); //$NON-NLS-1$

    static final String AVERTISSEMENT = Messages.getString("SearchTextMdRef.AVERTISSEMENT"); //$NON-NLS-1$

    static final String NOPROFNONVALIDE = Messages.getString("SearchTextMdRef.NOPROFNONVALIDE"); //$NON-NLS-1$

    /**
     * Set by the key listener from the first-digit check, the validator or the MsgBox button, then
     * read right after to decide whether to open the editor.
     */
    public boolean reponse = false;

    /**
     * Description shown for a number with no match; the key listener compares the description with
     * it to detect an unknown number.
     */
    static final String NONLISTE = Messages.getString("SearchTextMdRef.NON_LISTE"); //$NON-NLS-1$

    /**
     * Cached professional; refresh reuses it while its code equals the text, and doQuickFill
     * overwrites it, with null on a miss.
     */
    private Professionnal md;
    public Professionnal getMd() {
        return md;
    }
    public void setMd(Professionnal md) {
        this.md = md;
    }

    public SearchTextMdRef(Composite parent, int compStyle, int textStyle, int textLimit, int nbCol, int nText, int nButton, int nDescr, boolean useView) {
        super(parent, compStyle, textStyle, textLimit, nbCol, nText, nButton, nDescr, useView);
    }

    public SearchTextMdRef() {
        super();
    }
    @Override
    public void setText(String s) {
        // Null becomes empty; the comparison is not trimmed, so refresh runs on any exact change
        // of the text.
        s = (s == null) ? "" : s; //$NON-NLS-1$
        if (!cText.getText().equals(s)) {
            cText.setText(s);
            refresh();
            }
        }
    @Override
    public void refresh() {
        final String k = getText();
        // Empty text and 0000000 never reach the DAO and clear md; a number is looked up only when
        // nothing is cached or the cached code differs.
        if (StringUtils.isNotEmpty(k) && !k.equals("0000000")) { //$NON-NLS-1$
            if (getMd() == null || !getMd().getCode().equals(k)) {
                setMd(FmedxBaseDAO.getInstance().getMdRefByNumber(k));
            }
        } else {
            setMd(null);
        }
        if (getMd() != null) {
            setDescr(getMd().getName().trim());
            setToolTipText(getMd().getName().trim());
        } else {
            // 0000000 shows AUCUN; every other miss, empty text included, shows NONLISTE, which
            // the key listener relies on.
            if (k.equals("0000000")) { //$NON-NLS-1$
                setDescr(AUCUN);
                setToolTipText(""); //$NON-NLS-1$
            } else {
                setDescr(NONLISTE);
                setToolTipText(""); //$NON-NLS-1$
            }
        }
    }
    @Override
    public void setData(Composite parent, int compStyle, int textStyle, int textLimit, int nbCol, int nText, int nButton, int nDescr) {
        this.parent = parent;
        this.compStyle = compStyle;
        this.textStyle = textStyle;
        this.textLimit = textLimit;
        this.nbCol = nbCol;
        this.nText = nText;
        this.nButton = nButton;
        this.nDescr = nDescr;
        // The fields are set first because createPart reads this.textLimit and this.nText.
        createPart(parent, compStyle, textStyle, textLimit, nbCol, nText, nButton, nDescr);
    }
    @Override
    public void createPart(Composite parent, int compStyle, int textStyle, int textLimit, int nbCol, int nText, int nButton, int nDescr) {
        super.createPart(parent, compStyle, textStyle, textLimit, nbCol, nText, nButton, nDescr);
        getCText().setText(Vfp.padR("", this.textLimit, " ")); //$NON-NLS-1$ //$NON-NLS-2$
        getCText().setLayoutData(FmedxLayout.newGridDataSCFill(this.nText));
        // The shared ProfessionnalSearchView is switched with setIsTreatingProfessionnal(false)
        // right before each open, because SearchTextMdTx sets the same flag to true.
        if (useView) {
            final ISearchText tempthis = this;
            setMouseListener(new MouseAdapter() {
                public void mouseDoubleClick(MouseEvent e) {
                    ProfessionnalSearchView.setIsTreatingProfessionnal(false);
                    BaseSearchView.openView(ProfessionnalSearchView.class, tempthis);
                }
            });
            setKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.F9)) {
                        ProfessionnalSearchView.setIsTreatingProfessionnal(false);
                        BaseSearchView.openView(ProfessionnalSearchView.class, tempthis);
                    }
                }
            });
        } else {
            // Without useView, shared singleton listeners handle selection instead.
            setMouseListener(SelectListMdRefMouseListener.getInstance());
            setKeyListener(ListDataKeyListener.getInstance());
        }

        // Both listeners are added in either mode: the verify listener, and a key listener that
        // reacts to completed numbers.
        getCText().addVerifyListener(NumberVerifyListener.getInstance());
        getCText().addKeyListener(new KeyListener() {
            // Last value checked by this listener; it starts null, so the first 7-character value
            // always counts as a change.
            private String lastText;

            @Override
            public void keyPressed(final KeyEvent e) {
            }

            @Override
            public void keyReleased(final KeyEvent e) {
                final Text t = (Text)e.getSource();
                    // Blank text becomes a single space, which can never reach length 7; otherwise
                    // the trimmed text is used.
                    final String v = GenericValidator.isBlankOrNull(t.getText())?" ":t.getText().trim(); //$NON-NLS-1$
                    // Only a full 7-character number is checked, once per change of the text.
                    // refresh runs first so that the description tells whether the number is known.
                    final boolean changed = !v.equals(lastText);
                    lastText = v;
                    if (v.length() == 7 && changed) {
                        refresh();
                        // Only numbers that refresh could not match go further; a known number or
                        // 0000000 stops here.
                        if (getCDescr().getText().equals(NONLISTE)) {
                            // A number whose first character sorts below '1', such as 0123456, is
                            // dropped without a prompt.
                            if (v.charAt(0)< '1') {
                                reponse = false;
                            } else {
                                // A number accepted by validNoProf goes straight to the editor;
                                // otherwise MsgBox asks, and button id 1 keeps the number while
                                // any other id drops it.
                                if (ValidNoProfNam.validNoProf(v)) {
                                    reponse = true;
                                } else {
                                    final MsgBox msg = new MsgBox(t.getShell(),AVERTISSEMENT, NOPROFNONVALIDE,null){
                                        @Override
                                        protected void btnPressed(int buttonId) {
                                            if (buttonId ==1){
                                                reponse = true;
                                            } else {
                                                reponse = false;
                                            }
                                        }};
                                        msg.setButtonLabels(new String [] {OK__JE_VAIS_LE_CORRIGER,JE_GARDE_CE_NUMERO});
                                        msg.open();
                                }
                                if (reponse) {
                                    try {
                                        // When no record has this code, a new Professionnal is
                                        // built instead, with a new Person named PROFESSIONNEL
                                        // NOUVEAU and code v.
                                        Professionnal theProfessionnal = BaseProfessionnalDAO.getInstance().findByCode(v);
                                        if (theProfessionnal==null) {
                                            theProfessionnal = new Professionnal();
                                            theProfessionnal.setPerson(new Person());
                                            ((Person)theProfessionnal.getPerson()).setFirstName(PROFESSIONNEL);
                                            ((Person)theProfessionnal.getPerson()).setLastName(NOUVEAU);
                                            theProfessionnal.setCode(v);
                                        }
                                        // When the opened editor is an IBaseEditor, its element to
                                        // refresh is set to null; any exception in this block is
                                        // logged through LibPlugin.log and not rethrown.
                                        final IEditorPart theEditor = ControlsPlugin.getDefault().openEditor(theProfessionnal, "ca.ralvivio.dossier.person.ui.PersonMultiEditor");
                                        if (theEditor instanceof IBaseEditor) {
                                            final IBaseEditor editor = (IBaseEditor)theEditor;
                                            editor.setElementToRefresh(null);
                                        }
                                    } catch (Exception e1) {
                                        LibPlugin.log("Erreur",e1);
                                    }
                                }
                            }
                        }
                    }
            }
        });
    }
    @Override
	public void doQuickFill(String s, int caretPos, Text t) {
        
        // The lookup uses BaseProfessionnalDAO.findByCode on the text with whitespace removed, not
        // getMdRefByNumber as in refresh, and md is replaced even by null. On a hit positions
        // caretPos to 7 are selected, so caret 3 selects the last four of seven characters.
        md = BaseProfessionnalDAO.getInstance().findByCode(StringUtils.deleteWhitespace(s));
        if (md != null) {
            t.setText(md.getCode());
            t.setSelection(caretPos, 7);
        }
    }

}
