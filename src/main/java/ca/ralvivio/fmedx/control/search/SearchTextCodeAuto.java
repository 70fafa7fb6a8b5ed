/*
 * Specialises the search field for codes validated through ValidBaseDAO. refresh pads the entry to
 * 36 characters with spaces, fills a Cod_oto_p record and shows its description; it shows the
 * non-valid text when the lookup fails or the description is null. createPart starts the entry as
 * spaces and attaches the code list's mouse and key listeners, and typing performs no quick fill.
 */
package ca.ralvivio.fmedx.control.search;

import ca.ralvivio.dossier.hibernate.valid.Cod_oto_p;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.fmedx.listeners.ListDataKeyListener;
import ca.ralvivio.fmedx.listeners.selectList.SelectListCodeAutoMouseListener;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.Vfp;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class SearchTextCodeAuto extends SearchText {

    public SearchTextCodeAuto(Composite parent, int compStyle, int textStyle,
                              int textLimit, int nbCol, int nText, int nButton, int nDescr) {
        super(parent, compStyle, textStyle, textLimit,
                nbCol, nText, nButton, nDescr);
    }

    public SearchTextCodeAuto() {
    }

    //==========================================================================
    // Accès aux composants
    //==========================================================================
    public void refresh() {
        // The lookup key is the entry padded by Vfp.padR with spaces to 36 characters, whatever
        // textLimit is.
        final String k = Vfp.padR(getText(), 36, " ");
        Cod_oto_p codOtoP = new Cod_oto_p();

        boolean found = ValidBaseDAO.getInstance().getRecordValid(codOtoP, k);

        if (found && codOtoP.getDescrip() != null) {
            setDescr(codOtoP.getDescrip());
            setToolTipText(codOtoP.getDescrip());
        } else {
            setDescr(DESCRIP_TEXT_NONVALIDE);
            setToolTipText(DESCRIP_TEXT_NONVALIDE);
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

        // Used after the no-argument constructor, which builds no widgets: it records the layout
        // and creates the children inside this composite, and the parent argument does not
        // reparent it.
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

        // Replaces the base class's zero fill with spaces, and the entry spans nText plus nDescr.
        getCText().setText(Vfp.padR("", textLimit, " "));
        getCText().setLayoutData(
                FmedxLayout.newGridDataSCFill(nText + nDescr));
        setMouseListener(SelectListCodeAutoMouseListener.getInstance());
        setKeyListener(ListDataKeyListener.getInstance());
    }


    @Override
    public void doQuickFill(String ss, int caretPos, Text namText) {

    }
}
