/*
 * Shows fee statistics for a date range, with two date fields above a SelectForgerControl on the
 * "Hon_prof" source. The constructor seeds the dates, registers three columns and lays out the
 * widgets. The anonymous subclass builds a query filtered on h.hn_date between the two dates, then
 * appends a summary line to the rows it gets back. The date fields are shared state: generateQuery
 * reads them on every run and fills any that are still empty before building the where clause.
 */
package ca.ralvivio.fmedx.control.stat;

import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.control.tableviewer.TableContentList;
import ca.ralvivio.control.tableviewer.selectforger.SelectForgerControl;
import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.PeriodeMois;
import ca.ralvivio.util.Vfp;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class HonorStatControl extends Composite {
  /**
   * DATE and MONTANT_NET serve twice: as column titles passed to addLine, and as the keys
   * generateTableContentList uses to find those columns, so both uses stay in step when the
   * message text changes.
   */
  final static String DATE = Messages.getString("HonorStatControl.DATE"); //$NON-NLS-1$
  final static String MONTANT_NET = Messages.getString("HonorStatControl.MONTANT_NET"); //$NON-NLS-1$
  final static String TOT = Messages.getString("HonorStatControl.TOT"); //$NON-NLS-1$
  final static String NB = Messages.getString("HonorStatControl.NB"); //$NON-NLS-1$
  private final static String NO_PROF = Messages.getString("HonorStatControl.NO_PROF"); //$NON-NLS-1$
  private final static String DEBUT = Messages.getString("HonorStatControl.DATE_DE_DEBUT"); //$NON-NLS-1$
  private final static String FIN = Messages.getString("HonorStatControl.DATE_DE_FIN"); //$NON-NLS-1$
  private final static String LABEL_INFO = Messages.getString("HonorStatControl.LES_DATES_DE_DEBUT_ET_DE_FIN_DOIVENT_CONTENIR_UNE_VALEUR"); //$NON-NLS-1$

  final FmedxDateText txtDebut;
  final FmedxDateText txtFin;

  private final SelectForgerControl selectForger;

  public HonorStatControl(final Composite parent, final int style) {
    super(parent, style);
    this.setLayout(new FormLayout());
    Label lblDebut = new Label(this, SWT.NONE);
    lblDebut.setText(DEBUT);

    Label lblFin = new Label(this, SWT.NONE);
    lblFin.setText(FIN);

    Label lblInfo = new Label(this, SWT.NONE);
    lblInfo.setText(LABEL_INFO);

    txtDebut = new FmedxDateText(this, SWT.BORDER, null);
    txtFin = new FmedxDateText(this, SWT.BORDER, null);

    // Both fields start on the period PeriodeMois builds from the current date with 12. Each is
    // set only if the field has no date yet.
    PeriodeMois perMois = new PeriodeMois(Calendar.getInstance(), 12);
    if (txtDebut.getDate() == null) {
      txtDebut.setDate(perMois.debut);
    }
    if (txtFin.getDate() == null) {
      txtFin.setDate(perMois.fin);
    }

    this.selectForger = new SelectForgerControl(this, SWT.NONE, "Hon_prof", "pkidc", "Stat_hon") { //$NON-NLS-1$
      protected List generateQuery(final String pk) {
        List theQuery = null;
        try {
          String where = "";  //$NON-NLS-1$

          new PeriodeMois(Calendar.getInstance(), 6);

          // A start date still empty at query time becomes January 1, 2000 (month 0 is January in
          // Calendar) at the current time of day. An empty end date becomes tomorrow, so the range
          // reaches every record up to today.
          if (HonorStatControl.this.txtDebut.getDate() == null) {
            Calendar calDebut = Calendar.getInstance();
            calDebut.set(2000, 0, 1);
            HonorStatControl.this.txtDebut.setDate(calDebut);
          }

          if (HonorStatControl.this.txtFin.getDate() == null) {
            Calendar callFin = Calendar.getInstance();
            callFin.add(Calendar.DATE, 1);
            HonorStatControl.this.txtFin.setDate(callFin);
          }

          String date1 = Vfp.dtoc(HonorStatControl.this.txtDebut.getDateCalendar());
          String date2 = Vfp.dtoc(HonorStatControl.this.txtFin.getDateCalendar());
          // Under the H2 dialect each slash in the formatted dates becomes a dash; other dialects
          // get the text as Vfp.dtoc produced it.
          if (ConnectionFactory.isPatientRecordDialectH2()) {
            date1 = StringUtils.replace(date1, "/", "-"); 
            date2 = StringUtils.replace(date2, "/", "-"); 
          }
          where = new StringBuilder().append("where h.hn_date between '").append(date1).append("' and '").append(date2).append("'").toString(); 

          // The where clause is attached to the select the viewer generates for the given key. Any
          // RuntimeException on the way is logged and null is returned as the query.
          String query = this.selectViewer.generateSelect(pk);
          theQuery = this.selectViewer.generateWhere(query, where);
        } catch (RuntimeException e) {
          FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e); //$NON-NLS-1$
        }

        return theQuery;
      }

      protected TableContentList generateTableContentList(final Iterator records) {
        TableContentList list = null;
        try {
          list = this.selectViewer.generateTableContentList(false);
          list.setContent(records);
          // Columns are found by their title text; -1 means the column is absent.
          int honorIndex = list.getColumnNumber(HonorStatControl.MONTANT_NET);
          int dateIndex = list.getColumnNumber(HonorStatControl.DATE);

          // The list comes back without a summary line only when both columns are missing. If just
          // one is missing, its summary cell is left blank.
          if (honorIndex == -1 && dateIndex == -1) {
            return list;
          }
          int nbColumn = list.getColumns().length;
          String[] newLine = new String[nbColumn];
          // Summary line: total amount under the amount column, line count under the date column
          for (int i = 0; i < nbColumn; i++) {
            if (i == honorIndex) {
              double total = 0d;
              // Null or blank amounts are skipped, so amounts "12.50", "" and "7.25" total 19.75,
              // shown as TOT followed by 19.75. A non-numeric amount throws NumberFormatException,
              // which is logged below and leaves the list without a summary line.
              for (int j = 0; j < list.getLineCount(); j++) {
                String prix = list.getLine(j)[honorIndex];
                if (prix == null || prix.trim().length() == 0) {
                  continue;
                }
                total += Double.parseDouble(prix);
              }
              // The double sum goes through BigDecimal, rounded half-even to two decimals for
              // display.
              newLine[i] = new StringBuilder().append(HonorStatControl.TOT).append(new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()).toString();
            }
            else if (i == dateIndex) {
              // The count is taken before the summary line is added and includes rows with blank
              // amounts. Three rows give NB followed by 3 even if one was left out of the total.
              newLine[i] = new StringBuilder().append(HonorStatControl.NB).append(list.getLineCount()).toString();
            }
            else {
              newLine[i] = "";  //$NON-NLS-1$
            }
          }

          list.addLine(newLine);

          return list;
        } catch (NumberFormatException e) {
          FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
        }

        return list;
      }
    };

    this.selectForger.addLine(NO_PROF, "noprof", "s", false, 100); //$NON-NLS-1$
    this.selectForger.addLine(DATE, "hn_date", "c", false, 100);  //$NON-NLS-1$
    this.selectForger.addLine(MONTANT_NET, "hn_mtnet", "d", false, 100, "money");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    // Settings are loaded only once the three columns are registered.
    this.selectForger.loadSettings(null);

    // Start and end labels sit across the top with their date fields beneath, ending at 20% and
    // 40% of the width. The info label sits beside the end field, and the query control fills the
    // rest below with 5-pixel margins.
    FormData data = new FormData();
    data.top = new FormAttachment(0, 5);
    data.left = new FormAttachment(0, 5);
    lblDebut.setLayoutData(data);

    data = new FormData();
    data.top = new FormAttachment(lblDebut, 5);
    data.left = new FormAttachment(0, 5);
    data.right = new FormAttachment(20, 5);
    this.txtDebut.setLayoutData(data);

    data = new FormData();
    data.top = new FormAttachment(0, 5);
    data.left = new FormAttachment(this.txtDebut.getControl(), 5);
    lblFin.setLayoutData(data);

    data = new FormData();
    data.top = new FormAttachment(lblFin, 5);
    data.left = new FormAttachment(this.txtDebut.getControl(), 5);
    data.right = new FormAttachment(40, 5);
    this.txtFin.setLayoutData(data);

    data = new FormData();
    data.top = new FormAttachment(lblFin, 5);
    data.left = new FormAttachment(this.txtFin.getControl(), 5);
    lblInfo.setLayoutData(data);

    data = new FormData();
    data.top = new FormAttachment(this.txtFin.getControl(), 5);
    data.left = new FormAttachment(0, 5);
    data.right = new FormAttachment(100, (-5));
    data.bottom = new FormAttachment(100, (-5));
    this.selectForger.setLayoutData(data);
  }

  public void print() {
  }

  public SelectForgerControl getSelectForger() {
    return this.selectForger;
  }

  public FmedxDateText getTxtDebut() {
    return this.txtDebut;
  }

  public FmedxDateText getTxtFin() {
    return this.txtFin;
  }
}
