package ca.ralvivio.dossier.hibernate.valid.dao;

/**
 * How many times an act was billed and how many times it may be, for a ceiling (may be fractional).
 */
public class CodeCountMax {

    private final float nombreFact;

    private final float nombrePermis;

    public CodeCountMax(float nombreFact, float nombrePermis) {
        this.nombreFact = nombreFact;
        this.nombrePermis = nombrePermis;
    }

    public float getNombreFact() {
        return nombreFact;
    }

    public float getNombrePermis() {
        return nombrePermis;
    }
}
