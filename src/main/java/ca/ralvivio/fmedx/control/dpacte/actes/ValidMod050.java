/*
 * Tracks billing-act lines of role 1 or 4 and, once at least two exist, finds act codes billed on
 * the same date that accept a speciality-dependent modifier. It confirms them against the acmodi
 * table, adds the modifier to every matching line except the one with the highest base fee, and
 * may clear it from that top line. Lines build up across calls to autoMod050 until resetValues is
 * called. addModToMod and removeModFromMod merge modifier codes through BaseModif_allDAO. When the
 * merged code is 099 or 062, they keep the individual codes in the complementary-info text as " -
 * MOD n=codes." entries.
 */
package ca.ralvivio.fmedx.control.dpacte.actes;

import ca.ralvivio.controls.AssistText;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.valid.base.BaseModif_allDAO;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

public class ValidMod050 {
	
	/**
	 * Shared across calls to autoMod050, so earlier lines keep taking part until resetValues
	 * replaces the list.
	 */
	private List<ActesLineControl> linesActe = new ArrayList<ActesLineControl>();
	/**
	 * Read once when the class loads; codes returned by queries are dropped when they occur
	 * anywhere in this string, since indexOf matches substrings.
	 */
	private static String codesActeDx = DossierHibernatePlugin.getGlobalPreference().getCodeActeDx();
	/**
	 * Orders lines by descending base fee, and text that doesn't parse counts as 0. Example: fees
	 * 50 and 80 give compare(50-line, 80-line) = 1, so the 80 line sorts first.
	 */
	private static Comparator<ActesLineControl> compHon = new Comparator<ActesLineControl>() {
		public int compare(ActesLineControl l1, ActesLineControl l2) {
			double d1 = 0.0d, d2 = 0.0d;
	        try {
	        	d1 = NumberUtils.createDouble(l1.invPBase.getText());
	        }catch (NumberFormatException e) {}
	        try {
	        	d2 = NumberUtils.createDouble(l2.invPBase.getText());
	        }catch (NumberFormatException e) {}
	        return d1 == d2 ? 0 : (d2 >= d1) ? 1 : -1;
		}
	};
	/**
	 * Plain lexicographic comparison of the date fields' stored text.
	 */
	private static Comparator<ActesLineControl> compDate = new Comparator<ActesLineControl>() {
		public int compare(ActesLineControl l1, ActesLineControl l2) {
			String d1 = l1.date.getBdText();
			String d2 = l2.date.getBdText();
	        return d1.compareTo(d2);
		}
	};
	
	public void resetValues() {
		linesActe = new ArrayList<ActesLineControl>();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void autoMod050(ActesLineControl line, Professionnal medecin, AssistText rensCompl) {
		// contains relies on equals, so adding the same line twice has no effect.
		if (! linesActe.contains(line) && (line.role.getText().equals("1") || line.role.getText().equals("4"))) {
			linesActe.add(line);
		}
		// A single line can't form a multiple-act group, so nothing changes until a second line
		// arrives.
		if (linesActe.size() > 1) {
			List<String> mod050 = new ArrayList<String>();
			String codeSpec = medecin.getSpeciality().getCode();
			// Speciality 24 tries 069 then 122, and the three groups that list 050 try it last;
			// each candidate is run through the whole matching below.
			if (codeSpec.equals("24")) {
				mod050.add("069");
				mod050.add("122");
			}else if (codeSpec.equals("29") || codeSpec.equals("13") || codeSpec.equals("14")) {
				mod050.add("051");
				mod050.add("050");
			}else if (codeSpec.equals("18") || codeSpec.equals("12") || codeSpec.equals("07")) {
				mod050.add("068");
				mod050.add("050");
			}else {
				mod050.add("050");
			}
			// Sorting by date makes same-day lines adjacent for the grouping scan.
			Collections.sort(linesActe, compDate);
			List<String> codes = new ArrayList<String>();
			List<String> listCode;
			List<String> listCodeActe;
			List<ActesLineControl> lstHon;
			StringBuffer sb;
			int pos;
			String date = "", codeActeCx = "";
			// Collects the 5-character codes of one date. At a date change it stops only if
			// exactly two codes were gathered; otherwise it restarts with the new date. Example:
			// dates A,A,B stop with two A codes; A,B,B give the two B codes.
			for (ActesLineControl l : linesActe) {
				if (l.getCode().getText().trim().length() == 5 ) {
					if (date.length() == 0) {
						date = l.date.getBdText();
						codes.add(l.getCode().getText().trim());
					} else if (date.equals(l.date.getBdText())) {
						codes.add(l.getCode().getText().trim());
					} else if (codes.size() == 2) {
						break;
					} else {
						date = l.date.getBdText();
						codes = new ArrayList<String>();
						codes.add(l.getCode().getText().trim());
					}
				}
			}
			if (codes.size() > 1) {
				for (String m50 : mod050) {
					sb = new StringBuffer(30);
					// Speciality 24 only needs the modifier allowed for the entente; the others
					// also need role 2 in acrole for the same act and entente.
					if (medecin.getSpeciality().getCode().equals("24")) {
						sb.append("select a.cod_acte from acmodi a where a.cod_acte in ");
						sb.append(getSqlFromList(codes, true));
						sb.append(" AND a.cod_modif = '");
						sb.append(m50);
						sb.append("' and a.no_enten = '");
						sb.append(medecin.getType());
						sb.append("' ");
					}else {
						sb.append("select a.cod_acte from acmodi a left join acrole r on r.cod_acte=a.cod_acte and r.no_enten=a.no_enten where a.cod_acte in ");
						sb.append(getSqlFromList(codes, true));
						sb.append(" AND a.cod_modif = '");
						sb.append(m50);
						sb.append("' and a.no_enten = '");
						sb.append(medecin.getType());
						sb.append("' and r.cod_role='2'");
					}
					listCode = (List) ValidBaseDAO.getInstance().getCodActeSqlRecordsValid(sb.toString());
					listCodeActe = new ArrayList<String>();
					if (listCode != null) {
						for (String c : listCode) {
							// Drops any returned code found inside codesActeDx.
							if (codesActeDx.indexOf(c) == -1) {
								listCodeActe.add(c);
							}
						}
					}
					// The modifier is only meaningful when at least two acts qualify.
					if (listCodeActe.size() > 1) {
						lstHon = new ArrayList<ActesLineControl>();
						for (ActesLineControl l : linesActe) {
							if (listCodeActe.contains(l.getCode().getBdText())) {
								lstHon.add(l);
							}
						}
						pos = 0;
						// After the fee sort, the first line is the highest-paid act and keeps no
						// modifier, while every later one gets it.
						Collections.sort(lstHon, compHon);
						for (ActesLineControl d1 : lstHon) {
							pos++;
							if (pos > 1) {
								// Skips a line whose modifier text already appears in the list of
								// these modifiers, so an existing one isn't doubled.
								if (d1.mod.getText().trim().length() == 0 || "069 122 123 125 050 051 068".indexOf(d1.mod.getText()) == -1) {
									d1.mod.setText(addModToMod(d1.champSuffix, d1.mod.getBdText(), m50, medecin, rensCompl));
									d1.setWasPutMod050(Boolean.TRUE);
									// Firing FocusOut makes the field's own listeners process the
									// new value as if the user had left it.
									d1.mod.getMyText().notifyListeners(SWT.FocusOut, new Event());
								}
							} else {
								// Only clears the modifier when the flag is explicitly false, then
								// resets the flag to null.
								if (d1.getWasPutMod050() != null && !d1.getWasPutMod050().booleanValue()) {
									d1.mod.setText(removeModFromMod(d1.champSuffix, d1.mod.getBdText(), m50, medecin, rensCompl));
									d1.setWasPutMod050(null);
									d1.mod.getMyText().notifyListeners(SWT.FocusOut, new Event());
								}
							}
						}
					} else {
						// Fewer than two qualified, so the scan is redone without the codes
						// already returned. date keeps its value from the first scan.
						codeActeCx = listCodeActe.size() == 0 ? "" : getSqlFromList(listCodeActe, true);
						codes = new ArrayList<String>();
						for (ActesLineControl l : linesActe) {
							if (l.getCode().getText().trim().length() == 5 && codeActeCx.indexOf(l.getCode().getText()) == -1) {
								if (date.length() == 0) {
									date = l.date.getBdText();
									codes.add(l.getCode().getText().trim());
								} else if (date.equals(l.date.getBdText())) {
									codes.add(l.getCode().getText().trim());
								} else if (codes.size() == 2) {
									break;
								} else {
									date = l.date.getBdText();
									codes = new ArrayList<String>();
									codes.add(l.getCode().getText().trim());
								}
							}
						}
						if (codes.size() > 1) {
							sb = new StringBuffer(30);
							// This retry query has no role condition for any speciality.
							sb.append("select a.cod_acte from acmodi a where a.cod_acte in ");
							sb.append(getSqlFromList(codes, true));
							sb.append(" AND a.cod_modif = '");
							sb.append(m50);
							sb.append("' and a.no_enten = '");
							sb.append(medecin.getType());
							sb.append("'");
							listCodeActe = (List) ValidBaseDAO.getInstance().getCodActeSqlRecordsValid(sb.toString());
							if (listCodeActe.size() > 1) {
								lstHon = new ArrayList<ActesLineControl>();
								for (ActesLineControl l : linesActe) {
									if (listCodeActe.contains(l.getCode().getBdText())) {
										lstHon.add(l);
									}
								}
								pos = 0;
								Collections.sort(lstHon, compHon);
								for (ActesLineControl d1 : lstHon) {
									pos++;
									if (pos > 1) {
										if (d1.mod.getText().trim().length() == 0 || "069 122 123 125 050 051 068".indexOf(d1.mod.getText()) == -1) {
											d1.mod.setText(addModToMod(d1.champSuffix, d1.mod.getBdText(), m50, medecin, rensCompl));
											d1.setWasPutMod050(Boolean.TRUE);
											d1.mod.getMyText().notifyListeners(SWT.FocusOut, new Event());
										}
									}else {
										if (d1.getWasPutMod050() != null && !d1.getWasPutMod050()) {
											d1.mod.setText(removeModFromMod(d1.champSuffix, d1.mod.getBdText(), m50, medecin, rensCompl));
											d1.setWasPutMod050(null);
											d1.mod.getMyText().notifyListeners(SWT.FocusOut, new Event());
										}
									}
								}
							}
						}
					}
				}
			}
		}		
	}
	
	/**
	 * Returns the code to put in the modifier field. A blank source, or one equal to mod, just
	 * yields mod.
	 */
	public static String addModToMod(String noline, String modSrc, String mod, Professionnal prof, AssistText rensCompl) {
		// Si on rajoute le même code de modification que le code principal on ne doit rien faire
		if (modSrc.equals(mod) || modSrc.trim().length() == 0) return mod;
		String rensComp = rensCompl.getText();
		String modRc = "";
		String lesMods = "";
		// For 099 or 062, the component codes live in rensCompl. Offset 9 skips " - MOD ", a
		// one-character line suffix and "=". A missing entry throws, and the catch leaves lesMods
		// empty.
		if (modSrc.equals("099") || modSrc.equals("062")) {
			try {
				modRc = rensComp.substring(rensComp.indexOf(" - MOD "+noline+"="));
				lesMods = modRc.substring(9, modRc.indexOf("."));
				rensComp = rensComp.replace(" - MOD "+noline+"="+lesMods+".", "");
			}catch (RuntimeException e) {}
		}
		String nouveauMod = "";
		if (lesMods.length() == 0) {
			// With no stored list, the source is expanded into its component codes, with mod
			// removed and then appended once at the end.
			String[] lesMod = BaseModif_allDAO.getInstance().finModUniqueFromMod(modSrc, prof);
			for (String element : lesMod) {
				if (! element.equals(mod)) nouveauMod = nouveauMod + element;
			}
			nouveauMod += mod;
		} else {
			if (lesMods.indexOf(mod) == -1) nouveauMod = lesMods + mod;
			else nouveauMod = lesMods;
		}
		// The DAO returns the field code in [0] and the component list in [1]. The list is written
		// back to rensCompl only when the code is 099 or 062.
		String[] mods = BaseModif_allDAO.getInstance().findModMultipleFromLesMod(nouveauMod, prof);
		if (mods[1].length()  > 0 && (mods[0].equals("099") || mods[0].equals("062"))) {
			rensComp += " - MOD "+noline+"="+mods[1]+".";
			rensCompl.setText(rensComp);
		}
		return mods[0];
	}
	
	public static String removeModFromMod(String noline, String modSrc, String mod, Professionnal prof, AssistText rensCompl) {
		// Returns an empty modifier when the source is blank or is exactly the code being removed.
		if (modSrc.equals(mod) || modSrc.trim().length() == 0) return "";
		String rensComp = rensCompl.getText();
		String modRc = "";
		String lesMods = "";
		if (modSrc.equals("099") || modSrc.equals("062")) {
			try {
				modRc = rensComp.substring(rensComp.indexOf(" - MOD "+noline+"="));
				lesMods = modRc.substring(9, modRc.indexOf("."));
				rensComp = rensComp.replace(" - MOD "+noline+"="+lesMods+".", "");
			}catch (RuntimeException e) {}
		}
		String nouveauMod = "";
		if (lesMods.length() == 0) {
			String[] lesMod = BaseModif_allDAO.getInstance().finModUniqueFromMod(modSrc, prof);
			for (String element : lesMod) {
				if (! element.equals(mod)) nouveauMod = nouveauMod + element;
			}
		} else {
			// replace strips every occurrence of mod as a substring of the stored list.
			if (lesMods.indexOf(mod) != -1) nouveauMod = lesMods.replace(mod, "");
			else nouveauMod = lesMods;
		}
		String[] mods = BaseModif_allDAO.getInstance().findModMultipleFromLesMod(nouveauMod, prof);
		// rensCompl is rewritten only if an entry was read, so its removed entry is replaced or
		// simply dropped.
		if (lesMods.length() > 0) {
			if (mods[1].length()  > 0 && (mods[0].equals("099") || mods[0].equals("062"))) {
				rensComp += " - MOD "+noline+"="+mods[1]+".";
			}
			rensCompl.setText(rensComp);
		}
		return mods[0];
	}

	/**
	 * Builds an SQL IN list: strings are quoted with inner quotes doubled, and other values use
	 * toString. Example: ["A","B'C"] gives ('A','B''C'), and an empty list gives ().
	 */
	public String getSqlFromList(List<?> list, boolean withParentheses) {
		StringBuilder builder = new StringBuilder();
		if (withParentheses) builder.append('(');
		for (int i = 0, size = list.size(); i < size; i++) {
			if (list.get(i) instanceof String) {
				builder.append("'");
				builder.append(((String) list.get(i)).replace("'", "''"));
				builder.append("'");
			} else {
				builder.append(list.get(i).toString());
			}
			if (i < size - 1) builder.append(',');
		}
		if (withParentheses) builder.append(')');
		return builder.toString();
	}
	
}
