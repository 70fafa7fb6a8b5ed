/*
 * A read-only text field with an arrow button that opens a multi-column pick list over the parent
 * shell. Rows are stored column by column through addItem. Each opening builds a fresh Table, and
 * createItems fills it from those lists. Picking a row with a double-click, space or Enter copies
 * every cell into myText data under the keys "0", "1", … and shows the first cell. currentItem
 * keeps the row index so the next opening preselects it, and the table is disposed once a row is
 * picked, focus is lost or the shell gets a mouse-down.
 */
package ca.ralvivio.control;

import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.listeners.TableTraverseListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class MultiColCombo extends Composite implements IText {
    private static final String MYTEXT_TOOLTIP = Messages.getString("MultiColCombo.CLIQUEZ_LA_FLECHE"); //$NON-NLS-1$
    private static final String MYTABLE_TOOLTIP = Messages.getString("MultiColCombo.DOUBLECLIQUEZ"); //$NON-NLS-1$
    
    public Text myText;

    Table myTable;

    public Button myButton;

    /**
     * Number of rows added so far; it matches the size of every list in items.
     */
    private int nbItem;

    private int currentItem;

    /**
     * One list per column; row i is items[j].get(i) for each column j.
     */
    @SuppressWarnings("unchecked")
	private List<String>[] items;

    /**
     * Each entry holds a header text and a width given as a percent of this control's width; the
     * width is read with parseInt, so a non-numeric value throws NumberFormatException.
     */
    protected String[][] column;

    final Shell shell;

    /**
     * Popup width as a percent of this control's width: each column's percent plus 5, plus 25 more
     * per column on macOS.
     */
    private int totalWidth;

    @SuppressWarnings({ "unchecked", "deprecation" })
	public MultiColCombo(Composite parent, int style, String[][] column) {
        super(parent, style);
        this.shell = parent.getShell();

        this.column = column;
        
        nbItem = 0;
        totalWidth = 0;
        items = new ArrayList[column.length];
        boolean OnMac = (System.getProperty("os.name").toLowerCase().indexOf("mac") > -1? true: false); //$NON-NLS-1$ //$NON-NLS-2$
        for (int i = 0; i < column.length; i++) {
            items[i] = new ArrayList<>();
            // Example on a non-Mac system: columns of 40 and 50 give 45 + 55 = 100.
            totalWidth += Integer.parseInt(column[i][1])+5;  
            if (OnMac)
            	totalWidth += 25;
        }
        // The floor of 100 keeps the popup at least as wide as the control.
        if (totalWidth < 100) totalWidth = 100;
         
        createChild();
    }

    public void setEnabled(boolean value) {
    	// The button and text are switched directly, as well as the composite itself.
    	myButton.setEnabled(value);
    	myText.setEnabled(value);

    	super.setEnabled(value);
    }

    private void createChild() {
        FormLayout layout = new FormLayout();
        this.setLayout(layout);

        myButton = new Button(this, SWT.BORDER | SWT.ARROW);
        myButton.setAlignment(SWT.DOWN);
        FormData data = new FormData();
        data.top = new FormAttachment(0, 0);
        data.right = new FormAttachment(100, 0);
        myButton.setLayoutData(data);

        myButton.addSelectionListener(new SelectionAdapter() {
        	@Override
		    public void widgetSelected(SelectionEvent e) {
                showSelectionShell();
            }
        });

        myText = new Text(this, SWT.BORDER);
        myText.setEditable(false);
        myText.setBackground(LibPlugin.white);

        data = new FormData();
        data.left = new FormAttachment(0, 0);
        // Leaves 11 pixels at the right for the arrow button, which is attached to the right edge.
        data.right = new FormAttachment(100, -11);
        myText.setLayoutData(data);
        myText.setToolTipText(MYTEXT_TOOLTIP);
        
        myText.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent ke) {
				// Enter, space or F9 open the popup by firing the button's Selection listeners,
				// and doit = false keeps the key out of the text.
				if (ke.character == '\r' || ke.keyCode == ' ' || ke.keyCode == SWT.F9) {
					ke.doit = false;
					myButton.notifyListeners(SWT.Selection, new Event()); 
				}
			}

			public void keyReleased(KeyEvent ke) {
			}
		});
    }

    void showSelectionShell() {
        // A new table is built at each opening as a child of the shell rather than of this
        // composite, so it can overlap other widgets once moveAbove(null) raises it.
        myTable = new Table(shell, SWT.FULL_SELECTION | SWT.SINGLE | SWT.BORDER);
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.horizontalAlignment = SWT.FILL;
        data.verticalAlignment = SWT.FILL;
        myTable.setLayoutData(data);

        myTable.setHeaderVisible(true);
        myTable.setLinesVisible(true);
        myTable.setToolTipText(MYTABLE_TOOLTIP);
        myTable.addMouseListener(new MouseAdapter() {
            @Override
			public void mouseDoubleClick(MouseEvent arg0) {
                // Firing Selection first stores the selected row in myText data, so key "0" is
                // current before it is shown; with no selection the previous data is kept.
                myTable.notifyListeners(SWT.Selection, new Event()); 
                if (myText.getData("0") != null) myText.setText((String) myText.getData("0")); //$NON-NLS-1$ //$NON-NLS-2$
                myTable.setSize(0, 0);
                myTable.dispose();
                myText.setFocus();
            }
        });

        myTable.addSelectionListener(new SelectionAdapter() {
            @Override
			public void widgetSelected(SelectionEvent e) {
                // Stores -1 when no row is selected; the data copy below only runs for a real row.
                setCurrentItem(((Table) e.widget).getSelectionIndex());
                if (((Table) e.widget).getSelectionIndex()>-1) {
                	for (int i = 0; i < column.length; i++) {
                		myText.setData(String.valueOf(i), ((Table) e.widget).getSelection()[0].getText(i));
                	}
                }
            }
        });

        myTable.addFocusListener(new FocusAdapter() {
            @Override
			public void focusLost(FocusEvent e) {
                myTable.setSize(0, 0);
                myTable.dispose();
                myText.setFocus();
            }
        });

        myTable.addTraverseListener(TableTraverseListener.getInstance());
        myTable.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent ke) {
				if (ke.keyCode==' ' || ke.character == '\r') {
					ke.doit= false;
	                myTable.notifyListeners(SWT.Selection, new Event()); 
	                if (myText.getData("0") != null) myText.setText((String) myText.getData("0")); //$NON-NLS-1$ //$NON-NLS-2$
	                myTable.setSize(0, 0);
	                myTable.dispose();
	                myText.setFocus();
				}
			}

			public void keyReleased(KeyEvent ke) {

			}
		});
        
        myTable.moveAbove(null);
        
        // Example: a 200-pixel control with totalWidth 100 gives 200; it is then clamped to the
        // room left in the shell to the right of and below the control.
        int width  = (int)((double)this.getBounds().width*totalWidth/100);
        int height = 200;
        
        if (width>shell.getBounds().width-Display.getDefault().map(this, shell, 0, 0).x) width = shell.getBounds().width-Display.getDefault().map(this, shell, 0, 0).x;
        if (height>shell.getBounds().height-Display.getDefault().map(this, shell, 0, 0).y) height = shell.getBounds().height-Display.getDefault().map(this, shell, 0, 0).y;
        
        // map(this, shell, 0, 0) gives the control's top-left corner in shell coordinates, so the
        // table opens over the control, 25 pixels narrower and shorter than the computed size.
        myTable.setBounds(Display.getDefault().map(this, shell, 0, 0).x, Display.getDefault().map(this, shell, 0, 0).y, width-25, height-25);
        
        createItems();
        
        // Preselects the row last stored in currentItem and scrolls it into view.
        myTable.setSelection(getCurrentItem());
        myTable.showSelection();
        
        // A one-shot listener that removes itself on the first mouse-down on the shell; the
        // disposed check covers a table that was already closed by a pick or by focus loss.
        shell.addMouseListener(new MouseAdapter() {
        	@Override
			public void mouseDown(MouseEvent e) {
        		if (myTable!=null && !myTable.isDisposed()) {
	                myTable.setSize(0, 0);
		            myTable.dispose();
        		}
        		shell.removeMouseListener(this);
        	}
        });

        myTable.forceFocus();
    }

    public void addItem(String[] item) {
        // Rows whose length differs from the column count are dropped, so every list keeps the
        // same size.
        if (item.length == column.length) {
            for (int i = 0; i < item.length; i++) {
                items[i].add(item[i]);
            }
            nbItem++;
        }
    }

    /**
     * Finds the first row whose cell in colNo equals text. On a match it shows that row's first
     * cell and stores all its cells; on a miss it clears the text and every data key to "".
     * Example: with rows {"A","1"} and {"B","2"}, setCurrentItem(1, "2") shows "B" and sets
     * currentItem to 1.
     */
    public void setCurrentItem(int colNo, String text) {
    	boolean foundIt = false;
    	// Reset first so a miss leaves row 0 as the current item.
    	setCurrentItem(0);
    	for (int i = 0; i < nbItem ; i++) {
    		String[] item = getItem(i);
    		if (item[colNo].compareTo(text)==0) {
    			myText.setText(item[0]);
                for (int j = 0; j < column.length; j++) {
            		myText.setData(String.valueOf(j), item[j]);
            	}
    			setCurrentItem(i);
    			foundIt = true;
    			break;
    		}
    	}
    	if (!foundIt) {
    		myText.setText("");
            for (int j = 0; j < column.length; j++) {
        		myText.setData(String.valueOf(j), "");
        	}
    	}
    }
    
    public String[] getItem(int itemIndex) {
        // itemIndex must be below nbItem, or the list lookup throws IndexOutOfBoundsException.
        String[] ret = new String[column.length];
        for (int i = 0; i < column.length; i++) {
        	ret[i] = items[i].get(itemIndex);
        }
        return ret;
    }

    private void createItems() {
        for (final String[] element : column) {
            TableColumn col = new TableColumn(myTable, SWT.BORDER);
            col.setText(element[0]);
            // Example: a control 200 pixels wide with a width of "40" gives an 80-pixel column.
            col.setWidth((int) ((double) getSize().x * Integer.parseInt(element[1]) / 100));
        }

        for (int i = 0; i < nbItem; i++) {
            TableItem item = new TableItem(myTable, SWT.BORDER);
            item.setText(getItem(i));
        }
    }

    @SuppressWarnings({"unchecked","deprecation"})
	public void removeAll() {
        // Only the rows are cleared; currentItem and the values stored in myText are kept.
        items = new ArrayList[column.length];
        for (int i = 0; i < column.length; i++) {
            items[i] = new ArrayList<>();
        }
        nbItem = 0;
    }

	public final int getCurrentItem() {
		return currentItem;
	}

	public final void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}
    
    public String getText() {
    	return null;
    }
    public void setText(String bdText) {  
    }
}
