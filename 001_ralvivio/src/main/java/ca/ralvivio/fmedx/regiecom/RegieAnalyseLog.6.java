package ca.ralvivio.fmedx.regiecom;

import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.DpacteConcil;
import ca.ralvivio.dossier.hibernate.fmedx.Et_det;
import ca.ralvivio.dossier.hibernate.fmedx.Et_som;
import ca.ralvivio.dossier.hibernate.fmedx.Hon_prof;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseEt_somDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseHon_profDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.Vfp;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import org.apache.commons.validator.GenericValidator;

/**
 * Reads a fixed-width payment log one section at a time. Each section method loops while columns
 * 4-5 of the current line hold its record type. It leaves `line` on the first line of another
 * type, so the caller can chain the sections.
 */
public class RegieAnalyseLog {
	
	private static final String SOLDE_REPORTE = Messages.getString("RegieAnalyseLog.SOLDE_REPORTE"); //$NON-NLS-1$
	private static final String SOLDE_A_REPORTER = Messages.getString("RegieAnalyseLog.SOLDE_A_REPORTER"); //$NON-NLS-1$
	private static final String SOLDE_NEGATIF_EST_PAYABLE_INTERETS_A_COMPTER = Messages.getString("RegieAnalyseLog.SOLDE_NEGATIF_EST_PAYABLE_INTERETS_A_COMPTER"); //$NON-NLS-1$
	private static final String AUCUN_CHEQUE_EMIS__MONTANT_INFERIEUR = Messages.getString("RegieAnalyseLog.AUCUN_CHEQUE_EMIS__MONTANT_INFERIEUR"); //$NON-NLS-1$
	private static final String AUCUN_CHEQUE_EMIS__TRANSFERT_RECOUVREMENT = Messages.getString("RegieAnalyseLog.AUCUN_CHEQUE_EMIS__TRANSFERT_RECOUVREMENT"); //$NON-NLS-1$
	private static final String MODIFICATION_DE_SOLDE = Messages.getString("RegieAnalyseLog.MODIFICATION_DE_SOLDE"); //$NON-NLS-1$
	private static final String PAIEMENT_RECU = Messages.getString("RegieAnalyseLog.PAIEMENT_RECU"); //$NON-NLS-1$
	private static final String MONTANT_NET = Messages.getString("RegieAnalyseLog.MONTANT_NET"); //$NON-NLS-1$
	private static final String CLINICIEN_UNIVERSITE_LAVAL_PERIODE = Messages.getString("RegieAnalyseLog.CLINICIEN_UNIVERSITE_LAVAL_PERIODE"); //$NON-NLS-1$
	private static final String CLINICIEN_UNIVERSITE_DE_MONTREAL_PERIODE = Messages.getString("RegieAnalyseLog.CLINICIEN_UNIVERSITE_DE_MONTREAL_PERIODE"); //$NON-NLS-1$
    private static final String CUMULATIF = Messages.getString("RegieAnalyseLog.CUMULATIF"); //$NON-NLS-1$

	/**
	 * Read once, when the object is built. Every conciliation row created by this instance gets
	 * this agency.
	 */
	String noAgence = FmedxPlugin.getAgence();
	
	String l_datecoup = ""; //$NON-NLS-1$
	double l_montnet = 0d;
	int l_numchq = 0;
	String l_modpmt = ""; //$NON-NLS-1$
	
	public List<String> ca_md1 = new ArrayList<String>();
	List<Calendar> ca_md2 = new ArrayList<Calendar>();
	// Ces 2 champs définissent une séquence d'un journal de paiement; l'entrée courante est
	// ca_md1(mdseq), ca_md2(mdseq).
	
	String tra;
	/**
	 * Stays -1 until the caller selects an entry. Any section method called before that fails on
	 * ca_md1.get(-1).
	 */
	int mdseq = -1;
	private BufferedReader buffer;
	private String line;

	public void soldes() throws Exception {
		while (Vfp.substr(line,4,2).startsWith("11")) {
			// Amounts are a 7-digit integer part plus 2 decimals joined with a dot, e.g. "0001234"
			// and "56" give 1234.56.
			double l_soldrep = Double.parseDouble(formatForParsing(Vfp.substr(line,13,7) + "." + Vfp.substr(line,20,2))); //$NON-NLS-1$
			double l_soldarep = Double.parseDouble(formatForParsing(Vfp.substr(line,22,7) + "." + Vfp.substr(line,29,2))); //$NON-NLS-1$
			double l_modsold = Double.parseDouble(formatForParsing(Vfp.substr(line,31,7) + "." + Vfp.substr(line,38,2))); //$NON-NLS-1$
			double l_paierec = Double.parseDouble(formatForParsing(Vfp.substr(line,40,7) + "." + Vfp.substr(line,47,2))); //$NON-NLS-1$
			// The two-digit year gets a "20" prefix, e.g. "24","03","15" gives "2024-03-15". The
			// date is used only if it validates below.
			String l_datint = "20" + Vfp.substr(line,49,2) + "-" + Vfp.substr(line,51,2) + "-" + Vfp.substr(line,53,2);
            double l_soldmsg = Double.parseDouble(formatForParsing(Vfp.substr(line,55,1))); // $NON-NLS-1$
			String l_montmsg = Vfp.substr(line,56,3) + "." + Vfp.substr(line,59,2); //$NON-NLS-1$


			// Solde reporté du mois précédent
			if (l_soldrep != 0d) {
				Et_som etat = new Et_som();
				etat.setC_md(ca_md1.get(mdseq));
				etat.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
				etat.setD_date(ca_md2.get(mdseq));
				etat.setC_type("dSoldes"); //$NON-NLS-1$
				etat.setMt_msg(SOLDE_REPORTE);
				etat.setMt_mont(new Double(l_soldrep));
				FmedxBaseDAO.getInstance().addRecord(etat);
			}
			
			if (l_soldarep != 0d) {
				// Solde à reporter
				Et_som etat = new Et_som();
				etat.setC_md(ca_md1.get(mdseq));
				etat.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
				etat.setD_date(ca_md2.get(mdseq));
				etat.setC_type("eSoldes"); //$NON-NLS-1$
				// Message code 3 replaces the carry-forward text. Code 1 also adds a separate
				// "gSoldes" row holding the amount text from columns 56-60.
				if (l_soldmsg == 3) {
					etat.setMt_msg(AUCUN_CHEQUE_EMIS__TRANSFERT_RECOUVREMENT);
				} else {
					etat.setMt_msg(SOLDE_A_REPORTER);
				}
				etat.setMt_mont(new Double(l_soldarep));
				FmedxBaseDAO.getInstance().addRecord(etat);
				
				if (l_soldmsg == 1) {
					Et_som etat2 = new Et_som();
					etat2.setC_md(ca_md1.get(mdseq));
					etat2.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
					etat2.setD_date(ca_md2.get(mdseq));
					etat2.setC_type("gSoldes"); //$NON-NLS-1$
					etat2.setMt_msg(AUCUN_CHEQUE_EMIS__MONTANT_INFERIEUR + l_montmsg );
					FmedxBaseDAO.getInstance().addRecord(etat2);
				}
			}
			
			// The interest-date row needs a nonzero balance on either side and a valid date. A
			// blank or malformed date adds no row.
			if (l_soldrep != 0d || l_soldarep != 0d) {
				if ( GenericValidator.isDate(l_datint, "yyyy-MM-dd", false) ) {
					Et_som etat2 = new Et_som();
					etat2.setC_md(ca_md1.get(mdseq));
					etat2.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
					etat2.setD_date(ca_md2.get(mdseq));
					etat2.setC_type("fSoldes"); //$NON-NLS-1$
					etat2.setMt_msg(SOLDE_NEGATIF_EST_PAYABLE_INTERETS_A_COMPTER + l_datint );
					FmedxBaseDAO.getInstance().addRecord(etat2);
				}
			}
			
			// Modifications de soldes
			if (l_modsold != 0d) {
				Et_som etat = new Et_som();
				etat.setC_md(ca_md1.get(mdseq));
				etat.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
				etat.setD_date(ca_md2.get(mdseq));
				etat.setC_type("hSoldes"); //$NON-NLS-1$
				etat.setMt_msg(MODIFICATION_DE_SOLDE);
				etat.setMt_mont(new Double(l_modsold));
				FmedxBaseDAO.getInstance().addRecord(etat);
			}
			
			// Paiement reçu
			if (l_paierec != 0d) {
				Et_som etat = new Et_som();
				etat.setC_md(ca_md1.get(mdseq));
				etat.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
				etat.setD_date(ca_md2.get(mdseq));
				etat.setC_type("iSoldes"); //$NON-NLS-1$
				etat.setMt_msg(PAIEMENT_RECU);
				etat.setMt_mont(new Double(l_paierec));
				FmedxBaseDAO.getInstance().addRecord(etat);
			}
			
			line = buffer.readLine();
		}
	}
	
	public void montnet() throws Exception {
		while (Vfp.substr(line,4,2).startsWith("12")) {
			// Kept in fields, not locals, because replMontNet reads them later. If several "12"
			// lines follow, only the last one's values remain.
			l_montnet = Double.parseDouble(formatForParsing(Vfp.substr(line,13,7) + "." + Vfp.substr(line,20,2))); //$NON-NLS-1$
			l_numchq = Integer.parseInt(formatForParsing(Vfp.substr(line,22,8)));
			l_modpmt = Vfp.substr(line,30,1);

			Et_som etat = new Et_som();
			etat.setC_md(ca_md1.get(mdseq));
			etat.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
			etat.setD_date(ca_md2.get(mdseq));
			etat.setC_type("yMontant Net"); //$NON-NLS-1$
			etat.setMt_msg(MONTANT_NET);
			etat.setMt_mont(new Double(l_montnet));
			FmedxBaseDAO.getInstance().addRecord(etat);

			line = buffer.readLine();
		}
	}
	
	public void replMontNet() throws Exception {
		
		// Must run after montnet for the same mdseq. The fields are never reset, so otherwise the
		// previous statement's net amount, cheque and payment mode are stamped onto these rows.
		Iterator i = BaseEt_somDAO.getInstance().getListFromMd(ca_md1.get(mdseq)).iterator();
		while (i.hasNext()) {
			Et_som som = (Et_som) i.next();
			som.setMt_net(new Double(l_montnet));
			som.setNumchq(new Long(l_numchq));
			som.setModpmt(String.valueOf(l_modpmt));
			FmedxBaseDAO.getInstance().addRecord(som);
		}
		Iterator i2 = BaseHon_profDAO.getInstance().getListFromMd(ca_md1.get(mdseq)).iterator();
		// Only the first matching Hon_prof is updated. A new one is created only when none exists.
		if (i2.hasNext()) {
			Hon_prof hon = (Hon_prof) i2.next();
			hon.setHn_mtnet(new Double(l_montnet));
			hon.save();
		} else {
			Hon_prof hon = new Hon_prof();
			hon.setHn_mtnet(new Double(l_montnet));
			hon.setHn_mddte(ca_md1.get(mdseq));
			hon.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
			hon.setHn_date(ca_md2.get(mdseq));
			FmedxBaseDAO.getInstance().addRecord(hon);
		}
		
	}
	
	public void details() throws Exception {
		// These carry the previous detail line's NCE and attestation number forward to lines where
		// they are blank. The first line falls back to "1" and "0".
		String l_dtnce 	= "1"; //$NON-NLS-1$
		String l_attest = "0"; //$NON-NLS-1$
		while (Vfp.substr(line,4,2).startsWith("13")) {
			Et_det etat = new Et_det();
			etat.setDt_mddte(ca_md1.get(mdseq));
			etat.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
			etat.setDt_dtetat(ca_md2.get(mdseq));
			etat.setDt_dtecou(l_datecoup);
			etat.setDt_ind(Vfp.substr(line,13,1));
			etat.setDt_nce(Vfp.substr(line,14,4));
			etat.setDt_datrec(Vfp.substr(line,18,5));
			etat.setDt_acte(Vfp.substr(line,23,5));
			etat.setDt_pt(Vfp.substr(line,28,4));
			etat.setDt_tra(Vfp.substr(line,32,2));
			etat.setDt_expl(Vfp.substr(line,34,3));
			// An "L" in column 37 means columns 38-39 hold a line number instead of an amount. For
			// example, "L07" gives a stored amount of 7.0 here, while the conciliation row gets
			// montpaye 0 and no_ligne 7.
			etat.setDt_mont(addZero(String.valueOf(new Double(formatForParsing(Vfp.substr(line,37,1).startsWith("L") ? Vfp.substr(line,38,2) : Vfp.substr(line,37,7) + "." + Vfp.substr(line,44,2))))));
			etat.setDt_noatte(Vfp.substr(line,46,7));

			// Code transaction autre que "00" : conciliation avec la demande de paiement
			tra = Vfp.substr(line,32,2);
			if (!tra.startsWith("00")) {
				// *** Gestion automatique de la concilliation ***
		    	String sql = "SELECT dpacte FROM Dpacte dpacte where noattest = '"+
		    				Vfp.substr(line,46,7).replace("'", "''")+"' AND nce = '"+Vfp.substr(line,14,4).replace("'", "''")+"' AND status_fact < 10";
				Dpacte dp = (Dpacte) FmedxBaseDAO.getInstance().getFirstRecord(sql);
		    	if (dp!=null) {

		    		DpacteConcil dpacteConcil = new DpacteConcil();
		    		dpacteConcil.setDpacte(dp);
		    		dpacteConcil.setAgence(noAgence);
		    		dpacteConcil.setCode_tra(Vfp.substr(line,32,2));
		    		dpacteConcil.setDate_fichier(ca_md2.get(mdseq));
		    		dpacteConcil.setNce(Vfp.substr(line,14,4));
					if (Vfp.substr(line,37,1).startsWith("L")){
						dpacteConcil.setMontpaye(new Double(0d));
						dpacteConcil.setNo_ligne(new Integer(Vfp.substr(line,38,2)));
					} else {
						dpacteConcil.setMontpaye(new Double(formatForParsing(Vfp.substr(line,37,7) + "." + Vfp.substr(line,44,2))));
						dpacteConcil.setNo_ligne(new Integer(0));
					}
		    		dpacteConcil.setNoattest(Vfp.substr(line,46,7));
		    		dpacteConcil.setCode_err(Vfp.substr(line,34,3));
		    		dpacteConcil.setCode_msg(Vfp.substr(line,23,5));
		    		dpacteConcil.setType_fichier(new Integer(2));
		    		FmedxBaseDAO.getInstance().addRecord(dpacteConcil);

		    		// Maintenant on met à jour montpaye du dp en tenant compte du montant déjà payé
		    		double montDemande = dp.getDp_hontot();
		    		double montRecuOld = dp.getMontpaye();
		    		double montRecu    = dpacteConcil.getMontpaye();

		    		double montAMettre = getMontAMettre(dp, montDemande, montRecuOld, montRecu);

		    		dp.setMontpaye(new Double(montAMettre));
		    		FmedxBaseDAO.getInstance().updateRecord(dp);
				}
			}

			// A blank attestation on an "H" line stays blank. On any other line it inherits the
			// previous attestation.
			if (etat.getDt_noatte().trim().compareTo("") == 0) { //$NON-NLS-1$
				if (etat.getDt_ind().startsWith("H")) { //$NON-NLS-1$
					etat.setDt_noatte("");
				} else {
					etat.setDt_noatte(l_attest);
				}
			}
			
			l_attest = etat.getDt_noatte();
			// An empty attestation is possible only on "H" lines. Those inherit the previous NCE
			// instead.
			if (etat.getDt_noatte().trim().compareTo("") == 0) { //$NON-NLS-1$
				etat.setDt_nce(l_dtnce);
			}
			l_dtnce = etat.getDt_nce();

			FmedxBaseDAO.getInstance().addRecord(etat);

			line = buffer.readLine();
		}
		
		// Each "14" line writes two rows. The first is a label row whose date, code and points
		// columns read "PAIE", "MENT ", " PT". The second carries the line's actual fields. These
		// lines are not conciliated and carry no values forward.
		while (Vfp.substr(line,4,2).startsWith("14")) {
			Et_det etat = new Et_det();
			etat.setDt_mddte(ca_md1.get(mdseq));
			etat.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
			etat.setDt_dtetat(ca_md2.get(mdseq));
			etat.setDt_dtecou(l_datecoup);
			etat.setDt_ind(Vfp.substr(line,13,1));
			etat.setDt_nce(Vfp.substr(line,14,4));
			etat.setDt_datrec("PAIE");  //$NON-NLS-1$
			etat.setDt_acte("MENT "); //$NON-NLS-1$
			etat.setDt_pt(" PT"); //$NON-NLS-1$
			etat.setDt_tra(Vfp.substr(line,32,2));
			etat.setDt_expl("000"); //$NON-NLS-1$
			etat.setDt_noatte(Vfp.substr(line,46,7));
			FmedxBaseDAO.getInstance().addRecord(etat);
			

			Et_det etat2 = new Et_det();
			etat2.setDt_mddte(ca_md1.get(mdseq));
			etat2.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
			etat2.setDt_dtetat(ca_md2.get(mdseq));
			etat2.setDt_dtecou(l_datecoup);
			etat2.setDt_ind(Vfp.substr(line,13,1));
			etat2.setDt_nce(Vfp.substr(line,14,4));
			etat2.setDt_datrec(Vfp.substr(line,18,5));
			etat2.setDt_acte(Vfp.substr(line,23,5));
			etat2.setDt_pt(Vfp.substr(line,28,4));
			etat2.setDt_tra(Vfp.substr(line,32,2));
			etat2.setDt_expl(Vfp.substr(line,34,3));
			etat2.setDt_mont(addZero(String.valueOf(new Double(formatForParsing(Vfp.substr(line,37,1).startsWith("L") ? Vfp.substr(line,38,2) : Vfp.substr(line,37,7) + "." + Vfp.substr(line,44,2))))));
			etat2.setDt_noatte(Vfp.substr(line,46,7));
			FmedxBaseDAO.getInstance().addRecord(etat2);

			line = buffer.readLine();
		}
	}


	
	public void cotclin() throws Exception {
		String lc_code;
		while (Vfp.substr(line,4,2).startsWith("15")) {
			char cl_code = Vfp.substr(line,13,1).charAt(0);
			String cl_per = Vfp.substr(line,14,4);
			// Only codes 1 and 2 have a message. Any other code keeps the amount but leaves the
			// message empty.
			switch (cl_code) {
				case '1':
					lc_code = CLINICIEN_UNIVERSITE_LAVAL_PERIODE + cl_per;
					break;
				case '2':
					lc_code = CLINICIEN_UNIVERSITE_DE_MONTREAL_PERIODE + cl_per;
					break;
				default:
					lc_code = "";  //$NON-NLS-1$
					break;
			}
			
			// Cotisation du clinicien
			Et_som etat = new Et_som();
            etat.setC_md(ca_md1.get(mdseq));
            etat.setD_date(ca_md2.get(mdseq));
			etat.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
			etat.setC_type("jCotisation clinicien"); //$NON-NLS-1$
			etat.setMt_msg(lc_code);
			// The amount is 6 integer digits plus 2 decimals, e.g. "000150","25" gives 150.25.
			etat.setMt_mont(new Double(formatForParsing(Vfp.substr(line,18,6) + "." + Vfp.substr(line,24,2)))); //$NON-NLS-1$
			FmedxBaseDAO.getInstance().addRecord(etat);

			line = buffer.readLine();
		}
	}
	
	public void fedcumul() throws Exception {
		while (Vfp.substr(line,4,2).startsWith("16")) {

			Et_som etat = new Et_som();
            etat.setC_md(ca_md1.get(mdseq));
			etat.setD_date(ca_md2.get(mdseq));
			etat.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
			etat.setC_type("kCotisation de fédération Cumulatif"); //$NON-NLS-1$
			// The cumulative amount appears only in the message text. Integer parsing drops
			// leading zeros, so "000123" and "45" give "123.45". Mt_mont is never set.
			etat.setMt_msg(Vfp.substr(line,13,12).trim() + 
                                CUMULATIF +
					new Integer(formatForParsing(Vfp.substr(line,25,6))) + "." + //$NON-NLS-1$
					Vfp.substr(line,31,2));
			FmedxBaseDAO.getInstance().addRecord(etat);

			line = buffer.readLine();
		}
	}
	
}
