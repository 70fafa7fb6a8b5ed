/*
 * Looks up display text by key in a resource bundle that is loaded once, when the class is first
 * used. A missing key never throws: the key comes back wrapped in '!' markers. The formatted
 * variant also logs the miss through the plugin and fills placeholders with MessageFormat.
 */
package ca.ralvivio.util;

import ca.ralvivio.fmedx.FmedxPlugin;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class MessageUtils {
    private static final String    BUNDLE_NAME     = "ca.ralvivio.util.messages";

    /**
     * If the bundle cannot be found, getBundle throws here and the class fails to initialize.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private MessageUtils() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // For example, a missing key "a.b" yields "!a.b!".
            return '!' + key + '!';
        }
    }

    public static String getFormattedString(String key, Object[] args) {
        String format = null;
        try {
            format = RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            FmedxPlugin.logError("getFormattedString(String key = " + key + ", Object[] args = "
                    + args + ")", e);
            return '!' + key + '!';
        }
        // For example, the pattern "{0} items" with args {3} gives "3 items".
        return MessageFormat.format(format, args);
    }

}
