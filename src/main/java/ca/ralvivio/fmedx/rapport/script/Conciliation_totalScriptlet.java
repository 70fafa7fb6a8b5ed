/*
 * Maps numeric status codes, given as text, to localized descriptions for a JasperReports report.
 * A static table is built once at class load and holds each known code with its message-bundle
 * text. The static lookup method parses the code, fetches the entry, and stores both status and
 * description in static fields before returning the description. Because those fields are static,
 * every instance and every fill using this class sees the values from the latest call. The
 * lifecycle hooks either do nothing or call into the default scriptlet.
 */
package ca.ralvivio.fmedx.rapport.script;

import ca.ralvivio.fmedx.rapport.Messages;

import java.util.TreeMap;

import net.sf.jasperreports.engine.JRDefaultScriptlet;
import net.sf.jasperreports.engine.JRScriptletException;

public class Conciliation_totalScriptlet extends JRDefaultScriptlet {

	/**
	 * Message-bundle text used to build the result when a code has no entry in statusList.
	 */
	private static final String DESCIPTION_NON_TROUVEE = Messages.getString("Conciliation_totalScriptlet.DESCIPTION_NON_TROUVEE");  //$NON-NLS-1$
	private static final String S0 = Messages.getString("Conciliation_totalScriptlet.S0");  //$NON-NLS-1$
	private static final String S1 = Messages.getString("Conciliation_totalScriptlet.S1");  //$NON-NLS-1$
	private static final String S2 = Messages.getString("Conciliation_totalScriptlet.S2");  //$NON-NLS-1$
	private static final String S3 = Messages.getString("Conciliation_totalScriptlet.S3");  //$NON-NLS-1$
	private static final String S4 = Messages.getString("Conciliation_totalScriptlet.S4");  //$NON-NLS-1$
	private static final String S5 = Messages.getString("Conciliation_totalScriptlet.S5");  //$NON-NLS-1$
	private static final String S6 = Messages.getString("Conciliation_totalScriptlet.S6");  //$NON-NLS-1$
	private static final String S7 = Messages.getString("Conciliation_totalScriptlet.S7");  //$NON-NLS-1$
	private static final String S8 = Messages.getString("Conciliation_totalScriptlet.S8");  //$NON-NLS-1$
	private static final String S9 = Messages.getString("Conciliation_totalScriptlet.S9");  //$NON-NLS-1$
	private static final String S10 = Messages.getString("Conciliation_totalScriptlet.S10");  //$NON-NLS-1$
	private static final String S20 = Messages.getString("Conciliation_totalScriptlet.S20");  //$NON-NLS-1$
	private static final String S30 = Messages.getString("Conciliation_totalScriptlet.S30");  //$NON-NLS-1$
	/**
	 * Known codes 0 to 10, 20 and 30, keyed by code; each value holds the same code as an Integer
	 * followed by its description, read by position in getStatus_FactDescription.
	 */
	private static TreeMap<Integer, Object[]> statusList = new TreeMap<Integer, Object[]>();

	static{

		statusList.put(new Integer(0) , new Object[]{new Integer( 0 ) , S0});
		statusList.put(new Integer(1) , new Object[]{new Integer( 1 ) , S1});
		statusList.put(new Integer(2) , new Object[]{new Integer( 2 ) , S2});
		statusList.put(new Integer(3) , new Object[]{new Integer( 3 ) , S3});
		statusList.put(new Integer(4) , new Object[]{new Integer( 4 ) , S4});
		statusList.put(new Integer(5) , new Object[]{new Integer( 5 ) , S5});
		statusList.put(new Integer(6) , new Object[]{new Integer( 6 ) , S6});
		statusList.put(new Integer(7) , new Object[]{new Integer( 7 ) , S7});
		statusList.put(new Integer(8) , new Object[]{new Integer( 8 ) , S8});
		statusList.put(new Integer(9) , new Object[]{new Integer( 9 ) , S9});
		statusList.put(new Integer(10) , new Object[]{new Integer(10) , S10});
		statusList.put(new Integer(20) , new Object[]{new Integer(20) , S20});
		statusList.put(new Integer(30) , new Object[]{new Integer(30) , S30});
	}
	/**
	 * Last status resolved by getStatus_FactDescription, or -1 after an unknown code; shared by
	 * all callers.
	 */
	private static int status;
	private static String description;

	/**
	 * Static, so report expressions can call it without a scriptlet instance; for example "7"
	 * returns S7.
	 */
	public static String getStatus_FactDescription(String statString){

		// Input must be a plain decimal integer, since parseInt throws NumberFormatException on
		// null, surrounding spaces or letters.
		status = Integer.parseInt(statString);
		Object[] item = statusList.get(new Integer(status));
		// Negatives, 11 to 19, 21 to 29 and anything above 30 miss the table; for example "15"
		// goes to the else branch.
		if (item != null){

			status = ((Integer)item[0]).intValue();
			description = (String)item[1];
		}
		else {

			// The not-found text is built after this reset, so it always ends in -1 whatever code
			// was passed.
			status = -1;
			description = DESCIPTION_NON_TROUVEE + status;
		}

		return description;
	}

	public void afterColumnInit() throws JRScriptletException {
		super.beforeColumnInit();
	}

	public void afterDetailEval() throws JRScriptletException {
		super.afterDetailEval();
	}

	public void afterGroupInit(String groupName) throws JRScriptletException {
		super.afterGroupInit(groupName);
	}

	public void afterPageInit() throws JRScriptletException {
		super.afterPageInit();
	}

	/**
	 * These hooks are empty, so the engine's calls at report, column, detail, group and page start
	 * do nothing here.
	 */
	public void afterReportInit() throws JRScriptletException {
	}

	public void beforeColumnInit() throws JRScriptletException {
	}

	public void beforeDetailEval() throws JRScriptletException {
	}

	public void beforeGroupInit(String groupName) throws JRScriptletException {
	}

	public void beforePageInit() throws JRScriptletException {
	}

	public void beforeReportInit() throws JRScriptletException {
	}


}
