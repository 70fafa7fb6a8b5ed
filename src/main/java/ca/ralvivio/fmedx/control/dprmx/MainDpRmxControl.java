/*
 * Gives the inherited MainDpControl page a PerdiemControl as its bottom section and exposes its
 * one money field as the control array. getBasDePageInstance must run first, since
 * getBasDePageControlArray reads the perdiem field it sets.
 */
package ca.ralvivio.fmedx.control.dprmx;

import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.control.dpautre.MainDpControl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class MainDpRmxControl extends MainDpControl {
	private PerdiemControl			perdiem;
	
	public MainDpRmxControl(Composite parent, int style) {
		super(parent, style);
	}
	public BaseGroupControl getBasDePageInstance(Composite p){
		perdiem = new PerdiemControl(p,SWT.NONE);
		return perdiem;
	}
	public Control[] getBasDePageControlArray(){
		controlsArray = new Control[1];
		controlsArray[0] = perdiem.txtPerdiem;
		return controlsArray;
	}
	public static MainDpRmxControl getInstance(Composite parent, Integer style){
		return new MainDpRmxControl(parent,style);
	}
	public void onPostRecordChange(){
	}
	
	/**
	 * Answers true, unlike the Fix and Vacat variants.
	 */
	public boolean isToWeekPeriode() {
		return true;
	}
}
