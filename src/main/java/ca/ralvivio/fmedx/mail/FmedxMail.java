/*
 * Sends mail through the SMTP settings held in the global preferences and can zip the application
 * log and attach it. The constructor passes the host and port, plus the user and password only
 * when the use-user flag equals 1 (blanks otherwise), then zips and attaches the log when
 * attaching is on. postMail refuses to send without a host, and after a successful send with
 * attaching still on it deletes both the log and its zip.
 */
package ca.ralvivio.fmedx.mail;

import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.login.GlobalPreference;
import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.lib.axis.Mail;
import ca.ralvivio.util.Vfp;
import ca.ralvivio.util.ZipUnzip;

import java.io.File;

import org.apache.commons.validator.GenericValidator;

public class FmedxMail extends Mail
{
	private static final String ENVOI = "";
	private static final String ENVOI_MSG = "";

	protected String logZipFile = LibPlugin.getFMEDX_HOME() + "fmedxlog.zip"; ////NOI18N // $NON-NLS-1$
	protected String logFile = LibPlugin.getFMEDX_HOME() + ".metadata/.log"; ////NOI18N // $NON-NLS-1$
	
	public FmedxMail()
	{
		//Global params
		GlobalPreference gp = DossierHibernatePlugin.getGlobalPreference();
		setMailServer(gp.getSmtpHost(), gp.getSmtpPort(), 
				gp.getUseSmtpUser() ==1 ? gp.getSmtpUser() : "", gp.getUseSmtpUser() ==1 ? gp.getSmtpPswd() : ""); ////NOI18N // $NON-NLS-1$

		// The attach flag is read here at construction, so callers that want no log must turn it
		// off before creating the object.
		if(isAttachLog())
			attachLog();
	}
	
	public boolean postMail()
	{
		// With no SMTP host configured, a warning dialog is shown and nothing is sent.
		if (GenericValidator.isBlankOrNull(getHost()))
		{
			String msg = ENVOI_MSG; 

			Dialog.warningAlert(ENVOI, msg);
			return false;
		}
		else
		{
			boolean b = false;
			b = super.postMail();
			// Deleting only after a successful send leaves the log in place for a later attempt
			// when sending fails.
			if(b && isAttachLog())
				deleteLog();
			return b;
		}
	}
	
	private void attachLog()
	{
		File log = new File(logFile);
		if (log.exists())
			ZipUnzip.zip(logZipFile, new String[]{logFile});
		// The zip is attached whenever Vfp.file reports it, so a zip left from an earlier run is
		// still attached when the log itself is gone.
		if ( Vfp.file(logZipFile) )
		{
			addAttachment( logZipFile );
		}
	}

	public void deleteLog()
	{
		Vfp.deleteFile(logFile);
		Vfp.deleteFile(logZipFile);
	}
	
	public void setFrom(String email)
	{
	}

}
