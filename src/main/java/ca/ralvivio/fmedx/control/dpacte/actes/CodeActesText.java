package ca.ralvivio.fmedx.control.dpacte.actes;

import ca.ralvivio.dossier.hibernate.valid.base.BaseAcmodiDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseAcroleDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseCod_added_dataDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.control.dpacte.CodeBaseText;

import org.eclipse.swt.widgets.Composite;

/**
 * Classe CodeActesText
 * cette classe ne définit que la longueur par defaut du champ du code de l'acte
 * et intègre les tables liés à la notion du code Acte
 */
public class CodeActesText extends CodeBaseText {
	//# ----------------------------------------------------------
	//# La longueur est remplie en fonction du système d'exploitation
	//# sur les Macintosh, il faut 5 pixels de plus
	//# ----------------------------------------------------------
	public static final int DEFAULT_WIDTH = LibPlugin.ON_MAC ? 55 : 50;
	//# ----------------------------------------------------------
	public CodeActesText(Composite parent, int style) {
		//# ----------------------------------------------------------
		super(parent, style);
		//# ----------------------------------------------------------
	}
	//# ----------------------------------------------------------
	public String[] getCodeEnfant(String entente){
		// Child codes are looked up from the field's stored value (getBdText) under the given
		// entente; the array comes straight from the DAO.
		return BaseCod_added_dataDAO.getInstance().getCodeEnfant(this.getBdText(), entente);
	}
	
	/**
	 * <b>is2FirstUnitIsBase</b>
	 * <p>
	 * Indicates if the 2 first units are included in the base amount.
	 * </p>
	 * @return
	 */
	public boolean is2FirstUnitIsBase(){
		boolean bReturn = true; 
		// The answer depends only on the stored code, not on an entente, unlike the other lookups
		// here.
		bReturn = BaseCod_added_dataDAO.getInstance().is2FirstUnitIsBase(this.getBdText());
		return bReturn;
	}
	/**
	 * <b>isThisRolePossible</b>
	 * <p>
	 * Indicates if the role can be used with this code
	 * </p>
	 * @param role
	 * @param entente
	 * @return
	 */
	public boolean isThisRolePossible(String role, String entente){
		// A role may be allowed for a code under one entente and refused under another, so pass
		// the entente in force for the act.
		return BaseAcroleDAO.getInstance().isThisRolePossible(this.getBdText(), role, entente);
	}
	/**
	 * <b>isModPossible</b>
	 * <p>
	 * Indicates if the modifiers can be used with this code
	 * </p>
	 * @return
	 */
	public boolean isModPossible(String entente){
		// This asks whether the code accepts modifiers at all; isThisModPossible checks one given
		// modifier.
		return BaseAcmodiDAO.getInstance().isModPossible(this.getBdText(),entente);
	}
	
	/**
	 * <b>isThisModPossible</b>
	 * <p>
	 * Is this modifier can be used whith this code?
	 * </p>
	 * @param mod
	 * @return
	 */
	public boolean isThisModPossible(String mod, String entente){
		return BaseAcmodiDAO.getInstance().isThisModPossible(this.getBdText(), mod, entente);
	}
	
	/**
	 * getMaxUnit
	 * 
	 * @param entente
	 * @return
	 */
	public int getMaxUnit(String entente){
		// Maximum units depend on both the code and the entente, so read them again when either
		// changes.
		return BaseCod_added_dataDAO.getInstance().getMaxUnit(getBdText(), entente);
	}
	/**
	 * <b>getHonoraireMax</b>
	 * <p>
	 * Returns the maximum amount for this code associated with maximum amount with modifiers (if any)
	 * </p>
	 * @param entente
	 * @return
	 */
	public double getHonoraireMax(String entente){
		// ------------------------------------------------------------------
		return BaseCod_added_dataDAO.getInstance().getHonoraireMax(this.getBdText(), entente);
		// ------------------------------------------------------------------
	}
}
