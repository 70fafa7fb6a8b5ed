package ca.ralvivio.fmedx.control.dpautre.celleditor;

import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.control.MyControls;
import ca.ralvivio.fmedx.control.MyTextCellEditor;
import ca.ralvivio.fmedx.control.dpautre.PeriodesControl;
import ca.ralvivio.fmedx.listeners.AutoTabNextModifyListener;
import ca.ralvivio.fmedx.listeners.SelectAllText;
import ca.ralvivio.fmedx.listeners.TabNextAutoKeyListener;
import ca.ralvivio.ofys.ui.controls.DateText;
import ca.ralvivio.util.Vfp;
import ca.ralvivio.util1.RangeNotation;
import ca.ralvivio.util1.date.LocalDate;
import ca.ralvivio.util1.date.LocalDateRange;

import java.util.Calendar;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

// Class DateTextCellEditor
// A cell editor for entering a date within the period of a PeriodesControl
public class DateTextCellEditor extends MyTextCellEditor
{
    /**
     * Shared by every instance of this editor. It holds the last date written by a shortcut key,
     * and the 'I' key and the fill on focus reuse it.
     */
    static LocalDate dateIdem;
    
	// Class TextChangeListener
	// Listener of the date text
	protected class TextChangeListener implements Listener
	{
		// Called when an event occurs
		public void handleEvent(Event event)
        {
		    // Invalide sauf chiffres et -
			if( event.type == SWT.Verify )
			{
				// Get the character typed from the key code
				char eventChar = String.valueOf(event.character).toUpperCase().charAt(0);
				// Allow only numbers and dash (-); a whole date set by the listener below is not
				// typed text, though on GTK it carries the character of the key being pressed
				if ( event.text.length() <= 1 && ( eventChar < 0x30 || eventChar > 0x39 ) )
				{
				    // Letters are blocked from the text here. Shortcut letters still act, because
				    // KeyDown handles them without inserting anything. Character 0 comes with text
				    // that is set rather than typed, and so does '\t' under GTK during a Tab.
				    if ( 
				            eventChar != ((String) "-").toCharArray()[0]
				            && event.character != '\b' && event.character != SWT.DEL && event.character != 0
				            && event.character != '\t'
				            ) event.doit = false;
				}

			} else if( event.type == SWT.KeyDown )
			{
                // Get the character typed from the key code
				char eventChar = String.valueOf(event.character).charAt(0);
                Text zText = (Text) getControl();
                String laDate = zText.getText();

                PeriodesControl dd;
                // The control's data must be a PeriodesControl. Null or any other type fails here
                // on every key press.
                dd = (PeriodesControl) getControl().getData();
                LocalDate dt1 = dd.txtDateDebut.getDate();
                if ( dt1 == null )
                {
                    // An empty start date is written back into the period control, not only used
                    // locally.
                    Calendar calDef = Calendar.getInstance();
                    dd.txtDateDebut.setDate(calDef);
                    dt1 = dd.txtDateDebut.getDate();
                    if ( dt1 == LocalDate.today() )
                    {
                        int jj = -7;
                        calDef.add(Calendar.DATE, jj);
                        dd.txtDateDebut.setDate(calDef);
                        dt1 = dd.txtDateDebut.getDate();
                    }
                }
                
                LocalDate dt2 = dd.txtDateFin.getDate();

                LocalDateRange dr = new LocalDateRange(
                    dt1, 
                    dt2, 
                    RangeNotation.CLOSED);
                
                // If the text cannot be parsed or lies outside the closed period, shortcuts start
                // from the start date. For example, 'S' then gives the start date plus 7 days.
                LocalDate dateDt = LocalDate.fromCalendar(Vfp.ctod(laDate));
                if ( dateDt == null || !dr.contains(dateDt) )
                { 
                    dateDt = dt1;
                }
                
                int jj;
                
                boolean estCorrect = true;
                // The character is not uppercased here, so each shortcut lists both cases.
                switch (eventChar)
                {
                case 'D' :
                case 'd' : // Date non modifie
                    break;
                case 'S' :
                case 's' : // Une semaine plus tard
                    jj = 7;
                    dateDt = dateDt.plusDay(jj);
                    break;
                case 'Z' :
                case 'z' : // Veille
                    jj = -1;
                    dateDt = dateDt.plusDay(jj);
                    break;
                case 'A' :
                case 'a' : // Une semaine plus tot
                    jj = -7;
                    dateDt = dateDt.plusDay(jj);
                    break;
                case 'X' :
                case 'x' : // Lendemain
                    jj = +1;
                    dateDt = dateDt.plusDay(jj);
                    break;
                case 'Q' :
                case 'q' : // Un mois plus tot
                    dateDt = dateDt.plusMonth(-1);
                    break;
                case 'W' :  
                case 'w' : // Un mois plus tard
                    dateDt = dateDt.plusMonth(+1);
                    break;
                case 'H' :
                case 'h' : // High = fin du mois en cours
                    jj = dateDt.getMonthEnd();
                    dateDt = dateDt.withDay(jj);
                    break;
                case 'M' :
                case 'm' : // Moins = debut du mois en cours
                    jj = 1;
                    dateDt = dateDt.withDay(jj);
                    break;
                case 'T' :
                case 't' : // Today = aujourd'hui
                    dateDt = LocalDate.today();
                    break;
                case 'I' :
                case 'i' : // Idem = meme date que la derniere posee
                    // When no date has been written yet, the base date is written unchanged.
                    if ( dateIdem != null ) dateDt = dateIdem;
                    break;
                // Any other key, such as a digit, leaves the text to normal typing.
                default:
                    estCorrect = false;
                    break;
                }
                
                // Poser la date si elle est correcte, dans la bonne plage
                if ( estCorrect )
                {
                    boolean dateOk = true;
                    // Only a complete date is checked against the period. A date outside the
                    // period is dropped and the text stays as it was.
                    if ( dateDt.isComplete() )
                    {
                        dateOk = dateDt.afterOrEquals(dt1) && dateDt.beforeOrEquals(dt2);
                    }
                    if ( dateOk )
                    {
                        // The whole text is replaced, and the new value becomes the date reused by
                        // 'I' and on focus.
                        String ladate = ca.ralvivio.util.Vfp.dtoc(dateDt.toCalendar());
                        
                        ((Text) event.widget).setText(ladate);
                        // Valider 
                        dateIdem = dateDt;
                    }

                }
			}
            else if( event.type == SWT.FocusIn )
            {
                if ( FmedxPlugin.stAideDyn != null && ( FmedxPlugin.stAideDyn.isDisposed() == false ) ) {
                    FmedxPlugin.stAideDyn.setText(FmedxDateText.AIDE_DATETEXT);
                    FmedxPlugin.stAideDyn.setStyleRanges(MyControls.getStyleRanges(FmedxDateText.AIDE_DATETEXT));
                }
                Text zText = (Text)  event.widget;
                
                // The last written date is offered only in an empty field of an editor attached to
                // a period control.
                if (  zText.getText().trim().length() == 0 
                        && dateIdem != null
                        && getControl().getData() != null 
                        && getControl().getData() instanceof PeriodesControl
                        ) 
                { 
                    String ladate = ca.ralvivio.util.Vfp.dtoc(dateIdem.toCalendar());
                    
                    ((Text) event.widget).setText(ladate);
                }
            }
            else if( event.type == SWT.Traverse )
            {
                // Completer une date partielle avec l'annee et le mois par defaut
                Text zText = (Text)  event.widget;
                // Ten characters is the text limit and is taken as a full date, so it is left
                // alone.
                if ( zText.getText().trim().length() > 0 && zText.getText().trim().length() < 10) {
                    Calendar dateToPut = DateText.defaultDate.toCalendar();
                    String laDate = zText.getText().trim();
                    laDate = laDate.replaceAll("[^0-9]", "");
                    // With one or two digits, only the day is typed. The year and month come from
                    // DateText.defaultDate, so "5" becomes year-month-05.
                    if ( laDate.length() <= 2 ) {
                        laDate = StringUtils.leftPad(String.valueOf(dateToPut.get(Calendar.YEAR)), 4, '0') + "-" + StringUtils.leftPad(String.valueOf(dateToPut.get(Calendar.MONTH) + 1), 2, '0') + "-" + StringUtils.leftPad(laDate, 2, '0');
                        ((Text) event.widget).setText(laDate);
                    }
                    // This test runs after the block above. By then that block has made the text
                    // ten characters long, so the two cases never overlap. With three or four
                    // digits, they are month and day: "312" becomes "0312", then "03-12", then
                    // year-03-12. Five to nine digits are left as typed.
                    if (  laDate.length() <= 4 ) {
                        if (  laDate.length() == 3 ) laDate = "0" + laDate;
                        laDate = laDate.substring(0, 2) + "-" + laDate.substring(2, 4);
                        ((Text) event.widget).setText(StringUtils.leftPad(String.valueOf(dateToPut.get(Calendar.YEAR)), 4, '0') + "-" + StringUtils.leftPad(laDate, 4, '0'));
                    }
                    
                }
                
            }
            else if( event.type == SWT.FocusOut )
            {
                if ( FmedxPlugin.stAideDyn != null && ( FmedxPlugin.stAideDyn.isDisposed() == false ) ) {
                    FmedxPlugin.stAideDyn.setText("");
                }

            }
            
            

		}
	};
	
	// Constructor of the class
	public DateTextCellEditor(Composite parent) {
		super(parent);

		// Add listeners to the text
		TextChangeListener list = new TextChangeListener();
		// One listener serves all five event types and branches on the type.
		getControl().addListener(SWT.Verify, list);
		getControl().addListener(SWT.KeyDown, list);
		getControl().addListener(SWT.FocusIn, list);  // Pour aide contextuelle
		getControl().addListener(SWT.FocusOut, list); // Pour aide contextuelle
	    getControl().addListener(SWT.Traverse, list);
		
		((Text) getControl()).setTextLimit(10);

		((Text) getControl()).addModifyListener(AutoTabNextModifyListener.getInstance());
        ((Text) getControl()).addKeyListener(TabNextAutoKeyListener.getInstance());
        ((Text) getControl()).addFocusListener(new SelectAllText());
	}
	
	/**
	 * "5" becomes "05". Strings of two or more characters are returned unchanged.
	 */
	protected String addZero( String jour ) {
	    if (  jour.length() < 2 ) jour = "0" + jour;
	    return jour;
	}
	
}
