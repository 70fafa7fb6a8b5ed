/*
 * Computes the first and last day of the year, half-year or quarter that contains the given
 * calendar's date. The results go into the public fields debut and fin. The passed calendar is
 * modified in place and is left on the period's last day. Its time of day carries over into both
 * results.
 */
package ca.ralvivio.util;

import java.util.Calendar;

public final class PeriodeMois {

    public PeriodeMois(Calendar cal, int nombrePeriode) {
        this.setDebutFin(cal, nombrePeriode);
    }
    
    /**
     * Initialized before the constructor body runs, so setDebutFin can copy into them; for an
     * unsupported period count they keep the creation time.
     */
    public Calendar debut = Calendar.getInstance();
    public Calendar fin = Calendar.getInstance();

    private final void setDebutFin(Calendar cal, int nombrePeriode) {
        int mois1 = 0;
        int mois2 = 0;
        
        // Only 12, 6 and 3 are handled; any other value changes neither debut nor fin.
        switch (nombrePeriode) {
        case 12:
            cal.set(Calendar.MONTH, Calendar.JANUARY);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            this.debut.setTime(cal.getTime());
            cal.set(Calendar.MONTH, Calendar.DECEMBER);
            // The day is still 1 here, so the maximum is December's, which is 31.
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            this.fin.setTime(cal.getTime());        
            break;
        case 6:
            // Day 1 is set before the month moves, so the month change starts from a day that
            // every month has.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            // A date before July falls in January–June; otherwise it falls in July–December. For
            // example, September gives July 1 to September's year-end, December 31.
            mois1 = (cal.get(Calendar.MONTH) < Calendar.JULY) ? Calendar.JANUARY : Calendar.JULY;
            mois2 = (mois1 == Calendar.JANUARY) ? Calendar.JUNE : Calendar.DECEMBER;
            
            cal.set(Calendar.MONTH, mois1);
            this.debut.setTime(cal.getTime());
            cal.set(Calendar.MONTH, mois2);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            this.fin.setTime(cal.getTime());        
            break;
        case 3:
            // Maps the month to its calendar quarter: a date in May gives April 1 as the start and
            // June 30 as the end.
            int moisActif = cal.get(Calendar.MONTH);
            switch (moisActif) {
            case Calendar.JANUARY:
            case Calendar.FEBRUARY:
            case Calendar.MARCH: 
                mois1 = Calendar.JANUARY;
                mois2 = Calendar.MARCH;
                break;
            case Calendar.APRIL:
            case Calendar.MAY:
            case Calendar.JUNE: 
                mois1 = Calendar.APRIL;
                mois2 = Calendar.JUNE;
                break;
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.SEPTEMBER: 
                mois1 = Calendar.JULY;
                mois2 = Calendar.SEPTEMBER;
                break;
            case Calendar.OCTOBER:
            case Calendar.NOVEMBER:
            case Calendar.DECEMBER: 
                mois1 = Calendar.OCTOBER;
                mois2 = Calendar.DECEMBER;
                break;
            }
            
            cal.set(Calendar.MONTH, mois1);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            this.debut.setTime(cal.getTime());
            
            cal.set(Calendar.MONTH, mois2);
            // The maximum is taken after the month is set, so it gives 31 for March and December
            // and 30 for June and September.
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            this.fin.setTime(cal.getTime());
            break;        
        }
    }
    
    
}
