package ca.ralvivio.fmedx.regiecom;

import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.DpacteConcil;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_ent;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_lot;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_somm_fin;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_valreg;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.util.Vfp;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class RegieAnalyseLog {
    String noAgence = FmedxPlugin.getAgence();
    private BufferedReader buffer;
    private String line;
    //Liste de attestations erronees utilise pour le loterr
    private final List<String> erreurNoAttest = new ArrayList<>();
    
    private boolean loterr_V2() throws Exception {
        
        //Erreurs par le loterr
        line = buffer.readLine();
        Fich_err_ent erreurEntete = null;
        try {
            while (line != null) {
                //Log d'erreurs general - Erreur /noattest
                
                if (Vfp.substr(line,2,2).endsWith("1")) {
                    boolean alreadyPut = false;
                    for (Iterator i = erreurNoAttest.iterator();
                            i.hasNext() && !alreadyPut;
                            ) {
                        if (((String) i.next())
                                        .startsWith(Vfp.substr(line,4,7))) {
                            alreadyPut = true;
                        }
                    }
                    if (!alreadyPut) {
                        erreurNoAttest.add(Vfp.substr(line,4,7));
                    }
                    erreurEntete = new Fich_err_ent();
                    erreurEntete.setNoattest(Vfp.substr(line,4,7));
                    erreurEntete.setDate_creat(Vfp.ctod(Vfp.invJul(Vfp.substr(line,16,2),Vfp.substr(line,18,3))));
                    
                    erreurEntete.setDate_envoi(Vfp.ctod(Vfp.invJul(Vfp.substr(line,11,2),Vfp.substr(line,13,3))));
                    if (Vfp.val(Vfp.substr(line,21,5))>0)
                        erreurEntete.setDate_rec(Vfp.ctod(Vfp.invJul(Vfp.substr(line,21,2),Vfp.substr(line,23,3))));
                    else
                        erreurEntete.setDate_rec(Calendar.getInstance());
                    erreurEntete.setType_(Vfp.substr(line,2,2));
                    erreurEntete.save();
                    line= buffer.readLine();
                }
                while (line!= null && Vfp.substr(line,2,2).endsWith("5")) {
                    //Log d'erreurs general - Erreur d'acte /valreg
                    Fich_err_valreg valreg = new Fich_err_valreg();
                    valreg.setType_(Vfp.substr(line,2,2));
                    valreg.setNoprof(Vfp.substr(line,11,6));
                    valreg.setNce(Vfp.substr(line,18,4));
                    valreg.setRang_dp(Vfp.substr(line,22,6));
                    valreg.setSeq_err(formatForParsing(Vfp.substr(line,28,2)));
                    valreg.setErr_msg(Vfp.substr(line,30,62));
                    valreg.setCod_err(Vfp.substr(line,92,3));
                    valreg.setCod_act(Vfp.substr(line,95,1));
                    
                    erreurEntete.addFich_err_valreg(valreg);
                    FmedxBaseDAO.getInstance().addRecord(valreg);
                    //Il faut retrouver l'acte via noattest + nce.
                    String sql = new StringBuilder()
                            .append("SELECT dpacte FROM Dpacte dpacte where noattest = '")
                            .append(Vfp.substr(line,4,7).replace("'", "''")).append("' ")
                            .append("AND nce = '")
                            .append(Vfp.substr(line,18,4).replace("'", "''")).append("'")
                            .toString();
                    Dpacte dp = (Dpacte) FmedxBaseDAO.getInstance().getFirstRecord(sql);
                    if (dp != null) {
                        Archivage.deleteArchive(Vfp.substr(line,4,7),Vfp.substr(line,18,4));
                        //Fich d'erreur suite a la production : Acte errone
                        DpacteConcil dpacteConcil = new DpacteConcil();
                        dpacteConcil.setDpacte(dp);
                        dpacteConcil.setAgence(noAgence);
                        if (Vfp.substr(line,2,2).startsWith("35")) {
                            //Code Acte
                            dpacteConcil.setCode_acte(Vfp.substr(line,22,5));
                            //numero ligne
                            dpacteConcil.setNo_ligne(new Integer(Vfp.substr(line,27,1)));
                        }
                        else {
                            dpacteConcil.setCode_acte("");
                            dpacteConcil.setNo_ligne(new Integer(0));
                        }
                        //Code action
                        dpacteConcil.setCode_action(Vfp.substr(line,95,1));
                        //Code erreur
                        dpacteConcil.setCode_err(Vfp.substr(line,92,3));
                        //Code msg
                        dpacteConcil.setCode_msg("");
                        //Code transaction
                        dpacteConcil.setCode_tra("");
                        //Date du fichier
                        dpacteConcil.setDate_fichier(erreurEntete.getDate_creat());
                        //Msg d'erreur
                        dpacteConcil.setMsg_err(Vfp.substr(line,30,62));
                        //NCE
                        dpacteConcil.setNce(Vfp.substr(line,18,4));
                        //Montant paye
                        dpacteConcil.setMontpaye(new Double(0));
                        //No Attestation
                        dpacteConcil.setNoattest(Vfp.substr(line,4,7));
                        //Type fichier: 1= LOTERR
                        dpacteConcil.setType_fichier(new Integer(1));
                        FmedxBaseDAO.getInstance().addRecord(dpacteConcil);
                        
                        //Si statut 0 ou 8, modif Dpacte
                        if (dp.getStatus_fact().intValue()==0 || dp.getStatus_fact().intValue()==8) {
                            dp.setMontpaye(new Double(0));
                            dp.setStatus_fact(new Integer(10));
                        }
                        FmedxBaseDAO.getInstance().updateRecord(dp);
                    }
                    line= buffer.readLine();
                }
                while (line!= null && Vfp.substr(line,2,2).endsWith("6")) {
                    //Log d'erreurs general - Sommaires erreurs
                    Fich_err_somm_fin sommaire = new Fich_err_somm_fin();
                    sommaire.setType_(Vfp.substr(line,2,2));
                    sommaire.setDp_annu(new Integer(formatForParsing(Vfp.substr(line,36,6))));
                    sommaire.setDp_refu(new Integer(formatForParsing(Vfp.substr(line,30,6))));
                    sommaire.setDp_soum(new Integer(formatForParsing(Vfp.substr(line,18,6))));
                    sommaire.setDp_vali(new Integer(formatForParsing(Vfp.substr(line,24,6))));
                    sommaire.setNoprof(Vfp.substr(line,11,6));
                    sommaire.setTot_hon(new Double(formatForParsing(new StringBuilder()
                            .append(Vfp.substr(line,42,7))
                            .append(".")
                            .append(Vfp.substr(line,49,2))
                            .toString())));
                    erreurEntete.addFich_err_somm_fin(sommaire);
                    FmedxBaseDAO.getInstance().addRecord(sommaire);
                    line= buffer.readLine();
                }
                while (line!= null && Vfp.substr(line,2,2).endsWith("7")) {
                    //Log d'erreurs general - Lot erreur
                    Fich_err_lot lot = new Fich_err_lot();
                    lot.setType_(Vfp.substr(line,2,2));
                    lot.setType_err(Vfp.substr(line,28,2));
                    lot.setErr_msg(Vfp.substr(line,30,62));
                    lot.setCod_err(Vfp.substr(line,92,3));
                    lot.setCod_act(Vfp.substr(line,95,1));
                    erreurEntete.addFich_err_lot(lot);
                    FmedxBaseDAO.getInstance().addRecord(lot);
                    
                    //Selon le code action, on trouve les actes via le No d'attestation
                    String sql = null;
                    switch (Vfp.substr(line,95,1).charAt(0)) {
                        case '\u0002' :
                        case '\u0003' :
                            String sqlAnnule = new StringBuilder()
                                    .append("SELECT dpacte.pkidc FROM Dpacte dpacte where noattest = '")
                                    .append(Vfp.substr(line,4,7).replace("'", "''")).append("'")
                                    .toString();
                            sql = sqlAnnule;
                            break;
                    }
                    if (sql != null) {
                        List dpactePkidc = FmedxBaseDAO.getInstance().getAllRecords(sql,false);
                        if (dpactePkidc != null) {
                            for(Iterator i= dpactePkidc.iterator();i.hasNext();) {
                                String next= (String) i.next();
                                Archivage.deleteArchive(Vfp.substr(line,4,7),Vfp.substr(line,18,4));
                                DpacteConcil dpacteConcil = new DpacteConcil();
                                dpacteConcil.setFkidc(next);
                                dpacteConcil.setAgence(noAgence);
                                //Code action
                                dpacteConcil.setCode_action(Vfp.substr(line,95,1));
                                //Code erreur
                                dpacteConcil.setCode_err(Vfp.substr(line,92,3));
                                //Code msg
                                dpacteConcil.setCode_msg("");
                                //Code transaction
                                dpacteConcil.setCode_tra("");
                                //Date du fichier
                                dpacteConcil.setDate_fichier(erreurEntete.getDate_creat());
                                //Msg d'erreur
                                dpacteConcil.setMsg_err(Vfp.substr(line,30,62));
                                //NCE
                                dpacteConcil.setNce(Vfp.substr(line,18,4));
                                //Montant paye
                                dpacteConcil.setMontpaye(new Double(0));
                                //No Ligne
                                dpacteConcil.setNo_ligne(new Integer(0));
                                //No Attestation
                                dpacteConcil.setNoattest(Vfp.substr(line,4,7));
                                FmedxBaseDAO.getInstance().addRecord(dpacteConcil);
                                
                                sql= new StringBuilder()
                                        .append("SELECT dpacte FROM Dpacte dpacte where noattest = '")
                                        .append(Vfp.substr(line,4,7).replace("'", "''")).append("' ")
                                        .append("AND nce = '")
                                        .append(Vfp.substr(line,18,4).replace("'", "''")).append("'")
                                        .toString();
                                Dpacte dp =
                                        (Dpacte)FmedxBaseDAO.getInstance().getFirstRecord(sql);
                                dp.setMontpaye(new Double(0));
                                dp.setStatus_fact(new Integer(10));
                                FmedxBaseDAO.getInstance().updateRecord(dp);
                            }
                        }
                    }
                    line= buffer.readLine();
                }
                if (line!= null && Vfp.substr(line,2,2).endsWith("8")) {
                    //Log d'erreurs general - Sommaires erreurs
                    erreurEntete.setNb_err_lot(new Integer(formatForParsing(Vfp.substr(line,11,6))));
                    erreurEntete.setDp_vali(new Integer(formatForParsing(Vfp.substr(line,23,6))));
                    erreurEntete.setDp_soum(new Integer(formatForParsing(Vfp.substr(line,17,6))));
                    erreurEntete.setDp_refu(new Integer(formatForParsing(Vfp.substr(line,29,6))));
                    erreurEntete.setDp_annu(new Integer(formatForParsing(Vfp.substr(line,35,6))));
                    erreurEntete.setTot_hon(new Double(formatForParsing(new StringBuilder()
                            .append(Vfp.substr(line,41,7))
                            .append(".")
                            .append(Vfp.substr(line,48,2))
                            .toString())));
                    line= buffer.readLine();
                }
                
                //Erreurs par le LOTERR
                if (erreurEntete != null) {
                    erreurEntete.save();
                }
                else
                    line= buffer.readLine();
            }
            return true;
        }
        catch(Exception e) {
            FmedxPlugin.getPlugin().logWarning("Exception",e);
            return false;
        }
    }
}
