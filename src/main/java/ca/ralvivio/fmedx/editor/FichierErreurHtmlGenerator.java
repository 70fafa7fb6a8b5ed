/*
 * Builds the HTML report for one error-file header record and its three child collections, and
 * returns it as a string. getHtml writes the header summary, then walks the validation rows, the
 * financial summaries and the batch errors; each collection is copied and sorted first.
 * getHtmlValreg, getHtmlSommFin and getHtmlLot each render one record. Grouping by type and by
 * professional relies on the static noprofActif and mdTx fields of the record classes: getHtml
 * resets them before each section, and the helpers read and update them, so the helpers only
 * produce well-formed groups in the order getHtml calls them. Error descriptions and professional
 * names come from the two DAO singletons.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_ent;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_lot;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_somm_fin;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_valreg;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.hibernate.valid.Msg_err_telecom;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.ValidNoProfNam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * All members are static, and every label comes from the message bundle once, so the class keeps
 * no instance state; its only mutable state is the static fields it writes on the record classes.
 */
public class FichierErreurHtmlGenerator
{
    
    
    /**
     * Each label is looked up once from Messages when the class loads, so a locale change after
     * that point does not change the text of the report.
     */
    private static final String FICHIER_DERREURS = Messages
            .getString( "FichierErreurHtmlGenerator.FICHIER_DERREURS" ); 
    
    private static final String  NO_DATTESTATION                   = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.NO_DATTESTATION" ); 
    
    private static final String  DATES                             = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.DATES" );
    
    private static final String  CREATION                          = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.CREATION" );
    
    private static final String  RECUE_PAR_RAMQ                    = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.RECUE_PAR_RAMQ" ); 
    
    private static final String  RECEPTION                         = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.RECEPTION" );
    
    private static final String  NOMBRE_DEMANDES_PAIEMENT          = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.NOMBRE_DEMANDES_PAIEMENT" ); 
    
    private static final String  SOUMISES                          = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.SOUMISES" ); 
    
    private static final String  VALIDES                           = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.VALIDES" ); 
    
    private static final String  ANNULEES                          = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.ANNULEES" ); 
    
    private static final String  REFUSEES                          = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.REFUSEES" ); 
    
    private static final String  NOMBRE_DERREURS                   = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.NOMBRE_DERREURS" );
    
    private static final String  HONORAIRES__HEURES                = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.HONORAIRES__HEURES" ); 
    
    private static final String  NOMBRE_DEMANDES_PAIEMENT_SOUMISES = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.NOMBRE_DEMANDES_PAIEMENT_SOUMISES" ); 
    
    private static final String  CODE_DERREUR                      = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.CODE_DERREUR" ); 
    
    private static final String  TYPE_DERREUR                      = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.TYPE_DERREUR" ); 
    
    private static final String  CODE_DACTION                      = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.CODE_DACTION" );
    
    private static final String  MESSAGE_DERREUR                   = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.MESSAGE_DERREUR" ); 
    
    private static final String  NOM_INCONNU                       = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.NOM_INCONNU" ); 

    private static final String  PROFESSIONNEL                     = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.PROFESSIONNEL" ); 
    
    private static final String  HONORAIRES                        = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.HONORAIRES" ); 
    
    /**
     * Default text for the tooltip of an error cell when no description is found for its code,
     * whether in the manual table or the telecom table.
     */
    private static final String  CODE_NON_TROUVE                   = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.CODE_NON_TROUVE" ); //$NON-NLS-1$

    private static final String  DP                                = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.DP" ); 
    
    private static final String  ACTE                              = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.ACTE" );
    
    private static final String  LIGNE                             = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.LIGNE" ); 
    
    private static final String  SEQUENCE                          = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.SEQUENCE" ); 
    
    private static final String  ERREUR                            = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.ERREUR" ); 
    
    private static final String  ACTION                            = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.ACTION" ); 
    
    private static final String  MESSAGE                           = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.MESSAGE" ); 
    
    private static final String  RANG_DE_DP                        = Messages
                                                                           .getString( "FichierErreurHtmlGenerator.RANG_DE_DP" ); 

    
    /**
     * Returns the whole page as one string. If a RuntimeException occurs while it is being built,
     * the exception is logged and the HTML appended so far is returned without its closing html
     * tag, so the caller gets a partial page instead of the exception.
     */
    public static String getHtml(Fich_err_ent fichier)
    {
        
        // The title element is left empty; the centered h2 heading written next carries the report
        // name.
        StringBuffer html = new StringBuffer(
                "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 TRANSITIONAL//EN\"><html>" +
                "<head><title>" +
                ""+
                "</title></head>" );
        try
        {
            
            
            
            
            html.append(
                    new StringBuilder("<center><h2>")
                    .append(FICHIER_DERREURS).append("</h2></center>").toString() );
            html.append("<h4>");
            // The heading shows the type description followed by the raw code, so a type code of
            // 21 ends with "(type 21)".
            html.append( Fich_err_ent.getTypeDescr( fichier.getType_() ));
            html.append(" (type ").append(fichier.getType_()).append(")</h4>");
            
            html.append(NO_DATTESTATION).append(" : <b>").append(fichier.getNoattest()).append("</b><br>");
            html.append("<b>- - - ").append(DATES).append(" - - -</b>");
            html.append("<table table-layout=\"fixed\" width=\"276\" border=\"0\"><tr>");
            html.append(
                    new StringBuilder("<td width=\"92\">")
                    .append(CREATION).append("</td><td width=\"92\">")
                    .append(RECUE_PAR_RAMQ).append("</td><td width=\"92\">")
                    .append(RECEPTION).append("</td>").toString() );
            html.append("</tr><tr><td>");
            // The creation and sent dates are passed to dtoc without a null check. Only the
            // reception date is guarded, and it gives an empty cell when it is null.
            html.append(Vfp.dtoc(fichier.getDate_creat()));
            html.append("</td><td>");
            html.append(Vfp.dtoc(fichier.getDate_envoi()))
            .append("</td><td>")
            .append(fichier.getDate_rec()!=null?Vfp.dtoc(fichier.getDate_rec()):"");
            html.append("</td></tr></table>");
            
            
            
            
            // A type code that contains 31 anywhere gets only the submitted count and the error
            // count. Any other type gets the four payment-request counts, the error count and the
            // fee total. The test is a substring match, so a code such as 131 also takes the short
            // branch.
            if ( fichier.getType_().indexOf("31")==-1)
            {
                html.append(
                        new StringBuilder("<br> <b>")
                        .append(NOMBRE_DEMANDES_PAIEMENT).append(":</b><br>").toString() );
                // The four count columns follow the same order as the headings: submitted, valid,
                // cancelled, refused.
                html.append("<table table-layout=\"fixed\" width=\"278\" border=\"0\"><tr>");
                html.append(
                        new StringBuilder("<td width=\"70\">")
                        .append(SOUMISES).append("</td><td width=\"70\">")
                        .append(VALIDES).append("</td><td width=\"70\">")
                        .append(ANNULEES).append("</td><td width=\"70\">")
                        .append(REFUSEES).append("</td>").toString() );
                html.append("</tr><tr><td>");
                html.append(fichier.getDp_soum());
                html.append("</td><td>");
                html.append(fichier.getDp_vali());
                html.append("</td><td>");
                html.append(fichier.getDp_annu());
                html.append("</td><td>");
                html.append(fichier.getDp_refu());
                html.append("</td></tr></table>");
                html.append("<table table-layout=\"fixed\" width=\"270\" border=\"0\"><tr>");
                html.append(
                        new StringBuilder("<td width=\"200\"><b>")
                        .append(NOMBRE_DERREURS).append(" :</b></td><td width=\"90\"><b>").toString() )
                        .append(fichier.getNb_err_lot())
                        .append("</b></td>");
                html.append("</tr><tr><td>");
                html.append(
                        new StringBuilder("<b>").append(HONORAIRES__HEURES).append(" :</b>").toString() );
                // The fee total uses the same decFormat arguments as getHtmlSommFin, so both views
                // print amounts alike.
                html.append("</td><td><b>").append(StrUtil.decFormat(fichier.getTot_hon(), 1, 2))
                        .append("</b></td>");
                html.append("</tr></table>");
                
                html.append("<hr>");
            }else
            {
                html.append("<table table-layout=\"fixed\" width=\"270\" border=\"0\"><tr>");
                html.append(
                        new StringBuilder("<td width=\"300\"><b>")
                        .append(NOMBRE_DEMANDES_PAIEMENT_SOUMISES).append(" :</b></td><td width=\"90\"><b>").toString() );
                html.append(fichier.getDp_soum()).append("</b></td>");
                html.append("</tr><tr><td>");
                html.append(
                        new StringBuilder("<b>").append(NOMBRE_DERREURS).append(" : </b></td><td><b>").toString() )
                        .append(fichier.getNb_err_lot()).append("</b></td>");
                html.append("</tr></table>");
                html.append("<hr>");
                
            }
            
            
            
            // firstPass is true while no group list is open, and actifType holds the type whose
            // heading was written last. noprofActif is cleared so the first row always gets a
            // professional header from getHtmlValreg.
            boolean firstPass = true;
            Fich_err_valreg.noprofActif = "";
            String actifType = "";
            if (fichier.getFich_err_valregs().size()>0 ){
                Iterator<Fich_err_valreg> iValreg = null;
                
                List<Fich_err_valreg> lValreg= null;
                // The rows are copied before sorting, so the entity's own collection keeps its
                // order. The grouping below only works if rows with the same type, and within that
                // the same professional, sit next to each other, which depends on the order
                // stringCmp gives.
                lValreg = new ArrayList<Fich_err_valreg>(fichier.getFich_err_valregs());
                Collections.sort(lValreg,Fich_err_valreg.stringCmp );
                iValreg = lValreg.iterator();
                while ( iValreg.hasNext() )
                {
                    Fich_err_valreg val = (Fich_err_valreg) iValreg.next();
                    // A change of type first closes any open professional table, item and list. It
                    // then resets firstPass and noprofActif so the next row opens a fresh group
                    // with its own header.
                    if (!actifType.equals(val.getType_())){
                        if (!firstPass){
                            html.append("</tr></table></li></ul>");
                            firstPass = true;
                            Fich_err_valreg.noprofActif = "";
                        }
                        html.append("<h4>");
                        html.append( Fich_err_ent.getTypeDescr( val.getType_() ));
                        html.append(" (type ").append(val.getType_()).append(")</h4>");
                        html.append("<ul>");
                        actifType=val.getType_();
                    }
                    
                    // On the first row of a group a list item is opened. getHtmlValreg then writes
                    // the professional header and the column heads, which end in an open cell,
                    // followed by the row itself.
                    if (firstPass){
                        html.append( new StringBuilder("<li>")
                                .append(getHtmlValreg(val)).toString() );
                        Fich_err_valreg.noprofActif = val.getNoprof();
                        firstPass = false;
                        
                    }else
                    {
                        // For the same professional, only a new table row is started, because
                        // getHtmlValreg leaves its row open after the last cell. For a different
                        // professional, the table and item are closed and a new item is opened;
                        // getHtmlValreg sees the changed number and writes a new header.
                        if ( val.getNoprof().equals(Fich_err_valreg.noprofActif) )
                        {
                            html.append("</tr><tr><td>").append( getHtmlValreg(val) );
                            
                        }else
                        {
                            html.append("</tr></table>");
                            html.append("<br>");
                            html.append( new StringBuilder("</li><li>")
                            .append(getHtmlValreg(val)).toString() );
                            Fich_err_valreg.noprofActif = val.getNoprof();
                        }
                        
                    }
                    
                    
                }
                
            }
            // Closes the last open group. When there were no rows, firstPass is still true and
            // nothing is written.
            if (!firstPass){
                html.append( "</tr></table></li>" );
                html.append("</ul>");
            }
            
            // The financial summaries use the same type grouping. Each getHtmlSommFin item closes
            // its own li, so only the ul tags are managed here.
            firstPass = true;
            actifType = "";
            
            // Cleared so the first summary always prints its professional line.
            Fich_err_somm_fin.noprofActif="";
            if (fichier.getFich_err_somm_fins().size()>0 ){
                Iterator<Fich_err_somm_fin> i = null;
                List<Fich_err_somm_fin> l= null;
                l = new ArrayList<Fich_err_somm_fin>(fichier.getFich_err_somm_fins());
                Collections.sort(l,Fich_err_somm_fin.stringCmp );
                i = l.iterator();
                while ( i.hasNext() )
                {
                    Fich_err_somm_fin val = (Fich_err_somm_fin) i.next();
                    if (!actifType.equals(val.getType_())){
                        if (!firstPass){
                            html.append("</ul>");
                        }
                        html.append("<h4>");
                        html.append( Fich_err_ent.getTypeDescr( val.getType_() ) ).append(" (type ").append(val.getType_())
                        .append(")</h4>");
                        html.append("<ul>");
                        actifType=val.getType_();
                    }
                    
                    if (firstPass){
                        // getHtmlSommFin decides itself whether to write the professional line, by
                        // comparing the record's number with Fich_err_somm_fin.noprofActif and
                        // updating that field.
                        html.append( getHtmlSommFin(val) );
                        Fich_err_valreg.noprofActif = val.getNoprof();
                        firstPass = false;
                        
                    }else
                    {
                        if ( val.getNoprof().equals(Fich_err_somm_fin.noprofActif) )
                        {
                            html.append( getHtmlSommFin(val) );
                            
                        }else
                        {
                            html.append( getHtmlSommFin(val)  );
                            Fich_err_somm_fin.noprofActif = val.getNoprof();
                        }
                        
                    }
                    
                    
                }
                
            }
            if (!firstPass){
                html.append( "</ul>" );
            }
            
            
            
            
            // Batch errors are not grouped. Each sorted record becomes its own heading and list
            // through getHtmlLot.
            if (fichier.getFich_err_lots().size()>0 ){
                Iterator<Fich_err_lot> i = null;
                List<Fich_err_lot> l= null;
                l = new ArrayList<Fich_err_lot>(fichier.getFich_err_lots());
                Collections.sort(l,Fich_err_lot.stringCmp );
                i = l.iterator();
                while ( i.hasNext() )
                {
                    Fich_err_lot val = (Fich_err_lot) i.next();
                    html.append( getHtmlLot(val) );
                }
                
            }
            html.append( "</html>" );
        } catch ( RuntimeException  e )
        {
            // Possible sources include a null child collection, a null type or professional
            // number, or a short rank value in a type 35 row.
            LibPlugin.log( "Exception Catch\ufffd", e );
        } 
        
       return html.toString();
        
    }
    
    
    
    
    
    /**
     * Renders one batch error as a type heading followed by four lines: the error code with its
     * telecom description, the error type, the action code, and the message text. getRecordValid
     * fills msgErr in place, using the error code as the key, and the description is printed as
     * the record holds it after that call.
     */
    private static String getHtmlLot( Fich_err_lot fichier )
    {
        Msg_err_telecom msgErr =new Msg_err_telecom();
        ValidBaseDAO.getInstance().getRecordValid( msgErr, fichier.getCod_err());

        
        StringBuffer html = new StringBuffer("");

        html.append("<h4>");
        html.append(Fich_err_ent.getTypeDescr(fichier.getType_())).append(" (type ").append(fichier.getType_())
        .append(")</h4>");
        html.append("<ul>");
        
        html.append(
        new StringBuilder("<br> ")
        .append(CODE_DERREUR).append(" ").toString() ).append(fichier.getCod_err()).append(" : ").append(msgErr.getMsgt_desc());
        html.append(
                new StringBuilder("<br> ")
                .append(TYPE_DERREUR).append(" ").toString() ).append(fichier.getType_err()).append(" : ")
                .append(Fich_err_lot.getTypeErr(fichier.getType_err()));
        html.append(
                new StringBuilder("<br> ")
                .append(CODE_DACTION).append(" ").toString() ).append(fichier.getCod_act()).append(" : ")
                .append(Fich_err_lot.getActionDescr(fichier.getCod_act()));
        html.append(
                new StringBuilder("<br> ")
                .append(MESSAGE_DERREUR).append(" : ").toString() ).append(fichier.getErr_msg());

        html.append("</ul>");
        return html.toString();
    }

    /**
     * Writes one summary entry. A professional line with an opening li is written only when the
     * number differs from Fich_err_somm_fin.noprofActif. The counts table and the fee total
     * follow, and the entry ends with an hr and a closing li.
     */
    private static String getHtmlSommFin( Fich_err_somm_fin fichier )
    {
        
        StringBuffer html = new StringBuffer("");
        
        if (!fichier.getNoprof().equals(Fich_err_somm_fin.noprofActif)){
            String nomProf="";
            Fich_err_somm_fin.mdTx =new Professionnal();
            // validNoProf must run before getNoProf, which returns the value that call left. The
            // record is then looked up by that value in the code column.
            ValidNoProfNam.validNoProf(fichier.getNoprof());
            Fich_err_somm_fin.mdTx =(Professionnal)FmedxBaseDAO.getInstance().getRecord( Fich_err_somm_fin.mdTx, ValidNoProfNam.getNoProf(), "code" ); //$NON-NLS-1$
            // A null result means there is no match. In that case the raw number is shown with the
            // unknown-name label, for example "1234567 - " followed by the label.
            if (Fich_err_somm_fin.mdTx!=null){
                nomProf =new StringBuffer().append(Fich_err_somm_fin.mdTx.getName()).append(" (").append(ValidNoProfNam.getNoProf()).append(")").toString();
            }else{
                nomProf =new StringBuffer().append(fichier.getNoprof()).append( new StringBuilder(" - ").append(NOM_INCONNU).toString() ).toString();
            }
            
            
            
            html.append(
            new StringBuilder("<li><b>").append(PROFESSIONNEL).append(" : ").toString() );
            html.append(nomProf).append("</b>");
            // Updated here so that later entries for the same number skip the professional line.
            Fich_err_somm_fin.noprofActif = fichier.getNoprof();
        }
        
        
        
        html.append(
                new StringBuilder("<br> <b>").append(NOMBRE_DEMANDES_PAIEMENT).append(":</b><br>").toString() );
        html.append("<table width=\"270\" border=\"0\"><tr>");
        html.append(
                new StringBuilder("<td width=\"68\">").append(SOUMISES).append("</td><td width=\"68\">")
                .append(VALIDES).append("</td><td width=\"68\">")
                .append(ANNULEES).append("</td><td width=\"68\">")
                .append(REFUSEES).append("</td>").toString());
        html.append("</tr><tr><td>");
        html.append(fichier.getDp_soum());
        html.append("</td><td>");
        html.append(fichier.getDp_vali());
        html.append("</td><td>");
        html.append(fichier.getDp_annu());
        html.append("</td><td>");
        html.append(fichier.getDp_refu());
        html.append("</td></tr></table>");
        html.append("<table width=\"230\" border=\"0\"><tr>");
        html.append(
                new StringBuilder("<td width=\"160\"><b>")
                .append(HONORAIRES).append(" :").toString() ).append("</b>");
        html.append("</td><td width=\"70\"><b>")
        .append(StrUtil.decFormat( fichier.getTot_hon(), 1, 2)).append("</b></td>");
        html.append("</tr></table><hr></li>");

        
        return html.toString();
    }

    /**
     * Returns the cells of one table row, without the opening row and cell, which the caller or
     * the header part below supplies, and without the closing tr. It first finds the error
     * description for the tooltip. It then writes a professional header and the column heads only
     * when the number differs from Fich_err_valreg.noprofActif.
     */
    private static String getHtmlValreg( Fich_err_valreg fichier )
    {
        String msgErr = CODE_NON_TROUVE;
        if ( fichier.getType_().equals("35" )){
                // Type 35: the message comes from the manual error table, by professional type
                if (fichier.getNoprof()!=null && fichier.getNoprof().trim().length()>5 ){
                    // A number of five or fewer characters after trimming skips this block and
                    // keeps CODE_NON_TROUVE. The professional is fetched only when the number
                    // differs from the active one; otherwise the mdTx kept in the static field
                    // from an earlier row of that professional is reused.
                    if (!fichier.getNoprof().equals( Fich_err_valreg.noprofActif )){
                        Fich_err_valreg.mdTx =new Professionnal();
                        ValidNoProfNam.validNoProf( fichier.getNoprof().trim() );
                        Fich_err_valreg.mdTx= (Professionnal)FmedxBaseDAO.getInstance().getRecord(Fich_err_valreg.mdTx,ValidNoProfNam.getNoProf() ,"code"); //$NON-NLS-1$
                    }
                    if (Fich_err_valreg.mdTx!=null)
                        {
                            // The error code gets an A prefix and is matched in the manual message
                            // table together with the professional's type. Both values pass
                            // through escapeLiteral, so a quote in either is doubled: O'X becomes
                            // O''X.
                            String sql  =new StringBuffer( "Select m.desc_err from Msg_err_manuel m where cod_err = 'A" ).append( escapeLiteral( fichier.getCod_err() ) ).append( "' and no_enten = '").append( escapeLiteral( Fich_err_valreg.mdTx.getType() ) ).append( "'" ).toString();
                            Object oo=ValidBaseDAO.getInstance().getFirstRecordValid(sql);
                        // Only a String result replaces the default, and it is trimmed first.
                        if (oo != null && oo instanceof String){
                                msgErr=((String)oo).trim();
                            
                        }
                        
                    }
                
            }
        }else{
            // Other types take their description from the telecom message table by code. The
            // default stays when the record is not found or its description is null.
            Msg_err_telecom msgErrTelecom =new Msg_err_telecom();
            boolean found = ValidBaseDAO.getInstance().getRecordValid( msgErrTelecom, fichier.getCod_err());
            if (found && msgErrTelecom.getMsgt_desc()!=null) {
                msgErr=msgErrTelecom.getMsgt_desc().trim();
            }
            
        }
        
        
        StringBuffer html = new StringBuffer("");
        String nomProf="";
        
        // The header block runs only for a new professional. Here the Professionnal is a local
        // variable, so the static Fich_err_valreg.mdTx used above is left unchanged.
        if (!fichier.getNoprof().equals( Fich_err_valreg.noprofActif)){

            Professionnal fich_err_valreg_mdTx =new Professionnal();
            ValidNoProfNam.validNoProf(fichier.getNoprof());
            fich_err_valreg_mdTx =(Professionnal)FmedxBaseDAO.getInstance().getRecord( fich_err_valreg_mdTx, ValidNoProfNam.getNoProf(), "code" ); //$NON-NLS-1$
            if (fich_err_valreg_mdTx!=null){
                nomProf =new StringBuffer().append(fich_err_valreg_mdTx.getName()).append(" (").append(ValidNoProfNam.getNoProf()).append(")").toString();
            }else{
                nomProf =new StringBuffer().append(fichier.getNoprof()).append( new StringBuilder(" - ").append(NOM_INCONNU).toString() ).toString();
            }
            
            
            
            html.append( new StringBuilder("<b>").append(PROFESSIONNEL).append(" : ").toString() );
            html.append(nomProf).append("</b><br>");
            // Set here, before the caller's own update, so that later rows for this professional
            // take the path without a header.
            Fich_err_valreg.noprofActif = fichier.getNoprof();
            
            // Type 35 splits the rank into act and line columns, giving seven columns; other types
            // show the rank whole, giving six. The row cells below follow the same split.
            if ( fichier.getType_().equals("35" )){

                html.append("<table width=\"480\" border=\"0\"><tr>");
                html.append(
                        new StringBuilder("<td width=\"55\">")
                        .append( DP ).append("</td><td width=\"65\">")
                        .append(ACTE).append("</td><td width=\"40\">")
                        .append(LIGNE).append("</td><td width=\"40\">")
                        .append(SEQUENCE ).append("</td><td width=\"40\">")
                        .append( ERREUR ).append("</td><td width=\"30\">")
                        .append( ACTION ).append("</td><td width=\"150\">")
                        .append( MESSAGE ).append("</td>").toString());
            }else{
                html.append("<table width=\"480\" border=\"0\"><tr>");
                html.append(
                        new StringBuilder("<td width=\"55\">")
                        .append( DP ).append("</td><td width=\"65\">")
                        .append( RANG_DE_DP ).append("</td><td width=\"40\">")
                        .append( SEQUENCE ).append("</td><td width=\"40\">")
                        .append( ERREUR ).append("</td><td width=\"30\">")
                        .append( ACTION ).append("</td><td width=\"150\">")
                        .append( MESSAGE ).append("</td>").toString());
            }

            // Leaves a row and a cell open, so the row data written next starts inside a cell.
            html.append("</tr><tr><td>");
        }
        
        html.append(fichier.getNce());
        html.append("</td><td>");
        // rang_dp must have at least six characters here. For example, 123456 shows 12345 as the
        // act and 6 as the line. A shorter value throws StringIndexOutOfBoundsException, which
        // getHtml catches.
        if ( fichier.getType_().equals("35" )){
            html.append(fichier.getRang_dp().substring(0,5));
            html.append("</td><td>");
            html.append(fichier.getRang_dp().substring(5,6));
            html.append("</td><td>");
        }else{
            html.append(fichier.getRang_dp());
            html.append("</td><td>");
        }
        
        
        html.append(fichier.getSeq_err());
        // The error cell and the action cell carry their descriptions in title attributes, so the
        // text appears as a tooltip over the bare code.
        html.append("</td><td title=\"")
        .append(msgErr).append("\">");
        html.append(fichier.getCod_err());
        html.append("</td><td title=\"")
        .append(Fich_err_valreg.getActionDescr(fichier.getCod_act())).append("\">");
        html.append(fichier.getCod_act());
        html.append("</td><td>");
        // The last cell is closed but the row is not; the caller adds the tr tags between rows and
        // at the end of the group.
        html.append(fichier.getErr_msg().trim());
        html.append("</td>");
        
        return html.toString();
    }

    /**
     * Doubles each single quote so the value sits inside the quoted SQL literal it is inserted
     * into. A null value becomes the text "null".
     */
    private static String escapeLiteral( Object value )
    {
        return String.valueOf( value ).replace( "'", "''" );
    }

    

}
