/*
 * Wraps one Detail as an entry of Resultat's list; the Detail is final and has no setter.
 */
package ca.ralvivio.ramq2.resultat;

/**
 * An entry of resultat.xml, holding one Detail.
 */
public class ResultatItem {

    private final Detail detail;

    public ResultatItem(Detail detail) {
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }
}
