package ca.ralvivio.controls;

/**
 * A report offered by a print dialog (BasePrintDialog): the data of one item of its tree.
 */
public interface IPrintDialogTools {

	/**
	 * The report's name; the dialog keeps the item's checked state under it.
	 */
	String getName();

	/**
	 * True when the item is to be checked whatever was chosen last time.
	 */
	boolean isForceCheckedItem();
}
