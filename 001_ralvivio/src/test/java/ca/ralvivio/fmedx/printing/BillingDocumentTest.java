package ca.ralvivio.fmedx.printing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.report.Report;
import ca.ralvivio.fmedx.rapport.jasperutil.JasperUtilPlugin;

/**
 * The billing document of a claim lot, printed to PDF from the database as FmedxDpEditor's print
 * dialog does it (the shipped template and settings of Dpacte/DocumentDeFacturation2).
 */
class BillingDocumentTest {

    @BeforeAll
    static void memoryDatabase() {
        System.setProperty("fmedx.db.url", "jdbc:h2:mem:reports;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        System.setProperty("fmedx.validdata.url", "jdbc:h2:mem:reportsvalid;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
    }

    @AfterAll
    static void close() {
        _RootDAO.closeSessionFactories();
    }

    private static void claim(String lot, String nce, String nom, String code, double fee) {
        Dpacte d = new Dpacte();
        d.setNoattest(lot);
        d.setNce(nce);
        d.setNoprof("1234567");
        d.setNom(nom);
        d.setPrenom("Jean");
        d.setNam(nom.substring(0, 3).toUpperCase() + "J12345678");
        d.setDp_dateA1(new GregorianCalendar(2024, 2, 13));
        d.setDp_codeA1(code);
        d.setDp_honA1(Double.valueOf(fee));
        d.setDp_hontot(Double.valueOf(fee));
        d.save();
    }

    @Test
    void theLotsClaimsAreInItsBillingDocument() throws Exception {
        Person person = new Person();
        person.setFirstName("Jeanne");
        person.setLastName("Mance");
        Professionnal md = new Professionnal();
        md.setCode("1234567");
        md.setPerson(person);
        FmedxBaseDAO.getInstance().addRecord(md);
        claim("4123001", "0001", "Tremblay", "00103", 45.50);
        claim("4123001", "0002", "Gagnon", "01605", 29.25);
        claim("4123002", "0001", "Roy", "00104", 12.00);

        String sep = System.getProperty("file.separator");
        File infoFile = new File(JasperUtilPlugin.getLocation() + "Dpacte" + sep + "DocumentDeFacturation2.info");
        PrintDialogTools tools = new PrintDialogTools(infoFile) {
            public List<String[]> getData() {
                return getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecords(getQueryString(), false));
            }
        };
        tools.setReportFile(JasperUtilPlugin.getLocation() + "Dpacte" + sep + "DocumentDeFacturation2.jasper");
        tools.setWhere("where d.noattest in ('4123001') and d.noprof = p.code");
        Report report = new Report(tools.getReportFile(), tools.getColumnsTable(), tools.getData());
        report.setFormat(1);
        report.setShowPdfFile(false);
        String pdf = report.startGeneration(null);

        assertNotNull(pdf);
        PdfReader reader = new PdfReader(pdf);
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        reader.close();
        assertTrue(text.contains("Lot 4123001"), text);
        assertTrue(text.contains("Mance, Jeanne (1234567)"), text);
        assertTrue(text.contains("Tremblay") && text.contains("00103") && text.contains("45.50"), text);
        assertTrue(text.contains("Gagnon") && text.contains("01605"), text);
        assertTrue(text.contains("Demandes : 2   Total : 74.75"), text);
        assertFalse(text.contains("Roy"), text);
    }
}
