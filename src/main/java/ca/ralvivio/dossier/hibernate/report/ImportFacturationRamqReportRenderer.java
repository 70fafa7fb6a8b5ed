/*
 * Builds a Report over the compiled ImportFacturationRamq.jasper from JasperUtilPlugin's location,
 * splitting the caller's lines into field names and data rows.
 */
package ca.ralvivio.dossier.hibernate.report;

import ca.ralvivio.dossier.report.Report;
import ca.ralvivio.fmedx.rapport.jasperutil.JasperUtilPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The preview of the invoices imported from the web service (report ImportFacturationRamq, fields
 * "medecin" and "data").
 */
public class ImportFacturationRamqReportRenderer {

	/**
	 * @param lines
	 *            the field names first, then one row per invoice
	 */
	public Report getJasper(List<String[]> lines) {
		// An empty list fails at get(0); the data rows are copied out of the subList view.
		return new Report(new File(JasperUtilPlugin.getLocation() + "ImportFacturationRamq.jasper"), lines.get(0), //$NON-NLS-1$
				new ArrayList<String[]>(lines.subList(1, lines.size())));
	}
}
