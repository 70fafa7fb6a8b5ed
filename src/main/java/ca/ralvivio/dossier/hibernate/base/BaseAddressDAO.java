/*
 * Reads a person's addresses through the shared _RootDAO queries; getInstance hands out the single
 * instance.
 */
package ca.ralvivio.dossier.hibernate.base;

import ca.ralvivio.dossier.hibernate.Address;
import ca.ralvivio.dossier.hibernate.Person;

public class BaseAddressDAO extends _RootDAO {

    private static final BaseAddressDAO instance = new BaseAddressDAO();

    public static BaseAddressDAO getInstance() {
        return instance;
    }

    /** The person's first address (lowest id), or null. */
    public Address findFirstAddress(Person person) {
        // A person never saved has no id and so no address; null is returned without a query.
        if (person == null || person.getId() == null)
            return null;
        return (Address) findFirst("from Address a where a.person.id = ?1 order by a.id", person.getId());
    }
}
