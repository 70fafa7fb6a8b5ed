/*
 * Gives one shared DAO, created when the class loads, whose findAll reads every Signataires row
 * through the inherited find, sorted by nom, so signatories come out in alphabetical order.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Signataires;

/**
 * The signatories of the fixed, hourly and mixed claims (table Signataires).
 */
public class BaseSignatairesDAO extends _RootDAO {

    private static final BaseSignatairesDAO instance = new BaseSignatairesDAO();

    public static BaseSignatairesDAO getInstance() {
        return instance;
    }

    /** Every signatory, by name. */
    public List<Signataires> findAll() {
        return find("from Signataires s order by s.nom");
    }
}
