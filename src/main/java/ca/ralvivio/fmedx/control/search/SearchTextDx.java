/*
 * Specialises the search field for diagnosis codes. The entry is upper-cased as it is typed and
 * becomes "0000" when left empty on focus loss. refresh looks the code up with
 * BaseDiagnosticCIM9DAO and caches the result in diagnostic, so an unchanged code is not fetched
 * again. With at least four characters typed, doQuickFill replaces the entry with the code found
 * for the text before the caret. With useView, a double click, Enter or F9 opens
 * DiagnosticSearchView for this field; otherwise the select-list listeners are attached. Because
 * the base class routes the button and the description to a double click on the entry, they open
 * the same view or list.
 */
package ca.ralvivio.fmedx.control.search;

import ca.ralvivio.controls.plugins.searchview.BaseSearchView;
import ca.ralvivio.dossier.diagnostic.ui.search.DiagnosticSearchView;
import ca.ralvivio.dossier.hibernate.DiagnosticCIM9;
import ca.ralvivio.dossier.hibernate.base.BaseDiagnosticCIM9DAO;
import ca.ralvivio.dossier.lib.ISearchText;
import ca.ralvivio.fmedx.listeners.ListDataKeyListener;
import ca.ralvivio.fmedx.listeners.selectList.SelectListDxMouseListener;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.SetFocusTimer;
import ca.ralvivio.util.Vfp;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class SearchTextDx extends SearchText {
//==============================================================================
// Properties
//==============================================================================

    private DiagnosticCIM9 diagnostic;

    public SearchTextDx(Composite parent, int compStyle, int textStyle,
                        int textLimit, int nbCol, int nText, int nButton, int nDescr,
                        boolean useView) {
        super(parent, compStyle, textStyle, textLimit,
                nbCol, nText, nButton, nDescr, useView);
    }

    public SearchTextDx() {
    }

    //==========================================================================
    // Accès aux composants
    //==========================================================================
    public void setText(String s) {
        // Unlike the base class, null becomes an empty entry instead of a zero fill; refresh runs
        // only when the value changes.
        s = (s == null) ? "" : s;
        if (!cText.getText().equals(s)) {
            cText.setText(s);
            refresh();
        }
    }

    public void refresh() {
        // The lookup key is the entry padded by Vfp.padR with spaces to 4 characters; a cached
        // diagnostic with the same code skips the DAO call.
        final String k = Vfp.padR(getText(), 4, " ");
        if (StringUtils.isNotEmpty(k)) {
            if (diagnostic == null || !diagnostic.getCode().equals(k)) {
                setDiagnostic(BaseDiagnosticCIM9DAO.getInstance().findDiagnosticListByCode(k));
            }
        } else {
            setDiagnostic(null);
        }
        // Shows the trimmed getDescFrCap text when a record with a description was found,
        // otherwise the no-description text.
        if (diagnostic != null&& diagnostic.getDescFr() != null){
            setDescr(diagnostic.getDescFrCap().trim());
            setToolTipText(diagnostic.getDescFrCap().trim());
        }else{
            setDescr(DESCRIP_TEXT_AUCUNE);
            setToolTipText(DESCRIP_TEXT_AUCUNE);
        }
    }

    //==========================================================================
    // Méthodes spéciales de la classe
    //==========================================================================

    public void setData(Composite parent,  // le composite parent du SearchText
                        int style,     // le style à appliquer au Composite
                        int s_text,    // le style à appliquer au Text
                        int textLimit, // la longueur du Text
                        int nbcol,     // le nombre de colonnes du gridlayout
                        int nText,     // l'orientation du Text
                        int nButton,   // l'orientation du Button de recherche
                        int nDescr     // l'orientation du Text de description de la clé
    ) {

        // Used after the no-argument constructor: it records the layout, including this.textLimit
        // and this.nText read by createPart, and then builds the children.
        this.parent = parent;
        this.compStyle = style;
        this.textStyle = s_text;
        this.textLimit = textLimit;
        this.nbCol = nbcol;
        this.nText = nText;
        this.nButton = nButton;
        this.nDescr = nDescr;

        createPart(parent, style, s_text,
                textLimit, nbcol, nText, nButton, nDescr);
    }

    @Override
    public void createPart(Composite parent, int compStyle, int textStyle, int textLimit, int nbCol, int nText, int nButton, int nDescr) {
        super.createPart(parent, compStyle, textStyle, textLimit, nbCol, nText, nButton, nDescr);
        // This listener is added after the base focus listener, so SWT runs it second. On focus
        // loss, the base listener has already refreshed and saved the raw text; an empty entry
        // then becomes "0000" through setText, which refreshes again. On focus gain, the base
        // listener records and selects the text first, and then a "0000" entry is cleared.
        getCText().addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent e) {
                String s = ((Text)e.getSource()).getText().trim();
                if (s.trim().length()==0) {
                    s = "0000";
                }
                setText(s);
            }

            @Override
            public void focusGained(FocusEvent e) {
                String s = ((Text)e.getSource()).getText().trim();
                if (s.equals("0000")) {
                    ((Text)e.getSource()).setText("");
                }
            }
        });
        getCText().addModifyListener(new ModifyListener() {
            // fromMe stops the recursion caused by setText firing this listener again. The
            // selection is saved and restored so the caret stays put: for example, typing "v"
            // after "25" yields "25V" with the caret at 3.
            boolean fromMe = false;
            @Override
            public void modifyText(ModifyEvent me) {
                if ( !fromMe) {
                    fromMe = true;
                    Point selection = getCText().getSelection();
                    getCText().setText(getCText().getText().toUpperCase());
                    getCText().setSelection(selection);
                    fromMe = false;

                }
            }
        });
        // The entry starts as spaces padded to this.textLimit and spans only nText columns.
        getCText().setText(Vfp.padR("", this.textLimit, " "));
        getCText().setLayoutData(
                FmedxLayout.newGridDataSCFill(this.nText));
        if (useView) {
            final ISearchText searchText = this;
            setMouseListener(new MouseAdapter() {
                public void mouseDoubleClick(MouseEvent e) {
                    // SetFocusTimer is told not to fire before DiagnosticSearchView opens, with
                    // this field passed as its ISearchText.
                    SetFocusTimer.setDoNotFire(true);
                    BaseSearchView.openView(DiagnosticSearchView.class, searchText);
                }
            });
            setKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    // Enter or F9 opens the same view from the keyboard.
                    if (e.keyCode == SWT.CR || e.keyCode == SWT.F9) {
                        SetFocusTimer.setDoNotFire(true);
                        BaseSearchView.openView(DiagnosticSearchView.class, searchText);
                    }
                }
            });
        } else {
            // Without a view, the diagnosis select-list mouse listener and the list-data key
            // listener are used, as in SearchTextCodeAuto.
            setMouseListener(SelectListDxMouseListener.getInstance());
            setKeyListener(ListDataKeyListener.getInstance());
        }
    }

    public DiagnosticCIM9 getDiagnostic() {
        return diagnostic;
    }

    public void setDiagnostic(DiagnosticCIM9 diagnostic) {
        this.diagnostic = diagnostic;
    }

    public void doQuickFill(String ss,int caretPos, Text namText){
        // Whitespace is removed from the typed prefix before the lookup, and the result replaces
        // the cache even when null. On a match, the entry becomes the found code and the selection
        // runs from the caret to position 4. With "2501" typed and the caret at 4, that selection
        // is empty, so the base key handler tabs on if the text fills textLimit.
        diagnostic = BaseDiagnosticCIM9DAO.getInstance().findDiagnosticListByCode(StringUtils.deleteWhitespace(ss));
        if (diagnostic != null) {
            namText.setText(diagnostic.getCode());
            namText.setSelection(caretPos,4);
        }
    }
}
