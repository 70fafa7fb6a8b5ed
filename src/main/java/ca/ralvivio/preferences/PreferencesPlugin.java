/*
 * Holds one shared instance and updates the validation data of the local database from a remote
 * service. checkNewValid compares the version recorded in a local settings file with the last one
 * the service offers. When the service's version is newer, it fetches a SQL script and hands it to
 * apply, which runs it in one Hibernate transaction. The file is rewritten only after apply
 * returns, so a failed run is tried again at the next check.
 */
package ca.ralvivio.preferences;

import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.login.GlobalPreference;
import ca.ralvivio.dossier.hibernate.login.User;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.web.validupdate.ValidUpdateClient;

import java.io.File;
import java.io.IOException;
import java.sql.Statement;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.DialogSettings;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * The preferences module.
 */
public class PreferencesPlugin {

    private static final PreferencesPlugin plugin = new PreferencesPlugin();

    /** The installed version of the validation data: FMEDX_HOME/versionValid.xml, keys dateRamq and dateLidi (yyyy/MM/dd). */
    static final String VERSION_FILE = "versionValid.xml"; //$NON-NLS-1$

    public static PreferencesPlugin getDefault() {
        return plugin;
    }

    /**
     * Looks for a newer version of the validation data on the maker's update service and applies it
     * to the validdata database in one transaction, then records its version. Only for a user and a
     * clinic who have the billing right; nothing is done when the service has no newer version or
     * does not answer. True when a version was applied.
     */
    public boolean checkNewValid() {
        User user = DossierHibernatePlugin.getCurrentUser();
        GlobalPreference gp = DossierHibernatePlugin.getGlobalPreference();
        if (user == null || !user.hasRightFacturation() || gp == null || !gp.hasRightFacturation())
            return false;
        try {
            ValidUpdateClient service = new ValidUpdateClient();
            String[] last = service.getLastVersion(gp.getClientCode());
            if (last == null)
                return false;
            // The file name is appended directly to the home path.
            String file = LibPlugin.getFMEDX_HOME() + VERSION_FILE;
            DialogSettings installed = new DialogSettings("versionValid"); //$NON-NLS-1$
            if (new File(file).isFile())
                installed.load(file);
            // The versions are compared as strings, which keeps date order for a fixed-width
            // yyyy/MM/dd form. With no file, get gives null and defaultString makes it "", so any
            // non-empty last version counts as newer.
            if (StringUtils.defaultString(installed.get("dateRamq")).compareTo(last[0]) >= 0) //$NON-NLS-1$
                return false;
            String script = service.getValidData(gp.getClientCode(), last[0]);
            if (script == null)
                return false;
            apply(script);
            // last[0] is recorded as dateRamq and last[1] as dateLidi, in the order getLastVersion
            // returns them.
            installed.put("dateRamq", last[0]); //$NON-NLS-1$
            installed.put("dateLidi", last[1]); //$NON-NLS-1$
            installed.save(file);
            return true;
        } catch (IOException e) {
            LibPlugin.log("checkNewValid()", e); //$NON-NLS-1$
        } catch (RuntimeException e) {
            LibPlugin.log("checkNewValid()", e); //$NON-NLS-1$
        }
        return false;
    }

    /** Runs the statements of the script (each ending with ";" at a line end, "--" comment lines) on validdata; all or none. */
    private void apply(final String script) {
        Session s = ValidBaseDAO.getInstance().openSession();
        try {
            Transaction t = s.beginTransaction();
            s.doWork(c -> {
                try (Statement st = c.createStatement()) {
                    // Splits at a ";" that ends a line. "INSERT ...;\n-- note\nDELETE ...;" gives
                    // "INSERT ..." and "-- note\nDELETE ...;"; the second then loses its comment
                    // line and its last ";".
                    for (String statement : script.split(";\\s*\\n")) {
                        String body = statement.replaceAll("(?m)^--.*$", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
                        if (body.endsWith(";")) //$NON-NLS-1$
                            body = body.substring(0, body.length() - 1);
                        if (body.length() > 0)
                            st.execute(body);
                    }
                }
            });
            t.commit();
        } finally {
            // An exception before commit leaves the transaction active, so it is rolled back
            // before the session closes.
            if (s.getTransaction().isActive())
                s.getTransaction().rollback();
            s.close();
        }
    }
}
