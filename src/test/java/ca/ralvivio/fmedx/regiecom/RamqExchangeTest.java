/*
 * Runs a full exchange with a local RamqExchangeServer, the program's home being a temporary
 * folder. The tests must run in order, sharing that home, its database, the server and one SWT
 * Display. Test 1 saves and sends a lot of two claims and checks the DBF files and what the server
 * received. Test 2 fetches RAMQ's statement and analyses it in a child JVM that opens the same
 * databases. Test 4 analyses an error file rejecting that lot, so it relies on the claims of test
 * 1. Dialogs opened by the program are closed by a timer that records their texts.
 */
package ca.ralvivio.fmedx.regiecom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;

import com.linuxense.javadbf.DBFReader;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.Et_som;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseConfig_dataDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.ramq2.ClientRamq;
import ca.ralvivio.stubs.ramq.RamqExchangeServer;

/**
 * The RAMQ exchange through the first commit's classes, the server being its stand-in on loopback:
 * a lot of two claims sent (EnvoieDpacteRegie) in its DBF files, then RAMQ's statement received
 * (ReceptionEtat) and analysed into the home's database by RegieAnalyseLog's main; the
 * check of one claim before its save (validateDp); and an error file rejecting the lot analysed.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RamqExchangeTest {

    /**
     * The lot number shared by every claim and by the error file of the last test.
     */
    static final String LOT = "4123001";

    /**
     * Static, so one folder serves all the ordered tests and keeps the files each one leaves for
     * the next.
     */
    @TempDir
    static Path home;

    static RamqExchangeServer ramq;
    static Display display;
    static _RootDAO dao = new _RootDAO() {
    };

    @BeforeAll
    static void programAndRamq() throws Exception {
        // The trailing slash is kept because the program builds its paths by adding names to the
        // home.
        System.setProperty("fmedx.home", home + "/");
        // Port 0 lets the system pick a free port; the client is pointed at the URL the server
        // reports.
        ramq = RamqExchangeServer.start(0, home.resolve("ramq-server").toFile());
        System.setProperty(ClientRamq.URL_PROPERTY, ramq.getUrl());
        // Created on the test thread, which is therefore the UI thread for the dialogs below.
        display = Display.getDefault();
        FmedxPlugin plugin = new FmedxPlugin();
        // Outside OSGi the plug-in has no bundle, whose version the control record carries.
        Field bundle = Plugin.class.getDeclaredField("bundle");
        bundle.setAccessible(true);
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("Bundle-Version", "4.1.0");
        bundle.set(plugin, Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
                (proxy, method, args) -> method.getName().equals("getHeaders") ? headers
                        : method.getName().equals("getSymbolicName") ? "ca.ralvivio.fmedx" : null));
        FmedxPlugin.setTipiid("AGP12345");
        BaseConfig_dataDAO.getInstance().setTipimp("secret");
    }

    @AfterAll
    static void close() {
        ramq.stop();
        _RootDAO.closeSessionFactories();
    }

    /**
     * Builds a claim without saving it: test 3 validates one that must never be saved.
     */
    static Dpacte claim(String nce, String nam, Calendar birth, String sex, String act, double fee) {
        Dpacte dp = new Dpacte();
        dp.setNoattest(LOT);
        dp.setNce(nce);
        dp.setNoprof("1234567");
        dp.setNogroup("12345");
        dp.setNoprofr("0");
        dp.setEtabl("99999");
        dp.setCodedx("401");
        dp.setDp_dist(Integer.valueOf(0));
        dp.setDp_hondt(Double.valueOf(0));
        dp.setNam(nam);
        dp.setNom("Tremblay");
        dp.setPrenom("Jean");
        dp.setNaissance(birth);
        dp.setSexe(sex);
        dp.setDp_dateA1(new GregorianCalendar(2024, Calendar.MARCH, 13));
        dp.setDp_codeA1(act);
        dp.setDp_unitA1(Integer.valueOf(0));
        dp.setDp_honA1(Double.valueOf(fee));
        dp.setDp_hontot(Double.valueOf(fee));
        dp.setMontpaye(Double.valueOf(0));
        dp.setStatus_fact(Integer.valueOf(0));
        return dp;
    }

    static Dpacte reload(String nce) {
        // Reads a claim of the lot back from the database, to see what an analysis changed.
        return (Dpacte) dao.findFirst("from Dpacte where noattest = ?1 and nce = ?2", LOT, nce);
    }

    /** Closes, ms after it opens, each dialog shown from now on; gives the texts of their labels. */
    static List<String> closeDialogsAfter(int ms) {
        List<String> texts = new ArrayList<String>();
        display.timerExec(ms, new Runnable() {
            public void run() {
                for (Shell shell : display.getShells())
                    if (shell.isVisible()) {
                        texts.add(shell.getText());
                        labels(shell, texts);
                        shell.close();
                        display.timerExec(ms, this);
                    }
            }
        });
        return texts;
    }

    /**
     * Collects label texts depth first through every composite under the control.
     */
    static void labels(Control c, List<String> texts) {
        if (c instanceof Label)
            texts.add(((Label) c).getText());
        if (c instanceof org.eclipse.swt.widgets.Composite)
            for (Control child : ((org.eclipse.swt.widgets.Composite) c).getChildren())
                labels(child, texts);
    }

    @Test
    @Order(1)
    void aLotOfTwoClaimsIsWrittenAsDbfAndSent() throws Exception {
        claim("0001", "TREJ85031512", new GregorianCalendar(1985, Calendar.MARCH, 15), "M", "00020", 25.50).save();
        claim("0002", "ROYM90560112", new GregorianCalendar(1990, Calendar.JUNE, 1), "F", "99999", 60.00).save();
        // The claims are marked with archive bit 1 before sending.
        BaseDpacteDAO.getInstance().setArchiveBit(List.of(LOT), 1); // as FmedxDpEditor.lotTerminer does before sending

        EnvoieDpacteRegie envoi = new EnvoieDpacteRegie(new String[] { LOT });
        assertTrue(envoi.verifParamCommunication());
        envoi.doCommunication();

        assertEquals("SUCCES", envoi.getClient().getResultat().getResultatItem(0).getDetail().getResultat());
        String folder = home + "/clientramq/";
        // The files are named with ClientRamq's time stamp, so these are the ones this sending
        // wrote.
        try (FileInputStream in = new FileInputStream(folder + "fich_ctrl" + ClientRamq.getTimeStamp() + ".dbf")) {
            Object[] control = new DBFReader(in).nextRecord();
            assertEquals("12345", control[0]); // trnsm: the agency number
            assertEquals(LOT, control[3]);
            // The claim count and total are zero-padded. The total is in cents: 25.50 + 60.00 =
            // 85.50 gives 8550, padded to 9 digits as 000008550.
            assertEquals("00002", control[4]);
            assertEquals("000008550", control[5]); // 25.50 + 60.00
        }
        try (FileInputStream in = new FileInputStream(folder + "dp_med" + ClientRamq.getTimeStamp() + ".dbf")) {
            DBFReader med = new DBFReader(in);
            Object[] first = med.nextRecord();
            assertEquals("0001", first[4]);
            assertEquals("4019", first[8]); // a 3-character diagnosis gets a 9
            assertEquals("TREJ85031512", first[18]);
            assertEquals("0002", med.nextRecord()[4]);
        }
        // Exactly one communication log whose name ends in 14 digits.
        File[] logs = new File(folder).listFiles((d, n) -> n.matches("logcomm[0-9]{14}\\.xml"));
        assertEquals(1, logs.length);
        String received = Files.readString(home.resolve("ramq-server/12345/envoi-000001.xml"));
        // Splitting on "<dp>" gives one more piece than there are occurrences, so two claims give
        // three pieces.
        assertEquals(2, received.split("<dp>").length - 1);
        assertTrue(received.contains("<acte>99999</acte>"));
    }

    /** RegieAnalyseLog.main, run by hand in its own process on the home, analyses the statement received. */
    @Test
    @Order(2)
    void theStatementOfThatLotIsAnalysedByTheCommandLineProgram() throws Exception {
        ReceptionEtat etats = new ReceptionEtat();
        assertTrue(etats.verifParamCommunication());
        etats.doCommunication();
        // Closes this JVM's sessions before the child process opens the home's databases.
        _RootDAO.closeSessionFactories(); // the program opens the home's databases
        // inheritIO shows the child's output with the test's; an exit code of 0 is required.
        Process main = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfmedx.home=" + home + "/", "-cp",
                System.getProperty("java.class.path"), RegieAnalyseLog.class.getName()).inheritIO().start();
        assertEquals(0, main.waitFor());
        assertTrue(new File(home + "/clientramq/ETATD").exists()); // renamed once analysed
        Dpacte paid = reload("0001");
        // The first claim is marked paid for its full fee with status 1, and the net amount
        // summary row holds the same 25.50.
        assertEquals(25.50, paid.getMontpaye().doubleValue(), 0.001);
        assertEquals(Integer.valueOf(1), paid.getStatus_fact());
        Et_som net = (Et_som) dao.findFirst("from Et_som where c_type = ?1", "yMontant Net");
        assertEquals(25.50, net.getMt_mont().doubleValue(), 0.001);
    }

    @Test
    @Order(3)
    void aClaimWithABadFieldIsRefusedByTheCheckBeforeItsSave() {
        Dpacte bad = claim("0003", "TREJ85131512", null, "M", "00020", 25.50); // no 13th month
        // The timer is armed before validateDp, whose error dialog would otherwise block the test.
        List<String> dialog = closeDialogsAfter(1000);
        assertFalse(new EnvoieDpacteRegie(bad).validateDp().booleanValue());
        // The texts of the dialog that was closed must name the nam field.
        assertTrue(String.join(" ", dialog).contains("field nam"), dialog.toString());
    }

    /** An error file where RAMQ rejects the whole lot (action 2 on its error line) puts the lot's claims in conciliation. */
    @Test
    @Order(4)
    void aLotRejectedInTheErrorFileHasItsClaimsConciliated() throws Exception {
        // %-62s left-justifies and pads the message to 62 characters, keeping the fixed width of
        // the record.
        String message = String.format("%-62s", "LOT REFUSE");
        // Three fixed-width records joined with CRLF; the last digit of the second record is the
        // action 2 that rejects the whole lot.
        Files.writeString(home.resolve("clientramq/ERREURNR"), " 21" + LOT + "24073" + "24075" + "24073\r\n"
                + " 27" + LOT + "       " + "0002" + "000000" + "01" + message + "123" + "2\r\n"
                + " 28" + LOT + "000001" + "000002" + "000000" + "000002" + "000000" + "000000000\r\n");
        List<String> dialog = closeDialogsAfter(1000);
        // The constructor analyses the named file in the home's clientramq folder, with a new
        // shell as the parent of its dialogs.
        new RegieAnalyseLog(new Shell(display), "ERREURNR", false);
        assertTrue(new File(home + "/clientramq/ERREURD").exists(), dialog.toString()); // renamed once analysed
        // Both claims of the lot go into conciliation with action 2, and claim 0002 gets status
        // 10.
        assertEquals(2, dao.find("from DpacteConcil where code_action = ?1", "2").size());
        assertEquals(Integer.valueOf(10), reload("0002").getStatus_fact());
    }
}
