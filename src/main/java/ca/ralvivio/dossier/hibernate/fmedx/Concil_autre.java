/*
 * Maps one statement line stored for a mixed or hourly claim: identifiers, codes, messages and two
 * sets of three amounts, all kept as plain columns. The line points back to its claim only through
 * the value in fkidc_dp, and to the lot and claim number through noattest and nce. No relation is
 * mapped, so every lookup is a query on those strings. Instances are written and read field by
 * field and have no logic of their own.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * A line of RAMQ's statement about an Ent_mix or Ent_hor claim (fkidc_dp = its pkidc).
 */
@Entity
public class Concil_autre implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * uuid2 gives each new line a generated 36-character key at persist, independent of anything
     * in the statement.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    /**
     * This is only a string, so loading or deleting the claim neither loads nor removes these
     * lines, and nothing checks that the value names an existing claim.
     */
    private String fkidc_dp;
    /**
     * noattest and nce are kept apart here, while Cur_ert holds them joined in attnceold, so
     * matching the two tables needs the parts concatenated.
     */
    private String noattest;
    private String nce;
    private String type_regle;
    private String type_detail;
    private String code_tra;
    private String msg_code;
    private String msg1;
    private String msg2;
    private String msg3;
    /**
     * DATE keeps the day only.
     */
    @Temporal(TemporalType.DATE)
    private Calendar date_fichier;
    private String code_nat_serv;
    private String code_emp_temps;
    private String msg_nat_serv;
    private String msg_emp_temps;
    /**
     * The amounts and the hre_km values come in threes, with the suffixes paye, cons and ante. All
     * are nullable with no default, so unboxing a null one to double throws NullPointerException.
     */
    private Double mont_paye;
    private Double mont_cons;
    private Double mont_ante;
    private Double hre_km_paye;
    private Double hre_km_cons;
    private Double hre_km_ante;
    /**
     * reference and reference_deplacement are free strings, and nothing here relates them to other
     * rows.
     */
    private String reference;
    private String reference_deplacement;

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public String getFkidc_dp() {
        return fkidc_dp;
    }

    /**
     * Accepts any string, including null, which leaves the line tied to no claim.
     */
    public void setFkidc_dp(String fkidc_dp) {
        this.fkidc_dp = fkidc_dp;
    }

    public String getNoattest() {
        return noattest;
    }

    public void setNoattest(String noattest) {
        this.noattest = noattest;
    }

    public String getNce() {
        return nce;
    }

    public void setNce(String nce) {
        this.nce = nce;
    }

    public String getType_regle() {
        return type_regle;
    }

    public void setType_regle(String type_regle) {
        this.type_regle = type_regle;
    }

    public String getType_detail() {
        return type_detail;
    }

    public void setType_detail(String type_detail) {
        this.type_detail = type_detail;
    }

    public String getCode_tra() {
        return code_tra;
    }

    public void setCode_tra(String code_tra) {
        this.code_tra = code_tra;
    }

    public String getMsg_code() {
        return msg_code;
    }

    public void setMsg_code(String msg_code) {
        this.msg_code = msg_code;
    }

    public String getMsg1() {
        return msg1;
    }

    public void setMsg1(String msg1) {
        this.msg1 = msg1;
    }

    public String getMsg2() {
        return msg2;
    }

    public void setMsg2(String msg2) {
        this.msg2 = msg2;
    }

    public String getMsg3() {
        return msg3;
    }

    public void setMsg3(String msg3) {
        this.msg3 = msg3;
    }

    /**
     * Returns the stored Calendar itself, so changing it in place alters this entity, and a
     * managed entity is then written as changed at the next flush.
     */
    public Calendar getDate_fichier() {
        return date_fichier;
    }

    public void setDate_fichier(Calendar date_fichier) {
        this.date_fichier = date_fichier;
    }

    public String getCode_nat_serv() {
        return code_nat_serv;
    }

    public void setCode_nat_serv(String code_nat_serv) {
        this.code_nat_serv = code_nat_serv;
    }

    public String getCode_emp_temps() {
        return code_emp_temps;
    }

    public void setCode_emp_temps(String code_emp_temps) {
        this.code_emp_temps = code_emp_temps;
    }

    public String getMsg_nat_serv() {
        return msg_nat_serv;
    }

    public void setMsg_nat_serv(String msg_nat_serv) {
        this.msg_nat_serv = msg_nat_serv;
    }

    public String getMsg_emp_temps() {
        return msg_emp_temps;
    }

    public void setMsg_emp_temps(String msg_emp_temps) {
        this.msg_emp_temps = msg_emp_temps;
    }

    /**
     * A null value is returned as it is, so callers that sum amounts must test for it.
     */
    public Double getMont_paye() {
        return mont_paye;
    }

    public void setMont_paye(Double mont_paye) {
        this.mont_paye = mont_paye;
    }

    public Double getMont_cons() {
        return mont_cons;
    }

    public void setMont_cons(Double mont_cons) {
        this.mont_cons = mont_cons;
    }

    public Double getMont_ante() {
        return mont_ante;
    }

    public void setMont_ante(Double mont_ante) {
        this.mont_ante = mont_ante;
    }

    /**
     * Follows the same rule as the amounts: the value may be null.
     */
    public Double getHre_km_paye() {
        return hre_km_paye;
    }

    public void setHre_km_paye(Double hre_km_paye) {
        this.hre_km_paye = hre_km_paye;
    }

    public Double getHre_km_cons() {
        return hre_km_cons;
    }

    public void setHre_km_cons(Double hre_km_cons) {
        this.hre_km_cons = hre_km_cons;
    }

    public Double getHre_km_ante() {
        return hre_km_ante;
    }

    public void setHre_km_ante(Double hre_km_ante) {
        this.hre_km_ante = hre_km_ante;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getReference_deplacement() {
        return reference_deplacement;
    }

    public void setReference_deplacement(String reference_deplacement) {
        this.reference_deplacement = reference_deplacement;
    }
}
