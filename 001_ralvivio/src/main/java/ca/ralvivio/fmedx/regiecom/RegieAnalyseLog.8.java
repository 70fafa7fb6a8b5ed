package ca.ralvivio.fmedx.regiecom;

import ca.ralvivio.commonsLang.MyIntRange;
import ca.ralvivio.dossier.hibernate.fmedx.Et_som;
import ca.ralvivio.dossier.hibernate.fmedx.IDemandePaiement;
import ca.ralvivio.dossier.hibernate.fmedx.Vacat;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.util.Vfp;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RegieAnalyseLog {
	
	public List<String> ca_md1 = new ArrayList<String>();
	
	List<Calendar> ca_md2 = new ArrayList<Calendar>();
	
	String tra ;
	
	int mdseq = -1;
	
	private BufferedReader buffer;
	
	private String line ;

	public void vmesseta() throws Exception {
		Et_som etat = null;
		
		// Each record is tied to the entry at mdseq, so mdseq must index both lists.
		while (Vfp.substr(line, 4, 2).startsWith("19")) {
			if (!eof("et_det")) {
				etat = new Et_som();
				etat.setC_md(ca_md1.get(mdseq));
				etat.setD_date(ca_md2.get(mdseq));
				etat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				etat.setC_type("zInformations");
				etat.setMt_msg(Vfp.substr(line, 14, 2) + " = " + Vfp.substr(line, 16, 135).trim());
				FmedxBaseDAO.getInstance().addRecord(etat);
			}
			line = buffer.readLine();
		}
	}
	
	private void msgexpl() throws Exception {
		Vacat vc = null;
		while (Vfp.substr(line, 4, 2).startsWith("18")) {
			vc = new Vacat();
			vc.setVc_mddte(ca_md1.get(mdseq));
			vc.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
			vc.setVc_dtetat(ca_md2.get(mdseq));
			vc.setVc_nomsg(Vfp.substr(line, 15, 3));
			vc.setVc_txtmsg(Vfp.substr(line, 19, 78).trim());
			FmedxBaseDAO.getInstance().addRecord(vc);
			line = buffer.readLine();
		}
	}
	
	/**
	 * Uses the same code prefixes as getMontAMettre, but the amount-dependent codes always map to
	 * 7 here.
	 */
	private int getStatusFact(String tra) {
		int status = 0;
		if (tra.trim().length() == 0 || tra.startsWith("12") || tra.startsWith("01"))
			status = 1;
		else if (tra.startsWith("02"))
			status = 7;
		else if (tra.startsWith("03"))
			status = 4;
		else if (tra.startsWith("04") || tra.startsWith("11"))
			status = 6;
		else if (tra.startsWith("05"))
			status = 5;
		else if (tra.startsWith("10"))
			status = 7;
		else if (tra.startsWith("20"))
			status = 5;
		else if (tra.startsWith("21") || tra.startsWith("22"))
			status = 7;
		else if (tra.startsWith("23"))
			status = 6; 
		else if (Integer.parseInt(tra) >= 30)
			status = 9;
		return status;
	}
	
	private double getMontAMettre(IDemandePaiement dp, double montDemande, double montRecuOld, double montRecu) {
		double montAMettre = 0.0;
		int status = 0;
		boolean changeStatus = true; // statuses 1 to 3 and 6 are kept as they are
		if (MyIntRange.getInstance(new Integer(1), new Integer(3)).containsNumber(dp.getStatus_fact()) || dp.getStatus_fact().intValue() == 6)
			changeStatus = false;
		// Codes 04, 11 and 23 zero the amount and delete the archive. Codes 02, 10, 21 and 22 take
		// their status from comparing amounts; for example, 100 demanded against 80 received gives
		// 3.
		if (tra.trim().length() == 0 || tra.startsWith("01")) {
			status = 1;
			montAMettre = montRecu;
		} else if (tra.startsWith("12")) {
			status = 1;
			montAMettre = montRecuOld;
		} else if (tra.startsWith("02")) {
			if (montDemande > montRecu) 
				status = 3;
			else if (montDemande == montRecu)
				status = 1;
			else
				status = 2;
			montAMettre = montRecu;
		} else if (tra.startsWith("03")) {
			status = 4;
			montAMettre = montRecuOld + montRecu;
		} else if (tra.startsWith("04") || tra.startsWith("11")) {
			status = 6;
			montAMettre = 0;
			Archivage.deleteArchive(Vfp.substr(line, 46, 7), Vfp.substr(line, 14, 4));
		} else if (tra.startsWith("05")) {
			status = 5;
			montAMettre = montRecu;
		} else if (tra.startsWith("10")) {
			if (montDemande > montRecuOld + montRecu)
				status = 3;
			else
				status = 2;
			montAMettre = montRecuOld + montRecu;
		} else if (tra.startsWith("20")) {
			status = 5;
			montAMettre = montRecuOld;
		} else if (tra.startsWith("21") || tra.startsWith("22")) {
			if (montDemande > montRecuOld + montRecu)
				status = 3;
			else if (montDemande < montRecuOld + montRecu)
				status = 2;
			else
				status = 1;
			montAMettre = montRecuOld + montRecu;
		} else if (tra.startsWith("23")) {
			status = 6; 
			montAMettre = 0.0;
			Archivage.deleteArchive(Vfp.substr(line, 46, 7), Vfp.substr(line, 14, 4));
		} else if (Integer.parseInt(tra) >= 30) {
			status = 9;
			montAMettre = montRecuOld + montRecu;
		}
		if (changeStatus)
			dp.setStatus_fact(new Integer(status));
		return montAMettre;
	}
	
	/**
	 * Returns null for null, empty or non-numeric input. Leading zeros are removed before parsing.
	 */
	public static Integer getInt(String s) {
		if (StringUtils.isEmpty(s))
			return null;
		try {
			return Integer.parseInt(getStringStripOf0(s, false));
		} catch (NumberFormatException ex) {
			return null;
		}
	}
	
	/**
	 * With all false one character is always kept, so "000" gives "0"; with all true it gives "".
	 * "007" gives "7" either way.
	 */
	public static String getStringStripOf0(String s, boolean all) {
		if (((s.length() > 1) || (all && s.length() > 0)) && s.charAt(0) == '0')
			return getStringStripOf0(s.substring(1), all);
		else
			return s;
	}
	
	private String formatForParsing(String numberfinal) {
		String number = StringUtils.defaultIfEmpty(numberfinal, "").trim();
		// A lone ".", blank or null input, or text starting with S/O once dots are removed, parses
		// as "0". Otherwise plus signs are dropped, so "+12.50" gives "12.50".
		if ((number.length() == 1 && number.indexOf(".") != -1) || number.length() == 0 || number.replace('.', '~').replaceAll("~", "").startsWith("S/O")) {
			number = "0";
		} else {
			number = number.replace('+', '~').replaceAll("~", "");
		}
		return number;
	}
	
	private String addZero(String chaine) {
		// Pads a single decimal to two, for example "12.5" gives "12.50", while "12.50" is
		// unchanged.
		if ((chaine.length() - chaine.indexOf("."))< 3)
			chaine = chaine + "0";
		return chaine;
	}
}
