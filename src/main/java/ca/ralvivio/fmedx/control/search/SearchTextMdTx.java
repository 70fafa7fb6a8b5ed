/*
 * Binds a text field to a Professionnal found by FmedxBaseDAO.getMdTx, and keeps the strings that
 * record's getStringCodeAuto and getStringModAuto return. setText calls refresh when the text
 * changes. refresh caches the record, copies those strings, and shows the name as the description,
 * the tooltip and the optional title label. createPart wires either ProfessionnalSearchView with
 * setIsTreatingProfessionnal(true), or shared list listeners, and doQuickFill sets the record by
 * code.
 */
package ca.ralvivio.fmedx.control.search;

import ca.ralvivio.controls.plugins.searchview.BaseSearchView;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base.BaseProfessionnalDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.ISearchText;
import ca.ralvivio.dossier.person.ui.search.ProfessionnalSearchView;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.listeners.ListDataKeyListener;
import ca.ralvivio.fmedx.listeners.selectList.SelectListMdTxMouseListener;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.Vfp;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SearchTextMdTx extends SearchText {

    /**
     * Title shown in the attached label when no record matches the text.
     */
    private final static String TITRE = Messages.getString("SearchTextMdTx.PROFESSIONNEL"); //$NON-NLS-1$
    /**
     * Cached record; refresh queries again only when the text differs from its code, and
     * doQuickFill overwrites it, with null on a miss.
     */
    private Professionnal mdtx;
    /**
     * Copied from the current record by refresh; both start empty and keep their last values when
     * no record is found.
     */
    private String stringListCodeAuto = "";//$NON-NLS-1$
    private String stringListModAuto = "";//$NON-NLS-1$
    
	public SearchTextMdTx(Composite parent, int compStyle, int textStyle,
			int textLimit, int nbCol, int nText, int nButton, int nDescr,boolean useView) {
		super(parent, compStyle, textStyle, textLimit, nbCol, nText, nButton, nDescr,useView);
	}
	public SearchTextMdTx() {
		super();
	}
    @Override
    public void setText(String s) {
        s = (s == null) ? "" : s; //$NON-NLS-1$
        if (!cText.getText().equals(s)) {
            cText.setText(s);
            refresh();
            }
        }
    @Override
    public void refresh() {
        final String k = getText();
        // Empty text clears mdtx without a query; the key is the raw text, with no padding
        // applied.
        if (StringUtils.isNotEmpty(k)) {
            if (getMdtx() == null || !getMdtx().getCode().equals(k)) {
                setMdtx(FmedxBaseDAO.getInstance().getMdTx(k));
            }
        } else {
            setMdtx(null);
        }
        // Optional title Label attached under the data key "label"; it is updated only when
        // present.
        final Label lblTitre = (Label)getData("label");//$NON-NLS-1$

        if (getMdtx() != null) {
            // The two lists are refreshed together with the record so callers reading them through
            // the getters see the current professional's values.
            setStringListCodeAuto(getMdtx().getStringCodeAuto());
            setStringListModAuto(getMdtx().getStringModAuto());
            setDescr(getMdtx().getName());
            setToolTipText(getMdtx().getName().trim());
            if (lblTitre != null){
                lblTitre.setText(getMdtx().getName().trim());
            }
        } else {
            // No match shows the invalid-value description and puts the default title back on the
            // label.
            setDescr(DESCRIP_TEXT_NONVALIDE);
            setToolTipText(""); //$NON-NLS-1$
            if (lblTitre != null){
                lblTitre.setText(TITRE);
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
        // The shared ProfessionnalSearchView is set to true right before each open, the opposite
        // of SearchTextMdRef, so each control sets the mode itself every time.
        if (useView){
            final ISearchText tempthis = this;
            setMouseListener(new MouseAdapter() {
                public void mouseDoubleClick(MouseEvent e) {
                    ProfessionnalSearchView.setIsTreatingProfessionnal(true);
                    BaseSearchView.openView(ProfessionnalSearchView.class, tempthis);
                }
            });
            setKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.F9)) {
                        ProfessionnalSearchView.setIsTreatingProfessionnal(true);
                        BaseSearchView.openView(ProfessionnalSearchView.class, tempthis);
                    }
                }
            });
        } else {
            // Without useView, shared singleton listeners handle selection instead.
            setMouseListener(SelectListMdTxMouseListener.getInstance());
            setKeyListener(ListDataKeyListener.getInstance());
        }
	 }
    public final Professionnal getMdtx() {
        return mdtx;
    }
    public final void setMdtx(Professionnal mdtx) {
        this.mdtx = mdtx;
    }
    public final String getStringListCodeAuto() {
        return stringListCodeAuto;
    }
    public final void setStringListCodeAuto(String stringListCodeAuto) {
        this.stringListCodeAuto = stringListCodeAuto;
    }
    public final String getStringListModAuto() {
        return stringListModAuto;
    }
    public final void setStringListModAuto(String stringListModAuto) {
        this.stringListModAuto = stringListModAuto;
    }
    @Override
    public void doQuickFill(String s, int caretPos, Text t) {
        // This uses BaseProfessionnalDAO.findByCode on the text with whitespace removed, not
        // getMdTx as in refresh, and the lists are not updated here. On a hit positions caretPos
        // to 7 are selected.
        mdtx = BaseProfessionnalDAO.getInstance().findByCode(StringUtils.deleteWhitespace(s));
        if (mdtx != null) {
            t.setText(mdtx.getCode());
            t.setSelection(caretPos, 7);
        }
    }

}
