/*
 * Reads the completion proposals of a CompletionProposalType list, for everyone or for one person,
 * sorted by text.
 */
package ca.ralvivio.dossier.hibernate.base;

import java.util.ArrayList;
import java.util.List;

import ca.ralvivio.dossier.hibernate.CompletionProposalType;

public class BaseCompletionProposalDAO extends _RootDAO {

    private static final BaseCompletionProposalDAO instance = new BaseCompletionProposalDAO();

    public static BaseCompletionProposalDAO getInstance() {
        return instance;
    }

    /** The proposals (CompletionProposal) of the list, by text; none without a list. */
    public List findByType(CompletionProposalType type) {
        // Returns a fresh empty list instead of null, so callers can iterate at once.
        if (type == null)
            return new ArrayList();
        return find("from CompletionProposal p where p.type.id = ?1 order by p.text", type.getId());
    }

    /** The proposals (CompletionProposal) of the list that belong to the person, by text; none without a list. */
    public List findByTypeAndPersonId(CompletionProposalType type, Integer idPerson) {
        if (type == null)
            return new ArrayList();
        // Matching is by the type's id. A null idPerson is compared with "=" and so, under SQL
        // null rules, matches no proposal.
        return find("from CompletionProposal p where p.type.id = ?1 and p.idPerson = ?2 order by p.text", type.getId(),
                idPerson);
    }
}
