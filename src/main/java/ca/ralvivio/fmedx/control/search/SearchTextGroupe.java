/*
 * Binds a numeric text field to a Groupe looked up by number. It shows the group's description, a
 * no-group text for 00000, or an invalid-value text otherwise. refresh pads the typed number with
 * leading zeros before the lookup. createPart adds NumberVerifyListener and shared list listeners,
 * and doQuickFill does nothing.
 */
package ca.ralvivio.fmedx.control.search;

import ca.ralvivio.dossier.hibernate.fmedx.Groupe;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.fmedx.listeners.ListDataKeyListener;
import ca.ralvivio.fmedx.listeners.NumberVerifyListener;
import ca.ralvivio.fmedx.listeners.selectList.SelectListGroupeMouseListener;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.Vfp;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class SearchTextGroupe extends SearchText {
    /**
     * Last Groupe found by refresh, null when the number matched nothing; it is package-visible
     * and can also be replaced through setGroupe.
     */
    Groupe groupe;
    
	public SearchTextGroupe(Composite parent, int compStyle, int textStyle,
			int textLimit, int nbCol, int nText, int nButton, int nDescr) {
		super(parent, compStyle, textStyle, textLimit, nbCol, nText, nButton, nDescr);
	}
	public SearchTextGroupe() {
		super();
	}
	@Override
    public void refresh() {
        // Null text becomes empty, and text shorter than 5 is left-padded with zeros: 12 becomes
        // 00012 and empty text becomes 00000.
        String k = StringUtils.defaultString(getText());//$NON-NLS-1$
        if (k.length()<5){
            k = StringUtils.leftPad(k,5,"0");
        }
        // There is no caching, so every refresh queries the DAO.
        groupe = FmedxBaseDAO.getInstance().getGroupeByNumber(k);
        if (groupe != null) {
            setDescr(groupe.getDescrip());
            setToolTipText(groupe.getDescrip().trim());
        } else {
            // 00000, which empty text also produces, shows AUCUN instead of the invalid-value
            // text.
            if (k.equals("00000")){
                setDescr(AUCUN);
                setToolTipText("");
            } else {
                setDescr(DESCRIP_TEXT_NONVALIDE);
                setToolTipText(""); //$NON-NLS-1$
            }
        }
    }

	@Override
    public void setData(Composite parent, int compStyle, int textStyle,
			int textLimit, int nbCol, int nText, int nButton, int nDescr) {
        this.parent = parent;
        this.compStyle = compStyle;
        this.textStyle = textStyle;
        this.textLimit = textLimit;
        this.nbCol = nbCol;
        this.nText = nText;
        this.nButton = nButton;
        this.nDescr = nDescr;
        // The fields are set first because createPart reads this.textLimit and this.nText.
        createPart(parent, compStyle, textStyle, textLimit, nbCol, nText,
                nButton, nDescr);
	}

	@Override
    public void createPart(Composite parent, int compStyle, int textStyle,
			int textLimit, int nbCol, int nText, int nButton, int nDescr) {
		super.createPart(parent, compStyle, textStyle, textLimit, nbCol, nText, nButton, nDescr);
        getCText().setText(Vfp.padR("", this.textLimit, " "));//$NON-NLS-1$ //$NON-NLS-2$
        getCText().setLayoutData(FmedxLayout.newGridDataSCFill(this.nText));
        setMouseListener(SelectListGroupeMouseListener.getInstance());
        setKeyListener(ListDataKeyListener.getInstance());
        // The verify listener goes on the text widget itself, alongside the shared mouse and key
        // listeners.
        getCText().addVerifyListener(NumberVerifyListener.getInstance());

		
	}
    public Groupe getGroupe() {
        return groupe;
    }
    public void setGroupe(Groupe groupe) {
        this.groupe = groupe;
    }
    @Override
	public void doQuickFill(String s, int caretPos, Text t) {
	}
   
}
