/*
 * Money amount field: a composite holding one Text that accepts only digits, one decimal separator
 * and the deletion keys. It allows at most maxNumberBefore digits before the separator and
 * maxNumberAfter after it, 8 and 2 by default. A single TextChangeListener handles Verify, Modify,
 * FocusIn and FocusOut: commas become dots as they are typed, and leaving the field pads the value
 * to two decimals. The fromMe flag is set around every programmatic setText so that the listener
 * ignores its own changes.
 */
package ca.ralvivio.control;

import ca.ralvivio.commonsLang.MyNumberUtils;
import ca.ralvivio.controls.IMaskedText;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class MoneyText
	extends
		Composite
	implements
		IText,
		IMaskedText
{

	final Text myText;

	/**
	 * True only while this class writes the text itself. The listener then skips every event, so
	 * text set through setText is neither filtered nor comma-converted.
	 */
	boolean fromMe;

	final int maxNumberBefore;

	final int maxNumberAfter;

	public static MoneyText getInstance(Composite parent, Integer style)
	{
		return new MoneyText(parent, style.intValue());
	}

	public MoneyText(Composite parent, int style, int maxNumberBefore, int maxNumberAfter)
	{
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		myText = new Text(this, style);
		TextChangeListener list = new TextChangeListener();
		myText.addListener(SWT.Verify, list);
		myText.addListener(SWT.Modify, list);
		myText.addListener(SWT.FocusOut, list);
		myText.addListener(SWT.FocusIn, list);
		fromMe = false;
		this.maxNumberBefore = maxNumberBefore;
		this.maxNumberAfter = maxNumberAfter;
	}

	public MoneyText(Composite parent, int style)
	{
		this(parent, style, 8, 2);
	}

	//  @see ca.ralvivio.control.IText#getText()
	public String getText()
	{
		return myText.getText();
	}

	//	@see ca.ralvivio.control.IText#setText(java.lang.String)
	public void setText(String text)
	{
		fromMe = true;
		myText.setText(text);
		fromMe = false;
	}

	//  @see ca.ralvivio.control.IText#setEnabled(boolean)
	@Override
	public void setEnabled(boolean value)
	{
		myText.setEnabled(value);
		super.setEnabled(value);
	}

	public double getDouble()
	{
		double d = 0;
		// Returns 0 for empty or non-numeric text.
		if (MyNumberUtils.isNumber(getText()))
		{
			d = Double.parseDouble(getText());
		}

		return d;
	}

	protected class TextChangeListener
		implements
			Listener
	{

		public void handleEvent(Event event)
		{
			if (!fromMe)
			{
				if (event.type == SWT.Verify)
				{
					// Characters 8 and 127 are Backspace and Delete, and they always pass.
					if ((event.character == 8) || (event.character == '\u007F'))
					{
						//Pour le backspace
					}
					else if ((event.character >= '0') && (event.character <= '9'))
					{
						int positionDot = myText.getText().indexOf(".");
						// With the caret after the dot, a new decimal digit is refused once
						// maxNumberAfter decimals are present and nothing is selected. For
						// example, in "12.34" the dot is at 2 and 5 - 2 = 3 > 2, so a third
						// decimal is refused.
						if ((positionDot != -1) && (myText.getSelection().x > positionDot))
						{
							if ((myText.getText().length() - positionDot) > maxNumberAfter)
							{
								if (myText.getSelection().x == myText.getSelection().y)
								{
									event.doit = false;
								}
							}
						}
						else
						{
							if (myText.getSelection().x == myText.getSelection().y)
							{
								if (positionDot == -1)
								{
									// Without a dot the whole text is the integer part. With the
									// default of 8, typing into "12345678" gives 8 + 1 > 8 and is
									// refused. A non-empty selection skips the limit.
									positionDot = myText.getText().length();
								}
								if ((positionDot + 1) > maxNumberBefore)
								{
									event.doit = false;
								}
							}
						}
					}
					else if ((event.character == ',') || (event.character == '.'))
					{
						// Only one separator is allowed, and a comma counts here only after Modify
						// has turned it into a dot. A separator is also refused when more than two
						// characters follow the selection; with the caret after the '1' in "1234",
						// three characters follow.
						if (myText.getText().indexOf(".") != -1)
						{
							event.doit = false;
						}
						else
						{
							if ((myText.getText().length() - myText.getSelection().y) > 2)
							{
								event.doit = false;
							}
						}
					}
					else
					{
						event.doit = false;
					}
				}
				else if (event.type == SWT.FocusOut)
				{
					//En sortant du champ, si on n'a pas de nombre avant le '.' on va en ajouter un 
					// zero
					int positionDot = myText.getText().indexOf(".");
					// Empty text or a leading dot gets a 0 in front, so after the padding below ""
					// becomes "0.00" and ".5" becomes "0.50".
					if ((positionDot == 0) || (myText.getText().length() == 0))
					{
						fromMe = true;
						myText.setText("0" + myText.getText());
						fromMe = false;
					}
					positionDot = myText.getText().indexOf(".");
					if ((positionDot == -1) || (positionDot >= myText.getText().length()))
					{
						fromMe = true;
						myText.setText(myText.getText() + ".00");
						fromMe = false;
					}
					else
					{
						// Appends one zero per missing decimal. For "0.5" the dot is at 1, the
						// loop starts at 3 - 1 - 1 = 1 and adds one zero.
						for (int i = (myText.getText().length() - positionDot - 1); i < 2; i++)
						{
							fromMe = true;
							myText.setText(myText.getText() + "0");
							fromMe = false;
						}
					}
					myText.setBackground(LibPlugin.white);
				}
				else if (event.type == SWT.Modify)
				{
					// The caret position is saved before the rewrite and restored after it, so it
					// stays where the user was typing.
					int tempSelect = myText.getSelection().x;
					fromMe = true;
					myText.setText(myText.getText().replaceAll(",", "."));
					fromMe = false;
					myText.setSelection(tempSelect);
				}
				else if (event.type == SWT.FocusIn)
				{
					// Selects everything on entry so typing replaces the whole amount, and keeps
					// the selected colour until FocusOut sets white.
					myText.selectAll();
					myText.setBackground(FmedxPlugin.COLOR_SELECTED_BACKG);
				}
			}
		}
	}

	public Text getMyText()
	{
		return myText;
	}
}
