/*
 * Builds one SWT row for entering a group of visits: a toggle, a yyMM month field, a days field
 * holding two-digit day numbers, an act code, a visit count, a fee, a delete label, a details
 * arrow and a hidden base-price field. Focus listeners chain the fields: leaving the month pushes
 * year and month into the days field, leaving the days recomputes the count and warns on future
 * dates, and leaving the code pads it to five digits. validCode runs the code, date and
 * weekend/holiday checks, then fills the hidden base price, and calculeHonoraires turns it into
 * the fee. The tab order depends on two flags and must be rebuilt by setFocusOrder whenever either
 * changes.
 */
package ca.ralvivio.fmedx.control.dpacte.visites;

import ca.ralvivio.commonsLang.MyNumberUtils;
import ca.ralvivio.control.MyText;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.controls.plugins.searchview.BaseSearchView;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.DiagnosticCIM9;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.fmedx.Conge_date;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseConge_dateDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.ActeCodeSearchView;
import ca.ralvivio.fmedx.control.MyEnterButton;
import ca.ralvivio.fmedx.control.dpacte.BaseLineControl;
import ca.ralvivio.fmedx.control.dpacte.CodeBaseText;
import ca.ralvivio.fmedx.control.dpacte.DpActePage1Control;
import ca.ralvivio.fmedx.control.dpacte.ILineControl;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;
import ca.ralvivio.ofys.ui.controls.DateText;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;
import ca.ralvivio.util1.date.LocalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.GenericValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class VisitesLineControl extends BaseLineControl implements ILineControl {
	private static final String OK = Messages.getString("VisitesLineControl.OK"); //$NON-NLS-1$
	private static final String CHECK =
		Messages.getString(
			"VisitesLineControl.ACTIVEZ_POUR_PAS_ARRETER_SUR_DONNEES"); //$NON-NLS-1$
	private static final String DETAIL1 = Messages.getString("VisitesLineControl.PRIXBASE"); //$NON-NLS-1$
	private static final String ATTENTION = Messages.getString("VisitesLineControl.ATTENTION"); //$NON-NLS-1$
	private static final String DATE_FUTURE =
		Messages.getString("VisitesLineControl.DATE_FUTURE"); //$NON-NLS-1$
	/**
	 * Help text built from four message keys; the days field shows it in the dynamic help panel
	 * when it gains focus.
	 */
	static final String AIDE_JRSTEXT = //
		Messages.getString("VisitesLineControl.AIDE_JRSTEXT1") + //$NON-NLS-1$
			Messages.getString("VisitesLineControl.AIDE_JRSTEXT2") + //$NON-NLS-1$
			Messages.getString("VisitesLineControl.AIDE_JRSTEXT3") + //$NON-NLS-1$
			Messages.getString("VisitesLineControl.AIDE_JRSTEXT4"); //$NON-NLS-1$

	public static final int DEFAULT_WIDTH = 250;

	/**
	 * Appended to every persisted field name so several lines on one page map to distinct fields,
	 * e.g. suffix "1" gives "dp_dateV1".
	 */
	public String champSuffix;
	public Button lineCheck;
	public DateVisitesText date;
	public JoursVisitesText jours;
	public CodeVisitesText code;
	public NoVisitesText no;
	public HonorVisitesText honor;
	public Label delete;

	private Button more;
	private Text lblDetails;

	/**
	 * Hidden per-day base price: validCode writes it, and calculeHonoraires and showDetails read
	 * it.
	 */
	public MyText invPBase;
	private boolean invPBaseCanGetFocus = false;
	/**
	 * Stays false until the mouse moves over the month field, so tabbing skips the month field
	 * until then.
	 */
	private boolean dateCanGetFocus = false;

	/**
	 * Lets tab reach the base price (or the days field on line "1") instead of days then code.
	 */
	public void lineOff() {
		setInvPBaseCanGetFocus(true);
		setFocusOrder();
	}

	public void lineOn() {
		setInvPBaseCanGetFocus(false);
		setFocusOrder();
	}

	/**
	 * The children must exist before setFocusOrder, because the tab list references them.
	 */
	public VisitesLineControl(Composite parent, int i, String suffix) {
		super(parent, i);

		champSuffix = suffix;
		createChildControl();
		setFocusOrder();
	}

	/**
	 * Each field is locked twice: through the WidgetObjectSimple stored as the widget's data, and
	 * by disabling the widget itself.
	 */
	public void setReadOnly(boolean value) {
		((WidgetObjectSimple)date.getData()).setReadOnly(value);
		date.setEnabled(!value);

		((WidgetObjectSimple)jours.getData()).setReadOnly(value);
		jours.setEnabled(!value);

		((WidgetObjectSimple)code.getData()).setReadOnly(value);
		code.setEnabled(!value);

		((WidgetObjectSimple)no.getData()).setReadOnly(value);
		no.setEnabled(!value);

		((WidgetObjectSimple)honor.getData()).setReadOnly(value);
		honor.setEnabled(!value);
	}

	/**
	 * Doit retourner la date complète (avec l'année)
	 */
	@Override
	public LocalDate getDate() {
		LocalDate theDate = null;

		String dateText = date.getBdText().trim();
		// Needs a four-character yyMM month and at least one day pair; only the first pair is
		// used. Example: month "2403" and days "1517" give day 15, month 3, year 2024. Parse or
		// range failures return null rather than throwing.
		if (dateText.length() == 4 && jours.getBdText().length() >= 2) {
			try {
				theDate = LocalDate.from(Integer.parseInt(jours.getBdText().substring(0, 2)), Integer.parseInt(dateText.substring(2, 4)), Integer.parseInt("20" + dateText.substring(0, 2)));
			} catch (NumberFormatException e) {
				theDate = null;
			} catch (IllegalArgumentException e) {
				theDate = null;
			}
		}

		return theDate;
	}

	/**
	 * Retourne la date correspondant au jour d'indice jr du champ des jours
	 */
	public Calendar getDate(int jr) {
		// No exception handling here, unlike getDate(). Example: month "2403", days "1517" and jr
		// = 1 give 17 March 2024. Returns null when the month or days field is too short.
		Calendar theDate = null;

		String dateText = date.getBdText().trim();
		if (dateText.length() == 4 && jours.getBdText().length() >= 2) {
			theDate = Calendar.getInstance();
			theDate.set(Calendar.YEAR, Integer.parseInt("20" + dateText.substring(0, 2)));
			// Calendar months start at 0, hence the minus one.
			theDate.set(Calendar.MONTH, Integer.parseInt(dateText.substring(2, 4)) - 1);
			theDate.set(Calendar.DATE, Integer.parseInt(jours.getBdText().substring(jr * 2, jr * 2 + 2)));
		}

		return theDate;
	}

	//0: jour ouvrable, 1: fin de semaine ou congé officiel, 2: congé non officiel
	public int isFinSemaineOrFerie(String etabl, boolean modeRmx, String noEntente) {
		// Examines each two-digit day in turn. A weekend day sets 1 outright. A weekday counts as
		// a holiday only if all of these hold for its first holiday record: the agreement is "3"
		// or equals noEntente; RMX mode is off or the record is flagged RMX; and its establishment
		// is blank, zero or equal to etabl. A matching non-official holiday gives 2 and an
		// official one gives 1, but an official holiday does not lower an earlier 2. Any working
		// day sets 0 and stops the loop. Example: Saturday then a non-official holiday gives 1,
		// then 2.
		int ret = 0;

		for (int i = 0; i < jours.getBdText().length() / 2; i++) {
			Calendar date = getDate(i);

			int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);

			//On vérifie s'il s'agit d'un samedi ou d'un dimanche
			if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
				ret = 1;
			} else {
				int thisRet = 0;

				//La date a-t-elle été trouvé pour les congés fériés?
				Iterator<Conge_date> iterator = BaseConge_dateDAO.getInstance().getListFromDate(date).iterator();
				if (iterator.hasNext()) {
					Conge_date conge = iterator.next();

					boolean isConge = (conge.getNo_enten().equals("3") || conge.getNo_enten().equals(noEntente));
					if (isConge) {
						isConge = (!modeRmx || conge.getRmx().intValue() == 1);
						if (isConge) {
							isConge = (conge.getNum_etabl().trim().length() == 0 || Vfp.val(conge.getNum_etabl()) == 0 || conge.getNum_etabl().equals(etabl));
							if (isConge) {
								//Officiel (Conge officiet=1)
								thisRet = conge.getOfficiel().intValue() == 0 ? 2 : 1;
							}
						}
					}
				}

				if (thisRet == 2) {
					ret = 2;
				} else if (thisRet == 0) {
					ret = 0;
				} else if (ret != 2) {
					ret = 1;
				}
			}

			// One working day is enough to make the whole group a working-day group.
			if (ret == 0)
				break;
		}

		return ret;
	}

	//Retourne le RcNonOfficiel - null aucun F
	public String getFinSemaineOrFerieCS(String etabl, boolean modeRmx, String noEntente) {
		String ret = null;

		for (int i = 0; i < jours.getBdText().length() / 2; i++) {
			Calendar date = getDate(i);

			int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);

			//On ignore les samedis et les dimanches
			if (dayOfWeek != Calendar.SATURDAY && dayOfWeek != Calendar.SUNDAY) {
				String thisRet = null;
				//La date a-t-elle été trouvée pour les congés fériés?
				Iterator<Conge_date> iterator = BaseConge_dateDAO.getInstance().getListFromDate(date).iterator();
				if (iterator.hasNext()) {
					Conge_date conge = iterator.next();
					boolean isConge = conge.getNo_enten().equals("3") || conge.getNo_enten().equals(noEntente);
					if (isConge) {
						isConge = (!modeRmx || (modeRmx && conge.getRmx().intValue() == 1));
						if (isConge) {
							isConge = (conge.getNum_etabl().trim().length() == 0 || Vfp.val(conge.getNum_etabl()) == 0 || conge.getNum_etabl().equals(etabl));
							if (isConge) {

								//Officiel Conge number=1
								thisRet = (conge.getOfficiel().intValue() == 0) ? conge.getRcnonoff().trim() : null;
							}
						}
					}
				}
				// Overwritten for each weekday and returned as soon as it is non-null, so the
				// earliest matching day wins.
				ret = thisRet;
				if (ret != null)
					return ret;
			}
		}

		return ret;
	}

	/**
	 * The month field joins the tab list only after the mouse has moved over it. The count and fee
	 * fields are never in the list; the count field's traverse listener moves focus to the fee
	 * instead.
	 */
	private void setFocusOrder() {
		List<Control> tempList = new ArrayList<Control>();
		if (isDateCanGetFocus()) {
			tempList.add(date.getControl());
		}

		if (isInvPBaseCanGetFocus()) {
			// quand le prix de base est visible le tab ne doit pas arreter sur l'effacement
			// mais sur le premier element editables
			if (champSuffix.equals("1")) {
				tempList.add(jours.getControl());
			} else {
				tempList.add(invPBase);
			}
		} else {
			tempList.add(jours.getControl());
			tempList.add(code.getControl());
		}

		// setTabList needs an array, so the list is copied.
		Control list[] = new Control[tempList.size()];
		int i = 0;
		for (Control control : tempList) {
			list[i++] = control;
		}
		setTabList(list);
	}

	/**
	 * Remplir la date par déaut si disponible
	 */
	void setDateVisiteDefaut() {
		// Acts only when the month field is empty and a complete default date exists. Example: 5
		// March 2024 gives month "2403" and days "05". The days field is overwritten even if it
		// already has text.
		if (date.getText().trim().length() == 0 && DateText.defaultDate != null) {
			LocalDate dateDefaut = DateText.defaultDate;

			if (dateDefaut.isComplete()) {
				date.setText(StringUtils.right(String.valueOf(dateDefaut.year),2) + StringUtils.leftPad(String.valueOf(dateDefaut.month), 2, '0'));
				jours.setText(StringUtils.leftPad(String.valueOf(dateDefaut.day), 2, '0'));
			}
		}
	}

	/**
	 * Remplir les jours par défaut si disponible
	 */
	public void setJrVisiteDefaut() {
		// Tries the shared default date first. If the days field is still empty, it takes the day
		// of the default date, or today's day when that date is missing or incomplete.
		setDateVisiteDefaut();

		if (jours.getText().trim().length() == 0) {
			LocalDate dateDefaut = DateText.defaultDate;

			if (dateDefaut == null || !dateDefaut.isComplete()) {
				dateDefaut = LocalDate.today();
			}

			jours.setText(StringUtils.leftPad(String.valueOf(dateDefaut.day), 2, '0'));
		}
	}

	private void createChildControl() {
		setBackground(LibPlugin.white);
		FormData fd;

		int ajustPosition = LibPlugin.getAjustedPosition();

		FormLayout formLayout = new FormLayout();
		setLayout(formLayout);
		lineCheck = new MyEnterButton(this, SWT.TOGGLE);
		lineCheck.setSelection(false);
		lineCheck.setToolTipText(CHECK);
		// The toggle is tagged with its own persisted field name, also suffixed per line.
		lineCheck.setData("hibName", "nofield_a" + this.champSuffix);

		fd = FmedxLayout.createFormData(new int[][] { { 0, ajustPosition }, null, { 0, 0 }, null }, null);
		lineCheck.setLayoutData(fd);

		date = new DateVisitesText(this, SWT.BORDER);
		// The flag is checked first, so the tab list is rebuilt only on the first move.
		date.getMyText().addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent event) {
				if (!isDateCanGetFocus()) {
					setDateCanGetFocus(true);
				}
			}
		});
		date.setNotFutur(true);
		// Each field is attached to the right of the previous one, with right edges at 22, 53, 67,
		// 73 and 88 percent of the row width.
		fd =
			FmedxLayout.createFormData(
				new FormAttachment(0, 0),
				null,
				new FormAttachment(lineCheck, 0),
				new FormAttachment(22, 0),
				-1);
		date.setLayoutData(fd);
		// hibernate Object for line
		WidgetObjectSimple wos = new WidgetObjectSimple();
		wos.setHibName("dp_dateV" + this.champSuffix);
		wos.setHibType("s");
		wos.setWObject(date);
		date.getMyText().addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				String text = date.getMyText().getText().trim();
				// Strict "yyMM" check. A valid value pushes year and month into the days field, an
				// invalid one turns red, and an empty one resets the colour.
				String date_pattern = new StringBuffer(4).append("yy").append("MM").toString();
				if (text.length() == 0) {
					date.getMyText().setForeground(null);
				} else if (GenericValidator.isDate(text, date_pattern, true)) {
					date.getMyText().setForeground(null);
					//on ajuste le champ
					jours.setYear(text.substring(0, 2));
					jours.setMonth(text.substring(2, 4));
				} else {
					date.getMyText().setForeground(LibPlugin.red);
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
				setDateVisiteDefaut();
			}
		});

		jours = new JoursVisitesText(this, SWT.BORDER);
		fd =
			FmedxLayout.createFormData(
				new FormAttachment(0, 0),
				null,
				new FormAttachment(date.getControl(), 0),
				new FormAttachment(53, 0),
				-1);
		jours.setLayoutData(fd);
		// hibernate Object for line
		wos = new WidgetObjectSimple();
		wos.setHibName("dp_jrsV" + this.champSuffix);
		wos.setHibType("s");
		wos.setWObject(jours);
		jours.getMyText().addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// The count is the number of day pairs, e.g. "151617" gives 3.
				no.setBdText(String.valueOf(jours.getBdText().length() / 2));

				validNotFuture();
			}

			@Override
			public void focusGained(FocusEvent e) {
				setJrVisiteDefaut();

				// The help panel is shared across the plugin and may be missing or disposed.
				if (FmedxPlugin.stAideDyn != null && !FmedxPlugin.stAideDyn.isDisposed()) {
					FmedxPlugin.stAideDyn.setText(AIDE_JRSTEXT);
				}

				jours.getMyText().selectAll();
			}
		});

		code = new CodeVisitesText(this, SWT.BORDER);
		fd =
			FmedxLayout.createFormData(
				new FormAttachment(0, 0),
				null,
				new FormAttachment(jours.getControl(), 0),
				new FormAttachment(67, 0),
				-1);
		code.setLayoutData(fd);
		// hibernate Object for line
		wos = new WidgetObjectSimple();
		wos.setHibName("dp_codeV" + this.champSuffix);
		wos.setHibType("s");
		wos.setWObject(code);
		code.getMyText().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				setJrVisiteDefaut();
			}

			@Override
			public void focusLost(FocusEvent e) {

				String tempText = code.getMyText().getText().trim();
				if (tempText.length() > 0) {
					// ajouter les zeros si ncessaire
					for (int i = tempText.length() - 5; i < 0; i++) {
						tempText = "0" + tempText;
					}
					code.setBdText(tempText);
					no.setBdText(String.valueOf(jours.getBdText().length() / 2));
				}
			}

		});
		code.getMyText().addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				//Touche ENTER
				if (e.character == '\r') {
					code.setHasOpenSearchView(true);

					BaseSearchView.openView(ActeCodeSearchView.class, code);
				}
			}
		});

		no = new NoVisitesText(this, SWT.BORDER);
		fd =
			FmedxLayout.createFormData(
				new FormAttachment(0, 0),
				null,
				new FormAttachment(code.getControl(), 0),
				new FormAttachment(73, 0),
				-1);
		no.setLayoutData(fd);
		// hibernate Object for line
		wos = new WidgetObjectSimple();
		wos.setHibName("dp_noV" + this.champSuffix);
		wos.setHibType("i");
		wos.setWObject(no);
		// Tab from the count goes straight to the fee, and the default traversal is cancelled.
		no.getMyText().addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				//Tab
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					honor.getMyText().setFocus();
					e.doit = false;
				}
			}
		});

		honor = new HonorVisitesText(this, SWT.BORDER);
		// The widget accepts 10 characters, while the persisted decimal field sets a 6-character
		// limit with 2 decimals.
		honor.getMyText().setTextLimit(10);
		fd =
			FmedxLayout.createFormData(
				new FormAttachment(0, 0),
				null,
				new FormAttachment(no.getControl(), 0),
				new FormAttachment(88, 0),
				-1);
		honor.setLayoutData(fd);

		// hibernate Object for line
		wos = new WidgetObjectSimple();
		wos.setHibName("dp_honV" + this.champSuffix);
		wos.setHibType("d");
		wos.setCharLimit(6);
		wos.setNombreDec(2);
		wos.setWObject(honor);

		delete = new Label(this, SWT.NONE);
		// Falls back to an "X" label if the image lookup throws.
		try {
			delete.setImage(FmedxPlugin.image.get(FmedxPlugin.GIF_SMALL_DELETE));
		} catch (RuntimeException e3) {
			FmedxPlugin.getPlugin().logWarning("createChildControl()", e3);
			delete.setText("X");
		}
		fd =
			FmedxLayout.createFormData(
				new FormAttachment(honor, 0, SWT.TOP),
				new FormAttachment(honor, 0, SWT.BOTTOM),
				new FormAttachment(honor, 0),
				null,
				20);
		delete.setLayoutData(fd);

		more = new Button(this, SWT.ARROW | SWT.UP);
		fd =
		FmedxLayout.createFormData(
		new FormAttachment(honor, 0, SWT.TOP),
		new FormAttachment(honor, 0, SWT.BOTTOM),
		new FormAttachment(delete, 0),
		null,
		16);
		more.setLayoutData(fd);
		more.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				showDetails();
			}
		});


		invPBase = new MyText(this, SWT.BORDER);
		invPBase.setVisible(false);

		// Attached 2000 pixels out, so the field never sits in the visible row even if it is
		// shown.
		fd = FmedxLayout.createFormData(
		new FormAttachment(2000),
		null,
		new FormAttachment(honor,2000),
		null, 0);
		invPBase.setLayoutData(fd);
		// hibernate Object for line
		wos = new WidgetObjectSimple();
		wos.setHibName("dp_pbaseV" + this.champSuffix);
		wos.setHibType("d");
		wos.setWObject(invPBase);

	}

	/**
	 * An up arrow means the details are closed. Opening creates a read-only text on the
	 * grandparent, placed just below this line by mapping the point (0, line height), twice the
	 * line's height, showing the base price with 2 decimals. A second click closes it. Runtime
	 * errors are only logged.
	 */
	void showDetails() {
		try {
			if (more.getAlignment() == SWT.UP) {
				more.setAlignment(SWT.DOWN);

				lblDetails = new Text(getParent().getParent(), SWT.BORDER | SWT.WRAP | SWT.READ_ONLY);
				lblDetails.setBackground(FmedxPlugin.COLOR_DETAILS);
				lblDetails.moveAbove(null);
				lblDetails.forceFocus();

				Point mappedCoord = Display.getDefault().map(this, getParent().getParent(), 0, (int) this.getSize().y);
				lblDetails.setBounds(mappedCoord.x, mappedCoord.y, getSize().x, getSize().y * 2);

				String msg = DETAIL1 + MyNumberUtils.stringFormatNumber(invPBase.getText(), 2);
				lblDetails.setText(msg);
			} else {
				hideDetails();
			}
		} catch (RuntimeException e) {
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
		}
	}
	/**
	 * Acts only while open; the text is disposed and recreated on each opening.
	 */
	private void hideDetails() {
		if (more.getAlignment() == SWT.DOWN) {
			more.setAlignment(SWT.UP);
			lblDetails.setBounds(0, 0, 0, 0);
			lblDetails.dispose();
		}
	}

	@Override
	public void calculeHonoraires(
		Professionnal medecin,
	DepartmentFacturation etablis,
	String typeLieu,
	double multiplicateur) {
		// Does nothing until validCode has filled the base price. An empty code gives a fee of
		// "0".
		if (invPBase.getText().trim().length() != 0) {
			if (code.getText().trim().length() == 0) {
				honor.setText("0");
			} else {
				if (code.isCodeNonSousmis()) {
						// le code non soumis n'est pas multiplie
						multiplicateur=1;
				}
				// Evaluated left to right in double, so the division is not truncated. Example:
				// multiplier 1.0, days "1516" and base 25.50 give 1.0 × 4 / 2 × 25.50 = 51.00. A
				// base price that is not a number throws NumberFormatException.
				double d = multiplicateur * jours.getText().length() / 2 * Double.parseDouble(invPBase.getText());
				String honoraires = MyNumberUtils.doubleToString2Dec(d, 6);
				honor.setText(honoraires);
			}
		}
	}


	@Override
	public CodeBaseText getCode() {
		return code;
	}

	@Override
	public String getMod() {
		return "";
	}


	@Override
	public String validForPlafond(String nam, Professionnal medecin, Calendar ddn, DiagnosticCIM9 diagnostic, String attestNce, String typeLieu) {
		String msg = null;
		msg = super.validForPlafond(nam, medecin, ddn, diagnostic, attestNce, typeLieu);

		return msg;
	}

	/**
	 * Set while the warning box is open, so a nested call during that time shows nothing.
	 */
	private boolean futurmsg = false;

	void validNotFuture() {

		if (!futurmsg) {
			String joursText = jours.getBdText();

			// Today's date as an integer, compared numerically with the yyyyMMdd values built
			// below.
			int now = Integer.parseInt(Vfp.dtos(Calendar.getInstance()));
			boolean future = false;

			for (int i = 0; i < joursText.length() / 2; i++) {
				// "20" + yyMM + day, e.g. "2403" and "15" give "20240315".
				String theDate = "20" + date.getBdText() + joursText.substring(i * 2, i * 2 + 2);
				//prend en compte le 29 fevrier et les mois de 30 jours
				if (GenericValidator.isDate(theDate, "yyyyMMdd",true)) {
					if (now < Integer.parseInt(theDate)) {
						future = true;
						break;
					}
				} else {
					// An impossible day, such as 31 in a 30-day month, triggers the same warning
					// as a future day.
					future = true;	//l'objet n'est pas une date
					break;
				}

			}

			if (future) {
				futurmsg = true;
				MsgBox box = new MsgBox(getShell(), ATTENTION, DATE_FUTURE, null);
				box.setButtonLabels(new String[] { OK });
				box.open();
				futurmsg = false;
			}
		}
	}


	@Override
	public Button getLineCheck() {
		return lineCheck;
	}


	@Override
	public boolean isInvPBaseCanGetFocus() {
		return invPBaseCanGetFocus;
	}


	@Override
	public void setInvPBaseCanGetFocus(boolean invPBaseCanGetFocus) {
		this.invPBaseCanGetFocus = invPBaseCanGetFocus;
	}

	/**
	 * Message shown by validCode when the code is valid but getDate() finds no usable date.
	 */
	public static final String JRS_VISITE =
		Messages.getString("VisitesLineControl.ENTRER_DATE"); //$NON-NLS-1$
	/**
	 * Manual mode or an empty code returns true with no checks. Otherwise each check in order can
	 * end in false, with a message only when withMsg is set. The checks are: a visit code for the
	 * professional's type, a usable date, a weekend code not used on a working day, the common
	 * validation, and the cap check. On success it records the holiday, fills the base price,
	 * computes the fee and returns true. A runtime error is logged and returns false.
	 */
	@Override
	public boolean validCode(DpActePage1Control p1, boolean withMsg) {
		boolean ret = false;

		try {
			if (!p1.isModeManuel() && code.getText().trim().length() != 0) {
				Calendar dateNais = p1.patientActe.txtDateNais.getDateCalendar();

				if (!code.isCodeVisite(p1.getMdtx().getType().toString())) {
					if (withMsg) {
						code.sayMessage(
							DpActePage1Control.LECODE
							+ code.getText().trim()
							+ DpActePage1Control.CODE_PAS_VISITE,
							null);
					}
				} else if (getDate() == null) {
					if (withMsg) {
						code.sayMessage(JRS_VISITE, null);
					}
				} else if (code.isCodeFinDeSemaine() && isFinSemaineOrFerie(p1.infoGeneral.txtEtablissement.getText(), DpActePage1Control.getModeRMX() != 0, p1.infoGeneral.txtProf.getMdtx().getType().toString()) == 0) {
					if (withMsg) {
						code.sayMessage(
							DpActePage1Control.LECODE
							+ code.getText().trim()
							+ DpActePage1Control.EST_SLM_FS,
							DpActePage1Control.FS_MSG_DETAILS);
					}
				} else if (code.validationCommune(p1.getInstance(), getDate() == null ? null : getDate().toCalendar(), withMsg)) {
					String message = null;
					// The cap check runs only when the page reports an old capped entry.
					if (p1.hasOldDpPlafonne()) {
						message = validForPlafond(p1.patientActe.txtInvNam.getBdText(), p1.getMdtx(), dateNais, p1.diagnostic.txtDiagnostic.getDiagnostic(), p1.txtNoAtt.getBdText() + p1.txtNoDp.getBdText(), p1.getTypelieu());
					}

					if (message != null) {
						if (withMsg) {
							code.sayMessage(message, null);
						}
					} else {
						String csConge = getFinSemaineOrFerieCS(p1.infoGeneral.txtEtablissement.getText(), DpActePage1Control.getModeRMX() != 0, p1.infoGeneral.txtProf.getMdtx().getType().toString());
						if (csConge != null) {
							// Adds "A" to the code field only once, keeping its letters in
							// alphabetical order, and appends the holiday code to the notes if it
							// is not already there.
							if (p1.cs.cs.getText().indexOf("A") < 0)
								p1.cs.cs.setText(Vfp.alphaOrder(p1.cs.cs.getText() + "A"));
							if (p1.notes.txtRenseignement.getText().indexOf(csConge) < 0)
								p1.notes.txtRenseignement.setText(p1.notes.txtRenseignement.getText() + " " + csConge);
						}

						// The "BA" base price for this code, professional, place type and visit
						// date must be set before calculeHonoraires, which returns early while it
						// is empty.
						invPBase.setText(StrUtil.decFormat(code.getPBase("BA", p1.getMdtx(), p1.getTypelieu(), getDate() == null ? null : getDate().toCalendar()), 4, 2));

						calculeHonoraires(p1.getMdtx(), p1.getEtabl(), p1.getTypelieu(), p1.getMultiplicateurTotal());

						ret = true;
					}
				}
			} else
				ret = true;
		} catch (RuntimeException e) {
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd: validCodeVisite(VisitesLineControl thisLine = " + this + ", boolean withMsg = " + withMsg + ")", e);
		}

		return ret;
	}

	public boolean isDateCanGetFocus() {
		return dateCanGetFocus;
	}

	/**
	 * The tab order is rebuilt right away, unlike setInvPBaseCanGetFocus, whose callers must call
	 * setFocusOrder themselves.
	 */
	public void setDateCanGetFocus(boolean canGetFocus) {
		dateCanGetFocus = canGetFocus;
		setFocusOrder();
	}
}
