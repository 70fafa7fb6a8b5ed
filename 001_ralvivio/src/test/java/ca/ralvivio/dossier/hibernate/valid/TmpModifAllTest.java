package ca.ralvivio.dossier.hibernate.valid;

import org.junit.jupiter.api.Test;
import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseModif_allDAO;

class TmpModifAllTest {
    @Test
    void t() {
        System.setProperty("fmedx.validdata.url", "jdbc:h2:mem:tmpmodifall;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        for (Object o : BaseModif_allDAO.getInstance().find("from Modif_all m order by m.cle")) {
            Modif_all m = (Modif_all) o;
            System.out.println("ROW " + m.getCle() + " " + m.getModif() + " " + m.getLesmod() + " " + m.getMo_maj() + " " + m.getMultiple());
        }
        System.out.println("ROWS " + BaseModif_allDAO.getInstance().find("select count(*) from Modif_all m where m.multiple = 1"));
        _RootDAO.closeSessionFactories();
    }
}
