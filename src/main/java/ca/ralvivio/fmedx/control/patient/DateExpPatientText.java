package ca.ralvivio.fmedx.control.patient;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.util.Vfp;

import org.eclipse.swt.widgets.Composite;

public class DateExpPatientText extends FmedxMaskedText {
    public static final int DEFAULT_WIDTH = 55;

    public DateExpPatientText(Composite parent, int style, Object objHib) {
        super(parent, style, "99/99");
    }


    /**
     * Reads two characters as the year (02–99) and the next two as the month (01–12). For example,
     * "2107" passes and "2113" fails. Text shorter than four characters throws
     * StringIndexOutOfBoundsException.
     */
    @Override
    public boolean isDataValid() {
        String an = getText().substring(0, 2);
        String mois = getText().substring(2, 4);
        System.out.println(an+ " - " + mois);
        if (Vfp.between(an, "02", "99") &&Vfp.between(mois, "01", "12")) {
            return true;
        }
        else {
            return false;
        }
  }

}
