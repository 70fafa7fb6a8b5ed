/*
 * Scans the main sources for literal Messages.getString keys and checks that each one resolves in
 * the bundle that file uses. The bundle is chosen by the file's Messages import, else its own
 * package, and a package missing from BUNDLES counts every key of that file as missing. A key is
 * missing when the bundle returns it wrapped in exclamation marks. Two further tests check keys
 * whose value is itself a key, and the amount separators read from the bundle.
 */
package ca.ralvivio.fmedx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Every literal key of a Messages.getString("...") call in the sources is found in the bundle of
 * the Messages class that file uses (its import, else its own package).
 */
class MessagesTest {

    /**
     * Maps the package of each Messages class to its lookup function; a file whose bundle package
     * is not listed here gets all its keys reported.
     */
    private static final Map<String, Function<String, String>> BUNDLES = Map.of(
            "ca.ralvivio.fmedx", ca.ralvivio.fmedx.Messages::getString,
            "ca.ralvivio.fmedx.rapport", ca.ralvivio.fmedx.rapport.Messages::getString,
            "ca.ralvivio.dossier.hibernate", ca.ralvivio.dossier.hibernate.Messages::getString);

    /**
     * Only literal keys inside one pair of quotes match, so calls with a computed or concatenated
     * key are not checked.
     */
    private static final Pattern CALL = Pattern.compile("Messages\\s*\\.\\s*getString\\s*\\(\\s*\"([^\"]+)\"\\s*\\)");
    private static final Pattern IMPORT = Pattern.compile("import\\s+([\\w.]+)\\.Messages\\s*;");
    private static final Pattern PACKAGE = Pattern.compile("(?m)^\\s*package\\s+([\\w.]+)\\s*;");

    @Test
    void everyKeyTheCodeReadsHasAText() throws IOException {
        TreeSet<String> missing = new TreeSet<>();
        int keys = 0;
        for (String root : new String[] {"src/main/java"}) {
            try (Stream<Path> files = Files.walk(Paths.get(root))) {
                // Casting the stream's iterator method to Iterable lets a for-each loop run over
                // it, while try-with-resources still closes the directory walk.
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                    String src = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                    Matcher m = IMPORT.matcher(src);
                    Matcher p = PACKAGE.matcher(src);
                    // Only the first Messages import counts; with none, the package line decides,
                    // and a file with neither gets "", which has no bundle.
                    String bundle = m.find() ? m.group(1) : p.find() ? p.group(1) : "";
                    for (Matcher call = CALL.matcher(src); call.find(); keys++) {
                        String key = call.group(1);
                        Function<String, String> messages = BUNDLES.get(bundle);
                        // The character '!' plus a String concatenates, so a key "A.1" that is not
                        // found comes back as "!A.1!".
                        if (messages == null || messages.apply(key).equals('!' + key + '!'))
                            missing.add(file.getFileName() + ": " + key);
                    }
                }
            }
        }
        // Guards against a scan that finds almost nothing, such as a wrong root or a broken
        // pattern, which would otherwise pass with an empty missing set.
        assertTrue(keys > 1500, "scanned only " + keys + " calls");
        assertEquals(new TreeSet<String>(), missing);
    }

    @Test
    void theDoubleLookupsFindATextAndMissingKeysShow() {
        for (String key : new String[] {"FmedxDpEditor.1", "RegieAnalyseLog.55"})
            assertFalse(Messages.getString(Messages.getString(key)).startsWith("!"), key);
        assertEquals("!no.such.key!", Messages.getString("no.such.key"));
    }

    @Test
    void theAmountSeparatorsOfTheStatementParse() {
        // RegieAnalyseLog joins integer and cents parts of RAMQ amounts with these values.
        for (int k = 345; k <= 384; k++) {
            if (k == 348 || (k >= 351 && k <= 356) || k == 359)
                continue;
            // Each separator must let "12" and "50" joined around it parse as 12.5; the skipped
            // keys in the range are left out of this check.
            assertEquals(12.5, Double.parseDouble("12" + Messages.getString("RegieAnalyseLog." + k) + "50"), "key " + k);
        }
    }
}
