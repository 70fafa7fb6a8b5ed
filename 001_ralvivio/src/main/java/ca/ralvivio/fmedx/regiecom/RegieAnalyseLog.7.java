package ca.ralvivio.fmedx.regiecom;

import ca.ralvivio.dossier.hibernate.fmedx.Concil_autre;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_hor;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_mix;
import ca.ralvivio.dossier.hibernate.fmedx.Et_som;
import ca.ralvivio.dossier.hibernate.fmedx.IDemandePaiement;
import ca.ralvivio.dossier.hibernate.fmedx.Vacat;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.Vfp;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Turns the fixed-width records read from buffer into Vacat, Et_som and Concil_autre rows stored
 * through FmedxBaseDAO. Callers set l_datecoup, ca_md1, ca_md2, mdseq and line before calling
 * vacincit.
 */
public class RegieAnalyseLog {

	/**
	 * Read once when the class loads. Used as the label for 3R lines.
	 */
	private static final String DETAILS_DE_MESURE_PARTICULIERE = Messages
			.getString("RegieAnalyseLog.DETAILS_DE_MESURE_PARTICULIERE"); //$NON-NLS-1$

	/**
	 * Read once when the class loads. Used as the label for 3X lines.
	 */
	private static final String OCCURENCE_DE_PERDIEM = Messages
			.getString("RegieAnalyseLog.OCCURENCE_DE_PERDIEM"); //$NON-NLS-1$

	/**
	 * Read once when the class loads. Used as the label for 4V lines.
	 */
	private static final String COUT_TRANSPORT = Messages
			.getString("RegieAnalyseLog.COUT_TRANSPORT"); //$NON-NLS-1$

	/**
	 * Written unchanged into vc_dtecou of every Vacat. If the caller never sets it, it stays "".
	 */
	String l_datecoup = ""; //$NON-NLS-1$

	/**
	 * Parallel to ca_md2; both are read at index mdseq. Positions 10 to 16 of an entry give
	 * noprof.
	 */
	public List<String> ca_md1 = new ArrayList<String>();

	/**
	 * Holds the date used as vc_dtetat, Et_som.d_date and date_fichier for the ca_md1 entry at the
	 * same index.
	 */
	List<Calendar> ca_md2 = new ArrayList<Calendar>();

	/**
	 * Must be set to a valid index into both lists before vacincit runs.
	 */
	int mdseq = -1;

	// ------------------------------------- private

	private BufferedReader buffer;

	/**
	 * The record currently being processed. vacincit reads the next one only after the record is
	 * fully handled.
	 */
	private String line;

	// Doubles the single quotes of a value placed inside a quoted HQL literal
	private static String hqlLiteral(String value) {
		// For example, a'b becomes a''b, and null becomes an empty literal.
		return value == null ? "" : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	// Reads the consecutive type 17 records and stores each one as Vacat,
	// Et_som and Concil_autre entries.
	public void vacincit() throws Exception {
		Calendar lAssRespDate = Calendar.getInstance();
		String lAssRespTRA = ""; //$NON-NLS-1$

		Calendar lMesureDate = Calendar.getInstance();
		String lMesureTRA = ""; //$NON-NLS-1$
		// Payment request found by the last V or X header line, used by its detail lines
        IDemandePaiement currentDp = null;
		// On entry, line must already hold the first type 17 record. The loop stops at the first
		// record that is not type 17 and leaves it in line for the caller to process.
		while (Vfp.substr(line, 4, 2).startsWith("17")) { //$NON-NLS-1$
			// char1 comes from position 14 (detail level) and char2 from position 13 (rule
			// letter). Every branch below tests the level first and the letter second.
			char char1 = Vfp.substr(line, 14, 1).charAt(0);
			char char2 = Vfp.substr(line, 13, 1).charAt(0);
			if (char1 == '1' && ((char2 == 'V') || (char2 == 'R')
					|| (char2 == 'X') || (char2 == 'F'))) {
				Vacat vacat = new Vacat();
				// mdseq must index an existing entry in both ca_md1 and ca_md2. With its initial
				// value of -1, get throws IndexOutOfBoundsException.
				vacat.setVc_mddte(ca_md1.get(mdseq));

				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));

				vacat.setVc_dtetat(ca_md2.get(mdseq));

				vacat.setVc_dtecou(l_datecoup);

				vacat.setVc_typerec(Vfp.substr(line, 4, 2));

				vacat.setVc_regle(Vfp.substr(line, 13, 1));

				vacat.setVc_typedet(Vfp.substr(line, 14, 1));

				// Repeats the test on char2. An R header falls to default and gets the
				// special-measures label.
				char t_typeregle = Vfp.substr(line, 13, 1).charAt(0);
				switch (t_typeregle) {

				case 'F':
					vacat.setVc_expl("* DETAILS DU PAIEMENT FORFAITAIRE *"); //$NON-NLS-1$
					break;
				case 'V':
					// Both record fields go through hqlLiteral, so a quote in the data cannot end
					// the HQL literal early.
					String sql = new StringBuilder(
							"SELECT d FROM Ent_hor as d where d.noattest = '") //$NON-NLS-1$
							.append(hqlLiteral(Vfp.substr(line, 100, 7)))
							.append("' AND d.nce = '") //$NON-NLS-1$
							.append(hqlLiteral(Vfp.substr(line, 15, 4))).append("'") //$NON-NLS-1$
							.toString();

					// currentDp is reassigned on every V or X header, even when nothing is found.
					// A header with no match therefore sets it to null, and the detail lines that
					// follow it write no Concil_autre rows and update nothing.
					currentDp = (IDemandePaiement) FmedxBaseDAO.getInstance()
							.getFirstRecord(sql);
					if (currentDp != null) {
						Concil_autre concil = new Concil_autre();
						// The key is trimmed before being stored as the foreign key on
						// Concil_autre.
						concil.setFkidc_dp(currentDp.getPkidc().trim());
						concil.setNoattest(Vfp.substr(line, 100, 7));
						concil.setNce(Vfp.substr(line, 15, 4));
						concil.setType_regle(Vfp.substr(line, 13, 1));
						concil.setType_detail(Vfp.substr(line, 14, 1));
						concil.setCode_tra(Vfp.substr(line, 45, 2));
						concil.setMsg_code(Vfp.substr(line, 47, 35));
						concil.setMsg1(Vfp.substr(line, 82, 3));
						concil.setMsg2(Vfp.substr(line, 85, 3));
						concil.setMsg3(Vfp.substr(line, 88, 3));
						concil.setDate_fichier(ca_md2.get(mdseq));

						FmedxBaseDAO.getInstance().addRecord(concil);
						// The request's status is derived from the TRA code at positions 45 and 46
						// of this header.
						currentDp
								.setStatus_fact(new Integer(
										getStatusFact(Vfp
												.substr(line, 45, 2))));
						FmedxBaseDAO.getInstance().updateRecord(currentDp);
					}
					
					vacat.setVc_expl("* VACATION ET HONOR. FORFAITAIRES *"); //$NON-NLS-1$
					break;
				case 'X':
					// Same lookup as for V, but against Ent_mix.
					sql = new StringBuilder(
							"SELECT d FROM Ent_mix as d where d.noattest = '") //$NON-NLS-1$
							.append(hqlLiteral(Vfp.substr(line, 100, 7)))
							.append("' AND d.nce = '") //$NON-NLS-1$
							.append(hqlLiteral(Vfp.substr(line, 15, 4))).append("'") //$NON-NLS-1$
							.toString();

					currentDp = (IDemandePaiement) FmedxBaseDAO.getInstance()
							.getFirstRecord(sql);
					if (currentDp != null) {
						Concil_autre concil = new Concil_autre();
						concil.setFkidc_dp(currentDp.getPkidc().trim());
						concil.setNoattest(Vfp.substr(line, 100, 7));
						concil.setNce(Vfp.substr(line, 15, 4));
						concil.setType_regle(Vfp.substr(line, 13, 1));
						concil.setType_detail(Vfp.substr(line, 14, 1));
						concil.setCode_tra(Vfp.substr(line, 45, 2));
						concil.setMsg_code(Vfp.substr(line, 47, 35));
						concil.setMsg1(Vfp.substr(line, 82, 3));
						concil.setMsg2(Vfp.substr(line, 85, 3));
						concil.setMsg3(Vfp.substr(line, 88, 3));
						concil.setDate_fichier(ca_md2.get(mdseq));

						FmedxBaseDAO.getInstance().addRecord(concil);
						
						currentDp
								.setStatus_fact(new Integer(
										getStatusFact(Vfp
												.substr(line, 45, 2))));
						FmedxBaseDAO.getInstance().updateRecord(currentDp);
						
					}
					vacat.setVc_expl("* REMUNERATION MIXTE *"); //$NON-NLS-1$
					break;
				default:
					vacat.setVc_expl("* MESURES PARTICULIERES *"); //$NON-NLS-1$
					break;
				}
				
				FmedxBaseDAO.getInstance().addRecord(vacat);
				
				// Second row for the same header line. It carries the period, the receipt date,
				// the messages and the vc_int amount that the label row above does not.
				Vacat vacat2 = new Vacat();
				vacat2.setVc_mddte(ca_md1.get(mdseq));
				
				vacat2.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat2.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat2.setVc_dtecou(l_datecoup);
				
				vacat2.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat2.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat2.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat2.setVc_nodp(Vfp.substr(line, 15, 4));
				
				// Builds an ISO-like string from two-digit fields: year, month and day become
				// "20YY-MM-DD". The century is fixed at 20.
				vacat2.setVc_deb(Vfp.ctod("20"
						+ Vfp.substr(line, 19, 2)
						+ "-" + Vfp.substr(line, 21, 2) + "-" + Vfp.substr(line, 23, 2)));
				vacat2.setVc_fin(Vfp.ctod("20"
						+ Vfp.substr(line, 25, 2)
						+ "-" + Vfp.substr(line, 27, 2) + "-" + Vfp.substr(line, 29, 2)));
				vacat2.setVc_datrec(Vfp.ctod("20"
						+ Vfp.substr(line, 31, 2)
						+ "-" + Vfp.substr(line, 33, 2) + "-" + Vfp.substr(line, 35, 2)));
				vacat2.setVc_tra(Vfp.substr(line, 45, 2));
				vacat2.setVc_cdmsg1(Vfp.substr(line, 82, 3));
				vacat2.setVc_cdmsg2(Vfp.substr(line, 85, 3));
				vacat2.setVc_cdmsg3(Vfp.substr(line, 88, 3));
				// Joins a 7-character integer part and 2 decimal digits with a point. For example,
				// "0001234" and "56" become "0001234.56".
				vacat2.setVc_int(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 91, 7)).append(".").append(
						Vfp.substr(line, 98, 2)).toString())));
				FmedxBaseDAO.getInstance().addRecord(vacat2);

			} else if (char1 == '1' && (char2 == 'E')) {
				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));
				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));

				vacat.setVc_dtetat(ca_md2.get(mdseq));
				vacat.setVc_dtecou(l_datecoup);

				vacat.setVc_typerec(Vfp.substr(line, 4, 2));
				vacat.setVc_regle(Vfp.substr(line, 13, 1));
				vacat.setVc_typedet(Vfp.substr(line, 14, 1));
				vacat.setVc_expl("* REMBOURSEMENT ASSURANCE RESP. *"); //$NON-NLS-1$
				FmedxBaseDAO.getInstance().addRecord(vacat);
				// Saved for the 2E lines that follow, which carry no receipt date or TRA code of
				// their own.
				lAssRespDate = Vfp.ctod("20"
						+ Vfp.substr(line, 31, 2) + "-"
						+ Vfp.substr(line, 33, 2) + "-"
						+ Vfp.substr(line, 35, 2));
				lAssRespTRA = Vfp.substr(line, 45, 2);
			} else if (char1 == '1' && (char2 == 'M')) {

				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));
				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));

				vacat.setVc_dtetat(ca_md2.get(mdseq));
				vacat.setVc_dtecou(l_datecoup);

				vacat.setVc_typerec(Vfp.substr(line, 4, 2));
				vacat.setVc_regle(Vfp.substr(line, 13, 1));
				vacat.setVc_typedet(Vfp.substr(line, 14, 1));
				vacat.setVc_nodp(Vfp.substr(line, 15, 4));
				vacat.setVc_ref1(Vfp.substr(line, 37, 4));
				vacat.setVc_ref2(Vfp.substr(line, 41, 4));
				vacat.setVc_tra(Vfp.substr(line, 45, 2));
				vacat.setVc_cdmsg1(Vfp.substr(line, 82, 3));
				vacat.setVc_cdmsg2(Vfp.substr(line, 85, 3));
				vacat.setVc_cdmsg3(Vfp.substr(line, 88, 3));
				vacat.setVc_expl("* MESURES INCITATIVES *"); //$NON-NLS-1$
				FmedxBaseDAO.getInstance().addRecord(vacat);
				
				// Saved for the 2M lines that follow, which carry no receipt date or TRA code of
				// their own.
				lMesureDate = Vfp.ctod("20"
						+ Vfp.substr(line, 31, 2) + "-"
						+ Vfp.substr(line, 33, 2) + "-"
						+ Vfp.substr(line, 35, 2));
				lMesureTRA = Vfp.substr(line, 45, 2);

				Vacat vacat2 = new Vacat();
				vacat2.setVc_mddte(ca_md1.get(mdseq));
				
				vacat2.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat2.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat2.setVc_dtecou(l_datecoup);
				
				vacat2.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat2.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat2.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat2.setVc_nodp(Vfp.substr(line, 15, 4));
				vacat2.setVc_ref1(Vfp.substr(line, 37, 4));
				vacat2.setVc_ref2(Vfp.substr(line, 41, 4));
				
				vacat2.setVc_tra(Vfp.substr(line, 45, 2));
				vacat2.setVc_cdmsg1(Vfp.substr(line, 82, 3));
				vacat2.setVc_cdmsg2(Vfp.substr(line, 85, 3));
				vacat2.setVc_cdmsg3(Vfp.substr(line, 88, 3));
				FmedxBaseDAO.getInstance().addRecord(vacat2);

			} else if (char1 == '2' && char2 == 'E') {
				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));
				
				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat.setVc_dtecou(l_datecoup);
				
				vacat.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat.setVc_nodp(Vfp.substr(line, 15, 4));
				
				vacat.setVc_deb(Vfp.ctod("20"
						+ Vfp.substr(line, 19, 2)
						+ "-" + Vfp.substr(line, 21, 2) + "-" + Vfp.substr(line, 23, 2)));
				vacat.setVc_fin(Vfp.ctod("20"
						+ Vfp.substr(line, 25, 2)
						+ "-" + Vfp.substr(line, 27, 2) + "-" + Vfp.substr(line, 29, 2)));
				// These values were remembered from the most recent 1E line in this call. If no 1E
				// line came first, they hold the time the method started and "".
				vacat.setVc_datrec(lAssRespDate);
				vacat.setVc_tra(lAssRespTRA);
				FmedxBaseDAO.getInstance().addRecord(vacat);

				// Parsed once here and used for both the Et_som summary row and the vacat2 detail
				// row, so the two always match.
				String montant_paye = formatForParsing(new StringBuilder(Vfp
						.substr(line, 64, 7)).append(".").append(
						Vfp.substr(line, 71, 2)).toString());

				// Adds one summary row per 2E line, keyed by the ca_md1 entry and its date.
				Et_som etat = new Et_som();
				etat.setC_md(ca_md1.get(mdseq));
				etat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				etat.setD_date(ca_md2.get(mdseq));
				etat.setC_type("sAssuranceResponsabilite"); //$NON-NLS-1$
				etat.setMt_msg("ASSURANCE RESPONSABILITE"); //$NON-NLS-1$
				etat.setMt_mont(new Double(montant_paye));
				FmedxBaseDAO.getInstance().addRecord(etat);

				Vacat vacat2 = new Vacat();
				vacat2.setVc_mddte(ca_md1.get(mdseq));
				
				vacat2.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat2.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat2.setVc_dtecou(l_datecoup);
				
				vacat2.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat2.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat2.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat2.setVc_nodp(Vfp.substr(line, 15, 4));
				
				vacat2.setVc_txt1(Vfp.substr(line, 34, 30));
				vacat2.setVc_montp(new Double(montant_paye));
				vacat2.setVc_cdmsg1(Vfp.substr(line, 73, 3));
				vacat2.setVc_cdmsg2(Vfp.substr(line, 76, 3));
				vacat2.setVc_cdmsg3(Vfp.substr(line, 79, 3));
				vacat2.setVc_montc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 82, 7)).append(".")
						.append(Vfp.substr(line, 89, 2)).toString())));
				// Here the integer and decimal parts are joined with a separator taken from the
				// message bundle, not a literal point. The same applies to the other bundle-key
				// joins below.
				vacat2.setVc_montca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 91, 7)).append(Messages.getString("RegieAnalyseLog.345")) //$NON-NLS-1$
						.append(Vfp.substr(line, 98, 2)).toString())));
				FmedxBaseDAO.getInstance().addRecord(vacat2);

			} else if (char1 == '2' && char2 == 'M') {
				Vacat vacat2 = new Vacat();
				vacat2.setVc_mddte(ca_md1.get(mdseq));
				
				vacat2.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat2.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat2.setVc_dtecou(l_datecoup);
				
				vacat2.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat2.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat2.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat2.setVc_nodp(Vfp.substr(line, 15, 4));
				
				vacat2.setVc_code1(Vfp.substr(line, 19, 3));
				vacat2.setVc_txt1(Vfp.substr(line, 22, 30));
				vacat2.setVc_code2(Vfp.substr(line, 52, 3));
				
				vacat2.setVc_txt2(Vfp.substr(line, 55, 30));
				vacat2.setVc_cdmsg1(Vfp.substr(line, 85, 3));
				vacat2.setVc_cdmsg2(Vfp.substr(line, 88, 3));
				vacat2.setVc_montp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 91, 7)).append(Messages.getString("RegieAnalyseLog.346")).append(Vfp.substr(line, //$NON-NLS-1$
						98, 2)).toString())));
				vacat2.setVc_unitp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 100, 4)).append(Messages.getString("RegieAnalyseLog.347")).append(Vfp.substr( //$NON-NLS-1$
						line, 104, 2)).toString())));
				
				// The unit type comes from the bundle, not from the record.
				vacat2.setVc_typunit(Messages.getString("RegieAnalyseLog.348")); //$NON-NLS-1$
				vacat2.setVc_montc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 106, 7)).append(Messages.getString("RegieAnalyseLog.349")).append(Vfp.substr(line, //$NON-NLS-1$
						113, 2)).toString())));
				// These six characters are parsed as a whole, with no separator inserted, unlike
				// the split amounts around them.
				vacat2.setVc_unitc(new Double(formatForParsing(Vfp.substr(line,
						115, 6))));
				vacat2.setVc_montca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 121, 7)).append(Messages.getString("RegieAnalyseLog.350")).append(Vfp.substr(line, //$NON-NLS-1$
						128, 2)).toString())));
				vacat2.setVc_unitca(new Double(formatForParsing(Vfp.substr(line,
						130, 6))));
				vacat2.setVc_ref(Vfp.substr(line, 136, 3));

				// These values were remembered from the most recent 1M line in this call. If no 1M
				// line came first, they hold the time the method started and "".
				vacat2.setVc_datrec(lMesureDate);
				vacat2.setVc_tra(lMesureTRA);

				// When the two year digits start with bundle value 351, the whole year part
				// becomes bundle value 352 and the digits are dropped. Otherwise the year is
				// bundle value 353 followed by the two digits.
				vacat2.setVc_deb_p(Vfp
						.ctod((Vfp.substr(line, 139, 2).startsWith(Messages.getString("RegieAnalyseLog.351")) ? Messages.getString("RegieAnalyseLog.352") : Messages.getString("RegieAnalyseLog.353") + Vfp.substr( //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								line, 139, 2))
								+ "-" + Vfp.substr(line, 141, 2) + "-" + Vfp //$NON-NLS-1$ //$NON-NLS-2$
								.substr(line, 143, 2)));

				vacat2.setVc_fin_p(Vfp
						.ctod((Vfp.substr(line, 145, 2).startsWith(Messages.getString("RegieAnalyseLog.354")) ? Messages.getString("RegieAnalyseLog.355") : Messages.getString("RegieAnalyseLog.356") + Vfp.substr( //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								line, 145, 2))
								+ "-" + Vfp.substr(line, 147, 2) + "-"
								+ Vfp.substr(line, 149, 2)));
				FmedxBaseDAO.getInstance().addRecord(vacat2);
				
			} else if (char1 == '2' && char2 == 'V') {
				Vacat vacat2 = new Vacat();
				vacat2.setVc_mddte(ca_md1.get(mdseq));
				
				vacat2.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat2.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat2.setVc_dtecou(l_datecoup);
				
				vacat2.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat2.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat2.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat2.setVc_nodp(Vfp.substr(line, 15, 4));
				
				vacat2.setVc_code1(Vfp.substr(line, 19, 3));
				vacat2.setVc_txt1(Vfp.substr(line, 22, 30));
				vacat2.setVc_code2(Vfp.substr(line, 52, 3));
				
				vacat2.setVc_txt2(Vfp.substr(line, 55, 30));
				vacat2.setVc_cdmsg1(Vfp.substr(line, 85, 3));
				vacat2.setVc_cdmsg2(Vfp.substr(line, 88, 3));
				vacat2.setVc_cdmsg3(Vfp.substr(line, 91, 3));
				vacat2.setVc_montp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 94, 7)).append(Messages.getString("RegieAnalyseLog.357")).append(Vfp.substr(line,
						101, 2)).toString())));
				vacat2.setVc_unitp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 103, 4)).append(Messages.getString("RegieAnalyseLog.358")).append(Vfp.substr(line,
						107, 2)).toString())));
			    
				vacat2.setVc_typunit(Messages.getString("RegieAnalyseLog.359")); //$NON-NLS-1$
				vacat2.setVc_montc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 109, 7)).append(Messages.getString("RegieAnalyseLog.360")).append(Vfp.substr(line,
						116, 2)).toString())));
				vacat2.setVc_unitc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 118, 4)).append(Messages.getString("RegieAnalyseLog.361")).append(Vfp.substr(line,
						122, 2)).toString())));
				vacat2.setVc_montca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 124, 7)).append(Messages.getString("RegieAnalyseLog.362")).append(Vfp.substr(line,
						131, 2)).toString())));
				vacat2.setVc_unitca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 133, 4)).append(Messages.getString("RegieAnalyseLog.363")).append(Vfp.substr(line,
						137, 2)).toString())));
				vacat2.setVc_ref(Vfp.substr(line, 139, 2));
				FmedxBaseDAO.getInstance().addRecord(vacat2);
				// Uses the request found by the last V or X header. If that lookup failed, only
				// the Vacat row is written.
				if(currentDp!=null){
					Concil_autre concil = new Concil_autre();
					concil.setFkidc_dp(currentDp.getPkidc().trim());
					concil.setNoattest(currentDp.getNoattest());
					concil.setNce(Vfp.substr(line, 15, 4));
					concil.setType_regle(Vfp.substr(line, 13, 1));
					concil.setType_detail(Vfp.substr(line, 14, 1));
					
					concil.setMsg1(Vfp.substr(line, 85, 3));
					concil.setMsg2(Vfp.substr(line, 88, 3));
					concil.setMsg3(Vfp.substr(line, 91, 3));
					concil.setCode_nat_serv(Vfp.substr(line, 19, 3));
					concil.setCode_emp_temps(Vfp.substr(line, 52, 3));
				
					concil.setMsg_nat_serv(Vfp.substr(line, 22, 30));
					concil.setMsg_emp_temps(Vfp.substr(line, 55, 30));
					concil.setMont_paye(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 94, 7)).append(Messages.getString("RegieAnalyseLog.364")).append(Vfp.substr(line,
							101, 2)).toString())));
					
					concil.setMont_cons(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 109, 7)).append(Messages.getString("RegieAnalyseLog.365")).append(Vfp.substr(line,
							116, 2)).toString())));
					
					concil.setMont_ante(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 124, 7)).append(Messages.getString("RegieAnalyseLog.366")).append(Vfp.substr(line,
							131, 2)).toString())));
					concil.setHre_km_paye(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 103, 4)).append(Messages.getString("RegieAnalyseLog.367")).append(Vfp.substr(line,
							107, 2)).toString())));
					concil.setHre_km_cons(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 118, 4)).append(Messages.getString("RegieAnalyseLog.368")).append(Vfp.substr(line,
							122, 2)).toString())));
					concil.setHre_km_ante(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 133, 4)).append(Messages.getString("RegieAnalyseLog.369")).append(Vfp.substr(line,
							137, 2)).toString())));
					
					concil.setReference(Vfp.substr(line, 139, 2));
					concil.setDate_fichier(ca_md2.get(mdseq));

					FmedxBaseDAO.getInstance().addRecord(concil);
					
				// This cast requires the last header to have been a V line, whose query selects
				// Ent_hor. After an X header, currentDp holds an Ent_mix and this line throws
				// ClassCastException.
				double oldMontantPaye = ((Ent_hor)currentDp).getMontpaye(); 
				// The paid amount and hours are added to the totals already stored on the request.
				// Each 2V line under the same header adds to the same totals, and reading the same
				// lines again adds them a second time.
				double montantPaye = Double.parseDouble(formatForParsing(new StringBuilder(
							Vfp.substr(line, 94, 7)).append(Messages.getString("RegieAnalyseLog.370")).append(Vfp.substr(line,
							101, 2)).toString()));
				((Ent_hor)currentDp).setMontpaye(new Double(oldMontantPaye + montantPaye));
				
				double oldHrePaye = ((Ent_hor)currentDp).getHrepaye(); 
				double hrePaye = Double.parseDouble(formatForParsing(new StringBuilder(
						Vfp.substr(line, 103, 4)).append(Messages.getString("RegieAnalyseLog.371")).append(Vfp.substr(line,
						107, 2)).toString()));
				((Ent_hor)currentDp).setHrepaye(new Double(oldHrePaye + hrePaye));
				
				FmedxBaseDAO.getInstance().updateRecord(currentDp);

				}
			} else if (char1 == '2' && char2 == 'X') {
				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));

				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));

				vacat.setVc_dtetat(ca_md2.get(mdseq));

				vacat.setVc_dtecou(l_datecoup);

				vacat.setVc_typerec(Vfp.substr(line, 4, 2));

				vacat.setVc_regle(Vfp.substr(line, 13, 1));

				vacat.setVc_typedet(Vfp.substr(line, 14, 1));

				vacat.setVc_nodp(Vfp.substr(line, 15, 4));

				vacat.setVc_code1(Vfp.substr(line, 19, 3));
				vacat.setVc_txt1(Vfp.substr(line, 22, 30));
				vacat.setVc_code2(Vfp.substr(line, 52, 3));
				vacat.setVc_txt2(Vfp.substr(line, 55, 30));
				vacat.setVc_cdmsg1(Vfp.substr(line, 85, 3));
				vacat.setVc_cdmsg2(Vfp.substr(line, 88, 3));
				vacat.setVc_cdmsg3(Vfp.substr(line, 91, 3));
				vacat.setVc_montp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 94, 7)).append(Messages.getString("RegieAnalyseLog.372")).append(Vfp.substr(line, //$NON-NLS-1$
						101, 2)).toString())));
				vacat.setVc_typunit(Vfp.substr(line, 103, 1));
				vacat.setVc_unitp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 104, 4)).append(Messages.getString("RegieAnalyseLog.373")).append(Vfp.substr(line, //$NON-NLS-1$
						108, 2)).toString())));
				vacat.setVc_unitc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 110, 4)).append(Messages.getString("RegieAnalyseLog.374")).append(Vfp.substr(line, //$NON-NLS-1$
						114, 2)).toString())));
				vacat.setVc_unitca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 116, 4)).append(Messages.getString("RegieAnalyseLog.375")).append(Vfp.substr(line, //$NON-NLS-1$
						120, 2)).toString())));
				vacat.setVc_ref(Vfp.substr(line, 122, 2));
				FmedxBaseDAO.getInstance().addRecord(vacat);
				if(currentDp!=null){
					Concil_autre concil = new Concil_autre();
					concil.setFkidc_dp(currentDp.getPkidc().trim());
					concil.setNoattest(currentDp.getNoattest());
					concil.setNce(Vfp.substr(line, 15, 4));
					concil.setType_regle(Vfp.substr(line, 13, 1));
					concil.setType_detail(Vfp.substr(line, 14, 1));
					
					concil.setMsg1(Vfp.substr(line, 85, 3));
					concil.setMsg2(Vfp.substr(line, 88, 3));
					concil.setMsg3(Vfp.substr(line, 91, 3));
					concil.setCode_nat_serv(Vfp.substr(line, 19, 3));
					concil.setCode_emp_temps(Vfp.substr(line, 52, 3));
				
					concil.setMsg_nat_serv(Vfp.substr(line, 22, 30));
					concil.setMsg_emp_temps(Vfp.substr(line, 55, 30));
					// A 2X line always records a paid amount of zero. The amount for mixed
					// remuneration comes from the 3X lines.
					concil.setMont_paye(new Double(0));
					
					concil.setHre_km_paye(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 104, 4)).append(Messages.getString("RegieAnalyseLog.376")).append(Vfp.substr(line,
							108, 2)).toString())));
					concil.setHre_km_cons(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 110, 4)).append(Messages.getString("RegieAnalyseLog.377")).append(Vfp.substr(line,
							114, 2)).toString())));
					concil.setHre_km_ante(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 116, 4)).append(Messages.getString("RegieAnalyseLog.378")).append(Vfp.substr(line,
							120, 2)).toString())));
					concil.setReference(Vfp.substr(line, 122, 2));
					concil.setDate_fichier(ca_md2.get(mdseq));

					FmedxBaseDAO.getInstance().addRecord(concil);
				
					// Hours from every 2X line are added to the request's running hrepaye. The
					// request's paid amount is added only by the 3X lines.
					double oldHrePaye = ((Ent_mix)currentDp).getHrepaye(); 
					double hrePaye = Double.parseDouble(formatForParsing(new StringBuilder(
							Vfp.substr(line, 104, 4)).append(Messages.getString("RegieAnalyseLog.379")).append(Vfp.substr(line,
							108, 2)).toString()));
					((Ent_mix)currentDp).setHrepaye(new Double(oldHrePaye + hrePaye));
					
					FmedxBaseDAO.getInstance().updateRecord(currentDp);
					
				}
				
			} else if (char1 == '2' && char2 == 'R') {

				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));
				
				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat.setVc_dtecou(l_datecoup);
				
				vacat.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat.setVc_nodp(Vfp.substr(line, 15, 4));
				
				// On 2R lines, the explanation is the record's own 32-character text, not a fixed
				// label.
				vacat.setVc_expl(Vfp.substr(line, 21, 32));
				vacat.setVc_montp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 53, 7)).append(Messages.getString("RegieAnalyseLog.380")).append(Vfp.substr(line, //$NON-NLS-1$
						60, 2)).toString())));
				vacat.setVc_cdmsg1(Vfp.substr(line, 83, 3));
				vacat.setVc_cdmsg2(Vfp.substr(line, 86, 3));
				vacat.setVc_cdmsg3(Vfp.substr(line, 89, 3));
				vacat.setVc_montc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 107, 7)).append(Messages.getString("RegieAnalyseLog.381")).append(Vfp.substr(line,
						114, 2)).toString())));
				vacat.setVc_unitc(new Double(formatForParsing(Vfp.substr(line,
						116, 6))));
				vacat.setVc_montca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 122, 7)).append(Messages.getString("RegieAnalyseLog.382")).append(Vfp.substr(line,
						129, 2)).toString())));
				vacat.setVc_unitca(new Double(formatForParsing(Vfp.substr(line,
						131, 6))));
				vacat.setVc_ref(Vfp.substr(line, 137, 2));
				FmedxBaseDAO.getInstance().addRecord(vacat);

			} else if (char1 == '2' && char2 == 'F') {
				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));
				
				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat.setVc_dtecou(l_datecoup);
				
				vacat.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat.setVc_expl(Vfp.substr(line, 15, 40));
				vacat.setVc_montp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 60, 7)).append(Messages.getString("RegieAnalyseLog.383")).append(Vfp.substr(line, //$NON-NLS-1$
						67, 2)).toString())));
				// The unit value is 3 integer digits plus 2 decimals, and it sits before the
				// amount on the line.
				vacat.setVc_unitp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 55, 3)).append(Messages.getString("RegieAnalyseLog.384")).append(Vfp.substr(line, //$NON-NLS-1$
						58, 2)).toString())));
				vacat.setVc_typunit(Messages.getString("RegieAnalyseLog.385")); //$NON-NLS-1$
				FmedxBaseDAO.getInstance().addRecord(vacat);

			} else if (char1 == '3' && char2 == 'V') {
				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));
				
				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat.setVc_dtecou(l_datecoup);
				
				vacat.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat.setVc_nodp(Vfp.substr(line, 15, 4));
				
				// The label comes from the bundle. The message codes start at position 19 because
				// 3V lines carry no dates.
				vacat.setVc_expl(Messages.getString("RegieAnalyseLog.386")); //$NON-NLS-1$
				vacat.setVc_cdmsg1(Vfp.substr(line, 19, 3));
				vacat.setVc_cdmsg2(Vfp.substr(line, 22, 3));
				vacat.setVc_cdmsg3(Vfp.substr(line, 25, 3));
				vacat.setVc_montp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 28, 7)).append(".").append(
						Vfp.substr(line, 35, 2)).toString())));
				vacat.setVc_unitp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 37, 4)).append(".").append(
						Vfp.substr(line, 41, 2)).toString())));
				vacat.setVc_typunit("H"); //$NON-NLS-1$
				vacat.setVc_montc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 43, 7)).append(".").append(
						Vfp.substr(line, 50, 2)).toString())));
				vacat.setVc_unitc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 52, 4)).append(".").append(
						Vfp.substr(line, 56, 2)).toString())));
				vacat.setVc_montca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 58, 7)).append(".").append(
						Vfp.substr(line, 65, 2)).toString())));
				vacat.setVc_unitca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 67, 4)).append(".").append(
						Vfp.substr(line, 71, 2)).toString())));
				vacat.setVc_ref(Vfp.substr(line, 73, 2));
				FmedxBaseDAO.getInstance().addRecord(vacat);
				// 3V lines add a Concil_autre row but never change the request's totals; only 2V
				// lines do that for Ent_hor.
				if(currentDp!=null){
					Concil_autre concil = new Concil_autre();
					concil.setFkidc_dp(currentDp.getPkidc().trim());
					concil.setNoattest(currentDp.getNoattest());
					concil.setNce(Vfp.substr(line, 15, 4));
					concil.setType_regle(Vfp.substr(line, 13, 1));
					concil.setType_detail(Vfp.substr(line, 14, 1));
					concil.setMsg1(Vfp.substr(line, 19, 3));
					concil.setMsg2(Vfp.substr(line, 22, 3));
					concil.setMsg3(Vfp.substr(line, 25, 3));
					
					concil.setMont_paye(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 28, 7)).append(".").append(
							Vfp.substr(line, 35, 2)).toString())));
					
					concil.setMont_cons(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 43, 7)).append(".").append(
							Vfp.substr(line, 50, 2)).toString())));
					
					concil.setMont_ante(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 58, 7)).append(".").append(
							Vfp.substr(line, 65, 2)).toString())));
					concil.setHre_km_paye(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 37, 4)).append(".").append(
							Vfp.substr(line, 41, 2)).toString())));
					concil.setHre_km_cons(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 52, 4)).append(".").append(
							Vfp.substr(line, 56, 2)).toString())));
					concil.setHre_km_ante(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 67, 4)).append(".").append(
							Vfp.substr(line, 71, 2)).toString())));
					concil.setReference(Vfp.substr(line, 73, 2));
					concil.setDate_fichier(ca_md2.get(mdseq));

					FmedxBaseDAO.getInstance().addRecord(concil);

				}
				

			} else if (char1 == '3' && char2 == 'R') {
				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));
				
				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat.setVc_dtecou(l_datecoup);
				
				vacat.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat.setVc_nodp(Vfp.substr(line, 15, 4));
				
				vacat.setVc_expl(DETAILS_DE_MESURE_PARTICULIERE);
				vacat.setVc_cdmsg1(Vfp.substr(line, 19, 3));
				vacat.setVc_cdmsg2(Vfp.substr(line, 22, 3));
				// The third message code receives a date string built as "20YY-MM-DD" from
				// positions 25 to 30, not a message code.
				vacat.setVc_cdmsg3("20" //$NON-NLS-1$
						+ Vfp.substr(line, 25, 2) + "-" + Vfp.substr(line, 27, 2) //$NON-NLS-1$
						+ "-" + Vfp.substr(line, 29, 2)); //$NON-NLS-1$
				vacat.setVc_montp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 31, 7)).append(".").append(
						Vfp.substr(line, 38, 2)).toString())));
				vacat.setVc_montc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 40, 7)).append(".").append(
						Vfp.substr(line, 47, 2)).toString())));
				// The integer part here is 6 characters, not the 7 used for the other amounts on
				// this line.
				vacat.setVc_montca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 49, 6)).append(".").append(
						Vfp.substr(line, 56, 2)).toString())));
				vacat.setVc_ref(Vfp.substr(line, 58, 3));
				FmedxBaseDAO.getInstance().addRecord(vacat);
			} else if (char1 == '3' && char2 == 'X') {
				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));

				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));

				vacat.setVc_dtetat(ca_md2.get(mdseq));

				vacat.setVc_dtecou(l_datecoup);

				vacat.setVc_typerec(Vfp.substr(line, 4, 2));

				vacat.setVc_regle(Vfp.substr(line, 13, 1));

				vacat.setVc_typedet(Vfp.substr(line, 14, 1));

				vacat.setVc_nodp(Vfp.substr(line, 15, 4));

				vacat.setVc_expl(OCCURENCE_DE_PERDIEM);
				vacat.setVc_cdmsg1(Vfp.substr(line, 19, 3));
				vacat.setVc_cdmsg2(Vfp.substr(line, 22, 3));
				vacat.setVc_cdmsg3(Vfp.substr(line, 25, 3));
				vacat.setVc_montp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 28, 7)).append(".").append(
						Vfp.substr(line, 35, 2)).toString())));
				vacat.setVc_typunit(Vfp.substr(line, 37, 1));
				vacat.setVc_unitp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 38, 4)).append(".").append(
						Vfp.substr(line, 42, 2)).toString())));
				vacat.setVc_unitc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 44, 4)).append(".").append(
						Vfp.substr(line, 48, 2)).toString())));
				vacat.setVc_unitca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 50, 4)).append(".").append(
						Vfp.substr(line, 54, 2)).toString())));
				vacat.setVc_ref(Vfp.substr(line, 56, 2));
				FmedxBaseDAO.getInstance().addRecord(vacat);
				if(currentDp!=null){
					Concil_autre concil = new Concil_autre();
					concil.setFkidc_dp(currentDp.getPkidc().trim());
					concil.setNoattest(currentDp.getNoattest());
					concil.setNce(Vfp.substr(line, 15, 4));
					concil.setType_regle(Vfp.substr(line, 13, 1));
					concil.setType_detail(Vfp.substr(line, 14, 1));
					
					concil.setMsg1(Vfp.substr(line, 19, 3));
					concil.setMsg2(Vfp.substr(line, 22, 3));
					concil.setMsg3(Vfp.substr(line, 25, 3));
					concil.setMont_paye(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 28, 7)).append(".").append(
							Vfp.substr(line, 35, 2)).toString())));
				
					concil.setHre_km_paye(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 38, 4)).append(".").append(
							Vfp.substr(line, 42, 2)).toString())));
					concil.setHre_km_cons(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 44, 4)).append(".").append(
							Vfp.substr(line, 48, 2)).toString())));
					concil.setHre_km_ante(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 50, 4)).append(".").append(
							Vfp.substr(line, 54, 2)).toString())));
					concil.setReference(Vfp.substr(line, 56, 2));
					concil.setDate_fichier(ca_md2.get(mdseq));

			// This cast requires the last header to have been an X line, whose query selects
			// Ent_mix. After a V header, currentDp holds an Ent_hor and this line throws
			// ClassCastException.
			double oldMontantPaye = ((Ent_mix)currentDp).getMontpaye(); 
			double montantPaye = Double.parseDouble(formatForParsing(new StringBuilder(
							Vfp.substr(line, 28, 7)).append(".").append(
							Vfp.substr(line, 35, 2)).toString()));
			((Ent_mix)currentDp).setMontpaye(new Double(oldMontantPaye + montantPaye));
	
	// The request is updated before its Concil_autre row is added. A failure in addRecord still
	// leaves the new montpaye saved.
	FmedxBaseDAO.getInstance().updateRecord(currentDp);				

					FmedxBaseDAO.getInstance().addRecord(concil);
				}

			} else if (char1 == '4' && char2 == 'V') {
				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));
				
				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat.setVc_dtecou(l_datecoup);
				
				vacat.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat.setVc_nodp(Vfp.substr(line, 15, 4));
				
				// Position 13 is always V in this branch, so the transport label is always the one
				// used.
				vacat.setVc_expl(Vfp.substr(line, 13, 1).startsWith("V") ? COUT_TRANSPORT //$NON-NLS-1$
						: ""); //$NON-NLS-1$
				vacat.setVc_cdmsg1(Vfp.substr(line, 19, 3));
				vacat.setVc_cdmsg2(Vfp.substr(line, 22, 3));
				vacat.setVc_cdmsg3(Vfp.substr(line, 25, 3));
				vacat.setVc_montp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 28, 7)).append(".").append(
						Vfp.substr(line, 35, 2)).toString())));
				vacat.setVc_unitp(new Double(formatForParsing(Vfp.substr(line,
						37, 6))));
				vacat.setVc_typunit("K"); //$NON-NLS-1$
				vacat.setVc_montc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 43, 7)).append(".").append(
						Vfp.substr(line, 50, 2)).toString())));
				vacat.setVc_unitc(new Double(formatForParsing(Vfp.substr(line,
						52, 6))));
				vacat.setVc_montca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 58, 7)).append(".").append(
						Vfp.substr(line, 65, 2)).toString())));
				vacat.setVc_unitca(new Double(formatForParsing(Vfp.substr(line,
						67, 6))));
				vacat.setVc_ref(Vfp.substr(line, 73, 2));
				vacat.setVc_refdepl(Vfp.substr(line, 75, 2));
				FmedxBaseDAO.getInstance().addRecord(vacat);
				if(currentDp!=null){
					Concil_autre concil = new Concil_autre();
					concil.setFkidc_dp(currentDp.getPkidc().trim());
					concil.setNoattest(currentDp.getNoattest());
					concil.setNce(Vfp.substr(line, 15, 4));
					concil.setType_regle(Vfp.substr(line, 13, 1));
					concil.setType_detail(Vfp.substr(line, 14, 1));
					concil.setMsg1(Vfp.substr(line, 19, 3));
					concil.setMsg2(Vfp.substr(line, 22, 3));
					concil.setMsg3(Vfp.substr(line, 25, 3));
					concil.setMont_paye(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 28, 7)).append(".").append(
							Vfp.substr(line, 35, 2)).toString())));
					
					concil.setMont_cons(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 43, 7)).append(".").append(
							Vfp.substr(line, 50, 2)).toString())));
					
					concil.setMont_ante(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 58, 7)).append(".").append(
							Vfp.substr(line, 65, 2)).toString())));
					concil.setHre_km_paye(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 37, 4)).append(".").append(
							Vfp.substr(line, 41, 2)).toString())));
					concil.setHre_km_cons(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 52, 4)).append(".").append(
							Vfp.substr(line, 56, 2)).toString())));
					concil.setHre_km_ante(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 67, 4)).append(".").append(
							Vfp.substr(line, 71, 2)).toString())));
					concil.setReference(Vfp.substr(line, 73, 2));
					concil.setReference_deplacement(Vfp.substr(line, 75, 2));
					concil.setDate_fichier(ca_md2.get(mdseq));

					FmedxBaseDAO.getInstance().addRecord(concil);
				}

			}

			// A record that matches none of the branches is skipped without writing anything, and
			// the loop moves on to the next line.
			line = buffer.readLine();
		}

	}

}
