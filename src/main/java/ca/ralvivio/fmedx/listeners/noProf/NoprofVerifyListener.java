/*
 * Supplies a lazily built VerifyListener that prints whether ValidNoProfNam.validNoProf accepts
 * field text of seven characters beginning with "1". It never sets doit, so every edit goes
 * through. Because SWT sends verify events before applying the change, the check sees the text as
 * it was before this edit.
 */
package ca.ralvivio.fmedx.listeners.noProf;

import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.util.ValidNoProfNam;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

public class NoprofVerifyListener {
    static VerifyListener noprofListener;

    private NoprofVerifyListener() throws Exception {
    	
    	noprofListener = new VerifyListener() {
    		
    	    public void verifyText(VerifyEvent event) {
                String t = ((Text) event.getSource()).getText().replace(' ','\0');
                if ((t.length()==7) && (t.substring(0,1).equals("1"))){
                    if (ValidNoProfNam.validNoProf(t)){
                        System.out.println("No prof valide!");
                    }else{
                        System.out.println("No prof NON valide...");
                    }
                }
    	    }
    	};
    
    }
    public static VerifyListener getInstance() {
    	return NoprofVerifyListener.getListener();
    }

    /**
     * The private constructor fills the static field, so constructing and discarding one object
     * creates the listener; on failure the error is logged and null is returned.
     */
    public static VerifyListener getListener() {
        try {
            if (noprofListener != null){
                return noprofListener;
            }else{
                new NoprofVerifyListener();
            }   
        } catch (Exception e) {
            FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
            return null;
        }
        return noprofListener;
    }
}
