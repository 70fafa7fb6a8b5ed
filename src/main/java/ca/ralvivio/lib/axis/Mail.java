/*
 * Collects the parts of a mail through setters and sends them with Jakarta Mail. postMail builds
 * an SMTP session from the fields, assembles a multipart message with the text first and each
 * attachment after it, and sends it with or without authentication. getSender picks the From
 * address. The thread's context class loader is swapped for the send and always restored.
 */
package ca.ralvivio.lib.axis;

import ca.ralvivio.dossier.lib.LibPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/**
 * A mail with its attachments, sent through an SMTP server (angus-mail). The sender is the one set
 * with setFrom, else the SMTP login when it is an address, else the local address of the session
 * (user.name@host).
 */
public class Mail {

    /** Whether the program's log goes with the mails (read by the subclasses when they are built). */
    private static boolean attachLog = true;

    private String host;
    /**
     * The defaults are port 25 and blank credentials; until setMailServer is called the host stays
     * null.
     */
    private int port = 25;
    private String user = ""; //$NON-NLS-1$
    private String password = ""; //$NON-NLS-1$
    private String from;
    private String recipients;
    private String subject = ""; //$NON-NLS-1$
    private String message = ""; //$NON-NLS-1$
    private final List<String> attachments = new ArrayList<String>();

    public static boolean isAttachLog() {
        return attachLog;
    }

    public static void setAttachLog(boolean attach) {
        attachLog = attach;
    }

    /**
     * The SMTP server; a blank user means no login. A null port is the SMTP port 25.
     */
    public void setMailServer(String host, Integer port, String user, String password) {
        this.host = host == null ? null : host.trim();
        // A null, zero or negative port becomes 25. For example, a port setting of 0 sends through
        // port 25.
        this.port = port == null || port.intValue() <= 0 ? 25 : port.intValue();
        // The user is trimmed, so a user made only of spaces means no login. The password is kept
        // as given.
        this.user = user == null ? "" : user.trim(); //$NON-NLS-1$
        this.password = password == null ? "" : password; //$NON-NLS-1$
    }

    public String getHost() {
        return host;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /** One address or several, separated by commas or semicolons. */
    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** A file sent with the mail. */
    public void addAttachment(String path) {
        attachments.add(path);
    }

    /**
     * Sends the mail; false (logged) when the server refuses it, cannot be reached, or an
     * attachment cannot be read.
     */
    public boolean postMail() {
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        // the mail providers are found through the context class loader (inside OSGi: this bundle's)
        Thread.currentThread().setContextClassLoader(Mail.class.getClassLoader());
        try {
            Properties props = new Properties();
            props.put("mail.smtp.host", host); //$NON-NLS-1$
            props.put("mail.smtp.port", String.valueOf(port)); //$NON-NLS-1$
            // Authentication is asked for only when a user is set, which matches the choice of
            // send call below.
            props.put("mail.smtp.auth", String.valueOf(user.length() > 0)); //$NON-NLS-1$
            // The connection gives up after 30 seconds, and a stalled read after 60, so a dead
            // server does not hang the caller.
            props.put("mail.smtp.connectiontimeout", "30000"); //$NON-NLS-1$ //$NON-NLS-2$
            props.put("mail.smtp.timeout", "60000"); //$NON-NLS-1$ //$NON-NLS-2$
            Session session = Session.getInstance(props);

            MimeMessage msg = new MimeMessage(session);
            msg.setFrom(getSender(session));
            // Semicolons become commas, so both separators parse as one address list.
            msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(String.valueOf(recipients).replace(';', ',')));
            msg.setSubject(subject, "UTF-8"); //$NON-NLS-1$
            msg.setSentDate(new Date());
            MimeMultipart content = new MimeMultipart();
            MimeBodyPart text = new MimeBodyPart();
            // The text is the first body part, sent as UTF-8; a null message goes as empty text.
            text.setText(message == null ? "" : message, "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
            content.addBodyPart(text);
            for (String path : attachments) {
                MimeBodyPart part = new MimeBodyPart();
                // An attachment that cannot be read makes the whole send fail and return false.
                part.attachFile(new File(path));
                content.addBodyPart(part);
            }
            msg.setContent(content);

            if (user.length() > 0)
                Transport.send(msg, user, password);
            else
                Transport.send(msg);
            return true;
        } catch (Exception e) {
            LibPlugin.log("postMail() " + host + ":" + port, e); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        } finally {
            // Restored even on failure, so the calling thread keeps its own class loader.
            Thread.currentThread().setContextClassLoader(old);
        }
    }

    /**
     * The order is a non-blank setFrom value, then the login user, then the session's local
     * address, and finally user.name@localhost.
     */
    private InternetAddress getSender(Session session) throws Exception {
        if (from != null && from.trim().length() > 0)
            return new InternetAddress(from);
        // indexOf greater than 0 requires an @ with at least one character before it.
        if (user.indexOf('@') > 0)
            return new InternetAddress(user);
        InternetAddress local = InternetAddress.getLocalAddress(session);
        return local != null ? local : new InternetAddress(System.getProperty("user.name") + "@localhost"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
