package ca.ralvivio.control;

import ca.ralvivio.controls.IMaskedText;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.SetFocusTimer;
import ca.ralvivio.util.Vfp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Une classe Text masqué qui attend des données ou chaque caractere a une valeur prédéfinie.
 * 
 */
public class MaskedText extends Composite implements IText, IMaskedText {

    public static final String AVERTISSEMENT = Messages .getString("MaskedText.AVERTISSEMENT"); //$NON-NLS-1$

    public static final String JAI_COMPRIS_ET_JE_VEUX_Y_RETOUNER = Messages .getString("MaskedText.JAI_COMPRIS_ET_JE_VEUX_Y_RETOUNER"); //$NON-NLS-1$

    public static final String DACCORD_MAIS_SORS_MEN = Messages .getString("MaskedText.DACCORD_MAIS_SORS_MEN"); //$NON-NLS-1$

    // Indicateurs de validation, combinables bit à bit
    public static final int VALID_NOT = Integer.parseInt("00000000", 2); //$NON-NLS-1$

    public static final int VALID_WITH_COLOR = Integer.parseInt("00000001", 2); //$NON-NLS-1$

    public static final int VALID_WITH_MSGBOX = Integer.parseInt("00000010", 2); //$NON-NLS-1$

    public static final int VALID_WITH_ALL = Integer.parseInt("00000011", 2); //$NON-NLS-1$

    public static final int VALID_NOT_FIELD_EMPTY = Integer.parseInt("00000100", 2); //$NON-NLS-1$

    public static final int VALID_FIELD_MUST_BE_COMPLETE = Integer.parseInt("00001000", 2); //$NON-NLS-1$

    public static final int CASE_NORMAL = 0;

    public static final int CASE_UPPER = 1;

    public static final int CASE_PROPER = 2;

    public static final int CASE_UPPER_NO_PUNCTUATION = 3;

    public static final int CASE_LOWER = 4;

    /**
     * Pairs of an accented character and its replacement, used by deletePunctuation.
     */
    private static char tableau[][] = new char[14][2];

    static {
        tableau[0][0] = 'à';
        tableau[0][1] = 'a';
        tableau[1][0] = 'é';
        tableau[1][1] = 'e';
        tableau[2][0] = 'è';
        tableau[2][1] = 'e';
        tableau[3][0] = 'è';
        tableau[3][1] = 'e';
        tableau[4][0] = 'À';
        tableau[4][1] = 'e';
        tableau[5][0] = 'ï';
        tableau[5][1] = 'i';
        tableau[6][0] = 'ç';
        tableau[6][1] = 'c';

        tableau[7][0] = 'à';
        tableau[7][1] = 'a';
        tableau[8][0] = 'é';
        tableau[8][1] = 'e';
        tableau[9][0] = 'è';
        tableau[9][1] = 'e';
        tableau[10][0] = 'è';
        tableau[10][1] = 'e';
        tableau[11][0] = 'À';
        tableau[11][1] = 'e';
        tableau[12][0] = 'ï';
        tableau[12][1] = 'i';
        tableau[13][0] = 'ç';
        tableau[13][1] = 'c';
    }

    /**
     * Le style à passer en paramètre et quoi utiliser pour la validation des données
     */
    private int validationType;

    /**
     * QUoi faire avec la case, lower, upper, proper, upper sans ponctuation
     */
    private final int caseType;

    /**
     * Le contrôle texte interne
     */
    final MyText myText;

    /**
     * Identifie si l'évènement vient de moi en me servant d'un false par défaut
     */
    public boolean fromMe;

    /**
     * 0 means not validated since the last text change, 1 valid, 2 invalid, 3 validation in
     * progress.
     */
    public int validationStatus = 0;

    /**
     * postion courant
     */
    private int oldposition;

    /**
     * position Temp pour la suppression
     */
    private int tempposition;

    /**
     * Flag utilisé pour changer la position du conteur
     */
    private int positionToAdd;

    /**
     * Le masque qui va controler le clavier
     */
    private String mask;

    /**
     * Une liste qui va servire pour garder les liste de ponctuations à vérifier ou enlever
     */
    private List<String> listCharMask;

    /**
     * une liste qui va contenir les position des caractéres réservés pour le masque
     */
    private List<String> listPositionMask;

    /**
     * flag pour identifier si le controle à lui seul constetue une clé primaire
     */
    private boolean keyField = false;

    /**
     * Message d'erreur à afficher en cas de validation incorrecte.
     */
    public String errorValidationMsg = null;

    /**
     * Message standard à afficher en cas de validation incorrecte.
     */
    public final String defautErrorValidationMsg = Messages .getString("MaskedText.PAS_COMPLETE_CORRECTEMENT"); //$NON-NLS-1$

    /**
     * Valeur conservée après une validation réussie. La textValue est définie à la fin de la méthode isValid()
     * et remise à vide dans setBdText() quand le texte change.
     */
    public String textValue = ""; //$NON-NLS-1$

    /**
     * Écouteur sur des évènements de la classe Text.
     */
    protected TextChangeListener list;

    /**
     * Écouteur des évènements souris sur le texte.
     */
    protected TextMouseEnter mouseEnter;

    /**
     * Retourne une instance de MaskedText.
     * 
     * @param parent
     *            le composit d'assemblage
     * @param style
     *            SWT.BORDER etc
     * @param mask
     *            le masque utilisé
     * @param validType
     *            le type de validation
     * @param caseType
     *            le type de case
     * @return une instance de la classe MaskedText
     */
    public static MaskedText getInstance(final Composite parent, final Integer style, final String mask, final int validType, final int caseType) {
        return new MaskedText(parent, style.intValue(), mask, validType, caseType);
    }

    /**
     * Le constructeur pour le MaskedText , ce contruceur fait les appels nécessaire au control interne
     * 
     * @param parent
     *            le composit d'assemblage
     * @param style
     *            SWT.BORDER etc
     * @param mask
     *            le masque utilisé
     * @param validType
     *            le type de validation sans couleur, avec couleur, avec msgbox etc
     * @param caseType
     *            le type de case upper, lower, proper etc
     */
    public MaskedText(final Composite parent, final int style, final String mask, final int validType, final int caseType) {
        super(parent, SWT.NONE);

        setLayout(new FillLayout());// le Layout global est un fill

        validationType = validType;
        this.caseType = caseType;

        myText = new MyText(this, style);

        // disposeColors is a hook, empty here, run when the inner Text is disposed.
        myText.addDisposeListener(new DisposeListener() {

            @Override
            public void widgetDisposed(final DisposeEvent e) {
                disposeColors();

            }
        });

        list = new TextChangeListener();
        mouseEnter = new TextMouseEnter();

        addListeners();

        // The mask must be set before any text is handled, since getBdText, setBdText and the key
        // handlers read both lists.
        setMask(mask);

    }

    protected void disposeColors() {

    }

    /**
     * Ajouter les nécessaires filtres et listeners.
     */
    public void addListeners() {
        myText.addListener(SWT.Modify, list);
        myText.addListener(SWT.Verify, list);
        myText.addListener(SWT.FocusOut, list);
        myText.addListener(SWT.FocusIn, list);
        myText.addMouseListener(mouseEnter);
        addMyKeyListener();
    }

    /**
     * Enleve les nécessaires filtres et listeners.
     */
    public void removeListeners() {
        myText.removeListener(SWT.Modify, list);
        myText.removeListener(SWT.Verify, list);
        myText.removeListener(SWT.FocusOut, list);
        myText.removeListener(SWT.FocusIn, list);
        myText.removeMouseListener(mouseEnter);
    }

    @Override
    public void setEnabled(final boolean value) {
        // The inner Text and the composite are enabled or disabled together.
        myText.setEnabled(value);
        super.setEnabled(value);
    }

    public MaskedText(final Composite parent, final int style, final String mask) {
        // The default validation is 13: colour, complete field required, empty field accepted.
        // Case type 0 is CASE_NORMAL.
        this(parent, style, mask, MaskedText.VALID_WITH_COLOR | MaskedText.VALID_FIELD_MUST_BE_COMPLETE | MaskedText.VALID_NOT_FIELD_EMPTY, 0);
    }

    /**
     * Retourne le nombre de caractères entre le début et la position mentionnée.
     * 
     * @param position
     *            le caractère de début.
     * @param justBefore
     *            flag pour savoir si la méthode doit continuer ou s'arreter au premier caractère trouvé
     * @return le nombre de char avant la position courante
     */
    private int getNbBeforeChar(int position, final boolean justBefore) {
        int nb = 0;
        // position is decremented first, so the count covers indexes 0 to position-1; if that
        // index is past the mask, the result is 0. Example with "999-999": position 5 gives 1.
        // With justBefore, position 5 gives 0 because index 4 is an input slot, and position 4
        // gives 1.
        position--;
        if (position < mask.length()) {
            for (int i = position; i >= 0; i--) {
                if (mask.charAt(i) == '!' || mask.charAt(i) == '#' || mask.charAt(i) == 'A' || mask.charAt(i) == '9') {
                    if (justBefore) {
                        return nb;
                    }
                    continue;
                }
                nb++;
            }
        }
        return nb;
    }

    /**
     * Retourne le nombre de caractères entre la position mentionnée et le masque après la position courante.
     * 
     * @param position
     *            le caractère de début.
     * @return le nombre de char après la position courante
     */
    private int getNbAfterChar(final int position) {
        int nb = 0;

        // Counts literals from position up to the next input slot. Example with "999-999":
        // position 3 gives 1 and position 4 gives 0.
        for (int i = position; i < mask.length(); i++) {
            if (mask.charAt(i) == '!' || mask.charAt(i) == '#' || mask.charAt(i) == 'A' || mask.charAt(i) == '9') {
                return nb;
            }
            nb++;
        }
        return nb;
    }

    @Override
    public String getText() {
        return getBdText();
    }

    @Override
    public void setText(final String bdText) {
        // Clears the red colour a failed validation may have left.
        myText.setForeground(LibPlugin.black);
        setBdText(bdText);
    }

    public String getBdText() {
        final Iterator<String> i = listCharMask.iterator();
        String tempText = myText.getText();

        // Every occurrence of each literal mask character is removed, so getText returns raw data.
        // A '~' in the text is removed as well, since it serves as the placeholder.
        while (i.hasNext()) {
            final String next = new String(i.next());
            if (tempText.indexOf(next) != -1) {
                tempText = tempText.replace(next.charAt(0), '~');
                tempText = tempText.replaceAll("~", ""); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return tempText;
    }

    @Override
    public void setToolTipText(final String t) {
        myText.setToolTipText(t);
    }

    @Override
    public String getToolTipText() {
        return myText.getToolTipText();
    }

    public void setBdText(final String bdText) {
        String tempText = ""; //$NON-NLS-1$
        int j = 0;
        // Literal positions take the mask character and the other positions take bdText in order.
        // The loop stops once bdText is used up, so no trailing literal is added: with "999-999",
        // "12345" gives "123-45" but "123" gives "123". Characters beyond the mask's input slots
        // are dropped. bdText must not be null.
        for (int i = 0; i < mask.length() && j < bdText.length(); i++) {
            if (listPositionMask.contains(String.valueOf(i))) {
                tempText = tempText + mask.charAt(i);
            } else {
                tempText = tempText + bdText.charAt(j);
                j++;
            }
        }
        // fromMe makes the listener ignore the Modify event raised by this setText.
        fromMe = true;
        myText.setText(tempText);
        // Any change away from the last validated text clears textValue and resets the status to
        // 0.
        if (!tempText.equals(textValue)) {
            textValue = ""; //$NON-NLS-1$
            validationStatus = 0;
        }
        fromMe = false;

    }

    protected boolean isValid() {
        boolean valide = true;
        // The displayed text is checked against the mask position by position. Through
        // lower-casing, 'A' and '#' accept upper-case letters too, but only ASCII letters and
        // digits. '!' accepts anything except a literal mask character. Setting i to the length
        // ends the loop at the first failure.
        for (int i = 0; i < myText.getText().length(); i++) {
            switch (mask.charAt(i)) {

            case '!':
                if (listCharMask.contains(String.valueOf(myText.getText().charAt(i)))) {
                    valide = false;
                    i = myText.getText().length();// pour sortir de la boucle
                    break;
                }
                break;
            case 'A':
                final char currentCharA = String.valueOf(myText.getText().charAt(i)).toLowerCase().charAt(0);
                if (currentCharA < 'a' || currentCharA > 'z') {
                    valide = false;
                    i = myText.getText().length();// pour sortir de la boucle
                    break;
                }
                break;
            case '#':
                final char currentChar = String.valueOf(myText.getText().charAt(i)).toLowerCase().charAt(0);
                if ((currentChar < 'a' || currentChar > 'z') && (currentChar < '0' || currentChar > '9')) {
                    valide = false;
                    i = myText.getText().length();// pour sortir de la boucle
                    break;
                }
                break;
            case '9':
                if (myText.getText().charAt(i) < '0' || myText.getText().charAt(i) > '9') {
                    valide = false;
                    i = myText.getText().length();// pour sortir de la boucle
                    break;
                }
            default:
                break;
            }
        }
        // isDataValid is reached only when every character fits the mask.
        if (valide) {
            valide = isDataValid();
        }

        // On success the text is kept as textValue; setBdText clears it when the text later
        // changes.
        if (valide) {
            textValue = myText.getText();
            validationStatus = 1;
        } else {
            textValue = ""; //$NON-NLS-1$
            validationStatus = 2;
        }
        return valide;
    }

    protected String getMask() {
        return mask;
    }

    /**
     * Définir le masque.
     * 
     * @param mask
     *            le masque actuel.
     */
    protected void setMask(final String mask) {

        this.mask = mask;
        listCharMask = new ArrayList<String>();
        listPositionMask = new ArrayList<String>();

        // Every character other than '9', 'A', '!' and '#' is a literal. Its position goes in
        // listPositionMask as a string, and the character goes once in listCharMask. Example:
        // "999-999" gives ["-"] and ["3"].
        for (int i = 0; i < mask.length(); i++) {

            switch (mask.charAt(i)) {
            case '9':
            case 'A':
            case '!':
            case '#':
                break;
            default:
                if (!listCharMask.contains(String.valueOf(mask.charAt(i)))) {
                    listCharMask.add(String.valueOf(mask.charAt(i)));
                }
                listPositionMask.add(String.valueOf(i));
            }
        }
    }

    /**
     * Validation des données. On details dans les classes descendantes.
     * 
     * @return validation des données
     */
    public boolean isDataValid() {
        return true;
    }

    public void addMyTraverseListener() {
        myText.addTraverseListener(new TraverseListener() {

            @Override
            public void keyTraversed(final TraverseEvent event) {
                // Arrow-key traversal is cancelled so the arrows move the caret inside the field
                // instead of leaving it.
                if (event.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
                    event.doit = false;
                } else if (event.detail == SWT.TRAVERSE_ARROW_NEXT) {
                    event.doit = false;
                }

            }
        });
    }

    public void addMyKeyListener() {
    }

    /**
     * Enlever les ponctuations.
     * 
     * @param chaine
     *            chaine à enlever les ponctuations.
     * @return la chaine sans accents, en majuscules
     */
    private String deletePunctuation(String chaine) {
        // Lower-casing first means only the lower-case rows of tableau can match. Characters not
        // in the table, such as 'ê', keep their accent and are only upper-cased. Example: "Élève"
        // becomes "élève", then "eleve", then "ELEVE".
        chaine = chaine.toLowerCase();
        for (final char[] element : tableau) {
            chaine = chaine.replace(element[0], element[1]);
        } // for
        return chaine.toUpperCase();
    }

    /**
     * Retourne la liste de caractères mask.
     * 
     * @return liste de caractères mask
     */
    protected final List<String> getListCharMask() {
        return listCharMask;
    }

    /**
     * Retourne le message à afficher en cas de validation incorrecte.
     * 
     * @return le message d'erreur.
     */
    public final String getErrorValidationMsg() {
        return errorValidationMsg;
    }

    /**
     * Définir le message à afficher en cas de validation incorrecte. Si on ne le définit pas, on utilise le message
     * standard.
     * 
     * @param errorValidation
     *            message à afficher
     */
    public final void setErrorValidationMsg(final String errorValidation) {
        errorValidationMsg = errorValidation;
    }

    protected class TextChangeListener implements Listener {
        @Override
        public void handleEvent(final Event event) {
            // While fromMe is true, every event type is ignored, not only Verify and Modify.
            if (!fromMe) {
                if (event.type == SWT.Verify) {
                    verifieEvent(event);
                } else if (event.type == SWT.Modify) {
                    modifieEvent(event);
                } else if (event.type == SWT.FocusOut) {
                    // validation déjà en cours
                    if (validationStatus == 3) {
                        return;
                    }
                    focusOutEvent(event);

                    // This background reset, and the highlight on FocusIn, are skipped when the
                    // parent is an FmedxDateText.
                    if (!(myText.getParent() instanceof FmedxDateText)) {
                        myText.setBackground(LibPlugin.white);
                    }
                } else if (event.type == SWT.FocusIn) {
                    // sélectionne tout le texte et met le fond en évidence
                    myText.selectAll();
                    if (!(myText.getParent() instanceof FmedxDateText)) {
                        myText.setBackground(FmedxPlugin.COLOR_SELECTED_BACKG);
                    }
                }

            }
        }
    }

    protected class TextMouseEnter implements MouseListener {
        /** {@inheritDoc} */
        @Override
        public void mouseDoubleClick(final MouseEvent arg0) {
        }

        /** {@inheritDoc} */
        @Override
        public void mouseDown(final MouseEvent me) {
            SetFocusTimer.setDoNotFire(true);
        }

        /** {@inheritDoc} */
        @Override
        public void mouseUp(final MouseEvent arg0) {
        }
    }

    /**
     * méthode qui test si la touche tapé est une des caracteres valable dans ce cas alphabetical seulement.
     * 
     * @param eventchar
     *            le char tapé au clavier
     * @return boolean vraie si le character est un caractere alphabetical
     */
    protected boolean alphaKeyPressed(final char eventchar) {
        boolean ret = true;
        if (eventchar < 'a' || eventchar > 'z') {
            ret = false;
        }
        return ret;
    }

    /**
     * méthode qui test si la touche tapé est une des caracteres (ou espace) valabe
     * 
     * @param eventchar
     *            le char tapé au clavier
     * @return boolean vraie si le character est un caractere alphanumerical ou un espace
     */
    protected boolean alphaNumKeyPressed(final char eventchar) {
        boolean ret = true;
        if ((eventchar < 'a' || eventchar > 'z') && (eventchar < '0' || eventchar > '9') && eventchar != ' ') {
            ret = false;
        }
        return ret;
    }

    /**
     * méthode qui test si la touche tapé est un chiffre
     * 
     * @param eventchar
     *            le char tapé au clavier
     * @return boolean vraie si le character est un caractere Numerical
     */
    protected boolean numKeyPressed(final char eventchar) {
        boolean ret = true;
        if (eventchar < '0' || eventchar > '9') {
            ret = false;
        }
        return ret;
    }

    /**
     * méthode qui test si la touche tapé ne fait pas partie des caracteres du masque.
     * 
     * @param eventchar
     *            le char tapé au clavier
     * @return boolean vraie si le character n'est pas un caractere du masque
     */
    protected boolean allKeyPressed(final char eventchar) {
        boolean ret = true;
        if (listCharMask.contains(String.valueOf(eventchar))) {
            ret = false;
        }
        return ret;
    }

    /**
     * méthode verifieEvent vérifie les caractere tapé en fonction du masque utilisé.
     * 
     * @param event
     *            l'évènement envoyé par le listener
     */
    protected void verifieEvent(final Event event) {
        // positionToAdd tells modifieEvent how to move the caret: -1 for backspace with no
        // selection, 0 for delete or backspace over a selection, 1 for an accepted character.
        if (event.character == SWT.BS) {
            if (myText.getSelection().x == myText.getSelection().y) {
                positionToAdd = -1;
            } else {
                positionToAdd = 0;
            }

        } else if (event.character == SWT.DEL) {
            positionToAdd = 0;
        } else if (myText.getText().length() == mask.length() && myText.getSelection().x == myText.getSelection().y) {
            // permet d'éviter que l'utilisateur ecrase les caracteres au clavier
            event.doit = false;

        } else {
            // Literal positions fall to default and are skipped, so the first input slot at or
            // after the caret decides. A slot that accepts ends the scan. The key is lower-cased
            // first, so upper-case letters pass the 'A' and '#' tests.
            for (int i = myText.getSelection().x; i < mask.length(); i++) {
                final char eventchar = String.valueOf(event.character).toLowerCase().charAt(0);
                switch (mask.charAt(i)) {

                case '!':
                    if (!allKeyPressed(eventchar)) {
                        event.doit = false;
                    } else {
                        i = mask.length();// on sort du for si le character match
                        positionToAdd = 1;
                    }
                    break;
                case 'A':
                    if (!alphaKeyPressed(eventchar)) {
                        event.doit = false;
                    } else {
                        i = mask.length();// on sort du for si le character match
                        positionToAdd = 1;
                    }
                    break;
                case '#':
                    if (!alphaNumKeyPressed(eventchar)) {
                        event.doit = false;
                    } else {
                        i = mask.length();// on sort du for si le character match
                        positionToAdd = 1;
                    }
                    break;
                case '9':
                    if (!numKeyPressed(eventchar)) {
                        event.doit = false;
                    } else {
                        i = mask.length();// on sort du for si le character match
                        positionToAdd = 1;
                    }
                    break;
                default:
                    break;
                }
            }
        }
        if (event.doit) {
            oldposition = myText.getSelection().x;
            final int oldpositionY = myText.getSelection().y;
            // Converts the caret from displayed to raw-data coordinates by subtracting the
            // literals before it. Example with mask "999-999": caret 5 in "123-45" has one literal
            // before it, so tempposition is 4, the same gap in "12345".
            tempposition = oldposition - getNbBeforeChar(oldposition, false);

            // The text is replaced by the raw data, without literals, before SWT applies this
            // edit, so the keystroke lands in the raw data; modifieEvent then puts the literals
            // back. fromMe keeps this setText from re-entering the verify and modify handlers.
            fromMe = true;// enléve le vérify
            myText.setText(getBdText());
            fromMe = false;

            myText.setSelection(tempposition, oldpositionY - getNbBeforeChar(oldpositionY, false));
        }
    }

    /**
     * La méthode permet d'appliquer le masque au Text, et de modifier la position du curseur, en fonction des touches
     * tapés au clavier
     * 
     * @param event
     *            l'évènement envoyé par le listener
     */
    protected void modifieEvent(final Event event) {
        String t = myText.getText();
        if (caseType == MaskedText.CASE_UPPER) {
            t = t.toUpperCase();
        } else if (caseType == MaskedText.CASE_LOWER) {
            t = t.toLowerCase();
        } else if (caseType == MaskedText.CASE_PROPER) {
            t = Vfp.proper(t);
        } else if (caseType == MaskedText.CASE_UPPER_NO_PUNCTUATION) {
            t = deletePunctuation(t);
        }
        setBdText(t);
        int nbMove = 0;
        if (positionToAdd == -1) {
            // Backspace steps back over the literals just before the old caret plus the deleted
            // character. Example with "999-999": backspace at caret 4, just after the dash in
            // "123-45", deletes the '3', and "124-5" gets caret 4 - 1 - 1 = 2.
            nbMove = 0 - getNbBeforeChar(oldposition, true);
            myText.setSelection(oldposition + nbMove + positionToAdd);
        } else if (positionToAdd == 1) {
            // For a typed character, the caret is the raw position plus the literals up to the new
            // position, plus the literals right after it, plus 1, so it jumps past separators.
            // Example with "999-999": typing '4' at the end of "123" gives "123-4", with nbMove 1
            // + 0 and caret 3 + 1 + 1 = 5.
            nbMove = getNbBeforeChar(oldposition + positionToAdd, false);
            nbMove += getNbAfterChar(oldposition + positionToAdd);
            myText.setSelection(tempposition + nbMove + positionToAdd);
        } else {
            // Delete, and backspace over a selection, leave the caret at the old selection start.
            myText.setSelection(oldposition);
        }

        // Si le texte a été entièrement saisie
        if (myText.getText().trim().length() == mask.length() && myText.getCaretPosition() == mask.length()) {
            myText.traverse(16);
        }
    }

    /**
     * Contrôle de la perte du focus dans text-champ.
     * 
     * @param event
     *            l'évènement envoyé par le listener
     */
    protected void focusOutEvent(final Event event) {
        // valider les données seulement si le type n'est pas VALID_NOT
        if (validationType != MaskedText.VALID_NOT) {
            // Status 3 marks validation in progress, and the FocusOut handler ignores focus loss
            // while it is set. It is replaced by 1 or 2 at the end.
            validationStatus = 3;

            // The tests below index an 8-character binary string. charAt(7) is bit 0 (colour),
            // charAt(6) is bit 1 (message box), charAt(5) is bit 2 and charAt(4) is bit 3.
            // Example: the three-argument constructor passes 1|4|8 = 13, which gives "00001101".
            // Only values up to 255 keep these indexes aligned with the bits.
            String binary = Integer.toString(validationType, 2);
            while (binary.length() < 8) {
                binary = "0" + binary; //$NON-NLS-1$
            }

            boolean valide;
            // With bit 2 (VALID_NOT_FIELD_EMPTY) set, an empty field is accepted with no other
            // check. This test comes before the completeness test, so an empty field is not
            // rejected for being short.
            if (myText.getText().length() == 0 && binary.charAt(5) == '1') {
                valide = true;
            } else if (binary.charAt(4) == '1' && myText.getText().length() != mask.length()) {
                valide = false;
            } else {
                valide = isValid();
            }

            if (valide) {
                if (binary.charAt(7) == '1') {
                    myText.setForeground(LibPlugin.black);
                }
            } else {
                if (binary.charAt(7) == '1') {
                    myText.setForeground(LibPlugin.red);
                }
                if (binary.charAt(6) == '1') {
                    sayMessage();
                }
            }

            // validation est affecté par l'appel de isValid ()
            validationStatus = valide ? 1 : 2;
        }
        // This runs even with VALID_NOT and collapses the selection that selectAll left on focus
        // in.
        myText.setSelection(0, 0);
    }

    /**
     * Retourne une chaîne composée du caractère donné répété lengthOfMask fois.
     * 
     * @param theMaskChar
     *            une partie de masque.
     * @param lengthOfMask
     *            longueur de masque.
     * @return une chaîne de la longueur demandée
     */
    public static String toLength(final char theMaskChar, final int lengthOfMask) {
        // Example: toLength('9', 3) gives "999" and a length of 0 gives "". A negative length
        // throws NegativeArraySizeException from the StringBuffer constructor.
        StringBuffer chaine = new StringBuffer(lengthOfMask);
        for (int i = 0; i < lengthOfMask; i++) {
            chaine = chaine.append(theMaskChar);
        }
        return chaine.toString();
    }

    /**
     * Définir le flag pour identifier si le Text est une clé primaire
     * 
     * @param b
     *            le flag pour savoir si le Text est une clé primaire
     */
    public void setKeyField(final boolean b) {
        keyField = b;
    }

    /**
     * Retourne true si le Text est une clé primaire et false si ce n'est pas le cas.
     * 
     * @return un flag pour savoir si le Text est une clé primaire
     */
    public boolean isKeyField() {
        return keyField;
    }

    /**
     * Identifie si l'évènement vient de moi en me servant d'un false ou true par défaut.
     * 
     * @return le fromMe
     */
    public boolean isFromMe() {
        return fromMe;
    }

    /**
     * Afficher le message.
     */
    public void sayMessage() {
        sayMessage(null);
    }

    /**
     * Afficher le message. Après avoir défini le message et les propriétés.
     * 
     * @param errorMsg
     *            message d'erreur.
     * @param details
     *            message de detail.
     */
    public void sayMessage(final String errorMsg, final String details) {
        setErrorValidationMsg(errorMsg);
        sayMessage(details);
    }

    /**
     * Afficher le message. Après avoir défini le message d'erreur.
     * 
     * @param details
     *            message de detail.
     */
    public void sayMessage(final String details) {
        // fromMe stays true until the dialog closes, so every event on the field is ignored
        // meanwhile, including the focus changes the dialog causes.
        fromMe = true;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final MsgBox msgbox = new MsgBox(LibPlugin.getDefault().getShell(), AVERTISSEMENT, getErrorValidationMsg() == null
                        ? defautErrorValidationMsg
                        : getErrorValidationMsg(), details);
                // Button 0 sends focus back to the field. Button 1, the default, lets focus leave.
                msgbox.setButtonLabels(new String[] { JAI_COMPRIS_ET_JE_VEUX_Y_RETOUNER, DACCORD_MAIS_SORS_MEN });
                msgbox.setDefaultIndex(1);
                msgbox.open();
                // The custom message is cleared after each display, so a message set with
                // setErrorValidationMsg applies to one dialog only.
                setErrorValidationMsg(null);

                if (msgbox.getButtonSelected() == 0) {
                    if (!myText.isDisposed()) {
                        myText.setFocus();// pour regagner le focus
                    }
                }
                fromMe = false;
            }
        };
        // timerExec opens the dialog 50 ms later on the UI thread, after the current focus-out
        // handler has returned.
        Display.getDefault().timerExec(50, runnable);
    }

    public void keyPressed(final KeyEvent arg0) {
    }

    public void keyReleased(final KeyEvent arg0) {
    }

    /**
     * Définir le type de validation.
     * 
     * @param validationType
     *            type de validation.
     */
    protected final void setValidationType(final int validationType) {
        this.validationType = validationType;
    }

    /**
     * {@inheritDoc}
     * 
     * @see ca.ralvivio.control.IText#getMyText()
     */
    @Override
    public Text getMyText() {
        return myText;
    }
}
