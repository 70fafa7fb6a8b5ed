package ca.ralvivio.controls;

/**
 * A completion proposal kept in the database, offered by an AssistText.
 */
public interface ICompletionProposalHibernate {

	/** The text the proposal puts in. */
	String getText();
}
