/*
 * Builds a report's SQL pieces from a settings file and turns query result rows into string arrays
 * for display. The file constructor loads the settings and then fills select, order, the column
 * select, the column names and the where clause, in that order. The order matters because the
 * column names are parsed from the select text, and reading the where clause rewrites the first
 * "where" already present in select and order. getQueryString joins the three clauses, and the
 * remaining fields are report options set by callers.
 */
package ca.ralvivio.fmedx.printing;

import ca.ralvivio.controls.DateUtil;
import ca.ralvivio.controls.IPrintDialogTools;
import ca.ralvivio.dossier.lib.LibPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.DialogSettings;

public class PrintDialogTools implements IPrintDialogTools {
	protected static String ABSOLUTE="ABSOLUTE:";
	private DialogSettings ds;
	private File reportFile;
	protected String select;
	protected String selectColonnes;
	private String where;
	private String order;
	private String pk;
	private String[] columnsTable;
	private String reportNameLabel;
	protected boolean forceCheckedItem;
	private boolean needsDate=false;
	private Calendar dateDebut=null;
	private Calendar dateFin=null;
	
	public List<String[]> getData()
	{
		return null;
	}

	public PrintDialogTools()
	{
	
	}
	public PrintDialogTools(File infoFile)
	{
		getDialogSettings(infoFile);
	}
	
	private void  getDialogSettings(File infoFile)
	{
		  // Settings are read into a section named "info". A failed read is only logged, so the
		  // setters below then run against empty settings.
		  ds=new DialogSettings("info");
		  try {
			Reader r=new InputStreamReader(new FileInputStream(infoFile));

		  ds.load(r);
		  } catch (IOException e) {
			LibPlugin.log("PrintDialogTools.getDialogSetting", e);
		  }
		  setSelectFromDialogSettings();
		  setOrderFromDialogSettings();
		  setSelectColonnesFromDialogSettings();
		  setColumnsTableFromSelect();
		  setWhereFromDialogSettings();
	}
	 protected void setSelectFromDialogSettings()
	{
		select=ds.get("select");
	}
	 protected void setSelectColonnesFromDialogSettings()
	{
		selectColonnes=ds.get("selectColonne");
	}
	protected void setOrderFromDialogSettings()
	{
		order=ds.get("order");
	}
	public void setWhereFromDialogSettings()
	{
		where=ds.get("where");
		// When a where clause is configured, the first lowercase "where" in select, and in order
		// if order is set, becomes "and". The match is case-sensitive and replaces one occurrence
		// only.
		if (where!=null && (getSelect().indexOf("where")!=-1))
			setSelect(StringUtils.replaceOnce(getSelect(), "where", "and"));
		if (where!=null && getOrder()!=null && (getOrder().indexOf("where")!=-1))
			setOrder(StringUtils.replaceOnce(getOrder(), "where", "and"));
	}
	
	protected void setColumnsTableFromSelect()
	{
		String s=getSelectColonnes();
		if (s==null)
			s=getSelect();
		// Skips the first seven characters, the length of "select ", and stops before "from",
		// which is found case-insensitively. Commas are then dropped and the text is split on
		// spaces. Example: "select a.id, b.nom from t" gives "a.id b.nom ", then {"a.id","b.nom"},
		// because split drops the trailing empty token.
		columnsTable=s.substring(7, s.toLowerCase().indexOf("from")).replaceAll(",", "").split(" ");
		// Dots become underscores, so "a.id" is stored as "a_id". Blank tokens from double spaces
		// and the word "distinct" are left as they are.
		for (int ii=0;ii<columnsTable.length;ii++)
			if (columnsTable[ii].trim().length()>0 && !columnsTable[ii].equals("distinct"))
				columnsTable[ii]=columnsTable[ii].replace('.', '_');		
	}
	/**
	 * Each list element must be an Object[]. Null and blank cells give "", calendars and dates go
	 * through DateUtil.dtoc, and Double, Long, BigDecimal and Integer use toString. Strings are
	 * kept, and any other type also gives "".
	 */
	protected List<String[]> getObjectInListAsString(List<?> list)
	{
		List<String[]> newList=new ArrayList<String[]>();
		for (Object o:list)
		{
			Object[] next=(Object[])o;
			String[] s  =new String[next.length];
			for (int j=0;j<next.length;j++)
			{
				String ss="";
				if (next[j]!=null)
				{
					if (next[j] instanceof Calendar)
						ss=(DateUtil.dtoc((Calendar)next[j]));
					else if (next[j] instanceof Date)
					{ 
						Date theDate=(Date)next[j];
						Calendar theCal=Calendar.getInstance();
						theCal.setTime(theDate);
						ss=DateUtil.dtoc(theCal);
					}
					else
						if (String.valueOf(next[j]).trim().length()>0)
						{
							if (next[j] instanceof Double)
							{
								ss=((Double)next[j]).toString();
								// Pads a Double to two decimals: "12.5" has length 4 with its dot
								// at 2, and 4-2=2<3, so it becomes "12.50"; "12.25" stays as it
								// is.
								if ((ss.length()-ss.indexOf("."))<3)
									ss+="0";
							}
							else
								 if (next[j] instanceof Long)
									 ss=((Long)next[j]).toString();
								 else
									 if (next[j] instanceof BigDecimal)
										 ss=((BigDecimal)next[j]).toString();
									 else
										 if (next[j] instanceof Integer)
											 ss=((Integer)next[j]).toString();
										 else
										 {
											 if (next[j] instanceof String)
												 ss=(String)next[j];
										 }
						}
				}
				s[j]=ss;
			}
			newList.add(s);
		}
		return newList;
	}
	public String getName()
	{
		String s="nil";
		// Strips the text after the last dot, so "rapport.v2.xml" gives "rapport.v2". A name
		// without a dot is returned whole.
		if (getReportFile().getName().indexOf(".")!=-1)
			s=getReportFile().getName().substring(0,getReportFile().getName().lastIndexOf("."));
		else
			s=getReportFile().getName();
		return s;
	}
	public String getNameForTreeItem()
	{
		return getReportNameLabel();
		}
	
	protected String getQueryString()
	{
		// A null where or order becomes an empty string, so with neither set the result is the
		// select followed by two spaces.
		return getSelect()+" "+StringUtils.defaultString(getWhere())+" "+StringUtils.defaultString(getOrder());
	}
	
	
	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
	public String getAbsoluteReportName()
	{
		// Prefixes the report file's absolute path with the marker held in ABSOLUTE.
		return ABSOLUTE+getReportFile().getAbsolutePath();
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public String[] getColumnsTable() {
		return columnsTable;
	}

	public final void setColumnsTable(String[] columnsTable) {
		this.columnsTable = columnsTable;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public boolean isForceCheckedItem() {
		return forceCheckedItem;
	}

	public void setForceCheckedItem(boolean forceCheckedItem) {
		this.forceCheckedItem = forceCheckedItem;
	}

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}
	public String getReportNameLabel() {
		return reportNameLabel;
	}
	public void setReportNameLabel(String reportNameLabel) {
		this.reportNameLabel = reportNameLabel;
	}
	public void setSelectColonnes(String s)
	{
		selectColonnes=s;
	}
	public String getSelectColonnes() {
		return selectColonnes;
	}
	public File getReportFile() {
		return reportFile;
	}
	public void setReportFile(String s) {
		this.reportFile =new File(s);
	}
	public final boolean isNeedsDate() {
		return needsDate;
	}
	public final void setNeedsDate(boolean needsDate) {
		this.needsDate = needsDate;
	}
	public final Calendar getDateDebut() {
		return dateDebut;
	}
	public final void setDateDebut(Calendar dateDebut) {
		this.dateDebut = dateDebut;
	}
	public final Calendar getDateFin() {
		return dateFin;
	}
	public final void setDateFin(Calendar dateFin) {
		this.dateFin = dateFin;
	}
}
