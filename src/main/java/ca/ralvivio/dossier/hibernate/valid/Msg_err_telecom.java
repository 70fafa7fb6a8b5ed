/*
 * Maps an exchange error message number, the assigned primary key, to its description and action
 * code. All three are plain Strings, so a number read elsewhere must be compared as text, where
 * "01" and "1" differ.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A message of RAMQ's exchange (telecommunication) errors, with its action code.
 */
@Entity
public class Msg_err_telecom implements Serializable {

    @Id
    private String msgt_no;

    private String msgt_desc;

    private String msgt_act;

    public String getMsgt_no() {
        return msgt_no;
    }

    public void setMsgt_no(String msgt_no) {
        this.msgt_no = msgt_no;
    }

    public String getMsgt_desc() {
        return msgt_desc;
    }

    public void setMsgt_desc(String msgt_desc) {
        this.msgt_desc = msgt_desc;
    }

    public String getMsgt_act() {
        return msgt_act;
    }

    public void setMsgt_act(String msgt_act) {
        this.msgt_act = msgt_act;
    }
}
