/*
 * A search field for a specialty code checked against Specialite records through ValidBaseDAO.
 * Blank text clears the description and tooltip without querying. A known code shows its
 * description beside the field, and a longer tooltip adds its modfins, code_qp and mont_base
 * values, each after a localized label. NumberVerifyListener is added as a verify listener on the
 * text control, so it sees every edit of the field.
 */
package ca.ralvivio.fmedx.control.search;

import ca.ralvivio.dossier.hibernate.valid.Specialite;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.listeners.ListDataKeyListener;
import ca.ralvivio.fmedx.listeners.NumberVerifyListener;
import ca.ralvivio.fmedx.listeners.selectList.SelectListSpecMouseListener;
import ca.ralvivio.util.Vfp;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class SearchTextSpec extends SearchText {
    /**
     * Localized labels placed before each value in the tooltip built by refresh.
     */
    private final static String COTE_PART = Messages.getString("SearchTextSpec.COTE_PART");
    private final static String MONTANT = Messages.getString("SearchTextSpec.MONTANT_DE_BASE");
    private final static String MOD_FS = Messages.getString("SearchTextSpec.MOD_FS");

    public SearchTextSpec() {
        super();
    }

    public SearchTextSpec(Composite pParent, int pCompStyle, int pTextStyle, int pTextLimit, int pNbCol, int pNText, int pNButton, int pNDescription) {
        super(pParent, pCompStyle, pTextStyle, pTextLimit, pNbCol, pNText, pNButton, pNDescription);
    }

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
     * Text holding only spaces (the preset value from createPart) clears the description and
     * tooltip with no database call. Any other text is used as the key exactly as typed, without
     * padding. A failed lookup or a null description shows DESCRIP_TEXT_NONVALIDE.
     */
    public void refresh() {

        String data = getText();
        if (data.trim().length() == 0) {
            setDescr("");
            this.setToolTipText("");
        } else {
            Specialite search = new Specialite();
            ValidBaseDAO conn = ValidBaseDAO.getInstance();
            boolean retour = conn.getRecordValid(search, data);
            if (!retour || search.getDescrip() == null) {
                setDescr(DESCRIP_TEXT_NONVALIDE);
                this.setToolTipText(DESCRIP_TEXT_NONVALIDE);
            } else {
                setDescr(search.getDescrip());
                // The capacity of 80 is only an initial size, and the buffer grows for longer
                // text.
                StringBuffer buff = new StringBuffer(80);
                // The tooltip is the trimmed description, then MOD_FS and modfins, then COTE_PART
                // and code_qp, then MONTANT and mont_base, all run together. The whole string is
                // trimmed once more below.
                buff.append(search.getDescrip().trim()).append(MOD_FS).append(search.getModfins()).append(COTE_PART).append(search.getCode_qp()).append(MONTANT).append(search.getMont_base());
                this.setToolTipText(buff.toString().trim());
            }
        }
    }

    public void createPart(Composite pParent, int pCompStyle, int pTextStyle, int pTextLimit, int pNbCol, int pNText, int pNButton, int pNDescription) {
        super.createPart(pParent, pCompStyle, pTextStyle, pTextLimit, pNbCol, pNText, pNButton, pNDescription);
        // The field textLimit is used here, not pTextLimit. The two match when this runs from
        // setData, which stores pTextLimit first.
        getCText().setText(Vfp.padR("", textLimit, " "));
        setMouseListener(SelectListSpecMouseListener.getInstance());
        setKeyListener(ListDataKeyListener.getInstance());
        // Added after the base listeners, so it applies on top of whatever the base part already
        // installs.
        getCText().addVerifyListener(NumberVerifyListener.getInstance());
    }

    public void doQuickFill(String pQuickFill, int pCursor, Text pField) {
    }

}
