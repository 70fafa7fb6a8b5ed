/*
 * Static helpers that build SWT widgets and layout objects with fixed settings: spacer and text
 * labels, tables with a given column count, FormLayout and FormData, RowLayout, GridLayout and
 * GridData. Each call creates a new object. Helpers that set GridData assume a GridLayout parent,
 * and the FormData ones assume a FormLayout parent.
 */
package ca.ralvivio.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public final class FmedxLayout {
	private FmedxLayout() {}

	// Creer un espace
	public static void createSpacer(Shell pParent) {
		// An empty label fills one layout cell, pushing the next control along.
		new Label( pParent, SWT.NONE );
	}

	// Creer un espace
	public static void createSpacer(Composite pParent) {
		new Label( pParent, SWT.NONE );
	}

	/**
	 * Unlike createLabel(Composite, String), this sets horizontal-fill GridData. Java picks this
	 * overload only when the argument's static type is Shell, so a shell passed as a Composite
	 * gets no layout data.
	 */
	public static void createLabel(Shell pParent, String texte) {
		final Label lbl2Link = new Label( pParent, SWT.NONE );
		lbl2Link.setText( texte );
		lbl2Link.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
	}

	public static Table createCheckTable(Composite pComposite, int count_col) {

		// Le Table
		final Table table = new Table( pComposite, SWT.CHECK | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION );
		table.setHeaderVisible( true );
		table.setLinesVisible( true );

		// Les colonnes
		final TableColumn[] column = new TableColumn[ count_col ];

		// The columns belong to the table once created; the array is not returned, so callers
		// reach them through table.getColumns().
		for ( int i = 0; i < count_col; i++ )
		{
			column[ i ] = new TableColumn( table, SWT.NONE );
		}

		return table;
	}

	public static Table createTable(Composite pComposite, int count_col) {
		// Le Table
		final Table table = new Table( pComposite, SWT.BORDER | SWT.SINGLE );
		table.setHeaderVisible( true );
		// Single selection, no check boxes and no grid lines, unlike createCheckTable.
		table.setLinesVisible( false );

		// Les colonnes
		final TableColumn[] column = new TableColumn[ count_col ];

		for ( int i = 0; i < count_col; i++ )
		{
			column[ i ] = new TableColumn( table, SWT.NONE );
		}
		return table;
	}

	public static FormLayout createFormLayout() {
		final FormLayout fl = new FormLayout();
		fl.marginWidth = 0;
		fl.marginHeight = 0;
		return fl;
	}

	/**
	 * 
	 * @param positions
	 *            les attachements {numerateur, offset} pour top, bottom, left, right (null = aucun)
	 * @param objectPosition
	 *            attachement a un controle, utilise pour top ou left si la position correspondante est null
	 */
	public static FormData createFormData(int[][] positions, FormObjectPosition objectPosition) {
		// positions must hold at least four entries (top, bottom, left, right), each either null
		// or {numerator, offset}; a shorter array throws ArrayIndexOutOfBoundsException.
		final FormData fd = new FormData();
		// objectPosition is read only for top (getP 0) or left (getP 2), and only when that slot
		// of positions is null; codes 1 and 3 are ignored.
		final boolean b = objectPosition != null;

		if ( positions[ 0 ] != null )
		{
			fd.top = new FormAttachment( positions[ 0 ][ 0 ], positions[ 0 ][ 1 ] );
		}
		else if ( b && objectPosition.getP() == 0 )
		{
			// When attached to a control, the top edge lies getD() pixels below that control's
			// bottom edge. E.g. positions {null, null, {0,5}, {100,-5}} with
			// FormObjectPosition(lbl, 0, 3) gives a top 3 px under lbl, a left edge 5 px in and a
			// right edge 5 px short of the border.
			fd.top = new FormAttachment( objectPosition.getW(), objectPosition.getD() );
		}
		if ( positions[ 1 ] != null )
		{
			fd.bottom = new FormAttachment( positions[ 1 ][ 0 ], positions[ 1 ][ 1 ] );
		}
		if ( positions[ 2 ] != null )
		{
			fd.left = new FormAttachment( positions[ 2 ][ 0 ], positions[ 2 ][ 1 ] );
		}
		else if ( b && objectPosition.getP() == 2 )
		{
			fd.left = new FormAttachment( objectPosition.getW(), objectPosition.getD() );
		}
		if ( positions[ 3 ] != null )
		{
			fd.right = new FormAttachment( positions[ 3 ][ 0 ], positions[ 3 ][ 1 ] );
		}

		return fd;
	}

	/**
	 * Create FormData
	 * 
	 * @param top
	 * @param bottom
	 * @param left
	 * @param right
	 * @param width
	 *            ignoree si <= 0
	 * @return
	 */
	public static FormData createFormData(FormAttachment top, FormAttachment bottom, FormAttachment left, FormAttachment right, int width) {
		final FormData fd = new FormData();
		if ( top != null )
		{
			fd.top = top;
		}
		if ( bottom != null )
		{
			fd.bottom = bottom;
		}
		if ( left != null )
		{
			fd.left = left;
		}
		if ( right != null )
		{
			fd.right = right;
		}
		// Zero or a negative value keeps FormData's default width, so -1 lets the control's
		// preferred width apply.
		if ( width > 0 )
		{
			fd.width = width;
		}
		return fd;
	}

	public static RowLayout createRowLayout() {
		// Builds one horizontal row with no wrapping. pack false gives every control the same size
		// and justify spreads them across the width, with 2 px side margins and 1 px spacing.
		final RowLayout rl = new RowLayout();
		rl.wrap = false;
		rl.pack = false;
		rl.justify = true;
		rl.type = SWT.HORIZONTAL;
		rl.marginLeft = 2;
		rl.marginTop = 0;
		rl.marginRight = 2;
		rl.marginBottom = 0;
		rl.spacing = 1;
		return rl;
	}

	public static RowLayout createRowLayout(int top, int bottom, int left, int right, int space) {
		final RowLayout rl = new RowLayout();
		rl.wrap = false;
		rl.pack = false;
		rl.justify = true;
		rl.type = SWT.HORIZONTAL;
		// Same fixed settings as createRowLayout(), with the margins taken in top, bottom, left,
		// right order and space as the gap.
		rl.marginTop = top;
		rl.marginBottom = bottom;
		rl.marginLeft = left;
		rl.marginRight = right;
		rl.spacing = space;
		return rl;
	}

	/**
	 * @param columns
	 * @return
	 */
	public static GridLayout gridLayoutAuto(int columns) {
		// Zero spacing and zero margins, so cells sit edge to edge.
		final GridLayout gl = new GridLayout();
		gl.numColumns = columns;
		gl.horizontalSpacing = 0;
		gl.verticalSpacing = 0;
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		return gl;
	}

	/**
	 * @param columns
	 * @param equal
	 * @return
	 */
	public static GridLayout gridLayoutAuto(int columns, boolean equal) {
		final GridLayout gl = gridLayoutAuto( columns );
		// When equal is true, every column takes the widest column's width.
		gl.makeColumnsEqualWidth = equal;
		return gl;
	}

	/**
	 * Create my gridData
	 * 
	 * @return
	 */
	public static GridData newGridDataSRFill(int verticalSpan) {
		// Fills and grabs space in both directions, spanning verticalSpan rows.
		final GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.verticalSpan = verticalSpan;
		gridData.grabExcessVerticalSpace = true;
		gridData.grabExcessHorizontalSpace = true;
		return gridData;
	}

	/**
	 * 
	 * Create my gridData (Scroll composite) Fill
	 * 
	 * @param horisontalSpan
	 * @return
	 */
	public static GridData newGridDataSCFill(int horisontalSpan) {
		// Fills horizontally only; vertical alignment and vertical grab keep their GridData
		// defaults.
		final GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = horisontalSpan;
		return gridData;
	}

	public static GridData newGridDataSCFill(int horisontalSpan, int fillType) {
		final GridData gridData = new GridData();
		gridData.horizontalAlignment = fillType;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = horisontalSpan;
		return gridData;
	}

	/**
	 * Cree un Separator sur deux colonnes
	 * 
	 * @param pComposite
	 */
	public static void createSeparator(Composite pComposite) {
		final Label separator = new Label( pComposite, SWT.SEPARATOR | SWT.HORIZONTAL );
		// A span of 2 suits a two-column GridLayout; use the span overload otherwise.
		final GridData gd = newGridDataSCFill( 2 );
		separator.setLayoutData( gd );
	}

	/**
	 * 
	 * Cree un Separator
	 * 
	 * @param pComposite
	 * @param span
	 *            (nombre de colonnes qui seront fusionnees)
	 */
	public static void createSeparator(Composite pComposite, int span) {
		final Label separator = new Label( pComposite, SWT.SEPARATOR | SWT.HORIZONTAL );
		final GridData gd = newGridDataSCFill( span );
		separator.setLayoutData( gd );
	}

	/**
	 * Retourne le currentLabel cree
	 * 
	 * @param currentComposite
	 * @param current_text
	 * @return
	 */
	public static Label createLabel(Composite currentComposite, String current_text) {
		// No layout data is set, so the caller chooses it or the parent's defaults apply.
		final Label currentLabel = new Label( currentComposite, SWT.NONE );
		currentLabel.setText( current_text );
		return currentLabel;
	}
}
