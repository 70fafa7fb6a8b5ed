package ca.ralvivio.dossier.hibernate.valid.dao;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.lib.LibPlugin;

/**
 * The generic DAO of the validation database (validdata): records of any of its entities added,
 * updated, deleted and read, queries run, and the rows {text, key} of the program's lists built. A
 * failure is logged and gives false, null or an empty list.
 */
public class ValidBaseDAO extends _RootDAO {

    private static final ValidBaseDAO instance = new ValidBaseDAO();

    public static ValidBaseDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    public boolean addRecordValid(Object o) {
        try {
            save(o);
            return true;
        } catch (RuntimeException e) {
            LibPlugin.log("addRecordValid " + o, e);
            return false;
        }
    }

    public boolean updateRecordValid(Object o) {
        try {
            super.update(o);
            return true;
        } catch (RuntimeException e) {
            LibPlugin.log("updateRecordValid " + o, e);
            return false;
        }
    }

    public boolean deleteRecordValid(Object o) {
        try {
            delete(o);
            return true;
        } catch (RuntimeException e) {
            LibPlugin.log("deleteRecordValid " + o, e);
            return false;
        }
    }

    /** Saves a record, new or not (the lines of a new record are new). */
    @Override
    public void update(Object o) {
        try {
            saveOrUpdate(o);
        } catch (RuntimeException e) {
            LibPlugin.log("update " + o, e);
        }
    }

    /**
     * Reads the record of entity's class whose key is key (converted to the key's type) into
     * entity. False when there is none.
     */
    public boolean getRecordValid(Object entity, Object key) {
        try {
            Class<?> c = entity.getClass();
            Class<?> idType = getSessionFactory(true).getMetamodel().entity(c).getIdType().getJavaType();
            Object id = key;
            if (key != null && idType != key.getClass()) {
                String k = key.toString().trim();
                id = idType == Long.class ? Long.valueOf(k) : idType == Integer.class ? Integer.valueOf(k) : key.toString();
            }
            Object found = id == null ? null : get(c, (Serializable) id);
            if (found == null)
                return false;
            for (; c != Object.class; c = c.getSuperclass())
                for (Field f : c.getDeclaredFields())
                    if (!Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(entity, f.get(found));
                    }
            return true;
        } catch (RuntimeException | ReflectiveOperationException e) {
            LibPlugin.log("getRecordValid " + key, e);
            return false;
        }
    }

    /** The first row of an HQL query, or null. */
    public Object getFirstRecordValid(String hql) {
        try {
            return findFirst(hql);
        } catch (RuntimeException e) {
            LibPlugin.log(hql, e);
            return null;
        }
    }

    /** The rows of an HQL query. */
    public List getAllRecordsValid(String hql) {
        return query(hql);
    }

    /** The rows of a native SQL query (one column: the values). */
    public List getCodActeSqlRecordsValid(String sql) {
        try {
            return findSql(sql);
        } catch (RuntimeException e) {
            LibPlugin.log(sql, e);
            return new ArrayList();
        }
    }

    public String[][] getArrActari() {
        return toArr(query("select a.cod_acte, a.no_enten, a.cod_spec, a.id from Actari a order by a.cod_acte, a.no_enten"));
    }

    public String[][] getArrCodActivite() {
        return toArr(query("select c.codeact, c.descrip, c.id from Cod_activite c order by c.codeact"));
    }

    public String[][] getArrCodOto() {
        return toArr(query("select c.descrip, c.id from Cod_oto_p c order by c.descrip"));
    }

    public String[][] getArrConsidSpec() {
        return toArr(query("select c.cons_spec, c.descr, c.id from Consid_spec c order by c.cons_spec"));
    }

    public String[][] getArrForf_oblig() {
        return toArr(query("select f.cod_acte, f.descript, f.id from Forf_oblig f order by f.cod_acte"));
    }

    public String[][] getArrModif() {
        return toArr(query("select m.mo_mod, m.mo_desc, m.id from Modif m order by m.mo_mod"));
    }

    public String[][] getArrModifMultipl() {
        return toArr(query("select m.modmult, m.lesmod, m.id from Modif_multipl m order by m.modmult"));
    }

    public String[][] getArrModifOto() {
        return toArr(query("select m, m.id from Modif_oto_p m order by m.descrip"));
    }

    public String[][] getArrMsgErrManuel() {
        return toArr(query("select m.no_enten, m.cod_err, m.desc_err, m.id from Msg_err_manuel m order by m.no_enten, m.cod_err"));
    }

    public String[][] getArrMsgErrTelecom() {
        return toArr(query("select m.msgt_no, m.msgt_desc, m.id from Msg_err_telecom m order by m.msgt_no"));
    }

    public String[][] getArrSpecialite() {
        return toArr(query("select s, s.id from Specialite s order by s.cod_spec"));
    }

    /** The rows of an HQL query; empty on failure. */
    private List query(String hql) {
        try {
            return find(hql);
        } catch (RuntimeException e) {
            LibPlugin.log(hql, e);
            return new ArrayList();
        }
    }
}
