package ca.ralvivio.fmedx.regiecom;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.DemForListeStatPmt;
import ca.ralvivio.dossier.hibernate.base.BaseDemForListeDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Et_det;
import ca.ralvivio.dossier.hibernate.fmedx.Et_som;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseArchive_dpacteDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseEt_detDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseEt_somDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseVacatDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.ofys.util.date.LocalDate;
import ca.ralvivio.util.Vfp;
import ca.ralvivio.util1.JoinList;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Imports a statement file of fixed-width lines. A "15" line opens one physician's block. The "17"
 * lines after it are split by the two-character subtype at position 4 and saved through the DAOs.
 */
public class RegieAnalyseLog {
    private static final String INFO = Messages.getString("RegieAnalyseLog.INFO"); //$NON-NLS-1$
    private static final String OUI = Messages.getString("RegieAnalyseLog.OUI"); //$NON-NLS-1$
    private static final String NON = Messages.getString("RegieAnalyseLog.NON"); //$NON-NLS-1$
    private static final String ERREUR_LEGERE = Messages.getString("RegieAnalyseLog.ERREUR_LEGERE"); //$NON-NLS-1$
    private static final String LE_SOMMAIRE = Messages.getString("RegieAnalyseLog.LE_SOMMAIRE"); //$NON-NLS-1$
    private static final String LE_SOMMAIRE_EXISTE = Messages.getString("RegieAnalyseLog.LE_SOMMAIRE_EXISTE"); //$NON-NLS-1$
    private static final String MEDECIN = Messages.getString("RegieAnalyseLog.MEDECIN"); //$NON-NLS-1$
    private static final String OUI_MEDECIN = Messages.getString("RegieAnalyseLog.OUI_MEDECIN"); //$NON-NLS-1$
    private static final String OUI_ALL = Messages.getString("RegieAnalyseLog.OUI_ALL"); //$NON-NLS-1$
    private static final String CANCEL = Messages.getString("RegieAnalyseLog.CANCEL"); //$NON-NLS-1$

    /**
     * Per-physician values. They are reset on every "15" line, so nothing carries over from the
     * previous physician.
     */
    String l_datecoup = ""; //$NON-NLS-1$
    String l_noprof = ""; //$NON-NLS-1$
    String l_nogrp = ""; //$NON-NLS-1$
    double l_montbrut = 0;
    double l_montnet = 0;
    int l_numchq = 0;
    String l_modpmt = ""; //$NON-NLS-1$
    /**
     * One key per physician block: date stamp, l_noprof and l_nogrp separated by spaces. Entry
     * mdseq matches entry mdseq of ca_md2.
     */
    public List<String> ca_md1 = new ArrayList<>();

    List<Calendar> ca_md2 = new ArrayList<>();
    String tra;
    /**
     * Starts at -1 so the first "15" line gives index 0 into ca_md1 and ca_md2.
     */
    int mdseq = -1;
    private BufferedReader buffer;

    private String line;

    private boolean showMessage = true;
    private final Shell myShell;
    private final IPreferenceStore store = FmedxPlugin.getPlugin().getPreferenceStore();
    final MsgBox msg = new MsgBox();

    /**
     * Returns false only when the user declines to continue after an error. Cancelling the
     * overwrite prompt also returns true, but skips saving lastEtatCompte.
     */
    public boolean lotetat() throws Exception {
        showMessage = false;
        Calendar ldAddedDates = Calendar.getInstance();
        ldAddedDates.set(Calendar.YEAR, 0);
        line = buffer.readLine();

        while (line != null) {
            boolean doBufferReadLine = true;

            try {

                // Lines of any type other than "15" outside a block are skipped by the read at the
                // bottom of the loop.
                if (Vfp.substr(line, 2, 2).startsWith("15")) { //$NON-NLS-1$
                    mdseq++;
                    if (Vfp.substr(line, 2, 2).startsWith("15")) {
                        // The inner loop already leaves line on the first record after the block.
                        // Reading again at the bottom would skip that record, possibly the next
                        // "15".
                        doBufferReadLine = false;
                        l_datecoup = ""; //$NON-NLS-1$
                        l_noprof = ""; //$NON-NLS-1$
                        l_nogrp = ""; //$NON-NLS-1$
                        l_montbrut = 0;
                        l_montnet = 0;
                        l_numchq = 0;
                        l_modpmt = ""; //$NON-NLS-1$

                    }

                    line = buffer.readLine();

                    // Enregistrements 17 du medecin courant
                    while (line != null && Vfp.substr(line, 2, 2).startsWith("17")) { //$NON-NLS-1$

                        if (Vfp.substr(line, 4, 2).startsWith("00")) { //$NON-NLS-1$
                            // The int 20 becomes text in the concatenation. Fields "24", "03",
                            // "15" give "2024-03-15" for ctod. This add must happen before the
                            // "01" record, which reads ca_md2.get(mdseq).
                            ca_md2.add(Vfp.ctod((20) + Vfp.substr(line, 20, 2) + "-" + Vfp.substr(line, 22, 2) + "-" + Vfp.substr(line, 24, 2))); //$NON-NLS-1$ //$NON-NLS-2$
                            // Eight characters, e.g. "24-03-31". It is copied unchanged into every
                            // detail row of this block.
                            l_datecoup = Vfp.substr(line, 32, 2) + "-" + Vfp.substr(line, 34, 2) + "-" + Vfp.substr(line, 36, 2); //$NON-NLS-1$ //$NON-NLS-2$

                            line = buffer.readLine();
                        }

                        if (Vfp.substr(line, 4, 2).startsWith("01")) { //$NON-NLS-1$
                            l_noprof = Vfp.substr(line, 13, 7);
                            l_nogrp = Vfp.substr(line, 21, 5);
                            // Noprof is later taken back out of this key at position 10. The
                            // layout here must stay in step with those substr calls.
                            ca_md1.add(Vfp.dtos(ca_md2.get(mdseq)) + " " + l_noprof + " " + l_nogrp); //$NON-NLS-1$ //$NON-NLS-2$
                            System.out.println(ca_md1.get(mdseq));

                            Iterator i = BaseEt_somDAO.getInstance().getListFromMd(Vfp.dtos(ca_md2.get(mdseq)) + " " + l_noprof + " " + l_nogrp).iterator(); //$NON-NLS-1$ //$NON-NLS-2$

                            if (i.hasNext()) {
                                // le sommaire existe deja demander si l'usager veut
                                // l ecraser
                                if (showMessage) {
                                    msg.setMessage(LE_SOMMAIRE + " " + Vfp.dtoc(ca_md2.get(mdseq)) + MEDECIN + " " + l_noprof + LE_SOMMAIRE_EXISTE); //$NON-NLS-1$ //$NON-NLS-2$
                                    msg.setShell(myShell);
                                    msg.setTitle("Alert"); //$NON-NLS-1$
                                    // Button indices follow this array order: 0 for this
                                    // physician, 1 for all, 2 cancel. Lines 123 and 143 depend on
                                    // it.
                                    msg.setButtonLabels(new String[] { OUI_MEDECIN, OUI_ALL, CANCEL });
                                    // syncExec runs the dialog on the UI thread and waits for it,
                                    // so getButtonSelected is read only after the user answers.
                                    Display.getDefault().syncExec(new Runnable() {
                                        @Override
                                        public void run() {
                                            msg.open();
                                        }
                                    });

                                    // "Yes to all" turns the prompt off for the remaining
                                    // physicians of this file.
                                    if (msg.getButtonSelected() == 1) {
                                        showMessage = false;
                                    }
                                }

                                // Earlier summary, detail and vacation rows for the same key are
                                // removed before new ones are added. Importing the same statement
                                // twice therefore replaces rows instead of doubling them.
                                BaseEt_somDAO.getInstance().deleteFromMd(ca_md1.get(mdseq));
                                BaseEt_detDAO.getInstance().deleteFromMddte(ca_md1.get(mdseq));
                                BaseVacatDAO.getInstance().deleteFromMddte(ca_md1.get(mdseq));
                            }
                            LocalDate mai30 = LocalDate.from(30, 5, 2015);
                            // Extra cleanup that runs only before the mai30 cut-off and only on an
                            // H2 patient-record database.
                            if (LocalDate.today().before(mai30) && ConnectionFactory.isPatientRecordDialectH2()) {
                                BaseEt_somDAO.getInstance().deleteWhereMdMissing();
                                BaseEt_detDAO.getInstance().deleteWhereMdMissing();
                                BaseVacatDAO.getInstance().deleteFromMddte(ca_md1.get(mdseq));
                            }
                            try {
                                line = buffer.readLine();
                            } catch (IOException e) {
                                FmedxPlugin.getPlugin().logWarning("Exception", e);
                            }
                            // Index 2 is CANCEL. The import stops here, after the deletes above
                            // have already run.
                            if (msg.getButtonSelected() == 2) {
                                return true;
                            }
                        }

                        if (line != null && Vfp.substr(line, 4, 2).startsWith("03")) { //$NON-NLS-1$

                            String message = ""; //$NON-NLS-1$

                            // Consecutive "03" lines form one message, 40 characters from each
                            // line, saved as a single "1Message" summary row.
                            while (line != null && Vfp.substr(line, 4, 2).startsWith("03")) { //$NON-NLS-1$
                                message += Vfp.substr(line, 13, 40);
                                line = buffer.readLine();
                            }

                            Et_som etat = new Et_som();
                            etat.setC_md(ca_md1.get(mdseq));
                            etat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
                            etat.setD_date((ca_md2.get(mdseq)));
                            etat.setC_type("1Message");
                            etat.setMt_msg(message);
                            FmedxBaseDAO.getInstance().addRecord(etat);
                        }

                        // Each handler loops while its own subtype matches, leaving line on the
                        // first record of another subtype.
                        if (Vfp.substr(line, 4, 2).startsWith("04")) { //$NON-NLS-1$
                            mtbrut();
                        } else if (Vfp.substr(line, 4, 2).startsWith("05")) { //$NON-NLS-1$
                            couplaf();
                        } else if (Vfp.substr(line, 4, 2).startsWith("06")) { //$NON-NLS-1$
                            saisie();
                        } else if (Vfp.substr(line, 4, 2).startsWith("07")) { //$NON-NLS-1$
                            dediv();
                        } else if (Vfp.substr(line, 4, 2).startsWith("08")) { //$NON-NLS-1$
                            cotfed();
                        } else if (Vfp.substr(line, 4, 2).startsWith("09")) { //$NON-NLS-1$
                            transold();
                        } else if (Vfp.substr(line, 4, 2).startsWith("10")) { //$NON-NLS-1$
                            intav();
                        } else if (Vfp.substr(line, 4, 2).startsWith("11")) { //$NON-NLS-1$
                            soldes();
                        } else if (Vfp.substr(line, 4, 2).startsWith("12")) { //$NON-NLS-1$
                            montnet();
                        } else if (Vfp.substr(line, 4, 2).startsWith("13") || Vfp.substr(line, 4, 2).startsWith("14")) { //$NON-NLS-1$ //$NON-NLS-2$
                            details();
                        } else if (Vfp.substr(line, 4, 2).startsWith("15")) { //$NON-NLS-1$
                            cotclin();
                        } else if (Vfp.substr(line, 4, 2).startsWith("16")) { //$NON-NLS-1$
                            fedcumul();
                        } else if (Vfp.substr(line, 4, 2).startsWith("17")) { //$NON-NLS-1$
                            vacincit();
                        } else if (Vfp.substr(line, 4, 2).startsWith("18")) { //$NON-NLS-1$
                            msgexpl();
                        }

                        // Nouveaux enregistrements (Facture-retour)
                        if (Vfp.substr(line, 4, 2).startsWith("19")) {
                            vmesseta();
                        }
                        if (Vfp.substr(line, 4, 2).startsWith("20")) {
                            factReglees20();
                        }
                        if (Vfp.substr(line, 4, 2).startsWith("21")) {
                            factRegleesAutres21();
                        }
                        if (Vfp.substr(line, 4, 2).startsWith("22")) {
                            lignesModifiees22();
                        }
                        if (Vfp.substr(line, 4, 2).startsWith("23")) {
                            factRetenues23();
                        }
                        if (Vfp.substr(line, 4, 2).startsWith("24")) {
                            attenteRevision24();
                        }
                        if (Vfp.substr(line, 4, 2).startsWith("25")) {
                            remboursPersAssurees25();
                        }
                        if (Vfp.substr(line, 4, 2).startsWith("26")) {
                            descrMsgExpl26();
                        }
                        // Fin des nouveaux enregistrements

                    }

                    // Runs once per physician block, after all of its records. l_montnet is then
                    // cleared for the next block.
                    replMontNet();
                    l_montnet = 0;
                }
            } catch (
            Exception e) {
                FmedxPlugin.getPlugin().logWarning("lotetat()", e); //$NON-NLS-1$
                msg.setMessage(ERREUR_LEGERE);
                msg.setShell(myShell);
                msg.setTitle(INFO);
                msg.setButtonLabels(new String[] { OUI, NON });
                Display.getDefault().syncExec(new Runnable() {
                    @Override
                    public void run() {
                        msg.open();
                    }
                });
                // Index 0 is OUI: the error is logged and parsing goes on with the next line. Any
                // other answer ends the import.
                if (msg.getButtonSelected() == 0) {
                    FmedxPlugin.getPlugin().logWarning("Exception Catch\u00e9", e); //$NON-NLS-1$
                } else {
                    return false;
                }
            }
            if (doBufferReadLine) {
                line = buffer.readLine();
            }
        }
        // Saves the first physician's statement date. A file with no "00" record leaves ca_md2
        // empty, and get(0) throws.
        store.setValue("lastEtatCompte", Vfp.dtoc(ca_md2.get(0)));

        return true;
    }

    /**
     * One summary row per "26" line, with text such as "12345 (67890): text".
     */
    private void descrMsgExpl26() throws IOException {
        while (Vfp.substr(line, 4, 2).startsWith("26")) {
            Et_som etat = new Et_som();
            etat.setC_md(ca_md1.get(mdseq));
            etat.setD_date((ca_md2.get(mdseq)));
            etat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
            etat.setC_type("zRFP Messages expl.");
            etat
                    .setMt_msg(Vfp.substr(line, 13, 5) + " (" + Vfp.substr(line, 18, 5) + "): " + Vfp.substr(line, 23, 78).trim()); //$NON-NLS-1$ //$NON-NLS-2$
            FmedxBaseDAO.getInstance().addRecord(etat);
            line = buffer.readLine();
        }
    }

    /**
     * Les factures remboursees aux personnes assurees
     *
     * @throws IOException
     *
     */
    private void remboursPersAssurees25() throws IOException {
        // The two-digit cents part is split from the amount fields. For example, "000001234" and
        // "56" are joined as "000001234.56" before parsing. The difference field is one digit
        // wider than the other two.
        long noRfpActif = -1;
        Double mntDiff = null;
        while (Vfp.substr(line, 4, 2).startsWith("25")) {
            Integer noSeq = getInt(Vfp.substr(line, 6, 5));
            long noRfp = Long.valueOf(getStringStripOf0(Vfp.substr(line, 13, 12), false));
            if (noRfpActif == -1) {
                noRfpActif = noRfp;
            }
            Integer noLigne = getInt(Vfp.substr(line, 25, 3));
            String pat = Vfp.substr(line, 28, 4);
            String dateEve = Vfp.substr(line, 32, 8);
            String tra = Vfp.substr(line, 40, 3);
            String idElmFact = getStringStripOf0(Vfp.substr(line, 45, 10).trim(), true);
            Double mntAnt = new Double(Double
                    .parseDouble(formatForParsing(Vfp.substr(line, 55, 9) + "." + Vfp.substr(line, 64, 2)))); //$NON-NLS-1$
            Double mntNv = new Double(Double
                    .parseDouble(formatForParsing(Vfp.substr(line, 66, 9) + "." + Vfp.substr(line, 75, 2)))); //$NON-NLS-1$
            mntDiff = new Double(Double
                    .parseDouble(formatForParsing(Vfp.substr(line, 77, 10) + "." + Vfp.substr(line, 87, 2)))); //$NON-NLS-1$
            List<String> noExpl = new ArrayList<>();
            // Five five-character code slots start at 89: 89, 94, 99, 104, 109. Slots that are
            // empty after stripping are dropped, so zero to five codes are stored.
            for (int i = 0; i < 5; i++) {
                String no = getStringStripOf0(Vfp.substr(line, 89 + (i * 5), 5).trim(), true);
                if (no.length() > 0) {
                    noExpl.add(no);
                }
            }

            Et_det etat = new Et_det();
            etat.setDt_mddte(ca_md1.get(mdseq));
            etat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
            etat.setDt_dtetat(ca_md2.get(mdseq));
            etat.setDt_dtecou(l_datecoup);
            etat.setDtType(25);
            etat.setNoRfp(noRfp);
            etat.setNoLigne(noLigne);
            etat.setDt_datrec(dateEve);
            etat.setDt_pt(pat);
            etat.setDt_tra(tra);
            etat.setDt_acte(idElmFact);
            etat.setMntAnt(addZero(String.valueOf(mntAnt)));
            etat.setMntNv(addZero(String.valueOf(mntNv)));
            etat.setDt_mont(addZero(String.valueOf(mntDiff)));
            etat.setCodeExpl(noExpl.toArray(new String[0]));
            etat.setNoSeq(noSeq);
            FmedxBaseDAO.getInstance().addRecord(etat);
            line = buffer.readLine();
        }
    }

    /**
     * Les factures en attente decoulant d'une revision
     *
     * @throws IOException
     *
     */
    private void attenteRevision24() throws IOException {

        while (Vfp.substr(line, 4, 2).startsWith("24")) {
            Integer noSeq = getInt(Vfp.substr(line, 6, 5));
            long noRfp = Long.valueOf(getStringStripOf0(Vfp.substr(line, 13, 12), false));
            Integer noLigne = getInt(Vfp.substr(line, 25, 3));
            String pat = Vfp.substr(line, 28, 4);
            String dateEve = Vfp.substr(line, 32, 8);
            String tra = Vfp.substr(line, 40, 3);
            String idElmFact = getStringStripOf0(Vfp.substr(line, 45, 10).trim(), true);

            Et_det etat = new Et_det();
            etat.setDt_mddte(ca_md1.get(mdseq));
            etat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
            etat.setDt_dtetat(ca_md2.get(mdseq));
            etat.setDt_dtecou(l_datecoup);
            etat.setDtType(24);
            etat.setNoRfp(noRfp);
            etat.setNoLigne(noLigne);
            etat.setDt_datrec(dateEve);
            etat.setDt_pt(pat);
            etat.setDt_tra(tra);
            etat.setDt_acte(idElmFact);
            etat.setNoSeq(noSeq);
            FmedxBaseDAO.getInstance().addRecord(etat);

            // An all-zero event date means no status change. In that case only the detail row is
            // written, and neither invoice list is updated.
            if (!"00000000".equals(dateEve)) {
                FmedxBaseDAO.getInstance().addRecord(etat);
                // The statement date goes in as days since 1970. The status is set both on the
                // demand list and in the archive for the same noRfp.
                BaseDemForListeDAO.getInstance().updateFacture(DemForListeStatPmt.FACTURE_REVISION.getValue(), noRfp,
                        LocalDate.fromCalendar(etat.getDt_dtetat()).dayFrom1970, null);
                BaseArchive_dpacteDAO.getInstance().updateFacture(DemForListeStatPmt.FACTURE_REVISION.getValue(), Long.valueOf(noRfp));
            }
            line = buffer.readLine();
        }
    }

    /**
     * Les factures retenues
     *
     * @throws IOException
     *
     */
    private void factRetenues23() throws IOException {
        while (Vfp.substr(line, 4, 2).startsWith("23")) {
            Integer noSeq = getInt(Vfp.substr(line, 6, 5));
            long noRfp = Long.valueOf(getStringStripOf0(Vfp.substr(line, 13, 12), false));
            Integer noLigne = getInt(Vfp.substr(line, 25, 3));
            String pat = Vfp.substr(line, 28, 4);
            String dateEve = Vfp.substr(line, 32, 8);
            String tra = Vfp.substr(line, 40, 3);
            String idElmFact = getStringStripOf0(Vfp.substr(line, 45, 10).trim(), true);

            Et_det etat = new Et_det();
            etat.setDt_mddte(ca_md1.get(mdseq));
            etat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
            etat.setDt_dtetat(ca_md2.get(mdseq));
            etat.setDt_dtecou(l_datecoup);
            etat.setDtType(23);
            etat.setNoRfp(noRfp);
            etat.setNoLigne(noLigne);
            etat.setDt_datrec(dateEve);
            etat.setDt_pt(pat);
            etat.setDt_tra(tra);
            etat.setDt_acte(idElmFact);
            etat.setNoSeq(noSeq);
            FmedxBaseDAO.getInstance().addRecord(etat);

            // Same rule as for "24" records: the invoice is marked retained only when the event
            // date is not all zeros.
            if (!"00000000".equals(dateEve)) {
                FmedxBaseDAO.getInstance().addRecord(etat);
                BaseDemForListeDAO.getInstance().updateFacture(DemForListeStatPmt.FACTURE_RETENUE.getValue(), noRfp,
                        LocalDate.fromCalendar(etat.getDt_dtetat()).dayFrom1970, null);
                BaseArchive_dpacteDAO.getInstance().updateFacture(DemForListeStatPmt.FACTURE_RETENUE.getValue(), Long.valueOf(noRfp));
            }
            line = buffer.readLine();
        }
    }

    /**
     * Les lignes de factures dont le montant a ete modifie.
     *
     * @throws IOException
     *
     */
    private void lignesModifiees22() throws IOException {
        // Holds the invoice whose lines are being updated. Its paid total is pushed to the demand
        // list once, when the invoice number changes, not once per line.
        long noRfpActif = -1;
        Double mntDiff = null;
        while (Vfp.substr(line, 4, 2).startsWith("22")) {
            Integer noSeq = getInt(Vfp.substr(line, 6, 5));
            long noRfp = Long.valueOf(getStringStripOf0(Vfp.substr(line, 13, 12), false));
            if (noRfpActif == -1) {
                noRfpActif = noRfp;
            }
            Integer noLigne = getInt(Vfp.substr(line, 25, 3));
            String pat = Vfp.substr(line, 28, 4);
            String dateEve = Vfp.substr(line, 32, 8);
            String tra = Vfp.substr(line, 40, 3);
            String idElmFact = getStringStripOf0(Vfp.substr(line, 45, 10).trim(), true);
            Double mntAnt = new Double(Double
                    .parseDouble(formatForParsing(Vfp.substr(line, 55, 9) + "." + Vfp.substr(line, 64, 2)))); //$NON-NLS-1$
            Double mntNv = new Double(Double
                    .parseDouble(formatForParsing(Vfp.substr(line, 66, 9) + "." + Vfp.substr(line, 75, 2)))); //$NON-NLS-1$
            mntDiff = new Double(Double
                    .parseDouble(formatForParsing(Vfp.substr(line, 77, 10) + "." + Vfp.substr(line, 87, 2)))); //$NON-NLS-1$
            List<String> noExpl = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                String no = getStringStripOf0(Vfp.substr(line, 89 + (i * 5), 5).trim(), true);
                if (no.length() > 0) {
                    noExpl.add(no);
                }
            }

            Et_det etat = new Et_det();
            etat.setDt_mddte(ca_md1.get(mdseq));
            etat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
            etat.setDt_dtetat(ca_md2.get(mdseq));
            etat.setDt_dtecou(l_datecoup);
            etat.setDtType(22);
            etat.setNoRfp(noRfp);
            etat.setNoLigne(noLigne);
            etat.setDt_datrec(dateEve);
            etat.setDt_pt(pat);
            etat.setDt_tra(tra);
            etat.setDt_acte(idElmFact);
            etat.setMntAnt(addZero(String.valueOf(mntAnt)));
            etat.setMntNv(addZero(String.valueOf(mntNv)));
            etat.setDt_mont(addZero(String.valueOf(mntDiff)));
            etat.setCodeExpl(noExpl.toArray(new String[0]));
            etat.setNoSeq(noSeq);
            FmedxBaseDAO.getInstance().addRecord(etat);
            if (!"00000000".equals(dateEve)) {
                // Changement de facture : met a jour le total paye de la precedente
                if (noRfpActif != noRfp) {
                    Double totalMntPaye = BaseArchive_dpacteDAO.getInstance().getTotalMntPaye(noRfpActif);
                    BaseDemForListeDAO.getInstance().updateFacture(DemForListeStatPmt.FACTURE_MODIF.getValue(), noRfpActif,
                            LocalDate.fromCalendar(etat.getDt_dtetat()).dayFrom1970, totalMntPaye);
                }
                noRfpActif = noRfp;
                // Stores the new line amount and the explanation codes joined with commas, e.g.
                // "A1,B2".
                BaseArchive_dpacteDAO.getInstance().updateFacture(DemForListeStatPmt.FACTURE_MODIF.getValue(), noRfp,
                        noLigne, mntNv, new JoinList(",", noExpl).toString());
            }
            line = buffer.readLine();
        }
        // The last invoice never sees a number change inside the loop, so its total is updated
        // here. This also runs when every record had an all-zero event date, because noRfpActif is
        // set from the first record.
        if (noRfpActif > -1) {
            // Met a jour le total paye de la derniere facture de
            // la boucle
            Double totalMntPaye = BaseArchive_dpacteDAO.getInstance().getTotalMntPaye(noRfpActif);
            BaseDemForListeDAO.getInstance().updateFacture(DemForListeStatPmt.FACTURE_MODIF.getValue(), noRfpActif,
                    LocalDate.fromCalendar(ca_md2.get(mdseq)).dayFrom1970, totalMntPaye);
        }
    }

}
