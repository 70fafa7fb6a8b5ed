/*
 * Holds one shared flag in a single instance, made when the class loads; getDefault always returns
 * that instance.
 */
package ca.ralvivio.intro;

/**
 * State of the start module shared with the billing plug-in.
 */
public class IntroPlugin {

    private static IntroPlugin plugin = new IntroPlugin();

    /** True once the patient-record database settings have changed, so that cached values are read again. */
    private boolean hasChangedPatientRecord;

    public static IntroPlugin getDefault() {
        return plugin;
    }

    public boolean isHasChangedPatientRecord() {
        return hasChangedPatientRecord;
    }

    public void setHasChangedPatientRecord(boolean hasChangedPatientRecord) {
        this.hasChangedPatientRecord = hasChangedPatientRecord;
    }
}
