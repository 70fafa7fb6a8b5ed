/*
 * Gives the inherited MainDpControl page a CongeRemiseControl as its bottom section and returns
 * that section's nineteen input widgets as a control array. getBasDePageInstance must run before
 * getBasDePageControlArray, because the latter reads the conge field that only the former assigns.
 */
package ca.ralvivio.fmedx.control.dpfix;

import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.control.dpautre.MainDpControl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class MainDpFixControl extends MainDpControl {
	CongeRemiseControl			conge;
	public MainDpFixControl(Composite parent, int style) {
		super(parent, style);
	}
	public BaseGroupControl getBasDePageInstance(Composite p){
		conge = new CongeRemiseControl(p,SWT.NONE);
		return conge;
	}
	/**
	 * Allocates a new 19-slot controlsArray on every call, replacing the inherited one. Slots 0 to
	 * 9 hold the five hour/date pairs and slots 10 to 18 the remaining fields, with masked fields
	 * contributing their inner widget through getControl().
	 */
	public Control[] getBasDePageControlArray(){
		controlsArray = new Control[19];
		controlsArray[0] = conge.txtHreRemise1;
		controlsArray[1] = conge.txtDateRemise1.getControl();
		controlsArray[2] = conge.txtHreRemise2;
		controlsArray[3] = conge.txtDateRemise2.getControl();
		controlsArray[4] = conge.txtHreRemise3;
		controlsArray[5] = conge.txtDateRemise3.getControl();
		controlsArray[6] = conge.txtHreRemise4;
		controlsArray[7] = conge.txtDateRemise4.getControl();
		controlsArray[8] = conge.txtHreRemise5;
		controlsArray[9] = conge.txtDateRemise5.getControl();
		controlsArray[10] = conge.txtHreRemiseTotal;
		controlsArray[11] = conge.txtHeureAccum;
		controlsArray[12] = conge.txtTotalJrs;
		controlsArray[13] = conge.txtJure;
		controlsArray[14] = conge.txtAss;
		controlsArray[15] = conge.txtDebutConge.getControl();
		controlsArray[16] = conge.txtFinConge.getControl();
		controlsArray[17] = conge.txtCodeConge.getControl();
		controlsArray[18] = conge.txtDureeConge.getControl();
		return controlsArray;
	}
	public static MainDpFixControl getInstance(Composite parent, Integer style){
		return new MainDpFixControl(parent,style);
	}
	public void onPostRecordChange(){
	}
	/**
	 * Returns false, like the Vacat variant; only the Rmx variant returns true.
	 */
	public boolean isToWeekPeriode() {
		return false;
	}
}
