/*
 * Holds the row type used when listing patients. getInstance fills a PatientListText from a
 * Patient, its Person and that person's first address, with one address query per row through
 * BaseAddressDAO. Rows built another way are filled through the setters, which copy values without
 * checks.
 */
package ca.ralvivio.dossier.hibernate.dao;

import java.io.Serializable;
import java.util.Calendar;

import ca.ralvivio.dossier.hibernate.Address;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.base.BaseAddressDAO;

/**
 * Lists of the patient record.
 */
public class AppointmentLists {

    /**
     * A patient as one row of a list: either a patient of the record (patient, person and idPatient set) or
     * a patient known only from earlier claims (names, address and card expiry in the pt_ and address fields).
     */
    public static class PatientListText implements Serializable {

        /**
         * Copied from patient.getId by getInstance; set only through the setter for a row that has
         * no Patient.
         */
        private Integer idPatient;

        private Patient patient;

        /**
         * Same object as patient.getPerson when built by getInstance; may be null even then.
         */
        private Person person;

        /**
         * Copied from the patient; the list can show it without going back to Patient.
         */
        private String healthInsuranceNumber;

        private String patientRecordNumber;

        private Calendar birthDate;

        /**
         * Read from the Person, so it stays null when the patient has no person.
         */
        private String gender;

        /**
         * Filled from the person's last name for a record patient, so list code can read names the
         * same way for both kinds of rows.
         */
        private String pt_lastName;

        private String pt_firstName;

        /**
         * The address fields come from the person's first address; they stay null when there is no
         * person or no address.
         */
        private String street;

        private String cityName;

        private String postalCode;

        /**
         * Copied from getExpirationCAM as text, with no conversion.
         */
        private String expCam;

        /** The row of a patient of the record (null for null). */
        public static PatientListText getInstance(Patient patient) {
            // A null patient gives a null row, so callers that map a list must skip nulls.
            if (patient == null)
                return null;
            PatientListText pt = new PatientListText();
            pt.setIdPatient(patient.getId());
            pt.setPatient(patient);
            pt.setPerson(patient.getPerson());
            pt.setHealthInsuranceNumber(patient.getHealthInsuranceNumber());
            pt.setPatientRecordNumber(patient.getPatientRecordNumber());
            pt.setExpCam(patient.getExpirationCAM());
            // Without a person, the names, birth date, gender and address stay null while the
            // patient fields are still set.
            Person person = patient.getPerson();
            if (person != null) {
                pt.setBirthDate(person.getBirthDate());
                pt.setGender(person.getGender());
                pt.setPt_lastName(person.getLastName());
                pt.setPt_firstName(person.getFirstName());
                // Each row costs one address query; building a long list queries once per patient.
                Address address = BaseAddressDAO.getInstance().findFirstAddress(person);
                if (address != null) {
                    pt.setStreet(address.getStreet());
                    // A missing city leaves cityName null instead of failing.
                    pt.setCityName(address.getCity() == null ? null : address.getCity().getName());
                    pt.setPostalCode(address.getPostalCode());
                }
            }
            // The row keeps references to patient and person; it does not copy them.
            return pt;
        }

        public Integer getIdPatient() {
            return idPatient;
        }

        public void setIdPatient(Integer idPatient) {
            this.idPatient = idPatient;
        }

        public Patient getPatient() {
            return patient;
        }

        public void setPatient(Patient patient) {
            this.patient = patient;
        }

        public Person getPerson() {
            return person;
        }

        public void setPerson(Person person) {
            this.person = person;
        }

        public String getHealthInsuranceNumber() {
            return healthInsuranceNumber;
        }

        public void setHealthInsuranceNumber(String healthInsuranceNumber) {
            this.healthInsuranceNumber = healthInsuranceNumber;
        }

        public String getPatientRecordNumber() {
            return patientRecordNumber;
        }

        public void setPatientRecordNumber(String patientRecordNumber) {
            this.patientRecordNumber = patientRecordNumber;
        }

        public Calendar getBirthDate() {
            return birthDate;
        }

        public void setBirthDate(Calendar birthDate) {
            this.birthDate = birthDate;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getPt_lastName() {
            return pt_lastName;
        }

        public void setPt_lastName(String pt_lastName) {
            this.pt_lastName = pt_lastName;
        }

        public String getPt_firstName() {
            return pt_firstName;
        }

        public void setPt_firstName(String pt_firstName) {
            this.pt_firstName = pt_firstName;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public void setPostalCode(String postalCode) {
            this.postalCode = postalCode;
        }

        public String getExpCam() {
            return expCam;
        }

        public void setExpCam(String expCam) {
            this.expCam = expCam;
        }
    }
}
