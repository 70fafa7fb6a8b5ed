/*
 * Runs JasperUtil in a separate JVM in a temporary folder, and reads the reply it writes to
 * report_homedone.temp. The request goes in as report_homereportinfo.temp, one item per line, with
 * rows of tilde-separated cells. One test extracts the text of the PDF named in the reply. The
 * other checks that an unknown report gives an error reply and no PDF.
 */
package ca.ralvivio.fmedx.rapport.jasperutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * The JasperUtil program, run as a command in a folder holding its request file, answers in its
 * reply file.
 */
class JasperUtilTest {

    /**
     * A new folder for each test, so the request, reply and PDF of one test never meet the
     * other's.
     */
    @TempDir
    Path folder;

    /** Runs JasperUtil on the request and returns its reply. */
    private String run(String request) throws Exception {
        // The program reads and writes its files by relative names, which is why the process below
        // runs with this folder as its working directory.
        Files.write(folder.resolve("report_homereportinfo.temp"), request.getBytes(StandardCharsets.UTF_8));
        // Uses the same JDK and class path as the test. Output and errors are merged into out.txt,
        // so a full pipe cannot block the child process.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), JasperUtil.class.getName()).directory(folder.toFile())
                        .redirectErrorStream(true).redirectOutput(folder.resolve("out.txt").toFile()).start();
        // The exit code is 0 even when the reply is an error, as the second test shows.
        assertEquals(0, process.waitFor());
        return new String(Files.readAllBytes(folder.resolve("report_homedone.temp")), StandardCharsets.UTF_8);
    }

    @Test
    void aListOfTwoRowsGivesItsPdf() throws Exception {
        String reply = run("listenew\npdf\nListe des patients\n" //
                + "12.50~Tremblay~Jean~\n~7.25~Gagnon~Marie~\n~;~\n" //
                + "Montant~155~1~Nom~200~0~Prénom~200~0~\n");

        assertTrue(reply.endsWith("report_homeListe des patients.pdf"), reply);
        // The reply is the PDF's path relative to the folder, which is read here as a file name.
        PdfReader reader = new PdfReader(reply);
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        reader.close();
        assertTrue(text.contains("Liste des patients"), text);
        assertTrue(text.contains("12.50 Tremblay Jean"), text);
        assertTrue(text.contains("7.25 Gagnon Marie"), text);
        // The total of the first column: 12.50 + 7.25 = 19.75.
        assertTrue(text.contains("19.75"), text);
    }

    @Test
    void anUnknownReportGivesTheError() throws Exception {
        String reply = run("open\npdf\nPasDeRapport\nTremblay~12.50~\n~;~\nnom~montant~\n");

        // An error reply starts with "erreur : " followed by the exception, here for the missing
        // compiled report.
        assertTrue(reply.startsWith("erreur : java.io.FileNotFoundException: report_homePasDeRapport.jasper"), reply);
        assertTrue(!new File(folder.toFile(), "report_homePasDeRapport.pdf").exists());
    }
}
