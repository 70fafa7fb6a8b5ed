/*
 * Declares the editor actions an implementer supplies: mail sending, statistics from a filter
 * array, refreshing, printing and record navigation.
 */
package ca.ralvivio.fmedx.editor;

public interface IFmedxActions {

	public boolean sendMail(String to);

	public void openStatActe(String[][] filterArr);

	public void refreshEdit();

	public void refreshNav();

	public boolean onPrint();

	public void refreshActions();

	public void selectNextRecord();

	public void selectPrevRecord();

	public void selectLastRecord();

	public void selectFirstRecord();
}
