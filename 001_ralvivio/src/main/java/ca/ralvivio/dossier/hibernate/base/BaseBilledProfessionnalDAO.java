package ca.ralvivio.dossier.hibernate.base;

public class BaseBilledProfessionnalDAO extends _RootDAO {

    private static final BaseBilledProfessionnalDAO instance = new BaseBilledProfessionnalDAO();

    public static BaseBilledProfessionnalDAO getInstance() {
        return instance;
    }
}
