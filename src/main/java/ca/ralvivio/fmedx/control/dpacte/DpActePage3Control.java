/*
 * Shows archived acts between a start and an end date as a filterable table with total rows. The
 * constructor builds two date fields defaulting to the last 24 months and an anonymous
 * SelectForgerControl whose columns are registered with addLine. The generateQuery override builds
 * a date-range where clause from the two fields. The generateTableContentList override appends one
 * grand-total row, then one subtotal row per establishment, and records the establishment column
 * in indexToSort for setDataFilteredArray. setNamMd writes filter values into fixed rows of the
 * selection list, so it depends on the addLine order.
 */
package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.control.tableviewer.TableContentList;
import ca.ralvivio.control.tableviewer.selectforger.SelectForgerControl;
import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.PeriodeMois;
import ca.ralvivio.util.Vfp;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 
 * DpActePage3Control affiche les statistiques des actes archivés
 * pour une période donnée.
 * 
 */
public class DpActePage3Control extends Composite  {

	/**
	 * These header labels double as lookup keys: generateTableContentList finds columns with
	 * getColumnNumber on the same constants passed to addLine, so both must stay in step.
	 */
	protected static final String NB_ACTES = Messages.getString("DpActePage3Control.NB_ACTES");
	protected static final String NB_NAM = Messages.getString("DpActePage3Control.NB_NAM");
	protected static final String TOT = Messages.getString("DpActePage3Control.TOT");
	protected static final String NB = Messages.getString("DpActePage3Control.NB");
	protected static final String ATT_DP = Messages.getString("DpActePage3Control.ATT_DP");
	protected static final String NAM = Messages.getString("DpActePage3Control.NAM");
	protected static final String DOSSIER = Messages.getString("DpActePage3Control.DOSSIER");
	protected static final String MD = Messages.getString("DpActePage3Control.MD");
	protected static final String GROUPE = Messages.getString("DpActePage3Control.GROUPE");
	protected static final String ETABL = Messages.getString("DpActePage3Control.ETABL");
	protected static final String DX = Messages.getString("DpActePage3Control.DX");
	protected static final String CODE = Messages.getString("DpActePage3Control.CODE");
	protected static final String DATE = Messages.getString("DpActePage3Control.DATE");
	protected static final String PH = Messages.getString("DpActePage3Control.PH");
	protected static final String MOD = Messages.getString("DpActePage3Control.MOD");
	protected static final String AV = Messages.getString("DpActePage3Control.AV");
	protected static final String PRIX_BASE = Messages.getString("DpActePage3Control.PRIX_BASE");
	protected static final String HONORAIRES = Messages.getString("DpActePage3Control.HONORAIRES");

	/**
	 * Labels for the two date fields and the note shown beside them.
	 */
	protected static final String DEBUT = Messages.getString("DpActePage3Control.DATE_DE_DEBUT");
	protected static final String FIN = Messages.getString("DpActePage3Control.DATE_DE_FIN");
	protected static final String LABEL_INFO = Messages.getString("DpActePage3Control.LABEL_INFO");

	protected FmedxDateText txtDebut;
	protected FmedxDateText txtFin;
	/**
	 * Public, and also read by the anonymous subclass's setDataFilteredArray to reach the viewer.
	 */
	public SelectForgerControl selectForger;
	
	/**
	 * 
	 * @param parent
	 * @param style
	 */
	public DpActePage3Control(Composite parent, int style) {
		super(parent, style);

		this.setLayout(new FormLayout());

		Label lblDebut = new Label(this,SWT.NONE);
		lblDebut.setText(DpActePage3Control.DEBUT);
		
		Label lblFin = new Label(this,SWT.NONE);
		lblFin.setText(DpActePage3Control.FIN);

		Label lblInfo = new Label(this,SWT.NONE);
		lblInfo.setText(DpActePage3Control.LABEL_INFO);

		txtDebut = new FmedxDateText(this, SWT.BORDER, null);
		txtFin = new FmedxDateText(this, SWT.BORDER, null);

		// Default start is the first day of the month 24 months before the current month, and the
		// default end is now; each is set only if the field has no date yet.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 1);
		calendar.add(Calendar.MONTH, -24);
		if (txtDebut.getDate()==null) txtDebut.setDate(calendar);
		
		if (txtFin.getDate()==null) txtFin.setDate(Calendar.getInstance());

		selectForger = new SelectForgerControl(this, SWT.NONE, "Archive_dpacte", "pkidc", "Statistiques") {
			@Override
			/**
			 * Redéfinition de la méthode generateQuery de la classe SelectForgerControl.
			 * La méthode est utilisée pour la sélection des actes entre la date de début et la date de fin.
			 */
			protected List<String[]> generateQuery(String pk) {
				List<String[]> theQuery = null;
				try {
					String where = "";
					// Fallback period used when a date field has been cleared before a query runs;
					// only its debut and fin are read.
					PeriodeMois per = new PeriodeMois(Calendar.getInstance(), 6);
					
					if (txtDebut.getDate()==null) txtDebut.setDate(per.debut);
					if (txtFin.getDate()==null) txtFin.setDate(per.fin);
					
					String date1 = Vfp.dtoc(txtDebut.getDateCalendar());
					String date2 = Vfp.dtoc(txtFin.getDateCalendar());
					// On the H2 dialect the slashes in the Vfp.dtoc text are replaced by dashes
					// before the dates go into the SQL literal.
					if (ConnectionFactory.isPatientRecordDialectH2()) {
						date1 = StringUtils.replace(date1, "/", "-");
						date2 = StringUtils.replace(date2, "/", "-");
					}
					where = "where a.ar_date between '"+date1+"' and '"+date2+"'";

					// The filter keeps the base select for the key and adds the ar_date range; on
					// a RuntimeException it logs and returns null.
					String query = selectViewer.generateSelect(pk);
					theQuery = selectViewer.generateWhere(query, where);
				} catch (RuntimeException e) {
					FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
				}
				return theQuery;
			}

			/**
			 * Redéfinition de la méthode generateTableContentList de la classe SelectForgerControl.
			 * La méthode ajoute une ligne de totaux et les lignes de totaux par établissement.
			 * 
			 */
			@Override
			protected TableContentList generateTableContentList(Iterator<?> records) {
				TableContentList list = null;
				try {
					list = selectViewer.generateTableContentList(false);

					list.setContent(records);

					// Each index is -1 when that column is absent from the displayed columns.
					int honorIndex = list.getColumnNumber(DpActePage3Control.HONORAIRES);
					int prixBaseIndex = list.getColumnNumber(DpActePage3Control.PRIX_BASE);
					int dateIndex = list.getColumnNumber(DpActePage3Control.DATE);
					int etablIndex = list.getColumnNumber(DpActePage3Control.ETABL);
					int namIndex = list.getColumnNumber(DpActePage3Control.NAM);
					// The totals row is built only if at least one of the summed or counted
					// columns is present.
					if (honorIndex != -1 || prixBaseIndex != -1 || dateIndex != -1 || namIndex != -1) {
							
						int nbColumn = list.getColumns().length;
						String[] newLine = new String[nbColumn];
						for (int i=0; i<nbColumn; i++) {
							if (i == honorIndex) {
								// Blank or null cells are skipped; for example 10.5, empty and
								// 2.25 give "Tot.: 12.75" after rounding to two places half-even.
								// Text that is not a number throws NumberFormatException, which is
								// logged below and the list is returned without totals.
								double total = 0;
								for (int j=0; j<list.getLineCount(); j++) {
									String prix = list.getLine(j)[honorIndex];
									if (prix != null && prix.trim().length() != 0) total += Double.parseDouble(prix);
								}
								newLine[i] = "Tot.: "+new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
							} else if (i == prixBaseIndex) {		
								double total = 0;
								for (int j=0; j<list.getLineCount(); j++) {
									String prix = list.getLine(j)[prixBaseIndex];
									if (prix != null && prix.trim().length() != 0) total += Double.parseDouble(prix);
								}
								newLine[i] = "Tot.: "+new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
							} else if (i == dateIndex) {
								// The count is taken before the totals row is added, so it is the
								// number of fetched acts.
								newLine[i] = DpActePage3Control.NB_ACTES+list.getLineCount();
							} else if (i == namIndex) {
								// Hashtable keys keep one entry per distinct NAM, and null NAMs
								// are skipped; A, A, B gives 2.
								Hashtable<String,String> namTable = new Hashtable<String,String>();
								for (int j=0; j<list.getLineCount(); j++) {
									if (list.getLine(j)[namIndex] != null) namTable.put(list.getLine(j)[namIndex], "");
								}
								newLine[i] = DpActePage3Control.NB_NAM+namTable.size();
							} else {
								newLine[i] = "";
							}
						}
						// The grand-total row's money cells start with "Tot", which is how the
						// loop below recognises and skips it.
						list.addLine(newLine);

						// Per-establishment subtotals need at least one money column and the
						// establishment column; otherwise only the grand total is added.
						if (honorIndex == -1 && prixBaseIndex == -1) return list;
						if (etablIndex == -1) return list;
						Hashtable<String,Double> prixBaseTable = new Hashtable<String,Double>();
						Hashtable<String,Double> honorTable = new Hashtable<String,Double>();
						Hashtable<String,Integer> etablTable = new Hashtable<String,Integer>();
						// Remembered so setDataFilteredArray can ask the viewer to sort on the
						// establishment column.
						indexToSort = etablIndex;
						// This loop also visits the grand-total row; the "Tot" prefix checks keep
						// it out of the sums and the counts.
						for (int i=0; i<list.getLineCount(); i++) {
							String[] line = list.getLine(i);
							System.out.println(line[etablIndex]);
							if (prixBaseIndex != -1 && line[prixBaseIndex] != null && line[prixBaseIndex].trim().length() != 0 && !line[prixBaseIndex].startsWith("Tot")) {
								Double total = prixBaseTable.get(line[etablIndex]);
								if (total == null) total = new Double(0);
								prixBaseTable.put(line[etablIndex], new Double(total.doubleValue()+Double.parseDouble(line[prixBaseIndex])));
								System.out.println(line[etablIndex]+" = "+new Double(total.doubleValue()+Double.parseDouble(line[prixBaseIndex])));
							}
							if (honorIndex != -1 && line[honorIndex] != null && line[honorIndex].trim().length() != 0 && !line[honorIndex].startsWith("Tot")) {
								Double total = honorTable.get(line[etablIndex]);
								if (total == null) total = new Double(0);
								honorTable.put(line[etablIndex], new Double(total.doubleValue()+Double.parseDouble(line[honorIndex])));
							}
							// Rows are counted per establishment value; the grand-total row, whose
							// money cell starts with "Tot", is skipped.
							String moneyCell = line[prixBaseIndex != -1 ? prixBaseIndex : honorIndex];
							if (moneyCell != null && moneyCell.startsWith("Tot")) continue;
							Integer nbDp = etablTable.get(line[etablIndex]);
							if (nbDp == null) nbDp = new Integer(0);
							etablTable.put(line[etablIndex], new Integer(nbDp.intValue()+1));
						}

						//remplir la liste avec les entry de table
						// The number of subtotal rows is the number of establishments counted.
						int nbLine = etablTable.size();
						// Each subtotal row takes one establishment entry and looks up its
						// sums by that establishment key.
						Iterator<Map.Entry<String,Integer>> etabl = etablTable.entrySet().iterator();
						// The iterator is advanced once per row, and nbLine equals its size, so
						// each establishment gets exactly one row.
						for (int i=0; i<nbLine; i++) {
							String[] line = new String[nbColumn];
							Map.Entry<String, Integer> etablEntry = etabl.next();
							// The establishment cell takes the entry key.
							line[etablIndex] = etablEntry.getKey();
							for (int j=0; j<nbColumn; j++) {
								if (prixBaseIndex == j) {
									Double value = prixBaseTable.get(etablEntry.getKey());
									// An establishment whose money cells were all blank has no sum
									// entry and shows 0.00.
									line[j] = TOT+new BigDecimal(value == null ? 0 : value.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
								} else if (honorIndex == j) {
									Double value = honorTable.get(etablEntry.getKey());
									line[j] = TOT+new BigDecimal(value == null ? 0 : value.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
								} else if (dateIndex == j) {
									// The date column of a subtotal row carries the act count for
									// that establishment.
									line[j] = NB+etablEntry.getValue().intValue();
								} else if (etablIndex != j) {
									line[j] = "";
								}
							}
							list.addLine(line);
						}
					}
				} catch (NumberFormatException e) {
					FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
				}
				return list;
			}

			// -1 until a table with establishment and money columns has been built, so no sort is
			// requested before that.
			int indexToSort = -1;
			@Override
			public void setDataFilteredArray() {
				if (indexToSort > -1) selectForger.viewer.setColumnToSort(indexToSort);
			}
		};
		// Order matters: setNamMd relies on the NAM entry being row 1 and the MD entry row 3 of
		// the selection list.
		selectForger.addLine(DpActePage3Control.ATT_DP, "attnce", "s", false, 80);
		selectForger.addLine(DpActePage3Control.NAM, "ar_nam", "s", false, 80);
		selectForger.addLine(DpActePage3Control.DOSSIER, "ar_nodos", "s", false, 60);
		selectForger.addLine(DpActePage3Control.MD, "ar_md", "s", false, 70);
		selectForger.addLine(DpActePage3Control.GROUPE, "nogroup", "s", false, 50);
		selectForger.addLine(DpActePage3Control.ETABL, "ar_cdetabl", "s", false, 60);
		selectForger.addLine(DpActePage3Control.DX, "ar_codedx", "s", false, 50);
		selectForger.addLine(DpActePage3Control.CODE, "ar_code", "s", false, 50);
		selectForger.addLine(DpActePage3Control.DATE, "ar_date", "c", false, 80);
		selectForger.addLine(DpActePage3Control.PH, "ar_ph", "s", false, 40);
		selectForger.addLine(DpActePage3Control.MOD, "ar_mod", "s", false, 40);
		selectForger.addLine(DpActePage3Control.AV, "ar_actvis", "s", false, 40);
		selectForger.addLine(DpActePage3Control.PRIX_BASE, "ar_pbase", "d", false, 100, "money");
		selectForger.addLine(DpActePage3Control.HONORAIRES, "ar_hon", "d", false, 100, "money");
		selectForger.loadSettings(null);

		// Start label at top left, start field beneath it up to 20% of the width, end label and
		// field to its right up to 40%, info label after the end field, and the table spanning the
		// full width below with a fixed height of 480.
		FormData data = new FormData();
		data.top = new FormAttachment(0,5);
		data.left = new FormAttachment(0,5);
		lblDebut.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(lblDebut,5);
		data.left = new FormAttachment(0,5);
		data.right = new FormAttachment(20,5);
		txtDebut.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(0,5);
		data.left = new FormAttachment(txtDebut.getControl(),5);
		lblFin.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(lblFin,5);
		data.left = new FormAttachment(txtDebut.getControl(),5);
		data.right = new FormAttachment(40,5);
		txtFin.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(lblFin,5);
		data.left = new FormAttachment(txtFin.getControl(),5);
		lblInfo.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(txtFin.getControl(),5);
		data.left = new FormAttachment(0,5);
		data.right = new FormAttachment(100,-5);
		data.height = 480;
		selectForger.setLayoutData(data);

	}

	public void print() {
	}
	
	/**
	 * Retourne le SelectForgerControl de la classe
	 * 
	 * @return SelectForgerControl
	 */
    public SelectForgerControl getSelectForger() {
		return selectForger;
	}

	/**
	 * Retourne le FmedxDateText de la date de début de la classe
	 * 
	 * @return FmedxDateText
	 */
	public FmedxDateText getTxtDebut() {
		return txtDebut;
	}
    
	/**
	 * Retourne le FmedxDateText de la date de fin de la classe
	 * 
	 * @return FmedxDateText
	 */
	public FmedxDateText getTxtFin() {
		return txtFin;
	}
	
	/**
	 * Permet d'entrer une valeur dans la liste filtré pour le NAM et le médecin
	 * 
	 * @param nam
	 * @param md
	 */
	public void setNamMd(String nam, String md) {
		// Column 2 of a selection row receives the value, and each changed row is written back
		// with changeLine.
		String[] line = selectForger.selectList.getLine(1);
		line[2] = nam;
		selectForger.selectList.changeLine(1, line);
		
		line = selectForger.selectList.getLine(3);
		line[2] = md;
		selectForger.selectList.changeLine(3, line);
	}

	
}
