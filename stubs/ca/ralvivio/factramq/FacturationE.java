// STAND-IN for a type of the maker's billing-import web service (the real one cannot be had here).
package ca.ralvivio.factramq;

/**
 * STAND-IN for the maker's billing-import web-service type: one act of an invoice (code and
 * modifier, as typed on the maker's side).
 */
public class FacturationE {

    private String codeFact;
    private String modFact;

    public String getCodeFact() {
        return codeFact;
    }

    public void setCodeFact(String codeFact) {
        this.codeFact = codeFact;
    }

    public String getModFact() {
        return modFact;
    }

    public void setModFact(String modFact) {
        this.modFact = modFact;
    }
}
