/*
 * Supplies the mixed-remuneration variant of the EnvoieRegie transfer: which tables and type
 * letter to use, how to total a lot's hours, the layout of two DBF files, and how one Ent_mix
 * attestation becomes rows in them. createDpTable opens a header file and a detail file whose
 * names carry ClientRamq.getTimeStamp(). writeDp passes each attestation to addRecords, which
 * writes one header row to writer[0] and one row per Qt_mix line to writer[1]. doXmlFromDbf hands
 * the result to DBFtoXMLRmx. deleteDbf rebuilds the same paths, so it finds the files only while
 * getTimeStamp still returns the value used at creation.
 */
package ca.ralvivio.fmedx.regiecom;

import ca.ralvivio.controls.ControlsPlugin;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_mix;
import ca.ralvivio.dossier.hibernate.fmedx.Qt_mix;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseLotsactnewDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.ramq2.ClientRamq;
import ca.ralvivio.ramq2.DBFtoXMLRmx;
import ca.ralvivio.ramq2.logcomm.LogComm;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;
import ca.ralvivio.util.javadbf.DBFException;
import ca.ralvivio.util.javadbf.DBFWriter;

import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

public class EnvoieDprmxRegie extends EnvoieRegie 
{
	public EnvoieDprmxRegie(String[] noLot)
	{
		super(noLot);
	}

	public EnvoieDprmxRegie(Object theDp)
	{
		super(theDp);
	}

	protected String tableDp() {
		return "Ent_mix";
	}

	protected String tableLot() {
		return "Lotsmixnew";
	}

	protected char typeDp() {
		return 'X';
	}

	protected double totalHeuresOuHonoraires(String noLot) {
		// Reads the "hre_total" column of Lotsmixnew for this lot and keeps only the first value;
		// an empty result or a null value yields 0.0.
		Iterator lot = BaseLotsactnewDAO.getInstance().getListFromTableNoAttest("hre_total", tableLot(), noLot).iterator();
        double d = 0.0; // valeur par défaut si non trouvé ou null
        if (lot.hasNext()) {
            Double dd = (Double) lot.next(); // noter le cast explicite
            if (dd != null) { // vérifie si la valeur n'est pas null
                d = dd;
            }
        }
		return d;
	}

	protected String typeDpClientRamq() {
		return "rmx";
	}

	protected String typeEchange() {
		return "envoilot";
	}

    protected void doXmlFromDbf(LogComm logComm){
       DBFtoXMLRmx.doit(logComm);
    }

    protected boolean addRecords(Object dp, DBFWriter[] writer) {
		boolean isValid = true;
        Ent_mix theDp = (Ent_mix) dp;
        try
        {
            String noattest = theDp.getNoattest();
			String nce = theDp.getNce();

			// Sets the signature flag on the entity itself before the row is built, so ind_signa
			// is always written as "O".
			theDp.setPres_signp("O");

			// Padding to two characters lets both substrings below succeed on a one-character
			// code, e.g. "5" becomes "5 ", giving cs_1 "5" and cs_2 " ".
			String cs = StringUtils.rightPad(theDp.getCs(), 2, ' ');

			// Values must stay in the same order as the columns declared in createDpTable.
			// Signataire is split on a single space: word 0 goes to nom_chef and word 1 to
			// pre_chef, so the value needs at least two words or the index lookup throws
			// ArrayIndexOutOfBoundsException, which the DBFException handler below does not catch.
			writer[0].addRecord(new String[] {
                /* chn        */ "10",
                /* enrg       */ "2",
                /* trnsm      */ noAgence,
                /* attes      */ Vfp.padL(noattest, 7 , "0"),
                /* nce        */ Vfp.padL(nce, 4 , "0"),
                                /* disp       */ Vfp.padL(theDp.getNoprof(), 7, "0"),
				/* cpte_admn  */ Vfp.padL(theDp.getNogroup(), 5, "0"),
				/* cs_1       */ cs.substring(0, 1),
				/* cs_2       */ cs.substring(1),
				/* etab       */ Vfp.padL(theDp.getEtabl(), 5, "0"),
				/* dept       */ theDp.getDepart(),
				/* dd_fact    */ Vfp.dtos(theDp.getDebut()),
				/* df_fact    */ Vfp.dtos(theDp.getFin()),
				/* tot_hre    */ StrUtil.strHon(theDp.getTotal_hres().doubleValue(), 5),
				/* tot_pdiem  */ StrUtil.strStripPunctuation(theDp.getTotal_pd().doubleValue(), 3, 1),
				/* compl      */ theDp.getRens_compl(),
				/* ind_signa  */ theDp.getPres_signp(),
				/* pre_chef   */ theDp.getSignataire().split(" ")[1],
				/* nom_chef   */ theDp.getSignataire().split(" ")[0],
				/* dat_signa  */ Vfp.dtos(theDp.getDate_sign())

            });


			// Writes one detail row per Qt_mix line, each repeating the attestation and nce keys
			// of the header row.
			Iterator j = theDp.getQt_mixs().iterator();
			while (j.hasNext())
			{
				Qt_mix line = (Qt_mix) j.next();
				// Each code is padded to six characters so the first three become nat and the
				// remaining three empl, even when the code is shorter.
				String code1 = StringUtils.rightPad(line.getCode1(), 6, ' ');
				String code2 = StringUtils.rightPad(line.getCode2(), 6, ' ');
				String code3 = StringUtils.rightPad(line.getCode3(), 6, ' ');

				writer[1].addRecord(new String[] {
                /* attes      */ Vfp.padL(noattest, 7 , "0"),
                /* nce        */ Vfp.padL(nce, 4 , "0"),
                /* dat        */ Vfp.dtos(line.getDate_()),
                /* mode_remu  */ "MX",
                /* plage_hre  */ (line.getAm().intValue() == 1 ? "A" : " ") + (line.getPm().intValue() == 1 ? "P" : " "),
                /* refre      */ line.getAm().intValue() != 1 && line.getPm().intValue() != 1  ? "00" : Vfp.padL(60 + line.getNoligne().intValue(), 2),
                /* pdiem      */ line.getAm().intValue() != 1 && line.getPm().intValue() != 1  ? "00" : StrUtil.strStripPunctuation(line.getPerdiem().doubleValue(), 2, 1),
                /* refre1     */ Vfp.padL(3 * line.getNoligne().intValue() - 2, 2),
				/* nat1       */ code1.substring(0, 3),
				/* empl1      */ code1.substring(3),
				/* sect_disp1 */ line.getS1(),
				/* nbr_hre1   */ StrUtil.strHon(line.getHre1().doubleValue(), 4),
				/* refre2     */ Vfp.padL(3 * line.getNoligne().intValue() - 1, 2),
				/* nat2       */ code2.substring(0, 3),
				/* empl2      */ code2.substring(3),
				/* sect_disp2 */ line.getS2(),
				/* nbr_hre2   */ StrUtil.strHon(line.getHre2().doubleValue(), 4),
				/* refre3     */ Vfp.padL(3 * line.getNoligne().intValue(), 2),
				/* nat3       */ code3.substring(0, 3),
				/* empl3      */ code3.substring(3),
				/* sect_disp3 */ line.getS3(),
				/* nbr_hre3   */ StrUtil.strHon(line.getHre3().doubleValue(), 4)
        });
            }

        }
        catch(DBFException e)
        {
            // On a write failure every writer's file is closed and the method returns false;
            // writeDp turns that into a DBFException naming the attestation.
            for (DBFWriter element: writer)
            {
                try
                {
                	element.raf.close();
                }
                catch (IOException e1)
                {
                   LibPlugin.log("erreur",e1);
                }
            }
			isValid = false;
            LibPlugin.log("Erreur", e);

        }
		return isValid;
    }

	/**
	 * Column names and widths here fix the layout of both files; the values passed by addRecords
	 * must fit these widths and follow this order.
	 */
	protected DBFWriter[] createDpTable() {
		DBFWriter[] writer = new DBFWriter[2];
		writer[0] = Vfp.createDbf(LibPlugin.getFMEDX_HOME() + "clientramq/dp_EntRmx" + ClientRamq.getTimeStamp() + ".dbf",
				new String[][] { {"chn", "2"},
								 {"enrg", "1"},
								 {"trnsm", "5"},
								 {"attes", "7"},
								 {"nce", "4"},
								 {"disp", "7"},
								 {"cpte_admn", "5"},
								 {"cs_1", "1"},
								 {"cs_2", "1"},
								 {"etab", "5"},
								 {"dept", "50"},
								 {"dd_fact", "8"},
								 {"df_fact", "8"},
								 {"tot_hre", "5"},
								 {"tot_pdiem", "3"},
								 {"compl", "200"},
								 {"ind_signa", "1"},
								 {"pre_chef", "20"},
								 {"nom_chef", "30"},
								 {"dat_signa", "8"}
		} );
		writer[1] = Vfp.createDbf(LibPlugin.getFMEDX_HOME() + "clientramq/dp_QtRmx" + ClientRamq.getTimeStamp() + ".dbf",
				new String[][] {
					{"attes", "7"},
					{"nce", "4"},
					{"dat", "8"},
					{"mode_remu", "2"},
					{"plage_hre", "2"},
					{"refre", "2"},
					{"pdiem", "2"},
					{"refre1", "2"},
					{"nat1", "3"},
                    {"empl1", "3"},
                    {"sect_disp1", "2"},
                    {"nbr_hre1", "4"},
					{"refre2", "2"},
					{"nat2", "3"},
                    {"empl2", "3"},
                    {"sect_disp2", "2"},
                    {"nbr_hre2", "4"},
					{"refre3", "2"},
					{"nat3", "3"},
                    {"empl3", "3"},
                    {"sect_disp3", "2"},
                    {"nbr_hre3", "4"}
		} );
		// Returns null when either file could not be created, so callers test for null rather than
		// a partly filled array.
		return (writer[0] != null && writer[1] != null ? writer : null);
	}

	/**
	 * Stops at the first attestation that fails; rows written for earlier attestations stay in the
	 * files.
	 */
	protected void writeDp(Iterator dp, DBFWriter[] writer) throws DBFException {
		while (dp.hasNext()) {
			Ent_mix theDp = (Ent_mix) dp.next();
			if (!addRecords(theDp, writer)) {
				throw new DBFException("Erreur d'écriture de l'attestation " + theDp.getNoattest());
			}
		}
	}

	/**
	 * Besides the two data files, also deletes a fich_ctrl file built with the same timestamp.
	 */
	protected void deleteDbf() {
		ControlsPlugin.deleteFile(LibPlugin.getFMEDX_HOME() + "clientramq/dp_EntRmx" + ClientRamq.getTimeStamp() + ".dbf", 0);
		ControlsPlugin.deleteFile(LibPlugin.getFMEDX_HOME() + "clientramq/dp_QtRmx" + ClientRamq.getTimeStamp() + ".dbf", 0);
		ControlsPlugin.deleteFile(LibPlugin.getFMEDX_HOME() + "clientramq/fich_ctrl" + ClientRamq.getTimeStamp() + ".dbf", 0);
	}
}
