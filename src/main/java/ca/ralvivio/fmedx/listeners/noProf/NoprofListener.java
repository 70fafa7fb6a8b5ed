/*
 * Filters keystrokes in a professional-number field through one eagerly created instance, which
 * both getInstance and getListener return. A single-digit event text leaves doit untouched and,
 * when the field's current text is seven characters long, prints whether ValidNoProfNam accepts
 * it. Other events are blocked unless their character equals SWT.ARROW_LEFT, SWT.ARROW_RIGHT or
 * SWT.BS.
 */
package ca.ralvivio.fmedx.listeners.noProf;

import ca.ralvivio.util.ValidNoProfNam;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class NoprofListener implements Listener  {
    
    private final static NoprofListener instance = new NoprofListener();

    
	public static Listener getInstance() {
       return instance;
    }

    public static Listener getListener() {
     	return instance;

    }
    static Pattern patNUMBER = Pattern.compile("[0-9]");
	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event event) {
        String t = ((Text)event.widget).getText();
        //First check for an ASCII digit.
        final Matcher matcherNUM = patNUMBER.matcher(event.text);
        // matches() needs the whole event text to be one digit, so a pasted "12" takes the
        // blocking branch.
        if (matcherNUM.matches()) {
        	//yes -> allow key
        	final int lentoto = t.length();
        	if (lentoto==7) {
                if (ValidNoProfNam.validNoProf(t)){
                    System.out.println("No prof valide!");
                }else{
                    System.out.println("No prof NON valide...");
                }
            }
        } else {
        	//no -> allow only arrow keys and backspace
        	if ( (event.character == SWT.ARROW_LEFT) || (event.character == SWT.ARROW_RIGHT) || (event.character ==  SWT.BS)) {
        		event.doit = true;
        	} else {
        		event.doit = false;
        	}
        }
	}

}
