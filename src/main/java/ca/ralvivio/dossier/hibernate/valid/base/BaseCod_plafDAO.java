package ca.ralvivio.dossier.hibernate.valid.base;

import java.util.List;

import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.valid.Cod_plaf;

/**
 * The ceilings on the acts (validdata).
 */
public class BaseCod_plafDAO extends _RootDAO {

    private static final BaseCod_plafDAO instance = new BaseCod_plafDAO();

    public static BaseCod_plafDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    /** The codes with a ceiling of this kind (plafdiff) under an agreement. */
    public List<String> findCodPlafByNoEntenAndPlafdiff(char noEnten, char plafdiff) {
        return find("select distinct c.cod_acte from Cod_plaf c where c.no_enten = ?1 and c.plafdiff = ?2",
                String.valueOf(noEnten), String.valueOf(plafdiff));
    }

    /** The codes with a ceiling for an agreement (a professional's type) and a speciality. */
    public List<String> getListCodePlafonne(String noEnten, String codeSpecialite) {
        return find("select distinct c.cod_acte from Cod_plaf c where c.no_enten = ?1 and c.cod_spec = ?2",
                noEnten, codeSpecialite);
    }

    /** The ceiling on an act for a professional (by type and speciality); null when none. */
    public Cod_plaf getCodePlafonne(String code, Professionnal medecin) {
        if (code == null || medecin == null || medecin.getType() == null || medecin.getSpeciality() == null)
            return null;
        return (Cod_plaf) findFirst("from Cod_plaf c where c.cod_acte = ?1 and c.no_enten = ?2 and c.cod_spec = ?3"
                + " order by c.pkid", code.trim(), medecin.getType().toString(), medecin.getSpeciality().getCode());
    }
}
