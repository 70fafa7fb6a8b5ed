/*
 * Holds the outcome of one exchange as four final strings, stored exactly as given. Resultat
 * writes type, resultat and date as attributes of a detail element and the message as its text.
 */
package ca.ralvivio.ramq2.resultat;

/**
 * The outcome of one exchange: its kind (envoilot, receptionerreur, receptionetat), its result
 * (SUCCES, PARTIEL or ERREUR), its time and a message.
 */
public class Detail {

    private final String type;
    private final String resultat;
    private final String date;
    private final String message;

    public Detail(String type, String resultat, String date, String message) {
        this.type = type;
        this.resultat = resultat;
        this.date = date;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getResultat() {
        return resultat;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }
}
