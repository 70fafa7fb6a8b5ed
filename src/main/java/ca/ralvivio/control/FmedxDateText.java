/*
 * Date entry field that adds to the base calendar text a check for weekend days and days listed in
 * BaseConge_dateDAO, and shows a flagged date with a green background and a tooltip. Only the
 * three-argument constructor wires the listeners. With those listeners, each text change runs
 * isFinSemaineOrFerie and then setBackgroundColor paints the resulting code. The DAO lookup runs
 * only once etabl, noEntente and modeRmx are all set, through the setters or the three-argument
 * isFinSemaineOrFerie. Until then only Saturdays and Sundays are flagged. On focus the whole date
 * is selected.
 */
package ca.ralvivio.control;

import ca.ralvivio.controls.IMaskedText;
import ca.ralvivio.dossier.hibernate.fmedx.Conge_date;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseConge_dateDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.MyControls;
import ca.ralvivio.ofys.ui.controls.calendarcombo.MyCalendarText;
import ca.ralvivio.util1.date.IPartialDate;
import ca.ralvivio.util1.date.LocalDate;

import java.util.Calendar;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class FmedxDateText
	extends
	MyCalendarText
	implements
	IMaskedText
{

	public final static int DEFAULT_WIDTH = LibPlugin.ON_MAC ? 87 : 75;

	public static final String FINSEM = Messages.getString("DateText.FIN_DE_SEMAINE_OU_FERIE"); //$NON-NLS-1$

	public static final String AIDE_DATETEXT = Messages.getString("DateText.AIDE_DATETEXT"); //$NON-NLS-1$

	private String etabl = StringUtils.EMPTY;

	/**
	 * Null until set; while it is null, the no-argument check skips the DAO lookup and flags only
	 * weekends.
	 */
	private Boolean modeRmx = null;

	private String noEntente = StringUtils.EMPTY;

	private Conge_date conge_date = null;

	/** The time of the event that gave the focus, the click's when it came from one. */
	private int focusTime;

	/**
	 * Builds the field without the tab, modify, focus, mouse and disposal listeners that the
	 * three-argument constructor adds.
	 */
	public FmedxDateText(Composite parent, int style)
	{
		super(parent, style);
	}

	public static FmedxDateText getInstance(Composite parent, Integer style)
	{
		// Unboxes style, so a null Integer throws NullPointerException.
		return new FmedxDateText(parent, style.intValue());
	}

	public final void setNombreJourS_A(int nombreJourS_A)
	{
		getTextControl().setNombreJourS_A(nombreJourS_A);
	}

	public final void setNotFutur(boolean notFutur)
	{
		getTextControl().setNotFutur(notFutur);
	}

	public final String getBdText()
	{
		return getTextControl().getBdText();
	}

	/**
	 * When false, setBackgroundColor leaves the background and tooltip untouched and the modify
	 * listener skips the check.
	 */
	protected boolean showFinSem = true;

	public final boolean isShowFinSem()
	{
		return showFinSem;
	}

	public final void setShowFinSem(boolean showFinSem)
	{
		this.showFinSem = showFinSem;
	}

	public void setDate(Calendar date)
	{
		setDate(LocalDate.fromCalendar(date));
	}

	@Deprecated
	public void setBdText(String s)
	{
		// A null or empty string clears the date instead of going through text parsing.
		if (StringUtils.isEmpty(s))
			setDate((IPartialDate) null);
		else
			setText(s);
	}

	public FmedxDateText(Composite parent, int style, final Control nextTabControl)
	{
		super(parent, style, null, false);

		getMyText().addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent te)
			{
				// Key code 9 is Tab: the traversal is vetoed and the focus goes to nextTabControl
				// instead. With a null nextTabControl, normal traversal stays.
				if (nextTabControl != null && te.keyCode == 9)
				{
					te.doit = false;
					nextTabControl.setFocus();
				}
			}
		});

		getMyText().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent arg0)
			{
				// colorBackground is a native SWT resource, so it is released together with the
				// text widget.
				colorBackground.dispose();
			}
		});

		getMyText().addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0)
			{
				if (isShowFinSem())
				{
					int f = isFinSemaineOrFerie();
					setBackgroundColor(f);
				}
			}
		});

		getMyText().addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent arg0)
			{
				if (FmedxPlugin.stAideDyn != null && !FmedxPlugin.stAideDyn.isDisposed())
				{
					FmedxPlugin.stAideDyn.setText(AIDE_DATETEXT);
					FmedxPlugin.stAideDyn.setStyleRanges(MyControls.getStyleRanges(AIDE_DATETEXT));
				}
				// Kept so the mouse listener below can tell the click that gave the focus, which
				// carries the same event time, from later clicks.
				focusTime = arg0.time;
				// The select-all is deferred 10 ms instead of running inside the focus event; the
				// disposal check covers a field closed before the timer fires.
				getControl().getDisplay().timerExec(10, new Runnable() {
					public void run()
					{
						if (!getControl().isDisposed())
						{
							getMyText().selectAll();
						}
					}
				});
			}

			public void focusLost(FocusEvent arg0)
			{
			}
		});

		// Under GTK, releasing the button of the click that gave the focus puts the caret where it
		// was pressed, after the select-all above: typing over the full date was then refused
		getMyText().addMouseListener(new MouseAdapter() {
			private boolean focusClick;

			public void mouseDown(MouseEvent e)
			{
				// Equal times mean this press is the one that moved the focus here.
				focusClick = e.time == focusTime;
			}

			public void mouseUp(MouseEvent e)
			{
				if (focusClick)
					getMyText().selectAll();
			}
		});

	}

	protected final Color colorBackground = new Color(Display.getDefault(), 128, 255, 128);

	/**
	 * Any positive code, 1 or 2, gives the green background and the FINSEM tooltip, but only for a
	 * complete date; a partial or empty date and code 0 restore white with no tooltip.
	 */
	protected void setBackgroundColor(int f)
	{
		if (isShowFinSem())
		{
			if (getDate() != null && getDate().isComplete())
			{
				if (f > 0)
				{
					getMyText().setBackground(colorBackground);
					getMyText().setToolTipText(FINSEM);
				}
				else
				{
					getMyText().setBackground(LibPlugin.white);
					getMyText().setToolTipText(StringUtils.EMPTY);
				}
			}
			else
			{
				getMyText().setBackground(LibPlugin.white);
				getMyText().setToolTipText(StringUtils.EMPTY);
			}
		}

	}

	/**
	 * Returns 0 with no date and 1 for Saturday or Sunday. Otherwise it returns the static check's
	 * code when the stored etabl, noEntente and modeRmx are all present, else 0. That branch
	 * repaints itself, and the modify listener then repaints with the same code.
	 */
	public int isFinSemaineOrFerie()
	{
		if (getDate() == null)
			return 0;

		int ret = 0;
		int dayOfWeek = getDateCalendar().get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY)
		{
			ret = 1;
		}
		else
		{
			if (!StringUtils.isBlank(etabl) && !StringUtils.isBlank(noEntente) && modeRmx != null)
			{
				ret = isFinSemaineOrFerie(getDateCalendar(), etabl, modeRmx.booleanValue(), noEntente);
				setBackgroundColor(ret);
			}
		}
		return ret;
	}

	public int isFinSemaineOrFerie(String etabl, boolean modeRmx, String noEntente)
	{
		// Stores the parameters so that later text changes recheck with them through the
		// no-argument overload.
		this.etabl = etabl;
		this.noEntente = noEntente;
		this.modeRmx = new Boolean(modeRmx);

		int ret = isFinSemaineOrFerie(getDateCalendar(), etabl, modeRmx, noEntente);
		setBackgroundColor(ret);
		return ret;
	}

	/**
	 * Returns 0 for an ordinary weekday, 1 for a weekend day or for a found record whose
	 * getOfficiel is not 0, and 2 for a found record with getOfficiel 0. For example, a Wednesday
	 * with a record whose getOfficiel is 0 gives 2, and a Sunday gives 1 without querying the DAO.
	 */
	public static int isFinSemaineOrFerie(Calendar date, String etabl, boolean modeRmx, String noEntente)
	{
		int ret = 0;
		int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY)
		{
			ret = 1;
		}
		else
		{
			Conge_date conge = BaseConge_dateDAO.getInstance().getListFromDate(
					date, etabl, modeRmx, noEntente);
			if (conge != null)
			{
				ret = conge.getOfficiel().intValue() == 0 ? 2 : 1;
			}
		}
		return ret;
	}

	public String getEtabl()
	{
		return etabl;
	}

	public void setEtabl(String etabl)
	{
		this.etabl = etabl;
	}

	public Boolean getModeRmx()
	{
		return modeRmx;
	}

	public void setModeRmx(Boolean modeRmx)
	{
		this.modeRmx = modeRmx;
	}

	public String getNoEntente()
	{
		return noEntente;
	}

	public void setNoEntente(String noEntente)
	{
		this.noEntente = noEntente;
	}

	public Conge_date getConge_date()
	{
		return conge_date;
	}

	public void setConge_date(Conge_date conge_date)
	{
		this.conge_date = conge_date;
	}

}
