package ca.ralvivio.dossier.lib;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A search field: a text, a search button and a description. DataFormEditor builds one by
 * reflection and then calls setData.
 */
public interface ISearchText {

    Text getCText();

    Button getCButton();

    /**
     * Builds the field in parent: styles of the composite and of the text, the text's limit, the
     * number of grid columns and the place of the text, the button and the description.
     */
    void setData(Composite parent, int compStyle, int textStyle, int textLimit, int nbCol, int nText, int nButton, int nDescr);
}
