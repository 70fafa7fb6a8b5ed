/*
 * Maps the clinic's settings row: a database-generated id, plain columns for the client code, the
 * diagnostic act codes, the list lengths and the SMTP connection, and a getter and setter for
 * each. The two rights are @Transient, never written to or read from the table, so every new or
 * loaded object has both false until a setter is called.
 */
package ca.ralvivio.dossier.hibernate.login;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * The clinic's settings (one row): its client code, the SMTP server, list lengths. The clinic's
 * rights (billing, B2B with RAMQ) are not stored by this program: they are false unless set.
 */
@Entity
public class GlobalPreference implements Serializable {

    /**
     * Generated by the identity column on insert; null on an object not yet saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String clientCode;

    /** The act codes that need a diagnostic, separated by commas. */
    private String codeActeDx;

    /**
     * Wrapper types, so a column left empty loads as null rather than 0.
     */
    private Integer patientRecordNumberLength;

    private Integer returnListLength;

    private String smtpHost;

    private Integer smtpPort;

    private String smtpUser;

    private String smtpPswd;

    /** 1 when the SMTP server needs smtpUser and smtpPswd. */
    private Integer useSmtpUser;

    /**
     * Kept only in this object: it is lost when the row is loaded again.
     */
    @Transient
    private boolean rightFacturation;

    /**
     * Like rightFacturation, held only in memory and false until setRightB2bRamq(true).
     */
    @Transient
    private boolean rightB2bRamq;

    public boolean hasRightFacturation() {
        return rightFacturation;
    }

    public void setRightFacturation(boolean rightFacturation) {
        this.rightFacturation = rightFacturation;
    }

    public boolean hasRightB2bRamq() {
        return rightB2bRamq;
    }

    public void setRightB2bRamq(boolean rightB2bRamq) {
        this.rightB2bRamq = rightB2bRamq;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getCodeActeDx() {
        return codeActeDx;
    }

    public void setCodeActeDx(String codeActeDx) {
        this.codeActeDx = codeActeDx;
    }

    public Integer getPatientRecordNumberLength() {
        return patientRecordNumberLength;
    }

    public void setPatientRecordNumberLength(Integer patientRecordNumberLength) {
        this.patientRecordNumberLength = patientRecordNumberLength;
    }

    public Integer getReturnListLength() {
        return returnListLength;
    }

    public void setReturnListLength(Integer returnListLength) {
        this.returnListLength = returnListLength;
    }

    public String getSmtpHost() {
        return smtpHost;
    }

    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public Integer getSmtpPort() {
        return smtpPort;
    }

    public void setSmtpPort(Integer smtpPort) {
        this.smtpPort = smtpPort;
    }

    public String getSmtpUser() {
        return smtpUser;
    }

    public void setSmtpUser(String smtpUser) {
        this.smtpUser = smtpUser;
    }

    public String getSmtpPswd() {
        return smtpPswd;
    }

    public void setSmtpPswd(String smtpPswd) {
        this.smtpPswd = smtpPswd;
    }

    public Integer getUseSmtpUser() {
        return useSmtpUser;
    }

    public void setUseSmtpUser(Integer useSmtpUser) {
        this.useSmtpUser = useSmtpUser;
    }
}
