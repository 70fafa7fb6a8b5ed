/*
 * Holds one exchange-log message as three strings set by the constructor and never changed, since
 * there are no setters. LogComm builds it with the time already formatted as text and writes the
 * three values out as a log element.
 */
package ca.ralvivio.ramq2.logcomm;

/**
 * One message of the exchange log: its action (INFO, AVERTISSEMENT or ERREUR), its time and its text.
 */
public class Log {

    /**
     * LogComm.countErrors matches these with equals, so an action must be the exact constant to be
     * counted.
     */
    public static final String INFO = "INFO";
    public static final String AVERTISSEMENT = "AVERTISSEMENT";
    public static final String ERREUR = "ERREUR";

    private String action;
    private String date;
    private String message;

    public Log(String action, String date, String message) {
        this.action = action;
        this.date = date;
        this.message = message;
    }

    public String getAction() {
        return action;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }
}
