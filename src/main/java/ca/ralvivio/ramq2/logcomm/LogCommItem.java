/*
 * Wraps one Log as an entry of LogComm's list; the Log is final and has no setter.
 */
package ca.ralvivio.ramq2.logcomm;

/**
 * An entry of the exchange log (logcomm.xml), holding one Log.
 */
public class LogCommItem {

    private final Log log;

    public LogCommItem(Log log) {
        this.log = log;
    }

    public Log getLog() {
        return log;
    }
}
