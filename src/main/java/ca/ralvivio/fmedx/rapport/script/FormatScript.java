/*
 * Reformats phone, postal-code and nam fields of each detail row after JasperReports evaluates
 * them, so the report prints them with separators. Only afterDetailEval does work: it looks up
 * tel1 to tel3, cp and nam in the scriptlet's fieldsMap and rewrites a value only when it is a
 * String of the exact expected length. Every other lifecycle hook is empty.
 */
package ca.ralvivio.fmedx.rapport.script;

import net.sf.jasperreports.engine.JRAbstractScriptlet;
import net.sf.jasperreports.engine.JRScriptletException;
import net.sf.jasperreports.engine.fill.JRFillField;

public class FormatScript extends JRAbstractScriptlet {

	@Override
	public void beforeReportInit() throws JRScriptletException {
	}

	@Override
	public void afterReportInit() throws JRScriptletException {
	}

	@Override
	public void beforePageInit() throws JRScriptletException {
	}

	@Override
	public void afterPageInit() throws JRScriptletException {
	}

	@Override
	public void beforeColumnInit() throws JRScriptletException {
	}

	@Override
	public void afterColumnInit() throws JRScriptletException {
	}

	@Override
	public void beforeGroupInit(String arg0) throws JRScriptletException {
	}

	@Override
	public void afterGroupInit(String arg0) throws JRScriptletException {
	}

	@Override
	public void beforeDetailEval() throws JRScriptletException {
	}

	@Override
	public void afterDetailEval() throws JRScriptletException {
		JRFillField field;
		String value;
		String newValue;

// Format téléphones tel1 à tel3
		for(int i = 1; i < 4; i++) {
	
			// A name the report does not declare comes back null and is skipped, so a report may
			// declare any subset of these fields.
			field = (JRFillField)fieldsMap.get("tel"+i);
			if (field != null) {
			
				// The cast assumes the field holds a String; any other type throws
				// ClassCastException.
				value = (String)field.getValue();
				// Only 10-character values change, for example 5145551234 becomes (514) 555-1234;
				// that result is 14 characters, so a repeat pass leaves it alone.
				if (value != null && value.length() == 10) {
			
					newValue = '(' + value.substring(0, 3) + ") " + value.substring(3,6) + '-' + value.substring(6) ;
					field.setValue(newValue);
					fieldsMap.put("tel"+i, field);
				}
			}
		}

// Format code postal
		field = (JRFillField)fieldsMap.get("cp");
		if (field != null) {
			
			value = (String)field.getValue();
			if (value != null && value.length() == 6) {
			
				// For example H2X1Y4 becomes H2X 1Y4; other lengths and null pass through
				// unchanged.
				newValue = value.substring(0, 3) + ' ' + value.substring(3,6);
				field.setValue(newValue);
				fieldsMap.put("cp", field);
			}
		}

// Format NAM
		field = (JRFillField)fieldsMap.get("nam");
		if (field != null) {
			
			value = (String)field.getValue();
			if (value != null && value.length() == 12) {
			
				// Splits into three groups of four, for example ABCD12345678 becomes ABCD 1234
				// 5678.
				newValue = value.substring(0, 4) + ' ' + value.substring(4,8) + ' ' + value.substring(8);
				field.setValue(newValue);
				fieldsMap.put("nam", field);
			}
		}
	}
}
