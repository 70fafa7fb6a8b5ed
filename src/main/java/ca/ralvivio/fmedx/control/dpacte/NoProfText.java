/*
 * Masked input for a professional number shaped 999-999-9; validation rejects a first character
 * below '1' and otherwise relies on ValidNoProfNam.
 */
package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.ValidNoProfNam;

import org.eclipse.swt.widgets.Composite;

public class NoProfText extends FmedxMaskedText {
    private static final String INVALID = Messages.getString("NoProfText.NUMERO_PROFESSIONNEL_PAS_VALIDE");

    public NoProfText(Composite parent, int style) {
        super(parent, style, "999-999-9", 8, 16);
    }

    
    public static NoProfText getInstance(Composite parent, Integer style) {
        return new NoProfText(parent, style);
    }

    /* (non-Javadoc)
     * @see ca.ralvivio.control.FmedxMaskedText#isDataValid()
     */
    @Override
    public boolean isDataValid() {
        String tempText = this.getBdText();
        boolean ret = true;
        // This rejection sets no error message; bdText must be non-empty, because charAt(0) is
        // read before any check.
        if (tempText.charAt(0) < '1') ret = false;
        else if (ValidNoProfNam.validNoProf(tempText)) ret = true;
        else {
            this.setErrorValidationMsg(INVALID);
            ret = false;
        }
        return ret;
    }
}
