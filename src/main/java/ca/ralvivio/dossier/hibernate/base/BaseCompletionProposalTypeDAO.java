/*
 * Finds the completion-proposal list tied to a control number.
 */
package ca.ralvivio.dossier.hibernate.base;

import ca.ralvivio.dossier.hibernate.CompletionProposalType;

public class BaseCompletionProposalTypeDAO extends _RootDAO {

    private static final BaseCompletionProposalTypeDAO instance = new BaseCompletionProposalTypeDAO();

    public static BaseCompletionProposalTypeDAO getInstance() {
        return instance;
    }

    /** The list of completion proposals of the control of this number, or null. */
    public CompletionProposalType findByControl(int controlId) {
        // The int is boxed for the query. If several lists share the control, ordering by id
        // returns the oldest; when none matches, the result is null.
        return (CompletionProposalType) findFirst("from CompletionProposalType t where t.controlId = ?1 order by t.id",
                Integer.valueOf(controlId));
    }
}
