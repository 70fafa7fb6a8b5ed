/*
 * Builds and runs one billing line of an act-entry page as an SWT composite, with visible fields
 * for date, ph, code, role, modifier, units and fee, and seven hidden fields that hold the line's
 * pricing data. Most input widgets are bound through a WidgetObjectSimple to a field name made of
 * a prefix plus champSuffix and a type tag, so several lines can share one page. A set of focus
 * flags decides which fields are tab stops, and setFocusOrder rebuilds the tab list from them.
 * validCode collects data from the owning page, first lets validForPlafond insert an age- or
 * diagnosis-based modifier, then calls BaseDpacteDAO.validCodeActe and writes the returned values
 * back into the line and the page. calculeHonoraires feeds the hidden pricing fields to
 * BaseDpacteDAO to fill the fee.
 */
package ca.ralvivio.fmedx.control.dpacte.actes;

import ca.ralvivio.commonsLang.MyNumberUtils;
import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.control.MoneyText;
import ca.ralvivio.control.MyText;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.controls.plugins.searchview.BaseSearchView;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.DiagnosticCIM9;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.Speciality;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseVal_uniteDAO;
import ca.ralvivio.dossier.hibernate.valid.dao.CodeCountMax;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.ActeCodeSearchView;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.control.MyEnterButton;
import ca.ralvivio.fmedx.control.dpacte.BaseLineControl;
import ca.ralvivio.fmedx.control.dpacte.CodeBaseText;
import ca.ralvivio.fmedx.control.dpacte.DpActePage1Control;
import ca.ralvivio.fmedx.control.dpacte.ILineControl;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;
import ca.ralvivio.intro.StatusLineMessageTimer;
import ca.ralvivio.ofys.ui.controls.DateText;
import ca.ralvivio.ofys.ui.controls.MyMaskedText;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.SetColorRedTimer;
import ca.ralvivio.util.SetFocusTimer;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util1.date.LocalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.validator.GenericValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ActesLineControl extends BaseLineControl implements ILineControl
{
    /**
     * Label of the single button in the message box opened by the public static showMessage.
     */
    private static final String OK = Messages
            .getString("ActesLineControl.OK"); //$NON-NLS-1$
    /**
     * Message for result code 3; getTextForShowMessage follows it with the code in parentheses,
     * while the private showMessage shows it alone.
     */
    private static final String CODE_PLAFONNE = Messages
            .getString("ActesLineControl.CODE_PLAFONNE"); //$NON-NLS-1$

    /**
     * Tooltip of lineCheck; while lineCheck is selected, the focus handlers of date, ph and code
     * skip filling in their default values.
     */
    private static final String CHECK = Messages
            .getString("ActesLineControl.ACTIVEZ_POUR_NE_PAS_ARRETER_SUR_CES_DONNEES"); //$NON-NLS-1$

    /**
     * DETAIL1 to DETAIL7 are the labels that showDetails puts before each hidden pricing value;
     * DETAIL6 (anesthesia units) is placed before DETAIL5 in that text.
     */
    private static final String DETAIL1 = Messages
            .getString("ActesLineControl.MULTIP"); //$NON-NLS-1$
    private static final String DETAIL2 = Messages
            .getString("ActesLineControl.MULTIP_RMX"); //$NON-NLS-1$
    private static final String DETAIL3 = Messages
            .getString("ActesLineControl.PRIX_BASE"); //$NON-NLS-1$
    private static final String DETAIL4 = Messages
            .getString("ActesLineControl.BASE"); //$NON-NLS-1$
    private static final String DETAIL5 = Messages
            .getString("ActesLineControl.HONORAIRE_MAX"); //$NON-NLS-1$
    private static final String DETAIL6 = Messages
            .getString("ActesLineControl.UNITES_ANESTHESIE"); //$NON-NLS-1$
    private static final String DETAIL7 = Messages
            .getString("ActesLineControl.HONORAIRE_MIN"); //$NON-NLS-1$

    /**
     * Message pair shown for result code 5, by both showMessage variants.
     */
    private static final String CODE_QUOTE_PART = Messages
            .getString("ActesLineControl.CODES_QUOTE_PART_PAS_VALIDES_POUR_JOURS_FERIES"); //$NON-NLS-1$
    private static final String CODE_QUOTE_PART_DETAIL = Messages
            .getString("ActesLineControl.AJOUTER_DANS_LA_FENETRE_DES_CONGES_FERIES"); //$NON-NLS-1$

    /**
     * Set in the constructor by casting the parent, so the parent passed in must be an
     * ActesControl or construction fails with a ClassCastException.
     */
    public ActesControl actesControl = null;

    /**
     * Appended to every bound field name (for example "dp_codeA" + champSuffix) so that lines on
     * one page get distinct names; the value "1" also changes what setFocusOrder does when
     * invPBaseCanGetFocus is true.
     */
    public String champSuffix;

    /**
     * Each line's widgets are created once in createChildControl and are used directly by the page
     * and the DAO-driven methods below.
     */
    public Button lineCheck;
    public DateActesText date; // date de l'acte
    public FmedxMaskedText ph;
    public CodeActesText code;
    public FmedxMaskedText role;
    public ModActesText mod;
    public UnitActesText unit;
    public MoneyText honor;
    public Label delete;
    private Button more;
    private Text lblDetails;

    /**
     * The seven hidden MyText fields are never shown; validCode fills invPBase and invMultmx,
     * calculeHonoraires reads all but invBase and rewrites invPBase, and showDetails prints all
     * seven.
     */
    public MyText invMult; // Inv multiplicateur line
    public MyText invMultmx; // Inv multiplicateur modificateur line
    public MyText invPBase; // Inv prix de base line
    public MyText invBase; // Inv base line
    public MyText invUna; // Inv unités anesthésie line
    public MyText invHonmax; // Inv Honoraire maximum
    public MyText invHonmin; // Inv Honoraire minimum

    /**
     * Each flag decides whether its widget is a tab stop; the setters for date, ph, role, mode and
     * unit rebuild the tab list at once, but setCodeCanGetFocus and setInvPBaseCanGetFocus only
     * store the value.
     */
    private boolean dateCanGetFocus = true;
    private boolean codeCanGetFocus = true;
    private boolean phCanGetFocus = true;
    private boolean roleCanGetFocus = true;
    private boolean unitCanGetFocus = true; // True state si il est possible d'avoir une unité
    private boolean modeCanGetFocus = true;
    /**
     * When true, setFocusOrder replaces the whole tab list with a single control.
     */
    private boolean invPBaseCanGetFocus = false;
    /**
     * Cleared each time the code field gains focus while lineCheck is unselected; this class
     * otherwise only stores it for callers.
     */
    private boolean cancelAnesthesie = false;
    /**
     * Tri-state value that stays null until a caller sets it; this class only stores and returns
     * it.
     */
    private Boolean wasPutMod050 = null;

    /**
     * Public messages shared with other classes; CODE_ENFANT pair is used for result code 4 and
     * CODE_PAS_OK for result code 6.
     */
    public static final String CODE_ENFANT = Messages
            .getString("ActesLineControl.CODE_ENFANT"); //$NON-NLS-1$
    public static final String CODE_ENFANT_DETAIL = Messages
            .getString("ActesLineControl.CODE_ENFANT_DETAIL"); //$NON-NLS-1$
    public static final String CODE_PAS_OK = Messages
            .getString("ActesLineControl.CODE_PAS_OK"); //$NON-NLS-1$

    /**
     * Shrinks the tab list to one control; setFocusOrder is called explicitly because
     * setInvPBaseCanGetFocus does not rebuild the list itself.
     */
    public void lineOff()
    {
        setInvPBaseCanGetFocus(true);
        setFocusOrder();
    }

    /**
     * Restores the normal tab list with role left out and the modifier included; the two setters
     * each rebuild the list, and the final call rebuilds it once more after invPBaseCanGetFocus
     * has also been cleared.
     */
    public void lineOn()
    {
        setInvPBaseCanGetFocus(false);
        setRoleCanGetFocus(false);
        setModeCanGetFocus(true);
        setFocusOrder();
    }

    /**
     * Rebuilds the tab list at once so the modifier field joins or leaves the tab order
     * immediately.
     */
    public void setModeCanGetFocus(boolean value)
    {
        modeCanGetFocus = value;
        setFocusOrder();
    }

    /**
     * Called by the role modify listener; rebuilding here makes the unit field join or leave the
     * tab order as soon as the role changes.
     */
    public void setUnitCanGetFocus(boolean value)
    {
        unitCanGetFocus = value;
        setFocusOrder();
    }

    
    

    /**
	 * @return the phCanGetFocus
	 */
	public boolean isPhCanGetFocus() {
		return phCanGetFocus;
	}

	/**
	 * @param phCanGetFocus the phCanGetFocus to set
	 */
	public void setPhCanGetFocus(boolean phCanGetFocus) {
		this.phCanGetFocus = phCanGetFocus;
		// The same flag is also read by getNextLineItemFocus and by the date traverse listener, so
		// it decides whether ph or code follows the date.
		setFocusOrder();
	}

	public boolean isModeCanGetFocus()
    {
        return modeCanGetFocus;
    }

    public boolean isUnitCanGetFocus()
    {
        return unitCanGetFocus;
    }

    /**
     * createChildControl must run before setFocusOrder, because the tab list is built from the
     * date, ph, code, role, mod and unit widgets it creates.
     */
    public ActesLineControl(Composite parent, int style, String champSuffix)
    {
        super(parent, style);
        actesControl = (ActesControl) parent;
        this.champSuffix = champSuffix;
        createChildControl();
        setFocusOrder();
    }

    /**
     * Picks the first entry field of the line: when the "nostopdatea1" preference is on, ph if it
     * can take focus and code otherwise; when it is off, the date, whatever dateCanGetFocus holds.
     */
    public Control getNextLineItemFocus()
    {
        Control nextFocus;
        if (isNoStopInDate())
        {
        	if (isPhCanGetFocus()){
        		nextFocus = ph.getControl();
        	} else {
        		nextFocus= code.getControl();
        	}
            
        }
        else
        	nextFocus = date.getControl();
        return nextFocus;
    }

    /**
     * Rebuilds the composite's tab list from the focus flags. With the defaults (date, ph, role,
     * mode and unit allowed, the preference off, invPBase off) the order is date, ph, code, role,
     * mod, unit; after lineOn it is date, ph, code, mod, unit. Code is in every normal list, while
     * lineCheck, honor, delete and more are never tab stops.
     */
    private void setFocusOrder()
    {
        List<Control> tempList = new ArrayList<Control>();
        if (isInvPBaseCanGetFocus())
        {
            // Line "1" keeps its first entry field as its only stop, while every other line uses
            // the hidden invPBase field.
            if (champSuffix.equals("1"))
                tempList.add(getNextLineItemFocus());
            else
                tempList.add(invPBase);
        }
        else
        {
            // The date is a stop only when it is allowed and the no-stop-in-date preference is
            // off.
            if (isDateCanGetFocus() && (!isNoStopInDate()))
                tempList.add(date.getControl());
            if (isPhCanGetFocus())
            	tempList.add(ph.getControl());
            tempList.add(code.getControl());
            if (isRoleCanGetFocus())
                tempList.add(role.getControl());
            if (isModeCanGetFocus())
                tempList.add(mod.getControl());
            if (isUnitCanGetFocus())
                tempList.add(unit.getControl());
        }
        // setTabList takes an array, so the collected list is copied in the same order.
        Control [] list = new Control [tempList.size() ];
        int i = 0;
        for (Control control : tempList) {
			list[i++] = control;
		}
        setTabList(list);
    }

    /**
     * Fills the date with DateText.defaultDate only when it is missing or incomplete, so a
     * complete date the user typed is kept; the focus handlers of date, ph and code call this.
     */
    public void setDateVisiteDefaut()
    {
        if (date.getDate() == null || !date.getDate().isComplete())
        	date.setDate(DateText.defaultDate);
    }

    /** Creates the widgets of the line and their layout */
    private void createChildControl()
    {
        setBackground(LibPlugin.white);
        boolean onMac = FmedxPlugin.onMac;
        FormLayout formLayout = new FormLayout();
        setLayout(formLayout);
        // lineCheck gets its field name through setData("hibName", ...) instead of a
        // WidgetObjectSimple like the other fields.
        lineCheck = new MyEnterButton(this, 2);
        lineCheck.setToolTipText(CHECK);
        lineCheck.setSelection(false);
        lineCheck.setData("hibName", "nofield_a" //$NON-NLS-1$ //$NON-NLS-2$
                + champSuffix);
        this.date = new DateActesText(this, SWT.BORDER, null);
        date.setNotFutur(true);

        // Binds the date widget to the field "dp_dateA" + champSuffix with type tag "dt"; the same
        // pattern follows for every bound field with tags "s", "i" or "d".
        WidgetObjectSimple wos = new WidgetObjectSimple();
        wos.setHibName("dp_dateA" + champSuffix); //$NON-NLS-1$
        wos.setHibType("dt"); //$NON-NLS-1$
        wos.setWObject(date);

        date.getMyText().addFocusListener(new FocusAdapter()
        {
            // When the date is left blank, setForeground(null) is called on it; exceptions are
            // logged so leaving the field still proceeds.
            public void focusLost(FocusEvent e)
            {
                try
                {
                    if (date.getText().trim().length() == 0)
                        date.setForeground(null);
                }
                catch (RuntimeException e1)
                {
                    FmedxPlugin.getPlugin().logWarning("Exception Catch" + "\ufffd", e1); //$NON-NLS-1$
                }
            }

            // Entering the date fills in the default date unless lineCheck is selected.
            public void focusGained(FocusEvent e)
            {
                try
                {
                    if (!lineCheck.getSelection())
                        setDateVisiteDefaut();
                }
                catch (RuntimeException e1)
                {
                    FmedxPlugin.getPlugin().logWarning("Exception Catch" + "\ufffd", e1); //$NON-NLS-1$
                }
            }
        });
        date.getMyText().addTraverseListener(new TraverseListener()
        {
            // On Tab from a filled date with the no-stop preference on, it clears the static
            // SetFocusTimer.doNotFire flag and schedules focus on ph, or on code when ph cannot
            // take focus, 200 ms later.
            public void keyTraversed(TraverseEvent e)
            {
                if (e.keyCode == SWT.TAB && date.getDate() != null && isNoStopInDate())
                {
                    SetFocusTimer.doNotFire = false;

                    new SetFocusTimer(isPhCanGetFocus() ? ph.getControl() : code.getControl(), 200);
                }
            }
        });

        // The ph field holds one digit.
        this.ph = new FmedxMaskedText(this, SWT.BORDER, MyMaskedText
                .toLength('9', 1))
        {
            @Override
            public boolean isDataValid()
            {
                // isDataValid tests the text with String.indexOf: "5" is found at index 6 and is
                // valid, "9" returns -1 and is rejected, and a blank text returns 0 and is
                // accepted.
                String value = getMyText().getText();
                if (" 012345678".indexOf(value) != -1) //$NON-NLS-1$
                    return true;
                return false;
            }
        };
        wos = new WidgetObjectSimple();
        wos.setHibName("dp_ph" + champSuffix); //$NON-NLS-1$
        wos.setHibType("s"); //$NON-NLS-1$
        wos.setWObject(ph);

        ph.getMyText().addFocusListener(new FocusAdapter()
        {
            // On focus, while lineCheck is unselected, a blank ph gets a default from getModeRMX:
            // 0 gives "0", above 20 gives "2", 11 to 20 gives "6", and any other value gives "0".
            // The text is then fully selected so typing replaces it, and the default date is
            // filled in, even when ph already had text.
            public void focusGained(FocusEvent e)
            {
                if (!lineCheck.getSelection())
                {
                    if (ph.getMyText().getText().trim().length() == 0)
                    {
                        if (DpActePage1Control.getModeRMX() == 0)
                            ph.setText("0"); //$NON-NLS-1$
                        else
                        // RMX
                        {
                            if (DpActePage1Control.getModeRMX() > 20)
                                ph.setText("2"); //$NON-NLS-1$
                            else if (DpActePage1Control.getModeRMX() > 10)
                                ph.setText("6"); //$NON-NLS-1$
                            else
                                ph.setText("0"); //$NON-NLS-1$
                        }
                    }
                    ph.getMyText().setSelection(0,
                            ph.getMyText().getText().length());
                    setDateVisiteDefaut();
                }
            }
        });
        this.ph.getMyText().addKeyListener(new KeyAdapter()
        {
            // ml is the mask length, tl the text length and cp the caret position; a digit 0 to 8
            // typed into a full field with the caret at its end moves focus to the next tab stop.
            // For example, with a one-digit mask, typing "3" gives tl = 1 and cp = 1, so focus
            // moves on.
            public void keyReleased(KeyEvent event)
            {

                // Find actual maximum length
                int ml = ph.getMask().getMask().length();
                int tl = ph.getMyText().getText().length();
                int cp = ph.getMyText().getCaretPosition();

                // The allowed digits match isDataValid, so 9 never triggers the jump; keys with no
                // character, such as Shift, give a character not in the list.
                if ("012345678".indexOf(event.character) == -1) //$NON-NLS-1$
                {
                    event.doit = false;
                }
                else
                {
                    event.doit = true;
                    if ((tl == ml) && (cp == tl))
                    {
                        ph.getMyText().traverse(SWT.TRAVERSE_TAB_NEXT);
                    }
                }
            }
        });

        this.code = new CodeActesText(this, SWT.BORDER);
        wos = new WidgetObjectSimple();
        wos.setHibName("dp_codeA" + champSuffix); //$NON-NLS-1$
        wos.setHibType("s"); //$NON-NLS-1$
        wos.setWObject(code);

        // Double-clicking the code, or pressing Enter (character 13) in it, opens
        // ActeCodeSearchView targeted at this code field.
        code.getMyText().addMouseListener(new MouseAdapter()
        {
            public void mouseDoubleClick(MouseEvent e)
            {
                BaseSearchView.openView(ActeCodeSearchView.class, code);
            }
        });
        code.getMyText().addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.character == 13)
                {
                    BaseSearchView.openView(ActeCodeSearchView.class, code);
                }
            }

            public void keyReleased(KeyEvent e)
            {}
        });

        code.getMyText().addFocusListener(new FocusAdapter()
        {
            // A non-empty code is left-padded with zeros to five characters and stored with
            // setBdText. For example "832" runs the loop for i = -2 and -1 and becomes "00832";
            // codes of five or more characters are stored unchanged, and a blank code is left as
            // is.
            public void focusLost(FocusEvent e)
            {
                try
                {
                    String tempText = code.getMyText().getText();
                    if (tempText.length() > 0)
                    {
                        for (int i = tempText.length() - 5; i < 0; i++)
                        {
                            tempText = "0" + tempText; //$NON-NLS-1$
                        }
                        code.setBdText(tempText);
                    }
                    else
                    {
                        return;
                    }
                }
                catch (RuntimeException e1)
                {
                    FmedxPlugin.getPlugin().logWarning("Exception Catch" + "\ufffd", e1); //$NON-NLS-1$
                }

            }

            // Entering the code fills the default date and clears cancelAnesthesie, unless
            // lineCheck is selected.
            public void focusGained(FocusEvent e)
            {
                if (!lineCheck.getSelection())
                {
                    setDateVisiteDefaut();
                    setCancelAnesthesie(false);
                }
            }
        });

        // The role field is a one-digit masked field; its value drives whether units are allowed
        // (see the modify listener at the end of createChildControl).
        this.role = new FmedxMaskedText(this, SWT.BORDER, FmedxMaskedText
                .toLength('9', 1));
        wos = new WidgetObjectSimple();
        wos.setHibName("dp_roleA" + champSuffix); //$NON-NLS-1$
        wos.setHibType("s"); //$NON-NLS-1$
        wos.setWObject(role);

        this.mod = new ModActesText(this, SWT.BORDER);
        wos = new WidgetObjectSimple();
        wos.setHibName("dp_modA" + champSuffix); //$NON-NLS-1$
        wos.setHibType("s"); //$NON-NLS-1$
        wos.setWObject(mod);
        
        mod.getMyText().addFocusListener(
				new FocusAdapter() {
					// A trimmed modifier of one or two characters is zero-padded to three: "50"
					// becomes "050" and "5" becomes "005". Blank text and text of three or more
					// characters are left as they are.
					public void focusLost(FocusEvent e) {
						try {
							String tempText = mod.getMyText().getText().trim();
							if (tempText.length() > 0 && tempText.length() < 3) {
								for (int i = tempText.length() - 3; i < 0; i++) {
									tempText = "0" + tempText; //$NON-NLS-1$
								}
								mod.setBdText(tempText);
							} else {
								return;
							}
						} catch (RuntimeException e1) {
							FmedxPlugin.getPlugin().logWarning("Exception Catch" + "\ufffd", e1); //$NON-NLS-1$
						}
					}
				});
        
        this.unit = new UnitActesText(this, SWT.BORDER);
        wos = new WidgetObjectSimple();
        wos.setHibName("dp_unitA" + champSuffix); //$NON-NLS-1$
        wos.setHibType("i"); //$NON-NLS-1$
        wos.setWObject(unit);

        // The fee is right-aligned and limited to seven characters, both in the widget and in its
        // binding, with two decimals; "0000.00", written by calculeHonoraires, fits this limit
        // exactly.
        this.honor = new MoneyText(this, SWT.BORDER | SWT.RIGHT);
        honor.getMyText().setTextLimit(7);
        wos = new WidgetObjectSimple();
        wos.setHibName("dp_honA" + champSuffix); //$NON-NLS-1$
        wos.setHibType("d"); //$NON-NLS-1$
        wos.setCharLimit(7);
        wos.setNombreDec(2);
        wos.setWObject(honor);

        // If the small delete image cannot be loaded, the failure is logged and the label shows
        // the text "del" instead.
        delete = new Label(this, SWT.NONE);
        try
        {
            delete.setImage(FmedxPlugin.image
                    .get(FmedxPlugin.GIF_SMALL_DELETE));
        }
        catch (RuntimeException e1)
        {
            FmedxPlugin.getPlugin().logWarning("createChildControl()", e1); //$NON-NLS-1$
            delete.setText("del"); //$NON-NLS-1$
        }

        // The arrow direction of this button doubles as the open or closed state of the details
        // popup: UP means closed, and showDetails and hideDetails test and flip it.
        more = new Button(this, SWT.ARROW | SWT.UP);
        more.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent arg0)
            {
                showDetails();
            }
        });

        // Only entries 0 and 2 of positions are set for lineCheck; entry 0 carries
        // LibPlugin.getAjustedPosition() in its second slot, and entries 1 and 3 stay null.
        int[][] positions = new int[4][];
        int[] position = new int[2];
        position[1] = LibPlugin.getAjustedPosition();
        positions[0] = position;
        positions[2] = new int[2];
        FormData fd = FmedxLayout.createFormData(positions, null);
        lineCheck.setLayoutData(fd);

        // The visible fields are chained left to right, each attached to the previous control and
        // to a percentage of the line (31, 35, 47, 52, 63, 70, 88). The date's bottom refers to ph
        // before ph is laid out, which FormLayout resolves when it lays out the line.
        fd = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(ph.getControl(), 0,
                                                                                     SWT.BOTTOM),
                                        new FormAttachment(lineCheck, 0),
                                        new FormAttachment(31, 0), -1);
        date.setLayoutData(fd);

        fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null,
                                        new FormAttachment(date.getControl(), 0),
                                        new FormAttachment(35, 0), -1);
        ph.setLayoutData(fd);
        fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(ph.getControl(), 0),
                                        new FormAttachment(47, 0), -1);
        // The code field's width is set to CodeActesText.DEFAULT_WIDTH.
        fd.width = CodeActesText.DEFAULT_WIDTH;
        code.setLayoutData(fd);
        fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(code.getControl(), 0),
                                        new FormAttachment(52, 0), -1);
        role.setLayoutData(fd);
        fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(role.getControl(), 0),
                                        new FormAttachment(63, 0), -1);
        mod.setLayoutData(fd);
        fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(mod.getControl(), 0),
                                        new FormAttachment(70, 0), -1);
        unit.setLayoutData(fd);
        fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(unit.getControl(), 0),
                                        new FormAttachment(88, 0), -1);
        honor.setLayoutData(fd);
        // delete (20 wide) and then more (16 wide) sit to the right of the fee and share its top
        // and bottom.
        fd = FmedxLayout.createFormData(new FormAttachment(honor, 0, SWT.TOP),
                                        new FormAttachment(honor, 0, SWT.BOTTOM), new FormAttachment(honor, 0), null, 20);
        delete.setLayoutData(fd);
        fd = FmedxLayout.createFormData(new FormAttachment(honor, 0, SWT.TOP),
                                        new FormAttachment(honor, 0, SWT.BOTTOM), new FormAttachment(delete, 0), null, 16);
        more.setLayoutData(fd);

        // Hidden fields holding the line's pricing data
        invMult = new MyText(this, SWT.BORDER);
        // FormAttachment(2000) uses the default denominator of 100, so these invisible fields are
        // attached at twenty times the line's width, well outside its visible area.
        invMult.setVisible(false);
        fd = FmedxLayout.createFormData(new FormAttachment(2000), null, new FormAttachment(honor, 2000), null, 0);
        invMult.setLayoutData(fd);
        wos = new WidgetObjectSimple();
        wos.setHibName("dp_multA" + champSuffix); //$NON-NLS-1$
        wos.setHibType("d"); //$NON-NLS-1$
        wos.setWObject(invMult);

        invPBase = new MyText(this, SWT.BORDER);
        invPBase.setVisible(false);
        fd = FmedxLayout.createFormData(new FormAttachment(2000), null, new FormAttachment(honor, 2000), null, 0);
        invPBase.setLayoutData(fd);
        wos = new WidgetObjectSimple();
        wos.setHibName("dp_pbaseA" + champSuffix); //$NON-NLS-1$
        wos.setHibType("d"); //$NON-NLS-1$
        wos.setWObject(invPBase);

        invBase = new MyText(this, SWT.BORDER);
        invBase.setVisible(false);
        fd = FmedxLayout.createFormData(new FormAttachment(2000), null, new FormAttachment(honor, 2000), null, 0);
        invBase.setLayoutData(fd);
        wos = new WidgetObjectSimple();
        // invBase, invHonmax, invHonmin and invMultmx are bound to names without the "dp_" prefix
        // that the other fields use; renaming any of them changes which field they map to.
        wos.setHibName("base" + champSuffix); //$NON-NLS-1$
        wos.setHibType("i"); //$NON-NLS-1$
        wos.setWObject(invBase);

        invUna = new MyText(this, SWT.BORDER);
        invUna.setVisible(false);
        fd = FmedxLayout.createFormData(new FormAttachment(2000), null, new FormAttachment(honor, 2000), null, 0);
        invUna.setLayoutData(fd);
        wos = new WidgetObjectSimple();
        wos.setHibName("dp_unA" + champSuffix); //$NON-NLS-1$
        wos.setHibType("d"); //$NON-NLS-1$
        wos.setWObject(invUna);

        invHonmax = new MyText(this, SWT.BORDER);
        invHonmax.setVisible(false);
        fd = FmedxLayout.createFormData(new FormAttachment(2000), null, new FormAttachment(honor, 2000), null, 0);
        invHonmax.setLayoutData(fd);
        wos = new WidgetObjectSimple();
        wos.setHibName("honmax" + champSuffix); //$NON-NLS-1$
        wos.setHibType("d"); //$NON-NLS-1$
        wos.setWObject(invHonmax);

        invHonmin = new MyText(this, SWT.BORDER);
        invHonmin.setVisible(false);
        fd = FmedxLayout.createFormData(new FormAttachment(2000), null, new FormAttachment(honor, 2000), null, 0);
        invHonmin.setLayoutData(fd);
        wos = new WidgetObjectSimple();
        wos.setHibName("honmin" + champSuffix); //$NON-NLS-1$
        wos.setHibType("d"); //$NON-NLS-1$
        wos.setWObject(invHonmin);

        invMultmx = new MyText(this, SWT.BORDER);
        invMultmx.setVisible(false);
        fd = FmedxLayout.createFormData(new FormAttachment(2000), null, new FormAttachment(honor, 2000), null, 0);
        invMultmx.setLayoutData(fd);
        wos = new WidgetObjectSimple();
        wos.setHibName("multmx" + champSuffix); //$NON-NLS-1$
        wos.setHibType("d"); //$NON-NLS-1$
        wos.setWObject(invMultmx);

        // A blank role is ignored. Units stay allowed when the code allows them for this role or
        // when the role is found in "23", that is "2" or "3" with the one-digit mask; otherwise
        // unit is set to "0" and dropped from the tab list.
        role.getMyText().addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent event)
            {
                try
                {
                    if (role.getText().trim().length() == 0)
                        return;
                    setUnitCanGetFocus(code.isUnitPossible(role.getText())
                            || "23".indexOf(role.getText()) > -1 ); //$NON-NLS-1$
                    if (!isUnitCanGetFocus())
                        unit.setText("0"); //$NON-NLS-1$
                }
                catch (RuntimeException e)
                {
                    FmedxPlugin.getPlugin().logWarning("Exception Catch" + "\ufffd", e); //$NON-NLS-1$
                }
            }
        });

    }

    /**
     * Toggles a read-only popup under the line. When the arrow points up, it creates a wrapping
     * Text on the grandparent, raises it above its siblings, takes focus, and maps the point (0,
     * line height) from this line into the grandparent's coordinates. For a 25-pixel line, the
     * popup starts 25 pixels below the line's top, has the line's width and is 50 pixels high.
     * Otherwise hideDetails closes it.
     */
    void showDetails()
    {
        try
        {
            if (more.getAlignment() == SWT.UP)
            {
                more.setAlignment(SWT.DOWN);
                lblDetails = new Text(getParent().getParent(), SWT.BORDER
                        | SWT.READ_ONLY | SWT.WRAP);
                lblDetails.setBackground(FmedxPlugin.COLOR_DETAILS);
                lblDetails.moveAbove(null);
                lblDetails.forceFocus();
                Point mappedCoord = Display
                        .getDefault()
                        .map(
                            this,
                            (Composite) getParent().getParent(),
                            0,
                            getSize().y);
                lblDetails.setBounds(mappedCoord.x, mappedCoord.y,
                        getSize().x, getSize().y * 2);
                // Each hidden value is formatted by MyNumberUtils.stringFormatNumber with 4, 4, 2,
                // 2, 0, 2 and 2 decimals, in the order multiplier, modifier multiplier, base
                // price, base, anesthesia units, maximum fee, minimum fee.
                lblDetails
                        .setText(DETAIL1 
                                + MyNumberUtils.stringFormatNumber(
                                        invMult
                                                .getText(),
                                        4)
                                + DETAIL2 
                                + MyNumberUtils.stringFormatNumber(
                                        invMultmx
                                                .getText(),
                                        4)
                                + DETAIL3 
                                + MyNumberUtils.stringFormatNumber(
                                        invPBase
                                                .getText(),
                                        2)
                                + DETAIL4 
                                + MyNumberUtils.stringFormatNumber(
                                        invBase
                                                .getText(),
                                        2)

                                + DETAIL6 
                                + MyNumberUtils.stringFormatNumber(
                                        invUna
                                                .getText(),
                                        0)
                                + DETAIL5 
                                + MyNumberUtils.stringFormatNumber(
                                        invHonmax
                                                .getText(),
                                        2)
                                + DETAIL7 
                                + MyNumberUtils.stringFormatNumber(
                                        invHonmin
                                                .getText(),
                                        2));
            }
            else
            {
                hideDetails();
            }
        }
        catch (RuntimeException e)
        {
            FmedxPlugin.getPlugin().logWarning("Exception Catch" + "\ufffd", e); //$NON-NLS-1$
        }
    }

    /**
     * Runs only when the popup is open: it resets the arrow and disposes the popup. Each open
     * creates a new Text, so the disposed one is never reused.
     */
    private void hideDetails()
    {
        if (more.getAlignment() == SWT.DOWN)
        {
            more.setAlignment(SWT.UP);
            lblDetails.setBounds(0, 0, 0, 0);
            lblDetails.dispose();
        }
    }

    /**
     * Computes the fee only when there is a code and a date; otherwise it writes "0000.00" to the
     * fee and "0" to invPBase.
     */
    @Override
    public void calculeHonoraires(Professionnal medecin,
            DepartmentFacturation etablis, String typeLieu, double multiplicateur)
    {
        if (this.code.getText().trim().length() > 0
                && date.getDate() != null)
        {
            // Blank hidden fields get neutral defaults: unit 0, multipliers 1, base price 0,
            // anesthesia units 0, minimum 0 and role 0. A non-blank value that is not a number
            // makes parseInt or parseFloat throw NumberFormatException.
            int unite = unit.getText().trim().length() == 0 ? 0 : Integer
                    .parseInt(unit.getText());
            float multLine = invMult.getText().trim().length() == 0 ? 1
                    : Float.parseFloat(invMult.getText());
            float prixBase = invPBase.getText().trim().length() == 0 ? 0
                    : Float.parseFloat(invPBase.getText());
            float multRmx = invMultmx.getText().trim().length() == 0 ? 1
                    : Float.parseFloat(invMultmx.getText());

            float uAnes = invUna.getText().trim().length() == 0 ? 0
                    : Float.parseFloat(invUna.getText());
            // The maximum uses GenericValidator.isFloat instead of a blank test, so any text that
            // is not a float, blank or "abc", becomes 9999.99, while "150.5" is used as 150.5.
            float honMax = !GenericValidator.isFloat(invHonmax.getText()) ? 9999.99f
                    : Float.parseFloat(invHonmax.getText());

            float honMin = invHonmin.getText().trim().length() == 0 ? 0
                    : Float.parseFloat(invHonmin.getText());
            int role = this.role.getText().trim().length() == 0 ? 0
                    : Integer.parseInt(this.role.getText());

            double valeurUnite = 0;
            // The unit value is looked up under "VALU" for the physician and act date only for
            // roles 2 and 3; for every other role 0 is passed.
            if (role == 2 || role == 3)
            {
                valeurUnite = BaseVal_uniteDAO.getInstance().getValUnite(
                                                                         "VALU", //$NON-NLS-1$
                                                                         medecin,
                                                                         date
                                                                                 .getDateCalendar());
            }

            Object[] objReturn = BaseDpacteDAO.getInstance().calculeHonoraires(
                                                                               medecin,
                                                                               etablis,
                                                                               typeLieu,
                                                                               code
                                                                                       .getText(),
                                                                               mod
                                                                                       .getText(),
                                                                               date
                                                                                       .getDateCalendar(),
                                                                               multiplicateur,
                                                                               unite,
                                                                               multLine,
                                                                               prixBase,
                                                                               multRmx,
                                                                               uAnes,
                                                                               honMax,
                                                                               honMin,
                                                                               role,
                                                                               valeurUnite);

            // The DAO result carries the fee text at index 0 and the base price as a Double at
            // index 1; the base price is written back to invPBase.
            honor.setText((String) objReturn[0]);
            invPBase.setText(((Double) objReturn[1]).toString());
        }
        else
        {
            honor.setText("0000.00"); //$NON-NLS-1$
            invPBase.setText("0"); //$NON-NLS-1$
        }
    }

    /**
     * Delegates to the date widget; null while no date is entered, which calculeHonoraires and
     * validForPlafond test for.
     */
    @Override
    public LocalDate getDate()
    {
        return date.getDate();
    }
    
    public Calendar getDateCalendar()
    {
        return date.getDateCalendar();
    }
    
    @Override
    public CodeBaseText getCode()
    {
        return code;
    }

    /**
     * Returns the stored form of the modifier (getBdText), whereas validCode and calculeHonoraires
     * pass mod.getText() to the DAO.
     */
    @Override
    public String getMod()
    {
        return mod.getBdText();
    }

    @Override
    public String validForPlafond(String nam, Professionnal medecin,
            Calendar ddnPt, DiagnosticCIM9 diagnostic, String attestNce,
            String typeLieu)
    {
        // The birth date is cloned so that neither Patient.Age nor the superclass call can change
        // the caller's Calendar.
        Calendar ddn = ddnPt == null ? null : (Calendar) ddnPt.clone();
        // Adds a modifier by age and speciality when none is entered
        if (medecin != null && medecin.getSpeciality() != null
                && ddn != null
                && !(medecin.getSpeciality().getCode().equals("03")) //$NON-NLS-1$
                && mod.getText().trim().length() == 0 && getDate() != null)
        {
            String specCode = medecin.getSpeciality().getCode();
            Patient.Age age = new Patient.Age(ddn, getDateCalendar());
        	// Age is measured from the birth date to the act date. For speciality "29" under 10,
        	// "144" is tried first and "066" only if "144" is refused.
        	if (age.getAn() < 10
                    && (specCode.equals("29"))) //$NON-NLS-1$
            {
                String addMod = "144"; //$NON-NLS-1$
                if (code.isThisModPossible(addMod, medecin.getType().toString()))
                    mod.setBdText(addMod);
                else
                {
                    addMod = "066"; //$NON-NLS-1$
                    if (code.isThisModPossible(addMod, medecin.getType().toString()))
                        mod.setBdText(addMod);
                }
            }
            else if (age.getAn() < 14
                    && (specCode.equals("09"))) //$NON-NLS-1$
            {
                if (code.isThisModPossible("197", medecin.getType().toString())) //$NON-NLS-1$
                    mod.setBdText("197"); //$NON-NLS-1$
            }

            else if ((age.getAn() < 10
                    && (specCode.equals("24"))) //$NON-NLS-1$
                    && code.getText().equals("08320")) //$NON-NLS-1$
            {
                if (code.isThisModPossible("144", medecin.getType().toString())) //$NON-NLS-1$
                    mod.setBdText("144"); //$NON-NLS-1$
            }
            else if ((age.getAn() >= 6 && age.getAn() < 9)
                    && (specCode.equals("24"))) //$NON-NLS-1$
            {
                if (code.isThisModPossible("418", medecin.getType().toString())) //$NON-NLS-1$
                    mod.setBdText("418"); //$NON-NLS-1$
            }
            else if (age.getAn() < 6
                    && (specCode.equals("24"))) //$NON-NLS-1$
            {
                if (code.isThisModPossible("196", medecin.getType().toString())) //$NON-NLS-1$
                    mod.setBdText("196"); //$NON-NLS-1$
            }
            else if (diagnostic != null && diagnostic.getMod003() != null)
            {
                if (diagnostic.getMod003().intValue() == 1)
                {
                    String addMod = ""; //$NON-NLS-1$
                    if (specCode.equals("07")) //$NON-NLS-1$
                        addMod = "143"; //$NON-NLS-1$
                    else if (specCode.equals("32")) //$NON-NLS-1$
                        addMod = "194"; //$NON-NLS-1$
                    else if (Speciality.isSpecialiteChirurgicale(medecin.getSpeciality().getCode()))
                        addMod = "003"; //$NON-NLS-1$
                    if (addMod.length() == 3)
                    {
                        if (code.isThisModPossible(addMod, medecin.getType().toString()))
                            mod.setBdText(addMod);
                    }
                }
                else if (diagnostic.getMod135() != null
                        && diagnostic.getMod135().intValue() == 1)
                {
                    if (medecin.getSpeciality().getCode().equals("04")) //$NON-NLS-1$
                    {
                    }
                }
            }
        }
        // The superclass check receives the cloned birth date, after any modifier has been added
        // here.
        return super.validForPlafond(nam, medecin, ddn, diagnostic, attestNce,
                                     typeLieu);
    }

    public final boolean isRoleCanGetFocus()
    {
        return roleCanGetFocus;
    }

    /**
     * Rebuilds the tab list immediately; lineOn turns role off through this setter.
     */
    public final void setRoleCanGetFocus(boolean roleCanGetFocus)
    {
        this.roleCanGetFocus = roleCanGetFocus;
        setFocusOrder();
    }

    public final boolean isDateCanGetFocus()
    {
        return dateCanGetFocus;
    }

    /**
     * Rebuilds the tab list; the date is still left out whenever the no-stop preference is on.
     */
    public final void setDateCanGetFocus(boolean dateCanGetFocus)
    {
        this.dateCanGetFocus = dateCanGetFocus;
        setFocusOrder();
    }

    @Override
    public Button getLineCheck()
    {
        return lineCheck;
    }

    public final boolean isCodeCanGetFocus()
    {
        return codeCanGetFocus;
    }

    /**
     * Only stores the flag; the tab list is not rebuilt here.
     */
    public final void setCodeCanGetFocus(boolean codeCanGetFocus)
    {
        this.codeCanGetFocus = codeCanGetFocus;
    }

    @Override
    public boolean isInvPBaseCanGetFocus()
    {
        return invPBaseCanGetFocus;
    }

    /**
     * Only stores the flag; callers such as lineOff and lineOn call setFocusOrder afterwards.
     */
    @Override
    public void setInvPBaseCanGetFocus(boolean invPBaseCanGetFocus)
    {
        this.invPBaseCanGetFocus = invPBaseCanGetFocus;
    }

    /**
     * Reads the "nostopdatea1" preference on every call, so a change is seen at the next Tab or
     * focus decision, though the tab list itself is only rebuilt when setFocusOrder runs.
     */
    public final static boolean isNoStopInDate()
    {
        return LibPlugin.getDefault().getPreferenceStore().getBoolean(
                                                                      "nostopdatea1"); //$NON-NLS-1$
    }

    /**
     * Validates the code only in automatic mode and only for a five-character code, the length the
     * focus-lost padding produces; otherwise it returns false without messages. It also returns
     * false when the page has no establishment.
     */
    @Override
    public boolean validCode(DpActePage1Control page, boolean withMsg)
    {

        boolean ret = false;
        if (!page.isModeManuel() &&  this.code.getText().length() == 5)
        {
            if (page.getEtabl() == null)
            {
                return false;
            }
            String cs = page.cs.cs.getText();
            Calendar dateNais = page.patientActe.txtDateNais.getDateCalendar();
            String rensComp = page.notes.txtRenseignement.getText();
            boolean isModeForfait = page.isModeForfait();
            String modDpEnForf = ""; //$NON-NLS-1$
            if (isModeForfait && page.forfait != null)
            {
                modDpEnForf = page.forfait.getModDpEnForf();
            }
            String nam = page.patientActe.txtInvNam.getBdText();
            DiagnosticCIM9 diagnostic = page.diagnostic.txtDiagnostic.getDiagnostic();
            String noAttestNceDp =  page.txtNoAtt.getBdText() + page.txtNoDp.getBdText();
            double multiplicateurTotal = page.getMultiplicateurTotal();
            String dateAccident = page.cs.dateAccident.getText();
            String ph = this.ph.getText().trim();
            String typeLieu = page.getTypelieu();
            int modeRmx = DpActePage1Control.getModeRMX();
            String mdRef = page.mdRef.txtMdRef.getText();
            LocalDate dateEntre = page.dates.txtEntree.getDate();
            boolean checkPlafActivite = LibPlugin.getDefault().getPreferenceStore().getBoolean("checkPlafActivite"); //$NON-NLS-1$
            // validForPlafond runs first so that any modifier it adds is included in mod.getText()
            // passed to validCodeActe.
            validForPlafond(nam, page.getMdtx(), dateNais, diagnostic, noAttestNceDp, typeLieu);
            Object [] returnObject  = BaseDpacteDAO.getInstance().validCodeActe(this.code.getText(),
                                                          this.mod.getText(),
                                                          page.getMdtx(),
                                                          page.getEtabl(),
                                                          date.getDate(),
                                                          modeRmx,
                                                          dateNais,
                                                          cs,
                                                          typeLieu,
                                                          rensComp,
                                                          ph,
                                                          isModeForfait,
                                                          modDpEnForf,
                                                          nam,
                                                          diagnostic,
                                                          noAttestNceDp,
                                                          multiplicateurTotal,
                                                          dateAccident,
                                                          withMsg,
                                                          mdRef,
                                                          dateEntre,
                                                          checkPlafActivite);
            // Index 0 holds the success flag and index 1 the message code; the remaining entries,
            // from 3 to 14, are read only when the code is valid.
            ret = (Boolean) returnObject[0];
            int showMessage = ((Integer)returnObject[1]).intValue();
            if (ret){
            	String invPBase = (String) returnObject[3];
            	String [] codeEnfant = (String []) returnObject[4];
            	String invMultmx = StrUtil.decFormat(returnObject[5], 1, 2);
            	boolean modFocusOut = ((Boolean) returnObject[6]).booleanValue();
            	rensComp = (String) returnObject[7];
            	String mod = (String) returnObject[8];
            	cs = (String) returnObject[9];
            	String code = (String) returnObject[10];
            	boolean doSetColorRedTimer = ((Boolean) returnObject[11]).booleanValue();
            	int doSetToolTipText = ((Integer) returnObject[12]).intValue();
            	boolean doSetNextFocus = ((Boolean) returnObject[13]).booleanValue();
            	CodeCountMax codeMax = (CodeCountMax) returnObject[14];

                // A child line is added only when the returned array's fifth entry equals the
                // page's place type; its values come from entries 0 to 3 of the array.
                if (codeEnfant != null
                        && codeEnfant[4]
                                .equals(page.getTypelieu()))
                {
                    boolean hasBeenSet = page.addActesLine(null,
                            "0", codeEnfant[0], codeEnfant[1], codeEnfant[2], codeEnfant[3], new Double(-1)) != null; //$NON-NLS-1$
                    if (!hasBeenSet)
                        showMessage = 4;
                }

                // The DAO's results overwrite the line's base price and modifier multiplier and
                // the page's notes and cs field; the returned code replaces the field only when
                // non-empty, while the modifier is always replaced, even by an empty string.
                this.invPBase.setText(invPBase);
                this.invMultmx.setText(invMultmx);
                page.notes.txtRenseignement.setText(rensComp);
                page.cs.cs.setText(cs);
                if (code.length() > 0 )
                	this.code.setText(code);
                this.mod.setText(mod);
                // Sends a FocusOut event to the modifier's listeners, as if the user had left the
                // field.
                if (modFocusOut){
                	this.mod.notifyListeners(SWT.FocusOut, new Event()); 
                }
                
                // The code either turns red through a 4-second SetColorRedTimer or has its
                // background reset to white.
                if (doSetColorRedTimer){
                    new SetColorRedTimer(this.code.getControl(), 4000);
                } else {
                	this.code.setBackground(LibPlugin.white);
                }
                
                // The timer that returns focus to the code is stored in the static
                // FmedxPlugin.nextFocus.
                if (doSetNextFocus){
                	FmedxPlugin.nextFocus = new SetFocusTimer(this.code.getControl(),
                            BaseGroupControl.focusTimerDelay);
                }
                
                
                // Value 1 shows billed and allowed counts as integers (3.0 and 5.0 give "3/5"),
                // value 2 shows them with decimals, and any other value clears the tooltip. msgTTT
                // is assigned exactly once on every branch, which keeps it effectively final so
                // the Runnable below can capture it.
                String msgTTT;
                if (doSetToolTipText ==1)
                    msgTTT = DpActePage1Control.FAC_PERMIE + (int) codeMax.getNombreFact() + "/" + (int) codeMax.getNombrePermis();//$NON-NLS-1$
                else if (doSetToolTipText ==2)
                    msgTTT = DpActePage1Control.FAC_PERMIE + StrUtil.decFormat(codeMax
                            .getNombreFact(), 6, 2)
                            + "/" + StrUtil.decFormat(codeMax.getNombrePermis(), 6, 2); //$NON-NLS-1$
                else if (doSetToolTipText ==0)
                    msgTTT = ""; //$NON-NLS-1$
                else
                    msgTTT = ""; //$NON-NLS-1$
                
                // The tooltip and a 5-second status-line message change only when the text differs
                // from the current tooltip, so repeated validation of the same code does not
                // repeat the message.
                if (!msgTTT.equals(this.code.getToolTipText()))
                {
                    this.code.setToolTipText(msgTTT);
                    // syncExec runs the Runnable on the UI thread and waits for it to finish, so
                    // the status message is started before validCode returns.
                    Display.getDefault().syncExec(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            new StatusLineMessageTimer(msgTTT, 5000);
                        }
                    });
                }

            }
            else if (withMsg){
            	showMessage(page, this.code, showMessage);
            }
        }
        return ret;
    }

    /**
     * Shows a message on the code field for a result code; codes 1 and 11 give the same text, and
     * any code not listed (0, 7 to 10, above 16) shows nothing.
     */
    private static void showMessage(DpActePage1Control page, CodeBaseText codeText, int showMessage) {
        String myMessage;
        switch (showMessage)
        {
        case 1:
            codeText.sayMessage(DpActePage1Control.LECODE
                    + codeText.getBdText().trim()
                    + CodeBaseText.CODE_PAS_OK_2, null);
            break;
        case 2:
            codeText.sayMessage(DpActePage1Control.LECODE
                    + codeText.getBdText().trim()
                    + DpActePage1Control.EST_SLM_FS,
                    DpActePage1Control.FS_MSG_DETAILS);
            break;
        case 3:
            codeText.sayMessage(CODE_PLAFONNE, null);
            break;
        case 4:
            codeText
                    .sayMessage(
                            DpActePage1Control.LECODE
                                    + codeText.getBdText().trim()
                                    + CODE_ENFANT,
                            CODE_ENFANT_DETAIL);
            break;
        case 5:
            codeText.sayMessage(CODE_QUOTE_PART,
                    CODE_QUOTE_PART_DETAIL);
            break;
        case 6:
            codeText.sayMessage(DpActePage1Control.LECODE
                    + codeText.getBdText().trim()
                    + CODE_PAS_OK, null);
            break;
        case 11:
            codeText.sayMessage(DpActePage1Control.LECODE
                    + codeText.getBdText().trim()
                    + CodeBaseText.CODE_PAS_OK_2, null);
            break;
        case 12:
            codeText.sayMessage(CodeBaseText.DATE_NAIS, null);
            break;
        case 13:
            codeText.sayMessage(CodeBaseText.DATE_ACTE, null);
            break;
        case 14:
            codeText.sayMessage(DpActePage1Control.LECODE
                    + codeText.getBdText().trim()
                    + CodeBaseText.CODE_AGE, null);
            break;
        case 15:
            codeText.sayMessage(DpActePage1Control.LECODE
                    + codeText.getBdText().trim()
                    + CodeBaseText.CODE_ETABL, null);
            break;

        case 16:
            // replaceAll removes every "0", so a referring physician of "0000" or blank gives
            // PAS_MDREF, while "1230" leaves "123" and gives PAS_MDREF_GROUPE.
            myMessage = page.mdRef.txtMdRef.getText().replaceAll("0", "") //$NON-NLS-1$
                    .trim()
                    .length() == 0 ? DpActePage1Control.PAS_MDREF
                    : DpActePage1Control.PAS_MDREF_GROUPE;
            codeText.sayMessage(DpActePage1Control.LECODE
                    + codeText.getBdText().trim()
                    + CodeBaseText.CODE_CONSULT
                    + myMessage, null);
            break;
        }
    }

    /**
     * Shows the text from getTextForShowMessage in a MsgBox titled ATTENTION with a single OK
     * button.
     */
    public static void showMessage(int showMessage, String code)
    {
        String[] msg = getTextForShowMessage(showMessage, code);
        MsgBox box = new MsgBox(
                LibPlugin.getDefault().getShell(),
                DpActePage1Control.ATTENTION,
                msg[0], msg[1]);
        box.setButtonLabels(new String[]
        { OK });
        box.open();
    }

    /**
     * Returns the message and optional detail for a result code; r[1] stays null except for codes
     * 2, 4 and 5, and an unknown code gives an empty message. Unlike the private showMessage, code
     * 1 uses PAS_VALID_PR_MD_DATE, code 3 appends the code in parentheses, and code 16 always uses
     * PAS_MDREF. The code passed in must be non-null for every case that embeds it.
     */
    public static String[] getTextForShowMessage(int showMessage, String code)
    {
        String[] r = new String[2];
        r[0] = ""; //$NON-NLS-1$

        switch (showMessage)
        {
        case 1:
            r[0] = DpActePage1Control.LECODE
                    + code.trim()
                    + DpActePage1Control.PAS_VALID_PR_MD_DATE;
            break;
        case 2:
            r[0] = DpActePage1Control.LECODE
                    + code.trim()
                    + DpActePage1Control.EST_SLM_FS;
            r[1] = DpActePage1Control.FS_MSG_DETAILS;
            break;
        case 3:
            r[0] = CODE_PLAFONNE
                    + "( " + code.trim() + ")."; //$NON-NLS-1$
            break;
        case 4:
            r[0] = DpActePage1Control.LECODE
                    + code.trim()
                    + CODE_ENFANT;
            r[1] = CODE_ENFANT_DETAIL;
            break;
        case 5:
            r[0] = CODE_QUOTE_PART;
            r[1] = CODE_QUOTE_PART_DETAIL;
            break;
        case 6:
            r[0] = DpActePage1Control.LECODE
                    + code.trim()
                    + CODE_PAS_OK;
            break;
        case 11:
            r[0] = DpActePage1Control.LECODE
                    + code.trim()
                    + CodeBaseText.CODE_PAS_OK_2;
            break;
        case 12:
            r[0] = CodeBaseText.DATE_NAIS;
            break;
        case 13:
            r[0] = CodeBaseText.DATE_ACTE;
            break;
        case 14:
            r[0] = DpActePage1Control.LECODE
                    + code.trim()
                    + CodeBaseText.CODE_AGE;
            break;
        case 15:
            r[0] = DpActePage1Control.LECODE
                    + code.trim()
                    + CodeBaseText.CODE_ETABL;
            break;

        case 16:
            r[0] = DpActePage1Control.LECODE
                    + code.trim()
                    + CodeBaseText.CODE_CONSULT
                    + DpActePage1Control.PAS_MDREF;
            break;
        }
        return r;
    }

    public final boolean isCancelAnesthesie()
    {
        return cancelAnesthesie;
    }

    /**
     * Set back to false each time the code field gains focus with lineCheck unselected.
     */
    public final void setCancelAnesthesie(boolean cancelAnesthesie)
    {
        this.cancelAnesthesie = cancelAnesthesie;
    }

	public Boolean getWasPutMod050() {
		return wasPutMod050;
	}

	/**
	 * Stores the Boolean as given, null included; nothing in this class reads it.
	 */
	public void setWasPutMod050(Boolean wasPutMod050) {
		this.wasPutMod050 = wasPutMod050;
	}
}
