/*
 * Validates two identifiers by check digit: a number of five to seven digits in validNoProf, and a
 * 12-character health insurance number in validNam. Each validator normalizes its input,
 * recomputes the control digit from the other characters and compares it with the one supplied.
 * Results go to static fields shared by every caller (noProf, nam, sexe, ddn). For validNam they
 * also go to the ValidObject and its PatientListText. Because the fields are static, each call
 * overwrites what the previous call left, so read them right after the validation that set them.
 */
package ca.ralvivio.util;

import ca.ralvivio.commonsLang.MyNumberUtils;
import ca.ralvivio.dossier.hibernate.dao.AppointmentLists;
import ca.ralvivio.fmedx.Messages;

import java.util.Calendar;

import org.apache.commons.lang.StringUtils;

public final class ValidNoProfNam {

	private static final String UN_NAM_DOIT_AVOIR_12_CARACTERES = Messages
			.getString("ValidNoProfNam.UN_NAM_DOIT_AVOIR_12_CARACTERES");

	private static final String LA_DATE_DE_NAISSANCE_PAS_VALIDE = Messages
			.getString("ValidNoProfNam.LA_DATE_DE_NAISSANCE_PAS_VALIDE");

	private static final String DATE_DE_NAISSANCE_DANS_LE_FUTUR = Messages
			.getString("ValidNoProfNam.DATE_DE_NAISSANCE_DANS_LE_FUTUR");

	private static final String CE_PATIENT_SERAIT_PLUS_AGE_QUE_115_ANS = Messages
			.getString("ValidNoProfNam.CE_PATIENT_SERAIT_PLUS_AGE_QUE_115_ANS");

	/**
	 * Once a check digit has been computed, validNoProf writes the normalized seven-digit form
	 * here, whether or not the check passed.
	 */
	private static String noProf;
	/**
	 * validNam writes this field only for blank input, where it clears it to empty; otherwise only
	 * setNam changes it.
	 */
	private static String nam;
	private static String sexe;

	/**
	 * Fallback birth date, used only when the ValidObject has no PatientListText; permanent
	 * numbers store null here.
	 */
	private static Calendar ddn;

	
	public static final Calendar getDdn() {
		return ddn;
	}

	public static final void setDdn(Calendar ddn) {
		ValidNoProfNam.ddn = ddn;
	}

	public static final String getNam() {
		return nam;
	}

	public static final void setNam(String nam) {
		ValidNoProfNam.nam = nam;
	}

	public static final String getNoProf() {
		return noProf;
	}

	public static final void setNoProf(String noProf) {
		ValidNoProfNam.noProf = noProf;
	}

	public static final String getSexe() {
		return sexe;
	}

	public static final void setSexe(String sexe) {
		ValidNoProfNam.sexe = sexe;
	}

	private ValidNoProfNam() {

	}

	/**
	 * Returns true when the seventh digit matches the check digit computed from digits two to six.
	 * A six-digit input gets its check digit appended and always passes. Example: "123456" reads
	 * indices 5 down to 1 as 6,5,4,3,2. Positions 1, 3 and 5 are doubled and folded to 3, 8 and 4.
	 * The total is 3+5+8+3+4+1 = 24, so the check digit is 10-4 = 6 and noProf becomes "1234566".
	 * The input must not be null.
	 */
	public static boolean validNoProf(String psNoProf) {

		String sNoProf;
		String[] pNo = new String[7];
		Integer pValf;
		Integer pValr;
		int iTotal;
		String sPt;

		int pValver;
		int i;

		int x = 0;
		boolean lRet;

		sNoProf = psNoProf.trim();

		try {
			// Integer.valueOf rejects non-digits and values too long for an int, and the catch
			// turns both into false; an all-zero number is also refused.
			if (sNoProf.length() < 5 || Integer.valueOf(sNoProf).intValue() == 0) {
				return (false);
			}
		} catch (NumberFormatException e) {
			return (false);
		}

		// Un numero de 5 chiffres est prefixe de "1"
		sNoProf = (sNoProf.length() == 5 ? "1".concat(sNoProf) : sNoProf);

		// Walks indices 5 down to 1, so pNo[1..5] hold the sixth through second digits in reverse;
		// the first digit and pNo[0] are never used.
		for (i = 5; i > 0; i--) {

			x = x + 1;
			pNo[x] = sNoProf.substring(i, i + 1);
		}
		// * Calcul du S (voir procedure) *******************
		pNo[1] = noMdadd(Integer.valueOf(pNo[1]));
		pNo[3] = noMdadd(Integer.valueOf(pNo[3]));
		pNo[5] = noMdadd(Integer.valueOf(pNo[5]));
		// A fixed 1 always joins the total, so with folded digits of at most 9 the sum stays
		// between 1 and 46.
		pNo[6] = "1";

		// * Calcul du T ********************************
		iTotal = (Integer.valueOf(pNo[1]).intValue() + Integer.valueOf(pNo[2]).intValue()
				+ Integer.valueOf(pNo[3]).intValue() + Integer.valueOf(pNo[4]).intValue()
				+ Integer.valueOf(pNo[5]).intValue() + Integer.valueOf(pNo[6]).intValue());
		// * Calcul du R ********************************
		sPt = new StringBuffer(3).append("0").append(new Integer(iTotal).toString()).toString();

		// Prefixing "0" and then trimming to two characters makes sPt the total as two digits (7
		// gives "07", 24 gives "24"), so index 1 is always the units digit.
		sPt = (sPt.length() == 2 ? sPt : sPt.substring(1));
		pValver = 10 - Integer.valueOf(sPt.substring(1, 2)).intValue();
		// A units digit of 0 would give 10; folding it to 0 keeps the check digit to one digit, so
		// a total of 30 yields 0.
		pValver = (pValver == 10 ? 0 : pValver);

		pValr = new Integer(pValver);
		// * Calcul du Val final
		if (sNoProf.length() == 6) {
			pValf = pValr;
			sNoProf = sNoProf.concat(pValr.toString());
		} else {
			pValf = Integer.valueOf(sNoProf.substring(6, 7));
			sNoProf = (new StringBuilder(String.valueOf(sNoProf.substring(0, 6)))).append(pValr.toString()).toString();
		}
		lRet = pValf.equals(pValr);
		if (lRet == false) {
			System.out.println("Numero non valide");
		}
		noProf = sNoProf;
		return (lRet);
	}

	/**
	 * Doubles a digit and, when the result has two digits, adds them: 7 gives 14 and then 1+4 = 5,
	 * while 3 gives 6. Digits 0-9 keep z at most 18.
	 */
	private static String noMdadd(Integer pNombre) {

		int z;
		String p;
		Integer x;
		Integer y;

		z = pNombre.intValue() * 2;
		if (z > 9) {
			p = new Integer(z).toString();
			x = Integer.valueOf(p.substring(0, 1));
			y = Integer.valueOf(p.substring(1, 2));
			return (Integer.toString(x.intValue() + y.intValue()));
		} else {
			return (Integer.toString(z));
		}
	}

	/**
	 * A blank ValidObject starts at state 0, so the outcome is read from the return value and the
	 * static fields.
	 */
	public static boolean validNam(String psNam) {
		ValidObject oValid = new ValidObject("");
		return validNam(psNam, oValid, true);
	}

	/**
	 * Blank input clears nam and sexe and is accepted. Otherwise, once spaces are removed, exactly
	 * 12 characters are required. Characters 4-9 are read as YYMMDD, and a month above 50 marks a
	 * female. A century is then chosen so that the date is real and a weighted checksum matches
	 * the last character. Success sets state 1 on oValid; failure sets state 2, except that a
	 * non-numeric month returns false before oValid is updated.
	 */
	public static boolean validNam(String psNam, ValidObject oValid, boolean withMsg) {

		String sNam = StringUtils.replaceChars(psNam, " ", "");
		String[] aCent;
		String pDatenais;
		char[] pDec;
		int[] iDec;

		Calendar myCalDate = Calendar.getInstance();

		// A fresh PatientListText replaces any previous one, so the later null checks find it set
		// and route birth date and gender to it.
		oValid.setPatientListText(new AppointmentLists.PatientListText());
		boolean namXXXX = (psNam != null && (psNam.startsWith("XXXX") || psNam.startsWith("ZZZZ")));

		boolean lOk = false;
		int lAge;

		if (sNam == null || "".equals(sNam)) {
			nam = "";
			sexe = "";
			lOk = true;
		} else if (sNam.length() != 12) {
			oValid.setMsg(UN_NAM_DOIT_AVOIR_12_CARACTERES);
			lOk = false;

		} else if ("I".equals(sNam.substring(10, 11))) {
			lOk = false;
		} else if ("O".equals(sNam.substring(10, 11))) {
			lOk = false;
		} else {
			// Builds "YY-MM-DD" from characters 4-9; "ABCD85520112" gives "85-52-01" before the
			// sex adjustment.
			pDatenais = new StringBuffer(8).append(sNam.substring(4, 6)).append("-").append(sNam.substring(6, 8))
					.append("-").append(sNam.substring(8, 10)).toString();
			int iValSexe;
			String sValSexe;
			String modNam;
			sValSexe = sNam.substring(6, 8);
			if (!MyNumberUtils.isNumber(sValSexe))
				return false;
			// C'est une femme lorsque le mois de naissance est superieur a 50
			iValSexe = Integer.valueOf(sValSexe);
			// For month "52", the tens digit 5 minus 5 gives 0, so the date month becomes "02".
			// modNam is the number with the sex letter inserted after character 5 and, for
			// females, the month's tens digit reduced by 5.
			if (iValSexe > 50) {
				sexe = "F";
				int moisSexe = Integer.valueOf(sNam.substring(6, 7)) - 5;
				modNam = new StringBuffer(13).append(sNam.substring(0, 6)).append("F")
						.append(Integer.toString(moisSexe)).append(sNam.substring(7, 12)).toString();
				pDatenais = new StringBuffer(8).append(pDatenais.substring(0, 3)).append(Integer.toString(moisSexe))
						.append(pDatenais.substring(4, 8)).toString();
			} else {
				sexe = "M";
				modNam = new StringBuffer(13).append(sNam.substring(0, 6)).append("M").append(sNam.substring(6, 12))
						.toString();
			}

			// Siecles possibles pour l'annee de naissance
			aCent = new String[] { "19", "20", "18" };
			// Tries 19, then 20, then 18; iCent keeps the first that forms a real date, and the
			// checksum loop starts from it.
			int iCent = 0;
			for (iCent = 0; iCent < aCent.length; iCent++) {

				if (Vfp.isDate(new StringBuilder(String.valueOf(aCent[iCent])).append(pDatenais).toString(), true)) {
					lOk = true;
					break;
				}
			}
			if (!lOk) {
				oValid.setValid((lOk ? 1 : 2));
				oValid.setMsg(LA_DATE_DE_NAISSANCE_PAS_VALIDE);
				return false;
			}

			lOk = false;
			String mod2Nam = null;
			iDec = new int[15];
			int lValid;
			lAge = 0;
			// Each remaining century is inserted after the first four characters, giving 15
			// characters. After namDec, the first 14 are weighted 1,3,7,9,1,7,1,3,4,5,7,6,9,1, and
			// the sum mod 10 must equal the last character. A failed checksum or a future date
			// moves on to the next century.
			for (int i = iCent; i < 3; i++) {
				mod2Nam = new StringBuilder(String.valueOf(modNam.substring(0, 4))).append(aCent[i])
						.append(modNam.substring(4)).toString();
				pDec = mod2Nam.toCharArray();
				for (int j = 0; j < 14; j++) {
					iDec[j + 1] = namDec(pDec[j]);
				}
				lValid = ((iDec[1] + 3 * iDec[2] + 7 * iDec[3] + 9 * iDec[4] + iDec[5] + 7 * iDec[6] + iDec[7] + 3
						* iDec[8] + 4 * iDec[9] + 5 * iDec[10] + 7 * iDec[11] + 6 * iDec[12] + 9 * iDec[13] + iDec[14])
						% 10);

				if (String.valueOf(pDec[14]).equals(String.valueOf(lValid))) {
					if (Vfp.isDate(new StringBuilder(String.valueOf(aCent[i])).append(pDatenais).toString(), true)) {
						myCalDate.set(Integer.valueOf(
								new StringBuilder(String.valueOf(aCent[i])).append(pDatenais).toString().substring(0, 4))
								.intValue(), Integer.valueOf(pDatenais.substring(3, 5)).intValue() - 1, // Les mois sont base 0
								Integer.valueOf(pDatenais.substring(6, 8)).intValue(), 0, 0, 0);
						// A negative age or the value 1000 from Age is rejected as a future date;
						// the next century is still tried, and the message remains if none
						// succeeds.
						lAge = new Age(new StringBuilder(String.valueOf(aCent[i])).append(pDatenais).toString()).getAn();
						if (lAge < 0 || lAge == 1000) {
							lOk = false;
							oValid.setMsg(DATE_DE_NAISSANCE_DANS_LE_FUTUR);
							continue;
						}
						// Numbers starting with XXXX or ZZZZ skip the age limits, are treated as
						// male and carry no birth date.
						if (!"XXXX".equals(mod2Nam.substring(0, 4)) && !"ZZZZ".equals(mod2Nam.substring(0, 4))) {
							// Ages 100 to 114 are accepted; 115 and above are rejected with a
							// message.
							if (lAge > 99) {
								if (namXXXX) {

									lOk = true;
								} else if (lAge < 115) {
									lOk = true; // un peu vieux mais ça se pourrait
									if (oValid.getPatientListText() != null) {

										oValid.getPatientListText().setBirthDate(myCalDate);
									} else {
										setDdn(myCalDate);
									}
								} else {
									lOk = false; // trop vieux
									oValid.setMsg(CE_PATIENT_SERAIT_PLUS_AGE_QUE_115_ANS);
								}

							} else { // date de naissance valide

								lOk = true;
								if (oValid.getPatientListText() != null) {
									oValid.getPatientListText().setBirthDate(myCalDate);
								} else {
									setDdn(myCalDate);
								}

							} // validation de la date de naissance
						} else { // Nam permanent

							lOk = true;
							sexe = "M";
							if (oValid.getPatientListText() != null) {
								oValid.getPatientListText().setBirthDate(null);
								oValid.getPatientListText().setGender("M");
							} else {
								setDdn(null);
								setSexe("M");
							}
							oValid.setMsg("");
						} // nam permanent
					}
				}

				if (lOk)
					break;

			}
		} // verification du nam

		// setValid(1) first copies valueToValidate, and then valueValidated is overwritten with
		// the space-stripped number.
		if (lOk) {
			oValid.setValid(1);
			oValid.setValueValidated(sNam);
			if (oValid.getPatientListText() != null) {
				oValid.getPatientListText().setGender(sexe);
				oValid.getPatientListText().setHealthInsuranceNumber(sNam);
			} else {
				setSexe(sexe);
			}
		} else {

			oValid.getPatientListText().setHealthInsuranceNumber(sNam);
			oValid.setValid(2);
		}
		return lOk;

	}

	/**
	 * Maps A-I, J-R, S-Z and the digits to codes by adding a fixed offset per group; any other
	 * character, lowercase included, counts as 0.
	 */
	private static int namDec(char ch) {
		if ("ABCDEFGHI".indexOf(ch) != -1) {
			return ch + 128;
		} else if ("JKLMNOPQR".indexOf(ch) != -1) {
			return ch + 135;
		} else if ("STUVWXYZ".indexOf(ch) != -1) {
			return ch + 143;
		} else if ("0123456789".indexOf(ch) != -1) {
			return ch + 192;
		} else {
			return 0;
		}
	}
}
