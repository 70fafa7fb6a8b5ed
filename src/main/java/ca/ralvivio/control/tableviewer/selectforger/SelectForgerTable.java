/*
 * Turns a grid of checkable, editable field rows into a query string and a matching column layout
 * for showing the results. Each row holds a display name, a relation, a condition value and a
 * field name in columns 0 to 3, then a type and display settings in later columns. generateQuery
 * runs generateSelect and then generateWhere. generateSelect builds the select list from the
 * checked rows, or from all rows when none is checked. generateWhere adds one named-parameter test
 * per row that has a condition and sends the query to the DAO. generateTableContentList uses the
 * same checked-or-all rule, so the selected fields and the result columns line up.
 */
package ca.ralvivio.control.tableviewer.selectforger;

import ca.ralvivio.control.tableviewer.SimpleTableViewer;
import ca.ralvivio.control.tableviewer.TableContentList;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.fmedx.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

public class SelectForgerTable extends SimpleTableViewer {

    private static final String LES_DONNEES_ENTREES_NE_SONT_PAS_VALIDES = Messages
            .getString("SelectForgerTable.LES_DONNEES_ENTREES_NE_SONT_PAS_VALIDES"); //$NON-NLS-1$

    private static final String OK = Messages.getString("SelectForgerTable.OK"); //$NON-NLS-1$

    /**
     * Entity name placed after "from". Its first letter, lower-cased, is the alias in every
     * clause, so it must not be empty; for example "Invoice" gives alias "i".
     */
    String table;

    public static final String CALENDAR = "c";

    public static final String INTEGER = "i";

    public static final String STRING = "s";

    public static final String DOUBLE = "d";
    
    /**
     * Relation labels offered in column 1. Both query builders recognise a row's relation by
     * testing whether it starts with these labels, in this order.
     */
    public static final String REL_SMALLER = Messages
            .getString("SelectForgerTable.PLUS_PETIT_QUE"); //$NON-NLS-1$

    public static final String REL_BIGGER = Messages
            .getString("SelectForgerTable.PLUS_GRAND_QUE"); //$NON-NLS-1$

    public static final String REL_EQUALS = Messages
            .getString("SelectForgerTable.EGALE_A"); //$NON-NLS-1$

    public static final String REL_STARTS = Messages
            .getString("SelectForgerTable.DEBUTE_PAR"); //$NON-NLS-1$
    

    private static final String ERREUR = Messages
            .getString("SelectForgerTable.ERREUR"); //$NON-NLS-1$

    
    /**
     * Check boxes on the rows decide which fields are selected. Sorting is first set to column 1
     * and then switched off.
     */
    public SelectForgerTable(Composite parent, String table, SelectForgerContentList content) {
        super(parent, SWT.FULL_SELECTION | SWT.CHECK | SWT.BORDER, content);

        this.table = table;
        
        setColumnToSort(1);
        setSortable(false);
    }

    @Override
    protected void setCellEditor(CellEditor[] editors, int i) {
        // Column 1 holds the relation and is limited to the four labels. Every other column,
        // including the condition in column 2, is free text.
        if (i == 1) {
            editors[i] = new ComboBoxCellEditor(getTable(), new String[] { REL_SMALLER, REL_BIGGER, REL_EQUALS, REL_STARTS }, SWT.READ_ONLY);
        } else {
            editors[i] = new org.eclipse.jface.viewers.TextCellEditor(getTable());
        }
    }

    /**
     * Puts the primary key first, then the column 3 field of each checked row, each with the alias
     * in front. For example, table "Invoice", pk "id" and checked fields "amount" and "date" give
     * "select i.id, i.amount, i.date from Invoice as i".
     */
    public String generateSelect(String pk) {
        String query = "select ";

        String champs = table.substring(0,1).toLowerCase()+"."+pk;
        boolean checked = false;

        for (int i = 0; i < getTable().getItems().length; i++) {
            if (getTable().getItems()[i].getChecked()) {
                checked = true;
                champs += ", ";
                champs += table.substring(0,1).toLowerCase()+"."+getTable().getItems()[i].getText(3);
            }
        }

        // With no row checked, every field is selected. This matches
        // the all-rows case in generateTableContentList.
        if (!checked) {
            for (int i = 0; i < getTable().getItems().length; i++) {
                champs += ", ";
                champs += table.substring(0,1).toLowerCase()+"."+getTable().getItems()[i].getText(3);
            }

        }

        query += champs + " from "+table+" as "+table.substring(0,1).toLowerCase();
        
        // Every call to this method also sets the sort column to -1.
        setColumnToSort(-1);
        
        return query;
    }

    /**
     * Builds the full query text without running it: the select, then a where clause from the rows
     * that have a condition, then the group text. Unlike generateWhere, the condition is not
     * trimmed here, so a condition made only of spaces still adds a test.
     */
    public String generateQueryString(String select, String group) {
        String where = "";
        String query = select;
        String nom;
        String selection;
        String champ;
        String condition;
        String type;
        List<String[]> champTypeCondition = new ArrayList<String[]>();
        
        for (int i = 0; i < getTable().getItems().length; i++) {
            nom = getTable().getItems()[i].getText(0);
            selection = getTable().getItems()[i].getText(1);
            condition = getTable().getItems()[i].getText(2);
            champ = getTable().getItems()[i].getText(3);
            type = getTable().getItems()[i].getText(4);

            if (condition.compareTo("") != 0) {
                // The first test opens the clause with "where" and later tests are joined with
                // "and". Two conditioned rows on fields a and b give " where i.a < :a and i.b =
                // :b".
                if (where.compareTo("") == 0) {
                    where = " where ";
                } else {
                    where += " and ";
                }

                // Each test compares the aliased field with a named parameter that has the field's
                // own name.
                if (selection.startsWith(REL_SMALLER)) {
                    where +=table.substring(0,1).toLowerCase()+"."+champ+" < "+":"+champ;
                } else if (selection.startsWith(REL_BIGGER)) {
                    where +=table.substring(0,1).toLowerCase()+"."+champ+" > "+":"+champ;
                } else if (selection.startsWith(REL_EQUALS)){
                    where +=table.substring(0,1).toLowerCase()+"."+champ+" = "+":"+champ;
                } else if (selection.startsWith(REL_STARTS)){
                    where +=table.substring(0,1).toLowerCase()+"."+champ+" like "+":"+champ;
                }
                
                String[] data = { champ, type, condition, selection, nom };
                champTypeCondition.add(data);
            }
        }

        if (where.compareTo("") != 0) {
            query += where;
            // When a where clause was added, a group text that begins with its own "where" has
            // that first "where" changed to "and", so the query keeps one where. For example,
            // "where i.x = 1 order by i.y" becomes "and i.x = 1 order by i.y".
            if (group.startsWith("where")) {
                group = group.replaceFirst("where", "and");
            }
        }

        query += " "+group;
        return query;
    }

    /**
     * Builds the same query as generateQueryString, but with trimmed conditions, and then runs it
     * through the DAO. For each conditioned row it passes an array of field, type, condition text,
     * relation and display name, in the same order as the tests in the where clause.
     */
    public List<String[]> generateWhere(String select, String group) {
        String where = "";
        String query = select;
        String nom;
        String selection;
        String champ;
        String condition;
        String type;
        String tableFirstChar = table.substring(0,1).toLowerCase();
        List<String[]> champTypeCondition = new ArrayList<String[]>();
        
        for (int i = 0; i < getTable().getItems().length; i++) {
            nom = getTable().getItems()[i].getText(0);
            selection = getTable().getItems()[i].getText(1);
            condition = getTable().getItems()[i].getText(2).trim();
            champ = getTable().getItems()[i].getText(3);
            type = getTable().getItems()[i].getText(4);

            if (condition.compareTo("") != 0) {
                if (where.compareTo("") == 0) {
                    where = " where ";
                } else {
                    where += " and ";
                }

				if (selection.startsWith(REL_SMALLER)) {
						where +=tableFirstChar+"."+champ+" < "+":"+champ;
					} else if (selection.startsWith(REL_BIGGER)) {
						where +=tableFirstChar+"."+champ+" > "+":"+champ;
					} else if (selection.startsWith(REL_EQUALS)){
						where +=tableFirstChar+"."+champ+" = "+":"+champ;
					} else if (selection.startsWith(REL_STARTS)){
						where +=tableFirstChar+"."+champ+" like "+":"+champ;
					}
                
                String[] data = { champ, type, condition, selection, nom };
                champTypeCondition.add(data);
            }
        }

        if (where.compareTo("") != 0) {
            query += where;
            if (group.startsWith("where")) {
                group = group.replaceFirst("where", "and");
            }
        }

        query += " "+group;
        
        Iterator<String[]> i = champTypeCondition.iterator();
        
        List<String[]> ret = null;

        // A null result is treated as invalid input: an error box is shown and null is returned to
        // the caller.
        ret = FmedxBaseDAO.getInstance().getQueryForSelectForger(query, i);
        
        if (ret == null) {
            messageBox(LES_DONNEES_ENTREES_NE_SONT_PAS_VALIDES, "");
        }
        
        return ret;
    }
    
	/**
	 * Selects and filters in one step with no group text. The result is whatever the DAO returns
	 * for the built query, or null on invalid input.
	 */
	public List<String[]> generateQuery(String pk) {
        String query = generateSelect(pk);

        List<String[]> ret = generateWhere(query, "");
        
        return ret;
    }

    /**
     * Shows an error box over the table's shell with a single OK button.
     */
    private void messageBox(String message, String detail) {
        MsgBox msg = new MsgBox(getTable().getShell(), ERREUR, message, detail);
        msg.setButtonLabels(new String[] { OK });
        msg.open();
    }

    /**
     * Describes the result columns: a "pk" column first, then one column per checked row in table
     * order, or one per row when none is checked. Column 6 of a row must hold an integer string,
     * or NumberFormatException is thrown. Any column 5 text other than "true" reads as false.
     */
    public TableContentList generateTableContentList(boolean filterLine) {

        int nbCol = 1;

        for (int i = 0; i < getTable().getItems().length; i++) {
            if (getTable().getItems()[i].getChecked()) {
                nbCol++;
            }
        }

        boolean all = false;

        // Example: with 5 rows and 2 checked, nbCol is 3. With none checked, nbCol becomes 6 and
        // every row is used.
        if (nbCol == 1) {
            nbCol = getTable().getItems().length + 1;
            all = true;
        }

        Object[][] tableCol = new Object[nbCol][];

        // nbCol is reused as the next free slot, starting just after the pk entry.
        nbCol = 1;
        tableCol[0] = new Object[] { "pk", new Integer(0), new Boolean(false) };

        for (int i = 0; i < getTable().getItems().length; i++) {
            if (getTable().getItems()[i].getChecked() || all) {
                TableItem item = getTable().getItems()[i];
                tableCol[nbCol] = new Object[] { item.getText(0), new Integer(item.getText(6)),
                        new Boolean(item.getText(5)), item.getText(8) };
                nbCol++;
            }
        }

        return new TableContentList(tableCol, filterLine);
    }

    /**
     * Selects the relation cell of the first row whose condition is not blank. If no row has a
     * condition, it selects row 0.
     */
    public void selectFirstCondition() {
        boolean found = false;

        for (int i = 0; i < getTable().getItemCount(); i++) {
			if (getTable().getItems()[i].getText(2).trim().compareTo("") != 0) {
				getTable().setSelection(i);
                selectCell(1, i, SWT.TRAIL);
				found = true;
                // Setting the index to the item count ends the loop after the first match.
                i = getTable().getItemCount();
            }
        }

        if (!found) {
            getTable().setSelection(0);
            selectCell(1, 0, SWT.TRAIL);
        }

    }
}
