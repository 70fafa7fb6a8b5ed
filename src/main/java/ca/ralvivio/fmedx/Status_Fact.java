/*
 * Maps status codes to a localized description and a background color, using a static table filled
 * once when the class loads. A Status_Fact built from a code copies that code's entry.
 * getAllStatusFact builds one Status_Fact per entry, in ascending code order.
 */
package ca.ralvivio.fmedx;

import ca.ralvivio.dossier.lib.LibPlugin;

import java.util.Iterator;
import java.util.TreeMap;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public class Status_Fact {

    private static final String S0 = Messages
            .getString("Status_Fact.NON_ENVOYE_OU_NON_RECU"); //$NON-NLS-1$

    private static final String S1 = Messages
            .getString("Status_Fact.RECU_ET_PAYE"); //$NON-NLS-1$

    private static final String S2 = Messages
            .getString("Status_Fact.PAYE_PLUS_QUE_DEMANDE"); //$NON-NLS-1$

    private static final String S3 = Messages
            .getString("Status_Fact.PAYE_MOINS_QUE_DEMANDE"); //$NON-NLS-1$

    private static final String S4 = Messages
            .getString("Status_Fact.PAYE_MAIS_EN_REVISION"); //$NON-NLS-1$

    private static final String S5 = Messages
            .getString("Status_Fact.NON_PAYE_MAIS_EN_REVISION"); //$NON-NLS-1$

    private static final String S6 = Messages
            .getString("Status_Fact.REFUSE_A_LETAT_DE_COMPTE"); //$NON-NLS-1$

    private static final String S7 = Messages
            .getString("Status_Fact.MONTANT_DIFFERENT_A_VERIFIER"); //$NON-NLS-1$

    private static final String S8 = Messages
            .getString("Status_Fact.DP_IMPORTEE__PAS_DINFO"); //$NON-NLS-1$

    private static final String S9 = Messages
            .getString("Status_Fact.CAS_SPECIAL"); //$NON-NLS-1$

    private static final String S10 = Messages
            .getString("Status_Fact.REFUSE_AU_FICHIER_DERREUR"); //$NON-NLS-1$

    private static final String S20 = Messages
            .getString("Status_Fact.DP_REFACTUREE"); //$NON-NLS-1$

    private static final String S30 = Messages
            .getString("Status_Fact.DP_IGNOREE"); //$NON-NLS-1$

    /**
     * Colors come from the plugin's shared color lookup. C6 and C10 use the same RGB, so codes 6
     * and 10 get the same color.
     */
    private static final Color C0 = LibPlugin.getDefault().getColor(
            new RGB(250, 255, 150));

    private static final Color C1 = LibPlugin.getDefault().getColor(
            new RGB(200, 255, 200));

    private static final Color C2 = LibPlugin.getDefault().getColor(
            new RGB(150, 150, 255));

    private static final Color C3 = LibPlugin.getDefault().getColor(
            new RGB(250, 200, 100));

    private static final Color C4 = LibPlugin.getDefault().getColor(
            new RGB(215, 165, 255));

    private static final Color C5 = LibPlugin.getDefault().getColor(
            new RGB(255, 155, 185));

    private static final Color C6 = LibPlugin.getDefault().getColor(
            new RGB(255, 125, 130));

    private static final Color C7 = LibPlugin.getDefault().getColor(
            new RGB(125, 255, 255));

    private static final Color C9 = LibPlugin.getDefault().getColor(
            new RGB(220, 220, 220));

    private static final Color C10 = LibPlugin.getDefault().getColor(
            new RGB(255, 125, 130));

    /**
     * Keyed by Integer code; each value is an array of code, description and color. The TreeMap
     * keeps the keys sorted, which fixes the order returned by getAllStatusFact. Codes 0 to 10, 20
     * and 30 are defined, 13 in all, and codes 8, 20 and 30 have a null color.
     */
    private static TreeMap statusList = new TreeMap();

    static {
        statusList.put(new Integer(0), new Object[] {
                new Integer(0), S0, C0});

        statusList.put(new Integer(1), new Object[] {
                new Integer(1), S1, C1});

        statusList.put(new Integer(2), new Object[] {
                new Integer(2), S2, C2});

        statusList.put(new Integer(3), new Object[] {
                new Integer(3), S3, C3});

        statusList.put(new Integer(4), new Object[] {
                new Integer(4), S4, C4});

        statusList.put(new Integer(5), new Object[] {
                new Integer(5), S5, C5});

        statusList.put(new Integer(6), new Object[] {
                new Integer(6), S6, C6});

        statusList.put(new Integer(7), new Object[] {
                new Integer(7), S7, C7});

        // 8 Pas de couleur
        statusList.put(new Integer(8), new Object[] {
                new Integer(8), S8, null});

        statusList.put(new Integer(9), new Object[] {
                new Integer(9), S9, C9});

        statusList.put(new Integer(10), new Object[] {
                new Integer(10), S10, C10});
        
        // 20 et 30 Pas de couleur
        statusList.put(new Integer(20), new Object[] {
                new Integer(20), S20, null});
        
        statusList.put(new Integer(30), new Object[] {
                new Integer(30), S30, null});
        
    }

    private Color color;

    private int status;

    private String description;

    /**
     * Looks the code up in the table. For example, 3 gives code 3, its description and C3.
     */
    public Status_Fact(int status) {
        Object item[] = (Object[]) statusList.get(new Integer(status));
        if (item != null) {
            this.status = ((Integer) item[0]).intValue();
            this.description = (String) item[1];
            this.color = (Color) item[2];
        } else {
            // An unknown code such as 11 or -5 gives status -1 with a null description and color,
            // so getStatus returns -1 for it.
            this.status = -1;
        }
    }

    /**
     * Returns 13 entries ordered 0, 1, ..., 10, 20, 30, each a new Status_Fact rebuilt through the
     * constructor.
     */
    public static Status_Fact[] getAllStatusFact() {
        Iterator i = statusList.values().iterator();
        int j = 0;
        Status_Fact[] status = new Status_Fact[statusList.size()];

        while (i.hasNext()) {
            Object[] item = (Object[]) i.next();
            // No value in the table is null, so j reaches the array length and no slot is left
            // empty.
            if (item != null) {
                status[j] = new Status_Fact(((Integer) item[0]).intValue());
                j++;
            }
        }

        return status;
    }

    public Color getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {

        return status;
    }

}
