/*
 * Builds the patient section of the claim form on a real SWT shell, loads a saved patient into it,
 * edits the fields, and saves. The test then reads the patient back to check what was stored. The
 * main and validdata databases are in-memory H2, and fmedx.home points to a fresh temporary
 * directory. All three are set before any session factory is built and cleared after the factories
 * are closed. A professional whose number is not found must leave the family doctor unchanged.
 */
package ca.ralvivio.dossier.person.ui.patient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.Address;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base.BaseAddressDAO;
import ca.ralvivio.dossier.hibernate.base.BasePatientDAO;
import ca.ralvivio.dossier.hibernate.base._RootDAO;

import java.nio.file.Files;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The patient section of the fee-for-service claim form, built as DpActePage1Control builds it,
 * under a display (Xvfb when headless), on an in-memory database.
 */
class PatientAdvanceControlTest {

    /**
     * An empty anonymous subclass gives a plain _RootDAO instance for saving the entities the test
     * builds.
     */
    private static final _RootDAO dao = new _RootDAO() {
    };

    @BeforeAll
    static void database() throws Exception {
        // Each run gets a fresh temporary home directory, given with a trailing separator, so the
        // run does not read or leave files in a real home.
        System.setProperty("fmedx.home", Files.createTempDirectory("fmedx-home") + "/");
        System.setProperty("fmedx.db.url", "jdbc:h2:mem:patientadvance;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        System.setProperty("fmedx.validdata.url", "jdbc:h2:mem:patientadvancevalid;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
    }

    @AfterAll
    static void close() {
        _RootDAO.closeSessionFactories();
        System.clearProperty("fmedx.db.url");
        System.clearProperty("fmedx.validdata.url");
        System.clearProperty("fmedx.home");
    }

    /**
     * Saves a professional with a person whose first name is always "Marie", so the label is
     * expected to read "Marie " followed by the last name.
     */
    private static Professionnal professional(String code, String lastName) {
        Person person = new Person();
        person.setFirstName("Marie");
        person.setLastName(lastName);
        Professionnal p = new Professionnal();
        p.setCode(code);
        p.setPerson(person);
        dao.save(p);
        return p;
    }

    @Test
    void thePatientsAddressAndFamilyDoctorAreShownAndTheChangesSaved() {
        Person person = new Person();
        person.setLastName("Tremblay");
        Patient patient = new Patient();
        patient.setPerson(person);
        patient.setHealthInsuranceNumber("TREJ55512311");
        patient.setTreatingProfessionnal(professional("1000001", "Roy"));
        patient.save();
        Address address = new Address();
        address.setPerson(person);
        address.setStreet("12 rue King");
        dao.save(address);
        // A second professional is saved so that typing its number later finds someone to switch
        // the family doctor to.
        professional("1000002", "Bouchard");

        Shell shell = new Shell(Display.getDefault());
        FormToolkit toolkit = new FormToolkit(shell.getDisplay());
        try {
            Section section = new Section(shell, Section.TWISTIE);
            // The section is the control's parent and then gets the control as its client, the
            // same order the claim form uses.
            PatientAdvanceControl control = new PatientAdvanceControl(section, toolkit, BasePatientAdvanceControl.CONTEXT.DPACTE);
            section.setClient(control);

            // The patient is read back by NAM so the control shows the stored state, address and
            // family doctor included.
            control.setCurrentPatient(BasePatientDAO.getInstance().findByHealthInsuranceNumber("TREJ55512311"));
            assertEquals("12 rue King", control.txtAdresse.getText());
            assertEquals("1000001", control.txtMdFamille.getText());
            assertEquals("Marie Roy", control.lblMdFamille.getText());
            // Loading a patient must not count as a change; otherwise every load would ask to be
            // saved.
            assertFalse(control.patientDirty);

            control.txtVille.setText("Sherbrooke");
            // The postal code is typed in lower case with a space; the saved value is expected as
            // "J1H1A1", and the typed city name is stored as a City with that name.
            control.txtCodePostal.setText("j1h 1a1");
            control.txtMdFamille.setText("1000002");
            assertTrue(control.patientDirty);
            // Saving writes the edits and clears the dirty flag, so a second save with no edits
            // has nothing to write.
            control.doSavePatient();
            assertFalse(control.patientDirty);

            Patient saved = BasePatientDAO.getInstance().findByHealthInsuranceNumber("TREJ55512311");
            assertEquals("Bouchard", saved.getTreatingProfessionnal().getPerson().getLastName());
            Address savedAddress = BaseAddressDAO.getInstance().findFirstAddress(saved.getPerson());
            assertEquals("J1H1A1", savedAddress.getPostalCode());
            assertEquals("Sherbrooke", savedAddress.getCity().getName());

            // a number that is no professional's leaves the family doctor as it was
            control.setCurrentPatient(saved);
            control.txtMdFamille.setText("9999999");
            // An unknown number shows "Numéro inconnu" in the label, and the save that follows
            // keeps "1000002" as the family doctor.
            assertEquals("Num\u00e9ro inconnu", control.lblMdFamille.getText());
            control.doSavePatient();
            assertEquals("1000002", BasePatientDAO.getInstance().findByHealthInsuranceNumber("TREJ55512311")
                    .getTreatingProfessionnal().getCode());
        } finally {
            // The toolkit and shell are disposed in finally, so a failed assertion does not leave
            // widgets open for the next test.
            toolkit.dispose();
            shell.dispose();
        }
    }
}
