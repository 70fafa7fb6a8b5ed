package ca.ralvivio.fmedx.regiecom;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.DemForListeStatPmt;
import ca.ralvivio.dossier.hibernate.base.BaseDemForListeDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Archive_dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.Et_det;
import ca.ralvivio.dossier.hibernate.fmedx.Et_som;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseArchive_dpacteDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.ofys.util.date.LocalDate;
import ca.ralvivio.util.Vfp;
import ca.ralvivio.util1.JoinList;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Parses the fixed-width lines of a statement file. Each public or private reader loops while the
 * two-character type code at offset 4 matches its record type and writes one record per line. On
 * exit, line holds the first line of another type, so the next reader can start on it without
 * rereading.
 */
public class RegieAnalyseLog {


private static final String ARRET_REGULIER = Messages.getString("RegieAnalyseLog.ARRET_REGULIER"); //$NON-NLS-1$
private static final String IMPOT_FEDERAL = Messages.getString("RegieAnalyseLog.IMPOT_FEDERAL"); //$NON-NLS-1$
private static final String IMPOT_PROVINCIAL = Messages.getString("RegieAnalyseLog.IMPOT_PROVINCIAL"); //$NON-NLS-1$
private static final String TYPE_SAISIE_INCONNUE = Messages.getString("RegieAnalyseLog.TYPE_SAISIE_INCONNUE"); //$NON-NLS-1$
private static final String DATE = Messages.getString("RegieAnalyseLog.DATE"); //$NON-NLS-1$
private static final String INTERET_SUR_RECOUVREMENT = Messages.getString("RegieAnalyseLog.INTERET_SUR_RECOUVREMENT"); //$NON-NLS-1$
private static final String INTERET_SUR_AVANCE = Messages.getString("RegieAnalyseLog.INTERET_SUR_AVANCE"); //$NON-NLS-1$
private static final String AVANCE_EMISE = Messages.getString("RegieAnalyseLog.AVANCE_EMISE"); //$NON-NLS-1$
private static final String AVANCE_RECOUVREE = Messages.getString("RegieAnalyseLog.AVANCE_RECOUVREE"); //$NON-NLS-1$
private static final String INTERET_SUR_SOLDE_NEGATIF = Messages.getString("RegieAnalyseLog.INTERET_SUR_SOLDE_NEGATIF"); //$NON-NLS-1$

// ------------------------------------------------------------------------
// ----------- variables de travail -----------
// ------------------------------------------------------------------------

	String l_datecoup = ""; //$NON-NLS-1$
	double l_montbrut = 0;
	public List<String> ca_md1=new ArrayList<String>();
	 List<Calendar> ca_md2=new ArrayList<Calendar>();
	String tra;
	/**
	 * mdseq starts at -1, so it must point to a valid entry of ca_md1 and ca_md2 before any reader
	 * runs. Otherwise get(mdseq) throws IndexOutOfBoundsException.
	 */
	int mdseq = -1;
	private BufferedReader buffer;
	private String line;
	final MsgBox msg = new MsgBox();

// ----------------------------------------------------------------------
// factures reglees (type 21)
// ----------------------------------------------------------------------

private void factRegleesAutres21() throws IOException {
	// Tracks the invoice currently being processed. Its total is pushed to the request list only
	// when a line with a different noRfp appears, and once more after the loop for the last
	// invoice.
	long noRfpActif = -1;
	while ( Vfp.substr(line, 4,2).startsWith("21") ) { //$NON-NLS-1$
		Integer noSeq =  getInt(Vfp.substr(line,6,5));
		final long noRfp = Long.valueOf(getStringStripOf0(Vfp.substr(line,13,12), false));
		// Taking the first noRfp here keeps the first line from flushing a nonexistent previous
		// invoice.
		if (noRfpActif == -1 ) noRfpActif = noRfp;
		final Integer noLigne = getInt(Vfp.substr(line,25,3));
		final String pat = Vfp.substr(line,28,4);
		final String dateEve = Vfp.substr(line,32,8);
		final String tra = Vfp.substr(line,40,3);
		final String idElmFact = getStringStripOf0(Vfp.substr(line,45,10).trim(), true);
		// Whole units and the two-digit decimal part are joined with a point before parsing. For
		// example, 000012345 and 67 become 000012345.67.
		final Double mnt_prel = new Double( Double.parseDouble( formatForParsing(Vfp.substr(line, 55, 9) + "." + Vfp.substr(line, 64, 2)))); //$NON-NLS-1$
		final Double mnt_paye = new Double( Double.parseDouble( formatForParsing(Vfp.substr(line, 66, 10)+ "." + Vfp.substr(line, 76, 2)))); //$NON-NLS-1$

		final List<String> noExpl = new ArrayList<String>();
		// Up to five explanation codes of 5 characters each, at offsets 78, 83, 88, 93 and 98.
		// Blank codes are skipped, so the array may hold fewer than five.
		for(int i = 0; i < 5; i++) {
			final String no = getStringStripOf0(Vfp.substr(line, 78+i*5, 5).trim(),true);
			if (no.length() > 0) {
				noExpl.add(no);
			}
		}
		final Et_det etat = new Et_det();
		etat.setDt_mddte( ca_md1.get(mdseq) );
		etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
		etat.setDt_dtetat( ca_md2.get(mdseq) );
		etat.setDt_dtecou( l_datecoup );
		etat.setDtType(21);
		etat.setNoRfp(noRfp);
		etat.setNoLigne(noLigne);
		etat.setDt_datrec( dateEve );
		etat.setDt_pt( pat );
		etat.setDt_tra( tra );
		etat.setDt_acte(idElmFact);
		etat.setMntPrel(this.addZero(String.valueOf(mnt_prel)));
		etat.setDt_mont( this.addZero(String.valueOf(mnt_paye)));
		etat.setCodeExpl(noExpl.toArray(new String[0]));
		etat.setNoSeq(noSeq);
		FmedxBaseDAO.getInstance().addRecord(etat);

		// A line with an all-zero event date is still recorded as a detail. It changes no archive
		// or request-list entry and does not advance noRfpActif.
		if (! "00000000".equals(dateEve)) { //$NON-NLS-1$

		// les lignes archivées sont supprimées seulement si noRfp est connu, le noLigne est connu
		// et le montant payé est nul
		if (noRfp > 0 && (mnt_paye == null || mnt_paye < 0.02) && noLigne != null && noLigne.intValue() > 0 ) {
			final List<Archive_dpacte> filteredAchived = BaseArchive_dpacteDAO.getInstance().findFiltered(
					new String[] { "noRfp", "noLigne" },  //$NON-NLS-1$ //$NON-NLS-2$
					new Object[] { noRfp, noLigne } );
			for (final Archive_dpacte archive_dpacte : filteredAchived) {
				BaseArchive_dpacteDAO.getInstance().delete(archive_dpacte);
			}
		}

		// The previous invoice's total is read only after its lines have been processed. Calling
		// this earlier would store a partial total.
		if (noRfpActif != noRfp) {
			final Double totalMntPaye = BaseArchive_dpacteDAO.getInstance().getTotalMntPaye(noRfpActif);
			BaseDemForListeDAO.getInstance().updateFacture(
					DemForListeStatPmt.CONFIRME_DIFF.getValue(), noRfpActif, LocalDate.fromCalendar(etat.getDt_dtetat()).dayFrom1970, totalMntPaye);
		}
		noRfpActif = noRfp;

		// pas de rembourse complet mais mise à jour seulement
		if ( noLigne != null && noLigne.intValue() != 0) {
				BaseArchive_dpacteDAO.getInstance().updateFacture(DemForListeStatPmt.CONFIRME_DIFF.getValue(),
						noRfp, noLigne, mnt_paye, new JoinList(",", noExpl).toString());  //$NON-NLS-1$
		} else {
			BaseArchive_dpacteDAO.getInstance().updateFacture(DemForListeStatPmt.CONFIRME_DIFF.getValue(), noRfp);
		}
		}
		line = buffer.readLine();
	}
	// Runs whenever at least one type 21 line was read, even if every line had a zero date.
	if(noRfpActif > -1) {
		// mise à jour du dernier noRfp traité
		final Double totalMntPaye = BaseArchive_dpacteDAO.getInstance().getTotalMntPaye(noRfpActif);
		BaseDemForListeDAO.getInstance().updateFacture(DemForListeStatPmt.CONFIRME_DIFF.getValue(), noRfpActif,
				LocalDate.fromCalendar(ca_md2.get(mdseq)).dayFrom1970, totalMntPaye);
	}
}

/**
 * Type 20 lines are full payments. The request list and the archive are both marked with the
 * same-amount status, using the paid amount, and no per-line handling takes place.
 */
private void factReglees20() throws IOException {
	while ( Vfp.substr(line, 4,2).startsWith("20") ) { //$NON-NLS-1$
		final Integer noSeq =  getInt(Vfp.substr(line,6,5));
		final long noRfp = Long.valueOf(getStringStripOf0(Vfp.substr(line,13,12), false));
		final String pat = Vfp.substr(line,25,4);
		final String dateEve = Vfp.substr(line,29,8);
		final Double mnt_paye = new Double( Double.parseDouble( formatForParsing(Vfp.substr(line, 37, 10) + "." + Vfp.substr(line, 47, 2)))); //$NON-NLS-1$

		final Et_det etat = new Et_det();
		etat.setDt_mddte( ca_md1.get(mdseq) );
		etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
		etat.setDt_dtetat( ca_md2.get(mdseq) );
		etat.setDt_dtecou( l_datecoup );
		etat.setDtType(20);
		etat.setNoRfp( noRfp );
		etat.setDt_datrec( dateEve );
		etat.setDt_pt( pat );
		etat.setDt_mont( this.addZero(String.valueOf(mnt_paye)));
		etat.setNoSeq(noSeq);
		FmedxBaseDAO.getInstance().addRecord(etat);

		// paiement complet
		BaseDemForListeDAO.getInstance().updateFacture(DemForListeStatPmt.CONFIRME_MEME_MONTANT.getValue(),
				noRfp, LocalDate.fromCalendar(etat.getDt_dtetat()).dayFrom1970, mnt_paye);
		BaseArchive_dpacteDAO.getInstance().updateFacture(DemForListeStatPmt.CONFIRME_MEME_MONTANT.getValue(), noRfp);
		line = buffer.readLine();
	}
}

// ------------------------------------------------------------------------
// ----------- Montants totaux -----------
// ------------------------------------------------------------------------

public void mtbrut() throws Exception {
	while ( Vfp.substr(line, 4,2).startsWith("04") ) { //$NON-NLS-1$
		// l_montbrut is a field, so the last gross amount read stays available after the loop.
		l_montbrut=Double.parseDouble( formatForParsing(Vfp.substr(line,16,8) + "." + Vfp.substr(line,24,2)) ); //$NON-NLS-1$

		final Et_som etat = new Et_som();
		etat.setC_md( ca_md1.get(mdseq) );
		etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
		etat.setD_date( ca_md2.get(mdseq) );
		// The leading character of C_type runs from 2 to 9 and then a to c across these readers,
		// giving each kind of entry its own prefix.
		etat.setC_type("2" + "Montants bruts"); //$NON-NLS-1$ //$NON-NLS-2$
		etat.setMt_code( new Integer( formatForParsing(Vfp.substr(line,13,3)) ));
		etat.setMt_msg( Vfp.substr(line,26,35) );
		etat.setMt_mont( new Double(l_montbrut) );
		FmedxBaseDAO.getInstance().addRecord(etat);
		line = buffer.readLine();
	}
}

// ------------------------------------------------------------------------
// ----------- coupure plafond f.p. -----------
// ------------------------------------------------------------------------

public void couplaf() throws Exception {
	while ( Vfp.substr(line,4,2).startsWith("05") ) { //$NON-NLS-1$
		final Et_som etat = new Et_som();
		etat.setC_md( ca_md1.get(mdseq) );
		etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
		etat.setD_date( ca_md2.get(mdseq) );
		etat.setC_type("3" + "Coupure plafond"); //$NON-NLS-1$ //$NON-NLS-2$
		// The date is rebuilt as yyyy-mm-dd from the eight characters at offset 13, followed by
		// the text at offset 31.
		etat.setMt_msg(DATE
				+ Vfp.substr(line,13, 4)
				+ "-" + Vfp.substr(line,17,2) //$NON-NLS-1$
				+ "-" + Vfp.substr(line,19,2) //$NON-NLS-1$
				+ "; " //$NON-NLS-1$
				+ Vfp.substr(line,31,21) );
		// The amount is read from offsets 21 to 30, between the date and the text.
		etat.setMt_mont( new Double(formatForParsing(Vfp.substr(line,21,8) + "." + Vfp.substr(line,29,2))) ); //$NON-NLS-1$
		FmedxBaseDAO.getInstance().addRecord(etat);
		line = buffer.readLine();
	}
}

// ------------------------------------------------------------------------
// ----------- saisie sur montant brut -----------
// ------------------------------------------------------------------------

public void saisie() throws Exception {
	while ( Vfp.substr(line,4,2).startsWith("06") ) { //$NON-NLS-1$
		// A single-digit code. Any value other than 1, 2 or 3 is labelled as an unknown
		// garnishment type.
		final int l_code = Integer.parseInt(formatForParsing(Vfp.substr(line,13,1)));
		String lc_code="";   //$NON-NLS-1$
		switch( l_code ) {
			case 1:			lc_code = ARRET_REGULIER;
							break;
			case 2:			lc_code = IMPOT_FEDERAL;
							break;
			case 3:			lc_code = IMPOT_PROVINCIAL;
							break;
			default:		lc_code = TYPE_SAISIE_INCONNUE;
							break;
		}

		final Et_som etat = new Et_som();
		etat.setC_md( ca_md1.get(mdseq) );
		etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
		etat.setC_type("4" + "Saisie"); //$NON-NLS-1$ //$NON-NLS-2$
		etat.setMt_msg( lc_code );
		etat.setMt_mont( new Double(formatForParsing(Vfp.substr(line,31,7) + "." + Vfp.substr(line,38,2))) ); //$NON-NLS-1$
		FmedxBaseDAO.getInstance().addRecord(etat);
		line = buffer.readLine();
	}
}

// ------------------------------------------------------------------------
// ----------- déductions diverses -----------
// ------------------------------------------------------------------------

public void dediv() throws Exception {
	while ( Vfp.substr(line,4,2).startsWith("07") ) { //$NON-NLS-1$
		final Et_som etat = new Et_som();
		etat.setC_md( ca_md1.get(mdseq) );
		etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
		etat.setD_date( ca_md2.get(mdseq) );
		etat.setC_type("5" + "Déductions diverses"); //$NON-NLS-1$ //$NON-NLS-2$
		etat.setMt_code( new Integer(formatForParsing(Vfp.substr(line,13,3))) );
		String msg = Vfp.substr(line,26,28);
		// The description is trimmed before the date and the original account number are appended.
		// This keeps padding out of the middle of the message.
		msg =msg.trim();

		msg = msg + "; " //$NON-NLS-1$
				+ "date:" + Vfp.substr(line,54,4) //$NON-NLS-1$
				+ "-" + Vfp.substr(line,58,2) //$NON-NLS-1$
				+ "-" + Vfp.substr(line,60,2) //$NON-NLS-1$
				+ "; " //$NON-NLS-1$
				+ "No cpte orig.:" + Vfp.substr(line,62,5); //$NON-NLS-1$

		etat.setMt_msg(msg);

		etat.setMt_mont( new Double(formatForParsing(Vfp.substr(line,16,8) + "." + Vfp.substr(line,24,2))) ); //$NON-NLS-1$
		FmedxBaseDAO.getInstance().addRecord(etat);
		line = buffer.readLine();
	}
}

// ------------------------------------------------------------------------
// ----------- cotisation f.f. -----------
// ------------------------------------------------------------------------

public void cotfed() throws Exception {
	while ( Vfp.substr(line,4,2).startsWith("08") ) { //$NON-NLS-1$
		final Et_som etat = new Et_som();
		etat.setC_md( ca_md1.get(mdseq) );
		etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
		etat.setD_date( ca_md2.get(mdseq) );
		etat.setC_type("6" + "Cotisation de fédération"); //$NON-NLS-1$ //$NON-NLS-2$
		etat.setMt_msg( Vfp.substr(line,13,12) );
		etat.setMt_mont( new Double(formatForParsing(Vfp.substr(line,25,6) + "." + Vfp.substr(line,31,2))) ); //$NON-NLS-1$
		FmedxBaseDAO.getInstance().addRecord(etat);
		line = buffer.readLine();
	}
}

// ------------------------------------------------------------------------
// ----------- transfert de solde -----------
// ------------------------------------------------------------------------

public void transold() throws Exception {
	while ( Vfp.substr(line,4,2).startsWith("09") ) { //$NON-NLS-1$
		// Only A and D have labels. Any other code leaves the message empty. An empty substring
		// here would make charAt(0) throw.
		final char l_code = Vfp.substr(line,13,1).charAt(0);
		String lc_code="";   //$NON-NLS-1$
		switch( l_code ) {
			case 'A':		lc_code = ARRET_REGULIER;
							break;
			case 'D':		lc_code = IMPOT_FEDERAL;
							break;
		}

		final Et_som etat = new Et_som();
		etat.setC_md( ca_md1.get(mdseq) );
		etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
		etat.setD_date( ca_md2.get(mdseq) );
		etat.setC_type("7" + "Transfert de solde"); //$NON-NLS-1$ //$NON-NLS-2$
		etat.setMt_msg(lc_code);
		etat.setMt_mont( new Double(formatForParsing(Vfp.substr(line,20,7) + "." + Vfp.substr(line,27,2))));

		FmedxBaseDAO.getInstance().addRecord(etat);
		line = buffer.readLine();
	}
}

// ------------------------------------------------------------------------
// ----------- intérêts et avances -----------
// ------------------------------------------------------------------------

public void intav() throws Exception {
	while ( Vfp.substr(line, 4, 2).startsWith("10") ) { //$NON-NLS-1$
		// One type 10 line carries five amounts. Each nonzero amount becomes its own record, so a
		// line may produce anywhere from zero to five records.
		final double l_intrec = Double.parseDouble(formatForParsing(Vfp.substr(line,13,5) + "." + Vfp.substr(line,18,2))); //$NON-NLS-1$
		final double l_intav = Double.parseDouble(formatForParsing(Vfp.substr(line,20,5) + "." + Vfp.substr(line,25,2))); //$NON-NLS-1$
		final double l_avemi = Double.parseDouble(formatForParsing(Vfp.substr(line,27,7) + "." + Vfp.substr(line,34,2))); //$NON-NLS-1$
		final double l_avrec = Double.parseDouble(formatForParsing(Vfp.substr(line,36,7) + "." + Vfp.substr(line,43,2))); //$NON-NLS-1$
		final double l_intneg = Double.parseDouble(formatForParsing(Vfp.substr(line,45,5) + "." + Vfp.substr(line,50,2))); //$NON-NLS-1$

		// Intérêts sur recouvrements
		Et_som etat;
		if (l_intrec != 0) {
			etat = new Et_som();
			etat.setC_md( ca_md1.get(mdseq) );
			etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
			etat.setD_date( ca_md2.get(mdseq) );
			// The five records share the same label and differ only by prefixes 8, 9, a, b and c.
			etat.setC_type("8" + "Intérêts et avances"); //$NON-NLS-1$ //$NON-NLS-2$
			etat.setMt_msg(INTERET_SUR_RECOUVREMENT);
			etat.setMt_mont( new Double(l_intrec) );
			FmedxBaseDAO.getInstance().addRecord(etat);
		}

		// Intérêts sur avances
		if (l_intav != 0) {
			etat = new Et_som();
			etat.setC_md( ca_md1.get(mdseq) );
			etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
			etat.setD_date( ca_md2.get(mdseq) );
			etat.setC_type("9" + "Intérêts et avances"); //$NON-NLS-1$ //$NON-NLS-2$
			etat.setMt_msg(INTERET_SUR_AVANCE);
			etat.setMt_mont( new Double(l_intav) );
			FmedxBaseDAO.getInstance().addRecord(etat);
		}

		// Avances émises
		if (l_avemi != 0) {
			etat = new Et_som();
			etat.setC_md( ca_md1.get(mdseq) );
			etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
			etat.setD_date( ca_md2.get(mdseq) );
			etat.setC_type("a" + "Intérêts et avances"); //$NON-NLS-1$ //$NON-NLS-2$
			etat.setMt_msg(AVANCE_EMISE);
			etat.setMt_mont( new Double(l_avemi) );
			FmedxBaseDAO.getInstance().addRecord(etat);
		}

		// Avances recouvrées
		if (l_avrec != 0) {
			etat = new Et_som();
			etat.setC_md( ca_md1.get(mdseq) );
			etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
			etat.setD_date( ca_md2.get(mdseq) );
			etat.setC_type("b" + "Intérêts et avances"); //$NON-NLS-1$ //$NON-NLS-2$
			etat.setMt_msg(AVANCE_RECOUVREE);
			etat.setMt_mont( new Double(l_avrec) );
			FmedxBaseDAO.getInstance().addRecord(etat);
		}

		// Intérêts sur soldes négatifs
		if (l_intneg != 0) {
			etat = new Et_som();
			etat.setC_md( ca_md1.get(mdseq) );
			etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
			etat.setD_date( ca_md2.get(mdseq) );
			etat.setC_type("c" + "Intérêts et avances"); //$NON-NLS-1$ //$NON-NLS-2$
			etat.setMt_msg(INTERET_SUR_SOLDE_NEGATIF);
			etat.setMt_mont( new Double(l_intneg) );
			FmedxBaseDAO.getInstance().addRecord(etat);
		}
		line = buffer.readLine();
	}
}

}
