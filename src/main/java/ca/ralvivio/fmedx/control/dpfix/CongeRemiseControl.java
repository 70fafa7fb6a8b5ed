/*
 * An SWT panel for entering time-off data, built as three titled groups: five rows pairing a date
 * with hours plus a read-only hours total, four overtime and amount fields, and a continuous leave
 * period with start, end, code and duration. Each input is registered with its own
 * WidgetObjectSimple that holds a name, a type code and, for numbers, decimals and a character
 * limit. Focus-loss listeners keep two derived fields current: any hours field refreshes the total
 * through setTotal, and either period date refreshes the duration through dureeJours.
 * isCorrectlyFull runs validConge and then validRemise, and returns the message of the first check
 * that fails, or null.
 */
package ca.ralvivio.fmedx.control.dpfix;

import java.util.Calendar;
import java.util.GregorianCalendar;

import ca.ralvivio.commonsLang.MyNumberUtils;
import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.control.MoneyText;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class CongeRemiseControl extends BaseGroupControl {


    /**
     * The numbered hours and date fields pair up by number into five rows. Every field is public
     * but is assigned only while createControls runs from the constructor.
     */
    public MoneyText txtHreRemise1;
    public FmedxDateText txtDateRemise1;
    public MoneyText txtHreRemise2;
    public FmedxDateText txtDateRemise2;
    public MoneyText txtHreRemise3;
    public FmedxDateText txtDateRemise3;
    public MoneyText txtHreRemise4;
    public FmedxDateText txtDateRemise4;
    public MoneyText txtHreRemise5;
    public FmedxDateText txtDateRemise5;
    /**
     * Read-only in the UI. Only setTotal writes it, with the sum of the five hours fields.
     */
    public MoneyText txtHreRemiseTotal;
    public MoneyText txtHeureAccum;
    public MoneyText txtTotalJrs;
    public MoneyText txtJure;
    public MoneyText txtAss;
    /**
     * The four leave-period fields. The duration is filled from the two dates whenever either date
     * field loses focus, but it stays editable.
     */
    public FmedxDateText txtDebutConge;
    public FmedxDateText txtFinConge;
    public FmedxMaskedText txtCodeConge;
    public FmedxMaskedText txtDureeConge;

    /**
	 * Create the composite
	 */
    public CongeRemiseControl(Composite parent, int style) {
        super(parent, style);
        // createControls must follow super(...), because the groups and widgets it builds take
        // this composite as their parent.
        setText(CONGE_REMISE);
        createControls();
    }

    /**
     * Builds the three groups, fills each one, and then places them. Remise fills the left side
     * from top to bottom, Autre sits at the top right, and Conge sits under Autre. The FormData is
     * set only after all three groups exist, because the later attachments refer to grpRemise and
     * grpAutre.
     */
    private void createControls() {
        setLayout(new FormLayout());
        Group grpRemise = new Group(this, SWT.NONE);
        grpRemise.setText(REMISE);
        FormLayout gl = new FormLayout();
        gl.marginWidth = 5;
        gl.marginHeight = 5;
        grpRemise.setLayout(gl);
        createRemiseControls(grpRemise);

        Group grpAutre = new Group(this, SWT.NONE);
        grpAutre.setText(HEURE_SUPP);
        gl = new FormLayout();
        gl.marginWidth = 5;
        gl.marginHeight = 5;
        grpAutre.setLayout(gl);
        createAutreControls(grpAutre);

        Group grpConge = new Group(this, SWT.NONE);
        grpConge.setText(CONGE_PERIODE);
        gl = new FormLayout();
        gl.marginWidth = 5;
        gl.marginHeight = 5;
        grpConge.setLayout(gl);
        createCongeControls(grpConge);

        FormData data = new FormData();
        data.top = new FormAttachment(0, 5);
        data.left = new FormAttachment(0, 5);
        data.bottom = new FormAttachment(100, -5);
        grpRemise.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, 5);
        data.left = new FormAttachment(grpRemise, 5);
        data.right = new FormAttachment(100, -5);
        grpAutre.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(grpAutre, 5);
        data.left = new FormAttachment(grpRemise, 5);
        data.right = new FormAttachment(100, -5);
        grpConge.setLayoutData(data);
    }

    /**
     * Lays out two columns. Dates sit at the left edge with width 90, and hours sit 3 pixels to
     * the right of the fifth date with width 50. All five dates share the same left edge and
     * width, so anchoring the hours column to any one of them gives the same x.
     */
    private void createRemiseControls(Group grpRemise) {
        Label lblDate = new Label(grpRemise, SWT.NONE);
        lblDate.setText(DATE);

        Label lblHeure = new Label(grpRemise, SWT.NONE);
        lblHeure.setText(HEURE);

        Label lblTotal = new Label(grpRemise, SWT.NONE);
        lblTotal.setText(TOTAL_HEURE);


        txtDateRemise1 = new FmedxDateText(grpRemise, SWT.BORDER, null);
        WidgetObjectSimple wos = new WidgetObjectSimple();
        wos.setHibName("dat_rem_t1");
        wos.setHibType("dt");
        wos.setWObject(txtDateRemise1);

        txtHreRemise1 = new MoneyText(grpRemise, SWT.BORDER);
        // Leaving any of the five hours fields recomputes the total. The total is not updated as
        // the user types.
        txtHreRemise1.getMyText().addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent e) {
                setTotal();
            }

        });
        wos = new WidgetObjectSimple();
        wos.setHibName("h_rem_t1");
        wos.setHibType("d");
        wos.setNombreDec(2);
        // Each single-row hours value is limited to 5 characters with 2 decimals. The total below
        // allows 6 characters, to hold a sum of up to five rows.
        wos.setCharLimit(5);
        wos.setWObject(txtHreRemise1);

        txtDateRemise2 = new FmedxDateText(grpRemise, SWT.BORDER, null);
        wos = new WidgetObjectSimple();
        wos.setHibName("dat_rem_t2");
        wos.setHibType("dt");
        wos.setWObject(txtDateRemise2);

        txtHreRemise2 = new MoneyText(grpRemise, SWT.BORDER);
        txtHreRemise2.getMyText().addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent e) {
                setTotal();
            }

        });
        wos = new WidgetObjectSimple();
        wos.setHibName("h_rem_t2");
        wos.setHibType("d");
        wos.setNombreDec(2);
        wos.setCharLimit(5);
        wos.setWObject(txtHreRemise2);

        txtDateRemise3 = new FmedxDateText(grpRemise, SWT.BORDER, null);
        wos = new WidgetObjectSimple();
        wos.setHibName("dat_rem_t3");
        wos.setHibType("dt");
        wos.setWObject(txtDateRemise3);

        txtHreRemise3 = new MoneyText(grpRemise, SWT.BORDER);
        txtHreRemise3.getMyText().addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent e) {
                setTotal();
            }

        });
        wos = new WidgetObjectSimple();
        wos.setHibName("h_rem_t3");
        wos.setHibType("d");
        wos.setNombreDec(2);
        wos.setCharLimit(5);
        wos.setWObject(txtHreRemise3);

        txtDateRemise4 = new FmedxDateText(grpRemise, SWT.BORDER, null);
        wos = new WidgetObjectSimple();
        wos.setHibName("dat_rem_t4");
        wos.setHibType("dt");
        wos.setWObject(txtDateRemise4);

        txtHreRemise4 = new MoneyText(grpRemise, SWT.BORDER);
        txtHreRemise4.getMyText().addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent e) {
                setTotal();
            }

        });
        wos = new WidgetObjectSimple();
        wos.setHibName("h_rem_t4");
        wos.setHibType("d");
        wos.setNombreDec(2);
        wos.setCharLimit(5);
        wos.setWObject(txtHreRemise4);

        txtDateRemise5 = new FmedxDateText(grpRemise, SWT.BORDER, null);
        wos = new WidgetObjectSimple();
        wos.setHibName("dat_rem_t5");
        wos.setHibType("dt");
        wos.setWObject(txtDateRemise5);

        txtHreRemise5 = new MoneyText(grpRemise, SWT.BORDER);
        txtHreRemise5.getMyText().addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent e) {
                setTotal();
            }

        });
        wos = new WidgetObjectSimple();
        wos.setHibName("h_rem_t5");
        wos.setHibType("d");
        wos.setNombreDec(2);
        wos.setCharLimit(5);
        wos.setWObject(txtHreRemise5);

        txtHreRemiseTotal = new MoneyText(grpRemise, SWT.BORDER);
        // Users cannot type in the total; it changes only through setTotal.
        txtHreRemiseTotal.getMyText().setEditable(false);
        wos = new WidgetObjectSimple();
        wos.setHibName("tot_h_remt");
        wos.setHibType("d");
        wos.setNombreDec(2);
        wos.setCharLimit(6);
        wos.setWObject(txtHreRemiseTotal);

        FormData data = new FormData();
        data.top = new FormAttachment(0, 5);
        data.left = new FormAttachment(0);
        data.width = 90;
        lblDate.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(lblDate, 5);
        data.left = new FormAttachment(0);
        // The bottom edge of each date field is tied to the bottom of its hours field, so the two
        // line up as one row even if their natural heights differ.
        data.bottom = new FormAttachment(txtHreRemise1, 0, SWT.BOTTOM);
        data.width = 90;
        txtDateRemise1.setLayoutData(data);

        data = new FormData();
        // When a date field is used as an attachment, getControl() supplies the underlying
        // control, so each row's top follows the previous date's actual widget.
        data.top = new FormAttachment(txtDateRemise1.getControl(), 5);
        data.left = new FormAttachment(0);
        data.bottom = new FormAttachment(txtHreRemise2, 0, SWT.BOTTOM);
        data.width = 90;
        txtDateRemise2.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(txtDateRemise2.getControl(), 5);
        data.left = new FormAttachment(0);
        data.bottom = new FormAttachment(txtHreRemise3, 0, SWT.BOTTOM);
        data.width = 90;
        txtDateRemise3.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(txtDateRemise3.getControl(), 5);
        data.left = new FormAttachment(0);
        data.bottom = new FormAttachment(txtHreRemise4, 0, SWT.BOTTOM);
        data.width = 90;
        txtDateRemise4.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(txtDateRemise4.getControl(), 5);
        data.left = new FormAttachment(0);
        data.bottom = new FormAttachment(txtHreRemise5, 0, SWT.BOTTOM);
        data.width = 90;
        txtDateRemise5.setLayoutData(data);

        data = new FormData();
        // A 7-pixel gap, instead of the 5 used between rows, sets the total line apart from the
        // five entry rows.
        data.top = new FormAttachment(txtDateRemise5.getControl(), 7);
        data.left = new FormAttachment(0);
        data.width = 90;
        lblTotal.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, 5);
        // The hours column is placed against txtDateRemise5 only; the five dates all end at the
        // same x, so any of them would give the same result.
        data.left = new FormAttachment(txtDateRemise5.getControl(), 3);
        data.width = 50;
        lblHeure.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(lblHeure, 5);
        data.left = new FormAttachment(txtDateRemise5.getControl(), 3);
        data.width = 50;
        txtHreRemise1.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(txtHreRemise1, 5);
        data.left = new FormAttachment(txtDateRemise5.getControl(), 3);
        data.width = 50;
        txtHreRemise2.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(txtHreRemise2, 5);
        data.left = new FormAttachment(txtDateRemise5.getControl(), 3);
        data.width = 50;
        txtHreRemise3.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(txtHreRemise3, 5);
        data.left = new FormAttachment(txtDateRemise5.getControl(), 3);
        data.width = 50;
        txtHreRemise4.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(txtHreRemise4, 5);
        data.left = new FormAttachment(txtDateRemise5.getControl(), 3);
        data.width = 50;
        txtHreRemise5.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(txtHreRemise5, 7);
        data.left = new FormAttachment(txtDateRemise5.getControl(), 3);
        data.width = 50;
        txtHreRemiseTotal.setLayoutData(data);
    }

    /**
     * Four label-over-field columns. The fields' right edges sit at 25, 50, 75 and 100 percent of
     * the group width, and each field's left edge follows the previous field. With a 400-pixel
     * group, for example, the fields end at x 100, 200, 300 and 400.
     */
    private void createAutreControls(Group grpAutre) {
        Label lblHeureAccum = new Label(grpAutre, SWT.NONE);
        lblHeureAccum.setText(HEURE_ACC);

        Label lblTotalJrs = new Label(grpAutre, SWT.NONE);
        lblTotalJrs.setText(JRS_CONGE);

        Label lblJure = new Label(grpAutre, SWT.NONE);
        lblJure.setText(JURE);

        Label lblAss = new Label(grpAutre, SWT.NONE);
        lblAss.setText(ASS);

        txtHeureAccum = new MoneyText(grpAutre, SWT.BORDER);
        WidgetObjectSimple wos = new WidgetObjectSimple();
        wos.setHibName("h_supp_acc");
        wos.setHibType("d");
        wos.setNombreDec(2);
        wos.setCharLimit(7);
        wos.setWObject(txtHeureAccum);

        txtTotalJrs = new MoneyText(grpAutre, SWT.BORDER);
        wos = new WidgetObjectSimple();
        wos.setHibName("total_cong");
        wos.setHibType("d");
        wos.setNombreDec(2);
        wos.setCharLimit(7);
        wos.setWObject(txtTotalJrs);

        txtJure = new MoneyText(grpAutre, SWT.BORDER);
        wos = new WidgetObjectSimple();
        wos.setHibName("mont_jure");
        wos.setHibType("d");
        wos.setNombreDec(2);
        wos.setCharLimit(6);
        wos.setWObject(txtJure);

        txtAss = new MoneyText(grpAutre, SWT.BORDER);
        wos = new WidgetObjectSimple();
        wos.setHibName("mont_inval");
        wos.setHibType("d");
        wos.setNombreDec(2);
        wos.setCharLimit(7);
        wos.setWObject(txtAss);

        FormData data = new FormData();
        data.top = new FormAttachment(0);
        data.left = new FormAttachment(0);
        lblHeureAccum.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(lblHeureAccum, 5);
        data.left = new FormAttachment(0);
        data.right = new FormAttachment(25);
        txtHeureAccum.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0);
        data.left = new FormAttachment(txtHeureAccum, 5);
        lblTotalJrs.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(lblTotalJrs, 5);
        data.left = new FormAttachment(txtHeureAccum, 5);
        data.right = new FormAttachment(50);
        txtTotalJrs.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0);
        data.left = new FormAttachment(txtTotalJrs, 5);
        lblJure.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(lblJure, 5);
        data.left = new FormAttachment(txtTotalJrs, 5);
        data.right = new FormAttachment(75);
        txtJure.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0);
        data.left = new FormAttachment(txtJure, 5);
        lblAss.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(lblAss, 5);
        data.left = new FormAttachment(txtJure, 5);
        data.right = new FormAttachment(100);
        txtAss.setLayoutData(data);

    }

    /**
     * Adds the five hours texts with Double.parseDouble and writes the sum with 2 decimals; for
     * example, 7.5, 3, 0, 0 and 1.25 give 11.75. Each text must parse as a double, because no
     * NumberFormatException is caught here.
     */
    protected void setTotal() {
        double total =
                Double.parseDouble(txtHreRemise1.getText())
                        + Double.parseDouble(txtHreRemise2.getText())
                        + Double.parseDouble(txtHreRemise3.getText())
                        + Double.parseDouble(txtHreRemise4.getText())
                        + Double.parseDouble(txtHreRemise5.getText());
        txtHreRemiseTotal.setText(MyNumberUtils.doubleToStringDec(total, 2));
    }

    /**
     * These static finals are set when the class loads, before any constructor runs, so the
     * constructor and builders can use them even though they are declared below those methods.
     */
    private static final String REMISE = Messages.getString("CongeRemiseControl.REMISES_DE_TEMPS");
    private static final String CONGE_REMISE = Messages.getString("CongeRemiseControl.CONGES_REMISES_ET_AUTRES");
    private static final String HEURE_SUPP = Messages.getString("CongeRemiseControl.HEURES_SUPPLEMENTAIRES");
    private static final String CONGE_PERIODE = Messages.getString("CongeRemiseControl.CONGES_POUR_PERIODE_CONTINUE_ET_PROLONGEE");
    private static final String DATE = Messages.getString("CongeRemiseControl.DATE");
    private static final String HEURE = Messages.getString("CongeRemiseControl.HEURE");
    private static final String TOTAL_HEURE = Messages.getString("CongeRemiseControl.TOTAL_HRES__");
    private static final String JRS_CONGE = Messages.getString("CongeRemiseControl.JRS_CGES");
    private static final String JURE = Messages.getString("CongeRemiseControl.JURETEM");
    private static final String ASS = Messages.getString("CongeRemiseControl.ASS_INV");
    private static final String DEBUT = Messages.getString("CongeRemiseControl.DEBUT");
    private static final String FIN = Messages.getString("CongeRemiseControl.FIN");
    private static final String CODE = Messages.getString("CongeRemiseControl.CODE");
    private static final String DUREE = Messages.getString("CongeRemiseControl.DUREE_JRS");
    private static final String ERREUR_CONGE_PROL = Messages.getString("CongeRemiseControl.ERREUR_CONGE_PROL");
    private static final String ERREUR_REMISE = Messages.getString("CongeRemiseControl.ERREUR_REMISE");
    private static final String HEURE_ACC = Messages.getString("CongeRemiseControl.HRES_ACC");

    /**
     * Number of days from debut to fin, both included, also across year ends.
     */
    private static int dureeJours(Calendar debut, Calendar fin) {
        // Starts from the day-of-year difference, then adds the length of each full year that
        // debut's year through the year before fin's contributes (read from December 31's
        // day-of-year: 365 or 366). Example: day 364 of a 365-day year to day 2 of the next gives
        // 2 - 364 + 365 = 3, plus 1 = 4. In the same year the loop does not run, and equal days
        // give 1.
        int jours = fin.get(Calendar.DAY_OF_YEAR) - debut.get(Calendar.DAY_OF_YEAR);
        for (int annee = debut.get(Calendar.YEAR); annee < fin.get(Calendar.YEAR); annee++) {
            jours += new GregorianCalendar(annee, Calendar.DECEMBER, 31).get(Calendar.DAY_OF_YEAR);
        }
        // Adding 1 counts both end days, so a one-day leave gives 1 and not 0.
        return jours + 1;
    }

    /**
     * Same quarter-column layout as the overtime group: start, end, code and duration fields end
     * at 25, 50, 75 and 100 percent of the width.
     */
    private void createCongeControls(Group grpConge) {
        Label lblDebutConge = new Label(grpConge, SWT.NONE);
        lblDebutConge.setText(DEBUT);
        Label lblFinConge = new Label(grpConge, SWT.NONE);
        lblFinConge.setText(FIN);
        Label lblCodeConge = new Label(grpConge, SWT.NONE);
        lblCodeConge.setText(CODE);
        Label lblDureeConge = new Label(grpConge, SWT.NONE);
        lblDureeConge.setText(DUREE);

        txtDebutConge = new FmedxDateText(grpConge, SWT.BORDER, null);
        // This listener uses txtFinConge and txtDureeConge, which are assigned further down this
        // method. That works because the listener runs only on a later focus event, after all
        // three fields exist.
        txtDebutConge.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent e) {
                // The duration is recomputed only when both dates are set. If either date is
                // missing, the current duration text is left as it is and not cleared.
                if (txtDebutConge.getDate() != null && txtFinConge.getDate() != null) {
                    txtDureeConge.setText(
                            String.valueOf(
                                    dureeJours(txtDebutConge.getDateCalendar(), txtFinConge.getDateCalendar())));
                }
            }
        });
        WidgetObjectSimple wos = new WidgetObjectSimple();
        wos.setHibName("deb_congp");
        wos.setHibType("dt");
        wos.setWObject(txtDebutConge);

        txtFinConge = new FmedxDateText(grpConge, SWT.BORDER, null);
        // Same recomputation as on the start date, so the duration updates whichever date the user
        // edits last.
        txtFinConge.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent e) {
                if (txtDebutConge.getDate() != null && txtFinConge.getDate() != null) {
                    txtDureeConge.setText(
                            String.valueOf(
                                    dureeJours(txtDebutConge.getDateCalendar(), txtFinConge.getDateCalendar())));
                }
            }
        });
        wos = new WidgetObjectSimple();
        wos.setHibName("fin_congp");
        wos.setHibType("dt");
        wos.setWObject(txtFinConge);

        txtCodeConge = new FmedxMaskedText(grpConge, SWT.BORDER, "99");
        wos = new WidgetObjectSimple();
        wos.setHibName("code_congp");
        wos.setHibType("s");
        wos.setWObject(txtCodeConge);

        // Stored with type code "i" and limited to 4 characters, unlike the code field, which uses
        // type "s" and no limit.
        txtDureeConge = new FmedxMaskedText(grpConge, SWT.BORDER, "999", 16, 8);
        wos = new WidgetObjectSimple();
        wos.setHibName("jrs_congp");
        wos.setHibType("i");
        wos.setCharLimit(4);
        wos.setWObject(txtDureeConge);

        FormData data = new FormData();
        data.top = new FormAttachment(0);
        data.left = new FormAttachment(0);
        lblDebutConge.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(lblDebutConge, 5);
        data.left = new FormAttachment(0);
        data.right = new FormAttachment(25);
        txtDebutConge.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0);
        data.left = new FormAttachment(txtDebutConge.getControl(), 5);
        lblFinConge.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(lblFinConge, 5);
        data.left = new FormAttachment(txtDebutConge.getControl(), 5);
        data.right = new FormAttachment(50);
        txtFinConge.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0);
        data.left = new FormAttachment(txtFinConge.getControl(), 5);
        lblCodeConge.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(lblCodeConge, 5);
        data.left = new FormAttachment(txtFinConge.getControl(), 5);
        data.right = new FormAttachment(75);
        txtCodeConge.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0);
        data.left = new FormAttachment(txtCodeConge.getControl(), 5);
        lblDureeConge.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(lblDureeConge, 5);
        data.left = new FormAttachment(txtCodeConge.getControl(), 5);
        data.right = new FormAttachment(100);
        txtDureeConge.setLayoutData(data);

    }


    /**
     * The leave period is valid when either all of its fields are filled or none is.
     */
    private boolean validConge() {
        // Each flag marks one field as filled. A start or end date counts when getDate() is
        // non-null, the code counts when its text is non-empty, and the duration counts when it
        // parses to a non-zero number.
        boolean hasAll = false;
        boolean ok1 = txtDebutConge.getDate() != null;
        boolean ok2 = txtFinConge.getDate() != null;
        boolean ok3 = false;
        try {
            // A duration that does not parse falls into the empty catch and keeps ok3 false, so it
            // counts the same as an empty field or zero.
            ok3 = Double.parseDouble(txtDureeConge.getText()) != 0;
        } catch (NumberFormatException e) {
        }
        boolean ok4 = txtCodeConge.getText().length() != 0;
        boolean hasOne = ok1 || ok2 || ok3 || ok4;
        hasAll = ok1 && ok2 && ok3 && ok4;
        // true only when all four flags agree. For example, a start date alone gives hasOne true
        // and hasAll false, so the period is rejected. All four filled, or none filled, gives
        // equal flags and is accepted.
        return hasOne == hasAll;
    }

    /**
     * A row fails when it has a date but its hours parse to exactly 0. Hours without a date are
     * accepted, and the else-if chain stops at the first failing row. Each hours text is parsed
     * with no catch, so it must be numeric.
     */
    private boolean validRemise() {
        boolean ret = true;
        if (txtDateRemise1.getDate() != null && Double.parseDouble(txtHreRemise1.getText()) == 0) {
            ret = false;
        } else if (txtDateRemise2.getDate() != null && Double.parseDouble(txtHreRemise2.getText()) == 0) {
            ret = false;
        } else if (txtDateRemise3.getDate() != null && Double.parseDouble(txtHreRemise3.getText()) == 0) {
            ret = false;
        } else if (txtDateRemise4.getDate() != null && Double.parseDouble(txtHreRemise4.getText()) == 0) {
            ret = false;
        } else if (txtDateRemise5.getDate() != null && Double.parseDouble(txtHreRemise5.getText()) == 0) {
            ret = false;
        }

        return ret;
    }

    /**
     * Returns null when both checks pass, or the message for the first failure. The leave period
     * is checked first, so when both are wrong only ERREUR_CONGE_PROL is reported.
     */
    public String isCorrectlyFull() {
        String ret = null;
        if (!validConge()) {
            ret = ERREUR_CONGE_PROL;
        } else if (!validRemise()) {
            ret = ERREUR_REMISE;
        }
        return ret;
    }

    /**
     * Does nothing on a record change, so neither the total nor the leave duration is recomputed
     * here; in this class, only the focus-loss listeners recalculate them.
     */
    @Override
    public void onPostRecordChange() {

    }

}
