package ca.ralvivio.control.tableviewer;

/**
 * Receives the changes of a data model so that a viewer can mirror them. SimpleTableViewer's
 * content provider registers one with each input it is given.
 */
public interface IViewerActionListener 
{

	/**
	 * 
	 * This method is called when a line is changed in the data model
	 * 
	 * @param ligne the new content of the line
	 * @param noLigne the number of the line which is changed
	 */
	public abstract void changeLine(String[][] ligne, int noLigne) ;

	/**
	 * This method is called when all data is cleared.
	 */

	public abstract void clearAll();

	/**
	 * 
	 * This method is called when a line is added from the data model
	 * @param ligne the content of the line
	 */
	public abstract void addLine(String[][] ligne);

	/**
	 * 
	 * This method is called when a line is removed from the data model
	 * @param ligne the content of the line
	 */
	public abstract void removeLine(String[][] ligne);

}
