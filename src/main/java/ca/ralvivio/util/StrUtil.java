package ca.ralvivio.util;

import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.hibernate.valid.Cod_oto_c;
import ca.ralvivio.dossier.hibernate.valid.Modif_oto_c;
import ca.ralvivio.fmedx.Messages;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class StrUtil {

	private static final String DIMANCHE = Messages.getString("StrUtil.DIMANCHE");
	private static final String LUNDI = Messages.getString("StrUtil.LUNDI");
	private static final String MARDI = Messages.getString("StrUtil.MARDI");
	private static final String MERCREDI = Messages.getString("StrUtil.MERCREDI");
	private static final String JEUDI = Messages.getString("StrUtil.JEUDI");
	private static final String VENDREDI = Messages.getString("StrUtil.VENDREDI");
	private static final String SAMEDI = Messages.getString("StrUtil.SAMEDI");
	private static final String AUCUNE_DONNEE = Messages.getString("StrUtil.AUCUNE_DONNEE");

	private StrUtil() {
	}

	/**
	 * Genere un nouveau no d'attestation : la fin de l'annee courante + le
	 * nombre de jours depuis le debut de l'annee (trois chiffres) +
	 * l'increment ATTINC (trois chiffres).
	 * 
	 * @return Le nouveau no d'attestation.
	 */
	public static String getNewNoAttest() {
		StringBuffer newNoAttest = new StringBuffer(7);
		JulianDay toDay = new JulianDay();
		int an = toDay.get(Calendar.YEAR);
		JulianDay startYear = new JulianDay(an, 0, 1);

		String lastYearDigit = toDay.getYMD(1).substring(3);
		// The day count is the JDN difference from the start of the year, padded to three digits.
		int nJD = (int) toDay.getJDN() - (int) startYear.getJDN();
		// The counter is trimmed so that any padding around the new id does not change the length
		// of the number.
		String inc = FmedxBaseDAO.getInstance().getNewId("ATTINC", 3).trim();

		newNoAttest.append(lastYearDigit).append(Vfp.padL(nJD, 3)).append(inc);
		return newNoAttest.toString();
	}

	/**
	 * Cette fonction retourne une String contenant la valeur double en
	 * parametre avec la qte de decimales specifiees, arrondie et completee
	 * a gauche par des zeros.
	 * 
	 * @param n
	 *            Valeur du decimal a mettre en String.
	 * @param pi
	 *            Longueur de la partie entiere.
	 * @param d
	 *            Qte de decimales apres le point.
	 * @return Valeur decimale demandee en String.
	 */
	public static String decFormat(double n, int pi, int d) {
		int i = (pi < 1 ? 1 : pi);
		// The width counts the decimal point when d > 0, e.g. 3.5 with pi=4 and d=2 gives "3.50",
		// padded with zeros to 7 characters: "0003.50".
		int totalLength = pi + (d == 0 ? 0 : d + 1);

		// new BigDecimal(double) keeps the exact binary value, so a value like 2.675 is stored
		// just under the tie and HALF_UP gives 2.67, not 2.68.
		String valS = new BigDecimal(n).setScale(d, BigDecimal.ROUND_HALF_UP).toString();
		return Vfp.padL(valS, totalLength, "0");
	}

	public static String decFormat(float f, int i, int d) {
		return decFormat((double) f, i, d);
	}

	public static String decFormat(Object o, int pi, int d) {
		if (o != null) {
			if (o instanceof Double) {
				return decFormat(((Double) o).doubleValue(), pi, d);
			} else if (o instanceof Float) {
				return decFormat(((Float) o).doubleValue(), pi, d);
			} else if (o instanceof String && ((String) o).trim().length() > 0) {
				return decFormat(Double.parseDouble((String) o), pi, d);
			} else {
				// Null, blank strings and unsupported types all format as zero. A non-numeric
				// string throws NumberFormatException.
				return decFormat(0.0f, pi, d);
			}
		} else {
			return decFormat(0.0f, pi, d);
		}
	}

	public static String moneyFormat(Object s, int lenTotal) {
		double d = 0;
		if (s instanceof Double) {
			d = ((Double) s).doubleValue();
		} else if (s instanceof Float) {
			d = ((Float) s).doubleValue();
		} else if (s instanceof String && ((String) s).trim().length() > 0) {
			d = Double.parseDouble(StringUtils.isBlank((String) s) ? "0" : (String) s);
		}
		// lenTotal includes the point and two decimals, so the default of 7 leaves four integer
		// digits: 12.5 gives "0012.50".
		return decFormat(d, lenTotal - 3, 2);
	}

	public static String moneyFormat(Object s) {
		return moneyFormat(s, 7);
	}

	/**
	 * Returns the last six characters of the date as given by Vfp.dtos.
	 * @param c Calendar date.
	 */
	public static String strDate(Calendar c) {
		return Vfp.right(Vfp.dtos(c), 6);
	}

	public static String jrsStr(int i) {
		String s = "nil";

		// The numbers follow Calendar.DAY_OF_WEEK, where 1 is Sunday. Any other value returns
		// "nil".
		switch (i) {
		case 1:
			s = DIMANCHE;
			break;
		case 2:
			s = LUNDI;
			break;
		case 3:
			s = MARDI;
			break;
		case 4:
			s = MERCREDI;
			break;
		case 5:
			s = JEUDI;
			break;
		case 6:
			s = VENDREDI;
			break;
		case 7:
			s = SAMEDI;
			break;
		}

		return s;
	}

	public static String strHon(double d, int i) {
		return strStripPunctuation(d, i, 2);
	}

	public static String strStripPunctuation(float f, int i, int p) {
		return strStripPunctuation((double) f, i, p);
	}

	public static String strStripPunctuation(double d, int i, int p) {
		// i is the whole width including p decimals, so only i - p is passed as the integer part.
		String sDec = decFormat(d, (i - p), p);
		String s = Vfp.chrTranPunct(sDec);

		return s;
	}

	public static String strHon(float f, int i) {
		return strStripPunctuation((double) f, i, 2);
	}

	public static String removeAccent(String s) {
		String str = s;
		str = str.replaceAll("[\uFFFD\uFFFD]", "A");
		str = str.replaceAll("[\uFFFD\uFFFD\uFFFD\uFFFD]", "E");
		str = str.replaceAll("[\uFFFD\uFFFD]", "I");
		str = str.replaceAll("[\uFFFD\uFFFD]", "O");
		str = str.replaceAll("\uFFFD]", "U");
		return str;
	}

	/**
	 * Retourne l'objet Modif_oto_c correspondant
	 * 
	 * @param list
	 * @param cle
	 * @return L'objet trouve ou null.
	 */
	public static Modif_oto_c getModif_oto_c(List list, String cle) {
		Iterator i = list.iterator();
		Modif_oto_c modif_oto_c = null;
		while (i.hasNext()) {
			modif_oto_c = (Modif_oto_c) i.next();
			if (modif_oto_c.getCle().equals(cle)) {
				break;
			} else {
				// Resetting to null on each miss makes the method return null when the loop ends
				// without a match. The first match wins.
				modif_oto_c = null;
			}
		}
		return modif_oto_c;
	}

	/**
	 * Retourne l'objet Cod_oto_c correspondant
	 * 
	 * @param list
	 * @param cle
	 * @return L'objet trouve ou null.
	 */
	public static Cod_oto_c getCod_oto_c(List list, String cle) {
		Iterator i = list.iterator();
		Cod_oto_c cod_oto_c = null;
		while (i.hasNext()) {
			cod_oto_c = (Cod_oto_c) i.next();
			if (cod_oto_c.getCle().equals(cle)) {
				break;
			} else {
				cod_oto_c = null;
			}
		}
		return cod_oto_c;
	}

	public static String getStringFromList(List s) {
		String stringForIn = "";
		String noAttest;
		for (Iterator iter = s.iterator(); iter.hasNext();) {
			noAttest = (String) iter.next();
			// les apostrophes sont doublees pour ne pas briser la liste entre guillemets
			stringForIn = stringForIn + "'" + String.valueOf(noAttest).replace("'", "''") + "',";
		}
		// Drops the trailing comma. An empty list returns "".
		if (stringForIn.length() > 0) {
			stringForIn = stringForIn.substring(0, stringForIn.length() - 1);
		}
		return stringForIn;
	}

	/**
	 * Retourne le premier element de array[] qui commence par le string s.
	 * Renvoi " " si le string n'est pas trouve.
	 * 
	 * @param array
	 *            Array de strings.
	 * @param s
	 *            String a trouver.
	 * @return String trouve.
	 */
	public static String findStringInArray(String[] array, String s) {
		// An empty s matches the first element. The result is " " when nothing matches, never
		// null.
		int sLen = s.length();
		for (String element : array) {
			if (Vfp.left(element, sLen).equals(s)) {
				return element;
			}
		}

		return " ";
	}

	/**
	 * Retourne le premier index de array[] dont l'element commence par le
	 * string s. Renvoi 0 si le string n'est pas trouve.
	 * 
	 * @param array
	 *            Array de strings.
	 * @param s
	 *            String a trouver.
	 * @return Index du string trouve.
	 */
	public static int findIndexInArray(String[] array, String s) {
		int sLen = s.length();
		for (int i = 0; i < array.length; i++) {
			if (Vfp.left(array[i], sLen).equals(s)) {
				return i;
			}
		}

		// Not found returns 0, the same result as a match on the first element.
		return 0;
	}

	public static boolean indexOfAll(String str, String[] searchStrs) {

		if ((str == null) || (searchStrs == null)) {
			return false;
		}

		int sz = searchStrs.length;

		// String.indexOf returns -1 if item is not found
		int tmp = 0;
		for (int zx = 0; zx < sz; zx++) {
			tmp = str.indexOf(searchStrs[zx]);
			if (tmp == -1) {
				break;
			}
		}

		// This is true only if every search string was found. An empty searchStrs leaves tmp at 0,
		// so it also returns true.
		if (tmp > -1) {
			return true;
		}

		return false;
	}

	/**
	 * Retourne un tableau de String dont le contenu concorde au filtre.
	 * 
	 * @param dataArr
	 *            Une tableau de strings.
	 * @param filterText
	 *            Un string de texte.
	 * @return Un tableau de strings
	 */
	public static String[][] getFilterArr(String[][] dataArr, String filterText) {
		// An empty filter or no data gives a single placeholder row whose second cell is the fixed
		// key "qwerty_poiuy".
		if (filterText.equals("") || ((dataArr == null) || (dataArr.length == 0))) {
			String[][] emptyArray = new String[1][2];
			emptyArray[0][0] = AUCUNE_DONNEE;
			emptyArray[0][1] = "qwerty_poiuy";
			return emptyArray;
		}

		// Rows after the last match stay null, so callers must stop at the first null row. If no
		// row matches, the method returns null.
		String[][] dataFilterArr = new String[dataArr.length][2];

		// A filter made only of whitespace splits into an empty array, and indexOfAll then accepts
		// every row.
		String[] searchStrs = StringUtils.split(filterText);

		int z = 0;
		for (String[] element : dataArr) {
			if (indexOfAll(element[0], searchStrs)) {
				dataFilterArr[z][0] = element[0];
				dataFilterArr[z][1] = element[1];
				z++;
			}
		}

		if (z > 0) {
			return dataFilterArr;
		} else {
			return null;
		}
	}

	/**
	 * Retourne un tableau d'objets dont le contenu concorde au filtre.
	 * 
	 * @param dataArr
	 *            Une tableau d'objets.
	 * @param filterText
	 *            Un string de texte.
	 * @return Un tableau d'objets ou null.
	 */
	public static Object[] findInArray(Object[] dataArr, String filterText) {
		Object[] dataFilterArr = new Object[dataArr.length];

		// An all-blank filter trims to "" and matches every element. The result is a new array
		// with only the matches.
		String searchStrs = filterText.trim();

		int z = 0;
		for (Object element : dataArr) {
			if (element.toString().indexOf(searchStrs) != -1) {
				dataFilterArr[z] = element;
				z++;
			}
		}

		if (z > 0) {
			Object[] toArray = new Object[z];

			System.arraycopy(dataFilterArr, 0, toArray, 0, z);
			return toArray;
		} else {
			return null;
		}
	}

	/**
	 * L'element a localiser se trouve en searchIndex de dataArr....
	 * 
	 * @param dataArr
	 *            un array de data
	 * @param searchIndex
	 *            l'index de l'array qui contient l'element a localiser.
	 * @param key
	 *            la key a trouver
	 * @return l'index de l'element trouve, -1 s'il n'est pas trouve ou 0 si
	 *         key est vide.
	 */
	public static int getElement(String[][] dataArr, int searchIndex, String key) {
		// An empty key returns 0, the same result as a match at index 0.
		if (key.equals("")) {
			return 0;
		}

		int i = 0;
		while ((i < dataArr.length) && !dataArr[i][searchIndex].equals(key)) {
			i++;
		}

		if (i >= dataArr.length) {
			return -1;
		} else {
			return i;
		}
	}

	/**
	 * Retourne le string correspondant au type de lieu recu.
	 * 
	 * @param s
	 *            Le type de lieu comme entre dans la base de donnees. (ex.
	 *            L,...).
	 * @return Le string correspondant au type de lieu. (ex. CLINIQUE
	 *         EXTERNE,...)
	 */
	public static String getDescripLieu(String s) {
		String[] type = { "CLINIQUE EXTERNE", "URGENCE INSCRIT", "EXTERNE?", "SOINS INTENSIFS",
				"HOSPITALIS\uFFFD" };

		if (s.equals("L")) {
			return type[0];
		} else if (s.equals("U")) {
			return type[1];
		} else if (s.equals("E")) {
			return type[2];
		} else if (s.equals("S")) {
			return type[3];
		} else if (s.equals("H")) {
			return type[4];
		} else {
			// Any code other than L, U, E, S or H maps here. A null s throws.
			return "INCONNU";
		}
	}

	public static String etablSpecRaison(int i) {
		String[] raison = getEtablSpecRaison();

		// Out-of-range reasons are clamped: 99 gives the last entry and -5 gives the first.
		if (i >= raison.length) {
			i = raison.length - 1;
		}

		if (i < 0) {
			i = 0;
		}

		return raison[i];
	}

	public static String[] getEtablSpecRaison() {
		return new String[] { "Exclusion RMX",
				"Exclusion RMX et r\uFFFDmun\uFFFDration diff\uFFFDrente", "R\uFFFDmun\uFFFDration diff\uFFFDrente", "Remplacement RMX", "Remplacement non-RMX", "GMF (cabinet)",
				"GMF (\uFFFDtablissement)", "Non GMF (cabinet)", "Non GMF (\uFFFDtablissement)", "Date d'admission optionnelle" };					
	}
}
