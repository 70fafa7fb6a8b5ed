package ca.ralvivio.fmedx.editor;

import static ca.ralvivio.fmedx.editor.ScreenHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import ca.ralvivio.dossier.hibernate.BilledProfessionnal;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.ProfessionnalFacturation;
import ca.ralvivio.dossier.hibernate.Speciality;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_fix;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_hor;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_mix;
import ca.ralvivio.dossier.hibernate.fmedx.Qt_hor;
import ca.ralvivio.dossier.hibernate.fmedx.Signataires;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseConfig_dataDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.actions.TextCopyAction;
import ca.ralvivio.fmedx.actions.TextCutAction;
import ca.ralvivio.fmedx.control.dpacte.DpActePage1Control;
import ca.ralvivio.fmedx.control.dpacte.MainDpActeControl;
import ca.ralvivio.fmedx.control.dpautre.MainDpControl;
import ca.ralvivio.fmedx.editor.editorInput.DpRmxEi;
import ca.ralvivio.fmedx.editor.editorInput.DpVacEi;
import ca.ralvivio.fmedx.editor.editorInput.DpacteEi;
import ca.ralvivio.fmedx.editor.editorInput.DpfixEi;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;

/**
 * The four claim screens, typed into as a user does (key events posted to the display, Xvfb when
 * headless): a claim of two lines in a new lot, saved, listed and read back with its fee or hours,
 * after one mistake refused with the screen's message; a claim of days deleted with its lines. The physician
 * holds a billing seat.
 */
class ClaimScreensTest {

    static final String TAB = "\t";

    @BeforeAll
    static void start() throws Exception {
        program("claims");
        // what the running program gives the screens: the plug-in's bundle (its version goes into
        // the claims checked) and, from FmedxPlugin.start(), an icon for each key
        Field bundle = Plugin.class.getDeclaredField("bundle");
        bundle.setAccessible(true);
        bundle.set(FmedxPlugin.getDefault(), Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
                (proxy, method, args) -> method.getName().equals("getHeaders") ? new Hashtable<String, String>(Map.of("Bundle-Version", "1.0.0"))
                        : method.getName().equals("getSymbolicName") ? "ca.ralvivio.fmedx" : null));
        for (Field f : FmedxPlugin.class.getFields())
            if (f.getName().startsWith("GIF_") && FmedxPlugin.image.get((String) f.get(null)) == null)
                FmedxPlugin.image.put((String) f.get(null), new Image(display, 16, 16));
        // and the agency of the claims sent (checked on each save), as start() reads it
        FmedxPlugin.setTipiid(BaseConfig_dataDAO.getInstance().getTipiid().trim());
        Speciality omni = new Speciality();
        omni.setCode("00");
        dao.save(omni);
        Person person = new Person();
        person.setFirstName("Jean");
        person.setLastName("Tremblay");
        ProfessionnalFacturation billing = new ProfessionnalFacturation();
        billing.setNoGroup("00000");
        Professionnal md = new Professionnal();
        md.setCode("1234567");
        md.setType(Integer.valueOf(1));
        md.setDxobl(Integer.valueOf(0));
        md.setSpeciality(omni);
        md.setPerson(person);
        md.setProfessionnalFacturation(billing);
        dao.save(md);
        BilledProfessionnal seat = new BilledProfessionnal();
        seat.setProfessionnal(md);
        dao.save(seat);
        DepartmentFacturation cabinet = new DepartmentFacturation();
        cabinet.setCode("99999");
        cabinet.setCompleteName("Clinique du Parc");
        cabinet.setTypeDepartment("C");
        dao.save(cabinet);
        Signataires signataire = new Signataires();
        signataire.setNom("Roy Marie");
        dao.save(signataire);
    }

    @AfterAll
    static void stop() {
        close();
    }

    @Test
    void aFeeForServiceClaimOfTwoActs() throws Exception {
        EditorInput in = (EditorInput) DpacteEi.getInput();
        FmedxDpacteEditor ed = open(new FmedxDpacteEditor(), in);
        ed.getSite().getShell().open();
        answerNextBox("Oui"); // the new lot's first claim
        assertTrue(ed.lotNouveau());
        DpActePage1Control p = ((MainDpActeControl) ed.getDataEditor().baseControl).dpActePage1;
        typeIn(p.infoGeneral.txtProf.getCText(), "1234567");
        typeIn(p.infoGeneral.txtEtablissement.getCText(), "99999");
        // leaving the field: "y retourner" would bring the focus back before the Tab is typed. When
        // the field is checked before the Tab has moved the focus, the box takes the focus from it
        // and the check (and its box) comes once more.
        answerNextBox("D'accord, mais je sors du champ");
        answerNextBox("D'accord, mais je sors du champ");
        // a stored patient put in the form brings his card's expiry, a valid one
        Patient known = new Patient();
        known.setPerson(new Person());
        known.setHealthInsuranceNumber("ROYM60010112");
        known.setExpirationCAM("2712");
        known.save();
        p.patientActe.setPatient(known);
        assertEquals("2712", p.patientActe.txtExpNam.getBdText());
        assertTrue(p.patientActe.txtExpNam.isDataValid());
        p.patientActe.setPatient((Patient) null);
        typeIn(p.patientActe.txtNam.getMyText(), "TREJ50013212" + TAB);
        assertTrue(last().contains("Le numéro d'assurance maladie n'est pas valide : La date de naissance n'est pas valide."), last());
        p.patientActe.txtNam.getMyText().setText("");
        typeIn(p.patientActe.txtNam.getMyText(), "TREJ50010112" + TAB);
        typeIn(p.actes.line1.date.getMyText(), "20240313" + TAB);
        typeIn(p.actes.line1.code.getMyText(), "00020" + TAB);
        // Ctrl+S in an act date, Ctrl let go before S as xdotool does: the window's save, no letter of the date
        Text date2 = p.actes.line2.date.getMyText();
        typeIn(date2, "");
        String before = date2.getText();
        for (int k : new int[] { SWT.CTRL, 's', -SWT.CTRL, -'s' }) {
            Event e = new Event();
            e.type = k > 0 ? SWT.KeyDown : SWT.KeyUp;
            e.keyCode = Math.abs(k);
            e.character = Math.abs(k) == 's' ? 's' : 0;
            display.post(e);
        }
        spin(300);
        assertEquals(before, date2.getText());
        // Actions > Copier le texte copies the form's field that has the focus (the workbench gives the
        // delegates their actions)
        Action copy = new Action() {
        };
        new TextCutAction().init(new Action() {
        });
        new TextCopyAction().init(copy);
        typeIn(p.actes.line1.date.getMyText(), "");
        new TextCopyAction().run(copy);
        assertEquals("2024-03-13", new Clipboard(display).getContents(TextTransfer.getInstance()));
        typeIn(p.actes.line2.date.getMyText(), "20240313" + TAB);
        typeIn(p.actes.line2.code.getMyText(), "01605" + TAB);
        assertTrue(ed.save());

        assertEquals(1, ed.getDataTable().getItemCount());
        Dpacte saved = (Dpacte) dao.findFirst("from Dpacte where nam = ?1", "TREJ50010112");
        assertEquals(25.50, saved.getDp_honA1(), 0.001); // examen ordinaire
        assertEquals(35.00, saved.getDp_honA2(), 0.001); // suture simple
        assertEquals(60.50, saved.getDp_hontot(), 0.001);
    }

    @Test
    void aFixedFeeClaimOfTwoDays() throws Exception {
        // the total counts the last hours cell, still being typed when the claim is saved
        FmedxDpfixEditor ed = new FmedxDpfixEditor();
        deleteWithItsLines(ed, claimOfTwoDays((EditorInput) DpfixEi.getInput(), ed, 6, "DpfixEi", Ent_fix.class,
                TAB, TAB, TAB, TAB, TAB, "002001", TAB, "01", TAB, "2.5", TAB, "002001", TAB, "01", TAB, "1"));
    }

    @Test
    void aMixedRemunerationClaimOfTwoDays() throws Exception {
        FmedxDprmxEditor ed = new FmedxDprmxEditor();
        List<?> lines = claimOfTwoDays((EditorInput) DpRmxEi.getInput(), ed, 4, "DpRmxEi", Ent_mix.class,
                TAB, TAB, TAB, "002001", TAB, "01", TAB, "3.5", TAB);
        // the saved claim's second day: 4 more hours, then Tab to its per diem (filled with 1.0),
        // the last cell, still being edited when saved: the total counts it
        ed.setActiveItem(1);
        ed.selectCell(0, 12, 0, 4, -1);
        typeIn(display.getFocusControl(), "4" + TAB);
        assertTrue(ed.save());
        assertEquals(1.0, ((Ent_mix) dao.findFirst("from Ent_mix where noprof = ?1", "1234567")).getTotal_pd(), 0.001);
        deleteWithItsLines(ed, lines);
    }

    @Test
    void aSessionalClaimOfTwoDays() throws Exception {
        // Tab through the empty code 2 to the next day's date, which takes nothing from the line above
        FmedxDpvacatEditor ed = new FmedxDpvacatEditor();
        List<?> lines = claimOfTwoDays((EditorInput) DpVacEi.getInput(), ed, 7, "DpVacEi", Ent_hor.class,
                TAB, TAB, TAB, TAB, TAB, TAB, "002001", TAB, "01", TAB, "3.5", TAB, TAB);
        assertEquals("TH", ((Qt_hor) lines.get(1)).getMod_rem());
        // the signature date retyped after a click held as a hand does: its release moved the caret
        Text date = ((MainDpControl) ed.getDataEditor().baseControl).signataire.txtDate.getMyText();
        display.setCursorLocation(date.toDisplay(date.getSize().x / 2, date.getSize().y / 2));
        spin(300);
        for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
            Event click = new Event();
            click.type = type;
            click.button = 1;
            display.post(click);
            spin(200);
        }
        display.setCursorLocation(display.getBounds().width - 1, display.getBounds().height - 1);
        typeIn(date, "20240318" + TAB);
        assertTrue(ed.save());
        assertEquals(18, ((Ent_hor) dao.findFirst("from Ent_hor where noprof = ?1", "1234567")).getDate_sign().get(java.util.Calendar.DAY_OF_MONTH));
        deleteWithItsLines(ed, lines);
    }

    /**
     * A claim of two days (the 11th and 12th) in a new lot of the week of 2024-03-10, each day's
     * cells after its date typed as given; saved first without its signature date (refused), then
     * with it. posFirstCode: the column of the first code. Returns the saved claim's lines.
     */
    private static List<?> claimOfTwoDays(EditorInput in, FmedxDpEditor ed, int posFirstCode, String ei, Class<?> claim,
            String... day)
            throws Exception {
        open(ed, in).getSite().getShell().open();
        assertTrue(ed.lotNouveau());
        MainDpControl p = (MainDpControl) ed.getDataEditor().baseControl;
        typeIn(p.infoGeneral.txtProf.getCText(), "1234567");
        typeIn(p.infoGeneral.txtEtablissement.getCText(), "99999");
        typeIn(p.periodes.txtDateDebut.getMyText(), "20240311" + TAB);
        assertEquals("2024-03-10", p.periodes.txtDateDebut.getText(), "the period starts on the Sunday");
        p.signataire.cmbSignataire.select(0);
        p.signataire.cmbSignataire.notifyListeners(SWT.Selection, new Event());
        for (int row = 0; row < 2; row++) {
            ed.setActiveItem(row);
            ed.selectCell(0, 1, 0, posFirstCode, -1);
            typeIn(display.getFocusControl(), "1" + (row + 1)); // the day, of the default month
            for (String keys : day)
                typeIn(display.getFocusControl(), keys);
        }
        answerNextBox("OK");
        assertFalse(ed.save());
        assertTrue(last().contains(Messages.getString(ei + ".DATE_DE_SIGNATURE_ABSENTE")), last());
        typeIn(p.signataire.txtDate.getMyText(), "20240317" + TAB);
        answerNextBox("OK");
        assertTrue(ed.save());

        assertEquals(1, ed.getDataTable().getItemCount());
        Object saved = dao.findFirst("from " + claim.getSimpleName() + " where noprof = ?1", "1234567");
        assertEquals("Roy Marie", claim.getMethod("getSignataire").invoke(saved));
        assertEquals(7.0, (Double) claim.getMethod("getTotal_hres").invoke(saved), 0.001);
        List<?> lines = (List<?>) claim.getMethod("get" + claim.getSimpleName().replace("Ent", "Qt") + "s").invoke(saved);
        assertEquals(2, lines.size());
        assertEquals(12, ((java.util.Calendar) lines.get(1).getClass().getMethod("getDate_").invoke(lines.get(1))).get(java.util.Calendar.DAY_OF_MONTH));
        return lines;
    }

    /** Actions > Effacer: the claim goes with its lines. */
    private static void deleteWithItsLines(FmedxDpEditor ed, List<?> lines) {
        answerNextBox(IDialogConstants.YES_LABEL.replace("&", ""));
        assertTrue(ed.delete());
        assertEquals(0, dao.findAll(lines.get(0).getClass()).size());
    }

    private static String last() {
        return boxes.isEmpty() ? "" : boxes.get(boxes.size() - 1);
    }
}
