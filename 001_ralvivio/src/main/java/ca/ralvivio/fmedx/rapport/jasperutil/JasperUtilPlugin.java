package ca.ralvivio.fmedx.rapport.jasperutil;

import ca.ralvivio.dossier.lib.LibPlugin;

/**
 * The report module: its folder holds the report templates (one sub-folder per table) and the
 * documents produced from them.
 */
public class JasperUtilPlugin {

    /** The reports' folder, ending with "/": "report/" in the Fmedx home. */
    public static String getLocation() {
        return LibPlugin.getFMEDX_HOME() + "report/";
    }
}
