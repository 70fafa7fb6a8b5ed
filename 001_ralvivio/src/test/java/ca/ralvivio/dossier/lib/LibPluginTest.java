package ca.ralvivio.dossier.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.jface.preference.PreferenceStore;
import org.junit.jupiter.api.Test;

class LibPluginTest {

    @Test
    void savedPreferencesAreReadBackFromTheHomeFolder() throws Exception {
        LibPlugin.getDefault().getPreferenceStore().setValue("typeSaisieDp", 2);
        LibPlugin.getDefault().savePluginPreferences();

        assertTrue(LibPlugin.getFMEDX_HOME().endsWith("/"));
        PreferenceStore next = new PreferenceStore(LibPlugin.getFMEDX_HOME() + "fmedx.prefs");
        next.load();
        assertEquals(2, next.getInt("typeSaisieDp"));
    }

    @Test
    void wordAndYearsFollowTheirRules() {
        assertEquals("X", LibPlugin.word("12 - X", 2, "-").trim());
        assertEquals("b", LibPlugin.word("a::b", 2, ":"));
        assertEquals("", LibPlugin.word("a", 3, "-"));
        Calendar birth = new GregorianCalendar(2000, Calendar.MAY, 10);
        assertEquals(0, LibPlugin.nbYearsBetween(birth, new GregorianCalendar(2001, Calendar.MAY, 9)));
        assertEquals(1, LibPlugin.nbYearsBetween(birth, new GregorianCalendar(2001, Calendar.MAY, 10)));
    }

    @Test
    void internetCheckTriesTheHostOfTheSetting() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            LibPlugin.getDefault().getPreferenceStore().setValue(LibPlugin.P_INTERNET_CHECK_HOST, "localhost:" + server.getLocalPort());
            assertTrue(LibPlugin.checkInternetConnection());
            int port = server.getLocalPort();
            server.close();
            LibPlugin.getDefault().getPreferenceStore().setValue(LibPlugin.P_INTERNET_CHECK_HOST, "localhost:" + port);
            assertFalse(LibPlugin.checkInternetConnection());
        } finally {
            LibPlugin.getDefault().getPreferenceStore().setToDefault(LibPlugin.P_INTERNET_CHECK_HOST);
        }
    }
}
