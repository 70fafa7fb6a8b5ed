/*
 * Masked entry of up to seven two-digit days of a month, typed in directly or built with letter
 * shortcuts. The constructor seeds the year, month and default day from today's date. Callers can
 * replace these with setYear, setMonth and setDefautJour. The Verify handler checks each day it
 * adds or changes against that year and month before writing the text back.
 */
package ca.ralvivio.fmedx.control.dpacte.visites;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;

import java.util.Calendar;

import org.apache.commons.validator.GenericValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Champ correspondant aux jours du droit d'accès (ACVISI14)
 */
public class JoursVisitesText extends FmedxMaskedText {

	/**
	 * Largeur par défaut
	 */

	public static final int DEFAULT_WIDTH = 120;
	/**
	 * year, month and defautJour are joined as yyyyMMdd to validate a shortcut's result, so month
	 * and day must be two digits.
	 */
	String year, month, defautJour;


	/***************************************************************************
	 * Constructeur de la classe
	 */
	public JoursVisitesText(Composite parent, int style) {
		// Fourteen digit positions hold seven two-digit days.
		super(parent, style,  "99999999999999",16,8);
		Calendar date = Calendar.getInstance();
		year=String.valueOf(date.get(Calendar.YEAR));
		// Calendar.MONTH counts from zero, so 1 is added before padding.
		month= addZero(String.valueOf(date.get(Calendar.MONTH)+1));
		defautJour=addZero(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
		// Three separate listener instances are registered, and each one branches on event.type.
		this.getMyText().addListener(SWT.Verify, new keyListener());
		this.getMyText().addListener(SWT.FocusOut, new keyListener());
		this.getMyText().addListener(SWT.FocusIn, new keyListener());
	}


	/**
	 * Pads only a single character, so "7" becomes "07"; longer strings are returned unchanged.
	 */
	String addZero(String jour){
		if(jour.length()<2)
			jour="0"+jour;
		return jour;

	}

	/**
	 * Raccourcis clavier: z/x modifient le dernier jour, c le retire, v ajoute le jour suivant.
	 */
	protected class keyListener implements Listener {

		public void handleEvent(Event event) {

			isEventFromKey();
			String oldText= JoursVisitesText.this.getMyText().getText();
			// Padding a lone digit lets the last-two-character substring below work.
			if(oldText.length()==1)
				oldText=addZero(oldText);
			int lastSpace=oldText.length();

			if(event.type==SWT.Verify){
				char eventChar=String.valueOf(event.character).toLowerCase().charAt(0);
				if (eventChar== 'z' || eventChar=='x' || eventChar=='c' || eventChar=='v'){
					// Cancelling the event stops the shortcut letter from being inserted into the
					// field.
					event.doit=false;
					if(oldText.length()==0)
						JoursVisitesText.this.setBdText(defautJour);
					else{
						String lastDate= oldText.substring(lastSpace-2, lastSpace);
						String replaceBy="";
						boolean valid=false;

						switch (eventChar) {
						case 'x': 	/* next*/
							// With text "0512", 'x' makes "13" and checks year+month+"13"; a day
							// such as 32 fails strict parsing and the text is left as it was.
							replaceBy=addZero(String.valueOf(Integer.parseInt(lastDate)+1));
							valid=  GenericValidator.isDate(year+month+replaceBy, "yyyyMMdd", true);
							replaceBy=oldText.substring(0, lastSpace-2) + replaceBy;
							break;
						case 'c': /* suppr */
							replaceBy=oldText.substring(0, lastSpace -2);
							valid=true;
							break;
						case 'v': /* append next */
							replaceBy=addZero(String.valueOf(Integer.parseInt(lastDate)+1));
							valid=  GenericValidator.isDate(year+month+replaceBy, "yyyyMMdd", true);
							// When the next day is past the month's end, the last day is repeated,
							// so "30" in a 30-day month gives "3030".
							if(!valid){
								replaceBy=lastDate;
								replaceBy=addZero(replaceBy);
								valid=true;
							}
							replaceBy=oldText.substring(0, lastSpace)+replaceBy;
							break;
						case 'z': /* previous */
							// With "01", this gives "0", padded to "00", which fails validation,
							// so nothing changes.
							replaceBy=String.valueOf(Integer.parseInt(lastDate)-1);
							replaceBy=addZero(replaceBy);
							valid= GenericValidator.isDate(year+month+replaceBy, "yyyyMMdd", true);
							replaceBy=oldText.substring(0, lastSpace-2)+replaceBy;
							break;
						}
						if(valid){
							System.out.println("replaceBy="+replaceBy);
							JoursVisitesText.this.setText(replaceBy);
						}
					}
				}
			}
			else if(event.type==SWT.FocusOut){

			}

			else if(event.type==SWT.FocusIn)
				JoursVisitesText.this.getMyText().selectAll();
		}
	}


	public void setMonth(String month) {
		this.month = month;
	}


	public void setYear(String year) {
		// A two-digit year is expected; "NN" is stored as "20NN".
		this.year = "20"+year;
	}


	public void setDefautJour(String defautJour) {
		this.defautJour = defautJour;
	}

	@Override
	public void setEnabled(boolean value) {
		// Enabling is skipped unless WidgetObjectSimple data is attached, and read-only data
		// forces the field disabled.
		if (this.getData() instanceof WidgetObjectSimple) {
			if (!((WidgetObjectSimple)this.getData()).getReadOnly()) {
				super.setEnabled(value);
			}
			else {
				super.setEnabled(false);
			}
		}
	}


}
