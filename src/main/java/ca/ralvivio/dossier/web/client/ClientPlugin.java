/*
 * Holds the base address of the web services, read once from a system property with a local
 * default.
 */
package ca.ralvivio.dossier.web.client;

/**
 * The client of the maker's web services: the address of their server, ending with "/". It is
 * the system property fmedx.web.url, else a server of this machine (the stand-in of stubs/ on
 * port 8089).
 */
public class ClientPlugin {

    /**
     * Read when the class initialises, so setting the property later has no effect unless this
     * public field is reassigned.
     */
    public static String urlServer = System.getProperty("fmedx.web.url", "http://localhost:8089/"); //$NON-NLS-1$ //$NON-NLS-2$
}
