/*
 * Looks up strings of this package's messages resource bundle by key.
 */
package ca.ralvivio.dossier.hibernate;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class Messages {
    /**
     * Resolved on the classpath as messages.properties, or a locale variant, in this package.
     */
    private static final String    BUNDLE_NAME     = "ca.ralvivio.dossier.hibernate.messages";

    /**
     * Loaded once when the class initialises; if the bundle is absent, class loading fails.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Private, so the class is used only through the static getString.
     */
    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key returns the key wrapped in '!' so the gap shows on screen instead of
            // throwing.
            return '!' + key + '!';
        }
    }

}
