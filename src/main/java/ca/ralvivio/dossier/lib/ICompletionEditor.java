package ca.ralvivio.dossier.lib;

import ca.ralvivio.controls.ICompletionProposalListener;

/**
 * The editor of the completion proposals (content assist).
 */
public interface ICompletionEditor {

    /**
     * The listener is told each time the editor changes the list of proposals.
     */
    void addCompletionProposalListener(ICompletionProposalListener listener);
}
