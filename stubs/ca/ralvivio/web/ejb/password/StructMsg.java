// STAND-IN for a type of the maker's news web service (the real one cannot be had here).
package ca.ralvivio.web.ejb.password;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * STAND-IN for the maker's news web-service type: one message (its key on the server, date,
 * title, HTML text, type: 0 for everyone or the client code it is meant for, priority, attachment).
 */
public class StructMsg {

    private int attachment;
    private XMLGregorianCalendar dateModif;
    private String msg;
    private String pk;
    private int priorite;
    private String titre;
    private int typeMsg;

    public int getAttachment() {
        return attachment;
    }

    public void setAttachment(int attachment) {
        this.attachment = attachment;
    }

    public XMLGregorianCalendar getDateModif() {
        return dateModif;
    }

    public void setDateModif(XMLGregorianCalendar dateModif) {
        this.dateModif = dateModif;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public int getPriorite() {
        return priorite;
    }

    public void setPriorite(int priorite) {
        this.priorite = priorite;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public int getTypeMsg() {
        return typeMsg;
    }

    public void setTypeMsg(int typeMsg) {
        this.typeMsg = typeMsg;
    }
}
