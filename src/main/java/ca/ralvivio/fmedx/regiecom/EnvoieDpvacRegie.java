/*
 * Supplies the travel-and-hours variant of the EnvoieRegie transfer for Ent_hor attestations:
 * table names, type letter 'H', the lot total, the layout of two DBF files and how each
 * attestation fills them. createDpTable opens a header file and a detail file whose names carry
 * ClientRamq.getTimeStamp(). writeDp passes each attestation to addRecords, which writes one
 * header row with travel data to writer[0] and one row per Qt_hor line to writer[1]. doXmlFromDbf
 * hands the files to DBFtoXMLVac, and deleteDbf removes them by rebuilding the same timestamped
 * paths.
 */
package ca.ralvivio.fmedx.regiecom;

import ca.ralvivio.controls.ControlsPlugin;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_hor;
import ca.ralvivio.dossier.hibernate.fmedx.Qt_hor;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseEnt_horDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.ramq2.ClientRamq;
import ca.ralvivio.ramq2.DBFtoXMLVac;
import ca.ralvivio.ramq2.logcomm.LogComm;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;
import ca.ralvivio.util.javadbf.DBFException;
import ca.ralvivio.util.javadbf.DBFWriter;

import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

public class EnvoieDpvacRegie extends EnvoieRegie 
{
	public EnvoieDpvacRegie(String[] noLot)
	{
		super(noLot);
	}

	public EnvoieDpvacRegie(Object theDp)
	{
		super(theDp);
	}

	protected String tableDp() {
		return "Ent_hor";
	}

	protected String tableLot() {
		return "Lotshornew";
	}

	protected char typeDp() {
		return 'H';
	}

	protected double totalHeuresOuHonoraires(String noLot) {
		// Unlike the mixed variant, the DAO call takes only the lot number; the first value of the
		// result is used, and an empty result or null gives 0.0.
		Iterator lot = BaseEnt_horDAO.getInstance().getListFromTableNoAttest(noLot).iterator();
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
		return "vac";
	}

	protected String typeEchange() {
		return "envoilot";
	}

    protected void doXmlFromDbf(LogComm logComm){
       DBFtoXMLVac.doit(logComm);
    }

    protected boolean addRecords(Object dp, DBFWriter[] writer) {
		boolean isValid = true;
        Ent_hor theDp = (Ent_hor) dp;
        try
        {
            String noattest = theDp.getNoattest();
			String nce = theDp.getNce();
			// Without an arrival date-time, both the date and the time columns are written as
			// empty strings.
			String dat_arrive = theDp.getDat_h_arr() == null ? "" : Vfp.dtos(theDp.getDat_h_arr());
			// The time is built as hours (0 to 23) then minutes, each padded to two characters,
			// e.g. 9:05 gives four characters from 9 and 5.
			String hre_arrive = theDp.getDat_h_arr() == null ? "" : Vfp.padL(theDp.getDat_h_arr().get(Calendar.HOUR_OF_DAY), 2) + Vfp.padL(theDp.getDat_h_arr().get(Calendar.MINUTE), 2);

			// Sets the signature flag on the entity before the row is built, so ind_signa is
			// always "O".
			theDp.setPres_signp("O");

			// Padding to two characters keeps both substrings valid for a one-character code, e.g.
			// "5" yields cs_1 "5" and cs_2 " ".
			String cs = StringUtils.rightPad(theDp.getCs(), 2, ' ');

			// Values follow the column order of createDpTable. Signataire is split on one space:
			// word 0 is nom_chef, word 1 pre_chef, so a single-word value throws
			// ArrayIndexOutOfBoundsException, which the DBFException handler does not catch. km
			// keeps only the integer part of the distance, e.g. 123.9 becomes 123.
			writer[0].addRecord(new String[] {
                /* chn        */ "07",
                /* enrg       */ "2",
                /* trnsm      */ noAgence,
				/* attes      */ Vfp.padL(noattest, 7 , "0"),
                /* nce        */ Vfp.padL(nce, 4 , "0"),
				/* disp       */ Vfp.padL(theDp.getNoprof(), 7, "0"),
				/* cpte_admn  */ Vfp.padL(theDp.getNogroup(), 5, "0"),
				/* cs_1       */ cs.substring(0, 1),
				/* cs_2       */ cs.substring(1),
				/* etab       */ Vfp.padL(theDp.getEtabl(), 5, "0"),
				/* dd_fact    */ Vfp.dtos(theDp.getDebut()),
				/* df_fact    */ Vfp.dtos(theDp.getFin()),
				/* tot_hre    */ StrUtil.strHon(theDp.getTotal_hres().doubleValue(), 5),
				/* compl      */ theDp.getRens_compl(),
				/* ind_signa  */ theDp.getPres_signp(),
				/* pre_chef   */ theDp.getSignataire().split(" ")[1],
				/* nom_chef   */ theDp.getSignataire().split(" ")[0],
				/* dat_signa  */ Vfp.dtos(theDp.getDate_sign()),
				
				/* lieu_orig  */ theDp.getEtabl_hab(),
				/* lieu_arriv */ theDp.getEtabl_vis(),
				/* dat_arriv  */ dat_arrive,
				/* hre_arriv  */ hre_arrive,
				/* km         */ Vfp.padL((int) theDp.getDist_tot().doubleValue(), 4),
				/* mnt_depla  */ StrUtil.strHon(theDp.getMont_recl().doubleValue(), 7),
				/* hre_depla  */ StrUtil.strHon(theDp.getH_deplac().doubleValue(), 4)
            });


			// Writes one detail row per Qt_hor line, repeating the attestation and nce keys of the
			// header row.
			Iterator j = theDp.getQt_hors().iterator();
			while (j.hasNext())
			{
				Qt_hor line = (Qt_hor) j.next();
				// Padding each code to six characters lets the first three become nat and the last
				// three empl, even for shorter codes.
				String code1 = StringUtils.rightPad(line.getCode1(), 6, ' ');
				String code2 = StringUtils.rightPad(line.getCode2(), 6, ' ');
				String code3 = StringUtils.rightPad(line.getCode3(), 6, ' ');

				// Each period flag is its own one-character column: "N", "A", "P" or "S" when the
				// matching value is 1, otherwise a blank. mode_remu comes from the line rather
				// than a fixed value. refre1 to refre3 number the three codes 3n-2, 3n-1 and 3n,
				// so noligne 3 gives 7, 8 and 9.
				writer[1].addRecord(new String[] {
                /* attes      */ Vfp.padL(noattest, 7 , "0"),
                /* nce        */ Vfp.padL(nce, 4 , "0"),
                /* dat        */ Vfp.dtos(line.getDate_()),
                /* mode_remu  */ line.getMod_rem(),
                /* nuit       */ line.getNuit().intValue() == 1 ? "N" : " ",
                /* am		  */ line.getAm().intValue() == 1 ? "A" : " ",
                /* pm		  */ line.getPm().intValue() == 1 ? "P" : " ",
                /* soir  	  */ line.getSoir().intValue() == 1 ? "S" : " ",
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
            // On a write failure every writer's file is closed, the error is logged and false is
            // returned; writeDp then throws a DBFException naming the attestation.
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
	 * Column names and widths here fix the layout of both files; addRecords must supply values in
	 * this order and within these widths.
	 */
	protected DBFWriter[] createDpTable() {

		DBFWriter[] writer = new DBFWriter[2];

		writer[0] = Vfp.createDbf(LibPlugin.getFMEDX_HOME() + "clientramq/dp_EntVac" + ClientRamq.getTimeStamp() + ".dbf",
				new String[][] {
								 {"chn", "2"},
								 {"enrg", "1"},	    // champ renseigné avec '2' pour le type d'enregistrement
								 {"trnsm", "5"},
								 {"attes", "7"},
								 {"nce", "4"},
								 {"disp", "7"},
								 {"cpte_admn", "5"},
								 {"cs_1", "1"},
								 {"cs_2", "1"},
								 {"etab", "5"},	    // code Etablissement
								 {"dd_fact", "8"},
								 {"df_fact", "8"},
								 {"tot_hre", "5"},
								 {"compl", "200"},	// champ texte libre
								 {"ind_signa", "1"},// champ renseigné avec 'O' = Présent ou 'N' = Absent
								 {"pre_chef", "20"},
								 {"nom_chef", "30"},
								 {"dat_signa", "8"},
								 {"lieu_orig", "15"},
								 {"lieu_arriv", "15"},
								 {"dat_arriv", "8"},
								 {"hre_arriv", "4"},
								 {"km", "4"},
								 {"mnt_depla", "7"},
								 {"hre_depla", "4"}	// nombre total d'heures pour les déplacements
        });

		writer[1] = Vfp.createDbf(LibPlugin.getFMEDX_HOME() + "clientramq/dp_QtVac" + ClientRamq.getTimeStamp() + ".dbf",
				new String[][] {
								 {"attes", "7"},
								 {"nce", "4"},
								 {"dat", "8"},		// jour concerné
								 {"mode_remu", "2"},
								 {"nuit", "1"},
								 {"am", "1"},
								 {"pm", "1"},
								 {"soir", "1"},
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
        });
		// Returns null when either file could not be created, so callers test for null rather than
		// a partly filled array.
		return (writer[0] != null && writer[1] != null ? writer : null);
	}

	/**
	 * Stops at the first attestation that fails; rows already written for earlier attestations
	 * remain in the files.
	 */
	protected void writeDp(Iterator dp, DBFWriter[] writer) throws DBFException {
		while (dp.hasNext()) {
			Ent_hor theDp = (Ent_hor) dp.next();
			if (!addRecords(theDp, writer)) {
				throw new DBFException("Erreur d'écriture de l'attestation " + theDp.getNoattest());
			}
		}
	}

	/**
	 * Besides the two data files, also deletes a fich_ctrl file carrying the same timestamp.
	 */
	protected void deleteDbf() {
		ControlsPlugin.deleteFile(LibPlugin.getFMEDX_HOME() + "clientramq/dp_EntVac" + ClientRamq.getTimeStamp() + ".dbf", 0);
		ControlsPlugin.deleteFile(LibPlugin.getFMEDX_HOME() + "clientramq/dp_QtVac" + ClientRamq.getTimeStamp() + ".dbf", 0);
		ControlsPlugin.deleteFile(LibPlugin.getFMEDX_HOME() + "clientramq/fich_ctrl" + ClientRamq.getTimeStamp() + ".dbf", 0);
	}
}
