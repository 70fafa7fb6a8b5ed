/*
 * Searches act descriptions in the validdata store for an agreement, by code or by description
 * words, optionally only among the acts the current user last chose. The search builds its HQL and
 * its numbered parameter list together, binds list values with setParameterList, and caps the rows
 * by the global preference. getLastUsedIds supplies the ids from the LastUsed rows of kind
 * LAST_USED_KIND.
 */
package ca.ralvivio.dossier.hibernate.valid.base;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.query.Query;

import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.base.BaseLastUsedDAO;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.login.GlobalPreference;
import ca.ralvivio.dossier.hibernate.login.User;
import ca.ralvivio.dossier.hibernate.valid.Cod_desc;

/**
 * The descriptions of the acts (validdata).
 */
public class BaseCod_descDAO extends _RootDAO {

    /** The kind of the act code search in LastUsed (ActeCodeSearchView). */
    static final int LAST_USED_KIND = 12;

    private static final BaseCod_descDAO instance = new BaseCod_descDAO();

    public static BaseCod_descDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    /**
     * The acts of an agreement (a professional's type) of this code, or whose description holds every word
     * of description (in any case), by code; with inLastUsed, only among those the current user chose
     * last. At most GlobalPreference.returnListLength rows.
     */
    public List<Cod_desc> getListFromDescriptionCode(String code, String description, String noEnten,
            boolean inLastUsed) {
        List<Object> params = new ArrayList<Object>();
        // The agreement is always parameter 1; each later clause numbers its parameter by
        // params.size() right after adding the value.
        params.add(noEnten);
        StringBuilder words = new StringBuilder();
        // Words are split on whitespace, and each must appear somewhere in the lowercased
        // description; for example, "plâtre bras" adds one like clause for %plâtre% and one for
        // %bras%.
        for (String word : description == null ? new String[0] : description.trim().split("\\s+")) {
            if (word.length() == 0)
                continue;
            params.add("%" + word.toLowerCase() + "%");
            words.append(words.length() == 0 ? "" : " and ").append("lower(c.cod_desc) like ?").append(params.size());
        }
        StringBuilder hql = new StringBuilder("from Cod_desc c where c.no_enten = ?1");
        // With a code, a row matches either by exact code or by all the words. With no code, the
        // words alone filter, and with neither, every act of the agreement matches.
        if (code != null && code.trim().length() > 0) {
            params.add(code.trim());
            hql.append(" and (c.cod_acte = ?").append(params.size());
            hql.append(words.length() == 0 ? "" : " or (" + words + ")").append(")");
        } else if (words.length() > 0) {
            hql.append(" and ").append(words);
        }
        if (inLastUsed) {
            List<Integer> ids = getLastUsedIds();
            // No recent choices returns an empty result at once, without binding an empty in list.
            if (ids.isEmpty())
                return new ArrayList<Cod_desc>();
            params.add(ids);
            hql.append(" and c.idCode in (?").append(params.size()).append(")");
        }
        hql.append(" order by c.cod_acte");
        GlobalPreference preference = DossierHibernatePlugin.getGlobalPreference();
        // The session closes when the block ends; q.list() has already read every row by then.
        try (Session s = openSession()) {
            Query<Cod_desc> q = s.createQuery(hql.toString(), Cod_desc.class);
            // A collection parameter needs setParameterList to fill the in list; positions are
            // 1-based to match ?1, ?2 and so on.
            for (int i = 0; i < params.size(); i++)
                if (params.get(i) instanceof List)
                    q.setParameterList(i + 1, (List) params.get(i));
                else
                    q.setParameter(i + 1, params.get(i));
            // Without a preference or a list length, the result is not capped.
            if (preference != null && preference.getReturnListLength() != null)
                q.setMaxResults(preference.getReturnListLength().intValue());
            return q.list();
        }
    }

    /** The ids of the acts the current user chose in the act code search. */
    private List<Integer> getLastUsedIds() {
        User user = DossierHibernatePlugin.getCurrentUser();
        // Without a current user or user id, the LastUsed rows whose user is null are used
        // instead.
        List rows = user == null || user.getId() == null
                ? BaseLastUsedDAO.getInstance().find("select l.idObject from LastUsed l where l.kind = ?1 and l.user is null",
                        Integer.valueOf(LAST_USED_KIND))
                : BaseLastUsedDAO.getInstance().find("select l.idObject from LastUsed l where l.kind = ?1 and l.user.id = ?2",
                        Integer.valueOf(LAST_USED_KIND), user.getId());
        List<Integer> ids = new ArrayList<Integer>();
        // LastUsed holds each id as text, so each one is trimmed and parsed as an Integer to
        // compare with idCode.
        for (Object idObject : rows)
            ids.add(Integer.valueOf(((String) idObject).trim()));
        return ids;
    }
}
