// STAND-IN for a type of the maker's billing-import web service (the real one cannot be had here).
package ca.ralvivio.factramq;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the maker's billing-import web-service type: one invoice waiting on the maker's
 * server (the patient, the diagnosis, the note and its acts). dateFact is a day count from 1970,
 * birthDay a time in milliseconds (0 when unknown).
 */
public class FacturationP {

    private Integer dateFact;
    private String nam;
    private String lastName;
    private String firstName;
    private String gender;
    private Long birthDay;
    private String adresse1;
    private String adresse2;
    private String cp;
    private String dxCode;
    private String dxDescr;
    private String noteFact;
    private Integer toComplete;
    private List<FacturationE> lstFacturationE = new ArrayList<FacturationE>();

    public Integer getDateFact() {
        return dateFact;
    }

    public void setDateFact(Integer dateFact) {
        this.dateFact = dateFact;
    }

    public String getNam() {
        return nam;
    }

    public void setNam(String nam) {
        this.nam = nam;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Long getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(Long birthDay) {
        this.birthDay = birthDay;
    }

    public String getAdresse1() {
        return adresse1;
    }

    public void setAdresse1(String adresse1) {
        this.adresse1 = adresse1;
    }

    public String getAdresse2() {
        return adresse2;
    }

    public void setAdresse2(String adresse2) {
        this.adresse2 = adresse2;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getDxCode() {
        return dxCode;
    }

    public void setDxCode(String dxCode) {
        this.dxCode = dxCode;
    }

    public String getDxDescr() {
        return dxDescr;
    }

    public void setDxDescr(String dxDescr) {
        this.dxDescr = dxDescr;
    }

    public String getNoteFact() {
        return noteFact;
    }

    public void setNoteFact(String noteFact) {
        this.noteFact = noteFact;
    }

    public Integer getToComplete() {
        return toComplete;
    }

    public void setToComplete(Integer toComplete) {
        this.toComplete = toComplete;
    }

    public List<FacturationE> getLstFacturationE() {
        return lstFacturationE;
    }
}
