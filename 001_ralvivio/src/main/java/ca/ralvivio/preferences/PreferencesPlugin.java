package ca.ralvivio.preferences;

/**
 * The preferences module.
 */
public class PreferencesPlugin {

    private static final PreferencesPlugin plugin = new PreferencesPlugin();

    public static PreferencesPlugin getDefault() {
        return plugin;
    }

    /**
     * Looks for a newer version of the validation data on the maker's update service and applies it.
     * The update service comes with the maker's web services; until then there is nothing to apply.
     */
    public void checkNewValid() {
    }
}
