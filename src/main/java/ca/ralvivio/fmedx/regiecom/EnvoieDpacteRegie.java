/*
 * Exports medical act attestations (Dpacte) to three DBF files for the RAMQ client. createDpTable
 * opens the writers, writeDp walks the records, and addRecords turns each record into one main row
 * in writer[0], up to three act rows in writer[1] and up to three rows in writer[2]. Each
 * addRecord array must keep the same order and count as the columns declared for its writer in
 * createDpTable. File names join the FMEDX home, a prefix and ClientRamq.getTimeStamp(), and
 * deleteDbf rebuilds the same names, so deletion relies on the timestamp being unchanged since
 * creation.
 */
package ca.ralvivio.fmedx.regiecom;

import ca.ralvivio.controls.ControlsPlugin;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseLotsactnewDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.ofys.util.StringUtils;
import ca.ralvivio.ramq2.ClientRamq;
import ca.ralvivio.ramq2.DBFtoXMLActes;
import ca.ralvivio.ramq2.logcomm.LogComm;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;
import ca.ralvivio.util.javadbf.DBFException;
import ca.ralvivio.util.javadbf.DBFWriter;

import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.validator.GenericValidator;

public class EnvoieDpacteRegie extends EnvoieRegie {

    public EnvoieDpacteRegie(String[] noLot) {
        super(noLot);
    }

    public EnvoieDpacteRegie(Object theDp) {
        super(theDp);
    }

    @Override
    protected String tableDp() {
        return "Dpacte";
    }

    @Override
    protected String tableLot() {
        return "Lotsactnew";
    }

    @Override
    protected char typeDp() {
        return 'M';
    }

    @Override
    protected double totalHeuresOuHonoraires(String noLot) {
        // Asks the DAO for the hon_total column of the lot table for this lot number and uses only
        // the first value returned. An empty list or a null value leaves the total at 0.
        Iterator lot = BaseLotsactnewDAO.getInstance().getListFromTableNoAttest("hon_total", tableLot(), noLot).iterator();
        double d = 0;
        if (lot.hasNext()) {
            Double dd = (Double) lot.next();
            if (dd != null)
                d = dd.doubleValue();
        }
        return d;
    }

    @Override
    protected String typeDpClientRamq() {
        return "act";
    }

    @Override
    protected String typeEchange() {
        return "envoilot";
    }

    @Override
    protected void doXmlFromDbf(LogComm logComm) {
        DBFtoXMLActes.doit(logComm);
    }

    /**
     * Returns true once every row for the record is written. On any DBFException it closes the
     * underlying file of every writer, logs the error and returns false, which writeDp turns back
     * into an exception. The array must hold the three writers from createDpTable, in that order.
     */
    @Override
    protected boolean addRecords(Object dp, DBFWriter[] writer) {
        boolean isValid = true;
        Dpacte theDp = (Dpacte) dp;
        try {
            // Main row: addZero left-pads identifiers with zeros, so attestation "123" becomes
            // "0000123". A diagnosis code of exactly three characters after trimming gets "9"
            // appended ("123" becomes "1239"); other lengths pass through untrimmed. Blank or null
            // text becomes an empty string, and names and addresses are upper-cased with accents
            // removed. A nocam of 0 is written as an empty string; otherwise it is padded to two
            // digits (5 becomes "05").
            writer[0].addRecord(new String[] {
                    "04",
                    "2",
                    noAgence,
                    addZero(theDp.getNoattest(), 7),
                    addZero(theDp.getNce(), 4),
                    theDp.getNoprof(),
                    addZero(theDp.getNogroup(), 5),
                    addZero(theDp.getNoprofr(), 6),
                    (theDp.getCodedx().trim().length() == 3) ? theDp.getCodedx().trim() + "9" : theDp.getCodedx(),
                    addZero(theDp.getEtabl(), 5),
                    Vfp.dtos(theDp.getDp_datent(), 6),
                    Vfp.dtos(theDp.getDp_datsor(), 6),
                    addZero(String.valueOf(theDp.getDp_dist()), 3),
                    StrUtil.strHon(theDp.getDp_hondt(), 5),
                    StrUtil.strHon(theDp.getDp_hontot(), 6),
                    (GenericValidator.isBlankOrNull(theDp.getRc()) ? "" : StringUtils.removeAccent(theDp.getRc())),
                    (GenericValidator.isBlankOrNull(theDp.getDp_cs()) ? "" : theDp.getDp_cs()),
                    Vfp.dtos(theDp.getDp_dateacc(), 6),
                    (GenericValidator.isBlankOrNull(theDp.getNam()) ? "" : theDp.getNam()),
                    (GenericValidator.isBlankOrNull(theDp.getPrenom()) ? "" : StringUtils.removeAccent(theDp.getPrenom()
                            .toUpperCase())),
                    (GenericValidator.isBlankOrNull(theDp.getNom()) ? "" : StringUtils.removeAccent(theDp.getNom()
                            .toUpperCase())),
                    (theDp.getNocam().intValue() == 0) ? "" : addZero(String.valueOf(theDp.getNocam()), 2),
                    (GenericValidator.isBlankOrNull(theDp.getExpcam())) ? "" : addZero(theDp.getExpcam(), 4),
                    Vfp.dtos(theDp.getNaissance()),
                    (GenericValidator.isBlankOrNull(theDp.getSexe())) ? "" : theDp.getSexe(),
                    (GenericValidator.isBlankOrNull(theDp.getAdresse1()) ? "" : StringUtils.removeAccent(theDp
                            .getAdresse1().toUpperCase())),
                    (GenericValidator.isBlankOrNull(theDp.getAdresse2()) ? "" : StringUtils.removeAccent(theDp
                            .getAdresse2().toUpperCase())),
                    (GenericValidator.isBlankOrNull(theDp.getCp()) ? "" : StringUtils.removeAccent(theDp.getCp()
                            .toUpperCase())) });

            // An act row for slot 1 is written only when Vfp.val of its code is above 0, so empty
            // or zero codes add nothing. A role whose value is 0 is written as "1", and the unit
            // count is padded to three digits (2 becomes "002"). Attestation and nce go out as
            // stored, without the zero padding used in the main row.
            if (Vfp.val(theDp.getDp_codeA1()) > 0)
                writer[1].addRecord(new String[] {
                        theDp.getNoattest(),
                        theDp.getNce(),
                        Vfp.dtos(theDp.getDp_dateA1(), 6),
                        theDp.getDp_ph1(),
                        theDp.getDp_codeA1(),
                        ((Vfp.val(theDp.getDp_roleA1()) == 0) ? "1" : theDp.getDp_roleA1()),
                        addZero(String.valueOf(theDp.getDp_unitA1()), 3),
                        theDp.getDp_modA1(),
                        StrUtil.strHon(theDp.getDp_honA1(), 6) });
            // Same layout as slot 1, using the second set of act fields.
            if (Vfp.val(theDp.getDp_codeA2()) > 0)
                writer[1].addRecord(new String[] {
                        theDp.getNoattest(),
                        theDp.getNce(),
                        Vfp.dtos(theDp.getDp_dateA2(), 6),
                        theDp.getDp_ph2(),
                        theDp.getDp_codeA2(),
                        ((Vfp.val(theDp.getDp_roleA2()) == 0) ? "1" : theDp.getDp_roleA2()),
                        addZero(String.valueOf(theDp.getDp_unitA2()), 3),
                        theDp.getDp_modA2(),
                        StrUtil.strHon(theDp.getDp_honA2(), 6) });
            // Third act slot, so a record adds at most three rows to writer[1].
            if (Vfp.val(theDp.getDp_codeA3()) > 0)
                writer[1].addRecord(new String[] {
                        theDp.getNoattest(),
                        theDp.getNce(),
                        Vfp.dtos(theDp.getDp_dateA3(), 6),
                        theDp.getDp_ph3(),
                        theDp.getDp_codeA3(),
                        ((Vfp.val(theDp.getDp_roleA3()) == 0) ? "1" : theDp.getDp_roleA3()),
                        addZero(String.valueOf(theDp.getDp_unitA3()), 3),
                        theDp.getDp_modA3(),
                        StrUtil.strHon(theDp.getDp_honA3(), 6) });
            // Rows for writer[2] follow the same rule and are written only when the code's value
            // is above 0. The date is passed as stored, the day text is trimmed and the count is
            // padded to two digits (3 becomes "03").
            if (Vfp.val(theDp.getDp_codeV1()) > 0)
                writer[2].addRecord(new String[] {
                        theDp.getNoattest(),
                        theDp.getNce(),
                        theDp.getDp_dateV1(),
                        (theDp.getDp_jrsV1().trim()),
                        theDp.getDp_codeV1(),
                        addZero(String.valueOf(theDp.getDp_noV1()), 2),
                        StrUtil.strHon(theDp.getDp_honV1(), 5) });
            // Second slot of the same kind, with the same format.
            if (Vfp.val(theDp.getDp_codeV2()) > 0)
                writer[2].addRecord(new String[] {
                        theDp.getNoattest(),
                        theDp.getNce(),
                        theDp.getDp_dateV2(),
                        theDp.getDp_jrsV2().trim(),
                        theDp.getDp_codeV2(),
                        addZero(String.valueOf(theDp.getDp_noV2()), 2),
                        StrUtil.strHon(theDp.getDp_honV2(), 5) });
            // Third and last slot, so at most three rows reach writer[2] per record.
            if (Vfp.val(theDp.getDp_codeV3()) > 0)
                writer[2].addRecord(new String[] {
                        theDp.getNoattest(),
                        theDp.getNce(),
                        theDp.getDp_dateV3(),
                        theDp.getDp_jrsV3().trim(),
                        theDp.getDp_codeV3(),
                        addZero(String.valueOf(theDp.getDp_noV3()), 2),
                        StrUtil.strHon(theDp.getDp_honV3(), 5) });

        } catch (DBFException e) {

            // Closes the file behind every writer after a failed write. A failure to close one
            // writer is only logged, and the loop moves on to the next.
            for (DBFWriter w : writer) {
                try {
                    w.raf.close();
                } catch (IOException e1) {
                    LibPlugin.log("erreur", e1);
                }
            }

            isValid = false;
            LibPlugin.log("Erreur", e);
            return isValid;
        }
        return isValid;
    }

    @Override
    protected DBFWriter[] createDpTable() {
        // Each column pair is a name and a width, and the widths line up with the padding used in
        // addRecords, such as attes 7 and nce 4.
        DBFWriter[] writer = new DBFWriter[3];
        // dp_med 
        writer[0] = Vfp.createDbf(LibPlugin.getFMEDX_HOME() + "clientramq/dp_med" + ClientRamq.getTimeStamp() + ".dbf",
                new String[][] {
                        { "chn", "2" },
                        { "enrg", "1" },
                        { "trnsm", "5" },
                        { "attes", "7" },
                        { "nce", "4" },
                        { "disp", "6" },
                        { "cpte_admn", "5" },
                        { "disp_refnt", "6" },
                        { "diagn", "4" },
                        { "etab", "5" },
                        { "admis", "6" },
                        { "sorti", "6" },
                        { "km", "3" },
                        { "mnt_km", "5" },
                        { "tot_dem", "6" },
                        { "compl", "200" },
                        { "cs", "5" },
                        { "accid", "6" },
                        { "nam", "12" },
                        { "pre", "20" },
                        { "nom", "30" },
                        { "cam", "2" },
                        { "expir_cam", "4" },
                        { "naiss", "8" },
                        { "sexe", "1" },
                        { "adr_1", "30" },
                        { "adr_2", "30" },
                        { "cp", "6" } });

        // Act table, with one row per act slot of a record whose code is above 0.
        writer[1] = Vfp.createDbf(
                LibPlugin.getFMEDX_HOME() + "clientramq/dp_meda" + ClientRamq.getTimeStamp() + ".dbf",
                new String[][] {
                        { "attes", "7" },
                        { "nce", "4" },
                        { "dat", "6" },
                        { "plag_hre", "1" },
                        { "acte", "5" },
                        { "role", "1" },
                        { "unit", "3" },
                        { "modif", "3" },
                        { "mnt", "6" } });
        // Third table, filled from the V slots of a record.
        writer[2] = Vfp.createDbf(LibPlugin.getFMEDX_HOME() + "clientramq/dp_medv" + ClientRamq.getTimeStamp()
                + ".dbf", new String[][] {
                { "attes", "7" },
                { "nce", "4" },
                { "an_mois", "4" },
                { "jr", "14" },
                { "acte", "5" },
                { "nbr", "2" },
                { "mnt", "5" } });
        // Returns null if any of the three files could not be created, so callers get either the
        // full set or nothing.
        return (writer[0] != null && writer[1] != null && writer[2] != null) ? writer : null;
    }

    @Override
    protected void writeDp(Iterator dp, DBFWriter[] writer) throws DBFException {
        // Records are processed in iterator order, and each one is passed to a new Archivage
        // before its rows are written. The first record whose rows fail stops the loop with a
        // DBFException naming its attestation number; rows from earlier records stay written.
        while (dp.hasNext()) {
            Dpacte theDp = (Dpacte) dp.next();
            new Archivage(theDp);
            if (!addRecords(theDp, writer))
                throw new DBFException("Erreur d'\u00e9criture de l'attestation " + theDp.getNoattest());
        }
    }

    /**
     * Left-pads with zeros up to nbZero characters by prepending one "0" per missing character.
     * Strings already that long pass through unchanged: ("45", 4) gives "0045" and ("12345", 4)
     * gives "12345".
     */
    private String addZero(String chaine, int nbZero) {
        String strRet = chaine;
        for (int i = chaine.length(); i < nbZero; i++)
            strRet = "0" + strRet;
        return strRet;
    }

    @Override
    protected void deleteDbf() {
        // Removes the three data files and the fich_ctrl control file for the current timestamp.
        // The names must match those built in createDpTable to reach the same files.
        ControlsPlugin.deleteFile(LibPlugin.getFMEDX_HOME() + "clientramq/dp_med" + ClientRamq.getTimeStamp() + ".dbf",
                0);
        ControlsPlugin.deleteFile(
                LibPlugin.getFMEDX_HOME() + "clientramq/dp_meda" + ClientRamq.getTimeStamp() + ".dbf", 0);
        ControlsPlugin.deleteFile(
                LibPlugin.getFMEDX_HOME() + "clientramq/dp_medv" + ClientRamq.getTimeStamp() + ".dbf", 0);
        ControlsPlugin.deleteFile(
                LibPlugin.getFMEDX_HOME() + "clientramq/fich_ctrl" + ClientRamq.getTimeStamp() + ".dbf", 0);

    }

}
