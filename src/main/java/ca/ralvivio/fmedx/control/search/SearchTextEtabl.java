/*
 * Binds a text field to a DepartmentFacturation record looked up by its code. setText stores the
 * text and calls refresh. refresh looks the record up through BaseDepartmentFacturationDAO, caches
 * it in etabl, and shows its complete name as the description, the tooltip and, when one is
 * attached, the title label. createPart builds the widgets and wires one of two listener sets:
 * handlers that open DepartmentFacturationSearchView, or shared list listeners. doQuickFill
 * replaces the typed text with the code of the record found for it.
 */
package ca.ralvivio.fmedx.control.search;

import ca.ralvivio.controls.plugins.searchview.BaseSearchView;
import ca.ralvivio.dossier.facility.ui.search.DepartmentFacturationSearchView;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.base.BaseDepartmentFacturationDAO;
import ca.ralvivio.dossier.lib.ISearchText;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.listeners.ListDataKeyListener;
import ca.ralvivio.fmedx.listeners.selectList.SelectListEtablMouseListener;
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

public class SearchTextEtabl extends SearchText {

    /**
     * Title shown in the attached label when no record matches the text.
     */
    private final static String TITRE = Messages.getString("SearchTextEtabl.ETABLISSEMENT"); //$NON-NLS-1$
    /**
     * Record for the current text; refresh reuses it while its code still equals the key, and
     * doQuickFill overwrites it, with null on a miss.
     */
    private DepartmentFacturation etabl;
    
	public SearchTextEtabl(Composite parent, int compStyle, int textStyle,
			int textLimit, int nbCol, int nText, int nButton, int nDescr,boolean useView) {
		super(parent, compStyle, textStyle, textLimit, nbCol, nText, nButton, nDescr,useView);
	}
	public SearchTextEtabl() {
		super();
	}
    @Override
    public void setText(String s) {
        // Null becomes the empty string; refresh runs only when the trimmed current text differs,
        // so setting the same value again triggers no lookup.
        s = (s == null) ? "" : s; //$NON-NLS-1$
        if (!cText.getText().trim().equals(s)) {
            cText.setText(s);
            refresh();
        }
    }
    
    @Override
    public void refresh() {
        // The key is the text run through Vfp.padR with width 5 and a space; it is both the value
        // compared with the cached code and the one passed to findByCode.
        String k = Vfp.padR(getText(), 5, " ");//$NON-NLS-1$
        System.out.println("Etabl = " + k);//$NON-NLS-1$
        if (StringUtils.isNotBlank(k)) {
            // The DAO is queried only when nothing is cached or the cached code differs from the
            // key; a blank key clears the record without a query.
            if (getEtabl() == null || !getEtabl().getCode().equals(k)) {
                setEtabl(BaseDepartmentFacturationDAO.getInstance().findByCode(k));
            }
        } else {
            setEtabl(null);
        }
        // Optional title Label attached to this control under the data key "label"; it is updated
        // only when present.
        final Label lblTitre = (Label)getData("label");//$NON-NLS-1$

        if (etabl != null) {
            setDescr(getEtabl().getCompleteName());
            setToolTipText(getEtabl().getCompleteName().trim());
            if (lblTitre != null){
                lblTitre.setText(getEtabl().getCompleteName().trim());
            }
        } else {
            // No match, including blank text, shows the invalid-value description and puts the
            // default title back on the label.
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
        // The fields are assigned first because createPart reads this.textLimit and this.nText
        // rather than only its parameters.
        createPart(parent, compStyle, textStyle, textLimit, nbCol, nText,
                nButton, nDescr);
	}
	 @Override
	    public void createPart(Composite parent, int compStyle, int textStyle,
	    		int textLimit, int nbCol, int nText, int nButton, int nDescr) {
			super.createPart(parent, compStyle, textStyle, textLimit, nbCol, nText, nButton, nDescr);
        getCText().setText(Vfp.padR("", this.textLimit, " "));//$NON-NLS-1$ //$NON-NLS-2$
        getCText().setLayoutData(FmedxLayout.newGridDataSCFill(this.nText));
        // With useView, a double-click or Enter/F9 opens DepartmentFacturationSearchView with this
        // control as target; tempthis is needed because inside the anonymous adapters "this" is
        // the adapter.
        if (useView){
            final ISearchText tempthis = this;
            setMouseListener(new MouseAdapter() {
                public void mouseDoubleClick(MouseEvent e) {
                    BaseSearchView.openView(DepartmentFacturationSearchView.class, tempthis);
                }
            });
            setKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.F9)) {
                        BaseSearchView.openView(DepartmentFacturationSearchView.class, tempthis);
                    }
                }
            });
        } else {
            // Without useView, shared singleton listeners handle selection instead.
            setMouseListener(SelectListEtablMouseListener.getInstance());
            setKeyListener(ListDataKeyListener.getInstance());
        }
	 }
    public final DepartmentFacturation getEtabl() {
        return etabl;
    }
    public final void setEtabl(DepartmentFacturation etabl) {
        this.etabl = etabl;
    }
    @Override
    public void doQuickFill(String s, int caretPos, Text t) {
        // All whitespace is removed before the lookup, and the result replaces etabl even when it
        // is null.
        etabl = BaseDepartmentFacturationDAO.getInstance().findByCode(StringUtils.deleteWhitespace(s));
        if (etabl != null) {
            // On a hit the text becomes the stored code and positions caretPos to 5 are selected;
            // with caret 2 and a five-character code, the last three characters end up selected.
            t.setText(etabl.getCode());
            t.setSelection(caretPos, 5);
        }
    }

}
