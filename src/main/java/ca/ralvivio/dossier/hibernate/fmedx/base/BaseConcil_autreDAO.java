/*
 * Serves the reconciliation look-ups through one shared instance: answer rows by claim key, claims
 * loaded by class name or by entity table, sent lots by year digit, and HQL taken from the
 * settings run as given. Several key look-ups trim the key before binding it and pass a null key
 * on as null. Table and field names are spliced into the HQL text, so callers must pass entity
 * names, and fields written with the alias the query declares (d, c or l).
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.query.Query;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Concil_autre;
import ca.ralvivio.dossier.hibernate.fmedx.DpacteConcil;
import ca.ralvivio.dossier.hibernate.fmedx.IDemandePaiement;
import ca.ralvivio.dossier.hibernate.fmedx.ILotOld;

/**
 * The look-ups of the reconciliation: RAMQ's answers about claims (DpacteConcil, Concil_autre), the
 * claims and the sent lots.
 */
public class BaseConcil_autreDAO extends _RootDAO {

    private static final BaseConcil_autreDAO instance = new BaseConcil_autreDAO();

    public static BaseConcil_autreDAO getInstance() {
        return instance;
    }

    /** The claim of that class (full name) and key, or null. */
    public IDemandePaiement getDpFromPk(String className, String pkidc) {
        try {
            // Class.forName needs the fully qualified entity class; an unknown name becomes an
            // IllegalArgumentException carrying that name as its message.
            return (IDemandePaiement) get(Class.forName(className), pkidc == null ? null : pkidc.trim());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(className, e);
        }
    }

    /** RAMQ's answers about a Dpacte, oldest first. */
    public List<DpacteConcil> getListConcilDpacteFromFk(String fkidc) {
        // Unlike the key look-ups below, the foreign key is bound as given, not trimmed.
        return find("from DpacteConcil c where c.fkidc = ?1 order by c.date_fichier", fkidc);
    }

    /** RAMQ's answers about an Ent_mix or Ent_hor, oldest first. */
    public List<Concil_autre> getListConcil_autreFromFk(String fkidc) {
        return find("from Concil_autre c where c.fkidc_dp = ?1 order by c.date_fichier", fkidc);
    }

    /** The rows of the settings' "selectconcil" query for one claim, whose key is bound to :param. */
    public List getListFromConcilSelect(String hql, String pkidc) {
        // A session is opened here rather than going through find so that a named parameter can be
        // bound; try-with-resources closes it once list() has read the rows.
        try (Session s = openSession()) {
            Query q = s.createQuery(hql);
            // The setting's HQL may not declare :param, and Hibernate refuses a parameter the
            // query does not name, so the key is only set when the text holds it.
            if (hql.contains(":param"))
                q.setParameter("param", pkidc == null ? null : pkidc.trim());
            return q.list();
        }
    }

    /** The answer line of that key in DpacteConcil or Concil_autre. */
    public List getListFromConcilTableByPk(String table, String pkidc) {
        return find("from " + table + " c where c.pkidc = ?1", pkidc == null ? null : pkidc.trim());
    }

    /** The given fields (alias d) of the claims of a patient (entity table, by NAM), by lot and number. */
    public List<Object[]> getListFromDpTableByNam(String fields, String table, String nam) {
        return find("select " + fields + " from " + table + " d where d.nam = ?1 order by d.noattest, d.nce", nam);
    }

    /** The claim of that key in the entity table (a list of at most one). */
    public List getListFromDpTableByPk(String table, String pkidc) {
        return find("from " + table + " d where d.pkidc = ?1", pkidc == null ? null : pkidc.trim());
    }

    /** An HQL query of the reconciliation settings. */
    public List getListQuery(String hql) {
        return find(hql);
    }

    /** The sent lots (view Lots*old) of a year, given by its last digit, which starts the lot numbers. */
    public List<ILotOld> getLotByAnnee(String table, String yearDigit) {
        // The digit becomes a prefix pattern: "4" gives "4%", matching every lot number that
        // starts with 4.
        return find("from " + table + " l where l.noattest like ?1 order by l.noattest", yearDigit + "%");
    }
}
