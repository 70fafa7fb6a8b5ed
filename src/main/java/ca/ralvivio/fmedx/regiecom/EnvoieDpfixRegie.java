/*
 * Exports salaried attestations (Ent_fix) with their daily lines (Qt_fix) to two DBF files for the
 * RAMQ client. createDpTable opens a header writer and a line writer, writeDp walks the
 * attestations, and addRecords writes one header row per attestation into writer[0] plus one row
 * per Qt_fix line into writer[1]. Each addRecord array must keep the order and count of the
 * columns declared in createDpTable. File names combine the FMEDX home, a prefix and
 * ClientRamq.getTimeStamp(), and deleteDbf rebuilds them the same way, along with the fich_ctrl
 * file.
 */
package ca.ralvivio.fmedx.regiecom;

import ca.ralvivio.controls.ControlsPlugin;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_fix;
import ca.ralvivio.dossier.hibernate.fmedx.Qt_fix;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseEnt_fixDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.ramq2.ClientRamq;
import ca.ralvivio.ramq2.DBFtoXMLSal;
import ca.ralvivio.ramq2.logcomm.LogComm;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;
import ca.ralvivio.util.javadbf.DBFException;
import ca.ralvivio.util.javadbf.DBFWriter;

import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

public class EnvoieDpfixRegie extends EnvoieRegie {

    public EnvoieDpfixRegie(String[] noLot) {
        super(noLot);
    }

    public EnvoieDpfixRegie(Object theDp) {
        super(theDp);
    }

    @Override
    protected String tableDp() {
        return "Ent_fix";
    }

    @Override
    protected String tableLot() {
        return "Lotsfixnew";
    }

    @Override
    protected char typeDp() {
        return 'S';
    }

    @Override
    protected double totalHeuresOuHonoraires(String noLot) {
        // Uses the first value of the DAO list for this lot number as the total. No value, or a
        // null value, gives 0.
        Iterator<Double> lot = BaseEnt_fixDAO.getInstance().getListFromTableNoAttest(noLot).iterator();
        double d = 0;
        if (lot.hasNext()) {
            Double dd = lot.next();
            if (dd != null)
                d = dd;
        }
        return d;
    }

    @Override
    protected String typeDpClientRamq() {
        return "sal";
    }

    @Override
    protected String typeEchange() {
        return "envoilot";
    }

    @Override
    protected void doXmlFromDbf(LogComm logComm) {
        DBFtoXMLSal.doit(logComm);
    }

    /**
     * Returns true when the header and all its lines are written. On a DBFException it closes
     * every writer's file, logs a warning and returns false, which writeDp converts into an
     * exception.
     */
    @Override
    protected boolean addRecords(Object dp, DBFWriter[] writer) {
        boolean isValid = true;
        Ent_fix theDp = (Ent_fix) dp;
        try {
            String noattest = theDp.getNoattest();
            String nce = theDp.getNce();
            // Sets the signature indicator on the entity itself before the row is built, so
            // ind_signa always receives "O" and the object stays changed after the call.
            theDp.setPres_signp("O");
            // Right-padding to two characters lets the two substrings below split the code into
            // cs_1 and cs_2 even when it has one character: "A" becomes "A ", giving "A" and " ".
            String cs = StringUtils.rightPad(theDp.getCs(), 2, ' ');
            // Identifiers are left-padded with "0" to widths 7, 4 and 7. The signatory text is
            // split on single spaces: its second word goes to pre_chef and its first to nom_chef.
            // The extra-hours reference is empty when the hours are exactly 0, but the hours value
            // is still written. Each of the five remit groups writes its reference, date and hours
            // only when its date is non-null, otherwise three empty strings. The leave group
            // depends on deb_congp alone.
            writer[0].addRecord(new String[] {
                    "08",
                    "2",
                    noAgence,
                    Vfp.padL(noattest, 7, "0"),
                    Vfp.padL(nce, 4, "0"),
                    Vfp.padL(theDp.getNoprof(), 7, "0"),
                    cs.substring(0, 1),
                    cs.substring(1),
                    Vfp.padL(theDp.getEtabl(), 5, "0"),
                    Vfp.dtos(theDp.getDebut()),
                    Vfp.dtos(theDp.getFin()),
                    StrUtil.strHon(theDp.getTotal_hres(), 5),
                    StrUtil.strHon(theDp.getTotal_cong(), 3),
                    StrUtil.strHon(theDp.getTot_h_remt(), 4),
                    theDp.getRens_compl(),
                    StrUtil.strHon(theDp.getMont_jure(), 7),
                    StrUtil.strHon(theDp.getMont_inval(), 7),
                    theDp.getPres_signp(),
                    theDp.getSignataire().split(" ")[1],
                    theDp.getSignataire().split(" ")[0],
                    Vfp.dtos(theDp.getDate_sign()),
                    (theDp.getH_supp_acc() == 0d) ? "" : "60",
                    StrUtil.strHon(theDp.getH_supp_acc(), 4),
                    (theDp.getDat_rem_t1() == null) ? "" : "70",
                    (theDp.getDat_rem_t1() == null) ? "" : Vfp.dtos(theDp.getDat_rem_t1()),
                    (theDp.getDat_rem_t1() == null) ? "" : StrUtil.strHon(theDp.getH_rem_t1(), 3),
                    (theDp.getDat_rem_t2() == null) ? "" : "71",
                    (theDp.getDat_rem_t2() == null) ? "" : Vfp.dtos(theDp.getDat_rem_t2()),
                    (theDp.getDat_rem_t2() == null) ? "" : StrUtil.strHon(theDp.getH_rem_t2(), 3),
                    (theDp.getDat_rem_t3() == null) ? "" : "72",
                    (theDp.getDat_rem_t3() == null) ? "" : Vfp.dtos(theDp.getDat_rem_t3()),
                    (theDp.getDat_rem_t3() == null) ? "" : StrUtil.strHon(theDp.getH_rem_t3(), 3),
                    (theDp.getDat_rem_t4() == null) ? "" : "73",
                    (theDp.getDat_rem_t4() == null) ? "" : Vfp.dtos(theDp.getDat_rem_t4()),
                    (theDp.getDat_rem_t4() == null) ? "" : StrUtil.strHon(theDp.getH_rem_t4(), 3),
                    (theDp.getDat_rem_t5() == null) ? "" : "74",
                    (theDp.getDat_rem_t5() == null) ? "" : Vfp.dtos(theDp.getDat_rem_t5()),
                    (theDp.getDat_rem_t5() == null) ? "" : StrUtil.strHon(theDp.getH_rem_t5(), 3),
                    (theDp.getDeb_congp() == null) ? "" : "80",
                    (theDp.getDeb_congp() == null) ? "" : Vfp.dtos(theDp.getDeb_congp()),
                    (theDp.getDeb_congp() == null) ? "" : Vfp.dtos(theDp.getFin_congp()),
                    (theDp.getDeb_congp() == null) ? "" : theDp.getCode_congp(),
                    (theDp.getDeb_congp() == null) ? "" : Vfp.padL(String.valueOf(theDp.getJrs_congp()), 3, "0") });
            // One row per Qt_fix line, in the order the collection's iterator gives. An
            // attestation with no lines writes only its header.
            Iterator j = theDp.getQt_fixs().iterator();
            while (j.hasNext()) {
                Qt_fix line = (Qt_fix) j.next();
                // Each code is right-padded to six characters so it can be cut into two
                // three-character fields: "AB1X" becomes "AB1X  ", giving "AB1" and "X  ".
                String[] code = new String[] {
                        StringUtils.rightPad(line.getCode1(), 6, ' '),
                        StringUtils.rightPad(line.getCode2(), 6, ' ') };
                writer[1].addRecord(new String[] {
                        Vfp.padL(noattest, 7, "0"),
                        Vfp.padL(nce, 4, "0"),
                        Vfp.dtos(line.getDate_()),
                        line.getNuit() == 1 ? "N" : " ",
                        line.getAm() == 1 ? "A" : " ",
                        line.getPm() == 1 ? "P" : " ",
                        line.getSoir() == 1 ? "S" : " ",
                        Vfp.padL(2 * line.getNoligne() - 1, 2),
                        code[0].substring(0, 3),
                        code[0].substring(3),
                        line.getS1(),
                        StrUtil.strHon(line.getHre1(), 4),
                        Vfp.padL(2 * line.getNoligne(), 2),
                        code[1].substring(0, 3),
                        code[1].substring(3),
                        line.getS2(),
                        StrUtil.strHon(line.getHre2(), 4),
                        Vfp.padL(39 + line.getNoligne(), 2),
                        line.getCong_reg(),
                        StrUtil.strHon(line.getJrs_congr(), 3) });
            }
        } catch (DBFException e) {

            // Closes every writer's file after a failed write. A close error is logged and the
            // loop continues with the next writer.
            for (DBFWriter w : writer) {
                try {
                    w.raf.close();
                } catch (IOException e1) {
                    LibPlugin.log("erreur", e1);
                }
            }

            isValid = false;
            FmedxPlugin.getDefault().logWarning("Erreur", e);
            return isValid;
        }

        return isValid;
    }

    @Override
    protected DBFWriter[] createDpTable() {
        // Each pair is a column name and width, matching the padding used in addRecords (attes 7,
        // nce 4, disp 7).
        DBFWriter[] writer = new DBFWriter[2];
        writer[0] = Vfp.createDbf(
                LibPlugin.getFMEDX_HOME() + "clientramq/dp_EntSal" + ClientRamq.getTimeStamp() + ".dbf",
                new String[][] {
                        { "chn", "2" },
                        { "enrg", "1" },
                        { "trnsm", "5" },
                        { "attes", "7" },
                        { "nce", "4" },
                        { "disp", "7" },
                        { "cs_1", "1" },
                        { "cs_2", "1" },
                        { "etab", "5" },
                        { "dd_fact", "8" },
                        { "df_fact", "8" },
                        { "tot_hre", "5" },
                        { "tot_jr_c", "3" },
                        { "tot_remis", "4" },
                        { "compl", "200" },
                        { "mnt_jur", "7" },
                        { "mnt_inval", "7" },
                        { "ind_signa", "1" },
                        { "pre_chef", "20" },
                        { "nom_chef", "30" },
                        { "dat_signa", "8" },
                        { "refre", "2" },
                        { "nbr_hre", "4" },
                        { "refre1", "2" },
                        { "dat1", "8" },
                        { "nbr_hre1", "3" },
                        { "refre2", "2" },
                        { "dat2", "8" },
                        { "nbr_hre2", "3" },
                        { "refre3", "2" },
                        { "dat3", "8" },
                        { "nbr_hre3", "3" },
                        { "refre4", "2" },
                        { "dat4", "8" },
                        { "nbr_hre4", "3" },
                        { "refre5", "2" },
                        { "dat5", "8" },
                        { "nbr_hre5", "3" },
                        { "refrec", "2" },
                        { "dd_conge", "8" },
                        { "df_conge", "8" },
                        { "conge", "2" },
                        { "nbr_jr", "3" }, });

        // Line table: each row holds two coded entries with their hours, plus a third reference
        // carrying leave data.
        writer[1] = Vfp.createDbf(
                LibPlugin.getFMEDX_HOME() + "clientramq/dp_QtSal" + ClientRamq.getTimeStamp() + ".dbf",
                new String[][] {
                        { "attes", "7" },
                        { "nce", "4" },
                        { "dat", "8" },
                        { "nuit", "1" },
                        { "am", "1" },
                        { "pm", "1" },
                        { "soir", "1" },
                        { "refre1", "2" },
                        { "nat1", "3" },
                        { "empl1", "3" },
                        { "sect_disp1", "2" },
                        { "nbr_hre1", "4" },
                        { "refre2", "2" },
                        { "nat2", "3" },
                        { "empl2", "3" },
                        { "sect_disp2", "2" },
                        { "nbr_hre2", "4" },
                        { "refre3", "2" },
                        { "conge", "2" },
                        { "nbr_jr", "3" }, });

        // Returns null unless both files were created.
        return (writer[0] != null && writer[1] != null) ? writer : null;
    }

    @Override
    protected void writeDp(Iterator dp, DBFWriter[] writer) throws DBFException {
        // Writes attestations in iterator order and stops at the first one whose rows fail,
        // throwing a DBFException with its attestation number. Unlike the Dpacte writer, no
        // Archivage is created per record.
        while (dp.hasNext()) {
            Ent_fix theDp = (Ent_fix) dp.next();
            if (!addRecords(theDp, writer))
                throw new DBFException("Erreur d'\u00e9criture de l'attestation " + theDp.getNoattest());

        }
    }

    @Override
    protected void deleteDbf() {
        // Deletes both data files and the fich_ctrl control file for the current timestamp, using
        // the same names as createDpTable.
        ControlsPlugin.deleteFile(
                LibPlugin.getFMEDX_HOME() + "clientramq/dp_EntSal" + ClientRamq.getTimeStamp() + ".dbf", 0);
        ControlsPlugin.deleteFile(
                LibPlugin.getFMEDX_HOME() + "clientramq/dp_QtSal" + ClientRamq.getTimeStamp() + ".dbf", 0);
        ControlsPlugin.deleteFile(
                LibPlugin.getFMEDX_HOME() + "clientramq/fich_ctrl" + ClientRamq.getTimeStamp() + ".dbf", 0);

    }

}
