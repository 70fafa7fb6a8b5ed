package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.dossier.hibernate.Appointment;
import ca.ralvivio.dossier.hibernate.AppointmentDate;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base.BaseAppointmentDAO;
import ca.ralvivio.dossier.hibernate.base.BaseAppointmentDateDAO;
import ca.ralvivio.dossier.hibernate.dao.AppointmentDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util1.date.LocalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * The method nextAppointmentBilling(.) can be called several times
 * and successively return all appointments of the day that might need
 * to be billed according to the applicable rules. Appointments whose
 * patient has an invalid health insurance number are flagged as not
 * billable and skipped.
 */
public class NextBillingAppointment {
    private static final String ENTREZ_UNE_DATE_DE_SERVICE_POUR_LA_JOURNEE_QUE_VOUS_VOULEZ_FACTURER = Messages.getString("PaymentRequestEditor.ENTREZ_UNE_DATE_DE_SERVICE_POUR_LA_JOURNEE_QUE_VOUS_VOULEZ_FACTURER");
    private static final String PAS_DE_RENDEZVOUS_POUR_CETTE_JOURNEE_POUR_CE_PROFESSIONNEL = Messages.getString("PaymentRequestEditor.PAS_DE_RENDEZVOUS_POUR_CETTE_JOURNEE_POUR_CE_PROFESSIONNEL");
    private static final String PLUS_DE_RENDEZVOUS_NONFACTURES_POUR_CETTE_JOURNEE_POUR_CE_PROFESSIONNEL = Messages.getString("PaymentRequestEditor.PLUS_DE_RENDEZVOUS_NONFACTURES_POUR_CETTE_JOURNEE_POUR_CE_PROFESSIONNEL");
    private static final String FACTURATION_RENDEZVOUS = Messages.getString("PaymentRequestEditor.FACTURATION_RENDEZVOUS");
    private static final String PAS_DE_RENDEZVOUS_NONFACTURES_POUR_CETTE_JOURNEE_POUR_CE_PROFESSIONNEL = Messages.getString("PaymentRequestEditor.PAS_DE_RENDEZVOUS_NONFACTURES_POUR_CETTE_JOURNEE_POUR_CE_PROFESSIONNEL");

    /**
     * Filtered appointments for one day, cached across calls. appointmentIndex points at the next
     * one to return.
     */
    private List<Appointment> lstAppointments = null;
    private int appointmentIndex = 0;
    /**
     * Value written to doBilling to exclude an appointment. setLstAppointments filters it out on
     * every reload.
     */
    public static final int NO_BILLING_QC = 2;

    protected Appointment currentAppointment = null;

    /**
     * Each time the method nextAppointmentBilling(.) is called, will return
     * an object containing the next valid patient with its appointment.
     * A patient is valid if it has either no HIN (Health Insurance Number)
     * or a HIN of 12 characters.
     * An appointment is valid when its status is not 2 or 8 and its
     * billing flag is not NO_BILLING_QC.
     * 
     * @param dateService
     * @return the next billable PatientAppointment, with null members when there is none
     */
    public PatientAppointment nextAppointmentBilling(Calendar dateService, Professionnal prof) {
        Patient pt = null;
        // Reset first, so doNotBillThisAppointment after a failed call does nothing.
        this.currentAppointment = null;
        // A missing date or professional shows a message and returns a PatientAppointment whose
        // members are both null.
        if (dateService == null || prof == null) {
            MessageBox msgBox = new MessageBox(LibPlugin.getDefault().getShell(), SWT.ICON_INFORMATION);
            msgBox.setText(FACTURATION_RENDEZVOUS);
            msgBox.setMessage(ENTREZ_UNE_DATE_DE_SERVICE_POUR_LA_JOURNEE_QUE_VOUS_VOULEZ_FACTURER);
            msgBox.open();            
        }
        else {
            long dateLong = LocalDate.fromCalendar(dateService).dayFrom1970;
            if (this.lstAppointments != null && this.lstAppointments.size() > 0) {
                // A cached list from another day is dropped and the index restarts at 0.
                if (this.lstAppointments.get(0).getDate().getDate().longValue() != dateLong) {
                    this.lstAppointments = null;
                    this.appointmentIndex = 0;
                }
            }
            // The lookup runs on every call. The id comparison then reloads the list when the
            // AppointmentDate differs, for example another professional on the same day.
            AppointmentDate appointmentDate = BaseAppointmentDateDAO.getInstance().findByDateProfessionnal(LocalDate.fromCalendar(dateService), prof);
            if (appointmentDate == null) {
                MessageBox msgBox = new MessageBox(LibPlugin.getDefault().getShell(), SWT.ICON_INFORMATION);
                msgBox.setText(FACTURATION_RENDEZVOUS);
                msgBox.setMessage(PAS_DE_RENDEZVOUS_POUR_CETTE_JOURNEE_POUR_CE_PROFESSIONNEL);
                msgBox.open();            
            }
            else {
                //Première fois pour cette journée et cette date.
                if (this.lstAppointments == null || this.lstAppointments.get(0).getDate().getId().intValue() != appointmentDate.getId().intValue()) setLstAppointments(appointmentDate); 
                if (this.lstAppointments.size() > 0) {
                    // Once the index passes the end, the call returns null members without a
                    // message, and the cache is kept.
                    if (appointmentIndex < this.lstAppointments.size()) {
                        this.currentAppointment = this.lstAppointments.get(appointmentIndex);
                        appointmentIndex++;
                        pt = this.currentAppointment.getPatient();
                        String hin = pt.getHealthInsuranceNumber();
                        hin = hin == null ? "" : hin.trim();
                        // An appointment with no HIN is returned without further checks.
                        if (hin.length() == 0) return new PatientAppointment(pt, currentAppointment);
                        do {
                            if (hin.length() == 12) break;
                            if (Pattern.matches("[a-zA-Z][a-zA-Z][a-zA-Z][a-zA-Z|*][0-9][0-9][0-9][0-9][0-9][0-9]([a-zA-Z]|[0-9])[0-9]", hin))
                                break;
                            // An unusable HIN flags the appointment and saves it, so later reloads
                            // drop it. For example, with 3 appointments where the second has a
                            // 9-character HIN, call 1 returns the first, and call 2 flags the
                            // second and returns the third.
                            currentAppointment.setDoBilling(Integer.valueOf(NO_BILLING_QC));
                            currentAppointment.save();
                            // When the list is exhausted, the cache is cleared so the next call
                            // reloads, now without the flagged appointments.
                            if (appointmentIndex >= lstAppointments.size()) {
                                MessageBox msgBox = new MessageBox(LibPlugin.getDefault().getShell(), SWT.ICON_INFORMATION);
                                msgBox.setText(FACTURATION_RENDEZVOUS);
                                msgBox.setMessage(PLUS_DE_RENDEZVOUS_NONFACTURES_POUR_CETTE_JOURNEE_POUR_CE_PROFESSIONNEL);
                                msgBox.open();            
                                currentAppointment = null;
                                lstAppointments = null;
                                pt = null;
                                break;
                            }
                            currentAppointment = this.lstAppointments.get(appointmentIndex);
                            appointmentIndex++;
                            pt = currentAppointment.getPatient();
                            hin = pt.getHealthInsuranceNumber();
                            hin = hin == null ? "" : hin.trim();
                            // An empty HIN on the next candidate is accepted as it is.
                            if (hin.length() == 0) break;
                        } while (true);
                    }
                }
                else {
                    this.lstAppointments = null;
                    MessageBox msgBox = new MessageBox(LibPlugin.getDefault().getShell(), SWT.ICON_INFORMATION);
                    msgBox.setText(FACTURATION_RENDEZVOUS);
                    msgBox.setMessage(PAS_DE_RENDEZVOUS_NONFACTURES_POUR_CETTE_JOURNEE_POUR_CE_PROFESSIONNEL);
                    msgBox.open();            
                }
            }
        }
        return new PatientAppointment(pt, currentAppointment);
    }

    /**
     * For several reasons, the user might want to prevent
     * the appointment associated with a returned patient
     * to be billed. The function will prevent future calls
     * of the nextAppointmentBilling(.) method to return this
     * appointment by setting the No Billing field to NO_BILLING_QC.
     */
    public void doNotBillThisAppointment() {
        // Nothing is saved when the last call returned no appointment.
        if (this.currentAppointment != null) {
            this.currentAppointment.setDoBilling(Integer.valueOf(NO_BILLING_QC));
            this.currentAppointment.save();
        }
    }

    /**
     * Used to return simultaneously two informations; a patient and its appointment.
     */
    public class PatientAppointment {
        /**
         * p and a are both null when no billable appointment was found.
         */
        public Patient p;
        public Appointment a;
        
        public PatientAppointment(Patient pp, Appointment aa) {
            this.p = pp;
            this.a = aa;
        }
    }

    /**
     * Sets the list of appointments associated to this date and
     * applies the proper filters to only keep valid appointments
     * that could be billed if the patient information is proper.
     */
    private void setLstAppointments(AppointmentDate appointmentDate) {
        // A reload always restarts from the first appointment.
        this.appointmentIndex = 0;
        AppointmentDAO instance = BaseAppointmentDAO.getInstance();
        // Whole day, from minute 0 to minute 1440
        lstAppointments = new ArrayList<Appointment>(instance.findAppointmentsByDate(appointmentDate, new int[] {0, 60 * 24}));
        List<Appointment> lstAppointmentToRemove = new ArrayList<Appointment>();
        for (int i=0; i<lstAppointments.size(); i++) {
            // Status 2, status 8 and doBilling equal to NO_BILLING_QC are excluded. getStatus()
            // and getDoBilling() must not be null.
            if (lstAppointments.get(i).getStatus().intValue() == 2 ||
                    lstAppointments.get(i).getStatus().intValue() == 8 ||
                    lstAppointments.get(i).getDoBilling().intValue() == NO_BILLING_QC) lstAppointmentToRemove.add(lstAppointments.get(i)); 
        }
        // Removal happens after the scan, so the indexed loop never sees the list shrink.
        lstAppointments.removeAll(lstAppointmentToRemove);
    }
}
