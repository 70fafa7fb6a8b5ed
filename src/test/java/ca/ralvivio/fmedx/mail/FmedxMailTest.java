/*
 * Sends the program's mails to a GreenMail SMTP server on a free loopback port, named by the
 * global preference's host and port, and reads what the server received. The two sending tests
 * first write a small log under the program's home. They then check the attachments' order (the
 * zipped log first, then any given file) and that the log is gone after sending. The third test
 * empties the host and expects a warning box and no mail. The attach-log flag is static in Mail,
 * so each test sets the value it needs and close puts it back.
 */
package ca.ralvivio.fmedx.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.login.GlobalPreference;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.intro.DossierLogMail;
import ca.ralvivio.lib.axis.Mail;

/**
 * The program's mails (statements to the physicians, the logs to the support) through the SMTP
 * server of the global preference: a GreenMail server on loopback.
 */
class FmedxMailTest {

    /**
     * Registered as an extension, the server starts on a free port and is reset between tests, so
     * each test sees only its own messages.
     */
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

    @BeforeAll
    static void database() {
        // Set before any session factory is built, so the global preference lives in a named
        // in-memory H2 database.
        System.setProperty("fmedx.db.url", "jdbc:h2:mem:mail;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
    }

    @AfterAll
    static void close() {
        // The flag is put back because the last test turns it off.
        _RootDAO.closeSessionFactories();
        Mail.setAttachLog(true);
    }

    /** A statement mailed to a physician with the zipped log: both attachments arrive, the log is then deleted. */
    @Test
    void aMailArrivesWithItsAttachmentsAndTheLogIsDeletedAfterwards(@TempDir Path dir) throws Exception {
        GlobalPreference gp = DossierHibernatePlugin.getGlobalPreference();
        gp.setSmtpHost("127.0.0.1");
        gp.setSmtpPort(Integer.valueOf(greenMail.getSmtp().getPort()));
        // The log sits under .metadata in the program's home, a folder that may not exist yet.
        File log = new File(LibPlugin.getFMEDX_HOME() + ".metadata/.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "!ENTRY ca.ralvivio.fmedx 4 0\n!MESSAGE erreur\n".getBytes(StandardCharsets.UTF_8));
        // A minimal file starting with the PDF header, enough to be attached.
        Path pdf = Files.write(dir.resolve("EtatDeCompte.pdf"), "%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));

        Mail.setAttachLog(true);
        FmedxMail mail = new FmedxMail();
        mail.setFrom("Facturation <noreply@mailer.example>");
        mail.setRecipients("medecin@clinique.example");
        mail.setSubject("Etats de compte");
        mail.setMessage("Voir le(s) fichier(s) pdf.\n");
        mail.addAttachment(pdf.toString());
        // The received messages are checked as soon as postMail returns.
        assertTrue(mail.postMail());

        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("Etats de compte", received[0].getSubject());
        MimeMultipart parts = (MimeMultipart) received[0].getContent();
        // Body part 1 is the zipped log and part 2 the given PDF, so the log comes before the
        // caller's attachments.
        assertEquals("fmedxlog.zip", parts.getBodyPart(1).getFileName());
        assertEquals("EtatDeCompte.pdf", parts.getBodyPart(2).getFileName());
        // FmedxMail ignores the sender given: the mail goes out under the program's own
        assertNotEquals("noreply@mailer.example", ((InternetAddress) received[0].getFrom()[0]).getAddress());
        assertFalse(log.exists());
    }

    /** The error log mailed to the support (the action SendMailAction): zipped, then deleted. */
    @Test
    void theErrorLogGoesZippedToTheSupport() throws Exception {
        GlobalPreference gp = DossierHibernatePlugin.getGlobalPreference();
        gp.setSmtpHost("127.0.0.1");
        gp.setSmtpPort(Integer.valueOf(greenMail.getSmtp().getPort()));
        File log = new File(LibPlugin.getFMEDX_HOME() + ".metadata/.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "!MESSAGE erreur\n".getBytes(StandardCharsets.UTF_8));

        // The support's address comes from DossierLogMail; the test gives none.
        assertTrue(new DossierLogMail().postMail());

        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("logs@support.example", received[0].getAllRecipients()[0].toString());
        assertEquals("fmedxlog.zip", ((MimeMultipart) received[0].getContent()).getBodyPart(1).getFileName());
        assertFalse(log.exists());
    }

    @Test
    void withoutAnSmtpServerTheUserIsWarnedAndNothingIsSent() {
        // An empty host means there is no SMTP server.
        DossierHibernatePlugin.getGlobalPreference().setSmtpHost("");
        final Display display = Display.getDefault();
        final Shell[] warning = new Shell[1];
        // The first visible shell found is kept and closed; the timer keeps polling while
        // postMail's box runs its loop, until a shell shows.
        display.timerExec(300, new Runnable() {
            public void run() {
                for (Shell shell : display.getShells()) {
                    if (!shell.isDisposed() && shell.isVisible()) {
                        warning[0] = shell;
                        shell.close();
                        return;
                    }
                }
                display.timerExec(300, this);
            }
        });
        Mail.setAttachLog(false);
        assertFalse(new FmedxMail().postMail());
        assertNotNull(warning[0]);
        // The server must have received nothing.
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
