/*
 * Gives the inherited MainDpControl page a DeplacementControl as its bottom section and exposes
 * that group's six inputs as the control array. getBasDePageInstance must run before
 * getBasDePageControlArray, which dereferences the deplacement field.
 */
package ca.ralvivio.fmedx.control.dpvacat;

import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.control.dpautre.MainDpControl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class MainDpVacatControl extends MainDpControl {
	public DeplacementControl			deplacement;
	public MainDpVacatControl(Composite parent, int style) {
		super(parent, style);
	}
	public BaseGroupControl getBasDePageInstance(Composite p){
		deplacement = new DeplacementControl(p,SWT.NONE);
		return deplacement;
	}
	/**
	 * The array order is date, distance, arrival place, usual place, amount, hours, not the
	 * on-screen order; the masked fields supply their inner widget through getControl().
	 */
	public Control[] getBasDePageControlArray(){
		controlsArray = new Control[6];
		controlsArray[0] = deplacement.txtDateArrive.getControl();
		controlsArray[1] = deplacement.txtDistance.getControl();
		controlsArray[2] = deplacement.txtLieuArrive;
		controlsArray[3] = deplacement.txtLieuHabituel;
		controlsArray[4] = deplacement.txtMontant;
		controlsArray[5] = deplacement.txtNbHeures;
		return controlsArray;
	}
	public static MainDpVacatControl getInstance(Composite parent, Integer style){
		return new MainDpVacatControl(parent,style);
	}
	public void onPostRecordChange(){
	}
	public boolean isToWeekPeriode() {
		return false;
	}
}
