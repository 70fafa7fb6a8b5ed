/*
 * Checks a professional number when its field loses focus. Text that does not parse as an integer
 * is left alone, and a zero value clears the field and its tooltip. A seven-character value
 * starting with "1" is run through ValidNoProfNam.validNoProf. The outcome only goes to standard
 * output, and the text changes only when it is cleared.
 */
package ca.ralvivio.fmedx.listeners.noProf;

import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.util.ValidNoProfNam;

import org.apache.commons.validator.GenericValidator;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Text;

public class NoprofFocusListener {
    static FocusListener noprofListener = null;

    private NoprofFocusListener() throws Exception {
    	
    	noprofListener = new FocusListener() {
    		
    	    public void focusGained(FocusEvent event) {
    	    }
    	    public void focusLost(FocusEvent e) {
                String t = ((Text) e.getSource()).getText().replace(' ','\0');
                Integer tT = null;
                try {
                    tT = Integer.valueOf(t);

                } catch (NumberFormatException e1) {
                    return;
                }
                // Example: "0000000" parses to 0, so the field and its tooltip are emptied.
                if (GenericValidator.isBlankOrNull(t) || tT.intValue() == 0){
                    t = "";
                    ((Text) e.getSource()).setToolTipText("");
                    ((Text) e.getSource()).setText(t);

                }else{
                    if (t.length() == 7){
                        if (t.substring(0,1).equals("1")){
                            if (ValidNoProfNam.validNoProf(t)){
                                System.out.println("No prof valide!");
                            }else{
                                System.out.println("No prof NON valide...");
                            }
                        }
                    }else{
                        System.out.println("Un numero de prof. doit avoir 7 chiffres. Veuillez le corriger.");
                    }
                }
    	    }
    	};
    
    }
    public static FocusListener getInstance() {
    	return NoprofFocusListener.getListener();
    }

    /**
     * Builds the listener lazily: the private constructor stores it in the static field as a side
     * effect, so creating and discarding one object is enough. If construction throws, the error
     * is logged and null is returned.
     */
    public static FocusListener getListener() {
        try {
            if (noprofListener != null){
                return noprofListener;
            }else{
                new NoprofFocusListener();
            }   
        } catch (Exception e) {
            FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
            return null;
        }
        return noprofListener;
    }
}
