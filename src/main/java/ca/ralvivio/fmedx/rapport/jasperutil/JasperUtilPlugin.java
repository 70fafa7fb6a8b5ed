/*
 * Keeps a report folder under the home folder in step with the copies bundled on the class path.
 * getLocation builds the folder path and, the first time it sees that path, runs installTemplates.
 * That method reads the bundled list of names and copies each listed file into the folder when
 * needed.
 */
package ca.ralvivio.fmedx.rapport.jasperutil;

import ca.ralvivio.dossier.lib.LibPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The report module: its folder holds the report templates (one sub-folder per table) and the
 * documents produced from them.
 */
public class JasperUtilPlugin {

    /** The templates shipped in the bundle: report/ of the class path, listed in report/reports.txt. */
    private static final String TEMPLATES = "/report/"; //$NON-NLS-1$

    /**
     * The location already installed. The copy runs again only when the home folder, and so the
     * location, changes.
     */
    private static String installedIn;

    /** The reports' folder, ending with "/": "report/" in the Fmedx home. */
    public static String getLocation() {
        String location = LibPlugin.getFMEDX_HOME() + "report/";
        if (!location.equals(installedIn)) {
            installedIn = location;
            installTemplates(location);
        }
        return location;
    }

    /**
     * Puts the shipped templates in the reports' folder at the first use: a design (.jrxml) is
     * written when missing or changed (Report compiles it into its .jasper at its first use), a
     * report's settings (.info) only when missing, as the user may have changed them (CreateDotInfo).
     */
    private static void installTemplates(String location) {
        try (InputStream list = JasperUtilPlugin.class.getResourceAsStream(TEMPLATES + "reports.txt")) { //$NON-NLS-1$
            // Without a bundled list nothing is copied.
            if (list == null) {
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(list, StandardCharsets.UTF_8));
            String name;
            // Each non-blank line is a path relative to both the bundled folder and the report
            // folder, and may include a sub-folder.
            while ((name = reader.readLine()) != null) {
                name = name.trim();
                if (name.length() == 0) {
                    continue;
                }
                byte[] content;
                try (InputStream in = JasperUtilPlugin.class.getResourceAsStream(TEMPLATES + name)) {
                    content = in.readAllBytes();
                }
                File file = new File(location + name);
                // An existing .info file is never replaced. Any other existing file is rewritten
                // only when its bytes differ from the bundled ones.
                if (file.exists() && (name.endsWith(".info") || Arrays.equals(content, Files.readAllBytes(file.toPath())))) { //$NON-NLS-1$
                    continue;
                }
                // Creates any sub-folder the name holds before the file is written.
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), content);
            }
        } catch (IOException | RuntimeException e) {
            // Any failure, including a listed name with no bundled resource, stops the remaining
            // copies and is only logged.
            LibPlugin.log("JasperUtilPlugin.installTemplates", e); //$NON-NLS-1$
        }
    }
}
