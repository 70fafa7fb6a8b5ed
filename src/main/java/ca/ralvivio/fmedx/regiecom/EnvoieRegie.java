package ca.ralvivio.fmedx.regiecom;

import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.IDemandePaiement;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.dossier.web.client.ClientPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.ramq2.ClientRamq;
import ca.ralvivio.ramq2.logcomm.LogComm;
import ca.ralvivio.stats2.Facturation;
import ca.ralvivio.stats2.client.WSClientMedoLogPut;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;
import ca.ralvivio.util.javadbf.DBFException;
import ca.ralvivio.util.javadbf.DBFWriter;
import ca.ralvivio.util1.date.LocalDate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Cette classe abstraite demarre la routine pour creer les tables DP.DBF
 * de l'envoi d'une demande de paiement vers la RAMQ. Elle creer aussi la table
 * correspondant FICH_CTRL<timestamp>.DBF
 * ATTENTION : l'ordre dans les 2 tables DBF ne doit pas etre modifie car le fichier
 * est ecrit a un emplacement precis.
 */
public abstract class EnvoieRegie extends CommunicateClientRamq{
  /**
   * Each entry is one lot number; doCommunication writes one control record per entry, in array
   * order.
   */
  private String[] noLot;
  private DBFWriter ctrlWriter;
  protected static String[] fieldForTotal = {"hon_total", "hre_total"};
  /**
   * Written as the first field (trnsm) of every control record.
   */
  final String noAgence = ca.ralvivio.fmedx.FmedxPlugin.getAgence();
  private boolean ok = true;
  
  /**
   * les tables sont differentes pour chaque type de DP et une seule DP peut etre transmis a la fois
   * @return nom de la table dp
   */
  protected abstract String tableDp();
  
  /**
   * table des lots pour le type de DP
   * @return nom de la tables des lots
   */
  protected abstract String tableLot();
  
  /**
   * Le type de DP ecrit dans la table de controle.
   * @return char
   */
  protected abstract char typeDp();
  
  /**
   * Le total des heures utilisees s'il s'agit d'un dp medicamenet.
   * Si DP carte ou  biologie, aucune importance.
   * @return double
   */
  protected abstract double totalHeuresOuHonoraires(String noLot);
  
  /**
   * creer les xml a partir des dbf
   */
  protected abstract  void doXmlFromDbf(LogComm logComm);
  
  
  /**
   * efface les dbf
   */
  protected abstract  void deleteDbf();
  
  /**
   * @param dps
   * @param dpWriter
   * @throws DBFException
   */
  protected abstract void  writeDp( Iterator dps, DBFWriter[] dpWriter) throws DBFException ;
  
  /**
   * createDpTable
   */
  protected abstract DBFWriter[] createDpTable();
  
  /**
   * @param demande
   * @param dpWriter
   * @return true si les enregistrements ont ete ajoutes
   */
  protected abstract boolean addRecords(Object demande, DBFWriter[] dpWriter);
  
  /**
   * Only refreshes the timestamp; the DBF tables are created later, in doCommunication.
   */
  public EnvoieRegie(String[] noLot){
    super();
    ClientRamq.getnewTimeStamp();
    this.noLot = noLot;
  }
  
  /**
   * Permet de faire une demande de paiement pour une demande.
   * Entre autre pour permettre de verifier les donnees de facturation.
   */
  public EnvoieRegie(Object demande){
    super();
    // The timestamp must be refreshed before createControlTable, because the control file name is
    // built from it.
    ClientRamq.getnewTimeStamp();
    createControlTable();
    DBFWriter[] dpWriter = createDpTable();
    if(ctrlWriter!=null&&dpWriter!=null){
      try {
        // A single demand is sent as one control record: count 1, the attestation number as the
        // lot, and a fixed total of 10.
        writeControl(typeDp(),1,((IDemandePaiement)demande).getNoattest(), 10D);
      } catch (DBFException e) {
        setOk(false);
        LibPlugin.log(EnvoieRegie.class.getSimpleName(), e);
      }
      if(isOk()){
        // The result of addRecords replaces ok, but save still runs so the writers are written and
        // closed either way.
        setOk(addRecords(demande, dpWriter));
        try {
          save(dpWriter);
        } catch (DBFException e) {
          setOk(false);
          LibPlugin.log("ERREUR : cr\ufffdation des fichiers dbf: "+tableDp(),e);
        }
      }  
    }else{
      setOk(false);
    }
  }

  
  /**
   * Builds the XML in validation-only mode, deletes the DBF files, and returns false if any log
   * item has action ERREUR. If ok is already false, it only warns.
   */
  public Boolean validateDp(){
    if(isOk()){
	  ClientRamq.initStaticMembers(LibPlugin.getFMEDX_HOME()+"clientramq/");
	  ClientRamq.toValidateDpOnly = true;
	  LogComm logComm = new LogComm();
	  LogComm logCommErr = new LogComm(); 
	  doXmlFromDbf(logComm);
	  // The DBF files are deleted right after the XML is produced, whether or not errors follow.
	  deleteDbf();
	  for (int i = 0; i < logComm.getLogCommItemCount(); i++) {
		if(logComm.getLogCommItem(i).getLog().getAction().equals("ERREUR")){
		  setOk(false);
		  String msg = logComm.getLogCommItem(i).getLog().getMessage();
		  // Any ERREUR makes the result false, but only messages containing "field", "Type" or
		  // "object" are listed in the dialog.
		  if(msg!=null&&(msg.indexOf("field")>-1|msg.indexOf("Type")>-1|msg.indexOf("object")>-1))
		    logCommErr.addLogCommItem(logComm.getLogCommItem(i));
		}
	  }
	  if(!isOk()){
		  // Cleared so messages from a previous call are not repeated; the field is read by the
		  // Runnable below.
		  allErr = "";
		  for (int i = 0; i < logCommErr.getLogCommItemCount(); i++) {
			allErr += logCommErr.getLogCommItem(i).getLog().getMessage() + ClientRamq.lineSep;
		  }
		  // The dialog must open on the UI thread; syncExec makes the caller wait until the
		  // Runnable finishes.
		  Display.getDefault().syncExec(new Runnable() {
		      public void run() {  
				  String[] labels = {"OK"};
				  MessageDialog msgDialog = new MessageDialog(LibPlugin.getDefault().getShell(), "Erreur de validation ", 
						                                      null, allErr,
						                                      MessageDialog.ERROR,  labels, 0);
				  msgDialog.open();
		      }
		  });
	  }
    }else{
      //message deja donne
      Dialog.warningAlert("ERREUR : creation des fichiers dbf: "+tableDp()+". Il y a probablement eu un messsage precedent donnant la raison de cette erreur.");
    }
    return new Boolean(isOk());
  }
  
  /**
   * Returns runRamqOk, which is 0 when either table could not be created.
   */
  public int doCommunication(){
    DBFWriter[] dpWriter = null;
    try{
      createControlTable();
      dpWriter = createDpTable();
      if(ctrlWriter!=null&&dpWriter!=null){
        int nbDeLot = 0;
        double honTotal = 0D;
        int nbDp = 0;
        // Kept sorted so binarySearch can detect professional numbers already counted; its size is
        // the number of distinct MDs.
        List<String> noMd = new ArrayList<String>(); 
        Comparator<String> comp = new Comparator<String>() {
        	public int compare(String o1, String o2) {  
		        return o1.compareTo(o2);  
		    }  
		};  
        for (String element : noLot) {
          List dp = BaseDpacteDAO.getInstance().getListDpFromTableNoAttest(tableDp(), element);
          double totHreHon = totalHeuresOuHonoraires(element);
          // The control record for a lot is written before that lot's DP records. Both tables keep
          // the order of noLot.
          writeControl(typeDp(),dp.size(),element, totHreHon);
          writeDp(dp.iterator(), dpWriter);          
          //calcul lot total pour les DP medicament seulement
          if(typeDp() == 'M'){
            nbDeLot ++;
            honTotal += totHreHon;
            //calcul nb DP
            nbDp = nbDp + dp.size();
            //calcul le nb de MD
            for (Iterator iterator = dp.iterator(); iterator.hasNext();) {
			  Dpacte d = (Dpacte) iterator.next();
			  String codeProf = d.getNoprof().trim();
			  // binarySearch needs a sorted list, hence the sort after each add. Example: for
			  // ["A1","B2"], "A5" returns -2, is appended, and sorting gives ["A1","A5","B2"].
			  int i = Collections.binarySearch(noMd, codeProf);
			  if(i<0){
				  noMd.add(codeProf);
			  }
			  Collections.sort(noMd, comp);  
            }
          }  
        }
        //write le lot info
        save(dpWriter);  
        // All files must be saved before the client runs, since it reads them from disk.
        runRamqOk = runClientRamq();
        //toute cette partie apres l'envoi pour ne pas gener l'envoi
	      if(nbDp > 0){
	            long lNow = LocalDate.today().toCalendar().getTimeInMillis();
	            String codeClient = DossierHibernatePlugin.getGlobalPreference().getClientCode();
	              WSClientMedoLogPut c = WSClientMedoLogPut.getInstance(ca.ralvivio.dossier.web.client.ClientPlugin.urlServer);
	              Facturation f = new Facturation();
	              f.setFactNbDp(new Integer(nbDp));
	              f.setFactNbLot(new Integer(nbDeLot));
	              f.setFactNbMd(new Integer(noMd.size()));
	              f.setFactTotFact(new Double(honTotal));
	              f.setFactDate(new Long(lNow));
	              c.addFacturation(codeClient, f);
	      }
      }else{
    	  runRamqOk = 0;
      }
    }catch(DBFException e){
    	// The DP files are closed before logging. save is then attempted, and its failure is only
    	// logged.
    	for (DBFWriter element : dpWriter) {
    		try {
    			element.raf.close();
    		} catch (IOException e1) {
    			LibPlugin.log("erreur: element.raf.close()", e1);
    		}
		}
    	LibPlugin.log("doCommunication", e);
    	try{
    		save(dpWriter);
    	}catch(DBFException e1){
    		LibPlugin.log("doCommunication: save(writer)", e1 );
    	}
    }
    return runRamqOk;
  }
  
  
  
  /**
   * Column order and widths are fixed by the file format. writeControl must supply values in
   * exactly this order.
   */
  protected void createControlTable(){
    ctrlWriter =
      Vfp.createDbf(LibPlugin.getFMEDX_HOME()+"clientramq/fich_ctrl"+ClientRamq.getTimeStamp()+".dbf",
                    new String[][]{{"trnsm","5"}, 
                                   {"logcl","15"}, 
                                   {"noversi","5"}, 
                                   {"attes","7"}, 
                                   {"nbrtotdp","5"},
                                   {"totenvoi","9"},
                                   {"remu","1"},
                                   {"devpr","5"},
                                     {"nomfichdp","13"},
                                   });
  }
  
  protected void writeControl(char typeDp, int nbDp, String noLot, double montantTotal) throws DBFException{
    String version = (String)FmedxPlugin.getPlugin().getBundle().getHeaders().get("Bundle-Version");
    // A missing header defaults to "4.0.0". Zeros are appended, then the value is cut to 5 chars:
    // "3.1" becomes "3.100000", then "3.100".
    version = StringUtils.left(StringUtils.defaultString(version, "4.0.0").trim()+"00000",5);
    // Values follow the control columns. nbDp is padded to 5 and the amount formatted to 9.
    // nomfichdp is the type followed by the lot, e.g. 'M' and "1234567" give "M1234567".
    ctrlWriter.addRecord(new Object[]{this.noAgence,"FMEDX",version,noLot,Vfp.padL(nbDp, 5),StrUtil.strHon(montantTotal,9),String.valueOf(typeDp),DEVPR,String.valueOf(typeDp)+noLot});
  }
  
  /**
   * Writes and closes each DP table, then the control table. Close failures are only logged. A
   * write failure throws before the control table is written.
   */
  protected void save(DBFWriter[] dpWriter) throws DBFException{
	for (DBFWriter element : dpWriter) {
	  element.write();
	  try {
		element.raf.close();
	  } catch (IOException e) {
		LibPlugin.log("Save(DBFWriter",e);
	  }
	}  
    ctrlWriter.write();
    try {
      ctrlWriter.raf.close();
    } catch (IOException e) {
        LibPlugin.log("Save(ctrlWriter.raf.close)",e);
    }
  }


public boolean isOk() {
	return ok;
}

public void setOk(boolean value) {
	this.ok = value;
}

/**
 * Public so the anonymous Runnable in validateDp can read the message text.
 */
public String allErr;
}
