/*
 * A search field for a code checked against the Modif_oto_p validation records through
 * ValidBaseDAO. The matching description, or DESCRIP_TEXT_NONVALIDE, is shown beside the field and
 * as its tooltip. setData stores the layout arguments in the inherited fields and then builds the
 * widgets through createPart. refresh reads the current text, pads it, looks it up and updates the
 * description.
 */
package ca.ralvivio.fmedx.control.search;

import ca.ralvivio.dossier.hibernate.valid.Modif_oto_p;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.fmedx.listeners.ListDataKeyListener;
import ca.ralvivio.fmedx.listeners.selectList.SelectListModAutoMouseListener;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.Vfp;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class SearchTextModAuto extends SearchText {
    public SearchTextModAuto() {
        super();
    }

    public SearchTextModAuto(Composite pParent, int pCompStyle, int pTextStyle, int pTextLimit, int pNbCol, int pNText, int pNButton, int pNDescription) {
        super(pParent, pCompStyle, pTextStyle, pTextLimit, pNbCol, pNText, pNButton, pNDescription);
    }

    /**
     * For use after the no-argument constructor. Each argument is copied into its inherited field
     * before createPart runs, so the fields already hold these values while the widgets are built.
     */
    public void setData(Composite pParent, int pCompStyle, int pTextStyle, int pTextLimit, int pNbCol, int pNText, int pNButton, int pNDescription) {
        parent = pParent;
        compStyle = pCompStyle;
        textStyle = pTextStyle;
        textLimit = pTextLimit;
        nbCol = pNbCol;
        nText = pNText;
        nButton = pNButton;
        nDescr = pNDescription;
        createPart(parent, compStyle, textStyle, textLimit, nbCol, nText, nButton, nDescr);
    }

    /**
     * A failed lookup and a record with a null description both give the not-valid text. Blank
     * input is not treated apart: it is looked up like any other key.
     */
    public void refresh() {

        Modif_oto_p search = null;
        ValidBaseDAO conn = ValidBaseDAO.getInstance();
        search = new Modif_oto_p();
        // The lookup key is the text passed through Vfp.padR with width 36 and a space as filler,
        // so a short code and its padded form give the same key.
        boolean retour = conn.getRecordValid(search, Vfp.padR(getText(), 36, " "));
        if (!retour || search.getDescrip() == null) {
            setDescr(DESCRIP_TEXT_NONVALIDE);
            this.setToolTipText(DESCRIP_TEXT_NONVALIDE);
        } else {
            setDescr(search.getDescrip());
            this.setToolTipText(search.getDescrip());
        }
    }

    /**
     * The base widgets must exist before getCText() is used here. The text control is then preset
     * to pTextLimit spaces and its grid span becomes pNText + pNDescription, for example 2 + 3 = 5
     * columns. The singleton listeners for the selection list and the keys are attached last.
     */
    public void createPart(Composite pParent, int pCompStyle, int pTextStyle, int pTextLimit, int pNbCol, int pNText, int pNButton, int pNDescription) {
        super.createPart(pParent, pCompStyle, pTextStyle, pTextLimit, pNbCol, pNText, pNButton, pNDescription);
        getCText().setText(Vfp.padR("", pTextLimit, " "));
        getCText().setLayoutData(FmedxLayout.newGridDataSCFill(pNText + pNDescription));
        setMouseListener(SelectListModAutoMouseListener.getInstance());
        setKeyListener(ListDataKeyListener.getInstance());
    }

    /**
     * Quick fill does nothing for this field.
     */
    public void doQuickFill(String pQuickFill, int pCursor, Text pField) {
    }
}
