/*
 * Lets the user pick one two-column row from a list, with a text box above it that filters the
 * rows as the user types. Two tables share the same area and only one is visible at a time:
 * dataTable shows the full dataArray, and dataFilterTable shows dataFilteredArray, which
 * StrUtil.getFilterArr builds from the typed text. Keystrokes and edits in the filter box fire a
 * hidden button whose listener rebuilds the filtered table, while arrow keys, Tab and Enter are
 * sent to the active table or to okPressed. Each row selection stores columns 0 and 1 in
 * selectedItem, which okPressed hands back to SelectListData.
 */
package ca.ralvivio.util;

import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.listeners.LabelListener;
import ca.ralvivio.fmedx.listeners.TableListener;
import ca.ralvivio.fmedx.listeners.UcaseVerifyListener;
import ca.ralvivio.fmedx.listeners.selectList.SelectListMouseListener;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class SelectListDialog extends TitleAreaDialog {
  
  private static final String MOTS_POUR_LE_FILTRE_DE_RECHERCHE_MINIMUM_DE_3_LETTRES = Messages.getString("SelectListDialog.MOTS_POUR_LE_FILTRE_DE_RECHERCHE_MINIMUM_DE_3_LETTRES"); //$NON-NLS-1$
  private static final String CLIQUEZ_POUR_RECHARGER = Messages.getString("SelectListDialog.CLIQUEZ_POUR_RECHARGER"); //$NON-NLS-1$
  private static final String AJOUTER = Messages.getString("SelectListDialog.AJOUTER"); //$NON-NLS-1$
  private static final String CLIQUEZ_POUR_AJOUTER_UN_ITEM_A_LA_LISTE = Messages.getString("SelectListDialog.CLIQUEZ_POUR_AJOUTER_UN_ITEM_A_LA_LISTE"); //$NON-NLS-1$
  private static final String ANNULER = Messages.getString("SelectListDialog.ANNULER"); //$NON-NLS-1$
  private static final String OK = Messages.getString("SelectListDialog.OK"); //$NON-NLS-1$

  /**
   * Last filter text applied by the hidden filter button; the filter handler returns at once when
   * the trimmed text equals it.
   */
  private String filterString="jfg8390ug 4g4jw"; //$NON-NLS-1$

  Text filter;
  
  SelectListData listData;
  
  /**
   * Whichever of dataTable or dataFilterTable is shown; arrow-key moves from the filter box act on
   * it, and newSetSelectedItem reads its rows.
   */
  private Table activeTable;
  Table dataTable;
  private Table dataFilterTable;
  
  /**
   * True while dataFilterTable is the shown table; addDataTable fills from dataArray only when
   * this is false and loadAll is true.
   */
  private boolean filterOn;
  
  private String[][] dataArray;                // Contain all the data to search into with the filter.
  private String[][] dataFilteredArray = null; // Contain the subset of data coming from a filter (search).
  
  /**
   * Copied from SelectListData; when true the full list is shown at start and short filter text is
   * accepted, when false only filtered rows are ever shown.
   */
  private boolean loadAll;
  
  /**
   * Columns 0 and 1 of the last selected row; null until a row is selected, and passed on as is by
   * okPressed.
   */
  private String[] selectedItem;

  private Button bOk;

  private Button bCancel;

  /**
   * Must be set before the refresh button is used, since its handler reloads the list data through
   * it.
   */
  private SelectListMouseListener selectListMouseListener;

  public final Text getFilter() {
    return this.filter;
  }

  public final void setFilter(Text filter) {
    this.filter = filter;
  }

  public final Table getDataFilterTable() {
    return this.dataFilterTable;
  }

  public final void setDataFilterTable(Table dataFilterTable) {
    this.dataFilterTable = dataFilterTable;
  }

  public final Table getDataTable() {
    return this.dataTable;
  }

  public final void setDataTable(Table dataTable) {
    this.dataTable = dataTable;
  }

  public final SelectListData getListData() {
    return this.listData;
  }

  public final void setListData(SelectListData listData) {
    this.listData = listData;
  }

  public final boolean isLoadAll() {
    return this.loadAll;
  }

  public final void setLoadAll(boolean loadAll) {
    this.loadAll = loadAll;
  }

  public final String[] getSelectedItem() {
    return this.selectedItem;
  }

  public final void setSelectedItem(String[] selectedItem) {
    this.selectedItem = selectedItem;
  }

  public final Table getActiveTable() {
    return this.activeTable;
  }

  public final void setActiveTable(Table activeTable) {
    this.activeTable = activeTable;
  }

  public final String[][] getDataArray() {
    return this.dataArray;
  }

  public final void setDataArray(String[][] dataArray) {
    this.dataArray = dataArray;
  }

  public final String[][] getDataFilteredArray() {
    return this.dataFilteredArray;
  }

  public final void setDataFilteredArray(String[][] dataFilteredArray) {
    this.dataFilteredArray = dataFilteredArray;
  }

  /**
   * Rebuilds the subset from the full dataArray each time, so each new filter starts from all rows
   * rather than narrowing the previous subset.
   */
  public final void setDataFilteredArray(String filterString) {
    this.dataFilteredArray = StrUtil.getFilterArr(getDataArray(), filterString);
  }

  /**
   * Besides dropping the subset, resets the remembered filter text to a placeholder so the next
   * filter pass is not skipped as unchanged.
   */
  public final void setDataFilteredArrayNull() {
    this.dataFilteredArray = null;
    setFilterString("qw#e$rty_%poiu"); //$NON-NLS-1$
  }

  public final boolean isFilterOn() {
    return this.filterOn;
  }

  public final void setFilterOn(boolean filterOn) {
    this.filterOn = filterOn;
  }

  public final String getFilterString() {
    return this.filterString;
  }

  public final void setFilterString(String filterString) {
    this.filterString = filterString;
  }

  /**
   * Only snapshots the data and loadAll from listData; widgets are built later in createContents.
   */
  public SelectListDialog(Shell parentShell, SelectListData listData) {
    super(parentShell);
    setListData(listData);
    setDataArray(listData.getDataArray());
    setLoadAll(listData.isLoadAll());
  }
  
  /**
   * Sets the shell's image, layout and title.
   */
  @Override
  protected void configureShell(Shell newShell) {
    if (getDefaultImage() != null)
      newShell.setImage(getDefaultImage());
    newShell.setLayout(FmedxLayout.createFormLayout());
    newShell.setText(listData.getWindowsTitle());
  }

  @Override
  protected final Control createContents(Composite parent) {

    Composite dialogArea = new Composite(parent, SWT.NONE);
    FormData formData = FmedxLayout.createFormData(
        new int[][] { new int[] { 0, 0 }, new int[] { 100, 0 }, new int[] { 0, 0 }, new int[] { 100, 0 } }, null);
    dialogArea.setLayoutData(formData);
    dialogArea.setLayout(FmedxLayout.createFormLayout());


    Composite inArea = new Composite(dialogArea, SWT.NONE);
    formData = FmedxLayout.createFormData(new int[][] { new int[] { 0, 0 }, new int[] { 100, 0 }, new int[] { 0, 0 }, new int[] { 100, 0 } },
        null);
    // The list area gets a fixed size from SelectListData, and getInitialSize derives the dialog
    // size from it.
    formData.height=getListData().getFdHeight();
    formData.width=getListData().getFdWidth();
    inArea.setLayoutData(formData);
    inArea.setLayout(FmedxLayout.createFormLayout());
    inArea.setFont(parent.getFont());
    
    final Composite compFilter = new Composite(inArea, SWT.NONE);
    formData = FmedxLayout.createFormData(new int[][] { new int[] { 0, 0 }, null, new int[] { 0, 0 }, new int[] { 100, 0 } }, null);
    compFilter.setLayoutData(formData);
    FormLayout formLayout = FmedxLayout.createFormLayout();
    compFilter.setLayout(formLayout);

    filter = new Text(compFilter, SWT.BORDER | SWT.LEFT);
    filter.addVerifyListener(new UcaseVerifyListener());
    filter.setToolTipText(MOTS_POUR_LE_FILTRE_DE_RECHERCHE_MINIMUM_DE_3_LETTRES);
    formData = FmedxLayout.createFormData(new int[][] { new int[] { 0, 0 }, null, new int[] { 0, 0 }, new int[] { 100, -60 } },
        null);
    filter.setLayoutData(formData);
    // Focus starts in the filter box so typing filters at once.
    filter.setFocus();

    // Never shown; it only serves as a shared target for Selection events so that key presses and
    // text changes in the filter box run the same filtering handler.
    final Button bFilter = new Button(compFilter, SWT.PUSH | SWT.CENTER);
    bFilter.setVisible(false);

    Button bRefresh = new Button(compFilter, SWT.PUSH | SWT.CENTER);
    bRefresh.setVisible(true);
    bRefresh.setImage(FmedxPlugin.image.get(FmedxPlugin.GIF_REFRESH));
    bRefresh.setToolTipText(CLIQUEZ_POUR_RECHARGER);
    formData = FmedxLayout.createFormData(new int[][] { new int[] { 0, 0 }, null, null, new int[] { 100, 0 } },
        new FormObjectPosition(filter, 0, 0));
    bRefresh.setLayoutData(formData);
    
    // Both tables are stacked in this one composite with the same attachments; visibility decides
    // which one the user sees.
    Composite forTables = new Composite(inArea, SWT.NONE);
    formLayout = FmedxLayout.createFormLayout();
    forTables.setLayout(formLayout);
    formData = FmedxLayout.createFormData(new int[][] { null, new int[] { 100, -40 }, new int[] { 0, 0 }, new int[] { 100, 0 } },
        new FormObjectPosition(compFilter, 0, 0));
    forTables.setLayoutData(formData);
    
    dataTable = FmedxLayout.createTable(forTables, SWT.MULTI);
    // Visibility is chosen here from loadAll and chosen again, with the table filled, at the end
    // of this method.
    dataTable.setVisible(isLoadAll());
    formData = FmedxLayout.createFormData(new int[][] { new int[] { 0, 0 }, new int[] { 100, 0 }, new int[] { 0, 0 }, new int[] { 100, 0 } }, null);
    dataTable.setLayoutData(formData);

    dataFilterTable = FmedxLayout.createTable(forTables, SWT.MULTI);
    dataFilterTable.setVisible(!isLoadAll());
    formData = new FormData();
    formData = FmedxLayout.createFormData(new int[][] { new int[] { 0, 0 }, new int[] { 100, 0 }, new int[] { 0, 0 }, new int[] { 100, 0 } },
        null);
    dataFilterTable.setLayoutData(formData);

    // Clearing the box fires the modify listener, so the filter handler runs with empty text
    // before the list is reloaded through the mouse listener and dataTable is refilled.
    bRefresh.addListener(SWT.Selection, new Listener() {
      @Override
      public final void handleEvent(Event e) {
        // On recharge le filtre, la liste, la table...
        filter.setText(""); //$NON-NLS-1$
        listData=getSelectListMouseListener().reloadListData();
        setDataArray(listData.getDataArray());
        setLoadAll(listData.isLoadAll());
        // The old subset belongs to the previous data, so it is dropped along with the remembered
        // filter text.
        setDataFilteredArrayNull();
        addDataTable(dataTable);
        // With filterOn set, addDataTable reads the subset that was just set to null, so this call
        // only empties the filter table.
        if (isFilterOn()) {
          addDataTable(getDataFilterTable());
        }
      }
    });
    
    filter.addKeyListener(new KeyListener() {
      @Override
      public final void keyReleased(KeyEvent fe) {
      }

      @Override
      public void keyPressed(KeyEvent fe) {
        // Enter accepts the selection; arrows and Tab are handled by the traverse listener below;
        // any other key fires the filter handler. On key press the box may not yet hold the new
        // character, so the modify listener also fires it, and a repeat with unchanged text
        // returns early.
        if (fe.keyCode == SWT.CR) {
          okPressed();
        } else if (fe.keyCode == SWT.ARROW_UP || fe.keyCode == SWT.ARROW_DOWN || fe.keyCode == SWT.TAB) {
          // Rien
        } else {
          bFilter.notifyListeners(SWT.Selection, new Event());
        }
      }
    });

    filter.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent event) {
        bFilter.notifyListeners(SWT.Selection, new Event());
      }});

    filter.addTraverseListener(new TraverseListener() {
      @Override
      public final void keyTraversed(TraverseEvent te) {
        // Setting doit to false keeps Enter, the arrows and Tab from moving focus or triggering
        // the default button; the arrows instead move the selection in the active table, and Tab
        // sends focus to it.
        if (te.keyCode == SWT.CR) {
          te.doit = false;
        } else if (te.keyCode == SWT.ARROW_UP) {
          te.doit = false;
          selectPrevRecord(getActiveTable());
        } else if (te.keyCode == SWT.ARROW_DOWN) {
          te.doit = false;
          selectNextRecord(getActiveTable());
        } else if (te.keyCode == SWT.TAB) {
          te.doit = false;
          getActiveTable().setFocus();
        }
      }
    });

    // Filter pass. Text equal to the last applied text is skipped, as is text shorter than three
    // characters when loadAll is false. Example: with loadAll false, typing A then AB changes
    // nothing, and ABC builds the subset and shows dataFilterTable; with loadAll true, clearing
    // the box switches back to the full table.
    bFilter.addListener(SWT.Selection, new Listener() {
      @Override
      public final void handleEvent(Event e) {
        boolean modeRecherche = false;
        String filterText = getFilter().getText().trim();
        if (filterText.equals(getFilterString()) || (filterText.length()<3 && !isLoadAll())) {
          return;
        }
        setFilterString(filterText);
        // Empty text gets here only when loadAll is true, since the length check above returned
        // otherwise.
        if (filterText.equals("")) { //$NON-NLS-1$
          setDataFilteredArrayNull();
        } else {
          setDataFilteredArray(filterText);
          modeRecherche = true;
        }
        // No search text with loadAll shows the full table without refilling it; any search text
        // shows and refills the filter table from the new subset.
        if (!modeRecherche && isLoadAll()) {
          setFilterOn(false);
          getDataTable().setVisible(true);
          getDataFilterTable().setVisible(false);
          setActiveTable(getDataTable());
          selectFirtsRecord(getDataTable());
        } else {
          setFilterOn(true);
          getDataTable().setVisible(false);
          getDataFilterTable().setVisible(true);
          setActiveTable(getDataFilterTable());
          addDataTable(getDataFilterTable());
          // Guarded because a null subset leaves the filter table without rows.
          if (getDataFilteredArray() != null) {
            selectFirtsRecord(getDataFilterTable());
          }
        }
      }
    });

    Composite compButtons = new Composite(inArea, SWT.NONE);
    formData = new FormData();
    formData = FmedxLayout.createFormData(new int[][] { null, new int[] { 100, 0 }, new int[] { 0, 0 }, new int[] { 100, 0 } },
        new FormObjectPosition(forTables, 0, 0));
    compButtons.setLayoutData(formData);

    compButtons.setLayout(FmedxLayout.createRowLayout(5, 5, 10, 10, 5));
    
    // The dialog is cancelled first, so SelectListData's add step runs after this dialog has
    // closed.
    if (listData.isCanAddRecord()) {
      Button bAddRecord = new Button(compButtons, SWT.PUSH | SWT.CENTER);
      bAddRecord.setText(AJOUTER);
      bAddRecord.setToolTipText(CLIQUEZ_POUR_AJOUTER_UN_ITEM_A_LA_LISTE);
      bAddRecord.addListener(SWT.Selection, new Listener() {
        @Override
        public final void handleEvent(Event e) {
          cancelPressed();
          listData.addRecord();
        }
      });
    }
    
    bCancel = new Button(compButtons, SWT.PUSH | SWT.CENTER);
    bCancel.setText(ANNULER);
    bCancel.addListener(SWT.Selection, new Listener() {
      @Override
      public final void handleEvent(Event e) {
        cancelPressed();
      }
    });

    bOk = new Button(compButtons, SWT.PUSH | SWT.ARROW | SWT.TOGGLE | SWT.CENTER);
    bOk.setText(OK);
    bOk.addListener(SWT.Selection, new Listener() {
      @Override
      public final void handleEvent(Event e) {
        okPressed();
      }
    });

    // A selection event without an item is ignored; otherwise the row's first two columns become
    // the selected item.
    dataTable.addListener(SWT.Selection, new Listener() {
      @Override
      public final void handleEvent(Event e) {
        if ((TableItem) e.item == null) {
          return;
        }
        setSelectedItem(new String[] { ((TableItem) e.item).getText(0), ((TableItem) e.item).getText(1)});
      }
    });

    // Enter in the table accepts, and doit false stops the same key from also reaching the
    // dialog's default traversal.
    dataTable.addTraverseListener(new TraverseListener() {
      @Override
      public final void keyTraversed(TraverseEvent te) {
        if (te.keyCode == SWT.CR) {
          te.doit = false;
          okPressed();
        }
      }
    });

    dataTable.addMouseListener(new MouseAdapter() {
      @Override
      public final void mouseDoubleClick(MouseEvent e) {
        okPressed();
      }
    });

    // Same selection, Enter and double-click handling as dataTable, so both tables behave alike.
    dataFilterTable.addListener(SWT.Selection, new Listener() {
      @Override
      public final void handleEvent(Event e) {
        if ((TableItem) e.item == null) {
          return;
        }
        setSelectedItem(new String[] {((TableItem) e.item).getText(0), ((TableItem) e.item).getText(1)});
      }
    });

    dataFilterTable.addTraverseListener(new TraverseListener() {
      @Override
      public final void keyTraversed(TraverseEvent te) {
        if (te.keyCode == SWT.CR) {
          te.doit = false;
          okPressed();
        }
      }
    });

    dataFilterTable.addMouseListener(new MouseAdapter() {
      @Override
      public final void mouseDoubleClick(MouseEvent e) {
        okPressed();
      }
    });
    
    // With loadAll the full table is filled, and the row whose column 1 matches the key from
    // SelectListData is preselected, or else the first row.
    if(isLoadAll()) {
      setFilterOn(false);
      getDataTable().setVisible(true);
      getDataFilterTable().setVisible(false);
      setActiveTable(getDataTable());
      addDataTable(getDataTable());
      if(getListData() != null && getListData().getKey()!=null && !getListData().getKey().equals("")) {
        locateRecord(getListData().getKey());
      } else {
        selectFirtsRecord(getDataTable());
      }
    } else {
      setFilterOn(true);
      getDataTable().setVisible(false);
      getDataFilterTable().setVisible(true);
      setActiveTable(getDataFilterTable());
      // The filter table starts visible but is filled only if a subset was set beforehand through
      // the setters; the constructor leaves it null.
      if (getDataFilteredArray() != null) {
        addDataTable(getDataFilterTable());
        selectFirtsRecord(getDataFilterTable());
      }
    }
    applyDialogFont(inArea);
    return dialogArea;
  }
  
  @Override
  /**
   * To show size of the display as opened.
   */
  protected final Point getInitialSize() {
    // Taken from the shell's preferred size, which follows the fixed width and height given to the
    // inner area.
    return this.getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
  }
  
  @Override
  public final void okPressed() {
    // Copies the selection into SelectListData before the dialog closes; with nothing selected,
    // null is passed on.
    this.getListData().setSelectedItem(getSelectedItem());
    super.okPressed();
  }

  @Override
  public final void cancelPressed() {
    super.cancelPressed();
  }

  public final void locateRecord(String key) {
    // Searches column 1 of the full data for the key; a negative index means no match and the
    // first row is chosen. The index is used on dataTable, which addDataTable fills in dataArray
    // order.
    int index = StrUtil.getElement(getDataArray(), 1, key);
    if (index < 0) {
      selectFirtsRecord(getDataTable());
    } else {
      selectRecord(getDataTable(), index);
    }
  }

  public final void selectRecord(Table activeTable, int index) {
    activeTable.select(index);
    activeTable.showSelection();
    if (activeTable.getItem(index) != null) {
      newSetSelectedItem(index);
      activeTable.showItem(activeTable.getItem(index));
    }
  }

  public final void selectFirtsRecord(Table activeTable) {
    if (activeTable.getItemCount() > 0) {
      activeTable.select(0);
      activeTable.showSelection();
      if (activeTable.getItem(0) != null) {
        newSetSelectedItem(0);
      }
    }
  }

  /**
   * Moves up one row and wraps from the first row to the last: with 5 rows and row 0 selected, row
   * 4 becomes selected. Does nothing when no row is selected.
   */
  public final void selectPrevRecord(Table activeTable) {
    int recNo = activeTable.getSelectionIndex();
    if (recNo == -1) {
      return;
    }
    int newRecNo;
    if (recNo == 0) {
        newRecNo = activeTable.getItemCount() - 1; 
    } else {
      newRecNo = recNo - 1;
    }
    activeTable.select(newRecNo);
    activeTable.showSelection();
    if (activeTable.getItem(newRecNo) != null) {
      newSetSelectedItem(newRecNo);
    }
  }

  /**
   * Moves down one row and wraps: with 5 rows totalRecNo is 4, so row 4 goes to row 0. Nothing
   * happens when no row is selected or the table is empty.
   */
  public final void selectNextRecord(Table activeTable) {
    int recNo = activeTable.getSelectionIndex();
    int newRecNo = -1;
    int totalRecNo = activeTable.getItemCount()-1;
    if (recNo != -1 && totalRecNo != -1) {
      if (recNo == totalRecNo) {
          newRecNo = 0; 
      } else {
        newRecNo = recNo+1;
        }
      activeTable.select(newRecNo);
      activeTable.showSelection();
      if (activeTable.getItem(newRecNo)!=null) {
        newSetSelectedItem(newRecNo);
      }
    }
  }

  /**
   * Reads the row from the activeTable field, not from a parameter, so recNo is taken as an index
   * into the currently active table.
   */
  public final void newSetSelectedItem(int recNo) {
    setSelectedItem(new String[] { activeTable.getItem(recNo).getText(0), activeTable.getItem(recNo).getText(1)});
  }

  /**
   * Clears the table and refills it from the full data when no filter is on and loadAll is true,
   * or else from the filtered subset. Only when there are rows to add are tooltip listeners built
   * from LabelListener and TableListener attached afterwards.
   */
  public final void addDataTable(Table table) {
    table.removeAll();
    String[][] items = null;
    if (!isFilterOn() && isLoadAll()) {
      items = getDataArray();
    } else {
      items = this.getDataFilteredArray();
    }
    TableColumn columns[] = table.getColumns();
    // Requires the table to have at least one column; when rows are added, pack below resizes it
    // to the content.
    columns[0].setWidth(500);
    if (items != null) {
      String[] row = new String[2];
      for (String[] sourceRow : items) {
        // Rows are copied in order until the first row whose column 0 is null, which ends the
        // list; only columns 0 and 1 are shown.
        if(sourceRow[0] == null) break;
        TableItem tableItem = new TableItem(table, SWT.NONE);
        for (int j = 0; j < items[0].length; j++) {
          row[0] = sourceRow[0];
          row[1] = sourceRow[1];
          tableItem.setText(row);
        }
      }
      table.redraw();
      table.update();
      table.getColumn(0).pack();
      table.setToolTipText(""); //$NON-NLS-1$
      Listener labelListenerData = new LabelListener(table);
      TableListener tableListenerData = new TableListener(table, labelListenerData);
      table.addListener(SWT.Dispose, tableListenerData);
      table.addListener(SWT.KeyDown, tableListenerData);
      table.addListener(SWT.MouseMove, tableListenerData);
      table.addListener(SWT.MouseHover, tableListenerData);
    }
  }

  public final SelectListMouseListener getSelectListMouseListener() {
    return selectListMouseListener;
  }

  public final void setSelectListMouseListener(SelectListMouseListener selectListMouseListener) {
    this.selectListMouseListener = selectListMouseListener;
  }
}
