/*
 * Builds a mail to a fixed support address that carries the platform log, zipped. The constructor
 * reads the SMTP settings, the client code and the current user, and fills the inherited Mail
 * fields from them. postMail then checks the host, zips the log into a file in the home folder,
 * attaches it and sends it through Mail.postMail. Both files are deleted only after a successful
 * send.
 */
package ca.ralvivio.intro;

import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.login.GlobalPreference;
import ca.ralvivio.dossier.hibernate.login.User;
import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.lib.axis.Mail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.GenericValidator;
import org.eclipse.core.runtime.Platform;

/**
 * Mails the program's error log (zipped) to the support, through the SMTP server of the global
 * preference. After a successful send the log and its zip are deleted.
 */
public class DossierLogMail extends Mail {

    static final String SUPPORT = "logs@support.example"; //$NON-NLS-1$
    private static final String TITRE = "Envoi du journal"; //$NON-NLS-1$
    private static final String PAS_DE_SERVEUR = "Aucun serveur de courriel (SMTP) n'est défini dans les préférences globales."; //$NON-NLS-1$
    private static final String ECHEC = "Erreur : l'envoi du courriel n'a pas réussi."; //$NON-NLS-1$

    private final File logFile;
    private final File logZipFile = new File(LibPlugin.getFMEDX_HOME() + "fmedxlog.zip"); //$NON-NLS-1$

    public DossierLogMail() {
        GlobalPreference gp = DossierHibernatePlugin.getGlobalPreference();
        // The SMTP login is used only when useSmtpUser is 1. Otherwise blank credentials make Mail
        // send without authentication.
        boolean login = gp.getUseSmtpUser() != null && gp.getUseSmtpUser().intValue() == 1;
        setMailServer(gp.getSmtpHost(), gp.getSmtpPort(), login ? gp.getSmtpUser() : "", login ? gp.getSmtpPswd() : ""); //$NON-NLS-1$ //$NON-NLS-2$
        User user = DossierHibernatePlugin.getCurrentUser();
        // The client code and the user name, either of which may be missing. The trim drops the
        // space left between them when one is.
        String who = (StringUtils.defaultString(gp.getClientCode()) + " " + (user == null ? "" : user.getName())).trim(); //$NON-NLS-1$ //$NON-NLS-2$
        setRecipients(SUPPORT);
        setSubject("Journal d'erreurs Fmedx " + who); //$NON-NLS-1$
        setMessage("Journal d'erreurs de Fmedx (" + who + ")."); //$NON-NLS-1$ //$NON-NLS-2$
        // Outside a running platform, the log is looked for under .metadata in the home folder.
        logFile = Platform.isRunning() ? Platform.getLogFileLocation().toFile()
                : new File(LibPlugin.getFMEDX_HOME() + ".metadata/.log"); //$NON-NLS-1$
    }

    /**
     * Sends the log; a warning and false when no SMTP server is set or the send fails.
     */
    public boolean postMail() {
        if (GenericValidator.isBlankOrNull(getHost())) {
            Dialog.warningAlert(TITRE, PAS_DE_SERVEUR);
            return false;
        }
        // When the log is missing or cannot be zipped, the mail still goes without an attachment,
        // and nothing is deleted.
        boolean zipped = zipLog();
        if (zipped)
            addAttachment(logZipFile.getPath());
        boolean ok = super.postMail();
        if (!ok) {
            Dialog.warningAlert(TITRE, ECHEC);
        } else if (zipped) {
            logFile.delete();
            logZipFile.delete();
        }
        return ok;
    }

    /**
     * True only when the log exists as a file and was fully copied into the zip. The zip file is
     * overwritten on each call.
     */
    private boolean zipLog() {
        if (!logFile.isFile())
            return false;
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(logZipFile))) {
            zip.putNextEntry(new ZipEntry(logFile.getName()));
            Files.copy(logFile.toPath(), zip);
            zip.closeEntry();
            return true;
        } catch (Exception e) {
            LibPlugin.log("zipLog()", e); //$NON-NLS-1$
            return false;
        }
    }
}
