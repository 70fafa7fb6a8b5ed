package ca.ralvivio.control;

/**
 * Une interface pour un masque fait maison.
 * 
 * 
 */
public interface IText
{

	/**
	 * Le retourne de toute les lignes
	 * 
	 * @return String
	 */
	String getText();

	/**
	 * Ajoute le texte
	 */
	void setText(String text);

	/**
	 * Implementations here also switch the inner Text widget, not just the wrapper.
	 */
	void setEnabled(boolean value);

}
