/*
 * Builds a modal shell each time open() is called. Its grid has one column per button: the icon
 * and message, the detail and the subclass area each span the full width, above one button per
 * column. open() runs its own event loop until the shell is disposed. A button press and a window
 * close both go through closingByButton, so btnPressed runs once per open, and buttonSelected
 * carries the result out.
 */
package ca.ralvivio.controls;

import ca.ralvivio.dossier.lib.LibPlugin;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * The program's message box: a title, an icon, a message, an optional detail, an optional area of
 * the subclass (createPersonnalArea) and a row of buttons. open() builds it, so subclasses may set
 * their fields after super(...); it blocks until a button is pressed and returns the button's
 * index. btnPressed(index) runs before the window closes. Enter presses the default button; Esc
 * and the title-bar close press the escape button (the last one unless set).
 */
public class MsgBox {

    private Shell parentShell;
    private Shell shell;
    private String title;
    private Image titleImage;
    private String message;
    private String detail;
    /** A MessageDialog kind: NONE, ERROR, INFORMATION, QUESTION or WARNING. */
    private int imageType = MessageDialog.WARNING;
    private String[] buttonLabels = new String[] { IDialogConstants.OK_LABEL };
    /**
     * One button per label, rebuilt on each open().
     */
    private Button[] buttons;
    /**
     * An index outside the buttons gives no default button and no initial button focus.
     */
    private int defaultIndex = 0;
    /**
     * -1 picks the last button; see getEscapeButton.
     */
    private int escapeButton = -1;
    /** A value a subclass hands back besides the button. */
    private Object returnedValue;
    /**
     * Set once a press or close has been handled, so that press and the Close listener never both
     * call btnPressed.
     */
    private boolean closingByButton;

    /** The index of the button pressed, -1 before; an override of btnPressed may change it. */
    protected int buttonSelected = -1;
    /** Gets the focus when the box opens. */
    protected Control firstFocusControl = null;

    public MsgBox() {
    }

    public MsgBox(Shell shell, String title, String message, String detail) {
        this.parentShell = shell;
        this.title = title;
        this.message = message;
        this.detail = detail;
    }

    /**
     * The parameters of a JFace MessageDialog, then the detail.
     */
    public MsgBox(Shell shell, String title, Image titleImage, String message, int imageType, String[] buttonLabels,
            int defaultIndex, String detail) {
        this(shell, title, message, detail);
        this.titleImage = titleImage;
        this.imageType = imageType;
        this.buttonLabels = buttonLabels;
        this.defaultIndex = defaultIndex;
    }

    /**
     * Shows the box and waits until it is closed.
     *
     * @return the index of the button pressed
     */
    public int open() {
        // Reset so the same box can be opened again. firstFocusControl is cleared here, so a
        // subclass sets it while createPersonnalArea runs.
        buttonSelected = -1;
        closingByButton = false;
        firstFocusControl = null;
        int nbButtons = buttonLabels.length;

        // APPLICATION_MODAL blocks the application's other windows until this one is disposed; a
        // null parentShell gives a top-level shell.
        shell = new Shell(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        if (title != null) {
            shell.setText(title);
        }
        if (titleImage != null) {
            shell.setImage(titleImage);
        }
        shell.setBackground(LibPlugin.white);
        // INHERIT_DEFAULT makes the children show the white background too.
        shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
        // At least one column, so a box with no buttons still lays out its message.
        GridLayout layout = new GridLayout(Math.max(nbButtons, 1), true);
        layout.horizontalSpacing = 10;
        layout.verticalSpacing = 10;
        layout.marginWidth = 10;
        layout.marginHeight = 10;
        shell.setLayout(layout);

        Image image = getImage();
        // The top row is built only when there is something to show: imageType NONE with a null
        // message skips it.
        if (image != null || message != null) {
            Composite top = new Composite(shell, SWT.NONE);
            top.setLayoutData(spanAll());
            GridLayout topLayout = new GridLayout(2, false);
            topLayout.marginWidth = 0;
            topLayout.marginHeight = 0;
            topLayout.horizontalSpacing = 10;
            top.setLayout(topLayout);
            if (image != null) {
                Label lblImage = new Label(top, SWT.NONE);
                lblImage.setImage(image);
                lblImage.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false));
            }
            if (message != null) {
                // Without an icon, the message spans both columns of the top row.
                newWrappedLabel(top, message, image == null ? 2 : 1);
            }
        }
        if (detail != null && detail.length() > 0) {
            newWrappedLabel(shell, detail, Math.max(nbButtons, 1));
        }

        Composite area = new Composite(shell, SWT.NONE);
        area.setLayoutData(spanAll());
        area.setLayout(new FillLayout());
        // The area stays if the subclass returned a control or built anything in it; otherwise it
        // is disposed and leaves no empty row.
        if (createPersonnalArea(area) == null && area.getChildren().length == 0) {
            area.dispose();
        }

        buttons = new Button[nbButtons];
        for (int i = 0; i < nbButtons; i++) {
            final int index = i;
            buttons[i] = new Button(shell, SWT.PUSH);
            buttons[i].setText(buttonLabels[i]);
            GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
            // Each button is at least the standard dialog button width, wider when its label needs
            // more.
            data.widthHint = Math.max(IDialogConstants.BUTTON_WIDTH, buttons[i].computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
            buttons[i].setLayoutData(data);
            buttons[i].addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    press(index);
                }
            });
        }
        if (defaultIndex >= 0 && defaultIndex < nbButtons) {
            shell.setDefaultButton(buttons[defaultIndex]);
        }
        shell.addListener(SWT.Close, new Listener() {
            public void handleEvent(Event event) {
                if (!closingByButton) {
                    // Esc or the title bar: the escape button, then the window closes.
                    closingByButton = true;
                    // With no escape button set and three buttons, this is 2. With no buttons it
                    // is -1.
                    buttonSelected = getEscapeButton();
                    btnPressed(buttonSelected);
                }
            }
        });

        // Packed before centering, so center uses the final size.
        shell.pack();
        center();
        Display display = shell.getDisplay();
        shell.open();
        // The subclass's control wins over the default button for the first focus.
        if (firstFocusControl != null && !firstFocusControl.isDisposed()) {
            firstFocusControl.setFocus();
        } else if (defaultIndex >= 0 && defaultIndex < nbButtons && !buttons[defaultIndex].isDisposed()) {
            buttons[defaultIndex].setFocus();
        }
        // Closing the shell disposes it, which ends this loop and lets open return.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return buttonSelected;
    }

    /**
     * Builds the subclass's part of the box in parent (which fills the width of the box).
     *
     * @return the main control of that part, null for none
     */
    protected Control createPersonnalArea(Composite parent) {
        return null;
    }

    /**
     * Called when a button is pressed, before the box closes.
     */
    protected void btnPressed(int buttonId) {
    }

    private void press(int index) {
        // Ignores clicks that arrive after the box has started closing.
        if (closingByButton) {
            return;
        }
        // Set before btnPressed, so an override can read it or replace it.
        buttonSelected = index;
        btnPressed(index);
        // Set before close, so the Close listener does not call btnPressed a second time.
        closingByButton = true;
        if (shell != null && !shell.isDisposed()) {
            shell.close();
        }
    }

    private Image getImage() {
        int icon;
        // NONE, or any value not handled here, gives no icon and so no icon label.
        switch (imageType) {
            case MessageDialog.ERROR:
                icon = SWT.ICON_ERROR;
                break;
            case MessageDialog.INFORMATION:
                icon = SWT.ICON_INFORMATION;
                break;
            case MessageDialog.QUESTION:
                icon = SWT.ICON_QUESTION;
                break;
            case MessageDialog.WARNING:
                icon = SWT.ICON_WARNING;
                break;
            default:
                return null;
        }
        // Reads the shell's display, so it needs the shell that open() has just made.
        return shell.getDisplay().getSystemImage(icon);
    }

    private GridData spanAll() {
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Spans every button column, with at least one.
        data.horizontalSpan = Math.max(buttonLabels.length, 1);
        return data;
    }

    private void newWrappedLabel(Composite parent, String text, int span) {
        Label label = new Label(parent, SWT.WRAP);
        label.setText(text);
        GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        data.horizontalSpan = span;
        // Wraps at 450 px. A label whose natural width is 800 is held to 450 and grows taller; a
        // short one keeps its own width.
        data.widthHint = Math.min(label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, 450);
        label.setLayoutData(data);
    }

    private void center() {
        Rectangle outer = parentShell != null && !parentShell.isDisposed() ? parentShell.getBounds()
                : shell.getDisplay().getPrimaryMonitor().getBounds();
        Point size = shell.getSize();
        // Centers over the parent, or over the primary monitor when there is none: a 300x200 box
        // over a parent at 100,100 sized 800x600 lands at 350,300.
        shell.setLocation(outer.x + (outer.width - size.x) / 2, outer.y + (outer.height - size.y) / 2);
    }

    public int getButtonSelected() {
        return buttonSelected;
    }

    /**
     * Read when open() builds the box, so a change takes effect on the next open.
     */
    public void setButtonLabels(String[] buttonLabels) {
        this.buttonLabels = buttonLabels;
    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public void setEscapeButton(int escapeButton) {
        this.escapeButton = escapeButton;
    }

    private int getEscapeButton() {
        return escapeButton >= 0 ? escapeButton : buttonLabels.length - 1;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setShell(Shell shell) {
        this.parentShell = shell;
    }

    public void setReturnedValue(Object returnedValue) {
        this.returnedValue = returnedValue;
    }
}
