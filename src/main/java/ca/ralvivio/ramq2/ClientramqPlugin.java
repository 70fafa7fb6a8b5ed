/*
 * Finds the folder the module's files are read from, both inside and outside an OSGi runtime.
 */
package ca.ralvivio.ramq2;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The RAMQ client module: where its files (icons/computer_surfing.gif, logcomm.xsl, logcommp.xsl,
 * resultat.xsl, resultatp.xsl) are shipped.
 */
public class ClientramqPlugin {

    /** The folder of the module's files, ending with "/": the bundle's root (the classes' root outside OSGi). */
    public static String getLocation() {
        try {
            Bundle bundle = FrameworkUtil.getBundle(ClientramqPlugin.class);
            // Under OSGi, FileLocator.toFileURL gives a file URL for the bundle's root even when
            // the bundle is packed; otherwise the classes' location is used.
            URL url = bundle != null ? FileLocator.toFileURL(bundle.getEntry("/"))
                    : ClientramqPlugin.class.getProtectionDomain().getCodeSource().getLocation();
            // toURI().getPath() decodes escapes such as %20 in the path.
            String location = bundle != null ? url.getFile() : url.toURI().getPath();
            return location.endsWith("/") ? location : location + "/";
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
