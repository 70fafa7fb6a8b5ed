/*
 * Callback interface: its one method receives the editor's list of proposals after a change.
 */
package ca.ralvivio.controls;

import java.util.List;

/**
 * Told when the list of completion proposals of an editor has changed.
 */
public interface ICompletionProposalListener {

	void proposalListChanged(List<ICompletionProposalHibernate> lstProposals);
}
