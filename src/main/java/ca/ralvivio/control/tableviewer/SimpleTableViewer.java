package ca.ralvivio.control.tableviewer;

import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.util.Vfp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Wraps a JFace TableViewer in a bordered FillLayout composite. Each entry of the model's
 * getColumns() is read as {String name, Integer width, Boolean editable}. When isShowFilterLine()
 * is true, line 0 is a filter row: it is editable in every column, painted yellow, and what is
 * typed in it becomes a column filter.
 */
public class SimpleTableViewer 
{
	private final Composite mainComposite;
	
	protected final TableViewer myTableViewer;

	protected  TableContentList myContent;
	
	/**
	 * Index of the sort column. A sorter is installed only when the index is neither -1 nor past
	 * the last column.
	 */
	protected int columnToSort = 0;
	
	/**
	 * Each entry is {Integer column, String prefix}, with at most one entry per column.
	 * setColumnFilter overwrites an existing entry in place.
	 */
	private final List<Object[]> filterInfo = new ArrayList<Object[]>();
	
	private MyViewerFilter currentFilter;
	
	protected boolean trieInverse = false;
	
	private boolean sortable = true;
	
	protected CellEditor[] editors;
	
	protected final Image checked = FmedxPlugin.image.get(FmedxPlugin.GIF_CHECKED);
	
	protected final Image unchecked = FmedxPlugin.image.get(FmedxPlugin.GIF_UNCHECKED);
	
	protected final Color jaune = LibPlugin.getDefault().getColor(new RGB(255,255,0));
	
	/**
	 * get the sortable state
	 * @return true if it is possible to sort
	 */
	public boolean isSortable()
	{
		return sortable;
	}

	/**
	 * Set the sortable possibility. 
	 * 
	 * @param sortable the new sortable possibility. If false, it is no longer possible to sort by a column.
	 */
	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	/**
	 * Permits to set if the columns of the table are resizable or not. 
	 * Columns with a width of 0 are left untouched.
	 * 
	 * @param resizable. If true, the columns can be resized by the user.
	 */
	public void setAllColumnResizable(boolean resizable)
	{
		TableColumn[] columns = this.getTable().getColumns(); 
	
		for (TableColumn column : columns)
		{
			// A zero-width column is hidden. Leaving it non-resizable also makes selectCell skip
			// it, because navigation only enters resizable columns. So passing false here takes
			// every visible column out of keyboard navigation.
			if (column.getWidth() != 0)
			{
				column.setResizable(resizable);
			}
		}
	}
	
	/**
	 * Give a layout data to the table viewer
	 * 
	 * @param data the layout data
	 */
	public void setLayoutData(Object data)
	{
		mainComposite.setLayoutData(data);
	}
	
	/**
	 * Constructor
	 * 
	 * @param parent : the composite which receive the table
	 * @param style : style of the table (as for a classic composite)
	 * @param content : the content of the table
	 */
	public SimpleTableViewer(Composite parent,int style,TableContentList content)
	{
		// The two-argument constructor has to run first, because setInput needs the viewer and its
		// providers.
		this(parent,style);
		this.setInput(content);
	}
	
	/**
	 * Constructor
	 * 
	 * @param parent : the composite which receive the table
	 * @param style : style of the table (as for a classic composite)
	 */
	public SimpleTableViewer(Composite parent,int style)
	{
		mainComposite = new Composite(parent,SWT.BORDER);
		mainComposite.setLayout(new FillLayout());
		
		// Hash lookup must be enabled before any input is set. It matches elements by
		// equals/hashCode, which for String[] rows means the same array instance. Update, remove
		// and edit calls therefore need the model's own arrays.
		myTableViewer=new TableViewer(mainComposite,style);
		//Pour la comparaison utilise une hashlookup
		myTableViewer.setUseHashlookup(true);
		this.getTable().setLinesVisible(true);
		this.getTable().setHeaderVisible(true);
		
		//set the three method needed
		
		myTableViewer.setCellModifier(new MyCellModifier());
		myTableViewer.setContentProvider(new MyContentProvider());
		myTableViewer.setLabelProvider(new MyLabelProvider());

	}
	
	/**
	 * Give the underlying Table of the viewer.
	 * @return the underlying Table of the viewer.
	 */
	public Table getTable()
	{
		return myTableViewer.getTable();
	}
	
	/**
	 * Give the underlying TableViewer of the SimpleViewer.
	 * @return the underlying TableViewer of the SimpleViewer.
	 */
	public TableViewer getTableViewer()
	{
		return myTableViewer;
	}
	/**
	 * Set the sort column. The table will be sorted by the given col. If trie inverse is true, the
	 * sort is not in the classic order.
	 * @param column
	 * @param trieInverse
	 */
	public void setColumnToSort(int column,boolean trieInverse)
	{
		this.columnToSort = column;
		this.trieInverse = trieInverse;
		// Setting a new sorter makes the viewer re-sort. changeLine relies on this to move an
		// edited row into place.
		if (this.columnToSort != -1 && this.columnToSort < myTableViewer.getTable().getColumnCount())
		{
			myTableViewer.setSorter(new MyViewerSorter());
		}
		else
		{
			myTableViewer.setSorter(null);
		}
		// Requires an input: myContent is read unconditionally. Rows may have been reordered, so
		// row 0 is painted again.
		if (getTable().getItems().length > 0 && myContent.isShowFilterLine())
		{
			//the first line of the table is background yellow
			getTable().getItems()[0].setBackground(jaune);
		}
		setColors();
	}
	
	/**
	 * Set the sort column, keeping the current sort order
	 */
	public void setColumnToSort(int column)
	{
		this.setColumnToSort(column,trieInverse);
	}
	
	
	/**
     * 
     * @param column the column of the filtering
     * @param filterOn the value for filtering
     */
	
	public void setColumnFilter(int column,String filterOn)
	{
		// A null filterOn throws. A blank or whitespace-only value removes the column's filter.
		// Any other value is stored untrimmed and matched as a case-sensitive prefix.
		if (filterOn.trim().compareTo("") == 0)
		{
			//if no value, it is like there is no filter
			
			this.removeColumnFilter(column);
		}
		else
		{
			//we search if there is not already a filter
			
			Object[] ret = searchColumnToFilter(column);
			
			//if not we add it to the list
			
			if (ret == null)
			{
				ret = new Object[2];
				ret[0] = new Integer(column);
				ret[1] = filterOn;
				filterInfo.add(ret);
			}
			else
			{
				//if yes, we change the value
				ret[1] = filterOn;
			}
			
			this.resetFilter();
		}
	}
	/**
	 * remove the filter for a given column
	 * @param column's number of the given column
	 * 
	 */
	public void removeColumnFilter(int column)
	{
		Object[] ret = searchColumnToFilter(column);
		
		if (ret != null)
		{
			filterInfo.remove(ret);
			
			this.resetFilter();
		}
	}
	/**
	 * Remove all filters for the table
	 */
	public void clearAllFilter()
	{
		for(int i = 0;i<myContent.getColumns().length;i++)
		{
			this.removeColumnFilter(i);
		}
	}
	
	/**
	 * Returns the stored entry itself, not a copy, so callers can change its value in place.
	 * Returns null when the column has no filter.
	 */
	protected Object[] searchColumnToFilter(int column)
	{
		Iterator<Object[]> i = filterInfo.iterator();
		
		Object[] ret = null;
		
		while(i.hasNext())
		{
			Object[] next = i.next();
			
			if (((Integer)next[0]).intValue() == column)
			{
				ret = next;
				
				break;
			}
		}
		
		return ret;
		
	}
	
	private void resetFilter()
	{
		// Filters read filterInfo live. A new instance is swapped in so that the viewer filters
		// the rows again.
		if (currentFilter != null)
		{
			myTableViewer.removeFilter(currentFilter);
		}
		
		currentFilter = new MyViewerFilter();
		
		myTableViewer.addFilter(currentFilter);
		
		// Undoes the setVisible(false) that modify applies to the table before it changes a
		// filter.
		getTable().setVisible(true);
	}
	
	/**
	 * called each time the content is reseted
	 */
	public void resetTable()
	{
		// Clearing the input first lets the content provider unsubscribe from the old model.
		myTableViewer.setInput(null);
		
		//delete all children item of table
		
		while(getTable().getChildren().length !=0)
		{
			// Cell editor controls are children of the table. Disposal shrinks the array, so the
			// loop always takes index 0 again.
			getTable().getChildren()[0].dispose();
		}
		
		//delete all column of table
		
		while (getTable().getColumns().length != 0)
		{
			getTable().getColumns()[0].dispose();
		}
	}
	
	/**
	 * this method needs to be called each time the input change
	 */
	
	public void setInput(TableContentList content)
	{
		this.resetTable();
		myTableViewer.setSorter(null);
		filterInfo.clear();
		//input will
		//call the getElements method of the contentProvider
		this.myContent = content;
		this.createColumns();
		myTableViewer.setInput(myContent);
		
		// The default sort is on column 1 with the current direction. With a single-column model
		// no sorter is installed.
		this.setColumnToSort(1);
		
		if (getTable().getItems().length > 0 && myContent.isShowFilterLine())
		{
			//the first line of the table is background yellow
			getTable().getItems()[0].setBackground(jaune);
		}
		this.setColors();
	}
	

	public void dispose()
	{
		clearAllFilter();
	}
	
	private void createColumns()
	{
		//create all columns
		
		Object[][] columns = myContent.getColumns();
		
		//we need a celleditor for all columns to call the 
		//cellModifier
		
		editors = new CellEditor[columns.length];
		
		// Column names are used as cell-modifier properties, so two columns with the same name
		// cannot be told apart.
		String[] columnProperty = new String[columns.length];
		
		MyTableTraverseListener listener = new MyTableTraverseListener();
		
		MyColumnSorterListener colomnSorter = new MyColumnSorterListener();
		
		for (int i=0;i<columns.length;i++)
		{
			//COLONNE
			
			TableColumn col=new TableColumn(myTableViewer.getTable(),SWT.NONE);
			col.setText((String)columns[i][0]);
			// Read back by MyColumnSorterListener to find the column index.
			col.setData("colNb",new Integer(i));
			int width = ((Integer) columns[i][1]).intValue();
			col.setWidth(width);
			if (width == 0)
			{
				col.setResizable(false);
			}
			col.addSelectionListener(colomnSorter);
			
			//we set the cell editors
			//a specific method is called so that subclasses can provide other editors
			
			setCellEditor(editors, i);
			
			// A CheckboxCellEditor has no control, so it gets an apply listener instead of the key
			// and traverse listeners. Editors supplied by setCellEditor must be non-null and,
			// except for checkboxes, must have a control.
			if (editors[i] instanceof CheckboxCellEditor)
			{
				editors[i].addListener(new MyCheckboxListener(i));
			}
			else
			{
				editors[i].getControl().addTraverseListener(listener);
				editors[i].getControl().addKeyListener(listener);
			}
			//A column has a name
			columnProperty[i] = (String) columns[i][0];
		}
		myTableViewer.setColumnProperties(columnProperty);
		myTableViewer.setCellEditors(editors);
		
		getTable().addMouseListener(new MouseAdapter() 
		{
			public void mouseDown(MouseEvent e)
			{
			}
		});
	}
	/**
	 * called in the createColumn() method.
	 * 
	 * By default a text cell editor is created.
	 * 
	 * @param editors : the array of cellEditor which will be modified
	 * @param i : the position of the new cellModifier
	 */
	protected void setCellEditor(CellEditor[] editors,int i)
	{
		// Override point: a subclass must store a non-null editor in editors[i].
		editors[i] = new TextCellEditor(myTableViewer.getTable());
	}
	
	private class MyCellModifier extends TextCellEditor implements ICellModifier
	{
		public MyCellModifier()
		{
			super();
		}
		
		/**
		 * @see ICellModifier#canModify(Object, String)
		 */
		public boolean canModify(Object element, String property) 
		{
			boolean ret = false;

			// Cells of the filter row are always editable. Other cells follow the editable flag of
			// their column.
			if (element.equals(myContent.getLine(0)) && myContent.isShowFilterLine())
			{
				ret = true;
			}
			else
			{
				ret = ((Boolean)myContent.getColumns()[myContent.getColumnNumber(property)][2]).booleanValue();
			}
			
			return ret;
		}
	
		/**
		 * This method should not be called programmaticly by user!
		 * 
		 * @see ICellModifier#getValue(Object, String)
		 */
		public Object getValue(Object element, String property) 
		{
			Object ret;

			int colnb = myContent.getColumnNumber(property);
			
			// A combo editor expects an item index. When no item equals the cell text, it falls
			// back to 0.
			if (myTableViewer.getCellEditors()[colnb] instanceof ComboBoxCellEditor)
			{
				String[] items = ((ComboBoxCellEditor) myTableViewer.getCellEditors()[colnb]).getItems();
				ret = new Integer(0);
				for (int i = 0 ; i < items.length ; i++)
				{		
					if (items[i] != null && items[i].equals(((String[]) element)[colnb]))
					{
						ret = new Integer(i);
						i = items.length;
					}
				}
			
			}
			else if (myTableViewer.getCellEditors()[colnb] instanceof CheckboxCellEditor)
			{
				// Only text equal to "true", ignoring case, gives a checked value.
				ret = new Boolean(((String[]) element)[colnb]);
			}
			else
			{
				ret =	((String[]) element)[colnb];
				System.out.println("ret = " + ret);
			}
			
			return ret;
		}
	
		/**
		 * This method should not be called programmaticly by user!
		 * 
		 * @see ICellModifier#modify(Object, String, Object)
		 */
		public void modify(Object element, String property, Object value) 
		{	
			//Ensure the item is not disposed
			if (element == null || ((Widget)element).isDisposed())
			{
				return;
			}
			
			// The row is identified by its displayed texts, which are looked up in the model, not
			// by the TableItem itself.
			String[] text = new String[myContent.getColumns().length];
				
			for (int i = 0 ; i < text.length ; i++)
			{
				text[i] = ((TableItem)element).getText(i);
			}
			
			int line = myContent.getLineNumber(text);
						
			int column = myContent.getColumnNumber(property);
				
			// Filter values are upper-cased, so typing "ab" keeps only rows whose text starts with
			// "AB". A value from a filter-row cell must be a String.
			if (line == 0 && myContent.isShowFilterLine())
			{		
				value = ((String) value).toUpperCase();
				
				if (text[column].compareTo((String)value) != 0)
				{	
					//the filter line
										
					getTable().setVisible(false);
										
					// The table is hidden while the filter changes.
					setColumnFilter(column,(String) value);
					getTable().setVisible(true);
				}
			}
			
			boolean hasChanged = false;
			
			//we need to change the item
			
			if (value instanceof Integer)
			{
				// An Integer value comes from a combo editor and is an index into its items.
				String newValue = ((ComboBoxCellEditor) myTableViewer.getCellEditors()[column]).getItems()[((Integer) value).intValue()];
				
				if (text[column].equals(newValue)==false)
				{	
					text[column] = newValue;
				
					hasChanged = true;
				}
			}
			else
			{										
				// A Boolean from a checkbox becomes "true" or "false". The model is notified only
				// when the text actually differs.
				if (!text[column].equals(String.valueOf(value))) 
				{
					text[column] = String.valueOf(value);						
					hasChanged = true;
				}
			}
			if (hasChanged)
			{
				myContent.changeLine(line,text);
			}
		}
	}
	
	protected class MyViewerFilter extends ViewerFilter 
	{
		
		public Object[] filter(Viewer viewer, Object parent, Object[] elements)
		{
			Object[] ret = super.filter(viewer,parent,elements);
			
			return ret;
		}
		
		public boolean select(Viewer viewer, Object parentElement, Object element) 
		{
			boolean ret = true;
			
			String[] line = (String[]) element;
			
			// A row passes only if every filtered column starts with its prefix.
			for (int i = 0 ; i < line.length ; i++)
			{
				Object[] filter = searchColumnToFilter(i);
				
				if (filter != null)
				{
					if (line[i].startsWith((String) filter[1]) == false)
					{
						ret = false;
						break;
					}
				}
			}
						
			return ret;
		}
	}
	protected class MyColumnSorterListener extends SelectionAdapter
	{
		
		TableColumn lastSortedColumn;
		
		public void widgetSelected(SelectionEvent e) 
		{
			if (isSortable())
			{
				TableColumn col = (TableColumn) e.widget;

				// A "*" prefix marks the sorted column. The previous column loses its first
				// character. Clicking "Name" twice gives "*Name", then "**Name", then "*Name"
				// again.
				col.setText("*" + col.getText());

				if (lastSortedColumn != null)
				{
					lastSortedColumn.setText(lastSortedColumn.getText().substring(1));
				}

				// Clicking the same column again reverses the order. A different column starts in
				// normal order.
				if (lastSortedColumn == col)
				{
					trieInverse = !trieInverse;
				}
				else
				{
					trieInverse = false;
				}

				setColumnToSort(((Integer)col.getData("colNb")).intValue());

				lastSortedColumn = col;
			}
		}
	}
	
	protected class MyViewerSorter extends ViewerSorter
	{
		public void sort(Viewer viewer, Object[] elements)
		{
			super.sort(viewer,elements);
		}
		
		/**
		 * The filter row sorts first when it is the first argument.
		 */
		public int compare(Viewer viewer, Object e1, Object e2)
		{
			int ret = 0;
		
			if (e1.equals(myContent.getLine(0)) && myContent.isShowFilterLine())
			{
				//the filter line always stays first
			
				ret = -1;
			}
			else if (e2.equals(myContent.getLine(0)) && myContent.isShowFilterLine())
			{
				ret = 1;
			}
			else
			{
				// Rows where either value is null compare as equal.
				if (((Object[])e1)[columnToSort] == null || ((Object[]) e2)[columnToSort] == null)
				{
					ret = 0;  
				}
				else
				{			
					// Rows are compared on the normalized keys below, and trieInverse flips the
					// sign.
					int compareResult = deletePunctuation((String)((Object[]) e1)[columnToSort]).compareTo(deletePunctuation((String)((Object[]) e2)[columnToSort]));
					if (compareResult < 0)
					{
						if (trieInverse)
						{
							ret = 1;
						}
						else
						{
							ret = -1;
						}			
					}
					else if (compareResult > 0)
					{
						if (trieInverse)
						{
							ret = -1;
						}
						else
						{
							ret = 1;
						}
					}
				}
			}
		
			return ret;
		}
		
		private String deletePunctuation(String chaine)
		{
			char[][] tableau = {{'\ufffd','a'},{'\ufffd','e'},{'\ufffd','e'},{'\ufffd','e'},{'\ufffd','e'},
					{'\ufffd','i'},{'\ufffd','c'},{'\ufffd','a'},{'\ufffd','e'},{'\ufffd','e'},{'\ufffd','e'},
					{'\ufffd','e'},{'\ufffd','i'},{'\ufffd','c'}};

			// Lower-cases, applies the replacements in tableau, then upper-cases before
			// Vfp.chrTranPunct. The result is used only as a sort key.
			chaine = chaine.toLowerCase();
			for(char[] curr : tableau)
			{
				chaine = chaine.replace(curr[0],curr[1]);
			}
			return Vfp.chrTranPunct(chaine.toUpperCase());
		}
	}

	protected class MyContentProvider implements IStructuredContentProvider,IViewerActionListener {

		/**
		 * Need to subscribe on the model to be notify of modification of the 
		 * model (element added, element removed, dispose of the space)
		 */
		public void inputChanged(Viewer v, Object oldInput, Object newInput) 
		{
			// Subscribes to the new model and unsubscribes from the old one, so only the current
			// input notifies this provider.
			if (newInput != null)
			{
				((TableContentList) newInput).addChangeListener(this);
			}
			
			if (oldInput != null)
			{
				((TableContentList) oldInput).removeChangeListener(this);
			}
		}
		
		public void dispose()
		{
			
		}
		
		/**
		 * return the elements of the model
		 * called each time we put a new input to the contentProvider
		 */
		public Object[] getElements(Object parent)
		{
			// Ignores parent and reads myContent, which therefore has to be set before the
			// viewer's setInput.
			return myContent.getContent().toArray();
		}
		
		/*****************************************************
		 implements of IViewerActionListener
		 ******************************************************/

		/**
		 * Called when a line is added to the list.
		 * Add the line to the tableviewer
		 */
		
		public void addLine(String[][] ligne)
		{
			//add a new line in the table viewer
		
			myTableViewer.add(ligne);
			
			// The new row may have taken row 0's item, so the filter row is painted again.
			if (getTable().getItems().length > 0 && myContent.isShowFilterLine())
			{
				//the first line of the table is background yellow
				getTable().getItems()[0].setBackground(jaune);
			}
			
			setColors();
		}
		
		/**
		 * Called when a line is removeded from the list.
		 * Remove the line from the tableviewer
		 */
		
		public void removeLine(String[][] ligne)
		{
			
			myTableViewer.remove(ligne);
		}
		
		/**
		 * Called when all the lines are removed.
		 * Refresh the table.
		 */
		
		public void clearAll()
		{
			myTableViewer.refresh();
		}
		
		/**
		 * Called when a line is changed in the model.
		 * Change the line in the table and sort again.
		 */
		
		public void changeLine(String[][] ligne,int noLigne)
		{
			// A null property list refreshes all labels of the row. The sort is then applied
			// again.
			myTableViewer.update(ligne,null);
			
			setColumnToSort(columnToSort);
		}

	}

	/**
	 * Elements are String[] rows, with one string per column.
	 */
	protected class MyLabelProvider implements ITableLabelProvider {

		public String getColumnText(Object element, int columnIndex) 
		{
			return ((String[]) element)[columnIndex];
		}

		public Image getColumnImage(Object element, int columnIndex)
		{
			Image image = null;
			
			// Only checkbox columns get an image, chosen from the cell text "true" or otherwise.
			if (editors[columnIndex]instanceof CheckboxCellEditor)
			{
				if(new Boolean(((String[]) element)[columnIndex]).booleanValue())
				{
					image = checked;
				}
				else
				{
					image = unchecked;
				}
			}
			
			return image;
				
		}
		
		public void addListener(ILabelProviderListener listener) {
			
		}

		public void dispose() {
			
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
			
		}
		
	}
	
	private class MyCheckboxListener implements ICellEditorListener
	{
		
		private final int columnNb;
		
		public MyCheckboxListener(int columnNb)
		{
			this.columnNb = columnNb;
		}
		
		public void cancelEditor() 
		{
			//nothing to do
		}

		public void editorValueChanged(boolean oldValidState, boolean newValidState) {
			
		}
		
		public void applyEditorValue()
		{
		   // Assumes a selected row and reads the first one.
		   TableItem items = getTable().getSelection()[0];

		   String[] line = new String[myContent.getColumns().length];
		   String[] newLine = new String[myContent.getColumns().length];;
		   
		   for (int i = 0 ; i < line.length; i++)
		   {
		   	   line[i] = items.getText(i);
		   	   newLine[i] = items.getText(i);
		   }

		   // The checkbox value is stored as the text "true" or "false".
		   newLine[columnNb] = String.valueOf(((Boolean)myTableViewer.getCellEditors()[columnNb].getValue()).booleanValue());

		   myContent.changeLine(myContent.getLineNumber(line), newLine);
		}
	}
	
	protected class MyTableTraverseListener extends KeyAdapter implements TraverseListener
	{
		public void keyTraversed(TraverseEvent e)
		{
			int currentLine= getTable().getSelectionIndex();

			int currentCol=getCellColumnNb((Control)e.getSource());
			
			switch(e.detail){
				case SWT.TRAVERSE_TAB_PREVIOUS:
					selectCell (currentCol,currentLine,SWT.LEFT);
					break;
				case SWT.TRAVERSE_TAB_NEXT:
					selectCell (currentCol,currentLine,SWT.RIGHT);
					// Stops SWT's own tab traversal, so focus stays in the table editors.
					e.doit=false;
					break;
				default:
					break;
			}
		}
		
		public void keyPressed(KeyEvent e)
		{
			//the combobox events are not redefined
			if(!(e.getSource() instanceof CCombo))
			{
				int currentLine= getTable().getSelectionIndex();
				int currentCol= getCellColumnNb((Control)e.getSource());
			
				switch(e.keyCode){
					case SWT.ARROW_UP:
						selectCell (currentCol,currentLine,SWT.UP);
						break;
					case SWT.ARROW_DOWN:
						selectCell (currentCol,currentLine,SWT.DOWN);
						break;
					default:
						break;
				  }
			  }
		}
	}
	
	 /**
     * Afin de savoir où on est dans les composants de la table, chaque
     * cellule est référencée par un des cellEditors
     * @param cell : composant cellEditor 
     * @return L'indice de position de la colonne
     */
	 
	   protected int getCellColumnNb(Control cell)
	    {
	    	// Returns -1 when the control belongs to no cell editor.
	    	int ret = -1;
		    
	    	for (int i=0;i<myTableViewer.getCellEditors().length;i++)
	    	{
	    		if (myTableViewer.getCellEditors()[i].getControl() == cell)
		    	{
	    			ret = i;
			    	i = myTableViewer.getCellEditors().length;
		    	}
	    	}
		    
	    	return ret;
	    }
	   
	    /**
	     * Selectione le composant qui est dans une autre ligne ou colonne en fonction des touches du clavier
	     * @param column : numéro de colonne où l'on est avant changement de selection
	     * @param line: numéro de ligne où l'on est avant changement de sélection
	     * @param direction : direction du curseur (SWT.UP, SWT.DOWN, SWT.LEFT ou SWT.RIGHT)
	     */
	    public void selectCell (int column,int line,int direction)
	    {	   
	    	// RuntimeExceptions, such as an empty selection, are logged and navigation stops.
	    	try
	    	{
		    	switch(direction) {
		    		case SWT.UP:
		    			line--;//Modif en ligne prec
		    			break;
		    		case SWT.DOWN:
		    			line++;//Modif ligne suivante
		    			break;
		    		case SWT.LEFT:
		    			column--;//Modif comp prec
		    			break;
		    		case SWT.RIGHT:
		    			column++;//Modif comp suivante
		    			break;
		    		default:
		    			break;
		    	}  
		    	  
		    	// Past the first or last row, a RIGHT move wraps to the filter row when there is
		    	// one. Otherwise editing is cancelled.
		    	if (line>=0 && line < getTable().getItemCount())
		    	{
		    		// The target must stay within one row of the selection. Otherwise the search
		    		// for an editable cell stops there.
		    		if (line-getTable().getSelectionIndex()>-2 && line-getTable().getSelectionIndex()<2)
		    		{
			    		if (column < myContent.getColumns().length)
			    		{
			    			if (column > -1)
			    			{
			    				boolean canModify = false;

			    				if (line == 0 && myContent.isShowFilterLine())
			    				{
			    					canModify = true;
			    				}
			    				else
			    				{
			    					canModify = ((Boolean) myContent.getColumns()[column][2]).booleanValue();
			    				}
			    				
			    				// Non-editable and hidden (non-resizable) cells are skipped by
			    				// moving again in the same direction.
			    				if  (canModify && getTable().getColumns()[column].getResizable())
			    				{
			    					
			    					if (line != getTable().getSelectionIndex())
			    					{
			    						getTable().setSelection(line);
			    					}
			    					getTableViewer().getTable().showColumn(getTableViewer().getTable().getColumn(column));
			    					// editElement needs the model's own array, found through
			    					// getContentLineFromTableItem.
			    					getTableViewer().editElement(getContentLineFromTableItem(getTable().getSelection()[0]),column);
			    				}
			    				else
			    				{
			    					selectCell(column,line,direction);
			    				}
			    			}
			    			else
			    			{
			    				// Moving left past column 0 continues at the last column of the
			    				// previous row, since the next step decrements the column.
			    				selectCell (myContent.getColumns().length,line-1,direction);
			    			}
			    		}
			    		else
		    			{
		    				// Past the last column, moves to column -1 of the next row. With 3
		    				// columns, a TAB from column 2 of row 2 gives column 0 of row 3.
		    				selectCell(-1,line+1,direction);
		    			}
		    		}
		    		else
		    		{			          
		    			if (direction == SWT.RIGHT && myContent.isShowFilterLine())
		    			{
		    				selectCell(-1,0,direction);
		    			}
		    			else
		    			{
		    				getTableViewer().cancelEditing();
		    				getTable().setSelection(line-1);
		    			}
		    		}
		    	}
		    	else
		    	{
		    		if (direction == SWT.RIGHT && myContent.isShowFilterLine())
	    			{
		    			getTable().select(0);
		    			selectCell(-1,0,direction);
	    			}
		    		else
		    		{
		    			getTableViewer().cancelEditing();
		    			getTable().setSelection(line-1);
		    		}
		    	}
	    	}
	    	catch (RuntimeException e)
	    	{
	    		FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
	    	}
	    }
	    
	    public String[] getContentLineFromTableItem(TableItem item)
	    {
	    	String[] line = new String[myContent.getColumns().length];
	    	
	    	for (int i = 0 ; i < line.length; i++)
			{
				line[i] = item.getText(i);
			}
	    	
	    	// Returns the model's instance, which identity-based hash lookup needs.
	    	return myContent.getLine(myContent.getLineNumber(line));
	    }
	    
	    public TableContentList getContent()
	    {
	    	return myContent;
	    }
	    
	    /**
	     * Hook for subclasses. It runs after an input is set, after sorting and after rows are
	     * added.
	     */
	    protected void setColors()
	    {
	    	
	    }
}
