/*
 * Masked text field built on MyMaskedText that adds tooltip passthrough, a mouse-press hook and a
 * deferred warning dialog for bad input. The mouse listener registered by addListeners sets the
 * SetFocusTimer do-not-fire flag on each press, and removeListeners takes it off again. Callers
 * report a failed entry through sayMessage, optionally setting the message first. The dialog later
 * shows that message or the default one and can send the focus back to the field.
 */
package ca.ralvivio.control;

import ca.ralvivio.controls.IMaskedText;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.ofys.ui.controls.MyMaskedText;
import ca.ralvivio.util.SetFocusTimer;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class FmedxMaskedText
	extends
		MyMaskedText
	implements
		IText,
		IMaskedText
{

	public final static String AVERTISSEMENT = Messages.getString("MaskedText.AVERTISSEMENT");

	public static final String JAI_COMPRIS_ET_JE_VEUX_Y_RETOUNER = Messages.getString("MaskedText.JAI_COMPRIS_ET_JE_VEUX_Y_RETOUNER"); 

	public static final String DACCORD_MAIS_SORS_MEN = Messages.getString("MaskedText.DACCORD_MAIS_SORS_MEN");

	/**
	 * Null means the dialog uses defautErrorValidationMsg. It is reset to null after each dialog,
	 * so a custom message serves for one warning only.
	 */
	public String errorValidationMsg = null;

	public final String defautErrorValidationMsg = Messages.getString("MaskedText.PAS_COMPLETE_CORRECTEMENT"); //$NON-NLS-1$

	public String textValue = "";

	public static FmedxMaskedText getInstance(Composite parent, Integer style, String mask, int validType, int caseType)
	{
		return new FmedxMaskedText(parent, style.intValue(), mask, validType, caseType);
	}

	public FmedxMaskedText(Composite parent, int style, String mask, int validType, int caseType)
	{
		super(parent, style, mask, validType, caseType);

		myText.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e)
			{
				disposeColors();
			}
		});

		// Created before addListeners runs, since that method registers this instance.
		mouseEnter = new TextMouseEnter();

		addListeners();

	}

	/**
	 * Does nothing here; subclasses can override it to free resources when the text widget is
	 * disposed.
	 */
	protected void disposeColors()
	{

	}

	public void addListeners()
	{

		myText.addMouseListener(mouseEnter);
	}

	public void removeListeners()
	{
		myText.removeMouseListener(mouseEnter);
	}

	@Override
	public void setEnabled(boolean value)
	{
		// Enables the inner text as well as the wrapping control.
		myText.setEnabled(value);
		super.setEnabled(value);
	}

	public FmedxMaskedText(Composite parent, int style, String mask)
	{
		this(parent, style, mask, 10, 8);
	}

	public void setToolTipText(String t)
	{
		myText.setToolTipText(t);
	}

	public String getToolTipText()
	{
		return myText.getToolTipText();
	}

	public void setBdText(String bdText)
	{
		setText(bdText);
	}

	/**
	 * Always reports valid unless a subclass overrides it.
	 */
	public boolean isDataValid()
	{
		return true;
	}
	
	public final String getErrorValidationMsg()
	{
		return errorValidationMsg;
	}
	
	public final void setErrorValidationMsg(String errorValidation)
	{
		this.errorValidationMsg = errorValidation;
	}

	protected TextMouseEnter mouseEnter;

	protected class TextMouseEnter
		implements
			MouseListener
	{

		public void mouseDoubleClick(MouseEvent arg0)
		{
			// Rien fait ici
		}

		public void mouseDown(MouseEvent me)
		{
			SetFocusTimer.setDoNotFire(true);
		}

		public void mouseUp(MouseEvent arg0)
		{
			// Rien fait ici
		}
	}

	protected boolean alphaKeyPressed(char eventchar)
	{
		boolean ret = true;
		// True only for lowercase ASCII letters a to z; capitals and digits give false.
		if ((eventchar < 'a') || (eventchar > 'z'))
			ret = false;
		return ret;
	}

	public void sayMessage()
	{
		sayMessage(null);
	}

	public void sayMessage(String errorMsg, String details)
	{
		setErrorValidationMsg(errorMsg);
		sayMessage(details);
	}

	public void sayMessage(final String details)
	{
		// The dialog runs 50 ms later on the default display rather than inside the caller's
		// event.
		Runnable timer = new Runnable() {

			public void run()
			{
				MsgBox msgbox = new MsgBox(LibPlugin.getDefault().getShell(),
						AVERTISSEMENT,
						getErrorValidationMsg() == null ?
								defautErrorValidationMsg : getErrorValidationMsg(),
						details);
				msgbox.setButtonLabels(new String[]{
						JAI_COMPRIS_ET_JE_VEUX_Y_RETOUNER,
						DACCORD_MAIS_SORS_MEN});
				// Button 1, the leave option, is the default. Only choosing button 0 returns the
				// focus to the field, and only if the field still exists.
				msgbox.setDefaultIndex(1);
				msgbox.open();
				setErrorValidationMsg(null);
				if (msgbox.getButtonSelected() == 0 && !myText.isDisposed())
				{
					myText.setFocus();
				}
			}
		};
		Display.getDefault().timerExec(50, timer);

	}

	public Text getMyText()
	{
		// Casts the base control, so this throws ClassCastException if that control is not a Text.
		return (Text) getControl();
	}
}
