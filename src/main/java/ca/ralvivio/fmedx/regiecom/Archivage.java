/*
 * Passes archive work to the BaseArchive_dpacteDAO instance. Constructing one from a Dpacte adds
 * or edits its archive, and the static methods delete by noAttest, optionally also by nce.
 */
package ca.ralvivio.fmedx.regiecom;

import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseArchive_dpacteDAO;

public class Archivage {
	public static void deleteArchive( String noAttest,String nce)
	{
		BaseArchive_dpacteDAO.getInstance().deleteArchive(noAttest,nce);
	}
	public static void deleteArchive( String noAttest)
	{
		BaseArchive_dpacteDAO.getInstance().deleteArchive(noAttest);
	}
	public Archivage(Dpacte dp) {
		BaseArchive_dpacteDAO.getInstance().addEditArchive(dp);
	}

}
