/*
 * Cell editor for a one-character check cell whose value toggles between "X" and a space. A mouse
 * press or the space key flips it, and every other key is blocked. The parent-only constructor
 * also adds auto-tab listeners and shows a help text in the plugin's stAideDyn while the cell has
 * focus.
 */
package ca.ralvivio.fmedx.control.dpautre.celleditor;

import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.MyControls;
import ca.ralvivio.fmedx.control.MyTextCellEditor;
import ca.ralvivio.fmedx.listeners.AutoTabNextModifyListener;
import ca.ralvivio.fmedx.listeners.SelectAllText;
import ca.ralvivio.fmedx.listeners.TabNextAutoKeyListener;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class CheckTextBox extends MyTextCellEditor
{
	static String INFO_CHECK = Messages.getString("CheckTextBox.INFO_CHECK"); //$NON-NLS-1$

	public CheckTextBox()
	{
	}
	/**
	 * Only this constructor adds the auto-tab listeners and the help-text focus listener; the
	 * others just set the text limit.
	 */
	public CheckTextBox(Composite parent)
	{
		super(parent);

		((Text) getControl()).setTextLimit(1);
		((Text) getControl()).addModifyListener(AutoTabNextModifyListener.getInstance());
		((Text) getControl()).addKeyListener(TabNextAutoKeyListener.getInstance());
				
		((Text) getControl()).addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e)
			{
				// The shared help widget may be absent or disposed, so it is checked on focus gain
				// and on focus loss alike.
				if (FmedxPlugin.stAideDyn != null && !FmedxPlugin.stAideDyn.isDisposed())
				{
					FmedxPlugin.stAideDyn.setText(INFO_CHECK);
					FmedxPlugin.stAideDyn.setStyleRanges(MyControls.getStyleRanges(INFO_CHECK));
				}

			}
			public void focusLost(FocusEvent e)
			{
				if (FmedxPlugin.stAideDyn != null && !FmedxPlugin.stAideDyn.isDisposed())
				{
					FmedxPlugin.stAideDyn.setText(""); //$NON-NLS-1$
				}
			}
			
		});
	}
	/**
	 * style is not passed on, and the limit comes from the caller instead of being fixed at 1.
	 */
	public CheckTextBox(Composite comp, int style, int textLimit)
	{
		super(comp);
		((Text) getControl()).setTextLimit(textLimit);
	}

	public CheckTextBox(Composite parent, int style)
	{
		super(parent,  style);
		((Text) getControl()).setTextLimit(1);
	}

	/**
	 * As for native widgets, check box cells should be as small as possible.
	 */
	public CellEditor.LayoutData getLayoutData()
	{
		CellEditor.LayoutData layoutData = super.getLayoutData();
		layoutData.minimumWidth = 6;
		return layoutData;
	}

	/**
	 * Creates the text control and makes a click or the space key toggle
	 * its value between "X" and " ".
	 */
	protected Control createControl(final Composite parent)
	{

		Control c = super.createControl(parent);
		
		c. addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e)
			{
				// The toggle reads the widget text rather than getValue: anything other than "X",
				// even an empty text, becomes "X".
				String val = ""; //$NON-NLS-1$
				if ( ((Text) e.getSource()).getText().equals("X") ) //$NON-NLS-1$
					val = " "; //$NON-NLS-1$
				else
					val = "X"; //$NON-NLS-1$
				
				
				doSetValue(val);
			}
		});
		c.addFocusListener(new SelectAllText());
		
		c.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e)
			{
				String s = String.valueOf(e.character).toUpperCase();
				// Only a space passes. Any other key, Backspace included, is cancelled, so the
				// cell holds nothing but what the toggles set.
				if (" ".indexOf(s) == -1) //$NON-NLS-1$
				{
					e.doit = false;
				}
				else
				{
					// L'appui inverse la valeur
					doSetValue(getValue().equals("X") ? " " : "X"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		});
		
		return c;
		
	}

	/**
	 * Delegates unchanged; both the mouse and key toggles go through it.
	 */
	protected void doSetValue (String s)
	{
		super.doSetValue(s);
	}

}
