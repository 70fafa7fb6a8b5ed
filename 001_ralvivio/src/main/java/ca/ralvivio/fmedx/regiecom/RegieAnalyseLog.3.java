package ca.ralvivio.fmedx.regiecom;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.fmedx.Cur_ert;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.ValidNoProfNam;
import ca.ralvivio.util.Vfp;

import java.io.BufferedReader;
import java.util.Calendar;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Turns an error log into Fich_err display entries and Cur_ert error records. Labels come from
 * Messages, so they follow the resource bundle.
 */
public class RegieAnalyseLog {
    private static final String PREVALIDATION = Messages.getString("RegieAnalyseLog.PREVALIDATION");
    private static final String REGLEMENTS = Messages.getString("RegieAnalyseLog.REGLEMENTS");
    private static final String PROF = Messages.getString("RegieAnalyseLog.PROF");
    private static final String NO_DP = Messages.getString("RegieAnalyseLog.NO_DP");
    private static final String CODE_ACTE = Messages.getString("RegieAnalyseLog.CODE_ACTE");
    private static final String MESSAGE = Messages.getString("RegieAnalyseLog.MESSAGE");
    private static final String ACTION = Messages.getString("RegieAnalyseLog.ACTION");
    private static final String SOMMAIRE = Messages.getString("RegieAnalyseLog.SOMMAIRE");

    private static final String NO_DATT = Messages.getString("RegieAnalyseLog.NO_DATT");
    private static final String DP_VALIDES = Messages.getString("RegieAnalyseLog.DP_VALIDES");
    private static final String DP_REFUSEES = Messages.getString("RegieAnalyseLog.DP_REFUSEES");
    private static final String DP_ANNULEES = Messages.getString("RegieAnalyseLog.DP_ANNULEES");
    private static final String CODE = Messages.getString("RegieAnalyseLog.CODE");

    private static final String FIN_DE_LOT = Messages.getString("RegieAnalyseLog.FIN_DE_LOT");
    private static final String NB_DERR = Messages.getString("RegieAnalyseLog.NB_DERR");
    private static final String DP_SOUMISES = Messages.getString("RegieAnalyseLog.DP_SOUMISES");
    private static final String VALIDES = Messages.getString("RegieAnalyseLog.VALIDES");
    private static final String REFUSEES = Messages.getString("RegieAnalyseLog.REFUSEES");
    private static final String ANNULEES = Messages.getString("RegieAnalyseLog.ANNULEES");
    private static final String FIN_DE_LOT_DERREURS = Messages.getString("RegieAnalyseLog.FIN_DE_LOT_DERREURS");
    private static final String ATTESTATION = Messages.getString("RegieAnalyseLog.ATTESTATION");
    private static final String NOMBRE_DERREURS = Messages.getString("RegieAnalyseLog.NOMBRE_DERREURS");
    private static final String HON_FORF__TARIF_HOR = Messages.getString("RegieAnalyseLog.HON_FORF__TARIF_HOR");
    private static final String HON_FIXES__SALARIAT = Messages.getString("RegieAnalyseLog.HON_FIXES__SALARIAT");
    private static final String FEUILLE_DACTIVITE = Messages.getString("RegieAnalyseLog.FEUILLE_DACTIVITE");
    private static final String REMUNERATION_MIXTE = Messages.getString("RegieAnalyseLog.REMUNERATION_MIXTE");
    private static final String ENTETE_DE_LOTS_DERREURS = Messages.getString("RegieAnalyseLog.ENTETE_DE_LOTS_DERREURS");
    private static final String DATE_DE_LENVOI_DES_DP = Messages.getString("RegieAnalyseLog.DATE_DE_LENVOI_DES_DP");
    private static final String DATE_DE_CREATION_DU_LOT_DERREURS = Messages.getString("RegieAnalyseLog.DATE_DE_CREATION_DU_LOT_DERREURS");
    private static final String ERREUR_PREVALIDATION = Messages.getString("RegieAnalyseLog.ERREUR_PREVALIDATION");
    private static final String CODE_DERREUR = Messages.getString("RegieAnalyseLog.CODE_DERREUR");
    private static final String NOMBRE_TOTAL_DHEURES_FACTUREES = Messages.getString("RegieAnalyseLog.NOMBRE_TOTAL_DHEURES_FACTUREES");
    private static final String FIN_DE_LOT_PREVALIDATION = Messages.getString("RegieAnalyseLog.FIN_DE_LOT_PREVALIDATION");

    private static final String ERREUR = Messages.getString(Messages.getString("RegieAnalyseLog.55")); //$NON-NLS-1$
    private static final String ERREUR_TRANS = Messages.getString("RegieAnalyseLog.ERREUR_TRANS");
    private static final String ERREUR_LOT = Messages.getString("RegieAnalyseLog.ERREUR_LOT");

    private static final String INFO = Messages.getString("RegieAnalyseLog.INFO");

    private static final String OUI = Messages.getString("RegieAnalyseLog.OUI");

    private static final String NON = Messages.getString("RegieAnalyseLog.NON");

    private static final String ERREUR_LEGERE = Messages.getString("RegieAnalyseLog.ERREUR_LEGERE");
    /**
     * Taken once per instance, so every entry of a run shares this moment. It is also the value
     * loterr saves as lastError.
     */
    Calendar dlTimeCreat = Calendar.getInstance();

    /**
     * Must be open before loterr is called, which reads it to the end.
     */
    private BufferedReader buffer;
    private String line;
    private final Shell myShell;



    private final IPreferenceStore store = FmedxPlugin.getPlugin()
        .getPreferenceStore();

    /**
     * One dialog is reused for every recoverable error of a run.
     */
    final MsgBox msg = new MsgBox();

    /**
     * Reads the error batches from the log and records their entries.
     *
     * @return false if the user chose to stop after an error, true otherwise
     * @throws Exception
     */
    public boolean loterr() throws Exception {
        // lcAttest holds the attestation of the batch being read and also serves as the guard of
        // the inner loops.
        String lcAttest, lcNce;
        lcAttest = null;
        lcNce = null;

        // The first line is read here. Every later line is read either inside a batch loop or at
        // the bottom of the outer loop.
        line = buffer.readLine();
        String     l_action = "", l_typerr = "";
        System.out.println(line);
        while (line != null) {
            try {
                // The record type is read from Vfp.substr(line, 2, 2). In this family the units
                // digit gives the record kind: 1 header, 5 detail, 6 summary, 7 error, 8 trailer.
                // The tens digit 2 marks prevalidation and 3 marks règlements.
                if (Vfp.substr(line, 2, 2).startsWith("21")  //$NON-NLS-1$
                        || Vfp.substr(line, 2, 2).startsWith("31")) { //$NON-NLS-1$
                    lcAttest = Vfp.substr(line, 4, 7);
                    // The inner loop runs while the attestation field of the current line matches
                    // lcAttest. The trailer ends it by replacing lcAttest with a marker.
                    while (lcAttest.startsWith(Vfp.substr(line, 4, 7))) {
                        // cTypeMessage is reset on every pass, so details and the trailer get the
                        // batch type only when they are read in the same pass as their header.
                        String cNoprof7,  cMsgErr = null, cTypeMessage = ""; //$NON-NLS-1$

                        if (Vfp.substr(line, 2, 2).startsWith("21") //$NON-NLS-1$
                        || Vfp.substr(line, 2, 2).startsWith("31")) { //$NON-NLS-1$
                            // An entry with an empty message goes ahead of each header.
                            Fich_err    erreur = new Fich_err();
                            erreur.setErrmsg(""); //$NON-NLS-1$
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            cTypeMessage = Vfp.substr(line, 2, 2).startsWith("21") ? PREVALIDATION //$NON-NLS-1$
                                    : REGLEMENTS;
                            erreur = new Fich_err();
                            erreur.setErrmsg(
                                    ENTETE_DE_LOTS_DERREURS + cTypeMessage
                                    + ATTESTATION
                                        + Vfp.substr(line, 4, 7));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            erreur = new Fich_err();
                            // The send date is built by Vfp.invJul from a 2-character field and a
                            // 3-character field.
                            erreur.setErrmsg(DATE_DE_LENVOI_DES_DP
                                + Vfp.invJul(
                                    Vfp.substr(line, 11, 2),
                                    Vfp.substr(line, 13, 3)));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            // The header is consumed here, so the detail loop starts on the next
                            // line.
                            line = buffer.readLine();
                        }

                        // Detail lines share their layout: attestation at 4, DP number at 18,
                        // message at 30 over 62 characters, error code at 92 and action at 95.
                        while (line != null
                                && (Vfp.substr(line, 2, 2).startsWith("25") //$NON-NLS-1$
                                    || Vfp.substr(line, 2, 2).startsWith("35"))) { //$NON-NLS-1$
                            cNoprof7 = Vfp.substr(line, 11, 6);
                            cNoprof7 = ValidNoProfNam.getNoProf();

                            Cur_ert    ert = new Cur_ert();
                            ert.setMoment(dlTimeCreat);
                            // The key joins the attestation and the DP number. For example,
                            // "1234567" and "0042" give "12345670042".
                            ert.setAttnceold(Vfp.substr(line, 4, 7)
                                + Vfp.substr(line, 18, 4));
                            ert.setNoprof(cNoprof7);
                            // new Integer and new Double throw NumberFormatException on a
                            // non-numeric field. That ends up in the catch below, which asks the
                            // user whether to go on.
                            ert.setSeq(new Integer(formatForParsing(Vfp.substr(line, 28, 2))));
                            ert.setCoderr(Vfp.substr(line, 92, 3));
                            ert.setAct(new Double(formatForParsing(Vfp.substr(line, 95, 1))));
                            lcNce = Vfp.substr(line, 18, 4);

                            // Only prevalidation details carry a rank, at 22 over 6 characters.
                            // Règlement details instead carry an act code at 23 over 4 and a line
                            // number at 27 over 1, and they name the act in the message.
                            if (Vfp.substr(line, 2, 2).startsWith("25")) { //$NON-NLS-1$
                                ert.setRang(new Integer(formatForParsing(Vfp.substr(line, 22, 6))));
                                cMsgErr = ERREUR
                                    + cTypeMessage + PROF
                                    + Vfp.substr(line, 11, 6) + NO_DP
                                    + lcNce + MESSAGE
                                    + Vfp.substr(line, 92, 3) + ": " //$NON-NLS-1$
                                    + Vfp.substr(line, 30, 62);
                            } else {
                                ert.setActe(Vfp.substr(line, 23, 4));
                                ert.setLigne(new Integer(formatForParsing(Vfp.substr(line, 27, 1))));
                                cMsgErr = ERREUR
                                    + cTypeMessage + PROF
                                    + Vfp.substr(line, 11, 6) + NO_DP
                                    + lcNce + CODE_ACTE
                                    + Vfp.substr(line, 23, 4) + MESSAGE
                                    + Vfp.substr(line, 92, 3) + ": " //$NON-NLS-1$
                                    + Vfp.substr(line, 30, 62);
                            }
                            // Each detail yields one Cur_ert record and two entries, the message
                            // and then the action.
                            FmedxBaseDAO.getInstance().addRecord(ert);

                            Fich_err   erreur = new Fich_err();
                            erreur.setErrmsg(cMsgErr);
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            erreur = new Fich_err();
                            erreur.setErrmsg(ACTION
                                + mAction(Vfp.substr(line, 95, 1)));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            line = buffer.readLine();
                        }

                        // Summary lines (26) occur only in the first family. They give the
                        // submitted, valid, refused and cancelled DP counts, 6 characters each
                        // starting at 18.
                        while (line != null
                                && (Vfp.substr(line, 2, 2).startsWith("26"))) { //$NON-NLS-1$
                            Fich_err    erreur = new Fich_err();
                            erreur.setErrmsg(SOMMAIRE + Vfp.substr(line, 11, 6) + NO_DATT
                                + Vfp.substr(line, 4, 7) + DP_SOUMISES
                                + Vfp.substr(line, 18, 6) + DP_VALIDES
                                        + Vfp.substr(line, 24, 6) + DP_REFUSEES + Vfp.substr(line, 30, 6) + DP_ANNULEES
                                        + Vfp.substr(line, 36, 6));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            line = buffer.readLine();
                        }

                        // Error lines (27) take their label from mTypeErr, using the type field at
                        // 28.
                        while (line != null
                                && (Vfp.substr(line, 2, 2).startsWith("27"))) { //$NON-NLS-1$
                            l_typerr = mTypeErr(Vfp.substr(line, 28, 2));

                            Fich_err    erreur = new Fich_err();
                            erreur.setErrmsg(l_typerr + CODE
                                + Vfp.substr(line, 92, 3));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            l_action = mAction(Vfp.substr(line, 95, 1));

                            erreur = new Fich_err();
                            erreur.setErrmsg(ACTION + l_action);
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            line = buffer.readLine();
                        }

                        // For a 28 trailer, the counts start at 11 in 6-character fields. A 38
                        // trailer gives the attestation and an error count instead.
                        if (Vfp.substr(line, 2, 2).startsWith("28") //$NON-NLS-1$
                                || Vfp.substr(line, 2, 2).startsWith("38")) { //$NON-NLS-1$
                            if (Vfp.substr(line, 2, 2).startsWith("28")) { //$NON-NLS-1$
                                cMsgErr = FIN_DE_LOT
                                    + cTypeMessage + NB_DERR
                                    + Vfp.substr(line, 11, 6)
                                    + DP_SOUMISES
                                    + Vfp.substr(line, 17, 6) + VALIDES
                                    + Vfp.substr(line, 23, 6) + REFUSEES
                                    + Vfp.substr(line, 29, 6) + ANNULEES
                                    + Vfp.substr(line, 35, 6);
                            } else {
                                cMsgErr = FIN_DE_LOT_DERREURS + cTypeMessage
                                    + ATTESTATION
                                    + Vfp.substr(line, 4, 7)
                                    + NOMBRE_DERREURS
                                    + Vfp.substr(line, 11, 6);
                            }

                            Fich_err    erreur = new Fich_err();
                            erreur.setErrmsg(cMsgErr);
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            // Ends the inner loop. The trailer line itself is passed over by the
                            // readLine at the bottom of the outer loop, so it is never read twice.
                            lcAttest = "FinAnalyseDuLot"; //$NON-NLS-1$
                        }
                    }
                } else if (Vfp.substr(line, 2, 2).startsWith("41") //$NON-NLS-1$
                        || Vfp.substr(line, 2, 2).startsWith("51") //$NON-NLS-1$
                        || Vfp.substr(line, 2, 2).startsWith("61") //$NON-NLS-1$
                        || Vfp.substr(line, 2, 2).startsWith("81")) { //$NON-NLS-1$
                    lcAttest = Vfp.substr(line, 4, 7);
                    while (lcAttest.startsWith(Vfp.substr(line, 4, 7))) {
                        if (Vfp.substr(line, 2, 2).startsWith("41") //$NON-NLS-1$
                                || Vfp.substr(line, 2, 2).startsWith("51") //$NON-NLS-1$
                                || Vfp.substr(line, 2, 2).startsWith("61") //$NON-NLS-1$
                                || Vfp.substr(line, 2, 2).startsWith("81")) { //$NON-NLS-1$
                            String cTypeLot = ""; //$NON-NLS-1$
                            if (Vfp.substr(line, 2, 2).startsWith("41")) { //$NON-NLS-1$
                                cTypeLot = HON_FORF__TARIF_HOR;
                            } else if (Vfp.substr(line, 2, 2).startsWith("51")) { //$NON-NLS-1$
                                cTypeLot = HON_FIXES__SALARIAT;
                            } else if (Vfp.substr(line, 2, 2).startsWith("61")) { //$NON-NLS-1$
                                cTypeLot = FEUILLE_DACTIVITE;
                            } else if (Vfp.substr(line, 2, 2).startsWith("81")) { //$NON-NLS-1$
                                cTypeLot = REMUNERATION_MIXTE;
                            }

                            Fich_err    erreur = new Fich_err();
                            erreur.setErrmsg(""); //$NON-NLS-1$
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            erreur = new Fich_err();
                            erreur.setErrmsg(
                                    ENTETE_DE_LOTS_DERREURS + cTypeLot
                                    + ATTESTATION
                                        + Vfp.substr(line, 4, 7));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            erreur = new Fich_err();
                            // This header carries two dates: the send date from 11 and 13, and the
                            // batch creation date from 16 and 18.
                            erreur.setErrmsg(
                                    DATE_DE_LENVOI_DES_DP
                                    + Vfp.invJul(
                                            Vfp.substr(line, 11, 2),
                                            Vfp.substr(line, 13, 3))
                                        + DATE_DE_CREATION_DU_LOT_DERREURS
                                        + Vfp.invJul(
                                            Vfp.substr(line, 16, 2),
                                            Vfp.substr(line, 18, 3)));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            line = buffer.readLine();
                        }
                        // These details produce display entries only; no Cur_ert record is written
                        // for them.
                        while (line != null
                                && (Vfp.substr(line, 2, 2).startsWith("45") //$NON-NLS-1$
                                || Vfp.substr(line, 2, 2).startsWith("55") //$NON-NLS-1$
                                    || Vfp.substr(line, 2, 2).startsWith("65") //$NON-NLS-1$
                                    || Vfp.substr(line, 2, 2).startsWith("85"))) { //$NON-NLS-1$
                            Fich_err    erreur = new Fich_err();
                            erreur.setErrmsg(
                                ERREUR_PREVALIDATION
                                + PROF
                                + Vfp.substr(line, 11, 6)
                                + NO_DP
                                + Vfp.substr(line, 18, 4)
                                + CODE_DERREUR
                                + Vfp.substr(line, 92, 3));
                            erreur.setErr_date(dlTimeCreat);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            erreur = new Fich_err();
                            erreur.setErrmsg(MESSAGE + Vfp.substr(line, 30, 62));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            erreur = new Fich_err();
                            erreur.setErrmsg(ACTION + l_action);
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            line = buffer.readLine();
                        }

                        while (line != null
                                && (Vfp.substr(line, 2, 2).startsWith("47") //$NON-NLS-1$
                                || Vfp.substr(line, 2, 2).startsWith("57") //$NON-NLS-1$
                                    || Vfp.substr(line, 2, 2).startsWith("67") //$NON-NLS-1$
                                    || Vfp.substr(line, 2, 2).startsWith("87"))) { //$NON-NLS-1$
                            l_typerr = mTypeErr(Vfp.substr(line, 28, 2));

                            Fich_err    erreur = new Fich_err();
                            erreur.setErrmsg(l_typerr + CODE
                                + Vfp.substr(line, 92, 3));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            l_action = mAction(Vfp.substr(line, 95, 1));

                            erreur = new Fich_err();
                            erreur.setErrmsg(ACTION + l_action);
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            line = buffer.readLine();
                        }

                        if (Vfp.substr(line, 2, 2).startsWith("48") //$NON-NLS-1$
                                || Vfp.substr(line, 2, 2).startsWith("58") //$NON-NLS-1$
                                || Vfp.substr(line, 2, 2).startsWith("68") //$NON-NLS-1$
                                || Vfp.substr(line, 2, 2).startsWith("88")) { //$NON-NLS-1$
                            Fich_err    erreur = new Fich_err();
                            // The hours field has two implied decimals. For example, "0000123" at
                            // 41 and "50" at 48 are shown as "0000123.50".
                            erreur.setErrmsg(
                                NOMBRE_TOTAL_DHEURES_FACTUREES
                                + Vfp.substr(line, 41, 7) + "." //$NON-NLS-1$
                                + Vfp.substr(line, 48, 2));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            erreur = new Fich_err();
                            erreur.setErrmsg(
                                FIN_DE_LOT_PREVALIDATION
                                + NB_DERR
                                + Vfp.substr(line, 11, 6)
                                + DP_SOUMISES
                                + Vfp.substr(line, 17, 6)
                                + VALIDES
                                + Vfp.substr(line, 23, 6)
                                + REFUSEES
                                + Vfp.substr(line, 29, 6)
                                + ANNULEES + Vfp.substr(line, 35, 6));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            erreur = new Fich_err();
                            // An entry of two spaces closes the batch in the entry list.
                            erreur.setErrmsg("  "); //$NON-NLS-1$
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            lcAttest = "FinAnalyseDuLot"; //$NON-NLS-1$
                        }
                    }
                }
            } catch (Exception e) {
                FmedxPlugin.getPlugin().logWarning("loterr()", e); //$NON-NLS-1$
                msg.setMessage(ERREUR_LEGERE);

                msg.setShell(myShell);
                msg.setTitle(INFO);
                msg.setButtonLabels(new String[] { OUI, NON });

                // syncExec blocks until the dialog closes, so the chosen button is known on the
                // next line even when loterr runs off the UI thread.
                Display.getDefault().syncExec(new Runnable() {
                    @Override
					public void run() {
                        msg.open();
                    }
                });
                // Button 0 is OUI, which goes on with the next line. Any other choice stops at
                // once, and lastError is then not updated.
                if (msg.getButtonSelected() != 0) {

                    return false;
                }
                FmedxPlugin.getPlugin().logWarning("Exception", e); //$NON-NLS-1$
            }
            // Besides the normal advance, this moves past the line that was current when a batch
            // ended or failed.
            line = buffer.readLine();
        }
        // Reached only when the whole log has been read without the user choosing to stop.
        store.setValue("lastError", Vfp.dtoc(dlTimeCreat)); //$NON-NLS-1$
        return true;
    }

    /**
     * @param cTypeErr error type code, "00" for a transaction error
     * @param line log line whose message text is appended
     * @return String
     */
    public String mTypeErr(
        String cTypeErr, String line) {
        // "00" in the type field marks a transaction error, and any other value marks a batch
        // error. Both append the message found at 30 over 62 characters.
        if (cTypeErr.startsWith("00")) { //$NON-NLS-1$
            return ERREUR_TRANS + Vfp.substr(line, 30, 62);
        }
        return ERREUR_LOT + Vfp.substr(line, 30, 62);
    }
}
