/*
 * Gives every DAO lazy access to two Hibernate session factories: slot 0 for the patient record
 * and slot 1 for validdata, chosen by isValiddata. A factory is built on first use from the
 * ConnectionFactory URL. Its entity classes are found by scanning the class path, its schema is
 * brought up with hbm2ddl update, and an empty database is then filled from a seed script. The
 * instance helpers each open a session, run one operation, commit if they write and close the
 * session. closeSessionFactories empties both slots, so the next call rebuilds them; toArr and
 * text turn query rows into {text, key} string pairs.
 */
package ca.ralvivio.dossier.hibernate.base;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.io.Serializable;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

import javax.persistence.Entity;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.query.NativeQuery;
import org.hibernate.query.Query;

import ca.ralvivio.dossier.database.ConnectionFactory;

/**
 * Root of every DAO. Two databases: the patient record with the billing tables (the entities of
 * ca.ralvivio.dossier.hibernate and its sub-packages) and validdata (those of
 * ca.ralvivio.dossier.hibernate.valid). One session per operation, committed at once; associations
 * are fetched eagerly.
 */
public abstract class _RootDAO {

    /**
     * Root of the scan in entityClasses. Everything below it belongs to the patient record, except
     * the subtree under VALID_PACKAGE.
     */
    static final String ENTITY_PACKAGE = "ca.ralvivio.dossier.hibernate";
    static final String VALID_PACKAGE = ENTITY_PACKAGE + ".valid";

    /**
     * Index 0 is the patient record and index 1 is validdata. A slot is null until its first use
     * and again after closeSessionFactories; it is only read or written inside the synchronized
     * static methods.
     */
    private static final SessionFactory[] factories = new SessionFactory[2];

    static {
        // registers the H2 driver with DriverManager (in OSGi, DriverManager does not find it by itself)
        org.h2.Driver.load();
    }

    /** true for the DAOs of the validdata database. */
    protected boolean isValiddata() {
        // Subclasses for validdata override this so that openSession, and every helper built on
        // it, goes to slot 1.
        return false;
    }

    /**
     * Synchronized so that two threads cannot build two factories for the same slot at once.
     */
    public static synchronized SessionFactory getSessionFactory(boolean validdata) {
        int i = validdata ? 1 : 0;
        if (factories[i] == null) {
            Configuration cfg = new Configuration();
            cfg.setProperty("hibernate.connection.url", validdata ? ConnectionFactory.getValiddataConnectionString()
                    : ConnectionFactory.getPatientRecordConnectionString());
            cfg.setProperty("hibernate.connection.driver_class", "org.h2.Driver");
            cfg.setProperty("hibernate.connection.username", "sa");
            cfg.setProperty("hibernate.connection.password", "");
            cfg.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
            // update creates missing tables and columns from the entity classes; it does not drop
            // existing data.
            cfg.setProperty("hibernate.hbm2ddl.auto", "update");
            for (Class<?> c : entityClasses(validdata))
                cfg.addAnnotatedClass(c);
            // The table count must be taken before buildSessionFactory, because hbm2ddl update
            // creates the tables during the build; counted afterwards, a new database would never
            // read as empty.
            boolean newDatabase = countTables(cfg.getProperty("hibernate.connection.url")) == 0;
            // During the build, lookups made through the thread's context class loader go to the
            // loader that loaded _RootDAO and can see the entities and the H2 driver; the finally
            // block restores the caller's loader even when the build throws.
            ClassLoader old = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(_RootDAO.class.getClassLoader());
            try {
                factories[i] = cfg.buildSessionFactory();
                // Seeding runs after the build so the tables the script fills already exist.
                if (newDatabase)
                    seed(cfg.getProperty("hibernate.connection.url"), validdata ? "seed-validdata.sql" : "seed-fmedx.sql");
            } finally {
                Thread.currentThread().setContextClassLoader(old);
            }
        }
        return factories[i];
    }

    /**
     * Counts the tables in the PUBLIC schema over a plain JDBC connection; a SQLException is
     * wrapped so that getSessionFactory fails.
     */
    private static int countTables(String url) {
        try (Connection c = DriverManager.getConnection(url, "sa", "");
                ResultSet rs = c.createStatement().executeQuery(
                        "select count(*) from information_schema.tables where table_schema = 'PUBLIC'")) {
            // count(*) always yields exactly one row, so next() needs no check.
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fills a new database with the seed script of ca/ralvivio/dossier/database (statements end with ";" at a line end). */
    private static void seed(String url, String script) {
        // The script name is resolved next to ConnectionFactory's class; when no such resource
        // exists, the new database stays empty without an error.
        InputStream in = ConnectionFactory.class.getResourceAsStream(script);
        if (in == null)
            return;
        try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement()) {
            String sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Splits on ; followed by optional blanks and a line break, so a ; inside a line stays
            // in its statement. For example, "insert a;\n-- c\ninsert b;\n" gives "insert a" and
            // "-- c\ninsert b"; trailing empty pieces are dropped by split.
            for (String statement : sql.split(";\\s*\\n")) {
                // (?m) makes ^ and $ match at each line, so only whole lines starting with -- are
                // removed; in the example, "-- c\ninsert b" becomes "insert b".
                String body = statement.replaceAll("(?m)^--.*$", "").trim();
                // Pieces made only of comments or blanks end up empty and are skipped.
                if (!body.isEmpty())
                    st.execute(body);
            }
        } catch (Exception e) {
            // Any failure reading or running the script is rethrown, naming the script.
            throw new IllegalStateException("seed " + script, e);
        }
    }

    /** Closes both databases (a new connection string is read at the next use). */
    public static synchronized void closeSessionFactories() {
        // Each factory is closed and its slot set to null, so the next getSessionFactory builds a
        // new one and reads the connection string again.
        for (int i = 0; i < factories.length; i++) {
            if (factories[i] != null)
                factories[i].close();
            factories[i] = null;
        }
    }

    /** The classes annotated @Entity under the entity packages of one database (in every folder of the class path that has them). */
    static List<Class<?>> entityClasses(boolean validdata) {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        try {
            // getResources returns every class path location that has the package folder, for
            // example several output folders, and all of them are scanned.
            Enumeration<URL> urls = _RootDAO.class.getClassLoader().getResources(ENTITY_PACKAGE.replace('.', '/'));
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                File dir;
                // A file URL maps directly to a folder; any other URL is first resolved to a file
                // URL through FileLocator.
                if ("file".equals(url.getProtocol()))
                    dir = new File(url.toURI());
                else
                    dir = new File(org.eclipse.core.runtime.FileLocator.toFileURL(url).getPath());
                collect(dir, ENTITY_PACKAGE, validdata, classes);
            }
        } catch (Exception e) {
            // Any failure is wrapped, which makes the factory build fail.
            throw new IllegalStateException("entity classes not found", e);
        }
        return classes;
    }

    private static void collect(File dir, String pkg, boolean validdata, List<Class<?>> classes)
            throws ClassNotFoundException {
        // listFiles gives null when the path is not a readable folder; such a location is skipped.
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            String name = f.getName();
            if (f.isDirectory()) {
                // Each sub-folder extends the package name, so the name always matches the folder
                // depth.
                collect(f, pkg + "." + name, validdata, classes);
            } else if (name.endsWith(".class") && name.indexOf('$') < 0) {
                // The trailing dot keeps a sibling such as ca.ralvivio.dossier.hibernate.validx
                // out of the validdata set; only the valid package and packages below it count.
                boolean inValid = pkg.equals(VALID_PACKAGE) || pkg.startsWith(VALID_PACKAGE + ".");
                if (inValid != validdata)
                    continue;
                // Strips the six characters of .class. Passing false loads the class without
                // running its static initializers during the scan.
                Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false,
                        _RootDAO.class.getClassLoader());
                // Only @Entity classes are mapped; a @MappedSuperclass such as BaseDemandePaiement
                // is skipped here and reaches Hibernate through its subclasses.
                if (c.isAnnotationPresent(Entity.class))
                    classes.add(c);
            }
        }
    }

    /** A new session on this DAO's database; the caller closes it. */
    public Session openSession() {
        // Picks the factory through isValiddata, so a subclass's override decides the database for
        // every helper below.
        return getSessionFactory(isValiddata()).openSession();
    }

    public List findAll(Class refClass) {
        // Uses the simple class name as the entity name, which matches the JPA default for an
        // @Entity with no explicit name.
        return find("from " + refClass.getSimpleName());
    }

    public Object get(Class refClass, Serializable key) {
        // The session closes on return, so the returned object is no longer attached to it.
        try (Session s = openSession()) {
            return s.get(refClass, key);
        }
    }

    /**
     * Each write runs in its own transaction and is committed at once. If an exception is thrown,
     * commit is never reached and try-with-resources still closes the session.
     */
    public Serializable save(Object obj) {
        try (Session s = openSession()) {
            Transaction t = s.beginTransaction();
            // Returns the generated key, such as the uuid2 string of the fmedx entities.
            Serializable key = s.save(obj);
            t.commit();
            return key;
        }
    }

    public void saveOrUpdate(Object obj) {
        try (Session s = openSession()) {
            Transaction t = s.beginTransaction();
            // Inserts an object whose key is not set yet and updates one that already has a key.
            s.saveOrUpdate(obj);
            t.commit();
        }
    }

    public void update(Object obj) {
        try (Session s = openSession()) {
            Transaction t = s.beginTransaction();
            s.update(obj);
            t.commit();
        }
    }

    public void delete(Object obj) {
        try (Session s = openSession()) {
            Transaction t = s.beginTransaction();
            s.delete(obj);
            t.commit();
        }
    }

    /** HQL with positional parameters ?1, ?2 ... */
    public List find(String hql, Object... params) {
        try (Session s = openSession()) {
            Query q = s.createQuery(hql);
            // HQL ordinal parameters count from 1, so params[0] binds to ?1.
            for (int i = 0; i < params.length; i++)
                q.setParameter(i + 1, params[i]);
            return q.list();
        }
    }

    /** The first row of an HQL query, or null. */
    public Object findFirst(String hql, Object... params) {
        try (Session s = openSession()) {
            Query q = s.createQuery(hql);
            for (int i = 0; i < params.length; i++)
                q.setParameter(i + 1, params[i]);
            // Only one row is fetched from the database. For example, findByCode gets just the
            // first matching code in sort order.
            q.setMaxResults(1);
            List l = q.list();
            return l.isEmpty() ? null : l.get(0);
        }
    }

    /** An HQL update or delete with positional parameters, committed; the count of rows. */
    public int execute(String hql, Object... params) {
        try (Session s = openSession()) {
            Transaction t = s.beginTransaction();
            Query q = s.createQuery(hql);
            for (int i = 0; i < params.length; i++)
                q.setParameter(i + 1, params[i]);
            // Bulk HQL runs inside the transaction and goes straight to the tables, bypassing
            // objects loaded in other sessions.
            int n = q.executeUpdate();
            t.commit();
            return n;
        }
    }

    /** Native SQL with positional parameters ?1, ?2 ...: rows as Object[] (or Object for one column). */
    public List findSql(String sql, Object... params) {
        try (Session s = openSession()) {
            // Positional parameters follow the same ?1, ?2 numbering as the HQL helpers.
            NativeQuery q = s.createNativeQuery(sql);
            for (int i = 0; i < params.length; i++)
                q.setParameter(i + 1, params[i]);
            return q.list();
        }
    }

    /**
     * The rows of a select whose last column is the key, as list rows {text, key}: the text is the
     * other columns joined by " - ".
     */
    protected static String[][] toArr(List rows) {
        // One row of two strings per result row; an empty list gives an empty array.
        String[][] arr = new String[rows.size()][2];
        for (int i = 0; i < arr.length; i++) {
            // A single-column query returns bare values, so each one is wrapped. For example, "X"
            // becomes text "" and key "X".
            Object[] row = rows.get(i) instanceof Object[] ? (Object[]) rows.get(i) : new Object[] { rows.get(i) };
            StringBuilder sb = new StringBuilder();
            // Every column but the last is joined into the text. For example, {"Smith", "John",
            // 42} gives text "Smith - John" and key "42".
            for (int j = 0; j < row.length - 1; j++)
                sb.append(j == 0 ? "" : " - ").append(text(row[j]));
            arr[i][0] = sb.toString();
            arr[i][1] = text(row[row.length - 1]);
        }
        return arr;
    }

    /** A value as list text: "" for null, yyyy-MM-dd for a date, trimmed otherwise. */
    protected static String text(Object o) {
        if (o == null)
            return "";
        // A Calendar is turned into a Date so that both are formatted the same way.
        if (o instanceof Calendar)
            o = ((Calendar) o).getTime();
        if (o instanceof java.util.Date)
            return new SimpleDateFormat("yyyy-MM-dd").format((java.util.Date) o);
        // Trimming removes padding, for example from fixed-width character columns.
        return String.valueOf(o).trim();
    }
}
