package ca.ralvivio.dossier.hibernate.valid.base;

import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.valid.Secteur;

/**
 * The sectors of activity of the time sheets (validdata).
 */
public class BaseSecteurDAO extends _RootDAO {

    private static final BaseSecteurDAO instance = new BaseSecteurDAO();

    public static BaseSecteurDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    /** The sector of this code (a list of one, or empty). */
    public List<Secteur> getListFromSecteur(String secteur) {
        return find("from Secteur s where s.secteur = ?1", secteur);
    }
}
