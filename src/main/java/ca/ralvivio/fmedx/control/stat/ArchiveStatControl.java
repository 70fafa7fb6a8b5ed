/*
 * A statistics view over the archived acts table (Archive_dpacte). Two date fields bound the
 * period, and a SelectForgerControl lists the rows. The anonymous subclass builds an HQL query
 * filtered on ar_date between the two dates. On each load it appends a summary row with money
 * totals, the act count and the distinct NAM count. When a money column and the ETABL column are
 * both shown, it also appends one subtotal row per establishment and marks the ETABL column for
 * sorting. The date fields start from a PeriodeMois built on today's calendar with 6.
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ArchiveStatControl extends Composite {
    private static final String ATT_DP = Messages.getString("ArchiveStatControl.ATT_DP");
    static final String NB_ACTES = Messages.getString("ArchiveStatControl.NB_ACTES");
    static final String NB_NAM = Messages.getString("ArchiveStatControl.NB_NAM");
    static final String PRIX_BASE = Messages.getString("ArchiveStatControl.PRIX_BASE");
    final static String HONORAIRES = Messages.getString("ArchiveStatControl.HONORAIRES");
    final static String TOT = Messages.getString("ArchiveStatControl.TOT");
    final static String TOT2 = Messages.getString("ArchiveStatControl.TOT2");
    final static String NAM = Messages.getString("ArchiveStatControl.NAM");
    final static String ETABL = Messages.getString("ArchiveStatControl.ETABL");
    final static String DATE = Messages.getString("ArchiveStatControl.DATE");
    private static final String DOSSIER = Messages.getString("ArchiveStatControl.DOSSIER");
    private static final String MD = Messages.getString("ArchiveStatControl.MD");
    private static final String GROUPE = Messages.getString("ArchiveStatControl.GROUPE");
    private static final String DX = Messages.getString("ArchiveStatControl.DX");
    private static final String CODE = Messages.getString("ArchiveStatControl.CODE");
    private static final String PH = Messages.getString("ArchiveStatControl.PH");
    private static final String MOD = Messages.getString("ArchiveStatControl.MOD");
    private static final String AV = Messages.getString("ArchiveStatControl.AV");
    private static final String DEBUT = Messages.getString("ArchiveStatControl.DATE_DE_DEBUT");
    private static final String FIN = Messages.getString("ArchiveStatControl.DATE_DE_FIN");
    private static final String LABEL_INFO = Messages.getString("ArchiveStatControl.LES_DATES_DE_DEBUT_ET_DE_FIN_DOIVENT_CONTENIR_UNE_VALEUR");

    /**
     * Bounds of the period, read by generateQuery on every query. They are built before
     * selectForger, whose anonymous subclass refers to them.
     */
    final FmedxDateText txtDebut;
    final FmedxDateText txtFin;


    /**
     * Its column labels must match the constants given to getColumnNumber, or the totals for that
     * column are skipped.
     */
    final SelectForgerControl selectForger;


    public ArchiveStatControl(Composite pParent, int pStyleSWT) {
        super(pParent, pStyleSWT);
        setLayout(new FormLayout());

        Label lblDebut = new Label(this, SWT.NONE);
        lblDebut.setText(DEBUT);

        Label lblFin = new Label(this, SWT.NONE);
        lblFin.setText(FIN);

        Label lblInfo = new Label(this, SWT.NONE);
        lblInfo.setText(LABEL_INFO);

        this.txtDebut = new FmedxDateText(this, SWT.BORDER, null);
        this.txtFin = new FmedxDateText(this, SWT.BORDER, null);
        // The preset period applies only to a field that has no date yet.
        PeriodeMois perMois = new PeriodeMois(Calendar.getInstance(), 6);
        if (txtDebut.getDate() == null) {
            txtDebut.setDate(perMois.debut);
        }
        if (txtFin.getDate() == null) {
            txtFin.setDate(perMois.fin);
        }
        // The anonymous subclass overrides query building, content building and sorting. The three
        // strings are passed to the base control as given.
        selectForger = new SelectForgerControl(this, SWT.NONE, "Archive_dpacte", "pkidc", "Statistiques") {
            @Override
            protected List generateQuery(String pFilterString) {
                List theQuery = null;
                try {
                    String filter = "";
                    PeriodeMois perMois = new PeriodeMois(Calendar.getInstance(), 6);
                    // A cleared start date falls back to 1 January 2000, since month 0 is January
                    // in Calendar. A cleared end date falls back to tomorrow. Both are written
                    // back into the fields, so the user sees the range actually used.
                    if (txtDebut.getDate() == null) {
                        Calendar calDebut = Calendar.getInstance();
                        calDebut.set(2000, 0, 1);
                        txtDebut.setDate(calDebut);
                    }
                    if (txtFin.getDate() == null) {
                        Calendar callFin = Calendar.getInstance();
                        callFin.add(Calendar.DATE, 1);
                        txtFin.setDate(callFin);
                    }
                    String date1 = Vfp.dtoc(txtDebut.getDateCalendar());
                    String date2 = Vfp.dtoc(txtFin.getDateCalendar());
                    // Under the H2 dialect every slash in the formatted dates becomes a dash
                    // before they go into the query.
                    if (ConnectionFactory.isPatientRecordDialectH2()) {
                        date1 = StringUtils.replace(date1, "/", "-");
                        date2 = StringUtils.replace(date2, "/", "-");                        
                    }
                    // The dates go into the filter as quoted literals. The between test includes
                    // both end dates.
                    filter = new StringBuilder("where a.ar_date between '").append(date1).append("' and '").append(date2).append("'").toString();
                    // generateWhere combines the select built from pFilterString with the date
                    // filter.
                    String queryHql = selectViewer.generateSelect(pFilterString);
                    theQuery = selectViewer.generateWhere(queryHql, filter);
                } catch (RuntimeException e) {
                    FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
                }
                return theQuery;
            }

            @Override
            protected TableContentList generateTableContentList(Iterator pRecords) {
                TableContentList list = null;
                try {
                    list = selectViewer.generateTableContentList(false);
                    list.setContent(pRecords);
                    // getColumnNumber gives -1 for a column that is not shown, and each block
                    // below tests for that.
                    int indexHonor = list.getColumnNumber(HONORAIRES);
                    int indexPrixBase = list.getColumnNumber(PRIX_BASE);
                    int indexDate = list.getColumnNumber(DATE);
                    int indexEtabl = list.getColumnNumber(ETABL);
                    int indexNam = list.getColumnNumber(NAM);
                    // The summary row is built when HONORAIRES, PRIX_BASE, DATE or NAM is shown.
                    // An ETABL column shown alone does not trigger it.
                    if (indexHonor != -1 || indexPrixBase != -1 || indexDate != -1 || indexNam != -1) {
                        int nbColumn = list.getColumns().length;
                        String newLine[] = new String[nbColumn];
                        for (int i = 0; i < nbColumn; i++) {
                            if (i == indexHonor) {
                                double total = 0;
                                // Blank or null cells are skipped. For example, cells "10.25", ""
                                // and "2.5" give 12.75, shown as TOT followed by "12.75". A
                                // non-numeric cell throws before addLine, so no summary row is
                                // added.
                                for (int j = 0; j < list.getLineCount(); j++) {
                                    String data = list.getLine(j)[indexHonor];
                                    if (data != null && data.trim().length() != 0) {
                                        double newDouble = Double.parseDouble(data);
                                        total += newDouble;
                                    }
                                }
                                // The double is turned into a BigDecimal and rounded half-even to
                                // 2 decimals.
                                newLine[i] = TOT + new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();

                            } else if (i == indexPrixBase) {
                                double total = 0;
                                for (int j = 0; j < list.getLineCount(); j++) {
                                    String data = list.getLine(j)[indexPrixBase];
                                    if (data != null && data.trim().length() != 0) {
                                        double newDouble = Double.parseDouble(data);
                                        total += newDouble;
                                    }
                                }
                                newLine[i] = TOT + new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
                            } else if (i == indexDate) {
                                // The count is taken before the summary row is added, so it counts
                                // only the data rows.
                                newLine[i] = NB_ACTES + list.getLineCount();
                            } else if (i == indexNam) {
                                // The NAM values are used as Hashtable keys, so duplicates
                                // collapse. For example, NAM cells X, X and Y give NB_NAM followed
                                // by 2.
                                Hashtable namTable = new Hashtable();
                                for (int j = 0; j < list.getLineCount(); j++) {
                                    namTable.put(list.getLine(j)[indexNam], "");
                                }
                                newLine[i] = NB_NAM + namTable.size();
                            } else {
                                newLine[i] = "";
                            }
                        }
                        // The summary row is the last line when the loop below starts. That loop
                        // stops one line early to leave it out.
                        list.addLine(newLine);

                        // Subtotals need at least one money column plus the ETABL column, or the
                        // list is returned with only the summary row.
                        if (indexHonor == -1 && indexPrixBase == -1) {
                            return list;
                        } else if (indexEtabl == -1) {
                            return list;
                        }

                        Hashtable prixBaseByEtabl = new Hashtable();
                        Hashtable honorairesByEtabl = new Hashtable();
                        Hashtable nbDpByEtabl = new Hashtable();
                        // Read later by setDataFilteredArray to sort the viewer on the
                        // establishment column.
                        indexToSort = indexEtabl;

                        // This pass leaves out the summary row (the last line), so the three maps
                        // hold the same establishments. Money cells starting with TOT2 are left
                        // out of the sums. Every other money cell goes through Double.parseDouble,
                        // and a blank or non-numeric cell throws NumberFormatException, which is
                        // caught below and returns the list as built so far.
                        for (int i = 0; i < list.getLineCount() - 1; i++) {
                            String[] line = list.getLine(i);
                            System.out.println(line[indexEtabl]);
                            if (indexPrixBase != -1) {
                                if (!line[indexPrixBase].startsWith(TOT2)) {
                                    Double total = (Double) prixBaseByEtabl.get(line[indexEtabl]);
                                    if (total == null) {
                                        total = new Double(0);
                                    }
                                    prixBaseByEtabl.put(line[indexEtabl], new Double(total.doubleValue() + Double.parseDouble(line[indexPrixBase])));
                                    System.out.println(line[indexEtabl] + " = " + new Double(total.doubleValue() + Double.parseDouble(line[indexPrixBase])));
                                }
                            }
                            if (indexHonor != -1) {
                                if (!line[indexHonor].startsWith(TOT2)) {
                                    Double total = (Double) honorairesByEtabl.get(line[indexEtabl]);
                                    if (total == null) {
                                        total = new Double(0);
                                    }
                                    honorairesByEtabl.put(line[indexEtabl], new Double(total.doubleValue() + Double.parseDouble(line[indexHonor])));
                                }
                            }
                            // Every data row counts toward its establishment, whether or not any
                            // money column is shown.
                            Integer nbDp = (Integer) nbDpByEtabl.get(line[indexEtabl]);
                            if (nbDp == null) {
                                nbDp = new Integer(0);
                            }
                            nbDpByEtabl.put(line[indexEtabl], new Integer(nbDp.intValue() + 1));
                        }
                        // The number of subtotal rows is the size of the PRIX_BASE map, or of the
                        // HONORAIRES map when PRIX_BASE is not shown.
                        int nbLine = 0;
                        if (indexPrixBase != -1) {
                            nbLine = prixBaseByEtabl.size();
                        } else if (indexHonor != -1) {
                            nbLine = honorairesByEtabl.size();
                        }

                        // Each subtotal row takes the next entry from each iterator that its shown
                        // columns need. The row writes that entry's key into the ETABL cell, and a
                        // later column in the same row overwrites an earlier key. The count
                        // iterator is advanced only when the DATE column is shown.
                        Iterator prixBase = prixBaseByEtabl.entrySet().iterator();
                        Iterator honor = honorairesByEtabl.entrySet().iterator();
                        Iterator etabl = nbDpByEtabl.entrySet().iterator();
                        for (int i = 0; i < nbLine; i++) {
                            String[] line = new String[nbColumn];
                            for (int j = 0; j < nbColumn; j++) {
                                if (indexPrixBase == j) {
                                    Map.Entry entry = (Map.Entry) prixBase.next();
                                    // For example, establishment E with base prices 20 and 15.5
                                    // gives "Tot.: 35.50".
                                    line[j] = "Tot.: " + new BigDecimal(((Double) entry.getValue()).doubleValue()).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
                                    line[indexEtabl] = (String) entry.getKey();
                                } else if (indexHonor == j) {
                                    Map.Entry entry = (Map.Entry) honor.next();
                                    line[j] = "Tot.: " + new BigDecimal(((Double) entry.getValue()).doubleValue()).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
                                    line[indexEtabl] = (String) entry.getKey();
                                } else if (indexDate == j) {
                                    Map.Entry entry = (Map.Entry) etabl.next();
                                    // For example, three rows for one establishment give "Nb : 3".
                                    line[j] = "Nb : " + ((Integer) entry.getValue()).intValue();
                                    line[indexEtabl] = (String) entry.getKey();
                                } else if (indexEtabl != j) {
                                    line[j] = "";
                                }
                            }
                            list.addLine(line);
                        }
                    }
                } catch (NumberFormatException e) {
                    FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
                }
                return list;
            }

            // -1 means no sorting. It is set only when subtotal rows are built, and it keeps that
            // value for later loads.
            int indexToSort = -1;

            @Override
            public void setDataFilteredArray() {
                if (indexToSort > -1) {
                    ArchiveStatControl.this.selectForger.viewer.setColumnToSort(indexToSort);
                }
            }
        };


        // Columns are registered in display order, each with its header label, archive field, type
        // letter, flag and width. The PRIX_BASE and HONORAIRES columns also get the "money"
        // format. Their labels are the same strings that generateTableContentList looks up.
        selectForger.addLine(ATT_DP, "attnce", "s", false, 80);
        selectForger.addLine(NAM, "ar_nam", "s", false, 80);
        selectForger.addLine(DOSSIER, "ar_nodos", "s", false, 60);
        selectForger.addLine(MD, "ar_md", "s", false, 70);
        selectForger.addLine(GROUPE, "nogroup", "s", false, 50);
        selectForger.addLine(ETABL, "ar_cdetabl", "s", false, 60);
        selectForger.addLine(DX, "ar_codedx", "s", false, 50);
        selectForger.addLine(CODE, "ar_code", "s", false, 50);
        selectForger.addLine(DATE, "ar_date", "c", false, 80);
        selectForger.addLine(PH, "ar_ph", "s", false, 40);
        selectForger.addLine(MOD, "ar_mod", "s", false, 40);
        selectForger.addLine(AV, "ar_actvis", "s", false, 40);
        selectForger.addLine(PRIX_BASE, "ar_pbase", "d", false, 100, "money");
        selectForger.addLine(HONORAIRES, "ar_hon", "d", false, 100, "money");
        // Saved settings are loaded only after every column has been registered.
        selectForger.loadSettings(null);

        // Both labels sit on the top row, with each date field below its label. txtFin is placed
        // to the right of txtDebut, and the info label to the right of txtFin. The table fills the
        // rest with 5-pixel margins. Right edges such as FormAttachment(20, 5) mean 20 percent of
        // the width plus 5 pixels.
        FormData data = new FormData();
        data.top = new FormAttachment(0, 5);
        data.left = new FormAttachment(0, 5);
        lblDebut.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(lblDebut, 5);
        data.left = new FormAttachment(0, 5);
        data.right = new FormAttachment(20, 5);
        txtDebut.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, 5);
        data.left = new FormAttachment(txtDebut.getControl(), 5);
        lblFin.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(lblFin, 5);
        data.left = new FormAttachment(txtDebut.getControl(), 5);
        data.right = new FormAttachment(40, 5);
        txtFin.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(lblFin, 5);
        data.left = new FormAttachment(txtFin.getControl(), 5);
        lblInfo.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(txtFin.getControl(), 5);
        data.left = new FormAttachment(0, 5);
        data.right = new FormAttachment(100, -5);
        data.bottom = new FormAttachment(100, -5);
        selectForger.setLayoutData(data);
    }



    /**
     * Printing does nothing in this view.
     */
    public void print() {
    }

    public SelectForgerControl getSelectForger() {
        return selectForger;
    }

    public FmedxDateText getTxtDebut() {
        return txtDebut;
    }

    public FmedxDateText getTxtFin() {
        return txtFin;
    }

}
