/*
 * Lets shared code renumber the day lines of any claim kind and attach them to a claim by its key.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

/**
 * A day line of a fixed, hourly or mixed claim (Qt_fix, Qt_hor, Qt_mix); fkidc is the claim's pkidc.
 */
public interface IQtLines {

    Integer getNoligne();

    void setNoligne(Integer noligne);

    void setFkidc(String fkidc);
}
